/*
 * Wraps a SharedPreferences file named prefsName with a lazily created editor whose removals
 * commit2 commits, plus a one-shot callback that sends a JSON result as a javascript: URL. The
 * fields are untyped and each method reads them as it needs. getString, removeKey and commit2
 * treat prefs as SharedPreferences and editor as an Editor, while invokeCallback reads prefs as a
 * WeakReference to an e_2 object and editor as a callback id string.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.sdk.m.y.e_2;

import app.text.UrlBuilder.StringUtils;
import app.text2.TextUtils2;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class PreferenceCache {
    public String prefsName;
    public Object context;
    public Object prefs;
    public Object editor;
    public boolean callbackSent;

    public PreferenceCache(Context context, String prefsName) {
        this.prefs = null;
        this.editor = null;
        // callbackSent starts true here, so invokeCallback returns at once for instances built by
        // this constructor; the no-arg constructor leaves it false.
        this.callbackSent = true;
        this.prefsName = prefsName;
        this.context = context;
        if (context != null) {
            this.prefs = context.getSharedPreferences(prefsName, 0);
        }
    }

    public final String getString(String str) {
        SharedPreferences sharedPreferences = (SharedPreferences) this.prefs;
        if (sharedPreferences != null) {
            // Absent prefs, a missing key, or a value that TextUtils2.isEmpty treats as empty all
            // give the empty string.
            String result = sharedPreferences.getString(str, "");
            if (!TextUtils2.isEmpty(result)) {
                return result;
            }
        }
        return "";
    }

    public final void invokeCallback(JSONObject json) {
        if (this.callbackSent) {
            return;
        }
        Reference weakReference = (WeakReference) this.prefs;
        e_2 webView = (e_2) (weakReference == null ? null : weakReference.get());
        if (webView == null) {
            return;
        }
        // Set before sending, so the callback goes out at most once.
        this.callbackSent = true;
        String str = (String) this.editor;
        if (TextUtils.isEmpty(str)) {
            str = "";
        } else {
            // Single quotes are removed because both values sit inside single-quoted JavaScript
            // string literals, where a quote would end the literal; the id a'b becomes ab.
            str = str.replace("'", "");
        }
        String jsonText = json.toString();
        if (TextUtils.isEmpty(jsonText)) {
            jsonText = "";
        } else {
            jsonText = jsonText.replace("'", "");
        }
        webView.b(StringUtils.concat5("javascript:window.AlipayJSBridge.callBackFromNativeFunc('", str, "','", jsonText, "');"));
    }

    public final void commit2() {
        long currentTimeMillis = System.currentTimeMillis();
        if (this.editor != null) {
            // The current time is written under key t only while callbackSent is false; commit
            // writes synchronously.
            if (!this.callbackSent && this.prefs != null) {
                ((SharedPreferences.Editor) this.editor).putLong("t", currentTimeMillis);
            }
            ((SharedPreferences.Editor) this.editor).commit();
        }
        if (this.prefs != null && this.context != null) {
            this.prefs = ((Context) this.context).getSharedPreferences(this.prefsName, 0);
        }
    }

    public final void removeKey(String str) {
        // Empty keys are ignored, and so is t, the key that commit2 uses for the timestamp.
        if (TextUtils2.isEmpty(str) || str.equals("t")) {
            return;
        }
        if (this.editor == null && this.prefs != null) {
            this.editor = ((SharedPreferences) this.prefs).edit();
        }
        if (this.editor != null) {
            ((SharedPreferences.Editor) this.editor).remove(str);
        }
    }

    public PreferenceCache() {
    }
}
