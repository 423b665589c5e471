/*
 * Shared item-click dispatcher for nine BaseQuickAdapter lists on the circle settings, admin,
 * comment, message, address, shop, order and playlist screens. The index picks which screen's
 * static handler runs. Owner and list are cast to the types that handler needs, and the adapter,
 * clicked view and position are forwarded unchanged.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.settings;

import android.view.View;

import com.chad.library.adapter4.BaseQuickAdapter;

/**
 * 车友圈设置项点击监听器
 */
public final class CarCircleSettingsItemClickListener implements BaseQuickAdapter.OnItemClickListener {

    /**
     * The screen or adapter that owns the handler. It is typed as Object because its class changes
     * with index, from CarCircleSettingsActivity for 0 to LocalPlayListActivity for the default
     * case.
     */
    public final Object owner;
    /**
     * A RecyclerView for every index except 2, where it must be a FirstCommentResponse instead.
     */
    public final Object list;
    public final int index;

    public CarCircleSettingsItemClickListener(Object owner, Object list, int index) {
        this.index = index;
        this.owner = owner;
        this.list = list;
    }

    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        // Each case casts owner and list. If the objects stored do not match the index, a
        // ClassCastException is thrown on click rather than at construction. Example: index 3
        // requires owner to be a MessageFragment and list to be a RecyclerView.
        switch (index) {
            case 0: // 成员列表项点击
                com.tornerex.brileren.ui.founds.carlife.circle.settings.CarCircleSettingsActivity.onMemberItemClick(
                    (com.tornerex.brileren.ui.founds.carlife.circle.settings.CarCircleSettingsActivity) owner,
                    (androidx.recyclerview.widget.RecyclerView) list, adapter, view, position);
                break;
            case 1: // 管理员项点击
                com.tornerex.brileren.ui.founds.carlife.circle.users.admin.CarCircleAdminActivity.onItemClick(
                    (com.tornerex.brileren.ui.founds.carlife.circle.users.admin.CarCircleAdminActivity) owner,
                    (androidx.recyclerview.widget.RecyclerView) list, adapter, view, position);
                break;
            // The only case whose second argument is not a RecyclerView. The comment response
            // object goes to DynamicFirstCommentAdapter together with the adapter, view and
            // position.
            case 2: // 一级评论项点击
                com.tornerex.brileren.ui.founds.carlife.dynamic.detail.comment.DynamicFirstCommentAdapter.dispatchSecondCommentClick(
                    (com.tornerex.brileren.ui.founds.carlife.dynamic.detail.comment.DynamicFirstCommentAdapter) owner,
                    (com.tornerex.brileren.data.bean.response.FirstCommentResponse) list, adapter, view, position);
                break;
            case 3: // 消息列表项点击
                com.tornerex.brileren.ui.message.MessageFragment.onItemClick(
                    (com.tornerex.brileren.ui.message.MessageFragment) owner,
                    (androidx.recyclerview.widget.RecyclerView) list, adapter, view, position);
                break;
            case 4: // 个人消息项点击
                com.tornerex.brileren.ui.personal.message.MessageActivity.onItemClick(
                    (com.tornerex.brileren.ui.personal.message.MessageActivity) owner,
                    (androidx.recyclerview.widget.RecyclerView) list, adapter, view, position);
                break;
            case 5: // 地址列表项点击
                com.tornerex.brileren.ui.shop.address.AddressListActivity.onAddressItemClick(
                    (com.tornerex.brileren.ui.shop.address.AddressListActivity) owner,
                    (androidx.recyclerview.widget.RecyclerView) list, adapter, view, position);
                break;
            case 6: // 商品列表项点击
                com.tornerex.brileren.ui.shop.goods.ShopFragment.onGoodsItemClicked(
                    (com.tornerex.brileren.ui.shop.goods.ShopFragment) owner,
                    (androidx.recyclerview.widget.RecyclerView) list, adapter, view, position);
                break;
            case 7: // 订单列表项点击
                // Unlike the other cases, the target method here is named for what it opens, the
                // order detail, rather than for the click itself.
                com.tornerex.brileren.ui.shop.order.list.OrderListFragment.openOrderDetail(
                    (com.tornerex.brileren.ui.shop.order.list.OrderListFragment) owner,
                    (androidx.recyclerview.widget.RecyclerView) list, adapter, view, position);
                break;
            // Every index above 7, and any negative index, reaches the playlist add handler. Owner
            // must therefore be a LocalPlayListActivity in those cases.
            default: // 本地播放列表项添加
                com.tornerex.brileren.ui.speech.playlist.LocalPlayListActivity.onItemAddClick(
                    (com.tornerex.brileren.ui.speech.playlist.LocalPlayListActivity) owner,
                    (androidx.recyclerview.widget.RecyclerView) list, adapter, view, position);
                break;
        }
    }
}
