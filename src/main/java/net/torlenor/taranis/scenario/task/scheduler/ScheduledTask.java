/*
 * Represents one scheduled run of a Task: its id, a timestamp string, the task, the dependency
 * task ids and a TaskStatus. It loads dependencies and status from the database, writes itself as
 * a schedule element, and stores a scheduler row, a status log row and dependency rows. Every
 * change, and initialize, refreshes lastUpdate_. accept compares lastUpdate_ with a given time to
 * report whether the schedule changed since then.
 */
package net.torlenor.taranis.scenario.task.scheduler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import net.torlenor.taranis.scenario.task.Task;
import net.torlenor.taranis.scenario.utils.ITimeUpdatable;
import net.torlenor.taranis.scenario.utils.TimeStampBuilder;
import net.torlenor.tools.ISerializable;
import net.torlenor.tools.ISerializer;
import net.torlenor.tools.db.IDbConnector;
import net.torlenor.tools.db.IDbInitializable;
import net.torlenor.tools.db.IDbSerializable;

public class ScheduledTask implements ISerializable, IDbInitializable, IDbSerializable, ITimeUpdatable 
{
	final String stamp_;
	final long id_;
	final Task ref_;
	/**
	 * Holds task ids, not Task objects. Duplicates are kept, since neither initialize nor
	 * registerDependency checks for them.
	 */
	final List<Long> dependencies_ = new Vector<Long>();
	final TimeStampBuilder lastUpdate_;
	final TaskStatus status_;
	public ScheduledTask(long id, Task task, String stamp) throws NullPointerException
	{
		id_ = id;
		stamp_ = stamp;
		if(task == null)
		{
			// Thrown before ref_ is set, so a schedule without a task is never built.
			throw new NullPointerException();
		}
		ref_ = task; 
		status_ = new TaskStatus();
		lastUpdate_ = new TimeStampBuilder();
	}
	@Override
	public void initialize(IDbConnector db, long parent)
	{
		// Appends the task_id of every scheduler_dependencies row for this schedule id. A second
		// call therefore adds the same ids again.
		db.readData("scheduler_dependencies", "task_id", "scheduler_id="+id_, new IDbConnector.IDbReader() 
		{
			@Override
			public void apply(ResultSet node) throws SQLException
			{
				long taskId = node.getLong("task_id");
				dependencies_.add(taskId);
			}
		});
		status_.initialize(db, id_);
		lastUpdate_.update();
	}
	public long getId() { return id_; }
	public Task getTask() { return ref_; }
	public void setStatus(String status) 
	{ 
		status_.setStatus(status); 
		lastUpdate_.update();
	}
	public void setExecuted(String time, long who) 
	{ 
		status_.setExecuted(time, who); 
		lastUpdate_.update();
	}
	
	void registerDependency(Task task) throws NullPointerException
	{
		if(task == null)
			throw new NullPointerException();
		dependencies_.add(task.getId());
		lastUpdate_.update();
	}
	// Comma-separated list of the dependency task ids
	private String formatDepends()
	{
		// For example, ids [3, 7] give "3,7". An empty list gives "", so no depends attribute is
		// written.
		String depends ="";
		for(int i =0;i<dependencies_.size();i++)
		{
			if(depends.length() > 0)
				depends +=",";
			depends +=dependencies_.get(i);
		}
		return depends;
	}
	
	@Override
	public void serialize(ISerializer serializer)
	{
		serializer.writeClass("schedule");
		serializer.writeAttribute("task", Long.toString(ref_.getId()) );
		serializer.writeAttribute("id", Long.toString(id_) );
		// stamp_ holds the timestamp form. toTime turns it back into the time text used in the
		// XML.
		serializer.writeAttribute("time", TimeStampBuilder.toTime(stamp_));
		
		String depends = formatDepends();
		if(depends.length() > 0)
		{
			serializer.writeAttribute("depends", depends);
		}
		// The status attributes go on the same schedule element, before flush.
		status_.serialize(serializer);
		serializer.flush();
	}
	@Override
	public boolean accept(long time) 
	{
		// The comparison uses >=, so a change at exactly the given time counts as a change.
		if(lastUpdate_.getTime() >= time)
			return true;
		return false;
	}
	@Override
	public void commit(IDbConnector db, long scenario_id)
	{
		String[] cols = {"id", "scenario_id", "task_id", "time", "timestamp"};
		// Text values such as stamp_ and lastUpdate_ are wrapped in single quotes as SQL literals,
		// while numbers are not.
		String[] vals = {""+id_, ""+scenario_id, ""+ref_.getId(), "'"+stamp_+"'", "'"+lastUpdate_.getTimeStamp().toString()+"'"};
		String cond = "id="+id_;
		db.checkUpdate("scheduler", cols, vals, cond);
		
		status_.commit(db,id_);
		commitDependencies(db, id_);
	}
	
	
	/**
	 * Replaces the stored dependency rows of this schedule with its dependency list.
	 */
	public void commitDependencies(IDbConnector db, long scheduler_id)
	{
		// Deleting first means ids removed from the list disappear from the table, and repeated
		// commits do not duplicate rows. An empty list leaves no rows.
		db.deleteRow("scheduler_dependencies", "scheduler_id="+scheduler_id);
		for(int i =0;i<dependencies_.size();i++)
		{
			String[] cols = {"scheduler_id", "task_id"};
			String[] vals = {""+scheduler_id, ""+dependencies_.get(i)};
			db.insertRow("scheduler_dependencies", cols, vals);
		}
	}
}
