/*
 * Copies plain text onto the system clipboard through the ClipboardManager service, replacing its
 * current primary clip.
 */
package app.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

// 剪贴板工具
public final class ClipboardUtils {
    /**
     * 复制纯文本到系统剪贴板
     */
    public static void copyText(Context context, CharSequence text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is fixed; only the text varies.
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
