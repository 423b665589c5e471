/*
 * Inflates the input-setting dialog's generated view binding under a throwaway FrameLayout parent
 * in a Robolectric application. It checks the bound views against fixed resource ids and the
 * confirm view's label, and checks that the binding's root is its root layout.
 */
package com.android.ddat.activity.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActivityDialogInputSettingBindingTest {

    @Test
    fun inflatesTheLayoutWithTheFirstCommitIds() {
        val context = RuntimeEnvironment.getApplication()
        val binding = ActivityDialogInputSettingBinding.inflate(LayoutInflater.from(context), FrameLayout(context))
        // The numeric ids are those of the first commit's com/android/ddat/activity/R$id.java.
        assertEquals(2131296996, binding.etInputPrice.id)
        assertEquals(2131298735, binding.tvCancelInputPrice.id)
        assertEquals("确定", binding.tvSureInputPrice.text.toString())
        // assertSame requires the very same View object, so root must be the rootLayout field
        // itself and not an equal view.
        assertSame(binding.rootLayout, binding.root)
    }
}
