package com.zaldafen.domain.model

/**
 * Vehicle that carries dejections, as the server sends it and as dejection_vehiclenew stores it,
 * one column per field.
 */
class DejectionVehicle {
    /**
     * The ids here are text, unlike the numeric ids of the applicator and breeder.
     */
    var id: String? = null
    var brand: String? = null
    var model: String? = null
    var registration_number: String? = null
    var locator_code: String? = null
    /**
     * Volume and weight default to 0.0, so an unknown value reads as zero.
     */
    var volume: Double = 0.0
    var weight: Double = 0.0
    var user_id: String? = null
    var created_at: String? = null
    var updated_at: String? = null
    var locator_id: String? = null
    var beacon_id: String? = null

    /**
     * The vehicle lists show the registration number and match the selection against it.
     */
    override fun toString(): String = registration_number ?: ""
}
