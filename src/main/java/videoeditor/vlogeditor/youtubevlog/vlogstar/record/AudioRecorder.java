/*
 * Captures microphone audio as 44.1 kHz mono into a cache file and turns it into a WAV file when
 * recording ends. The constructor opens the AudioRecord and fixes both file paths. start runs
 * readPcm on its own thread, and the volatile state field is what ends that thread's loop.
 * stopReading flips the state, joins the thread and stops the device; stop then releases the
 * device and pcmToWav prefixes the 44-byte header built by wavHeader. Calls go construct,
 * setCallback, start, then stop, or clearPcm to discard the take and allow another start.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.record;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import config.AppConfig;

/**
 * Records the microphone as 16-bit mono PCM into a cache file and, on stop, writes it out as a
 * WAV file in the AudioRecorder folder that the music library lists.
 */
public class AudioRecorder {

    public enum RecordState {
        STATE_UNINITIALIZED,
        STATE_INITIALIZED,
        STATE_RECORDING
    }

    public interface RecordCallback {
        /**
         * Runs on the recording thread with the shared buffer, which the next read overwrites.
         * Only the first readSize bytes are new, and duration is in milliseconds.
         */
        void onRecording(byte[] data, int readSize, double duration);

        /**
         * Called on the thread that called stop, and only after a WAV file was written.
         */
        void onComplete(String wavPath);
    }

    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private AudioRecord audioRecord;
    private final int bufferSize;
    private final File pcmFile;
    private final String wavPath;
    private volatile RecordState state = RecordState.STATE_UNINITIALIZED;
    private RecordCallback callback;
    private Thread recordThread;

    public AudioRecorder(Context context) {
        // getMinBufferSize returns a negative error code for unsupported settings, and the
        // 4096-byte floor keeps the size positive even then.
        bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT), 4096);
        // Both files share this millisecond timestamp, so the WAV file and its PCM source have
        // matching names.
        String name = "Record_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File dir = new File(getSaveDir());
        if (!dir.exists() && !dir.mkdirs()) {
            dir = new File(context.getFilesDir(), "AudioRecorder");
            dir.mkdirs();
        }
        wavPath = new File(dir, name + ".wav").getAbsolutePath();
        pcmFile = new File(context.getCacheDir(), name + ".pcm");
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize);
            // A device that failed to initialize is released and the state stays UNINITIALIZED, so
            // start does nothing.
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                state = RecordState.STATE_INITIALIZED;
            } else {
                audioRecord.release();
                audioRecord = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            audioRecord = null;
        }
    }

    private static String getSaveDir() {
        String baseDir;
        // From Android 11 the folder is under public Downloads. Before that, AppConfig.savedPath
        // is used unless it is empty, in which case the external storage root is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + AppConfig.appName;
        } else {
            baseDir = TextUtils.isEmpty(AppConfig.savedPath) ? Environment.
                    getExternalStorageDirectory().getAbsolutePath() + File.separator + AppConfig.appName : AppConfig.savedPath;
        }
        return baseDir + File.separator + "AudioRecorder";
    }

    public RecordState getState() {
        return state;
    }

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

    public String getWavPath() {
        return wavPath;
    }

    /**
     * Starts reading the microphone on its own thread; each read buffer is appended to the PCM
     * cache and reported with the recorded length in ms.
     */
    public void start() {
        // Ignored while already recording, and after stop has released the device; a stopped
        // recorder cannot record again.
        if (state != RecordState.STATE_INITIALIZED || audioRecord == null) {
            return;
        }
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        }
        // The state must be RECORDING before the thread starts, or its loop would end at once.
        state = RecordState.STATE_RECORDING;
        recordThread = new Thread(this::readPcm, "AudioRecorder");
        recordThread.start();
    }

    private void readPcm() {
        byte[] buffer = new byte[bufferSize];
        // The file is opened for appending, so counting starts from any bytes already in it.
        long total = pcmFile.exists() ? pcmFile.length() : 0;
        try (OutputStream out = new FileOutputStream(pcmFile, true)) {
            while (state == RecordState.STATE_RECORDING) {
                int readSize = audioRecord.read(buffer, 0, buffer.length);
                // A read of zero or a negative error code writes nothing, and the loop simply
                // reads again until the state changes.
                if (readSize <= 0) {
                    continue;
                }
                out.write(buffer, 0, readSize);
                total += readSize;
                // Reading the callback once into a local means a concurrent setCallback(null)
                // cannot slip in between the check and the call.
                RecordCallback cb = callback;
                if (cb != null) {
                    // One second of 16-bit mono audio is 44100 × 2 = 88200 bytes, so 132300 bytes
                    // report 1500 ms.
                    cb.onRecording(buffer, readSize, total * 1000.0 / (SAMPLE_RATE * 2));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void stopReading() {
        if (state != RecordState.STATE_RECORDING) {
            return;
        }
        // Leaving RECORDING ends the loop. The join waits for the final write, so the PCM file is
        // complete before it is converted or deleted, and no read is running when the device
        // stops.
        state = RecordState.STATE_INITIALIZED;
        if (recordThread != null) {
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
        try {
            audioRecord.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the recording and drops what was recorded so far.
     */
    public void clearPcm() {
        stopReading();
        // The device stays open and the state stays INITIALIZED, so start can record afresh into
        // an empty file.
        pcmFile.delete();
    }

    /**
     * Ends the recording, releases the microphone and, when anything was recorded, writes the
     * WAV file and reports its path.
     */
    public void stop() {
        stopReading();
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        state = RecordState.STATE_UNINITIALIZED;
        // A missing or empty take produces no WAV file and no onComplete.
        if (pcmFile.exists() && pcmFile.length() > 0) {
            boolean written = pcmToWav(pcmFile, new File(wavPath));
            // The PCM file is removed whether or not the conversion worked.
            pcmFile.delete();
            if (written && callback != null) {
                callback.onComplete(wavPath);
            }
        }
    }

    private static boolean pcmToWav(File pcm, File wav) {
        // The length is taken before copying, and the whole file follows the header, so the sizes
        // in the header match the bytes written.
        long dataLength = pcm.length();
        try (InputStream in = new FileInputStream(pcm); OutputStream out = new FileOutputStream(wav)) {
            out.write(wavHeader(dataLength));
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // A half-written WAV file is removed.
            wav.delete();
            return false;
        }
    }

    private static byte[] wavHeader(long dataLength) {
        int channels = 1;
        int bitsPerSample = 16;
        // 44100 × 1 × 16 / 8 = 88200 bytes per second.
        long byteRate = (long) SAMPLE_RATE * channels * bitsPerSample / 8;
        byte[] header = new byte[44];
        writeString(header, 0, "RIFF");
        // The RIFF size is the file size minus the 8 bytes of this tag and field: 44 + data − 8 =
        // data + 36.
        writeInt(header, 4, dataLength + 36);
        writeString(header, 8, "WAVE");
        writeString(header, 12, "fmt ");
        // A 16-byte fmt chunk follows, with format code 1 for plain PCM.
        writeInt(header, 16, 16);
        writeShort(header, 20, 1);
        writeShort(header, 22, channels);
        writeInt(header, 24, SAMPLE_RATE);
        writeInt(header, 28, byteRate);
        // Bytes per sample frame: 1 × 16 / 8 = 2.
        writeShort(header, 32, channels * bitsPerSample / 8);
        writeShort(header, 34, bitsPerSample);
        writeString(header, 36, "data");
        writeInt(header, 40, dataLength);
        return header;
    }

    private static void writeString(byte[] b, int offset, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[offset + i] = (byte) s.charAt(i);
        }
    }

    /**
     * Writes the value little-endian, as WAV stores it. Only the low 32 bits are written.
     */
    private static void writeInt(byte[] b, int offset, long value) {
        b[offset] = (byte) (value & 0xff);
        b[offset + 1] = (byte) ((value >> 8) & 0xff);
        b[offset + 2] = (byte) ((value >> 16) & 0xff);
        b[offset + 3] = (byte) ((value >> 24) & 0xff);
    }

    private static void writeShort(byte[] b, int offset, int value) {
        b[offset] = (byte) (value & 0xff);
        b[offset + 1] = (byte) ((value >> 8) & 0xff);
    }
}
