package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

/**
 * Base for the streamer tracks that show one material of the mix layer (PIP, text, effect and
 * adjust tracks). Changing a time keeps the minimum-duration rule of StreamerTrackPart and then
 * refreshes the thumbs, so their limit icons follow the new time.
 */
public abstract class BaseMaterialTrack extends StreamerTrackPart {

    public BaseMaterialTrack() {
        super();
    }

    @Override
    public void changeEndTime(long endTime) {
        super.changeEndTime(endTime);
        if (part != null) {
            updateSelectRect();
        }
    }

    @Override
    public void changeStartTime(long startTime) {
        super.changeStartTime(startTime);
        if (part != null) {
            updateSelectRect();
        }
    }
}
