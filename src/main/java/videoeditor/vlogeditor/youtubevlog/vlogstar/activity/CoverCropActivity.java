/*
 * Lets the user crop an image to a fixed aspect ratio set by the caller, and returns the crop as a
 * PNG file. onCreate takes the image from a shared ACTION_SEND stream or from a "uri" string
 * extra, reads a "ratio" extra and wires the views; onResume then starts the asynchronous load,
 * once. Confirm asks the crop view for the cropped bitmap. Its completion listener passes the
 * result to handleCropResult, which shapes the bitmap, writes it on a worker thread and posts back
 * to the main thread. openActivity then finishes with COVER_CROP_RESULT and the file URI in the
 * "result_uri" extra.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import config.AppConfig;

import com.fentalix.giphy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mobi.alriro.cutoutlayout.view.CropImage;
import mobi.alriro.cutoutlayout.view.CropImageView;
import mobi.alriro.lib.activity.FragmentActivityTemplate;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

import utils.DensityUtil;
import utils.StatusBarUtil;

/**
 * The activity can crop specific region of interest from an image
 */
public class CoverCropActivity extends FragmentActivityTemplate {
    /**
     * Result code passed to setResult once a cover is saved; the back button finishes without
     * setting any result.
     */
    public final static int COVER_CROP_RESULT = 0x1002;
    private CropImageView mCropImageView;
    private Uri imageUri;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted here run
     * on that thread; the worker thread uses it to get back to the UI.
     */
    private Handler handler = new Handler();
    /**
     * Absolute path of the saved PNG. It is written on the worker thread and read by openActivity
     * only after the handler post that follows the write.
     */
    private String outCropPath;
    /**
     * Same "uri" extra as imageUri, kept as a raw string; when it is non-empty, onResume loads it
     * as a file path in preference to imageUri.
     */
    private String imgPath;
    /**
     * Width-to-height ratio of the crop frame, from the "ratio" extra, defaulting to 1 (a square
     * frame).
     */
    private float aspectRatio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_cover);
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // A shared image arrives as a URI in EXTRA_STREAM; other intents carry it as a string
        // under "uri". A share of a non-image type leaves both imageUri and imgPath null, so
        // nothing is loaded.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri == null) {
                    Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    // finish only schedules the close, so the rest of onCreate still runs and sets
                    // up the views.
                    finish();
                }
            }
        } else {
            String uri = intent.getStringExtra("uri");
            imgPath = intent.getStringExtra("uri");
            if (uri != null) {
                imageUri = Uri.parse(uri);
            }
        }
        aspectRatio = intent.getFloatExtra("ratio", 1);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private boolean imageLoaded;

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the image on the first resume only, so crop and rotation stay when this screen comes back.
        if (imageLoaded) {
            return;
        }
        imageLoaded = true;
        if (!TextUtils.isEmpty(imgPath)) {
            // imgPath is taken as a file-system path and prefixed with the file scheme before
            // loading.
            Uri uri = Uri.parse("file:///" + imgPath);
            if (uri != null) {
                mCropImageView.setImageUriAsync(uri);
            }
        } else if (imageUri != null) {
            mCropImageView.setImageUriAsync(imageUri);
        }
    }


    private void initView() {
        mCropImageView = (CropImageView) findViewById(R.id.CropImageView);

        FrameLayout btnBack = (FrameLayout) findViewById(R.id.btn_back);
        FrameLayout btnConfirm = (FrameLayout) findViewById(R.id.btn_confirm);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This only starts the crop; the bitmap comes back later through the listener
                // registered in iniCropImage.
                mCropImageView.getCroppedImageAsync();
            }
        });
        TextView textViewTitle = (TextView) findViewById(R.id.cover_crop_title);
        textViewTitle.setTypeface(VlogUApplication.TextFont);
        TextView textViewConfirm = (TextView) findViewById(R.id.textViewConfirm);
        textViewConfirm.setTypeface(VlogUApplication.TextFont);
        // Listeners and the frame ratio are set here in onCreate, before onResume starts the image
        // load.
        iniCropImage();
    }

    /**
     * Writes the bitmap as PNG. PNG is lossless, so the quality value has no effect. Failures are
     * logged and any partial file is removed, so the caller finds no file at the path.
     */
    private void putBitmapToPath(String imagePath, Bitmap bitmap) {
        try {
            synchronized (bitmap) {
                FileOutputStream stream = new FileOutputStream(imagePath);
                boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
                stream.close();
                if (!ok) {
                    throw new IOException("Bitmap could not be written");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            new File(imagePath).delete();
        }

    }

    /**
     * Registers the load and crop listeners and locks the frame to the requested ratio, sized from
     * the screen width: a 1080 px screen with ratio 1.5 gives 1080 by Math.round(720.0) = 720, and
     * ratio 1 gives 1080 by 1080.
     */
    public void iniCropImage() {
        mCropImageView.setOnSetImageUriCompleteListener(new CropImageView.OnSetImageUriCompleteListener() {
            @Override
            public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
            }
        });
        mCropImageView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, final CropImageView.CropResult result) {
                // The progress dialog is shown through the main-thread handler; it is closed in
                // openActivity on success or in the save-failure branch.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProcessDialog();
                    }
                });
                handleCropResult(result);
            }
        });
        int pWidth = DensityUtil.getScreenWidth(this);
        int pHeight = Math.round(pWidth / aspectRatio);
        mCropImageView.setAspectRatio(pWidth, pHeight);
    }

    private void handleCropResult(CropImageView.CropResult result) {
        // Only a crop returned as an in-memory bitmap is saved. If the result carries a URI, or
        // the shape is none of the three cases, bitmap stays null and the method returns without
        // writing anything.
        if (result.getError() == null) {
            Bitmap bitmap = null;
            if (result.getUri() == null) {
                // A rectangle is used as is; an oval is masked by toOvalBitmap; a custom shape is
                // masked with the view's current shape path.
                switch (mCropImageView.getCropShape()) {
                    case RECTANGLE:
                        bitmap = result.getBitmap();
                        break;
                    case OVAL:
                        bitmap = CropImage.toOvalBitmap(result.getBitmap());
                        break;
                    case SHAPE:
                        bitmap = CropImage.toShapeBitmap(this, result.getBitmap(), mCropImageView.getShapePath());
                        break;
                }

            }
            if (bitmap == null) {
                return;
            }
            final Bitmap ebmp = bitmap;
            (new Thread() {
                @Override
                public void run() {
                    // File work runs off the main thread. From API 30 the folder is
                    // <appName>/.covers under the public Downloads directory, and below that it
                    // sits under the external storage root; the leading dot hides it from normal
                    // listings.
                    String baseDir = AppConfig.appName;
                    String root;
                    if (Build.VERSION.SDK_INT >= 30) {
                        root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + baseDir + "/.covers";
                    } else {
                        root = Environment.getExternalStorageDirectory().getPath() + "/" + baseDir + "/.covers";
                    }
                    File file = new File(root);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The millisecond timestamp keeps names distinct between saves, for example
                    // cover_import_<millis>.png.
                    String fileName = "cover_import_" + System.currentTimeMillis() + ".png";
                    outCropPath = root + "/" + fileName;
                    putBitmapToPath(outCropPath, ebmp);
                    // The bitmap is recycled once written and must not be used afterwards.
                    ebmp.recycle();
                    // Success is judged by whether the file exists, because putBitmapToPath
                    // deletes the file on any error instead of reporting it.
                    final boolean saved = new File(outCropPath).exists();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (saved) {
                                openActivity();
                            } else {
                                dismissProcessDialog();
                                Toast.makeText(CoverCropActivity.this, "Image save failed", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }).start();
        } else {
            // A crop error is shown with its message, and the screen stays open so the user can
            // try again.
            Toast.makeText(this, "Image crop failed: " + result.getError().getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void openActivity() {
        dismissProcessDialog();
        Intent intent = new Intent();
        intent.putExtra("result_uri", "file://" + outCropPath);
        setResult(COVER_CROP_RESULT, intent);
        finish();
    }

    @Override
    protected void setTitleLocation() {
        super.setTitleLocation();
        FrameLayout titleLayout = (FrameLayout) findViewById(R.id.top_layout);
        titleLayout.setVisibility(View.VISIBLE);
        titleLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }
}
