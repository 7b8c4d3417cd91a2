// Stand-in for the support library's AppCompatActivity, which no registry here serves:
// a plain Activity whose support action bar is the framework's action bar.
package android.support.v7.app

import android.app.ActionBar
import android.app.Activity

open class AppCompatActivity : Activity() {
    /**
     * Gives the framework ActionBar, unlike the support library's support ActionBar.
     */
    val supportActionBar: ActionBar?
        get() = actionBar
}
