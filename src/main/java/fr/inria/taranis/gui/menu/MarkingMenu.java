/*
 * Lays out a marking menu: a small midpoint square on the origin plus caption items above, below,
 * left and right, each left out when its caption is null. The midpoint selects on release, while
 * the others keep MenuItem's immediate default, so crossing into a caption chooses it.
 */
package fr.inria.taranis.gui.menu;

import java.awt.Rectangle;

public class MarkingMenu extends CrossingMenu {
    
    public static final int DEFAULT_ITEM_WIDTH = 100;
    public static final int DEFAULT_ITEM_HEIGHT = 18;
    public static final int DEFAULT_ITEM_DISTANCE = 14;
    private static final int midPointSize = 6;
    
    // A midpoint item plus up to four items around it
    public MarkingMenu(String top, String bottom, String left, String right) {
        this(top, bottom, left, right, DEFAULT_ITEM_WIDTH, DEFAULT_ITEM_HEIGHT, DEFAULT_ITEM_DISTANCE);
    }
    /**
     * With the defaults, the top item sits at x -50, y -18-14 = -32, 100 by 18, which leaves a 14
     * pixel gap above the origin; the left item starts at x -114.
     */
    public MarkingMenu(String top, String bottom, String left, String right, int itemWidth, int itemHeight, int itemDistance) {
        MenuItem item;
        
        item = new MenuItem("", new Rectangle(-midPointSize/2, -midPointSize/2, midPointSize, midPointSize));
        item.setSelectionMethod(MenuItem.SELECT_ON_RELEASE);
        addItem(item);
        
        if (top != null) {
        addItem(new MenuItem(top,
            new Rectangle(-itemWidth/2, -itemHeight-itemDistance, itemWidth, itemHeight)));
        }
        if (bottom != null) {
            addItem(new MenuItem(bottom,
                new Rectangle(-itemWidth/2, itemDistance, itemWidth, itemHeight)));
        }
        if (left != null) {
            addItem(new MenuItem(left,
                new Rectangle(-itemWidth-itemDistance, -itemHeight/2, itemWidth, itemHeight)));
        }
        if (right != null) {
            addItem(new MenuItem(right,
                new Rectangle(itemDistance, -itemHeight/2, itemWidth, itemHeight)));
        }
    }
    /**
     * Creates no items, so clone() can fill it with copies.
     */
    private MarkingMenu() {} // returned by clone() method
    
    /**
     * items.get(0) is the midpoint, which the public constructor adds first and clone() keeps
     * first.
     */
    protected void uninstall() {
        // Highlight the midpoint item before the menu fades out
        items.get(0).setHighlighted(true);

        super.uninstall();
    }
    public CrossingMenu clone() {
        // Building a MarkingMenu keeps this uninstall override on every shown copy.
        MarkingMenu clone = new MarkingMenu();
        for (MenuItem item : items)
            clone.addItem(item.clone());
        return clone;
    }
}
