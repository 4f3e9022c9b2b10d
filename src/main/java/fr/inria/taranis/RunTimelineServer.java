package fr.inria.taranis;

import fr.inria.taranis.gui.ServerStopper;
import fr.inria.taranis.rest.server.WebServiceServer;

import org.mortbay.jetty.Server;

public class RunTimelineServer {

	/**
	 * Starts the in-memory scenario server on the given port (8080 by default) with a window
	 * that stops it.
	 */
	public static void main(String[] args) throws Exception {
		// A first argument that is not a number makes parseInt throw NumberFormatException before
		// any server is created.
		Server server = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		server.setHandler(new WebServiceServer());
		server.start();
		ServerStopper.show(server);
	}

}
