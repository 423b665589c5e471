/*
 * Runs the join-club request on the IO dispatcher and optionally toggles the base view model's
 * dialog flag around it. Any error thrown by the request has its message stored in errorMessage.
 */
package com.android.ddat.activity.clubdetail

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Both LiveData values are set on the main dispatcher, which their value setter requires.
 */
suspend fun joinClubLaunch(isShowDialog:Boolean,baseViewModel:BaseViewModel,viewModel:ClubDetailViewModel,clubId: String): Unit =withContext(Dispatchers.Main){
    if (isShowDialog){
        baseViewModel.showDialog.value = true
    }
    try {
        withContext(Dispatchers.IO){
            viewModel.joinClubRequest(baseViewModel, clubId, clubId)
        }
    }catch (e:Throwable){
        if (e.message.toString().contains("Unable to resolve host")){
            viewModel.errorMessage.value = e.message
        }else{
            viewModel.errorMessage.value = e.message
        }
    }finally {
        if (isShowDialog){
            baseViewModel.showDialog.value = false
        }
    }
}
