/*
 * One cart line: product id, name, unit price and quantity.
 */
package no.garnetor.gbfshop.model

data class CartItem(
    val productId: Int,
    val name: String,
    val price: Double,
    val quantity: Int
)
