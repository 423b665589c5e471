/*
 * Routes the back and confirm buttons of the circle edit screen to static CarCircleEditActivity
 * methods, chosen by the stored index.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.edit;

import android.view.View;

/**
 * 编辑车友圈信息界面点击监听器
 */
public final class CarCircleEditClickListener implements View.OnClickListener {

    public final CarCircleEditActivity activity;
    public final int index;

    public CarCircleEditClickListener(CarCircleEditActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Index 0 goes back, and every other index confirms the edit.
        switch (index) {
            case 0: // 返回按钮
                CarCircleEditActivity.onBackClick(activity, view);
                break;
            default: // 确认按钮
                CarCircleEditActivity.onConfirmClick(activity, view);
                break;
        }
    }
}
