/*
 * Holds the integer ids of the chat module's drawable resources, used to look up those images at
 * runtime; the private constructor blocks instantiation.
 */
package com.android.ddat.chat;

public final class R$drawable {
    public static final int chat_icon_close_orange = 2131231075;
    public static final int chat_icon_red_envelope = 2131231081;
    public static final int chat_shape_r16_ffd336 = 2131231092;
    public static final int chat_shape_r16_fff2e5 = 2131231093;
    public static final int dt_chat_icon_group_chat = 2131231203;
    public static final int dt_chat_icon_new_friend = 2131231204;

    private R$drawable() {
    }
}
