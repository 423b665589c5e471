/*
 * Shows a full-width dialog that previews one saved graffiti entry from a list and lets the user
 * page through entries and act on the current one: re-edit, rename, publish, delete, save to the
 * gallery or send to a connected Bluetooth device. showDialog opens it. It calls show(), which
 * runs onCreate and binds the views, and then stores the list and index that every click handler
 * reads through currentList[currentPosition]. Results go out mostly as LiveEventBus posts
 * (refresh_local, dialog_toast, hide_loading_dialog) and as calls to services looked up with
 * DRouter. Saving and GIF export run in GlobalScope coroutines on the IO dispatcher and read the
 * same shared list and position.
 */
package com.tornerex.brileren.ui.personal.gallery

import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import com.android.ddat.app.export.pagemanager.IDevicePageManager
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.IV2DeviceManager
import com.android.ddat.device.export.entity.Send2DeviceEntity
import com.android.ddat.graffiti.export.IGraffitiV2PageManager
import com.tornerex.common.DTActivityManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.data.entity.TimeoutEvent
import com.tornerex.common.utils.JsonUtils
import com.tornerex.common.utils.gif.AnimatedGifEncoder
import com.tornerex.common.utils.gif.GifDecoder
import com.squareup.gifencoder.GifEncoder
import com.squareup.gifencoder.ImageOptions
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.data.bean.database.GraffitiTxtEntity
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.bumptech.glide.Glide
import com.brileren.social.R
import com.ixdarex.czh.common.data.database.AppDatabase
import com.ixdarex.czh.common.ext.toast
import com.quarotra.highlightpro.util.dp
import com.quarotra.highlightpro.util.sp
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLConnection
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.didi.drouter.api.DRouter

/**
 * Also acts as the dismiss listener for the template preview fragment opened from here. That lets
 * the owner still be notified after this dialog has closed without notifying.
 */
class LocalDialog(context: Context) : Dialog(context),TemplateGraffitiPreviewDialogFragment.ITemplateGraffitiPreviewDialogDismissListener{
    lateinit var ivLast: ImageView
    lateinit var ivNext: ImageView

    //click_ItemTitle
    lateinit var ivEditTitle: ImageView

    //click_ItemHandlePicture
    lateinit var ivEdit: ImageView
    lateinit var tvEdit: TextView
    lateinit var ivDownload: ImageView
    lateinit var tvDownload: TextView
    lateinit var ivRelease: ImageView
    lateinit var ivBlueteeth: ImageView
    lateinit var tvBlueteeth: TextView
    lateinit var ivDelete: ImageView
    lateinit var tvDelete: TextView


    lateinit var ivPicture: ImageView

    lateinit var tvTitle: TextView

    /**
     * setPicture toggles these two control sets for each entry: groupIsFrame1 holds the normal
     * actions, and llIsFrame2 holds the template actions used when isFrame == 2.
     */
    lateinit var groupIsFrame1: Group
    lateinit var llIsFrame2: LinearLayout
    lateinit var tvTemplateSend: TextView
    lateinit var tvTemplateEdittext: TextView
    lateinit var tvTemplateDelete: TextView

    interface IOnLocalDialogListener {
        fun onLocalDialogListener()
    }
    /**
     * A single owner callback. It fires on dismiss while needNotifyWhenDismiss is true, and also
     * from onDismissPreviewDialog.
     */
    private var mListener: IOnLocalDialogListener? = null
    /**
     * Index into currentList that every handler uses. It stays between 0 and currentMax because
     * the previous and next buttons check their bounds before moving.
     */
    var currentPosition = 0
    /**
     * Last valid index, set by showDialog to size - 1. For a list of 5 it is 4, so next stops at
     * position 4.
     */
    var currentMax = 0
    var currentList: List<GraffitiEntity> = emptyList()
    /**
     * Only the template-edit handler clears this, and nothing sets it back to true. After that
     * handler runs, this instance no longer notifies the owner from its own dismiss.
     */
    private var needNotifyWhenDismiss = true
    /**
     * The dismiss listener is installed here so that it covers every way the dialog closes:
     * explicit dismiss(), the back key and a tap outside (both allowed by the two calls above).
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.dialog_local)
        initDialogWidth()
        initView()
        setOnDismissListener {
            if (needNotifyWhenDismiss) {
                mListener?.onLocalDialogListener()
            }
        }
    }

    /**
     * Sizes the window to full width and content height, with a 0.6 dim behind it and a
     * transparent window background, so only the layout's own drawing is visible.
     */
    private fun initDialogWidth() {
        val dialogWindow = window
        if (dialogWindow != null) {
            //设置窗口背景蒙板透明度
            dialogWindow.setDimAmount(0.6f)
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            dialogWindow.setBackgroundDrawableResource(R.color.transparent)
            // Re-assigns the attributes object so the window applies it again after the changes
            // above.
            dialogWindow.setAttributes(dialogWindow.attributes)
        }
    }

    private fun initView() {
        ivLast = findViewById(R.id.iv_last)
        ivNext = findViewById(R.id.iv_next)
        ivEditTitle = findViewById(R.id.iv_edit_title)
        ivEdit = findViewById(R.id.iv_edit)
        ivDownload = findViewById(R.id.iv_download)
        ivRelease = findViewById(R.id.iv_release)
        ivBlueteeth = findViewById(R.id.iv_blueteeth)
        ivDelete = findViewById(R.id.iv_delete)
        tvEdit = findViewById(R.id.tv_edit)
        tvDownload = findViewById(R.id.tv_download)
        tvBlueteeth = findViewById(R.id.tv_blueteeth)
        tvDelete = findViewById(R.id.tv_delete)

        ivPicture = findViewById(R.id.iv_picture_final)

        tvTitle = findViewById(R.id.tv_title)

        groupIsFrame1 = findViewById(R.id.group_isframe1)
        llIsFrame2 = findViewById(R.id.ll_isframe2)
        tvTemplateSend = findViewById(R.id.tv_template_send)
        tvTemplateEdittext = findViewById(R.id.tv_template_edit_text)
        tvTemplateDelete = findViewById(R.id.tv_template_delete)


        // Steps back one entry and reloads the picture and title. At position 0 it posts the
        // already_first toast through the bus and stays put.
        ivLast.setOnClickListener { view ->
            if (currentPosition > 0) {
                currentPosition -= 1
                setPicture(currentList[currentPosition].picturePath)
                setTitleText(currentList[currentPosition].name)
            } else {
                LiveEventBus.get<Int>("dialog_toast").post(R.string.already_first)
            }
        }
        ivNext.setOnClickListener { view ->
            if (currentMax > currentPosition) {
                currentPosition += 1
                setPicture(currentList[currentPosition].picturePath)
                setTitleText(currentList[currentPosition].name)
            } else {
                LiveEventBus.get<Int>("dialog_toast").post(R.string.already_last)
            }
        }
        // Re-edit: reads the entry's txt file as UTF-8 JSON and parses it into GraffitiTxtEntity
        // only to get col and row. It passes these with the txt path and the entity to the
        // graffiti page service, then closes this dialog.
        ivEdit.setOnClickListener { view ->
            val txtFile = File(currentList[currentPosition].txtPath)
            val txtJsonStr: String = FileIOUtils.readFile2String(txtFile, "UTF-8")
            val graffitiTxtEntity =
                JsonUtils.fromJson(txtJsonStr.trim(), GraffitiTxtEntity::class.java) as GraffitiTxtEntity
            (DRouter.build(IGraffitiV2PageManager::class.java).getService() as IGraffitiV2PageManager).startReeditGraffitiActivity(
                context, currentList[currentPosition].txtPath, currentList[currentPosition],
                graffitiTxtEntity.col, graffitiTxtEntity.row
            )
            dismiss()
        }
        // Same re-edit flow as the icon above, so both the icon and its label start it.
        tvEdit.setOnClickListener { view ->
            val txtFile = File(currentList[currentPosition].txtPath)
            val txtJsonStr: String = FileIOUtils.readFile2String(txtFile, "UTF-8")
            val graffitiTxtEntity =
                JsonUtils.fromJson(txtJsonStr.trim(), GraffitiTxtEntity::class.java) as GraffitiTxtEntity
            (DRouter.build(IGraffitiV2PageManager::class.java).getService() as IGraffitiV2PageManager).startReeditGraffitiActivity(
                context, currentList[currentPosition].txtPath, currentList[currentPosition],
                graffitiTxtEntity.col, graffitiTxtEntity.row
            )
            dismiss()
        }
        // Asks for confirmation first. Only the save action starts savePicture, after closing the
        // confirmation.
        ivDownload.setOnClickListener { view ->
            HisignDialog.MessageDialogBuilder(context)
                .setMessage(R.string.whether_save_album)
                .addAction(R.string.cancel) { dialog, _ ->
                    dialog?.dismiss()
                }
                .addAction(R.string.save) { dialog, _ ->
                    dialog?.dismiss()
                    savePicture()
                }
                .show()
        }
        // Same save confirmation as the download icon.
        tvDownload.setOnClickListener { view ->
            HisignDialog.MessageDialogBuilder(context)
                .setMessage(R.string.whether_save_album)
                .addAction(R.string.cancel) { dialog, _ ->
                    dialog?.dismiss()
                }
                .addAction(R.string.save) { dialog, _ ->
                    dialog?.dismiss()
                    savePicture()
                }
                .show()
        }
        // Publish: hands the txt, picture and compressed paths and the name to the graffiti
        // service, plus a size string built height first. For example, height 32 and width 64 give
        // "32x64".
        ivRelease.setOnClickListener { view ->
            (DRouter.build(IGraffitiV2PageManager::class.java).getService() as IGraffitiV2PageManager).startReleaseGraffitiActivity(
                context, currentList[currentPosition].txtPath,
                currentList[currentPosition].picturePath,
                currentList[currentPosition].compressPath,
                currentList[currentPosition].name, "${currentList[currentPosition].height}x${currentList[currentPosition].width}"
            )
            dismiss()
        }
        // Both the icon and its label send the current entry to the device.
        ivBlueteeth.setOnClickListener { view ->
            blueTeethClick()
        }
        tvBlueteeth.setOnClickListener { view ->
            blueTeethClick()
        }
        // Delete confirmation. The delete action reads currentList[currentPosition] when it is
        // pressed, so it removes the entry shown at that moment.
        ivDelete.setOnClickListener { view ->
            HisignDialog.MessageDialogBuilder(context)
                .setMessage(R.string.is_delete_photo)
                .addAction(R.string.cancel) { dialog, _ ->
                    dialog?.dismiss()
                }
                .addAction(0, R.string.delete, 3
                ) { dialog, _ ->
                    dialog?.dismiss()
                    deletePicture(currentList[currentPosition])
                }
                .show()
        }
        // Same delete confirmation as the delete icon.
        tvDelete.setOnClickListener { view ->
            HisignDialog.MessageDialogBuilder(context)
                .setMessage(R.string.is_delete_photo)
                .addAction(R.string.cancel) { dialog, _ ->
                    dialog?.dismiss()
                }
                .addAction(0, R.string.delete, 3
                ) { dialog, _ ->
                    dialog?.dismiss()
                    deletePicture(currentList[currentPosition])
                }
                .show()
        }
        // Rename: opens an edit box prefilled with the current name.
        ivEditTitle.setOnClickListener { view ->
            val editTextDialogBuilder = HisignDialog.EditTextDialogBuilder(context)
            editTextDialogBuilder.getEditText().setText(currentList[currentPosition].name.toString())
            // The filter lets input reach 41 characters, so the watcher below sees a length above
            // 40. It then trims back to 40 and shows the word_limit_exceeded toast. With a filter
            // of 40 the toast could never fire.
            editTextDialogBuilder.getEditText().setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(41)))
            editTextDialogBuilder.getEditText().addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
                override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    if (s != null) {
                        // setText inside afterTextChanged calls this watcher again, but the text
                        // is then exactly 40 long, so the check fails and there is no loop.
                        if (s.length > 40) {
                            //截取新字符
                            editTextDialogBuilder.getEditText().setText(editTextDialogBuilder.getEditText().text.toString().subSequence(0, 40))

                            //新字符的长度
                            editTextDialogBuilder.getEditText().setSelection(editTextDialogBuilder.getEditText().text.toString().length)
                            val string = context.resources.getString(R.string.word_limit_exceeded)
                            string.toast()
                        }
                    }
                }
            })
            // Moves the field to 120dp from the top while it has focus and back to 140dp, with the
            // keyboard hidden, when focus leaves. The cast requires the field's parent to be a
            // LinearLayout.
            editTextDialogBuilder.getEditText().onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    val params = v.layoutParams as LinearLayout.LayoutParams
                    params.topMargin = QMUIDisplayHelper.dp2px(v.context, 120)
                    v.layoutParams = params
                } else {
                    KeyboardUtils.hideSoftInput(editTextDialogBuilder.getEditText())
                    val params = v.layoutParams as LinearLayout.LayoutParams
                    params.topMargin = QMUIDisplayHelper.dp2px(v.context, 140)
                    v.layoutParams = params
                }
            }
            // Puts the cursor after the prefilled name.
            editTextDialogBuilder.getEditText().setSelection(editTextDialogBuilder.getEditText().text.toString().length)
            editTextDialogBuilder
                .setTitle(R.string.edit_title)
                .setPlaceholder(R.string.enter_title)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction(R.string.cancel) { _, _ ->
                }
                .addAction(R.string.commit) { dialog, _ ->
                    editTextDialogBuilder.getEditText().getText()?.let { editable ->
                        currentList[currentPosition].name = editable.toString()
                        // The DAO call runs on the thread running this click handler.
                        // refresh_local then tells observers to reload the list.
                        AppDatabase.getInstance(context).graffitiDao.insert(currentList[currentPosition])
                        LiveEventBus.get<String>("refresh_local").post("refresh_local")
                        dismiss()
                    }
                }
                .show()
        }

        // An empty listener makes the template container clickable, so taps on it are consumed and
        // do nothing.
        llIsFrame2.setOnClickListener { view ->
        }
        //模板发送到设备
        tvTemplateSend.setOnClickListener { view ->
            blueTeethClick()
        }


        //点击模板编辑图文
        tvTemplateEdittext.setOnClickListener { view ->
            val activity = DTActivityManager.getInstance().currentActivity as FragmentActivity
            val fragment = TemplateGraffitiPreviewDialogFragment.newInstance(currentList[currentPosition], this@LocalDialog)
            fragment.show(activity.supportFragmentManager, "${System.currentTimeMillis()}TemplateGraffitiPreviewDialogFragment")
            // Cleared before dismiss so that the owner is not notified now. It is notified later
            // through onDismissPreviewDialog, when the preview closes.
            needNotifyWhenDismiss = false
            dismiss()
        }
        //模板删除
        tvTemplateDelete.setOnClickListener { view ->
            HisignDialog.MessageDialogBuilder(context)
                .setMessage(R.string.is_delete_photo)
                .addAction(R.string.cancel) { dialog, _ ->
                    dialog?.dismiss()
                }
                .addAction(0, R.string.delete, 3
                ) { dialog, _ ->
                    dialog?.dismiss()
                    deletePicture(currentList[currentPosition])
                }
                .show()
        }
    }

    /**
     * Deletes the row from the database, posts refresh_local so list observers reload, shows a
     * toast and closes this dialog.
     */
    private fun deletePicture(graffitiEntity: GraffitiEntity) {
        AppDatabase.getInstance(context).graffitiDao.delete(graffitiEntity)
        currentList.toMutableList().removeAt(currentPosition)
        LiveEventBus.get<String>("refresh_local").post("refresh_local")
        val string = context.resources.getString(R.string.successfully_deleted)
        string.toast()
        dismiss()
    }

    /**
     * Sends only when a device is connected. It first posts a TimeoutEvent so a loading timer with
     * the file_send_overtime message starts. A .png compressed file is converted to GIF before
     * sending, a .gif is sent as is, and any other extension gets the not_support_send toast.
     */
    private fun blueTeethClick() {
        if (checkScreenParam()) {
            LiveEventBus.get<TimeoutEvent>("timer_loading_observer").post(TimeoutEvent(R.string.file_send_overtime, false))
            if (currentList[currentPosition].compressPath.endsWith(".png")) {
                exportGifAndSend()
            } else if (currentList[currentPosition].compressPath.endsWith(".gif")) {
                sendFileToDevice(currentList[currentPosition].compressPath,
                    currentList[currentPosition].width, currentList[currentPosition].height)
            } else {
                LiveEventBus.get<Int>("dialog_toast").post(R.string.not_support_send)
            }
        }
        // Runs in every case, including when the not-connected prompt has just been shown.
        dismiss()
    }

    /**
     * Turns the compressed PNG into a GIF next to it and sends that file. Sending happens only if
     * encoding finished without an exception, because the catch block returns before the send
     * call.
     */
    private fun exportGifAndSend() {
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                // replace changes every "png" in the path. For example, /x/a.png becomes /x/a.gif.
                val file = File(currentList[currentPosition].compressPath.replace("png", "gif"))
                // 创建一个FileOutputStream来将GIF保存到输出流
                val fileOutputStream = FileOutputStream(file.absoluteFile)
                try {
                    // 创建GIF编码器
                    val options = ImageOptions()
                    options.setDelay(1000L, TimeUnit.MILLISECONDS)
                    // Uses the entity's stored width and height, not the loaded bitmap's size.
                    // getPixels below with stride width requires the bitmap to be at least that
                    // large.
                    val gifEncoder = GifEncoder(fileOutputStream, currentList[currentPosition].width, currentList[currentPosition].height, 0)
                    // One int per pixel. For example, 64x32 needs 2048 entries.
                    val pixels = IntArray(currentList[currentPosition].width * currentList[currentPosition].height)
                    // The blocking get() on a Glide future must not run on the main thread, which
                    // is why this code is inside the IO context.
                    val bitmap = Glide.with(context)
                            .asBitmap()
                            .load(currentList[currentPosition].compressPath)
                            .submit()
                            .get()
                    bitmap.getPixels(pixels, 0, currentList[currentPosition].width, 0, 0, currentList[currentPosition].width, currentList[currentPosition].height)
                    // 将每一帧添加到GIF编码器中
                    for (i in 0 until 5) {
                        gifEncoder.addImage(pixels, currentList[currentPosition].width, options)
                    }
                    // 关闭GIF编码器
                    gifEncoder.finishEncoding()
                } catch (e: Exception) {
                    e.printStackTrace()
                    return@withContext
                } finally {
                    // 关闭文件输出流
                    fileOutputStream.flush()
                    fileOutputStream.close()
                }
                sendFileToDevice(file.absolutePath, currentList[currentPosition].width, currentList[currentPosition].height)
            }
        }
    }

    //判断是否已连接设备
    fun checkScreenParam(): Boolean {
        val v2DeviceManager = DRouter.build(IV2DeviceManager::class.java).getService() as IV2DeviceManager
        if (v2DeviceManager.hasConnectDevice()) {
            return true
        } else {
            showConnectDeviceTips()
            return false
        }
    }

    /**
     * The second action opens the device list screen. Neither action dismisses the prompt in this
     * code.
     */
    private fun showConnectDeviceTips() {
        HisignDialog.MessageDialogBuilder(context)
            .setMessage(context.getString(R.string.device_not_connected))
            .addAction(R.string.cancel) { _, _ ->
            }
            .addAction(R.string.connected_device) { dialog, _ ->
                val service = DRouter.build(IDevicePageManager::class.java).getService() as IDevicePageManager
                service.startDeviceListActivity(context)
            }
            .show()
    }


    /**
     * Returns without sending when no BLE device is connected. A null device address is passed as
     * an empty string.
     */
    private fun sendFileToDevice(compressPath: String, width: Int, height: Int) {
        CLog.d("LocalDialog", "sendFileToDevice")
        val v2DeviceManager = DRouter.build(IV2DeviceManager::class.java).getService() as IV2DeviceManager
        val connectBleDevice = v2DeviceManager.getConnectBleDevice() ?: return
        val sendEntity = Send2DeviceEntity(compressPath, width, height)
        val handler = DRouter.build(IDeviceCommandHandler::class.java).getService() as IDeviceCommandHandler
        handler.send5ASingleFileCommand(connectBleDevice.ble_address ?: "", sendEntity)
    }

    /**
     * GIFs load with asGif so they animate; other files load as static images. The control set is
     * chosen from the entity at currentPosition, not from url, so callers must update the position
     * first.
     */
    private fun setPicture(url: String){
        if(url.endsWith(".gif")){
            Glide.with(context)
                .asGif()
                .load(url)
                .into(ivPicture)
        }else{
            Glide.with(context)
                .load(url)
                .into(ivPicture)
        }
        // INVISIBLE keeps the normal group's space in the layout. GONE removes the template row's
        // space.
        if(currentList[currentPosition].isFrame == 2){
            groupIsFrame1.visibility = View.INVISIBLE
            llIsFrame2.visibility = View.VISIBLE
        }else{
            groupIsFrame1.visibility = View.VISIBLE
            llIsFrame2.visibility = View.GONE
        }
    }

    private fun setTitleText(name: String?){
        tvTitle.text = name
    }


    /**
     * show() comes first because it runs onCreate, which binds the views that setPicture and
     * setTitleText use. position must be in 0..size-1, and an empty list fails at the index
     * lookup.
     */
    fun showDialog(list: List<GraffitiEntity>, position: Int) {
        show()
        currentList = list
        currentPosition = position
        currentMax = currentList.size - 1
        setPicture(currentList[currentPosition].picturePath)
        setTitleText(currentList[currentPosition].name)
    }

    /**
     * Puts a tag image, and the author name when a nickname is stored, on the current picture. It
     * writes the result into the app's external Downloads folder, then publishes it to the
     * gallery. GIFs are re-encoded frame by frame, PNG and JPG are saved as PNG, and any other
     * extension skips both branches.
     */
    private fun savePicture(){
        GlobalScope.launch {
            withContext(Dispatchers.IO){
                var path = ""
                val file = File(currentList[currentPosition].picturePath)
                val paint = Paint()
                paint.isAntiAlias = true
                paint.textAlign = Paint.Align.LEFT
                // Decodes every frame and re-encodes all of them with the first frame's delay.
                // Repeat 0 makes the GIF loop forever, and quality 10 is the encoder's sampling
                // setting.
                if (file.name.endsWith(".gif")){
                    val gifDecoder = GifDecoder()
                    gifDecoder.read(FileInputStream(file))
                    val frameCount = gifDecoder.frameCount
                    val delay = gifDecoder.getDelay(0)
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    val gifEncoder = AnimatedGifEncoder()
                    gifEncoder.setQuality(10)
                    gifEncoder.start(byteArrayOutputStream)
                    gifEncoder.setRepeat(0)
                    gifEncoder.setDelay(delay)
                    val frames = mutableListOf<Bitmap>()
                    for (n in 0 until frameCount) {
                        // A null frame is skipped, so frames.size can be smaller than frameCount.
                        // The progress text uses frames.size.
                        frames.add(gifDecoder.getFrame(n) ?: continue)
                    }
                    var count = 0
                    val author = context.resources.getString(R.string.author)
                    for (sourceBitmap in frames) {
                        val userName = author + DataStoreUtils.getSyncData("nickname", "").toString()
                        var width: Int
                        var height: Int
                        val widthRequire: Int

                        //判断图片是否为长图
                        if (sourceBitmap.width / sourceBitmap.height > 2){
                            width = 1000
                            height = 1000 / (sourceBitmap.width / sourceBitmap.height)
                        }else{
                            width = (sourceBitmap.width / sourceBitmap.height).coerceAtLeast(1) * 500
                            height = 500
                        }
                        // A square output uses widthRequire 2 and 6sp text; any wider output uses
                        // 3 and 9sp. For example, 1000/333 is 3, so the second case applies.
                        if (width/height == 1){
                            widthRequire = 2
                            width = 500
                            height = width
                            paint.textSize = 6F.sp // 设置文字大小
                        }else{
                            widthRequire = 3
                            paint.textSize = 9F.sp // 设置文字大小
                        }
                        // The scaled bitmap becomes the canvas target, so the tag and the name are
                        // drawn onto the output image.
                        val backgroundBitmap = Bitmap.createScaledBitmap(sourceBitmap, width, height, false)
                        val canvas = Canvas(backgroundBitmap)
                        if (TextUtils.isEmpty(DataStoreUtils.getSyncData("nickname", ""))){
                            val overLayBitmap = Glide.with(context)
                                .asBitmap()
                                .load(R.mipmap.ic_dinntu_tag)
                                .submit()
                                .get()
                            // The tag is scaled to 46x18 times widthRequire: 92x36 px for square
                            // output, 138x54 px otherwise.
                            val desBitmap = Bitmap.createScaledBitmap(overLayBitmap, 46 * widthRequire, 18 * widthRequire, false)

                            // 在源图像上绘制目标图像
                            val overLayRect = Rect(0, 0, 46 * widthRequire, 18 * widthRequire)
                            // Places the tag 8 px from the right edge and 4sp above the bottom. At
                            // 500x500 with widthRequire 2, the rect spans x from 400 to 492.
                            val overLayRectF = RectF((width - 46 * widthRequire - 8).toFloat(), (height - 4.sp - 18 * widthRequire).toFloat(), (width - 8).toFloat(), (height - 4.sp).toFloat())
                            canvas.drawBitmap(desBitmap, overLayRect, overLayRectF, paint)
                        }else{
                            val overLayBitmap = Glide.with(context)
                                .asBitmap()
                                .load(R.mipmap.ic_dinntu_tag)
                                .submit()
                                .get()
                            val desBitmap = Bitmap.createScaledBitmap(overLayBitmap, 46 * widthRequire, 18 * widthRequire, false)

                            // 在源图像上绘制目标图像
                            val overLayRect = Rect(0, 0, 46 * widthRequire, 18 * widthRequire)
                            // With a nickname, the tag is raised by the text size so the name line
                            // fits beneath it.
                            val overLayRectF = RectF((width - 46 * widthRequire - 8).toFloat(), (height - 4.sp - paint.textSize - 18 * widthRequire).toFloat(), (width - 8).toFloat(), (height - 4.sp - paint.textSize).toFloat())
                            canvas.drawBitmap(desBitmap, overLayRect, overLayRectF, paint)
                            paint.setShadowLayer(1F, 1F, 1F, context.resources.getColor(R.color.bg_black_transparent50))
                            paint.color = Color.WHITE
                            // The name ends widthRequire*2 dp from the right edge, because its
                            // measured width is subtracted, and its baseline is 4dp above the
                            // bottom.
                            canvas.drawText(userName, width - paint.measureText(userName) - (widthRequire * 2).dp, (height - 4.dp).toFloat(), paint)
                        }
                        gifEncoder.addFrame(backgroundBitmap)
                        count++
                        LiveEventBus.get<String>("show_saving_progress").post("$count/${frames.size}")
                    }
                    // finish() writes the GIF trailer into the byte buffer. Only then are the
                    // bytes copied to the file.
                    gifEncoder.finish()
                    //将GIF写入下载目录
                    try {
                        val absolutePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath
                        // The file name is the current millisecond count followed by a literal
                        // dollar sign and the extension.
                        path = absolutePath + File.separator + System.currentTimeMillis() + "\$.gif"
                        FileOutputStream(path).use { fileOutputStream ->
                            byteArrayOutputStream.writeTo(fileOutputStream)
                            fileOutputStream.flush()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        byteArrayOutputStream.flush()
                        byteArrayOutputStream.close()
                    }
                }else if (file.name.endsWith(".png") || file.name.endsWith(".jpg")){
                    val sourceBitmap = Glide.with(context)
                        .asBitmap()
                        .load(currentList[currentPosition].picturePath)
                        .submit()
                        .get()
                    val author = context.resources.getString(R.string.author)
                    val userName = author + DataStoreUtils.getSyncData("nickname", "").toString()
                    val width: Int
                    val height: Int
                    val widthRequire: Int
                    //判断图片是否为长图
                    if (sourceBitmap.width / sourceBitmap.height > 2){
                        width = 1000
                        height = 1000 / (sourceBitmap.width / sourceBitmap.height)
                    }else{
                        width = (sourceBitmap.width / sourceBitmap.height).coerceAtLeast(1) * 500
                        height = 500
                    }
                    if (width/height == 1){
                        widthRequire = 2
                        paint.textSize = 6F.sp // 设置文字大小
                    }else{
                        widthRequire = 3
                        paint.textSize = 9F.sp // 设置文字大小
                    }
                    val backgroundBitmap = Bitmap.createScaledBitmap(sourceBitmap, width, height, false)
                    val canvas = Canvas(backgroundBitmap)
                    if (TextUtils.isEmpty(DataStoreUtils.getSyncData("nickname", ""))){
                        val overLayBitmap = Glide.with(context)
                            .asBitmap()
                            .load(R.mipmap.ic_dinntu_tag)
                            .submit()
                            .get()
                        val desBitmap = Bitmap.createScaledBitmap(overLayBitmap, 46 * widthRequire, 18 * widthRequire, false)

                        // 在源图像上绘制目标图像
                        val overLayRect = Rect(0, 0, 46 * widthRequire, 18 * widthRequire)
                        val overLayRectF = RectF((width - 46 * widthRequire - 8).toFloat(), (height - 4.sp - 18 * widthRequire).toFloat(), (width - 8).toFloat(), (height - 4.sp).toFloat())
                        canvas.drawBitmap(desBitmap, overLayRect, overLayRectF, paint)
                    }else{
                        val overLayBitmap = Glide.with(context)
                            .asBitmap()
                            .load(R.mipmap.ic_dinntu_tag)
                            .submit()
                            .get()
                        val desBitmap = Bitmap.createScaledBitmap(overLayBitmap, 46 * widthRequire, 18 * widthRequire, false)

                        // 在源图像上绘制目标图像
                        val overLayRect = Rect(0, 0, 46 * widthRequire, 18 * widthRequire)
                        val overLayRectF = RectF((width - 46 * widthRequire - 8).toFloat(), (height - 4.sp - paint.textSize - 18 * widthRequire).toFloat(), (width - 8).toFloat(), (height - 4.sp - paint.textSize).toFloat())
                        canvas.drawBitmap(desBitmap, overLayRect, overLayRectF, paint)
                        paint.setShadowLayer(1F, 1F, 1F, context.resources.getColor(R.color.bg_black_transparent50))
                        canvas.drawText(userName, width - paint.measureText(userName) - (widthRequire * 2).dp, (height - 4.dp).toFloat(), paint)
                    }
                    val absolutePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath
                    path = absolutePath + File.separator + System.currentTimeMillis() + "\$.png"
                    // Writes the watermarked bitmap to path as PNG, whatever the source extension
                    // was.
                    saveBitmap(backgroundBitmap, path)
                }
                try {
                    // On Android Q and later, inserts a MediaStore image row under DCIM with the
                    // file's name and a MIME type from its extension, then copies the saved bytes
                    // into it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val imageFile = File(path)
                        val contentValues = ContentValues().apply {
                            put(MediaStore.MediaColumns.DISPLAY_NAME, imageFile.name)
                            put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(imageFile))
                            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
                        }
                        val contentResolver = BaseApplication.baseAppContext.contentResolver
                        // When the MediaStore insert fails, the whole coroutine block ends here.
                        // The loading dialog is hidden first, and no toast is posted.
                        val imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                        if (imageUri == null) {
                            LiveEventBus.get<String>("hide_loading_dialog").post("hide_loading_dialog")
                            return@withContext
                        }
                        try {
                            // openOutputStream can return null. In that case nothing is copied,
                            // but the flow continues.
                            contentResolver.openOutputStream(imageUri).use { outputStream ->
                                FileInputStream(imageFile).use { inputStream ->
                                    if (outputStream != null) {
                                        inputStream.copyTo(outputStream)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        // Below Q, asks the media scanner to index a file, with its MIME type
                        // taken from the name.
                        MediaScannerConnection.scanFile(
                            BaseApplication.baseAppContext,
                            arrayOf(file.absolutePath),
                            arrayOf(getMimeType(file))
                        ) { _, _ ->
                        }
                    }
                    // 通知系统相册更新显示新保存的图片
                    val uri = Uri.fromFile(File(path))
                    // This broadcast is sent on every API level once the branch above finishes
                    // without an exception.
                    BaseApplication.baseAppContext.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // These run after the publishing step even when it failed with a caught exception.
                // Only a null MediaStore URI returns earlier.
                LiveEventBus.get<String>("hide_loading_dialog").post("hide_loading_dialog")
                LiveEventBus.get<Int>("dialog_toast").post(R.string.already_save_gallery)
                dismiss()
            }
        }
    }

    /**
     * Looks up the MIME type from the file name's extension through the JDK file name map. For
     * example, a.png gives image/png.
     */
    fun getMimeType(file: File): String {
        val fileUri = file.name // 文件名（含扩展名）
        val fileNameMap = URLConnection.getFileNameMap()
        return fileNameMap.getContentTypeFor(fileUri)
    }

    /**
     * Only delegates, so the dismiss listener set in onCreate still runs.
     */
    override fun dismiss() {
        super.dismiss()
    }

    /**
     * Deletes any existing file at the path first. Open and write errors are only printed, so
     * callers continue even when no file was written.
     */
    private fun saveBitmap(bitmap: Bitmap, bitName: String?) {
        val file = File(bitName.toString())
        if (file.exists()) {
            file.delete()
        }

        try {
            FileOutputStream(file).use { out ->
                // For PNG the quality value 100 is ignored, since PNG is lossless. The stream is
                // flushed only when compress succeeds, and closed in either case.
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    out.flush()
                }
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Forwards the preview fragment's dismissal to the owner, whatever needNotifyWhenDismiss is.
     */
    override fun onDismissPreviewDialog() {
        mListener?.onLocalDialogListener()
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun setOnLocalDialogListener(listener: IOnLocalDialogListener) {
        mListener = listener
    }
}
