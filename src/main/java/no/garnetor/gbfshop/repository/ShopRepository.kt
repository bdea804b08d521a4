/*
 * Puts the shared API client and the session store behind one object, so callers get server data
 * and login state in one place. Login sends the request and then writes the returned identity into
 * the session. The payment and notification calls read the stored user id, so they depend on an
 * earlier login or restored session. Most network calls return a Result that holds any exception,
 * but the order call lets exceptions reach the caller.
 */
package no.garnetor.gbfshop.repository

import no.garnetor.gbfshop.api.ApiClient
import no.garnetor.gbfshop.api.GbfShopApi
import no.garnetor.gbfshop.model.AdminClaimRequest
import no.garnetor.gbfshop.model.AdminClaimResponse
import no.garnetor.gbfshop.model.LoginRequest
import no.garnetor.gbfshop.model.LoginResponse
import no.garnetor.gbfshop.model.MemberDto
import no.garnetor.gbfshop.model.NotificationDto
import no.garnetor.gbfshop.model.PaymentDto
import no.garnetor.gbfshop.model.ProductDto
import no.garnetor.gbfshop.model.VippsOrderRequest
import no.garnetor.gbfshop.model.VippsOrderResponse
import no.garnetor.gbfshop.session.SessionManager

class ShopRepository(
    private val sessionManager: SessionManager,
) {
    private val api: GbfShopApi = ApiClient.api

    suspend fun login(email: String, password: String): Result<LoginResponse> {
        return runCatching {
            // The session is written only after the request returns. A thrown error leaves the
            // session unchanged and comes back as a failed Result.
            api.login(LoginRequest(email = email, password = password)).also { response ->
                sessionManager.saveAuth(
                    userId = response.userId,
                    displayName = response.displayName,
                    email = response.email,
                    role = response.role,
                )
            }
        }
    }

    fun restoreSession(): Boolean = sessionManager.isLoggedIn()

    fun logout() = sessionManager.clear()

    fun getDisplayName(): String? = sessionManager.displayName

    fun getEmail(): String? = sessionManager.email

    fun getRole(): String? = sessionManager.role

    fun getUserId(): Int = sessionManager.userId

    /**
     * The check ignores case, so "admin" also counts. A null role yields false.
     */
    fun isAdmin(): Boolean = getRole().equals("Admin", ignoreCase = true)

    suspend fun getProducts(): Result<List<ProductDto>> = runCatching { api.getProducts() }

    /**
     * The user id is read from the session each time this is called, not once when the repository
     * is built.
     */
    suspend fun getPayments(): Result<List<PaymentDto>> = runCatching { api.getPayments(getUserId()) }

    suspend fun getNotifications(): Result<List<NotificationDto>> = runCatching { api.getNotifications(getUserId()) }

    suspend fun getMembers(): Result<List<MemberDto>> = runCatching { api.getMembers() }

    suspend fun createAdminClaim(request: AdminClaimRequest): Result<AdminClaimResponse> = runCatching {
        api.createAdminClaim(request)
    }

    /**
     * Unlike the other network calls, this has no runCatching, so the caller must catch network or
     * parsing exceptions itself.
     */
    suspend fun createVippsOrder(request: VippsOrderRequest): VippsOrderResponse = api.createVippsOrder(request)
}
