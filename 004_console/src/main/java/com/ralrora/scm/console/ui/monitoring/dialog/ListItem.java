package com.ralrora.scm.console.ui.monitoring.dialog;

/**
 * A list entry that pairs an id with the text shown for it; toString returns the text.
 */
public class ListItem
{
  private int id;
  private String description;

  public ListItem(int id, String description)
  {
    this.id = id;
    this.description = description;
  }

  public int getId()
  {
    return id;
  }

  public String getDescription()
  {
    return description;
  }

  /**
   * Lists and combo boxes show this text, not the id.
   */
  public String toString()
  {
    return description;
  }
}
