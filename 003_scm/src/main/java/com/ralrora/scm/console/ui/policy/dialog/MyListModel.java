package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.console.logicobject.LocationObject;

import javax.swing.DefaultListModel;

/**
 * A LocationObject list model whose dataChanged fires a contents-changed event for one index, so
 * views repaint an element changed in place.
 */
class MyListModel extends DefaultListModel<LocationObject>
{

  private static final long serialVersionUID = 1L;

  public void dataChanged(int index)
  {
    fireContentsChanged(this, index, index);
  }
}
