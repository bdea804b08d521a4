/*
 * Holds the shop screen's state as Compose snapshot state and runs every server call in
 * viewModelScope. Session fields start from SessionManager. Login overwrites them from the
 * response, then calls refreshAll to load products and members, plus payments and notifications
 * when userId is positive. The cart lives only in memory: addToCart, changeQty and clearCart each
 * assign a new list, and the two Vipps checkouts turn it into a VippsOrderRequest and clear it on
 * success. Each async method sets isBusy, clears old messages and reports failure through
 * errorMessage, using a fixed text when the exception has no message.
 */
package no.garnetor.gbfshop.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import no.garnetor.gbfshop.model.AdminClaimRequest
import no.garnetor.gbfshop.model.CartItem
import no.garnetor.gbfshop.model.MemberDto
import no.garnetor.gbfshop.model.NotificationDto
import no.garnetor.gbfshop.model.PaymentDto
import no.garnetor.gbfshop.model.ProductDto
import no.garnetor.gbfshop.model.VippsOrderItem
import no.garnetor.gbfshop.model.VippsOrderRequest
import no.garnetor.gbfshop.repository.ShopRepository
import no.garnetor.gbfshop.session.SessionManager

class ShopViewModel(
    private val repository: ShopRepository,
    private val sessionManager: SessionManager
) : ViewModel() {

    /**
     * Read from SessionManager once at construction; after that only login and logout change it.
     */
    var isLoggedIn by mutableStateOf(sessionManager.isLoggedIn())
        private set
    var isBusy by mutableStateOf(false)
        private set
    /**
     * Holds failure text, while checkoutMessage holds success text from checkout or claim calls.
     */
    var errorMessage by mutableStateOf<String?>(null)
        private set
    var checkoutMessage by mutableStateOf<String?>(null)
        private set
    var role by mutableStateOf(sessionManager.role)
        private set
    var displayName by mutableStateOf(sessionManager.displayName)
        private set
    var email by mutableStateOf(sessionManager.email)
        private set
    var userId by mutableStateOf(sessionManager.userId)
        private set

    var products by mutableStateOf<List<ProductDto>>(emptyList())
        private set
    var members by mutableStateOf<List<MemberDto>>(emptyList())
        private set
    var payments by mutableStateOf<List<PaymentDto>>(emptyList())
        private set
    var notifications by mutableStateOf<List<NotificationDto>>(emptyList())
        private set
    /**
     * Keyed by productId; addToCart and changeQty keep at most one entry per product.
     */
    var cart by mutableStateOf<List<CartItem>>(emptyList())
        private set

    init {
        // Reloads data for a session that is already stored, with no new login.
        if (isLoggedIn) refreshAll()
    }

    fun login(email: String, password: String) {
        viewModelScope.launch {
            try {
                isBusy = true
                errorMessage = null
                checkoutMessage = null
                // getOrThrow turns a failed Result into an exception, so the catch sets
                // errorMessage and no session field changes.
                val response = repository.login(email, password).getOrThrow()
                isLoggedIn = true
                role = response.role
                displayName = response.displayName
                this@ShopViewModel.email = response.email
                userId = response.userId
                // Runs after userId is set, so refreshAll sees the new value and also loads
                // payments and notifications.
                refreshAll()
            } catch (ex: Exception) {
                errorMessage = ex.message ?: "Innlogging feilet"
            } finally {
                isBusy = false
            }
        }
    }

    fun logout() {
        // The stored session is cleared first, then every state field is reset, cart included, so
        // nothing from the previous user stays visible.
        sessionManager.clear()
        isLoggedIn = false
        role = ""
        displayName = ""
        email = ""
        // refreshAll treats a userId of 0 as having no user.
        userId = 0
        products = emptyList()
        members = emptyList()
        payments = emptyList()
        notifications = emptyList()
        cart = emptyList()
        errorMessage = null
        checkoutMessage = null
    }

    fun refreshAll() {
        viewModelScope.launch {
            try {
                isBusy = true
                errorMessage = null
                // The calls run in order and the first failure stops the rest: lists loaded before
                // it keep their new values, and later lists keep their old ones.
                products = repository.getProducts().getOrThrow()
                // Payments and notifications are tied to a user; with userId 0 they are emptied
                // instead of requested.
                if (userId > 0) {
                    payments = repository.getPayments().getOrThrow()
                    notifications = repository.getNotifications().getOrThrow()
                } else {
                    payments = emptyList()
                    notifications = emptyList()
                }
                members = repository.getMembers().getOrThrow()
            } catch (ex: Exception) {
                errorMessage = ex.message ?: "Kunne ikke laste data"
            } finally {
                isBusy = false
            }
        }
    }

    fun addToCart(product: ProductDto) {
        // Example: a cart holding product 5 at quantity 2 goes to quantity 3. An unknown product
        // is appended with quantity 1 and its price taken from product.amount.
        val existingIndex = cart.indexOfFirst { it.productId == product.id }
        cart = if (existingIndex >= 0) {
            // Copies rather than mutates the list, because assigning a new list value is what
            // Compose observes.
            val updated = cart.toMutableList()
            val item = updated[existingIndex]
            updated[existingIndex] = item.copy(quantity = item.quantity + 1)
            updated
        } else {
            cart + CartItem(
                productId = product.id,
                name = product.name,
                price = product.amount,
                quantity = 1
            )
        }
    }

    fun changeQty(productId: Int, delta: Int) {
        val index = cart.indexOfFirst { it.productId == productId }
        // A productId not in the cart is ignored.
        if (index == -1) return

        val item = cart[index]
        val newQty = item.quantity + delta

        // Example: quantity 1 with delta -1 gives 0, so the entry is removed; quantity 2 with
        // delta +3 gives 5.
        cart = if (newQty <= 0) {
            cart.filterNot { it.productId == productId }
        } else {
            val updated = cart.toMutableList()
            updated[index] = item.copy(quantity = newQty)
            updated
        }
    }

    fun clearCart() {
        cart = emptyList()
    }

    /**
     * Computed from the current cart on each call. Example: 50.0 × 2 plus 30.0 × 1 gives 130.0.
     */
    fun subtotal(): Double = cart.sumOf { it.price * it.quantity }

    fun checkoutVippsForMember(memberId: Int, description: String? = null) {
        // Checked before launching, so an empty cart never reaches the repository and isBusy stays
        // unchanged.
        if (cart.isEmpty()) {
            errorMessage = "Kurven er tom"
            return
        }

        viewModelScope.launch {
            try {
                isBusy = true
                errorMessage = null
                checkoutMessage = null

                // The request carries only productId and quantity pairs; names and prices stay
                // local.
                val request = VippsOrderRequest(
                    memberId = memberId,
                    items = cart.map { VippsOrderItem(it.productId, it.quantity) },
                    description = description
                )

                val result = repository.createVippsOrder(request)
                // A reported failure becomes an exception carrying the server message; if that
                // message is null, the catch falls back to the fixed text.
                if (!result.success) throw Exception(result.message)
                checkoutMessage = result.message ?: "Vipps-ordre opprettet"
                // The cart is cleared only after a successful order, so on failure it remains for
                // another attempt.
                clearCart()
            } catch (ex: Exception) {
                errorMessage = ex.message ?: "Kunne ikke opprette Vipps-ordre"
            } finally {
                isBusy = false
            }
        }
    }

    fun checkoutVippsForPhone(phoneNumber: String, description: String? = null) {
        if (cart.isEmpty()) {
            errorMessage = "Kurven er tom"
            return
        }

        // Example: "+47 912 34 567" becomes "4791234567" (10 digits) and passes, while "123 45"
        // keeps 5 digits and is rejected.
        val cleanedPhone = phoneNumber.filter { it.isDigit() }
        if (cleanedPhone.length < 8) {
            errorMessage = "Ugyldig telefonnummer"
            return
        }

        viewModelScope.launch {
            try {
                isBusy = true
                errorMessage = null
                checkoutMessage = null

                // Same flow as the member checkout, but the payer is identified by the cleaned
                // phone number instead of memberId.
                val request = VippsOrderRequest(
                    phoneNumber = cleanedPhone,
                    items = cart.map { VippsOrderItem(it.productId, it.quantity) },
                    description = description
                )

                val result = repository.createVippsOrder(request)
                if (!result.success) throw Exception(result.message)
                checkoutMessage = result.message ?: "Vipps-ordre opprettet"
                clearCart()
            } catch (ex: Exception) {
                errorMessage = ex.message ?: "Kunne ikke opprette Vipps-ordre"
            } finally {
                isBusy = false
            }
        }
    }

    /**
     * Works without the cart: productId and amount are passed as given, possibly null, and the
     * cart is left untouched.
     */
    fun sendClaimToMember(memberId: Int, productId: Int?, amount: Double?, description: String?) {
        viewModelScope.launch {
            try {
                isBusy = true
                errorMessage = null
                checkoutMessage = null

                val result = repository.createAdminClaim(
                    AdminClaimRequest(
                        memberId = memberId,
                        productId = productId,
                        amount = amount,
                        description = description
                    )
                ).getOrThrow()

                checkoutMessage = result.message ?: "Vipps-krav sendt"
            } catch (ex: Exception) {
                errorMessage = ex.message ?: "Kunne ikke sende Vipps-krav"
            } finally {
                isBusy = false
            }
        }
    }
}
