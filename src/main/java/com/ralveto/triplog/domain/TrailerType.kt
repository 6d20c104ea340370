/*
 * Enumerates trailer kinds, serializable, and shown in item adapters by each constant's name.
 */
package com.ralveto.triplog.domain

import com.ralveto.triplog.module.dispatch.editAdd.ItemAdapter

import java.io.Serializable

enum class TrailerType: Serializable, ItemAdapter.ItemAdapterShow {
    DryVan, Flatbed, Reefer, Tanker, Specialized;

    override fun showItemMgs(): String {
        return name
    }
}
