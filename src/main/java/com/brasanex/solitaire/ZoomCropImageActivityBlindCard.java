package com.brasanex.solitaire;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import VelveLia.CropImageView;
import utility.GamePreferences;
import utility.ScreenUtils;

/**
 * Crops the gallery image CardBackFragment picked into a card back of the extras' output size,
 * saved under INTENT_EXTRA_FILE_NAME. Its file URI is stored as the gallery image URI, and
 * CardBackFragment shows the photo card when it resumes.
 */
public class ZoomCropImageActivityBlindCard extends AppCompatActivity implements View.OnClickListener {
    CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_crop_image_blind_card);
        // Set by the fragment before the picker; cleared so the theme lists refresh on return.
        ScreenUtils.imagePickInProgress = false;

        findViewById(R.id.btnDone).setOnClickListener(this);
        cropImageView = findViewById(R.id.cropImageView);
        cropImageView.setCropShape(getIntent().getIntExtra("INTENT_EXTRA_CROP_SHAPE", 0));
        LandScapePortraitImage.fitCropWindow(this, cropImageView, getIntent().getIntExtra("INTENT_EXTRA_OUTPUT_WIDTH", 98),
                getIntent().getIntExtra("INTENT_EXTRA_OUTPUT_HEIGHT", 148));
        cropImageView.setImageURI((Uri) getIntent().getParcelableExtra("INTENT_EXTRA_URI"));
    }

    @Override
    public void onClick(View view) {
        String uri = LandScapePortraitImage.saveBitmap(this, cropImageView.getCroppedBitmap(
                getIntent().getIntExtra("INTENT_EXTRA_OUTPUT_WIDTH", 98), getIntent().getIntExtra("INTENT_EXTRA_OUTPUT_HEIGHT", 148)),
                getIntent().getStringExtra("INTENT_EXTRA_FILE_NAME"));
        if (uri == null) {
            return;
        }
        GamePreferences.setIfgb(uri);
        finish();
    }
}
