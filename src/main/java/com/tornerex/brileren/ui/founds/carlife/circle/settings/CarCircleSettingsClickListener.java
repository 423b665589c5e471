/*
 * Dispatches the eight clickable controls of the car-circle settings screen to static
 * CarCircleSettingsActivity handlers. These controls are back, edit, save join-approval, members,
 * join requests, admins, location, and dissolve or exit. The index chosen when the listener is
 * attached decides which one runs.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.settings;

import android.view.View;

/**
 * 车友圈设置界面点击监听器
 */
public final class CarCircleSettingsClickListener implements View.OnClickListener {

    public final CarCircleSettingsActivity activity;
    /**
     * Identifies the control this listener instance serves; it is fixed for the listener's
     * lifetime.
     */
    public final int index;

    public CarCircleSettingsClickListener(CarCircleSettingsActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Indices 0 to 6 map one-to-one to the cases below. Index 7, or any value outside 0 to 6,
        // runs dissolve-or-exit.
        switch (index) {
            case 0: // 返回按钮
                CarCircleSettingsActivity.onBackClick(activity, view);
                break;
            case 1: // 编辑按钮
                CarCircleSettingsActivity.onEditClick(activity, view);
                break;
            case 2: // 保存入会审批设置
                CarCircleSettingsActivity.onSaveJoinApproveClick(activity, view);
                break;
            case 3: // 成员列表
                CarCircleSettingsActivity.onMemberListClick(activity, view);
                break;
            case 4: // 入会申请
                CarCircleSettingsActivity.onJoinApplyClick(activity, view);
                break;
            case 5: // 管理员
                CarCircleSettingsActivity.onAdminClick(activity, view);
                break;
            case 6: // 车友圈位置
                CarCircleSettingsActivity.onLocationClick(activity, view);
                break;
            default: // 解散或退出车友圈
                CarCircleSettingsActivity.onDissolveOrExitClick(activity, view);
                break;
        }
    }
}
