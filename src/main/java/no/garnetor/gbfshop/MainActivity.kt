/*
 * Wires one session manager into both the repository and the view-model factory, then shows the
 * shop when logged in and the login form otherwise, in the app theme.
 */
package no.garnetor.gbfshop

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import no.garnetor.gbfshop.repository.ShopRepository
import no.garnetor.gbfshop.session.SessionManager
import no.garnetor.gbfshop.ui.screens.LoginScreen
import no.garnetor.gbfshop.ui.screens.ShopScreen
import no.garnetor.gbfshop.ui.theme.GbfShopTheme
import no.garnetor.gbfshop.viewmodel.ShopViewModel
import no.garnetor.gbfshop.viewmodel.ShopViewModelFactory

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sessionManager = SessionManager(applicationContext)
        val factory = ShopViewModelFactory(ShopRepository(sessionManager), sessionManager)
        // Scoped to this activity, so the provider hands back the same view model after
        // configuration changes and to later lookups.
        val vm = ViewModelProvider(this, factory)[ShopViewModel::class.java]
        setContent {
            GbfShopTheme {
                Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                    // Both screens drive the one view model; logging in or out switches screens
                    // here without restarting the activity.
                    if (vm.isLoggedIn) ShopScreen(vm) else LoginScreen(vm)
                }
            }
        }
    }
}
