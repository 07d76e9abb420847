package com.ralrora.scm.console.ui.util;

import javax.swing.Icon;

/**
 * An entry of a check box list: a name shown to the user, the id of the object it stands for,
 * an optional icon and whether it is checked. toString returns the name.
 */
public class CheckableItem {

    private String name;
    private String id;
    private Icon icon;
    private boolean selected;

    /**
     * A new item starts unchecked and without an icon.
     */
    public CheckableItem(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Default renderers and JList's type-ahead search use toString, so they see the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
