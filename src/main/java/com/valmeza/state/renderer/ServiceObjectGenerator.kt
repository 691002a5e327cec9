/*
 * Supplies a URL opener that starts the desktop OS's own launcher as a separate process: rundll32
 * on Windows, open on macOS and xdg-open on Linux. On other platforms it only prints an error. The
 * getter builds a new Consumer on each access.
 */
package com.valmeza.state.renderer

import com.jme3.system.JmeSystem
import com.jme3.system.Platform
import java.util.function.Consumer

class ServiceObjectGenerator {

    companion object {

        val inBrowserOpener: Consumer<String>
            get() = Consumer<String> { url ->
                JmeSystem.getPlatform().let { platform ->
                    Runtime.getRuntime().let { rt ->
                        when (platform.os) {
                            Platform.Os.Windows -> rt.exec(arrayOf("rundll32", "url.dll,FileProtocolHandler", url))
                            Platform.Os.MacOS -> rt.exec(arrayOf("open", url))
                            Platform.Os.Linux -> rt.exec(arrayOf("xdg-open", url))
                            else -> println("error to open url, not supported platform's OS: ${platform.os}")
                        }
                    }
                }
            }

    }
}
