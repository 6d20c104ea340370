/*
 * One comment on a load, with helpers that format the author's name and the creation time for
 * display.
 */
package com.ralveto.triplog.domain

import com.ralveto.triplog.util.DateUtils
import java.util.Date

//Load's comments
data class DispatchChat(
    val creatorFirstName: String,
    val creatorLastName: String,
    val dateCreated: Date,
    val formUserEmail: String,
    val message: String,
    val loadId: Long,
    val serverId :Long
) {
    // initials of the creator
    fun getSimpleName(): String {
        // first() throws on an empty name, so both names must be non-empty, e.g. "Ann" and "Lee"
        // give "AL".
        return "${creatorFirstName.first()}${creatorLastName.first()}"
    }

    fun getFullName(): String {
        return "$creatorFirstName $creatorLastName"
    }

    val talkTimeString: String
        get() = DateUtils.getTalkTimeString(dateCreated)
}
