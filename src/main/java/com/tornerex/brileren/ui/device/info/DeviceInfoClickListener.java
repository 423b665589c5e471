/*
 * Routes each click on the device info screen to one of six static handlers on DeviceInfoActivity.
 * The index fixed at construction picks the handler, so one class serves every button and each
 * instance is bound to a single handler.
 */
package com.tornerex.brileren.ui.device.info;

import android.view.View;

/**
 * 设备信息点击监听器
 */
public final class DeviceInfoClickListener implements View.OnClickListener {

    public final DeviceInfoActivity activity;
    /**
     * Index 0 to 4 select the named handlers. Any other value, including 5 or a negative number,
     * falls through to the rules handler.
     */
    public final int index;

    public DeviceInfoClickListener(DeviceInfoActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (index) {
            case 0: // back button
                DeviceInfoActivity.onBackClick(activity, view);
                break;
            case 1: // upgrade check button
                DeviceInfoActivity.onUpgradeCheckClick(activity, view);
                break;
            case 2: // device auth button
                DeviceInfoActivity.onDeviceAuthClick(activity, view);
                break;
            case 3: // play time button
                DeviceInfoActivity.onPlayTimeClick(activity, view);
                break;
            case 4: // upgrade button
                DeviceInfoActivity.onUpgradeButtonClick(activity, view);
                break;
            default: // rules button
                DeviceInfoActivity.onRulesClick(activity, view);
                break;
        }
    }
}
