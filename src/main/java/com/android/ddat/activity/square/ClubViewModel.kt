/*
 * ClubViewModel is a BaseViewModel that holds an ActivityRepository, built lazily on first access.
 */
package com.android.ddat.activity.square

import com.android.ddat.activity.ActivityRepository
import com.tornerex.common.base.viewmodel.BaseViewModel

class ClubViewModel : BaseViewModel() {
    private val mRepo by lazy { ActivityRepository() }


}
