/*
 * Stores a trailer as a syncable record keyed by its number, with lookups by exact or partial
 * number through escaped SQL where-clauses.
 */
package com.ralveto.triplog.domain

import android.content.Context
import com.ralveto.appshared.activeandroid.ActiveRecordBase
import com.ralveto.appshared.activeandroid.annotation.Column
import com.ralveto.appshared.activeandroid.annotation.Table
import com.ralveto.util.StringUtils
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnore

/**
 *挂车
 */
@Table(name = "Trailer")
data class Trailer(
    @Column(name = "number")
    @JvmField
    var number: String = "",
    @Column(name = "trailerType")
    @JvmField
    var trailerType: TrailerType? = null
) : ActiveRecordBase<Trailer>(), Serializable {

    //初始化
    constructor(context: Context) : this() {
        setContext(context)
    }


    /**
     * Syncs only with a non-blank number and a type, so a default-constructed trailer does not
     * qualify.
     */
    public override fun isGoodToSync(): Boolean {
        return number.isNotBlank() && trailerType != null
    }




    override fun matchClientEntity(clientEntity: Trailer?): Boolean {
        return clientEntity != null && StringUtils.trimToNull(number) == StringUtils.trimToNull(clientEntity.number)
    }

    @get:JsonIgnore
    val fullStr: String
        get() = "$number - ${trailerType?.name}"

    companion object {


        /**
         * A null number returns null without querying, and any other number is escaped before it
         * is quoted into the clause.
         */
        fun findByNumber(context: Context, number: String?): Trailer? {
            if (number == null)
                return null

            val escapeName = StringUtils.escapeSql(number)
            return ActiveRecordBase.querySingle(context, Trailer::class.java, null, " number = '$escapeName'")
        }

        fun fuzzyQueryByNumberStr(context: Context, NumberStr: String): List<Trailer> {
            val escapeNumber = StringUtils.escapeSql(NumberStr)
            // The % wildcards match the text anywhere in the number, and an empty string matches
            // every non-null number.
            return ActiveRecordBase.query(
                       context, Trailer::class.java, null, " number LIKE '%$escapeNumber%' ")
        }
    }
}
