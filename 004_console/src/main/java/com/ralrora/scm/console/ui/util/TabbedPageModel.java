/*
 * Single-method contract for handing an implementer a selected item.
 */
package com.ralrora.scm.console.ui.util;

/**
 * <p>Title: TabbedPageModel</p>
 *
 */

public interface TabbedPageModel {
  public void setSelectedItem(Object obj);
}
