/*
 * Runs a keypad screen that plays a sound clip on every press, builds a code string from the
 * digits pressed, and on Enter matches that string against a fixed set of codes to pick a clip
 * and, for some codes, an image. All playback goes through the one mediaPlayer field: each handler
 * releases the current player before creating the next, and onDestroy releases the last one. A
 * banner ad loads once, while the interstitial is reloaded after each close so one can be ready
 * for the next back press. The menu either opens one of three splash screens and finishes this
 * screen, or opens a market search.
 */
package com.selnetia.faiz

import android.content.Intent
import android.graphics.Typeface
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.ImageView

import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.AdListener
import com.google.firebase.analytics.FirebaseAnalytics

@Suppress("DEPRECATION")
class DeltaActivity : AppCompatActivity() {

    /**
     * Holds at most one player at a time, because every handler calls releasePlayer before
     * assigning a new one.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * Digits build up in press order, so pressing 1, 0, 3 gives "103". The B and P buttons reset
     * it to "", and so does every Enter. It stays null until onCreate sets it to "".
     */
    var enteredCode: String? = null
    /**
     * onBackPressed reads this with !!, so it has to be created in onCreate before any back press
     * is handled.
     */
    private var interstitialAd: InterstitialAd? = null
    private lateinit var analytics: FirebaseAnalytics
    var imageView: ImageView? = null

    /**
     * Called once from onCreate and again from onAdClosed, so a shown interstitial is replaced by
     * a freshly loading one. The safe call does nothing if the ad has not been created yet.
     */
    private fun reloadAd() {
        val adRequestBuilder: AdRequest.Builder = AdRequest.Builder()
        adRequestBuilder.addTestDevice("YOUR_DEVICE_HASH")
        interstitialAd?.loadAd(adRequestBuilder.build())
    }

    /**
     * Stops and releases the player, then clears the field. Clearing it makes a second call do
     * nothing, since the null check then skips the body.
     */
    private fun releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }

    override fun onBackPressed() {
        // The interstitial is shown only when isLoaded reports it ready; if not, the activity closes
        // straight away.
        if (interstitialAd!!.isLoaded) {
            interstitialAd?.show()
        }
        this.finish()
        super.onBackPressed()
    }

    /**
     * Releasing first means a clip that is still playing stops when the screen goes away.
     */
    override fun onDestroy() {
        releasePlayer()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! means the theme must supply an action bar. The up arrow enabled here arrives as
        // android.R.id.home in onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setIcon(R.mipmap.ic_delta)
        setContentView(R.layout.activity_delta)
        setTitle(R.string.app_delta)
        analytics = FirebaseAnalytics.getInstance(this)
        // The banner gets a plain request with no test-device entry, unlike the interstitial
        // request built in reloadAd.
        val mAdView = findViewById(R.id.adView) as AdView
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        interstitialAd = InterstitialAd(this)
        // The ad unit id is set before reloadAd runs, so the first load already has it.
        interstitialAd?.adUnitId = resources.getString(R.string.inters_ad_unit_id)
        reloadAd()
        imageView = findViewById(R.id.imageView) as ImageView
        val button0 = findViewById(R.id.Button0) as Button
        val button1 = findViewById(R.id.Button1) as Button
        val button2 = findViewById(R.id.Button2) as Button
        val button3 = findViewById(R.id.Button3) as Button
        val button4 = findViewById(R.id.Button4) as Button
        val button5 = findViewById(R.id.Button5) as Button
        val button6 = findViewById(R.id.Button6) as Button
        val button7 = findViewById(R.id.Button7) as Button
        val button8 = findViewById(R.id.Button8) as Button
        val button9 = findViewById(R.id.Button9) as Button
        val buttonB = findViewById(R.id.ButtonB) as Button
        val buttonP = findViewById(R.id.ButtonP) as Button
        val buttonE = findViewById(R.id.ButtonE) as Button
        // A single Typeface instance is shared by all thirteen buttons.
        val font = Typeface.createFromAsset(assets, "acme.ttf")
        buttonE.text = resources.getString(R.string.enter)
        button0.typeface = font
        button1.typeface = font
        button2.typeface = font
        button3.typeface = font
        button4.typeface = font
        button5.typeface = font
        button6.typeface = font
        button7.typeface = font
        button8.typeface = font
        button9.typeface = font
        buttonB.typeface = font
        buttonP.typeface = font
        buttonE.typeface = font
        // This must be set before any listener is attached, so the first digit appends to ""
        // rather than to null.
        enteredCode = ""
        // When the user closes the interstitial, a new one is queued and the screen finishes.
        interstitialAd?.adListener = object : AdListener() {
            override fun onAdClosed() {
                reloadAd()
                finish()
            }
        }
        // Every digit handler follows the same order: append the digit, release the previous clip,
        // then create and start that digit's clip. A new press therefore cuts off a clip that is
        // still playing.
        button0.setOnClickListener {
            enteredCode += "0"
            releasePlayer()
            mediaPlayer = MediaPlayer.create(this@DeltaActivity, R.raw.faiz_press0)
            mediaPlayer!!.start()
        }
        button1.setOnClickListener {
            enteredCode += "1"
            releasePlayer()
            mediaPlayer = MediaPlayer.create(this@DeltaActivity, R.raw.faiz_press1)
            mediaPlayer!!.start()
        }
        button2.setOnClickListener {
            enteredCode += "2"
            releasePlayer()
            mediaPlayer = MediaPlayer.create(this@DeltaActivity, R.raw.faiz_press2)
            mediaPlayer!!.start()
        }
        button3.setOnClickListener {
            enteredCode += "3"
            releasePlayer()
            mediaPlayer = MediaPlayer.create(this@DeltaActivity, R.raw.faiz_press3)
            mediaPlayer!!.start()
        }
        button4.setOnClickListener {
            enteredCode += "4"
            releasePlayer()
            mediaPlayer = MediaPlayer.create(this@DeltaActivity, R.raw.faiz_press4)
            mediaPlayer!!.start()
        }
        button5.setOnClickListener {
            enteredCode += "5"
            releasePlayer()
            mediaPlayer = MediaPlayer.create(this@DeltaActivity, R.raw.faiz_press5)
            mediaPlayer!!.start()
        }
        button6.setOnClickListener {
            enteredCode += "6"
            releasePlayer()
            mediaPlayer = MediaPlayer.create(this@DeltaActivity, R.raw.faiz_press6)
            mediaPlayer!!.start()
        }
        button7.setOnClickListener {
            enteredCode += "7"
            releasePlayer()
            mediaPlayer = MediaPlayer.create(this@DeltaActivity, R.raw.faiz_press7)
            mediaPlayer!!.start()
        }
        button8.setOnClickListener {
            enteredCode += "8"
            releasePlayer()
            mediaPlayer = MediaPlayer.create(this@DeltaActivity, R.raw.faiz_press8)
            mediaPlayer!!.start()
        }
        button9.setOnClickListener {
            enteredCode += "9"
            releasePlayer()
            mediaPlayer = MediaPlayer.create(this@DeltaActivity, R.raw.faiz_press9)
            mediaPlayer!!.start()
        }
        // Throws away the digits entered so far and plays the dial clip, without touching the
        // image.
        buttonB.setOnClickListener {
            releasePlayer()
            mediaPlayer = MediaPlayer.create(this@DeltaActivity, R.raw.faiz_dial)
            mediaPlayer!!.start()
            enteredCode = ""
        }
        // Same reset as B, but it plays the ready clip instead.
        buttonP.setOnClickListener {
            releasePlayer()
            mediaPlayer = MediaPlayer.create(this@DeltaActivity, R.raw.faiz_ready)
            mediaPlayer!!.start()
            enteredCode = ""
        }
        // Plays the sound for the entered code, or the error sound for an unknown one
        buttonE.setOnClickListener {
            // The match is on the exact string, so "0103" or "1030" falls through to else. Only
            // "333" and the else branch change the image; the other matched codes leave the
            // current image as it is.
            when (enteredCode) {
                "103" -> {
                    releasePlayer()
                    mediaPlayer = MediaPlayer.create(this@DeltaActivity, R.raw.faiz_beam1)
                    mediaPlayer!!.start()
                }
                "106" -> {
                    releasePlayer()
                    mediaPlayer = MediaPlayer.create(this@DeltaActivity, R.raw.faiz_beam4)
                    mediaPlayer!!.start()
                }
                "279" -> {
                    releasePlayer()
                    mediaPlayer = MediaPlayer.create(this@DeltaActivity, R.raw.faiz_exceed_charge)
                    mediaPlayer!!.start()
                }
                "3821" -> {
                    releasePlayer()
                    mediaPlayer = MediaPlayer.create(this@DeltaActivity, R.raw.faiz_jetslinger)
                    mediaPlayer!!.start()
                }
                "333" -> {
                    imageView?.setImageResource(R.drawable.deltalogo)
                    releasePlayer()
                    mediaPlayer = MediaPlayer.create(this@DeltaActivity, R.raw.delta_henshin)
                    mediaPlayer!!.start()
                }
                else -> {
                    imageView?.setImageResource(R.drawable.smart)
                    releasePlayer()
                    mediaPlayer = MediaPlayer.create(this@DeltaActivity, R.raw.faiz_error)
                    mediaPlayer!!.start()
                }
            }
            // The code is cleared after every Enter, matched or not, so the next entry starts
            // empty.
            enteredCode = ""
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        // Returning true lets the inflated menu be shown.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Each of these three branches starts a splash activity and finishes this one, so pressing
        // back from there does not come back to this screen.
        if (id == R.id.delta) {
            startActivity(Intent(this, DeltaSplash::class.java))
            finish()
        } else if (id == R.id.faiz) {
            startActivity(Intent(this, FaizSplash::class.java))
            finish()
        } else if (id == R.id.kaixa) {
            startActivity(Intent(this, KaixaSplash::class.java))
            finish()
        } else if (id == android.R.id.home) {
            // The up arrow goes through the same path as the back key, interstitial included.
            onBackPressed()
        } else {
            val intent = Intent(Intent.ACTION_VIEW)
            // The market search intent carries the new-task flag, so it opens as its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data = Uri
                .parse("market://search?q=pub:ExampleStudio")
            startActivity(intent)
        }
        // Every branch ends up here, so the value returned is the one the base class gives for the
        // item.
        return super.onOptionsItemSelected(item)
    }
}
