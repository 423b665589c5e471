/*
 * Observes an androidx.lifecycle source for the join-request fragment. Each emitted value is cast
 * to String and handed to either the refresh-list handler or the agree-all handler.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.join;

import androidx.lifecycle.Observer;

/**
 * 车友圈申请加入列表观察者
 */
public final class CarCircleJoinApplyObserver implements Observer {

    public final CarCircleJoinApplyFragment fragment;
    public final int index;

    public CarCircleJoinApplyObserver(CarCircleJoinApplyFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object result) {
        switch (index) {
            case 0: // 刷新申请列表
                // The raw Observer lets any value arrive, so a non-String value throws
                // ClassCastException here. Null passes the cast unchanged and reaches the handler.
                CarCircleJoinApplyFragment.onRefreshApplyList(fragment, (String) result);
                break;
            default: // 全部同意
                CarCircleJoinApplyFragment.onApplyAllAgree(fragment, (String) result);
                break;
        }
    }
}
