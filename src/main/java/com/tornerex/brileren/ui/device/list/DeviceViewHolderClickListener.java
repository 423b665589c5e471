/*
 * Dispatches a click inside a device list row to a static method on the matching ViewHolder class,
 * passing the stored holder and the clicked view.
 */
package com.tornerex.brileren.ui.device.list;

/**
 * 设备列表 ViewHolder 点击监听器
 */
public final class DeviceViewHolderClickListener implements android.view.View.OnClickListener {

    /**
     * Typed as the common RecyclerView base so that either ViewHolder kind can be stored here.
     */
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder holder;
    public final int index;

    public DeviceViewHolderClickListener(
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int index) {
        this.index = index;
        this.holder = holder;
    }

    @Override
    public void onClick(android.view.View view) {
        // Index 0 casts holder to DeviceGroupEntityViewBinder.ViewHolder, and every other index
        // casts it to DeviceListAdapter.ViewHolder. Whoever constructs this must pair the index
        // with the matching holder type, or the cast fails on the first click.
        switch (index) {
            case 0: // 设备分组 ViewHolder 点击
                com.tornerex.brileren.ui.device.list.DeviceGroupEntityViewBinder.ViewHolder
                        .onGroupClick((com.tornerex.brileren.ui.device.list.DeviceGroupEntityViewBinder.ViewHolder) holder, view);
                break;
            default: // 设备列表 ViewHolder 的 mask 点击
                com.tornerex.brileren.ui.device.list.DeviceListAdapter.ViewHolder
                        .onMaskClick((com.tornerex.brileren.ui.device.list.DeviceListAdapter.ViewHolder) holder, view);
                break;
        }
    }
}
