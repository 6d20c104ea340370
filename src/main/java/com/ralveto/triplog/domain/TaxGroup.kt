/*
 * Stores a named tax group as a syncable record that is matched against a client copy by its name.
 */
package com.ralveto.triplog.domain

import android.content.Context
import com.ralveto.appshared.activeandroid.ActiveRecordBase
import com.ralveto.appshared.activeandroid.annotation.Column
import com.ralveto.appshared.activeandroid.annotation.Table
import com.ralveto.util.StringUtils

@Table(name = "TaxGroup")
class TaxGroup : ActiveRecordBase<TaxGroup> {
    @Column(name = "disabled")
    @JvmField
    var disabled = false

    @Column(name = "name")
    @JvmField
    var name = ""

    @Column(name = "display")
    @JvmField
    var display = ""

    constructor() : super() {}
    constructor(context: Context) : this() {
        setContext(context)
    }

    /**
     * Both names pass through StringUtils.trimToNull before they are compared, and a null
     * clientEntity never matches.
     */
    override fun matchClientEntity(clientEntity: TaxGroup?): Boolean {
        return clientEntity != null && StringUtils.trimToNull(name) == StringUtils.trimToNull(clientEntity.name)
    }

    /**
     * Every group is ready to sync, even with an empty name.
     */
    override fun isGoodToSync(): Boolean {
        return true
    }
}
