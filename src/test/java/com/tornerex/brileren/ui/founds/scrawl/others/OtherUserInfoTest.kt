/*
 * Tests for ScrawlOthersViewModel driven directly against the LocalBackend store, without any
 * page. setUp seeds u2, one scrawl of u2's and one like by u3 on that scrawl. Each test signs in
 * u1, attaches empty forever-observers so the LiveData have an active observer while they are
 * polled, and then calls a loader. Because the loads are asynchronous, the test waits with until
 * for a value before asserting.
 */
package com.tornerex.brileren.ui.founds.scrawl.others

import com.google.gson.JsonObject
import com.tornerex.brileren.data.bean.request.AddBlacklistRequest
import com.tornerex.brileren.data.bean.request.AttentionOrCancelAuthorRequest
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until

/**
 * Another user's page as its view model loads it: the user as the viewer sees them (followed or not, fans,
 * likes on their scrawls, blocked), after a follow and after blocking them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class OtherUserInfoTest {

    @Before
    fun setUp() {
        AppServices.start()
        LocalBackend.store.insert("user", JsonObject().apply {
            addProperty("id", "u2")
            addProperty("nickname", "画家小王")
            addProperty("imAccountId", "im-u2")
        })
        LocalBackend.store.insert("scrawl", JsonObject().apply {
            addProperty("userId", "u2")
            addProperty("scrawlTitle", "日落")
        })
        LocalBackend.store.insert("give_like", JsonObject().apply {
            addProperty("userId", "u3")
            // The scrawl was inserted without an id, so the id the store gave it is read back.
            // This like is what makes u2's likeNum 1.
            addProperty("objectId", LocalBackend.store.table("scrawl").single().get("id").asString)
        })
    }

    @Test
    fun followingTheUserShowsOnTheirPage() {
        BackendLogin.signIn("u1", "看客")
        val viewModel = ScrawlOthersViewModel()
        // saveUserId sets the userId that the next call reads back.
        viewModel.saveUserId("u2", "")
        viewModel.userInfo.observeForever { }
        viewModel.getUserinfo(viewModel.userId, "u1")
        until { viewModel.userInfo.value != null }
        // Before any follow, u1 sees u2 as not followed, and the one like from u3 is counted.
        assertEquals(0, viewModel.userInfo.value!!.isAttention)
        assertEquals(1, viewModel.userInfo.value!!.likeNum)

        viewModel.followCallback.observeForever { }
        // The follow is checked by reloading the user, not from followCallback's value; the test
        // waits for that value only to know the request has finished.
        viewModel.attentionOrCancelAuthor(AttentionOrCancelAuthorRequest("u2", "u1", "1"))
        until { viewModel.followCallback.value != null }
        viewModel.getUserinfo(viewModel.userId, "u1")
        until { viewModel.userInfo.value!!.isAttention == 1 }
        assertEquals(1, viewModel.userInfo.value!!.fansNum)
    }

    @Test
    fun aBlockedUserIsShownAsBlockedAndFoundByImAccount() {
        BackendLogin.signIn("u1", "看客")
        val viewModel = ScrawlOthersViewModel()
        viewModel.userInfo.observeForever { }
        viewModel.addBlacklistSuccessMessage.observeForever { }
        // u1 blocks u2 first. The lookup by IM account im-u2 must then resolve to the user id u2
        // and report blackStatus 1.
        viewModel.addBlacklist(AddBlacklistRequest("u2", "u1"))
        until { viewModel.addBlacklistSuccessMessage.value != null }
        viewModel.getUserInfoByImAccountId("im-u2")
        until { viewModel.userInfo.value != null }
        assertEquals("u2", viewModel.userInfo.value!!.id)
        assertEquals(1, viewModel.userInfo.value!!.blackStatus)
    }
}
