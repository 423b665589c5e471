/*
 * Declares the image loading contract that views call to fill an ImageView from a URL string or a
 * resource id, with variants for rounded or selected corners, circular avatars with borders,
 * center or top cropping, placeholders, disk cache choice, a Referer header, a size callback and
 * clearing. Only the contract is shown; callers depend on it and the implementation decides how
 * each variant is drawn. The cache variant takes Glide's DiskCacheStrategy, so any implementation
 * has to accept Glide's cache options.
 */
package com.android.ddat.image

import android.widget.ImageView

import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * Several names are overloaded. For example, loadImageWithCorner(url, view, 10) resolves to the
 * three-parameter form rather than the one with default corner flags, because Kotlin prefers the
 * candidate that needs no default values.
 */
interface IImageLoader {
    // 加载图片
    fun loadImage(url: String, imageView: ImageView)

    // 加载头像
    fun loadAvatarImage(url: String, imageView: ImageView,corner: Int)

    // 加载圆形头像
    fun loadRoundAvatar(url: String, imageView: ImageView)
    // 加载圆形头像
    fun loadRoundAvatarWithBorder(url: String, imageView: ImageView,borderSize: Int, borderColor: Int)

    // 加载圆角图片
    fun loadImageWithCorner(url: String, imageView: ImageView, corner: Int)

    // 加载指定角的圆角图片
    fun loadImageWithCorner(url: String, imageView: ImageView, corner: Int, leftToped: Boolean = false, rightTop: Boolean = false,
                            leftBottom: Boolean = false, rightBottom: Boolean = false)

    // 加载圆角本地图片
    fun loadImage(url: String, imageView: ImageView, round: Boolean)

    // 加载圆角图片
    fun loadImage(url: String, imageView: ImageView, corner: Int)

    // 加载原图片
    fun loadOriginImage(url: String, imageView: ImageView)

    // 加载资源图片
    fun loadResImage(res: Int, imageView: ImageView)

    // 加载圆角本地图片
    fun loadRoundImageWithBorder(url: Int, imageView: ImageView,borderSize: Int, borderColor: Int)
    // 加载圆角远程图片
    fun loadRoundImageWithBorder(url: String, imageView: ImageView,borderSize: Int, borderColor: Int)

    // 加载图片顶部圆角
    fun loadTopRoundedCornersImage(url: String, imageView: ImageView, corner: Int)
    // 加载图片按指定的高度宽度,裁剪
    fun loadImageCenterCorp(url: String, imageView: ImageView, width: Int, height: Int, corner: Int = 0)
    // 加载图片并回调宽高
    fun loadImage(url: String, imageView: ImageView, callback:(width: Int, height: Int) -> Unit)
    // 加载图片居中裁剪
    fun loadImageCenterCorp(url: String, imageView: ImageView)
    // 加载图片顶部裁剪
    fun loadImageTopCorner(url: String, imageView: ImageView, corner: Int)

    // 加载默认图片
    fun loadImageWithDefault(url: String, imageView: ImageView, defaultRes: Int)

    //加载圆角图片 带缓存
    fun loadImageWithDiskCache(url: String, imageView: ImageView, corner: Int,diskCacheStrategy: DiskCacheStrategy)

    /**
     * A call such as loadImageCenterCorp(url, view, 10) matches this overload, so the 10 is a
     * corner radius and not a width. Use named arguments or all four numbers to reach the width
     * and height overload.
     */
    fun loadImageCenterCorp(url: String, imageView: ImageView,corner: Int)

    fun loadImageWithOriginSize(url: String, imageView: ImageView)

    //带Referer的图片加载
    fun loadImageWithReferer(url: String, imageView: ImageView,referer:String)

    //取消加载并清除显示的图片
    fun clearImageView(imageView: ImageView)
}
