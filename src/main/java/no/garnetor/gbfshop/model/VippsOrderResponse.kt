/*
 * Vipps order result; built without arguments it gives success false and null fields.
 */
package no.garnetor.gbfshop.model

data class VippsOrderResponse(
    val success: Boolean = false,
    val orderId: Int? = null,
    val checkoutUrl: String? = null,
    val message: String? = null
)
