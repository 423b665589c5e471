/*
 * Starts the previous-response load chain on the main dispatcher, handing its four constructor
 * values unchanged to LoadPrevIoBlock.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.common.base.viewmodel.BaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Response

class LoadPrevBlock(
    private val isShowDialog: Boolean,
    private val baseViewModel: BaseViewModel,
    private val response: Response<*>,
    private val scrawlViewModel: ScrawlDetailV2ViewModel
) {
    suspend fun load() {
        // The next block writes the showDialog and errorMessage values, so it is started on the
        // main thread.
        withContext(Dispatchers.Main) {
            LoadPrevIoBlock(isShowDialog, baseViewModel, response, scrawlViewModel).load()
        }
    }
}
