/*
 * Shows a two-tab dialog: the first tab is a table in which each feature row has a paired
 * Server/Client radio choice, and the second embeds the panel of an AgentGUIDlg. setObject loads
 * feature ids from a UserInterfaceObject as a base-16 IntegerSet. It selects Server for each
 * listed id and Client for the rest, then hands the object to the embedded dialog. Opening the
 * second tab passes the Server-selected ids from a fixed list to the embedded dialog. commit saves
 * the embedded dialog first, then writes every Server-selected id back to the object.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.UserInterfaceObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.IntegerRange;
import com.ralrora.scm.util.IntegerSet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ArbitrationSettingDlg extends DialogBase
{

	private static final long serialVersionUID = 1L;

	/**
	 * Resource bundle for every label, title, tooltip and subtitle in this dialog; it is static,
	 * so strings are resolved once when the class loads.
	 */
	private static final MessageResourcesFile MSG_RES = new MessageResourcesFile(
	        "com.ralrora.scm.console.ui.policy.dialog.policydialog");

	/**
	 * Section titles; each entry is {text, policy type}. createTable uses the next entry each time
	 * it reaches a null in SUBTITLE. A null policy type means the title is shown to every admin.
	 */
	private static final String[][] TITLE =
	{
		{
		        MSG_RES.getString("ArbitrationSettingDlg.selectServerSettings"),
		        "0x22"
		},
		{
		        MSG_RES.getString("ArbitrationSettingDlg.lockOrUnlockSettingsOnClient"),
		        null
		}, {
		        MSG_RES.getString("ArbitrationSettingDlg.firewallPolicy"),
		        "0x23"
		},
		{
		        MSG_RES.getString("ArbitrationSettingDlg.intrusionPreventionPolicy"),
		        "0x24"
		}
	};

	/**
	 * Subtitles, consumed in step with the null entries of FEATURE. A null entry here means "emit
	 * the next TITLE first", and it uses up one SUBTITLE slot. Tracing FEATURE[0]: SUBTITLE[0] is
	 * null, so TITLE[0] is drawn and sCnt moves to 1, then SUBTITLE[1] is drawn and sCnt becomes
	 * 2. The order of this array must match the null positions in FEATURE exactly, or rows get the
	 * wrong headings or the index runs past the end.
	 */
	private static final String[][] SUBTITLE =
	{
	        null,
	        {
	                MSG_RES.getString("ArbitrationSettingDlg.antivirusPolicy"),
	                "0x22"
	        }, null,
	        {
	                MSG_RES.getString("ArbitrationSettingDlg.clientUserInterface"),
	                null
	        },
	        {
	                MSG_RES.getString("ArbitrationSettingDlg.agentLoggingOptions"),
	                null
	        },
	        {
	                MSG_RES.getString("ArbitrationSettingDlg.firewall"),
	                "0x23"
	        },
	        {
	                MSG_RES.getString("ArbitrationSettingDlg.titleUnmatchedIPTrafficSettings"),
	                "0x23"
	        },
	        null,
	        {
	                MSG_RES.getString("ArbitrationSettingDlg.smartTrafficFiltering"),
	                "0x23"
	        },
	        {
	                MSG_RES.getString("ArbitrationSettingDlg.trafficAndStealthSettings"),
	                "0x23"
	        },
	        null,
	        {
	                MSG_RES.getString("ArbitrationSettingDlg.intrusionPreventionPolicy.settings"),
	                "0x24"
	        },
	        {
	                MSG_RES.getString("ArbitrationSettingDlg.intrusionPreventionPolicy.notifications"),
	                "0x24"
	        }
	};

	/**
	 * Table rows in display order. Each null is a section break that draws the next subtitle,
	 * possibly preceded by a title; each non-null entry is one feature row. Positions of the
	 * non-null entries, counted with nulls skipped, are the indexes used for serverRadioList and
	 * clientRadioList. Inserting or removing an entry therefore shifts every later index, and
	 * TITLE and SUBTITLE must be kept in step.
	 */
	private static final ArbiFeature[] FEATURE =
	{
	        null,
	        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.avAutoProtect"), 393217, "0x22"),
	        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.avHPS"), 393218, "0x22"),
	        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.avSubmissions"), 393220, "0x22"),
	        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.avGeneral"), 393216, "0x22"),
	        null,
	        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.hideTrayIcon"), 329216),
	        null, //"Agent Logging Options"
	        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.configureLogs"), 196608),
	        null, //"Firewall"
	        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.blockAll"), 327936, "0x23"),
	        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.blockTrafficBeforeServiceStarts"), 132864,
	                "0x23"),
	        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.disableButton"), 329728, "0x23"),
	        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.securityTestButton"), 329472, "0x23"),
	        null,
	        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.configUnmatchedIPTrafficSettings"), 135680,
	                "0x23"),
			//"Smart Traffic Filtering Settings"
	        null,
	        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.smartDHCP"), 134656, "0x23"),
	        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.smartDNS"), 134400, "0x23"),
	        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.smartWINS"), 134912, "0x23"),
	        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.tokenRingTraffice"), 135424, "0x23"),
			//"Traffic and Stealth Settings",
	        null,
	        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.netbiosProtection"), 134144, "0x23"),
	        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.antiMACSpoofing"), 133376, "0x23"),
	        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.stealthModeBrowsing"), 132096, "0x23"),
	        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.antiIPSpoofing"), 133632, "0x23"),
	        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.networkApplicationMonitoring"), 136192,
	                "0x23"),
	        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.OSFingerprintMasquerading"), 133888, "0x23"),
	        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.denialOfServiceDetection"), 132352, "0x23"),
	        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.portscanDetection"), 131584, "0x23"),
	        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.blockAttackersIP"), 132608, "0x23"),
			//"Intrusion Prevention Policy Settings",
	        null,
	        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.intrusionPreventionSystem"), 131328, "0x24"),
	        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.browserProtection"), 131840, "0x24"),
			//"Intrusion Prevention Policy Notifications",
	        null,
	        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.userNotification"), 330752, "0x24")
	};

	/**
	 * Set only by setObject; commit, updateClientControlPanel and updateServerControlPanel all
	 * dereference it, so setObject must run before the dialog is used.
	 */
	private UserInterfaceObject uiObj;

	private JPanel jPanel = null;

	private JPanel jPanel1 = null;

	private JPanel jLabel = null;

	private JPanel jLabel1 = null;

	private JPanel jLabel2 = null;

	/**
	 * contains the feature ids whose radio buttons may be enabled at the Server DialogBase(agent gui setting)
	 * when the corresponding server buttons are selected at the Client DialogBase(arbitary setting dialog)
	 */
	Vector<Integer> index = new Vector<Integer>();

	/**
	 * One server button per non-null FEATURE entry, in FEATURE order. Buttons are added even for
	 * rows hidden by privilege, so the list length always equals the number of non-null features.
	 */
	private ArrayList<JRadioButton> serverRadioList = new ArrayList<JRadioButton>();

	/**
	 * Client counterparts of serverRadioList, at the same indexes; each pair shares a ButtonGroup,
	 * so at most one of the two is selected.
	 */
	private ArrayList<JRadioButton> clientRadioList = new ArrayList<JRadioButton>();

	private JTabbedPane jTabbedPane = null;

	private JPanel serverPanel = null;

	/**
	 * Embedded dialog whose panel becomes the second tab; it is created lazily in
	 * getServerControlPane, which initialize calls from the constructor.
	 */
	private AgentGUIDlg serverdlg = null;

	/**
	 * Maps each feature id to its server radio button; filled by updateClientControlPanel and read
	 * when the second tab is opened.
	 */
	private HashMap<Integer, JRadioButton> clientMap = new HashMap<Integer, JRadioButton>();

	public ArbitrationSettingDlg(JFrame owner, String title, boolean model)
	{
		super(owner, title, model);
		// Set before initialize so that the pack call there sizes the dialog from this preferred
		// size.
		setPreferredSize(new Dimension(700, 690));
		initialize();
	}

	protected String getContentSensitiveHelpToken()
	{
		// Help topic follows the visible tab: index 0 is the arbitration table, anything else is
		// the embedded dialog's tab.
		if (jTabbedPane.getSelectedIndex() == 0)
			return "sesm_computersnusers_policies_advsettings_sc_edit_arbitration_rule_set";
		else
			return "sesm_computersnusers_policies_advsettings_sc_edit_agentgui";
	}

	protected boolean isValidate()
	{
		// Only the embedded dialog's input is checked; the radio table has no invalid states
		// because each row's ButtonGroup allows just one choice.
		return serverdlg.isValidate();
	}

	protected void commit()
	{
		// The embedded dialog commits first, then the arbitration ids are rebuilt from scratch
		// from the current radio selections.
		serverdlg.commit();
		IntegerSet intSet = new IntegerSet();
		// Separate counter because serverRadioList has no slots for the null FEATURE entries. For
		// example, FEATURE[1] maps to list index 0 and FEATURE[6] maps to list index 5.
		int index = 0;
		for (int i = 0; i < FEATURE.length; i++)
		{
			if (FEATURE[i] != null)
			{
				JRadioButton server = serverRadioList.get(index);
				if (server.isSelected())
				{
					intSet.add(new IntegerRange(FEATURE[i].feature), false);
					// Selecting the row with id 135680 also stores 135936, which has no row of its
					// own. Example: if only rows 393217 and 135680 are on Server, the set becomes
					// {393217, 135680, 135936}. Hidden rows still count here with whatever
					// selection setObject gave them.
					if (FEATURE[i].feature == 135680)
						intSet.add(135936, false);
				}
				index++;
			}
		}

		// Serialised in base 16; updateClientControlPanel parses the stored string with the same
		// radix, so the two must stay equal.
		String strFeature = intSet.toString(16);
		uiObj.setArbitrationFeature(strFeature);
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize()
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Builds both tabs, and with them the whole radio table and the embedded dialog, during
		// construction.
		panel.add(getJTabbedPane());
		this.getContentPane().add(panel);
		this.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
		this.pack();
		UiUtilities.centerComponent(this);
		setResizable(false);
	}

	private JTabbedPane getJTabbedPane()
	{
		if (jTabbedPane == null)
		{
			jTabbedPane = new JTabbedPane();
			jTabbedPane.add(getClientControlPane(), MSG_RES.getString("ArbitrationSettingDlg.arbitrationSettings"));
			jTabbedPane.add(getServerControlPane(), MSG_RES.getString("ArbitrationSettingDlg.agentGUISettings"));
			// The embedded tab is refreshed each time it becomes selected, so it reflects the
			// Server/Client choices made on the first tab since the last visit.
			jTabbedPane.addChangeListener(new ChangeListener()
			{

				public void stateChanged(ChangeEvent e)
				{
					if (e.getSource() instanceof JTabbedPane)
					{
						int i = jTabbedPane.getSelectedIndex();
						// Index 1 is the embedded dialog's tab, the second one added above.
						if (i == 1)
							initializeServerControlPanel();
					}
				}
			});
		}
		return jTabbedPane;
	}

	private JPanel getClientControlPane()
	{
		if (jPanel == null)
		{
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.add(new DescriptionTextArea(MSG_RES.getString("ArbitrationSettingDlg.selectServerControlIf")),
			        new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
			                new Insets(10, 10, 10, 10), 0, 0));
			jPanel.add(getJPanel1(), new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER,
			        GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
		}
		return jPanel;
	}

	private JPanel getServerControlPane()
	{
		if (serverPanel == null)
		{
			// The embedded dialog is never shown itself; only its content panel is reused as the
			// second tab, while its validation and commit logic are still called through
			// serverdlg.
			serverdlg = new AgentGUIDlg(Manager.getFrame(), MSG_RES.getString("ArbitrationSettingDlg.agentGUISetting"),
			        true, 2);
			serverPanel = serverdlg.getJPanel();
		}
		return serverPanel;
	}

	/**
	 * This method initializes jPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1()
	{
		if (jPanel1 == null)
		{
			jPanel1 = new JPanel(new BorderLayout());
			jPanel1.setBorder(BorderFactory.createEtchedBorder());

			// The header and table panels are given the same GridBagLayout instance.
			GridBagLayout gridBagLayout = new GridBagLayout();
			JPanel headerPanel = new JPanel();
			headerPanel.setLayout(gridBagLayout);
			headerPanel.add(getHeaderPanelCol1JLabel(), getHeaderPanelCol1Constraints());
			headerPanel.add(getHeaderPanelCol2JLabel(), getHeaderPanelCol2Constraints());
			headerPanel.add(getHeaderPanelCol3JLabel(), getHeaderPanelCol3Constraints());

			JPanel tablePanel = new JPanel();
			tablePanel.setLayout(gridBagLayout);
			tablePanel.setBackground(Color.WHITE);
			tablePanel.setOpaque(true);

			// Radio cells are sized from the header cells so the table columns line up under the
			// Server and Client headings; the client column is made 16 pixels narrower than its
			// header.
			createTable(tablePanel, getHeaderPanelCol2JLabel().getPreferredSize().width,
			        getHeaderPanelCol3JLabel().getPreferredSize().width - 16);

			JPanel viewportView = new JPanel();
			viewportView.setBorder(BorderFactory.createEmptyBorder());
			viewportView.setLayout(new BorderLayout());
			viewportView.setBackground(Color.WHITE);
			viewportView.add(tablePanel, BorderLayout.NORTH);

			JScrollPane jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(viewportView);
			// Fixed viewport size; the table is placed NORTH in a BorderLayout panel so short
			// tables stay at the top instead of stretching to fill it.
			jScrollPane.setPreferredSize(new Dimension(443, 327));
			jPanel1.add(headerPanel, BorderLayout.NORTH);
			jPanel1.add(jScrollPane, BorderLayout.CENTER);
		}
		return jPanel1;
	}

	/**
	 * Only the first header column takes extra width (weightx 1), matching getCol1Constraints, so
	 * the feature name column absorbs resizing while the two radio columns keep their padded
	 * width.
	 */
	private GridBagConstraints getHeaderPanelCol1Constraints()
	{
		GridBagConstraints hpCol2Constraints1 = new GridBagConstraints();
		hpCol2Constraints1.weightx = 1.0D;
		hpCol2Constraints1.gridx = 0;
		hpCol2Constraints1.gridy = 0;
		hpCol2Constraints1.fill = GridBagConstraints.HORIZONTAL;
		hpCol2Constraints1.ipady = 0;
		hpCol2Constraints1.insets = new Insets(0, 0, 0, 0);
		return hpCol2Constraints1;
	}

	private GridBagConstraints getHeaderPanelCol2Constraints()
	{
		GridBagConstraints hpCol2Constraints2 = new GridBagConstraints();
		hpCol2Constraints2.fill = GridBagConstraints.HORIZONTAL;
		hpCol2Constraints2.gridx = 1;
		hpCol2Constraints2.gridy = 0;
		hpCol2Constraints2.ipadx = 15;
		hpCol2Constraints2.ipady = 0;
		// Negative side insets make this header cell overlap its neighbours by one pixel, so
		// adjacent etched borders draw as one line.
		hpCol2Constraints2.insets = new Insets(0, -1, 0, -1);
		return hpCol2Constraints2;
	}

	private GridBagConstraints getHeaderPanelCol3Constraints()
	{
		GridBagConstraints hpCol2Constraints3 = new GridBagConstraints();
		hpCol2Constraints3.gridx = 2;
		hpCol2Constraints3.gridy = 0;
		hpCol2Constraints3.fill = GridBagConstraints.HORIZONTAL;
		hpCol2Constraints3.ipadx = 15;
		hpCol2Constraints3.ipady = 0;
		hpCol2Constraints3.insets = new Insets(0, 0, 0, 0);
		return hpCol2Constraints3;
	}

	/**
	 * This method initializes jLabel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getHeaderPanelCol1JLabel()
	{
		if (jLabel == null)
		{
			jLabel = new JPanel();
			JLabel j = new JLabel();
			j.setText(MSG_RES.getString("ArbitrationSettingDlg.feature"));
			j.setHorizontalAlignment(SwingConstants.CENTER);
			jLabel.add(j);
			jLabel.setBorder(BorderFactory.createEtchedBorder());
		}

		return jLabel;
	}

	/**
	 * This method initializes jLabel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getHeaderPanelCol2JLabel()
	{
		if (jLabel1 == null)
		{
			jLabel1 = new JPanel();
			JLabel j = new JLabel();
			j.setText(MSG_RES.getString("ArbitrationSettingDlg.server"));
			j.setHorizontalAlignment(SwingConstants.CENTER);
			jLabel1.add(j);
			jLabel1.setBorder(BorderFactory.createEtchedBorder());
		}
		return jLabel1;
	}

	/**
	 * This method initializes jLabel2
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getHeaderPanelCol3JLabel()
	{
		if (jLabel2 == null)
		{
			jLabel2 = new JPanel();
			JLabel j = new JLabel();
			j.setText(MSG_RES.getString("ArbitrationSettingDlg.client"));
			j.setHorizontalAlignment(SwingConstants.CENTER);
			jLabel2.add(j);
			jLabel2.setBorder(BorderFactory.createEtchedBorder());
		}

		return jLabel2;
	}

	/**
	 * Title rows span all three columns; the -1 top inset overlaps the gray border of the row
	 * above so borders are not doubled.
	 */
	private static GridBagConstraints getTitleConstraints(int y)
	{
		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = 0;
		cons.gridy = y;
		cons.weightx = 1.0;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.gridwidth = 3;
		cons.insets = new Insets(-1, 0, 0, 0);
		return cons;
	}

	/**
	 * Used both for feature names and for subtitles; subtitles therefore occupy only the first
	 * column of their row.
	 */
	private static GridBagConstraints getCol1Constraints(int y)
	{
		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = 0;
		cons.gridy = y;
		cons.weightx = 1.0;
		cons.fill = GridBagConstraints.BOTH;
		cons.insets = new Insets(-1, 0, 0, 0);
		return cons;
	}

	private static GridBagConstraints getCol2Constraints(int y)
	{
		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = 1;
		cons.gridy = y;
		cons.ipadx = 15;
		cons.fill = GridBagConstraints.HORIZONTAL;
		// Overlaps left, right and top borders by one pixel so the server cell shares edges with
		// the cells next to it.
		cons.insets = new Insets(-1, -1, 0, -1);
		return cons;
	}

	private static GridBagConstraints getCol3Constraints(int y)
	{
		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = 2;
		cons.gridy = y;
		cons.ipadx = 15;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.insets = new Insets(-1, 0, 0, 0);
		return cons;
	}

	/**
	 * Wraps a feature name in a read-only, word-wrapped area 30 pixels high inside a gray-bordered
	 * white cell. The rigid area indents the text by 10 pixels; setCaretPosition(0) keeps the
	 * start of the text in view inside its scroll pane.
	 */
	private static JPanel getTextCell(JTextArea text)
	{
		text.setLayout(new FlowLayout(FlowLayout.LEFT));
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setCaretPosition(0);
		text.setPreferredSize(new Dimension(350, 30));
		text.setEditable(false);
		text.setBackground(Color.WHITE);

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.setPreferredSize(new Dimension(300, 30));
		panel.setBackground(Color.WHITE);
		panel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		panel.add(Box.createRigidArea(new Dimension(10, 0)));

		JScrollPane jScrollPane = new JScrollPane(text);
		jScrollPane.setBorder(BorderFactory.createLineBorder(Color.WHITE));
		panel.add(jScrollPane);
		return panel;
	}

	/**
	 * Like getTextCell but in bold blue, 500 pixels wide and without the indent, for section
	 * titles that span the full row.
	 */
	private static JPanel getTitleCell(JTextArea text)
	{
		text.setLayout(new FlowLayout(FlowLayout.LEFT));
		text.setForeground(Color.BLUE);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setPreferredSize(new Dimension(500, 30));
		text.setCaretPosition(0);
		text.setEditable(false);
		text.setBackground(Color.WHITE);

		Font font = text.getFont();
		font = font.deriveFont(Font.BOLD);
		text.setFont(font);

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.setBackground(Color.WHITE);
		panel.setBorder(BorderFactory.createLineBorder(Color.GRAY));

		JScrollPane jScrollPane = new JScrollPane(text);
		jScrollPane.setBorder(BorderFactory.createLineBorder(Color.WHITE));
		panel.add(jScrollPane);
		return panel;
	}

	private static JPanel getSubTitleCell(JLabel label)
	{
		label.setForeground(Color.BLUE);
		label.setHorizontalAlignment(SwingConstants.LEFT);

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.setBackground(Color.WHITE);
		panel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		panel.add(label);
		return panel;
	}

	/**
	 * Keeps the button's natural width but forces its height to 30, matching the text cells so
	 * each row has a uniform height.
	 */
	private static JPanel getRadioCell(JRadioButton rdBtn)
	{
		rdBtn.setOpaque(false);
		rdBtn.setBackground(Color.WHITE);
		int width = (int) rdBtn.getPreferredSize().getWidth();
		rdBtn.setPreferredSize(new Dimension(width, 30));

		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		panel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		panel.add(rdBtn);
		return panel;
	}

	/**
	 * A null title slot or a title without a policy type is always shown.
	 */
	private boolean canAddTitle(String title[], boolean disallowedAV, boolean disallowedFW, boolean disallowedIP)
	{
		if (title == null || title[1] == null)
			return true;
		else
			return canAddType(title[1], disallowedAV, disallowedFW, disallowedIP);
	}

	private boolean canAddFeature(ArbiFeature feature, boolean disallowedAV, boolean disallowedFW, boolean disallowedIP)
	{
		if (feature == null || feature.policyType == null)
			return true;
		else
			return canAddType(feature.policyType, disallowedAV, disallowedFW, disallowedIP);
	}

	/**
	 * Matches on the suffix of the policy type string. A blank type, or one that matches none of
	 * the three suffixes, is allowed. Each disallowed flag hides only its own type.
	 */
	private boolean canAddType(String policyType, boolean disallowedAV, boolean disallowedFW, boolean disallowedIP)
	{
		if (policyType == null || policyType.trim().length() == 0)
			return true;
		if (policyType.endsWith("0x22") && disallowedAV)
			return false;
		if (policyType.endsWith("0x23") && disallowedFW)
			return false;
		if (policyType.endsWith("0x24") && disallowedIP)
			return false;
		return true;
	}

	private void createTable(JPanel panel, int col2Width, int col3Width)
	{
		// Privilege is read once per table build, so changes to the admin's privileges after the
		// dialog is built do not affect which rows are shown.
		boolean disallowedAV = !AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x22");
		boolean disallowedFW = !AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x23");
		boolean disallowedIP = !AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x24");
		// tCnt indexes TITLE, sCnt indexes SUBTITLE, and row is the next grid row; row advances
		// only when something visible is added, so hidden entries leave no gap.
		int tCnt = 0;
		int sCnt = 0;
		int row = 0;
		for (int i = 0; i < FEATURE.length; i++)
		{
			if (FEATURE[i] == null)
			{
				// A null subtitle marks the start of a new section: the title is emitted and both
				// counters advance, so the subtitle after it is then read at sCnt.
				if (SUBTITLE[sCnt] == null)
				{
					if (canAddTitle(TITLE[tCnt], disallowedAV, disallowedFW, disallowedIP))
					{
						JTextArea titleLbl = new JTextArea(TITLE[tCnt][0]);
						panel.add(getTitleCell(titleLbl), getTitleConstraints(row++));
					}
					// Counters advance even when the title is hidden, keeping the arrays aligned
					// for later sections.
					tCnt++;
					sCnt++;
				}
				// A subtitle is checked against its own policy type, independently of whether its
				// title was shown.
				if (canAddTitle(SUBTITLE[sCnt], disallowedAV, disallowedFW, disallowedIP))
				{
					JLabel subTitleLbl = new JLabel(SUBTITLE[sCnt][0]);
					panel.add(getSubTitleCell(subTitleLbl), getCol1Constraints(row++));
				}
				sCnt++;
			}
			else
			{
				// Buttons are created and listed even when the row is hidden, so list indexes keep
				// matching FEATURE; only adding them to the panel depends on the admin's
				// privilege.
				boolean addFeature = canAddFeature(FEATURE[i], disallowedAV, disallowedFW, disallowedIP);
				JTextArea featureLbl = new JTextArea(FEATURE[i].name);
				if (addFeature)
					panel.add(getTextCell(featureLbl), getCol1Constraints(row));
				JRadioButton serverRadio = new JRadioButton();
				JRadioButton clientRadio = new JRadioButton();
				// Grouping makes Server and Client mutually exclusive for this feature.
				ButtonGroup bGroup = new ButtonGroup();
				bGroup.add(serverRadio);
				bGroup.add(clientRadio);
				JPanel col2RadioCell = getRadioCell(serverRadio);
				Dimension col2Size = new Dimension(col2Width, col2RadioCell.getPreferredSize().height);
				col2RadioCell.setMinimumSize(col2Size);
				col2RadioCell.setPreferredSize(col2Size);
				if (addFeature)
					panel.add(col2RadioCell, getCol2Constraints(row));
				JPanel col3RadioCell = getRadioCell(clientRadio);
				Dimension col3Size = new Dimension(col3Width, col3RadioCell.getPreferredSize().height);
				col3RadioCell.setMinimumSize(col3Size);
				col3RadioCell.setPreferredSize(col3Size);
				if (addFeature)
					panel.add(col3RadioCell, getCol3Constraints(row));
				serverRadioList.add(serverRadio);
				clientRadioList.add(clientRadio);
				// The row counter moves only after a visible feature, so all three cells of one
				// feature share the same grid row.
				if (addFeature)
					row++;
			}
		}
	}

	/**
	 * One table row: display name, numeric feature id and an optional policy type string used for
	 * privilege filtering; a null type means every admin sees the row.
	 */
	static class ArbiFeature
	{
		String name;

		int feature;

		String policyType = null;

		ArbiFeature(String featureName, int featureId)
		{
			this(featureName, featureId, null);
		}

		ArbiFeature(String featureName, int featureId, String policyType)
		{
			this.name = featureName;
			this.feature = featureId;
			this.policyType = policyType;
		}
	}

	/**
	 * Applies the stored ids to the radio pairs and rebuilds clientMap. Each feature ends with
	 * exactly one button selected: Server if its id is in the set, otherwise Client.
	 */
	private void updateClientControlPanel()
	{
		String features = uiObj.getArbitrationFeature();
		IntegerSet set = new IntegerSet();
		// With no stored value, a built-in default id set is used instead; any id in it with no
		// FEATURE row has no effect on the table.
		if (features != null)
		{
			try
			{
				set.init(features, 16);
			}
			catch (BadFormatException e)
			{
				// On a parse failure the error is only printed, and the loop below still runs with
				// whatever the set holds after init.
				e.printStackTrace();
			}
		}
		else
		{
			set.add(new IntegerRange(393217));
			set.add(new IntegerRange(393218));
			set.add(new IntegerRange(393219));
			set.add(new IntegerRange(393221));
			set.add(new IntegerRange(393216));
			set.add(new IntegerRange(393220));
			set.add(new IntegerRange(131328));
			set.add(new IntegerRange(131840));
		}

		int index = 0;
		for (int i = 0; i < FEATURE.length; i++)
		{
			if (FEATURE[i] != null)
			{
				if (set.contains(FEATURE[i].feature))
				{
					JRadioButton server = serverRadioList.get(index);
					server.setSelected(true);
				}
				else
				{
					JRadioButton client = clientRadioList.get(index);
					client.setSelected(true);
				}
				// Records the server button under the feature id, whichever button was selected,
				// so every feature row is in the map.
				clientMap.put(FEATURE[i].feature, serverRadioList.get(index));
				index++;

			}
		}
	}

	private void updateServerControlPanel()
	{
		// The object's show flag is set to true before the object is passed to the embedded
		// dialog.
		uiObj.setShowAgentGui(true);
		serverdlg.setObject(uiObj);
		setAgentGUIMap();
	}

	/**
	 * Fills the list of ids that initializeServerControlPanel checks. It appends rather than
	 * replaces, so each call adds the six ids again.
	 */
	private void setAgentGUIMap()
	{
		//map the index of Client DialogBase(Arbitrary Setting Dialog) to the index of Server DialogBase(Agent GUI Setting Dialog)
		index.add(329216);
		index.add(329472);
		index.add(329728);
		index.add(330752);
		index.add(135680);
		index.add(135936);
	}

	/**
	 * Collects the ids from index whose server button is selected now and passes them to the
	 * embedded dialog as its enabled set before it redraws. Ids with no row, such as 135936, fail
	 * the containsKey check and are never passed.
	 */
	private void initializeServerControlPanel()
	{
		Vector<Object> ind = new Vector<Object>();
		for (Enumeration<Integer> en = index.elements(); en.hasMoreElements();)
		{
			Object o = en.nextElement();
			if (clientMap.containsKey(o))
				if (clientMap.get(o).isSelected())
					ind.add(o);
		}
		//update the enabled agent gui settings diaglog
		serverdlg.setEnabledIndex(ind);
		serverdlg.initializeServerControlPanel();
	}

	/**
	 * Loads the object into both tabs. The table must be filled first, because the embedded tab's
	 * enabled set is later read from clientMap, which updateClientControlPanel builds.
	 */
	public void setObject(UserInterfaceObject uiObj)
	{
		this.uiObj = uiObj;
		updateClientControlPanel();
		updateServerControlPanel();
	}

	public void setReadOnly(boolean isInherit)
	{
		// Disables every control in both tabs and the OK button, whose tooltip then gives the
		// reason.
		UIUtilities.setContainerStatus(getJTabbedPane(), false);
		jBOk.setEnabled(false);
		jBOk.setToolTipText(MSG_RES.getString("ArbitrationSettingDlg.arbitrationSettingsInheritedYouCannotChangeThem"));
		int dlgWidth = this.getSize().width;
		int dlgHeight = this.getSize().height;
		// The dialog is made 40 pixels taller than its current size.
		setSize(dlgWidth, dlgHeight + 40);
	}
}
