/*
 * Defines a contract for objects that supply display text and a Swing icon.
 */
package com.ralrora.scm.console.ui.policy.firewall.logicobject;

import javax.swing.ImageIcon;

public interface LabelObject {

    public String getText();

    public ImageIcon getIcon();
}
