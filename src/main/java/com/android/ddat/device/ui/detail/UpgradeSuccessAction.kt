/*
 * Callback that launches a coroutine in the activity's lifecycle scope and passes the
 * upgrade-successful string resource to its upgrade-success handler; the work is cancelled along
 * with that scope.
 */
package com.android.ddat.device.ui.detail

import androidx.lifecycle.lifecycleScope
import com.android.ddat.device.R
import kotlinx.coroutines.launch

internal class UpgradeSuccessAction(private val activity: BleDeviceDetailActivity) : () -> Unit {
    override fun invoke() {
        activity.lifecycleScope.launch {
            activity.onReceiveUpgradeSuccess(R.string.software_upgrade_successful)
        }
    }
}
