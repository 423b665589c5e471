// Stand-in for the NetEase IM UI kit (not served): a tap on a contact list row.
package com.netease.yunxin.kit.contactkit.ui.interfaces;

import com.netease.yunxin.kit.contactkit.ui.model.BaseContactBean;

public interface IContactClickListener {
    void onClick(int viewType, BaseContactBean data);
}
