/*
 * Lists the user's clubs and, on a tap, either opens that club's detail page or, in choose mode,
 * returns the picked club ID to the caller as an activity result. The view model feeds data
 * through LiveData streams observed in initObserver, and the list reloads on every onResume. Two
 * app-wide bus events update single entries in place or send the user back to login.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.my

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.android.ddat.activity.square.CreateClubWarningDialogFragment
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.app.export.entity.ClubResponse
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.request.GuideTypeRequest
import com.tornerex.brileren.databinding.ActivityMyCarcircleBinding
import com.tornerex.brileren.ui.founds.carlife.entity.MyClubTitle
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction
import com.tornerex.library.utils.DataStoreUtils
import com.drakeet.multitype.MultiTypeAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import me.drakeet.multitype.Items
import com.didi.drouter.api.DRouter

class MyCarCircleActivity : BaseActivity<ActivityMyCarcircleBinding>(), MyClubViewBinder.IClubClickListener {

    /**
     * Read once from the launching intent. A missing extra falls back to VIEW_TYPE_SEE, and the
     * value decides both the title in initView and the click behaviour in onClubClick.
     */
    private val mViewType: Int by lazy { intent.getIntExtra(VIEW_TYPE, VIEW_TYPE_SEE) }
    /**
     * Assigned in initData. Every observer, click listener and the onResume call dereference it,
     * so it must be set before any of them run.
     */
    private lateinit var mViewModel: MyCarCircleViewModel
    private val mItems: Items by lazy {
        Items()
    }
    /**
     * MyClubTitle and ClubResponse rows each get their own binder, and this activity receives club
     * clicks. The adapter shares mItems, so observers edit that list and then notify.
     */
    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(MyClubTitle::class.java, MyClubTitleViewBinder())
            register(ClubResponse::class.java, MyClubViewBinder(this@MyCarCircleActivity))
            items = mItems
        }
    }

    private fun initObserver() {
        mViewModel.clubMyList.observe(this, {
            // Each emission replaces the whole list rather than appending to it, so the repeated
            // reloads from onResume don't duplicate rows.
            mItems.clear()
            mItems.addAll(it)
            mAdapter.notifyDataSetChanged()
            if (mItems.isEmpty()) {
                mViewBiding.emptyView.showNormal("暂无加入的社圈")
            }
        })
        mViewModel.noNetworkMessage.observe(this, {
            mViewBiding.emptyView.showNetworkError()
        })
        mViewModel.guide.observe(this, {
            showGuide(it)
        })
        mViewModel.purviewClubResponse.observe(this, {
            // A positive clubNum opens the create-club screen. Zero or a negative value shows the
            // warning dialog instead.
            if (it.clubNum > 0) {
                DRouter.build(IFoundPageManager::class.java).getService().startCreateClubActivity(this, 1)
            } else {
                CreateClubWarningDialogFragment.getInstance()
                    .show(supportFragmentManager, "CreateClubWarningDialogFragment")
            }
        })
        // Replace the matching club entries with the refreshed data
        LiveEventBus.get<ClubResponse>("refresh_single_carcircle").observe(this, { response ->
            val id = response.id
            // filter builds a separate list, so replacing entries of mItems inside forEach doesn't
            // change the list being iterated. Every matching entry is swapped, and only that row
            // is redrawn.
            mItems.filter { it is ClubResponse && it.id == id }.forEach {
                val index = mItems.indexOf(it)
                mItems[index] = response
                mAdapter.notifyItemChanged(index)
            }
        })
        // Session expired: go back to login when no user info is stored
        LiveEventBus.get("login_overtime", String::class.java).observe(this, {
            // The event is ignored while stored user info is non-empty. Only an empty value leads
            // to the login screen and closes this page.
            if (TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                DRouter.build(IUserInfoPageManager::class.java).getService().startLoginActivity(this, "401")
                finish()
            }
        })
    }


    private class ShowGuideAction : HisignDialogAction.ActionListener {
        override fun onClick(dialog: HisignDialog, which: Int) {
            if (dialog is HisignDialog) {
                dialog.dismiss()
            }
        }
    }

    private fun showGuide(guide: String) {
        // Text containing "http" or ".html" opens in a web page. Any other text is shown in a
        // message dialog with a single OK action.
        if (guide.contains("http") || guide.contains(".html")) {
            DRouter.build(IPersonalPageManager::class.java).getService().startWebActivity(this, guide)
        } else {
            HisignDialog.MessageDialogBuilder(this)
                .setMessage(guide)
                .addAction("OK", ShowGuideAction())
                .show()
        }
    }

    override fun initData() {
        mViewModel = getViewModel(MyCarCircleViewModel::class.java)
        initObserver()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.tvGuide.setOnClickListener { mViewModel.guideQuery(GuideTypeRequest(7)) }
        mViewBiding.tvCreateCarCircle.setOnClickListener { mViewModel.purviewClub() }
        mViewBiding.rvCarCircle.layoutManager = LinearLayoutManager(this)
        (mViewBiding.rvCarCircle.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        (mViewBiding.rvCarCircle.itemAnimator as? SimpleItemAnimator)?.changeDuration = 0
        mViewBiding.rvCarCircle.adapter = mAdapter
        if (mViewType == VIEW_TYPE_CHOOSE) {
            mViewBiding.dtActionBar.setTitle("选择活动关联社圈")
        } else {
            mViewBiding.dtActionBar.setTitle("我的社圈")
        }
    }

    override fun onClubClick(clubId: String) {
        // Only VIEW_TYPE_SEE opens the detail page. Any other value, including an unknown one,
        // treats the click as a choice and returns clubId with RESULT_OK.
        if (mViewType == VIEW_TYPE_SEE) {
            DRouter.build(IActivityPageManager::class.java).getService()
                .startClubDetailActivity(this, clubId)
        } else {
            val data = Intent()
            data.putExtra("clubId", clubId)
            setResult(RESULT_OK, data)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here refreshes the list each time the page returns to the foreground, for
        // example after leaving a club's detail page.
        mViewModel.myClub()
    }

    override fun getViewBiding(): ActivityMyCarcircleBinding = ActivityMyCarcircleBinding.inflate(layoutInflater)

    companion object {
        const val TAG = "MyCarCircleActivity"
        const val VIEW_TYPE = "VIEW_TYPE"
        const val VIEW_TYPE_SEE = 1//查看
        const val VIEW_TYPE_CHOOSE = 2//选择
    }
}
