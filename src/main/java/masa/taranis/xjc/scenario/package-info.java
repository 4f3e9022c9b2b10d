/**
 * Gives elements here the scenario namespace by default and qualifies nested elements too.
 */
@XmlSchema(namespace = "urn:masa:taranis:scenario:1.0", elementFormDefault = XmlNsForm.QUALIFIED)
package masa.taranis.xjc.scenario;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
