/*
 * Serves scenarios over HTTP. A GET turns the request URI into a ScenarioURI, which picks either a
 * poll publisher or a full publisher, and asks the shared ScenarioManager to publish the scenario
 * with that id. A POST either deletes the scenario or gets a writer for the URI and body and hands
 * it to the manager as an update. Any exception raised while parsing, building or applying becomes
 * a 400 carrying the exception's message, after its stack frames are printed to standard output.
 * initialize loads a scenario from a stream with no request involved.
 */
package net.torlenor.taranis.scenario;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.torlenor.taranis.scenario.utils.IPublisher;
import net.torlenor.taranis.scenario.utils.IWriter;

import org.apache.log4j.Logger;

public class ScenarioServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private static final Logger log = Logger.getLogger(ScenarioServlet.class);
	
	/**
	 * Taken once per servlet instance from ScenarioManager.getInstance(); every GET, POST and
	 * initialize call goes through this one manager.
	 */
	private final ScenarioManager manager_ = ScenarioManager.getInstance();

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    	if (log != null) {
	    	log.debug("doGet getRequestURI: " + request.getRequestURI());
	        log.debug("doGet getQueryString: " + request.getQueryString());
    	}
        try {
            // Set before the publisher writes, since the Servlet API ignores a content type set
            // after the response is committed.
            response.setContentType("text/xml");
            buildGetRequest(request, response);
            response.setStatus(HttpServletResponse.SC_OK);
        } 
        catch (IOException e) {
            printStack(e.getStackTrace());
        	response.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
        	return;
        }
        catch (Exception e) {
            // Also catches unchecked errors such as the NumberFormatException from a non-numeric
            // id segment, so a request to /scenario/abc ends in a 400 as well.
            printStack(e.getStackTrace());
        	response.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
        	return;
        }
        response.setStatus(HttpServletResponse.SC_OK);
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    	if (log != null) {
	    	log.debug("doPost getRequestURI: " + request.getRequestURI());
	        log.debug("doPost getQueryString: " + request.getQueryString());
    	}
        try {
            buildPostRequest(request);
            response.setStatus(HttpServletResponse.SC_OK);
        } 
        catch (IOException e) {
        	System.err.println(e.getClass().getName());
            printStack(e.getStackTrace());
        	response.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
        	return;
        }
        catch (Exception e) {
        	System.err.println(e.getClass().getName());
            printStack(e.getStackTrace());
        	response.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
        	return;
        }
        response.setStatus(HttpServletResponse.SC_OK);
    }

    /**
     * Prints the file, class and line of each frame, one frame per line; the exception message
     * itself reaches only the client, through sendError.
     */
    private void printStack(StackTraceElement [] elts) {
    	for (StackTraceElement elt : elts) {
    		System.out.println(elt.getFileName() + ":" + elt.getClassName() + 
    				" {" + Integer.toString(elt.getLineNumber()) + "} ");
    	}
    }
    
    /**
     * The id is the segment right after "scenario": /scenario/3 publishes scenario 3 in full,
     * while /scenario/3/poll/1000 gives a poll publisher with timestamp 1000.
     */
    private void buildGetRequest(HttpServletRequest request, HttpServletResponse response) throws IOException, Exception {
    	ScenarioURI uri = new ScenarioURI(request);
    	
    	IPublisher publisher = uri.getPublisher(request, response);
    	// With no id segment, as in /scenario, getId() is -1, nothing is published and the
    	// response stays a 200 with an empty body.
    	if (publisher != null && uri.getId() >= 0) 
	    	manager_.publishScenario(uri.getId(), publisher);
	}

    /**
     * checkTag("delete", 1, 0) throws IllegalArgumentException when the URI has no segment after
     * the id, so a POST to /scenario/<id> alone ends in a 400.
     */
    private void buildPostRequest(HttpServletRequest request) throws IOException, Exception {
    	ScenarioURI uri = new ScenarioURI(request);
    	
	    // Checking for deletion
	    if (uri.checkTag("delete", 1, 0)) {
	    	// Reached for a URI such as /scenario/3/delete, where the segment right after the id
	    	// is "delete".
	    	manager_.deleteScenario(uri.getId());
	    }
	    else {	    	
		    // Reading data from the request
	    	IWriter writer = uri.getWriter(request);
	    	// A URI that matches no route, such as /scenario/3/foo, yields null here, so nothing
	    	// changes and the POST still answers 200.
	    	if (writer != null)
	    		manager_.updateScenario(uri.getId(), writer);
	    }
    }
    
    /* initialize builds a scenario from a data stream
     * we pass as argument:
     * 		- the location of the xsd files
     * 		- the id of the scenario
     *		- the stream holding the scenario data
     */
    public void initialize(String root, int id, InputStream stream) throws IOException, Exception {
		// Unlike a POST, the schema root comes from the caller and the stream itself must be the
		// CommitScenario document; no request parameter is looked up.
		ScenarioUpdateWriter writer = new ScenarioUpdateWriter(
				root, stream);
		manager_.updateScenario(id, writer);
    }

}
