// Stand-in for the player library's control of a clip's decoded media (here only its sound).
package app.media;

public interface FrameController {

    void setMute(boolean mute);
}
