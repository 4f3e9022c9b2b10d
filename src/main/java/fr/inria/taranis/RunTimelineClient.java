package fr.inria.taranis;

import java.io.IOException;
import java.net.ConnectException;
import java.net.URL;

import javax.swing.JOptionPane;
import javax.xml.bind.JAXBException;

public class RunTimelineClient {

	/**
	 * Starts a timeline client connected to the given server.
	 * @throws IOException if problems occur connecting to the server
	 */
	public static void main( String[] args ) throws JAXBException, IOException {
		// Defaults when no arguments are given:
		if (args.length == 0) args = new String[] {
			"http://localhost:8080/scenario/", // Server URL
			"./AudioTestFiles" // Root audio file folder.
		};

		// Only a failed connection gets a dialog. Other I/O and JAXB errors propagate out of main.
		// With only the server URL, the default audio folder is used.
		try {
			new TaranisClient(new URL(args[0]), args.length > 1 ? args[1] : "./AudioTestFiles");
		} catch (ConnectException e) {
			JOptionPane.showMessageDialog(null, "Cannot connect to "+args[0] + "\nMake sure a server is running.", "", JOptionPane.ERROR_MESSAGE);
		}
	}

}
