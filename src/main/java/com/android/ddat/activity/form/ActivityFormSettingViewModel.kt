/*
 * Validates a list of form questions and fetches form templates when the network is up. Both
 * results go out only through read-only LiveData, so the screen should observe templateList and
 * checkFormResultLiveData before calling getTemplateList or checkFormList.
 */
package com.android.ddat.activity.form

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.form.entity.ServerFormEntity
import com.android.ddat.activity.form.entity.TemplateEntity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils

/**
 * Description : 问卷设置ViewModel
 */
class ActivityFormSettingViewModel : BaseViewModel() {
    private val mRepo: ActivityRepository by lazy {
        ActivityRepository()
    }

    internal val _templateList = MutableLiveData<List<TemplateEntity>>()
    val templateList: LiveData<List<TemplateEntity>>
        get() {
            return _templateList
        }

    private val _checkFormResult = MutableLiveData<String>()
    val checkFormResultLiveData: LiveData<String>
        get() {
            return _checkFormResult
        }

    fun getTemplateList() {
        // When offline, nothing is posted, so observers keep any earlier list.
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            // Only the success lambda posts the result; the other two callbacks do nothing.
            launchWithComposeWithBaseResponseList({ mRepo.templateList() }, {
                _templateList.postValue(it)
            }, {

            }, {

            })
        }
    }

    fun checkFormList(mRegisterFormItems: List<ServerFormEntity>) {
        // One-based question number for messages, incremented before each question is checked.
        var index = 0
        if (mRegisterFormItems.isEmpty()) {
            _checkFormResult.value = "请添加问题"
            return
        }
        mRegisterFormItems.forEach { item ->
            index++
            if (item.title.isNullOrEmpty()) {
                _checkFormResult.value = "请填写第${index}个问题"
                // The return leaves checkFormList itself, because forEach is inline, so only the
                // first problem is reported.
                return
            }
            if (item.isRadioForm) {
                if (!item.select.isNullOrEmpty()) {
                    // position of the first option without a title, -1 if all are filled
                    val errorIndex = item.select?.indexOfFirst { option ->
                        option.title.isNullOrEmpty()
                    } ?: -1
                    if (errorIndex >= 0) {
                        // For example, a blank third option in the second question reports
                        // question 2, option 3.
                        _checkFormResult.value =
                            "请填写第${index}个问题的第${errorIndex + 1}个选项"
                        return
                    }
                }
            }
        }
        // Null means every question passed.
        _checkFormResult.postValue(null)
    }
}
