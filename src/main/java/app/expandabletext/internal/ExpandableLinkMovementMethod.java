/*
 * Turns a tap on a ClickableSpan into that span's click and leaves other touches to the standard
 * Touch scrolling. The touch point is shifted into layout coordinates and mapped to a character
 * offset, and the spans at that offset decide the result. When a span takes the event on an
 * ExpandableTextView, the view's b flag is set to true.
 */
package app.expandabletext.internal;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;

public final class ExpandableLinkMovementMethod extends LinkMovementMethod {
    public static ExpandableLinkMovementMethod instance;

    @Override
    public final boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Only ACTION_DOWN (0) and ACTION_UP (1) are checked for spans; moves and cancels go
        // straight to Touch for scrolling.
        if (action != 1 && action != 0) {
            return Touch.onTouchEvent(textView, spannable, motionEvent);
        }
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        int totalPaddingLeft = x - textView.getTotalPaddingLeft();
        int totalPaddingTop = y - textView.getTotalPaddingTop();
        // Padding is removed and scroll is added so the point is measured from the layout's own
        // origin.
        int scrollX = textView.getScrollX() + totalPaddingLeft;
        int scrollY = totalPaddingTop + textView.getScrollY();
        Layout layout = textView.getLayout();
        // A tap in the blank area right of a line still maps to an offset near that line's end, so
        // it can hit a span there.
        int offsetForHorizontal = layout.getOffsetForHorizontal(layout.getLineForVertical(scrollY), scrollX);
        // When spans overlap, only the first one returned is used.
        ClickableSpan[] clickableSpanArr = spannable.getSpans(offsetForHorizontal, offsetForHorizontal, ClickableSpan.class);
        if (clickableSpanArr.length == 0) {
            Selection.removeSelection(spannable);
            Touch.onTouchEvent(textView, spannable, motionEvent);
            return false;
        }
        if (action == 1) {
            clickableSpanArr[0].onClick(textView);
        } else if (action == 0) {
            // On down, the span's range is selected, which highlights it until the up event fires
            // the click.
            Selection.setSelection(spannable, spannable.getSpanStart(clickableSpanArr[0]), spannable.getSpanEnd(clickableSpanArr[0]));
        }
        if (textView instanceof ExpandableTextView) {
            ((ExpandableTextView) textView).b = true;
        }
        return true;
    }
}
