/*
 * Callback that receives the recent contacts as DTRecentContact entries.
 */
package com.android.ddat.chat.export

import com.android.ddat.chat.export.entity.DTRecentContact

interface IRecentContactListener {
    fun onGetRecentContacts(recentContactList: MutableList<DTRecentContact>)
}
