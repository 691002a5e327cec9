package com.valmeza.physics.bullet

import com.jme3.math.Vector3f

/**
 * Settings of a world, sent to the world-state server at [host]:[port].
 */
class WorldStateSettings(
    val debug: Boolean,
    val stepsPerSecond: Int,
    val gravity: Vector3f,
    val host: String = "localhost",
    val port: Int = 7070
)
