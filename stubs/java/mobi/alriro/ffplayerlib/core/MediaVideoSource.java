// Stand-in for the player library's MediaCodec video decoder: see a0.
package mobi.alriro.ffplayerlib.core;

public class MediaVideoSource extends VideoSource {
}
