/*
 * Tests the short-video module's file helpers against a temporary folder: the silent WAV writer,
 * the thumbnail disk cache's size limit and eviction order, deleting a generated file, and the
 * sorted list used for frame intervals. The tests share no state; TemporaryFolder gives each one a
 * fresh root that is removed afterwards. The WAV test reads the written file back byte by byte and
 * decodes the header fields with le32.
 */
package com.meltavex.mobile.android.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.meltavex.mobile.android.shortvideo.pics.DiskLruCache;
import com.meltavex.mobile.android.shortvideo.utils.BufferedAudioRecorder;
import com.meltavex.mobile.android.shortvideo.utils.SortedList;
import com.meltavex.mobile.android.shortvideo.utils.StorageUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoMediaFilesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads a little-endian 32-bit int. For example, the bytes 0x10, 0x27, 0, 0 give 10000.
     * Masking each byte with 0xff stops bytes above 127 from sign-extending into the higher bits.
     */
    private static int le32(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }

    @Test
    public void aPieceWithoutSoundGetsASilentWavOfItsLength() throws Exception {
        // The cache subfolder does not exist yet, and the test still expects the writer to report
        // success.
        File wav = new File(tmp.getRoot(), "cache/7.wav");
        assertTrue(BufferedAudioRecorder.genDummyWav(500, 0, wav.getAbsolutePath()));
        byte[] all = new byte[(int) wav.length()];
        try (RandomAccessFile f = new RandomAccessFile(wav, "r")) {
            f.readFully(all);
        }
        // At a rate of 16000, for example, this is 8000 samples × 2 bytes = 16000 data bytes.
        int dataBytes = BufferedAudioRecorder.SAMPLE_RATE / 2 * 2; // 0.5 s of 16-bit mono
        // The file is expected to hold a 44-byte header followed by the samples and nothing else.
        assertEquals(44 + dataBytes, all.length);
        assertEquals("RIFF", new String(all, 0, 4, "US-ASCII"));
        // The RIFF size field counts everything after its own 8 bytes: 36 more header bytes plus
        // the data.
        assertEquals(36 + dataBytes, le32(all, 4));
        assertEquals("WAVE", new String(all, 8, 4, "US-ASCII"));
        // Offset 24 holds the sample rate and offset 40 the length of the data chunk.
        assertEquals(BufferedAudioRecorder.SAMPLE_RATE, le32(all, 24));
        assertEquals(dataBytes, le32(all, 40));
        // Every sample byte must be zero, which is what silence means for 16-bit PCM.
        for (int i = 44; i < all.length; i++) {
            assertEquals(0, all[i]);
        }
    }

    @Test
    public void theThumbnailDiskCacheDropsTheLeastRecentlyUsedWhenFull() {
        File dir = new File(tmp.getRoot(), "thumbs");
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // A probe cache with no size limit stores one bitmap. This measures the size of one entry
        // on disk, so the real cache's limit below holds exactly two entries.
        DiskLruCache probe = DiskLruCache.openCache(new File(tmp.getRoot(), "probe"), Long.MAX_VALUE);
        probe.put("x", bmp);
        long one = new File(tmp.getRoot(), "probe").listFiles()[0].length();

        // The limit is two entries' worth of bytes, so a third put must evict one entry.
        DiskLruCache cache = DiskLruCache.openCache(dir, one * 2);
        assertNotNull(cache);
        cache.put("0", bmp);
        cache.put("1000", bmp);
        assertNotNull(cache.get("0"));      // "0" is now the most recently used
        cache.put("2000", bmp);             // over the limit: "1000" goes
        assertTrue(cache.containsKey("0"));
        assertFalse(cache.containsKey("1000"));
        assertTrue(cache.containsKey("2000"));
        assertNull(cache.get("1000"));
        // Exactly two files remain, so eviction also removes the evicted file from disk.
        assertEquals(2, dir.listFiles().length);

        // a cache opened again over the same folder knows its thumbnails
        assertTrue(DiskLruCache.openCache(dir, one * 2).containsKey("2000"));
    }

    @Test
    public void aDeletedRecordingIsGoneAtOnce() throws Exception {
        // touchPath gives a folder under the app for the "gen" name; the test creates the clip
        // there itself, so delete has a real file to remove.
        File clip = new File(StorageUtils.touchPath(RuntimeEnvironment.getApplication(), "gen"), "out.mp4");
        assertTrue(clip.createNewFile());
        assertTrue(StorageUtils.delete(RuntimeEnvironment.getApplication(), "gen", "out.mp4"));
        assertFalse(clip.exists());
    }

    @Test
    public void frameIntervalsStaySortedSoTheirQuantilesCanBeRead() {
        // The values are added out of order, and 45 appears twice; both copies must be kept.
        SortedList<Long> intervals = new SortedList<>();
        for (long v : new long[]{45, 12, 90, 45, 30}) {
            intervals.add(v);
        }
        assertEquals("[12, 30, 45, 45, 90]", intervals.toString());
        // With 5 items, 5 * 3 / 4 = 3, and index 3 of the sorted values is 45, the 75th-percentile
        // interval.
        assertEquals(Long.valueOf(45), intervals.get(intervals.size() * 3 / 4));
    }
}
