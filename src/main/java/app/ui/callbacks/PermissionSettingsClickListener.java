/*
 * Handles a dialog button press. The stored object is treated as an AddressLoadTask for action 0
 * and as a PermissionPageLauncher for the default action; action 1 does not use it. For action 0
 * the SSL error handler is cancelled, an event is recorded, the shared ServiceLocator result is
 * replaced and the page's activity finishes. For the default action the device brand selects which
 * vendor permission screen to try. The launcher's app-settings intent is used when the brand is
 * not listed or a vendor screen cannot be started.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;

import common.ScreenUtils;
import common.ServiceLocator;
import permission.PermissionPageLauncher;
import webview.AddressLoadTask;

/**
 * Action 0 rejects an SSL error and closes the page, action 1 only dismisses,
 * any other action opens the vendor's permission settings.
 */
public final class PermissionSettingsClickListener implements DialogInterface.OnClickListener {
    public final Object context;
    public final int action;

    public PermissionSettingsClickListener(Object object, int action) {
        this.action = action;
        this.context = object;
    }

    @Override
    public final void onClick(DialogInterface anInterface, int i) {
        int action = this.action;
        Object object = this.context;
        switch (action) {
            case 0:
                // The object must be an AddressLoadTask here. SslErrorHandler.cancel() makes the
                // WebView stop the load that hit the SSL error.
                AddressLoadTask addressLoadTask = (AddressLoadTask) object;
                ((SslErrorHandler) addressLoadTask.sslErrorHandler).cancel();
                ScreenUtils.recordEvent(((com.alipay.sdk.m.y.d_2) addressLoadTask.container).g, "net", "SSLDenied", "2");
                ServiceLocator.result = ServiceLocator.createResult();
                ((Activity) addressLoadTask.activity).finish();
                break;
            case 1:
                anInterface.dismiss();
                break;
            default:
                // The dialog is dismissed before any settings screen starts. Every intent below is
                // started from the launcher's context.
                anInterface.dismiss();
                PermissionPageLauncher launcher = (PermissionPageLauncher) object;
                // Build.BRAND is lowercased before each comparison, so a brand reported in any
                // letter case still matches. The first two brand names run identical code.
                String brand = Build.BRAND;
                if (!TextUtils.equals(brand.toLowerCase(), "redmi")) {
                    if (!TextUtils.equals(brand.toLowerCase(), "xiaomi")) {
                        if (TextUtils.equals(brand.toLowerCase(), "meizu")) {
                            try {
                                // This screen is requested by action with a fixed package name. If
                                // no activity handles it, startActivity throws
                                // ActivityNotFoundException and the catch opens app settings
                                // instead.
                                Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.putExtra("packageName", "com.tornerex.brileren");
                                launcher.context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                launcher.context.startActivity(launcher.appSettingsIntent());
                            }
                        } else if (TextUtils.equals(brand.toLowerCase(), "huawei") || TextUtils.equals(brand.toLowerCase(), "honor")) {
                            try {
                                Intent intent2 = new Intent();
                                // This intent names an explicit component and is the only one here
                                // that sets FLAG_ACTIVITY_NEW_TASK.
                                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent2.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
                                launcher.context.startActivity(intent2);
                            } catch (Exception e) {
                                e.printStackTrace();
                                launcher.context.startActivity(launcher.appSettingsIntent());
                            }
                        } else {
                            // Any brand not listed goes straight to app settings.
                            launcher.context.startActivity(launcher.appSettingsIntent());
                        }
                    } else {
                        // Two editor activities in the same package are tried in turn, each given
                        // this app's package name, and app settings is the last resort. The
                        // fallback starts inside the catch blocks are not wrapped, so an exception
                        // there reaches the caller.
                        try {
                            Intent intent1 = new Intent("miui.intent.action.APP_PERM_EDITOR");
                            intent1.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                            intent1.putExtra("extra_pkgname", launcher.context.getPackageName());
                            launcher.context.startActivity(intent1);
                        } catch (Exception e) {
                            try {
                                Intent intent2 = new Intent("miui.intent.action.APP_PERM_EDITOR");
                                intent2.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                                intent2.putExtra("extra_pkgname", launcher.context.getPackageName());
                                launcher.context.startActivity(intent2);
                            } catch (Exception retryError) {
                                launcher.context.startActivity(launcher.appSettingsIntent());
                            }
                        }
                    }
                } else {
                    // Same two-step attempt as the branch for the second brand name.
                    try {
                        Intent intent1 = new Intent("miui.intent.action.APP_PERM_EDITOR");
                        intent1.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                        intent1.putExtra("extra_pkgname", launcher.context.getPackageName());
                        launcher.context.startActivity(intent1);
                    } catch (Exception e) {
                        try {
                            Intent intent2 = new Intent("miui.intent.action.APP_PERM_EDITOR");
                            intent2.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                            intent2.putExtra("extra_pkgname", launcher.context.getPackageName());
                            launcher.context.startActivity(intent2);
                        } catch (Exception retryError) {
                            launcher.context.startActivity(launcher.appSettingsIntent());
                        }
                    }
                }
        }
    }
}
