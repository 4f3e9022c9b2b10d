package fr.inria.taranis.gui.user;

import fr.inria.taranis.gui.JSharedWorkspace;
import fr.inria.taranis.gui.JUICanvas;
import fr.inria.taranis.gui.UIElement;
import fr.inria.taranis.gui.animation.AnimatedFloat;
import fr.inria.taranis.gui.animation.AnimationListener;
import fr.inria.taranis.gui.animation.AnimationTimer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JTextField;

/**
 
 Represents the group of user views and role views shown in the workspace.
 
 */

public class UserPanelView extends UIElement implements AnimationListener, ActionListener {

    /**
     * Every constructed panel is registered here and never removed, so instances
     * stay reachable for the life of the program.
     */
    static ArrayList<UserPanelView> allUserPanelViews = new ArrayList<UserPanelView>();
    ArrayList<UserView> userViews = new ArrayList<UserView>();
    ArrayList<RoleView> roleViews = new ArrayList<RoleView>();
    /**
     * Index i holds the roles of the user with index i; index User.count() holds the unassigned
     * roles, so the list must always have at least count + 1 entries.
     */
    ArrayList<RoleLayoutManager> layouts = new ArrayList<RoleLayoutManager>(); // layout manager for the role views under each user, plus one for unassigned roles

    static int MIN_H_ITEMS = 1; // default horizontal grid items
    static int MIN_V_ITEMS = 0; // default vertical grid items
    int h_items = MIN_H_ITEMS, v_items = MIN_V_ITEMS; // horizontal and vertical grid items per panel
    AnimatedFloat userViewHeight = new AnimatedFloat(0);
    
    int gridwidth;

    Color bgColor = new Color(.85f, .85f, .85f);
    Stroke highlightStroke = new BasicStroke(3);

    boolean expanded = false;
    
    JSharedWorkspace workspace;
    JTextField editor;
    UserView userBeingEdited = null; // set to non-null when editing
    
    int dragTarget = -1; // set to drag target for drag
    
    public UserPanelView() {
        allUserPanelViews.add(this);
        // Starts the list at one entry so the unassigned slot exists even before any user is
        // known.
        layouts.add(new RoleLayoutManager()); // add a layout manager for un-attributed roles
        AnimationTimer.addListener(this);
    }
    
    public void usersChanged() {
        // if we are viewing the user panels, make sure we have at least one dummy user around
        if (expanded && User.dummyUsersCount() == 0) {
            User.addDummyUser();
        }

        // Counted after the possible dummy user is added, so the dummy user also gets a layout
        // slot.
        int m = User.count();

        // add as many layout managers as needed
        int needed = m + 1 - layouts.size();
        for (int i = 0; i < needed; i++) {
            synchronized (layouts) {
                layouts.add(new RoleLayoutManager());
            }
        }

        // the role layouts depend on the users, so re-layout all roles whenever the users change
        rolesChanged();
    }
    
    /**
     Notify this user panel that the set of roles has changed.
     */
    public void rolesChanged() {
        // clear the layout
        for (RoleLayoutManager rl : layouts)
            rl.removeAll();
        
        // assign each role to a grid item
        int usercount = User.count();
        for (RoleView roleView : roleViews) {
            User user = roleView.role.getAssignedUser();
            if (user == null) { // unassigned
                layouts.get(usercount).addRole(roleView);
            } else if (user != User.UNKNOWN_USER) { // assigned
                layouts.get(user.index).addRole(roleView);
            }
        }

        layout();
        repaint();
    }
    
    public void setParent(JUICanvas parent) {
        super.setParent(parent);
        // The parent must be a JSharedWorkspace, otherwise this cast throws ClassCastException.
        workspace = (JSharedWorkspace) parent;

        // create an editor that we will re-use for editing user names
        editor = new JTextField();
        editor.setLayout(null);
        editor.setFont(UserView.nameFont);
        editor.setForeground(Color.black);
        editor.setBackground(Color.white);
        editor.setVisible(false);
        editor.addActionListener(this);
        editor.setDoubleBuffered(false);
        // The editor is a Swing child of the workspace, so its position in startEditingUserName is
        // given in workspace coordinates, not panel coordinates.
        workspace.add(editor); // we also add the editor to our workspace
    }

    public void layout() {
        final int role_width = 120;
        final int role_height = 21;
        final int role_margin = 10; // outer margin
        final int role_padding = 3; // inner margin
        
        if (workspace == null) return; // no graphics available
        
        int expandedwidth = workspace.getExpandedUserPanelWidth();
        // With the expanded width at 266 or less the grid width becomes zero or negative and user
        // views get no usable width.
        gridwidth = expandedwidth - 266; // magic number for user view grid

        h_items = MIN_H_ITEMS;
        v_items = MIN_V_ITEMS;

        // Only the row count grows, because h_items stays at MIN_H_ITEMS; with 1 column and 3
        // users this gives v_items = 3. With no users v_items stays 0, which is why the division
        // below is guarded.
        while (h_items * v_items < User.count()) {
            v_items++;
        }
        if (v_items == 0) {
            userViewHeight.set(0);
        } else {
            // For example a 600-pixel-high panel with 3 rows gives each user view a height of 200.
            userViewHeight.set(bounds.height / v_items);
        }

        int gridx = 0, gridy = 0;        
        for (int i = 0; i < userViews.size(); i++) {
            UserView view = userViews.get(i);
            view.setBounds(gridx * gridwidth / h_items, gridy * userViewHeight.getInt(),
                    gridwidth / h_items, userViewHeight.getInt());
            view.layout();
            gridx++;
            if (gridx == h_items) {
                gridx = 0;
                gridy++;
            }
        }
        
        // at this point we know the bounds of all the grid items and can set the bounds of each layout manager
        if (userViews.size() < User.count()) return; // not all user views exist yet
        int m = User.count();
        for (int i = 0; i < m; i++) {
            Rectangle userBounds = userViews.get(i).bounds;
            Rectangle userImageBounds = userViews.get(i).imageBounds;
            // The third and fourth arguments are right and bottom edges, not width and height.
            layouts.get(i).setBounds(
                    userBounds.x + userImageBounds.x + userImageBounds.width + role_margin, 
                    userBounds.y + role_margin, 
                    userBounds.x + gridwidth - role_margin, 
                    userBounds.y + userBounds.height - role_margin - 8);
        }
        // The unassigned area is the strip to the right of the user grid, spanning the full panel
        // height.
        layouts.get(m).setBounds( // the area for unassigned roles
                gridwidth + role_margin, role_margin, 
                expandedwidth - role_margin, 
                bounds.height - role_margin);

        // layout all roles
        synchronized (layouts) {
            for (RoleLayoutManager rl : layouts)
                rl.layoutRoles(role_width, role_height, role_padding);            
        }

    }
    
    public void paint(Graphics2D g) {
        if (workspace == null) return; // no graphics available
        
        // The height animates, so the grid is re-laid out on every frame where it has moved.
        if (userViewHeight.changed()) {
            layout();
        }
        
        // Everything from here until the matching negative translate is drawn in panel-local
        // coordinates.
        g.translate(bounds.x, bounds.y);
        
        // the background
        g.setColor(bgColor);
        g.fillRect(0, 0, bounds.width, bounds.height);
        
        if (userViews.size() == 0) {
            g.setColor(Color.gray);
            g.setFont(new Font("Helvetica", Font.PLAIN, 14));
            g.drawString("Tirez ce panneau", 12, bounds.height/2 - 15);
            g.drawString("pour ajouter des", 16, bounds.height/2 + 5);
            g.drawString("animateurs", 30, bounds.height/2 + 25);
        }
        
        // the users' shadows
        for (int i = 0; i < userViews.size(); i++)
            userViews.get(i).paintShadow(g);

        // the users
        for (int i = 0; i < userViews.size(); i++)
            userViews.get(i).paint(g);
        
        // draw the role views if grabbed or expanded
        if (User.grabbed(this) || expanded) {
            synchronized (roleViews) {
                for (RoleView role : roleViews) {
                    if (role.bounds.x < bounds.width) // skip roles outside the panel
                        role.paint(g);
                }
            }
        }
        
        // draw drag target
        if (dragTarget != -1) {
            g.setStroke(highlightStroke);
            g.setColor(Color.black);
            // A dragTarget equal to User.count() marks the unassigned area, not a user.
            if (dragTarget < User.count()) {
                UserView target = userViews.get(dragTarget);
                g.translate(target.bounds.x, target.bounds.y);
                g.draw(target.outline);
                g.translate(-target.bounds.x, -target.bounds.y);
            } else {
                g.drawRoundRect(gridwidth + 4, 4, bounds.width - gridwidth - 8, bounds.height - 4, 12, 12);
            }
        }

        // The editor's bounds are in workspace coordinates, so it is painted after the panel
        // translation has been undone.
        g.translate(-bounds.x, -bounds.y);

        if (editor.isVisible()) {
            g.translate(editor.getX(), editor.getY());
            editor.paint(g);
            g.translate(-editor.getX(), -editor.getY());
        }
    }

    public void mousePress(User user, int x, int y, boolean leftbutton, boolean rightbutton) {
        // Any earlier grab by this user is released before a new hit test decides what it grabs.
        user.ungrab();

        // cancel editing if we click outside the edited name label
        if (userBeingEdited != null && !userBeingEdited.nameLabelContains(
                x - userBeingEdited.bounds.x, y - userBeingEdited.bounds.y)) {
            cancelEditingUserName();
        }

        // The face image is tested first, so it wins over a name label or role that overlaps it.
        for (UserView userView : userViews) {
            if (userView.userImageContains(x - userView.bounds.x, y - userView.bounds.y)) {
                // grab a user or dummy user
                userView.mousePress(user, x, y, leftbutton, rightbutton);
                user.grab(userView);
                return;
            }
        }
        
        if (expanded) { // check if we are editing a user's name
            for (UserView userView : userViews) {
                if (userView.nameLabelContains(x - userView.bounds.x, y - userView.bounds.y)) {
                        startEditingUserName(userView);
                    return;
                }
            }
        }

        if (expanded) { // check if we clicked on a role
            Rectangle hitBounds = new Rectangle();
            for (RoleView role : roleViews) {
                // a slightly expanded bounds for easier grabbing
                hitBounds.setBounds(role.bounds);
                hitBounds.grow(2, 2);
                if (hitBounds.contains(x, y)) {
                    user.grab(role);
                    // Widens the role to its estimated text width while it is held, so the dragged
                    // label is not clipped.
                    role.setBounds(role.bounds.x, role.bounds.y, Math.max(role.bounds.width, role.getEstimatedTextWidth()), role.bounds.height); // make sure text is not clipped
                    role.highlighted = true;
                    updateDragTarget(role);
                    repaint();
                    return;
                }
            }
        }

        // Only one user at a time may hold the panel for resizing.
        if (User.grabbed(this)) return; // already grabbed by another user

        // grab the user panel view
        user.grab(this);
        repaint();
        
    }

    public void mouseDrag(User user, int x, int y, boolean leftbutton, boolean rightbutton, int dx, int dy) {
        if (user.grabbedElement() == this && workspace != null) {
            // A leftward drag (negative dx) widens the panel, so the panel is anchored on its
            // right edge.
            workspace.setUserPanelWidth(getBounds().width - dx, false);
            workspace.repaint();
        }
    }

    public void mouseRelease(User user, int x, int y, boolean leftbutton, boolean rightbutton) {
        if (user.grabbedElement() == this && workspace != null) {
            int parentw = workspace.getWidth();
            // The snap distance is a fifth of the workspace width; for example 1000 pixels gives
            // 202.
            int threshold = 2 + parentw/5; // pixels after which we go full-width instead of collapsing

            int w = bounds.width;
            int nw = workspace.getNormalUserPanelWidth();
            int ew = workspace.getExpandedUserPanelWidth();

            if (!expanded) { // we are grabbing a normal-width user panel
                if (w > nw + threshold) {
                    expand();
                } else {
                    collapse();
                }
            } else { // we are dragging an expanded user panel
                // An expanded panel needs only half the threshold to collapse, so a small pull is
                // enough to close it.
                if (w < ew - threshold/2 ) {
                    collapse();
                } else {
                    expand(); // re-snap to expanded
                }
            }
            
            workspace.repaint();

            user.ungrab();
            
        }
    }
    
    public void mouseClick(User user, int x, int y, boolean leftbutton, boolean rightbutton) {
    }
    
    /**
     Updates the current drag target given a role view's position and the user panel size.
     */
    public void updateDragTarget(RoleView roleView) {
        if (workspace == null) return;
        int x = roleView.bounds.x + roleView.bounds.width / 2;
        int y = roleView.bounds.y + roleView.bounds.height / 2;
        for (UserView userView : userViews) {
            // Dummy users cannot be drop targets; a role over one falls through to the unassigned
            // area.
            if (userView.bounds.contains(x, y) && !userView.user.isDummyUser()) {
                dragTarget = userView.user.index;
                // This path returns without repaint, so the highlight is updated only on the next
                // paint.
                return;
            }
        }
        
        dragTarget = User.count(); // the area for unassigned roles
        repaint();
    }
    
    public void endDrag(RoleView roleView) {
        if (workspace == null) return; // no graphics to manipulate roles
        if (dragTarget == -1) return; // drag target cancelled
        if (dragTarget < User.count()) {
            // dropping on a user view assigns the role
            roleView.role.assign(User.getUser(dragTarget));
        } else {
            // dropping elsewhere in the panel un-assigns the role
            roleView.role.unassign();
        }
        dragTarget = -1;
        layout(); // layout all the roles in their new user panel view
        // Assignment changes are reflected on the timeline, so its views are invalidated here.
        workspace.getTimeline().invalidateViews();
        workspace.repaint();
    }
    
    public void expand() {
        if (workspace == null) return; // no graphics available
        // Annotation is stopped before the panel grows over the workspace.
        workspace.stopAnnotating();
        workspace.setUserPanelWidth(workspace.getExpandedUserPanelWidth(), true);
        expanded = true;
        
        // if there are no dummy users around, add one
        if (User.dummyUsersCount() == 0) {
            // The dummy user is the empty slot shown for adding a new user by editing its name.
            User.addDummyUser();
        }
    }
    
    public void collapse() {
        if (workspace == null) return; // no graphics available
        workspace.setUserPanelWidth(workspace.getNormalUserPanelWidth(), true);
        expanded = false;
        // Collapsing drops all dummy users, so only registered users remain in the collapsed
        // panel.
        User.removeDummyUsers(true);
    }

    public void animateEvent() {
        // repaint while the user view height animates
        if (userViewHeight.changed()) repaint();
    }

    /** 
        Starts editing the given user's name. We reuse a single text editor for this. 
    */
    private void startEditingUserName(UserView user) {
        if (workspace == null) return; // no graphics available
        cancelEditingUserName(); // cancel any previous editing
        userBeingEdited = user;
        editor.setText(user.user.getName());
        editor.setBounds(
                bounds.x + user.bounds.x + user.nameLocation.x, 
                bounds.y + user.bounds.y + user.nameLocation.y - UserView.nameFont.getSize(), 
                user.bounds.width - 2 * user.in_margin - 2 * user.out_margin, 
                UserView.nameFont.getSize() + 3);
        editor.setVisible(true);
        editor.requestFocus();
        // A dummy user's placeholder name is fully selected so that typing replaces it.
        if (user.user.isDummyUser()) editor.selectAll();
        // The drawn name is hidden so it does not show through under the editor.
        user.setNameVisible(false);
        repaint();
    }
    /**  Cancels all name editing, bringing back the former name. */
    private void cancelEditingUserName() {
        if (userBeingEdited != null) {
            userBeingEdited.setNameVisible(true);
            editor.setVisible(false);
            userBeingEdited = null;
            repaint();
        }
    }
    /**
        Ends editing the user's name and registers a new user if a dummy user was edited.
    */
    private void endEditingUserName() {
        if (userBeingEdited != null) {
            // An empty name is treated as a cancel, so no user with an empty name is registered.
            if (editor.getText().length() == 0) {
                cancelEditingUserName();
            } else {
                userBeingEdited.setNameVisible(true);
                if (userBeingEdited.user.isDummyUser()) {
                    User.registerUser(new User(editor.getText()));
                } else {
                    // Editing a real user's name renames that user.
                    userBeingEdited.user.setName(editor.getText());
                }
                userBeingEdited = null;
                editor.setVisible(false);
                repaint();
            }
        }
    }

    /**
     * Fired when Enter is pressed in the editor.
     */
    public void actionPerformed(ActionEvent e) {
        endEditingUserName();
    }
    
    /**
        Returns whether the editing of a user name is currently occurring.
    */
    public boolean isEditingUserName() {
        if (userBeingEdited != null) return true;
        return false;
    }
}
