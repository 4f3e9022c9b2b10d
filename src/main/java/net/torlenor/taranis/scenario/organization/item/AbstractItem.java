/*
 * Common base type for organization items that can be serialized, checked for changes since a
 * given time, and saved to a database.
 */
package net.torlenor.taranis.scenario.organization.item;

import net.torlenor.taranis.scenario.utils.ITimeUpdatable;
import net.torlenor.tools.ISerializable;
import net.torlenor.tools.db.IDbSerializable;

public abstract class AbstractItem implements ISerializable,ITimeUpdatable,IDbSerializable {

}
