/*
 * Checks that VideoDirectory can be polled before its folder exists. Once the folder appears, it
 * keeps only the video whose last name field is nonzero, and reads that video's ten-digit id,
 * which is beyond int range, as a long.
 */
package fr.inria.taranis.media.videodirectory;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class VideoDirectoryTest {

	@Test
	public void waitsForAMissingFolderAndSkipsVideosWithoutDuration() throws Exception {
		File folder = new File(Files.createTempDirectory("videos").toFile(), "later");
		VideoDirectory directory = new VideoDirectory(folder);
		directory.pollDirectory();
		folder.mkdir();
		new File(folder, "conference-01-20110914-115100-11-0.0.avi").createNewFile();
		new File(folder, "conference-01-20110914-115100-6253920964-50.0.avi").createNewFile();
		directory.pollDirectory();
		assertEquals(1, directory.getRecordings().size());
		assertEquals(6253920964L, directory.getRecordings().get(0).getId());
	}
}
