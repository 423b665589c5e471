/*
 * Checks that SmartAddressUtil, fed text through an EditText, reports either a split address or
 * null to its onAddressResult callback.
 */
package com.tornerex.brileren.utils.address

import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A pasted address (as on the new-address screen) is split into name, phone, region and street.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class SmartAddressUtilTest {

    private fun recognise(text: String): SmartAddressUtil.AddressBean? {
        val editText = EditText(ApplicationProvider.getApplicationContext())
        // Starts non-null so that the null asserted below can only come from the callback.
        var result: SmartAddressUtil.AddressBean? = SmartAddressUtil.AddressBean()
        object : SmartAddressUtil(editText.context, editText) {
            override fun onAddressResult(addressBean: AddressBean?) {
                result = addressBean
            }
        }
        // Setting the text triggers recognition; result is read straight after, so only a callback
        // made during setText counts.
        editText.setText(text)
        return result
    }

    @Test
    fun splitsNamePhoneRegionAndStreet() {
        // Full-width commas part the name, the 11-digit phone and the address, whose province,
        // city and district are split off before the street.
        val bean = recognise("张三，13800138000，广东省深圳市南山区科技园南路88号")!!

        assertEquals("张三", bean.name)
        assertEquals("13800138000", bean.mobile)
        assertEquals("广东省", bean.p)
        assertEquals("深圳市", bean.c)
        assertEquals("南山区", bean.a)
        assertEquals("科技园南路88号", bean.address)
    }

    @Test
    fun textWithoutPhoneOrAddressGivesNothing() {
        assertNull(recognise("你好"))
    }
}
