// Stand-in for the player library's export audio mixer (native audio decoders): hands the audio
// subscriber one packet of 1024 stereo 16-bit samples (silence) per step and returns the audio
// time reached (ms).
package playback;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.player.AudioDecodeExecutor;

public class ExportAudioMixer {

    private static final int SAMPLE_RATE = 44100;
    private static final int PACKET_SAMPLES = 1024;

    private final ProjectX project;
    private long samplesWritten;
    private boolean released;

    public ExportAudioMixer(ProjectX project) {
        this.project = project;
    }

    public long playNextAudio() {
        long total = project.getRootMaterial().getDuration();
        long time = samplesWritten * 1000L / SAMPLE_RATE;
        if (released || time >= total) {
            return time;
        }
        AudioDecodeExecutor.getAudioDecodeExecutor().publishAudioSamples(new byte[PACKET_SAMPLES * 4], PACKET_SAMPLES);
        samplesWritten += PACKET_SAMPLES;
        return samplesWritten * 1000L / SAMPLE_RATE;
    }

    public void release() {
        released = true;
    }
}
