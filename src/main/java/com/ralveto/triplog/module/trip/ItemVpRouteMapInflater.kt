/*
 * Wraps ItemVpRouteMapBinding.inflate as a three-argument function, so any caller expecting an
 * (inflater, parent, attach) factory can create route map page bindings.
 */
package com.ralveto.triplog.module.trip

import android.view.LayoutInflater
import android.view.ViewGroup

import com.brinedex.triplog.databinding.ItemVpRouteMapBinding

internal object ItemVpRouteMapInflater :
    Function3<LayoutInflater, ViewGroup?, Boolean, ItemVpRouteMapBinding> {
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean
    ): ItemVpRouteMapBinding {
        return ItemVpRouteMapBinding.inflate(
            inflater,
            parent, attachToParent
        )
    }
}
