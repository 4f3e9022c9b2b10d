package fr.inria.taranis.gui.timeline;

import fr.inria.taranis.media.sounddirectory.AudioRecording;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Decodes an audio file into a fixed number of display values for drawing a waveform in the
 * timeline.
 */
public class AudioVisualizer  {
	          
    /**
     * Returns h values in the range 0..32767, or null when the file cannot be opened or read, or
     * when its sample size is neither 8 nor 16 bits.
     */
    static short[] generateData(AudioRecording recording, int h) throws IOException, UnsupportedAudioFileException, LineUnavailableException    
    {
    	//data take values between -2^(n-1) and (2^n)-1, where n is the number of sample bits
		//the 'audioData' array stores the decoded values of bit pairs (i.e. 16-bit values), arranging
		//the signals in a single array.	
		int[] audioData = null;

		AudioFormat myFormat;
		File parentDir = recording.getParentDir();
		String fileName = recording.getFileName();


		//Open audio recording file using AudioInputStream
		try (AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(new File(parentDir, fileName)))
		{
			myFormat = audioInputStream.getFormat();
			int bytesPerFrame = myFormat.getFrameSize();

			//Read in audio recording file
			long numFrames = audioInputStream.getFrameLength();	
			// The frame count times the frame size is cast to int, so a file longer than
			// Integer.MAX_VALUE bytes wraps round here.
			int numBytes = ((int)(numFrames * bytesPerFrame));	      
			byte [] audioBytes = new byte[numBytes];
			// A single read() call may return fewer bytes than requested; any unread tail stays
			// zero and is averaged as silence.
			audioInputStream.read( audioBytes );

			//Only 16-bit and 8-bit resolutions are decoded; any other yields null.
			//Convert byte buffer to int buffer, for 16-bit only
			if( myFormat.getSampleSizeInBits() == 16 )
			{
				// With two bytes per sample, a stereo file yields interleaved left and right
				// samples in one array.
				int nlengthInSamples = audioBytes.length / 2;
				audioData = new int[nlengthInSamples];
				if( myFormat.isBigEndian() ) 
				{
					for (int i=0; i<nlengthInSamples; i++) 
					{
						/* First byte is MSB (high order) */
						int MSB = (int) audioBytes[2*i];
						/* Second byte is LSB (low order) */
						int LSB = (int) audioBytes[2*i+1];
						// The MSB keeps its sign from the byte cast, and masking the LSB with 255
						// removes sign extension. For example, bytes 0xFF and 0x38 give -200.
						audioData[i] = MSB << 8 | 255 & LSB;
					}
				}
				else
				{
					for (int i=0; i<nlengthInSamples; i++) 
					{
						/* First byte is LSB (low order) */
						int LSB = (int) audioBytes[2*i];
						/* Second byte is MSB (high order) */
						int MSB = (int) audioBytes[2*i+1];
						audioData[i] = MSB << 8 | 255 & LSB;
					}
				}
			}

			//convert from bytes to int, for 8-bit only
			else if(myFormat.getSampleSizeInBits() == 8)  
			{
				int nlengthInSamples = audioBytes.length;
				audioData = new int[nlengthInSamples];
				// Signed 8-bit samples are copied as they are; unsigned ones are shifted by 128 so
				// that silence maps to 0.
				if( myFormat.getEncoding().toString().startsWith("PCM_SIGN") )  
				{
					for (int i = 0; i < audioBytes.length; i++) 
					{
						audioData[i] = audioBytes[i];
					}
				}
				else 
				{
					for (int i = 0; i < audioBytes.length; i++) 
					{
						audioData[i] = (audioBytes[i] & 255) - 128;
					}
				}//end conversion if 8-bit
			}        
        
			//average signal to 'h' number of values (pixels) to render
			short[] myAverages = generateAverages( audioData, h, myFormat.getSampleSizeInBits() );
			return myAverages;
		}
		catch(Exception ex)
		{
			// Any failure, including a null from an unsupported sample size, ends up here and
			// leads to a null return.
			ex.printStackTrace();
		}

		return null;        
    }


/**
 * Splits fullData into level equal buckets and stores one amplified mean absolute value per
 * bucket. Trailing samples that do not fill a whole bucket are dropped.
 */
private static short[] generateAverages( int[] fullData, int level, int bits )
{
	short[] aveData = new short[level];
	// If there are fewer samples than level, this is 0 and the division below throws
	// ArithmeticException, which reaches the caller's catch.
	int numPerInterval = fullData.length / level;

	// A long sum, as long buckets of 16-bit data exceed Integer.MAX_VALUE: for example, 70000
	// samples at 32767.
	long totalValue = 0;
	short aveValue = 0;
	//for 16-bit data, maxSignalValue = 2^16 = 65536.
	int maxSignalValue = (int) Math.pow(2,bits);
	for( int i = 0; i < level; i++ )
	{
		aveValue = 0;
		totalValue = 0;
		for( int j = 0; j < numPerInterval; j++ )
		{
			int index = j + i*numPerInterval;
			totalValue += Math.abs(fullData[index]);
		}
		//max value aveData[i] takes is 32767, so we need to normalize here
		aveValue = (short) ((totalValue / numPerInterval) * 32767 / maxSignalValue);
		//now we need to un-linearly-scale data so as to see the variations by viewer
		aveValue = amplify(aveValue, 32767);
		aveData[i] = aveValue;
	}
	return aveData;
}


//input is a short value in the range -32768 and 32767.
private static short amplify( short value, int maxValue )
{
	float linear_amplification = 6f;
	float cutoff = 0.1f;
	float power = 3f;
	
	//normalize
	float amplitude = (float)value / (float)maxValue;
	
	//linear scale.  This will skew values to exceed 1, so check to see if the value is less than 1. 
	//Else use 1 as maximum value to prevent overflow
	amplitude = Math.min(1,amplitude*linear_amplification);
	
	/*
	 * Our unnatural scaling consists of two steps.  First, values smaller than 'cutoff' times the new max
	 * will be put on a steeper exponential curve.  Values over this threshold will be put on a flatter curve.
	 * In order for this to work, these curves have to be scaled so that they fit together.
	 */
	if( amplitude < cutoff )
	{
		//amplitude lies on a y = x^3 curve
		amplitude = (float) (Math.pow(amplitude/cutoff, power) * cutoff);
	}
	else
	{
		//amplitude values lie on a y = x^(1/3) curve
		amplitude = (float) (Math.pow((amplitude-cutoff)/(1-cutoff), 1.0f/power) * (1-cutoff) + cutoff);
	}
	// For example, an input of 8191 gives 0.25, then 1.0 after the 6x gain, and stays 1.0 after
	// the curve, so 32767 is returned.
	return (short) (amplitude*maxValue);
}   

}
