/*
 * Shows a LiveUpdate server panel inside a single tab and forwards setObject, save, isValidate and
 * setReadOnly to it. The constructor registers the given schedule panel as a listener on the
 * server panel, so changes to the server settings reach the schedule panel. The help token comes
 * from whichever tab is selected.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.lu.logiobject.MacLuContentSourceInfoObject;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * This panel holds the LiveUpdate server panel in a tab
 */
public class MacServerPanel extends JPanel implements ContentSensitiveHelpPage {

	private static final long serialVersionUID = 3944235166586031720L;

	private MacLiveUpdateServerPanel luServerPanel;
	private JTabbedPane jTbPane = new JTabbedPane();

	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";

	/**
	 * Creates the panel and registers the schedule panel as listener of the server panel
	 */
	public MacServerPanel(MacSchedulePanel schedulePanel) {
		super();

		luServerPanel = new MacLiveUpdateServerPanel();
		// Registration happens at construction, so the schedule panel must exist before this panel
		// is created.
		luServerPanel.addUseLiveUpdateServerListener(schedulePanel);
		jTbPane.addTab(MSGRES.getString(LU,
				"LuPolicyDialog.contentPanel.luServerPanel"), luServerPanel);

		this.setLayout(new BorderLayout());
		this.add(jTbPane);
	}

	public void setObject(MacLuContentSourceInfoObject sourceInfoObj) {
		luServerPanel.setObject(sourceInfoObj);
	}

	public void save() {
		luServerPanel.save();
	}

	public boolean isValidate() {
		return luServerPanel.isValidate();
	}

	public void setReadOnly() {
		luServerPanel.setReadOnly();
	}

	////////////////////////have implements ContentSensitiveHelpPage/////////////
	@Override
	public String getContentSensitiveHelpToken() {
		// The selected tab component is cast to ContentSensitiveHelpPage, so every tab added here
		// must implement that interface.
		return ((ContentSensitiveHelpPage)jTbPane.getSelectedComponent()).getContentSensitiveHelpToken();
	}
}
