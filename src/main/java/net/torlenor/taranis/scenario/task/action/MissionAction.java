package net.torlenor.taranis.scenario.task.action;

import net.torlenor.tools.ISerializer;
import net.torlenor.tools.db.IDbConnector;

/*
 * Mission Action is a mission performed as part of a task
 */
public class MissionAction extends AbstractAction
{
  /*
   * Mission ID
   */
  final int id_;
  /*
   * ID of the item targeted by the mission
   */
  final int target_;

  /*
   * Name of the mission action
   */
  final String name_;
  /*
   * Mission optional parameters
   */
  @SuppressWarnings("unused")
  String parameters_;

  /**
   * id and target are plain ints; the name may be null and is then stored as the text "null".
   */
  public MissionAction(int id, int target, String name)
  {
    id_ = id;
    target_ = target;
    name_ = name;
  }

  @Override
  public void serialize(ISerializer serializer)
  {
    // Attribute names must match what ActionFactory.create reads: type, id, name and target.
    serializer.writeClass("action");
    serializer.writeAttribute("type", "mission");
    serializer.writeAttribute("id", Integer.toString(id_));
    serializer.writeAttribute("name", name_);
    serializer.writeAttribute("target", Integer.toString(target_));
    serializer.flush();
  }

  @Override
  public void commit(IDbConnector db, long task_id)
  {
    // Column order in rows must match the order of values, one to one.
    String[] rows =
    { "task_id", "mission_id", "target_id", "name" };
    // single quotes are doubled so the name stays inside its SQL literal
    String[] values =
    { task_id + "", id_ + "", target_ + "", "'" + String.valueOf(name_).replace("'", "''") + "'" };

    db.insertRow("actions_mission", rows, values);

  }
}
