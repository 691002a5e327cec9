/*
 * Tests BaseJmeState through Screen, which exposes its protected switchState and attachState. In a
 * headless TestApp, a menu switched to a game must end detached with the game attached.
 * attachState with the name of a state initialised before brings that same instance back, while an
 * unknown name must not throw. A second test checks that updateContentDescription passes its text
 * to the consumer given to TestApp.
 */
package com.valmeza.jme3

import com.jme3.app.state.BaseAppState
import com.valmeza.app.TestApp
import com.valmeza.app.await
import com.valmeza.app.onJme
import com.valmeza.app.startHeadless
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class BaseJmeStateTest {
    open class Screen(name: String) : BaseJmeState(name) {
        fun switchTo(state: BaseAppState) = switchState(state)
        fun attach(stateName: String) = attachState(stateName)
    }

    class Menu : Screen("menu")
    class Game : Screen("game")

    @Test
    fun `switchState replaces the state, attachState by name attaches one initialised before`() {
        val app = TestApp().startHeadless()
        val menu = Menu()
        val game = Game()
        app.stateManager.attach(menu)
        await { menu.isInitialized }
        /**
         * The await after this is needed because attach and detach take effect in a later frame,
         * not inside the call.
         */
        app.onJme { menu.switchTo(game) }
        await { game.isInitialized && !menu.isInitialized }
        assertNull(app.stateManager.getState(Menu::class.java))
        assertSame(game, app.stateManager.getState(Game::class.java))

        app.onJme {
            game.attach("never initialised")
            game.attach("menu")
        }
        await { menu.isInitialized }
        assertSame(menu, app.stateManager.getState(Menu::class.java))
        app.stop(true)
    }

    @Test
    fun `updateContentDescription reaches the app's consumer`() {
        val descriptions = mutableListOf<String>()
        val app = TestApp { descriptions.add(it) }.startHeadless()
        val screen = Screen("described")
        app.stateManager.attach(screen)
        await { screen.isInitialized }
        screen.updateContentDescription("score: 10")
        assertEquals(listOf("score: 10"), descriptions)
        app.stop(true)
    }
}
