/*
 * Handles each add-scrawl response the flow delivers: it logs the response, posts a success
 * message and a "success" release callback on the view model, then decodes the result payload into
 * a TaskFinishResponse and may broadcast it on the event bus.
 */
package com.tornerex.brileren.ui.graffiti.release

import com.android.ddat.user.export.response.TaskFinishResponse
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.utils.JsonUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.log.CLog
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.flow.FlowCollector

class AddScrawlResultCollector(private val viewModel:ReleaseViewModel): FlowCollector<BaseResponse>{
    override suspend fun emit(value: BaseResponse) {
        CLog.d("ReleaseViewModel", value.toString())
        // postValue rather than setting value, so these updates work whichever dispatcher the flow
        // is collected on.
        viewModel.successMessage.postValue("添加成功")
        viewModel._releaseCallback.postValue("success")
        //检查新用户任务是否完成
        value.result?.apply {
            // Runs only when result is non-null; a null result skips the task check, but both
            // success messages are already posted.
            val newTaskFinishResponse = JsonUtils.fromJsonT(
                AesEncode.desEncrypt(this),
                TaskFinishResponse::class.java
            )
            // The event is posted only when the decrypted result lists newbie tasks and also
            // carries a score.
            if (!newTaskFinishResponse.newbieTask.isNullOrEmpty() && newTaskFinishResponse.score != null) {
                LiveEventBus.get<TaskFinishResponse>("new_bie_task_complete").post(newTaskFinishResponse)
            }
        }
    }
}
