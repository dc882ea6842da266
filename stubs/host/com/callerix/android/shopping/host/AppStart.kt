/*
 * The start (README: `mvn -B test -Dtest=AppStart`): runs the app under Robolectric from its manifest against the
 * backend stand-in, follows it to the screen it reaches, prints that screen's class and texts, and writes a
 * screenshot to target/start.png.
 */
package com.callerix.android.shopping.host

import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    companion object {
        @BeforeClass @JvmStatic
        fun pointAtBackend() { Host.backend }
    }

    @After
    fun tearDown() = GlobalContext.stop()

    @Test
    fun start() {
        val screen = Host.launch()
        println("Screen: ${screen.javaClass.name}")
        Host.texts(screen).forEach { println("  $it") }
        println("Screenshot: ${Host.screenshot(screen, "start")}")
    }
}
