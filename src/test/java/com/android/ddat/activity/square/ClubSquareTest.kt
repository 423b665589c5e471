package com.android.ddat.activity.square

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.ActivityPageManager
import com.android.ddat.activity.R
import com.android.ddat.activity.city.CityCacheManager
import com.android.ddat.activity.entity.ClubEntity
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.activityexport.ICityCacheManager
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.image.ImageLoader
import com.android.ddat.map.DTLocationManager
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.toast.ToastManager
import com.android.ddat.toastexport.IToast
import com.didi.drouter.api.DRouter
import com.didi.drouter.store.ServiceKey
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.JsonObject
import com.tornerex.brileren.account.AccountInfoManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.log.DTLog
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Online
import testsupport.TestEnvConfig

/**
 * The club square: a group's clubs in the chosen city (Guangzhou until another is chosen); joining one from
 * its card puts it among the user's own clubs at the top.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ClubSquareTest {

    @Before
    fun setUp() {
        DTLog.initLog(RuntimeEnvironment.getApplication())
        TestEnvConfig.register()
        DRouter.register(ServiceKey.build(IToast::class.java), ToastManager().apply { init(RuntimeEnvironment.getApplication()) })
        DRouter.register(ServiceKey.build(IImageLoader::class.java), ImageLoader())
        DRouter.register(ServiceKey.build(IAccountInfoManager::class.java), AccountInfoManager())
        DRouter.register(ServiceKey.build(IDTLocationManager::class.java), DTLocationManager())
        DRouter.register(ServiceKey.build(ICityCacheManager::class.java), CityCacheManager())
        DRouter.register(ServiceKey.build(IActivityPageManager::class.java), ActivityPageManager())
        LocalBackend.start()
        LocalBackend.store.clear()
        Online.connect()
    }

    private fun club(id: String, name: String, cityCode: String) {
        LocalBackend.store.insert("club", JsonObject().apply {
            addProperty("id", id)
            addProperty("clubName", name)
            addProperty("groupId", "g1")
            addProperty("cityCode", cityCode)
        })
    }

    @Test
    fun joinsAClubFromItsCard() {
        LocalBackend.store.insert("club_group", JsonObject().apply {
            addProperty("id", "g1")
            addProperty("name", "骑行")
        })
        club("c1", "广州骑行社", "440100")
        club("c2", "杭州骑行社", "330100")
        BackendLogin.signIn("u1", "骑手")

        ActivityPageManager().startClubSquareActivity(RuntimeEnvironment.getApplication())
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val square = Robolectric.buildActivity(ClubSquareActivity::class.java, intent).setup().get()

        fun clubs(list: RecyclerView?) = (list?.adapter as? MultiTypeAdapter)?.items?.map { (it as ClubEntity).clubName }
        val page = { square.supportFragmentManager.fragments.filterIsInstance<ClubSquareFragment>().firstOrNull() }
        until { clubs(page()?.view?.findViewById(R.id.rvClubList)) == listOf("广州骑行社") }
        val mine = square.findViewById<RecyclerView>(R.id.rvMyClubList)
        assertTrue(clubs(mine).isNullOrEmpty())

        val list = page()!!.requireView().findViewById<RecyclerView>(R.id.rvClubList)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvItemClubJoinState).performClick()

        until { clubs(mine) == listOf("广州骑行社") }
        assertTrue(LocalBackend.store.table("club_member").any { it.get("clubId").asString == "c1" && it.get("userId").asString == "u1" })
    }
}
