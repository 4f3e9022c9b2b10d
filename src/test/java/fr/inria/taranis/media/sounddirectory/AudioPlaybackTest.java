/*
 * Plays audio in real time and checks two behaviours. First, asking an AudioRecording for its
 * length, when the AU header does not give one, leaves in place the clip that play already loaded.
 * Second, PCMFilePlayer plays a file a second time once its play thread has ended.
 */
package fr.inria.taranis.media.sounddirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Date;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

import org.junit.Test;

/** Plays on the sound stand-in, in real time. */
public class AudioPlaybackTest {

	@Test
	public void lengthOfAFileWithoutOneInItsHeaderLeavesThePlayingClip() throws Exception {
		File folder = Files.createTempDirectory("recordings").toFile();
		// an AU header written to a stream leaves the length unknown; half a second of silence
		try (OutputStream out = new FileOutputStream(new File(folder, "unknown.au"))) {
			// 44100 bytes of 16-bit mono audio at 44100 Hz make 22050 frames, or half a second,
			// hence the 500000 microseconds expected below within one millisecond.
			AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[44100]), new AudioFormat(44100, 16, 1, true, true),
					AudioSystem.NOT_SPECIFIED), AudioFileFormat.Type.AU, out);
		}
		AudioRecording recording = new AudioRecording(folder, "unknown.au", "au", new Date(), 1);
		recording.play();
		// Kept so the check below can compare by identity that measuring the length did not
		// replace the loaded clip.
		Clip playing = recording.loadedAudio;
		assertEquals(500000, recording.getMicrosecondLength(), 1000);
		assertSame(playing, recording.loadedAudio);
		recording.close();
	}

	@Test
	public void streamedFilePlaysAgainAfterItsEnd() throws Exception {
		File file = Files.createTempFile("recording", ".wav").toFile();
		StdAudio.save(file.getPath(), StdAudio.note(440, 0.1, 1));
		PCMFilePlayer player = new PCMFilePlayer(file);
		player.play();
		// Waits up to five seconds for the first playback to end before starting again.
		player.playThread.join(5000);
		player.play();
		player.playThread.join(5000);
		// StdAudio produces 44100 samples per second, so the 0.1 s note is 4410 frames. Getting
		// 4410 rather than 8820 after two plays shows the count restarts with each play.
		assertEquals(4410, player.framesRead);
	}
}
