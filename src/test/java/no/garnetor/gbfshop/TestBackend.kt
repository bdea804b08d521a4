/*
 * Serves canned JSON answers on the port from ApiClient.baseUrl, keyed by request method and path,
 * and records every request with its body for assertions. A single server is started lazily and
 * kept for the whole run. Before each test, it is pointed at the current instance, whose answers
 * and requests it then uses. Unknown keys get a 404 with an empty object.
 */
package no.garnetor.gbfshop

import com.sun.net.httpserver.HttpServer
import no.garnetor.gbfshop.api.ApiClient
import org.junit.rules.ExternalResource
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI

/** The club's backend as the tests see it, at the app's setting: answers each "METHOD path" as set and records each request. */
class TestBackend : ExternalResource() {
    val answers = mutableMapOf(
        "POST /api/auth/login" to (200 to """{"userId":5,"displayName":"Ola Nordmann","email":"ola@gbf.no","role":"Member"}"""),
        "GET /api/products" to (200 to """[{"id":1,"name":"Treningsavgift","amount":600.0,"isActive":true},
            {"id":2,"name":"Klubbgenser","amount":449.5,"isActive":true},{"id":3,"name":"Cupavgift","amount":150.0,"isActive":false}]"""),
        "GET /api/members" to (200 to """[{"id":1,"name":"Per Berg"},{"id":2,"name":"Kari Hansen"}]"""),
        "GET /api/users/5/payments" to (200 to """[{"id":1,"amount":600.0,"paidUtc":"2026-09-01T10:00:00Z"}]"""),
        "GET /api/users/5/notifications" to (200 to """[{"id":1,"message":"Betalt","createdUtc":"2026-09-02T10:00:00Z"}]"""),
        "POST /api/vipps/orders" to (200 to """{"success":true,"message":"Ordre 7 opprettet"}"""),
        "POST /api/admin/claims" to (200 to """{"message":"Krav 3 sendt"}"""),
    )
    /**
     * Synchronised because the server's threads append while the test thread reads.
     */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    /**
     * Returns the last body recorded for the key. The trailing space keeps a key from matching a
     * longer path. Throws if no such request was sent.
     */
    fun bodyOf(key: String) = requests.last { it.startsWith("$key ") }.removePrefix("$key ")

    override fun before() {
        current = this
        // Touching the lazy server starts it on first use.
        server
    }

    private companion object {
        var current: TestBackend? = null

        /** One server for the whole run, so that the app's pooled connections stay good from test to test. */
        val server: HttpServer by lazy {
            HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), URI(ApiClient.baseUrl).port), 0).apply {
                createContext("/") { exchange ->
                    val key = "${exchange.requestMethod} ${exchange.requestURI.path}"
                    current!!.requests += "$key ${exchange.requestBody.readBytes().decodeToString()}"
                    val (status, json) = current!!.answers[key] ?: (404 to "{}")
                    // A length of 0 means a chunked body of any size.
                    exchange.sendResponseHeaders(status, 0)
                    exchange.responseBody.use { it.write(json.toByteArray()) }
                }
                start()
            }
        }
    }
}
