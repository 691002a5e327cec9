/*
 * Default content-description sink that only writes each received description to the log at info
 * level.
 */
package com.valmeza.app

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.function.Consumer

class ContentDescriptionStub : Consumer<String> {
    val log: Logger = LoggerFactory.getLogger(ContentDescriptionStub::class.java)

    override fun accept(description: String) {
        log.info("description: $description")
    }
}
