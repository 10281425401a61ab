/*
 * Drives the real MainActivity over a temporary folder that is set up as external storage before
 * each test. The folder holds two text files under Docs, an empty Music, hidden entries, media
 * files, a two-page PDF and a fake one. Helpers wrap the common steps: start() optionally grants
 * storage before the activity is built, names() reads the adapter's data, row() finds the laid-out
 * row showing a name, and slide() steps the drawer. Each test then checks one path through
 * listing, navigation, search, the drawer, the floating menu, the viewers or the PDF reader.
 */
package com.lanrinex.filemanager

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.support.design.widget.NavigationView
import android.support.v4.widget.DrawerLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.github.ag.floatingactionmenu.OptionsFabLayout
import com.jalvoto.docukit.files.Files
import com.lanrinex.commons.App
import com.lanrinex.commons.bases.BaseActivity
import com.lanrinex.filemanager.activity.MainActivity
import com.lanrinex.filemanager.activity.SplashActivity
import com.lanrinex.filemanager.adapter.DirectoriesAdapter
import com.lanrinex.pdfreader.PDFActivity
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class MainActivityTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * The expected root listing: .hidden and .profile are created too but are never shown.
     */
    private val root = listOf("Docs", "Music", "notes.txt", "Song.mp3", "photo.jpg", "clip.mp4", "book.pdf", "fake.pdf")

    @Before
    fun storage() {
        File(folder.newFolder("Docs"), "a.txt").createNewFile()
        File(folder.root, "Docs/b.txt").createNewFile()
        for (name in listOf("Music", ".hidden")) folder.newFolder(name)
        for (name in listOf("notes.txt", "Song.mp3", "photo.jpg", "clip.mp4", ".profile")) folder.newFile(name)
        // Has a .pdf name but no PDF content, so it reaches the reader's error path.
        folder.newFile("fake.pdf").writeText("not a pdf")
        PDDocument().use { it.addPage(PDPage()); it.addPage(PDPage()); it.save(File(folder.root, "book.pdf")) }
        ShadowEnvironment.setExternalStorageDirectory(folder.root.toPath())
    }

    /**
     * A real sleep gives any work off the main thread time to finish; then the main looper's clock
     * moves by the same span to run the tasks due by then.
     */
    private fun settle(millis: Long = 100) {
        Thread.sleep(millis)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    private fun start(granted: Boolean = true): MainActivity {
        // Granting must come before building, because the permission check runs while the activity
        // is created.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*storage)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Reads the adapter's items rather than its views, so it sees the whole list whether it is
     * laid out or not.
     */
    private fun Activity.names() = (findViewById<RecyclerView>(R.id.main_list).adapter as DirectoriesAdapter).getItems().map { it.folderName }

    private fun Activity.row(name: String): View {
        settle()
        val list = findViewById<RecyclerView>(R.id.main_list)
        // Throws NoSuchElementException when no attached row shows that name.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.file_name).text == name }
    }

    // Nothing draws here, so the drawer's slide is stepped as drawing would step it.
    private fun DrawerLayout.slide() = repeat(50) {
        // 50 steps of 20 ms give the drawer a full second of clock time to settle.
        computeScroll()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    private fun Activity.menu() = findViewById<Toolbar>(R.id.action_bar).menu

    @Test
    fun splashStoresTheBaseDirectoryAndOpensMainActivity() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals("FileManager", Files.OUTPUT)
        // Nothing is started before the delay; 1500 ms of looper time lets it fire, and the splash
        // then finishes itself.
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun browseAsksForStorageAndListsTheRootOnlyWhenAllowed() {
        val main = start(granted = false)
        assertNotNull(main.supportActionBar)
        assertNotNull(main.findViewById<DrawerLayout>(R.id.drawer_layout))
        // Without the permission, the activity asks with key 1001 and shows an empty list.
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(1001, request.requestCode)
        assertEquals(storage.toList(), request.requestedPermissions.toList())
        assertEquals(listOf<String>(), main.names())

        // A refusal leaves the list empty; a later grant for the same key lists the root in the
        // same activity.
        main.onRequestPermissionsResult(1001, storage, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(listOf<String>(), main.names())
        main.onRequestPermissionsResult(1001, storage, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(root.sorted(), main.names().sorted())

        val granted = start()
        assertEquals(root.sorted(), granted.names().sorted())
        val docs = granted.row("Docs")
        // Folders show their entry count (here a.txt and b.txt) and the folder icon.
        assertEquals("2 files", docs.findViewById<TextView>(R.id.desc_name).text)
        assertEquals(View.VISIBLE, docs.findViewById<View>(R.id.folder_icon).visibility)
        assertEquals(View.GONE, docs.findViewById<View>(R.id.file_icon).visibility)
        val notes = granted.row("notes.txt")
        // Files show an empty description and the file icon, at full scale once settled.
        assertEquals("", notes.findViewById<TextView>(R.id.desc_name).text)
        assertEquals(View.VISIBLE, notes.findViewById<View>(R.id.file_icon).visibility)
        assertEquals(1f, notes.scaleX)
    }

    @Test
    fun tapAFolderToListItAndBackClimbsThenLeaves() {
        val main = start()
        main.row("Docs").performClick()
        assertEquals(listOf("a.txt", "b.txt"), main.names().sorted())
        // Back first climbs to the root; only back at the root finishes the activity.
        main.onBackPressed()
        assertEquals(root.sorted(), main.names().sorted())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun pullToRefreshRelistsTheRootAndStopsAfterTwoSeconds() {
        val main = start()
        main.row("Docs").performClick()
        folder.newFile("new.txt")
        val fragment = main.supportFragmentManager.findFragmentById(R.id.main_fragment)!!
        val refresh = fragment.view as SwipeRefreshLayout
        // Refreshing is switched on by hand because onRefresh is called directly instead of
        // through a swipe.
        refresh.isRefreshing = true
        (fragment as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Although Docs was open, the refresh lists the root, which now includes new.txt.
        assertEquals((root + "new.txt").sorted(), main.names().sorted())
        // Waiting 1900 ms and then 100 more brackets a two-second stop: the list is still
        // refreshing just before it and not after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertTrue(refresh.isRefreshing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertFalse(refresh.isRefreshing)
        // One back then finishes, so the refresh also dropped the Docs step from the back path.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun searchClosesTheDrawerFiltersBestMatchFirstAndCollapseRelists() {
        val main = start()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(Gravity.LEFT)
        drawer.slide()
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT))
        // Expanding search closes the open drawer once its slide has run.
        main.menu().performIdentifierAction(R.id.search, 0)
        val search = main.menu().findItem(R.id.search)
        assertTrue(search.isActionViewExpanded)
        drawer.slide()
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT))

        settle()
        (search.actionView as SearchView).setQuery("s", false)
        settle(500)
        val found = main.names()
        // Docs, Music, Song.mp3 and notes.txt all contain s in one case or the other; Song.mp3
        // alone starts with it, and it comes first.
        assertEquals("Song.mp3", found[0])
        assertEquals(listOf("Docs", "Music", "Song.mp3", "notes.txt"), found.sorted())

        main.row("Docs").performClick()
        // Collapsing search relists the root even from inside Docs, so one back then finishes.
        search.collapseActionView()
        assertEquals(root.sorted(), main.names().sorted())
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun upButtonTogglesTheDrawerAndSettingsToasts() {
        val main = start()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        val toolbar = main.findViewById<Toolbar>(R.id.action_bar)
        // The up button is the toolbar's first ImageButton child; tapping it opens the drawer, and
        // tapping again closes it.
        val up = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }
        up.performClick()
        drawer.slide()
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT))
        up.performClick()
        drawer.slide()
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT))

        // The settings item only shows this toast.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_settings, 0)
        assertEquals("Walang ganon!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fabOpensMiniButtonsThatSortOrToastAndClosesOnTapOrBack() {
        val main = start()
        val fab = main.findViewById<OptionsFabLayout>(R.id.fab_button)
        // The main button is the layout's last child, below the mini buttons.
        val mainFab = fab.getChildAt(fab.childCount - 1)
        mainFab.performClick()
        assertTrue(fab.isOptionsMenuOpened())
        // A tap while the menu is open goes to the activity's main listener, which closes the
        // menu.
        mainFab.performClick()
        assertFalse(fab.isOptionsMenuOpened())

        var sorted = 0
        // Counts full data-set changes; the second mini button sorts with exactly one.
        main.findViewById<RecyclerView>(R.id.main_list).adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                sorted++
            }
        })
        main.findViewById<View>(R.id.menu_two).performClick()
        assertEquals(1, sorted)
        for (id in listOf(R.id.menu_one, R.id.menu_three)) {
            // Cleared so each button's check sees its own toast and not one left by the last
            // button.
            ShadowToast.reset()
            main.findViewById<View>(id).performClick()
            assertEquals("Walang ganon!", ShadowToast.getTextOfLatestToast())
        }

        mainFab.performClick()
        // Back with the menu open closes the menu and keeps the activity.
        main.onBackPressed()
        assertFalse(fab.isOptionsMenuOpened())
        assertFalse(main.isFinishing)
    }

    @Test
    fun homeActionRelistsTheRoot() {
        val main = start()
        main.row("Docs").performClick()
        // The home action relists the root, after which one back finishes.
        main.menu().performIdentifierAction(R.id.home, 0)
        assertEquals(root.sorted(), main.names().sorted())
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun tappingMediaStartsAViewerWithItsTypeAndOtherFilesNothing() {
        val main = start()
        for ((name, type) in listOf("photo.jpg" to "image/jpeg", "clip.mp4" to "video/mp4", "Song.mp3" to "audio/mpeg")) {
            main.row(name).performClick()
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(type, intent.type)
            // Each viewer gets a content URI from the app's provider, the file's MIME type and a
            // read grant.
            assertEquals("content://com.lanrinex.filemanager.provider/external/$name", intent.data.toString())
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        main.row("notes.txt").performClick()
        // A text file starts no activity.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun tappingAPdfOpensTheReaderThatPagesWithASwipeOrLogsTheError() {
        val main = start()
        main.row("book.pdf").performClick()
        val intent = shadowOf(main).nextStartedActivity
        // PDFs go explicitly to PDFActivity, which is built here from that very intent.
        assertEquals(PDFActivity::class.java.name, intent.component!!.className)
        val reader = Robolectric.buildActivity(PDFActivity::class.java, intent).setup().get()
        assertEquals("book.pdf", ShadowToast.getTextOfLatestToast())
        val pdfView = reader.findViewById<com.github.barteksc.pdfviewer.PDFView>(com.lanrinex.pdfreader.R.id.pdfView)
        // A drawable means the first page was rendered when the reader was set up.
        assertNotNull(pdfView.drawable)
        val now = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 350f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 50f)) {
            // Event times are now plus 0, 15 and 30 ms, so moving 300 px leftward in 30 ms makes a
            // fling to the next page; PAGE logs read page of count.
            pdfView.dispatchTouchEvent(MotionEvent.obtain(now, now + (350 - x).toLong() / 10, action, x, 300f, 0))
        }
        assertEquals(listOf("0 of 2", "1 of 2"), ShadowLog.getLogsForTag("PAGE").map { it.msg })

        main.row("fake.pdf").performClick()
        Robolectric.buildActivity(PDFActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        // Loading the fake PDF logs exactly one HEY message, and that message names an exception.
        assertTrue(ShadowLog.getLogsForTag("HEY").single().msg.contains("Exception"))
    }

    @Test
    fun portraitDebugResourcesAndAppApply() {
        // Set before start; the activity's creation turns it off again while requesting portrait.
        BaseActivity.DEBUG_MODE = true
        val main = start()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.requestedOrientation)
        assertFalse(BaseActivity.DEBUG_MODE)
        // The manifest's application class is App.
        assertTrue(main.application is App)
    }
}
