// Stand-in for the NetEase IM UI kit (not served): an entrance row above the friends; a tap opens
// its router key.
package com.netease.yunxin.kit.contactkit.ui.model;

public class ContactEntranceBean extends BaseContactBean {
    public final String router;
    public int icon;
    public String title;
    public boolean showRightArrow;

    public ContactEntranceBean(String router, int icon, String title) {
        super(ENTRANCE);
        this.router = router;
        this.icon = icon;
        this.title = title;
    }
}
