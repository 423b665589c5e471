/*
 * Sends clicks on the create-car-circle screen to one of four static CreateCarCircleActivity
 * handlers: avatar, picture, location or submit.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.create;

import android.view.View;

/**
 * 创建车友圈界面点击监听器
 */
public final class CreateCarCircleClickListener implements View.OnClickListener {

    public final CreateCarCircleActivity activity;
    public final int index;

    public CreateCarCircleClickListener(CreateCarCircleActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Indices 0, 1 and 2 map to avatar, picture and location. Every other value, 3 or not,
        // runs the submit handler.
        switch (index) {
            case 0: // 添加头像
                CreateCarCircleActivity.onAddAvatarClick(activity, view);
                break;
            case 1: // 添加图片
                CreateCarCircleActivity.onAddPictureClick(activity, view);
                break;
            case 2: // 位置选择
                CreateCarCircleActivity.onLocationClick(activity, view);
                break;
            default: // 提交按钮
                CreateCarCircleActivity.onSubmitClick(activity, view);
                break;
        }
    }
}
