/*
 * Tracks the state of a scheduled task: pending at first, canceled, or executed with a time and an
 * animator id. initialize replays the scheduler_log rows for a schedule in the order they are
 * read, so the last row read decides the state. commit adds a new log row on every call instead of
 * changing an old one. serialize writes the status attribute, plus a nested executed element when
 * the state is executed.
 */
package net.torlenor.taranis.scenario.task.scheduler;

import java.sql.ResultSet;
import java.sql.SQLException;

import net.torlenor.tools.ISerializable;
import net.torlenor.tools.ISerializer;
import net.torlenor.tools.db.IDbConnector;
import net.torlenor.tools.db.IDbInitializable;
import net.torlenor.tools.db.IDbSerializable;

public class TaskStatus implements ISerializable, IDbInitializable, IDbSerializable
{
	/**
	 * Status strings must match one of these names exactly. Enum.valueOf throws
	 * IllegalArgumentException for any other text and NullPointerException for null.
	 */
	enum E_State { pending, executed, canceled }
	E_State state_ = E_State.pending;
	/**
	 * time_ stays empty and who_ stays 0 until setExecuted runs.
	 */
	String time_ = "";
	long who_;
	public TaskStatus()
	{
		
	}
	
	public void setExecuted(String time, long who)
	{		
		time_ = time;
		who_ = who;
		state_ = E_State.executed;
	}
	public void setStatus(String status)
	{
		// setStatus("executed") changes the state but keeps the earlier time_ and who_.
		state_ = E_State.valueOf(status);
	}
	
	@Override
	public String toString()
	{
		return state_.name();
	}
	@Override
	public void initialize(IDbConnector db, long parent)
	{
		db.readData("scheduler_log", "*", "scheduler_id="+parent, new IDbConnector.IDbReader() 
		{
			@Override
			public void apply(ResultSet node) throws SQLException
			{
				String status = node.getString("status");
				if(status.contentEquals(E_State.executed.name()))
				{
					String time = node.getString("executed_time");
					long who = node.getLong("executed_animator_id");
					setExecuted(time, who);
				}
				else
				{
					setStatus(status);
				}
			}
		});
	}
	@Override
	public void commit(IDbConnector db, long scheduler_id) 
	{
		String[] cols;
		String[] values;
		// Execution details are only stored for executed tasks
		if(state_ == E_State.pending || state_ == E_State.canceled)
		{
			cols = new String[]{"scheduler_id", "status"};
			values = new String[]{""+scheduler_id, "'"+state_.name()+"'"};
		}
		else
		{
			cols = new String[]{"scheduler_id", "status", "executed_time","executed_animator_id"};
			// Only the executed state stores the time and animator columns. The time is escaped
			// first, for example "a'b" becomes "a''b", and who_ is written as an unquoted number.
			values = new String[]{""+scheduler_id, "'"+state_.name()+"'", "'"+escapeLiteral(time_)+"'", ""+who_};
		}
		db.insertRow("scheduler_log", cols, values);	
	}
	private static String escapeLiteral(String value)
	{
		// A null time is written as an empty literal.
		if(value == null)
			return "";
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	@Override
	public void serialize(ISerializer serializer)
	{					
		serializer.writeAttribute("status", state_.name());
		if(state_ == E_State.executed)
		{
			serializer.writeClass("executed");
			serializer.writeAttribute("time", time_);
			serializer.writeAttribute("animator", ""+who_);
			serializer.flush();
		}
	}
}
