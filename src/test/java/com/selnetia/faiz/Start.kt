package com.selnetia.faiz

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.widget.ImageView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/**
 * Starts the app as a phone does, with Robolectric as the host: the manifest's launcher opens,
 * and each tap given in -Dtaps goes to the screen in front, which then prints what it shows.
 * Run it with: mvn -q -B test -Dtest=Start -Dtaps="5 5 5 E kaixa 9 1 3 E"
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    /**
     * The activity in front; opening a screen replaces it.
     */
    private lateinit var screen: Activity

    @Test
    fun run() {
        // The device's media player is the host's part: every clip plays.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        val app = RuntimeEnvironment.getApplication()
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        report("start")
        // Taps are split on spaces and empty pieces are dropped; with no taps only the start
        // screen is reported.
        for (tap in System.getProperty("taps", "").split(" ").filter { it.isNotEmpty() }) {
            when (tap) {
                "back", "up" -> {
                    if (tap == "back") screen.onBackPressed() else screen.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
                    println("$tap -> ${screen.title} closed: ${screen.isFinishing}")
                    // Back and up finish the screen, so the run stops and any later taps are
                    // ignored.
                    return
                }
                "store" -> {
                    screen.onOptionsItemSelected(RoboMenuItem(id(tap)))
                    println("store -> ${shadowOf(screen).nextStartedActivity?.data}")
                }
                "faiz", "kaixa", "delta" -> {
                    screen.onOptionsItemSelected(RoboMenuItem(id(tap)))
                    // A suit item starts that suit's splash, which open follows through to the
                    // keypad.
                    open(shadowOf(screen).nextStartedActivity)
                    report(tap)
                }
                else -> {
                    // An unknown key gives id 0, findViewById returns null and the click throws.
                    screen.findViewById<View>(id("Button$tap")).performClick()
                    report(tap)
                }
            }
        }
    }

    /** Opens the activity that the intent names; a splash is followed to the screen it opens. */
    private fun open(intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        screen = Robolectric.buildActivity(type, intent).setup().get()
        if (screen is Splash) {
            // The recursion stops at the first screen that is not a splash.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Splash.DELAY_MILLIS))
            open(shadowOf(screen).nextStartedActivity)
        }
    }

    private fun id(name: String) = screen.resources.getIdentifier(name, "id", screen.packageName)

    private fun report(tap: String) {
        val image = shadowOf(screen.findViewById<ImageView>(R.id.imageView)!!.drawable).createdFromResId
        // The player is found by type, not name, since keypads name it differently; single throws
        // if a screen declares none or several.
        val player = screen.javaClass.declaredFields.single { it.type == MediaPlayer::class.java }
            .apply { isAccessible = true }.get(screen) as MediaPlayer?
        val clip = player?.let { screen.resources.getResourceEntryName(shadowOf(it).sourceResId) } ?: "none"
        println("$tap -> ${screen.title} | image ${screen.resources.getResourceEntryName(image)} | clip $clip")
    }
}
