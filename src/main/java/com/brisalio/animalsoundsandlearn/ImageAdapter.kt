/*
 * Fills a grid with square picture cells whose names are drawable resource names. getView reuses
 * cells through a ListRowHolder kept in each view's tag, sizes each cell to widthItem, and shows
 * its picture. It marks the cell when its position equals select1 or select2, and hides both
 * picture and marker for positions in listCorrect. These fields are read only in getView, so
 * changes appear when the cells are redrawn.
 */
package com.brisalio.animalsoundsandlearn

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout

class ImageAdapter(context: Context, imagelist: ArrayList<String>, type: String?): BaseAdapter() {

    var imagelist: ArrayList<String>
    var context: Context? = null

    var type: String?
    var URLBASE = "gs://drawing-storage.example/SVGS/"

    /**
     * Used for both the width and the height of every cell.
     */
    var widthItem = 50
    /**
     * -1 means nothing is selected, since positions start at 0.
     */
    var select1 = -1
    var select2 = -1

    /**
     * Positions already matched; a duplicate entry just hides the same cell twice.
     */
    var listCorrect = ArrayList<Int>()


    init {
        this.imagelist = imagelist
        this.context = context
        this.type = type
    }


    override fun getCount(): Int {
        return imagelist.size

    }

    override fun getItem(position: Int): Any {
        return imagelist.get(position)

    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView

        var holder: ListRowHolder
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        if (convertView == null) {

            // Inflated without a parent, so the cell size is set by hand on the next line.
            convertView = inflater.inflate(R.layout.imageviewcell, null)
            convertView?.layoutParams = LinearLayout.LayoutParams(widthItem, widthItem)
            holder = ListRowHolder(convertView)

            convertView!!.tag = holder

        } else {

            // A recycled cell is sized again in case widthItem has changed.
            convertView.layoutParams = LinearLayout.LayoutParams(widthItem, widthItem)
            holder = convertView.tag as ListRowHolder
        }

        val imageResId = context!!.getResources().getIdentifier(imagelist[position], "drawable", context!!.getPackageName())
        holder.imageView.setImageResource(imageResId)
        // A recycled cell may have been hidden for a matched item, so the picture is shown again.
        holder.imageView.visibility = View.VISIBLE


        if(position == select1 || position == select2) holder.bgSelected.visibility = View.VISIBLE
        else holder.bgSelected.visibility = View.GONE

        // Items already matched are hidden
        for(itemCorrect in listCorrect){
            if(itemCorrect == position) {
                holder.imageView.visibility = View.GONE
                holder.bgSelected.visibility = View.GONE
            }
        }



        return convertView
    }
}
