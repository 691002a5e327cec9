/*
 * App state that builds a world state block client on a single-thread executor, starts its
 * processing there, and each frame renders its ready state under a node attached to the scene
 * root. The lateinit fields are only set in initialize, so initialize must run before update or
 * cleanup. Cleanup disables the block and detaches the node.
 */
package com.valmeza.state.renderer

import com.valmeza.jme3.lemur.BaseLemurState
import com.valmeza.physics.bullet.WorldStateBlock
import com.valmeza.physics.bullet.WorldStateBlockClient
import com.valmeza.physics.bullet.WorldStateSettings
import com.jme3.app.Application
import com.jme3.app.SimpleApplication
import com.jme3.scene.Node
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.slf4j.Logger
import org.slf4j.LoggerFactory

public class JmeWorldStateBlock(val wsSettings: WorldStateSettings) : BaseLemurState("WorldStateBlock") {

    private val log: Logger = LoggerFactory.getLogger(JmeWorldStateBlock::class.java)

    /**
     * This thread only builds the block and starts its processing. It then shuts itself down.
     */
    private lateinit var executor: ExecutorService

    lateinit var wsBlock: WorldStateBlock
    lateinit var renderer: WsStateRenderer
    lateinit var wsNode: Node

    private fun initNode(app: SimpleApplication) {
        wsNode = Node("wsnode").apply {
            app.rootNode.attachChild(this)
        }
    }

    private fun initWsBlock() {
        executor = Executors.newSingleThreadExecutor()
        // get() blocks until construction finishes, so wsBlock is set before startProcessing and
        // update read it.
        executor.submit { wsBlock = WorldStateBlockClient(wsSettings).apply { tolerancePeriod = 3f } }.get()
    }

    private fun startProcessing() {
        executor.submit { wsBlock.startProcessing() }
        // This job is queued after startProcessing, so shutdown runs only once that job returns.
        executor.submit { log.info("shutdown executor"); executor.shutdown() }
    }

    private fun initRenderer(app: SimpleApplication) {
        renderer = WsStateRenderer(app)
    }

    override fun initialize(app: Application) {
        // fail early if the application is not a SimpleApplication
        val application = app as SimpleApplication
        initWsBlock()
        startProcessing()
        initRenderer(application)
        initNode(application)
    }

    override fun cleanup(app: Application) {
        log.info("cleanup")
        wsBlock.setEnabled(false)
        wsNode.removeFromParent()
    }


    override fun onEnable() {
        log.info("onEnable")
    }

    override fun onDisable() {
        log.info("onDisable")
    }

    private fun drawReadyState() {
        // The callback renders the value that readyState hands it into wsNode.
        wsBlock.readyState { renderer.render(wsNode, it) }
    }

    override fun update(tpf: Float) {
        drawReadyState()
        super.update(tpf)
    }
}
