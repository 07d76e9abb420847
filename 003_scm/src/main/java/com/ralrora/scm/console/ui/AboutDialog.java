package com.ralrora.scm.console.ui;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.ImagePanel;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.Border;

public class AboutDialog extends JDialog {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The listener that closes the dialog is attached in getAboutPanel, which runs once per dialog
	 * through the constructor.
	 */
	private JButton jBOk = new JButton(UIText.get(3584));
	private static MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.ui.ui");
	
	public AboutDialog() {
		super(Manager.getFrame(), "", true);
		
		// disable the title bar
		setUndecorated(true);
		
		// initialize ends with pack(), so the dialog already has its final size when it is
		// centered over the frame.
		initialize();
		UiUtilities.centerComponentInMultiGraphicsDevice(this, Manager.getFrame());
	}
	
	private void initialize() {
		Border raised = BorderFactory.createRaisedBevelBorder();
        Border lowered = BorderFactory.createLoweredBevelBorder();		
		JPanel panel = new JPanel(new BorderLayout());
		
		// hidden feature: ctrl+alt+shift double click toggles maintenance mode
		panel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int modifier = e.getModifiers();
				// All three modifier masks must be set and the click count must be exactly 2; each
				// qualifying gesture inverts the current flag rather than setting it.
				if((e.getClickCount()==2) && ((modifier & MouseEvent.CTRL_MASK)!=0) && ((modifier & MouseEvent.ALT_MASK)!=0) && ((modifier & MouseEvent.SHIFT_MASK)!=0))
				{
					ConsoleMain.setMaintenanceMode(!ConsoleMain.isMaintenanceMode());
					System.out.println(
							(ConsoleMain.isMaintenanceMode() ? "Enter" : "Leave")
							+" maintenance mode");
				}
			}
		});
		
		panel.setBorder(BorderFactory.createCompoundBorder(raised,lowered));
       
		// SEPSB products get their own banner here, and getAboutPanel also leaves out the logo and
		// name images for them.
		if (LicenseObject.getInstance().isSEPSBProduct())
        {
        	panel.add(new ImagePanel(ConsoleMain.getBANNER_IMAGE_Sepsb(), true), BorderLayout.NORTH);
        } else
        {
        	panel.add(new ImagePanel(ConsoleMain.getBANNER_IMAGE(), true), BorderLayout.NORTH);
        }
		panel.add(getAboutPanel(),BorderLayout.CENTER);
		getContentPane().add(panel,BorderLayout.CENTER);
		pack();
	}
	
	private JPanel getAboutPanel() {
		jBOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBackground(Color.WHITE);
		panel.setBorder(BorderFactory.createEmptyBorder(30, 30, 0, 20));
		// Each later component increments yLayout first, so every item gets its own row in column
		// 1, below row 0.
		int yLayout = 0;
		if(!LicenseObject.getInstance().isSEPSBProduct())
		{
			panel.add(new JLabel(ConsoleMain.LOGO_IMAGE),
					new GridBagConstraints(0, yLayout, 1, 1, 0.0, 0.0,
							GridBagConstraints.EAST, GridBagConstraints.NONE,
							new Insets(0,0,0,0), 0, 0));
			
			panel.add(new JLabel(ConsoleMain.getNAME_IMAGE()),
					new GridBagConstraints(1, yLayout, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(0,0,0,0), 0, 0));
		} else {
			// Without the logo, this empty label keeps column 0 in the grid, and its 50-pixel left
			// inset stands in for the logo's width.
			panel.add(new JLabel(),
					new GridBagConstraints(0, yLayout, 1, 1, 0.0, 0.0,
							GridBagConstraints.EAST, GridBagConstraints.NONE,
							new Insets(0, 50, 0, 0), 0, 0));
		}
		
		String versionString = formatVersionString(Env.getSemVersion());
		JLabel label = new JLabel(versionString);
		yLayout++;
		panel.add(label, 
				new GridBagConstraints(1, yLayout, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0,0,0,0), 0, 0));
		
		JLabel label1;
		label1 = new JLabel(MSGRES.getString("LoginPanel.label.copyright"));
		yLayout++;
		panel.add(label1, 
				new GridBagConstraints(1, yLayout, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(30,0,0,0), 0, 0));

		DescriptionTextArea messageArea = getMessageArea();
		yLayout++;
		// weightx 1.0 with HORIZONTAL fill lets each text area stretch across the spare width,
		// unlike the labels, which keep their natural size.
		panel.add(messageArea, new GridBagConstraints(1, yLayout, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(20,0,0,0), 0, 0));
		DescriptionTextArea agreementArea = getAgreementArea();
		yLayout++;
		panel.add(agreementArea,new GridBagConstraints(1, yLayout, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(20,0,0,0), 0, 0));

		DescriptionTextArea EulaNoticeArea = getEulaNoticeArea();
		yLayout++;
		panel.add(EulaNoticeArea,new GridBagConstraints(1, yLayout, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(20,0,0,0), 0, 0));

		JSeparator separator = new JSeparator();
		yLayout++;
		panel.add(separator,
				new GridBagConstraints(1, yLayout, 1, 1, 1.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(10,0,0,0), 0, 0));

		JButton jBOk = this.jBOk;
		yLayout++;
		// ipadx 30 makes the button 30 pixels wider than its preferred size, and EAST anchors it
		// to the right edge.
		panel.add(jBOk,
				new GridBagConstraints(1, yLayout, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(10,0,0,0), 30, 0));
		return panel;
	}

	/**
	 * Converts a version string of the form A.B.C.D into readable text.
	 * @param versionString - version string with at least four dot-separated parts
	 * @return - the formatted version text, or an empty string if the version is missing or incomplete
	 */
	private String formatVersionString(String versionString) {
		// The emptiness check reads Env.getSemVersion() itself; the only caller passes that same
		// value, so an empty version returns "" before any split.
		String semVersion = Env.getSemVersion();
		if (StringUtilities.isEmpty(semVersion)) {
			return "";
		}
		// The dot is escaped because split takes a regex; for example, "14.3.5000.1200" gives
		// ["14","3","5000","1200"], and any parts past the fourth are ignored.
		String[] versionStringArr = versionString.split("\\.");
		// A.B copy the first two items
		
		if (versionStringArr.length < 4) {
			return "";
		}
		
		// RU number from D
		String RUNumber = getRUNumber(versionStringArr[3]);
		
		// RU/MP text from D
		String RUMPString = formatRUAndMPString(versionStringArr[3]);
		
		// build number from C
		String buildNumber = versionStringArr[2];
		
		// Placeholders {0}, {1} and {3}, {4} both hold major and minor, {2} the RU digit, {5} the
		// RU/MP text, {6} the build and {7} the full string; the resource template decides which
		// ones appear.
		Object[] args = {
				versionStringArr[0],versionStringArr[1], RUNumber,
				versionStringArr[0],versionStringArr[1], RUMPString,
				buildNumber,
				versionString
              };
		return MessageFormat.format(MSGRES.getString("HelpDialog.label.version"), args);
	}
	
	/**
	 * Get RU number
	 * 
	 * @param RUMPString 4 digits (as part of semantic version)
	 * @return RU number
	 */
	private String getRUNumber(String RUMPString) {
		if (StringUtilities.isEmpty(RUMPString)) {
			return "";
		}
		// Takes only the first character, so "1200" yields "1".
		return RUMPString.substring(0, 1);
	}
	
	/**
	 * Display like: Release Update 1 Maintenance Pack 2
	 * 
	 * 1000 : RU1
	 * 1200 : RU1  MP2
	 */
	private String formatRUAndMPString(String RUMPString) {
		try {
			if (StringUtilities.isEmpty(RUMPString)) {
				return "";
			}
			// A non-numeric part makes Integer.valueOf throw, and the catch below turns that into
			// "". For 1200, iRUVer is 1 and iMPVer is (1200-1000)/100 = 2, giving the RU-and-MP
			// message; the last two digits are dropped, so 1250 also gives MP 2.
			int releaseVer = Integer.valueOf(RUMPString);
			int iRUVer = releaseVer / 1000;
			int iMPVer = (releaseVer - iRUVer * 1000) / 100;
			// A value under 1000, such as 0800, gives iRUVer 0, so no RU or MP text is shown.
			if (iRUVer == 0) {
				return "";
			}
			// For 1000, iMPVer is 0, so only the RU message with 1 is used.
			if (iMPVer == 0) {
				Object[] args = {iRUVer};
				return MessageFormat.format(MSGRES.getString("LoginPanel.label.versionNumber.ru"), args);
			}
			Object[] args = {iRUVer, iMPVer};
			return MessageFormat.format(MSGRES.getString("LoginPanel.label.versionNumber.rump"), args);
		} catch (Exception e) {
			// fall back to an empty string
		}
		return "";
	}
	
	/**
	 * This and the next two areas each load one resource key and take a white background to match
	 * the panel set in getAboutPanel.
	 */
	private DescriptionTextArea getMessageArea() {
		DescriptionTextArea area = new DescriptionTextArea(MSGRES.getString("AboutDialog.message"));
		area.setBackground(Color.WHITE);
		return area;
	}

	private DescriptionTextArea getAgreementArea() {
		DescriptionTextArea area = new DescriptionTextArea(MSGRES.getString("AboutDialog.agreement"));
		area.setBackground(Color.WHITE);
		return area;
	}

	private DescriptionTextArea getEulaNoticeArea() {
		DescriptionTextArea area = new DescriptionTextArea(MSGRES.getString("AboutDialog.eulaNotice"));
		area.setBackground(Color.WHITE);
		return area;
	}

}
