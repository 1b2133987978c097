/*
 * Tests the short-video module through the points where the app meets it: the app-level factory
 * that builds screens, the two-way trigger between a screen's view model and its host, the text
 * form of recorded pieces, preview frame ordering, and the FFmpeg-backed cut and generate paths.
 * Host stands in for a host activity: it logs every (type, sender, arg) it receives, answers with
 * a string built from the type, and keeps the callback the module registers. The cut test builds a
 * real clip from JPEG frames and a silent WAV, opens it, mounts the cut screen, drags a handle and
 * waits for the finished message. Several tests poll with TestSupport.waitUntil because their
 * results arrive asynchronously.
 */
package com.meltavex.mobile.android.shortvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavex.mobile.android.shortvideo.model.CutVideoViewModel;
import com.meltavex.mobile.android.shortvideo.model.PreviewViewModel;
import com.meltavex.mobile.android.shortvideo.model.RecordPiece;
import com.meltavex.mobile.android.shortvideo.pics.InitFFmpeg;
import com.meltavex.mobile.android.shortvideo.ui.CutVideoView;
import com.meltavex.mobile.android.shortvideo.ui.PreviewBaseView;
import com.meltavex.mobile.android.shortvideo.utils.BufferedAudioRecorder;
import com.meltavex.mobile.android.shortvideo.utils.FFMpegInvoker;
import com.meltavex.mobile.android.shortvideo.utils.PreviewUtils;
import com.meltavex.mobile.android.shortvideo.utils.VideoPreferencesUtils;
import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoModuleTest {

    /** A host (like the app's recorder activities) that records the events it hears and the module's callback. */
    static class Host implements ModInterface.Trigger.TwowaysTrigger {
        /**
         * Each entry is {msgType, sender, arg} in the order received; tests read the last entry or
         * search by type.
         */
        final List<Object[]> events = new ArrayList<>();
        /**
         * This stays null until the module calls registCallback.
         */
        ModInterface.Trigger moduleCallback;

        @Override
        public Object invoke(int msgType, Object sender, Object arg) {
            events.add(new Object[]{msgType, sender, arg});
            // Every event gets an answer, including types the test does not care about.
            return "answer-" + msgType;
        }

        @Override
        public void registCallback(ModInterface.Trigger callback) {
            moduleCallback = callback;
        }
    }

    @Test
    public void theAppBuildsThePreviewScreenThatTalksToItsHostBothWays() {
        Host previewHost = new Host();
        Bundle previewSettings = new Bundle();
        // Each line is one piece: a uid before "@", its frame ids after "v:" and its duration
        // after "t:". The two pieces here have 3 and 2 frames and durations of 900 and 600.
        previewSettings.putString("frames_data", "1@;v:0,1,2,#;t:900,#\n2@;v:3,4,#;t:600,#");
        Fragment preview = BluedApplication.getModShortVideo().newPreview(previewSettings, previewHost);
        assertTrue(preview instanceof PreviewBaseView);
        // the screen hands itself to the host, so the host can send it events
        assertSame(preview, previewHost.moduleCallback);
    }

    @Test
    public void theCutScreenOpensAClipAndItsHandlesCutIt() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        File dir = activity.getCacheDir();
        // These are ten frames named cut0 to cut9, matching the cut%d.jpg input pattern below.
        for (int i = 0; i < 10; i++) {
            TestSupport.writeJpeg(new File(dir, "cut" + i + ".jpg"));
        }
        String wav = new File(dir, "cut.wav").getPath();
        // The first argument is the length in milliseconds, as the 500 → half-second WAV test
        // elsewhere shows, so this is 5 s of silence.
        BufferedAudioRecorder.genDummyWav(5000, 0, wav);
        String clip = new File(dir, "clip.mp4").getPath();
        String cut = new File(dir, "cut.mp4").getPath();
        // a 5 s clip of its pictures and sound, put together as the module does
        assertEquals(0, FFMpegInvoker.getInstance().run(FFMpegInvoker.getLibFFMepgUtils(activity),
                new String[]{"ffmpeg", "-y", "-r", "2", "-i", dir + "/cut%d.jpg", "-i", wav, clip}));
        // its host opens the clip, then the screen, with the layout and views of its model
        int[] opened = {-1};
        // The result arrives as the what field of a message on the main looper. The array starts
        // at -1, so the wait below passes only when 0 arrives.
        new InitFFmpeg().setVideoPath(clip, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                opened[0] = msg.what;
            }
        });
        assertTrue(TestSupport.waitUntil(() -> opened[0] == 0, 5000));
        Bundle data = new Bundle();
        // The model gets its layout and view ids through the bundle. Each key is "cut_video_" plus
        // a view name, and the id is looked up in the app's resources under that same name.
        data.putInt("cut_video_fragment_layout", R.layout.cut_video_fragment_layout);
        for (String view : ("btn_back btn_next_step play_btn scrollview_layout horizontalscrollview_layout scrollview"
                + " framelayout textureview imageview bottm tv_start_time tv_total_time tv_end_time").split(" ")) {
            data.putInt("cut_video_" + view, activity.getResources().getIdentifier("cut_video_" + view, "id", activity.getPackageName()));
        }
        data.putInt("cut_video_drag_btn_bg", R.drawable.shortvideo_button);
        data.putInt("cut_video_listview_default_bg", R.drawable.shortvideo_button);
        // The source clip and the output path go in the same bundle; the output path is checked
        // later against the finished event.
        data.putString("cut_video_local_video_path", clip);
        data.putString("cut_video_save_to", cut);
        // This subclass still passes every event to super, so the wait below can find the
        // completion type in the log.
        Host host = new Host() {
            @Override
            public Object invoke(int msgType, Object sender, Object arg) {
                if (msgType == 16777231) { // the cut is set up: the host starts it
                    FFMpegInvoker.getInstance().cutVideo(activity, this);
                }
                return super.invoke(msgType, sender, arg);
            }
        };
        // commitNow attaches the fragment at once, so its views exist for the findViewById calls
        // that follow.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CutVideoView().addModel(new CutVideoViewModel(data, host))).commitNow();
        // the phone plays it: a surface for its picture, a player that knows the clip
        ViewGroup video = activity.findViewById(R.id.cut_video_horizontalscrollview_layout).findViewById(R.id.cut_video_textureview);
        ((TextureView) video.getChildAt(0)).setSurfaceTexture(new SurfaceTexture(0));
        // Robolectric's player prepares only the sources registered here; 5000 is the clip's
        // length in milliseconds, and 0 is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(5000, 0));
        View next = activity.findViewById(R.id.cut_video_btn_next_step);
        // The test treats the next-step button becoming enabled as the sign that the screen is
        // ready to cut.
        assertTrue(TestSupport.waitUntil(next::isEnabled, 5000));

        // the right handle drawn two fifths of the way left
        ViewGroup handles = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.cut_video_bottm)).getChildAt(1);
        // The second child of the handle row is the right handle, and it is the only one moved.
        View right = handles.getChildAt(1);
        // On a 480 px wide row, for example, 480 * 2 / 5 = 192 px.
        int from = right.getLeft(), by = handles.getWidth() * 2 / 5;
        long t = SystemClock.uptimeMillis();
        // The events go straight to the handle view, as one down, one move and one up.
        right.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 400, 0));
        right.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, from - by, 400, 0));
        right.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, from - by, 400, 0));
        TextView length = activity.findViewById(R.id.cut_video_tv_total_time);
        // The total time is shown as seconds with an "S" suffix, for example "3.0S", which is
        // parsed here as 3.0.
        double seconds = Double.parseDouble(length.getText().toString().replace("S", ""));
        // Moving the handle two fifths left should leave about three of the five seconds; the 2–4
        // range allows for where the handles actually land.
        assertTrue(length.getText().toString(), seconds >= 2 && seconds < 4);
        next.performClick();
        // Cutting runs FFmpeg, so this allows up to 10 s for the event of type 16777220 to show up
        // in the host's log.
        assertTrue("cut", TestSupport.waitUntil(() -> host.events.stream().anyMatch(e -> (int) e[0] == 16777220), 10000));
        // The last event's argument is a Bundle whose "mp4" entry must be the output path given in
        // cut_video_save_to.
        assertEquals(cut, ((Bundle) host.events.get(host.events.size() - 1)[2]).getString("mp4"));
        // Index 1 of the probe result is compared with the shown length converted to milliseconds,
        // within 1 ms.
        assertEquals(seconds * 1000, FFMpegInvoker.getInstance().initVideoToGraph(cut)[1], 1);
    }

    @Test
    public void aPieceWhoseSoundCantBeConvertedEndsTheGenerateWithAFailure() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        String dir = activity.getCacheDir() + "/";
        // This single frame, 0.jps, matches the %d.jps pattern and the piece's frame id 0.
        TestSupport.writeJpeg(new File(dir, "0.jps"));
        RecordPiece piece = RecordPiece.fromString("1@;v:0,#;t:400,#");
        piece.AudioPath = "1.m4a"; // recorded as mp4 sound, but the file is gone
        // The list is written from the trigger and polled from the test thread.
        List<Integer> results = new CopyOnWriteArrayList<>();
        // The piece's sound file does not exist, so the generate step is expected to report
        // failure through the trigger instead of producing a file.
        FFMpegInvoker.doGenerate(activity, new Handler(Looper.getMainLooper()), dir, dir, "%d.jps",
                Arrays.asList(piece), 0, null, (msgType, sender, arg) -> {
                    if (msgType != 16777237) results.add(msgType); // progress left out
                    return null;
                }, 0f);
        // the caller hears that it failed and may save again
        assertTrue(TestSupport.waitUntil(() -> results.contains(16777232), 5000));
        assertTrue(VideoPreferencesUtils.getInstance().getSharepreferences(activity));
    }

    @Test
    public void aViewModelPassesEventsToItsHostAndReturnsTheHostsAnswer() {
        Host host = new Host();
        Bundle data = new Bundle();
        data.putString("frames_data", "7@;v:5,6,#;t:400,#");
        PreviewViewModel model = new PreviewViewModel(data, host);
        // 0.5f is passed as the sender. The host's answer comes back unchanged, and exactly one
        // event is logged.
        assertEquals("answer-16777237", model.invokeTrigger(16777237, 0.5f, null));
        assertEquals(1, host.events.size());
        assertEquals(0.5f, host.events.get(0)[1]);
        // without a host nothing is sent and nothing answered
        assertNull(new PreviewViewModel(data, null).invokeTrigger(1, null, null));
        // limits fall back to 2 s .. 8 s
        assertEquals(2000, model.getMinRecordingMS());
        // The bundle sets no limits, so both values come from the model's defaults.
        assertEquals(8000, model.getMaxRecordingMS());
    }

    @Test
    public void recordedPiecesSurviveTheirTextFormAndSkipLinesWithoutUid() {
        Bundle data = new Bundle();
        // This adds audio (a), filter (f) and speed (rs) fields, plus a blank line and a line with
        // no uid. Only the two pieces with a uid are kept.
        data.putString("frames_data", "5@;v:1,2,#;a:5,#;t:300,#;f:3,#;rs:2,#\n\nno-uid-line\n6@;v:3,#;t:100,#");
        List<RecordPiece> pieces = new PreviewViewModel(data, null).getFramesData();
        assertEquals(2, pieces.size());
        RecordPiece first = pieces.get(0);
        assertEquals(5, first.Uid);
        assertEquals(Arrays.asList(1, 2), first.Frames);
        assertEquals(Long.valueOf(300), first.getDuration());
        // No sound file is named, so the audio path is built from the uid and the default
        // extension.
        assertEquals("5." + RecordPiece.DefaultRecordAudioExt, first.AudioPath);
        assertEquals(3, first.FilterID);
        assertEquals(2, first.RecordSpeed);

        // Parsing the text form and printing it again must give the same text.
        RecordPiece again = RecordPiece.fromString(first.toString());
        assertEquals(first.toString(), again.toString());
        // Frames are 2 + 1 = 3, and durations are 300 + 100 = 400. The expected cover id "1" is
        // the first frame of the first piece.
        assertEquals(3, RecordPiece.piecesCountFrames(pieces));
        assertEquals(400, RecordPiece.piecesCalcDuration(pieces));
        assertEquals("1", RecordPiece.chooseCoverID(pieces));
    }

    @Test
    public void piecesWithoutDurationOrAbandonedAreLeftOutOfTheText() {
        RecordPiece kept = RecordPiece.fromString("1@;v:1,#;t:200,#");
        // This piece has no frames and a duration of 0.
        RecordPiece empty = RecordPiece.fromString("2@;v:#;t:0,#");
        RecordPiece abandoned = RecordPiece.fromString("3@;v:4,#;t:300,#");
        // The flag is set after parsing, so the text form alone does not decide whether a piece is
        // abandoned.
        abandoned.Abandon = true;
        String text = RecordPiece.piecesToString(Arrays.asList(kept, empty, abandoned));
        // Only the kept piece is written; both the empty piece and the abandoned one are dropped.
        assertEquals(kept.toString(), text.trim());
        Bundle data = new Bundle();
        data.putString("frames_data", text);
        assertEquals(1, new PreviewViewModel(data, null).getFramesData().size());
        // Both pieces have one frame each, and the count is 1, so abandoned pieces are not
        // counted.
        assertEquals(1, RecordPiece.piecesCountFrames(Arrays.asList(kept, abandoned)));
    }

    @Test
    public void previewPlaysFramesForwardOrBackward() {
        List<RecordPiece> pieces = Arrays.asList(RecordPiece.fromString("1@;v:10,11,#;t:90,#"),
                RecordPiece.fromString("2@;v:12,#;t:45,#"));
        // Each entry is {piece index, frame index}. ASC walks the pieces and their frames in
        // order, and DESC gives the same entries reversed.
        LinkedList<int[]> asc = PreviewUtils.buildSequence(pieces, PreviewUtils.SequenceMode.ASC);
        LinkedList<int[]> desc = PreviewUtils.buildSequence(pieces, PreviewUtils.SequenceMode.DESC);
        assertArrayEquals(new int[][]{{0, 0}, {0, 1}, {1, 0}}, asc.toArray(new int[0][]));
        assertArrayEquals(new int[][]{{1, 0}, {0, 1}, {0, 0}}, desc.toArray(new int[0][]));
    }
}
