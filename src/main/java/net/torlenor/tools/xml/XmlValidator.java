/*
 * Parses XML text or an InputSource into a DOM document using a builder that validates against a
 * W3C XML Schema at the given path. Comments are dropped, namespaces are honoured, and external
 * entities are not loaded. Each parse gets a new builder whose error handler prints each problem
 * and sets a flag on the validator. openDocument clears that flag before parsing and turns any
 * recorded problem into an IOException. The flag is an instance field, so it is shared by every
 * parse on the same validator.
 */
package net.torlenor.tools.xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XmlValidator {

    /**
     * JAXP attribute names. Setting the schema language to W3C XML Schema and naming a schema
     * source makes a validating builder check against that XSD instead of a DTD.
     */
    static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
    static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
    static final String JAXP_SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";

    final DocumentBuilderFactory factory_;
    boolean problemFound_ = false;
    
    /**
     * Validation is on by default.
     */
    public XmlValidator(String xsdFilePath) throws ParserConfigurationException {
       this(xsdFilePath, true);
    }
    
    /**
     * validate only controls setValidating. The schema language and source attributes are set
     * either way.
     */
    public XmlValidator(String xsdFilePath, boolean validate) throws ParserConfigurationException {
        factory_ = DocumentBuilderFactory.newInstance();
        factory_.setIgnoringComments(true);
        factory_.setNamespaceAware(true);
        factory_.setValidating(validate);
        // do not resolve external entities from parsed documents
        factory_.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory_.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory_.setAttribute(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA);
        factory_.setAttribute(JAXP_SCHEMA_SOURCE, xsdFilePath);
    }

    public Document openDocument(InputSource xmlFile) throws IOException, SAXException {

        try {
            // The flag is reset first, so a parse that threw leaves nothing for the next one.
            problemFound_ = false;
            Document dom = getBuilder().parse(xmlFile);
            // Any reported error or warning, even a mere warning, turns a successful parse into an
            // IOException.
            if (problemFound_) {
                throw new IOException("Invalid Xml file");
            }
            return dom;

        } catch (ParserConfigurationException ex) {
            System.err.println(ex.getMessage());
            throw new IOException(ex.getMessage());
        }
    }

    /**
     * The string is the XML content itself, not a file path. It is wrapped in a reader and parsed
     * like any other input.
     */
    public Document openDocument(String xmlFile) throws IOException, SAXException {

        BufferedReader bf = new BufferedReader(new StringReader(xmlFile));
        InputSource is = new InputSource(bf);

        return openDocument(is);
    }

    /**
     * A fresh builder is made per call, and its handler writes to this validator's problemFound_
     * flag.
     */
    private DocumentBuilder getBuilder() throws ParserConfigurationException {
        final DocumentBuilder builder = factory_.newDocumentBuilder();
        builder.setErrorHandler(new ErrorHandler() {

            // None of these handlers rethrows. Validation errors and warnings therefore reach
            // openDocument only through the flag.
            @Override
            public void fatalError(SAXParseException exception) {
                System.err.println("[FATAL ERROR]" + this.info(exception));
                recordProblem("[FATAL ERROR]", exception);
            }
            // treat validation errors as fatal

            @Override
            public void error(SAXParseException e) {
                System.err.println("[ERROR]" + this.info(e));
                recordProblem("[ERROR]", e);
            }
            // dump warnings too

            @Override
            public void warning(SAXParseException err) {
                // Warnings go to standard output, while errors go to standard error.
                System.out.println("[WARNING]" + this.info(err));
                recordProblem("[WARNING]", err);
            }

            // The message and exception are not stored. Only the fact that a problem occurred is
            // kept.
            private void recordProblem(String msg, SAXParseException se) {
                problemFound_ = true;
            }

            // Builds a multi-line report of public ID, system ID, line, column and message for the
            // printed output.
            private String info(SAXParseException e) {
                return "   Public ID: " + e.getPublicId() + "\n" + "   System ID: " + e.getSystemId() + "\n" + "   Line number: " + e.getLineNumber() + "\n" + "   Column number: " + e.getColumnNumber() + "\n" + "   Message: " + e.getMessage();
            }
        });

        return builder;
    }
}
