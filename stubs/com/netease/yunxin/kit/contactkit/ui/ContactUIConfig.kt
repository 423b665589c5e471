// Stand-in for the NetEase IM UI kit (not served): the app's customisation of the contact page.
package com.netease.yunxin.kit.contactkit.ui

import com.netease.yunxin.kit.contactkit.ui.view.ContactLayout
import com.netease.yunxin.kit.contactkit.ui.view.ContactListViewAttrs

class ContactUIConfig {
    var showTitleBar = true
    var customLayout: ((ContactLayout) -> Unit)? = null
    var contactAttrs: ContactListViewAttrs? = null
}
