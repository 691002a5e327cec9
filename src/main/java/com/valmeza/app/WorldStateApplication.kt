/*
 * Builds the viewer window as a JmeApplication with one JmeWorldStateBlock, whose settings turn
 * debug off, ask for 10 steps a second and give zero gravity, cloned so the shared ZERO constant
 * is never changed.
 */
package com.valmeza.app

import com.jme3.light.AmbientLight
import com.jme3.light.DirectionalLight
import com.jme3.math.Vector3f
import com.jme3.system.AppSettings
import com.valmeza.physics.bullet.WorldStateSettings
import com.valmeza.state.renderer.JmeWorldStateBlock

/**
 * The program: a window that shows the world received from the world-state server.
 */
class WorldStateApplication : JmeApplication(arrayOf(JmeWorldStateBlock(WorldStateSettings(false, 10, Vector3f.ZERO.clone())))) {

    init {
        setSettings(AppSettings(true).apply { title = messages.get("title") })
    }

    override fun simpleInitApp() {
        super.simpleInitApp()
        rootNode.addLight(AmbientLight())
        rootNode.addLight(DirectionalLight(Vector3f(-1f, -2f, -3f).normalizeLocal()))
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // isShowSettings = false skips the jME settings dialog, so start opens the window with
            // the settings made in init.
            WorldStateApplication().apply { isShowSettings = false }.start()
        }
    }
}
