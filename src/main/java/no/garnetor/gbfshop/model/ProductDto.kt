/*
 * Gson-mapped product record whose JSON keys match the property names; description and imageUrl
 * may be null, and isActive defaults to true when the Kotlin constructor omits it.
 */
package no.garnetor.gbfshop.model

import com.google.gson.annotations.SerializedName

data class ProductDto(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("amount") val amount: Double,
    @SerializedName("imageUrl") val imageUrl: String? = null,
    @SerializedName("isActive") val isActive: Boolean = true
)
