/*
 * Finds speech in a media material and splits the material into speech pieces. detectSpeech splits
 * the material's time range into 2 to 12 chunks by length. Each chunk gets its own audio source,
 * VAD and SpeechAnalyzer on a thread pool, while a scheduled task reports the average of the
 * chunks' progress. The joined segments are sorted, merged when close and filtered when short.
 * Their boundaries, scaled by any playback speed, are then used to cut the material and insert the
 * pieces into its parent. cancel works through the shared analyzer list and the volatile cancelled
 * flag.
 */
package app.speech;

import android.content.Context;
import android.util.Log;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import com.konovalov.vad.yamnet.Vad;
import com.konovalov.vad.yamnet.VadYamnet;
import com.konovalov.vad.yamnet.config.FrameSize;
import com.konovalov.vad.yamnet.config.Mode;
import com.konovalov.vad.yamnet.config.SampleRate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicIntegerArray;

import mobi.alriro.ffplayerlib.core.AudioSource;

import app.decor.PlaySpeedDecor;
import timeline.ParentClassFinder;

/**
 * 语音检测类
 */
public class SpeechDetector {

    Context context;

    BaseMaterial2 mediaPart;


    // 语音段过滤的阈值
    private long minSegmentMs = 800; // 过滤掉小于800毫秒的语音段
    /**
     * detectSpeech overwrites both thresholds for media of 30 minutes or more, and the new values
     * stay in effect for later calls on this instance.
     */
    private long mergeGapMs = 50; // 如果两个语音段间隔不超过50毫秒，则合并

    /**
     * Set only by cancel and never reset, so after a cancel every later detectSpeech call cancels
     * each analyzer as it is registered.
     */
    private volatile boolean cancelled;

    /**
     * Registry of live analyzers; adding and cancelling both lock on this list, so an analyzer is
     * either seen by cancel or registered after the flag is set.
     */
    private List<SpeechAnalyzer> analyzers = Collections.synchronizedList(new ArrayList<>());
    /**
     * cancel only clears this list; the futures themselves are not cancelled.
     */
    private List<Future> futures = Collections.synchronizedList(new ArrayList<>());


    public SpeechDetector(Context context, BaseMaterial2 mediaPart) {
        this.context = context;
        this.mediaPart = mediaPart;
    }

    // 创建音频源配置
    private AudioSource createSpeechConfig(String audioPath) {
        // Resampling to 16000 Hz matches the VAD's 16K setting and the 62.5-per-sample step
        // SpeechAnalyzer uses to advance its timestamps.
        AudioSource speechConfig = new AudioSource();
        speechConfig.setResample(true);
        speechConfig.setSampleRate(16000);
        speechConfig.setPath(audioPath);
        return speechConfig;
    }

    // 创建VAD对象
    private VadYamnet createVad() throws IOException {
        return Vad.builder()
                .setContext(context)
                .setSampleRate(SampleRate.SAMPLE_RATE_16K)
                .setFrameSize(FrameSize.FRAME_SIZE_243)
                .setMode(Mode.NORMAL)
                .setSilenceDurationMs(30)
                .setSpeechDurationMs(30)
                .build();
    }


    /**
     * The listener only writes this chunk's percentage into its slot of progressArray; onComplete
     * and onError do nothing, so results come back solely through the returned list.
     */
    private List<long[]> analyzeChunk(SpeechAnalyzer analyzer, AudioSource speechConfig, VadYamnet vad,
                                      long chunkStart, long chunkEnd, int index,
                                      AtomicIntegerArray progressArray) {
        // 分析每段语音数据
        return analyzer.analyze(speechConfig, vad, chunkStart, chunkEnd,
                new SpeechAnalyzer.AnalysisListener() {
                    @Override
                    public void onProgressUpdate(int progress) {
                        // 更新该片段的进度
                        progressArray.set(index, progress);
                    }

                    @Override
                    public void onComplete(List<long[]> speechSegments) {
                        // 分段任务完成

                    }

                    @Override
                    public void onError(Exception e) {
                        // 发生错误

                    }
                }
        );
    }


    /**
     * Cancels every registered analyzer under the list lock, then clears both lists.
     */
    public void cancel() {
        synchronized (analyzers) {
            cancelled = true;
            for (SpeechAnalyzer as : analyzers) {
                as.cancel();
            }
            analyzers.clear();
        }

        futures.clear();

    }


    // 删除所有过短的语音段
    public List<long[]> filterShortSegments(List<long[]> speechSegments, long minDurationMs) {
        List<long[]> filteredSegments = new ArrayList<>();

        // 如果语音段列表为空，直接返回空列表
        if (speechSegments == null || speechSegments.isEmpty()) {
            return filteredSegments;
        }

        // 对语音段列表按照开始时间进行排序
        Collections.sort(speechSegments, new Comparator<long[]>() {
            @Override
            public int compare(long[] o1, long[] o2) {
                return Long.compare(o1[0], o2[0]);
            }
        });

        // 检查每个语音段的长度
        long prevEndMs = -1; // 前一个语音段的结束时间
        for (long[] segment : speechSegments) {
            if (segment == null || segment.length < 2) {
                // 忽略无效的语音段
                continue;
            }

            long startMs = segment[0];
            long endMs = segment[1];

            if (endMs <= startMs) {
                // 忽略无效的语音段，确保 (start < end)
                Log.e("filterShortSegments", "Invalid segment with start >= end: [" + startMs + ", " + endMs + "]");
                continue;
            }

            long segmentDurationMs = endMs - startMs;
            if (segmentDurationMs < minDurationMs) {
                // 检测到短语音段，抛弃掉
                // 打印短语音段信息
                Log.i("filterShortSegments", "Filtered out short segment: [" + startMs + ", " + endMs + "]");
            } else {
                // 检测并抛弃重叠的语音段
                if (prevEndMs > startMs) {
                    Log.e("filterShortSegments", "Overlapping segment detected: [" + startMs + ", " + endMs + "]");
                    continue; // 抛弃重叠的语音段，不添加到过滤后的语音段列表中
                }

                // 添加到过滤后的语音段列表中
                filteredSegments.add(segment);
                prevEndMs = endMs; // 更新前一个语音段的结束时间
            }
        }

        return filteredSegments;
    }

    /**
     * Expects segments sorted by start and changes the arrays in place by overwriting ends.
     * Example with 50: [0,1000] and [1040,2000] have a gap of 40, so they become [0,2000].
     */
    public List<long[]> mergeCloseSegments(List<long[]> segments, long minMergeMs) {
        List<long[]> mergedSegments = new ArrayList<>();

        if (segments.isEmpty()) return mergedSegments;

        long[] currentSegment = segments.get(0);
        for (int i = 1; i < segments.size(); i++) {
            long[] nextSegment = segments.get(i);
            if (nextSegment[0] - currentSegment[1] <= minMergeMs) {
                // 如果时间差小于等于设定的毫秒数，合并当前片段和下一个片段
                currentSegment[1] = nextSegment[1];
            } else {
                // 如果时间差大于设定的毫秒数，则将当前片段添加到合并片段列表中，并开始一个新的片段
                mergedSegments.add(currentSegment);
                currentSegment = nextSegment;
            }
        }
        mergedSegments.add(currentSegment); // 添加最后一个片段

        // 如果片段数量超过100，则通过多次合并间距最小的两个片段来将其压缩到100个
        while (mergedSegments.size() > 100) {
            // 查找相邻片段之间间距最小的一对
            long minGap = Long.MAX_VALUE;
            int minGapIndex = -1;
            for (int i = 0; i < mergedSegments.size() - 1; i++) {
                long gap = mergedSegments.get(i + 1)[0] - mergedSegments.get(i)[1];
                if (gap < minGap) {
                    minGap = gap;
                    minGapIndex = i;
                }
            }

            // 找不到可合并的一对片段时停止合并
            if (minGapIndex == -1) {
                break;
            }

            // 合并间距最小的一对片段
            long[] mergedSegment = mergedSegments.get(minGapIndex);
            long[] nextSegment = mergedSegments.get(minGapIndex + 1);
            mergedSegment[1] = nextSegment[1];
            mergedSegments.remove(minGapIndex + 1);
        }

        return mergedSegments;
    }


    /**
     * Blocks the calling thread until every chunk future finishes; the early returns below for
     * missing, non-local, image or bad-range media call no listener method.
     */
    public void detectSpeech(SpeechAnalyzer.AnalysisListener analysisListener) {
        if (mediaPart == null) {
            return;
        }

        MediaPart part = mediaPart.getMediaPart();
        // 是否有倍数调节
        ParentClassFinder finder = new ParentClassFinder(PlaySpeedDecor.class, mediaPart);
        mediaPart.acceptAction(finder);
        PlaySpeedDecor playSpeedDecor = (PlaySpeedDecor) finder.getMatched();
        float speedMultiple = 1;
        if (playSpeedDecor != null) {
            speedMultiple = playSpeedDecor.getSpeedMultiple();
        }

        //片段为空
        if (part == null) {
            return;
        }

        MediaPath path = part.getMediaPath();

        //文件不存在
        if (path == null || !path.existLocal()) {
            return;
        }

        //媒体类型不正确
        if (path.getMediaType() == MediaPath.MediaType.GIF || path.getMediaType() == MediaPath.MediaType.IMAGE) {
            return;
        }

        long start = part.getStartTime();
        long end = part.getEndTime();
        if (start < 0 || end < start) {
            return;
        }
        long duration = end - start;

        long durationSeconds = duration / 1000; // 音频时长（秒）

        // 根据音频时长设置不同的分片数量
        int numChunks;
        // Example: a 10-minute part is 600 s, which falls in the 30 s to 5 min... no, in the 5 to
        // 30 minute band, so it gets 6 chunks and keeps the default thresholds.
        if (durationSeconds < 30) {  // 音频时长小于30秒
            numChunks = 2;
        } else if (durationSeconds < 5 * 60) {  // 30秒<= 音频时长 <5分钟
            numChunks = 4;
        } else if (durationSeconds < 30 * 60) {  // 5分钟 <= 音频时长 < 30分钟
            numChunks = 6;
        } else if (durationSeconds < 60 * 60) {  // 30分钟 <= 音频时长 < 60分钟
            numChunks = 8;
            minSegmentMs = 2000; // 过滤掉小于2000毫秒的语音段
            mergeGapMs = 1000; // 如果两个语音段间隔不超过1000毫秒，则合并
        } else {  // 音频时长大于 60分钟
            numChunks = 12;
            minSegmentMs = 2000; // 过滤掉小于2000毫秒的语音段
            mergeGapMs = 3000; // 如果两个语音段间隔不超过3000毫秒，则合并
        }


        long startTime = System.currentTimeMillis();

        String audioPath = path.getPath(); // 音频文件路径

        List<VadYamnet> vads = new ArrayList<>();
        List<AudioSource> speechConfigs = new ArrayList<>();
        List<SpeechAnalyzer> analyzers = new ArrayList<>();

        for (int i = 0; i < numChunks; i++) {
            try {
                VadYamnet vad = createVad();
                vads.add(vad);
                AudioSource speechConfig = createSpeechConfig(audioPath);
                speechConfigs.add(speechConfig);
                SpeechAnalyzer analyzer = new SpeechAnalyzer();
                // Registration and the cancelled check happen under one lock, so a cancel during
                // setup is never missed.
                synchronized (this.analyzers) {
                    this.analyzers.add(analyzer);
                    if (cancelled) {
                        analyzer.cancel();
                    }
                }
                analyzers.add(analyzer);
            } catch (Exception e) {
                e.printStackTrace();
                // On any setup failure the VADs built so far are closed and onError is reported
                // before returning.
                for (VadYamnet v : vads) {
                    try {
                        v.close();
                    } catch (Exception ignored) {
                    }
                }
                //这里有可能不能读取
                if (analysisListener != null) {
                    analysisListener.onError(e);
                }
                return;
            }
        }

        // Integer division leaves the remainder to the last chunk. Example: duration 10003 with 4
        // chunks gives 2500 each, and the last chunk ends at end, so it covers 2503.
        long chunkDuration = duration / numChunks;
        List<long[]> chunkBounds = new ArrayList<>();
        for (int i = 0; i < numChunks; i++) {
            long chunkStart = start + i * chunkDuration;
            long chunkEnd = (i == numChunks - 1) ? end : chunkStart + chunkDuration;
            chunkBounds.add(new long[]{chunkStart, chunkEnd});
        }

        // 创建一个ExecutorService，用于管理多个线程
        ExecutorService executor = Executors.newFixedThreadPool(numChunks);
        // 创建一个ScheduledExecutorService，用于定时更新进度
        AtomicIntegerArray progressArray = new AtomicIntegerArray(numChunks);//每段分片的当前进度
        ScheduledExecutorService progressExecutor = Executors.newScheduledThreadPool(1);
        //计算总进度百分比
        progressExecutor.scheduleAtFixedRate(() -> {
            int totalProgress = 0;
            for (int i = 0; i < numChunks; i++) {
                totalProgress += progressArray.get(i);
            }
            totalProgress /= numChunks; // 计算总进度百分比
            if (analysisListener != null) {
                analysisListener.onProgressUpdate(totalProgress);
            }
        }, 100, 100, TimeUnit.MILLISECONDS);

        List<Future<List<long[]>>> futures = new ArrayList<>();
        for (int i = 0; i < numChunks; i++) {
            int finalI = i;
            Future<List<long[]>> future = executor.submit(() -> {
                // 读取当前分片的起始位置和结束位置
                long chunkStart = chunkBounds.get(finalI)[0];
                long chunkEnd = chunkBounds.get(finalI)[1];

                // 在当前线程中读取和分析数据
                AudioSource speechConfig = speechConfigs.get(finalI);
                VadYamnet vad = vads.get(finalI);
                SpeechAnalyzer analyzer = analyzers.get(finalI);

                // 调用分析器分析当前分片
                return analyzeChunk(analyzer, speechConfig, vad, chunkStart, chunkEnd, finalI, progressArray);
            });

            futures.add(future);
        }
        this.futures.addAll(futures);

        List<long[]> allSpeechSegments = new ArrayList<>();
        try {
            // 合并所有分片的分析结果
            for (Future<List<long[]>> future : futures) {
                List<long[]> speechSegments = future.get();
                allSpeechSegments.addAll(speechSegments);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            executor.shutdown();
            progressExecutor.shutdown();
        }

        if (cancelled) {
            return;
        }


        // 排序
        Collections.sort(allSpeechSegments, (o1, o2) -> Long.compare(o1[0], o2[0]));


        // 输出语音段
        if (allSpeechSegments.size() > 0) {
            List<long[]> speechSegs = mergeCloseSegments(allSpeechSegments, mergeGapMs);

            long[] seg = speechSegs.get(0);
            boolean first = true;
            // When the first span starts within 10 of the range start, first stays true and that
            // span is handled separately instead of through the loop.
            if (seg[0] - start > 10) {//开始位
                first = false;
            }
            // 开始的无语音时间给干掉
            BaseMaterial2 material = mediaPart;
            long mediaStart = material.getStartTime();
            List<BaseMaterial2> pieces = new ArrayList<>();
            if (first) {
                // Example of the time mapping: mediaStart 5000, start 2000, span end 6000 and
                // speed 2 give 5000 + 4000 / 2 = 7000.
                material = material.splitByTime((long) (mediaStart + (seg[1] - start) / speedMultiple));
                speechSegs.remove(0);
            }
            // The filtered list replaces allSpeechSegments and is what onComplete later receives.
            allSpeechSegments = filterShortSegments(speechSegs, minSegmentMs);
            for (long[] ss : allSpeechSegments) {
                if (material == null) {
                    break;
                }
                // Each span costs two splits. m1, from the span start, becomes a piece; m2, from
                // the span end, is the remainder cut on the next pass, and the first null result
                // stops cutting.
                BaseMaterial2 m1 = material.splitByTime((long) (mediaStart + (ss[0] - start) / speedMultiple));
                if (m1 == null) {
                    break;
                }
                BaseMaterial2 m2 = m1.splitByTime((long) (mediaStart + (ss[1] - start) / speedMultiple));
                if (m2 == null) {
                    break;
                }
                material = m2;
                pieces.add(m1);
            }

            BaseMaterial2 parent = mediaPart.getParent();
            if (parent != null && pieces.size() > 0) {
                int index = parent.getIndexOfChild(mediaPart);
                // Without a leading span the original material is removed and the pieces take its
                // place; otherwise it stays and the pieces go right after it.
                if (!first) {
                    parent.delChild(mediaPart);
                } else {
                    index += 1;
                }
                parent.addChild(index, pieces.toArray(new BaseMaterial2[0]));
            }

        }

        // Also called with an empty list when no speech was found.
        if (analysisListener != null) {
            analysisListener.onComplete(allSpeechSegments);
        }

    }
}
