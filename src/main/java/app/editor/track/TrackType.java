/*
 * Names three track categories and carries no behaviour of its own.
 */
package app.editor.track;

public enum TrackType {
    ALL, MIX, AUDIO
}
