/*
 * Declares the image and link share calls, each for a chat or a timeline.
 */
package com.brileren.social.share.export

import android.graphics.Bitmap

interface IShareProxy {

	fun shareImageToWechat(bitmap:Bitmap)

	fun shareImageToWechatTimeline(bitmap:Bitmap)

	fun shareLinkToWechat(title:String, description:String, url:String, bitmap:Bitmap)

	fun shareLinkToWechatTimeline(title:String, description:String, url:String, bitmap:Bitmap)
}
