/*
 * Base jME application that loads localized messages before attaching the states given to its
 * constructor, so messages is set before any state is attached. setLanguage replaces messages and
 * appLanguage together.
 */
package com.valmeza.app

import com.valmeza.messages.Messages
import com.valmeza.messages.MessagesService
import com.jme3.app.SimpleApplication
import com.jme3.app.state.AppState
import com.simsilica.lemur.GuiGlobals
import java.util.function.Consumer

/**
 * Main application class with JME States
 */
abstract class JmeApplication(
    initialStates: Array<AppState>,
    val contentDescription: Consumer<String> = ContentDescriptionStub()
) : SimpleApplication() {
    val inBrowserOpener = InBrowserOpener()
    lateinit var messages: Messages
    protected val messageService: MessagesService = MessagesService()
    var appLanguage = "en"

    init {
        initLanguage()
        for (state in initialStates) {
            this.stateManager.attach(state)
        }
    }

    private fun initLanguage() {
        // Only Russian is taken from the JVM's user.language; any other value, including an unset
        // property, falls back to English.
        val sysLang = if ("ru" == System.getProperty("user.language")) "ru" else "en"
        setLanguage(sysLang)
    }

    fun setLanguage(lang: String) {
        this.messages = messageService.load(lang)
        this.appLanguage = lang
    }

    override fun simpleInitApp() {
        this.setPauseOnLostFocus(false)
        setDisplayFps(false)
        setDisplayStatView(false)
        GuiGlobals.initialize(this)
    }

}
