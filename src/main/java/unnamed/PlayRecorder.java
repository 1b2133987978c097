package unnamed;

/** The voice play/record helper of the angel.lxq demos; PlayRecodeDemoActivity holds one per screen. */
public class PlayRecorder {
    public PlayRecorder() {
    }
}
