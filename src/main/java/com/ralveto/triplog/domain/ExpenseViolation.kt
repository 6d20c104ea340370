/*
 * Maps rows of the ExpenseViolation table, each carrying an error message, the violationID it
 * belongs to and whether it may be overridden. The companion helpers all filter rows by that
 * violationID to check whether any exist, whether all allow override, join their messages, or
 * delete them. Instances report themselves as not ready to sync.
 */
package com.ralveto.triplog.domain

import android.content.Context

import com.ralveto.appshared.activeandroid.ActiveRecordBase
import com.ralveto.appshared.activeandroid.annotation.Column
import com.ralveto.appshared.activeandroid.annotation.Table

@Table(name = "ExpenseViolation")
class ExpenseViolation(
    @JvmField @Column(name = "error") var error: String = "",
    @JvmField @Column(name = "violationID") var violationID: Long = -1L,
    @JvmField @Column(name = "allowOverride") var allowOverride: Boolean = false
) :
    ActiveRecordBase<ExpenseViolation?>() {
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    constructor(context: Context) : this() {
        this.context = context
    }

    /**
     * Always false, so these rows never pass this sync readiness check.
     */
    override fun isGoodToSync(): Boolean {
        return false
    }

    companion object {
        fun isErr(context: Context, serverId: Long): Boolean {
            val err = ActiveRecordBase.querySingle(
                context, ExpenseViolation::class.java, null,
                " violationID = " + serverId
            )
            return err != null
        }

        fun isOverride(context: Context, serverId: Long): Boolean {
            val violations = ActiveRecordBase.query(
                context, ExpenseViolation::class.java, null,
                " violationID = " + serverId
            )
            // No matching rows counts as not overridable; otherwise a single row without
            // allowOverride makes the result false.
            if (violations.isEmpty()) return false
            for (violation in violations) if (!violation.allowOverride) return false
            return true
        }

        fun getErrMsg(context: Context, serverId: Long): String {
            val errs = ActiveRecordBase.query(
                context,
                ExpenseViolation::class.java,
                null,
                "violationID = " + serverId
            )
            // Two rows "A" and "B" give "\n\nA\nB", and dropping the first character returns
            // "\nA\nB"; no rows give "\n", which becomes "".
            var errMsg = "\n"
            for (err in errs) errMsg += "\n" + err.error
            return errMsg.substring(1)
        }

        fun delByExpense(context: Context, serverId: Long) {
            ActiveRecordBase.delete(
                context, ExpenseViolation::class.java, " violationID = " + serverId
            )
        }
    }
}
