/*
 * Adapts the NIM SDK Observer interface to five different handlers, chosen by a type code. Each
 * case casts the event to the payload it expects: a friend-change notice, a status code,
 * attachment progress, a custom notification or a revoke notification. The class is Serializable,
 * so instances can be serialized along with the object they carry.
 */
package com.android.ddat.chat;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.yunxin.kit.chatkit.ui.page.fragment.ChatBaseFragment;
import com.netease.yunxin.kit.chatkit.ui.page.viewmodel.ChatForwardMsgViewModel;
import com.netease.yunxin.kit.chatkit.ui.page.viewmodel.ChatP2PViewModel;
import com.netease.yunxin.kit.chatkit.ui.view.ait.AitService;

import java.io.Serializable;

public final class ChatSerializableObserver implements Observer, Serializable {
    // Selects which handler receives the event, and the type of object
    public final int type;
    /**
     * Java serialization writes this field too, so serializing the observer throws
     * NotSerializableException unless the held object is itself serializable.
     */
    public final Object object;

    public ChatSerializableObserver(Object obj, int i) {
        this.type = i;
        this.object = obj;
    }

    @Override // com.netease.nimlib.sdk.Observer
    public final void onEvent(Object obj) {
        // Only case 0 goes to ImBusinessManager in this package; cases 1 to 3 and the default call
        // single-letter static methods on chat kit classes, and the default also catches any code
        // above 4.
        switch (this.type) {
            case 0:
                ImBusinessManager.handleFriendChanged((ImBusinessManager) this.object, (FriendChangedNotify) obj);
                return;
            case 1:
                ChatBaseFragment.e((ChatBaseFragment) this.object, (StatusCode) obj);
                return;
            case 2:
                ChatForwardMsgViewModel.a((ChatForwardMsgViewModel) this.object, (AttachmentProgress) obj);
                return;
            case 3:
                ChatP2PViewModel.B((ChatP2PViewModel) this.object, (CustomNotification) obj);
                return;
            default:
                AitService.b((AitService) this.object, (RevokeMsgNotification) obj);
                return;
        }
    }
}
