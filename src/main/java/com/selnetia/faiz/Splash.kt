package com.selnetia.faiz

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView

/**
 * Shows a suit's logo for a short delay, then opens that suit's keypad and finishes, so that back
 * from the keypad does not return here.
 */
open class Splash(private val logo: Int, private val keypad: Class<out Activity>) : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The logo fills the screen as a bare ImageView; no layout file is used.
        setContentView(ImageView(this).apply { setImageResource(logo) })
        // The runnable is posted to the main looper, so tests fire it by idling that looper for
        // DELAY_MILLIS.
        Handler(Looper.getMainLooper()).postDelayed({
            startActivity(Intent(this, keypad))
            finish()
        }, DELAY_MILLIS)
    }

    companion object {
        /**
         * Tests idle for exactly this long, so they read it from here.
         */
        const val DELAY_MILLIS = 1500L
    }
}

class FaizSplash : Splash(R.drawable.faizlogo, FaizActivity::class.java)

class KaixaSplash : Splash(R.drawable.kaixalogo, KaixaActivity::class.java)

class DeltaSplash : Splash(R.drawable.deltalogo, DeltaActivity::class.java)
