/*
 * Draws the app's two screens in Compose from the state of one ShopViewModel, and sends every user
 * action back to it. LoginScreen posts the typed credentials. ShopScreen shows a header, messages
 * and a tab row, and each tab renders a lazy list through TabList. Form input lives in remembered
 * local state. Lists, cart, busy flag and messages come from the view model, so the screens only
 * read them and call its methods. Money is formatted by kr.
 */
package no.garnetor.gbfshop.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import no.garnetor.gbfshop.viewmodel.ShopViewModel

@Composable
fun LoginScreen(vm: ShopViewModel) {
    // Field text is local to this screen and is lost when the screen leaves composition, for
    // example when a successful login swaps in ShopScreen.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
    ) {
        Text("GBF Shop", style = MaterialTheme.typography.headlineMedium)
        OutlinedTextField(email, { email = it }, Modifier.fillMaxWidth(), label = { Text("E-post") }, singleLine = true)
        OutlinedTextField(
            password, { password = it }, Modifier.fillMaxWidth(), label = { Text("Passord") }, singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
        )
        // Shows any error message the view model holds, such as a text containing HTTP 401 after a
        // rejected login.
        vm.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // The email is trimmed but the password is sent as typed. The button is disabled while the
        // view model is busy, so a second login cannot start mid-request.
        Button({ vm.login(email.trim(), password) }, Modifier.fillMaxWidth(), enabled = !vm.isBusy) { Text("Logg inn") }
    }
}

@Composable
fun ShopScreen(vm: ShopViewModel) {
    // The cart title counts units, not lines: two of one product and one of another give Kurv (3).
    // The Admin tab is appended as index 4 only when the role matches Admin in any letter case.
    val tabs = listOf("Produkter", "Kurv (${vm.cart.sumOf { it.quantity }})", "Betalinger", "Varsler") +
        if (vm.role.equals("Admin", ignoreCase = true)) listOf("Admin") else emptyList()
    // The selected index is local. Indexes 0 to 3 are the fixed tabs, and any other index falls to
    // AdminTab in the when below.
    var tab by remember { mutableIntStateOf(0) }
    Column {
        Row(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(vm.displayName, Modifier.weight(1f), style = MaterialTheme.typography.titleLarge)
            // Refresh is blocked while busy; logout stays enabled at all times.
            Action("Oppdater", enabled = !vm.isBusy, onClick = vm::refreshAll)
            Action("Logg ut", onClick = vm::logout)
        }
        vm.errorMessage?.let { Text(it, Modifier.padding(horizontal = 16.dp), color = MaterialTheme.colorScheme.error) }
        // Checkout results are shown apart from errors, in the tertiary colour.
        vm.checkoutMessage?.let { Text(it, Modifier.padding(horizontal = 16.dp), color = MaterialTheme.colorScheme.tertiary) }
        ScrollableTabRow(tab, edgePadding = 0.dp, contentColor = MaterialTheme.colorScheme.tertiary) {
            tabs.forEachIndexed { index, title ->
                Tab(tab == index, { tab = index }, text = { Text(title) }, unselectedContentColor = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        when (tab) {
            0 -> TabList {
                // Only active products are offered for sale here, while AdminTab lists every
                // product.
                items(vm.products.filter { it.isActive }) { product ->
                    Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)) {
                        Column(Modifier.padding(16.dp)) {
                            Text(product.name, style = MaterialTheme.typography.titleMedium)
                            product.description?.let { Text(it) }
                            Text(kr(product.amount))
                            Button({ vm.addToCart(product) }) { Text("Legg i kurv") }
                        }
                    }
                }
            }
            1 -> CartTab(vm)
            // take(10) keeps the date part of an ISO-8601 timestamp string and drops the time.
            2 -> TabList { items(vm.payments) { Text("${kr(it.amount)}  ${it.paidUtc.take(10)}") } }
            3 -> TabList { items(vm.notifications) { Text("${it.createdUtc.take(10)}  ${it.message}") } }
            else -> AdminTab(vm)
        }
    }
}

/**
 * Shared list layout for every tab: 16 dp padding and 8 dp between rows.
 */
@Composable
private fun TabList(content: LazyListScope.() -> Unit) {
    LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp), content = content)
}

@Composable
private fun CartTab(vm: ShopViewModel) {
    // These four form values are remembered here, not in the view model. They survive
    // recomposition but reset whenever another tab is chosen and this one leaves composition.
    val memberSearch = remember { mutableStateOf("") }
    val selectedMemberId = remember { mutableStateOf<Int?>(null) }
    val manualPhone = remember { mutableStateOf("") }
    val orderDescription = remember { mutableStateOf("") }
    // Keyed on vm, so the same card object is reused across recompositions and rebuilt only if a
    // different view model arrives. It receives the state holders themselves, so edits made
    // through it are the values held here.
    val card = remember(vm) { CartTabItemCard(vm, memberSearch, selectedMemberId, manualPhone, orderDescription) }
    // The whole cart form is a single lazy-list item, so it scrolls as one block.
    TabList { item { with(card) { invoke() } } }
}

/** A text button in the tertiary colour, which reads well on the dark background and surfaces. */
@Composable
private fun Action(label: String, enabled: Boolean = true, onClick: () -> Unit) {
    TextButton(onClick, enabled = enabled, colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.tertiary)) {
        Text(label)
    }
}

/**
 * Marks the selected entry with a leading tick. The ticked label is a different text, which
 * matters to anything that finds the button by its label.
 */
@Composable
private fun Choice(label: String, selected: Boolean, onClick: () -> Unit) = Action(if (selected) "✓ $label" else label, onClick = onClick)

@Composable
private fun AdminTab(vm: ShopViewModel) {
    // A null memberId keeps the send button disabled.
    var memberId by remember { mutableStateOf<Int?>(null) }
    var productId by remember { mutableStateOf<Int?>(null) }
    var amount by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    TabList {
        item { Text("Medlem", style = MaterialTheme.typography.titleMedium) }
        // Clicking a member always selects it; there is no way back to no member.
        items(vm.members) { member -> Choice(member.name, member.id == memberId) { memberId = member.id } }
        item { Text("Produkt, eller et beløp", style = MaterialTheme.typography.titleMedium) }
        items(vm.products) { product ->
            Choice("${product.name} (${kr(product.amount)})", product.id == productId) {
                // Clicking the chosen product again clears it, so a claim can carry an amount
                // without a product.
                productId = if (productId == product.id) null else product.id
            }
        }
        item {
            OutlinedTextField(amount, { amount = it }, Modifier.fillMaxWidth(), label = { Text("Beløp") }, singleLine = true)
            OutlinedTextField(description, { description = it }, Modifier.fillMaxWidth(), label = { Text("Beskrivelse") })
            // memberId!! holds because the button is enabled only when memberId is set. A comma
            // decimal is accepted: 250,5 becomes 250.5. Unparsable or empty text becomes null, and
            // so does a blank description.
            Button(
                { vm.sendClaimToMember(memberId!!, productId, amount.replace(',', '.').toDoubleOrNull(), description.ifBlank { null }) },
                Modifier.fillMaxWidth(),
                enabled = memberId != null && !vm.isBusy,
            ) { Text("Send Vipps-krav") }
        }
    }
}

internal val CardRadius = 16.dp

/**
 * Two decimals and a kr suffix: 449.5 gives 449.50 kr and 0.0 gives 0.00 kr.
 */
private fun kr(amount: Double) = "%.2f kr".format(amount)

@Composable
internal fun CartTabCardContent(
    vm: ShopViewModel,
    memberSearch: MutableState<String>,
    selectedMemberId: MutableState<Int?>,
    manualPhone: MutableState<String>,
    orderDescription: MutableState<String>,
) {
    // Computed once per composition. A blank description becomes null and is passed that way to
    // both checkout calls.
    val description = orderDescription.value.ifBlank { null }
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Handlekurv", style = MaterialTheme.typography.titleMedium)
        // One row per cart line, with buttons that change that line's quantity by one step each
        // way.
        vm.cart.forEach { item ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("${item.name} (${kr(item.price)})", Modifier.weight(1f))
                Action("-") { vm.changeQty(item.productId, -1) }
                Text("${item.quantity}")
                Action("+") { vm.changeQty(item.productId, 1) }
            }
        }
        // subtotal() is called on each composition, so the sum follows the cart's current
        // contents.
        Text("Sum: ${kr(vm.subtotal())}", style = MaterialTheme.typography.titleSmall)
        Action("Tøm kurv", onClick = vm::clearCart)

        OutlinedTextField(orderDescription.value, { orderDescription.value = it }, Modifier.fillMaxWidth(), label = { Text("Beskrivelse") })
        OutlinedTextField(
            memberSearch.value,
            {
                // Any edit to the search text drops the chosen member, so the member button is
                // enabled only for a name picked from the suggestions.
                memberSearch.value = it
                selectedMemberId.value = null
            },
            Modifier.fillMaxWidth(),
            label = { Text("Søk medlem") },
            singleLine = true,
        )
        val query = memberSearch.value.trim()
        // Suggestions appear only while there is a trimmed query and no member is chosen. Typing
        // kari lists every member whose name contains it, in any case.
        if (query.isNotEmpty() && selectedMemberId.value == null) {
            vm.members.filter { it.name.contains(query, ignoreCase = true) }.forEach { member ->
                Action(member.name) {
                    // Writing memberSearch directly does not go through the field's onValueChange.
                    // The selection set just before therefore survives, and the suggestion list
                    // hides.
                    selectedMemberId.value = member.id
                    memberSearch.value = member.name
                }
            }
        }
        // let guards the null case, even though the button is disabled without a selection.
        Button(
            { selectedMemberId.value?.let { vm.checkoutVippsForMember(it, description) } },
            Modifier.fillMaxWidth(),
            enabled = selectedMemberId.value != null && !vm.isBusy,
        ) { Text("Vipps for medlem") }

        OutlinedTextField(manualPhone.value, { manualPhone.value = it }, Modifier.fillMaxWidth(), label = { Text("Telefonnummer") }, singleLine = true)
        // Enabled whatever the phone field holds; the raw text is passed on as typed, spaces
        // included.
        Button({ vm.checkoutVippsForPhone(manualPhone.value, description) }, Modifier.fillMaxWidth(), enabled = !vm.isBusy) {
            Text("Vipps for telefon")
        }
    }
}
