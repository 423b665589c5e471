/*
 * Holds the integer ids of the chat module's layout resources, passed when inflating activity,
 * fragment, list-item and tab views. Each is a compile-time constant that callers inline. The
 * private constructor keeps the holder from being instantiated.
 */
package com.android.ddat.chat;

public final class R$layout {
    public static final int activity_contact_choose = 2131492933;
    public static final int activity_conversation = 2131492934;
    public static final int chat_activity_launcher = 2131493147;
    public static final int chat_fragment_contact = 2131493159;
    public static final int chat_fragment_contact_friends = 2131493160;
    public static final int chat_fragment_conversation = 2131493161;
    public static final int chat_fragment_fun_team_choose = 2131493162;
    public static final int chat_fragment_message_entrance = 2131493163;
    public static final int chat_item_choose_team = 2131493164;
    public static final int chat_ui_tab_item = 2131493189;
    public static final int clearable_edit_layout = 2131493194;
    public static final int fragment_message = 2131493341;

    private R$layout() {
    }
}
