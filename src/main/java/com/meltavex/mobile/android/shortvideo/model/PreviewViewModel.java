/*
 * Adds the mp4 copy target and a parser that turns the newline-separated frames_data text back
 * into RecordPiece objects, on top of the inherited Bundle access.
 */
package com.meltavex.mobile.android.shortvideo.model;

import android.os.Bundle;

import com.meltavex.mobile.android.shortvideo.ModInterface;

import java.util.ArrayList;
import java.util.List;

public class PreviewViewModel extends BaseViewModel {

	public PreviewViewModel(Bundle data, ModInterface.Trigger trigger) {
		super(data, trigger);
	}
    
	public String getMp4CopyTo(){
		return data.getString("mp4_copy_to");
	}

	public List<RecordPiece> getFramesData() {
		List<RecordPiece> recordParts = new ArrayList<RecordPiece>();
		// Each line is one record in the RecordPiece.toString format; a line without an @ makes
		// fromString return null and is skipped.
		String[] frames = data.getString("frames_data").split("\n");
		for (String part : frames) {
			RecordPiece mRecordPiece = RecordPiece.fromString(part);
			if (mRecordPiece != null) {
				recordParts.add(RecordPiece.fromString(part));
			}
		}
		return recordParts;
	}

}
