/*
 * Shows Directory entries in a RecyclerView, one row each with a name, a folder or file icon, a
 * file count and a path. The SpringyAdapter given in gives rows a spring scale animation, hooked
 * on each row's creation and binding. addItems and updateItems replace the whole list and redraw
 * it. A tap passes the row's adapter position and view to the listener set here.
 */
package com.lanrinex.filemanager.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.joanzapata.iconify.widget.IconTextView
import com.lanrinex.commons.anims.SpringyAdapter
import com.lanrinex.commons.anims.SpringyAnimationType
import com.lanrinex.commons.interfaces.OnRecycleViewItemSelectListener
import com.lanrinex.filemanager.R
import com.lanrinex.filemanager.model.Directory

import java.io.File

class DirectoriesAdapter(private val animator: SpringyAdapter) : RecyclerView.Adapter<DirectoriesAdapter.Holder>() {

    init {
        animator.setSpringAnimationType(SpringyAnimationType.SCALE)
        animator.addConfig(85, 15)
    }

    private var items = ArrayList<Directory>()
    /**
     * Content hash of the list last shown; an empty list hashes to 1, so calling updateItems with
     * an empty list on a new adapter redraws nothing.
     */
    private var currentItemsHash = items.hashCode()

    // Set through setOnRecycleViewItemSelectListener; held by this adapter alone, so it goes with its fragment
    var onItemSelectListener: OnRecycleViewItemSelectListener? = null

    fun addItems(items: List<Directory>) {
        this.items.clear()
        this.items.addAll(items)
        this.currentItemsHash = items.hashCode()
        notifyDataSetChanged()
    }

    fun getItems(): List<Directory> {

        return items
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_directory, null)

        animator.onSpringItemCreate(view)

        return Holder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]


        holder.folderName.text = item.folderName

        val file = File(item.path)
        // isDirectory is also false for a path that doesn't exist, so such entries get the file
        // icon.
        if (!file.isDirectory){
            holder.folderIcon.visibility = View.GONE
            holder.fileIcon.visibility = View.VISIBLE
        }else{
            holder.folderIcon.visibility = View.VISIBLE
            holder.fileIcon.visibility = View.GONE
        }

        // A blank size shows nothing; otherwise a size of "12" is shown as "12 files".
        if (item.size == ""){
            holder.size.text = ""
        }else{
            holder.size.text = item.size+" files"
        }

        holder.path.text = item.path

        // Called on every bind, not only the first, so the animator sees each position again as
        // rows are recycled.
        animator.onSpringItemBind(holder.itemView, position)

    }

    fun setOnRecycleViewItemSelectListener(listener: OnRecycleViewItemSelectListener) {
        onItemSelectListener = listener

    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        override fun onClick(view: View?) {

            // A listener must be set on this adapter before any row is clicked, or the
            // non-null assertion throws.
            onItemSelectListener!!.onItemSelect(adapterPosition, view!!)
        }

        var folderIcon = view.findViewById(R.id.folder_icon) as IconTextView
        var fileIcon = view.findViewById(R.id.file_icon) as IconTextView
        var folderName = view.findViewById(R.id.file_name) as TextView
        var size = view.findViewById(R.id.desc_name) as TextView
        var path = view.findViewById(R.id.file_path) as TextView

        init {
            view.setOnClickListener(this)
        }
    }


    fun updateItems(newItems: ArrayList<Directory>){
        // Lists with equal contents hash alike, so sending the same entries again skips the
        // redraw.
        if (newItems.hashCode()!=currentItemsHash){
            currentItemsHash = newItems.hashCode()
            // A shallow copy, so later adds or removes on the caller's list don't change what the
            // adapter shows.
            items = newItems.clone() as ArrayList<Directory>
            notifyDataSetChanged()
        }
    }

    /**
     * Reorders nothing itself; it only rebinds every row from the current items.
     */
    fun sort(){
        notifyDataSetChanged()
    }
}
