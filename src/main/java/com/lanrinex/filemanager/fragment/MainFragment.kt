/*
 * Lists the files and folders under a path in a RecyclerView, starting at Files.mainDir, and lists
 * them again when the user opens a folder, goes home or up a level, refreshes, or grants storage
 * permission. Each listing goes through getItems, which rebuilds the shared items list and passes
 * it to DirectoriesAdapter, while currentPath records the folder on screen. Search filters a copy
 * of items on a background thread and posts the matches back to the UI thread. Opening a file
 * sends PDFs to PDFActivity and image, video or audio files to an outside viewer through a
 * FileProvider URI. onCreateView must run before onViewCreated because it sets parentActivity.
 */
package com.lanrinex.filemanager.fragment

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.content.FileProvider
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jalvoto.docukit.files.Files
import com.lanrinex.commons.bases.BaseActivity
import com.lanrinex.commons.extensions.getMimeType
import com.lanrinex.commons.extensions.isAudioFast
import com.lanrinex.commons.extensions.isAudioSlow
import com.lanrinex.commons.extensions.isImageFast
import com.lanrinex.commons.extensions.isImageSlow
import com.lanrinex.commons.extensions.isPDF
import com.lanrinex.commons.extensions.isVideoFast
import com.lanrinex.commons.extensions.isVideoSlow
import com.lanrinex.commons.interfaces.OnPermissionSelectListener
import com.lanrinex.commons.interfaces.OnRecycleViewItemSelectListener
import com.lanrinex.commons.utils.Permissions
import com.lanrinex.commons.views.RecycleViewSettings
import com.lanrinex.filemanager.R
import com.lanrinex.filemanager.adapter.DirectoriesAdapter
import com.lanrinex.filemanager.model.Directory
import com.lanrinex.pdfreader.PDFActivity
import com.lanrinex.pdfreader.PDFSOURCE

import java.io.File

/**
 * The fragment registers itself for item clicks, swipe refresh and permission results, so each of
 * those events lands in one of its override methods.
 */
class MainFragment : Fragment(), OnRecycleViewItemSelectListener, SwipeRefreshLayout.OnRefreshListener, OnPermissionSelectListener {

    private lateinit var thisView: View
    private lateinit var recyclerViewAdapter: DirectoriesAdapter
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var parentActivity: BaseActivity

    lateinit var recyclerView: RecyclerView //for searching
    /**
     * getItems returns this same list object, so each new listing clears and refills whatever the
     * adapter or search last received.
     */
    var items: ArrayList<Directory> = arrayListOf()//for searching

    /**
     * Navigation methods update this path, and backToParent reads it to find the folder one level
     * up.
     */
    var currentPath = Files.mainDir

    var isGetContentIntent = false
    var isPickMultipleIntent = false
    var isGetRingtonePicker = false
    /**
     * When this is true, closing search keeps the current list instead of going back to mainDir,
     * and it is cleared after that one close.
     */
    private var skipItemUpdating = false
    private var isSearchOpen = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        thisView = inflater.inflate(R.layout.fragment_main, container, false)
        // The cast assumes the host activity is a BaseActivity and throws ClassCastException for
        // any other host.
        parentActivity = thisView.context as BaseActivity
        return thisView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getView() is non-null here because onCreateView returned thisView.
        recyclerView = getView()!!.findViewById(R.id.main_list)

        val lmManager = RecycleViewSettings()
        lmManager.applyLinearLayout(recyclerView)

        val spring = parentActivity.addSpringy(recyclerView)

        recyclerViewAdapter = DirectoriesAdapter(spring)
        recyclerView.adapter = recyclerViewAdapter
        recyclerViewAdapter.setOnRecycleViewItemSelectListener(this)

        // From API 23 storage is a runtime permission, so if getPermission returns false the list
        // stays empty until onResult receives a grant.
        if (Build.VERSION.SDK_INT >= 23) {
            if (parentActivity.getPermission(Permissions.STORAGE_REQUEST, this)) {
                recyclerViewAdapter.addItems(getItems(Files.mainDir))
            }
        } else {
            recyclerViewAdapter.addItems(getItems(Files.mainDir))
        }

        refreshLayout = getView()!!.findViewById(R.id.refresh_layout)
        refreshLayout.setOnRefreshListener(this)

    }

    /**
     * Names starting with "." are skipped. A folder holding 3 entries gets the label "3", and a
     * file gets an empty label.
     */
    private fun getItems(path: String): ArrayList<Directory> {
        items.clear()
        for (i in Files.getFiles(path)) {
            val folder = File(i)
            if (!folder.name.startsWith(".")) {
                if (folder.isDirectory) {
                    // listFiles() is null for directories that can't be read
                    items.add(Directory(folder.name, (folder.listFiles()?.size ?: 0).toString(), folder.path))
                } else {
                    items.add(Directory(folder.name, "", folder.path))
                }
            }
        }
        return items
    }

    fun sortItems() {
        recyclerViewAdapter.sort()
    }

    fun searchQueryChanged(text: String) {
        // The thread filters a copy, as a relisting on the UI thread clears items.
        val listed = ArrayList(items)
        Thread {
            val results = listed.filter {
                it.folderName.contains(text, true)
            } as ArrayList<Directory>

            // sortBy on a Boolean puts false first, so names that start with the query come first.
            // For the query "do", "docs" sorts ahead of "my docs", and the stable sort keeps the
            // original order within each group.
            if (results.size > 1)
                results.sortBy { !it.folderName.startsWith(text, true) } //putting on front the best match

            // If the fragment has detached by the time the thread finishes, activity is null and
            // the results are dropped.
            activity?.runOnUiThread {
                (recyclerView.adapter as DirectoriesAdapter).updateItems(results)
            }
        }.start()
    }

    fun searchOpened() {
        isSearchOpen = true
    }

    fun searchClosed() {
        isSearchOpen = false
        // Closing search normally resets the view to mainDir, because the search results replaced
        // the adapter contents.
        if (!skipItemUpdating) {
            currentPath = Files.mainDir
            (recyclerView.adapter as DirectoriesAdapter).updateItems(getItems(Files.mainDir))
        }
        skipItemUpdating = false
    }

    fun backToHome() {
        currentPath = Files.mainDir
        recyclerViewAdapter.addItems(getItems(Files.mainDir))
    }

    fun backToParent() {
        // For "/storage/emulated/0/Download" the parent is "/storage/emulated/0". currentPath is
        // updated only after the listing.
        val parent = File(currentPath).parent
        (recyclerView.adapter as DirectoriesAdapter).addItems(getItems(parent))
        currentPath = parent
    }

    override fun onResult(allowed: Boolean, key: Int) {
        // The key is the request code passed to getPermission in onViewCreated.
        if (allowed && key == Permissions.STORAGE_REQUEST) {
            recyclerViewAdapter.addItems(getItems(Files.mainDir))
        }
    }

    override fun onItemSelect(position: Int, view: View?) {
        val path = recyclerViewAdapter.getItems()[position].path
        val item = File(path)
        if (item.isDirectory) {
            currentPath = item.absolutePath
            (recyclerView.adapter as DirectoriesAdapter).updateItems(getItems(currentPath))
        } else {
            // PDF is tested first. Files that match none of the media checks get no action.
            if (item.isPDF()) {
                val intent = Intent(parentActivity, PDFActivity::class.java)
                val bundle = Bundle()
                bundle.putString(PDFSOURCE, item.absolutePath)
                intent.putExtras(bundle)
                parentActivity.startActivity(intent)
            } else if (item.isImageFast() || item.isImageSlow() || item.isVideoFast() ||
                item.isVideoSlow() || item.isAudioFast() || item.isAudioSlow()
            ) {
                // The authority must match a FileProvider declared with the package name plus
                // ".provider", or getUriForFile throws.
                val uri = FileProvider.getUriForFile(
                    context!!,
                    context!!.applicationContext.packageName + ".provider",
                    item
                )
                val intent = Intent().apply {
                    this.action = Intent.ACTION_VIEW
                    this.setDataAndType(uri, item.getMimeType())
                    // Without this grant the receiving app could not read the content URI.
                    this.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                parentActivity.startActivity(intent)
            }
        }
    }

    override fun onRefresh() {
        currentPath = Files.mainDir
        recyclerViewAdapter.addItems(getItems(Files.mainDir))
        // The listing above runs synchronously, so the spinner simply stays visible for a fixed
        // 2000 ms.
        Handler().postDelayed(Runnable {
            refreshLayout.isRefreshing = false
        }, 2000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1001 combined with RESULT_OK is handled.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            data!!.data
        }
    }

}
