/*
 * Renders the cart tab's content inside a full-width, rounded, surface-coloured card used as one
 * lazy list item, passing the view model and four shared state holders straight through.
 */
package no.garnetor.gbfshop.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import no.garnetor.gbfshop.viewmodel.ShopViewModel

/**
 * The state holders are shared references, so edits made in the card's content update the caller's
 * state.
 */
internal class CartTabItemCard(
    private val vm: ShopViewModel,
    private val memberSearch: MutableState<String>,
    private val selectedMemberId: MutableState<Int?>,
    private val manualPhone: MutableState<String>,
    private val orderDescription: MutableState<String>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(CardRadius),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        ) {
            CartTabCardContent(
                vm = vm,
                memberSearch = memberSearch,
                selectedMemberId = selectedMemberId,
                manualPhone = manualPhone,
                orderDescription = orderDescription,
            )
        }
    }
}
