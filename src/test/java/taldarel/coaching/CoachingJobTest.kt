/*
 * Walks the client's coaching tab under Robolectric, against the server AppTestSupport starts
 * before each test. openCoaching logs in and selects the coaching tab. menu finds the category
 * list, and seeded reads this client's stored coaching items of one type. The category and search
 * tests share checkOpened, which checks an opened item the way its type calls for. In the category
 * lists, the expected titles come from the store's order, while the menu and search titles are
 * written out.
 */
package taldarel.coaching

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.taldarel.ptd.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import taldarel.AppTestSupport
import taldarel.AppTestSupport.loginAsClient
import taldarel.AppTestSupport.waitFor
import taldarel.application.coaching.itemList.CoachingItemListFragment
import taldarel.application.coaching.menu.CoachingMenuFragment
import taldarel.application.coaching.textdocs.TextDocViewerFragment
import taldarel.application.coaching.videos.VideoViewerFragment
import taldarel.application.main.MainActivity
import taldarel.model.Attachment
import taldarel.shared.ui.VideoPlayerActivity
import taldarel.stubs.ptd.arr
import taldarel.stubs.ptd.obj
import taldarel.stubs.ptd.objs
import taldarel.stubs.ptd.str

/** Coaching tab: the menu (filtered by the client's permissions), each category's list, search, opening items. */
@RunWith(AndroidJUnit4::class)
class CoachingJobTest {
    @Before fun start() { AppTestSupport.startServer() }
    @After fun stop() = AppTestSupport.server.stop()

    /**
     * Lays the list out in a 1080 by 5000 pixel box so view holders are bound for the helpers
     * below.
     */
    private fun RecyclerView.laidOut() = apply { measure(0, 0); layout(0, 0, 1080, 5000) }
    /**
     * Reads each row's menuItemTitle text in adapter order.
     */
    private fun RecyclerView.titles() = laidOut().let { (0 until adapter!!.itemCount).map { i ->
        findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.menuItemTitle).text.toString() } }
    private fun RecyclerView.clickAt(i: Int) = laidOut().findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    private fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.mainContainer)

    private fun openCoaching(): MainActivity {
        val main = loginAsClient()
        // Selecting the coaching item on the bottom navigation does what a tap would, and the
        // coaching menu fragment then fills the main container.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_coaching
        waitFor("the coaching menu") { (main.shown() as? CoachingMenuFragment)?.isResumed == true }
        return main
    }

    private fun menu(main: MainActivity) = main.findViewById<RecyclerView>(R.id.coaching_menu_items_list)
    /**
     * Returns the stored items of one type in stored order. The category list is expected to show
     * them in the same order.
     */
    private fun seeded(type: String) = AppTestSupport.server.store.record(11, 101).arr("coaching").objs().filter { it.str("type") == type }

    /** An item opened the way its type says: the app's video player, the PDF/spreadsheet viewer app, the text viewer. */
    private fun checkOpened(main: MainActivity, type: String, name: String, url: String, body: String) {
        // Any type other than the four handled falls through and checks nothing.
        when (type) {
            "video" -> {
                val intent = shadowOf(main).nextStartedActivity
                assertEquals(VideoPlayerActivity::class.java.name, intent.component!!.className)
                // Starts the player activity from the very intent the app sent and takes it to
                // resumed, so its PlayerView holds a player to inspect.
                val screen = Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup()
                val player = screen.get().findViewById<PlayerView>(R.id.video_player_view).player!!
                assertEquals(Uri.parse(url), player.currentMediaItem!!.playbackProperties!!.uri)
                screen.pause().stop().destroy() // the user leaves the player
                // The ExoPlayer's playback thread ending shows that the player was released.
                // waitFor polls until the thread has stopped.
                waitFor("the player released") { !(player as ExoPlayer).playbackLooper.thread.isAlive }
            }
            "pdf", "spreadsheet" -> shadowOf(main).nextStartedActivity.let {
                assertEquals(Intent.ACTION_VIEW, it.action)
                assertEquals(Uri.parse(url), it.data)
            }
            "doc" -> {
                // A text document replaces the main fragment rather than opening a dialog.
                waitFor("the text viewer") { (main.shown() as? TextDocViewerFragment)?.isResumed == true }
                val web = main.shown()!!.requireView().findViewById<WebView>(R.id.coaching_pdf_webview)
                assertEquals(body, shadowOf(web).lastLoadDataWithBaseURL.data)
                // The item's name becomes the action bar title.
                assertEquals(name, main.supportActionBar!!.title)
            }
        }
    }

    @Test fun eachCategoryListsItsItemsAndOpensThem() {
        val main = openCoaching()
        assertEquals(listOf("Videos", "PDFs", "Spreadsheets", "Text Documents"), menu(main).titles())
        // Menu positions 0 to 3 match the four types in order. The item at index 1 is opened for
        // each, so each type needs at least two stored items.
        listOf("video", "pdf", "spreadsheet", "doc").forEachIndexed { i, type ->
            menu(main).clickAt(i)
            waitFor("the $type list") { (main.shown() as? CoachingItemListFragment)?.isResumed == true }
            val list = main.shown()!!.requireView().findViewById<RecyclerView>(R.id.coaching_items_list_view)
            val items = seeded(type)
            waitFor("the $type items") { list.adapter!!.itemCount == items.size }
            assertEquals(items.map { it.str("name") }, list.titles())
            list.clickAt(1)
            checkOpened(main, type, items[1].str("name"), items[1].str("url"), items[1].str("body"))
            // Popping the whole back stack returns to the coaching menu before the next category
            // is tried.
            main.supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            waitFor("back on the menu") { (main.shown() as? CoachingMenuFragment)?.isResumed == true }
        }
    }

    @Test fun searchFindsItemsAcrossCategoriesAndOpensThem() {
        val main = openCoaching()
        val search = main.findViewById<ActionMenuItemView>(R.id.action_search)
        // Clicking the search action expands its SearchView. After idling, the results list is
        // shown and the menu hidden.
        search.performClick()
        val searchView = search.itemData.actionView as SearchView
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val results = main.findViewById<RecyclerView>(R.id.coaching_search_list)
        assertEquals(View.VISIBLE, results.visibility)
        assertEquals(View.GONE, menu(main).visibility)

        // The query is set without submitting, and typing alone filters the results. Three matches
        // are expected.
        searchView.setQuery("training", false)
        waitFor("the search results") { results.adapter!!.itemCount == 3 }
        // Names and texts holding the term, whatever their category
        assertEquals(listOf("Sleep and recovery", "Eating for training", "Training log template"), results.titles())
        results.clickAt(2)
        // The third result is the first stored spreadsheet. A spreadsheet check uses only the URL,
        // so the name and body are empty strings.
        checkOpened(main, "spreadsheet", "", seeded("spreadsheet")[0].str("url"), "")
    }

    @Test fun theVideoDialogReleasesItsPlayerAndClosesWhenTheSystemRecreatesTheScreen() {
        val main = openCoaching()
        // Builds an Attachment from the first stored video's name and URL, with null as the fourth
        // argument.
        val item = seeded("video")[0].let { Attachment(it.str("name"), "video", it.str("url"), null) }
        // Shows a new VideoViewerFragment for the item, tagged video, and waits until it is
        // resumed.
        fun open(on: MainActivity) = VideoViewerFragment.newInstance(item).also {
            it.show(on.supportFragmentManager, "video")
            waitFor("the video dialog") { it.isResumed }
        }
        val dialog = open(main)
        val player = dialog.requireView().findViewById<PlayerView>(R.id.video_player_view).player as ExoPlayer
        assertEquals(Uri.parse(item.url), player.currentMediaItem!!.playbackProperties!!.uri)
        dialog.dismiss()
        // Dismissing the dialog must stop the player's playback thread.
        waitFor("the player released") { !player.playbackLooper.thread.isAlive }

        open(main)
        val again = AppTestSupport.recreate(main)
        // After recreation the restored dialog is gone, and the coaching menu still opens the
        // video list.
        waitFor("the dialog to close") { again.supportFragmentManager.findFragmentByTag("video") == null }
        waitFor("the coaching menu") { (again.shown() as? CoachingMenuFragment)?.isResumed == true }
        menu(again).clickAt(0)
        waitFor("the video list") { (again.shown() as? CoachingItemListFragment)?.isResumed == true }
    }

    @Test fun theMenuShowsOnlyTheCategoriesTheClientMayUse() {
        val sam = AppTestSupport.server.store.user(101)!!
        // Clears the spreadsheets and videos flags in the client's stored coaching permissions
        // before login, so the menu lists only PDFs and Text Documents.
        sam.obj("has").obj("coaching").addProperty("has_spreadsheets", false)
        sam.obj("has").obj("coaching").addProperty("has_videos", false)
        val main = openCoaching()
        assertEquals(listOf("PDFs", "Text Documents"), menu(main).titles())
    }
}
