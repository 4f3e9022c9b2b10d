/*
 * Moves a task's fax, made of a recipient actor and a text content, between XML, a serializer and
 * the fax table. The Organization from the constructor turns stored recipient ids back into Actor
 * objects. Commit builds its column list from whether a recipient is set, and serialize writes "0"
 * in place of a missing one.
 */
package net.torlenor.taranis.scenario.task.property;

import java.sql.ResultSet;
import java.sql.SQLException;

import net.torlenor.taranis.scenario.organization.Organization;
import net.torlenor.taranis.scenario.organization.item.Actor;
import net.torlenor.tools.ISerializer;
import net.torlenor.tools.db.IDbConnector;
import net.torlenor.tools.xml.XmlReader;

/**
 * Stores a single fax per task.
 */
public class FaxProperty extends AbstractTaskProperty
{
  private final static E_Type type = E_Type.fax;
  final Organization organization_;
  String content_ = "";
  Actor recipient_;

  public FaxProperty(Organization organization)
  {
    organization_ = organization;
  }

  @Override
  final public String getType()
  {
    return type.name();
  }

 /*
  * (non-Javadoc)
  * @see net.torlenor.tools.db.IDbSerializable#commit(net.torlenor.tools.db.IDbConnector, long)
  */
  @Override
  public void commit(IDbConnector db, long task_id)
  {
    String[] rows;
    String[] values;
    // single quotes are doubled so the content stays inside its SQL literal
    String content = String.valueOf(content_).replace("'", "''");
    // Without a recipient only two columns are sent. The rows and values arrays must stay the same
    // length and order.
    if (recipient_ == null)
    {
      rows = new String[]
      { "task_id", "content" };
      values = new String[]
      { task_id + "", "'" + content + "'" };
    } else
    {
      rows = new String[]
      { "task_id", "recipient_id", "content" };
      values = new String[]
      { task_id + "", recipient_.getId() + "", "'" + content + "'" };
    }
    // task_id serves both as a column value and as the condition that finds the row to write.
    db.checkUpdate("fax", rows, values, "task_id=" + task_id);
  }

  @Override
  public void initialize(IDbConnector db, long task_id)
  {
    db.readData("fax", "*", "task_id=" + task_id, new IDbConnector.IDbReader()
    {
      @Override
      public void apply(ResultSet node) throws SQLException
      {
        content_ = node.getString("content");
        long recipient = node.getLong("recipient_id");
        // JDBC getLong returns 0 for a NULL recipient_id, and getActor still gets called with it.
        recipient_ = organization_.getActor(recipient);
      }
    });

  }

  @Override
  public void initialize(XmlReader reader, long task_id)
  {
    reader.getChildNode(type.name());
    String recipient = reader.getAttribute("recipient");
    if (recipient != null && !recipient.isEmpty())
    {
      // A recipient attribute that is not a number makes Long.parseLong throw before content_ is
      // read.
      this.recipient_ = organization_.getActor(Long.parseLong(recipient));
    }

    reader.getChildNode("content");
    content_ = reader.getValue();
    reader.getParent();
    // Two getParent calls balance the fax and content getChildNode calls, leaving the reader where
    // it started.
    reader.getParent();
  }

 /*
  * (non-Javadoc)
  * @see net.torlenor.tools.ISerializable#serialize(net.torlenor.tools.ISerializer)
  */
  @Override
  public void serialize(ISerializer serializer)
  {
    serializer.writeClass(type.name());

    String recipient_id = "0";
    if (recipient_ != null)
    {
      recipient_id = recipient_.getId() + "";
    }
    serializer.writeAttribute("recipient", recipient_id);
    // The inner flush ends the content element before the outer flush ends the fax element.
    serializer.writeClass("content").writeValue(content_).flush();
    serializer.flush();

  }

}
