/*
 * Models a named role that at most one user holds, with a static registry of roles keyed by id.
 * The public assign and registerRole send requests through the default TaranisClient when one
 * exists, while doAssign and doRegisterRole change local state directly; without a client the
 * public methods call them at once. Each registered role gets one RoleView per open UserPanelView,
 * and assignment changes are pushed to those views.
 */
package fr.inria.taranis.gui.user;

import fr.inria.taranis.TaranisClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TRole
{
	static Map<Long,TRole> allRoles = new HashMap<Long,TRole>();
	private String name;
	private User assignedUser;
	private boolean isActor;
	private long id = -1;
	ArrayList<RoleView> views;
	
	public TRole(String name, boolean isActor)
	{
		views = new ArrayList<RoleView>();
		this.name = name;
		this.isActor = isActor;
	}
	
	public void assign(User user)
	{
		if (assignedUser == user)
			return;
		
		if (TaranisClient.defaultClient() != null)
		{
			TaranisClient.defaultClient().modifyRole(this, user); 
			// With local echo the change shows at once; otherwise the role goes to UNKNOWN_USER,
			// which RoleView does not draw, until the server answers.
			if (TaranisClient.isLocalEchoEnabled())
				doAssign(user);
			else
				doAssign(User.UNKNOWN_USER); // unassign while waiting for server feedback
		}
		else
			doAssign(user);
	}
	
	/**
	 * Keeps both sides in step: the previous holder loses this role and the new one gains it; null
	 * leaves it unassigned.
	 */
	public void doAssign(User user)
	{
		if (assignedUser != null)
			assignedUser.removeRole(this);
		assignedUser = user;
		if (user != null)
			user.addRole(this);
		notifyChanged();
		
	}
	
	public void unassign() 
	{ 
		assign(null);
	}
	
	public boolean isAssigned() 
	{  
		if (assignedUser != null)
			return true;
		return false;
	}
	
	public User getAssignedUser() { return assignedUser; }
	public String getName() { return name; }
	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public boolean isActor() { return isActor; }
	
	void addView(RoleView view) { views.add(view); notifyChanged(); }
	void removeView(RoleView view) { views.remove(view); }
	void notifyChanged()
	{
		for (RoleView v : views)
			v.notifyChanged();
	}
	
	public static void registerRole(TRole role)
	{
		// Request registration with server
		if (TaranisClient.defaultClient() != null)
		{
			TaranisClient.defaultClient().addRole(role);
		}
		// Otherwise register directly
		else
		{
			doRegisterRole(role);
		}
	}
	
	public static void doRegisterRole(TRole role)
	{
		// A role whose id is still negative, -1 by default, gets views but is not stored, so
		// getRole and doUnregisterRole ignore it.
		if (role.getId() >= 0)
			allRoles.put(role.getId(), role);
		
		for (int i = 0; i < UserPanelView.allUserPanelViews.size(); i++)
		{
			RoleView view = new RoleView(role);
			role.addView(view);
			UserPanelView userpanel = UserPanelView.allUserPanelViews.get(i);
			// Changes to a panel's roleViews are made under its lock, here and in the unregister
			// methods.
			synchronized (userpanel.roleViews) { userpanel.roleViews.add(view);}
			view.setParent(userpanel);
			userpanel.rolesChanged();
		}
	}
	
	public static void doUnregisterRole(TRole role)
	{
		if (!allRoles.containsKey(role.getId()))
			return;
		allRoles.remove(role.getId());
		
		// Its views leave every open panel.
		for (int i = 0; i < UserPanelView.allUserPanelViews.size(); i++)
		{
			UserPanelView userpanel = UserPanelView.allUserPanelViews.get(i);
			synchronized (userpanel.roleViews) { userpanel.roleViews.removeAll(role.views);}
			userpanel.rolesChanged();
		}
		role.views.clear();
	}

	public static void doUnregisterAllRoles()
	{
		allRoles.clear();
		
		for (int i = 0; i < UserPanelView.allUserPanelViews.size(); i++)
		{
			UserPanelView userpanel = UserPanelView.allUserPanelViews.get(i);
			synchronized (userpanel.roleViews) { userpanel.roleViews.clear();}
			userpanel.rolesChanged();
		}
	}
	
	public static int count() { return allRoles.size(); }
	public static TRole getRole(long id) { return allRoles.get(id); }
	public static ArrayList<TRole> getAllRoles() { return new ArrayList<TRole>(allRoles.values()); }
}
