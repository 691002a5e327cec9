/*
 * Reads a locale's JSON resource into a flat string map and wraps it in a new Messages. The mapper
 * and type reference are shared across calls.
 */
package com.valmeza.messages

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class MessagesService {

    val log: Logger = LoggerFactory.getLogger(MessagesService::class.java)

    val mapper = ObjectMapper()
    /**
     * The anonymous subclass keeps the generic HashMap<String, String> type at runtime, so Jackson
     * can build string values.
     */
    var mapType: TypeReference<HashMap<String, String>> = object : TypeReference<HashMap<String, String>>() {}

    fun load(locale: String): Messages {
        // For locale "en" this is /messages/en.json. The leading slash makes the path absolute
        // from the classpath root.
        val filename = "/messages/${locale}.json"
        log.info("filename: ${filename}")
        val content = javaClass.getResourceAsStream(filename)?.readBytes()
        val map = mapper.readValue(content, mapType)
        log.info("loaded ${map.size} messages")
        return Messages().apply { putAll(map) }
    }
}
