/*
 * Checks that InBrowserOpener and ServiceObjectGenerator.inBrowserOpener both launch the program
 * named by BROWSER. The test writes that file as a shell script that appends its argument to
 * opened-urls.txt, then waits until both URLs are listed.
 */
package com.valmeza.app

import com.valmeza.state.renderer.ServiceObjectGenerator
import org.junit.jupiter.api.Test
import java.io.File

class InBrowserOpenerTest {
    @Test
    fun `both openers hand the URL to xdg-open`() {
        // xdg-open hands the URL to $BROWSER, which the build points at this script
        val browser = File(System.getenv("BROWSER"))
        val opened = File(browser.parentFile, "opened-urls.txt").apply { delete() }
        browser.writeText("#!/bin/sh\necho \"\$1\" >> '${opened.absolutePath}'\n")
        browser.setExecutable(true)

        InBrowserOpener().accept("https://example.org/opener")
        ServiceObjectGenerator.inBrowserOpener.accept("https://example.org/generator")

        await { opened.exists() && opened.readLines().toSet() == setOf("https://example.org/opener", "https://example.org/generator") }
    }
}
