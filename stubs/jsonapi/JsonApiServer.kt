// Stand-in for the public JSON API behind WebHttp, which can't be reached from here. It keeps what it is
// sent in memory: POST <resource> stores the JSON object sent with a new id and answers it; GET
// <resource>/<id> answers the stored object, or 404. It listens on 127.0.0.1 at the port it is given.
package jsonapi

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

class JsonApiServer(port: Int) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val stored = ConcurrentHashMap<String, JSONObject>()
    private val lastIds = ConcurrentHashMap<String, Int>()
    val port: Int
        get() = server.address.port

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path.trim('/')
            var status = 404
            var answer = stored[path]
            if (exchange.requestMethod == "POST") {
                answer = JSONObject(exchange.requestBody.reader().readText())
                answer.put("id", lastIds.merge(path, 1, Int::plus))
                stored[path + "/" + answer.get("id")] = answer
                status = 201
            } else if (answer != null) {
                status = 200
            }
            val body = (answer ?: JSONObject()).toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
    }

    fun start() = server.start()

    fun stop() = server.stop(0)
}

fun main(args: Array<String>) {
    JsonApiServer(args[0].toInt()).start()
}
