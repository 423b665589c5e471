/*
 * Holds ten constant view IDs covering a root, an input field, a container, delete and send views,
 * an emoji list, emoji labels and a divider. A private constructor blocks instances.
 */
package com.android.ddat.library.keyboard;

public final class R$id {

    private R$id() {
    }

    public static final int clRoot = 2131296680;
    public static final int edtInput = 2131296936;
    public static final int flContainer = 2131297075;
    public static final int ivDelete = 2131297296;
    public static final int ivInputTypeChange = 2131297339;
    public static final int rvEmojiList = 2131298263;
    public static final int tvEmoji = 2131298857;
    public static final int tvEmojiTitle = 2131298858;
    public static final int tvSend = 2131299191;
    public static final int vDivider = 2131299907;
}
