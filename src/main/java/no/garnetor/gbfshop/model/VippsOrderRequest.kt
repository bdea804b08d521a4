/*
 * Vipps order body: items are required; member, phone and description may be null.
 */
package no.garnetor.gbfshop.model

data class VippsOrderRequest(
    val memberId: Int? = null,
    val phoneNumber: String? = null,
    val items: List<VippsOrderItem>,
    val description: String? = null
)
