/*
 * Writes pairs of WAV test files, named to match the recording pattern that SoundDirectory polls
 * for. A Swing timer calls actionPerformed, which hands off to addAudioFile; that builds two tones
 * and saves them under one timestamp and one id, differing only in the .0/.1 suffix. No file
 * appears until start is called.
 */
package fr.inria.taranis.media.sounddirectory;

import fr.inria.taranis.gui.animation.Clock;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Timer;

public class AutomaticFileGenerator implements ActionListener
{

	/**
	 * Default directory to store audio file
	 */
	private static final String DEFAULT_OUTPUT_DIRECTORY =
			"src/test/java/fr/inria/taranis/recordings";

	/**
	 * Audio file length in seconds!
	 */
	private int audioFileLength;

	/**
	 * Add file every x seconds
	 */
	private int addFileEvery;

	private String directory;

	Timer fileAdderTimer;

	public AutomaticFileGenerator()
	{
		this(DEFAULT_OUTPUT_DIRECTORY, 5, 10);
	}

	public AutomaticFileGenerator(String directory, int audioFileLength,
			int addFileEvery)
	{
		// duration is in seconds
		this.audioFileLength = audioFileLength;
		// addFileEvery is in seconds
		this.addFileEvery = addFileEvery;
	
		this.directory = directory;
		// Swing timers count in milliseconds, so the default 10 seconds becomes a 10000 ms delay;
		// the first pair comes after one full delay.
		this.fileAdderTimer = new Timer(this.addFileEvery * 1000, this);
	}

	public void start()
	{
		this.fileAdderTimer.start();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		addAudioFile();
	}

	private void addAudioFile()
	{
		// Create two pure tone at different pitch
		double[] audio1 = StdAudio.note(440, audioFileLength, 0.7);
		double[] audio2 = StdAudio.note(220, audioFileLength, 1);

		// Random 10-digit id shared by both channels
		long id = 1000000000 + (int) (Math.random() * 1000000000);
		Date now = new Date(Clock.rightnow());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
		String date = sdf.format(now);
		String filename = "conference-01-" + date + "-" + id + ".0.wav";
		StdAudio.save(this.directory + "/" + filename, audio1);

		filename = "conference-01-" + date + "-" + id + ".1.wav";
		StdAudio.save(this.directory + "/" + filename, audio2);

	}

	public static void main(String[] args)
	{
		AutomaticFileGenerator test = new AutomaticFileGenerator();
		
		test.start();
		try
		{
			// Keeps main alive for 600000 ms, ten minutes, while the timer adds files.
			Thread.sleep(600000);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
