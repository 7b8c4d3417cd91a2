/*
 * Robolectric tests that tap key sequences on each suit's keypad and check which sound clip and
 * which image it then shows. Each test builds one keypad activity and taps several sequences in a
 * row on it, checking the result after each one. A shared helper turns a string of key characters
 * into button clicks, and another helper asserts the clip and the image together.
 */
package com.selnetia.faiz

import android.app.Activity
import android.media.MediaPlayer
import android.view.View
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class KeypadTest {

    @Before
    fun everyClipPlays() {
        // Gives every data source default media info so the shadow player accepts any raw clip the
        // keypads set.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
    }

    /**
     * Each character c becomes a click on the view whose id name is "Button"+c, so "555E" clicks
     * Button5 three times, then ButtonE; an unknown key fails on the !!.
     */
    private fun Activity.tap(keys: String) =
        keys.forEach { findViewById<View>(resources.getIdentifier("Button$it", "id", packageName))!!.performClick() }

    private fun assertShown(clip: Int, player: MediaPlayer?, image: Int, view: ImageView?) {
        // Compares resource ids, not content: the player's source clip and the resource the shown
        // drawable was created from.
        assertEquals(clip, shadowOf(player).sourceResId)
        assertEquals(image, shadowOf(view!!.drawable).createdFromResId)
    }

    @Test
    fun faizCodesAndClears() {
        val faiz = Robolectric.buildActivity(FaizActivity::class.java).setup().get()
        faiz.tap("555E")
        assertShown(R.raw.faiz_henshin, faiz.mediaPlayer, R.drawable.faizlogo, faiz.logoImage)
        faiz.tap("E")
        // A lone E right after a success must give the error, not repeat the previous code.
        assertShown(R.raw.faiz_error, faiz.mediaPlayer, R.drawable.smart, faiz.logoImage)
        // A B or P inside 555 must not still count as 555.
        faiz.tap("5B55E")
        assertShown(R.raw.faiz_error, faiz.mediaPlayer, R.drawable.smart, faiz.logoImage)
        faiz.tap("5P55E")
        assertShown(R.raw.faiz_error, faiz.mediaPlayer, R.drawable.smart, faiz.logoImage)
    }

    @Test
    fun kaixaCodes() {
        val kaixa = Robolectric.buildActivity(KaixaActivity::class.java).setup().get()
        kaixa.tap("913E")
        assertShown(R.raw.kaixa_henshin, kaixa.player, R.drawable.kaixalogo, kaixa.imageView)
        kaixa.tap("279E")
        // The follow-up code 279 keeps the Kaixa logo and changes only the clip.
        assertShown(R.raw.kaixa_exceed_charge, kaixa.player, R.drawable.kaixalogo, kaixa.imageView)
        kaixa.tap("91E")
        assertShown(R.raw.kaixa_error, kaixa.player, R.drawable.smart, kaixa.imageView)
    }

    @Test
    fun deltaCodes() {
        val delta = Robolectric.buildActivity(DeltaActivity::class.java).setup().get()
        delta.tap("333E")
        assertShown(R.raw.delta_henshin, delta.mediaPlayer, R.drawable.deltalogo, delta.imageView)
        delta.tap("279E")
        // Delta reuses the Faiz exceed-charge clip.
        assertShown(R.raw.faiz_exceed_charge, delta.mediaPlayer, R.drawable.deltalogo, delta.imageView)
        // A leading 0 makes the code not match, so the error shows.
        delta.tap("0333E")
        assertShown(R.raw.faiz_error, delta.mediaPlayer, R.drawable.smart, delta.imageView)
    }
}
