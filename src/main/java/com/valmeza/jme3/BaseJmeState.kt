/*
 * Base app state that, on initialize, caches the owning JmeApplication's camera, nodes, asset
 * manager and messages, and registers itself by name in a shared registry. Subclasses use the
 * protected helpers to attach states by instance or registered name and to detach them by class.
 * switchState detaches the current state's class before attaching the next. A lazily created
 * single-thread executor is shut down on cleanup.
 */
package com.valmeza.jme3

import com.valmeza.app.JmeApplication
import com.valmeza.messages.Messages
import com.jme3.app.Application
import com.jme3.app.state.AppState
import com.jme3.app.state.BaseAppState
import com.jme3.asset.AssetManager
import com.jme3.renderer.Camera
import com.jme3.scene.Node
import com.jme3.system.JmeSystem
import com.jme3.system.Platform
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.LinkedHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

open class BaseJmeState(val name: String) : BaseAppState() {
    companion object {
        @JvmStatic
        protected val log: Logger = LoggerFactory.getLogger(Companion::class.java)
        /**
         * Shared by every BaseJmeState instance; a later state with the same name replaces the
         * earlier entry.
         */
        protected val states: MutableMap<String, BaseJmeState> = LinkedHashMap()
    }

    protected lateinit var app: JmeApplication
    protected lateinit var camera: Camera
    protected lateinit var messages: Messages
    protected lateinit var guiNode: Node
    protected lateinit var rootNode: Node
    protected lateinit var assetManager: AssetManager
    private var executor: ExecutorService? = null

    override fun initialize(app: Application) {
        // Throws ClassCastException if the state is attached to an application that is not a
        // JmeApplication.
        this.app = app as JmeApplication
        this.messages = app.messages
        this.camera = app.camera
        this.guiNode = app.guiNode
        this.rootNode = app.rootNode
        this.assetManager = app.assetManager
        states[name] = this
    }

    protected fun executor(): ExecutorService {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor()
        }
        return executor!!
    }

    override fun cleanup(app: Application) {
        log.info("cleanup")
        if (executor != null) {
            executor!!.shutdown()
        }
        // Clearing the field makes the next executor() call create a fresh executor after cleanup.
        executor = null
    }

    override fun onEnable() {}
    override fun onDisable() {}

    protected fun switchState(newState: BaseAppState) {
        detachState()
        attachState(newState)
    }

    protected fun attachState(newState: BaseAppState) {
        val stateManager = app.stateManager
        stateManager.attach(newState)
    }

    protected fun attachState(stateName: String) {
        val state = states[stateName]
        // Only states that have been initialized at least once are in the registry; unknown names
        // are logged and ignored.
        if (state == null) {
            log.warn("Not found state $stateName to attach")
            return
        }
        val stateManager = app.stateManager
        stateManager.attach(state)
    }

    protected fun detachState() {
        detachState(javaClass)
    }

    protected fun detachState(clazz: Class<out AppState>) {
        val stateManager = app.stateManager
        val curState = stateManager.getState(clazz)
        stateManager.detach(curState)
    }

    protected fun isAndroid(): Boolean {
        val platform = JmeSystem.getPlatform()
        return platform.os === Platform.Os.Android
    }

    fun updateContentDescription(description: String) = app.contentDescription.accept(description)
}
