package fr.inria.taranis.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.mortbay.jetty.Server;

/** This class displays a window that you can press to stop an embedded Jetty Web server. */
public class ServerStopper {

    /** Display a dialog that lets to kill the Jetty server */
    public static void show(final Server server) {
    	String port = "Unknown port";
        // The title shows the first connector's port, or a fallback text when there is no server
        // or it has no connectors.
        if(server != null && server.getConnectors().length > 0) port = server.getConnectors()[0].getPort() + ""; 
   	 
        final JFrame stopwindow = new JFrame(port);
        JButton stopbutton = new JButton("  Stop server  ");
        stopwindow.getContentPane().add(stopbutton);
        stopbutton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		try {
					server.stop();
					// The process exits only if stop() succeeds; if it throws, the exception is
					// printed and the JVM keeps running.
					System.exit(0);
				} catch (Exception ex) { ex.printStackTrace(); }
        	}
        });
        stopwindow.pack();
        stopwindow.setVisible(true);
    }

}
