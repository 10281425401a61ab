/*
 * Hosts the file browser screen, built from a navigation drawer, the MainFragment declared in the
 * layout, a floating options menu and a search action. User input is routed to the fragment for
 * sorting, returning home, moving to the parent directory and searching. The isSearchOpen flag,
 * set by the search item's expand and collapse, decides whether typed text reaches the fragment.
 * Back presses unwind in order: first the open options menu, then folder levels, then the activity
 * itself.
 */
package com.lanrinex.filemanager.activity

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.SearchView
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.jalvoto.docukit.files.Files
import com.github.ag.floatingactionmenu.OptionsFabLayout
import com.lanrinex.commons.bases.BaseActivity
import com.lanrinex.filemanager.R
import com.lanrinex.filemanager.fragment.MainFragment

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {
    private var menuItem: MenuItem? = null
    private var isSearchOpen = false

    private lateinit var mainFragment: MainFragment

    private var overlay: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, because setupDrawer and setupFAB look up their views in
        // it.
        setContentView(R.layout.activity_drawer)
        setupDrawer()

        // The layout must hold a MainFragment under this id, or the cast throws and the activity
        // fails to start.
        this.mainFragment = supportFragmentManager.findFragmentById(R.id.main_fragment) as MainFragment
        this.mainFragment.isGetRingtonePicker = true
        this.mainFragment.isGetContentIntent = true
        this.mainFragment.isPickMultipleIntent = true
        
        setupFAB()
    }

    private fun filePicker() {
        val intent = Intent()
        intent.action = Intent.ACTION_GET_CONTENT
        intent.type = "application/pdf"
        startActivityForResult(intent, 111)
    }

    override fun setupDrawer() {
        super.setupDrawer()

        drawerLayout = findViewById(R.id.drawer_layout) as DrawerLayout
        // The toggle links the drawer's open and close state to the action bar icon, and the two
        // strings are its accessibility descriptions.
        actionBarDrawerToggle = ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close)
        drawerLayout.addDrawerListener(actionBarDrawerToggle)
        actionBarDrawerToggle.isDrawerIndicatorEnabled = true
        // Matches the indicator to the drawer's current state; onPostCreate repeats this after any
        // restored state is applied.
        actionBarDrawerToggle.syncState()

        navigationView = findViewById(R.id.nav_view) as NavigationView
        navigationView.setNavigationItemSelectedListener(this)
    }

    override fun setupFAB() {
        super.setupFAB()

        fabButton = findViewById(R.id.fab_button) as OptionsFabLayout
        // A tap on the main button while the options are open closes them.
        fabButton.setMainFabOnClickListener (object : View.OnClickListener {
            override fun onClick(v: View) {
                if (fabButton.isOptionsMenuOpened()) {
                    fabButton.closeOptionsMenu()
                }
            }
        })

        fabButton.setMiniFabSelectedListener (object : OptionsFabLayout.OnMiniFabSelectedListener {
            override fun onMiniFabSelected(fabItem: MenuItem) {
                when (fabItem.itemId) {
                    R.id.menu_one -> WALANG_GANON()
                    R.id.menu_three -> WALANG_GANON()
                    // Only menu_two reaches the fragment, asking it to sort its items.
                    R.id.menu_two -> mainFragment.sortItems()
                }
            }
        })
    }


    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_settings -> WALANG_GANON()
        }
        // Returning false leaves the tapped entry unhighlighted in the navigation view.
        return false
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        actionBarDrawerToggle.syncState()
    }

    override fun onStop() {
        super.onStop()
        // menuItem is only set once setupSearch has run, and collapsing here fires the collapse
        // listener, which clears isSearchOpen and tells the fragment.
        if (menuItem != null)
            menuItem!!.collapseActionView()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            R.id.home -> mainFragment.backToHome()
            // Search listeners are attached each time the search item is selected, replacing
            // earlier ones.
            R.id.search -> setupSearch(item)
            else -> onSupportNavigateUp()
        }
        return true
    }

    override fun onBackPressed() {
        if (fabButton.isOptionsMenuOpened()) {
            fabButton.closeOptionsMenu()
        } else if (mainFragment.currentPath != Files.mainDir) {
            fabButton.closeOptionsMenu()
            mainFragment.backToParent()
        } else {
            super.onBackPressed()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Toggles the left drawer: if it is open it closes, and if it is closed it opens.
        when (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            true -> drawerLayout.closeDrawer(Gravity.LEFT)
            false -> drawerLayout.openDrawer(Gravity.LEFT)
        }
        return true
    }

    private fun setupSearch(menuItem: MenuItem) {
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        this.menuItem = menuItem
        // The menu must declare a support SearchView as this item's action view, or the cast
        // throws.
        val searchView = this.menuItem!!.actionView as SearchView

        // Takes the searchable configuration registered for this activity's own component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView.isSubmitButtonEnabled = false
        searchView.queryHint = getString(R.string.search_placeholder)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false lets SearchView apply its default submit handling.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Text changes that arrive while the item is collapsed are ignored.
                if (isSearchOpen)
                    mainFragment.searchQueryChanged(newText)
                return true
            }
        })
        this.menuItem!!.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
                isSearchOpen = true
                mainFragment.searchOpened()
                // Closes the drawer if it is open, so it does not cover the expanded search field.
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT)
                }
                // Returning true allows the expand or collapse to go ahead.
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
                isSearchOpen = false
                mainFragment.searchClosed()
                return true
            }
        })
    }

}
