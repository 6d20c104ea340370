/*
 * Holds a driver's name, contact details, mileage rate and disabled flag as mutable, serializable
 * data with empty defaults.
 */
package com.ralveto.triplog.domain

import java.io.Serializable

data class Driver(var firstName: String = "",
                  var lastName: String = "",
                  var email: String = "",
                  var phone: String? = null,
                  var mileageRate: Float = 0.0f,
                  var disabled: Boolean = false) : Serializable {
}
