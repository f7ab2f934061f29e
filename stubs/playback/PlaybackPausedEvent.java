// Stand-in for the Facebook ad network's internal video event PlaybackPausedEvent: an empty class; no
// event is ever sent in this build.
package playback;

public class PlaybackPausedEvent {
}
