package com.brasanex.solitaire;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import VelveLia.CropImageView;
import utility.GamePreferences;
import utility.ScreenUtils;

/**
 * Crops the gallery image BackgroundFragment picked into a custom background: first the portrait
 * image, then the landscape one, each saved under the file name its extra gives. Once both are
 * saved, their file URIs are stored as the custom background URIs, and BackgroundFragment shows the
 * Custom tile when it resumes.
 */
public class LandScapePortraitImage extends AppCompatActivity implements View.OnClickListener {
    /**
     * CropImageView keeps its matrix in portraitMatrixValues while its orientation is this value,
     * and in landscapeMatrixValues otherwise.
     */
    public static final int REQUEST_PORTRAIT = Configuration.ORIENTATION_PORTRAIT;
    public static float[] portraitMatrixValues = new float[9];
    public static float[] landscapeMatrixValues = new float[9];

    CropImageView cropImageView;
    TextView tvTitle;
    int orientation = REQUEST_PORTRAIT;
    String portraitUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_land_scape_portrait_image);
        // The fragment set this before the picker so that it would not refresh its list meanwhile;
        // clearing it lets the list refresh when this screen closes.
        ScreenUtils.imagePickInProgress = false;

        tvTitle = findViewById(R.id.tvTitle);
        findViewById(R.id.btnDone).setOnClickListener(this);
        cropImageView = findViewById(R.id.cropImageView);
        cropImageView.setCropShape(getIntent().getIntExtra("imageShape", 0));
        showCrop(getIntent().getIntExtra("imageWidthPortrait", 720), getIntent().getIntExtra("imageHeightPortrait", 1280));
        cropImageView.setImageURI((Uri) getIntent().getParcelableExtra("imageUri"));
    }

    /**
     * Sizes the view to the output's ratio, as large as fits in 80% of the screen, so that the
     * whole view is the crop window.
     */
    private void showCrop(int width, int height) {
        fitCropWindow(this, cropImageView, width, height);
        cropImageView.setOrientation(orientation);
        tvTitle.setText(orientation == REQUEST_PORTRAIT ? R.string.cropPortrait : R.string.cropLandscape);
    }

    static void fitCropWindow(Context context, CropImageView view, int width, int height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float scale = Math.min(metrics.widthPixels * 0.8f / width, metrics.heightPixels * 0.8f / height);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) (width * scale);
        params.height = (int) (height * scale);
        view.setLayoutParams(params);
        view.setCropSize(params.width, params.height);
    }

    /**
     * Writes the bitmap as a PNG in the app's files directory and returns its file URI, which
     * ImageView.setImageURI reads back, or null when the file could not be written.
     */
    static String saveBitmap(Context context, Bitmap bitmap, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("PNG not written");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Uri.fromFile(file).toString();
    }

    @Override
    public void onClick(View view) {
        if (orientation == REQUEST_PORTRAIT) {
            portraitUri = saveBitmap(this, cropImageView.getCroppedBitmap(getIntent().getIntExtra("imageWidthPortrait", 720),
                    getIntent().getIntExtra("imageHeightPortrait", 1280)), getIntent().getStringExtra("imageNamePortrait"));
            if (portraitUri == null) {
                return;
            }
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            showCrop(getIntent().getIntExtra("imageWidthLandScape", 1280), getIntent().getIntExtra("imageHeightLandScape", 720));
        } else {
            String landscapeUri = saveBitmap(this, cropImageView.getCroppedBitmap(getIntent().getIntExtra("imageWidthLandScape", 1280),
                    getIntent().getIntExtra("imageHeightLandScape", 720)), getIntent().getStringExtra("imageNameLandscape"));
            if (landscapeUri == null) {
                return;
            }
            GamePreferences.setBfgp(portraitUri);
            GamePreferences.setBfgl(landscapeUri);
            finish();
        }
    }
}
