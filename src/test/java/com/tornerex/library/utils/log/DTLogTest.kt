package com.tornerex.library.utils.log

import android.app.Application
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DTLogTest {

    // AppApplication.onCreate runs DTLog.initLog first; every CLog call after it relies on XLog
    // being initialised there (XLog throws IllegalStateException otherwise).
    @Test
    fun initLogLetsCLogWrite() {
        DTLog.initLog(RuntimeEnvironment.getApplication())
        CLog.d("DTLogTest", "d")
        CLog.e("DTLogTest", IllegalArgumentException("e"))
    }
}
