/**
 * Puts every mapped class here in the task namespace, with child elements qualified.
 */
@XmlSchema(namespace = "urn:masa:taranis:task:1.0", elementFormDefault = XmlNsForm.QUALIFIED)
package masa.taranis.xjc.task;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
