// Stand-in for the NetEase IM UI kit (not served): sends messages through the IM client.
package com.netease.yunxin.kit.chatkit.repo;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback;

/**
 * Sends through MsgService and relays the result to an optional FetchCallback, giving the sent
 * message itself on success.
 */
public final class ChatRepo {
    private ChatRepo() {
    }

    /** callback (may be null) gets the sent message. */
    public static void sendMessage(IMMessage message, boolean resend, FetchCallback callback) {
        NIMClient.getService(MsgService.class).sendMessage(message, resend).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
    }
}
