package com.tornerex.common.base.viewmodel

import com.tornerex.common.base.application.BaseApplication
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Response
import testsupport.MainLooper

/**
 * What the screens' view models make of a server's failed answer (an HTTP error with the server's own answer in
 * its body): the server's error is passed on, unless its code says the login has run out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class BaseViewModelTest {

    @Test
    fun aServerErrorThatHappensToHoldTheDigits401IsShownRatherThanTheLoginPrompt() {
        val body = """{"code":500,"message":"订单 20240401 不存在","success":false,"timestamp":1714401000}"""
        var shown: String? = null
        object : BaseViewModel() {}.launchWithComposeWithBaseResponse<String>(
            block = { Response.error(500, body.toResponseBody("application/json".toMediaType())) },
            success = {},
            error = { shown = it },
            isShowDialog = false,
        )
        MainLooper.until { shown != null }
        assertEquals(body, shown)
    }
}
