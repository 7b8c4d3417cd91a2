/*
 * Drives a keypad screen where digit buttons add to a shared input string and play a key sound,
 * two other keys clear that string, and the enter key compares it with a fixed set of codes to
 * choose a clip and sometimes an image. All handlers share one MediaPlayer field, and each press
 * releases the previous player through resetPlayer before creating the next one. A banner ad loads
 * once in onCreate. An interstitial is created, loaded, shown on back if ready, and reloaded when
 * closed, and closing it finishes the screen. Options menu items switch to the other splash
 * screens, go up, or open a store search.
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

class KaixaActivity : AppCompatActivity() {
    /**
     * Holds the current clip player. It is null before the first press and after resetPlayer has
     * released it.
     */
    var player: MediaPlayer? = null
    private var firebaseAnalytics: FirebaseAnalytics? = null
    private var interstitialAd: InterstitialAd? = null
    /**
     * Holds the digits typed since the last enter or clear. onCreate sets it to an empty string
     * before any listener is attached that could append to it.
     */
    var input: String? = null
    var imageView: ImageView? = null

    /**
     * Requests a new interstitial. It runs once at startup and again from onAdClosed, because a
     * shown interstitial has to be loaded again before it can be shown another time.
     */
    private fun reloadAd() {
        val adRequest = AdRequest.Builder()
                .addTestDevice("YOUR_DEVICE_HASH")
                .build()
        interstitialAd?.loadAd(adRequest)
    }

    /**
     * Stops and frees the current player and nulls the field, so the next MediaPlayer.create never
     * leaves an older player allocated. It does nothing when no player exists.
     */
    private fun resetPlayer() {
        if(player != null) {
            player!!.stop()
            player!!.release()
            player = null
        }
    }

    /**
     * Shows the interstitial only if it has finished loading. The not-null assertion depends on
     * onCreate having created the ad object first.
     */
    override fun onBackPressed() {
        if (interstitialAd!!.isLoaded) {
            interstitialAd?.show()
        }

        finish()
        super.onBackPressed()
    }

    /**
     * Releases any clip still held before the activity is torn down.
     */
    override fun onDestroy() {
        resetPlayer()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The not-null assertion requires the activity theme to supply an action bar. Otherwise
        // supportActionBar is null and onCreate throws.
        val actionbar = supportActionBar!!
        actionbar.setDisplayHomeAsUpEnabled(true)
        actionbar.setDisplayShowHomeEnabled(true)
        actionbar.setIcon(R.mipmap.ic_kaixa)

        setContentView(R.layout.activity_kaixa)
        setTitle(R.string.app_kaixa)

        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // The banner gets its own plain request here. The interstitial is loaded separately
        // through reloadAd.
        val adView = findViewById<View>(R.id.adView) as AdView
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)


        //initialize interstitial ad
        interstitialAd = InterstitialAd(this)

        // The unit id has to be set before reloadAd issues the first load.
        interstitialAd?.adUnitId = getString(R.string.inters_ad_unit_id)

        reloadAd()

        imageView = findViewById<View>(R.id.imageView) as ImageView

        val button0 = findViewById<View>(R.id.Button0) as Button
        val button1 = findViewById<View>(R.id.Button1) as Button
        val button2 = findViewById<View>(R.id.Button2) as Button
        val button3 = findViewById<View>(R.id.Button3) as Button
        val button4 = findViewById<View>(R.id.Button4) as Button
        val button5 = findViewById<View>(R.id.Button5) as Button
        val button6 = findViewById<View>(R.id.Button6) as Button
        val button7 = findViewById<View>(R.id.Button7) as Button
        val button8 = findViewById<View>(R.id.Button8) as Button
        val button9 = findViewById<View>(R.id.Button9) as Button
        val buttonB = findViewById<View>(R.id.ButtonB) as Button
        val buttonP = findViewById<View>(R.id.ButtonP) as Button
        val buttonE = findViewById<View>(R.id.ButtonE) as Button

        // One typeface loaded from assets is applied to all thirteen buttons.
        val myTypeface = Typeface.createFromAsset(assets, "acme.ttf")
        button0.setTypeface(myTypeface)
        button1.setTypeface(myTypeface)
        button2.setTypeface(myTypeface)
        button3.setTypeface(myTypeface)
        button4.setTypeface(myTypeface)
        button5.setTypeface(myTypeface)
        button6.setTypeface(myTypeface)
        button7.setTypeface(myTypeface)
        button8.setTypeface(myTypeface)
        button9.setTypeface(myTypeface)
        buttonB.setTypeface(myTypeface)
        buttonP.setTypeface(myTypeface)
        buttonE.text = "enter"
        buttonE.setTypeface(myTypeface)

        input = ""

        // When the interstitial is dismissed, the next ad is requested and the activity finishes.
        // This is how the screen closes after the ad shown from onBackPressed.
        interstitialAd?.adListener = object : AdListener() {
            override fun onAdClosed() {
                reloadAd()
                finish()
            }
        }


                // Each digit handler follows the same order: append the digit, release the old
                // player, then create and start that key's clip. Pressing 9, then 1, then 3 leaves
                // input as "913".
                button0.setOnClickListener {
                    input += "0"
                    resetPlayer()
                    player = MediaPlayer.create(this@KaixaActivity, R.raw.faiz_press0)
                    player!!.start()
                }
                button1.setOnClickListener {
                    input += "1"
                    resetPlayer()
                    player = MediaPlayer.create(this@KaixaActivity, R.raw.faiz_press1)
                    player!!.start()
                }
                button2.setOnClickListener {
                    input += "2"
                    resetPlayer()
                    player = MediaPlayer.create(this@KaixaActivity, R.raw.faiz_press2)
                    player!!.start()
                }
                button3.setOnClickListener {
                    input += "3"
                    resetPlayer()
                    player = MediaPlayer.create(this@KaixaActivity, R.raw.faiz_press3)
                    player!!.start()
                }
                button4.setOnClickListener {
                    input += "4"
                    resetPlayer()
                    player = MediaPlayer.create(this@KaixaActivity, R.raw.faiz_press4)
                    player!!.start()
                }
                button5.setOnClickListener {
                    input += "5"
                    resetPlayer()
                    player = MediaPlayer.create(this@KaixaActivity, R.raw.faiz_press5)
                    player!!.start()
                }
                button6.setOnClickListener {
                    input += "6"
                    resetPlayer()
                    player = MediaPlayer.create(this@KaixaActivity, R.raw.faiz_press6)
                    player!!.start()
                }
                button7.setOnClickListener {
                    input += "7"
                    resetPlayer()
                    player = MediaPlayer.create(this@KaixaActivity, R.raw.faiz_press7)
                    player!!.start()
                }
                button8.setOnClickListener {
                    input += "8"
                    resetPlayer()
                    player = MediaPlayer.create(this@KaixaActivity, R.raw.faiz_press8)
                    player!!.start()
                }
                button9.setOnClickListener {
                    input += "9"
                    resetPlayer()
                    player = MediaPlayer.create(this@KaixaActivity, R.raw.faiz_press9)
                    player!!.start()
                }
                // This clear key plays its own clip and drops any digits typed so far, so a
                // following enter sees an empty string and falls into the else branch.
                buttonB.setOnClickListener{
                    resetPlayer()
                    player = MediaPlayer.create(this@KaixaActivity, R.raw.faiz_dial)
                    player!!.start()
                    input = ""
                }
                // This works like the key above but plays a different clip. The input is discarded
                // the same way.
                buttonP.setOnClickListener{
                    resetPlayer()
                    player = MediaPlayer.create(this@KaixaActivity, R.raw.faiz_ready)
                    player!!.start()
                    input = ""
                }
                // Matching is exact on the whole string: "913" matches its case, but "9130" or an
                // empty input goes to else. Only the first case and the else case change the
                // image. The other codes keep whatever image is already shown.
                buttonE.setOnClickListener{
                    when (input) {
                        "913" -> {
                            // A successful first code swaps the picture to the logo before its
                            // clip plays.
                            imageView?.setImageResource(R.drawable.kaixalogo)
                            resetPlayer()
                            player = MediaPlayer.create(this@KaixaActivity, R.raw.kaixa_henshin)
                            player!!.start()
                        }
                        "103" -> {
                            resetPlayer()
                            player = MediaPlayer.create(this@KaixaActivity, R.raw.faiz_beam1)
                            player!!.start()
                        }
                        "106" -> {
                            resetPlayer()
                            player = MediaPlayer.create(this@KaixaActivity, R.raw.faiz_beam4)
                            player!!.start()
                        }
                        "279" -> {
                            resetPlayer()
                            player = MediaPlayer.create(this@KaixaActivity, R.raw.kaixa_exceed_charge)
                            player!!.start()
                        }
                        "3821" -> {
                            resetPlayer()
                            player = MediaPlayer.create(this@KaixaActivity, R.raw.faiz_jetslinger)
                            player!!.start()
                        }
                        else -> {
                            // Any unmatched input, including an empty one, puts back the default
                            // image and plays the error clip.
                            imageView?.setImageResource(R.drawable.smart)
                            resetPlayer()
                            player = MediaPlayer.create(this@KaixaActivity, R.raw.kaixa_error)
                            player!!.start()
                        }
                    }
                    // Input is cleared after every enter, matched or not, so each code must be
                    // typed again in full.
                    input = ""
                }
    }

    /**
     * Returning true makes the inflated menu appear.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each splash item starts its activity and finishes this one, so going back from there
        // does not return to this keypad.
        when (item.itemId) {
            R.id.faiz ->{
                startActivity(Intent(this, FaizSplash::class.java))
                finish()
            }
            R.id.delta -> {
                startActivity(Intent(this, DeltaSplash::class.java))
                finish()
            }
            R.id.kaixa -> {
                startActivity(Intent(this, KaixaSplash::class.java))
                finish()
            }
            // The up arrow reuses the back behaviour, including the interstitial check and
            // finishing the screen.
            android.R.id.home -> onBackPressed()
            else -> {
                // Any menu item other than the three splash screens and up opens a store search;
                // the new-task flag lets the store app start in its own task.
                val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleDeveloper"))
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(viewIntent)
            }
        }
        // Every branch, handled or not, falls through to the superclass result instead of
        // returning true.
        return super.onOptionsItemSelected(item)
    }
}
