/*
 * Hands a URL to the operating system's default handler by launching a platform-specific external
 * command; other systems only print an error.
 */
package com.valmeza.app

import com.jme3.system.JmeSystem
import com.jme3.system.Platform
import java.util.function.Consumer

class InBrowserOpener : Consumer<String> {

    override fun accept(url: String) {
        val platform = JmeSystem.getPlatform()
        val rt = Runtime.getRuntime()
        when (platform.os) {
            // Windows receives the URL as its own array element, while the macOS and Linux
            // branches join it into one command string.
            Platform.Os.Windows -> rt.exec(arrayOf("rundll32", "url.dll,FileProtocolHandler", url))
            Platform.Os.MacOS -> rt.exec("open " + url)
            Platform.Os.Linux -> rt.exec("xdg-open " + url)
            else -> {
                println("error to open url, not supported platform's OS: " + platform.os)
            }
        }
    }
}
