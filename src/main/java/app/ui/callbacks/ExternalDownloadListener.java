/*
 * Hands a WebView download URL to whatever app handles ACTION_VIEW for it; the other download
 * details are ignored.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 将网页下载链接交给外部应用打开
 */
public final class ExternalDownloadListener implements DownloadListener {

    public final Context context;

    public ExternalDownloadListener(final Activity context) {
        this.context = context;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            final Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Any Throwable from parsing or from starting the activity is swallowed, so a failed
            // hand-off leaves the page as it was.
            context.startActivity(intent);
        } catch (final Throwable ignored) {
        }

    }
}
