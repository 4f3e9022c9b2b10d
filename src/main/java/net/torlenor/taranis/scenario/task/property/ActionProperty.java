/*
 * Keeps the actions of one task and moves them between XML, a serializer and two database tables,
 * one for mission actions and one for magic actions. ActionFactory builds each action from an XML
 * node, while the database readers build MissionAction and MagicAction straight from row columns.
 * The shared actions_ list is the only state: serialize and commit walk it in order and hand each
 * action off to write its own element or row.
 */
package net.torlenor.taranis.scenario.task.property;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import net.torlenor.taranis.scenario.task.action.AbstractAction;
import net.torlenor.taranis.scenario.task.action.ActionFactory;
import net.torlenor.taranis.scenario.task.action.MagicAction;
import net.torlenor.taranis.scenario.task.action.MissionAction;
import net.torlenor.tools.ISerializer;
import net.torlenor.tools.db.IDbConnector;
import net.torlenor.tools.xml.XmlReader;

/**
 * Holds a list of actions for one task; an XML load replaces it, a database load appends to it.
 */
public class ActionProperty extends AbstractTaskProperty
{
  /**
   * Both initialize methods fill this list, but only the XML path clears it first, so two database
   * loads hold each row twice.
   */
  private final List<AbstractAction> actions_ = new Vector<AbstractAction>();
  private final static E_Type type = E_Type.action;

  @Override
  final public String getType()
  {
    return type.name();
  }

  @Override
  public void initialize(XmlReader reader, long task_id)
  {
    actions_.clear();
    reader.applyOnSelectedNodes(type.name(), new XmlReader.INodeReader()
    {
      @Override
      public void apply(XmlReader node)
      {
        // Nodes whose type is neither mission nor magic come back null and are dropped, so they
        // are gone after the next serialize or commit.
        AbstractAction action = ActionFactory.create(node);
        if (action != null)
        {
          actions_.add(action);
        }
      }
    });
  }

 /*
  * (non-Javadoc)
  * @see net.torlenor.tools.ISerializable#serialize(net.torlenor.tools.ISerializer)
  */
  @Override
  public void serialize(ISerializer serializer)
  {
    for (AbstractAction action : actions_)
    {
      action.serialize(serializer);
    }
  }

  @Override
  public void initialize(IDbConnector db, long task_id)
  {
    // Mission rows are read before magic rows, so after a database load all missions come before
    // all magics.
    initializeMission(db, task_id);
    initializeMagic(db, task_id);

  }

  /*
   * Load the mission actions from db
   */
  private void initializeMission(IDbConnector db, long task_id)
  {
    db.readData("actions_mission", "*", "task_id=" + task_id, new IDbConnector.IDbReader()
    {
      @Override
      public void apply(ResultSet node) throws SQLException
      {
        int id = node.getInt("mission_id");
        int target = node.getInt("target_id");
        String name = node.getString("name");
        AbstractAction action = new MissionAction(id, target, name);
        actions_.add(action);
      }
    });
  }

  /*
   * Load the magic actions from db
   */
  private void initializeMagic(IDbConnector db, long task_id)
  {
    db.readData("actions_magic", "*", "task_id=" + task_id, new IDbConnector.IDbReader()
    {
      @Override
      public void apply(ResultSet node) throws SQLException
      {
        int id = node.getInt("magic_id");
        String name = node.getString("name");
        AbstractAction action = new MagicAction(id, name);
        actions_.add(action);
      }
    });
  }

  /**
   * Replaces the stored action rows of the task: each action inserts its own row.
   */
  @Override
  public void commit(IDbConnector db, long task_id)
  {
    // Both tables are cleared for this task before any insert. Without this, each commit would add
    // the rows again. An empty list leaves the task with no action rows.
    db.deleteRow("actions_mission", "task_id=" + task_id);
    db.deleteRow("actions_magic", "task_id=" + task_id);
    for (AbstractAction action : actions_)
    {
      action.commit(db, task_id);
    }

  }

}
