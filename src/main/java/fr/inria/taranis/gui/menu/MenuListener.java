/*
 * Receives menu callbacks with the element and data given to show(), the user, and the item
 * caption.
 */
package fr.inria.taranis.gui.menu;

import fr.inria.taranis.gui.UIElement;
import fr.inria.taranis.gui.user.User;

public interface MenuListener {

    public void menuItemSelected(UIElement element, Object data, User user, String caption);

    public void menuItemHighlighted(UIElement element, Object data, User user, String caption);
}
