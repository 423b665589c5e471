// Stand-in for the NetEase IM UI kit (not served): the page of a one-to-one chat
// (imkit://chat/p2pChat.fun.page); it shows ChatBaseFragment with the route's params.
package com.netease.yunxin.kit.chatkit.ui.fun.page;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.yunxin.kit.chatkit.ui.page.fragment.ChatBaseFragment;

public class FunChatP2PActivity extends FragmentActivity {
    protected SessionTypeEnum sessionType() {
        return SessionTypeEnum.P2P;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            args.putInt(ChatBaseFragment.SESSION_TYPE, sessionType().getValue());
            ChatBaseFragment fragment = new ChatBaseFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
