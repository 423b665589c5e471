// Stand-in for the NetEase IM UI kit (not served): the conversation list page
// (imkit://conversation/conversation.fun.page).
package com.netease.yunxin.kit.conversationkit.ui.fun.page;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class FunConversationActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FunConversationFragment()).commit();
        }
    }
}
