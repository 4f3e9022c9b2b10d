/**
 * Schedule and CommitScheduler elements take the scheduler namespace that CommitScenario expects.
 */
@XmlSchema(namespace = "urn:masa:taranis:scheduler:1.0", elementFormDefault = XmlNsForm.QUALIFIED)
package masa.taranis.xjc.scheduler;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
