package com.ralveto.triplog.module.dispatch.filterDialog

import com.ralveto.triplog.domain.Truck
import java.util.Date

/**
 * The filter that LoadFilterDialog applies to the load lists; a null field filters nothing.
 */
class LoadFilterData {
    var startDate: Date? = null
    var endDate: Date? = null
    var truck: Truck? = null
    var dept: String? = null
    var loadNumber: String? = null
}
