// Stand-in for HighlightPro (not served): px that move the tips view from where its constraints put it.
package com.quarotra.highlightpro.parameter

data class MarginOffset(val start: Int = 0, val top: Int = 0, val end: Int = 0, val bottom: Int = 0)
