/*
 * A push-SDK message model that carries the command, content, package and response code, with a
 * fixed type id and a readable string form.
 */
package app.push;

import app.text.StringUtils;

import com.heytap.msp.push.mode.BaseMode;

public final class CallbackResult extends BaseMode {
    public String appPackage;
    public int mCommand;
    public String mContent;
    public int responseCode = -2;

    @Override
    public final int getType() {
        return 4105;
    }

    @Override
    public final String toString() {
        // The register ID and SDK version are printed as the literal text null, not read from
        // fields.
        return StringUtils.appendAndBuild(new StringBuilder("CallBackResult{, mRegisterID='null', mSdkVersion='null', mCommand=")
                .append(mCommand).append("', mContent='").append(mContent).append("', mAppPackage=").append(appPackage)
                .append("', mResponseCode="), responseCode, '}');
    }
}
