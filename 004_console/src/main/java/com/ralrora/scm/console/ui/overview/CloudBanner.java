/*
 * Banner panel with a message, an icon and one action button, whose wording and click behaviour
 * follow the cloud enrollment state of the current domain. updateEnrollmentStatus sets the
 * message, the button text and actionType. The button listener reads actionType when clicked: it
 * opens the SSO login link when the domain is enrolled, and otherwise switches the main panel to
 * the cloud panel. doRefresh checks needsTobeShown again on each call and either refreshes and
 * shows the banner or hides it.
 */
package com.ralrora.scm.console.ui.overview;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.MainPanel;
import com.ralrora.scm.console.util.CloudUtil;
import com.ralrora.scm.console.util.SsoLoginUtil;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Banner for the cloud.
 */
public class CloudBanner extends JPanel {
	private static final long serialVersionUID = -3893935656857019843L;

	/**
	 * Shortest label text in characters; updateEnrollmentStatus pads shorter messages with spaces
	 * up to this length.
	 */
	private static final int MIN_MESSAGE_SIZE = 130;

	private static final MessageResources MSG_RES = MessageResources
			.getInstance();

	private static final String DEFAULT_ICON_NAME = "icon_Banner_32.png";

	private static final Logger logger = Logger.getLogger(CloudBanner.class
			.getName());

	private JLabel messageLabel = null;

	private JButton actionButton = null;

	private static final int ENROLL = 1;

	private static final int LOGIN_TO_CLOUD = 2;

	/**
	 * Shared between updateEnrollmentStatus, which writes it, and the button listener, which reads
	 * it on each click. It starts as ENROLL.
	 */
	private int actionType = ENROLL;

	private MainPanel mainPanel = null;

	public CloudBanner(MainPanel mainPanel) {
		this.mainPanel = mainPanel;
		initPanel();
	}

	/**
	 * Evaluated against the domain that is current at call time, so the answer can change between
	 * calls.
	 */
	public boolean needsTobeShown() {		
		return CloudUtil.isCloudFullEnrollment(Manager.getCurrentDomainId());
	}

	private void initPanel() {
		setFont(UIFontUtilities.STANDARD_FONT);
		messageLabel = new JLabel();
		// The icon image is loaded as a resource found relative to the ConsoleMain class.
		Image defaultImage = Toolkit.getDefaultToolkit().getImage(
				ConsoleMain.class.getResource(DEFAULT_ICON_NAME));
		ImageIcon imgIcon = new ImageIcon(defaultImage);
		messageLabel.setIcon(imgIcon);

		actionButton = new JButton();
		actionButton.setBackground(UIColorUtilities.DEFAULT_BUTTON_BACKGROUND);
		actionButton.setForeground(Color.BLACK);
		actionButton.putClientProperty("isCustomButton",
				Boolean.TRUE);

		setLayout(new GridBagLayout());

		JPanel container = new JPanel(new BorderLayout());
		container.add(messageLabel, BorderLayout.CENTER);
		container.add(actionButton, BorderLayout.EAST);

		// Weight 1.0 with fill NONE and WEST anchor keeps the container at its preferred size on
		// the left, with a 15-pixel left inset.
		add(container, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						15, 5, 0), 0, 0));

		// Sets the first message, button text and actionType before the listener is attached. The
		// constructor itself does not check needsTobeShown.
		updateEnrollmentStatus();

		actionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (actionType == LOGIN_TO_CLOUD) {
					new SsoLoginUtil().openLink();
				} else {
					logger.log(Level.INFO,
							"***** Navigate to security cloud tab. *****");
					// Moves the main panel to the page identified by this fixed key, at index 0.
					mainPanel.setCurrentPanel("5ee0505f9a5149f492f399e91f93c95b", 0);
				}
			}
		});
	}

	/**
	 * When the banner is hidden, the message and button are not updated, so they keep their old
	 * text until a later refresh shows the banner.
	 */
	public void doRefresh() {
		logger.log(Level.INFO,
				"CloudBanner >> doRefresh >> Refresh enrollment status!");

		if (needsTobeShown()) {
			updateEnrollmentStatus();
			this.setVisible(true);
		} else {
			this.setVisible(false);
		}
	}

	private void updateEnrollmentStatus() {
		String message = "";

		if (CloudUtil.isCloudEnrolled(Manager.getCurrentDomainId())) {
			logger.log(Level.INFO, "SAEP cloud was enrolled.");
			message = MSG_RES.getString("com.ralrora.scm.console.ui.ui",
					"CloudBanner.label.enrolled.message");
			actionButton.setText(UIText.get(2822));
			actionType = LOGIN_TO_CLOUD;
		} else {
			logger.log(Level.INFO,
					"***** SAEP cloud was not enrolled yet! *****");
			message = MSG_RES.getString("com.ralrora.scm.console.ui.ui",
					"CloudBanner.label.unenrolled.message");
			actionButton.setText(UIText.get(1033));
			actionType = ENROLL;
		}

		StringBuffer buf = new StringBuffer();
		buf.append(message);

		// Pads with spaces up to MIN_MESSAGE_SIZE, so the label's preferred width stays at least
		// that long; for example, a 100-character message gets 30 spaces. Longer messages are left
		// unchanged.
		while (buf.length() < MIN_MESSAGE_SIZE) {
			buf.append(" ");
		}

		messageLabel.setText(buf.toString());
	}
}
