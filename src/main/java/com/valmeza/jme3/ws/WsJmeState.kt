/*
 * Connects a jMonkeyEngine app state to a world state block and draws that block's state every
 * frame. On initialize it hangs a new node under the root node and builds a renderer. It then
 * creates the block on a single-thread executor and waits for that step before queuing processing
 * and the executor's shutdown. Subclasses supply initInput and init, which run after this setup.
 */
package com.valmeza.jme3.ws

import com.valmeza.jme3.BaseJmeState
import com.valmeza.physics.bullet.WorldStateBlock
import com.valmeza.physics.bullet.WorldStateBlockClient
import com.valmeza.physics.bullet.WorldStateSettings
import com.valmeza.state.renderer.WsStateRenderer
import com.jme3.app.Application
import com.jme3.app.LostFocusBehavior
import com.jme3.math.Vector3f
import com.jme3.scene.Node

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import org.slf4j.LoggerFactory

abstract class WsJmeState(name: String,
                              val settings: WorldStateSettings = WorldStateSettings(false, 10, Vector3f.ZERO.clone())) : BaseJmeState(name) {
    val log = LoggerFactory.getLogger(WsJmeState::class.java)
    lateinit var stateNode: Node
    lateinit var wsBlock: WorldStateBlock
    lateinit var renderer:WsStateRenderer
    lateinit var executor: ExecutorService

    abstract fun initInput()

    abstract fun init()

    override fun initialize(app: Application) {
        super.initialize(app)
        log.debug("wsstaterenderer: 1")
        app.lostFocusBehavior = LostFocusBehavior.Disabled
        renderer = WsStateRenderer(app)
        stateNode = Node("state_javaClass")
        rootNode.attachChild(stateNode)
        log.debug("wsstaterenderer: initInput")
        initInput()
        executor = Executors.newSingleThreadExecutor()
        // the world state block is created and processed on the executor's single thread
        executor.submit {
            wsBlock = WorldStateBlockClient(settings)
            wsBlock.tolerancePeriod = 0.1f
            wsBlock.readyState {
                log.info("ready ws.size: {}", it.objectIds.size)
            }
        }.get()
        // The single thread takes tasks in order, and the get above has already waited for
        // creation, so wsBlock is set before startProcessing runs.
        executor.submit {
            wsBlock.startProcessing()
        }
        // The shutdown runs only after startProcessing returns; from then on the executor takes no
        // new tasks.
        executor.submit {
            log.info("shutdown executor")
            executor.shutdown()
        }
        log.debug("wsstaterenderer: initInput 2")
        initInput()
        log.debug("wsstaterenderer: init")
        init()
    }

    override fun cleanup(app: Application) {
        super.cleanup(app)
        log.info("cleanup")
        wsBlock.isEnabled = false
        stateNode.removeFromParent()
    }

    private fun drawState(){
        wsBlock.readyState {
            renderer.render(stateNode, it)
        }
    }

    override fun update(tpf: Float) {
        // Rendering happens inside the readyState callback, before the base update.
        drawState()
        super.update(tpf)
    }

}
