// Stand-in for HighlightPro (not served): which edge of the tips view is tied to which edge of the
// highlighted view; one horizontal and one vertical constraint are joined with +.
package com.quarotra.highlightpro.parameter

enum class Constraints {
    StartToStartOfHighlight,
    EndToEndOfHighlight,
    TopToTopOfHighlight,
    TopToBottomOfHighlight,
    BottomToTopOfHighlight;

    operator fun plus(other: Constraints): List<Constraints> = listOf(this, other)
}
