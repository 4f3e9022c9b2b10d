/*
 * Holds one call for a task, made of a recipient actor and a text content, and moves it between
 * XML, a serializer and the calls table. Recipients are stored as actor ids and turned back into
 * Actor objects through the Organization given to the constructor. The recipient stays null when
 * the XML gives none, and commit then leaves the recipient_id column out of the row.
 */
package net.torlenor.taranis.scenario.task.property;

import java.sql.ResultSet;
import java.sql.SQLException;

import net.torlenor.taranis.scenario.organization.Organization;
import net.torlenor.taranis.scenario.organization.item.Actor;
import net.torlenor.tools.ISerializer;
import net.torlenor.tools.db.IDbConnector;
import net.torlenor.tools.xml.XmlReader;

public class CallProperty extends AbstractTaskProperty
{
  private final static E_Type type = E_Type.call;
  final Organization organization_;
  String content_ = "";
  Actor recipient_;

  public CallProperty(Organization organization)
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
    // rows and values must keep the same length and order, so each branch builds both arrays
    // together.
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
    // task_id is given both as a column value and as the condition that picks this task's row.
    db.checkUpdate("calls", rows, values, "task_id=" + task_id);
  }

  @Override
  public void initialize(IDbConnector db, long task_id)
  {
    db.readData("calls", "*", "task_id=" + task_id, new IDbConnector.IDbReader()
    {
      @Override
      public void apply(ResultSet node) throws SQLException
      {
        content_ = node.getString("content");
        long recipient = node.getLong("recipient_id");
        // JDBC getLong gives 0 for a NULL recipient_id, and that 0 is still passed to getActor.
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
      this.recipient_ = organization_.getActor(Long.parseLong(recipient));
    }

    reader.getChildNode("content");
    content_ = reader.getValue();
    reader.getParent();
    // The two getParent calls undo the two getChildNode calls and put the reader back on its
    // starting node for whatever reads next.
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

    // A missing recipient is written as "0". Reading that XML back passes 0 to getActor, because
    // "0" is not empty.
    String recipient_id = "0";
    if (recipient_ != null)
    {
      recipient_id = recipient_.getId() + "";
    }
    serializer.writeAttribute("recipient", recipient_id);

    serializer.writeClass("content").writeValue(content_).flush();

    serializer.flush();

  }

}
