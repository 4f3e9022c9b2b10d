package net.torlenor.taranis.scenario.task.action;

import net.torlenor.tools.ISerializer;
import net.torlenor.tools.db.IDbConnector;

/*
 * Magic action of a task
 */
public class MagicAction extends AbstractAction
{
  /*
   * Id of the magic performed.
   */
  final int id_;

  /*
   * Name of the magic action
   */
  final String name_;

  /*
   * Optional parameters
   */
  @SuppressWarnings("unused")
  String parameters_;

  /**
   * The name may be null; commit writes it as the text "null" through String.valueOf.
   */
  public MagicAction(int id, String name)
  {
    id_ = id;
    name_ = name;
  }

  @Override
  public void serialize(ISerializer serializer)
  {
    // Attribute names here must match what ActionFactory.create reads back: type, id and name.
    serializer.writeClass("action");
    serializer.writeAttribute("type", "magic");
    serializer.writeAttribute("id", Integer.toString(id_));
    serializer.writeAttribute("name", name_);
    serializer.flush();
  }

  @Override
  public void commit(IDbConnector db, long task_id)
  {
    String[] rows =
    { "task_id", "magic_id", "name" };
    // single quotes are doubled so the name stays inside its SQL literal
    String[] values =
    { task_id + "", id_ + "", "'" + String.valueOf(name_).replace("'", "''") + "'" };

    db.insertRow("actions_magic", rows, values);

  }
}
