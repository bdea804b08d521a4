/*
 * Carries a checkout order: buyer phone, optional member ID, cart items and total.
 */
package no.garnetor.gbfshop.model

data class OrderRequest(
    val phoneNumber: String,
    val memberId: Int?,
    val items: List<CartItem>,
    val totalAmount: Double
)
