/*
 * Builds the wizard page that collects the administrator password (typed twice), an admin email
 * address and, for the SB product, a company name plus an optional choice to load a
 * disaster-recovery file. It then checks those values and writes them into the wizard's SCAConfig.
 * The constructor seeds a port table and lays out one of two forms, depending on
 * WizardFrame.isSBProduct(). When the page is shown, setFocus may load recovery data, which
 * replaces the port table. The checkbox listener does the same when the user toggles it.
 * getNextStage runs isValidated first and saveStage only on success; saveStage clears firstShow,
 * so the recovery prompt is not shown again.
 */
package com.ralrora.scm.install.ui.smb;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.PasswordWidget;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.ui.SupportLink;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.autoconfig.LoginUser;
import com.ralrora.scm.install.autoconfig.SCAConfig;
import com.ralrora.scm.install.ui.LicensePartnerInformaitonPanel;
import com.ralrora.scm.install.ui.MainFrame;
import com.ralrora.scm.install.ui.ReadOnlyTextArea;
import com.ralrora.scm.install.ui.WelcomePanel;
import com.ralrora.scm.install.ui.WizardInterface;
import com.ralrora.scm.install.util.BusinessSizeHelper;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.install.util.InstallationUtilities;
import com.ralrora.scm.install.util.MessageDialog;
import com.ralrora.scm.server.util.ProductProperties;
import com.ralrora.scm.util.EmailValidator;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class SMBPasswordPanel extends JPanel implements WizardInterface {
	private static final long serialVersionUID = -4860363129658345128L;

	/**
	 * Product-type codes; getInstallType maps the product type string onto one of these three
	 * values.
	 */
	public static final int SNAC_ONLY = 0;
	public static final int SAV_ONLY = 1;
	public static final int SNAC_AND_SAV = 2;

    private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.install.install");

    /**
     * Set on the description area in every case, but that area is added to the page only in the
     * non-SB layout.
     */
    private static String TITLE_SAV_DESC = MSG_RES.getString("SMBPasswordPanel.description");

    private static String ADMIN_EMAIL = MSG_RES.getString("SMBPasswordPanel.lblAdminEmail");

    /**
     * Filled with a fixed default name and made neither editable nor focusable, so the login user
     * name always comes from the message resources.
     */
    private JTextField user = new JTextField();
    /**
     * Created lazily by getTFPwd; getPassword, getUnhashedPassword, isValidated and
     * activatePasswordField read this field directly, which works because the constructor's call
     * to initialize has already created it.
     */
    private JPasswordField password = null;
    private JPasswordField confirmPassword = new SEPMPasswordField();
    private JTextField emailField = new JTextField();
    private JTextField companyField = new JTextField();
    private PasswordWidget jLPwdStatus = null;

	private LicensePartnerInformaitonPanel licensePartnerInformaitonPanel = null;

	/**
	 * Stored by setBackStage and handed back unchanged by getBackStage; this page never computes
	 * it.
	 */
	private int backStage;
	/**
	 * Maps port names to numbers; seeded by ConfigUtil.initPortList, replaced by ports read from
	 * recovery data, then validated and saved by isValidated and saveStage.
	 */
	private Hashtable<String, Integer> portList = new Hashtable<String, Integer>();



    private int licenseType;
    /**
     * True only after a recovery file was applied; isValidated rejects the page when the checkbox
     * is ticked but this is still false.
     */
    private boolean recoveryLoaded = false;
    private JCheckBox jCheckBoxRecovery;

    /**
     * Stays true until saveStage runs, so setFocus offers the recovery-file prompt only until the
     * page has been saved once.
     */
    private boolean firstShow = true;
    private WizardFrame wizardFrame;

	public SMBPasswordPanel(WizardFrame frame) {
		wizardFrame = frame;
		// The port table is seeded before the layout is built, so the checkbox listener and
		// setFocus always have default ports to fall back to or merge with.
		ConfigUtil.initPortList(portList, 0);
		initialize();
	}

	/** 
     * This method initializes password
     * 
     * @return javax.swing.JPasswordField
	 */
    private JPasswordField getTFPwd() {
        if (password == null) {
           	password = new SEPMPasswordField();
                // Pins the preferred size at its value right after construction, so later content
                // does not change the size the layout asks for.
                password.setPreferredSize(password.getPreferredSize());
        }
        return password;
    }


    private PasswordWidget getJLPwdStatus() {
    	if (jLPwdStatus == null) {
    		jLPwdStatus = new PasswordWidget(true, false);
    	}
    	return jLPwdStatus;
    }

    private static Border createSettingPaneBorder() {
        return BorderFactory.createEmptyBorder(5, 20, 5, 25); // top,left,bottom,right
    }

    /**
     * Returns a fresh label on each call because a Swing component can have only one parent; the
     * SB layout places this marker next to three different fields.
     */
    private JLabel getJRequiredLabel() {
        JLabel requiredLabel = new JLabel(MSG_RES.getString("SMBPasswordPanel.required"));
        return requiredLabel;
    }

	/**
	 * This method initializes this
	 */
	private void initialize() {

        JLabel userLabel = new JLabel(MSG_RES.getString("PasswordPanel.username"));
    	userLabel.setHorizontalAlignment(SwingConstants.LEFT);

    	user.setText(MSG_RES.getString("SMBWizard.defaultUserName"));
        user.setEditable(false);
        user.setFocusable(false);

        // Each password field gets its own document; sharing one document would make both fields
        // show the same text and defeat the confirmation check.
        RestrictedPlainDocument pwdDoc = new RestrictedPlainDocument(30);
        RestrictedPlainDocument cnfDoc = new RestrictedPlainDocument(30);
        getTFPwd().setDocument(pwdDoc);
        confirmPassword.setDocument(cnfDoc);

    	JLabel pwdLabel = new JLabel(MSG_RES.getString("PasswordPanel.password"));
        pwdLabel.setHorizontalAlignment(SwingConstants.LEFT);

    	JLabel cfmPwdLabel = new JLabel(MSG_RES.getString("PasswordPanel.confirmPwd"));
    	cfmPwdLabel.setHorizontalAlignment(SwingConstants.LEFT);

    	ReadOnlyTextArea description = new ReadOnlyTextArea(this);
		// Computed from the product type at build time; see getInstallType for how unknown or
		// failing lookups map.
		licenseType = getInstallType();

        description.setText(TITLE_SAV_DESC);

        // admin email contact field
        JLabel emailLabel = new JLabel(ADMIN_EMAIL);
        emailLabel.setHorizontalAlignment(SwingConstants.LEFT);
        RestrictedPlainDocument emailDoc = new RestrictedPlainDocument(256);
        // The email document receives a string of punctuation characters and the space; the
        // company document below receives a shorter one built from a backslash and a double quote.
        emailDoc.setValidator("!:;`<>/',()+={}[]|?#$%^&* \\\"~", false);
        emailField.setDocument(emailDoc);

        // company name
        JLabel companyLabel = new JLabel(MSG_RES.getString("SMBPasswordPanel.companyName"));
        companyLabel.setHorizontalAlignment(SwingConstants.LEFT);

        RestrictedPlainDocument companyDoc = new RestrictedPlainDocument(256);
        companyDoc.setValidator("\\\"", false);
        companyField.setDocument(companyDoc);

        String requirementsPattern  = MSG_RES.getString("SMBPasswordPanel.pwdRequirementsLabel");
        Object[] formatArgs = {
            Integer.toString(6)
        };
        // MessageFormat puts "6" into the {0} slot of the localized pattern, so a pattern such as
        // "at least {0} characters" becomes "at least 6 characters".
        String requirementsText = MessageFormat.format(requirementsPattern, formatArgs);
        ReadOnlyTextArea pwdRequirementsLabel = new ReadOnlyTextArea(this); 
        pwdRequirementsLabel.setText(requirementsText);

		// Panel that contains username, password, and cnfpwd
    	JPanel panel = new JPanel(new GridBagLayout());
		panel.setBackground(MainFrame.CONFIG_BG_COLOR);

       this.setLayout(new GridBagLayout());

        // Recovery image part
        jCheckBoxRecovery = new JCheckBox(MSG_RES.getString("SMBPasswordPanel.recovery.CheckBoxDescription"));
        jCheckBoxRecovery.setSelected(false);
        // Unticking clears any recovery state. Ticking tries to apply the recovery file: on
        // success the port table is rebuilt from the recovery data; on failure the box is unticked
        // again and the state is cleared. Either way the box should not stay ticked while
        // recoveryLoaded is false.
        jCheckBoxRecovery.addActionListener(new AbstractAction() {
            private static final long serialVersionUID = 1L;

        	@Override
        	public void actionPerformed(ActionEvent e) {
        		if (!jCheckBoxRecovery.isSelected())
        			clearRecoveryDataSelection();
        		else {
                    if (MainFrame.applyDisasterRecoveryFileForSBE(wizardFrame)) {
                        recoveryLoaded = true;
                        portList = InstallationUtilities.getPortList(MainFrame.getRecoveryData(), portList);
                    } else {
                        jCheckBoxRecovery.setSelected(false);
                        clearRecoveryDataSelection();
                    }
                }
            }
        });

        // The SB layout stacks panes in GridBag rows: credentials at row 0 (height 4), email at
        // row 4, the recovery pane at row 6 only when a recovery file exists, and the support and
        // partner row at row 8.
        if (WizardFrame.isSBProduct()) {
        	this.setBackground(MainFrame.CONFIG_BG_COLOR);

            // first setting pane
            JPanel settings = new JPanel(new BorderLayout(5, 5));
            settings.setBorder(createSettingPaneBorder());
            settings.setOpaque(false);

            // setting header
            JPanel header = new JPanel(new BorderLayout(5, 5));
            settings.add(header, BorderLayout.NORTH);
            header.setOpaque(false);

            ReadOnlyTextArea sbHeader = new ReadOnlyTextArea(header);
            header.add(sbHeader, BorderLayout.NORTH);
            sbHeader.setText(MSG_RES.getString("SMBPasswordPanel.header1"));
            sbHeader.setFont(sbHeader.getFont().deriveFont(Font.BOLD));

            ReadOnlyTextArea sbDesc = new ReadOnlyTextArea(header);
            header.add(sbDesc, BorderLayout.SOUTH);
            sbDesc.setText(MSG_RES.getString("SMBPasswordPanel.description1"));

            // setting pane body
            JPanel fields = new JPanel();
            settings.add(fields, BorderLayout.SOUTH);
            fields.setLayout(new BoxLayout(fields, BoxLayout.Y_AXIS));
            fields.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 5));

            JPanel field;

            // company field
            field = new JPanel(new BorderLayout(5, 5));
            field.setOpaque(false);
			fields.add(field);
			field.add(companyLabel, BorderLayout.WEST);
			field.add(companyField, BorderLayout.CENTER);

			fields.add(Box.createVerticalStrut(5));

			// user name field
			field = new JPanel(new BorderLayout(5, 5));
			field.setOpaque(false);
			fields.add(field);
			field.add(userLabel, BorderLayout.WEST);
			field.add(user, BorderLayout.CENTER);

			fields.add(Box.createVerticalStrut(5));

			// password field
			field = new JPanel(new BorderLayout(5, 5));
			field.setOpaque(false);
			fields.add(field);
			field.add(pwdLabel, BorderLayout.WEST);
			field.add(getTFPwd(), BorderLayout.CENTER);
			field.add(getJRequiredLabel(), BorderLayout.EAST);

			fields.add(Box.createVerticalStrut(5));

			// confirm password field
			field = new JPanel(new BorderLayout(5, 5));
			field.setOpaque(false);
			fields.add(field);
			field.add(cfmPwdLabel, BorderLayout.WEST);
			field.add(confirmPassword, BorderLayout.CENTER);
			field.add(getJRequiredLabel(), BorderLayout.EAST);

			fields.add(Box.createVerticalStrut(5));

			// password requirements label
			field = new JPanel(new BorderLayout(5, 5));
			field.setOpaque(false);
			fields.add(field);
			// The empty label indents the requirements text by the width of a field label, so the
			// text sits under the input boxes rather than under the labels.
			JLabel emptyLabel = new JLabel("");
			emptyLabel.setPreferredSize(cfmPwdLabel.getPreferredSize());
			field.add(emptyLabel, BorderLayout.WEST);
			field.add(pwdRequirementsLabel, BorderLayout.CENTER);

            fields.add(Box.createVerticalStrut(5));

			// password status
			field = new JPanel(new BorderLayout(5, 5));
			field.setOpaque(false);
			fields.add(field);
			field.add(getJLPwdStatus(), BorderLayout.CENTER);

            // set settings panel
            add(settings, new GridBagConstraints(0, 0, 1, 4, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0,10, 0,20), 0, 0));

            JPanel panel2 = new JPanel(new BorderLayout());
            panel2.setOpaque(false);

            // second setting pane
            settings = new JPanel(new BorderLayout(5, 5));
            settings.setBorder(createSettingPaneBorder());
            settings.setOpaque(false);

            // setting header
            header = new JPanel(new BorderLayout(5, 5));
            settings.add(header, BorderLayout.NORTH);
            header.setOpaque(false);

            sbHeader = new ReadOnlyTextArea(header);
            header.add(sbHeader, BorderLayout.NORTH);
            sbHeader.setText(MSG_RES.getString("SMBPasswordPanel.header2"));
            sbHeader.setFont(sbHeader.getFont().deriveFont(Font.BOLD));

            sbDesc = new ReadOnlyTextArea(header);
            header.add(sbDesc, BorderLayout.SOUTH);
            sbDesc.setText(MSG_RES.getString("SMBPasswordPanel.description2"));

            // setting pane body
            fields = new JPanel();
            settings.add(fields, BorderLayout.SOUTH);
            fields.setLayout(new BoxLayout(fields, BoxLayout.Y_AXIS));
            fields.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 5));

            // email field
            field = new JPanel(new BorderLayout(5, 5));
            field.setOpaque(false);
			fields.add(field);
			field.add(emailLabel, BorderLayout.WEST);
			field.add(emailField, BorderLayout.CENTER);
			field.add(getJRequiredLabel(), BorderLayout.EAST);

            // set settings panel
            add(settings, new GridBagConstraints(0, 4, 1, 2, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0,10, 0,20), 0, 0));

            // recovery part
            if (MainFrame.isRecoveryFileExisted()) {
                JPanel settings2 = new JPanel();
                settings2.setLayout(new BoxLayout(settings2, BoxLayout.Y_AXIS));
                settings2.setBorder(createSettingPaneBorder());
                settings2.setOpaque(false);

                settings2.add(Box.createVerticalStrut(5));

                JPanel fields2 = new JPanel();
                fields2.setLayout(new BoxLayout(fields2, BoxLayout.X_AXIS));
                fields2.add(jCheckBoxRecovery);
                fields2.add(Box.createHorizontalGlue());

                settings2.add(fields2);

                JTextPane jTextRecovery = new JTextPane();
                jTextRecovery.setContentType("text/html");
                jTextRecovery.setEditable(false);
                jTextRecovery.setFont(jCheckBoxRecovery.getFont());
                jTextRecovery.setBackground(jCheckBoxRecovery.getBackground());
                Object[] urlArray = { "\"http://kb.example/docs/TECH162095\"" };
                // The HTML body is the shared link CSS followed by the localized details text,
                // with the link target substituted into its {0} slot.
                String link = "<html>" + WelcomePanel.getLinkableCss()
                        + MessageFormat.format(MSG_RES.getString("SMBPasswordPanel.recovery.DetailsHTML"), urlArray)
                        + "</html>";
                jTextRecovery.setText(link);
                jTextRecovery.addHyperlinkListener(new HyperlinkListener() {
                   @Override
                   public void hyperlinkUpdate(HyperlinkEvent e) {
                       // Only ACTIVATED events (clicks) act; hover enter and exit events are
                       // ignored. The address is opened through rundll32's url.dll
                       // FileProtocolHandler, and any launch failure is only printed.
                       if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
                           try {
                               Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler",
                                       "\"http://kb.example/docs/TECH162095\""});
                           } catch (Exception ex) {
                               ex.printStackTrace();
                           }
                       }
                   }
                });
                // A small preferred size stops the HTML text from pushing the pane wider; its
                // actual width then comes from the HORIZONTAL fill and weight in the GridBag
                // constraints below.
                jTextRecovery.setPreferredSize(new Dimension(50, 20));

                JPanel jRecoveryPane = new JPanel();
                jRecoveryPane.setLayout(new GridBagLayout());
                jRecoveryPane.setBorder(null);
                jRecoveryPane.add(jTextRecovery, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 20), 0, 0));
                settings2.add(jRecoveryPane);

                // set settings panel
                add(settings2, new GridBagConstraints(0, 6, 1, 2, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0,10, 0,20), 0, 0));
            }
            
            JPanel jPanePasswordStatus = new JPanel(new BorderLayout());
            jPanePasswordStatus.setOpaque(false);
            jPanePasswordStatus.setBorder(BorderFactory.createEmptyBorder(0, 20, 5, 25)); // top,left,bottom,right
            jPanePasswordStatus.add(new SupportLink(), BorderLayout.WEST);
            jPanePasswordStatus.add(getLicensePartnerInformaitonPanel(), BorderLayout.CENTER);
            add(jPanePasswordStatus, new GridBagConstraints(0, 8, 1, 2, 1, 1, GridBagConstraints.CENTER, 
            		GridBagConstraints.BOTH, new Insets(0,10, 0,20), 0, 0));

            // make labels equal width
            ArrayList<JLabel> labels = new ArrayList<JLabel>();
            labels.add(companyLabel);
            labels.add(userLabel);
            labels.add(pwdLabel);
            labels.add(cfmPwdLabel);
            labels.add(emailLabel);

            int maxLabelWidth = 0;
            for (JLabel label : labels) {
                maxLabelWidth = Math.max(maxLabelWidth, label.getPreferredSize().width);
            }
            for (JLabel label : labels) {
                label.setPreferredSize(new Dimension(maxLabelWidth, label.getPreferredSize().height));
            }
        } else {
            // add labels and fields to the panel
            panel.add(userLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(20, 28, 5, 0), 0, 0));
            panel.add(user, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(20, 10, 5, 20), 0, 0));

            panel.add(pwdLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(2, 25, 5, 0), 0, 0));
            panel.add(getTFPwd(), new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 20), 0, 0));

            panel.add(cfmPwdLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, 
                    GridBagConstraints.NONE, new Insets(2, 25, 5, 0), 0, 0));
            panel.add(confirmPassword, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST, 
                    GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 20), 0, 0));
            
            // password status
            panel.add(getJLPwdStatus(), new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0,10, 5,20), 0, 0));

            panel.add(emailLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(3, 25, 5, 0), 0, 0));
            panel.add(emailField, new GridBagConstraints(1, 5, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHEAST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 20), 0, 0));

            add(description, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(20, 20, 0, 20), 0, 0));
            add(panel, new GridBagConstraints(0, 1, 1, 2, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                    new Insets(0, 10, 10, 20), 0, 0));
        }
        
        getTFPwd().addKeyListener(new KeyListener() {
            @Override
            public void keyPressed(KeyEvent event) {
                // nothing to do
            }

            @Override
            public void keyReleased(KeyEvent event) {
                // Runs on key release, when the typed character is already in the document, so the
                // strength rating covers the current text. The copy returned by getPassword is
                // overwritten after rating.
                char[] pwd = getTFPwd().getPassword();
                getJLPwdStatus().analyzeStrength(pwd);
                // wipe the copied password characters
                Arrays.fill(pwd, '0');
            }

            @Override
            public void keyTyped(KeyEvent event) {
                // nothing todo
            }
        });

	}

	private LicensePartnerInformaitonPanel getLicensePartnerInformaitonPanel() {
		if(licensePartnerInformaitonPanel == null) {
			licensePartnerInformaitonPanel = new LicensePartnerInformaitonPanel(wizardFrame);
		}
		return licensePartnerInformaitonPanel;
	}

	/**
	 * Restores the default port table and drops both the loaded flag and the shared recovery data,
	 * matching the state the page has before any recovery file is used.
	 */
	private void clearRecoveryDataSelection() {
		portList.clear();
		ConfigUtil.initPortList(portList, 0);
		recoveryLoaded = false;
		MainFrame.setRecoveryData(null);
	}

	/**
	 * Returns the hash of the entered password, while getUnhashedPassword returns the raw text;
	 * saveStage stores the raw form in the configuration.
	 */
	public String getPassword() {
		return Utility.calculateHash(new String(password.getPassword()));			
	}

	public String getUnhashedPassword() {
		return new String(password.getPassword());			
	}

	public String getEmailAddress() {
		return emailField.getText().trim();
	}
	
	public String getCompanyName() {
		return companyField.getText().trim();
	}

	@Override
	public int getBackStage() {
		return backStage;
	}


	@Override
	public int getCurrentStage() {
		return 3;
	}

	/**
	 * Returns -2 instead of a stage number when validation fails. Otherwise it saves first and
	 * then moves on to stage 6 for the SB product or stage 11 for other products.
	 */
	@Override
	public int getNextStage() {

		if (!isValidated())
			return -2;

		saveStage();

		// set main stage
		if (WizardFrame.isSBProduct()) {
			return 6;
		}
		else {
			return 11;
		}
	}


	@Override
	public void setBackStage(int stage) {
		backStage = stage;
	}

	@Override
	public void setFocus() {

		// In the SB case, on the first showing it asks whether to use an existing recovery file
		// and applies it on yes. Later showings keep data that was already imported. In every
		// other case it clears the recovery state and the checkbox. Focus then goes to the company
		// field, or to the password field for other products.
		if (WizardFrame.isSBProduct()) {
			if (firstShow && useRecoveryFile()) {
				if (MainFrame.applyDisasterRecoveryFileForSBE(wizardFrame)) {
					jCheckBoxRecovery.setSelected(true);
					recoveryLoaded = true;
					portList = InstallationUtilities.getPortList(MainFrame.getRecoveryData(), portList);
				}
				else {
					jCheckBoxRecovery.setSelected(false);
					portList.clear();
					ConfigUtil.initPortList(portList, 0);
					recoveryLoaded = false;
					MainFrame.setRecoveryData(null);
				}
			}
			else if (MainFrame.getRecoveryData() != null && MainFrame.getRecoveryData().isImported()) {
				recoveryLoaded = true;
				portList = InstallationUtilities.getPortList(MainFrame.getRecoveryData(), portList);
			}
			else {
				jCheckBoxRecovery.setSelected(false);
				portList.clear();
				ConfigUtil.initPortList(portList, 0);
				recoveryLoaded = false;
				MainFrame.setRecoveryData(null);
			}

			activateCompanyField();
		}
		else {
			activatePasswordField();
		}

	}

	/**
	 * Without a recovery file it returns false with no dialog; otherwise only a Yes answer returns
	 * true, and No or closing the dialog returns false.
	 */
	private boolean useRecoveryFile() {

		if (!MainFrame.isRecoveryFileExisted())
			return false;

		int response = ConfigUtil.showMultiLineConfirmDialog(wizardFrame,
				MSG_RES.getString("WizardFrame.recovery.message"), MSG_RES.getString("WizardFrame.recovery.title"),
				JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, false);

		if(response == JOptionPane.YES_OPTION){
			return true;
		}

		return false;
	}

	/**
	 * The checks run in a fixed order and stop at the first failure, usually moving focus to the
	 * field at fault. Ports are validated and then written to the property file before the
	 * partner-panel check, so a later failure there still leaves the ports written.
	 */
	private boolean isValidated() {
		if (wizardFrame.getConfiguration().isEmbeddedDB() && !Utility.isPasswordCharAllowedForEmbeddedDBA_Popup(Main.getFrame(), getTFPwd().getPassword(), user.getText())) {
			getTFPwd().requestFocus();
			return false;
		}

		if (!Utility.isValidPassword(wizardFrame, password.getPassword(),confirmPassword.getPassword())) {
			activatePasswordField();
			return false;
		}

		// An empty email is rejected with its own message only for the SB product; for other
		// products the empty string goes straight to EmailValidator.
		if (WizardFrame.isSBProduct() && getEmailAddress().length() == 0) {
			MessageDialog.showMessageDialog(wizardFrame, MSG_RES.getString("SMBWizard.passwordPanel.emailCannotBeEmpty"),
					MSG_RES.getString("SMBWizard.passwordPanel.errorTitle"), JOptionPane.ERROR_MESSAGE);
			emailField.requestFocus();
			return false;
		}

		if (!EmailValidator.isValidEmailAddress(getEmailAddress())) {
			MessageDialog.showMessageDialog(wizardFrame, MSG_RES.getString("SMBWizard.passwordPanel.invalidEmailMsg"),
					MSG_RES.getString("SMBWizard.passwordPanel.invalidEmailTitle"), JOptionPane.ERROR_MESSAGE);
			emailField.requestFocus();
			return false;
		}

		// If user checked the CheckBox and they did not load the recovery file, show them an error message.
		if (WizardFrame.isSBProduct() && jCheckBoxRecovery.isSelected() && !recoveryLoaded) {
			MessageDialog.showMessageDialog(wizardFrame, MSG_RES
					.getString("WelcomePanel.recovery.chooseRecoveryFile"), MSG_RES
					.getString("WelcomePanel.recovery.title"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (!ConfigUtil.validatePorts(portList, wizardFrame))
			return false;

		ConfigUtil.updatePortInPropFile(portList);

		if(!getLicensePartnerInformaitonPanel().isValidate()) {
			return false;
		}

		return true;
	}

	public void activatePasswordField()
	{
	    // The focus request is queued on the event thread, so it runs after the current event
	    // (such as a dialog closing or the page switch) has finished, rather than being overridden
	    // by it.
	    SwingUtilities.invokeLater( new Runnable()
	    {
	        @Override
	        public void run()
	        {
	            password.requestFocus();
	        }
	    } );
	}

	public void activateCompanyField()
	{
	    SwingUtilities.invokeLater( new Runnable()
	    {
	        @Override
	        public void run()
	        {
	            companyField.requestFocus();
	        }
	    } );
	}

	private int getInstallType()
	{
		// Starts from SAV so that an exception during lookup still yields SAV_ONLY. "SNAC" gives
		// SNAC_ONLY, and any other value, including null, gives SNAC_AND_SAV.
		int installType = SAV_ONLY;
		String typeStr = "SAV";
		try
		{
			typeStr = ProductProperties.getProductType();
		} catch (Exception e)
		{
		    e.printStackTrace();
			System.err.println(e.getLocalizedMessage());
		}
		if ("SAV".equals(typeStr)) installType = SAV_ONLY;
		else if ("SNAC".equals(typeStr)) installType = SNAC_ONLY;
		else installType = SNAC_AND_SAV;
        return installType;
	}

	private void saveStage() {
		System.out.println("Saving password panel data ...");

		SCAConfig config = wizardFrame.getConfiguration();
		// The same raw password becomes both the login user's password and the DB user's password;
		// the DBA user gets a fixed name and fixed password text, and a new random string is set
		// as the encryption password on each save.
		config.setLoginUser(new LoginUser(user.getText(), getUnhashedPassword()));
		config.getLoginUser().setEmailAddress(getEmailAddress());
		config.getDBParameters().setDBUser(new LoginUser("DBA", getUnhashedPassword()));
		config.getDBParameters().setDBAUser(new LoginUser("DBA", "DBA_PASSWORD_PLACEHOLDER"));
		config.setEncyptionPassword(Utility.getRandomIDString());
		config.getCompanyInformation().setCompanyName(getCompanyName());
		// Ports are saved only when the table has entries; an empty table leaves the configured
		// ports as they were.
		if(!portList.isEmpty())
			ConfigUtil.saveNewPorts(portList, config);
		getLicensePartnerInformaitonPanel().saveData();
		
	    if (WizardFrame.isSBProduct()) {
			// The SB product always uses the SMALL business size to derive company size, backup
			// number and revision number, the latter two read through the wizard's property file.
			BusinessSizeHelper helper = new BusinessSizeHelper(WizardFrame.isSBProduct(), BusinessSizeHelper.BusinessSize.SMALL);
			config.setCompanySize(helper.getCompanySize());
			config.setBackupNumber(helper.getBackupNumber(wizardFrame.getPropertyFile()));
			config.setRevNumber(helper.getRevisionNumber(wizardFrame.getPropertyFile()));
		}

		// Clearing this keeps later calls to setFocus from asking about the recovery file again.
		firstShow = false;
		
	}
}
