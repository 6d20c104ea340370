/*
 * Ranks priorities by a numeric level and shows them in ItemAdapter lists by their enum name.
 */
package com.ralveto.triplog.domain

import com.ralveto.triplog.module.dispatch.editAdd.ItemAdapter
import java.io.Serializable

enum class Priority constructor(var level: Int) : Serializable, ItemAdapter.ItemAdapterShow {
    Low(1), Medium(2), High(3);


    override fun showItemMgs(): String {
        return name
    }


    companion object {

        /**
         * Scans the constants for a matching level, so a null level or an unmatched one such as 4
         * gives null.
         */
        fun byLevel(level: Int?): Priority? {
            if (level == null)
                return null

            for (enumValue in values()) {
                val dbLevel = enumValue.level
                if (level != null && dbLevel == level)
                    return enumValue
            }
            return null
        }
    }

}
