/*
 * Routes a child-view click inside a BaseQuickAdapter list to one of three static handlers on
 * different screens, chosen by the selector. The two stored objects are loosely typed and are cast
 * to the types the chosen handler needs only when a click arrives.
 */
package com.tornerex.brileren.ui.shop.address;

import android.view.KeyEvent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.RecyclerView;

import com.tornerex.brileren.ui.shop.goods.ShopFragment;
import com.tornerex.brileren.ui.speech.playlist.PlayListActivity;
import com.chad.library.adapter4.BaseQuickAdapter;

public final class AddressListItemClickListener implements com.chad.library.adapter4.BaseQuickAdapter.OnItemChildClickListener {
    public final int switching_field;
    public final Object owner;
    /**
     * KeyEvent.Callback is implemented by both Activity and View, so this field can hold either
     * the activity or a RecyclerView.
     */
    public final KeyEvent.Callback activity;

    /**
     * Arguments must match the selector: 0 needs an ActivityResultLauncher and an
     * AddressListActivity, and 1 a ShopFragment and a RecyclerView. Other values need a
     * PlayListActivity and a RecyclerView, and a mismatch throws ClassCastException at click time.
     */
    public AddressListItemClickListener(Object obj, KeyEvent.Callback obj2, int i) {
        this.switching_field = i;
        this.owner = obj;
        this.activity = obj2;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        switch (this.switching_field) {
            case 0:
                AddressListActivity.onAddressEditClick((ActivityResultLauncher) this.owner, (AddressListActivity) this.activity, baseQuickAdapter, view, i);
                return;
            case 1:
                ShopFragment.onOrderItemClicked((ShopFragment) this.owner, (RecyclerView) this.activity, baseQuickAdapter, view, i);
                return;
            default:
                PlayListActivity.onRemoveItemClick((PlayListActivity) this.owner, (RecyclerView) this.activity, baseQuickAdapter, view, i);
                return;
        }
    }
}
