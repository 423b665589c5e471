/*
 * Holds process-wide static state: the Application passed to init and whether that application was
 * built debuggable.
 */
package app.context;

import android.app.Application;
import android.content.pm.ApplicationInfo;

// 通用业务模块的上下文，一个简单的静态类。
public abstract class AppContext {
    public static boolean debuggable;
    public static Application application;

    public static void init(Application application) {
        if (application != null) {
            // The debuggable flag is computed only on the first non-null init; later calls replace
            // the Application but keep the flag.
            if (AppContext.application == null) {
                try {
                    AppContext.debuggable = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                } catch (Exception ignore) {
                }
            }
            AppContext.application = application;
        }
    }
}
