/*
 * Receives decoded audio from the shared AudioDecodeExecutor and, while the recorder is recording,
 * hands it to the recorder's encoder. It then advances the recorder's audio timestamp by the
 * duration of the samples written.
 */
package biz.renvania.ffplayerlibx.exports;

import biz.renvania.ffplayerlibx.player.AudioDecodeExecutor;

class AudioSampleWriter implements AudioDecodeExecutor.AudioWriteSubscribe {

    private final MaterialRecorder recorder;
    private final byte[] tmpAudioSample;

    AudioSampleWriter(MaterialRecorder recorder) {
        this.recorder = recorder;
        tmpAudioSample = new byte[4096];
    }

    @Override
    public void writeSamples(byte[] audioSamples, int sampleSize) {
        if (recorder.encoder == null) return;
        if (recorder.recording) {
            // A null buffer is replaced by the 4096-byte array, which nothing ever writes, so the
            // encoder gets zeros while the timestamp still advances.
            if (audioSamples == null)
                audioSamples = tmpAudioSample;
            recorder.encoder.writeAudio(audioSamples, recorder.audioTimestamp);
            // 每个采样的时长(微秒), 1000000 / 44100
            recorder.audioTimestamp += sampleSize * 22.675736961451246;
        }
    }
}
