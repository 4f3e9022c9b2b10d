/**
 * Elements that lack their own namespace, nested ones included, fall into the organization
 * namespace.
 */
@XmlSchema(namespace = "urn:masa:taranis:organization:1.0", elementFormDefault = XmlNsForm.QUALIFIED)
package masa.taranis.xjc.organization;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
