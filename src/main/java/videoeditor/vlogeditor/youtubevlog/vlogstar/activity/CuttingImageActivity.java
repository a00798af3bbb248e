/*
 * Crops an image with preset aspect ratios and returns the crop as a PNG file path. onCreate binds
 * the views, reads the image URI from the "cutting_photo_key" extra and adds the crop panel;
 * onResume starts the asynchronous load, once. Confirm starts an asynchronous crop whose listener
 * calls handleCropResult, which writes the file on a worker thread and posts back to the main
 * thread. The shared field directory carries the saved path, or null after a failed write, to
 * openActivity. openActivity returns it with result code 4097 under the same "cutting_photo_key"
 * key, together with the caller's "selectPos".
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import config.AppConfig;

import com.fentalix.giphy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.cutoutlayout.view.CropImage;
import mobi.alriro.cutoutlayout.view.CropImageView;
import mobi.alriro.ffplayerlib.resource.ImgStickerRes;
import mobi.alriro.lib.activity.FragmentActivityTemplate;

import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.CropLayout;

import utils.DensityUtil;

/**
 * The activity can crop specific region of interest from an image
 */
public class CuttingImageActivity extends FragmentActivityTemplate {

    private CropImageView mCropImageView;
    private Uri imageUri;
    private FrameLayout cutoutContent;

    private CropLayout cropLayout;
    private View imgBack;
    private View imgConfirm;
    private Uri uri;
    private List<ImgStickerRes> list = new ArrayList<ImgStickerRes>();
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutting_image);
        mCropImageView = (CropImageView) findViewById(R.id.CropImageView);
        cutoutContent = (FrameLayout) findViewById(R.id.cutoutContent);
        imgBack = findViewById(R.id.btnBack);
        imgConfirm = findViewById(R.id.btnConfirm);
        Intent intent = getIntent();
        // Without the extra, imageUri stays null and onResume loads nothing.
        if (null != intent) {
            String url = intent.getStringExtra("cutting_photo_key");
            if (null != url) {
                imageUri = Uri.parse(url);
            }
        }
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imgConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both requested sizes are 60% of the screen width; a 1080 px screen gives 648.
                int widthTemp = (int) (0.6F * DensityUtil.getScreenWidth(CuttingImageActivity.this));
                mCropImageView.cropImageAsync(widthTemp, widthTemp);
            }
        });
        // Registered in onCreate, before onResume can start the load.
        mCropImageView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                handleCropResult(result);
            }
        });
        addCrop();
    }

    private boolean imageLoaded;

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the image on the first resume only, so crop and rotation stay when this screen comes back.
        if (imageUri != null && !imageLoaded) {
            imageLoaded = true;
            mCropImageView.setImageUriAsync(imageUri);
        }
    }

    /**
     * Called only from onCreate, so the panel and its listener are attached once.
     */
    private void addCrop() {
        if (cropLayout == null) {
            cropLayout = new CropLayout(this);
        }
        cutoutContent.addView(cropLayout);
        cropLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each preset passes width by height: reset 16 by 9, fit the loaded image's own
                // size, square 1 by 1, btn45 4 by 5, and btn169 9 by 16.
                switch (view.getId()) {
                    case R.id.btnReset:
                        if (mCropImageView != null) {
                            int pWidth = 16;
                            int pHeight = 9;
                            mCropImageView.setAspectRatio(pWidth, pHeight);
                        }
                        break;
                    case R.id.btnFitImage:
                        if (mCropImageView != null && mCropImageView.getWholeImageRect() != null) {
                            int pWidth = mCropImageView.getWholeImageRect().width();
                            int pHeight = mCropImageView.getWholeImageRect().height();
                            mCropImageView.setAspectRatio(pWidth, pHeight);
                        }
                        break;
                    case R.id.btnSquare:
                        if (mCropImageView != null) {
                            int pWidth = 1;
                            int pHeight = 1;
                            mCropImageView.setAspectRatio(pWidth, pHeight);
                        }
                        break;
                    case R.id.btn45:
                        if (mCropImageView != null) {
                            int pWidth = 4;
                            int pHeight = 5;
                            mCropImageView.setAspectRatio(pWidth, pHeight);
                        }
                        break;
                    case R.id.btn169:
                        if (mCropImageView != null) {
                            int pWidth = 9;
                            int pHeight = 16;
                            mCropImageView.setAspectRatio(pWidth, pHeight);
                        }
                        break;
                    case R.id.btnRotate:
                        mCropImageView.rotateImage();
                        break;

                }
            }
        });
    }

    /**
     * Path of the last saved PNG, set by the worker thread and read by the runnable it posts;
     * putBitmapToPath sets it to null on a write error.
     */
    private String directory;

    private void handleCropResult(CropImageView.CropResult result) {
        if (result.getError() == null) {
            Bitmap bitmap = null;
            // Only an in-memory bitmap result is saved; a URI result or an unlisted shape leaves
            // bitmap null, and the method returns.
            if (result.getUri() == null) {
                // A rectangle is kept as is, an oval is masked by toOvalBitmap, and a custom shape
                // is masked with the view's shape path.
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
                    String baseDir = AppConfig.appName;
                    // The folder is <appName>/diySticker under the external storage root at every
                    // API level.
                    String root = Environment.getExternalStorageDirectory().getPath() + "/" + baseDir + "/diySticker";
                    File file = new File(root);
                    if (!file.exists()) {
                        // mkdir creates only the last folder, so the app directory must already
                        // exist. Otherwise the write fails and an error is shown.
                        file.mkdir();
                    }
                    // The millisecond timestamp keeps each save's name distinct.
                    String fileName = "diy_" + System.currentTimeMillis() + ".png";
                    directory = root + "/" + fileName;
                    putBitmapToPath(directory, ebmp);
                    // The bitmap is recycled once written and must not be used afterwards.
                    ebmp.recycle();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // directory is null only when putBitmapToPath caught an exception;
                            // then a message is shown and the screen stays open.
                            if (directory != null) {
                                openActivity();
                            } else {
                                Toast.makeText(CuttingImageActivity.this, "Image save failed", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }).start();

        } else {
            Toast.makeText(this, "Image crop failed: " + result.getError().getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * PNG is lossless, so quality 90 has no effect. On an error the partial file is removed and the
     * path is cleared, so no result is returned.
     */
    private void putBitmapToPath(String imagePath, Bitmap bitmap) {
        try {
            synchronized (bitmap) {
                FileOutputStream stream = new FileOutputStream(imagePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
                stream.flush();
                stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            new File(imagePath).delete();
            directory = null;
        }

    }

    /**
     * Returns the plain file path, not a file URI, under the same key used for input. It echoes
     * "selectPos" from the launching intent, defaulting to 0, so the caller can match the result
     * to the entry it sent.
     */
    public void openActivity() {
        Intent intent = new Intent();
        intent.putExtra("cutting_photo_key", directory);
        intent.putExtra("selectPos", getIntent().getIntExtra("selectPos", 0));
        CuttingImageActivity.this.setResult(4097, intent);
        CuttingImageActivity.this.finish();
    }
}
