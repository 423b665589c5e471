/*
 * Link span that keeps its position data. On click, it opens that data's URL with an ACTION_VIEW
 * intent started from the view's c. It is painted in the view's x colour, with no underline.
 */
package app.expandabletext.internal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.ctetin.expandabletextviewlibrary.model.FormatData;

/**
 * 带有网址的 span，点击时用外部应用打开该网址。
 */
public final class UrlSpan extends ClickableSpan {

    public final ExpandableTextView textView;

    public final FormatData.PositionData positionData;

    public UrlSpan(ExpandableTextView view, FormatData.PositionData positionData) {
        super();
        this.textView = view;
        this.positionData = positionData;
    }

    @Override
    public final void onClick(View view) {
        String tag = ExpandableTextView.G;
        ExpandableTextView expandableTextView = this.textView;
        // The view is dereferenced first, so a null textView throws before any intent is built.
        expandableTextView.getClass();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // NEW_TASK lets the view be started through c.startActivity. Like
        // ExternalDownloadListener, ActivityNotFoundException is caught when no app
        // handles the URL.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Uri.parse does not validate the string; whether anything opens depends on which apps
        // accept this data.
        intent.setData(Uri.parse(this.positionData.getUrl()));
        // Only ActivityNotFoundException is caught; any other exception from startActivity reaches
        // the caller of onClick.
        try {
            expandableTextView.c.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app can open this URL; ignore the click.
        }
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(this.textView.x);
        textPaint.setUnderlineText(false);
    }
}
