/*
 * Implements the BaseQuickAdapter child-click callback for the join-request list. It passes the
 * adapter, the clicked view and the item position unchanged to the fragment's agree or refuse
 * handler.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.join;

import android.view.View;

import com.chad.library.adapter4.BaseQuickAdapter;

/**
 * 车友圈加入申请项点击监听器
 */
public final class CarCircleJoinApplyItemClickListener implements BaseQuickAdapter.OnItemChildClickListener {

    public final CarCircleJoinApplyFragment fragment;
    public final int index;

    public CarCircleJoinApplyItemClickListener(CarCircleJoinApplyFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Index 0 approves the request and any other index refuses it. No bounds check on position
        // happens here; the handler receives it as given.
        switch (index) {
            case 0: // 同意
                CarCircleJoinApplyFragment.onAgreeItemClick(fragment, baseQuickAdapter, view, position);
                break;
            default: // 拒绝
                CarCircleJoinApplyFragment.onRefuseItemClick(fragment, baseQuickAdapter, view, position);
                break;
        }
    }
}
