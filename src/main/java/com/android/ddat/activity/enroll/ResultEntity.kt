/*
 * Holds one filled-in form answer as a parcelable value and turns a list of answers into a JSON
 * object string, keyed by each answer's number as text.
 */
package com.android.ddat.activity.enroll

import android.os.Parcelable
import com.android.ddat.activity.create.entity.SelectedImageEntity
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

@Parcelize
data class ResultEntity(
    val number: Int,
    val formTitle: String,
    var content: String? = null,
    val imageList: List<SelectedImageEntity>? = null
) :
    Parcelable

fun formatResultListToInformationUserJson(list: List<ResultEntity>): String {
    val jsonObj = JSONObject()
    list.forEach {
        // A repeated number overwrites the earlier value, and a null content leaves that key out;
        // imageList is never written.
        jsonObj.put(it.number.toString(), it.content)
    }
    return jsonObj.toString()
}
