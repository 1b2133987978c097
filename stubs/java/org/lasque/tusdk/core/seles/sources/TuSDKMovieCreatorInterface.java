/* Stand-in for TuSDK: what a movie maker offers (album saving, recording state). */
package org.lasque.tusdk.core.seles.sources;

public interface TuSDKMovieCreatorInterface {
    boolean isSaveToAlbum();

    void setSaveToAlbum(boolean saveToAlbum);

    String getSaveToAlbumName();

    void setSaveToAlbumName(String name);

    boolean isRecording();
}
