/*
 * Writes a tiny two-frame APNG by hand and checks the drawables that play it. For
 * AsyncApngDrawable, the test checks that the file is recognised and read as two frames, that
 * onAnimationStart fires, that ApngFrameDecode can decode the second frame, and that playback
 * reaches frame 1 again after stop and start. For ApngDrawable, it checks that it starts, draws
 * and stops. writeApng lays out the chunks in APNG order; chunk frames each one with its length,
 * type, data and CRC; fctl builds the frame-control payloads.
 */
package com.bramevo.android.img.recycling.drawable.apng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;

import com.bramevo.android.WaitMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AsyncApngDrawableTest {
	/**
	 * Both frames cover the full 4x4 canvas, which keeps the hand-written pixel data tiny.
	 */
	private static final int W = 4, H = 4;

	@Test
	public void twoFrameApngIsReadAsTwoFrames() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "two.png");
		writeApng(file);
		// The file must be recognised as an APNG before any drawable is built from it.
		assertTrue(ApngDrawable.isApng(file));

		AsyncApngDrawable drawable = new AsyncApngDrawable(RuntimeEnvironment.getApplication(),
				Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888), Uri.fromFile(file));
		final boolean[] started = new boolean[1];
		drawable.setPlayListener(new ApngPlayListener() {
			@Override
			public void onAnimationStart(AsyncApngDrawable d) {
				started[0] = true;
			}

			@Override
			public void onAnimationEnd(AsyncApngDrawable d) {
			}

			@Override
			public void onAnimationRepeat(AsyncApngDrawable d) {
			}
		});
		drawable.start();
		WaitMain.until(() -> started[0]);
		drawable.stop();
		assertTrue(started[0]);
		// 2 matches the frame count written into acTL.
		assertEquals(2, drawable.numFrames);
		// Index 1 is the fdAT frame, the second of the two.
		Bitmap second = new ApngFrameDecode(drawable).createAnimateBitmap(1);
		assertNotNull(second);
		assertEquals(W, second.getWidth());
	}

	@Test
	public void startingAgainAfterStopPlaysAgain() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "replay.png");
		writeApng(file);
		AsyncApngDrawable drawable = new AsyncApngDrawable(RuntimeEnvironment.getApplication(),
				Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888), Uri.fromFile(file));
		drawable.start();
		// Frame 1 is reached after frame 0's delay of 1/10 s.
		WaitMain.until(() -> drawable.currentFrame == 1);
		drawable.stop();
		drawable.start();
		WaitMain.until(() -> drawable.currentFrame == 1);
		drawable.stop();
		assertEquals(1, drawable.currentFrame);
	}

	@Test
	public void apngDrawableStartsAndDrawsItsBaseFrame() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sync.png");
		writeApng(file);
		ApngDrawable drawable = new ApngDrawable(Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888), Uri.fromFile(file));
		// Half opacity is set before start, so the draw below uses a non-default alpha.
		drawable.setAlpha(128);
		drawable.start();
		assertTrue(drawable.isRunning());
		drawable.draw(new Canvas(Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)));
		drawable.stop();
	}

	/** A 4x4 RGBA APNG: the default image is frame 0, one fdAT frame follows. */
	private static void writeApng(File file) throws Exception {
		// Raw image data: each of the 4 rows is filter byte 0 followed by 4 opaque red RGBA
		// pixels, so 4 x (1 + 16) = 68 bytes. DeflaterOutputStream then wraps them in the zlib
		// format that IDAT expects.
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			for (int y = 0; y < H; y++) {
				z.write(0);
				for (int x = 0; x < W; x++) {
					z.write(new byte[] {(byte) 255, 0, 0, (byte) 255});
				}
			}
		}
		byte[] pixels = raw.toByteArray();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			// The eight signature bytes that every PNG starts with.
			out.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
			// Width, height, bit depth 8 and colour type 6 (RGBA). The last three of the 13 bytes
			// stay zero for compression, filter and interlace.
			chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(W).putInt(H).put((byte) 8).put((byte) 6).array());
			// 2 frames and 0 plays; APNG treats 0 plays as looping forever.
			chunk(out, "acTL", ByteBuffer.allocate(8).putInt(2).putInt(0).array());
			// An fcTL placed before IDAT makes the default image frame 0.
			chunk(out, "fcTL", fctl(0));
			chunk(out, "IDAT", pixels);
			chunk(out, "fcTL", fctl(1));
			// fdAT puts a sequence number before the same compressed data. Sequence numbers run 0
			// for the first fcTL, 1 for the second and 2 for this fdAT.
			chunk(out, "fdAT", ByteBuffer.allocate(4 + pixels.length).putInt(2).put(pixels).array());
			chunk(out, "IEND", new byte[0]);
		}
	}

	private static byte[] fctl(int seq) {
		// 26 bytes: sequence number, width, height, x and y offsets of 0, a delay of 1/10 s,
		// dispose op 0 and blend op 0.
		return ByteBuffer.allocate(26).putInt(seq).putInt(W).putInt(H).putInt(0).putInt(0)
				.putShort((short) 1).putShort((short) 10).put((byte) 0).put((byte) 0).array();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws Exception {
		// The length counts only the data, not the type or the CRC.
		out.writeInt(data.length);
		byte[] t = type.getBytes("US-ASCII");
		out.write(t);
		out.write(data);
		// The CRC covers type and data but not the length. Casting the unsigned 32-bit value to
		// int keeps its bits for writeInt.
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt((int) crc.getValue());
	}
}
