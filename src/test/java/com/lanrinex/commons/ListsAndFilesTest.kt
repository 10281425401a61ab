/*
 * Checks the Files helpers against a temporary folder posing as external storage, the two
 * RecycleViewSettings layouts, and where SpringyAdapter places a view at the start, at rest and
 * after a rebind, for each animation type.
 */
package com.lanrinex.commons

import android.content.Context
import android.os.Looper
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.jalvoto.docukit.files.Files
import com.lanrinex.commons.anims.SpringyAdapter
import com.lanrinex.commons.anims.SpringyAnimationType
import com.lanrinex.commons.views.RecycleViewSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ListsAndFilesTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun filesListsPicksImagesAndCleansOnlyTheAppFolder() {
        ShadowEnvironment.setExternalStorageDirectory(folder.root.toPath())
        Files.OUTPUT = "FileManager"
        // Cleaning runs once before anything exists, and the test expects it to pass quietly on an
        // empty root.
        Files.cleanDirectory()
        for (name in listOf("a.jpg", "b.png", "c.JPG", "d.txt")) folder.newFile(name)
        // A folder named e.jpg holds f.png: getFiles lists the folder but not its contents, and
        // getImageFilePaths skips both the folder and c.JPG.
        File(folder.newFolder("e.jpg"), "f.png").createNewFile()
        assertEquals(folder.root.absolutePath, Files.mainDir)
        assertEquals(listOf("a.jpg", "b.png", "c.JPG", "d.txt", "e.jpg"), Files.getFiles(Files.mainDir).map { File(it).name }.sorted())
        assertEquals(listOf("a.jpg", "b.png"), Files.getImageFilePaths().map { File(it).name }.sorted())

        File(folder.newFolder("FileManager", "kept"), "g.png").createNewFile()
        folder.newFile("FileManager/h.png")
        // Cleaning deletes only the plain files directly inside FileManager: h.png goes, while the
        // kept subfolder with g.png and every file in the root stay.
        Files.cleanDirectory()
        assertEquals(listOf("FileManager", "a.jpg", "b.png", "c.JPG", "d.txt", "e.jpg"), folder.root.list()!!.sorted())
        assertEquals(listOf("kept"), File(folder.root, "FileManager").list()!!.toList())
        assertTrue(File(folder.root, "FileManager/kept/g.png").exists())
        // Sizes count whole mebibytes rounded down: 1572864 bytes is 1.5 MiB and gives 1, while
        // 1048575 is one byte short of 1 MiB and gives 0.
        assertEquals(1L, Files.getSizeinMB(1572864))
        assertEquals(0L, Files.getSizeinMB(1048575))
    }

    @Test
    fun recyclerViewGetsLinearOrGridLayout() {
        val list = RecyclerView(context)
        RecycleViewSettings().applyLinearLayout(list)
        assertTrue(list.layoutManager is LinearLayoutManager && list.layoutManager !is GridLayoutManager)
        RecycleViewSettings().applyGridLayout(list, 3)
        assertEquals(3, (list.layoutManager as GridLayoutManager).spanCount)
    }

    @Test
    fun itemsSpringFromTheStartOfTheirTypeIntoPlace() {
        val list = RecyclerView(context)
        // Lays the list out 400 by 800, which are the width and height that place() multiplies by.
        list.layout(0, 0, 400, 800)
        // Each list holds translationX, translationY, scaleX and scaleY at progress 0; a slide
        // type leaves scale at 1, and SCALE leaves translation at 0.
        val starts = mapOf(SpringyAnimationType.SCALE to listOf(0f, 0f, 0f, 0f), SpringyAnimationType.SLIDE_FROM_BOTTOM to listOf(0f, 800f, 1f, 1f),
            SpringyAnimationType.SLIDE_FROM_RIGHT to listOf(400f, 0f, 1f, 1f), SpringyAnimationType.SLIDE_FROM_LEFT to listOf(-400f, 0f, 1f, 1f))
        for ((type, start) in starts) {
            val springy = SpringyAdapter(list)
            springy.setSpringAnimationType(type)
            springy.addConfig(85, 15)
            val item = View(context)
            val place = { listOf(item.translationX, item.translationY, item.scaleX, item.scaleY) }
            springy.onSpringItemCreate(item)
            springy.onSpringItemBind(item, 0)
            assertEquals(start, place())
            // The spring's frames run on the main looper; once it is idle, every type rests at no
            // offset and full scale.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf(0f, 0f, 1f, 1f), place())
            springy.onSpringItemBind(item, 0)
            assertEquals(listOf(0f, 0f, 1f, 1f), place())
            // Binding the same view at a new position restarts the spring, so the view snaps back
            // to the start values.
            springy.onSpringItemBind(item, 1)
            assertEquals(start, place())
        }
    }
}
