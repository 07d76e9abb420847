/*
 * Minimal tree node holding a caller-chosen item type code and a name that serves as both its id
 * and its display label.
 */
package com.ralrora.scm.console.logicobject;

public class MonitorObject implements TreeItem
{
  int itemType;
  String name;
  
  public MonitorObject (int itemType, String name)
  {
    this.itemType = itemType;
    this.name = name;
  }
  public String getId()
  {
    return name;
  }
  
  public String getName()
  {
    return name;
  }
  
  public int getItemType()
  {
    return itemType;
  }
  
  public String toString()
  {
    return name;
  }

}
