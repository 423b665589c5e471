/*
 * Every method builds a Glide request tied to the target ImageView through request() and ends with
 * into() on that same view, so each load follows the lifecycle of the view's host. Most variants
 * differ only in the transformation chain. That chain can be CenterCrop followed by a rounding
 * step from corners(), a circle crop, per-corner radii, or a border transformation using
 * circleRadius. The avatar methods set the default avatar as both the placeholder and the error
 * image.
 */
package com.android.ddat.image

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.android.ddat.image.transform.RoundedBorderTransformation
import com.android.ddat.library.image.R
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.didi.drouter.annotation.Service

/**
 * IImageLoader 的 Glide 实现，经 DRouter 服务取得
 */
@Service(function = [IImageLoader::class])
class ImageLoader : IImageLoader {

    /** A rounding radius larger than any view, so a square image is drawn as a circle. */
    private val circleRadius = 10000f

    /**
     * The model is typed Any so the same builder serves url strings, resource ids and a GlideUrl
     * that carries headers.
     */
    private fun request(url: Any, imageView: ImageView): RequestBuilder<Drawable> =
        Glide.with(imageView).load(url)

    /**
     * A corner of zero or less falls back to a second CenterCrop, so transform() always gets two
     * transformations and the image is only cropped. Corner 8, for example, gives RoundedCorners
     * with an 8-pixel radius.
     */
    private fun corners(corner: Int) = if (corner > 0) RoundedCorners(corner) else CenterCrop()

    override fun loadImage(url: String, imageView: ImageView) {
        request(url, imageView).into(imageView)
    }

    override fun loadAvatarImage(url: String, imageView: ImageView, corner: Int) {
        // CenterCrop runs before the rounding step, so the corners are cut on the cropped image
        // rather than on the source before cropping.
        request(url, imageView).transform(CenterCrop(), corners(corner))
            .placeholder(R.drawable.image_default_avatar).error(R.drawable.image_default_avatar).into(imageView)
    }

    override fun loadRoundAvatar(url: String, imageView: ImageView) {
        request(url, imageView).circleCrop()
            .placeholder(R.drawable.image_default_avatar).error(R.drawable.image_default_avatar).into(imageView)
    }

    override fun loadRoundAvatarWithBorder(url: String, imageView: ImageView, borderSize: Int, borderColor: Int) {
        request(url, imageView).transform(CenterCrop(), RoundedBorderTransformation(circleRadius, borderSize.toFloat(), borderColor))
            .placeholder(R.drawable.image_default_avatar).error(R.drawable.image_default_avatar).into(imageView)
    }

    override fun loadImageWithCorner(url: String, imageView: ImageView, corner: Int) {
        request(url, imageView).transform(CenterCrop(), corners(corner)).into(imageView)
    }

    override fun loadImageWithCorner(
        url: String, imageView: ImageView, corner: Int, leftToped: Boolean, rightTop: Boolean,
        leftBottom: Boolean, rightBottom: Boolean,
    ) {
        // Each flag picks either the full corner radius or 0. GranularRoundedCorners takes
        // top-left, top-right, bottom-right, then bottom-left, hence rightBottom comes before
        // leftBottom in the call.
        fun radius(on: Boolean) = if (on) corner.toFloat() else 0f
        request(url, imageView).transform(
            CenterCrop(),
            GranularRoundedCorners(radius(leftToped), radius(rightTop), radius(rightBottom), radius(leftBottom))
        ).into(imageView)
    }

    override fun loadImage(url: String, imageView: ImageView, round: Boolean) {
        // Without round, the image loads with no transformation at all.
        val builder = request(url, imageView)
        (if (round) builder.circleCrop() else builder).into(imageView)
    }

    override fun loadImage(url: String, imageView: ImageView, corner: Int) {
        request(url, imageView).transform(CenterCrop(), corners(corner)).into(imageView)
    }

    override fun loadOriginImage(url: String, imageView: ImageView) {
        // SIZE_ORIGINAL makes Glide decode at the source's own size instead of the view's, so
        // large pictures cost more memory.
        request(url, imageView).override(Target.SIZE_ORIGINAL).into(imageView)
    }

    override fun loadResImage(res: Int, imageView: ImageView) {
        request(res, imageView).into(imageView)
    }

    override fun loadRoundImageWithBorder(url: Int, imageView: ImageView, borderSize: Int, borderColor: Int) {
        request(url, imageView).transform(CenterCrop(), RoundedBorderTransformation(circleRadius, borderSize.toFloat(), borderColor))
            .into(imageView)
    }

    override fun loadRoundImageWithBorder(url: String, imageView: ImageView, borderSize: Int, borderColor: Int) {
        request(url, imageView).transform(CenterCrop(), RoundedBorderTransformation(circleRadius, borderSize.toFloat(), borderColor))
            .into(imageView)
    }

    override fun loadTopRoundedCornersImage(url: String, imageView: ImageView, corner: Int) {
        request(url, imageView).transform(CenterCrop(), GranularRoundedCorners(corner.toFloat(), corner.toFloat(), 0f, 0f))
            .into(imageView)
    }

    override fun loadImageCenterCorp(url: String, imageView: ImageView, width: Int, height: Int, corner: Int) {
        // override(width, height) fixes the decode size regardless of the view's measured size.
        request(url, imageView).override(width, height).transform(CenterCrop(), corners(corner)).into(imageView)
    }

    override fun loadImage(url: String, imageView: ImageView, callback: (width: Int, height: Int) -> Unit) {
        // Both listener methods return false, so Glide still puts the result into the view. On
        // failure the callback is never invoked.
        request(url, imageView).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean) = false

            override fun onResourceReady(
                resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean,
            ): Boolean {
                // The reported size is the intrinsic size of the drawable Glide delivered.
                callback(resource.intrinsicWidth, resource.intrinsicHeight)
                return false
            }
        }).into(imageView)
    }

    override fun loadImageCenterCorp(url: String, imageView: ImageView) {
        request(url, imageView).centerCrop().into(imageView)
    }

    override fun loadImageTopCorner(url: String, imageView: ImageView, corner: Int) {
        // Gives the same result as loadTopRoundedCornersImage, with only the two top corners
        // rounded.
        loadTopRoundedCornersImage(url, imageView, corner)
    }

    override fun loadImageWithDefault(url: String, imageView: ImageView, defaultRes: Int) {
        // The same resource shows while loading and again when the load fails.
        request(url, imageView).placeholder(defaultRes).error(defaultRes).into(imageView)
    }

    override fun loadImageWithDiskCache(url: String, imageView: ImageView, corner: Int, diskCacheStrategy: DiskCacheStrategy) {
        // Only the disk cache strategy is added to the common corner chain.
        request(url, imageView).diskCacheStrategy(diskCacheStrategy).transform(CenterCrop(), corners(corner)).into(imageView)
    }

    override fun loadImageCenterCorp(url: String, imageView: ImageView, corner: Int) {
        request(url, imageView).transform(CenterCrop(), corners(corner)).into(imageView)
    }

    override fun loadImageWithOriginSize(url: String, imageView: ImageView) {
        loadOriginImage(url, imageView)
    }

    override fun loadImageWithReferer(url: String, imageView: ImageView, referer: String) {
        // The url is wrapped with a Referer header that goes with this request only, while the
        // other loads pass plain strings without it.
        val glideUrl = GlideUrl(url, LazyHeaders.Builder().addHeader("Referer", referer).build())
        request(glideUrl, imageView).into(imageView)
    }

    override fun clearImageView(imageView: ImageView) {
        // Cancels any pending load for the view and releases its resource, for example before a
        // recycled row is reused.
        Glide.with(imageView).clear(imageView)
    }
}
