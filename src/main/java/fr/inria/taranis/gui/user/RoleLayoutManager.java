/*
 * Lays out role views in a grid within a rectangle set from two corners, column by column.
 */
package fr.inria.taranis.gui.user;

import java.awt.Rectangle;
import java.util.ArrayList;

public class RoleLayoutManager 
{
	ArrayList<RoleView> roles;
	Rectangle bounds;
	
	public RoleLayoutManager()
	{
		roles = new ArrayList<RoleView>();
		bounds = new Rectangle();
	}
	
	public void addRole(RoleView r)
	{
		roles.add(r);
	}
	
	public void removeRole(RoleView r)
	{
		roles.remove(r);
	}
	
	public void removeAll()
	{
		roles.clear();
	}
	
	public void setBounds(int x1, int y1, int x2, int y2)
	{
		bounds.setBounds(x1, y1, x2-x1, y2-y1);
	}
	
	public void layoutRoles(int width, int height, int pad)
	{
		int count = roles.size();
		if (count == 0) return;
		// Columns that fit at full width, e.g. 310/100 = 3 for bounds 300, width 90, pad 10; more
		// are added until all roles fit.
		int ncols = (bounds.width+pad)/(width+pad);
		int nrows = Math.max(1,(bounds.height+pad)/(height+pad));
		while (count > ncols*nrows) { ncols++; }
		// With 4 columns that example shrinks each box to 310/4-10 = 67.
		width = Math.min(width, (bounds.width+pad)/ncols-pad);
		int c = 0, r = 0;
		for (RoleView rv : roles)
		{
			rv.setBounds(bounds.x+c*(width+pad), bounds.y+r*(height+pad), width, height);
			if (++r == nrows) { r=0; c++; }
		}
	}

}
