/*
 * Turns Android permission strings into user-facing names, read from string resources, in
 * first-seen order without repeats.
 */
package com.tornerex.common.permission

import android.content.Context

/**
 * 把 android 权限名换成给用户看的权限名称，同一名称只出现一次
 */
object PermissionNameConvert {

    @JvmStatic
    fun permissionsToNames(context: Context, permissions: List<String>): List<String> {
        // LinkedHashSet drops repeated names but keeps insertion order: fine and coarse location
        // both give the location name once, at the position where the first of them appeared.
        val names = LinkedHashSet<String>()
        for (permission in permissions) {
            // Several permissions share a name: the three Bluetooth ones map to nearby devices,
            // the three storage ones map to storage, and media images and video map to one name.
            val nameRes = when (permission) {
                "android.permission.CAMERA" -> R.string.common_permission_camera
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION" ->
                    R.string.common_permission_location
                "android.permission.ACCESS_BACKGROUND_LOCATION" -> R.string.common_permission_location_background
                "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.BLUETOOTH_ADVERTISE" -> R.string.common_permission_nearby_devices
                "android.permission.RECORD_AUDIO" -> R.string.common_permission_microphone
                "android.permission.ACCESS_MEDIA_LOCATION" -> R.string.common_permission_access_media_location
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.MANAGE_EXTERNAL_STORAGE" -> R.string.common_permission_storage
                "android.permission.POST_NOTIFICATIONS" -> R.string.common_permission_post_notifications
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO" ->
                    R.string.common_permission_image_and_video
                "android.permission.READ_MEDIA_AUDIO" -> R.string.common_permission_music_and_audio
                "android.permission.QUERY_ALL_PACKAGES" -> R.string.common_permission_get_installed_apps
                else -> 0
            }
            // 0 marks an unmapped permission, which is skipped, so a list of only unmapped
            // permissions gives an empty result.
            if (nameRes != 0) names.add(context.getString(nameRes))
        }
        return names.toList()
    }
}
