package pelrelin.bikerepair.UI

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Html
import android.widget.TextView

import pelrelin.bikerepair.R

/**
 * Shows the HTML passed in the "HELP_TEXT" extra, as BRFragmentManager.displayHelp sends it. Back
 * closes it.
 */
class HelpActivity : AppCompatActivity() {

    /**
     * Nothing is saved across recreation; the extra is read again from the intent each time
     * onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)

        // The help texts use <p>, <strong>, <ul> and <li>; fromHtml renders the tags it knows and
        // keeps the text of the others.
        findViewById<TextView>(R.id.lblHelpText).text = Html.fromHtml(intent.getStringExtra("HELP_TEXT"))
    }
}
