/*
 * Runs the client side of the state stream on the thread that calls startProcessing. Each pass
 * opens a socket, sends the settings as one JSON line, then stores every line that parses as a
 * WorldState as the ready state. A connection that ends or fails is logged, followed by
 * waitTolerancePeriod before the next try, until the block is disabled.
 */
package com.valmeza.physics.bullet

import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.IOException
import java.net.Socket

/**
 * Receives the world's states from the world-state server: sends the settings as one JSON line,
 * then reads one [WorldState] JSON a line. Connects again after the tolerance period.
 */
class WorldStateBlockClient(private val settings: WorldStateSettings) : WorldStateBlock() {
    private val log: Logger = LoggerFactory.getLogger(WorldStateBlockClient::class.java)
    private val mapper = jacksonObjectMapper()

    /**
     * Volatile because setEnabled runs on another thread and closes this socket to unblock the
     * read in receive.
     */
    @Volatile
    private var socket: Socket? = null

    override fun startProcessing() {
        while (isEnabled) {
            try {
                Socket(settings.host, settings.port).use {
                    socket = it
                    // Checked again because setEnabled(false) may have run before socket was set,
                    // when there was nothing to close.
                    if (isEnabled) receive(it)
                }
                log.info("connection to {}:{} ended", settings.host, settings.port)
            } catch (e: IOException) {
                log.info("world-state server {}:{} not reached: {}", settings.host, settings.port, e.message)
            }
            waitTolerancePeriod()
        }
        log.info("processing stopped")
    }

    private fun receive(socket: Socket) {
        socket.getOutputStream().bufferedWriter().apply {
            write(mapper.writeValueAsString(settings))
            newLine()
            flush()
        }
        socket.getInputStream().bufferedReader().forEachLine { line ->
            try {
                setReadyState(mapper.readValue(line, WorldState::class.java))
            } catch (e: JsonProcessingException) {
                log.warn("skipped a line that is not a world state: {}", e.message)
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (!enabled) {
            socket?.close()
        }
    }
}
