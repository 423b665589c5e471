/*
 * Shows a scrawl's comments as a bottom dialog with two levels: first-level comments in a list,
 * each holding its replies, backed by ScrawlCommentsViewModel. User actions (send, reply, delete,
 * expand replies, load more) go from the keyboard dialog, the action dialog and the row binder
 * into this fragment and on to the view model. The view model's LiveData callbacks then edit the
 * one shared item list in place and tell the adapter the matching positions. After most edits the
 * title count is rebuilt from the loaded items. initView must run before initData so the adapter
 * and views exist when the first page arrives.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail.comments

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import app.network.ResponseHelper

import com.android.ddat.activity.comment.CommentActionDialogFragment
import com.android.ddat.activity.comment.FirstLevelCommentEntityViewBinder
import com.android.ddat.activity.comment.entity.FirstLevelCommentEntity
import com.android.ddat.activity.comment.entity.SecondLevelCommentEntity
import com.android.ddat.library.keyboard.KeyboardDialogFragment
import com.tornerex.brileren.databinding.ScrawlDialogFragmentCommentsBinding
import com.tornerex.library.utils.dp
import com.tornerex.library.utils.show
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter

import com.tornerex.library.commondialog.DisplayUtil

import ui.WindowHelper

/**
 * 说明：涂鸦评论底部弹窗
 */
class ScrawlCommentsDialogFragment : DialogFragment(), KeyboardDialogFragment.IKeyboardInputListener,
    FirstLevelCommentEntityViewBinder.ICommentClickListener, CommentActionDialogFragment.IReplyCommentActionClickListener {

    companion object {
        private const val TAG = "ScrawlCommentsDialogFragment"
        private const val KEY_SCRAWL_COMMENTS_NUM = "KEY_SCRAWL_COMMENTS_NUM"//KEY 评论数
        private const val KEY_SCRAWL_ID = "KEY_SCRAWL_ID"//KEY 涂鸦id
        /**
         * Passed to the keyboard dialog as its type and returned as the key in onClickSendText: A
         * sends a new comment on the scrawl, B sends a reply.
         */
        private const val KEY_COMMENT_A = "KEY_COMMENT_A"//KEY_A
        private const val KEY_COMMENT_B = "KEY_COMMENT_B"//KEY_B

        /**
         * Both values are stored as string arguments; the comment count only fills the title until
         * the loaded list replaces it.
         */
        fun getInstance(scrawlResponseId:String,commentsNum:String): DialogFragment {
            return ScrawlCommentsDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_SCRAWL_ID,scrawlResponseId)
                    putString(KEY_SCRAWL_COMMENTS_NUM,commentsNum)
                }
            }
        }
    }

    /**
     * Set in onCreateView; every use goes through a safe call, so view updates before that point
     * do nothing.
     */
    private var mViewBiding: ScrawlDialogFragmentCommentsBinding? = null

    //评论数据列表
    private val mActivityCommentItems by lazy {
        // The adapter holds this same list object, so every observer first changes this list and
        // then notifies the adapter at the matching positions.
        arrayListOf<FirstLevelCommentEntity>()
    }
    //评论适配器
    private val mActivityCommentAdapter by lazy {
        MultiTypeAdapter().apply {
            // The binder gets this fragment as its click listener, so row taps come back to the
            // onClick methods below.
            register(FirstLevelCommentEntity::class.java, FirstLevelCommentEntityViewBinder(this@ScrawlCommentsDialogFragment))
            items = mActivityCommentItems
        }
    }
    //涂鸦id
    private val mScrawlId: String  by lazy {
        // Falls back to an empty string when the argument is missing.
        arguments?.getString(KEY_SCRAWL_ID) ?: ""
    }
    //涂鸦评论ViewModel
    private val mViewModel: ScrawlCommentsViewModel by lazy {
        // Scoped to this fragment, so the view model lives as long as this fragment's
        // ViewModelStore.
        ViewModelProvider(this).get(ScrawlCommentsViewModel::class.java)
    }

    private fun checkIsEmptyOrNot(){
        if (mActivityCommentItems.isEmpty()){
            mViewBiding?.emptyView?.show()
        }else{
            mViewBiding?.emptyView?.hideAll()
        }
    }

    //数据监听
    private fun initData() {
        // Observers are attached before the first refresh is requested.
        initObserver()
        mViewModel.refreshScrawlFirstLevelComment(mScrawlId)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initObserver() {
        //监听一级评论分页
        mViewModel.commentListCallback.observe(this) {
            if (it.isEmpty()) {
                // An empty refresh: the comments listed before it are gone.
                mActivityCommentItems.clear()
                mActivityCommentAdapter.notifyDataSetChanged()
                mViewBiding?.emptyView?.showNormal()
            } else {
                mViewBiding?.emptyView?.hideAll()
                // A refresh page replaces the whole list; any other page is appended.
                if (it.refresh) {
                    mActivityCommentItems.clear()
                    mActivityCommentItems.addAll(it.list)
                    mActivityCommentAdapter.notifyDataSetChanged()
                } else {
                    mActivityCommentItems.addAll(it.list)
                    // The items are added before the call, so the list size passed to
                    // remainingCount already includes the new page.
                    ResponseHelper.notifyItemsInserted(
                        it,
                        mActivityCommentAdapter,
                        ResponseHelper.remainingCount(it, mActivityCommentItems.size)
                    )
                }
            }
            // Both are stopped on every result, so whichever of pull-to-refresh or load-more was
            // running ends.
            mViewBiding?.rflCommentList?.finishRefresh()
            mViewBiding?.rflCommentList?.finishLoadMore()
            // Once the last page is reached, load-more stays off; no code here turns it back on.
            if (it.end) {
                mViewBiding?.rflCommentList?.setEnableLoadMore(false)
            }
            // From here on the title shows the count of loaded comments, not the number passed in
            // the arguments.
            updateCommentCount()
        }
        //监听添加评论是否成功
        mViewModel.mFirstLevelCommentSuccess.observe(this) { firstEntity ->
            mActivityCommentItems.add(0, firstEntity)
            mActivityCommentAdapter.notifyItemInserted(0)
            checkIsEmptyOrNot()
            updateCommentCount()
        }
        //监听二级评论分页
        mViewModel.secondCommentListCallback.observe(this) {
            // Replies are matched to their parent by id; if the parent is no longer in the list,
            // the result is dropped.
            val firstLevelIndex = mActivityCommentItems.indexOfFirst { item -> item.id == it.firstLevelCommentId }
            if (firstLevelIndex >= 0) {
                val firstLevelCommentEntity = mActivityCommentItems[firstLevelIndex]
                firstLevelCommentEntity.isSecondEnd = it.isEnd
                // Page 1 replaces the parent's replies; later pages append. If secondComments is
                // null, nothing is stored.
                if (it.pageNo == 1) {//下拉刷新
                    firstLevelCommentEntity.secondComments?.clear()
                }
                firstLevelCommentEntity.secondComments?.addAll(it.secondLevelCommentList)
                // The callback value is sent as a payload, so the binder may update the row partly
                // instead of rebinding it all.
                mActivityCommentAdapter.notifyItemChanged(firstLevelIndex, it)
                updateCommentCount()
            }
        }
        //监听一级评论是否删除
        mViewModel.firstLevelCommentDeleteCallback.observe(this) {
            val firstLevelIndex = mActivityCommentItems.indexOfFirst { item -> item.id == it.firstLevelCommentId }
            if (firstLevelIndex >= 0) {
                mActivityCommentItems.removeAt(firstLevelIndex)
                mActivityCommentAdapter.notifyItemRemoved(firstLevelIndex)
                updateCommentCount()
            }
            // Runs even when the id was not found, so the empty view still matches the list.
            checkIsEmptyOrNot()
        }
        //监听二级评论遍历删除
        mViewModel.secondLevelCommentDeleteCallback.observe(this) {
            val firstLevelIndex = mActivityCommentItems.indexOfFirst { item -> item.id == it.firstLevelCommentId }
            if (firstLevelIndex >= 0) {
                val deleteSecondLevelCommentId = it.secondLevelCommentId
                val secondCommentsList = mActivityCommentItems[firstLevelIndex].secondComments
                val secondLevelIndex =
                    secondCommentsList?.indexOfFirst { secondItem -> secondItem?.id == deleteSecondLevelCommentId } ?: -1
                if (secondLevelIndex >= 0) {
                    mActivityCommentItems[firstLevelIndex].secondComments?.removeAt(secondLevelIndex)
                    mActivityCommentAdapter.notifyItemChanged(firstLevelIndex, it)
                    updateCommentCount()
                }
            }
        }
        //监听二级评论回复
        mViewModel.commentReplyCallback.observe(this) {
            val firstLevelIndex = mActivityCommentItems.indexOfFirst { item -> item.id == it.firstLevelCommentId }
            if (firstLevelIndex >= 0) {
                // The new reply goes at the end of the parent's replies. The count is updated
                // below even if the parent was not found.
                mActivityCommentItems[firstLevelIndex].secondComments?.add(it.secondLevelCommentEntity)
                mActivityCommentAdapter.notifyItemChanged(firstLevelIndex, it)
            }
            updateCommentCount()
        }
    }

    private fun initView(savedInstanceState: Bundle?) {
        //初始化评论数
        val commentsNumStr = arguments?.getString(KEY_SCRAWL_COMMENTS_NUM)
        // Uses the passed-in count until the first list result calls updateCommentCount.
        mViewBiding?.tvCommentTitle?.text = "${resources.getString(R.string.comments)}(${commentsNumStr})"

        mViewBiding?.tvComment?.setOnClickListener {
            val comment = getString(R.string.comment_on_it)
            // A new comment carries no extra data; only replies need ids.
            showCommentKeyboard(comment, KEY_COMMENT_A, null)
        }

        mViewBiding?.rvCommentList?.layoutManager = LinearLayoutManager(requireContext())
        mViewBiding?.rvCommentList?.adapter = mActivityCommentAdapter

        mViewBiding?.rflCommentList?.setOnLoadMoreListener {
            // Only the scrawl id is sent; the view model chooses which page comes next.
            mViewModel.getMoreActivityFirstLevel(mScrawlId)
        }
    }

    //显示评论键盘 A（评论）、B（回复评论）
    private fun showCommentKeyboard(tip: String, type: String, data: String?) {
        // Passing this as the listener makes the send tap return to onClickSendText with type as
        // key and data as value.
        KeyboardDialogFragment
            .getInstance(tip, type, data, this)
            .show(childFragmentManager, "KeyboardDialogFragment")
    }

    //键盘回调接口 点击发送
    override fun onClickSendText(text: String, key: String?, value: String?) {
        if (key == KEY_COMMENT_A) {//评论 A，评论涂鸦
            mViewModel.sendComment(mScrawlId, text)
        } else if (key == KEY_COMMENT_B) {//回复 B，回复评论
            // The value is the "first,second" string built in onClickWantToReply, e.g. "12,34"
            // gives "12" and "34". A null value gives null ids, and the first id becomes "".
            val splitMessage = value?.split(",")
            val firstLevelCommentId = splitMessage?.get(0)
            val secondLevelCommentId = splitMessage?.get(1)
            mViewModel.replyComment(mScrawlId, text, firstLevelCommentId ?: "", secondLevelCommentId)
        }
    }

    //删除一级、二级评论
    override fun onClickDelete(firstLevelCommentId: String, secondLevelCommentId: String) {
        // One call covers both levels; the view model decides which kind of delete it is from the
        // two ids.
        mViewModel.deleteComment(firstLevelCommentId, secondLevelCommentId)
    }

    //点击一级评论
    override fun onClickFirstLevelComment(firstLevelCommentEntity: FirstLevelCommentEntity) {
        val content = firstLevelCommentEntity.content ?: ""
        val firstLevelCommentId = firstLevelCommentEntity.id ?: ""
        val userId = firstLevelCommentEntity.userId ?: ""
        val userName = firstLevelCommentEntity.nickname ?: ""
        // A null second-level id marks the action dialog as being for a first-level comment.
        CommentActionDialogFragment.getInstance(content, firstLevelCommentId, null, userId, userName, this)
            .show(childFragmentManager, "CommentActionDialogFragment")
    }

    //点击二级评论
    override fun onClickSecondLevelComment(firstLevelCommentEntity: FirstLevelCommentEntity, secondLevelCommentEntity: SecondLevelCommentEntity) {
        val content = secondLevelCommentEntity.content ?: ""
        val firstLevelCommentId = firstLevelCommentEntity.id ?: ""
        val secondLevelCommentId = secondLevelCommentEntity.id
        val userId = secondLevelCommentEntity.userId ?: ""
        val userName = secondLevelCommentEntity.nickname ?: ""
        CommentActionDialogFragment.getInstance(content, firstLevelCommentId, secondLevelCommentId, userId, userName, this)
            .show(childFragmentManager, "CommentActionDialogFragment")
    }

    //二级评论展开更多
    override fun onClickExpandMoreComment(firstLevelCommentId: String, pageNo: Int) {
        // The binder supplies pageNo; page 1 replaces the replies in the observer above, while
        // higher pages append.
        mViewModel.getActivitySecondCommentList(firstLevelCommentId, pageNo)
    }

    //回复评论
    override fun onClickWantToReply(firstLevelCommentId: String, secondLevelCommentId: String, userNickname: String) {
        // Both ids are packed into one comma-separated string because the keyboard only carries
        // one data value.
        val secondLevelId = "$firstLevelCommentId" + "," + "$secondLevelCommentId"
        val replyTip = "${getString(R.string.reply)}@$userNickname"
        showCommentKeyboard(replyTip, KEY_COMMENT_B, secondLevelId)
    }

    //更新评论数 详细规则：一级评论长度 + 二级评论长度
    private fun updateCommentCount() {
        // Example: three first-level comments with 2 replies, 0 replies and a null reply list give
        // 3 + 2 = 5.
        val secondLevelCommentTotal = mActivityCommentItems.sumOf {
            it.secondComments?.size ?: 0
        }
        val commentsNum = mActivityCommentItems.size + secondLevelCommentTotal
        mViewBiding?.tvCommentTitle?.text = "${resources.getString(R.string.comments)}(${commentsNum})"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the dialog attaches the returned root itself.
        mViewBiding = ScrawlDialogFragmentCommentsBinding.inflate(inflater, container, false)
        // Non-null here because it was assigned on the line above.
        return mViewBiding!!.root
    }

    override fun onStart() {
        super.onStart()
        val window: Window? = dialog?.window
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The dialog spans the full width and is 238.dp shorter than the screen, leaving a gap
        // above it.
        params?.height = (DisplayUtil.getScreenHeight(requireContext()) - 238.dp)
        dialog?.window?.let { WindowHelper.setBackgroundColor(Color.TRANSPARENT, it) }
        // With bottom gravity and a transparent window background, the dialog sits at the bottom
        // like a sheet.
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views and adapter are set up first, so data that arrives after initData has a place
        // to go.
        initView(savedInstanceState)
        initData()
    }
}
