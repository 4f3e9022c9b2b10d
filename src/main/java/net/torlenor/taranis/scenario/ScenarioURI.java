package net.torlenor.taranis.scenario;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.ParserConfigurationException;

import net.torlenor.taranis.scenario.organization.OrganizationDeleteWriter;
import net.torlenor.taranis.scenario.organization.OrganizationUpdateWriter;
import net.torlenor.taranis.scenario.task.TaskDeleteWriter;
import net.torlenor.taranis.scenario.task.TaskUpdateWriter;
import net.torlenor.taranis.scenario.task.scheduler.ScheduleDeleteWriter;
import net.torlenor.taranis.scenario.task.scheduler.ScheduleUpdateWriter;
import net.torlenor.taranis.scenario.utils.IPublisher;
import net.torlenor.taranis.scenario.utils.IWriter;
import net.torlenor.taranis.scenario.utils.PollPublisher;

import org.mortbay.util.UrlEncoded;
import org.xml.sax.SAXException;

/**
 * Splits a request URI into segments around the "scenario" tag: the segment after the tag is the
 * id and every action offset counts from it, e.g. /app/scenario/3/task/update gives id 3, then
 * "task" at offset 1 and "update" at offset 2.
 */
public class ScenarioURI {

	private final String URI_TAG_NAME = "scenario";
	
	private final String[] parts_;
	private final int id_;
	private final int action_;
	
	public ScenarioURI(HttpServletRequest request) throws IOException, NumberFormatException {
		print(request);
		
    	// A leading slash makes the first segment empty, so "/a/scenario/5" splits into "", "a",
    	// "scenario", "5".
    	parts_ = request.getRequestURI().split("/");
    	int pos = find(parts_, URI_TAG_NAME);
    	if (parts_.length > pos + 1) {
    		// A non-numeric id segment throws NumberFormatException, which the servlet reports as
    		// a 400.
    		id_ = Integer.parseInt(parts_[pos + 1]);
    	}
    	else {
    		id_ = -1;
    	}
    	// action_ points at the id segment itself, so offset 0 is the id and offset 1 is the first
    	// action word.
    	action_ = pos + 1;
	}

	private void print(HttpServletRequest request) {
		System.out.println(request.getRequestURI());
		System.out.println(request.getRequestURL());
		System.out.println(request.getPathInfo());
		System.out.println(request.getServletPath());
	}
	
	/**
	 * This server's own address, as the request reached it, up to the servlet path: the base URL of
	 * the schema files, whatever host the request names.
	 */
	public static String getServletRoot(HttpServletRequest request) throws MalformedURLException {
		String root = new URL(request.getScheme(), request.getLocalAddr(), request.getLocalPort(), request.getRequestURI()).toString();
		int idx = root.indexOf(request.getServletPath());
		return root.substring(0, idx);
	}

	/**
	 * The named parameter of the query string or, when the body already read is a form, of that
	 * body: once the body is read, the server parses no form from it.
	 */
	public static String getParameter(HttpServletRequest request, String body, String name) {
		String value = request.getParameter(name);
		if (value == null && !body.trim().startsWith("<"))
			value = new UrlEncoded(body.trim()).getString(name);
		return value;
	}
	
	public int getId() {
		return id_;
	}
	
	/**
	 * Compares the segment at action_ + pos, but first requires foreseen more segments after it;
	 * otherwise it throws IllegalArgumentException rather than returning false.
	 */
	public boolean checkTag(String tag, int pos, int foreseen) throws IOException {
		if (parts_.length > action_ + pos + foreseen)
			return parts_[action_ + pos].contentEquals(tag);
		else
			throw new IllegalArgumentException("Invalid uri");
	}
	
	// Building the right writer according to the uri
	public IWriter getWriter(HttpServletRequest request) throws SAXException, IOException, ParserConfigurationException {

		// Each checkTag here needs the tested segment to exist, so a URI that ends too early
		// throws instead of falling through to null.
		if (checkTag("task", 1, 0)) {
			if (checkTag("update", 2, 0)) {
		    	return new TaskUpdateWriter(request);
			}
			else if (checkTag("delete", 2, 0)) {
				return parts_.length > action_ + 3 ? new TaskDeleteWriter(parts_[action_ + 3]) : new TaskDeleteWriter(request);
			}
		}
		
		if (checkTag("scheduler", 1, 0)) {
			if (checkTag("update", 2, 0)) {
		    	return new ScheduleUpdateWriter(request);
			}
			else if (checkTag("delete", 2, 0)) {
				return parts_.length > action_ + 3 ? new ScheduleDeleteWriter(parts_[action_ + 3]) : new ScheduleDeleteWriter(request);
			}
		}
	    else if (checkTag("organization", 1, 0)) {
			if (checkTag("update", 2, 0)) {
				return new OrganizationUpdateWriter(request);
			}
			else if (checkTag("delete", 2, 1)) {
				return new OrganizationDeleteWriter(parts_[action_ + 3]);
			}
	    }
	    else if (checkTag("update", 1, 0)) {
	    	// We update the whole scenario
	    	return new ScenarioUpdateWriter(request);
	    }
	    
	    return null;
	}
	
	public IPublisher getPublisher(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// GET /scenario/<id>/poll[/<timestamp>] selects polling, with -1 when no timestamp is
		// given; any other GET publishes the whole scenario.
		if ((action_ + 1 < parts_.length) && parts_[action_ + 1].contentEquals("poll")) {
			long timestamp = -1;
			if (action_ + 2 < parts_.length) {
				timestamp = Long.parseLong(parts_[action_ + 2]);
			}
			return new PollPublisher(timestamp, response);
		}
		else {
			return new ScenarioPublisher(response);
		}

	}
	
	// Locate the position of the tag in the uri parts
	private int find(String [] parts, String tag) throws IOException {
		int i = 0;
		while (i < parts.length && ! parts[i].contentEquals(tag)) {
			i++;
		}

		// When the tag is absent the loop leaves i at parts.length, so this test fails and the
		// IOException is thrown.
		if (parts.length >= i + 1) {
			return i;
		}
		throw new IOException("Invalid uri");
	}
}
