/*
 * Full-screen viewer of a glossary image, for mountain or road bikes, in the language the app
 * reports. Both asset names are chosen once in onCreate. The WebView first shows the mountain-bike
 * image, and the radio group swaps between the two images. The close button finishes the activity.
 */
package pelrelin.bikerepair.UI.Glossary;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.pelrelin.bikerepair.R;
import pelrelin.bikerepair.Commom.BikeRepairApp;

public class GlossaryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // full screen mode
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.glossary_layout);
        // Chosen once, so a language change while this screen is open does not change which images
        // load.
        final String mtbFileName = this.getMTBFileName();
        final String roadFileName = this.getRoadFileName();

        final WebView webview = (WebView) findViewById(R.id.webView);
        // Wide viewport with overview mode opens the image scaled to the screen width, and the
        // built-in zoom lets the user pinch in.
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.setBackgroundColor(Color.WHITE);


        webview.loadDataWithBaseURL("file:///android_asset/", "<img src='file:///android_asset/glossary/" + mtbFileName + ".jpg' />", "text/html", "utf-8", null);

        RadioGroup bikeTypeRadio = (RadioGroup) this.findViewById(R.id.radioBikeType);

        bikeTypeRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                // Any other id, such as -1 when the group is cleared, leaves the current image
                // shown.
                switch (id) {
                    case R.id.radioMTB:
                        try {
                            webview.loadDataWithBaseURL("file:///android_asset/", "<img src='file:///android_asset/glossary/" + mtbFileName + ".jpg' />", "text/html", "utf-8", null);
                        } catch (Exception err) {

                        }
                        break;
                    case R.id.radioROAD:
                        try {
                            webview.loadDataWithBaseURL("file:///android_asset/", "<img src='file:///android_asset/glossary/" + roadFileName + ".jpg' />", "text/html", "utf-8", null);

                        } catch (Exception err) {

                        }
                        break;
                }
            }
        });

        ImageButton btnCancel = (ImageButton) this.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private String getMTBFileName() {
        // Spanish is checked before French; with neither, the name without a suffix is used. For
        // example, Spanish gives mtb_bike_glossary_es.
        return BikeRepairApp.Companion.isSpanishLocal() ? "mtb_bike_glossary_es" : (BikeRepairApp.Companion.isFrenchLocal() ? "mtb_bike_glossary_fr" : "mtb_bike_glossary");
    }

    private String getRoadFileName() {
        // The same order as getMTBFileName, so both images always share one language suffix.
        return BikeRepairApp.Companion.isSpanishLocal() ? "road_bike_glossary_es" : (BikeRepairApp.Companion.isFrenchLocal() ? "road_bike_glossary_fr" : "road_bike_glossary");
    }
}
