/*
 * Builds the telemetry opt-in section of a settings screen as a single GridBagLayout column at the
 * top of the panel. The column holds a checkbox that starts selected, an HTML description, a
 * read-only notice and two links. The checkbox is the only state the panel keeps, and callers read
 * or set the choice through its accessors. A click on a link opens its address in a new tab when
 * AjaxSwing is running, and otherwise through URLUtility.showURL.
 */
package com.ralrora.scm.common.ui;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.URLUtility;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TelemetryOptionPanel extends JPanel
{
	private static final long serialVersionUID = -5432647536549020628L;
	/**
	 * The strings are looked up in static initializers, so they are read once and stay fixed for
	 * the life of the class.
	 */
	private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.util.util");
	private static final String OPT_IN_TELEMETRY = MSG_RES.getString("TelemetryPanel.optInTelemetry");
	private static final String OPT_IN_TELEMETRY_DESC = MSG_RES.getString("TelemetryPanel.telemetryBenefitsDesc");
	private JCheckBox telemetryOptInBox = new JCheckBox();
	
	public TelemetryOptionPanel(){
		init();
	}

	private void init() {
		String privacyLink = null;
		
		// In the privacy pattern, {0} becomes the current server version and {1} the language.
		Object[] formatArgs = new Object[]{ServerVersion.CURRENT_CED_VERSION ,Utility.getLanguage()};
		String privacyStatementLink = MSG_RES.getString("TelemetryPanel.privacyStatementLink");
		privacyLink = MessageFormat.format(privacyStatementLink, formatArgs);
		System.out.println("Privacy link = "+ privacyLink);

		telemetryOptInBox.setText(OPT_IN_TELEMETRY);
		// Opt-in defaults to selected, so to restore a saved choice a caller must call
		// setTelemetryOptedIn after construction.
		telemetryOptInBox.setSelected(true);		  

		JPanel telemetryBox = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		telemetryBox.setLayout(gridbag);
		

		// gridy goes up by one after each add, which gives rows 0 to 4 in the order added:
		// checkbox, description, notice, more link, privacy link.
		int gridy = 0;
		telemetryBox.add(telemetryOptInBox, new GridBagConstraints(0, gridy++, 1, 1, 0.0,
				  0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				  new Insets(5, 0, 0, 0), 0, 0));
		
		JLabel desc = new JLabel(getHTMLString(OPT_IN_TELEMETRY_DESC));
		// The left inset of 30 indents this row and the rows below it under the checkbox.
		telemetryBox.add(desc, new GridBagConstraints(0, gridy++, 1, 1, 0.0,
				  0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				  new Insets(5, 30, 0, 10), 0, 0));
		
		ReadOnlyTextArea telemetryEnabled = new ReadOnlyTextArea(this);
		telemetryEnabled.setText(MSG_RES.getString("TelemetryPanel.telemetryEnabled"));		
		// Only this row has weightx 1.0, so it takes any extra width of the column.
		telemetryBox.add(telemetryEnabled, new GridBagConstraints(0, gridy++, 1, 1, 1.0, 0.0,
				  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
				  30, 0, 0), 0, 0));
		
		// If the URL helper returns null here, getLinkPane throws and construction of the panel
		// fails.
		JLabel moreLinkPane = getLinkPane(MSG_RES.getString("TelemetryPanel.telemetryMore"), URLUtility.getVersionLanguageErrorUpdatedUrl("com.ralrora.scm.util.util", "TelemetryPanel.telemetryMoreURL",null));
		telemetryBox.add(moreLinkPane, new GridBagConstraints(0, gridy++, 1, 1, 0.0, 0.0,
				  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
				  30, 5, 10), 0, 0));

		JLabel privacyLinkPane = getLinkPane(MSG_RES.getString("TelemetryPanel.viewPrivacy"), privacyLink);
		telemetryBox.add(privacyLinkPane, new GridBagConstraints(0, gridy++, 1, 1, 0.0, 0.0,
				  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
				  30, 5, 10), 0, 0));

		telemetryBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		setLayout(new BorderLayout());
		add(telemetryBox, BorderLayout.NORTH);
	}

	public JCheckBox getTelemetryOptIncheckBox()
	{
		return telemetryOptInBox;
	}
	
	public boolean isTelemetryOptedIn()
	{
		return telemetryOptInBox.isSelected();
	}
	
	public void setTelemetryOptedIn(boolean optIn)
	{
		telemetryOptInBox.setSelected(optIn);
	}
	
	/**
	 * Returns an HTML-enabled label that opens kbUrl on click; a null text or a null URL is
	 * rejected with IllegalArgumentException before the label is built.
	 */
	private JLabel getLinkPane(String displayText, final String kbUrl) {
		if ((displayText == null) || (kbUrl == null))
			throw new IllegalArgumentException();
		HtmlEnabledJLabel pane = new HtmlEnabledJLabel(true);
		pane.setText(displayText);

		pane.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent ex) {
				// Under AjaxSwing the URL is handed to the client, which opens it in a new tab,
				// and showURL is skipped.
				if (AjaxSwingManager.isAjaxSwingRunning()) {
					ClientAgent.getCurrentInstance().openInNewTab(kbUrl);
					return;
				}
				URLUtility.showURL(kbUrl);
			}
		});
		return pane;
	}
	/**
	 * The text is wrapped as given, without escaping, so any markup in the resource string is
	 * rendered by the label.
	 */
	private String getHTMLString(String desc) {
		StringBuilder buffer = new StringBuilder();
		buffer.append("<html><body>");
		buffer.append(desc);
		buffer.append("</body></html>");
		return buffer.toString();
	}
	
}
