/*
 * Represents an animator who holds roles and may grab one UI element, with static lists of users
 * by position and by name and a grab table shared by all users. Public registerUser and
 * unregisterUser go through the default TaranisClient when one exists and the user is not a
 * placeholder, and setName acts only without a client; the do-prefixed methods change local state
 * and add or drop one UserView per open UserPanelView. The index given at registration picks the
 * face image and palette colour, and -1 clears both. Placeholder users, named dummyUserName, are
 * removed before any user is registered.
 */
package fr.inria.taranis.gui.user;

import fr.inria.taranis.TaranisClient;
import fr.inria.taranis.gui.UIElement;

import java.awt.Color;
import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.ImageIcon;

public class User
{
	/**
	 * At most one grabbed element per user; grabbed checks whether any user holds a given element.
	 */
	static Hashtable<User,UIElement> grabbedElements = new Hashtable<User,UIElement>();
	public static final String dummyUserName = "<Nouvel animateur>";
	public static final Image defaultImage =  new ImageIcon("resources/faces/default.png").getImage();
	
	static final float r = 0.8f;
	static final float g = 0.65f;
	static final float b = 1.0f;
	static final float m = 0.8f;
	
	/**
	 * Chosen by index modulo its 14 entries, so index 15 gets the second colour.
	 */
	public static final Color[] palette = {

		new Color(0.40960002f, 0.40960002f, 0.40960002f),
		new Color(0,0,1.f),
		new Color(m, 0, 0),
		new Color(0, g, 0),
		new Color(.8f*m, 0, m),
		new Color(.64f*m, .64f*m, 0),
		new Color(0, .64f*m, .64f*m),
		new Color(0, 0, 0.33333334f),
		new Color(m/3, 0, 0),
		new Color(0, 0.21666665f, 0),
		new Color(.8f*m/3, 0, m/3),
		new Color(.8f*m/3*.8f, .8f*m/3*.8f, 0),
		new Color(0, .8f*m/3*.8f, .8f*m/3*.8f),
		new Color(.8f*m/3*.8f*.8f, .8f*m/3*.8f*.8f, .8f*m/3*.8f*.8f),
	};
	
	Color color;
	String name;
	Image image;
	ArrayList<TRole> roles;
	boolean active = true;
	int index;

	ArrayList<UserView> views;
	
	static ArrayList<User> allUsers = new ArrayList<User>();
	static Map<String,User> allUserMap = new HashMap<String,User>();
	
	public int lastmousex, lastmousey;
	
	public User(String name)
	{
		this.roles = new ArrayList<TRole>();
		this.views = new ArrayList<UserView>();
		this.name = name;
		index = -1;
	}
	
	private void setIndex(int i)
	{
		index = i;
		if (i >= 0)
		{
			// Face files count from 1, so index 0 loads animator1.png; a non-positive icon height
			// means loading failed.
			ImageIcon img = new ImageIcon("resources/faces/animator"+(i+1)+".png");
			if (img.getIconHeight() > 0)
				image = img.getImage();
			else // icon failed to load, use default
				image = defaultImage;

			color = palette[i%palette.length];
		}
		else
		{
			image = null;
			color = null;
		}
	}
	
	public void addView(UserView v) { views.add(v); }
	public void removeView(UserView v) { views.remove(v); }
	
	void addRole(TRole r) { roles.add(r); }
	void removeRole(TRole r) { if (roles.contains(r)) roles.remove(r); }

	public ArrayList<TRole> getRoles() { return roles; }
	
	public String getName() { return name; }
	public Color getColor() { return color != null ? color : Color.white; }
	public Image getFace() { return image; }
	public int getIndex() { return index; }
	
	public void setName(String name)
	{
		if (TaranisClient.defaultClient() == null) doSetName(name);
	}
	
	public void doSetName(String name) 
	{
		// A registered user is looked up under its new name.
		if (allUserMap.remove(this.name, this))
			allUserMap.put(name, this);
		this.name = name;
		fireUserChanged();
	}
	
	public boolean isDummyUser()
	{
		return name.equals(dummyUserName);
	}
	
	protected void fireUserChanged()
	{
		for (int i = 0; i < views.size(); i++)
			views.get(i).userChanged();
	}
	
	public boolean isActive() {  return (!isDummyUser() && active); }
	public void setActive(boolean activeState) { active = activeState; }
	
	public static void registerUser(User user)
	{
		// Request registration with server
		if (TaranisClient.defaultClient() != null && !user.isDummyUser())
		{
			// Sends the number of registered non-placeholder users along with the name; this
			// branch stores nothing locally.
			TaranisClient.defaultClient().addAnimator(count()-dummyUsersCount(), user.getName());
		}
		// Otherwise register directly
		else
		{
			doRegisterUser(user);
		}
	}

	public static void doRegisterUser(User user)
	{
		// Placeholders go before the new user takes its index, without usersChanged since each
		// panel gets one below.
		removeDummyUsers(false);
		
		// The index is the list position at registration; later removals do not renumber the
		// remaining users.
		user.setIndex(allUsers.size());
		allUsers.add(user);
		allUserMap.put(user.getName(), user);
		
		for (int i = 0; i < UserPanelView.allUserPanelViews.size(); i++)
		{
			UserView view = new UserView(user);
			user.addView(view);
			UserPanelView userpanel = UserPanelView.allUserPanelViews.get(i);
			userpanel.userViews.add(view);
			view.setParent(userpanel);
			userpanel.usersChanged();
		}
	}
	
	public static int dummyUsersCount()
	{
		int i = 0;
		for (User u : allUsers)
			if (u.isDummyUser()) i++;
		return i;
	}

	static void addDummyUser()
	{
		doRegisterUser(new User(dummyUserName));
	}
	
	static void removeDummyUsers(boolean redraw)
	{
		// be sure not to have ConcurrentModificationException
		ArrayList<User> allUsersCopy = (ArrayList<User>)allUsers.clone();
		
		for (User u : allUsersCopy)
		{
			if (u.isDummyUser())
				doUnregisterUser(u, redraw);
		}
	}
	
	public static void unregisterUser(User user)
	{
		// Request unregistration with server
		if (TaranisClient.defaultClient() != null && !user.isDummyUser())
			TaranisClient.defaultClient().removeAnimator(user);
		// Otherwise unregister directly
		else
			doUnregisterUser(user);
	}

	public static void doUnregisterUser(User user)
	{
		doUnregisterUser(user, true);
	}
	
	public static void doUnregisterAllUsers()
	{
		// A copy is iterated because doUnregisterUser removes from allUsers.
		ArrayList<User> users_copy = (ArrayList<User>)allUsers.clone();

		for (User u : users_copy)
			doUnregisterUser(u);
	}
	
	public static void doUnregisterUser(User user, boolean redraw)
	{
		user.setIndex(-1);
		allUsers.remove(user);
		allUserMap.remove(user.getName());
		// Dropping the grab entry keeps grabbed from reporting an element held by a removed user.
		grabbedElements.remove(user);
			
		for (int i = 0; i < UserPanelView.allUserPanelViews.size(); i++)
		{
			UserPanelView userpanel = UserPanelView.allUserPanelViews.get(i);
			for (UserView v : userpanel.userViews)
			{
				// At most one view per panel is removed, and the loop stops at once after changing
				// the list.
				if (v.user == user)
				{
					userpanel.userViews.remove(v);
					user.removeView(v);
					break;
				}
			}
			if (redraw) userpanel.usersChanged();
		}
	}
	
	public static int count() { return allUsers.size(); }
	/**
	 * Out-of-range indexes give UNKNOWN_USER, whereas an unknown name gives null.
	 */
	public static User getUser(int index) { return (index >= 0 && index <= count()-1) ? allUsers.get(index) : User.UNKNOWN_USER; }
	public static User getUser(String name) { return allUserMap.get(name); }
	
	public void grab(UIElement e)
	{
		grabbedElements.put(this, e);
	}
	
	public void ungrab()
	{
		if (grabbedElements.containsKey(this))
		{
			grabbedElements.remove(this);
		}
	}
	
	public UIElement grabbedElement()
	{
		if (grabbedElements.containsKey(this))
			return grabbedElements.get(this);
		return null;
	}
	
	public static boolean grabbed(UIElement e)
	{
		return grabbedElements.values().contains(e);
	}
	
	/**
	 * Sentinel with index -1, so no face and a white colour; RoleView hides roles assigned to it.
	 */
	public static User UNKNOWN_USER = new User("unknown");
}
