// Stand-in for XXPermissions (not served): lets the app step in before the system asks (for example
// to explain why; call request to go on) and after permissions were refused.
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

public interface OnPermissionInterceptor {
    default void launchPermissionRequest(Activity activity, List<String> permissions, Runnable request) {
        request.run();
    }

    default void deniedPermissionRequest(Activity activity, List<String> permissions, boolean doNotAskAgain) {
    }
}
