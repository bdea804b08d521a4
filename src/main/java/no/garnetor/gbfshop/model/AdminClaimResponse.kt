/*
 * Reply to an admin claim, carrying only an optional message.
 */
package no.garnetor.gbfshop.model

data class AdminClaimResponse(
    val message: String? = null
)
