package com.meltavex.mobile.android.shortvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.meltavex.mobile.android.shortvideo.model.PreviewViewModel;
import com.meltavex.mobile.android.shortvideo.model.RecordPiece;
import com.meltavex.mobile.android.shortvideo.ui.PreviewBaseView;
import com.meltavex.mobile.android.shortvideo.utils.PreviewUtils;
import com.rallerel.blued.BluedApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoModuleTest {

    /** A host (like the app's recorder activities) that records the events it hears and the module's callback. */
    static class Host implements ModInterface.Trigger.TwowaysTrigger {
        final List<Object[]> events = new ArrayList<>();
        ModInterface.Trigger moduleCallback;

        @Override
        public Object invoke(int msgType, Object sender, Object arg) {
            events.add(new Object[]{msgType, sender, arg});
            return "answer-" + msgType;
        }

        @Override
        public void registCallback(ModInterface.Trigger callback) {
            moduleCallback = callback;
        }
    }

    @Test
    public void theAppBuildsThePreviewScreenThatTalksToItsHostBothWays() {
        // (the recorder screen loads the native libyuv when it is made, so it can't be made on a JVM)
        Host previewHost = new Host();
        Bundle previewSettings = new Bundle();
        previewSettings.putString("frames_data", "1@;v:0,1,2,#;t:900,#\n2@;v:3,4,#;t:600,#");
        Fragment preview = BluedApplication.getModShortVideo().newPreview(previewSettings, previewHost);
        assertTrue(preview instanceof PreviewBaseView);
        // the screen hands itself to the host, so the host can send it events
        assertSame(preview, previewHost.moduleCallback);
    }

    @Test
    public void aViewModelPassesEventsToItsHostAndReturnsTheHostsAnswer() {
        Host host = new Host();
        Bundle data = new Bundle();
        data.putString("frames_data", "7@;v:5,6,#;t:400,#");
        PreviewViewModel model = new PreviewViewModel(data, host);
        assertEquals("answer-16777237", model.invokeTrigger(16777237, 0.5f, null));
        assertEquals(1, host.events.size());
        assertEquals(0.5f, host.events.get(0)[1]);
        // without a host nothing is sent and nothing answered
        assertNull(new PreviewViewModel(data, null).invokeTrigger(1, null, null));
        // limits fall back to 2 s .. 8 s
        assertEquals(2000, model.getMinRecordingMS());
        assertEquals(8000, model.getMaxRecordingMS());
    }

    @Test
    public void recordedPiecesSurviveTheirTextFormAndSkipLinesWithoutUid() {
        Bundle data = new Bundle();
        data.putString("frames_data", "5@;v:1,2,#;a:5,#;t:300,#;f:3,#;rs:2,#\n\nno-uid-line\n6@;v:3,#;t:100,#");
        List<RecordPiece> pieces = new PreviewViewModel(data, null).getFramesData();
        assertEquals(2, pieces.size());
        RecordPiece first = pieces.get(0);
        assertEquals(5, first.Uid);
        assertEquals(Arrays.asList(1, 2), first.Frames);
        assertEquals(Long.valueOf(300), first.getDuration());
        assertEquals("5." + RecordPiece.DefaultRecordAudioExt, first.AudioPath);
        assertEquals(3, first.FilterID);
        assertEquals(2, first.RecordSpeed);

        RecordPiece again = RecordPiece.fromString(first.toString());
        assertEquals(first.toString(), again.toString());
        assertEquals(3, RecordPiece.piecesCountFrames(pieces));
        assertEquals(400, RecordPiece.piecesCalcDuration(pieces));
        assertEquals("1", RecordPiece.chooseCoverID(pieces));
    }

    @Test
    public void piecesWithoutDurationOrAbandonedAreLeftOutOfTheText() {
        RecordPiece kept = RecordPiece.fromString("1@;v:1,#;t:200,#");
        RecordPiece empty = RecordPiece.fromString("2@;v:#;t:0,#");
        RecordPiece abandoned = RecordPiece.fromString("3@;v:4,#;t:300,#");
        abandoned.Abandon = true;
        String text = RecordPiece.piecesToString(Arrays.asList(kept, empty, abandoned));
        assertEquals(kept.toString(), text.trim());
        Bundle data = new Bundle();
        data.putString("frames_data", text);
        assertEquals(1, new PreviewViewModel(data, null).getFramesData().size());
        assertEquals(1, RecordPiece.piecesCountFrames(Arrays.asList(kept, abandoned)));
    }

    @Test
    public void previewPlaysFramesForwardOrBackward() {
        List<RecordPiece> pieces = Arrays.asList(RecordPiece.fromString("1@;v:10,11,#;t:90,#"),
                RecordPiece.fromString("2@;v:12,#;t:45,#"));
        LinkedList<int[]> asc = PreviewUtils.buildSequence(pieces, PreviewUtils.SequenceMode.ASC);
        LinkedList<int[]> desc = PreviewUtils.buildSequence(pieces, PreviewUtils.SequenceMode.DESC);
        assertArrayEquals(new int[][]{{0, 0}, {0, 1}, {1, 0}}, asc.toArray(new int[0][]));
        assertArrayEquals(new int[][]{{1, 0}, {0, 1}, {0, 0}}, desc.toArray(new int[0][]));
    }
}
