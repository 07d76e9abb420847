/*
 * A plain UI tree node that holds a display name, an item type and two icon flags; no schema
 * object backs it.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.console.util.ConsoleException;

public class GenericTreeObject extends AbstractUIObject implements TreeItem {
  private String name = "";
  private int itemType = 0;
  private boolean showWinIcon = false;
  private boolean showMacIcon = false;

  /**
   * Keeps the field defaults: empty name, item type 0, and both icon flags off.
   */
  public GenericTreeObject() {

  }

  public GenericTreeObject(String name, int itemType) throws ConsoleException {
    this.name = name;
    this.itemType = itemType;
  }

  public int getItemType() {
    return itemType;
  }

  public String getName() {
    return name;
  }

  public void setName(String string) {
    this.name = string;
  }

  /**
   * Returns the name, so any view that renders the node with toString shows its name.
   */
  public String toString() {
    return name;
  }

  /**
   * Returns an empty id for every node, so nodes of this class cannot be told apart by id.
   */
  public String getId() {
    return "";
  }

  public boolean isShowWinIcon() {
    return showWinIcon;
  }

  public void setShowWinIcon(boolean showWinIcon) {
    this.showWinIcon = showWinIcon;
  }

  public boolean isShowMacIcon() {
    return showMacIcon;
  }

  public void setShowMacIcon(boolean showMacIcon) {
    this.showMacIcon = showMacIcon;
  }
}
