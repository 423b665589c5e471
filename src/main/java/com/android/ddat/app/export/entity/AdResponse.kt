package com.android.ddat.app.export.entity

data class AdResponse(
    val adContent: String,
    val adId: String,
    val adPics: String,
    val adTitle: String,
    val adType: Int,
    val createTime: String,
) {
    val imageUrl: String
        get() {
            // This is recomputed on each read. For "a.jpg,b.jpg" it gives "a.jpg". Without a
            // comma, the whole adPics string is returned unchanged, even when it is empty.
            return if (adPics.contains(",")) {
                adPics.split(",").firstOrNull() ?: ""
            } else {
                adPics
            }
        }
}
