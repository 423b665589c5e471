/*
 * Parses a three-part colon-separated upload token into its app id and bucket, and returns null on
 * any malformed input.
 */
package app.upload;

import android.util.Base64;

import org.json.JSONObject;

/**
 * 上传 token
 */
public final class UploadToken {
    public final String token;   // 原始令牌
    public final String appId;   // 应用id
    public final String scope;   // 命名空间信息

    public UploadToken(String token, String appId, String scope) {
        this.token = token;
        this.appId = appId;
        this.scope = scope;
    }

    public static UploadToken parse(String token) {
        if (token == null) {
            return null;
        }
        try {
            String[] saks = token.split(":");
            if (saks.length != 3) {
                return null;
            }
            byte[] data = null;
            try {
                // The third part must be URL-safe Base64 JSON; a decode failure leaves data null,
                // so building the string throws and the outer catch returns null.
                data = Base64.decode(saks[2], Base64.URL_SAFE | Base64.NO_WRAP);
            } catch (RuntimeException ignored) {
            }
            JSONObject objects = new JSONObject(new String(data));
            String scope = objects.optString("scope");
            if (scope.equals("")) {
                return null;
            }
            String bucket = "";
            String[] buckets = new String[2];
            try {
                // The bucket is the scope up to its first colon; e.g. scope photos:a.jpg gives
                // bucket photos.
                buckets = scope.split(":");
            } catch (Exception e) {
            }
            if (buckets.length > 0) {
                bucket = buckets[0];
            }

            // A missing or zero deadline rejects the token.
            long deadline = objects.optInt("deadline");
            if (deadline == 0) {
                return null;
            }

            objects.optString("returnUrl");
            return new UploadToken(token, saks[0], bucket);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Holds only when both the app id and the bucket are non-empty.
     */
    public final boolean isValid() {
        return appId != null && !appId.isEmpty()
                && scope != null && !scope.isEmpty();
    }

    @Override
    public final String toString() {
        // Returns the raw token string given at construction.
        return token;
    }
}
