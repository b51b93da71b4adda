// Stand-in for the registration server behind requestUrl: listens on loopback at the URL's port,
// records each form posted to it and answers 200.
package server

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

class RequestServer(url: String) {
    val forms = CopyOnWriteArrayList<Map<String, String>>()
    private val server = HttpServer.create(InetSocketAddress("localhost", URI(url).port), 0)

    init {
        server.createContext("/") { exchange ->
            val pairs = String(exchange.requestBody.readBytes()).split('&').filter { it.isNotEmpty() }
            forms.add(pairs.associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=')) })
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
    }

    private fun decode(text: String) = URLDecoder.decode(text, "UTF-8")

    fun stop() = server.stop(0)
}
