/*
 * Dispatches the two buttons on the circle-created screen to static CreateCarCircleSuccessActivity
 * handlers, chosen by the index given at construction.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.create;

import android.view.View;

/**
 * 创建车友圈成功界面点击监听器
 */
public final class CreateCarCircleSuccessClickListener implements View.OnClickListener {

    public final CreateCarCircleSuccessActivity activity;
    public final int index;

    public CreateCarCircleSuccessClickListener(CreateCarCircleSuccessActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Only index 0 means back. Any other index calls the create handler.
        switch (index) {
            case 0: // 返回按钮
                CreateCarCircleSuccessActivity.onBackClicked(activity, view);
                break;
            default: // 创建按钮
                CreateCarCircleSuccessActivity.onCreateClicked(activity, view);
                break;
        }
    }
}
