/*
 * Turns a list of permission strings into one multi-line explanation. PermissionNameConvert first
 * maps the strings to display names. Each name is then compared with localized string resources to
 * pick a description. Every line reads name, the colon resource, then the description. Location
 * and background location share one text, chosen by isSocial. Each name returned by the converter
 * yields its own line, including duplicates.
 */
package com.tornerex.common.permission

import android.content.Context

object PermissionDescriptionConvert {

    /**
     * Permissions to description string.
     */
    @JvmStatic
    fun getPermissionDescription(
        context: Context,
        permissions: List<String>,
        isSocial: Boolean
    ): String {
        val stringBuilder = StringBuilder()
        // The comparisons below are against localized strings, so the names must come from the
        // same Context and locale to match.
        val permissionNames = PermissionNameConvert.permissionsToNames(context, permissions)
        for (permissionName in permissionNames) {
            stringBuilder.append(permissionName)
                .append(context.getString(R.string.common_permission_colon))
                .append(permissionsToDescription(context, permissionName, isSocial))
                .append("\n")
        }
        // Drops the final newline and any surrounding characters at or below a space. For example,
        // "Camera: text\nMicrophone: text\n" loses its last "\n".
        return stringBuilder.toString().trim { it <= ' ' }
    }

    private fun permissionsToDescription(
        context: Context,
        permissionName: String,
        isSocial: Boolean
    ): String {
        // Stays empty when no branch matches, so that line ends right after the colon.
        var permissionDescription = ""
        if (permissionName == context.getString(R.string.common_permission_camera)) {
            permissionDescription = context.getString(R.string.permission_camera_permission)
        } else if (permissionName == context.getString(R.string.common_permission_location) || permissionName == context.getString(
                R.string.common_permission_location_background
            )
        ) {
            // isSocial changes only the location text; every other permission ignores it.
            permissionDescription = if (isSocial) {
                context.getString(R.string.permission_location_tips_social)
            } else {
                context.getString(R.string.permission_location_tips)
            }
        } else if (permissionName == context.getString(R.string.common_permission_nearby_devices)) {
            permissionDescription = context.getString(R.string.permission_near_by_device_permission)
        } else if (permissionName == context.getString(R.string.common_permission_microphone)) {
            permissionDescription = context.getString(R.string.permission_microphone_permission)
        } else if (permissionName == context.getString(R.string.common_permission_access_media_location)) {
            permissionDescription = context.getString(R.string.permission_read_media_permission)
        } else if (permissionName == context.getString(R.string.common_permission_storage)) {
            permissionDescription = context.getString(R.string.permission_storage_permission)
        } else if (permissionName == context.getString(R.string.common_permission_post_notifications)) {
            permissionDescription = context.getString(R.string.permission_notification_permission)
        } else if (permissionName == context.getString(R.string.common_permission_image_and_video)) {
            permissionDescription = context.getString(R.string.permission_image_video_permission)
        } else if (permissionName == context.getString(R.string.common_permission_music_and_audio)) {
            permissionDescription = context.getString(R.string.permission_mic_audio_permission)
        } else if (permissionName == context.getString(R.string.common_permission_get_installed_apps)) {
            permissionDescription = context.getString(R.string.permission_install_permission)
        }
        return permissionDescription
    }
}
