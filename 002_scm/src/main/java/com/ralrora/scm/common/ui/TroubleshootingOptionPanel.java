/*
 * Builds a titled section holding one troubleshooting opt-in checkbox, which starts selected,
 * above a read-only notice indented by 30 pixels. The checkbox is the panel's only state.
 * isSymQualOptedIn and setSymQualOptedIn both go through getSymQualOptIncheckBox to read and
 * change it.
 */
package com.ralrora.scm.common.ui;

import com.ralrora.scm.common.i18n.MessageResourcesFile;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class TroubleshootingOptionPanel extends JPanel {
	 private static final long serialVersionUID = -2365886482288307723L;
	 private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.util.util");
	 private static final String TROUBLESHOOTING_DESC = MSG_RES.getString("TelemetryPanel.optInSymQual.desc");
	 private static final String TROUBLESHOOTING = MSG_RES.getString("TelemetryPanel.optInSymQual.title");
		
	 private JCheckBox symQualOptInBox = new JCheckBox();

	 public TroubleshootingOptionPanel(){
	 
		// The description text serves as the checkbox label, while the title text goes on the
		// titled border set at the end.
		symQualOptInBox.setText(TROUBLESHOOTING_DESC);
		// Opt-in defaults to selected, so a saved choice has to be applied afterwards with
		// setSymQualOptedIn.
		symQualOptInBox.setSelected(true);
		
		setLayout(new BorderLayout());
	
		JPanel panel = new JPanel(new BorderLayout(10,0));
		panel.add(symQualOptInBox, BorderLayout.NORTH);
		ReadOnlyTextArea telemetryEnabled = new ReadOnlyTextArea(this);
		telemetryEnabled.setText(MSG_RES.getString("TelemetryPanel.telemetryEnabled"));
		telemetryEnabled.setBorder(new EmptyBorder(0, 30, 0, 0));
		panel.add(telemetryEnabled, BorderLayout.SOUTH);
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		add(panel, BorderLayout.CENTER);
		setBorder(BorderFactory.createTitledBorder(TROUBLESHOOTING));
	}
	
	public JCheckBox getSymQualOptIncheckBox()
	{
		return symQualOptInBox;
	}

	public boolean isSymQualOptedIn()
	{
		// Because this goes through the getter, a subclass that overrides getSymQualOptIncheckBox
		// changes what both this method and the setter act on.
		return getSymQualOptIncheckBox().isSelected();
	}
	
	public void setSymQualOptedIn(boolean optIn)
	{
		getSymQualOptIncheckBox().setSelected(optIn);
	}
			
	
}
