/*
 * Writes a zip with a cats folder and three empty entries. The zip goes to the emotion pack
 * callback registered with BluedSimilarity, followed by a missing path. Deleting "cats" proves the
 * pack was added and leaves room to add it again directly through EmotionManager. The test then
 * checks the pack's id and emoticons, and removes it with a remove_emotion link through the older
 * h5 handler.
 */
package com.bramevo.android.similarity_operation_provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bramevo.android.BluedSimilarity;
import com.bramevo.android.h5.BluedUrlHandler;
import com.bramevo.android.h5.BluedUrlParser;
import com.rallerel.blued.emoticon.manager.EmotionManager;
import com.rallerel.blued.emoticon.model.EmoticonPackageModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Emotion packs downloaded by a web page join the app's emoticons; a remove link drops them. */
@RunWith(RobolectricTestRunner.class)
public class EmotionPackOperProviderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void downloadedPackIsAddedAndRemoveLinkDropsIt() throws Exception {
		// The file name ends in .tmp, and the pack id is still "cats", so the id comes from the
		// folder inside the archive, not from the file name.
		File zip = tmp.newFile("a1b2c3.tmp");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The entries hold no data. Only their names matter: the png and gif become emoticons,
			// and readme.txt is not counted.
			for (String name : new String[] { "cats/", "cats/smile.png", "cats/wink.gif", "cats/readme.txt" }) {
				out.putNextEntry(new ZipEntry(name));
				out.closeEntry();
			}
		}
		BluedSimilarity.getEmotionPackCallback().onDownloadedEmotionPack(zip.getPath());
		// A path to a file that does not exist must not throw.
		BluedSimilarity.getEmotionPackCallback().onDownloadedEmotionPack(new File(tmp.getRoot(), "missing").getPath());
		// true here shows the callback added the pack; the delete also clears it before the direct
		// add below.
		assertTrue(EmotionManager.deleteEmotionPack("cats"));

		EmoticonPackageModel pack = EmotionManager.addEmotionPack(zip.getPath());
		assertEquals("cats", pack.id);
		assertEquals(2, pack.emoticons.size());
		// The first emoticon's code is its file name without extension, in zip order.
		assertEquals("smile", pack.emoticons.get(0).code);

		assertTrue(BluedUrlHandler.handle(RuntimeEnvironment.getApplication(),
				BluedUrlParser.parse("blued://?action=remove_emotion&code=cats"), null));
		// false after the link shows the link removed the pack.
		assertFalse(EmotionManager.deleteEmotionPack("cats"));
		// Deleting the id "system" also answers false.
		assertFalse(EmotionManager.deleteEmotionPack("system"));
	}
}
