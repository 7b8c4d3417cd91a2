/*
 * Runs a keypad screen that builds a code string from digit presses and, when enter is pressed,
 * plays a sound and may swap a logo depending on the code. onCreate wires every key. Digits append
 * to enteredCode, and the B, P and enter keys reset it. Each key releases the current MediaPlayer
 * before creating the next one, so this class keeps at most one clip playing. A banner ad loads at
 * start and an interstitial is requested. The options menu switches to other splash screens or
 * opens a store search.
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
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics

class FaizActivity : AppCompatActivity() {

    /**
     * The single active clip. Every key handler releases it before assigning a new player, and
     * onDestroy releases it when the screen goes away.
     */
    var mediaPlayer: MediaPlayer? = null

    /**
     * Assigned once in onCreate. The private setter means only this class can replace the view
     * reference, while handlers swap the picture it shows between the success and error images.
     */
    var logoImage: ImageView? = null
        private set
    /**
     * Digits typed since the last reset, in press order. For example, pressing 5, 5, 5 gives
     * "555". It is cleared by B, by P and after every enter press.
     */
    var enteredCode: String? = null
    private var firebaseAnalytics: FirebaseAnalytics? = null

    private var interstitialAd: InterstitialAd? = null

    /**
     * Requests a fresh interstitial. It is called once in onCreate after the ad unit id is set,
     * and again from onAdClosed so a new ad can load after one has been shown.
     */
    private fun loadInterstitial() {
        val adRequest = AdRequest.Builder()
                // Add a test device to show Test Ads
                .addTestDevice("YOUR_DEVICE_HASH")
                .build()
        interstitialAd?.loadAd(adRequest)
    }

    /**
     * Stops and frees the player, then nulls the field. A second call is therefore a no-op, and
     * the next handler can create a new player without the old one still holding audio resources.
     */
    private fun releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }

    /**
     * Shows the interstitial only if it has finished loading, then finishes the activity either
     * way.
     */
    override fun onBackPressed() {
        if (interstitialAd?.isLoaded!!) {
            interstitialAd?.show()
        }
        finish()
        super.onBackPressed()
    }

    /**
     * Frees the audio player before the activity is torn down, so a clip does not keep playing
     * after the screen closes.
     */
    override fun onDestroy() {
        releaseMediaPlayer()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Enables the up arrow. A tap on it arrives as android.R.id.home in onOptionsItemSelected,
        // which routes it to onBackPressed.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        supportActionBar!!.setIcon(R.mipmap.ic_launcher)
        setContentView(R.layout.activity_faiz)
        setTitle(R.string.app_faiz)

        //Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // The banner gets a plain request, while the interstitial below is loaded through
        // loadInterstitial.
        val mAdView = findViewById<View>(R.id.adView) as AdView
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        interstitialAd = InterstitialAd(this)
        // The ad unit id is set before loadInterstitial runs, so the request has a unit to load
        // for.
        interstitialAd?.adUnitId = resources.getString(R.string.inters_ad_unit_id)

        loadInterstitial()

        logoImage = findViewById<View>(R.id.imageView) as ImageView

        val Button0 = findViewById<View>(R.id.Button0) as Button

        val Button1 = findViewById<View>(R.id.Button1) as Button

        val Button2 = findViewById<View>(R.id.Button2) as Button

        val Button3 = findViewById<View>(R.id.Button3) as Button

        val Button4 = findViewById<View>(R.id.Button4) as Button

        val Button5 = findViewById<View>(R.id.Button5) as Button

        val Button6 = findViewById<View>(R.id.Button6) as Button

        val Button7 = findViewById<View>(R.id.Button7) as Button

        val Button8 = findViewById<View>(R.id.Button8) as Button

        val Button9 = findViewById<View>(R.id.Button9) as Button

        val ButtonB = findViewById<View>(R.id.ButtonB) as Button

        val ButtonP = findViewById<View>(R.id.ButtonP) as Button

        val ButtonE = findViewById<View>(R.id.ButtonE) as Button

        // One typeface from the app assets is shared by all thirteen keys: ten digits plus B, P
        // and E.
        val typeface = Typeface.createFromAsset(assets, "acme.ttf")

        ButtonE.text = resources.getString(R.string.enter)
        Button0.setTypeface(typeface)
        Button1.setTypeface(typeface)
        Button2.setTypeface(typeface)
        Button3.setTypeface(typeface)
        Button4.setTypeface(typeface)
        Button5.setTypeface(typeface)
        Button6.setTypeface(typeface)
        Button7.setTypeface(typeface)
        Button8.setTypeface(typeface)
        Button9.setTypeface(typeface)
        ButtonB.setTypeface(typeface)
        ButtonP.setTypeface(typeface)
        ButtonE.setTypeface(typeface)

        // Starts the code from empty, so the first digit press produces a one-character string.
        enteredCode = ""

        // Closing the interstitial requests the next one and finishes the activity.
        interstitialAd?.adListener = object : AdListener() {
            override fun onAdClosed() {
                loadInterstitial()
                finish()
            }
        }

        // Each digit key appends its digit, then plays its own clip. Release comes first, so the
        // previous player is stopped before the new one starts.
        Button0.setOnClickListener {
            enteredCode += "0"
            releaseMediaPlayer()
            mediaPlayer = MediaPlayer.create(this@FaizActivity, R.raw.faiz_press0)
            mediaPlayer!!.start()
        }

        Button1.setOnClickListener {
            enteredCode += "1"
            releaseMediaPlayer()
            mediaPlayer = MediaPlayer.create(this@FaizActivity, R.raw.faiz_press1)
            mediaPlayer!!.start()
        }

        Button2.setOnClickListener {
            enteredCode += "2"
            releaseMediaPlayer()
            mediaPlayer = MediaPlayer.create(this@FaizActivity, R.raw.faiz_press2)
            mediaPlayer!!.start()
        }

        Button3.setOnClickListener {
            enteredCode += "3"
            releaseMediaPlayer()
            mediaPlayer = MediaPlayer.create(this@FaizActivity, R.raw.faiz_press3)
            mediaPlayer!!.start()
        }

        Button4.setOnClickListener {
            enteredCode += "4"
            releaseMediaPlayer()
            mediaPlayer = MediaPlayer.create(this@FaizActivity, R.raw.faiz_press4)
            mediaPlayer!!.start()
        }

        Button5.setOnClickListener {
            enteredCode += "5"
            releaseMediaPlayer()
            mediaPlayer = MediaPlayer.create(this@FaizActivity, R.raw.faiz_press5)
            mediaPlayer!!.start()
        }

        Button6.setOnClickListener {
            enteredCode += "6"
            releaseMediaPlayer()
            mediaPlayer = MediaPlayer.create(this@FaizActivity, R.raw.faiz_press6)
            mediaPlayer!!.start()
        }

        Button7.setOnClickListener {
            enteredCode += "7"
            releaseMediaPlayer()
            mediaPlayer = MediaPlayer.create(this@FaizActivity, R.raw.faiz_press7)
            mediaPlayer!!.start()
        }

        Button8.setOnClickListener {
            enteredCode += "8"
            releaseMediaPlayer()
            mediaPlayer = MediaPlayer.create(this@FaizActivity, R.raw.faiz_press8)
            mediaPlayer!!.start()
        }

        Button9.setOnClickListener {
            enteredCode += "9"
            releaseMediaPlayer()
            mediaPlayer = MediaPlayer.create(this@FaizActivity, R.raw.faiz_press9)
            mediaPlayer!!.start()
        }

        // B and P both discard the typed digits without checking them; each plays its own clip.
        ButtonB.setOnClickListener {
            releaseMediaPlayer()
            mediaPlayer = MediaPlayer.create(this@FaizActivity, R.raw.faiz_dial)
            mediaPlayer!!.start()
            enteredCode = ""
        }

        ButtonP.setOnClickListener {
            releaseMediaPlayer()
            mediaPlayer = MediaPlayer.create(this@FaizActivity, R.raw.faiz_ready)
            mediaPlayer!!.start()
            enteredCode = ""
        }

        ButtonE.setOnClickListener {

            // Compares the whole string exactly, so extra digits miss. For example, "5555" falls
            // to else rather than the "555" branch.
            when (enteredCode) {
                "555" -> {
                    // Only the "555" branch shows this logo. The other matched codes leave the
                    // picture as it was.
                    if (logoImage != null) logoImage!!.setImageResource(R.drawable.faizlogo)
                    releaseMediaPlayer()
                    mediaPlayer = MediaPlayer.create(this@FaizActivity, R.raw.faiz_henshin)
                    mediaPlayer!!.start()
                }
                "3821" -> {
                    releaseMediaPlayer()
                    mediaPlayer = MediaPlayer.create(this@FaizActivity, R.raw.faiz_jetslinger)
                    mediaPlayer!!.start()
                }
                "279" -> {
                    releaseMediaPlayer()
                    mediaPlayer = MediaPlayer.create(this@FaizActivity, R.raw.faiz_exceed_charge)
                    mediaPlayer!!.start()
                }
                "106" -> {
                    releaseMediaPlayer()
                    mediaPlayer = MediaPlayer.create(this@FaizActivity, R.raw.faiz_beam4)
                    mediaPlayer!!.start()
                }
                "103" -> {
                    releaseMediaPlayer()
                    mediaPlayer = MediaPlayer.create(this@FaizActivity, R.raw.faiz_beam1)
                    mediaPlayer!!.start()
                }
                else -> {
                    // Any unmatched code, including pressing enter with no digits typed, shows the
                    // smart image and plays the error clip.
                    logoImage?.setImageResource(R.drawable.smart)
                    releaseMediaPlayer()
                    mediaPlayer = MediaPlayer.create(this@FaizActivity, R.raw.faiz_error)
                    mediaPlayer!!.start()
                }
            }

            // Cleared after every enter press, matched or not, so each attempt starts with no
            // digits.
            enteredCode = ""
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        // Returning true lets the inflated menu be displayed.
        return true
    }

    /**
     * Each splash item starts its screen and finishes this one, so this activity is not left
     * behind it. Home goes through onBackPressed, and any other id opens a store search.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId


        when {
            id == R.id.delta -> {
                startActivity(Intent(this, DeltaSplash::class.java))
                finish()
            }
            id == R.id.faiz -> {
                startActivity(Intent(this, FaizSplash::class.java))
                finish()
            }
            id == R.id.kaixa -> {
                startActivity(Intent(this, KaixaSplash::class.java))
                finish()
            }
            id == android.R.id.home -> onBackPressed()
            else -> {
                // Any other item opens the publisher's page in the store
                val intent = Intent(Intent.ACTION_VIEW)
                // Adds the new-task flag to the store view intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The market scheme is handled by an installed store app, which performs a search
                // by publisher.
                intent.data = Uri.parse("market://search?q=pub:ExamplePublisher")
                startActivity(intent)
            }
        }

        // Every item, including those already handled above, still reaches the default handling,
        // and its result is what this method returns.
        return super.onOptionsItemSelected(item)
    }
}
