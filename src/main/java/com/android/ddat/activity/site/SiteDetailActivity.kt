/*
 * Shows one site's name, address and phone, with a three-column grid of its images. initData
 * registers an observer on the view model's siteDetail and then asks the view model to load. Each
 * emission fills the text views and appends image entities, parsed from a comma-separated URL
 * string, to a list that is also the adapter's item list. Tapping an image opens a preview screen
 * with every URL and the tapped position.
 */
package com.android.ddat.activity.site

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.android.ddat.activity.databinding.ActivitySiteDetailBinding
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.ui.rv.GridSpaceItemDecoration
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.ui.imagepicker.bean.PickerUrlImageEntity
import com.tornerex.brileren.ui.imagepicker.select.PickerUrlImageViewBinder
import com.tornerex.library.utils.getDp
import com.drakeet.multitype.MultiTypeAdapter
import com.didi.drouter.api.DRouter

class SiteDetailActivity : BaseActivity<ActivitySiteDetailBinding>(),
    PickerUrlImageViewBinder.SelectedImageClickListener {
    private val mViewModel: SiteDetailViewModel by lazy {
        getViewModel(SiteDetailViewModel::class.java)
    }
    /**
     * The adapter uses this same list instance as its items, so additions here appear once the
     * adapter is notified.
     */
    private val mImageItems by lazy { ArrayList<PickerUrlImageEntity>() }

    private val mImageAdapter by lazy {
        MultiTypeAdapter().apply {
            register(PickerUrlImageEntity::class.java, PickerUrlImageViewBinder(this@SiteDetailActivity))
            items = mImageItems
        }
    }


    private fun initObserver() {
        mViewModel.siteDetail.observe(this) {
            mViewBiding.d.text = it.name
            mViewBiding.c.text = it.address
            mViewBiding.e.text = it.phone
            // A null url adds nothing. "a,b" adds two entities, each with the flag false. Entries
            // are appended, so each emission adds to the images already shown.
            mImageItems.addAll(it.url?.split(",")?.map { url ->
                PickerUrlImageEntity(url, false)
            } ?: emptyList())
            mImageAdapter.notifyDataSetChanged()
        }
    }

    override fun getViewBiding(): ActivitySiteDetailBinding {
        return ActivitySiteDetailBinding.inflate(layoutInflater)
    }

    override fun initData() {
        // The observer is registered before the load is requested, so the loaded result reaches
        // it.
        initObserver()
        mViewModel.siteDetail()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The grid's span count of 3 matches the column count given to the 8dp spacing decoration.
        mViewBiding.b.layoutManager = GridLayoutManager(this, 3)
        mViewBiding.b.adapter = mImageAdapter
        mViewBiding.b.addItemDecoration(
            GridSpaceItemDecoration(3, getDp(8), getDp(8))
        )
    }

    override fun onClickPreviewImage(item: PickerUrlImageEntity, position: Int) {
        // The full URL list is passed, so position indexes the same order the grid displays.
        DRouter.build(IFoundPageManager::class.java).getService().startPreviewImagesActivity(
            this, mImageItems.map { it.url }, position
        )
    }

    override fun onClickDeleteImage(item: PickerUrlImageEntity, position: Int) {

    }
}
