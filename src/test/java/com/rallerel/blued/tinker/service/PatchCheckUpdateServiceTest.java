package com.rallerel.blued.tinker.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bramevo.android.similarity.download.DownloadManager;
import com.bramevo.android.similarity.download.OnFileDownloadListener;
import com.bramevo.android.similarity.download.model.DownloadBaseInfo;
import com.rallerel.blued.tinker.util.TinkerTools;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import server.ApiServer;

/**
 * The patch check: the service asks the server for patches newer than the installed one,
 * downloads each and hands the file to Tinker.
 */
@RunWith(RobolectricTestRunner.class)
public class PatchCheckUpdateServiceTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0, false);
        System.setProperty("blued.api.host", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not reached");
    }

    private PatchCheckUpdateService check() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatchCheckUpdateService.class);
        intent.putExtra("hostUrl", server.url());
        PatchCheckUpdateService service = Robolectric.buildIntentService(PatchCheckUpdateService.class, intent).create().get();
        service.onHandleIntent(intent);
        return service;
    }

    @Test
    public void aNewerPatchIsDownloadedAndHandedToTinker() throws Exception {
        byte[] patch = "patch-2-content".getBytes(StandardCharsets.UTF_8);
        server.addPatch("0", 2, "patch_2.apk", patch);
        int before = TinkerInstaller.getReceivedPatches().size();
        check();
        await(() -> TinkerInstaller.getReceivedPatches().size() > before);
        String path = TinkerInstaller.getReceivedPatches().get(before);
        assertTrue(path.endsWith("patch_2.apk"));
        assertArrayEquals(patch, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void noPatchIsFetchedWhenTheInstalledOneIsCurrent() throws Exception {
        server.addPatch("0", 2, "patch_2b.apk", new byte[] { 1 });
        TinkerTools.setPatchCode("2");
        int before = TinkerInstaller.getReceivedPatches().size();
        check();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, TinkerInstaller.getReceivedPatches().size());
    }

    @Test
    public void aFailedDownloadLeavesNoFile() throws Exception {
        final File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.apk");
        final boolean[] failed = { false };
        DownloadBaseInfo info = new DownloadBaseInfo();
        info.download_url = server.url() + "/acmeapp/patches/missing.apk";
        DownloadManager.getInstance().startDownload(info, target.getAbsolutePath(), new OnFileDownloadListener() {
            public void onDownloadStart(DownloadBaseInfo i) {
            }

            public void onDownloadProgress(DownloadBaseInfo i, int done, int total) {
            }

            public void onDownloadSuccess(DownloadBaseInfo i, String filePath) {
            }

            public void onDownloadFailure(DownloadBaseInfo i) {
                failed[0] = true;
            }
        }, true);
        await(() -> failed[0]);
        assertFalse(target.exists());
        assertFalse(new File(target.getAbsolutePath() + ".tmp").exists());
    }
}
