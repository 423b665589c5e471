/*
 * Shows a two-column list of stored graffiti entries that have a non-empty wake word and fit
 * within the device width and height passed in the intent, and lets the user add, remove or pick
 * one. initView wires the close, add and clear buttons and the adapter's click handlers. initData
 * uses listAdapter, which initView creates, so initView must run first. Adding goes through a
 * routed activity: its returned entity gets a generated wake word, is appended to the adapter and
 * is inserted into the database. Picking an item returns it to the caller under "playSingle", and
 * clearing storage posts a bus event and shows a progress dialog for a fixed time.
 */
package com.tornerex.brileren.ui.speech.playlist

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.android.ddat.app.export.pagemanager.ISpeechPageManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.blankj.utilcode.util.BarUtils
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.databinding.ActivityPlayListBinding
import com.tornerex.brileren.ui.speech.SpeechListAdapter
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.module_graffiti.business.speech.view.dialog.SpeechAddWakeDialog
import com.chad.library.adapter4.BaseQuickAdapter.OnItemChildClickListener
import com.brileren.social.R
import com.ixdarex.czh.common.data.database.AppDatabase
import com.ixdarex.czh.common.ext.toast
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.didi.drouter.api.DRouter

class PlayListActivity : BaseActivity<ActivityPlayListBinding>() {

    companion object {
        const val WIDTH = "WIDTH"
        const val HEIGHT = "HEIGHT"
    }

    /**
     * Read lazily so the intent is only accessed after the activity exists; a missing extra yields
     * 0, and then initData's size filter drops every entity with a positive width or height.
     */
    private val mDeviceWidth by lazy {
        intent.getIntExtra(WIDTH, 0)
    }
    private val mDeviceHeight by lazy {
        intent.getIntExtra(HEIGHT, 0)
    }

    lateinit var staggeredGridLayoutManager: StaggeredGridLayoutManager

    lateinit var listAdapter: SpeechListAdapter

    val addWakeDialog: SpeechAddWakeDialog by lazy {
        SpeechAddWakeDialog(
            this,
            AddWakeDialogListener(this)
        )
    }

    /**
     * Starts at -1 until a title is tapped; it is public, so code holding this activity, such as
     * the dialog listener built with it, can read the chosen position.
     */
    var currentListItem = -1

    override fun initView(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarColor(this, Color.WHITE)
        mViewBiding.ivClose.setOnClickListener {
            finish()
        }
        val activityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == -1) {
                // Only a result code of -1 (Activity.RESULT_OK) is handled, and the entity is read
                // from the "data" extra.
                val graffitiEntity = result.data?.getParcelableExtra<GraffitiEntity>("data")
                if (graffitiEntity != null) {
                    // The suffix is the count before adding plus one, so with 3 items in the list
                    // the new entry gets the animation string followed by 4.
                    graffitiEntity.wakeWord =
                        resources.getString(R.string.animation) + (listAdapter.itemCount + 1)
                    listAdapter.add(graffitiEntity)
                    AppDatabase.getInstance(this).graffitiDao.insert(graffitiEntity)
                }
            }
        }
        mViewBiding.ivAdd.setOnClickListener {
            activityLauncher.launch(
                DRouter.build(ISpeechPageManager::class.java).getService().getLocalPlayListActivityIntentFromWakeUpList(
                    this,
                    mDeviceWidth,
                    mDeviceHeight
                )
            )
        }
        // Two vertical columns; GAP_HANDLING_NONE stops the manager from moving items between
        // spans to close gaps.
        staggeredGridLayoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        staggeredGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        mViewBiding.rvList.apply {
            layoutManager = staggeredGridLayoutManager
            listAdapter = SpeechListAdapter()
            listAdapter.addOnItemChildClickListener(
                R.id.tv_title,
                OnItemChildClickListener { _, _, position ->
                    currentListItem = position
                    // The isShowing check keeps a second tap from reopening the dialog, and its
                    // content is set after show().
                    if (!addWakeDialog.isShowing) {
                        addWakeDialog.show()
                        addWakeDialog.setWakeContent(listAdapter.getItem(position)?.wakeWord.toString())
                    }
                })
            listAdapter.addOnItemChildClickListener(
                R.id.iv_delete,
                OnItemChildClickListener { _, _, position ->
                    HisignDialog.MessageDialogBuilder(this@PlayListActivity)
                        .setMessage(resources.getString(R.string.is_remove) + "\"" + listAdapter.getItem(
                            position
                        )?.wakeWord + "\"?")
                        .addAction(R.string.cancel) { dialog, _ ->
                            dialog?.dismiss()
                        }
                        .addAction(R.string.remove) { dialog, _ ->
                            dialog?.dismiss()
                            // The row is not deleted from the database. Its wake word is blanked
                            // and the entity is written back, so initData's empty-wake-word filter
                            // hides it on the next load.
                            val wakeGraffitiEntity = listAdapter.getItem(position)
                            if (wakeGraffitiEntity != null) {
                                wakeGraffitiEntity.wakeWord = ""
                                AppDatabase.getInstance(this@PlayListActivity)
                                    .graffitiDao.insert(wakeGraffitiEntity)
                            }
                            listAdapter.removeAt(position)
                        }
                        .show()
                })
            // Tapping a row asks for confirmation. "Yes" returns the item under "playSingle" with
            // result code -1 and closes the screen, and "No" only dismisses the dialog.
            listAdapter.setOnItemClickListener { adapter, view, position ->
                HisignDialog.MessageDialogBuilder(this@PlayListActivity)
                    .setMessage(R.string.playlist_yes_or_no)
                    .addAction(
                        R.string.no
                    ) { dialog, index ->
                        dialog?.dismiss()
                    }
                    .addAction(
                        R.string.yes
                    ) { dialog, index ->
                        setResult(-1, Intent().putExtra("playSingle", listAdapter.getItem(position)))
                        finish()
                    }
                    .show()
            }
            adapter = listAdapter
        }


        mViewBiding.tvClear.setOnClickListener {
            clearStorage()
        }
    }

    override fun initData() {
        getViewModel(BaseViewModel::class.java)
        // Keeps rows with a non-empty wakeWord whose width and height are both within the device
        // size. For example, on a 240x240 device a 240x320 entity is excluded.
        val result = AppDatabase.getInstance(this@PlayListActivity)
            .graffitiDao.getAll().filter { !TextUtils.isEmpty(it.wakeWord) }.filter {
                it.width <= mDeviceWidth && it.height <= mDeviceHeight
            }
        listAdapter.submitList(result)

        // observe(this) ties each listener to this activity's lifecycle, so events arriving after
        // it is destroyed are not delivered here.
        LiveEventBus.get<String>("clear_device_save_success")
            .observe(this) {
                cancelLoadingDialog()
                val msg = resources.getString(R.string.erase_storage_successfully)
                toast(msg)
            }
        LiveEventBus.get<String>("show_syncing_dialog")
            .observe(this) {
                lifecycleScope.launch {
                    withContext(Dispatchers.Main) {
                        showContextLoading(it.toString())
                    }
                }
            }
        // When the device reports it is oversize, the loader is hidden and the user is offered an
        // erase, which runs the same clearStorage path as the clear button.
        LiveEventBus.get<Int>("device_storage_oversize")
            .observe(this) {
                cancelLoadingDialog()

                HisignDialog.MessageDialogBuilder(this)
                    .setMessage(R.string.storage_capacity)
                    .addAction(R.string.cancel) { dialog, _ ->
                        dialog?.dismiss()
                    }
                    .addAction(R.string.erase_device_storage) { dialog, _ ->
                        dialog?.dismiss()
                        clearStorage()
                    }
                    .show()
            }
        LiveEventBus.get<String>("hide_loading_dialog")
            .observe(this) {
                lifecycleScope.launch {
                    withContext(Dispatchers.Main) {
                        cancelLoadingDialog()
                    }
                }
            }

    }

    /**
     * The progress dialog is dismissed after a fixed 3000 ms, whether or not the device has
     * answered. The "clear_device_save_success" observer separately cancels the loader and shows
     * the success toast.
     */
    fun clearStorage() {
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                showProgressDialog(resources.getString(R.string.erasing))
                LiveEventBus.get<Int>("send_to_device_test").post(500)
                delay(3000L)
                cancelLoadingDialog()
            }
        }
    }

    /**
     * Returns null for a null or empty array. Otherwise each byte becomes two lowercase hex
     * digits: masking with 0xFF maps negative bytes to 128..255 instead of sign-extended values,
     * and values below 16 get a leading 0, so [0x0A, -1] gives "0aff".
     */
    fun bytesToHexString(src: ByteArray?): String? {
        val stringBuilder = StringBuilder("")
        if (src == null || src.size <= 0) {
            return null
        }
        for (i in src.indices) {
            val v: Int = (src[i].toInt() and 0xFF)
            val hv = Integer.toHexString(v)
            if (hv.length < 2) {
                stringBuilder.append(0)
            }
            stringBuilder.append(hv)
        }
        return stringBuilder.toString()
    }


    /**
     * Inflates the layout binding that BaseActivity exposes as mViewBiding.
     */
    override fun getViewBiding(): ActivityPlayListBinding {
        return ActivityPlayListBinding.inflate(layoutInflater)
    }


}
