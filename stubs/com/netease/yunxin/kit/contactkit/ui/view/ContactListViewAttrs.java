// Stand-in for the NetEase IM UI kit (not served): the app's look of the contact list (null
// keeps the kit's).
package com.netease.yunxin.kit.contactkit.ui.view;

public class ContactListViewAttrs {
    public Integer nameTextSize;
    public Integer nameTextColor;
    public Integer indexTextColor;
    public Integer indexTextSize;
    /** Kept only: the stand-in list has no divider lines. */
    public Integer divideLineColor;
    /** Kept only: the stand-in avatars are square. */
    public Integer avatarCornerRadius;
}
