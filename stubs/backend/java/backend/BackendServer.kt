// Stand-in for the app's backend (its /api/v1 service is not in this repo; native code reaches it
// through the Dart side's `request`): a small HTTP server on loopback with in-memory state. It keeps
// the credit balance, the beautify tasks and the album assets they make: a task costs its ability's
// price and creates a processing asset, polling finishes it, a cancel refunds, a delete removes; each
// charge and refund is kept as a credit record. The AI image generation is not rebuilt: a finished
// task's result is its source image. Abilities, app config, the check-in info and the starting
// balance come from stubs/backend/data/backend.json. It also serves the
// files that the storage (COS) stand-in stored: GET /cos/<bucket>/<key> reads ${cos.root}/<bucket>/<key>, else the
// app's static files in stubs/backend/data/cos/<bucket>/<key> (the camera's attention sounds).
// Settings (system properties): backend.port (0 = a free port), cos.root, stubs.dir.
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

class BackendServer private constructor(private val server: HttpServer, private val data: JSONObject) {

    /** The base URL, e.g. http://127.0.0.1:41234. */
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    private class Asset(
        val id: String,
        val taskId: String,
        val clientPhotoId: String,
        val abilityKey: String,
        val sourceUrl: String,
        val cost: Int,
        val createdAt: Long,
    ) {
        var status = PROCESSING
        var polls = 0
        var updatedAt = createdAt
    }

    private class Failure(val code: Int, message: String) : Exception(message)

    private var credits = data.optInt("credits")
    private val pollsToFinish = data.optInt("pollsToFinish", 2)
    private val assets = LinkedHashMap<String, Asset>()
    private val records = ArrayList<JSONObject>()
    private var nextId = 1

    private fun start() {
        server.createContext("/") { exchange ->
            exchange.use { handle(it) }
        }
        server.executor = Executors.newSingleThreadExecutor { Thread(it, "backend").apply { isDaemon = true } }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (path.startsWith("/cos/") && exchange.requestMethod == "GET") {
            serveFile(exchange, path.removePrefix("/cos/"))
            return
        }
        val params = if (exchange.requestMethod == "POST") {
            JSONObject(exchange.requestBody.readBytes().decodeToString().ifBlank { "{}" })
        } else {
            query(exchange.requestURI.rawQuery)
        }
        val authorized = exchange.requestHeaders.getFirst("Authorization") != null
        val reply = JSONObject()
        var status = 200
        try {
            val answer = synchronized(this) { answer(exchange.requestMethod + " " + path, params, authorized) }
            reply.put("code", 0).put("message", "ok").put("data", answer)
        } catch (failure: Failure) {
            status = if (failure.code == UNAUTHORIZED) 401 else if (failure.code == NOT_FOUND) 404 else 200
            reply.put("code", failure.code).put("message", failure.message)
        }
        println("[backend] ${exchange.requestMethod} $path $params -> $reply")
        send(exchange, status, reply.toString().toByteArray(), "application/json")
    }

    private fun answer(route: String, params: JSONObject, authorized: Boolean): Any? {
        if (route in PUBLIC) {
            return when (route) {
                "GET /api/v1/beautify/get-available-abilities" -> data.getJSONObject("abilities")
                else -> data.getJSONObject("appConfig")
            }
        }
        if (route !in ROUTES) throw Failure(NOT_FOUND, "no such path")
        if (!authorized) throw Failure(UNAUTHORIZED, "please log in")
        return when (route) {
            "GET /api/v1/credit/get-credit-center" -> JSONObject().put("totalCredits", credits)
            "GET /api/v1/album/list-assets" -> JSONObject().put("assets", assetsJson(assets.values.toList()))
            "POST /api/v1/album/get-assets" -> {
                val found = assets.values.filter { it.clientPhotoId == params.optString("clientPhotoId") }
                JSONObject().put("assets", assetsJson(found)).put("originalUrl", found.firstOrNull()?.sourceUrl.orEmpty())
            }
            "POST /api/v1/album/delete-assets" -> {
                val ids = params.optJSONArray("clientPhotoIds") ?: JSONArray()
                val gone = (0 until ids.length()).map { ids.getString(it) }.toSet()
                assets.values.removeAll { it.clientPhotoId in gone }
                JSONObject().put("success", true)
            }
            "POST /api/v1/beautify/create-task" -> createTask(params)
            "GET /api/v1/credit/list-records" -> JSONObject().put("amountTotal", credits)
                .put("records", JSONArray(records.asReversed().take(params.optInt("limit", records.size))))
            "GET /api/v1/credit/get-check-in-info" -> JSONObject().put("checkInInfo", data.optJSONObject("checkInInfo"))
            else -> cancelTask(params.optString("taskId"))
        }
    }

    private fun createTask(params: JSONObject): JSONObject {
        val sourceUrl = params.optString("sourceUrl")
        val clientPhotoId = params.optString("clientPhotoId")
        if (sourceUrl.isBlank() || clientPhotoId.isBlank()) throw Failure(BAD_REQUEST, "sourceUrl and clientPhotoId are required")
        val ability = ability(params.optString("abilityKey")) ?: throw Failure(BAD_REQUEST, "unknown ability")
        // Billing stands unpaid, so no user of this backend is a member.
        if (ability.optBoolean("memberOnly")) throw Failure(MEMBERS_ONLY, "members only")
        val cost = ability.optInt("pointsPrice")
        if (cost > credits) throw Failure(NOT_ENOUGH_CREDITS, "not enough credits")
        credits -= cost
        val id = nextId++
        val asset = Asset("asset-$id", "task-$id", clientPhotoId, ability.getString("key"), sourceUrl, cost,
            System.currentTimeMillis())
        assets[asset.id] = asset
        record(ability.optString("name"), -cost)
        return JSONObject().put("taskId", asset.taskId).put("remainingCredits", credits)
    }

    private fun cancelTask(taskId: String): JSONObject {
        val asset = assets.values.firstOrNull { it.taskId == taskId } ?: throw Failure(NOT_FOUND, "no such task")
        if (asset.status != PROCESSING) throw Failure(TASK_FINISHED, "the task has finished")
        assets.remove(asset.id)
        credits += asset.cost
        record("refund", asset.cost)
        return JSONObject().put("remainingCredits", credits)
    }

    private fun record(reason: String, amount: Int) {
        records.add(JSONObject().put("reason", reason).put("consumedAt", System.currentTimeMillis().toString())
            .put("consumedAmount", amount))
    }

    private fun ability(key: String): JSONObject? {
        val sections = data.getJSONObject("abilities").getJSONArray("sections")
        for (s in 0 until sections.length()) {
            val categories = sections.getJSONObject(s).getJSONArray("categories")
            for (c in 0 until categories.length()) {
                val abilities = categories.getJSONObject(c).optJSONArray("abilities") ?: continue
                for (a in 0 until abilities.length()) {
                    if (abilities.getJSONObject(a).getString("key") == key) return abilities.getJSONObject(a)
                }
            }
        }
        return null
    }

    /** Each read of a processing asset is a poll; after pollsToFinish polls its task is done. */
    private fun assetsJson(list: List<Asset>): JSONArray {
        val array = JSONArray()
        for (asset in list) {
            if (asset.status == PROCESSING && ++asset.polls >= pollsToFinish) {
                asset.status = NORMAL
                asset.updatedAt = System.currentTimeMillis()
            }
            array.put(JSONObject()
                .put("id", asset.id)
                .put("taskId", asset.taskId)
                .put("clientPhotoId", asset.clientPhotoId)
                .put("abilityKey", asset.abilityKey)
                .put("originUrl", asset.sourceUrl)
                .put("resultUrl", if (asset.status == NORMAL) asset.sourceUrl else "")
                .put("status", asset.status)
                .put("userId", USER_ID)
                .put("createdAt", asset.createdAt.toString())
                .put("updatedAt", asset.updatedAt.toString()))
        }
        return array
    }

    private fun serveFile(exchange: HttpExchange, key: String) {
        val stored = File(System.getProperty("cos.root") ?: (System.getProperty("java.io.tmpdir") + "/cos")).canonicalFile
        val file = listOf(stored, dataFile("backend", "cos").canonicalFile)
            .map { root -> root to File(root, URLDecoder.decode(key, "UTF-8")).canonicalFile }
            .firstOrNull { (root, file) -> file.path.startsWith(root.path + File.separator) && file.isFile }?.second
        if (file == null) {
            send(exchange, 404, "not found".toByteArray(), "text/plain")
        } else {
            send(exchange, 200, file.readBytes(), "application/octet-stream")
        }
    }

    private fun send(exchange: HttpExchange, status: Int, body: ByteArray, type: String) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun query(raw: String?): JSONObject {
        val params = JSONObject()
        raw?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val (key, value) = (it.split('=', limit = 2) + "").let { p -> p[0] to p[1] }
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"))
        }
        return params
    }

    companion object {
        private const val PROCESSING = 2
        private const val NORMAL = 1
        private const val USER_ID = "1"
        private const val BAD_REQUEST = 40000
        private const val UNAUTHORIZED = 40100
        private const val NOT_ENOUGH_CREDITS = 40200
        private const val MEMBERS_ONLY = 40300
        private const val NOT_FOUND = 40400
        private const val TASK_FINISHED = 40900

        private val PUBLIC = setOf("GET /api/v1/beautify/get-available-abilities", "GET /api/v1/app/get-app-config")
        private val ROUTES = setOf(
            "GET /api/v1/credit/get-credit-center",
            "GET /api/v1/album/list-assets",
            "POST /api/v1/album/get-assets",
            "POST /api/v1/album/delete-assets",
            "POST /api/v1/beautify/create-task",
            "POST /api/v1/beautify/cancel-task",
            "GET /api/v1/credit/list-records",
            "GET /api/v1/credit/get-check-in-info",
        )

        /** The running backend, if one was started. */
        @JvmStatic
        var current: BackendServer? = null
            private set

        /** Starts a fresh backend on loopback (stopping the one before) with the data file's state. */
        @JvmStatic
        fun restart(): BackendServer {
            current?.stop()
            val port = System.getProperty("backend.port")?.toIntOrNull() ?: 0
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            return BackendServer(server, JSONObject(dataFile("backend", "backend.json").readText()))
                .also { it.start(); current = it }
        }

        /**
         * A data file of stubs/<part>/data: from the setting stubs.dir or the
         * stubs folder found upward from the working directory.
         */
        @JvmStatic
        fun dataFile(part: String, name: String): File {
            val stubs = System.getProperty("stubs.dir")?.let(::File)
                ?: generateSequence(File(System.getProperty("user.dir")).absoluteFile) { it.parentFile }
                    .map { File(it, "stubs") }
                    .first { File(it, "backend/data").isDirectory }
            return File(stubs, "$part/data/$name")
        }
    }
}
