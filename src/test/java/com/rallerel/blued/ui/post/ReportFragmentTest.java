/*
 * Tests the user report page with Robolectric and an API server the test starts. Pictures are
 * chosen through the shared SelectPhotoManager singleton before the page opens, a reason is picked
 * by clicking its row, and submit sends the report. The server records each report as one
 * pipe-separated string, read back through postReports. The checks cover a full report with a
 * picture address, toasts when the reason or the "other" description is missing, and the
 * six-picture limit with removal of a tapped picture.
 */
package com.rallerel.blued.ui.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.fragment.CommonWriteTextFragment;
import com.rallerel.blued.ui.feed.manager.SelectPhotoManager;
import com.rallerel.blued.ui.feed.model.ChildImageInfo;
import com.rallerel.blued.ui.user.fragment.ReportFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import server.ApiServer;

/**
 * Reporting a user: a reason is chosen, the pictures go up first, then the report with their
 * addresses; without a reason, or "other" without a description, nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportFragmentTest {

    private ApiServer server;

    @After
    public void tearDown() {
        // The selection singleton outlives the activity, so it is emptied for the next test.
        SelectPhotoManager.getInstance().clear();
        if (server != null) {
            server.stop();
        }
    }

    private static TerminalActivity openReport(String uid) {
        Application app = RuntimeEnvironment.getApplication();
        // show only records a start request; the intent is read from the application's shadow and
        // run through setup().
        ReportFragment.show(app, 0, uid);
        return Robolectric.buildActivity(TerminalActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static void choose(Activity activity, int option) {
        // Each reason is an included layout, and the click goes to its inner ll row.
        activity.findViewById(option).findViewById(R.id.ll).performClick();
    }

    @Test
    public void userIsReportedWithAReasonAndAPicture() throws Exception {
        server = TestSupport.startServer();
        String target = TestSupport.register("spam@example.com", "Spammer", "1").getString("uid");
        TestSupport.signIn("me@example.com", "Me");
        File picture = TestSupport.writeJpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "proof.jpg"));
        SelectPhotoManager.getInstance().add(new ChildImageInfo(picture.getAbsolutePath()));
        TerminalActivity activity = openReport(target);
        // tv_right in the upload row shows the selected count over the maximum of six.
        assertEquals("1 / 6", ((TextView) activity.findViewById(R.id.layout_upload).findViewById(R.id.tv_right)).getText().toString());
        choose(activity, R.id.layout_ad);
        activity.findViewById(R.id.tv_submit).performClick();
        assertTrue(TestSupport.waitUntil(() -> server.postReports().size() == 1, 10000));
        // Splitting with limit -1 keeps trailing empty fields, so field positions stay fixed even
        // when the last field is blank.
        String[] report = server.postReports().get(0).split("\\|", -1);
        assertEquals(target, report[2]);
        // Field 3 holds the reason code: the ad reason gives "1", while "other" gives "0" in the
        // next test.
        assertEquals("1", report[3]);
        // Field 5 must be an address the server gave for the uploaded file, which shows the
        // picture went up before the report.
        assertTrue(report[5], report[5].startsWith(server.url() + "/files/"));
        // The page closes only after the report answer arrives, so this is polled for up to 5
        // seconds.
        assertTrue(TestSupport.waitUntil(activity::isFinishing, 5000));
        assertEquals(activity.getString(R.string.biao_report_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nothingIsSentWithoutAReasonOrWithOtherButNoDescription() throws Exception {
        server = TestSupport.startServer();
        String target = TestSupport.register("spam@example.com", "Spammer", "1").getString("uid");
        TestSupport.signIn("me@example.com", "Me");
        TerminalActivity activity = openReport(target);
        // With no pictures selected, the picture grid is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_gridview).getVisibility());
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals(activity.getString(R.string.plz_choose_report), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // a reason makes the report ready; switching to "other" needs a description again
        choose(activity, R.id.layout_ad);
        // Ad is picked first and then other, which checks that an earlier reason does not make an
        // "other" report ready.
        choose(activity, R.id.layout_other);
        // "other" asks for the description at once
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The editor is a TerminalActivity that wraps CommonWriteTextFragment, named in its
        // arg_fragment_class_name extra.
        assertEquals(CommonWriteTextFragment.class.getName(), editor.getStringExtra("arg_fragment_class_name"));
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals(activity.getString(R.string.plz_add_description), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(server.postReports().isEmpty());

        ReportFragment page = (ReportFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Request code 100 with string_edit is the description coming back from that editor.
        page.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("string_edit", "asks for money"));
        activity.findViewById(R.id.tv_submit).performClick();
        assertTrue(TestSupport.waitUntil(() -> server.postReports().size() == 1, 10000));
        List<String> reports = server.postReports();
        // The report ends with reason 0, the description and an empty last field, since no
        // pictures were attached.
        assertTrue(reports.get(0), reports.get(0).endsWith("|0|asks for money|"));
    }

    @Test
    public void sixPicturesAtMostAndATappedOneCanBeTakenOut() throws Exception {
        server = TestSupport.startServer();
        String target = TestSupport.register("spam@example.com", "Spammer", "1").getString("uid");
        TestSupport.signIn("me@example.com", "Me");
        for (int i = 0; i < 6; i++) {
            SelectPhotoManager.getInstance().add(new ChildImageInfo("/sdcard/proof" + i + ".jpg"));
        }
        TerminalActivity activity = openReport(target);
        android.widget.GridView grid = activity.findViewById(R.id.grid_view);
        // six pictures leave no "add" cell
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("6 / 6", ((TextView) activity.findViewById(R.id.layout_upload).findViewById(R.id.tv_right)).getText().toString());

        // Tapping position 2, the third picture, opens a page for that picture in a new activity.
        grid.performItemClick(null, 2, 2);
        Application app = RuntimeEnvironment.getApplication();
        TerminalActivity remove = Robolectric.buildActivity(TerminalActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // ctt_right on that page removes the picture from the selection and closes the page.
        remove.findViewById(R.id.ctt_right).performClick();
        assertTrue(remove.isFinishing());
        assertEquals(5, SelectPhotoManager.getInstance().getSelectedPhotos().size());
        // Removing proof2 shifts the later pictures down, so index 2 now holds proof3.
        assertEquals("/sdcard/proof3.jpg", SelectPhotoManager.getInstance().getSelectedPhotos().get(2).mImagePath);

        // back on the report: five pictures and the "add" cell
        activity.getSupportFragmentManager().getFragments().get(0).onResume();
        // After the manual onResume, the grid is rebuilt from the five remaining pictures plus the
        // add cell, which makes six items.
        assertEquals(6, grid.getAdapter().getCount());
        // The add cell is the last item and carries a null path.
        assertEquals(null, ((ChildImageInfo) grid.getAdapter().getItem(5)).mImagePath);
        assertEquals("5 / 6", ((TextView) activity.findViewById(R.id.layout_upload).findViewById(R.id.tv_right)).getText().toString());
    }
}
