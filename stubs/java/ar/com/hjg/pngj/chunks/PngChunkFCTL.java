/* Stand-in for pngj's APNG support (fcTL chunk of pngj trunk; the served pngj 2.1.0 lacks it). */
package ar.com.hjg.pngj.chunks;

import ar.com.hjg.pngj.ImageInfo;
import ar.com.hjg.pngj.PngHelperInternal;

/**
 * fcTL: frame control of one APNG frame: its size and offset on the canvas, its delay
 * (delayNum/delayDen seconds) and how it is disposed and blended.
 */
public class PngChunkFCTL extends PngChunkMultiple {
	public final static String ID = "fcTL";

	public final static byte APNG_DISPOSE_OP_NONE = 0;
	public final static byte APNG_DISPOSE_OP_BACKGROUND = 1;
	public final static byte APNG_DISPOSE_OP_PREVIOUS = 2;
	public final static byte APNG_BLEND_OP_SOURCE = 0;
	public final static byte APNG_BLEND_OP_OVER = 1;

	private int seqNum;
	private int width, height, xOff, yOff;
	private int delayNum, delayDen;
	private byte disposeOp, blendOp;

	public PngChunkFCTL(ImageInfo info) {
		super(ID, info);
	}

	@Override
	public ChunkOrderingConstraint getOrderingConstraint() {
		return ChunkOrderingConstraint.NONE;
	}

	@Override
	public ChunkRaw createRawChunk() {
		ChunkRaw c = createEmptyChunk(26, true);
		PngHelperInternal.writeInt4tobytes(seqNum, c.data, 0);
		PngHelperInternal.writeInt4tobytes(width, c.data, 4);
		PngHelperInternal.writeInt4tobytes(height, c.data, 8);
		PngHelperInternal.writeInt4tobytes(xOff, c.data, 12);
		PngHelperInternal.writeInt4tobytes(yOff, c.data, 16);
		PngHelperInternal.writeInt2tobytes(delayNum, c.data, 20);
		PngHelperInternal.writeInt2tobytes(delayDen, c.data, 22);
		c.data[24] = disposeOp;
		c.data[25] = blendOp;
		return c;
	}

	@Override
	public void parseFromRaw(ChunkRaw chunk) {
		seqNum = PngHelperInternal.readInt4fromBytes(chunk.data, 0);
		width = PngHelperInternal.readInt4fromBytes(chunk.data, 4);
		height = PngHelperInternal.readInt4fromBytes(chunk.data, 8);
		xOff = PngHelperInternal.readInt4fromBytes(chunk.data, 12);
		yOff = PngHelperInternal.readInt4fromBytes(chunk.data, 16);
		delayNum = PngHelperInternal.readInt2fromBytes(chunk.data, 20);
		delayDen = PngHelperInternal.readInt2fromBytes(chunk.data, 22);
		disposeOp = chunk.data[24];
		blendOp = chunk.data[25];
	}

	public int getSeqNum() {
		return seqNum;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getxOff() {
		return xOff;
	}

	public int getyOff() {
		return yOff;
	}

	/** Numerator of the delay in seconds. */
	public int getDelayNum() {
		return delayNum;
	}

	/** Denominator of the delay; 0 means 100 (hundredths of a second). */
	public int getDelayDen() {
		return delayDen == 0 ? 100 : delayDen;
	}

	public byte getDisposeOp() {
		return disposeOp;
	}

	public byte getBlendOp() {
		return blendOp;
	}
}
