/*
 * Lazily creates an AboutRepository the first time mRepository is read.
 */
package com.tornerex.brileren.ui.personal.about

import com.tornerex.common.base.viewmodel.BaseViewModel

class AboutViewModel : BaseViewModel() {
    private val mRepository by lazy {
        AboutRepository()
    }
}
