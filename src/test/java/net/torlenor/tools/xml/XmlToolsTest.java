/*
 * Checks that one validator still accepts a valid document after rejecting a malformed one, and
 * that the serializer lets a failed write surface as an IOException.
 */
package net.torlenor.tools.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.xml.sax.SAXException;

public class XmlToolsTest {

	@Test
	public void validatorTakesAValidDocumentAfterAMalformedOne() throws Exception {
		XmlValidator validator = new XmlValidator("www/CommitTask.xsd");
		try {
			validator.openDocument("<CommitTask");
			fail();
		} catch (SAXException expected) {
		}
		XmlReader reader = new XmlReader(validator.openDocument("<CommitTask xmlns='urn:masa:taranis:task:1.0' timestamp='now'/>"));
		assertEquals("now", reader.getAttribute("timestamp"));
	}

	@Test(expected = IOException.class)
	public void serializerReportsAFailedWrite() throws Exception {
		// This stream throws on every byte, so the first write fails.
		new XmlSerializer("CommitScenario", "").serialize(new OutputStream() {
			public void write(int b) throws IOException {
				throw new IOException("disk full");
			}
		});
	}
}
