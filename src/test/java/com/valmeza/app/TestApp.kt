package com.valmeza.app

import com.jme3.system.JmeContext
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import java.util.function.Consumer

/** A JmeApplication with no states of its own. */
class TestApp(contentDescription: Consumer<String> = ContentDescriptionStub()) : JmeApplication(arrayOf(), contentDescription)

/** Starts the app headless and returns it once it has run a frame. */
fun <T : JmeApplication> T.startHeadless(): T {
    start(JmeContext.Type.Headless)
    /**
     * The empty task returns only after the app thread runs queued tasks, which shows the app has
     * started.
     */
    onJme { }
    return this
}

/** Runs the block on the app's thread (with other queued tasks, maybe in the same frame). */
fun <R> JmeApplication.onJme(block: () -> R): R = enqueue(Callable { block() }).get(10, TimeUnit.SECONDS)

/** Waits up to 10 seconds for the condition. */
fun await(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        // Fails instead of hanging when the condition never holds.
        check(System.currentTimeMillis() < end) { "condition not met in time" }
        Thread.sleep(50)
    }
}
