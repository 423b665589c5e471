/*
 * Covers the scrawl search screen opened with search type "scrawl" in two ways. In the first, a
 * word is picked from the suggestions the server returns. In the second, a word is typed and the
 * search button is pressed. Both paths must store the word in the local search history database.
 * Picking a suggestion also has to fill the box and start the result screen with that word.
 */
package com.tornerex.brileren.ui.founds.scrawl

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.search.ScrawlSearchResultActivity
import com.android.ddat.app.export.ISearchKeywordManager
import com.brileren.social.R
import com.google.gson.JsonObject
import com.ixdarex.czh.common.data.database.AppDatabase
import com.tornerex.brileren.search.SearchKeywordManager
import com.tornerex.brileren.ui.founds.scrawl.search.ScrawlSearchActivity
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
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
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Services
import testsupport.laidOut

/**
 * Searching scrawls: the screen offers the server's search words; choosing one keeps it in the search history and
 * opens the scrawl results for it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ScrawlSearchTest {

    @Before
    fun setUp() {
        AppServices.start()
        Services.only(ISearchKeywordManager::class.java, SearchKeywordManager())
    }

    @Test
    fun aSuggestedWordIsSearchedAndKept() {
        // One suggestion is typed "scrawl" and one "home"; the list must show only the first,
        // which tells us the screen keeps only words of its own search type.
        listOf("星空" to "scrawl", "骑行" to "home").forEach { (name, type) ->
            LocalBackend.store.insert("search_recommend", JsonObject().apply {
                addProperty("name", name)
                addProperty("type", type)
            })
        }
        BackendLogin.signIn("u1", "看客")
        // as IFoundPageManager.startSearchActivity opens it from the scrawl feed
        val intent = Intent(RuntimeEnvironment.getApplication(), ScrawlSearchActivity::class.java)
            .putExtra("search_type", "scrawl")
        val activity = Robolectric.buildActivity(ScrawlSearchActivity::class.java, intent).setup().get()
        val guess = activity.findViewById<RecyclerView>(R.id.rvGuess)
        // A count of 1, not 2, is the check that the "home" word was left out.
        until { guess.adapter?.itemCount == 1 }
        val word = laidOut(guess).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("星空", word.findViewById<TextView>(R.id.tv_content).text.toString())

        // A single tap must do three things: fill the box, start the result screen and record the
        // history.
        word.performClick()
        assertEquals("星空", activity.findViewById<EditText>(R.id.etSearch).text.toString())
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ScrawlSearchResultActivity::class.java.name, next.component!!.className)
        // The extra's key is given as the literal string the result screen reads.
        assertEquals("星空", next.getStringExtra("key_search_result"))
        // An exact list means the history held nothing before this tap and the word was stored
        // once.
        assertEquals(listOf("星空"), AppDatabase.getInstance().scrawlSearchHistoryDao.getAll().map { it.history })
    }

    @Test
    fun aTypedWordSearchedWithTheButtonIsKept() {
        // This test neither signs in nor stores suggestions; typing a word and tapping the button
        // needs neither.
        val intent = Intent(RuntimeEnvironment.getApplication(), ScrawlSearchActivity::class.java)
            .putExtra("search_type", "scrawl")
        val activity = Robolectric.buildActivity(ScrawlSearchActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.etSearch).setText("月亮")
        activity.findViewById<TextView>(R.id.tvSearch).performClick()
        // any() is used rather than an exact list, so other stored history does not fail this
        // check.
        assertTrue(AppDatabase.getInstance().scrawlSearchHistoryDao.getAll().any { it.history == "月亮" })
    }
}
