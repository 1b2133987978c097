/* Stand-in for pngj's APNG support (PngReaderApng of pngj trunk; the served pngj 2.1.0 lacks it). */
package ar.com.hjg.pngj;

import java.io.File;
import java.util.List;

import ar.com.hjg.pngj.chunks.ChunkFactory;
import ar.com.hjg.pngj.chunks.PngChunk;
import ar.com.hjg.pngj.chunks.PngChunkACTL;
import ar.com.hjg.pngj.chunks.PngChunkFCTL;

/**
 * A PngReader that reads the APNG chunks acTL and fcTL as PngChunkACTL and PngChunkFCTL.
 */
public class PngReaderApng extends PngReaderByte {

	public PngReaderApng(File file) {
		super(file);
		// The constructor has read only the signature and IHDR, so the factory applies to the rest.
		getChunkseq().setChunkFactory(new ChunkFactory() {
			@Override
			protected PngChunk createEmptyChunkExtended(String id, ImageInfo imgInfo) {
				if (PngChunkACTL.ID.equals(id)) {
					return new PngChunkACTL(imgInfo);
				}
				if (PngChunkFCTL.ID.equals(id)) {
					return new PngChunkFCTL(imgInfo);
				}
				return super.createEmptyChunkExtended(id, imgInfo);
			}
		});
		getChunkseq().getChunksToSkip().remove(PngChunkACTL.ID);
		getChunkseq().getChunksToSkip().remove(PngChunkFCTL.ID);
	}

	/** The number of frames from acTL, or 0 for a plain PNG (reads the chunks up to the pixel data). */
	public int getApngNumFrames() {
		List<PngChunk> chunks = getChunksList().getChunks();
		for (PngChunk chunk : chunks) {
			if (chunk instanceof PngChunkACTL) {
				return ((PngChunkACTL) chunk).getNumFrames();
			}
		}
		return 0;
	}
}
