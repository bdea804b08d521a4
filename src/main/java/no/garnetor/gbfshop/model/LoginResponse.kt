/*
 * Login reply: user id, display name, email and a role string.
 */
package no.garnetor.gbfshop.model

data class LoginResponse(
    val userId: Int,
    val displayName: String,
    val email: String,
    val role: String
)
