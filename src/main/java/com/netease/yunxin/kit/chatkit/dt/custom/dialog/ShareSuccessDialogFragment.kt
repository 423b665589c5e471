/*
 * Declares an empty class with no members, state or behavior.
 */
package com.netease.yunxin.kit.chatkit.dt.custom.dialog

class ShareSuccessDialogFragment
