/*
 * Shows an activity's first-level comments in a refreshable, pageable list and sends comment
 * actions to ActivityCommentsViewModel. initData registers the observers before asking for the
 * first page, and the load-more listener asks for later pages. Each observer edits
 * mActivityCommentItems, the same list the adapter displays, and then sends the matching adapter
 * notification. Tapping a comment opens CommentActionDialogFragment, whose callbacks come back to
 * this fragment. Writing or replying opens KeyboardDialogFragment, and the key it returns tells
 * onClickSendText which view model call to make.
 */
package com.android.ddat.activity.activitydetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.activity.comment.CommentActionDialogFragment
import com.android.ddat.activity.comment.FirstLevelCommentEntityViewBinder
import com.android.ddat.activity.comment.entity.FirstLevelCommentEntity
import com.android.ddat.activity.comment.entity.SecondLevelCommentEntity
import com.android.ddat.activity.databinding.ActivityFragmentCommentsBinding
import com.android.ddat.image.IImageLoader
import com.android.ddat.library.keyboard.KeyboardDialogFragment
import com.tornerex.library.utils.show
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import app.network.ResponseHelper
import com.didi.drouter.api.DRouter

//活动的所有评论 一级
class ActivityCommentsFragment : BaseFragment<ActivityFragmentCommentsBinding>(), KeyboardDialogFragment.IKeyboardInputListener, FirstLevelCommentEntityViewBinder.ICommentClickListener, CommentActionDialogFragment.IReplyCommentActionClickListener {

    companion object {
        private const val ACTIVITY_ID = "ACTIVITY_ID"
        private const val CLUB_AVATAR = "CLUB_AVATAR"
        /**
         * Key passed to the keyboard dialog and returned in onClickSendText; it selects posting a
         * new first-level comment.
         */
        private const val KEY_COMMENT_A = "KEY_COMMENT_A"
        /**
         * Key selecting a reply; with it, objectId carries the first-level and second-level ids
         * joined by a comma.
         */
        private const val KEY_COMMENT_B = "KEY_COMMENT_B"

        /**
         * Both values are stored in the arguments bundle, so they are read back through the lazy
         * properties below.
         */
        fun getInstance(activityId: String, clubAvatar: String): Fragment {
            val fragment = ActivityCommentsFragment()
            val bundle = Bundle()
            bundle.putString(ACTIVITY_ID,activityId)  //活动id
            bundle.putString(CLUB_AVATAR,clubAvatar)  //俱乐部头像
            fragment.arguments = bundle
            return fragment
        }

    }

    private val mViewModel: ActivityCommentsViewModel by lazy {
        getViewModel(ActivityCommentsViewModel::class.java)
    }

    /**
     * Falls back to an empty string when the fragment was created without arguments, so requests
     * then go out with an empty id.
     */
    private val mActivityId: String by lazy {
        arguments?.getString(ACTIVITY_ID) ?: ""
    }

    private val mClubAvatar: String by lazy {
        arguments?.getString(CLUB_AVATAR) ?: ""
    }

    /**
     * One list instance is shared with the adapter; every observer mutates it in place and then
     * notifies the adapter.
     */
    private val mActivityCommentItems: ArrayList<FirstLevelCommentEntity> by lazy {
        arrayListOf()
    }

    private val mActivityCommentAdapter: MultiTypeAdapter by lazy {
        val adapter = MultiTypeAdapter()
        val binder = FirstLevelCommentEntityViewBinder(this)
        adapter.register(FirstLevelCommentEntity::class.java, binder)
        // The adapter holds this same list, so later add, remove and clear calls are visible to it
        // without being assigned again.
        adapter.items = mActivityCommentItems
        adapter
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean
    ): ActivityFragmentCommentsBinding {
        // The view is never attached here, whatever attachToParent says.
        return ActivityFragmentCommentsBinding.inflate(inflater, container, false)
    }

    override fun initData() {
        // The observers are registered before the first request so that its result reaches them.
        initObserver()
        mViewModel.refreshActivityFirstLevelComment(mActivityId)
    }

    private fun initObserver() {

        //首页一级评论数据集合回调
        mViewModel.commentListCallback.observe(this) {
            // An empty refresh clears the current items (isEmpty() is false for an empty later page,
            // which is appended below). The refresh and load-more spinners below are still stopped.
            if (it.isEmpty()){
                mActivityCommentItems.clear()
                mActivityCommentAdapter.notifyDataSetChanged()
                mViewBiding.emptyView.showNormal()
            }else {
                mViewBiding.emptyView.hideAll()
                // A refresh replaces the whole list; any other page is appended after the existing
                // items.
                if (it.refresh) {
                    mActivityCommentItems.clear()
                    mActivityCommentItems.addAll(it.list)
                    mActivityCommentAdapter.notifyDataSetChanged()
                } else {
                    mActivityCommentItems.addAll(it.list)
                    // An appended page is announced with an insert notification, so rows already
                    // on screen are not rebound.
                    ResponseHelper.notifyItemsInserted(
                        it,
                        mActivityCommentAdapter,
                        ResponseHelper.remainingCount(it, mActivityCommentItems.size)
                    )
                }
            }

            // Both spinners are stopped on every result, since this callback does not say which
            // gesture started the request.
            mViewBiding.rflCommentList.finishRefresh()//加载结束
            mViewBiding.rflCommentList.finishLoadMore()//加载更多结束

            // Once the last page has arrived, further load-more gestures are blocked.
            if (it.end) { //没有数据关闭加载更多
                mViewBiding.rflCommentList.setEnableLoadMore(false)
            }
        }

        //活动发表一级评论成功回调
        mViewModel.mFirstLevelCommentSuccess.observe(this){
            // A newly posted comment goes to the top, and the empty view is hidden because the
            // list now has an item.
            mActivityCommentItems.add(0,it)
            mActivityCommentAdapter.notifyItemInserted(0)
            checkIsEmptyOrNot()
        }

        //二级评论列表回调
        mViewModel.secondCommentListCallback.observe(this){ secondCallback->
            val firstCommentId = secondCallback.firstLevelCommentId
            // Stays -1 if the parent comment is no longer in the list, and the result is then
            // ignored.
            var firstPosition = -1
            for ((p,item) in mActivityCommentItems.withIndex()){
                if (item.id == firstCommentId){
                    firstPosition = p//找到对应一级评论
                    break
                }
            }
            if (firstPosition>=0){
                val firstComment = mActivityCommentItems[firstPosition]
                // Records whether this comment's replies are fully loaded, so its row knows
                // whether to offer more.
                firstComment.isSecondEnd = secondCallback.isEnd
                //刷新
                if (secondCallback.pageNo == 1){
                    // When secondComments is null, the clear and addAll calls do nothing.
                    firstComment.secondComments?.clear()
                }
                firstComment.secondComments?.addAll(secondCallback.secondLevelCommentList)
                //notify局部
                mActivityCommentAdapter.notifyItemChanged(firstPosition,secondCallback)
            }
        }

        //一级评论删除回调
        mViewModel.firstLevelCommentDeleteCallback.observe(this){ callback->
            val firstLevelCommentId = callback.firstLevelCommentId
            var firstPosition = -1
            for ((p,item) in mActivityCommentItems.withIndex()){
                if (item.id == firstLevelCommentId){
                    firstPosition = p
                    break
                }
            }
            if (firstPosition>=0){
                mActivityCommentItems.removeAt(firstPosition)
                // A removal animation is used instead of a full reload, so the other rows keep
                // their state.
                mActivityCommentAdapter.notifyItemRemoved(firstPosition)
            }
            // Runs even when the id was not found, so the empty view always matches the list.
            checkIsEmptyOrNot()
        }

        //二级评论删除回调
        mViewModel.secondLevelCommentDeleteCallback.observe(this){ callback->
            val firstLevelCommentId = callback.firstLevelCommentId
            var firstPosition = -1
            for ((p,item) in mActivityCommentItems.withIndex()){
                if (item.id == firstLevelCommentId){
                    // Replies live inside their parent, so the parent is found first and then the
                    // reply within it.
                    firstPosition = p //找到所属一级评论位置
                    break
                }
            }
            if (firstPosition>=0){
                val secondLevelCommentId = callback.secondLevelCommentId
                var secondPosition = -1
                val secondCommentEntities = mActivityCommentItems[firstPosition].secondComments
                if (secondCommentEntities != null) {
                    for ((index, secondLevelCommentEntity) in secondCommentEntities.withIndex()) {
                        // List entries may be null; a null entry never matches.
                        if (secondLevelCommentEntity?.id == secondLevelCommentId){
                            secondPosition = index //找到所属二级评论位置
                            break
                        }
                    }
                }

                if (secondPosition>=0){
                    mActivityCommentItems[firstPosition].secondComments?.removeAt(secondPosition)
                    // Only the parent row changes, and the callback is passed as its payload.
                    mActivityCommentAdapter.notifyItemChanged(firstPosition,callback)
                }
            }
        }

        //评论回复回调
        mViewModel.commentReplyCallback.observe(this){ callback->
            val firstLevelCommentId = callback.firstLevelCommentId
            var firstPosition = -1
            for ((p,item) in mActivityCommentItems.withIndex()){
                if (item.id == firstLevelCommentId){
                    firstPosition = p
                    break
                }
            }
            if (firstPosition>=0){
                // A new reply is added after the replies already loaded for that comment.
                mActivityCommentItems[firstPosition].secondComments?.add(callback.secondLevelCommentEntity)
                mActivityCommentAdapter.notifyItemChanged(firstPosition,callback)
            }
        }
    }

    /**
     * 判断是否有展示内容
     */
    private fun checkIsEmptyOrNot(){
        if (mActivityCommentItems.isEmpty()){
            // The empty state uses show(), while an empty list result uses showNormal().
            mViewBiding.emptyView.show()
        }else{
            mViewBiding.emptyView.hideAll()
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        //加载头像
        val loader = DRouter.build(IImageLoader::class.java).getService()
        loader.loadRoundAvatar(mClubAvatar,mViewBiding.ivMyAvatar)

        //发表一级评论->弹出-发表评论一级评论键盘弹窗
        mViewBiding.tvComment.setOnClickListener {
            showCommentKeyboard("\u8bc4\u8bba\u4e00\u4e0b...", KEY_COMMENT_A,null)
        }

        // The adapter is set before any list result arrives, because initData runs the request
        // that fills it.
        mViewBiding.rvCommentList.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(requireContext())
        mViewBiding.rvCommentList.adapter = mActivityCommentAdapter //列表
        mViewBiding.rflCommentList.setOnLoadMoreListener {
            mViewModel.getMoreActivityFirstLevel(mActivityId)
        } //加载更多动作监听
    }

    /**
     * 发表-回复 评论弹窗
     */
    private fun showCommentKeyboard(hint:String,key:String,objectId:String?){
        // The dialog keeps the key and objectId and hands them back through onClickSendText.
        KeyboardDialogFragment
            .getInstance(hint,key,objectId,this@ActivityCommentsFragment)
                .show(childFragmentManager,"KeyboardDialogFragment")
    }

    /**
     * 键盘输入回调-回复或者发表评论
     */
    override fun onClickSendText(text: String, key: String?,objectId:String?) {

        if (key == KEY_COMMENT_A){
            //一级发表评论
            mViewModel.sendComment(mActivityId,text)
        }else if (key == KEY_COMMENT_B){
            //二级回复评论
            val ids = objectId?.split(",")
            // An objectId built by onClickWantToReply, such as "12,34", gives firstId "12" and
            // secondId "34".
            val firstId = ids?.get(0)
            val secondId = ids?.get(1)
            // A null objectId makes firstId null, and an empty string is sent in its place.
            mViewModel.replyComment(mActivityId,text,firstId?:"",secondId)
        }

    }

    /**
     * loadMore点击回调
     * @param firstLevelCommentId 要请求的一级评论id
     * @param pageNo 页码
     */
    override fun onClickExpandMoreComment(firstLevelCommentId: String, pageNo: Int) {
        // The page number comes from the row's binder; page 1 replaces the loaded replies in the
        // second-level observer.
        mViewModel.getActivitySecondCommentList(firstLevelCommentId,pageNo)
    }

    /**
     * 点击二级评论回调
     * @param firstLevelCommentEntity 一级评论
     * @param secondLevelCommentEntity 二级评论
     */
    override fun onClickSecondLevelComment(
        firstLevelCommentEntity: FirstLevelCommentEntity,
        secondLevelCommentEntity: SecondLevelCommentEntity
    ) {
        // Passing the reply's own id tells the action dialog that the target is a second-level
        // comment.
        CommentActionDialogFragment.getInstance(
            secondLevelCommentEntity.content ?: "",
            firstLevelCommentEntity.id ?: "",
            secondLevelCommentEntity.id,
            secondLevelCommentEntity.userId ?: "",
            secondLevelCommentEntity.nickname ?: "",
            this@ActivityCommentsFragment
        ).show(childFragmentManager,"CommentActionDialogFragment")
    }

    /**
     * 点击一级评论回调
     */
    override fun onClickFirstLevelComment(firstLevelCommentEntity: FirstLevelCommentEntity) {
        // A null second-level id marks the target as a first-level comment itself.
        CommentActionDialogFragment.getInstance(
            firstLevelCommentEntity.content ?: "",firstLevelCommentEntity.id ?: "",null,
            firstLevelCommentEntity.userId ?: "",firstLevelCommentEntity.nickname ?: "",this@ActivityCommentsFragment)
            .show(childFragmentManager,"CommentActionDialogFragment")
    }

    /**
     * 点击回复点击回调
     * @param firstLevelCommentId 一级评论id
     * @param secondLevelCommentId 二级评论id
     * @param userNickname 被回复用户昵称
     */
    override fun onClickWantToReply(
        firstLevelCommentId: String,
        secondLevelCommentId: String,
        userNickname: String
    ) {
        // The two ids are joined with a comma, so onClickSendText can split them back apart.
        val ids = "${firstLevelCommentId},${secondLevelCommentId}"
        showCommentKeyboard("\u56de\u590d@${userNickname}", KEY_COMMENT_B,ids)
    }

    /**
     * 删除评论回调
     */
    override fun onClickDelete(firstLevelCommentId: String, secondLevelCommentId: String) {
        // The result arrives through firstLevelCommentDeleteCallback or
        // secondLevelCommentDeleteCallback, and those observers remove the matching row or reply.
        mViewModel.deleteComment(firstLevelCommentId,secondLevelCommentId)
    }
}
