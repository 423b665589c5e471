/*
 * Shares one click listener class across many unrelated components, from splash guide fragments to
 * date picker, camera scan, chat, contact and common dialog classes. Each instance stores an
 * untyped target and an index. onClick casts the target to the type the index implies and calls
 * that type's handler, usually a static method taking the target and the clicked view. Index and
 * target must be paired correctly at construction, since a wrong pairing only fails at click time
 * with a ClassCastException.
 */
package com.tornerex.brileren.ui.splash;

import android.view.View;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.king.camera.scan.BaseCameraScanActivity;
import com.king.camera.scan.BaseCameraScanFragment;
import com.king.camera.scan.f_2;
import com.netease.yunxin.kit.chatkit.ui.fun.page.FunChatSearchActivity;
import com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder.ChatLocationMessageViewHolder;
import com.netease.yunxin.kit.chatkit.ui.fun.viewholder.pin.FunChatForwardPinViewHolder;
import com.netease.yunxin.kit.chatkit.ui.fun.viewholder.pin.FunChatLocationPinViewHolder;
import com.netease.yunxin.kit.chatkit.ui.fun.viewholder.pin.FunChatRichTextPinViewHolder;
import com.netease.yunxin.kit.chatkit.ui.fun.viewholder.pin.FunChatTextPinViewHolder;
import com.netease.yunxin.kit.chatkit.ui.fun.viewholder.pin.FunChatThumbPinViewHolder;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.normal.view.MessageBottomLayout;
import com.netease.yunxin.kit.chatkit.ui.normal.view.message.viewholder.NormalChatBaseMessageViewHolder;
import com.netease.yunxin.kit.chatkit.ui.normal.viewholder.pin.ChatForwardPinViewHolder;
import com.netease.yunxin.kit.chatkit.ui.normal.viewholder.pin.ChatLocationPinViewHolder;
import com.netease.yunxin.kit.chatkit.ui.normal.viewholder.pin.ChatPinTextViewHolder;
import com.netease.yunxin.kit.chatkit.ui.normal.viewholder.pin.ChatRichTextPinViewHolder;
import com.netease.yunxin.kit.chatkit.ui.normal.viewholder.pin.ChatThumbPinViewHolder;
import com.netease.yunxin.kit.chatkit.ui.page.adapter.AitContactAdapter;
import com.netease.yunxin.kit.chatkit.ui.view.ait.AitContactSelectorDialog;
import com.netease.yunxin.kit.common.ui.activities.BrowseActivity;
import com.netease.yunxin.kit.common.ui.dialog.BaseBottomChoiceDialog;
import com.netease.yunxin.kit.common.ui.dialog.CommonAlertDialog;
import com.netease.yunxin.kit.common.ui.widgets.CleanableEditText;
import com.netease.yunxin.kit.contactkit.ui.activity.BaseListActivity;
import com.netease.yunxin.kit.contactkit.ui.verify.BaseVerifyListActivity;

public final class SplashMultiClickListener implements View.OnClickListener {
    public final int caseIndex;
    /**
     * Held as Object because its real type depends on caseIndex, and each branch casts it before
     * use.
     */
    public final Object target;

    public SplashMultiClickListener(Object obj, int i) {
        this.caseIndex = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        // Indexes 0 to 26 name specific target types. Any other value, including a negative one,
        // is treated as a BaseVerifyListActivity target.
        switch (this.caseIndex) {
            case 0:
                // The two splash guide fragments of this package take indexes 0 and 1.
                GuideFragment.handleClick((GuideFragment) this.target, view);
                return;
            case 1:
                SocialGuideFragment.handleClick((SocialGuideFragment) this.target, view);
                return;
            case 2:
                MaterialDatePicker.e((MaterialDatePicker) this.target, view);
                return;
            case 3:
                // Unlike the other branches, this one calls an instance method on the target, and
                // the clicked view is not passed on.
                BaseCameraScanActivity activity = (BaseCameraScanActivity) this.target;
                int i = BaseCameraScanActivity.a;
                activity.onClickFlashlight();
                return;
            case 4:
                BaseCameraScanFragment fragment = (BaseCameraScanFragment) this.target;
                // Read once for the null check; when it is null the click is ignored entirely.
                f_2 scanner = fragment.d;
                if (scanner != null) {
                    // Invert the current state and mirror it on the view's selection.
                    boolean z = !scanner.b();
                    fragment.d.a(z);
                    View view2 = fragment.c;
                    // When the fragment holds no such view, the new state is still applied and
                    // only the selection update is skipped.
                    if (view2 != null) {
                        view2.setSelected(z);
                        return;
                    }
                    return;
                }
                return;
            case 5:
                // Indexes 5 to 11 target classes from the chatkit fun packages, and 12 targets the
                // message bottom layout. Each of these handlers takes the target first and the
                // view second.
                FunChatSearchActivity.h((FunChatSearchActivity) this.target, view);
                return;
            case 6:
                ChatLocationMessageViewHolder.n((ChatLocationMessageViewHolder) this.target, view);
                return;
            case 7:
                FunChatForwardPinViewHolder.e((FunChatForwardPinViewHolder) this.target, view);
                return;
            case 8:
                FunChatLocationPinViewHolder.e((FunChatLocationPinViewHolder) this.target, view);
                return;
            case 9:
                FunChatRichTextPinViewHolder.e((FunChatRichTextPinViewHolder) this.target, view);
                return;
            case 10:
                FunChatTextPinViewHolder.e((FunChatTextPinViewHolder) this.target, view);
                return;
            case 11:
                FunChatThumbPinViewHolder.e((FunChatThumbPinViewHolder) this.target, view);
                return;
            case 12:
                MessageBottomLayout.n((MessageBottomLayout) this.target, view);
                return;
            case 13:
                // The fully qualified name separates this normal-package
                // ChatLocationMessageViewHolder from the imported class with the same simple name
                // used at index 6.
                com.netease.yunxin.kit.chatkit.ui.normal.view.message.viewholder.ChatLocationMessageViewHolder.o((com.netease.yunxin.kit.chatkit.ui.normal.view.message.viewholder.ChatLocationMessageViewHolder) this.target, view);
                return;
            case 14:
                // Here the target is a message bean rather than a component. This handler takes
                // the view first and the target second, the reverse of the other branches.
                NormalChatBaseMessageViewHolder.i(view, (ChatMessageBean) this.target);
                return;
            case 15:
                // Indexes 15 to 19 are the normal-package counterparts of the pin view holders at
                // indexes 7 to 11.
                ChatForwardPinViewHolder.e((ChatForwardPinViewHolder) this.target, view);
                return;
            case 16:
                ChatLocationPinViewHolder.e((ChatLocationPinViewHolder) this.target, view);
                return;
            case 17:
                ChatPinTextViewHolder.e((ChatPinTextViewHolder) this.target, view);
                return;
            case 18:
                ChatRichTextPinViewHolder.e((ChatRichTextPinViewHolder) this.target, view);
                return;
            case 19:
                ChatThumbPinViewHolder.e((ChatThumbPinViewHolder) this.target, view);
                return;
            case 20:
                // Indexes 20 to 26 cover the ait contact adapter and dialog, the common kit's
                // browse activity, dialogs and edit text, and the contact kit list activity.
                AitContactAdapter.b((AitContactAdapter) this.target, view);
                return;
            case 21:
                AitContactSelectorDialog.b((AitContactSelectorDialog) this.target, view);
                return;
            case 22:
                BrowseActivity.e((BrowseActivity) this.target, view);
                return;
            case 23:
                BaseBottomChoiceDialog.b((BaseBottomChoiceDialog) this.target, view);
                return;
            case 24:
                CommonAlertDialog.e((CommonAlertDialog) this.target, view);
                return;
            case 25:
                CleanableEditText.a((CleanableEditText) this.target, view);
                return;
            case 26:
                BaseListActivity.e((BaseListActivity) this.target, view);
                return;
            default:
                // Reached by index 27 and by any out-of-range value, so an unexpected index paired
                // with a different target type throws ClassCastException here.
                BaseVerifyListActivity.f((BaseVerifyListActivity) this.target, view);
                return;
        }
    }
}
