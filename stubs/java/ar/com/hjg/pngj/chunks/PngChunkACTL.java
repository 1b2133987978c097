/* Stand-in for pngj's APNG support (acTL chunk of pngj trunk; the served pngj 2.1.0 lacks it). */
package ar.com.hjg.pngj.chunks;

import ar.com.hjg.pngj.ImageInfo;
import ar.com.hjg.pngj.PngHelperInternal;

/**
 * acTL: animation control, the number of frames and of plays (0 = forever).
 */
public class PngChunkACTL extends PngChunkSingle {
	public final static String ID = "acTL";
	private int numFrames;
	private int numPlays;

	public PngChunkACTL(ImageInfo info) {
		super(ID, info);
	}

	@Override
	public ChunkOrderingConstraint getOrderingConstraint() {
		return ChunkOrderingConstraint.BEFORE_IDAT;
	}

	@Override
	public ChunkRaw createRawChunk() {
		ChunkRaw c = createEmptyChunk(8, true);
		PngHelperInternal.writeInt4tobytes(numFrames, c.data, 0);
		PngHelperInternal.writeInt4tobytes(numPlays, c.data, 4);
		return c;
	}

	@Override
	public void parseFromRaw(ChunkRaw chunk) {
		numFrames = PngHelperInternal.readInt4fromBytes(chunk.data, 0);
		numPlays = PngHelperInternal.readInt4fromBytes(chunk.data, 4);
	}

	public int getNumFrames() {
		return numFrames;
	}

	public void setNumFrames(int numFrames) {
		this.numFrames = numFrames;
	}

	public int getNumPlays() {
		return numPlays;
	}

	public void setNumPlays(int numPlays) {
		this.numPlays = numPlays;
	}
}
