/*
 * Lets the user pick one picture and turns it into drawing frames of a fixed pixel size, then
 * hands them to a listener. Tapping one of three fit modes stores the mode and runs a permission
 * check, which opens the image picker or shows a tip dialog. The picker result goes to importGif
 * or importImage inside a coroutine: decoding and pixel sampling run on the IO dispatcher, and the
 * callback and dismiss run on Main. The fit mode, insert position and frame size reach
 * transformBitmapToFrame through the mImportType field and the arguments bundle that getInstance
 * fills.
 */
package com.tornerex.brileren.ui.graffiti.animation

import android.Manifest
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope

import com.tornerex.common.utils.gif.GifDecoder
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.databinding.GraffitiDialogImportImageBinding
import com.tornerex.brileren.ui.graffiti.constants.MAX_FRAME_SIZE
import com.tornerex.brileren.ui.graffiti.tools.createBitmapLayer
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem
import com.tornerex.brileren.ui.imagepicker.bean.MimeType
import com.tornerex.brileren.ui.imagepicker.bean.selectconfig.MultiSelectConfig
import com.tornerex.brileren.ui.imagepicker.presenter.RedBookPresenter
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R

import com.tornerex.brileren.ui.imagepicker.ImagePicker

import java.io.FileInputStream

import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GraffitiImageImportDialogFragment : DialogFragment() {
    /**
     * Set only by getInstance and kept in a field rather than in the arguments bundle; a null
     * listener means results are dropped silently.
     */
    private var mListener: IGraffitiImageImportCallback? = null

    private var mViewBinding: GraffitiDialogImportImageBinding? = null

    /**
     * Written by each option's click handler before selectImage runs, so transformBitmapToFrame
     * later reads the mode the user tapped. Defaults to stretch.
     */
    private var mImportType: String = STRETCH

    /**
     * Read once and cached. The Int.MAX_VALUE fallback applies only when no arguments bundle is
     * set; a bundle without the key reads as 0.
     */
    private val mImportPosition: Int by lazy {
        arguments?.getInt(IMPORT_POSITION) ?: Int.MAX_VALUE
    }

    /**
     * On API 33 and above the media-images permission is checked; below that, the write-storage
     * permission is checked. Without it the user sees the tip dialog instead of the picker.
     */
    private fun selectImage() {
        var permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES
        }
        if (ContextCompat.checkSelfPermission(requireContext(), permission) != PERMISSION_GRANTED) {
            showTipsDialog()
        } else {
            showSelectImage()
        }
    }

    private fun showSelectImage() {
        // The picker allows one item, so only the first result matters. An empty result returns
        // before any coroutine starts. The coroutine is tied to this fragment's lifecycleScope.
        val builder = ImagePicker.withMulti(RedBookPresenter())
        builder.setMaxCount(1)
        builder.setColumnCount(4)
        builder.mimeTypes(MimeType.ofImage())
        builder.showCamera(true)
        builder.setPreview(true)
        builder.setSinglePickWithAutoComplete(false)
        builder.setDefaultOriginal(false)
        (builder.selectConfig as MultiSelectConfig).setSelectMode(0)
        builder.pick(requireActivity()) { re ->
            val selectImage = re.firstOrNull() ?: return@pick
            lifecycleScope.launch {
                if (selectImage.isGif) {
                    importGif(selectImage, mImportPosition)
                } else {
                    importImage(selectImage)
                }
            }
        }
    }

    /**
     * Shows a message with two actions. Turn-on opens the picker directly.
     */
    private fun showTipsDialog() {
        HisignDialog.MessageDialogBuilder(requireContext())
            .setMessage(R.string.photo_permissions_nice)
            .addAction(R.string.cancel) { _, _ -> }
            .addAction(R.string.turn_on) { dialog, position ->
                showSelectImage()
            }.show()
    }

    private fun showLoading() {

    }

    private fun hideLoading() {

    }


    /**
     * Decodes the whole GIF on IO and converts each frame with the current fit mode. It delivers
     * every frame in one callback entity, then dismisses the dialog.
     */
    private suspend fun importGif(selectImage: ImageItem, importPosition: Int) {
        val callbackEntity = withContext(Dispatchers.IO) {
            val gifDecoder = GifDecoder()
            gifDecoder.read(FileInputStream(selectImage.path))
            val frameCount = gifDecoder.frameCount
            val delay = gifDecoder.getDelay(0)
            // 帧数上限为 60
            val count = min(frameCount, MAX_FRAME_SIZE - importPosition)
            val frameList: ArrayList<GraffitiAnimationEntity> = ArrayList()

            for (i in 0..<count) {
                // Frames the decoder returns as null are skipped, so frameList can be shorter than
                // count. insertCount below uses the real list size.
                frameList.add(transformBitmapToFrame(gifDecoder.getFrame(i) ?: continue))
            }
            // Every frame gets its preview built and merged before it leaves the IO block, so the
            // listener receives ready frames.
            frameList.forEach {
                it.preview = it.createPreview()
                it.mergePreview()
            }
            GraffitiImageImportCallbackEntity(
                frameList,
                imageType = "gif",
                importPosition = mImportPosition,
                insertCount = frameList.size,
                speed = delay / 1000.0,
            )
        }

        withContext(Dispatchers.Main) {
            mListener?.onImportImageCallback(callbackEntity)

            dismiss()
        }
    }

    /**
     * Imports a single still image as one frame. If the file cannot be decoded, the entity is null
     * and the listener is not called, but the dialog is still dismissed.
     */
    private suspend fun importImage(selectImage: ImageItem) {
        val callbackEntity = withContext(Dispatchers.IO) {
            val bitmap = BitmapFactory.decodeFile(selectImage.path) ?: return@withContext null
            val animationEntity = transformBitmapToFrame(bitmap)
            arrayListOf(animationEntity).run {
                forEach {
                    it.preview = it.createPreview()
                    it.mergePreview()
                }
                GraffitiImageImportCallbackEntity(
                    this,
                    imageType = "png",
                    importPosition = mImportPosition,
                    speed = null,
                )
            }
        }

        withContext(Dispatchers.Main) {
            callbackEntity?.let { mListener?.onImportImageCallback(it) }
            dismiss()
        }
    }

    private suspend fun transformBitmapToFrame(bitmap: Bitmap): GraffitiAnimationEntity {
        // These fallbacks apply only when arguments is null. A bundle missing the key yields 0.
        val width = arguments?.getInt(WIDTH) ?: 72
        val height = arguments?.getInt(HEIGHT) ?: 24
        val mFrame = withContext(Dispatchers.IO) {
            // Only the tile branch draws into this initial canvas; the stretch and equal branches
            // replace it with the result of createBitmapLayer.
            var mFrameBitmap: CompactCanvas = CompactCanvas(width, height)
            val pictureRatio: Double = bitmap.width.toDouble() / bitmap.height.toDouble()
            val screenRatio: Double = width.toDouble() / height.toDouble()
            // An exact aspect match takes this branch in any mode. Each sample offset is half the
            // source step per target pixel. For example, a 720-pixel-wide bitmap on a 72-wide
            // frame has a step of 10 and an offset of 5.
            if (mImportType == STRETCH || pictureRatio == screenRatio) {
                mFrameBitmap = createBitmapLayer(
                    bitmap,
                    width,
                    0,
                    0,
                    height,
                    (bitmap.width / width.toDouble() / 2).toInt(),
                    (bitmap.height / height.toDouble() / 2).toInt(),
                    width,
                    height
                )
                // 如果比例相同或完全拉伸的，直接用空间压缩，只取中心
            } else if (mImportType == EQUAL) {
                // 完全适配的
                if (pictureRatio > screenRatio) {
                    // 更宽，缩小适配到一定高度
                    val h = (width / (bitmap.width.toDouble() / bitmap.height)).toInt()
                    // The band height h keeps the picture's ratio across the full width, and ch
                    // centres it vertically. For example, a 1200x200 bitmap on 72x24 gives h = 12
                    // and ch = 6.
                    val ch = (height - h) / 2
                    mFrameBitmap = createBitmapLayer(
                        bitmap,
                        width,
                        0,
                        ch,
                        h,
                        (bitmap.width / width.toDouble() / 2).toInt(),
                        (bitmap.height / h.toDouble() / 2).toInt(),
                        width,
                        height
                    )
                } else {
                    // 更窄，缩小适配到全部高度并水平居中
                    val w = (height * pictureRatio).toInt()
                    // A 1000x500 bitmap on 72x24 gives w = 48, cw = 12, wDiff = 10 and hDiff = 10.
                    // The picture fills the height and is centred horizontally.
                    val cw = (width - w) / 2
                    val wDiff = (bitmap.width / w.toDouble() / 2).toInt()
                    val hDiff = (bitmap.height / height.toDouble() / 2).toInt()
                    CLog.d(TAG, "w$w cw$cw wDiff${wDiff} hDiff${hDiff}")
                    mFrameBitmap = createBitmapLayer(
                        bitmap,
                        w,
                        cw,
                        0,
                        height,
                        wDiff,
                        hDiff,
                        width,
                        height
                    )
                }

                // 填充的
            } else if (mImportType == TILE) {
                // 更窄，高度拉伸
                if (pictureRatio < screenRatio) {
                    // w is the width a full-height copy of the picture would take. It is coerced
                    // to at least 1 so the division and modulo below never use zero.
                    val w = (bitmap.width.toDouble() / bitmap.height * height).toInt().coerceAtLeast(1)
                    val diff = (bitmap.width.toDouble() / w / 2).toInt()
                    val hDiff = (bitmap.height / height.toDouble() / 2).toInt()
                    // Columns repeat the picture every w pixels. Each branch yields the same value
                    // as i % w. For example, a 500x1000 bitmap on 72x24 gives w = 12, so column 30
                    // samples tile column 6.
                    for (i in 0..<width) {
                        var origin = 0
                        if (i < w) {
                            origin = i
                        } else if (i == w) {
                            origin = 0
                        } else {
                            origin = i % w
                        }
                        for (j in 0..<height) {
                            // The sample position is the tile column or row scaled to source
                            // pixels plus the half-step offset. Column 6 above maps to x = 41.67 *
                            // 6 + 20 = 270 in the bitmap.
                            val pixel =
                                bitmap.getPixel(
                                    (bitmap.width / w.toDouble() * origin).toInt() + diff,
                                    (bitmap.height / height.toDouble() * j).toInt() + hDiff
                                )
                            // Rebuilding the colour with Color.rgb drops the source alpha, so
                            // every written pixel is opaque.
                            mFrameBitmap.setPixel(
                                i, j,
                                Color.rgb(
                                    Color.red(pixel),
                                    Color.green(pixel),
                                    Color.blue(pixel)
                                )
                            )
                        }
                    }

                    // 更短，宽度拉伸
                } else {
                    // 缩小适配到一定高度
                    val h = (width / (bitmap.width.toDouble() / bitmap.height)).toInt()
                    // This branch is reached only when the picture is wider than the frame. Only
                    // rows ch to ch + h - 1 are written; the rows above and below keep the
                    // canvas's initial content.
                    val ch = (height - h) / 2
                    val diff = (bitmap.width.toDouble() / width / 2).toInt()
                    val hDiff = (bitmap.height.toDouble() / h / 2).toInt()

                    for (i in 0..<width) {
                        for (j in 0..<h) {
                            val pixel =
                                bitmap.getPixel(
                                    (bitmap.width.toDouble() / width * i).toInt() + diff,
                                    (bitmap.height.toDouble() / h * j).toInt() + hDiff
                                )
                            mFrameBitmap.setPixel(
                                i, ch + j,
                                Color.rgb(
                                    Color.red(pixel),
                                    Color.green(pixel),
                                    Color.blue(pixel)
                                )
                            )
                        }
                    }
                }
            }


            // Wraps the filled canvas as a layer frame of the requested size, which the import
            // methods then finish with previews.
            GraffitiAnimationEntity.createLayerFrame(width, height, mFrameBitmap)
        }
        return mFrame
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mViewBinding = GraffitiDialogImportImageBinding.inflate(inflater, container, false)
        // The binding is created just above, so the non-null assertion holds here.
        return mViewBinding?.root!!
    }

    override fun onStart() {
        super.onStart()
        // Window attributes are set in onStart because the dialog window exists by then. The
        // result is a full-width, wrap-height, centred dialog with a transparent background.
        dialog?.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initData() {

    }

    /**
     * Each option stores its mode before starting selection, because the conversion reads
     * mImportType only after the picker returns. Cancel only dismisses the dialog.
     */
    private fun initView() {
        mViewBinding?.tvStretchImage?.setOnClickListener {
            mImportType = STRETCH
            selectImage()
        }
        mViewBinding?.tvEqualImage?.setOnClickListener {
            mImportType = EQUAL
            selectImage()
        }
        mViewBinding?.tvTileImage?.setOnClickListener {
            mImportType = TILE
            selectImage()
        }
        mViewBinding?.tvCancelImport?.setOnClickListener {
            dismiss()
        }
    }

    interface IGraffitiImageImportCallback {
        /**
         * Called on the main dispatcher with the converted frames, just before the dialog
         * dismisses itself.
         */
        fun onImportImageCallback(callbackEntity: GraffitiImageImportCallbackEntity)
    }

    companion object {
        /**
         * The three fit modes compared in transformBitmapToFrame.
         */
        private const val TILE = "tile"
        private const val EQUAL = "equal"
        private const val STRETCH = "stretch"
        private const val IMPORT_POSITION = "import_position"
        private const val CURRENT_FRAME_COUNT = "current_frame_count"
        private const val WIDTH = "width"
        private const val HEIGHT = "height"

        private const val TAG = "GraffitiImageImportDialogFragment"

        /**
         * Packs the position, frame count and frame size into the arguments bundle, which the lazy
         * position and transformBitmapToFrame read later. The listener is attached directly to the
         * instance.
         */
        fun getInstance(
            importPosition: Int,
            currentFrameCount: Int,
            width: Int,
            height: Int,
            listener: IGraffitiImageImportCallback
        ): DialogFragment {
            val cocoImageImportDialogFragment = GraffitiImageImportDialogFragment()
            val bundle = Bundle()
            bundle.putInt(IMPORT_POSITION, importPosition)
            bundle.putInt(CURRENT_FRAME_COUNT, currentFrameCount)
            bundle.putInt(WIDTH, width)
            bundle.putInt(HEIGHT, height)
            cocoImageImportDialogFragment.arguments = bundle
            cocoImageImportDialogFragment.mListener = listener
            return cocoImageImportDialogFragment
        }
    }
}
