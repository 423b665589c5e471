/*
 * Sends clicks on the device list screen to one of four static DeviceListActivity handlers, chosen
 * by the index fixed when the listener is created.
 */
package com.tornerex.brileren.ui.device.list;

/**
 * 设备列表界面点击监听器
 */
public final class DeviceListClickListener implements android.view.View.OnClickListener {

    public final DeviceListActivity activity;
    public final int index;

    public DeviceListClickListener(DeviceListActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        // Indices 0, 1 and 2 each have their own handler. An index outside 0 to 2 still reaches
        // the start-connect handler instead of failing.
        switch (index) {
            case 0: // 切换管理模式
                DeviceListActivity.onToggleManagerClick(activity, view);
                break;
            case 1: // 向导查询
                DeviceListActivity.onGuideQueryClick(activity, view);
                break;
            case 2: // 管理或连接设备
                DeviceListActivity.onManageOrConnectClick(activity, view);
                break;
            default: // 开始设备连接
                DeviceListActivity.onStartDeviceConnectClick(activity, view);
                break;
        }
    }
}
