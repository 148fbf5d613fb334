package com.pelrelin.bikerepair.UI.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.pelrelin.bikerepair.R;
import com.pelrelin.bikerepair.Utilities.TouchImageView;

import java.io.ByteArrayOutputStream;

/**
 * Shows a zoomable photo passed as JPEG bytes under the "photo" extra. Use newIntentWithBitmap()
 * to build the intent.
 */
public class BRPhotoZoomActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_zoom);
        TouchImageView imageView = (TouchImageView) this.findViewById(R.id.imagePhoto);
        byte[] photoBytes;
        // Fails if the intent lacks extras or the "photo" key, so it only works when started
        // through newIntentWithBitmap().
        photoBytes = this.getIntent().getExtras().getByteArray("photo");
        Bitmap photo = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
        imageView.setImageBitmap(photo);

        ImageButton btnClose = (ImageButton) this.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static Intent newIntentWithBitmap(Context context, Bitmap thePhoto) {
        Intent zoomPhotoIntend = new Intent(context, BRPhotoZoomActivity.class);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 50 keeps the byte array small, because intent extras travel through a
        // size-limited binder transaction. Transparency is lost.
        thePhoto.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        byte[] photo = stream.toByteArray();
        zoomPhotoIntend.putExtra("photo", photo);
        return zoomPhotoIntend;
    }
}
