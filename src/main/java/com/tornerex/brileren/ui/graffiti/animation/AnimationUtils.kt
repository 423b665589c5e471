package com.tornerex.brileren.ui.graffiti.animation

import android.graphics.Color
import android.util.Log

import com.android.ddat.device.data.CodeConvertUtils
import com.tornerex.brileren.ui.graffiti.graffiti.GraffitiFragment
import com.tornerex.brileren.widgets.VisualizerView
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogBuilder
import com.tornerex.module_graffiti.widgets.pixelgraffiti.PixelPointData
import com.huawei.hms.support.log.HMSLog
import com.microsoft.cognitiveservices.speech.PropertyCollection
import com.microsoft.cognitiveservices.speech.util.Contracts
import com.microsoft.cognitiveservices.speech.util.IntRef
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.yunxin.kit.alog.ALog
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import kotlin.math.abs

/**
 * Solves rate*adjustment + divisor*x = base for x. For example, rate 2, adjustment 3, base 10 and
 * divisor 2 give 2. A divisor of 0 gives Infinity or NaN.
 */
fun solveLinearDouble(rate: Double, adjustment: Double, base: Double, divisor: Double): Double {
    return (base - rate * adjustment) / divisor
}

fun solveFloatNestedScaled(
    rate: Float,
    adjustment: Float,
    base: Float,
    divisor1: Float,
    total: Float,
    divisor2: Float,
    scale: Float
): Float {
    // Same inner solve as solveLinearDouble, then (total - inner) / divisor2 / scale. For example,
    // 2, 3, 10, 2, 5, 1, 3 gives (5 - 2) / 1 / 3 = 1.
    return ((total - (base - rate * adjustment) / divisor1) / divisor2) / scale
}

fun normalizeFloat(base: Float, offset: Float, scale: Float, divisor: Float): Float {
    // The offset is subtracted before scale is added. For example, base 10, offset 4, scale 2 and
    // divisor 4 give 2.
    return (base - offset + scale) / divisor
}

fun logExceptionVivo(error: Exception, message: StringBuilder, tag: String) {
    message.append(error.message)
    Log.e(tag, message.toString())
}

fun createPropertyCollection(value: Long, ref: IntRef): PropertyCollection {
    // The check runs first, so a failing value throws before any PropertyCollection is created.
    Contracts.throwIfFail(value)
    return PropertyCollection(ref)
}

fun createCheckedBuilder(value: String, valueName: String, callback: FetchCallback, callbackName: String, init: String): StringBuilder {
    return StringBuilder(init)
}

fun logIntDebug(prefix: String, value: Int, tag: String, message: String) {
    ALog.d(tag, message, StringBuilder(prefix).append(value).toString())
}

fun logLongDebug(prefix: String, value: Long, tag: String) {
    com.netease.nimlib.log.c.b.a_2.d(tag, StringBuilder(prefix).append(value).toString())
}

fun logObjectDebug(message: StringBuilder, value: Any?, tag: String, detail: String) {
    message.append(value)
    ALog.d(tag, detail, message.toString())
}

fun logStringDebug(message: StringBuilder, value: String, tag: String, detail: String) {
    message.append(value)
    ALog.d(tag, detail, message.toString())
}

fun getMessageType(bean: ChatMessageBean): MsgTypeEnum {
    return bean.messageData.message.msgType
}

fun getViewColor(view: VisualizerView, resId: Int): Int {
    return view.resources.getColor(resId)
}

fun logIntHms(prefix: String, value: Int, tag: String) {
    HMSLog.i(tag, StringBuilder(prefix).append(value).toString())
}

fun logExceptionHms(error: Exception, message: StringBuilder, tag: String) {
    message.append(error.message)
    HMSLog.e(tag, message.toString())
}

fun getFragmentResourceStringLength(fragment: GraffitiFragment, resId: Int): Int {
    return fragment.resources.getString(resId).length
}

fun argbFromRadix(second: Int, radix: Int, a: Int, r: Int, g: Int): Int {
    // The decimal digits of second are reread in radix. For example, 10 in radix 16 gives a blue
    // of 16. A digit that is invalid in radix throws NumberFormatException, and the result is not
    // range-checked.
    return Color.argb(a, r, g, second.toString().toInt(radix))
}

fun scaleFloatChain(
    a: Float,
    b: Float,
    c: Float,
    d: Float,
    e: Float,
    f: Float,
    g: Float,
    h: Float
): Float {
    // For example, a=5, b=1, c=2, d=4, e=1, f=1, g=2, h=1 gives ((4*2/4) - 1 + 1) / 2 / 1 = 1.
    return ((a - b) * c / d - e + f) / g / h
}

fun getMessageAttachment(bean: ChatMessageBean): MsgAttachment {
    return bean.messageData.message.attachment
}

fun solveFloatNested(a: Float, b: Float, c: Float, d: Float, e: Float, f: Float): Float {
    // For example, a=2, b=3, c=10, d=2, e=5, f=3 gives (5 - 2) / 3 = 1.
    return (e - (c - a * b) / d) / f
}

fun solveScaleFloat(a: Float, b: Float, c: Float, d: Float): Float {
    return (c - a / b) / d
}

fun createIoScopeWithLog(message: StringBuilder, value: String, tag: String, detail: String): CoroutineScope {
    message.append(value)
    ALog.d(tag, detail, message.toString())
    // Each call returns a new scope, so the caller owns its cancellation.
    return CoroutineScope(Dispatchers.IO)
}

fun concatToBytes(a: String, b: String, c: String, converter: CodeConvertUtils, encoding: String): ByteArray {
    return converter.toByteArray(StringBuilder(a).append(b).append(c).toString(), encoding)
}

fun createIoScope(tag: String, message: String, detail: String): CoroutineScope {
    ALog.d(tag, message, detail)
    return CoroutineScope(Dispatchers.IO)
}

fun distanceX(point: PixelPointData, value: Int): Int {
    // The difference can overflow for extreme Ints, and abs of Int.MIN_VALUE stays negative.
    return abs(value - point.x)
}

fun distanceY(point: PixelPointData, value: Int): Int {
    return abs(value - point.y)
}

fun appendListSummary(message: StringBuilder, list: List<*>, prefix: String, count: Int, suffix: String) {
    // The parts are appended in order with no separators.
    message.append(list)
    message.append(prefix)
    message.append(count)
    message.append(suffix)
}

fun putIntPair(first: Int, map: HashMap<String, Int>, key1: String, second: Int, key2: String) {
    // If key1 equals key2, second overwrites first.
    map[key1] = first
    map[key2] = second
}

fun addDialogAction(index: Int, builder: HisignDialog.MessageDialogBuilder, textResId: Int): HisignDialogBuilder {
    return builder.addAction(textResId, GraffitiAnimationDialogActionListener(index))
}

fun appendEncodedText(text: String, message: StringBuilder, suffix: String): String {
    message.append(com.netease.nimlib.database.a.c.a(text))
    message.append(suffix)
    return message.toString()
}

fun getResourceStringLength(activity: GraffitiAnimationActivity, resId: Int): Int {
    return activity.resources.getString(resId).length
}
