package com.ralrora.scm.util.query;

/**
 * One entry of a combo box: the text shown to the user and the value it stands for (a String,
 * Integer, Long or other object that the query or setting takes).
 */
public class DropdownItem {

    private String name;
    private Object value;

    public DropdownItem(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    /**
     * The combo box shows the name.
     */
    public String toString() {
        // Swing's default combo box renderer shows an entry by toString(), so this returns the
        // plain name only.
        return name;
    }
}
