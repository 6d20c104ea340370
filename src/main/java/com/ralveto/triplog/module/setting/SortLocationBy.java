/*
 * Five location sort orders, each carrying a label read through FlavorUtils.getString when the
 * enum class loads. toString returns that label, so any code that prints a constant shows the
 * label, not the constant name.
 */
package com.ralveto.triplog.module.setting;

import com.brinedex.triplog.R;
import com.ralveto.triplog.util.FlavorUtils;

public enum SortLocationBy {
    Alphabet(FlavorUtils.getString(R.string.sort_location_by_alphabet)),
    StreetName(FlavorUtils.getString(R.string.sort_location_by_street)),
    Recent(FlavorUtils.getString(R.string.sort_location_by_recent)),
    Visited(FlavorUtils.getString(R.string.sort_location_by_visited)),
    Nearest(FlavorUtils.getString(R.string.sort_location_by_nearest))
    ;

    /**
     * Set once per constant at class load and kept for the life of the process.
     */
    private final String display;

    SortLocationBy(String display) {
        this.display = display;
    }

    @Override
    public String toString() {
        return display;
    }
}
