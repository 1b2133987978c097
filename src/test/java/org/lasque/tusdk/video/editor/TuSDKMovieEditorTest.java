/*
 * Checks the status reports of TuSDKMovieEditor. editor builds one inside a new layout with the
 * given options and installs a delegate that records only status changes. options writes a tiny
 * temporary .mp4 file and sets it as moviePath on the default options. One test loads, previews
 * and stops, and checks the statuses reported in order; the other shows that a cut range shorter
 * than minCutDuration makes the load fail.
 */
package org.lasque.tusdk.video.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdk.core.seles.sources.SelesOutInput;
import org.lasque.tusdk.core.video.TuSDKVideoResult;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The TuSDK movie editor: loading a movie and previewing it, with its states reported. */
@RunWith(RobolectricTestRunner.class)
public class TuSDKMovieEditorTest {
    /**
     * Statuses in the order the delegate reported them; each test instance starts with an empty
     * list.
     */
    private final List<TuSDKMovieEditor.TuSDKMovieEditorStatus> states = new ArrayList<>();

    /**
     * The other delegate callbacks are left empty, so only status changes are recorded.
     */
    private TuSDKMovieEditor editor(TuSDKMovieEditorOptions options) {
        TuSDKMovieEditor editor = new TuSDKMovieEditor(RuntimeEnvironment.getApplication(),
                new RelativeLayout(RuntimeEnvironment.getApplication()), options);
        editor.setDelegate(new TuSDKMovieEditor.TuSDKMovieEditorDelegate() {
            @Override
            public void onMovieEditComplete(TuSDKVideoResult result) {
            }

            @Override
            public void onMovieEditProgressChanged(float progress) {
            }

            @Override
            public void onMoveEditorStatusChanged(TuSDKMovieEditor.TuSDKMovieEditorStatus status) {
                states.add(status);
            }

            @Override
            public void onFilterChanged(SelesOutInput filter) {
            }
        });
        return editor;
    }

    private static TuSDKMovieEditorOptions options() throws Exception {
        File movie = File.createTempFile("movie", ".mp4");
        // Eight bytes ending in the characters ftyp form the movie file content.
        Files.write(movie.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        TuSDKMovieEditorOptions options = TuSDKMovieEditorOptions.defaultOptions();
        options.moviePath = movie.getPath();
        return options;
    }

    @Test
    public void loadsTheMovieAndStartsAndStopsItsPreview() throws Exception {
        TuSDKMovieEditor editor = editor(options());
        editor.loadVideo();
        editor.startPreview();
        assertTrue(editor.isPreviewing());
        editor.stopPreview();

        // Load, start and stop report Loaded, Previewing and PreviewingCompleted, in that order
        // and with nothing else.
        assertEquals(List.of(TuSDKMovieEditor.TuSDKMovieEditorStatus.Loaded,
                TuSDKMovieEditor.TuSDKMovieEditorStatus.Previewing,
                TuSDKMovieEditor.TuSDKMovieEditorStatus.PreviewingCompleted), states);
        // Once the preview stops, the editor reports no processing.
        assertTrue(!editor.isProcessing());
    }

    @Test
    public void aCutShorterThanTheShortestAllowedLeavesNoMovieToLoad() throws Exception {
        TuSDKMovieEditorOptions options = options();
        // The range from 2 to 5 spans 3, which is shorter than the minimum of 4, so loading
        // reports LoadVideoFaield.
        options.cutTimeRange = TuSDKTimeRange.makeRange(2, 5);
        options.minCutDuration = 4;
        editor(options).loadVideo();
        assertEquals(List.of(TuSDKMovieEditor.TuSDKMovieEditorStatus.LoadVideoFaield), states);

        // The same options are reused with a new editor; with the minimum lowered to 3, equal to
        // the span, the movie loads.
        states.clear();
        options.minCutDuration = 3;
        editor(options).loadVideo();
        assertEquals(List.of(TuSDKMovieEditor.TuSDKMovieEditorStatus.Loaded), states);
    }
}
