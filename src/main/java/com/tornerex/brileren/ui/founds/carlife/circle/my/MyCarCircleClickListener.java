/*
 * Sends the guide and create-club buttons on the my-car-circle screen to static
 * MyCarCircleActivity handlers, chosen by the stored index.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.my;

import android.view.View;

/**
 * 我的车友圈界面点击监听器
 */
public final class MyCarCircleClickListener implements View.OnClickListener {

    public final MyCarCircleActivity activity;
    public final int index;

    public MyCarCircleClickListener(MyCarCircleActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Index 0 opens the guide, and every other value creates a club.
        switch (index) {
            case 0: // 引导创建按钮
                MyCarCircleActivity.onGuideClick(activity, view);
                break;
            default: // 创建俱乐部
                MyCarCircleActivity.onCreateClubClick(activity, view);
                break;
        }
    }
}
