/*
 * Holds one process-wide boolean flag, set through init and readable as a public field.
 */
package app.feature;

// 功能开关，应用启动时由 AppApplication 初始化。
public final class FeatureSwitches {
    public static boolean enabled;

    public static void init(boolean enabled) {
        FeatureSwitches.enabled = enabled;
    }
}
