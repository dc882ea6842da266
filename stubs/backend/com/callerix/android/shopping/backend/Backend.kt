/*
 * Stand-in for the app's backend server, which can't be had here. A small working server for the start and the tests:
 * it answers the REST paths of the app's Retrofit interfaces, the WebSocket at api/sync/ and the message-queue
 * endpoints under api/mq/ from its own in-memory state (workers by phone, SMS codes, device secrets checked the way
 * RestTokenUtil builds X-Auth-Token, roles, stores, work shifts, orders and their states, catalog, wages, MQ packages),
 * served by okhttp's MockWebServer on 127.0.0.1 at a free port. Errors follow the app's error model
 * {"code", "error", "data": {"msg"}}; a bad token answers 999, the status the app treats as logged out.
 * The host's part (the start, the tests) reads what no screen shows through its public members.
 */
package com.callerix.android.shopping.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Random
import java.util.UUID

/**
 * Runs the whole backend in one object whose lists are changed in place. start() installs a
 * dispatcher that calls handle() while holding the Backend's lock, and moveOrder and the socket
 * callbacks take the same lock. handle() wraps each request in a Call, which parses form, JSON or
 * multipart bodies on demand, then tries exact paths and regexes in a fixed order and returns at
 * the first match. Routes before the authorized() check need no token, and every later route acts
 * as the worker that the token names. Order changes made by handlers, moveOrder and charge end in
 * orderChanged(), which pushes them to the matching sockets.
 */
class Backend {

    class Store(val id: Int, val name: String, val address: String)
    /**
     * The two store fields give the worker's roles: a null store makes that role's endpoints
     * answer 403 through noRole(). While secret is null, no token for this worker passes
     * authorized().
     */
    class Worker(val id: Long, val phone: String, var firstName: String, var lastName: String,
                 val collectorStore: Int?, val courierStore: Int?) {
        var secret: String? = null
        /**
         * The shift flags are set by the shift endpoints (POST opens, any other method closes) and
         * read back as is_push_enabled in setup and as shift_count in wages.
         */
        var collectorShift = false
        var courierShift = false
        /**
         * Raw JPEG bytes stored by updateAccount; while null, userJson sends no img and the photo
         * path answers 404.
         */
        var photo: ByteArray? = null
        var pushToken: String? = null
    }
    /**
     * isWeight switches measure() to kilograms in 0.1 steps, and barcodes are matched whole by the
     * barcode search.
     */
    class Item(val id: Int, val name: String, val sku: String, val price: Float, val barcodes: List<String>,
               val isWeight: Boolean = false)
    /**
     * plan is the quantity ordered and fact the quantity collected, null until applyLines or a
     * photo upload sets it. A non-null refId marks a substitute added by applyLines; it holds the
     * item id of the planned line it replaces, and such lines are left out of the plan total and
     * out of repeat().
     */
    class Line(val item: Item, val plan: Float, var fact: Float? = null, var refId: Int? = null, var state: Int = 0) {
        var photo: ByteArray? = null
    }
    /**
     * state is a plain integer, used only through comparisons: 0..3 and 10 appear in collector
     * lists, 4 and 5 in courier lists, 1 assigns the collector, 6 the courier, 7 counts as
     * delivered for wages, and 8 is left out of collector wages.
     */
    class Order(val id: Int, val storeId: Int, var state: Int, val lines: MutableList<Line>, val address: String,
                val clientName: String, val clientPhone: String, val distance: Float) {
        /**
         * Set by setState on state 1, or by order() for seeded orders at state 4 and above;
         * orderChanged sends to this worker whatever their store.
         */
        var collectorId: Long? = null
        var courierId: Long? = null
        var comment: String? = null
    }
    /**
     * One message from an api/mq/ package, kept with the path it was posted to; type and payload
     * are null when the message lacked them.
     */
    class MQMessage(val path: String, val type: String?, val payload: JsonObject?)
    /** A Scan&Go receipt: a synced basket, or the goods of an order to pay. state: ReceiptState ids (0 new, 1 confirmed, 2 paid). */
    class Receipt(val uuid: String, val storeId: Int, var lines: List<Pair<Item, Float>>, val orderId: Int? = null) {
        var state = 0
    }
    /** A payment order at the card gateway for a receipt, paid by a bound card or a card typed in. */
    class Payment(val id: String, val receipt: Receipt, var bindingId: String?) {
        /**
         * Set by payByCard as the first six digits, two stars and the last four; charge() refuses
         * a payment that has neither pan nor bindingId.
         */
        var pan: String? = null
    }

    /**
     * Every seeded worker holds roles at store 1 only, so orders created with store = 2 appear in
     * no worker's order list.
     */
    val stores = listOf(Store(1, "Магазин на Садовой", "ул. Садовая, 10"), Store(2, "Магазин на Лесной", "ул. Лесная, 3"))
    /**
     * Ids start at 42 and register() takes the highest id plus one, so the first registered worker
     * gets 45.
     */
    val workers = mutableListOf(
        Worker(42, "9990000001", "Иван", "Сборщиков", collectorStore = 1, courierStore = null),
        Worker(43, "9990000002", "Пётр", "Курьеров", collectorStore = null, courierStore = 1),
        Worker(44, "9990000003", "Анна", "Универсалова", collectorStore = 1, courierStore = 1))
    /**
     * Items are looked up by these ids; the private order() builder uses first, which throws
     * NoSuchElementException for an id not listed here.
     */
    val catalog = listOf(
        Item(501, "Молоко 3,2%", "1001", 89f, listOf("4600000000011")),
        Item(502, "Хлеб бородинский", "1002", 55f, listOf("4600000000028")),
        Item(503, "Яблоки", "1003", 120f, listOf("4600000000035"), isWeight = true),
        Item(504, "Сыр российский", "1004", 450f, listOf("4600000000042")),
        Item(505, "Кефир 1%", "1005", 79f, listOf("4600000000059")))
    /**
     * Built through the private order() builder, where the store defaults to 1 and every order at
     * state 4 or above is marked as collected by worker 42.
     */
    val orders = mutableListOf(
        order(101, 0, 501 to 2f, 502 to 1f, 503 to 1.5f),
        order(102, 0, 504 to 1f, 505 to 2f),
        order(103, 1, 501 to 1f, 505 to 1f),
        order(104, 3, 502 to 2f, 504 to 1f),
        order(201, 4, 501 to 1f, 502 to 1f),
        order(202, 4, 503 to 2f),
        // collector 42's orders at store 2, out of every list (for the live-update and message-queue tests)
        order(301, 1, 504 to 1f, store = 2).apply { collectorId = 42 },
        order(302, 2, 505 to 1f, store = 2).apply { collectorId = 42 },
        // an order collected at store 2, out of every list, that its customer pays by card (the payment test)
        order(303, 3, 504 to 1f, 505 to 2f, store = 2),
        // the client's side of an order at store 2, out of every list (the collector's side-screens walk: cancel, QR, rating)
        order(111, 0, 502 to 1f, 505 to 1f, store = 2),
        order(112, 5, 501 to 1f, store = 2),
        order(113, 10, 504 to 1f, store = 2),
        // a new order at store 2, out of every list, that gets goods added through the order screen's search
        order(105, 0, 501 to 1f, store = 2))
    /**
     * Served as they are by api/cities/ with a fixed centre and radius; the third value goes out
     * as tz.
     */
    val cities = listOf(Triple(1, "Москва", "Europe/Moscow"), Triple(2, "Казань", "Europe/Moscow"))

    /** The SMS codes issued, by phone: the host reads them as if the SMS arrived. */
    val smsCodes = mutableMapOf<String, String>()
    /** What the app queued and sent to api/mq/, message by message. */
    val mqMessages = mutableListOf<MQMessage>()
    /** Every request the app made, as "METHOD path", and the last one whole. */
    val requests = mutableListOf<String>()
    var lastRequest: RecordedRequest? = null
    /** The billing service's answer to a charge; a billing stand-in answers unpaid. */
    var chargeApproves = false
    /** The cards bound at the card gateway, by worker id ({binding_id, pan (masked), expiry_date YYYYMM}). */
    val cards = mutableMapOf<Long, MutableList<JsonObject>>(42L to mutableListOf(JsonObject().apply {
        // One card is bound for worker 42 from the start, so paying with a bound card works before
        // any card has been typed in.
        addProperty("binding_id", "b-42-1"); addProperty("pan", "427600**0012"); addProperty("expiry_date", "202812")
    }))
    /**
     * Filled by payInfo (one unpaid receipt per order) and by syncBasket (one receipt per basket
     * uuid); scanNGo finds them by uuid.
     */
    val receipts = mutableListOf<Receipt>()
    /**
     * Keyed by the payment id that a receipt's orders call returns; scanNGo looks it up again for
     * the pay and charge steps.
     */
    val payments = mutableMapOf<String, Payment>()

    private val gson = Gson()
    /**
     * Draws the four-digit SMS codes.
     */
    private val random = Random()
    /**
     * Pairs of worker id and open socket, added on open, removed on close or failure, and read by
     * orderChanged.
     */
    private val sockets = mutableListOf<Pair<Long, WebSocket>>()
    private val server = MockWebServer()

    /**
     * Address number, client data and distance come from the id: order 101 gets distance 2.5 + 101
     * % 7 = 5.5 and address number 101 % 50 = 1.
     */
    private fun order(id: Int, state: Int, vararg lines: Pair<Int, Float>, store: Int = 1) = Order(id, store, state,
        lines.map { (item, qty) -> Line(catalog.first { it.id == item }, qty) }.toMutableList(),
        "ул. Цветочная, ${id % 50}", "Клиент $id", "9991000$id", 2.5f + id % 7).apply {
        // Orders created at state 4 or higher count as collected by worker 42, which feeds that
        // worker's collector wages and routes their order_change messages to 42.
        if (state >= 4) collectorId = 42
    }

    /** Starts the server and returns its base URL, e.g. http://127.0.0.1:PORT/ */
    fun start(): String {
        // Each dispatch holds the Backend monitor, so requests arriving on MockWebServer's threads
        // run one at a time over the shared lists, together with moveOrder and the socket
        // callbacks.
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this@Backend) { handle(request) }
        })
        // Port 0 lets the system pick a free port, and url("/") then reports the port actually
        // bound.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return server.url("/").toString()
    }

    fun shutdown() = server.shutdown()

    /**
     * Both lookups throw NoSuchElementException when nothing matches, unlike the firstOrNull
     * lookups the handlers apply to request input.
     */
    fun worker(phone: String) = workers.first { it.phone == phone }
    fun order(id: Int) = orders.first { it.id == id }

    /** Moves an order to a state no worker screen sets (e.g. 4, payed, which hands it to couriers) and tells the sockets. */
    @Synchronized
    fun moveOrder(id: Int, state: Int) {
        // Unlike the state endpoint, this sets the state with no role check and assigns no
        // collector or courier.
        order(id).state = state
        orderChanged(order(id))
    }

    // ---------------------------------------------------------------------------------------------------------------

    private class Call(val request: RecordedRequest, val body: String) {
        /**
         * encodedPath keeps percent escapes and leaves out the query, so the route regexes match
         * the raw path alone.
         */
        val path: String = request.requestUrl.encodedPath()
        val method: String = request.method
        fun query(name: String): String? = request.requestUrl.queryParameter(name)
        /**
         * Pairs without '=' are dropped, and for a repeated key associate keeps the last value.
         */
        val form: Map<String, String> by lazy {
            body.split('&').filter { it.contains('=') }.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
            }
        }
        /** The body is read as ISO-8859-1 (bytes kept for multipart files); JSON text is UTF-8. */
        val json: JsonObject by lazy { JsonParser.parseString(String(body.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8).ifBlank { "{}" }).asJsonObject }
        /** The parts of a multipart body by name: text as is, files as bytes (ISO-8859-1). */
        val parts: Map<String, String> by lazy {
            // A Content-Type without boundary= gives no parts, so updateAccount falls back to the
            // form fields.
            val boundary = request.getHeader("Content-Type")?.substringAfter("boundary=", "") ?: ""
            // Splitting on the boundary also yields the preamble and the closing "--" piece, which
            // carry no name= and are dropped by mapNotNull. Each value is the text after the blank
            // line ending the part's headers, minus one trailing CRLF.
            if (boundary.isEmpty()) emptyMap() else body.split("--$boundary").mapNotNull { part ->
                val name = Regex("name=\"([^\"]*)\"").find(part)?.groupValues?.get(1) ?: return@mapNotNull null
                name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            }.toMap()
        }
    }

    private fun handle(request: RecordedRequest): MockResponse {
        // ISO-8859-1 maps each byte to one char, so file bytes survive as a String and come back
        // whole through toByteArray(ISO_8859_1).
        val call = Call(request, request.body.readString(Charsets.ISO_8859_1))
        // Recorded before routing, so rejected and unknown requests also appear in requests.
        requests.add("${call.method} ${call.path}")
        lastRequest = request
        val p = call.path
        val m = call.method
        // Routes are tried in this order and the first match returns; everything above the
        // authorized() check works without a token.
        if (p == "/api/auth/code/" && m == "POST") return getCode(call)
        if (p == "/api/auth/" && m == "POST") return auth(call)
        if (p == "/api/auth/register/" && m == "POST") return register(call)
        if (p == "/api/cities/") return ok(JsonObject().apply {
            add("cities", array(cities.map { (id, name, tz) ->
                obj("id" to id, "name" to name, "lat" to 55.75, "lng" to 37.61, "radius" to 30, "tz" to tz) }))
        })
        // Media: a worker's photo as sent, under its path as is or resized (<type>/<w>x<h>/<path>).
        Regex("/(?:[a-z]+/\\d+x\\d+/)?users/(\\d+)\\.jpg").matchEntire(p)?.let {
            // Only the worker id in the path is used, so every size prefix returns the same stored
            // bytes.
            val photo = workers.firstOrNull { w -> w.id.toString() == it.groupValues[1] }?.photo ?: return error(404, 404, "Не найдено: $p")
            return MockResponse().setResponseCode(200).setHeader("Content-Type", "image/jpeg").setBody(okio.Buffer().write(photo))
        }
        // 999 is sent as both the HTTP status and the error code; every route below this line
        // needs a valid token.
        val user = authorized(request) ?: return error(999, 999, "Требуется авторизация")
        // The socket is registered in onOpen under the authorized worker's id, and it gets order
        // changes from then on.
        if (p == "/api/sync/") return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) { synchronized(this@Backend) { sockets.add(user.id to webSocket) } }
            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) { synchronized(this@Backend) { sockets.removeAll { it.second == webSocket } } }
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) { synchronized(this@Backend) { sockets.removeAll { it.second == webSocket } } }
        })
        // Every api/mq/ path is handled alike; the path is only recorded with each message.
        if (p.startsWith("/api/mq/")) return mq(call)
        when {
            // Clearing the secret makes every later token of this worker fail in authorized()
            // until the next login.
            p == "/api/auth/logout/" -> { user.secret = null; return ok(JsonObject()) }
            p == "/api/setup/" && m == "GET" -> return ok(setup(user))
            p == "/api/setup/" && m == "POST" -> { user.pushToken = call.form["push_token"]; return ok(JsonObject()) }
            p == "/api/setup_deferred/" -> return ok(obj("search_stat" to obj("history" to JsonArray())))
            p == "/api/account/" && m == "GET" -> return ok(obj("user" to userJson(user)))
            p == "/api/account/" -> return updateAccount(call, user)
            p == "/api/catalog/search/" -> return search(call)
            // the catalog is one category, 1, that holds every item (the order screen's search looks in it)
            p == "/api/catalog/categories/1/items/" -> return search(call)
            // the goods the app knows without asking: each barcode of the catalog with its item
            p == "/api/catalog/frequent_items/" -> return ok(obj("item_list" to array(catalog.flatMap { item ->
                item.barcodes.map { obj("barcode" to it, "id" to item.id, "product_id" to item.id, "name" to item.name, *measure(item)) }
            })))
        }
        // POST opens the shift and any other method closes it; a worker without a store for that
        // role gets 403 and no flag changes.
        Regex("/api/delivery/(collector|courier)/shift/").matchEntire(p)?.let {
            val open = m == "POST"
            if (it.groupValues[1] == "collector") {
                if (user.collectorStore == null) return noRole()
                user.collectorShift = open
            } else {
                if (user.courierStore == null) return noRole()
                user.courierShift = open
            }
            return ok(JsonObject())
        }
        Regex("/api/delivery/(collector|courier)/wages/").matchEntire(p)?.let { return ok(wages(user, it.groupValues[1])) }
        // basket is accepted here, but orderList answers it with an empty list.
        Regex("/api/delivery/(collector|basket|courier)/orders/").matchEntire(p)?.let { return orderList(call, user, it.groupValues[1]) }
        // Groups: 1 is collector or basket, 2 is courier/, 3 is the order id and 4 is state/.
        // Without state/ the order is returned whatever the role; with state/, a path holding
        // courier/ is handled as a courier. For example, /api/delivery/courier/orders/104/state/
        // sets the state as a courier.
        Regex("/api/delivery/(?:(collector|basket)/)?(courier/)?orders/(\\d+)/(state/)?").matchEntire(p)?.let {
            val order = orders.firstOrNull { o -> o.id == it.groupValues[3].toInt() } ?: return error(404, 4, "Заказ не найден")
            val role = if (it.groupValues[2].isNotEmpty()) "courier" else it.groupValues[1]
            if (it.groupValues[4].isEmpty()) return ok(orderJson(order))
            return setState(call, user, role, order)
        }
        // reorder adds goods to this same order, while repeat copies it into a new order.
        Regex("/api/delivery/basket/orders/(\\d+)/(reorder|repeat)/").matchEntire(p)?.let {
            val order = orders.firstOrNull { o -> o.id == it.groupValues[1].toInt() } ?: return error(404, 4, "Заказ не найден")
            return if (it.groupValues[2] == "reorder") reorder(call, order) else repeat(order)
        }
        // Multipart: the img part is stored on the line, and a quantity part that parses as a
        // float replaces fact; otherwise fact is kept.
        Regex("/api/delivery/collector/orders/(\\d+)/items/(\\d+)/photo/").matchEntire(p)?.let {
            val order = orders.firstOrNull { o -> o.id == it.groupValues[1].toInt() } ?: return error(404, 4, "Заказ не найден")
            val line = order.lines.firstOrNull { l -> l.item.id == it.groupValues[2].toInt() } ?: return error(404, 5, "Товар не найден")
            line.photo = call.parts["img"]?.toByteArray(Charsets.ISO_8859_1)
            line.fact = call.parts["quantity"]?.toFloatOrNull() ?: line.fact
            orderChanged(order)
            return ok(JsonObject())
        }
        Regex("/api/delivery/basket/orders/(\\d+)/pay/").matchEntire(p)?.let {
            val order = orders.firstOrNull { o -> o.id == it.groupValues[1].toInt() } ?: return error(404, 4, "Заказ не найден")
            return ok(payInfo(order))
        }
        if (p.startsWith("/api/basket/receipts/")) return scanNGo(call, user)
        if (p == "/api/payment/securepay/bindings/") return ok(obj("bindings" to array(cards[user.id].orEmpty())))
        // The binding id must match exactly as stored; an unknown id still answers 200.
        Regex("/api/payment/securepay/bindings/([^/]+)/").matchEntire(p)?.let {
            cards[user.id]?.removeAll { c -> c["binding_id"].asString == it.groupValues[1] }
            return ok(JsonObject())
        }
        return error(404, 404, "Не найдено: $p")
    }

    // --- auth ---------------------------------------------------------------------------------------------------

    /** The national 10 digits of a phone as the app sends it ("+7 999 000-00-01", "89990000001", "9990000001"). */
    private fun national(phone: String?) = phone?.filter { it.isDigit() }?.let { if (it.length == 11 && (it[0] == '7' || it[0] == '8')) it.substring(1) else it }

    private fun getCode(call: Call): MockResponse {
        // A missing phone field answers code 2. Only digits count, and an 11-digit number starting
        // with 7 or 8 loses its first digit.
        val phone = national(call.form["phone"]) ?: return error(400, 2, "Карта не найдена")
        if (phone.isBlank()) return error(400, 3, "Введите номер телефона")
        if (phone.length != 10) return error(400, 3, "Неверный номер телефона")
        // An unknown number gets a code only when the form has register=1, which is how
        // registration begins.
        if (workers.none { it.phone == phone } && call.form["register"] != "1")
            return error(400, 1, "Пользователь с таким номером не найден")
        // %04d pads with zeros, so 7 becomes 0007; a new request replaces the earlier code for
        // that phone.
        smsCodes[phone] = String.format("%04d", random.nextInt(10000))
        return ok(obj("phone" to phone))
    }

    /**
     * A code stays valid until used: auth and register remove it on success, and a wrong code
     * leaves it in place.
     */
    private fun checkCode(phone: String?, code: String?) = phone != null && code != null && smsCodes[phone] == code

    private fun auth(call: Call): MockResponse {
        val phone = national(call.form["phone"])
        if (!checkCode(phone, call.form["code"])) return error(400, 3, "Неверный код из СМС")
        smsCodes.remove(phone)
        val user = workers.first { it.phone == phone }
        return ok(authJson(user))
    }

    private fun register(call: Call): MockResponse {
        val phone = national(call.form["phone"])
        if (!checkCode(phone, call.form["code"])) return error(400, 3, "Неверный код из СМС")
        if (workers.any { it.phone == phone }) return error(400, 6, "Номер уже зарегистрирован")
        smsCodes.remove(phone)
        // New workers have no store for either role, so every role endpoint answers 403 for them.
        val user = Worker(workers.maxOf { it.id } + 1, phone!!, call.form["first_name"] ?: "", call.form["last_name"] ?: "", null, null)
        workers.add(user)
        return ok(authJson(user).apply { addProperty("id", user.id) })
    }

    private fun authJson(user: Worker): JsonObject {
        // Each login replaces the secret, so tokens built from the earlier secret stop passing
        // authorized().
        user.secret = UUID.randomUUID().toString().replace("-", "")
        return obj("device_secret" to user.secret, "account" to obj("user" to userJson(user)),
            "loyalty" to obj("authenticated" to false, "registration_completed" to false, "phone" to ""),
            "device" to obj("secret" to user.secret, "config" to obj("push_enabled" to false)))
    }

    /** Checks X-Auth-Token = "<userId>-<salt>-" + sha256("<salt>-<X-Device-Id>-<device secret>"). */
    private fun authorized(request: RecordedRequest): Worker? {
        val token = request.getHeader("X-Auth-Token") ?: return null
        // With limit 3, "42-abc-<hash>" splits into 42, abc and the hash, and the last part keeps
        // any further '-'.
        val parts = token.split("-", limit = 3)
        if (parts.size != 3) return null
        val user = workers.firstOrNull { it.id.toString() == parts[0] } ?: return null
        val secret = user.secret ?: return null
        // The hash must equal the lowercase hex digest exactly; a missing X-Device-Id header
        // enters the digest as the text null, because of the string template.
        return user.takeIf { sha256("${parts[1]}-${request.getHeader("X-Device-Id")}-$secret") == parts[2] }
    }

    /**
     * Two lowercase hex digits per byte, 64 characters in all; Kotlin's toByteArray() encodes the
     * input as UTF-8.
     */
    private fun sha256(s: String) = MessageDigest.getInstance("SHA-256").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    // --- profile ------------------------------------------------------------------------------------------------

    private fun userJson(user: Worker) = obj("id" to user.id, "first_name" to user.firstName, "last_name" to user.lastName,
        "country_code" to "7", "phone" to user.phone, "gender" to 0,
        "img" to user.photo?.let { obj("path" to "users/${user.id}.jpg") },
        "store" to (user.collectorStore ?: user.courierStore)?.let { storeJson(stores.first { s -> s.id == it }) })

    /**
     * A collector's counts cover their store's orders in states 0 to 3, and new_orders counts
     * those still at 0. With the starting data, worker 42 gets orders_count 4 (101, 102, 103, 104)
     * and new_orders 2.
     */
    private fun setup(user: Worker): JsonObject {
        val collector = user.collectorStore?.let { store ->
            val own = orders.filter { it.storeId == store && it.state in 0..3 }
            obj("store_id" to store, "is_push_enabled" to user.collectorShift, "orders_count" to own.size,
                "new_orders" to own.count { it.state == 0 })
        }
        // The courier role carries only the store and the shift flag.
        val courier = user.courierStore?.let { obj("store_id" to it, "is_push_enabled" to user.courierShift) }
        return obj("service" to obj("critical_update" to false, "ts" to System.currentTimeMillis() / 1000.0),
            "account" to obj("user" to userJson(user), "current_expense" to 0.0, "unread_notifications" to 0, "compliment_amount" to 0.0),
            "device" to obj("secret" to user.secret, "config" to obj("push_enabled" to false)),
            "loyalty" to obj("authenticated" to false, "registration_completed" to false, "phone" to ""),
            "permissions" to JsonArray(),
            "roles" to obj("collector" to collector, "courier" to courier))
    }

    /**
     * Names come from multipart parts, or from the form when there is no such part; either name
     * blank answers 400 before any change.
     */
    private fun updateAccount(call: Call, user: Worker): MockResponse {
        val first = call.parts["first_name"] ?: call.form["first_name"]
        val last = call.parts["last_name"] ?: call.form["last_name"]
        if (first.isNullOrBlank() || last.isNullOrBlank()) return error(400, 7, "Укажите имя и фамилию")
        // Multipart text was read as ISO-8859-1, so re-decoding its bytes as UTF-8 restores
        // non-ASCII names.
        user.firstName = String(first.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
        user.lastName = String(last.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
        // Without an img part, the stored photo is kept.
        call.parts["img"]?.let { user.photo = it.toByteArray(Charsets.ISO_8859_1) }
        return ok(obj("user" to userJson(user)))
    }

    /** Wages from the orders the worker completed: a collector's collected orders, a courier's delivered ones. */
    private fun wages(user: Worker, role: String): JsonObject {
        // For a collector, the orders they took at state 3 or higher except 8; for a courier, the
        // orders they took that reached 7.
        val done = if (role == "collector") orders.filter { it.collectorId == user.id && it.state >= 3 && it.state != 8 }
        else orders.filter { it.courierId == user.id && it.state == 7 }
        // Only couriers earn for distance. For example, one delivered order of distance 5.5 gives
        // 200 + 5.5 × 10 = 255.
        val distance = if (role == "courier") done.sumOf { it.distance.toDouble() } else 0.0
        val amount = done.size * (if (role == "collector") 150.0 else 200.0) + distance * 10
        // shift_count is 1 when either shift is open, whichever role is asked.
        return obj("role" to role, "shift_count" to (if (user.collectorShift || user.courierShift) 1 else 0),
            "order_count" to done.size, "overweight" to 0, "distance" to distance, "amount" to amount, "overwork" to 0,
            "kpi" to obj("avg_time_on_line" to 0, "avg_collect_percent" to 100, "avg_time_pickup" to 0, "avg_time_delivery" to 0),
            "penalty" to obj("late_count" to 0, "return_count" to 0))
    }

    // --- orders -------------------------------------------------------------------------------------------------

    private fun noRole() = error(403, 8, "Нет доступа к этой роли")

    /**
     * Couriers see their store's orders in state 4 or 5, plus orders they took in any state, but
     * only within their own store.
     */
    private fun orderList(call: Call, user: Worker, role: String): MockResponse {
        val list = when (role) {
            "collector" -> if (user.collectorStore == null) return noRole()
                else orders.filter { it.storeId == user.collectorStore && (it.state in 0..3 || it.state == 10) }
            "courier" -> if (user.courierStore == null) return noRole()
                else orders.filter { it.storeId == user.courierStore && (it.state in listOf(4, 5) || it.courierId == user.id) }
            else -> emptyList()
        }
        // Pages start at 1. last_page is a ceiling division of at least 1: 7 orders at 3 per page
        // give last_page 3, and an empty list still reports 1.
        val page = call.query("p[page]")?.toIntOrNull() ?: 1
        val perPage = call.query("p[per_page]")?.toIntOrNull() ?: 18
        val last = maxOf(1, (list.size + perPage - 1) / perPage)
        val orderJson = list.drop((page - 1) * perPage).take(perPage).map {
            obj("id" to it.id, "type" to 0, "address" to it.address, "dt" to "2026-12-17", "tm" to "14:00:00",
                "amount" to total(it), "currency" to "RUB", "state" to it.state,
                "store" to storeJson(stores.first { s -> s.id == it.storeId }), "comment" to it.comment)
        }
        // previous_page and next_page become null, and so are left out by obj(), on the first and
        // last page.
        return ok(obj("item_list" to JsonArray(), "orders" to array(orderJson), "suggestions" to JsonArray(),
            "receipts" to JsonArray(), "bonus_list" to JsonArray(), "partners_list" to JsonArray(),
            "paginator" to obj("per_page" to perPage, "current_page" to page, "previous_page" to (page - 1).takeIf { it >= 1 },
                "next_page" to (page + 1).takeIf { it <= last }, "last_page" to last, "first_page" to 1, "total" to list.size)))
    }

    /**
     * Planned lines always count, and substitutes count unless their state is 0. Each line is
     * priced by fact when set, else by plan: a plan of 2 at 89 with fact 1 adds 89.
     */
    private fun total(order: Order) = order.lines.filter { it.refId == null || it.state != 0 }
        .sumOf { ((it.fact ?: it.plan) * it.item.price).toDouble() }

    private fun setState(call: Call, user: Worker, role: String, order: Order): MockResponse {
        // The state comes from the JSON body; a body without it answers 400 before anything
        // changes.
        val state = call.json["state"]?.asInt ?: return error(400, 9, "Не указано состояние")
        when (role) {
            "collector" -> {
                // A worker may change only orders of their own store for the role; state 1 makes
                // them the collector, and lines sent along replace the collected result through
                // applyLines.
                if (user.collectorStore != order.storeId) return noRole()
                if (state == 1) order.collectorId = user.id
                call.json["lines"]?.takeIf { it.isJsonArray }?.let { applyLines(order, it.asJsonArray) }
            }
            "courier" -> {
                if (user.courierStore != order.storeId) return noRole()
                // Moving the order to state 6 makes this worker its courier.
                if (state == 6) order.courierId = user.id
            }
        }
        // A JSON null or an absent comment keeps the old comment, and any string replaces it.
        call.json["comment"]?.takeIf { !it.isJsonNull }?.let { order.comment = it.asString }
        order.state = state
        orderChanged(order)
        return ok(JsonObject())
    }

    /** Goods added to an order not yet collected: a planned line more for each item, or more of a planned one. */
    private fun reorder(call: Call, order: Order): MockResponse {
        if (order.state != 0) return error(400, 10, "Заказ уже в сборке")
        // Lines are applied one by one, so an unknown item id answers 404 after the earlier lines
        // of the same request have already been added.
        call.json["lines"]?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject }?.forEach { l ->
            val item = catalog.firstOrNull { it.id == l["item_id"].asInt } ?: return error(404, 5, "Товар не найден")
            // The quantity defaults to 1 when absent or null.
            val qty = l["quantity"]?.takeIf { !it.isJsonNull }?.asFloat ?: 1f
            val i = order.lines.indexOfFirst { it.item.id == item.id && it.refId == null }
            // A planned line of the item is replaced by one with the summed plan, which drops its
            // fact, photo and state; otherwise a line is appended. Adding 2 of item 501 to order
            // 105 (plan 1) gives plan 3.
            if (i >= 0) order.lines[i] = Line(item, order.lines[i].plan + qty) else order.lines.add(Line(item, qty))
        }
        orderChanged(order)
        return ok(obj("order_id" to order.id))
    }

    /** A new order with the same goods, in the same store, to be collected again. */
    private fun repeat(order: Order): MockResponse {
        // The copy takes the next id above the current highest, starts at state 0 with no
        // collector, and keeps only planned lines at their planned quantities, with no facts or
        // substitutes.
        val copy = Order(orders.maxOf { it.id } + 1, order.storeId, 0,
            order.lines.filter { it.refId == null }.map { Line(it.item, it.plan) }.toMutableList(),
            order.address, order.clientName, order.clientPhone, order.distance)
        orders.add(copy)
        return ok(obj("order_id" to copy.id))
    }

    /** The collected lines: scanned quantities, unscanned planned lines left at zero, substitutes paired by ref_id. */
    private fun applyLines(order: Order, lines: JsonArray) {
        // Each call starts over: earlier substitutes are removed and every planned line is reset
        // to fact 0 and state 3, so a request has to carry the whole collected result.
        order.lines.removeAll { it.refId != null }
        order.lines.forEach { it.fact = 0f; it.state = 3 }
        lines.map { it.asJsonObject }.forEach { l ->
            val itemId = l["item_id"].asInt
            val qty = l["quantity"]?.asFloat ?: 0f
            val refId = l["ref_id"]?.takeIf { !it.isJsonNull }?.asInt
            val planned = order.lines.firstOrNull { it.item.id == itemId && it.refId == null }
            // Repeated entries for a planned item without ref_id add up. Anything else (a ref_id,
            // or an item not in the plan) becomes a substitute line with plan 0 and state 3, if
            // the item is in the catalog.
            if (planned != null && refId == null) planned.fact = (planned.fact ?: 0f) + qty
            else catalog.firstOrNull { it.id == itemId }?.let { order.lines.add(Line(it, 0f, qty, refId, 3)) }
        }
        order.lines.filter { it.refId == null && it.fact == 0f && order.lines.any { s -> s.refId == it.item.id } }.forEach { it.state = 0 }
    }

    /**
     * Recipients are the order's collector and courier, plus any connected worker with either role
     * at the order's store; a worker with two sockets gets the message on each.
     */
    private fun orderChanged(order: Order) {
        val text = gson.toJson(obj("type" to "order_change", "payload" to obj("order_id" to order.id, "order_state" to order.state)))
        sockets.filter { (id, _) -> id == order.collectorId || id == order.courierId ||
                workers.firstOrNull { it.id == id }?.let { it.collectorStore == order.storeId || it.courierStore == order.storeId } == true }
            .forEach { it.second.send(text) }
    }

    /** How an item is measured: by weight in kg with 0.1 steps, or by the piece. */
    private fun measure(item: Item) = arrayOf("measure_unit" to if (item.isWeight) "кг" else "шт",
        "measure_step" to if (item.isWeight) 0.1 else 1.0, "is_weight" to item.isWeight)

    private fun storeJson(s: Store) = obj("id" to s.id, "name" to s.name, "address" to s.address, "type_name" to "Магазин",
        "type_id" to 1, "location" to obj("lat" to 55.75, "lng" to 37.61))

    private fun orderJson(o: Order): JsonObject {
        // The client id is 1000 plus the order id.
        val client = obj("id" to 1000 + o.id, "first_name" to o.clientName, "last_name" to "", "country_code" to "7", "phone" to o.clientPhone)
        // The employee shown is the courier once one is set, and the collector otherwise.
        val employee = workers.firstOrNull { it.id == (o.courierId ?: o.collectorId) }?.let { userJson(it) }
        // The plan total leaves out substitutes, while the fact total comes from total().
        val plan = o.lines.filter { it.refId == null }.sumOf { (it.plan * it.item.price).toDouble() }
        return obj("state" to o.state, "header" to obj("id" to o.id, "uuid" to "order-${o.id}",
            "total" to obj("plan" to obj("currency" to "RUB", "amount" to plan, "amount_discount" to 0.0),
                "fact" to obj("currency" to "RUB", "amount" to total(o), "amount_discount" to 0.0)),
            "store" to storeJson(stores.first { it.id == o.storeId }),
            "order_info" to obj("type" to 0, "time" to obj("dt" to "2026-12-17", "tm" to "14:00:00", "title" to "14:00–15:00"),
                "address" to obj("full" to o.address, "flat" to "12", "floor" to "3", "porch" to "1", "door_code" to "12K",
                    "location" to obj("lat" to 55.76, "lng" to 37.62)),
                "extra" to obj("comment" to o.comment, "contactless" to false, "substitute_type" to 0)),
            "traits" to obj("weight" to o.lines.sumOf { (it.fact ?: it.plan).toDouble() * 0.5 }, "packs" to 1, "distance" to o.distance),
            "client" to client, "employee" to employee),
            "products" to array(o.lines.mapIndexed { i, l -> productJson(l, i + 1) }),
            "services" to JsonArray(), "suggestions" to JsonArray(), "timegrid" to JsonArray())
    }

    /**
     * quantity and amount use fact when set and plan otherwise; img appears only after a photo has
     * been uploaded for the line.
     */
    private fun productJson(l: Line, number: Int) = obj("id" to l.item.id, "item_id" to l.item.id, "product_id" to l.item.id,
        "name" to l.item.name, "sku" to l.item.sku, *measure(l.item), "weight" to 0.5,
        "state" to l.state, "ref_id" to l.refId, "line_number" to number, "currency" to "RUB", "quantity" to (l.fact ?: l.plan),
        "plan_quantity" to l.plan, "fact_quantity" to l.fact, "price" to l.item.price, "result_price" to l.item.price,
        "amount" to (l.fact ?: l.plan) * l.item.price, "barcodes" to array(l.item.barcodes),
        "img" to l.photo?.let { obj("path" to "photos/${l.item.id}.jpg") })

    // --- Scan&Go: receipts and card payments ---------------------------------------------------------------------

    private fun receiptAmount(r: Receipt) = r.orderId?.let { total(order(it)) } ?: r.lines.sumOf { (it.second * it.first.price).toDouble() }

    /**
     * The gateway URL is a path on this same server.
     */
    private val merchant get() = obj("id" to "1", "legal_entity" to "ООО «Торговый дом»", "gateway_url" to server.url("/payment/").toString(), "login" to "shop-api")

    /** What an order costs to pay: its goods as a receipt (one open receipt per order), the merchant, the store. */
    private fun payInfo(order: Order): JsonObject {
        // An unpaid receipt of the order is reused, and after payment the next call creates a new
        // one. Its lines are fixed at creation, but the amount is recomputed from the order each
        // time.
        val receipt = receipts.firstOrNull { it.orderId == order.id && it.state != 2 }
            ?: Receipt(UUID.randomUUID().toString(), order.storeId, order.lines.map { it.item to (it.fact ?: it.plan) }, order.id).also { receipts.add(it) }
        return obj("receipts" to obj("products" to obj("uuid" to receipt.uuid, "amount" to receiptAmount(receipt), "amount_discount" to 0.0)),
            "merchant" to merchant, "store" to storeJson(stores.first { it.id == order.storeId }))
    }

    private fun scanNGo(call: Call, user: Worker): MockResponse {
        val p = call.path
        if (p == "/api/basket/receipts/" && call.method == "POST") return syncBasket(call, user)
        // The rest of the path is uuid, orders, payment id and pay: <uuid>/orders/ creates a
        // payment, <uuid>/orders/<id>/ charges it, and <uuid>/orders/<id>/pay/ takes a typed card.
        val parts = p.removePrefix("/api/basket/receipts/").trimEnd('/').split('/')
        val receipt = receipts.firstOrNull { it.uuid == parts[0] } ?: return error(404, 11, "Чек не найден")
        if (parts.size == 2 && parts[1] == "orders" && call.method == "POST") {
            if (receipt.state == 2) return error(400, 12, "Чек уже оплачен")
            val binding = call.form["securepay_binding_id"]
            // A binding id must belong to the calling worker; without one, the payment waits for a
            // card typed in through pay.
            if (binding != null && cards[user.id].orEmpty().none { it["binding_id"].asString == binding }) return error(400, 13, "Карта не найдена")
            val payment = Payment(UUID.randomUUID().toString(), receipt, binding).also { payments[it.id] = it }
            return ok(obj("orderId" to payment.id, "formUrl" to server.url("/payment/merchants/form?mdOrder=${payment.id}").toString()))
        }
        // The payment must belong to this receipt, so a payment id under another receipt's uuid
        // answers 404.
        val payment = parts.getOrNull(2)?.let { payments[it] }?.takeIf { it.receipt == receipt } ?: return error(404, 14, "Платёж не найден")
        if (parts.size == 4 && parts[3] == "pay" && call.method == "POST") return payByCard(call, user, payment)
        if (parts.size == 3 && call.method == "POST") return charge(payment)
        return error(404, 404, "Не найдено: $p")
    }

    /** A basket synced from the app: the receipt for its lines, priced from the catalog. */
    private fun syncBasket(call: Call, user: Worker): MockResponse {
        val uuid = call.json["uuid"]?.asString ?: return error(400, 15, "Не указан ид списка")
        // Lines whose item id is not in the catalog are dropped, and the quantity defaults to 1.
        val lines = call.json["lines"]?.asJsonArray?.map { it.asJsonObject }.orEmpty().mapNotNull { l ->
            catalog.firstOrNull { it.id == l["item_id"].asInt }?.let { it to (l["quantity"]?.asFloat ?: 1f) }
        }
        // The store is the worker's collector store, else the courier store, else the first store.
        val storeId = user.collectorStore ?: user.courierStore ?: stores.first().id
        // Posting a uuid that already exists replaces its lines rather than adding to them.
        val receipt = receipts.firstOrNull { it.uuid == uuid }?.apply { this.lines = lines }
            ?: Receipt(uuid, storeId, lines).also { receipts.add(it) }
        val lineJson = lines.mapIndexed { i, (item, qty) ->
            obj("item_id" to item.id, "name" to item.name, "sku" to item.sku, "quantity" to qty, "price" to item.price,
                "amount" to qty * item.price, "amount_discount" to 0.0, "measure_unit" to if (item.isWeight) "кг" else "шт", "n" to i + 1)
        }
        return ok(obj("merchant" to merchant, "receipt" to obj("uuid" to receipt.uuid, "state" to receipt.state,
            "amount" to receiptAmount(receipt), "lines" to array(lineJson), "store" to storeJson(stores.first { it.id == receipt.storeId }))))
    }

    /** The gateway's card form: the card typed in pays this payment and, unless bindingNotNeeded, is bound to the worker. */
    private fun payByCard(call: Call, user: Worker, payment: Payment): MockResponse {
        // Only the digits of $PAN are kept, so card numbers typed with spaces are accepted.
        val pan = call.form["\$PAN"].orEmpty().filter { it.isDigit() }
        val expiry = call.form["\$EXPIRY"].orEmpty()
        if (pan.length !in 13..19) return error(400, 16, "Неверный номер карты")
        // Expiry must be YYYYMM in the 2000s with month 01 to 12: 202812 passes, while 202813 and
        // 2812 fail.
        if (!Regex("20\\d\\d(0[1-9]|1[0-2])").matches(expiry)) return error(400, 17, "Неверный срок действия карты")
        if (call.form["\$CVC"].orEmpty().length !in 3..4) return error(400, 18, "Неверный код CVC")
        // For example, 4276000000000012 becomes 427600**0012.
        payment.pan = pan.take(6) + "**" + pan.takeLast(4)
        // The card is bound only when bindingNotNeeded is exactly the text false; a missing field
        // binds nothing.
        if (call.form["bindingNotNeeded"] == "false") {
            val binding = obj("binding_id" to "b-${user.id}-${UUID.randomUUID().toString().take(8)}", "pan" to payment.pan, "expiry_date" to expiry)
            cards.getOrPut(user.id) { mutableListOf() }.add(binding)
            payment.bindingId = binding["binding_id"].asString
        }
        return ok(obj("redirect" to server.url("/payment/merchants/finish?orderId=${payment.id}").toString()))
    }

    /**
     * The charge, asked of the billing service when the app confirms the payment. The billing stand-in answers as
     * chargeApproves says: declined by default (HTTP 402, the receipt stays unpaid); approved, the receipt is paid and
     * its order held paid (state 4).
     */
    private fun charge(payment: Payment): MockResponse {
        if (payment.bindingId == null && payment.pan == null) return error(400, 19, "Карта не указана")
        // Nothing changes on a decline, and the 402 carries its own reason phrase.
        if (!chargeApproves) return error(402, 20, "Платёж отклонён банком").setStatus("HTTP/1.1 402 Payment Declined")
        payment.receipt.state = 2
        // A receipt backed by an order moves that order to 4 and notifies the sockets.
        payment.receipt.orderId?.let { id -> order(id).state = 4; orderChanged(order(id)) }
        return ok(obj("orderId" to payment.id, "state" to payment.receipt.state))
    }

    // --- catalog ------------------------------------------------------------------------------------------------

    private fun search(call: Call): MockResponse {
        val query = call.query("query") ?: ""
        // f[order] affects only in_selected_store, which is true when no order is given or when
        // the order's store exists.
        val order = call.query("f[order]")?.toIntOrNull()?.let { id -> orders.firstOrNull { it.id == id } }
        // Barcode search matches a whole barcode, and a query starting with @ matches the SKU
        // after it. Any other query matches a case-insensitive substring of the name, so an empty
        // query returns the whole catalog.
        val found = when {
            call.query("type") == "barcode" -> catalog.filter { query in it.barcodes }
            query.startsWith("@") -> catalog.filter { it.sku == query.substring(1) }
            else -> catalog.filter { it.name.contains(query, ignoreCase = true) }
        }
        val page = call.query("p[page]")?.toIntOrNull() ?: 1
        val perPage = call.query("p[per_page]")?.toIntOrNull() ?: 12
        val items = found.drop((page - 1) * perPage).take(perPage).map { item ->
            obj("id" to item.id, "product_id" to item.id, "name" to item.name, "sku" to item.sku, *measure(item),
                "currency" to "RUB", "is_active" to true,
                "in_selected_store" to (order == null || order.storeId in stores.map { it.id }),
                "current_store_data" to obj("price" to item.price, "result_price" to item.price, "can_buy" to true, "on_hand" to 1),
                "best_store_data" to obj("price" to item.price, "result_price" to item.price, "can_buy" to true, "on_hand" to 1))
        }
        // next_page exists while page × perPage < total: 5 items at 2 per page give next_page 2
        // and 3, and none on page 3.
        return ok(obj("item_list" to array(items), "orders" to JsonArray(), "suggestions" to JsonArray(), "receipts" to JsonArray(),
            "paginator" to obj("per_page" to perPage, "current_page" to page, "previous_page" to null,
                "next_page" to (page + 1).takeIf { page * perPage < found.size }, "last_page" to maxOf(1, (found.size + perPage - 1) / perPage),
                "first_page" to 1, "total" to found.size)))
    }

    // --- message queue ------------------------------------------------------------------------------------------

    private fun mq(call: Call): MockResponse {
        val pkg = call.json
        // Every message is recorded and acknowledged with status 0 and its own uuid; no message is
        // refused.
        val answers = pkg["messages"]?.asJsonArray?.map { it.asJsonObject }.orEmpty().map { msg ->
            mqMessages.add(MQMessage(call.path, msg["type"]?.asString, msg["payload"]?.asJsonObject))
            obj("uuid" to msg["uuid"]?.asString, "status" to 0)
        }
        return ok(obj("id" to pkg["id"]?.asLong, "status" to 0, "ts" to System.currentTimeMillis() / 1000.0, "messages" to array(answers)))
    }

    // --- JSON helpers -------------------------------------------------------------------------------------------

    private fun ok(body: JsonElement) = MockResponse().setResponseCode(200)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))

    /**
     * The HTTP status and the app's code are separate: a wrong SMS code, for example, is HTTP 400
     * with code 3.
     */
    private fun error(status: Int, code: Int, msg: String) = MockResponse().setResponseCode(status)
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(gson.toJson(obj("code" to code, "error" to msg, "data" to obj("msg" to msg))))

    /**
     * Null values are skipped, so optional fields are left out instead of being sent as null;
     * JsonElements go in as they are, and anything else goes through Gson.
     */
    private fun obj(vararg fields: Pair<String, Any?>) = JsonObject().apply {
        fields.forEach { (k, v) -> if (v != null) add(k, if (v is JsonElement) v else gson.toJsonTree(v)) }
    }

    /**
     * Items go in the same way as in obj(), but a null item is not skipped.
     */
    private fun array(items: List<Any>) = JsonArray().apply { items.forEach { add(if (it is JsonElement) it else gson.toJsonTree(it)) } }
}
