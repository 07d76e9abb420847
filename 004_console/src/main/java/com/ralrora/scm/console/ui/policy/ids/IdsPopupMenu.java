/*
 * Builds a popup menu from a copy of the given actions, adding one item per action in array order.
 */
package com.ralrora.scm.console.ui.policy.ids;

import javax.swing.Action;
import javax.swing.JPopupMenu;

public class IdsPopupMenu extends JPopupMenu {
    private final static long serialVersionUID = 1L;
    
    private Action [] actions = null;
    
    public IdsPopupMenu(Action [] actions) {
        this.actions = (actions == null) ? null : actions.clone();
        
        init();
    }

    private void init() {
        if (actions != null) {
            int count = actions.length;
            for (int i = 0; i < count; i++) {
                Action action = actions[i];
                // Separators go before the fourth and sixth actions, so seven actions are grouped
                // as 3, 2 and 2; a null array gives an empty menu.
                if ((i == 3) || (i == 5))
                    addSeparator();
                add(action);
            }
        }        
    }
}
