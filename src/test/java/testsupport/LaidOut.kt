package testsupport

import androidx.recyclerview.widget.RecyclerView

/** Measures and lays out [list] on a 1080x1920 screen, so that its view holders exist to be clicked. */
fun laidOut(list: RecyclerView): RecyclerView {
    list.measure(0, 0)
    list.layout(0, 0, 1080, 1920)
    return list
}
