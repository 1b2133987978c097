/*
 * Reads an APNG's chunk stream once and writes each animation frame as a standalone PNG beside the
 * source. extract walks the chunks in order, keeping IHDR and the chunks that come before the
 * image data, and buffers each frame's data from the fcTL that opens it until the next fcTL or the
 * end of the stream, when writeFrame writes that frame. writeFrame builds each file from those
 * shared chunks through writeChunk, which recomputes each chunk's length and CRC. getFileName
 * fixes the frame file names, and other code uses it to find the files again.
 */
package com.bramevo.android.img.recycling.drawable.apng;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * Splits an APNG into one plain PNG per frame, next to the source file ("name_000.png", ...).
 * Each frame file gets the source's IHDR with the frame's size, the chunks before the image data
 * (PLTE, tRNS, ...) and the frame's data as IDAT (fdAT without its sequence number).
 */
public class ApngExtractFrames {

	/**
	 * Written first in each frame file by writeFrame.
	 */
	private static final byte[] PNG_SIGNATURE = {(byte) 137, 80, 78, 71, 13, 10, 26, 10};

	/** The file name of frame frameIndex of the APNG. */
	public static String getFileName(File apngFile, int frameIndex) {
		String name = apngFile.getName();
		int dot = name.lastIndexOf('.');
		// Splits at the last dot only when it is past position 0, so "anim.png" with frame 3 gives
		// "anim_003.png", while "anim" or ".hidden" keep the whole name as base and get ".png"
		// added; %03d pads to at least three digits, so frame 1000 gives "_1000".
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : ".png";
		return base + String.format(Locale.ENGLISH, "_%03d", frameIndex) + ext;
	}

	/** Writes the frame files (existing ones are kept) and returns the number of frames, 0 on failure. */
	public static int process(File apngFile) {
		// Any IOException, including a chunk cut short by the end of the file, is printed and
		// reported as 0 frames; frame files written before the failure stay on disk.
		try {
			return extract(apngFile);
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	private static int extract(File apngFile) throws IOException {
		DataInputStream in = new DataInputStream(new FileInputStream(apngFile));
		try {
			byte[] signature = new byte[8];
			in.readFully(signature);
			byte[] ihdr = null;
			List<byte[][]> headerChunks = new ArrayList<byte[][]>();
			boolean seenImageData = false;
			// Stays -1 until the first fcTL, so a plain PNG returns frameIndex + 1 = 0 and
			// writeFrame refuses a negative index.
			int frameIndex = -1;
			int frameWidth = 0, frameHeight = 0;
			ByteArrayOutputStream frameData = null;
			// True only when an fcTL comes before any IDAT, meaning the default image is frame 0;
			// otherwise the IDAT data is a still fallback image and is not written as a frame.
			boolean idatIsFrame = false;
			while (true) {
				int length;
				try {
					// The end of the stream while reading a length ends the loop normally, so a
					// file without IEND still yields its frames.
					length = in.readInt();
				} catch (IOException eof) {
					break;
				}
				byte[] type = new byte[4];
				in.readFully(type);
				byte[] data = new byte[length];
				in.readFully(data);
				in.readInt(); // crc
				String id = new String(type, "ISO-8859-1");
				if ("IHDR".equals(id)) {
					ihdr = data;
				} else if ("fcTL".equals(id)) {
					// A new fcTL closes the frame being buffered, so each frame is written only
					// once all its data has been read.
					if (frameData != null) {
						writeFrame(apngFile, frameIndex, ihdr, frameWidth, frameHeight, headerChunks, frameData.toByteArray());
					}
					frameIndex++;
					// fcTL data starts with a 4-byte sequence number, so width and height sit at
					// offsets 4 and 8.
					frameWidth = readInt(data, 4);
					frameHeight = readInt(data, 8);
					frameData = new ByteArrayOutputStream();
					if (!seenImageData) {
						idatIsFrame = true;
					}
				} else if ("IDAT".equals(id)) {
					seenImageData = true;
					if (idatIsFrame && frameData != null) {
						frameData.write(data);
					}
				} else if ("fdAT".equals(id)) {
					seenImageData = true;
					// Each fdAT begins with a 4-byte sequence number that IDAT lacks; it is
					// dropped, and an fdAT of 4 bytes or fewer adds nothing.
					if (frameData != null && data.length > 4) {
						frameData.write(data, 4, data.length - 4);
					}
				} else if ("IEND".equals(id)) {
					break;
				} else if (!seenImageData && !"acTL".equals(id)) {
					headerChunks.add(new byte[][]{type, data});
				}
			}
			// Writes the last frame, which no later fcTL closed.
			if (frameData != null) {
				writeFrame(apngFile, frameIndex, ihdr, frameWidth, frameHeight, headerChunks, frameData.toByteArray());
			}
			return frameIndex + 1;
		} finally {
			in.close();
		}
	}

	private static void writeFrame(File apngFile, int frameIndex, byte[] ihdr, int width, int height,
			List<byte[][]> headerChunks, byte[] imageData) throws IOException {
		if (ihdr == null || frameIndex < 0) {
			return;
		}
		File out = new File(apngFile.getParentFile(), getFileName(apngFile, frameIndex));
		// A non-empty existing file counts as already extracted, so repeated calls skip finished
		// frames.
		if (out.exists() && out.length() > 0) {
			return;
		}
		// Cloned so this frame's width and height, at IHDR offsets 0 and 4, leave the source
		// header unchanged for later frames.
		byte[] frameIhdr = ihdr.clone();
		writeInt(frameIhdr, 0, width);
		writeInt(frameIhdr, 4, height);
		// Writing to a .tmp file and then renaming it keeps a partly written frame from appearing
		// under the final name, which the existence check above would accept; if the rename fails
		// the temp file is deleted and the frame is missing.
		File tmp = new File(out.getAbsolutePath() + ".tmp");
		OutputStream os = new BufferedOutputStream(new FileOutputStream(tmp));
		try {
			os.write(PNG_SIGNATURE);
			writeChunk(os, "IHDR".getBytes("ISO-8859-1"), frameIhdr);
			for (byte[][] chunk : headerChunks) {
				writeChunk(os, chunk[0], chunk[1]);
			}
			// All of the frame's data goes out as one IDAT chunk, however many IDAT or fdAT chunks
			// it came from.
			writeChunk(os, "IDAT".getBytes("ISO-8859-1"), imageData);
			writeChunk(os, "IEND".getBytes("ISO-8859-1"), new byte[0]);
		} finally {
			os.close();
		}
		if (!tmp.renameTo(out)) {
			tmp.delete();
		}
	}

	private static void writeChunk(OutputStream os, byte[] type, byte[] data) throws IOException {
		byte[] len = new byte[4];
		writeInt(len, 0, data.length);
		os.write(len);
		os.write(type);
		os.write(data);
		// The CRC covers the type and data but not the length; its 32-bit value is cut to an int
		// and written big-endian.
		CRC32 crc = new CRC32();
		crc.update(type);
		crc.update(data);
		byte[] crcBytes = new byte[4];
		writeInt(crcBytes, 0, (int) crc.getValue());
		os.write(crcBytes);
	}

	/**
	 * Big-endian; masking each byte with 0xff stops sign extension.
	 */
	private static int readInt(byte[] b, int off) {
		return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
	}

	private static void writeInt(byte[] b, int off, int v) {
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
	}
}
