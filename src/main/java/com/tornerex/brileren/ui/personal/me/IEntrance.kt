/*
 * Marker interface whose companion constants name entrance types; the view binder matches
 * MeEntrance.type against them to choose a destination.
 */
package com.tornerex.brileren.ui.personal.me

interface IEntrance {
    companion object {
        const val PARTNER = "partner"
        const val TASK_CENTER = "task_center"
        const val CHALLENGE = "CHALLENGE"
        const val GRAFFITI = "GRAFFITI"
        const val DEVICE= "DEVICE"
        const val DEVICE_TASK_CENTER= "DEVICE_TASK_CENTER"
        const val INVITE = "INVITE"
    }
}
