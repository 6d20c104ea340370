/*
 * Wraps RouteMapBinding.inflate as a one-argument function, so the route map binding can be
 * created from a LayoutInflater alone.
 */
package com.ralveto.triplog.module.trip

import android.view.LayoutInflater

import com.brinedex.triplog.databinding.RouteMapBinding

internal object RouteMapInflater : Function1<LayoutInflater, RouteMapBinding> {
    override fun invoke(layoutInflater: LayoutInflater): RouteMapBinding {
        return RouteMapBinding.inflate(layoutInflater)
    }
}
