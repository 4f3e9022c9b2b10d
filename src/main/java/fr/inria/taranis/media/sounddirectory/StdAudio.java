/*
 * Builds sine tones as arrays of samples and writes any such array to a WAV file. note fills the
 * array, and save clamps each sample, scales it to a signed 16-bit value and hands the bytes to
 * Java Sound.
 */
package fr.inria.taranis.media.sounddirectory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Builds tones as samples in [-1, 1] and saves them as 16-bit mono PCM WAV files at 44.1 kHz.
 */
public class StdAudio {

	public static final int SAMPLE_RATE = 44100;

	public static double[] note(double hz, double duration, double amplitude) {
		// The sample count is truncated: 0.5 s gives 22050 samples, and a duration shorter than
		// one sample period gives an empty array.
		int n = (int) (SAMPLE_RATE * duration);
		double[] samples = new double[n];
		for (int i = 0; i < n; i++) {
			samples[i] = amplitude * Math.sin(2 * Math.PI * i * hz / SAMPLE_RATE);
		}
		return samples;
	}

	public static void save(String filename, double[] samples) {
		byte[] data = new byte[2 * samples.length];
		for (int i = 0; i < samples.length; i++) {
			// Clamping stops loud samples from wrapping around: 1.0 becomes 32767, -1.0 becomes
			// -32767, and 1.7 is treated as 1.0.
			int value = (int) (Math.max(-1.0, Math.min(1.0, samples[i])) * Short.MAX_VALUE);
			// The low byte comes first, which matches the little-endian flag (false) in the format
			// below.
			data[2 * i] = (byte) value;
			data[2 * i + 1] = (byte) (value >> 8);
		}
		AudioFormat format = new AudioFormat(SAMPLE_RATE, 16, 1, true, false);
		try {
			// The length is counted in frames, and a mono frame is one sample. An IOException is
			// rethrown unchecked with the file name.
			AudioInputStream stream = new AudioInputStream(new ByteArrayInputStream(data), format, samples.length);
			AudioSystem.write(stream, AudioFileFormat.Type.WAVE, new File(filename));
		} catch (IOException e) {
			throw new IllegalArgumentException("Could not save " + filename, e);
		}
	}
}
