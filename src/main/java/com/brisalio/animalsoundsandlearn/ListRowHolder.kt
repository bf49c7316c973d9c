/*
 * Caches a cell's picture and selection marker so getView avoids repeated lookups; row must
 * contain both views.
 */
package com.brisalio.animalsoundsandlearn

import android.view.View
import android.widget.ImageView

internal class ListRowHolder(row: View?) {
    val imageView: ImageView
    val bgSelected: ImageView


    init {
        this.imageView = row?.findViewById(R.id.imageColoring) as ImageView
        this.bgSelected = row.findViewById(R.id.imgSelected) as ImageView

    }
}
