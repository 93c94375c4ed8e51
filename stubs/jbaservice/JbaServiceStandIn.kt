// Stand-in for the JetBrains Account sign-in service: an HTTP server on 127.0.0.1 that answers
// POST /hub-service-auth from an accounts file of `login:password:full name:email` lines.
package jbaservice

import com.fasterxml.jackson.databind.ObjectMapper
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.file.Files
import java.nio.file.Path

class JbaServiceStandIn(accountsFile: Path) : Closeable {
    private val accounts = Files.readAllLines(accountsFile).filter { it.isNotBlank() }
            .map { line -> line.split(":").map { it.ifEmpty { null } } }

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/hub-service-auth") { exchange ->
            val form = String(exchange.requestBody.readAllBytes()).split("&").associate {
                val (name, value) = (it.split("=", limit = 2) + "").map { part -> URLDecoder.decode(part, Charsets.UTF_8) }
                name to value
            }
            val account = accounts.firstOrNull { (login, password, _, email) ->
                form["username"]?.lowercase() in listOf(login, email) && form["password"] == password
            }
            val body = account?.let { (login, _, fullName, email) ->
                ObjectMapper().writeValueAsBytes(mapOf("login" to login, "fullName" to fullName, "email" to email))
            }
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(if (body == null) 401 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        start()
    }

    val url = "http://127.0.0.1:${server.address.port}"

    override fun close() = server.stop(0)
}
