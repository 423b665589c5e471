// Stand-in for ExpandableTextView (not served): a text view that cuts a long text to a few lines
// with a "展开" link, and shows it in full with a "收起" link; the state is kept in the bound item.
package com.ctetin.expandabletextviewlibrary;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.ctetin.expandabletextviewlibrary.app.StatusType;
import com.ctetin.expandabletextviewlibrary.model.ExpandableStatusFix;

public class ExpandableTextView extends AppCompatTextView {
    private static final int MAX_LINES = 4;
    private static final String EXPAND_TEXT = "展开";
    private static final String CONTRACT_TEXT = "收起";
    private static final String ELLIPSIS = "...";
    private CharSequence content = "";
    private StatusType status = StatusType.STATUS_CONTRACT;
    private ExpandableStatusFix model;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    /**
     * The attributes go to the text view alone, so the line limit, link texts and link colour stay
     * fixed here; the library reads these from its own XML attributes, such as ep_max_line.
     */
    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Takes the expanded state from the item and stores later toggles in it. */
    public void bind(ExpandableStatusFix model) {
        this.model = model;
        StatusType saved = model.getStatus();
        status = saved != null ? saved : StatusType.STATUS_CONTRACT;
    }

    public void setContent(String content) {
        this.content = content != null ? content : "";
        render();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            post(this::render);
        }
    }

    private void toggle(StatusType newStatus) {
        status = newStatus;
        if (model != null) {
            model.setStatus(newStatus);
        }
        render();
    }

    private void render() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            setText(content);
            return;
        }
        Layout layout = StaticLayout.Builder.obtain(content, 0, content.length(), getPaint(), width).build();
        if (layout.getLineCount() <= MAX_LINES) {
            setText(content);
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (status == StatusType.STATUS_EXPAND) {
            text.append(content).append(' ');
            appendLink(text, CONTRACT_TEXT, StatusType.STATUS_CONTRACT);
        } else {
            // Cut the last shown line so the ellipsis and the link still fit on it.
            int end = layout.getLineEnd(MAX_LINES - 1);
            float room = width - getPaint().measureText(ELLIPSIS + " " + EXPAND_TEXT);
            int lineStart = layout.getLineStart(MAX_LINES - 1);
            while (end > lineStart && getPaint().measureText(content, lineStart, end) > room) {
                end--;
            }
            while (end > lineStart && content.charAt(end - 1) == '\n') {
                end--;
            }
            text.append(content.subSequence(0, end)).append(ELLIPSIS).append(' ');
            appendLink(text, EXPAND_TEXT, StatusType.STATUS_EXPAND);
        }
        setText(text);
    }

    private void appendLink(SpannableStringBuilder text, String label, StatusType target) {
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                toggle(target);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#7B68EE"));
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
