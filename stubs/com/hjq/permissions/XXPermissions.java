// Stand-in for XXPermissions (not served): asks the system for the permissions not yet granted and
// reports the outcome; already granted ones are answered at once. startPermissionActivity opens the
// system page of the app's permissions.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();
    private OnPermissionInterceptor interceptor = new OnPermissionInterceptor() {
    };

    private XXPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(FragmentActivity activity) {
        return new XXPermissions(activity);
    }

    /** The activity the context belongs to asks. */
    public static XXPermissions with(Context context) {
        Context base = context;
        while (base instanceof ContextWrapper && !(base instanceof FragmentActivity)) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        return new XXPermissions((FragmentActivity) base);
    }

    public XXPermissions permission(List<String> permissions) {
        this.permissions.addAll(permissions);
        return this;
    }

    public XXPermissions interceptor(OnPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public void request(OnPermissionCallback callback) {
        // Every missing permission goes to the system dialog here; XXPermissions sends special
        // ones, such as overlay or all-files access, to their settings pages.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        interceptor.launchPermissionRequest(activity, missing,
                () -> PermissionFragment.request(activity, permissions, missing, interceptor, callback));
    }

    /** From an Activity the page is started for a result (request code 1025). */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        // The list is ignored: this stub always opens the app details page, where XXPermissions
        // picks a page suited to the permissions.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        Context base = context;
        while (base instanceof ContextWrapper && !(base instanceof Activity)) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        if (base instanceof Activity) {
            ((Activity) base).startActivityForResult(intent, 1025);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
