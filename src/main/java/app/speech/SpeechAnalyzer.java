/*
 * Runs voice-activity detection over one time range of an AudioSource and returns the speech spans
 * as [start, end] pairs. analyze starts two threads and waits for both. A producer reads
 * 243-sample frames, tags each with a running timestamp and puts it on a bounded queue. A consumer
 * classifies each frame with the VAD and opens or closes spans. The threads share the position
 * fields, the queue and two volatile flags. Every analyze call releases the source and closes the
 * VAD, so neither can be reused, and cancel makes the call return an empty list.
 */
package app.speech;

import com.konovalov.vad.yamnet.VadYamnet;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import mobi.alriro.ffplayerlib.core.AudioSource;

/**
 * 语音分析类
 */
public class SpeechAnalyzer {

    /**
     * Starts at start × 1000 and grows by 62.5 per sample read, so currentSec (currentMs / 1000)
     * is in the same unit as start and end.
     */
    long currentMs;
    long currentSec;
    long totalMs;
    long processedMs;
    /**
     * Both stay -1 while no speech span is open; only the consumer thread writes them.
     */
    long speechStartMs = -1;
    long speechEndMs = -1;

    public static class AudioChunk {
        private final byte[] data;
        private final long timestampMs;

        public AudioChunk(byte[] data, long timestampMs) {
            this.data = data;
            this.timestampMs = timestampMs;
        }

        public byte[] getData() {
            return data;
        }

        public long getTimestampMs() {
            return timestampMs;
        }
    }

    /**
     * Blocks until both threads finish; start and end share the unit of the chunk timestamps, and
     * the return value is an empty list when cancelled.
     */
    public List<long[]> analyze(AudioSource speechConfig, VadYamnet vad, long start, long end, AnalysisListener listener) {
        List<long[]> speechSegments = new ArrayList<>();

        try {
            speechConfig.seekTo(start);

            // 预读一帧
            speechConfig.readAudio(243);
            // These fields are reset on every call because they are instance state shared with the
            // worker threads.
            totalMs = end - start;
            processedMs = 0;
            speechStartMs = -1;
            speechEndMs = -1;
            producerDone = false;
            currentSec = start;
            currentMs = start * 1000;

            Thread producerThread = new Thread(() -> {
                try {
                    // The outer loop re-enters the read loop after it breaks on a state code; only
                    // state 4, cancellation or reaching end stops it.
                    while (!cancelled && currentSec < end) {
                        while (!cancelled && currentSec < end) {
                            byte[] audioData = speechConfig.readAudio(243);
                            if (audioData == null) {
                                // With state -2 and no data, the position jumps 15000 in
                                // currentMs, i.e. 15 timestamp units, so reading can get past that
                                // spot.
                                if (speechConfig.getState() == -2) {
                                    currentMs += 15 * 1000;
                                    currentSec = currentMs / 1000;
                                }
                                break;
                            }

                            // The offer waits up to 500 ms for room in the 10-slot queue, so a
                            // slow consumer throttles the producer before any data is lost.
                            if (!chunkQueue.offer(new AudioChunk(audioData, currentSec), 500, TimeUnit.MILLISECONDS)) {
                                // 如果队列满，丢弃数据块并报错
                                System.out.println("Warning: Queue full, dropping audio data!");
                            }

                            int c = speechConfig.getReadSampleCount();
                            // Example: a full 243-sample read adds 243 × 62.5 = 15187.5, moving
                            // currentSec forward by 15.
                            currentMs = (long) (currentMs + c * (1000.0 / 16.0));
                            currentSec = currentMs / 1000;
                            int state = speechConfig.getState();
                            if (state == 3
                                    || state == 1
                                    || state == 4
                                    || state == -1) {
                                break;
                            }
                        }
                        if (speechConfig.getState() == 4) {
                            break;
                        }
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Set even on interruption so the consumer's loop condition can end once the
                    // queue is drained.
                    producerDone = true; // 生产者线程完成
                }
            });

            Thread consumerThread = new Thread(() -> {
                try {
                    // The consumer keeps polling while the producer still runs or chunks remain
                    // queued.
                    while (!cancelled && (!producerDone || !chunkQueue.isEmpty())) {
                        // 从队列中获取数据块
                        AudioChunk audioChunk = chunkQueue.poll(1000, TimeUnit.MILLISECONDS);
                        if (audioChunk == null) {
                            continue;
                        }
                        // 对数据块进行VAD分析
                        String classifyResult = vad.classifyAudio("Speech", audioChunk.getData()).getLabel();

                        // 处理分析结果
                        if ("Speech".equals(classifyResult)) {
                            if (speechStartMs == -1) {
                                speechStartMs = audioChunk.getTimestampMs();
                            }
                            speechEndMs = audioChunk.getTimestampMs();
                        } else {// other
                            // A non-speech frame closes the open span only when it lies more than
                            // 100 units after the last speech frame. Example: speech at 1000 and
                            // 1015, then other at 1030, leaves the span open (gap 15); other at
                            // 1120 (gap 105) adds [1000, 1015].
                            if (speechStartMs != -1 && (audioChunk.getTimestampMs() - speechEndMs) > 100) {//结束，加入不到100的略过
                                speechSegments.add(new long[]{speechStartMs, speechEndMs});
                                speechStartMs = -1;
                            }
                        }

                        processedMs = audioChunk.getTimestampMs() - start;
                        // 更新进度
                        int progress = (int) (processedMs * 100 / totalMs);
                        if (listener != null) {
                            listener.onProgressUpdate(progress);
                        }
                    }
                    // A span still open when input ends is closed at its last speech timestamp.
                    if (speechStartMs != -1) {
                        speechSegments.add(new long[]{speechStartMs, speechEndMs});
                    }

                    // 分析完成，回调给监听器
                    if (listener != null && !cancelled) {
                        listener.onComplete(speechSegments);
                    }
                } catch (InterruptedException e) {
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            });

            producerThread.start();
            consumerThread.start();

            // 等待生产者和消费者线程完成
            producerThread.join();
            consumerThread.join();
        } catch (final Exception e) {
            if (listener != null) {
                listener.onError(e);
            }
        } finally {
            // Runs on success, failure and cancellation alike, so the caller must supply a fresh
            // source and VAD for each call.
            speechConfig.release();
            try {
                vad.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (cancelled) {
            return new ArrayList<>();
        }
        return speechSegments;
    }


    /**
     * Only sets the flag; both loops see it on their next check, and analyze then discards its
     * segments.
     */
    public void cancel() {
        cancelled = true;
    }

    private volatile boolean cancelled = false;
    private volatile boolean producerDone = false;

    public interface AnalysisListener {
        void onProgressUpdate(int progress);
        void onComplete(List<long[]> speechSegments);
        void onError(Exception e);
    }

    /**
     * Capacity 10 bounds how far reading can run ahead of classification; the queue is shared by
     * every analyze call on this instance.
     */
    private final BlockingQueue<AudioChunk> chunkQueue=new LinkedBlockingQueue<>(10);
}
