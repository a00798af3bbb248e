// Stand-in for the player library's MediaCodec video decoder: see AbsVideoSource.
package mobi.alriro.ffplayerlib.core;

public class MediaVideoSource extends VideoSource {
}
