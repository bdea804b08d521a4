/*
 * Pairs a product ID with the quantity ordered in a Vipps order.
 */
package no.garnetor.gbfshop.model

data class VippsOrderItem(
    val productId: Int,
    val quantity: Int
)
