/*
 * Shows a list of bitmaps in a RecyclerView, one zoomable PhotoView per item, sized to fill the
 * parent.
 */
package com.ralveto.triplog.module.pdf

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.itheima.library.PhotoView

class ImgPreviewAdapter(val context: Context, val bitmapList: List<Bitmap>)
    : RecyclerView.Adapter<ImgPreviewAdapter.ImgPreviewViewHolder>() {
    /**
     * Each item view is the PhotoView itself, with no wrapping layout. onBindViewHolder relies on
     * this when it casts itemView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImgPreviewViewHolder {
        val photoView = PhotoView(context)
        photoView.enable()
        photoView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return ImgPreviewViewHolder(photoView)
    }

    /**
     * The list is read by position on each bind, so the adapter shows whatever the list holds at
     * that moment.
     */
    override fun onBindViewHolder(holder: ImgPreviewViewHolder, position: Int) {
        (holder.itemView as PhotoView).setImageBitmap(bitmapList[position])
    }

    override fun getItemCount(): Int = bitmapList.size

    class ImgPreviewViewHolder(item: View) : RecyclerView.ViewHolder(item)
}
