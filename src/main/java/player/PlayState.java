/*
 * Has just two values, so the player is either playing or paused.
 */
package player;

/**
 * 编辑页播放器的状态
 */
public enum PlayState {
    PLAYING,
    PAUSE
}
