/*
 * Maps the chat module's view names to the integer ids used to find those views in inflated
 * layouts. Each field is a compile-time constant, so code that uses one has the number inlined,
 * and changing a value here without rebuilding those callers leaves them with the old id. Entries
 * are ordered by name, not by value, so the numbers do not ascend.
 */
package com.android.ddat.chat;

public final class R$id {
    public static final int actionBarLayoutView = 2131296331;
    public static final int clNotificationTips = 2131296662;
    public static final int edit_text = 2131296932;
    public static final int emptyViewChatMessageEntrance = 2131296965;
    public static final int flChatContactFriendsContainer = 2131297071;
    public static final int flChatContainer = 2131297072;
    public static final int flChatConversationContainer = 2131297073;
    public static final int iv_clear = 2131297545;
    public static final int ivCloseNotificationTips = 2131297272;
    public static final int ivTeamAvatar = 2131297477;
    public static final int redPointView = 2131298194;
    public static final int rvTeamList = 2131298315;
    public static final int spaceChatMessageEntrance = 2131298458;
    public static final int tabLayout = 2131298524;
    public static final int tbChatContactCategory = 2131298544;
    public static final int tbChatMessageEntrance = 2131298545;
    public static final int tvCloseNotificationTips = 2131298762;
    public static final int tvOpenNotification = 2131299090;
    public static final int tvTabTitle = 2131299244;
    public static final int tvTeamName = 2131299270;
    public static final int viewPager = 2131300112;
    public static final int vpChatContactCategory = 2131300130;
    public static final int vpChatMessageEntrance = 2131300131;

    /**
     * Private and empty, so the class only serves as a holder for constants.
     */
    private R$id() {
    }
}
