/*
 * Customer record stored in the Customer table through the ActiveRecordBase column mapping, with
 * static lookups that build SQL where clauses. Two records count as the same client entity when
 * first, last and company names all match, and sync is always allowed. Every lookup skips disabled
 * rows and doubles single quotes before placing input inside a quoted literal.
 */
package com.ralveto.triplog.domain

import android.content.Context
import com.ralveto.appshared.activeandroid.ActiveRecordBase
import com.ralveto.appshared.activeandroid.annotation.Column
import com.ralveto.appshared.activeandroid.annotation.Table
import java.io.Serializable

@Table(name = "Customer")
data class Customer(
    @JvmField @Column(name = "firstName") var firstName: String = "",
    @JvmField @Column(name = "lastName") var lastName: String = "",
    @JvmField @Column(name = "companyName") var companyName: String = "",
    @JvmField @Column(name = "phone") var phone: String = "",
    @JvmField @Column(name = "email") var email: String = "",
    @JvmField @Column(name = "disabled") var disabled: Boolean = false,
    @JvmField @Column(name = "mcNumber") var mcNumber: String = "",
    @JvmField @Column(name = "trailerType") var trailerType: TrailerType? = null,
) : ActiveRecordBase<Customer>(), Serializable {
    /**
     * All columns keep their defaults, and the context is attached afterwards.
     */
    constructor(context: Context) : this() {
        setContext(context)
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    override fun matchClientEntity(clientEntity: Customer?): Boolean {
        // Phone, email and the other columns are ignored, so two records that differ only in email
        // still match.
        return clientEntity != null
                && firstName == clientEntity.firstName
                && lastName == clientEntity.lastName
                && companyName == clientEntity.companyName
    }

    override fun isGoodToSync(): Boolean = true

    companion object {
      /**
       * Substring match on any of the three name columns, e.g. "O'Ne" becomes "O''Ne" and finds
       * "O'Neil", while an empty string gives '%%' and returns every enabled customer.
       */
      fun fuzzyQueryByCompanyOrName(context: Context, str: String): List<Customer> {
            // escape quotes so the value stays inside the SQL string literal
            val escaped = str.replace("'", "''")
            return query(
                context,
                Customer::class.java,
                null,
                " disabled = 0 AND (companyName LIKE '%" + escaped + "%' OR firstName LIKE '%" + escaped + "%' OR lastName LIKE '%" + escaped + "%') "
            )
        }

        fun findByCompany(context: Context, companyName: String): Customer? {
            val escaped = companyName.replace("'", "''")
            // Exact equality on company name, unlike the substring search above, limited to
            // enabled rows.
            return querySingle(
                context,
                Customer::class.java,
                null,
                " disabled = 0 AND companyName = '$escaped' "
            )
        }

        fun findByEmail(context: Context, email: String): Customer? {
            val escaped = email.replace("'", "''")
            return querySingle(
                context,
                Customer::class.java,
                null,
                " disabled = 0 AND email = '$escaped' "
            )
        }
    }
}
