/*
 * A member as listed by the backend, with id and name.
 */
package no.garnetor.gbfshop.model

import com.google.gson.annotations.SerializedName

data class MemberDto(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String
)
