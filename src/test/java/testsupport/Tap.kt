package testsupport

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View

/** A finger's tap on [view] at [x], [y] (its own coordinates): down, then up 20 ms later. */
fun tap(view: View, x: Float, y: Float) {
    val down = SystemClock.uptimeMillis()
    MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0).also { view.dispatchTouchEvent(it) }
    MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, x, y, 0).also { view.dispatchTouchEvent(it) }
}
