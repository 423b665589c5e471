/*
 * Lets the user pick one club from category tabs and returns the choice to the calling screen.
 * initData attaches observers and then asks the view model for the preselected club and the
 * category list. The category list builds one ViewPager2 page per category, each a
 * ChooseClubListFragment linked to a tab. The selectClub and unSelectClub streams update the
 * bottom bar and mSelectClub, which is the state shared by the observers, the cancel click and the
 * confirm click. Confirm returns mSelectClub with RESULT_OK, and cancel clears it locally before
 * telling the view model by club id.
 */
package com.android.ddat.activity.chooseclub

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.android.ddat.activity.R
import com.android.ddat.activity.databinding.ActivityClubChooseBinding
import com.android.ddat.activityexport.entity.CommunityCategoryEntity
import com.android.ddat.app.export.dynamic.entity.DynamicRelationClub
import com.android.ddat.ui.tab.ITabItem
import com.android.ddat.ui.tab.SocialRedTabItem
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * 该活动用于选择要发布到的社圈
 */
class ClubChooseActivity : BaseActivity<ActivityClubChooseBinding>() {
    private val mViewModel by lazy {
        ViewModelProvider(this).get(ClubChooseViewModel::class.java)
    }

    /**
     * Current choice, where null means nothing is selected; confirm sends this value back as is,
     * so it can be null.
     */
    private var mSelectClub: DynamicRelationClub? = null

    override fun initData() {
        initObserver()
        //获取传入的已选社圈
        mSelectClub = intent.getParcelableExtra<DynamicRelationClub>(DYNAMIC_RELATION_CLUB)
        // The extra may be missing, in which case null is passed on to the view model as the
        // initial choice.
        mViewModel.onChooseClub(mSelectClub)
        //获取社圈分类列表
        mViewModel.getCommunityTypeList()
    }



    /**
     * 初始化数据的回调
     */
    private fun initObserver() {
        //社圈分类列表返回
        mViewModel.clubTypeList.observe(this) {
            initViewPager(it)
        }

        mViewModel.selectClub.observe(this) {
            // Null selections are ignored here; clearing the bar happens only through the
            // unSelectClub stream or the cancel click.
            if (it == null)return@observe
            onClubCardSelect(it)
        }
        mViewModel.unSelectClub.observe(this) {
            onClubCardUnSelect()
        }
    }

    /**
     * 初始化ViewPager展示类型和对应的视图
     * @param communityCategoryEntities List<CommunityCategoryEntity>
     */
    private fun initViewPager(
        communityCategoryEntities: List<CommunityCategoryEntity>
    ) {
        // The titles and the adapter both index the same category list, so tab i always shows
        // category i; an empty list yields zero pages and no tabs.
        val mCategoryTitles: MutableList<String> = communityCategoryEntities.map {
            it.name
        }.toMutableList()
        //创建适配器
        val adapter: FragmentStateAdapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
                override fun getItemCount(): Int {
                    return mCategoryTitles.size
                }

                override fun createFragment(position: Int): Fragment {
                    // Each page is built from the category id alone, so the fragment loads its own
                    // club list for that category.
                    val categoryId = communityCategoryEntities[position].id
                    return ChooseClubListFragment.getClubFragment(categoryId)
                }
            }
        mViewBiding.apply {
            viewpager.adapter = adapter
            // Every tab gets its custom view from configureTab, and the listener below casts
            // customView on that basis.
            TabLayoutMediator(tablayout, viewpager) { tab: TabLayout.Tab, position: Int -> configureTab(tab, position, mCategoryTitles) }.attach()
            tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    val customView = tab.customView as ITabItem
                    customView.onSelected()
                }
                override fun onTabUnselected(tab: TabLayout.Tab) {
                    val customView = tab.customView as ITabItem
                    customView.onUnSelect()
                }
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
        }
    }

    /**
     * 配置tab样式
     * @param tab Tab
     * @param position Int
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int, titles: List<String>) {
        val tabItem = SocialRedTabItem(this, null, 0).apply {
            setTabTitle(titles[position])
        }
        // 设置默认选中的 Tab
        if (position == 0) {
            tabItem.onSelected() // 设置选中状态的 TabItem 样式
        } else {
            tabItem.onUnSelect() // 设置未选中状态的 TabItem 样式
        }
        tab.customView = tabItem
    }

    /**
     * 卡片被选中
     * @param clubEntity DynamicRelationClub
     */
    private fun onClubCardSelect(clubEntity: DynamicRelationClub) {
        mSelectClub = clubEntity
        mViewBiding.apply {
            // For a club named X the bar reads 已选择「X」社圈, and the cancel button is shown so the
            // choice can be undone.
            tvSelectText.text = "已选择「${clubEntity.name}」社圈"
            tvSelectCancel.show()
        }
    }

    /**
     * 卡片被取消选中
     */
    private fun onClubCardUnSelect() {
        mSelectClub = null
        mViewBiding.apply {
            tvSelectText.text = "请选择要发布的社圈"
            tvSelectCancel.hide()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.apply {
            // Both buttons share the same dispatch logic, which picks the action by view id.
            tvSelectCancel.setOnClickListener(Clicker())
            tvConfirm.setOnClickListener(Clicker())
        }
    }

    private inner class Clicker : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.tvSelectCancel -> onCancelClick(v)
                R.id.tvConfirm -> onConfirmClick(v)
            }
        }

        /**
         * 底部确认按钮
         * @param v View?
         */
        private fun onConfirmClick(v: View?) {
            val intent = Intent()
            // If nothing is selected, the "club" extra carries null, so the caller must handle an
            // empty result; note that this key differs from DYNAMIC_RELATION_CLUB.
            intent.putExtra("club", mSelectClub)
            this@ClubChooseActivity.setResult(Activity.RESULT_OK, intent)
            this@ClubChooseActivity.finish()
        }

        /**
         * 底部取消选中按钮
         * @param v View?
         */
        private fun onCancelClick(v: View?) {
            // The club is copied locally before the field is cleared so its id can still be sent
            // afterward; the method does nothing when no club is selected.
            val mSelectClub = this@ClubChooseActivity.mSelectClub
            if (mSelectClub == null)return
            this@ClubChooseActivity.mSelectClub = null
            mViewBiding.apply {
                tvSelectText.text = "请选择要发布的社圈"
                tvSelectCancel.hide()
            }
            // The view model receives the id of the club that was just deselected, after the
            // bottom bar has been reset.
            mViewModel.onUnChooseClub(mSelectClub.id)
        }
    }

    override fun getViewBiding(): ActivityClubChooseBinding {
       return ActivityClubChooseBinding.inflate(layoutInflater)
    }

    companion object {
        /**
         * Intent extra key under which the caller passes the already-selected club into this
         * screen.
         */
        const val DYNAMIC_RELATION_CLUB = "DYNAMIC_RELATION_CLUB"
    }
}
