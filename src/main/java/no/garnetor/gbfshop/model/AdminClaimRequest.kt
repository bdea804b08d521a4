/*
 * Body of an admin claim; product, amount and description may be null.
 */
package no.garnetor.gbfshop.model

data class AdminClaimRequest(
    val memberId: Int,
    val productId: Int?,
    val amount: Double?,
    val description: String?
)
