/*
 * Renders a project into an MP4 file and publishes it to shared storage. The constructor picks an
 * output size the codec supports and creates the output file or MediaStore entry. It also decides
 * whether audio exists, builds the encoder and installs a finish listener. startRecording runs a
 * video thread that draws frames through ExportFramePlayer and RenderView and, when audio exists,
 * starts an audio thread fed by ExportAudioMixer and AudioSampleWriter. The threads share
 * videoProgress and audioProgress to pace audio behind video and to report progress. Each thread
 * sets its finished flag and calls tryRelease, which finishes the encoder once both are done, and
 * the finish listener then publishes or deletes the output.
 */
package biz.renvania.ffplayerlibx.exports;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import app.bitmap.BitmapUtils;

import config.AppConfig;

import codec.CodecSizeChecker;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.RenderOptions;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.player.AudioDecodeExecutor;

import timeline.TimestampCollector;

import elements.AudioElement;
import elements.MuteElement;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mobi.alriro.ffplayerlib.core.RecordCallback;
import mobi.alriro.ffplayerlib.core.ShapeControl;

import playback.ExportAudioMixer;
import playback.ExportFramePlayer;

/**
 * Renders a project through a {@link MediaEncoder} into an MP4 file.
 */
public class MaterialRecorder {

    /**
     * Set by startRecording; receives start, progress in per-mille, stop on success, and cancel or
     * onError on failure.
     */
    RecordCallback progressListener;


    private ProjectX project;
    private Options options;
    private ShapeControl resolution;
    private float frameRate;
    private int bitRate;
    /**
     * Stays -1 until setup derives it from the final width and height; only start2's size provider
     * uses it.
     */
    private int squareSize = -1;

    /**
     * Package-visible so AudioSampleWriter can write into it; tryRelease sets it to null after
     * finish, and both thread loops stop on null.
     */
    MediaEncoder encoder;


    /**
     * Volatile because the caller's thread, the video thread and the audio thread all read and
     * clear it; cancel, tryRelease and a stalled player or mixer each set it false.
     */
    volatile boolean recording;

    private Thread videoThread;
    private Thread audioThread;

    private ExportAudioMixer audioSource;
    //已写入编码器的音频时间戳
    long audioTimestamp = 0;    private double frameIntervalMs;

    private String outputPath;
    private Uri outputUri;
    /**
     * Stays -1 when no audible audio part is found; the video thread then marks audio finished
     * instead of starting the audio thread.
     */
    private int audioSampleRate = -1;
    /**
     * Both progress values start at -1, which makes the first video iteration skip encoding
     * because no frame has been drawn yet.
     */
    private long videoProgress = -1;
    private long audioProgress = -1;
    private long startTime;
    private volatile boolean videoFinished;
    private volatile boolean audioFinished;
    private volatile boolean canceled;
    private biz.renvania.ffplayerlibx.view.RenderView renderer;
    protected int width;
    protected int height;
    private RenderOptions.SizeProvider savedRenderOptions;

    public MaterialRecorder(ProjectX project, Options options) {
        this.project = project;
        this.options = options;
        resolution = options.resolution;
        frameRate = options.frameRate;
        bitRate = options.bitRate;

        // setup must run first: it may lower the resolution and derives the output size, file and
        // encoder that recording uses.
        setup();
        frameIntervalMs = 1000d / frameRate;
    }

    private void setup() {
        // On Android 8.0 and later, dimensions are aligned to multiples of 2; on earlier versions
        // they are aligned to multiples of 16.
        float scaleValue = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 2 : 16;
        computeOutputSize(scaleValue);

        CodecSizeChecker codecSizeChecker = new CodecSizeChecker();
        // If the loosely aligned size is rejected, the size is recomputed with 16-alignment before
        // any resolution is lowered.
        if (!codecSizeChecker.isSizeSupported(width, height)) {
            computeOutputSize(16f);
        }

        // Steps down one ShapeControl ordinal at a time until the codec accepts the size; at
        // ordinal 0 the loop stops even if the size is still unsupported.
        while (!codecSizeChecker.isSizeSupported(width, height)) {
            int resIdx = resolution.ordinal();
            if (resIdx <= 0) break;
            resIdx--;
            resolution = ShapeControl.values()[resIdx];
            computeOutputSize(16f);
        }
        codecSizeChecker.release();
        // Must follow sizing because the Android 11 MediaStore entry records width and height.
        createOutputFile();

        // 设置是否有音频
        TimestampCollector collector = new TimestampCollector();
        // The collector gathers media parts from the root material; audio is enabled only if one
        // has an AudioElement source and is not a MuteElement, otherwise audioSampleRate stays -1.
        collector.reset(new SyncTimestamp().setPlayTime(-1L).setTimeBase(SyncTimestamp.TimeBase.AUDIO));
        project.getRootMaterial().acceptAction(collector);
        List<MediaPart> matchedMedia = (List<MediaPart>) collector.getMatchedMedia();
        for (int i = 0; i < matchedMedia.size(); i++) {
            MediaPart mediaPart = matchedMedia.get(i);
            if (mediaPart.getMediaSource() instanceof AudioElement && !(mediaPart instanceof MuteElement)) {
                audioSampleRate = options.sampleRate;
                break;
            }
        }

        // The encoder takes an integral frame rate, e.g. 29.97 is rounded to 30.
        encoder = new MediaEncoder(width, height, Math.round(frameRate), audioSampleRate, bitRate);

        Log.i("MyData", " outsize width " + width + " height " + height + " bit " + bitRate + " frameRate " + frameRate);

        // Non-square outputs take the shorter side plus 80% of the difference, e.g. 1279x720 gives
        // 720 + 559 * 0.8 = 1167.2, truncated to 1167 and then bumped to the even 1168.
        if (height == width) {
            squareSize = height;
        } else {
            squareSize = (int) (Math.min(width, height) + Math.abs(width - height) * 0.8f);
        }
        if (squareSize % 2 == 1)
            squareSize = squareSize + 1;

        // Runs when the encoder finishes. It detaches the sample writer and restores the saved
        // size provider, then deletes the output on cancel or publishes it otherwise.
        encoder.setFinishListener(() -> {
            AudioDecodeExecutor.getAudioDecodeExecutor().setAudioWriteSubscriber(null);

            RenderOptions.getInstance().setSizeProvider(savedRenderOptions);

            Log.i("MyData", " recorderFinish time " + (System.currentTimeMillis() - startTime) + " finishAudio " + audioFinished + " finishVideo " + videoFinished);
            Uri uri = outputUri;
            String outPath = null;
            String scheme = uri.getScheme();
            try {

                // On cancel, a content URI is deleted through the resolver on Android 11 and
                // later. The backing file is then resolved from the URI and deleted if present,
                // and the listener gets cancel rather than stop.
                if (canceled) {
                    // 取消的情况
                    if (scheme.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // Android 11
                        ContentResolver resolver = AppConfig.context.getContentResolver();
                        resolver.delete(uri, null);
                    }
                    if (scheme.equalsIgnoreCase(ContentResolver.SCHEME_FILE)) {
                        outPath = uri.getPath();
                    } else if (scheme.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {
                        outPath = BitmapUtils.getUriFilePath(AppConfig.context, uri);
                    }

                    if (outPath != null) {
                        try {
                            File saveFile = new File(outPath);
                            if (saveFile.exists()) {
                                saveFile.delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (progressListener != null) {
                        progressListener.cancel();
                    }

                    return;
                }

                // The duration is used only by the pre-Android 11 MediaStore insert below.
                long videoDuration = project.getRootMaterial().getDuration();

                // createOutputFile inserted the entry with IS_PENDING set to 1; clearing it here
                // makes the finished video visible to other apps.
                if (scheme.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Android 11 是 MediaStore 的分界线.

                    ContentResolver resolver = AppConfig.context.getContentResolver();
                    ContentValues values = new ContentValues();
                    values.clear();
                    values.put(MediaStore.Video.Media.IS_PENDING, 0);
                    try {
                        resolver.update(uri, values, null, null);
                        resolver.notifyChange(uri, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Android 10 and below
                    try {
                        // Before Android 11 the file was written directly, so it is registered in
                        // MediaStore afterwards by path, duration and MIME type.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Video.Media.DATA, outputPath);
                        values.put(MediaStore.Video.Media.DURATION, videoDuration);
                        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                        AppConfig.context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (progressListener != null) {
                    progressListener.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (progressListener != null) {
                    progressListener.cancel();
                }
            }
        });

    }

    /**
     * The shorter side gets resolution.value and the longer side is scaled by the aspect ratio.
     * Both are then rounded to the nearest multiple of scaleValue, e.g. 720 at ratio 1.85 gives a
     * width of 1332, and 1332 / 16 = 83.25 rounds to 83, so the width becomes 1328.
     */
    private void computeOutputSize(float scaleValue) {
        float ratio = project.getAspectRatio();
        if (ratio > 1) {
            width = (int) (resolution.value * ratio);
            height = resolution.value;
        } else {
            width = resolution.value;
            height = (int) (resolution.value / ratio);
        }

        if (width % scaleValue > 0) {
            width = (int) (Math.round(width / scaleValue) * scaleValue);
        }
        if (height % scaleValue > 0) {
            height = (int) (Math.round(height / scaleValue) * scaleValue);
        }

    }

    private void startAudioThread() {
        // The mixer is created on the audio thread itself, so decoding and writing happen off the
        // video thread.
        audioThread = new Thread(() -> {
            audioSource = new ExportAudioMixer(project);

            AudioDecodeExecutor audioDecoderTool = AudioDecodeExecutor.getAudioDecodeExecutor();
            AudioDecodeExecutor.AudioWriteSubscribe audioSampleWriter = new AudioSampleWriter(MaterialRecorder.this);
            audioDecoderTool.setPlayAudio(true);
            audioDecoderTool.setAudioWriteSubscriber(audioSampleWriter);
            long videoDuration = project.getRootMaterial().getDuration();

            if (encoder != null) {
                encoder.startAudio();
            }

            // Runs until audio progress reaches the project duration, recording is cleared, or
            // tryRelease nulls the encoder.
            while (encoder != null && recording) {

                long tmp = audioProgress;
                if (tmp >= videoDuration) {
                    break;
                }

                // While the encoder waits for video and audio is ahead, this thread polls every 10
                // ms so that video can catch up.
                if (encoder.waitForVideo && audioProgress > videoProgress) {
                    //拓宽步长
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                if (audioSource != null) {
                    audioDecoderTool.setPlayAudio(true);
                    // Re-registers the writer if another subscriber replaced it on the shared
                    // executor, so samples keep reaching this encoder.
                    if (audioDecoderTool.getAudioWriteSubscribe() != audioSampleWriter) {
                        audioDecoderTool.setAudioWriteSubscriber(audioSampleWriter);
                    }

                    audioProgress = audioSource.playNextAudio();
                }

                // If the mixer makes no progress, recording is cleared, which also ends the video
                // loop.
                if (audioProgress == tmp) recording = false;

                //视频完成后由音频线程上报进度
                if (videoFinished)
                    reportProgress(videoDuration);
            }

            if (encoder != null) {
                try {
                    // After the loop, null samples are written at the last timestamp; an exception
                    // is logged so that audioFinished and tryRelease still run.
                    encoder.writeAudio(null, audioTimestamp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (audioSource != null) audioSource.release();
            audioFinished = true;
            tryRelease();
            audioSource = null;
        });

        audioThread.start();
    }

    /**
     * Reports the slower stream while audio runs, clamped to the duration and scaled to per-mille,
     * e.g. video 5000, audio 4000 and duration 10000 give 400.
     */
    private void reportProgress(long videoDuration) {
        double progress;
        if (audioFinished) {
            progress = videoProgress;
        } else {
            progress = Math.min(videoProgress, audioProgress);
        }
        if (progress > videoDuration) {
            progress = videoDuration;
        }

        progressListener.codingProgress((int) Math.round(progress / videoDuration * 1000d));
    }

    /**
     * Subclasses can override this to supply a different renderer for the export.
     */
    protected biz.renvania.ffplayerlibx.view.RenderView createRenderView() {
        return new biz.renvania.ffplayerlibx.view.RenderView();
    }

    /**
     * 生成输出文件的地址
     */
    public void createOutputFile() {
        String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).format(new Date(System.currentTimeMillis()));
        String videoName = "video_" + timeStamp + ".mp4";

        // On Android 11 and later, a pending MediaStore row is inserted under Movies/appName, and
        // outputPath is built from the public Movies directory rather than read back from the
        // resolver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11版本之后分区存储,沙盒中创建文件的方式
            Uri audioCollection = null;
            audioCollection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/" + AppConfig.appName);
            contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, videoName);
            contentValues.put(MediaStore.Video.Media.DURATION, project.getRootMaterial().getDuration());
            contentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            contentValues.put(MediaStore.Video.Media.IS_PENDING, 1);
            contentValues.put(MediaStore.Video.Media.WIDTH, width);
            contentValues.put(MediaStore.Video.Media.HEIGHT, height);


            outputUri = AppConfig.context.getContentResolver().insert(audioCollection, contentValues);


            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/" + AppConfig.appName + "/" + videoName;


        } else {
            // 创建在公共的目录
            File sdRoot = Environment.getExternalStorageDirectory();
            String dir;
            // Before Android 11 the file goes in AppConfig.savedPath when it is set, otherwise in
            // appName under external storage. The directory and an empty file are created up
            // front, and an IOException is only logged.
            if (AppConfig.savedPath != null && !AppConfig.savedPath.equals("")) {
                // 如果设置了selfDirectory，使用selfDirectory
                dir = AppConfig.savedPath;
            } else {
                // 使用默认文件夹名称
                dir = sdRoot.getAbsolutePath() + "/" + AppConfig.appName;
            }
            dir += "";
            String absolutePath = dir + "/" + videoName;
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            File outputFile = null;
            outputFile = new File(absolutePath);
            try {
                outputFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            outputPath = absolutePath;
            outputUri = Uri.fromFile(outputFile);
        }

    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }


    public String getOutputPath() {
        return outputPath;
    }

    public Uri getOutputUri() {
        return outputUri;
    }


    public boolean isRecording() {
        return recording;
    }

    /**
     * The constructor reads resolution, so it must be set; sampleRate is used only when an audible
     * audio part exists.
     */
    public static class Options implements Serializable {

        public ShapeControl resolution;

        public float frameRate = 30;
        public int bitRate;
        public int sampleRate = 44100;

    }

    /**
     * Both threads call this, hence synchronized. It returns until both finished flags are set,
     * and because it nulls the encoder, a second call after finish does nothing.
     */
    synchronized public void tryRelease() {
        if (!audioFinished || !videoFinished) {
            return;
        }

        recording = false;
        if (encoder == null) {
            return;
        }

        encoder.finish();
        if (encoder != null) {
            encoder = null;
        }
    }

    /**
     * Records with a size provider that forces every render size to the square squareSize computed
     * in setup.
     */
    public void start2(RecordCallback listener) {
        startRecording(listener, new RenderOptions.SizeProvider() {
            @Override
            public Point createSize() {
                return new Point(squareSize, squareSize);
            }

            @Override
            public void updateSize(Point sz) {
                sz.x = squareSize;
                sz.y = squareSize;
            }

            @Override
            public void updateSizeForType(String type, Point sz) {
                sz.x = squareSize;
                sz.y = squareSize;
            }
        });
    }

    /**
     * A null size provider falls back to start2. The previous provider is saved here and restored
     * when recording ends or the encoder cannot open the output.
     */
    public void startRecording(RecordCallback listener, RenderOptions.SizeProvider sizeProvider) {
        if (sizeProvider == null) {
            start2(listener);
            return;
        }

        this.progressListener = listener;
        recording = true;
        // Both threads stop against this duration, and reportProgress scales to it.
        long videoDuration = project.getRootMaterial().getDuration();

        // The global provider is saved before it is replaced; the finish listener or a failed
        // prepare restores it.
        savedRenderOptions = RenderOptions.getInstance().getSizeProvider();
        RenderOptions.getInstance().setSizeProvider(sizeProvider);
        videoThread = new Thread(() -> {
            // If the encoder cannot open the output, the audio thread is never started and the
            // listener gets onError instead of start.
            if (!encoder.prepare(outputUri)) {
                encoder.release();
                RenderOptions.getInstance().setSizeProvider(savedRenderOptions);
                recording = false;
                listener.onError();
                return;
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            biz.renvania.ffplayerlibx.view.MaterialGroups surfaceMaterialGroups = new biz.renvania.ffplayerlibx.view.MaterialGroups();
            surfaceMaterialGroups.onUpdate(MaterialRecorder.this.project, ProjectX.ProjectEvent.MATERIAL_CHANGE);

            renderer = createRenderView();
            renderer.setMaterialGroups(surfaceMaterialGroups);
            ExportFramePlayer materialPlayer = new ExportFramePlayer(project, frameIntervalMs);
            materialPlayer.addRenderView(renderer);
            // The surface and a framebuffer at the output size are created, and one frame is drawn
            // before the listener is told recording has started.
            renderer.createSurface();// Create a new surface
            renderer.createFrameBuffer(width, height);// Create new FrameBufferObject
            renderer.draw();// Draw
            listener.start();

            // With no audio, audio counts as finished, so tryRelease waits only for video.
            if (audioSampleRate == -1) {
                audioFinished = true;
            } else {
                startAudioThread();
            }

            startTime = System.currentTimeMillis();


            // Each pass encodes the frame drawn in the previous pass at that frame's progress,
            // then advances the player and draws the next frame. The loop ends on a null encoder,
            // cleared recording, a stalled player, or progress reaching the duration.
            do {
                if (encoder == null) {
                    break;
                }

                if (!recording) {
                    break;
                }

                long lastVideoProgress = videoProgress;
                if (videoProgress != -1)
                    encoder.encodeVideoFrame(videoProgress);
                videoProgress = materialPlayer.playNextFrame();

                renderer.draw();
                // 进度不再前进时停止录制
                if (videoProgress == lastVideoProgress)
                    recording = false;

                reportProgress(videoDuration);
            } while (videoProgress < videoDuration);

            // The player is released and videoFinished is set before tryRelease, so the encoder
            // can finish if audio is already done.
            materialPlayer.release(); // Release resources
            videoFinished = true;
            tryRelease();

            renderer.release();

        });
        videoThread.start();
    }

    /**
     * Sets flags that both thread loops check on their next pass; the finish listener reads
     * canceled to delete the output instead of publishing it.
     */
    public void cancel() {
        if (renderer != null)
            renderer.setCanceled(true);

        if (encoder != null)
            encoder.cancel();
        canceled = true;
        recording = false;
    }


}
