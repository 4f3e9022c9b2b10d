package net.torlenor.taranis.scenario.task.action;

import net.torlenor.tools.ISerializable;
import net.torlenor.tools.db.IDbSerializable;

/*
 * Abstract base class for every task action
 */
public abstract class AbstractAction implements ISerializable, IDbSerializable
{

}
