/*
 * Runs a JmeWorldStateBlock and a WsJmeState subclass side by side against a loopback server. For
 * each connection, the server reads the settings line and answers with the contents of
 * stubs/world.json as one line. Both states must show three objects, GameScreen.init must run once
 * and initInput at least once, and detaching both must empty the root node. Attaching them again
 * must rebuild the scene, and stopping the app must disable both clients.
 */
package com.valmeza.state.renderer

import com.jme3.math.Vector3f
import com.valmeza.app.TestApp
import com.valmeza.app.await
import com.valmeza.app.onJme
import com.valmeza.app.startHeadless
import com.valmeza.jme3.ws.WsJmeState
import com.valmeza.physics.bullet.WorldStateSettings
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.file.Files
import java.nio.file.Path
import kotlin.concurrent.thread

class WorldStateViewTest {
    /** A game's world screen: the game supplies the hooks. */
    class GameScreen(settings: WorldStateSettings) : WsJmeState("game", settings) {
        var inits = 0
        var inputInits = 0
        override fun init() { inits++ }
        override fun initInput() { inputInits++ }
    }

    @Test
    fun `the view and a game's world screen show the server's objects, and cleanup stops their clients`() {
        // the world of the stand-in server, whose three visible objects are drawn
        val world = Files.readString(Path.of("stubs/world.json")).replace('\n', ' ') + "\n"
        ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { server ->
            thread(isDaemon = true) {
                // runCatching ends the loop quietly once the server socket is closed at the end of
                // use, because accept then throws.
                runCatching {
                    while (true) {
                        val client = server.accept()
                        client.getInputStream().bufferedReader().readLine()
                        client.getOutputStream().write(world.toByteArray())
                    }
                }
            }
            val settings = WorldStateSettings(false, 10, Vector3f.ZERO.clone(), port = server.localPort)
            val view = JmeWorldStateBlock(settings)
            val game = GameScreen(settings)
            val app = TestApp().startHeadless()
            app.stateManager.attach(view)
            app.stateManager.attach(game)
            await { view.isInitialized && game.isInitialized }
            // Checked inside onJme, so the scene graph is read on the thread that changes it.
            await { app.onJme { view.wsNode.quantity == 3 && game.stateNode.quantity == 3 } }
            assertEquals(1, game.inits)
            assertTrue(game.inputInits > 0)

            // detached, their objects go; attached again, they show the world again
            app.onJme { app.stateManager.detach(view); app.stateManager.detach(game) }
            await { app.onJme { app.rootNode.quantity == 0 } }
            app.onJme { app.stateManager.attach(view); app.stateManager.attach(game) }
            // rootNode must hold just two children again, so reattaching leaves no extra nodes
            // behind.
            await { app.onJme { view.wsNode.quantity == 3 && game.stateNode.quantity == 3 && app.rootNode.quantity == 2 } }

            app.stop(true)
            assertFalse(view.wsBlock.isEnabled)
            assertFalse(game.wsBlock.isEnabled)
        }
    }
}
