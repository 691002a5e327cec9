/*
 * Runs WorldStateBlockClient on its own thread against a loopback ServerSocket. The first test
 * reads the settings line, then sends two states around a line that is not JSON. It expects the
 * newest state to be reported and disabling to end the thread. The second test starts the client
 * before any server listens and expects it to connect on a later try.
 */
package com.valmeza.physics.bullet

import com.fasterxml.jackson.databind.ObjectMapper
import com.jme3.math.Vector3f
import com.valmeza.app.await
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

class WorldStateBlockClientTest {
    private fun client(port: Int) = WorldStateBlockClient(WorldStateSettings(false, 25, Vector3f.ZERO.clone(), port = port))

    /**
     * Port 0 lets the system pick a free port, and the 10-second soTimeout makes accept fail
     * rather than hang if the client never connects.
     */
    private fun server(port: Int = 0) = ServerSocket(port, 50, InetAddress.getLoopbackAddress()).apply { soTimeout = 10_000 }

    @Test
    fun `sends its settings, gives the newest state, skips other lines, ends when disabled`() {
        server().use { server ->
            val client = client(server.localPort)
            val processing = thread { client.startProcessing() }
            server.accept().use { socket ->
                val settings = ObjectMapper().readTree(socket.getInputStream().bufferedReader().readLine())
                assertEquals(25, settings["stepsPerSecond"].asInt())
                var name: String? = null
                client.readyState { name = it.name }
                // Nothing has been sent yet, so readyState must not call the consumer.
                assertNull(name)

                socket.getOutputStream().write(
                    """
                    {"name": "first", "objects": []}
                    not a state
                    {"name": "second", "objects": []}
                    """.trimIndent().plus("\n").toByteArray()
                )
                await {
                    client.readyState { name = it.name }
                    name == "second"
                }
                client.isEnabled = false
                processing.join(5_000)
                assertFalse(processing.isAlive)
            }
        }
    }

    @Test
    fun `reaches a server that comes up later, after tolerancePeriod`() {
        // Binding and closing at once finds a port that nothing listens on, so the client's first
        // tries fail.
        val port = server().use { it.localPort }
        val client = client(port).apply { tolerancePeriod = 0.2f }
        val processing = thread { client.startProcessing() }
        Thread.sleep(500)
        server(port).use { server ->
            server.accept().use { assertNotNull(it.getInputStream().bufferedReader().readLine()) }
        }
        client.isEnabled = false
        processing.join(5_000)
        assertFalse(processing.isAlive)
    }
}
