/*
 * Enumerates three visibility levels as plain constants with no behavior attached.
 */
package com.ralveto.triplog.domain

enum class Visibility {
    AdminOnly,
    AdminDriver,
    AdminDriverExternal
}
