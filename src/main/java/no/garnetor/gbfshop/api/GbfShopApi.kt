/*
 * Declares the backend's HTTP endpoints for Retrofit, which ApiClient turns into an implementation
 * with Gson bodies. Each call is a suspend function that returns the decoded body, or throws
 * HttpException for a non-2xx status, so callers must run it in a coroutine and handle failures.
 */
package no.garnetor.gbfshop.api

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
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface GbfShopApi {
    @POST("api/auth/login")
    suspend fun login(@Body request: LoginRequest): LoginResponse

    @GET("api/products")
    suspend fun getProducts(): List<ProductDto>

    /**
     * userId is inserted into the path, so user 5 requests api/users/5/payments; notifications
     * below follow the same pattern.
     */
    @GET("api/users/{userId}/payments")
    suspend fun getPayments(@Path("userId") userId: Int): List<PaymentDto>

    @GET("api/users/{userId}/notifications")
    suspend fun getNotifications(@Path("userId") userId: Int): List<NotificationDto>

    @GET("api/members")
    suspend fun getMembers(): List<MemberDto>

    @POST("api/admin/claims")
    suspend fun createAdminClaim(@Body request: AdminClaimRequest): AdminClaimResponse

    @POST("api/vipps/orders")
    suspend fun createVippsOrder(@Body request: VippsOrderRequest): VippsOrderResponse
}
