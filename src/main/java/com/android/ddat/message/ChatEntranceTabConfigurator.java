/*
 * Serves two roles over one shared list: as a TabLayoutMediator strategy it names each tab from
 * the list by position, and as an f_2.a_2 it turns an input object into a result by passing it
 * with the list to one of two helpers. The mode field affects only transform.
 */
package com.android.ddat.message;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.netease.nimlib.biz.c.i.k_2;
import com.netease.nimlib.p.f_2;
import com.netease.nimlib.push.packet.b.c;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;

public final class ChatEntranceTabConfigurator implements f_2.a_2, TabLayoutMediator.TabConfigurationStrategy {
    public final int mode;
    public final ArrayList messages;

    @Override // com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
    public final void onConfigureTab(TabLayout.Tab tab, int i2) {
        // TabLayoutMediator calls this once per tab position, so the list must hold an entry for
        // each position it is asked to configure.
        ChatEntranceMessageFragment.configureTab(this.messages, tab, i2);
    }

    // mode picks which element type the list is checked against
    @Override // com.netease.nimlib.p.f_2.a_2
    public final Object transform(Object obj) {
        // The cast below throws ClassCastException if obj does not match the type the chosen mode
        // expects.
        switch (this.mode) {
            case 1:
                ArrayList arrayList = this.messages;
                // Mode 1 needs obj to be a c instance; modes 0, 2 and any other value cast it to
                // IMMessage instead.
                return k_2.f(arrayList, (c) obj);
            default:
                ArrayList arrayList2 = this.messages;
                return com.netease.nimlib.session.a.c.j(arrayList2, (IMMessage) obj);
        }
    }

    public ChatEntranceTabConfigurator(ArrayList arrayList, int i2) {
        this.mode = i2;
        this.messages = arrayList;
    }
}
