// Stand-in for the NetEase IM UI kit (not served): one row of the contact list, by view type.
package com.netease.yunxin.kit.contactkit.ui.model;

public abstract class BaseContactBean {
    /** View type of friend rows. */
    public static final int FRIEND = 1;
    /** View type of entrance rows (new friends, teams, black list). */
    public static final int ENTRANCE = 2;

    public final int viewType;

    protected BaseContactBean(int viewType) {
        this.viewType = viewType;
    }
}
