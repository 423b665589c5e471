/*
 * Holds integer ids for string resources as compile-time constants in a final class that cannot be
 * instantiated. Values ascend in name order, with gaps.
 */
package com.android.ddat.activity;

public final class R$string {
    public static final int activity_unsupport = 2131820586;
    /**
     * cant_create_tips through cant_create_tips4 take five consecutive ids, 2131820891 to
     * 2131820895.
     */
    public static final int cant_create_tips = 2131820891;
    public static final int cant_create_tips1 = 2131820892;
    public static final int cant_create_tips2 = 2131820893;
    public static final int cant_create_tips3 = 2131820894;
    public static final int cant_create_tips4 = 2131820895;
    public static final int search_activity = 2131822279;
    public static final int search_cancel = 2131822280;
    public static final int search_club = 2131822283;
    public static final int search_confirm_unfollow = 2131822284;
    public static final int search_dynamic = 2131822285;
    public static final int search_followed = 2131822286;
    /**
     * 2131822287 and 2131822288 are skipped before search_graffiti, so no id here follows from
     * counting.
     */
    public static final int search_graffiti = 2131822289;
    public static final int search_search_search_graffiti_and_user = 2131822292;
    public static final int search_sure = 2131822293;
    public static final int search_to_follow = 2131822294;
    public static final int search_user = 2131822295;

    private R$string() {
    }
}
