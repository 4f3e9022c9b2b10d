package net.torlenor.taranis.scenario.task.property;

import net.torlenor.tools.ISerializable;
import net.torlenor.tools.db.IDbInitializable;
import net.torlenor.tools.db.IDbSerializable;
import net.torlenor.tools.xml.XmlReader;

/*
 * AbstractTaskProperty is the root base class implemented by every task property
 */
public abstract class AbstractTaskProperty implements ISerializable, IDbSerializable, IDbInitializable
{
  /*
   * Enumerates all the different handled TaskProperty
   */
  protected enum E_Type
  {
    /**
     * Constant names are used as XML node names and type strings through name(), so renaming one
     * changes the stored format.
     */
    action, call, email, fax, note
  }

  /*
   * Initialize the properties with an xml node
   */
  public abstract void initialize(XmlReader reader, long task_id);

  /*
   * Return concrete class Type
   */
  public abstract String getType();

}
