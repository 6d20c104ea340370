package com.ralveto.triplog.domain

import java.io.Serializable

/**
 * Pick-up and Drop-off
 */
enum class StopType constructor(val value: String) : Serializable {
    /**
     * The constant names are single letters, and value holds the readable label.
     */
    P("Pick-up"),//上货
    D("Drop-off")//下货
    ;


}
