/*
 * Forwards a click on a device list row's on/off or edit-name control to a static method on
 * DeviceListAdapter.ViewHolder, along with the stored action listener and row holder.
 */
package com.tornerex.brileren.ui.device.list;

/**
 * 设备列表 ViewHolder 的开关和编辑按钮点击监听器
 */
public final class DeviceActionClickListener implements android.view.View.OnClickListener {

    public final DeviceListAdapter.IDeviceActionClickListener listener;
    public final DeviceListAdapter.ViewHolder holder;
    public final int index;

    public DeviceActionClickListener(
            DeviceListAdapter.IDeviceActionClickListener listener,
            DeviceListAdapter.ViewHolder holder, int index) {
        this.index = index;
        this.listener = listener;
        this.holder = holder;
    }

    @Override
    public void onClick(android.view.View view) {
        // Only index 0 means the on/off toggle. Every other value, not just 1, runs the edit-name
        // handler.
        switch (index) {
            case 0: // turnOnOff button
                DeviceListAdapter.ViewHolder.onTurnOnOffClick(listener, holder, view);
                break;
            default: // editName button
                DeviceListAdapter.ViewHolder.onEditNameClick(listener, holder, view);
                break;
        }
    }
}
