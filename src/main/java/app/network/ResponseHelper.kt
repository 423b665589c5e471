/*
 * Stateless helper functions that other code calls one at a time; no call depends on another, and
 * the object holds no state. Each parse helper first decrypts the response's result string with
 * AesEncode.desEncrypt and then hands the plain text to JsonUtils, so the result field must hold
 * that encrypted form. The rest log through CLog, build strings, Intents, Bundles and Parcels,
 * update list adapters and load state, post LiveData values, add dialog actions and create BLE
 * send entities.
 */
package app.network

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.android.ddat.activity.create.ActivityPublishCallback
import com.android.ddat.device.command.NormalSendContentEntity
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.common.utils.JsonUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.LoadState
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.tabs.TabLayout
import kotlin.jvm.internal.Intrinsics
import okhttp3.ResponseBody

object ResponseHelper {
    fun logResponse(response: BaseResponse, tag: String) {
        CLog.d(tag, response.toString())
        response.message
    }

    /**
     * Logs the whole response, then returns its message as a String, so a null message comes back
     * as the text "null".
     */
    fun logResponseMessage(response: BaseResponse, tag: String): String {
        CLog.d(tag, response.toString())
        return response.message.toString()
    }

    /**
     * Throws a NullPointerException carrying the given message when JsonUtils yields null, so
     * callers never see a null list.
     */
    fun <T> parseResultList(response: BaseResponse, clazz: Class<T>, message: String) =
        JsonUtils.fromJsonList<T>(
            AesEncode.desEncrypt(response.result), clazz
        ) ?: throw NullPointerException(message)

    /**
     * Unlike the three-argument form, a null parse comes back as null.
     */
    fun <T> parseResultList(response: BaseResponse, clazz: Class<T>) =
        JsonUtils.fromJsonList<T>(AesEncode.desEncrypt(response.result), clazz)

    fun <T> parseResultT(response: BaseResponse, clazz: Class<T>) =
        JsonUtils.fromJsonT(AesEncode.desEncrypt(response.result), clazz)

    /**
     * The inserted range starts at oldCount and its length is the callback's full list size: with
     * oldCount 20 and a list of 30, positions 20 to 49 are reported.
     */
    fun notifyItemsInserted(callback: ListCallback<*>, adapter: MultiTypeAdapter, oldCount: Int) {
        adapter.notifyItemRangeInserted(oldCount, callback.list.size)
    }

    /**
     * Example: a responseCount of 50 with 30 items already in the list gives 20; a list longer
     * than the count gives a negative number.
     */
    fun remainingCount(callback: ListCallback<*>, responseCount: Int) =
        responseCount - callback.list.size

    fun setNotLoading(remaining: Boolean, helper: QuickAdapterHelper) {
        helper.trailingLoadState = LoadState.NotLoading(remaining)
    }

    fun parseResult(response: BaseResponse, clazz: Class<*>) =
        JsonUtils.fromJson(AesEncode.desEncrypt(response.result), clazz)

    /**
     * The type comes from the expected type at the call site.
     */
    inline fun <reified T> parseResult(response: BaseResponse) =
        JsonUtils.fromJsonT(AesEncode.desEncrypt(response.result), T::class.java)

    /**
     * LiveData.setValue must run on the main thread, so this can only be called from there.
     */
    fun postPublishCallback(code: Int, message: String, liveData: MutableLiveData<in ActivityPublishCallback>) {
        val emit = liveData
        emit.value = ActivityPublishCallback(code, message)
    }

    /**
     * The string search runs on other, not on body; body is only checked to be non-null, with
     * expression as the error text if it is null.
     */
    fun streamMatches(
        body: ResponseBody?,
        expression: String,
        viewModel: BaseViewModel,
        other: ResponseBody?,
        expected: String
    ): Boolean {
        Intrinsics.checkNotNullExpressionValue(body, expression)
        // other must be non-null, or the !! throws before stream2String is reached.
        return viewModel.stream2String(other!!).contains(expected)
    }

    /**
     * A reader must call readInt twice in this same order to get first and then second back.
     */
    fun writeIntPair(dest: Parcel, first: Int, second: Int) {
        dest.writeInt(first)
        dest.writeInt(second)
    }

    /**
     * A null tab fails the check, with tabName in the error; a tab without a custom view throws a
     * NullPointerException carrying message.
     */
    fun requireCustomView(tab: TabLayout.Tab?, tabName: String, message: String): View {
        Intrinsics.checkNotNullParameter(tab, tabName)
        return tab!!.customView ?: throw NullPointerException(message)
    }

    /**
     * color is a color resource id, resolved through the context of the given view rather than a
     * separate Context.
     */
    fun setTextColorRes(ctx: View, color: Int, tv: TextView) {
        tv.setTextColor(ContextCompat.getColor(ctx.context, color))
    }

    /**
     * The lookup key is the two parts joined with nothing between them, so "user" and "_id" read
     * the key "user_id".
     */
    fun readSyncDataByKey(prefix: String, suffix: String, utils: DataStoreUtils, default: String) =
        utils.getSyncData(prefix + suffix, default)

    fun createIntentWithExtra(ctx: Context, clazz: Class<*>, key: String, value: String?) =
        Intent(ctx, clazz).apply {
            putExtra(key, value)
        }

    /**
     * Both values are read back with getString; a null value is stored as null.
     */
    fun bundleOfStrings(key1: String, value1: String?, key2: String, value2: String?) =
        Bundle().apply {
            putString(key1, value1)
            putString(key2, value2)
        }

    fun logConcatWithInt(prefix: String, value: Int, tag: String) {
        CLog.d(tag, prefix + value)
    }

    /**
     * A null suffix is written as the text "null", so "Name: " with null shows "Name: null".
     */
    fun setConcatText(prefix: String, suffix: String?, text: TextView) {
        text.text = prefix + suffix
    }

    fun logConcatPair(prefix: String, suffix: String?, tag: String) {
        CLog.d(tag, prefix + suffix)
    }

    fun logConcatFour(prefix: String, suffix: String?, resultCode: String, msg: String?, tag: String) {
        CLog.d(tag, prefix + suffix + resultCode + msg)
    }

    /**
     * Int arithmetic wraps on overflow. Example: a string whose hashCode is 3, with base 31 and
     * prime 17, gives (3 + 31) * 17 = 578.
     */
    fun hashCombineString(strValue: String, base: Int, prime: Int) =
        (strValue.hashCode() + base) * prime

    /**
     * Int.hashCode() is the value itself, so this is (value + base) * prime.
     */
    fun hashCombine(value: Int, base: Int, prime: Int) = (value.hashCode() + base) * prime

    /**
     * Null values such as file_url or width are appended as the text "null".
     */
    fun appendValues(
        sb: StringBuilder,
        file_url: String?,
        s1: String,
        width: Int?,
        s2: String
    ) {
        sb.append(file_url)
        sb.append(s1)
        sb.append(width)
        sb.append(s2)
    }

    fun appendMixedInts(
        sb: StringBuilder,
        height: Int,
        s: String,
        times: Int,
        s1: String
    ) {
        sb.append(height)
        sb.append(s)
        sb.append(times)
        sb.append(s1)
    }

    fun appendIntegerParts(
        sb: StringBuilder,
        prime: Int?,
        aString: String,
        base: String?,
        comment: String
    ) {
        sb.append(prime)
        sb.append(aString)
        sb.append(base)
        sb.append(comment)
    }

    /**
     * Returns the StringBuilder itself, not a String, so callers convert it with toString when
     * needed.
     */
    fun concatFields(
        base: String,
        prime: Int,
        prefix: String,
        width: String?,
        comment: String
    ) = StringBuilder(base)
        .append(prime)
        .append(prefix)
        .append(width)
        .append(comment)

    /**
     * Example: 12L with "s" gives "12s".
     */
    fun concatLongString(base: Long, prefix: String) = base.toString() + prefix

    fun addNamedAction(listener: HisignDialogAction.ActionListener, builder: HisignDialog.MessageDialogBuilder, text: String) =
        builder.addAction(text, listener)

    /**
     * The Int title picks the Int overload of addAction; the builder it returns lets calls be
     * chained.
     */
    fun addIndexedAction(
        action: HisignDialogAction.ActionListener,
        builder: HisignDialog.MessageDialogBuilder,
        title: Int
    ) =
        builder.addAction(title, action)

    fun appendStringParts(
        sb: StringBuilder,
        prime: String?,
        base: String,
        prefix: Int,
        width: String
    ) {
        sb.append(prime)
        sb.append(base)
        sb.append(prefix)
        sb.append(width)
    }

    /**
     * The entity is built from the prefix and the byte array, then its BLE device address is set
     * to comment before it is returned.
     */
    fun createSendContent(prefix: String, str: ByteArray, comment: String) =
        NormalSendContentEntity(prefix, str).apply {
            setBleDeviceAddress(comment)
        }
}
