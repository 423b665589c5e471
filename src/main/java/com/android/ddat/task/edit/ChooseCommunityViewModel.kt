/*
 * Loads the user's active clubs from TaskRepository and publishes them as one flat, sectioned list
 * for a multitype adapter. getCommunityList runs the request on the IO dispatcher, then returns to
 * Main to build the Items. For each non-empty group (creator, then admin, then user) it adds a
 * CommunityTitleEntity header followed by that group's clubs, and it marks the club with the given
 * id as checked. Failures go to errorMessage or noNetworkMessage, and showDialog is cleared in a
 * finally block on every path.
 */
package com.android.ddat.task.edit

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.app.export.entity.ClubResponse
import com.android.ddat.task.TaskRepository
import com.android.ddat.task.edit.entity.CommunityTitleEntity
import com.android.ddat.task.entity.response.MyClubResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.drakeet.multitype.Items

class ChooseCommunityViewModel : BaseViewModel() {
    /**
     * Created on first use, so the repository is only built when a list is actually requested.
     */
    private val mRepository by lazy { TaskRepository() }
    /**
     * Written only on the success path, so a failed request leaves whatever list observers already
     * have.
     */
    private val _communityList: MutableLiveData<Items> = MutableLiveData()
    val communityList: LiveData<Items> = _communityList

    /**
     * A null or empty selectedCommunityId builds the list with nothing checked.
     */
    fun getCommunityList(selectedCommunityId: String?) {
        viewModelScope.launch {
            // LiveData values are assigned with the value setter, which needs the main thread, so
            // the dialog and message updates all run in this Main context.
            withContext(Dispatchers.Main) {
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        val response = mRepository.myActiveClub()
                        // The result is handled back on Main because every branch below assigns
                        // LiveData values.
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                response.body()?.let {
                                    // A 2xx response whose body reports success as false is not
                                    // treated as data; its message is logged and shown instead.
                                    if (it.success) {
                                        val clubResponse: MyClubResponse? =
                                            ResponseHelper.parseResult(it)
                                        val items = Items()
                                        // The order of these three blocks sets the section order
                                        // in the list, and a group that is null or empty gets no
                                        // header.
                                        clubResponse?.let {
                                            if (!it.creator.isNullOrEmpty()) {
                                                items.add(CommunityTitleEntity("我创建的"))
                                                items.addAll(it.creator)
                                            }
                                        }
                                        clubResponse?.let {
                                            if (!it.admin.isNullOrEmpty()) {
                                                items.add(CommunityTitleEntity("我管理的"))
                                                items.addAll(it.admin)
                                            }
                                        }
                                        clubResponse?.let {
                                            if (!it.user.isNullOrEmpty()) {
                                                items.add(CommunityTitleEntity("我加入的"))
                                                items.addAll(it.user)
                                            }
                                        }
                                        if (!selectedCommunityId.isNullOrEmpty()) {
                                            // filterIsInstance drops the header entities, so only
                                            // clubs are compared by id.
                                            val clubs = items.filterIsInstance<ClubResponse>()
                                            // find stops at the first match: if the same id
                                            // appears under two groups, only the earlier entry is
                                            // checked.
                                            val checkedClub = clubs.find { club ->
                                                club.id == selectedCommunityId
                                            }
                                            checkedClub?.isCheck = true
                                        }
                                        _communityList.value = items
                                    } else {
                                        errorMessage.value =
                                            ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                response.code()
                                // An HTTP 401 always sends the user to login.
                                if (401 == response.code()) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    response.errorBody()?.let {
                                        val errorText = stream2String(it)
                                        // Any error body containing "401" as text counts as an
                                        // auth failure, but startLogin runs only when some stored
                                        // user_info is present.
                                        if (errorText.contains("401")) {
                                            val userInfo =
                                                DataStoreUtils.readStringData("user_info", "")
                                            if (!TextUtils.isEmpty(userInfo)) {
                                                errorMessage.value = "请先登录"
                                                startLogin()
                                            } else {
                                                errorMessage.value = "请先登录"
                                            }
                                        } else {
                                            errorMessage.value = errorText
                                        }
                                    }
                                }
                            }
                        }

                    }
                } catch (e: Throwable) {
                    // Host-resolution failures are shown as a no-network message. A null message
                    // becomes "null" through toString, so it fails this check and errorMessage
                    // receives null.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        noNetworkMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                } finally {
                    // This runs on Main after success, error or exception, so the loading dialog
                    // never stays open.
                    showDialog.value = false
                }
            }
        }
    }
}
