/*
 * Declares a version switch with an init step and a comment-enable flag.
 */
package com.android.ddat.app.export

interface IVersionSwitchManager {
    fun isCommentEnable(): Boolean

    /**
     * init
     *
     */
    fun init()
}
