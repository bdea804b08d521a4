/*
 * Builds ShopViewModel with the given repository and session manager, since the default ViewModel
 * provider only calls no-argument constructors.
 */
package no.garnetor.gbfshop.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import no.garnetor.gbfshop.repository.ShopRepository
import no.garnetor.gbfshop.session.SessionManager

class ShopViewModelFactory(
    private val repository: ShopRepository,
    private val sessionManager: SessionManager,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of ShopViewModel; any other
        // class throws.
        if (modelClass.isAssignableFrom(ShopViewModel::class.java)) {
            return ShopViewModel(repository, sessionManager) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
