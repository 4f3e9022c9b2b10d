/*
 * Holds the free-text note of a task and moves it between XML, a serializer and the notes table.
 */
package net.torlenor.taranis.scenario.task.property;

import java.sql.ResultSet;
import java.sql.SQLException;

import net.torlenor.tools.ISerializer;
import net.torlenor.tools.db.IDbConnector;
import net.torlenor.tools.xml.XmlReader;

public class NoteProperty extends AbstractTaskProperty
{
  private final static E_Type type = E_Type.note;
  /**
   * Starts empty so that commit and serialize have a value before any initialize runs.
   */
  String content_ = "";

  @Override
  final public String getType()
  {
    return type.name();
  }

  /**
   * checkUpdate keys on task_id, so one task keeps at most one notes row.
   */
  @Override
  public void commit(IDbConnector db, long task_id)
  {
    // single quotes are doubled so the content stays inside its SQL literal
    db.checkUpdate("notes", new String[]
    { "task_id", "content" }, new String[]
    { task_id + "", "'" + String.valueOf(content_).replace("'", "''") + "'" }, "task_id=" + task_id);

  }

  @Override
  public void initialize(IDbConnector db, long task_id)
  {
    db.readData("notes", "*", "task_id=" + task_id, new IDbConnector.IDbReader()
    {
      @Override
      public void apply(ResultSet node) throws SQLException
      {
        // Each row read overwrites content_, so only the last row returned remains.
        content_ = node.getString("content");
      }
    });

  }

  @Override
  public void initialize(XmlReader reader, long task_id)
  {
    reader.getChildNode(type.name());
    reader.getChildNode("content");
    content_ = reader.getValue();
    reader.getParent();
    // These two calls match the note and content getChildNode calls and leave the reader on its
    // starting node.
    reader.getParent();
  }

  @Override
  public void serialize(ISerializer serializer)
  {
    serializer.writeClass(type.name());
    serializer.writeClass("content").writeValue(content_).flush();
    // The inner flush closes the content element, and this one closes the note element opened
    // first.
    serializer.flush();
  }

}
