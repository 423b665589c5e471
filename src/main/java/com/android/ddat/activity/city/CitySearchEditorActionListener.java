/*
 * Gives many screens one shared TextView.OnEditorActionListener. The owning activity, fragment or
 * view is stored untyped in f$0, and onEditorAction casts it according to $r8$classId. It then
 * calls that type's static handler, passing the text view, action id and key event unchanged. The
 * handler's boolean is returned as is, and it tells TextView whether the action was consumed. Ids
 * 0 to 14 each name a single owner type, and every other id goes to BaseAddFriendActivity.
 */
package com.android.ddat.activity.city;

import android.view.KeyEvent;
import android.widget.TextView;

import com.android.ddat.activity.create.ActivityCreateInputDialogFragment;
import com.android.ddat.activity.create.ActivityPriceSettingDialogFragment;
import com.android.ddat.activity.enroll.ActivityFormInputForUserDialogFragment;
import com.android.ddat.activity.form.ActivityFormInputDialogFragment;
import com.android.ddat.activity.search.ScrawlSearchResultActivity;
import com.android.ddat.activity.search.SearchResultActivity;
import com.android.ddat.library.keyboard.KeyboardDialogFragment;
import com.android.ddat.task.partner.PartnerDeviceListFragment;
import com.android.ddat.task.partner.refund.ApplyRefundActivity;
import com.android.ddat.task.rent.CreateRentOrderActivity;
import com.tornerex.brileren.ui.shop.goods.ShopFragment;
import com.tornerex.brileren.ui.shop.order.list.OrderListActivity;
import com.netease.yunxin.kit.chatkit.ui.fun.view.FunChatView;
import com.netease.yunxin.kit.chatkit.ui.normal.view.ChatView;
import com.netease.yunxin.kit.contactkit.ui.addfriend.BaseAddFriendActivity;

public final class CitySearchEditorActionListener implements TextView.OnEditorActionListener {
    /**
     * Must agree with the runtime type of f$0. For example, id 6 requires a SearchResultActivity,
     * and any other object makes the cast in onEditorAction throw ClassCastException.
     */
    public final int $r8$classId;
    /**
     * Typed as Object so one field can hold any of the sixteen owner types. The constructor does
     * not check the type.
     */
    public final Object f$0;

    public CitySearchEditorActionListener(Object obj, int i) {
        this.$r8$classId = i;
        this.f$0 = obj;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // The listener's id is read into classId so that it stays apart from the action-id
        // parameter i.
        int classId = this.$r8$classId;
        Object obj = this.f$0;
        switch (classId) {
            case 0:
                return CitySearchActivity.handleEditorAction((CitySearchActivity) obj, textView, i, keyEvent);
            case 1:
                return ActivityCreateInputDialogFragment.onEditorAction((ActivityCreateInputDialogFragment) obj, textView, i, keyEvent);
            case 2:
                return ActivityPriceSettingDialogFragment.handleEditorAction((ActivityPriceSettingDialogFragment) obj, textView, i, keyEvent);
            case 3:
                return ActivityFormInputForUserDialogFragment.onEditorAction((ActivityFormInputForUserDialogFragment) obj, textView, i, keyEvent);
            case 4:
                return ActivityFormInputDialogFragment.onEditorAction((ActivityFormInputDialogFragment) obj, textView, i, keyEvent);
            case 5:
                return ScrawlSearchResultActivity.onSearchEditorAction((ScrawlSearchResultActivity) obj, textView, i, keyEvent);
            case 6:
                return SearchResultActivity.onSearchEditorAction((SearchResultActivity) obj, textView, i, keyEvent);
            case 7:
                return KeyboardDialogFragment.onEditorAction((KeyboardDialogFragment) obj, textView, i, keyEvent);
            case 8:
                return PartnerDeviceListFragment.onSearchEditorAction((PartnerDeviceListFragment) obj, textView, i, keyEvent);
            case 9:
                return ApplyRefundActivity.onEditorAction((ApplyRefundActivity) obj, textView, i, keyEvent);
            case 10:
                return CreateRentOrderActivity.onDeviceNumberEditorAction((CreateRentOrderActivity) obj, textView, i, keyEvent);
            case 11:
                return ShopFragment.onSearchEditorAction((ShopFragment) obj, textView, i, keyEvent);
            case 12:
                return OrderListActivity.onSearchEditorAction((OrderListActivity) obj, textView, i, keyEvent);
            // Ids 13 and 14 target the view classes FunChatView and ChatView rather than
            // activities or fragments, so the same listener also serves custom views.
            case 13:
                return FunChatView.e((FunChatView) obj, textView, i, keyEvent);
            case 14:
                return ChatView.d((ChatView) obj, textView, i, keyEvent);
            // Any id of 15 or more, or a negative id, reaches BaseAddFriendActivity. An id that
            // matches no case is therefore never rejected; it goes to this owner and throws
            // ClassCastException if f$0 is not a BaseAddFriendActivity.
            default:
                return BaseAddFriendActivity.f((BaseAddFriendActivity) obj, textView, i, keyEvent);
        }
    }
}
