/*
 * Maps a regex match to its whole matched text, group zero.
 */
package com.tornerex.brileren.service

object StickyJsonMatchMapper : (MatchResult) -> String {
    override fun invoke(it: MatchResult): String {
        return it.groupValues[0]
    }
}
