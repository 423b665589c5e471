/*
 * Shows the admins of the club whose id arrives in the launching intent, in a five-column grid
 * followed by two placeholder cells for adding and removing admins. Each onResume asks
 * CarCircleAdminViewModel for the first page of up to 20 admin users. The observer registered in
 * initData then refills the adapter and appends the placeholders. Tapping a placeholder opens
 * CarCircleUsersManageActivity in the matching mode, and tapping any other cell opens that user's
 * page through the DRouter service. The observer relies on userAdapter, which is assigned in
 * initView.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.users.admin

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.android.ddat.activity.entity.User
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.request.ClubPageUserRequestBody
import com.tornerex.brileren.databinding.ActivityCarcircleAdminBinding
import com.tornerex.brileren.ui.founds.carlife.circle.settings.CarCircleSettingsUserAdapter
import com.tornerex.brileren.ui.founds.carlife.circle.users.manage.CarCircleUsersManageActivity
import com.didi.drouter.api.DRouter

class CarCircleAdminActivity :
    BaseActivity<ActivityCarcircleAdminBinding>() {

    private lateinit var mViewModel: CarCircleAdminViewModel

    private lateinit var userAdapter: CarCircleSettingsUserAdapter

    override fun initData() {
        mViewModel = getViewModel(CarCircleAdminViewModel::class.java)
        // Each emission replaces the adapter contents with the fetched list and only then adds the
        // two sentinels, so they come after every fetched user. For example, three admins give
        // five cells: one full grid row.
        mViewModel.clubPageUserList.observe(this, { list ->
            userAdapter.submitList(list)
            // Trailing placeholder entries act as the "add" and "remove" buttons
            val add = User(userId = "add")
            userAdapter.add(add)
            val remove = User(userId = "remove")
            userAdapter.add(remove)
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener { view -> finish() }
        val recyclerView = mViewBiding.rvUsers
        // With five spans, a full page of 20 admins plus the two sentinels fills four rows and
        // leaves two cells in a fifth row.
        recyclerView.layoutManager = GridLayoutManager(this, 5)
        userAdapter = CarCircleSettingsUserAdapter()
        // The handler branches on the tapped item's userId. "remove" and "add" go to the manage
        // screen, and any other value is passed to startOtherUserPageActivity. A null item or a
        // null id becomes an empty string.
        userAdapter.setOnItemClickListener { _, _, position ->
            if (userAdapter.getItem(position)?.userId == "remove") {
                // The remove mode passes this screen's club id on unchanged, together with
                // userType "removeAdmin", so the manage screen knows which club and which role it
                // is working on.
                startActivity(
                    Intent(
                        this@CarCircleAdminActivity,
                        CarCircleUsersManageActivity::class.java
                    )
                        .putExtra("manage", "remove")
                        .putExtra(
                            "id",
                            intent.getStringExtra("id").toString()
                        )
                        .putExtra("userType", "removeAdmin")
                )
            } else if (userAdapter.getItem(position)?.userId == "add") {
                // This branch builds the same intent as the remove branch, but with "add" and
                // "addAdmin".
                startActivity(
                    Intent(
                        this@CarCircleAdminActivity,
                        CarCircleUsersManageActivity::class.java
                    )
                        .putExtra("manage", "add")
                        .putExtra(
                            "id",
                            intent.getStringExtra("id").toString()
                        )
                        .putExtra("userType", "addAdmin")
                )
            } else {
                (DRouter.build(IFoundPageManager::class.java).getService() as IFoundPageManager)
                    .startOtherUserPageActivity(
                        recyclerView.context,
                        userAdapter.getItem(position)?.userId ?: ""
                    )
            }
        }
        // The adapter is attached only after its click listener has been set.
        recyclerView.adapter = userAdapter
    }

    /**
     * The request runs on every resume, not once. Coming back from the manage screen therefore
     * reloads the grid and shows any admins that were added or removed.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.clubPageUser(
            ClubPageUserRequestBody(
                id = intent.getStringExtra("id").toString(),
                pageNo = 1,
                pageNum = 1,
                pageSize = 20,
                userType = "admin"
            )
        )
    }

    override fun getViewBiding(): ActivityCarcircleAdminBinding =
        ActivityCarcircleAdminBinding.inflate(layoutInflater)
}
