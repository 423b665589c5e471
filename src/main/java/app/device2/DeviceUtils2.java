package app.device2;

import android.content.Context;

// 全局应用上下文，DTSdkManager 初始化第三方 sdk 时设置。
public final class DeviceUtils2 {
    public static Context appContext;
}
