/*
 * Stores trucks, each identified only by a number string, through the shared active-record base.
 * Its static lookups build SQL where-clauses, escaping any number text before it is placed inside
 * quotes. A truck is eligible to sync only when its number is not blank. It matches a client copy
 * when both numbers are equal after trimming.
 */
package com.ralveto.triplog.domain

import android.content.Context

import com.ralveto.appshared.activeandroid.ActiveRecordBase
import com.ralveto.appshared.activeandroid.annotation.Column
import com.ralveto.appshared.activeandroid.annotation.Table
import com.ralveto.util.StringUtils

import java.io.Serializable

@Table(name = "Truck")
data class Truck(
    @Column(name = "number")
    var number: String = ""
) : ActiveRecordBase<Truck>(), Serializable {

    /**
     * Starts with an empty number and attaches the given context through setContext.
     */
    constructor(context: Context) : this() {
        setContext(context)
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    companion object {
        fun findByNumber(context: Context, number: String?): Truck? {
            // A null number returns null without querying; otherwise the escaped value sits inside
            // the single-quoted clause.
            return number?.let {
                val escapedNumber = StringUtils.escapeSql(number)
                ActiveRecordBase.querySingle(context, Truck::class.java, null, " number = '${escapedNumber}' ")
            }
        }

        fun findById(context: Context, id: Long): Truck? {
            // A negative id returns null without running a query.
            return if (id < 0) null else ActiveRecordBase.querySingle(context, Truck::class.java, null, " Id = '${id}'")
        }

        fun fuzzyQueryByNumberStr(context: Context, NumberStr: String): List<Truck> {
            // Substring match: for input 12 the clause becomes number LIKE '%12%', so both 512 and
            // 1230 are returned.
            return ActiveRecordBase.query(context, Truck::class.java, null, " number LIKE '%" + StringUtils.escapeSql(NumberStr) + "%' ")
        }

        fun getAll(context: Context): List<Truck> {
            return ActiveRecordBase.query(context, Truck::class.java, null)
        }
    }

    override fun isGoodToSync(): Boolean {
        return !number.isBlank()
    }

    override fun matchClientEntity(clientEntity: Truck?): Boolean {
        // A null clientEntity never matches; otherwise both numbers go through trimToNull before
        // the equality check.
        return clientEntity != null && StringUtils.trimToNull(number) == StringUtils.trimToNull(clientEntity.number)
    }

}
