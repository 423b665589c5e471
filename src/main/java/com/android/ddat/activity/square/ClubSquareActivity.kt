/*
 * Shows the user's joined clubs in a horizontal list above tabbed pages of clubs, one page per
 * community category. initData attaches observers and then requests the categories. The category
 * result builds the pager and tabs. Each club-list result refills the horizontal list and toggles
 * the empty placeholder. The joined clubs are reloaded on every resume, after a joinClub event
 * from the bridge view model, and after the create-club screen returns OK. A "CLUB_REMOVE" bus
 * event deletes one club in place, and creating a club needs a login check and then a permission
 * check through the view model.
 */
package com.android.ddat.activity.square

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.android.ddat.activity.databinding.ActivityActivityClubSquareBinding
import com.android.ddat.activity.entity.ClubEntity
import com.android.ddat.activityexport.entity.CommunityCategoryEntity
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.ui.tab.ITabItem
import com.android.ddat.ui.tab.SocialRedTabItem
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jeremyliao.liveeventbus.LiveEventBus
import com.didi.drouter.api.DRouter

class ClubSquareActivity : BaseActivity<ActivityActivityClubSquareBinding>() {

    private val mViewModel by lazy { getViewModel(ClubSquareViewModel::class.java) }
    /**
     * Scoped to this activity; each joinClub emission triggers a reload of the joined clubs.
     */
    private val mClubBridgeViewModel by lazy { ViewModelProvider(this)[ClubBridgeViewModel::class.java] }

    override fun initData() {
        initObserver()
        mViewModel.getCommunityTypeList()
    }

    /**
     * The adapter holds this exact list instance, so updates mutate it in place and then notify
     * the adapter; assigning a new list here would leave the adapter showing the old one.
     */
    private val mClubItems by lazy { arrayListOf<ClubEntity>() }
    private val mClubAdapter by lazy {
        MultiTypeAdapter().apply {
            register(ClubEntity::class.java, MyClubEntityViewBinder())
            items = mClubItems
        }
    }

    private fun initObserver() {
        mClubBridgeViewModel.joinClub.observe(this) { _ ->
            mViewModel.getMyClubList()
        }
        mViewModel.purviewClubResponse.observe(this) {
            // A positive clubNum opens the creation screen under CREATE_CLUB_REQUEST_CODE so
            // onActivityResult can refresh; clubNum 0 (or below) shows the warning dialog instead.
            if (it.clubNum > 0) {
                DRouter.build(IFoundPageManager::class.java).getService().startCreateClubActivity(this, CREATE_CLUB_REQUEST_CODE)
            } else {
                CreateClubWarningDialogFragment.getInstance().show(supportFragmentManager, "CreateClubWarningDialogFragment")
            }
        }
        mViewModel.myClubList.observe(this) {
            // The list is fully replaced on each emission, so a full dataset notify is used rather
            // than item-level updates.
            mClubItems.clear()
            mClubItems.addAll(it)
            mClubAdapter.notifyDataSetChanged()
            // An empty result shows the placeholder and hides both the list and the "more" link;
            // any club reverses all three.
            if (mClubItems.isEmpty()) {
                mViewBiding.clEmptyMyClub.show()
                mViewBiding.rvMyClubList.hide()
                mViewBiding.tvMoreClub.hide()
            } else {
                mViewBiding.clEmptyMyClub.hide()
                mViewBiding.rvMyClubList.show()
                mViewBiding.tvMoreClub.show()
            }
        }
        mViewModel.clubTypeList.observe(this) {
            initViewPager(it)
        }
        mViewModel.guide.observe(this) {
            showGuide(it)
        }
        LiveEventBus.get<String>("CLUB_REMOVE").observe(this) {
            this.removeClubById(it)
        }
    }

    private fun initViewPager(communityCategoryEntities: List<CommunityCategoryEntity>) {

        val titles = communityCategoryEntities.map { it.name }

        // Page position i maps to the category at index i, whose id is passed to the page
        // fragment; every category emission installs a fresh adapter.
        mViewBiding.viewpager.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount() = titles.size

            override fun createFragment(position: Int): Fragment {
                return ClubSquareFragment.newInstance(communityCategoryEntities[position].id)
            }
        }

        TabLayoutMediator(mViewBiding.tabLayout, mViewBiding.viewpager) { tab, i ->
            tab.customView = SocialRedTabItem(this, null, 0).apply {
                setTabTitle(titles[i])
                // Only tab 0 starts styled as selected, matching the pager's initial page; later
                // style changes come from the listener below.
                if (i == 0) onSelected() else onUnSelect()
            }
        }.attach()

        // The casts rely on every tab's custom view being an ITabItem, which holds for the
        // SocialRedTabItem views set by the mediator above.
        mViewBiding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                (tab.customView as ITabItem).onSelected()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                (tab.customView as ITabItem).onUnSelect()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.rvMyClubList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mViewBiding.rvMyClubList.adapter = mClubAdapter
        mViewBiding.ivRulesClub.setOnClickListener { mViewModel.guideQuery() }
        mViewBiding.ivCreateClub.setOnClickListener {
            // When not logged in, the login screen opens and the permission request is skipped.
            if (invalidateLogin()) {
                mViewModel.purviewClub()
            }
        }
        mViewBiding.tvMoreClub.setOnClickListener {
            DRouter.build(IFoundPageManager::class.java).getService().startMyClubListActivity(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed creation leaves the list unchanged.
        if (requestCode == CREATE_CLUB_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            mViewModel.getMyClubList()
        }
    }

    /**
     * Returns true when logged in; otherwise it starts the login screen and returns false.
     */
    private fun invalidateLogin(): Boolean {
        return if (DRouter.build(IAccountInfoManager::class.java).getService().isLogin()) {
            true
        } else {
            DRouter.build(IUserInfoPageManager::class.java).getService().startLoginActivity(this)
            false
        }
    }

    override fun getViewBiding(): ActivityActivityClubSquareBinding {
        return ActivityActivityClubSquareBinding.inflate(layoutInflater)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume also refreshes the list after returning from other screens,
        // such as the full club list.
        mViewModel.getMyClubList()
    }

    /**
     * Finds the first club whose id matches and removes only that one. For ids [a, b, c], removing
     * "b" gives index 1, then removeAt(1) and notifyItemRemoved(1). An unknown id leaves index at
     * -1 and changes nothing.
     */
    private fun removeClubById(clubId: String) {
        val iterator = mClubItems.iterator()
        var index = -1
        var i = 0
        while (iterator.hasNext()) {
            val communityCategoryEntity = iterator.next()
            if (communityCategoryEntity.id == clubId) {
                index = i
                break
            }
            ++i
        }
        if (index != -1) {
            mClubItems.removeAt(index)
            mClubAdapter.notifyItemRemoved(index)
        }
    }

    // Links open in a web page, any other text is shown in a message dialog.
    private fun showGuide(text: String) {
        if (text.contains("http") || text.contains(".html")) {
            DRouter.build(IPersonalPageManager::class.java).getService().startWebActivity(this, text)
        } else {
            HisignDialog.MessageDialogBuilder(this)
                .setMessage(text)
                .addAction("OK") { dialog, _ -> dialog?.dismiss() }
                .show()
        }
    }

    companion object {
        /**
         * Identifies the create-club screen's result in onActivityResult.
         */
        private const val CREATE_CLUB_REQUEST_CODE = 1234
    }
}
