/*
 * The activity decodes the JPEG bytes from its intent into the zoomable view, shows the caption
 * label only when a caption is given, and closes when the close button is tapped.
 * newIntentWithBitmap builds the intent by compressing a bitmap to JPEG bytes. It sets no caption,
 * so a caller that wants one adds the extra itself.
 */
package pelrelin.bikerepair.Commom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelrelin.bikerepair.R;
import uk.co.senab.photoview.PhotoView;

import java.io.ByteArrayOutputStream;

/**
 * Shows a zoomable photo passed as JPEG bytes under the "photo" extra, with the optional
 * "photoDescription" extra as its caption. Use newIntentWithBitmap() to build the intent.
 */
public class PhotoZoomActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_zoom);
        PhotoView imageView = (PhotoView) this.findViewById(R.id.imagePhoto);
        byte[] photoBytes;
        photoBytes = this.getIntent().getExtras().getByteArray("photo");
        // decodeByteArray gives null for bytes it cannot decode, and the view then shows nothing.
        Bitmap photo = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
        imageView.setImageBitmap(photo);

        // BRFragmentManager.zoomPhoto adds the description for part photos; without one the label
        // stays hidden.
        String photoDescription = this.getIntent().getStringExtra("photoDescription");
        if (photoDescription != null) {
            TextView lblPhotoDescription = (TextView) this.findViewById(R.id.lblPhotoDescription);
            lblPhotoDescription.setText(photoDescription);
            lblPhotoDescription.setVisibility(View.VISIBLE);
        }

        ImageButton btnClose = (ImageButton) this.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static Intent newIntentWithBitmap(Context context, Bitmap thePhoto) {
        Intent zoomPhotoIntend = new Intent(context, PhotoZoomActivity.class);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 50 of 100 keeps the byte array small, since it travels inside the intent; the
        // zoomed image is this recompressed copy, not the bitmap passed in.
        thePhoto.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        byte[] photo = stream.toByteArray();
        zoomPhotoIntend.putExtra("photo", photo);
        return zoomPhotoIntend;
    }
}
