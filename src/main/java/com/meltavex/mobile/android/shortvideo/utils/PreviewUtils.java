/*
 * Flattens recorded pieces into a play order of {piece index, frame index} pairs that covers every
 * frame, forward or backward.
 */
package com.meltavex.mobile.android.shortvideo.utils;

import com.meltavex.mobile.android.shortvideo.model.RecordPiece;

import java.util.LinkedList;
import java.util.List;

public class PreviewUtils {		
	public static enum SequenceMode { ASC, DESC};
	/**
	 * Pieces with 2 and 1 frames give ASC {0,0},{0,1},{1,0} and DESC {1,0},{0,1},{0,0}; an empty
	 * list gives an empty sequence.
	 */
	public static LinkedList<int[]> buildSequence(List<RecordPiece> pieces, SequenceMode mode) {
		LinkedList<int[]> sequence = new LinkedList<int[]>();
		switch(mode){
		case ASC:
			for(int i = 0; i < pieces.size(); i++){
				for(int j = 0, len = pieces.get(i).Frames.size(); j < len; j++){
					sequence.add(new int[]{i, j});
				}
			}
			break;
		case DESC:
			for(int i = pieces.size() - 1; i >= 0; i--){
				RecordPiece piece = pieces.get(i);
				for(int j = piece.Frames.size()-1; j >= 0; j--){
					sequence.add(new int[]{i, j});
				}
			}
			break;
		}
				
		return sequence;
	}
	
    /**
     * Holds one of the two constants below.
     */
    public static int saveVideoFrom; // 当前的保存视频的入口
    public static final int SAVE_VIDEO_FROM_NEXT_STEP_BTN = 0x00;
    public static final int SAVE_VIDEO_FROM_SAVE_BTN = 0x01;
	
}
