/*
 * The three replay settings: none, the whole list, or one track.
 */
package shared.modules.music.data.types;

public enum ReplayMode {
    NO_REPLAY, REPLAY_ALL, REPLAY_ONE
}
