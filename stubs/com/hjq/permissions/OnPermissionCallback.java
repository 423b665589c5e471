// Stand-in for XXPermissions (not served): told which of the asked permissions are granted (and
// whether that is all of them) and, when some are refused, which.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean allGranted);

    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
