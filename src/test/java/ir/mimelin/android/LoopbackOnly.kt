package ir.mimelin.android

import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.ServerSocket
import java.net.SocketAddress
import java.net.URI

/**
 * The app runs here against the replacement server on loopback only. Hosts outside (Firebase's
 * servers, which FirebaseInstanceId asks for the push token) are not reached: a connection to any
 * other host goes through a "proxy" on a closed local port and is refused at once.
 */
object LoopbackOnly {

    fun install() {
        val closedPort = ServerSocket(0).use { it.localPort }
        val nowhere = Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", closedPort))
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI): List<Proxy> =
                if (uri.host == "127.0.0.1" || uri.host == "localhost") listOf(Proxy.NO_PROXY) else listOf(nowhere)

            override fun connectFailed(uri: URI, sa: SocketAddress, ioe: IOException) {}
        })
    }
}
