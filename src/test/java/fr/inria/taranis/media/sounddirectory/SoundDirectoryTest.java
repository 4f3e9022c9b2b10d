/*
 * Checks that SoundDirectory builds recordings from file names. From a generator's output it keeps
 * one pair sharing date and id, and it skips both the text file and the hand-named .wav. When its
 * folder does not exist yet, it reads the folder on a later poll once it appears.
 */
package fr.inria.taranis.media.sounddirectory;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class SoundDirectoryTest {

	@Test
	public void readsTheGeneratorsPairsAndSkipsOtherFiles() throws Exception {
		File folder = Files.createTempDirectory("recordings").toFile();
		new File(folder, "notes.txt").createNewFile();
		StdAudio.save(new File(folder, "conference-01-20261212-0900-1.0.wav").getPath(), StdAudio.note(440, 0.1, 1));
		new AutomaticFileGenerator(folder.getPath(), 1, 1).start();
		long end = System.currentTimeMillis() + 10000;
		// Waits up to ten seconds for four entries: the two files made here and two from the
		// generator.
		while (folder.list().length < 4 && System.currentTimeMillis() < end)
			Thread.sleep(100);

		SoundDirectory directory = new SoundDirectory(folder);
		directory.pollDirectory();
		List<AudioRecording> recordings = directory.getRecordings();
		assertEquals(2, recordings.size());
		assertEquals(recordings.get(0).getDate(), recordings.get(1).getDate());
		assertEquals(recordings.get(0).getId(), recordings.get(1).getId());
		// One second in microseconds, within a millisecond.
		assertEquals(1000000, recordings.get(0).getMicrosecondLength(), 1000);
	}

	@Test
	public void waitsForAMissingFolderAndReadsTenDigitIds() throws Exception {
		File folder = new File(Files.createTempDirectory("recordings").toFile(), "later");
		SoundDirectory directory = new SoundDirectory(folder);
		// Polling before the folder exists must not fail, so that the poll after mkdir can find
		// the file.
		directory.pollDirectory();
		folder.mkdir();
		StdAudio.save(new File(folder, "conference-01-20110914-115100-6253920964.1.wav").getPath(), StdAudio.note(440, 0.1, 1));
		directory.pollDirectory();
		// The ten-digit id is beyond int range, so it has to be parsed as a long.
		assertEquals(6253920964L, directory.getRecordings().get(0).getId());
	}
}
