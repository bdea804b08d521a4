/*
 * Gson-mapped payment record tied to a charge by chargeId, with amount and the paidUtc time kept
 * as a raw string.
 */
package no.garnetor.gbfshop.model

import com.google.gson.annotations.SerializedName

data class PaymentDto(
    @SerializedName("id") val id: Int,
    @SerializedName("chargeId") val chargeId: Int,
    @SerializedName("amount") val amount: Double,
    @SerializedName("paidUtc") val paidUtc: String
)
