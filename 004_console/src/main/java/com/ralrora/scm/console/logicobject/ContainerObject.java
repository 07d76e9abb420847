/*
 * Names a fixed tree node by an item type and a name, with the name doubling as id and display
 * text.
 */
package com.ralrora.scm.console.logicobject;

import java.io.Serializable;

public class ContainerObject implements TreeItem, Serializable {

	private static final long serialVersionUID = 1L;

	// the name of this object, also used as its id
    private String name;

    private int itemType;

    public ContainerObject(int itemType, String name) {
        this.itemType = itemType;
        this.name = name;

    }

    /**
     * Id and name are the same field, so setName also changes the id.
     */
    public String getId() {
        return name;
    }

    public String getName() {
        return name;
    }

    public int getItemType() {
        return itemType;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String toString() {
        return name;
    }

}
