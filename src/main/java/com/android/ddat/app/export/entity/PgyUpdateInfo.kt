/*
 * Holds the result of an update check. Every field is mutable, nullable and defaults to null, so a
 * field with no value reads as null instead of failing.
 */
package com.android.ddat.app.export.entity

data class PgyUpdateInfo(
    var buildBuildVersion: Int? = null,
    var forceUpdateVersion: String? = null,
    var forceUpdateVersionNo: String? = null,
    var needForceUpdate: Boolean? = null,
    var downloadURL: String? = null,
    var buildHaveNewVersion: Boolean? = null,
    var buildVersionNo: String? = null,
    var buildVersion: String? = null,
    var buildShortcutUrl: String? = null,
    var buildUpdateDescription: String? = null,
)
