/*
 * Writes values through several DataStoreUtils writers and reads them back through other readers
 * under the same key, so each writer and reader pair must agree on key and type; the second test
 * builds a password key from a prefix and an address.
 */
package com.tornerex.library.utils

import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * BaseApplication.onCreate opens the store; these are the keys a login and the device password
 * screen write and later screens read back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class DataStoreUtilsTest {

    @Test
    fun loginValuesAreReadBackByTheirType() {
        assertTrue(DataStoreUtils.readStringData("user_info", "").isEmpty())
        assertEquals("zh", DataStoreUtils.getSyncData("Language", "zh"))

        DataStoreUtils.putSyncData("user_info", "{\"id\":\"42\"}")
        DataStoreUtils.saveSyncStringData("token", "t-1")
        // Read back at the end with default true, so a false result can only come from this write.
        DataStoreUtils.putSyncData("need_to_show_speech_guide", false)

        assertEquals("{\"id\":\"42\"}", DataStoreUtils.readStringData("user_info", ""))
        assertEquals("t-1", DataStoreUtils.getSyncData("token", ""))
        assertFalse(DataStoreUtils.getSyncData("need_to_show_speech_guide", true))
    }

    @Test
    fun devicePasswordIsKeptPerAddress() {
        // The key is the prefix with the address appended and no separator; readSyncDataByKey is
        // expected to find it from the two parts, and CC:DD, never written, gets the default.
        DataStoreUtils.saveSyncStringData("connect_ap_device_pwd" + "AA:BB", "12345678")

        assertEquals("12345678", DataStoreUtils.readSyncDataByKey("connect_ap_device_pwd", "AA:BB", ""))
        assertEquals("", DataStoreUtils.readSyncDataByKey("connect_ap_device_pwd", "CC:DD", ""))
    }
}
