/*
 * Extension helpers that pass a message to the IToast service fetched through DRouter, in short or
 * long form, and drop null messages.
 */
package com.ixdarex.czh.common.ext

import android.content.Context
import androidx.fragment.app.Fragment
import com.android.ddat.toastexport.IToast
import com.didi.drouter.api.DRouter

/**
 * 弹出提示，交给 IToast 服务（主线程显示、同时只留一条）
 */
private fun toastService(): IToast = DRouter.build(IToast::class.java).getService()

fun String?.toast() {
    // A null message returns here, before the service lookup.
    this ?: return
    toastService().showToast(this)
}

/**
 * The receiver is unused, so this is the same as msg.toast().
 */
fun Context.toast(msg: String?) = msg.toast()

fun Fragment.toast(msg: String?) = msg.toast()

fun Context.toastLong(msg: String?) {
    msg ?: return
    toastService().showToastLong(msg)
}
