/*
 * Persists named sites with a street address, optional coordinates and an optional time zone id,
 * and marks them as good to sync. Two sites count as the same client entity when their name,
 * street and city all match. Both finders search only rows whose disabled flag is 0. They build
 * the where clause by concatenating the caller's text after doubling its single quotes.
 */
package com.ralveto.triplog.domain

import android.content.Context
import com.ralveto.appshared.activeandroid.ActiveRecordBase
import com.ralveto.appshared.activeandroid.annotation.Column
import com.ralveto.appshared.activeandroid.annotation.Table
import java.io.Serializable
import java.util.TimeZone
import org.codehaus.jackson.annotate.JsonIgnore

@Table(name = "LoadSite")
data class LoadSite(
    @Column(name = "name")
    var name: String = "",
    @Column(name = "street")
    var street: String = "",
    @Column(name = "city")
    var city: String = "",
    @Column(name = "state")
    var state: String = "",
    @Column(name = "phone")
    var phone: String? = null,
    @Column(name = "disabled")
    var disabled: Boolean = false,
    @Column(name = "latitude")
    var latitude: Double? = null,
    @Column(name = "longitude")
    var longitude: Double? = null,
    @Column(name = "timeZone")
    var timeZone: String? = null
) : ActiveRecordBase<LoadSite>(), Serializable {
    constructor(context: Context) : this() {
        this.context = context
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun matchClientEntity(clientEntity: LoadSite?): Boolean {
        // State, phone, coordinates and time zone are not compared, so two rows that differ only
        // in those fields still match.
        return (clientEntity != null && this.name == clientEntity.name && this.street == clientEntity.street && this.city == clientEntity.city)
    }

    @JsonIgnore
    fun getTimeZoneObj(): TimeZone {
        return if (timeZone != null) {
            // An id that Java does not recognise gives GMT rather than an error.
            TimeZone.getTimeZone(timeZone)
        } else {
            TimeZone.getDefault()
        }
    }

    override fun isGoodToSync(): Boolean {
        return true
    }

    companion object {
        fun findByName(context: Context, name: String): LoadSite? {
            // quotes are doubled so the value stays a SQL string literal
            val safeName = name.replace("'", "''")
            return querySingle(
                context, LoadSite::class.java, null,
                " disabled = 0 AND name = '" + safeName + "' "
            )
        }

        fun fuzzyQuery(context: Context, str: String): List<LoadSite> {
            // quotes are doubled so the value stays a SQL string literal
            val safeStr = str.replace("'", "''")
            // A row is returned if any of the four columns contains the text; for example,
            // "Spring" matches either a city or a street containing it.
            return query(
                context, LoadSite::class.java, null,
                " disabled = 0 AND (name LIKE '%" + safeStr + "%' " +
                        "OR state LIKE '%" + safeStr + "%' " +
                        "OR street LIKE '%" + safeStr + "%' " +
                        "OR city LIKE '%" + safeStr + "%') "
            )
        }
    }
}
