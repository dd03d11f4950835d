/*
 * Stands in for the app's own API server (https://api.ridehail.example/, which can't be had) for the five
 * calls of service/API.kt, and for the Google Places Nearby Search web service called by utils.Place.NRPlaces.
 * Form-encoded requests in, JSON out in the field names of model/Model.kt. Accounts start from the class-path
 * file data/accounts.json and live in memory; places come from data/places.json. A registration's OTP is
 * printed to this server's log in place of the SMS. Runs alone through main() or in-process via ApiServer.start().
 */
package apiserver

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import javax.imageio.ImageIO

class Account {
    var email = ""; var password = ""; var driver = "N"; var firstname = ""; var lastname = ""
    var mobile = ""; var point = "0"; var gender = ""; var img = ""
}

class Place {
    var place_id = ""; var name = ""; var vicinity = ""; var lat = 0.0; var lng = 0.0; var types = listOf<String>()
}

class ApiServer private constructor(private val http: HttpServer) {

    private val gson = Gson()
    private val accounts = LinkedHashMap<String, Account>()
    private val pending = HashMap<String, Pair<Account, String>>() // customer_id -> (account, otp)
    private val locations = HashMap<String, String>()
    private val places: List<Place> = read("data/places.json", object : TypeToken<List<Place>>() {})
    private var nextId = 1000

    val port: Int get() = http.address.port
    val url: String get() = "http://localhost:$port/"

    init {
        read("data/accounts.json", object : TypeToken<List<Account>>() {}).forEach { accounts[it.email.lowercase()] = it }
        http.createContext("/") { ex ->
            try {
                val path = ex.requestURI.path.trimStart('/')
                val form = if (ex.requestMethod == "POST") parse(String(ex.requestBody.readBytes(), Charsets.UTF_8))
                           else parse(ex.requestURI.rawQuery ?: "")
                log("${ex.requestMethod} /$path ${form - "password" - "confirm_password"}")
                when {
                    path.startsWith("img/") -> send(ex, 200, "image/png", picture())
                    path == "maps/api/place/nearbysearch/json" -> json(ex, nearby(form))
                    path.startsWith("service/") -> json(ex, synchronized(this) { call(path.removePrefix("service/"), form) })
                    else -> send(ex, 404, "text/plain", "not found".toByteArray())
                }
            } catch (e: Exception) {
                log("error: $e"); send(ex, 500, "text/plain", e.toString().toByteArray())
            }
        }
    }

    private fun <T> read(name: String, type: TypeToken<T>): T =
        javaClass.classLoader.getResourceAsStream(name)!!.reader(Charsets.UTF_8).use { gson.fromJson<T>(it, type.type) }

    private fun parse(s: String): Map<String, String> = s.split('&').filter { it.isNotEmpty() }.associate {
        val kv = it.split('=', limit = 2)
        URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
    }

    private fun fail(code: String, detail: String, vararg more: Pair<String, Any?>) = mapOf("code" to code, "detail" to detail, *more)
    private fun ok(vararg more: Pair<String, Any?>) = mapOf("code" to "ok", "detail" to "success", *more)

    private fun call(name: String, f: Map<String, String>): Map<String, Any?> {
        val email = f["email"].orEmpty().trim().lowercase()
        val acc = accounts[email]
        return when (name) {
            "login", "myaccount" -> when {
                acc == null -> fail("not_found", "No account for this email")
                acc.password != f["password"] -> fail("wrong_password", "Wrong password")
                name == "login" -> ok("driver" to acc.driver, "img" to image(acc))
                else -> ok("user" to mapOf("email" to acc.email, "firstname" to acc.firstname, "lastname" to acc.lastname,
                        "mobile" to acc.mobile, "point" to acc.point, "gender" to acc.gender, "img" to image(acc)))
            }
            "tracking" -> when {
                acc == null -> fail("not_found", "No account for this email")
                f["lat"]?.toDoubleOrNull() == null || f["lng"]?.toDoubleOrNull() == null -> fail("bad_location", "lat and lng must be numbers")
                else -> { locations[email] = "${f["lat"]},${f["lng"]}"; ok() }
            }
            "register" -> {
                val missing = listOf("email", "password", "confirm_password", "firstname", "lastname", "mobile").filter { f[it].isNullOrBlank() }
                when {
                    missing.isNotEmpty() -> fail("missing_field", "Please fill in: ${missing.joinToString(", ")}")
                    acc != null -> fail("email_taken", "This email is already registered")
                    f["password"] != f["confirm_password"] -> fail("password_mismatch", "Passwords do not match")
                    else -> {
                        pending.entries.removeIf { it.value.first.email == email }
                        val id = (nextId++).toString()
                        val otp = String.format("%04d", (Math.random() * 10000).toInt())
                        pending[id] = Account().apply {
                            this.email = email; password = f["password"]!!; firstname = f["firstname"]!!
                            lastname = f["lastname"]!!; mobile = f["mobile"]!!
                        } to otp
                        log("SMS to ${f["mobile"]}: OTP for $email (customer_id $id) is $otp")
                        ok("customer_id" to id)
                    }
                }
            }
            "verify_register_otp" -> {
                val id = f["customer_id"].orEmpty()
                val p = pending[id]
                when {
                    p == null -> fail("not_found", "No pending registration", "customer_id" to id)
                    p.second != f["otp"] -> fail("wrong_otp", "Wrong OTP code", "customer_id" to id)
                    else -> { pending.remove(id); accounts[p.first.email] = p.first; log("activated ${p.first.email}"); ok("customer_id" to id) }
                }
            }
            else -> fail("unknown_call", "Unknown call $name")
        }
    }

    // The account's picture: a path in the accounts file is served by this server (one plain image for all).
    private fun image(a: Account) = if (a.img.isEmpty() || a.img.startsWith("http")) a.img else url + a.img

    private fun picture(): ByteArray {
        val img = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        img.createGraphics().apply { color = java.awt.Color(0x3F51B5); fillRect(0, 0, 64, 64); dispose() }
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    /**
     * Unlike the Places Nearby Search web service, this code never checks the key parameter. It
     * also returns every match in one reply with no next_page_token, where the web service gives
     * at most 20 results a page.
     */
    private fun nearby(f: Map<String, String>): Map<String, Any> {
        val loc = f["location"].orEmpty().split(',').mapNotNull { it.trim().toDoubleOrNull() }
        val radius = f["radius"]?.toDoubleOrNull()
        // A missing radius gives INVALID_REQUEST here even with rankby=distance, which the web
        // service accepts without a radius.
        if (loc.size != 2 || radius == null) return mapOf("status" to "INVALID_REQUEST", "results" to listOf<Any>())
        val key = f["keyword"].orEmpty().trim().lowercase()
        // Results keep the order of places.json here, not the prominence ranking the web service
        // uses by default.
        val found = places.filter { p ->
            (key.isEmpty() || p.name.lowercase().contains(key) || p.types.any { it.lowercase().contains(key) }) &&
                    distance(loc[0], loc[1], p.lat, p.lng) <= radius
        }.map {
            mapOf("place_id" to it.place_id, "name" to it.name, "vicinity" to it.vicinity,
                    "geometry" to mapOf("location" to mapOf("lat" to it.lat, "lng" to it.lng)), "types" to it.types)
        }
        return mapOf("status" to if (found.isEmpty()) "ZERO_RESULTS" else "OK", "results" to found)
    }

    private fun json(ex: HttpExchange, body: Any) = send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).toByteArray())

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun log(s: String) = println("[api:$port] $s")

    fun stop() = http.stop(0)

    @Synchronized fun lastLocation(email: String): String? = locations[email.lowercase()]

    @Synchronized fun otpOf(email: String): String? = pending.values.firstOrNull { it.first.email == email.lowercase() }?.second

    companion object {
        /** Great-circle distance in metres (haversine). */
        fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
            val dLat = Math.toRadians(lat2 - lat1); val dLng = Math.toRadians(lng2 - lng1)
            val a = Math.pow(Math.sin(dLat / 2), 2.0) +
                    Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2.0)
            return 2 * 6371000.0 * Math.asin(Math.sqrt(a))
        }

        fun start(port: Int = 0): ApiServer {
            val server = ApiServer(HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0))
            server.http.start()
            server.log("listening on ${server.url}")
            return server
        }
    }
}

fun main(args: Array<String>) {
    ApiServer.start(args.firstOrNull()?.toInt() ?: 8080)
}
