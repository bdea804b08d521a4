/*
 * A notification; createdUtc stays a raw string, cut to its date part on screen.
 */
package no.garnetor.gbfshop.model

import com.google.gson.annotations.SerializedName

data class NotificationDto(
    @SerializedName("id") val id: Int,
    @SerializedName("message") val message: String,
    @SerializedName("createdUtc") val createdUtc: String
)
