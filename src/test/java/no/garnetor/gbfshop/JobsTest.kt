/*
 * Drives MainActivity end to end under Robolectric against TestBackend. It types text and clicks
 * nodes found by their visible labels, as a user would. Each test can store a logged-in session
 * before launch, then waits for the first load to finish. It then asserts on what the screen
 * shows, on the requests the backend recorded and on the stored session. Answers a test changes in
 * backend.answers apply only to that test's TestBackend instance.
 */
package no.garnetor.gbfshop

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import no.garnetor.gbfshop.session.SessionManager
import no.garnetor.gbfshop.viewmodel.ShopViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** One test a job of shared/JOBS.md: MainActivity against TestBackend, typed into and clicked as a user. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w600dp-h1000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class JobsTest {
    /**
     * A fresh backend per test, so answers changed by one test start again from the defaults in
     * the next.
     */
    @get:Rule val backend = TestBackend()
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Built from the application context, so start can store a login before launch and tests can
     * check the stored state afterwards.
     */
    private val session = SessionManager(ApplicationProvider.getApplicationContext())
    private lateinit var scenario: ActivityScenario<MainActivity>

    /**
     * A null role skips saving auth and waiting, which leaves the login screen. Otherwise start
     * waits for an enabled Oppdater button as a sign that the first load is over, since that
     * button is disabled while the view model is busy.
     */
    private fun start(role: String? = "Member") {
        role?.let { session.saveAuth(5, "Ola Nordmann", "ola@gbf.no", it) }
        scenario = ActivityScenario.launch(MainActivity::class.java)
        if (role != null) waitUntil { compose.onAllNodes(hasText("Oppdater") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
    }

    @After fun close() = scenario.close()

    /** Idles the main looper on each check, so that the app's coroutines resume. */
    private fun waitUntil(condition: () -> Boolean) = compose.waitUntil(5000) { compose.waitForIdle(); condition() }
    private fun waitFor(text: String) = waitUntil { shows(text) }

    /**
     * Substring matching lets partial labels such as Kurv ( match tab titles whose count changes.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    /**
     * index picks among all matches in order, so index 1 on Legg i kurv presses the second listed
     * product's button.
     */
    private fun click(text: String, index: Int = 0) = compose.onAllNodesWithText(text, substring = true)[index].performClick()
    /**
     * performTextInput appends to what the field holds; later tests rely on this to extend a phone
     * number.
     */
    private fun type(label: String, text: String) = compose.onNodeWithText(label).performTextInput(text)

    /**
     * Each index picks a button among the active products' cards. Opening the cart tab afterwards
     * puts the cart on screen for the assertions that follow.
     */
    private fun addToCart(vararg indexes: Int) {
        indexes.forEach { click("Legg i kurv", it) }
        click("Kurv (")
    }

    @Test
    fun opensOnLoginInTheShopColours() {
        start(role = null)
        waitFor("Logg inn")
        scenario.onActivity {
            val view = it.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // Compares one pixel near the left edge, at mid-height, against the expected
            // background colour.
            assertEquals(0xFF06153D.toInt(), bitmap.getPixel(2, view.height / 2))
        }
    }

    @Test
    fun logsInAfterAWrongPassword() {
        // put returns the previous answer, which is kept so the login can be allowed again later
        // in the test.
        val accepted = backend.answers.put("POST /api/auth/login", 401 to "{}")!!
        start(role = null)
        type("E-post", "ola@gbf.no")
        // The first attempt goes out with an empty password and gets the 401.
        click("Logg inn")
        waitFor("HTTP 401")
        assertFalse(session.isLoggedIn())
        backend.answers["POST /api/auth/login"] = accepted
        // The email stays from the first try; only the password is added now.
        type("Passord", "hemmelig")
        click("Logg inn")
        waitFor("Ola Nordmann")
        assertEquals("""{"email":"ola@gbf.no","password":"hemmelig"}""", backend.bodyOf("POST /api/auth/login"))
        assertTrue(session.isLoggedIn())
        assertEquals(5, session.userId)
    }

    @Test
    fun comesBackLoggedIn() {
        start()
        // Four GETs after start: products, members, payments and notifications, each loaded once.
        assertTrue(shows("Treningsavgift") && backend.requests.count { it.startsWith("GET /api/") } == 4)
        // A Member role must see neither the login form nor the Admin tab.
        assertFalse(shows("Logg inn") || shows("Admin"))
    }

    @Test
    fun logsOutAndForgetsTheUser() {
        start()
        addToCart(0)
        click("Logg ut")
        waitFor("Logg inn")
        assertFalse(session.isLoggedIn())
        scenario.onActivity {
            val vm = ViewModelProvider(it)[ShopViewModel::class.java]
            // Logout must also clear the view model's lists and cart, not only the stored session.
            assertTrue(vm.products.isEmpty() && vm.members.isEmpty() && vm.payments.isEmpty() && vm.cart.isEmpty())
        }
    }

    @Test
    fun addsActiveProductsToTheCartOnceALine() {
        start()
        // The inactive product must not be listed, and 449.5 is shown as 449.50 kr.
        assertTrue(shows("449.50 kr") && !shows("Cupavgift"))
        addToCart(0, 0)
        assertTrue(shows("Kurv (2)") && shows("Treningsavgift (600.00 kr)"))
        // Two clicks on the same product make one cart line of quantity 2, hence one + button.
        assertEquals(1, compose.onAllNodesWithText("+").fetchSemanticsNodes().size)
    }

    @Test
    fun changesTheCart() {
        start()
        addToCart(0, 1)
        click("+", 1)
        // The lines hold 600.00 and 449.50. Raising the second to 2 gives 600 + 899 = 1499.
        waitFor("Sum: 1499.00 kr")
        click("-", 0)
        // Lowering the first line from 1 removes it, which leaves 899.
        waitFor("Sum: 899.00 kr")
        assertFalse(shows("Treningsavgift"))
        click("Tøm kurv")
        waitFor("Sum: 0.00 kr")
    }

    private fun pickMember() {
        type("Søk medlem", "kari")
        click("Kari Hansen")
    }

    @Test
    fun paysByVippsForAMember() {
        start()
        click("Kurv (0)")
        pickMember()
        // Checking out an empty cart must be refused with a message.
        click("Vipps for medlem")
        waitFor("Kurven er tom")
        click("Produkter")
        addToCart(1, 1)
        pickMember()
        type("Beskrivelse", "Genser")
        click("Vipps for medlem")
        waitFor("Ordre 7 opprettet")
        // Member 2 gets product 2 twice, and the description typed here is sent with the order.
        assertEquals("""{"memberId":2,"items":[{"productId":2,"quantity":2}],"description":"Genser"}""", backend.bodyOf("POST /api/vipps/orders"))
        // A successful order empties the cart.
        assertTrue(shows("Kurv (0)"))
    }

    @Test
    fun paysByVippsForAPhoneNumber() {
        start()
        addToCart(0)
        type("Telefonnummer", "912 34")
        click("Vipps for telefon")
        // The partial number is rejected before any order is sent.
        waitFor("Ugyldig telefonnummer")
        // Appending completes the number. The body carries it without spaces and leaves out the
        // blank description.
        type("Telefonnummer", " 567 8")
        click("Vipps for telefon")
        waitFor("Ordre 7 opprettet")
        assertEquals("""{"phoneNumber":"912345678","items":[{"productId":1,"quantity":1}]}""", backend.bodyOf("POST /api/vipps/orders"))
        assertTrue(shows("Kurv (0)"))
    }

    @Test
    fun keepsTheCartWhenTheOrderFails() {
        // Every order fails with 500 from the start, to check that the cart survives.
        backend.answers["POST /api/vipps/orders"] = 500 to "{}"
        start()
        addToCart(0)
        pickMember()
        type("Telefonnummer", "91234567")
        click("Vipps for telefon")
        waitFor("HTTP 500")
        assertTrue(shows("Kurv (1)"))
        // A 200 reply that lacks the success flag but carries a message must also leave the cart
        // intact, on both checkout paths.
        listOf("telefon", "medlem").forEach {
            backend.answers["POST /api/vipps/orders"] = 200 to """{"message":"Avvist $it"}"""
            click("Vipps for $it")
            waitFor("Avvist $it")
            assertTrue(shows("Kurv (1)"))
        }
    }

    @Test
    fun showsMyPaymentsAndNotifications() {
        start()
        click("Betalinger")
        // Amounts use kr formatting, and timestamps are cut to their date part.
        waitFor("600.00 kr  2026-09-01")
        click("Varsler")
        waitFor("2026-09-02  Betalt")
    }

    @Test
    fun sendsAClaimToAMemberAsAdmin() {
        start(role = "Admin")
        click("Admin")
        click("Per Berg")
        click("Klubbgenser (449.50 kr)")
        click("Send Vipps-krav")
        waitFor("Krav 3 sendt")
        // Only member and product are sent; the null amount and description are left out of the
        // JSON.
        assertEquals("""{"memberId":1,"productId":2}""", backend.bodyOf("POST /api/admin/claims"))
        // Clicking the ticked product deselects it, so the next claim is by amount.
        click("✓ Klubbgenser (449.50 kr)")
        type("Beløp", "250,5")
        type("Beskrivelse", "Dugnad")
        click("Send Vipps-krav")
        // The reply text is the same both times, so the test waits on the request count instead.
        waitUntil { backend.requests.count { it.startsWith("POST /api/admin") } == 2 }
        assertEquals("""{"memberId":1,"amount":250.5,"description":"Dugnad"}""", backend.bodyOf("POST /api/admin/claims"))
    }

    @Test
    fun refreshesAndShowsABackendThatIsDown() {
        start()
        backend.answers["GET /api/products"] = 503 to "{}"
        click("Oppdater")
        waitFor("HTTP 503")
        // One products request at start and one from the refresh.
        assertEquals(2, backend.requests.count { it.startsWith("GET /api/products") })
    }
}
