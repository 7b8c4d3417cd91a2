/*
 * Robolectric tests of how screens lead to one another. The launcher opens a splash, and each
 * splash opens its keypad once the main looper runs past its delay. The menu moves between suit
 * keypads through their splashes, and the up and store items behave differently. Back shows an
 * interstitial and then closes the screen. The shared helper afterSplash drives every splash the
 * same way: it first confirms nothing has started, then idles the looper for the delay, then
 * returns the started intent.
 */
package com.selnetia.faiz

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    /** Lets a splash run its delay and returns what it started. */
    private fun afterSplash(splash: Activity): Intent {
        // Reading nextStartedActivity takes it off the queue, so null here shows the splash
        // started nothing before its delay.
        assertNull(shadowOf(splash).nextStartedActivity)
        // Idling exactly Splash.DELAY_MILLIS lets the postDelayed start-and-finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Splash.DELAY_MILLIS))
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun launcherSplashOpensFaizKeypad() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The manifest's launcher entry must be FaizSplash.
        assertEquals(FaizSplash::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(FaizSplash::class.java, launch).setup().get()
        assertEquals(FaizActivity::class.java.name, afterSplash(splash).component!!.className)
    }

    @Test
    fun menuSwitchesSuitsThroughTheirSplash() {
        // Each triple is (keypad, menu item, expected next keypad), running round Faiz to Kaixa to
        // Delta and back to Faiz.
        val steps = listOf(
            Triple(Robolectric.buildActivity(FaizActivity::class.java).setup().get(), R.id.kaixa, KaixaActivity::class.java),
            Triple(Robolectric.buildActivity(KaixaActivity::class.java).setup().get(), R.id.delta, DeltaActivity::class.java),
            Triple(Robolectric.buildActivity(DeltaActivity::class.java).setup().get(), R.id.faiz, FaizActivity::class.java))
        for ((keypad, item, next) in steps) {
            keypad.onOptionsItemSelected(RoboMenuItem(item))
            assertTrue(keypad.isFinishing)
            val splashIntent = shadowOf(keypad).nextStartedActivity
            @Suppress("UNCHECKED_CAST")
            val splashType = Class.forName(splashIntent.component!!.className) as Class<Activity>
            val splash = Robolectric.buildActivity(splashType, splashIntent).setup().get()
            assertEquals(next.name, afterSplash(splash).component!!.className)
        }
    }

    @Test
    fun otherMenuItemOpensStoreSearchButUpGoesBack() {
        for (type in listOf(FaizActivity::class.java, KaixaActivity::class.java, DeltaActivity::class.java)) {
            val keypad = Robolectric.buildActivity(type).setup().get()
            // Up only finishes the screen and starts nothing.
            keypad.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
            assertTrue(keypad.isFinishing)
            assertNull(shadowOf(keypad).nextStartedActivity)
            keypad.onOptionsItemSelected(RoboMenuItem(R.id.store))
            val store = shadowOf(keypad).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, store.action)
            assertEquals("market", store.data!!.scheme)
            assertTrue(store.data!!.toString().startsWith("market://search?q=pub:"))
            // The store intent must carry the new-task flag bit.
            assertTrue(store.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        }
    }

    @Test
    fun backShowsLoadedInterstitialThenReloadsAndFinishes() {
        val faiz = Robolectric.buildActivity(FaizActivity::class.java).setup().get()
        // The ad is read by reflection from the private interstitialAd field.
        val field = FaizActivity::class.java.getDeclaredField("interstitialAd").apply { isAccessible = true }
        val ad = field.get(faiz) as InterstitialAd
        // The stub loads as soon as loadAd is called with a unit id set, so setup must already
        // have requested an ad.
        assertTrue(ad.isLoaded)
        val appListener = ad.adListener!!
        var dismissed = false
        // Wraps the app's listener to record dismissal while still forwarding to it.
        ad.adListener = object : AdListener() {
            override fun onAdClosed() {
                dismissed = true
                appListener.onAdClosed()
            }
        }
        faiz.onBackPressed()
        assertTrue(dismissed)
        // The stub's show clears isLoaded before calling onAdClosed, so true here means the app's
        // close handler requested a new ad.
        assertTrue(ad.isLoaded)
        assertTrue(faiz.isFinishing)
    }
}
