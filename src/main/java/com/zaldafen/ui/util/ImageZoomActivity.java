/*
 * Shows one image full screen with zoom: the "image" intent extra, a Base64 string, is decoded
 * into a bitmap and placed in a PhotoView, which supplies pinch and pan zooming.
 */
package com.zaldafen.ui.util;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldafen.R;
import com.zaldafen.Util;
import com.github.chrisbanes.photoview.PhotoView;

public class ImageZoomActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_zoom);

        PhotoView photoView = (PhotoView) findViewById(R.id.photo_view);
        ImageView backIcon = findViewById(R.id.backIcon);
        // The back icon only closes this activity, returning to whichever screen launched it.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        photoView.setImageBitmap(Util.decodeBase64(getIntent().getStringExtra("image")));
    }
}
