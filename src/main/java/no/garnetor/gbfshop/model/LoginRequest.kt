/*
 * Credentials posted to the login endpoint as email and password.
 */
package no.garnetor.gbfshop.model

data class LoginRequest(
    val email: String,
    val password: String
)
