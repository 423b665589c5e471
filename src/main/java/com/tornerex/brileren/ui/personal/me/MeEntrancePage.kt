/*
 * Holds one page's entrances, typed as IEntrance values.
 */
package com.tornerex.brileren.ui.personal.me

data class MeEntrancePage(
    val entrances: List<IEntrance>,
)
