/*
 * Turns part of an image into a custom sticker: the user either crops with preset aspect ratios or
 * cuts the image out with a chosen shape, and the result is saved as a PNG and returned as an
 * ImgStickerRes. onCreate reads the image from a shared stream or a "uri" extra, initView puts the
 * crop or shape panel into cutoutContent, and onResume loads the image once. Confirm starts an
 * asynchronous crop whose listener calls handleCropResult. That method writes the file on a worker
 * thread, fills list and posts openActivity, which hands list over through SelectionHolder.items
 * and finishes with DIY_STICKER_RESULT.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import config.AppConfig;

import com.fentalix.giphy.R;

import app.draft.media.SelectionHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.cutoutlayout.view.CropImage;
import mobi.alriro.cutoutlayout.view.CropImageView;
import mobi.alriro.cutoutlayout.widget.CutoutShapeLayout;
import mobi.alriro.ffplayerlib.resource.ImgStickerRes;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;

import shape.ShapePath;

import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.CropLayout;

import utils.DensityUtil;

/**
 * The activity can crop specific region of interest from an image
 */
public class CutoutActivity extends FragmentActivityTemplate {
    /**
     * Result code set on success; the sticker itself travels in SelectionHolder.items, not in the
     * result intent.
     */
    public final static int DIY_STICKER_RESULT = 0x1001;
    private Handler handler = new Handler();
    /**
     * Holds the sticker built on the worker thread until openActivity copies it on the main
     * thread; both sides lock on the list.
     */
    private List<ImgStickerRes> list = new ArrayList<ImgStickerRes>();

    private CropImageView mCropImageView;
    private Uri imageUri;
    private FrameLayout cutoutContent;

    /**
     * Mode tabs: each click selects one tab and clears the other, so exactly one is selected and
     * it matches the panel shown.
     */
    private TextView btnCrop;
    private TextView btnShape;

    /**
     * At most one of these two panels is non-null: showing one nulls the other through delCrop or
     * delCutoutShape.
     */
    private CutoutShapeLayout shapeLayout;
    private CropLayout cropLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutout);
        // For Arabic the back arrow is mirrored so that it points the other way.
        if (SysConfig.isArabic) {
            setScaleBack();
        }
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // A shared image arrives as a URI in EXTRA_STREAM; other intents carry it as a string
        // under "uri".
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri == null) {
                    Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    // finish only schedules the close, so initView below still runs.
                    finish();
                }
            }
        } else {
            String uri = intent.getStringExtra("uri");
            if (uri != null) {
                imageUri = Uri.parse(uri);
            }
        }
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
        if (imageUri != null && !imageLoaded) {
            imageLoaded = true;
            mCropImageView.setImageUriAsync(imageUri);
        }
    }

    private String directory;

    private void initView() {
        cutoutContent = (FrameLayout) findViewById(R.id.cutoutContent);
        mCropImageView = (CropImageView) findViewById(R.id.CropImageView);

        FrameLayout btnBack = (FrameLayout) findViewById(R.id.btn_back);
        FrameLayout btnConfirm = (FrameLayout) findViewById(R.id.btn_confirm);

        btnCrop = (TextView) findViewById(R.id.btnCrop);
        btnShape = (TextView) findViewById(R.id.btnShape);
        btnCrop.setSelected(true);
        btnCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to crop removes the shape panel, which also resets the crop shape to a
                // rectangle.
                addCrop();
                btnShape.setSelected(false);
                btnCrop.setSelected(true);
            }
        });
        btnShape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the shape panel is already shown, so repeated taps keep the
                // shape chosen so far.
                addCutoutShape();
                btnShape.setSelected(true);
                btnCrop.setSelected(false);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both requested sizes are 60% of the screen width; a 1080 px screen gives (int)
                // 648.0 = 648.
                int widthTemp = (int) (0.6F * DensityUtil.getScreenWidth(CutoutActivity.this));
                mCropImageView.cropImageAsync(widthTemp, widthTemp);
            }
        });

        // Crop is the starting mode, which matches btnCrop being selected above.
        addCrop();
        iniCropImage();
    }

    /**
     * Shows the crop panel and reuses it if it already exists. It first drops the shape panel,
     * which resets the view to a rectangle shape, then empties the container. The click listener
     * is set again on each call.
     */
    private void addCrop() {
        if (cropLayout == null) {
            cropLayout = new CropLayout(this);
        }
        delCutoutShape();
        cutoutContent.removeAllViews();
        cutoutContent.addView(cropLayout);
        cropLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each preset passes width by height to the view: reset uses 16 by 9, fit uses the
                // loaded image's own size, square uses 1 by 1, btn45 uses 4 by 5, and btn169 uses
                // 9 by 16, a portrait frame.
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
     * Builds the shape panel only when none is shown, dropping the crop panel first. Picking a
     * shape loads its outline from the item's image file. It also turns off the fixed ratio, so
     * the frame is no longer held to the last crop preset, and then applies the shape.
     */
    private void addCutoutShape() {

        if (shapeLayout == null) {
            delCrop();
            shapeLayout = new CutoutShapeLayout(this);
            cutoutContent.removeAllViews();
            cutoutContent.addView(shapeLayout);
            shapeLayout.setOnItemClickListener((v, tabIndex, item) -> {
                WBImageRes imageRes = (WBImageRes) item;
                String path = imageRes.getImageFileName();
                ShapePath shape = new ShapePath(CutoutActivity.this, path);
                shape.load();
                mCropImageView.setFixedAspectRatio(false);
                mCropImageView.setShapePath(shape);
            });
        }
    }

    /**
     * Removes the crop panel if present and resets the crop shape to a rectangle; the field is
     * nulled so the next addCrop builds a fresh panel.
     */
    private void delCrop() {
        if (cropLayout != null) {
            cutoutContent.removeView(cropLayout);
            mCropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
        }
        cropLayout = null;
    }

    /**
     * Removes the shape panel if present and resets the crop shape to a rectangle; the field is
     * nulled so the next addCutoutShape builds a fresh panel.
     */
    private void delCutoutShape() {
        if (shapeLayout != null) {
            cutoutContent.removeView(shapeLayout);
            mCropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
        }
        shapeLayout = null;
    }

    private void putBitmapToPath(String imagePath, Bitmap bitmap) {
        try {
            synchronized (bitmap) {
                FileOutputStream stream = new FileOutputStream(imagePath);
                // PNG is lossless, so quality 90 has no effect. Errors are logged and the file removed.
                boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
                stream.flush();
                stream.close();
                // A false return from compress becomes an exception, so the same cleanup deletes
                // the file.
                if (!ok) {
                    throw new IOException("PNG encoding failed");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            new File(imagePath).delete();
        }

    }

    /**
     * Draws the back icon mirrored into a new bitmap. The -1 x-scale flips it, and the translate
     * by its width moves it back into view; for a 48 px icon, a pixel at x = 10 lands at 48 - 10 =
     * 38.
     */
    private void setScaleBack() {
        ImageView imgBack = (ImageView) findViewById(R.id.cutout_back);
        Bitmap backBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_back);
        Bitmap newbmp = Bitmap.createBitmap(backBmp.getWidth(), backBmp.getHeight(), backBmp.getConfig());
        Canvas cv = new Canvas(newbmp);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Matrix matrix = new Matrix();
        matrix.setScale(-1, 1);
        matrix.postTranslate(backBmp.getWidth(), 0);
        cv.drawBitmap(backBmp, matrix, paint);
        imgBack.setImageBitmap(newbmp);
    }

    /**
     * The load listener has no body; crop results are routed to handleCropResult.
     */
    public void iniCropImage() {
        mCropImageView.setOnSetImageUriCompleteListener(new CropImageView.OnSetImageUriCompleteListener() {
            @Override
            public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
            }
        });
        mCropImageView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                handleCropResult(result);
            }
        });
    }

    private void handleCropResult(CropImageView.CropResult result) {
        // Only an in-memory bitmap result is saved; a URI result or a shape outside the three
        // cases leaves bitmap null, and the method returns.
        if (result.getError() == null) {
            Bitmap bitmap = null;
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
                        bitmap = CropImage.toShapeBitmap(CutoutActivity.this, result.getBitmap(), mCropImageView.getShapePath());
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
                    // From API 30 the folder is Downloads/<appName>/diySticker; below that it is
                    // <appName>/diySticker under the external storage root.
                    String baseDir = AppConfig.appName;
                    String root;
                    if (Build.VERSION.SDK_INT >= 30) {
                        root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + baseDir + "/diySticker";
                    } else {
                        root = Environment.getExternalStorageDirectory().getPath() + "/" + baseDir + "/diySticker";
                    }
                    File file = new File(root);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // One timestamp names the file and also becomes the sticker's add time.
                    long time = System.currentTimeMillis();
                    String fileName = "diy_" + time + ".png";
                    final String path = root + "/" + fileName;
                    directory = path;
                    putBitmapToPath(path, ebmp);
                    ebmp.recycle();
                    // After a failed write putBitmapToPath has deleted the file, so the thread
                    // stops here without a message and the screen stays open.
                    if (!new File(path).exists()) {
                        return;
                    }

                    // A media-scanner broadcast with the file URI asks the system to index the new
                    // PNG.
                    Intent intent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(path));
                    intent.setData(uri);
                    getApplicationContext().sendBroadcast(intent);

                    // Describes the saved file as a sticker. Image and icon share the same path,
                    // both read as CACHE locations, in the "diySticker" group, shown at half the
                    // screen width (540 on a 1080 px screen).
                    ImgStickerRes imgStickerRes = new ImgStickerRes();
                    imgStickerRes.setContext(getApplicationContext());
                    imgStickerRes.setName(fileName);
                    imgStickerRes.setImageType(WBRes.LocationType.CACHE);
                    imgStickerRes.setIconType(WBRes.LocationType.CACHE);
                    imgStickerRes.setImageFileName(path);
                    imgStickerRes.setIconFileName(path);

                    imgStickerRes.setGroupName("diySticker");
                    float showWidth = 0.5f * DensityUtil.getScreenWidth(getApplicationContext());
                    imgStickerRes.setShowWidth(Math.round(showWidth));
                    imgStickerRes.setAddTime(time);
                    // The list is cleared first so it holds exactly this one sticker.
                    synchronized (list) {
                        list.clear();
                        list.add(imgStickerRes);
                    }
                    // openActivity changes the activity's result and finishes it, so it is posted
                    // to the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            openActivity();
                        }
                    });
                }
            }).start();
        } else {
            // A crop error is shown with its message, and the screen stays open.
            Toast.makeText(this, "Image crop failed: " + result.getError().getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Publishes a copy of list through SelectionHolder.items, where the caller picks up the
     * sticker, and finishes with an empty intent.
     */
    public void openActivity() {
        Intent intent = new Intent();
        synchronized (list) {
            SelectionHolder.items = new ArrayList<ImgStickerRes>(list);
        }
        this.setResult(DIY_STICKER_RESULT, intent);
        this.finish();
    }

}
