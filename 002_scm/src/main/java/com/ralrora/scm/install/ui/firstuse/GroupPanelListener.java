/*
 * Forwards each componentShown event to NewGroupPanel.panelReallyShown, so that panel's work runs
 * only once it is actually shown.
 */
package com.ralrora.scm.install.ui.firstuse;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class GroupPanelListener extends ComponentAdapter {
	
	NewGroupPanel panel;
	
	public GroupPanelListener(NewGroupPanel panel) {
		this.panel = panel;
	}
	
	public void componentShown(ComponentEvent e) {
		panel.panelReallyShown();
	}
	
}
