/*
 * Names the states an audio playback can be in.
 */
package net.taltatec.everglowlyrics;

public class PlaybackStates {

    public enum PlaybackState {
        Playing,
        Paused,
        Stopped,
        Preparing
    }
}
