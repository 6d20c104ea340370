/*
 * View holder that keeps the ViewBinding its view came from, giving binders typed access.
 */
package com.ralveto.triplog.module.base

import android.view.View

import androidx.viewbinding.ViewBinding

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class VBViewHolder<VB : ViewBinding>(val binding: VB, view: View) : BaseViewHolder(view)
