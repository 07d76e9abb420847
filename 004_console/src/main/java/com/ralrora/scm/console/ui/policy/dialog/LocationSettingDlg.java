/*
 * Edits the automatic-location settings of a group policy: a list of locations, and for the
 * selected location its name, description, enable and default flags, a two-level tree of condition
 * groups and their alternatives, and DNS and ICMP query timers. setObject loads the object
 * returned by getClone of the policy's auto-location object into autoLocObj, and every edit goes
 * to that object or to the locations it holds. commit writes autoLocObj back with setAutoLocation
 * and gives newly added locations the default location's applied policies. Selecting a list entry
 * sets selectedLoc, which the field, tree and timer handlers read and write. Most edit actions
 * first call locationNameChanged, so a pending rename is checked and applied before the next
 * change.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.HtmlEnabledJTree;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AlSignatureObject;
import com.ralrora.scm.console.logicobject.AlSignatureOrObject;
import com.ralrora.scm.console.logicobject.AppliedPolicyObject;
import com.ralrora.scm.console.logicobject.AutoLocationObject;
import com.ralrora.scm.console.logicobject.CountableInt;
import com.ralrora.scm.console.logicobject.DeletableObjInt;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.LocationObject;
import com.ralrora.scm.console.ui.policy.common.ButtonPane;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.common.LocListCellRenderer;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.Document;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Construction builds every control and Action, so setObject, setSelectLoc and setReadOnly need a
 * constructed dialog. autoLocObj and gpObj stay null until setObject runs, so any handler that
 * touches them must not fire before then.
 */
public class LocationSettingDlg extends DialogBase
{
	private static final long serialVersionUID = 1L;
	/**
	 * Positions in the unit combo boxes, matching the order returned by getUnits (seconds,
	 * minutes, hours); getSecondsforUnit uses the same positions as literals 1 and 2.
	 */
	private static final int SECONDS_INDEX = 0;
	private static final int MINUTES_INDEX = 1;
	private static final int HOURS_INDEX = 2;
	/**
	 * 1800 seconds, which is 30 minutes.
	 */
	public static final Integer DEFAULT_FREQUENCE = 1800;

	/**
	 * All three unit caps describe the same span: MAX_SECONDS = 1000 * 3600 = 3,600,000 and
	 * MAX_MINUTES = 1000 * 60 = 60,000, so any unit tops out at 1000 hours.
	 */
	public static final int MAX_HOURS = 1000;
	/**
	 * Lower bound for a timer shown in seconds; minutes and hours use MIN_MINUTES_HOURS instead,
	 * so the shortest interval in seconds is 5 but in minutes is 60 seconds.
	 */
	public static final int MIN_SECONDS = 5;
	public static final int MINUTES_PER_HOURS = 60;
	public static final int SECONDS_PER_MINUTE = 60;
	public static final int SECONDS_PER_HOURS = 3600;
	public static final int MIN_MINUTES_HOURS = 1;
	public static final int MAX_SECONDS = MAX_HOURS * SECONDS_PER_HOURS;
	public static final int MAX_MINUTES = MAX_HOURS * MINUTES_PER_HOURS;

	/**
	 * Timer keys passed as the timer argument to the spinner, combo box and frequency helpers; a
	 * string equal to neither makes those helpers return null, -1 or 0, or do nothing.
	 */
	public static final String DNS = "DNS";
	public static final String ICMP = "ICMP";
	private static final MessageResources MRS = MessageResources.getInstance();
	private static final String seconds = MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.TimerSeconds");
	private static final String minutes = MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.TimerMinutes");
	private static final String hours = MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.TimerHours");
	/**
	 * Used as map keys in the result of addOrCondition. Both the writer and the readers use these
	 * same statics, so the localized text itself only has to be loaded once.
	 */
	private static final String CANCEL_VALUE = MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.cancel");
	private static final String NODE_VALUE = MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.newnode");
	/**
	 * Character limit for the notification message document.
	 */
	private static final int MAX_NOTIFICATION_MSG = 255;
	/**
	 * Filled into {0} and {1} of the localized notification label and default message text by
	 * MessageFormat.
	 */
	private final static Object[] locationPlaceHolderStrings = new Object[]{"[OLD_LOCATION]", "[NEW_LOCATION]"};
	/**
	 * Group policy whose auto-location is replaced in commit and whose default-location policies
	 * are copied to new locations.
	 */
	private GroupPolicyObject gpObj;
	private AppliedPolicyObject defaultLocAppliedPolicies;
	/**
	 * Working auto-location object that the dialog edits; it is written back to gpObj only in
	 * commit.
	 */
	private AutoLocationObject autoLocObj;
	/**
	 * Hidden root of the condition tree: its children hold AlSignatureObject groups and their
	 * children hold AlSignatureOrObject conditions.
	 */
	private DefaultMutableTreeNode sigRoot;
	/**
	 * Replaced by generateSignatureTreeModel on each location change, so it always matches the
	 * model currently set on signatureTree.
	 */
	private DefaultTreeModel signatureModel;
	/**
	 * Location shown in the detail pane; null until the list has a selection, and every handler
	 * that edits it checks or assumes that.
	 */
	private LocationObject selectedLoc;
	/**
	 * Set once by setReadOnly and never cleared; every enable-status method checks it first.
	 */
	private boolean isReadOnly = false;
	/**
	 * When true, the next updateLocPanel selects all text in the name field and clears the flag.
	 */
	private boolean resetNameField = false;
	/**
	 * Locations added or pasted in this session that still need the default location's applied
	 * policies; filled by add and paste, pruned on delete, processed in commit.
	 */
	private List<LocationObject> newLocs = new ArrayList<LocationObject>();
	JPanel panel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	/**
	 * Holds the same LocationObject instances as autoLocObj, in display order; move and delete
	 * keep both in step.
	 */
	MyListModel locListModel = new MyListModel();
	JList<LocationObject> locList = new JList<LocationObject>(locListModel);
	JLabel nameLabel = new JLabel(
			MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.locationName"));
	JLabel desLabel = new JLabel(
			MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.description"));
	JTextField nameField = new JTextField();
	JTextArea desArea = new JTextArea();
	JCheckBox enableChk = new JCheckBox(
			MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.enableThisLocation"));
	Action moveUpLoc;
	Action moveDownLoc;
	Action addLoc;
	Action deleteLoc;
	Action setDefaultLoc;
	Action copyLoc;
	Action pasteLoc;
	JPopupMenu locPMenu;
	JPanel locPanel = new JPanel();
	JCheckBoxMenuItem defaultMenu;
	HtmlEnabledJTree signatureTree = new HtmlEnabledJTree();
	JCheckBox exclusive;
	JPanel autoLocPane;
	JLabel exclusiveDescLabel;
	Action addSig;
	Action deleteSig;
	Action editSig;
	Action moveUpSig;
	Action moveDownSig;
	Action addSigAnd;
	Action addSigOr;
	Action copySig;
	Action pasteSig;
	JPopupMenu andPMenu = new JPopupMenu();
	JPopupMenu orPMenu = new JPopupMenu();
	JPopupMenu addPMenu = new JPopupMenu();
	JPanel leftPane;
	JCheckBox defaultChkBox = new JCheckBox(
			MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.setThisLocationAsDefault"));
	JCheckBox enableLocationCheckBox;
	JTextArea notificationMessageTextArea;
	JLabel notificationLabel;
	private JMenuItem addMenuForAnd;
	private JMenuItem addMenuForOr;
	private JButton addBtn;
	/**
	 * Name of the location last written to the edit log by addLog, used to skip repeated entries.
	 */
	private String lastLocName = null;
	/**
	 * Set while deleteLocation changes the list so locListSelectionChanged skips name validation
	 * for the removed location.
	 */
	boolean dontcheck = false;
	ActionListener setDefaultLocationListener;
	/**
	 * When false the location list and the bottom pane are hidden and only the selected location's
	 * details remain.
	 */
	private boolean showAllPanes = false;
	private JLabel frequencyLabel;
	private JLabel secondsLabel;
	private JTextField frequencyControl;
	private JTextField commandControl;
	private JCheckBox dnsQueryChk = null;
	private JCheckBox icmpRequestChk = null;
	private JLabel dnsRangeLabel = new JLabel(
			MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.dnsRange"));
	private JLabel icmpRangeLabel = new JLabel(
			MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.icmpsRange"));
	private JSpinner icmpSpinner = new JSpinner();
	private JSpinner dnsSpinner = new JSpinner();
	private JComboBox<Object> icmpUnitCombobox = null;
	private JComboBox<Object> dnsUnitCombobox = null;

	public LocationSettingDlg(JFrame frame, String title, boolean modal)
	{
		this(frame, title, modal, false);
	}

	/**
	 * Builds the whole UI, sizes it and centres it. Any exception during construction is only
	 * logged, so a failing build leaves a partly built dialog rather than failing the caller.
	 */
	public LocationSettingDlg(JFrame frame, String title, boolean modal, boolean showAllPanes)
	{
		super(frame, title, modal);
		this.showAllPanes = showAllPanes;
		try
		{
			jbInit();
			pack();
			UiUtilities.centerComponent(this);
		}
		catch (Exception ex)
		{
			LoggerUtilities.logException(ex);
		}
	}

	/**
	 * With no condition group yet the only sensible step is to create the first group, so it is
	 * done directly; otherwise a menu lets the user pick between a new group and a new alternative
	 * in an existing one.
	 */
	protected void addSignature(ActionEvent e)
	{
		int childCnt = sigRoot.getChildCount();
		if (childCnt == 0)
		{
			addSigAndCondition();
		}
		else
		{
			showAddMenu(e);
		}
	}

	/**
	 * A pending rename is checked first, so a blank or duplicate name blocks the dialog before the
	 * frequency is looked at. Only an empty frequency field is rejected here; commit then parses
	 * the text with Integer.parseInt.
	 */
	@Override
	protected boolean isValidate()
	{
		if (!locationNameChanged())
		{
			return false;
		}

		String frequency = frequencyControl.getText();

		if (frequency.length() < 1)
		{
			JOptionPane.showMessageDialog(Manager.getFrame(),
					MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.noLocationCheckFrequency"),
					MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.error"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}

	/**
	 * Flushes the description first because focusLost may not have fired when OK is pressed. The
	 * location is fetched from autoLocObj by id and its timers are taken from the current spinner
	 * and unit values. The notification message is replaced only while notifications are enabled,
	 * so turning them off keeps the stored message. After resortData the object is handed to
	 * gpObj, and only then does updateNewLocs copy policies to the new locations.
	 */
	@Override
	protected void commit()
	{
		locationDescChanged();

		String frequency = frequencyControl.getText();

		autoLocObj.setLocationCheckFrequency(Integer.parseInt(frequency));

		LocationObject loc = autoLocObj.getLocation(selectedLoc.getId());
		loc.setICMPQuery(icmpRequestChk.isSelected(), getTimerFrequenceAsSeconds(ICMP));
		loc.setDnsQuery(dnsQueryChk.isSelected(), getTimerFrequenceAsSeconds(DNS));

		boolean enableNotification = enableLocationCheckBox.isSelected();
		String notificationMsg = null;
		if (enableNotification)
		{
			notificationMsg = notificationMessageTextArea.getText();
		}
		autoLocObj.setEnableNotification(enableNotification);
		if (notificationMsg != null)
		{
			autoLocObj.setNotificationMessage(notificationMsg);
		}
		autoLocObj.resortData();
		gpObj.setAutoLocation(autoLocObj);
		updateNewLocs();
	}

	@Override
	public String getContentSensitiveHelpToken()
	{
		return "sesm_computersnusers_policies_switch_location_edit";
	}

	/**
	 * The bottom pane holding the check frequency and notification settings is always built, so
	 * setObject and commit can read its fields, but it is shown only when showAllPanes is set.
	 */
	private void jbInit() throws Exception
	{
		panel1.setLayout(borderLayout1);
		getContentPane().add(panel1);
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

		JComponent centralPane = getCentralPane();
		panel1.add(centralPane, BorderLayout.CENTER);

		JComponent bottomPane = getBottomPane();
		panel1.add(bottomPane, BorderLayout.SOUTH);
		bottomPane.setVisible(showAllPanes);
	}

	/**
	 * The divider starts at 200 pixels. Without showAllPanes it is moved to proportion 0.0 and
	 * child index 0 is removed; with all panes shown the split pane gets one-touch expand arrows
	 * instead.
	 */
	private JComponent getCentralPane()
	{
		JSplitPane sPane = new JSplitPane();
		setLocPane();

		leftPane = getLeftPane();

		sPane.add(leftPane, "left");
		sPane.add(locPanel, "right");

		sPane.setDividerLocation(200);
		if (!showAllPanes)
		{
			sPane.setDividerLocation(0.0);
			sPane.remove(0);
		}
		else
		{
			sPane.setOneTouchExpandable(true);
		}

		Border outer = BorderFactory.createEtchedBorder();
		sPane.setBorder(outer);

		return sPane;
	}

	/**
	 * Builds the location Actions, which are shared by the popup menu and the four buttons, so
	 * enabling or disabling an Action changes every control bound to it.
	 */
	private JPanel getLeftPane()
	{
		JPanel leftPane = new JPanel();
		BorderLayout borderLayout = new BorderLayout();
		leftPane.setLayout(borderLayout);

		JLabel locLabel = new JLabel(
				MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.locations"));
		locLabel.setBorder(BorderFactory.createEmptyBorder(4, 4, 0, 4));
		leftPane.add(locLabel, BorderLayout.NORTH);

		moveUpLoc = new AbstractAction(
				MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.moveUpBtn"))
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				moveUpLocation();
			}
		};

		moveDownLoc = new AbstractAction(
				MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.moveDownBtn"))
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				moveDownLocation();
			}
		};
		addLoc = new AbstractAction(
				MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.addBtn"))
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				addLocation();
			}
		};
		deleteLoc = new AbstractAction(
				MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.deleteBtn"))
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				deleteLocation();
			}
		};
		setDefaultLoc = new AbstractAction(
				MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.setAsDefaultBtn"))
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				setDefaultLocation();
			}
		};

		copyLoc = new AbstractAction(
				MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.copyBtn"))
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				copyLocation();
			}
		};
		pasteLoc = new AbstractAction(
				MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.pasteBtn"))
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				pasteLocation();
			}
		};

		// Paste starts enabled only if the clipboard kept by PolicyHandler already holds a
		// LocationObject.
		if (PolicyHandler.hasCopiedObject(LocationObject.class))
		{
			pasteLoc.setEnabled(true);
		}
		else
		{
			pasteLoc.setEnabled(false);
		}

		locPMenu = new JPopupMenu();
		defaultMenu = new JCheckBoxMenuItem(setDefaultLoc);
		locPMenu.add(defaultMenu);
		JMenuItem menu = new JMenuItem(deleteLoc);
		locPMenu.add(menu);
		menu = new JMenuItem(moveUpLoc);
		locPMenu.add(menu);
		menu = new JMenuItem(moveDownLoc);
		locPMenu.add(menu);
		locPMenu.addSeparator();
		menu = new JMenuItem(copyLoc);
		locPMenu.add(menu);
		menu = new JMenuItem(pasteLoc);
		locPMenu.add(menu);
		locPMenu.addSeparator();
		menu = new JMenuItem(addLoc);
		locPMenu.add(menu);

		// Single selection is required: every location handler works on the one value returned by
		// getSelectedValue.
		locList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		locList.addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				locListSelectionChanged(e);
			}
		});
		locList.setCellRenderer(new LocListCellRenderer());
		locList.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent event)
			{
				if (SwingUtilities.isRightMouseButton(event))
				{
					showPopupOfLocList(event);
				}
			}

			// Selects the row under the pointer before showing the menu so the menu's Actions act
			// on that row. locationToIndex gives -1 for an empty list, in which case no menu is
			// shown. The default check item is set from the clicked location so it reflects that
			// row.
			private void showPopupOfLocList(MouseEvent event)
			{
				if (!isReadOnly)
				{
					Point point = new Point(event.getX(), event.getY());
					int index = locList.locationToIndex(point);
					locList.setSelectedIndex(index);
					if (index != -1)
					{
						LocationObject currentLoc = locList.getSelectedValue();
						defaultMenu.setSelected(currentLoc.isDefault());
						locList.add(locPMenu);
						locPMenu.show(locList, event.getX(), event.getY());
					}
				}
			}
		});

		// Delete asks for confirmation; Shift+Delete passes false and deletes without asking.
		locList.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_DELETE)
				{
					deleteLocation(!e.isShiftDown());
				}
			}
		});

		JScrollPane scrollPane = new JScrollPane(locList);

		leftPane.add(scrollPane, BorderLayout.CENTER);
		JPanel rightbottomPane = new JPanel();
		rightbottomPane.setBorder(new EmptyBorder(0, 2, 2, 2));
		GridLayout gLayout = new GridLayout(2, 2);
		gLayout.setHgap(2);
		gLayout.setVgap(2);
		rightbottomPane.setLayout(gLayout);
		rightbottomPane.add(new JButton(moveUpLoc));
		rightbottomPane.add(new JButton(moveDownLoc));
		rightbottomPane.add(new JButton(addLoc));
		rightbottomPane.add(new JButton(deleteLoc));
		leftPane.add(rightbottomPane, BorderLayout.SOUTH);

		// Sets the initial enable state of the location Actions for the current selection, which
		// is empty at this point.
		setLocListActionStatus();
		return leftPane;
	}

	/**
	 * Stacks the name section, the condition tree section and the query timer section, then
	 * applies the enable state for the current selection.
	 */
	private void setLocPane()
	{
		locPanel.setLayout(new BorderLayout());
		JPanel topPane = getNamePane();
		topPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		locPanel.add(topPane, BorderLayout.NORTH);

		autoLocPane = getAutoLocPane();
		autoLocPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		locPanel.add(autoLocPane, BorderLayout.CENTER);
		locPanel.add(getQueryTimerPane(), BorderLayout.SOUTH);

		locPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		setLocPanelStatus();
	}

	/**
	 * Builds the name, description, enable and default controls. The name document caps input at
	 * 128 characters and is given a character validator; the description caps at 256 and is stored
	 * into the location whenever it loses focus.
	 */
	private JPanel getNamePane()
	{
		enableChk.addActionListener(new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				enabledChkChanged();
			}
		});

		// The default box can only be turned on here. Unticking it shows an error and re-ticks it,
		// so a location stops being default only when another location is made default.
		setDefaultLocationListener = new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				boolean trySelect = defaultChkBox.isSelected();
				if (!trySelect)
				{
					JOptionPane.showMessageDialog(Manager.getFrame(),
							MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
									"LocationSettingDlg.toMakeThisLocationANondefaultLocation"),
							MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.error"), JOptionPane.ERROR_MESSAGE);

					defaultChkBox.setSelected(true);
				}
				else
				{
					setDefaultLocation();
				}
			}
		};
		defaultChkBox.addActionListener(setDefaultLocationListener);

		RestrictedPlainDocument groupNameDoc = new RestrictedPlainDocument(128);
		nameField.setDocument(groupNameDoc);
		groupNameDoc.setValidator("\"/\\*?<>|:", false);

		RestrictedPlainDocument descDoc = new RestrictedPlainDocument(256);
		desArea.setDocument(descDoc);
		desArea.setWrapStyleWord(true);
		desArea.setLineWrap(true);
		desArea.setRows(3);

		desArea.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent event)
			{
				locationDescChanged();
			}
		});

		JPanel panel = new JPanel();
		GridBagLayout gbLayout = new GridBagLayout();
		panel.setLayout(gbLayout);

		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = 0;
		cons.gridy = 0;
		cons.anchor = GridBagConstraints.WEST;
		cons.weightx = 0.0;
		cons.weighty = 0;
		cons.insets = new Insets(1, 2, 1, 2);

		panel.add(nameLabel, cons);

		cons = new GridBagConstraints();
		cons.gridx = 1;
		cons.gridy = 0;
		cons.anchor = GridBagConstraints.WEST;
		cons.weightx = 0.5;
		cons.weighty = 0.5;
		cons.fill = GridBagConstraints.HORIZONTAL;
		panel.add(nameField, cons);

		cons = new GridBagConstraints();
		cons.gridx = 0;
		cons.gridy = 1;
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.insets = new Insets(1, 2, 1, 2);
		panel.add(desLabel, cons);

		cons = new GridBagConstraints();
		cons.gridx = 1;
		cons.gridy = 1;
		cons.anchor = GridBagConstraints.WEST;
		cons.weightx = 0.5;
		cons.weighty = 0.5;
		cons.insets = new Insets(2, 0, 0, 0);
		cons.fill = GridBagConstraints.BOTH;
		JScrollPane sPane = new JScrollPane();
		UiUtilities.setupScrollPane(sPane, desArea);

		panel.add(sPane, cons);

		cons = new GridBagConstraints();
		cons.gridx = 0;
		cons.gridy = 2;
		cons.weightx = 0.0;
		cons.weighty = 0.0;
		cons.gridwidth = 2;
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.NONE;
		cons.insets = new Insets(1, 2, 1, 2);
		panel.add(enableChk, cons);

		cons = new GridBagConstraints();
		cons.gridx = 0;
		cons.gridy = 3;
		cons.weightx = 0.0;
		cons.weighty = 0.0;
		cons.gridwidth = 2;
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.NONE;
		cons.insets = new Insets(1, 2, 1, 2);
		panel.add(defaultChkBox, cons);

		return panel;
	}

	/**
	 * Builds the condition tree and its Actions and menus. andPMenu is shown for a group node or
	 * empty space and offers add, delete, copy and paste; orPMenu is shown for a condition and
	 * also offers edit and move.
	 */
	private JPanel getAutoLocPane()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		sigRoot = new DefaultMutableTreeNode();
		signatureModel = new DefaultTreeModel(sigRoot);
		signatureTree.setModel(signatureModel);
		signatureTree.setRootVisible(false);
		signatureTree.setShowsRootHandles(true);
		TreeCellRenderer treeRender = new HTMLRenderer();
		signatureTree.setCellRenderer(treeRender);

		// Under AjaxSwing the row height is set to 0 so each row takes its height from the
		// renderer.
		if (AjaxSwingCommonUtil.isAjaxSwingRunning())
		{
			signatureTree.setRowHeight(0);
		}

		signatureTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		signatureTree.addTreeSelectionListener(new TreeSelectionListener()
		{
			@Override
			public void valueChanged(TreeSelectionEvent event)
			{
				sigTreeSelectionChanged();
			}
		});
		// The popup check runs on both press and release because isPopupTrigger is true on press
		// on some platforms and on release on others.
		signatureTree.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				showPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				showPopup(e);
			}

			// Under AjaxSwing the clicked node is taken from the selection instead of from the
			// click coordinates. A double click on a leaf opens the condition editor.
			@Override
			public void mouseClicked(MouseEvent e)
			{
				TreePath tp;
				if (AjaxSwingCommonUtil.isAjaxSwingRunning())
				{
					tp = signatureTree.getSelectionPath();
					if (tp == null)
					{
						// Return if tree wasn't clicked on (which we know from path being null)
						return;
					}
				}
				else
				{
					tp = signatureTree.getPathForLocation(e.getX(), e.getY());
					if (tp == null)
					{
						return;
					}
				}
				boolean isLeafNode = signatureModel.isLeaf(tp.getLastPathComponent());
				if (e.getClickCount() == 2 && isLeafNode)
				{
					editCondition();
				}
			}

			// Selects the node under the pointer first, or clears the selection on empty space, so
			// the menu Actions act on that node. Paste is enabled when the clipboard holds a group
			// or a condition.
			private void showPopup(MouseEvent e)
			{
				if (isReadOnly)
				{
					return;
				}
				TreePath path = signatureTree.getPathForLocation(e.getX(), e.getY());
				signatureTree.setSelectionPath(path);
				boolean has = PolicyHandler.hasCopiedObject(AlSignatureObject.class)
						|| PolicyHandler.hasCopiedObject(AlSignatureOrObject.class);
				pasteSig.setEnabled(has);

				if (e.isPopupTrigger())
				{

					// A group node gets andPMenu; any other node gets orPMenu. Copy is allowed
					// only when a node was hit.
					if (path != null)
					{
						DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
						Object treeObject = node.getUserObject();
						if (treeObject instanceof AlSignatureObject)
						{
							signatureTree.add(andPMenu);
							andPMenu.show(signatureTree, e.getX(), e.getY());
						}
						else
						{
							signatureTree.add(orPMenu);
							orPMenu.show(signatureTree, e.getX(), e.getY());
						}
						copySig.setEnabled(true);
					}
					else
					{
						if (PolicyHandler.hasCopiedObject(AlSignatureObject.class))
						{
							pasteSig.setEnabled(true);
						}

						copySig.setEnabled(false);

						signatureTree.add(andPMenu);
						andPMenu.show(signatureTree, e.getX(), e.getY());
					}
				}
				else
				{
					// Under AjaxSwing a click that is not a popup trigger hides both condition
					// menus.
					if (AjaxSwingCommonUtil.isAjaxSwingRunning())
					{
						andPMenu.setVisible(false);
						orPMenu.setVisible(false);
					}
				}
			}
		});
		JScrollPane sPane = new JScrollPane();
		UiUtilities.setupScrollPane(sPane, signatureTree);

		panel.add(sPane, BorderLayout.CENTER);

		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));

		exclusive = new JCheckBox(
				MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.excludedFromAutoLocation"));

		exclusive.addActionListener(new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				exclusiveChanged();
			}
		});

		exclusiveDescLabel = new JLabel(
				MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.ifEnabledThisLocationWillNotBeIncluded"));
		exclusiveDescLabel.setBorder(BorderFactory.createEmptyBorder(1, 20, 1, 0));

		JLabel criteriaLbl = new JLabel(
				MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.switchToThisLocationWhen"));
		panel.add(criteriaLbl, BorderLayout.NORTH);

		// The five side buttons are add, edit, delete, move up and move down; addBtn keeps the add
		// button so setSignatureActionStatus can gate it separately.
		JButton[] buttons = new JButton[5];
		addSig = new AbstractAction(UIText.get(8))
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				addSignature(e);
			}
		};
		buttons[0] = new JButton(addSig);
		addBtn = buttons[0];

		editSig = new AbstractAction(UIText.get(1024))
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				editCondition();
			}
		};
		buttons[1] = new JButton(editSig);
		deleteSig = new AbstractAction(UIText.get(769))
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				deleteCondition();
			}
		};
		buttons[2] = new JButton(deleteSig);
		moveUpSig = new AbstractAction(UIText.get(3075))
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				moveUpCondition();
			}
		};
		buttons[3] = new JButton(moveUpSig);
		moveDownSig = new AbstractAction(UIText.get(3074))
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				moveDownCondition();
			}
		};
		buttons[4] = new JButton(moveDownSig);
		ButtonPane bPane = new ButtonPane(buttons, true, false);

		addSigAnd = new AbstractAction(UIText.get(14))
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				addSigAndCondition();
			}
		};
		// An alternative needs a group to live in, so on an empty tree this falls back to creating
		// the first group.
		addSigOr = new AbstractAction(UIText.get(4618))
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{

				int childCnt = sigRoot.getChildCount();
				if (childCnt == 0)
				{
					addSigAndCondition();
				}
				else
				{
					addSigOrCondition();
				}
			}
		};

		copySig = new AbstractAction(UIText.get(520))
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				copySigCondition();
			}
		};
		pasteSig = new AbstractAction(UIText.get(3840))
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				pasteSigCondition();
			}
		};

		// addPMenu is the menu shown under the add button when groups already exist; the same two
		// Actions are also placed in a submenu of each tree popup.
		JMenuItem mItem = new JMenuItem(addSigAnd);
		addPMenu.add(mItem);
		mItem = new JMenuItem(addSigOr);
		addPMenu.add(mItem);

		JMenu menu = new JMenu(
				MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.addMenu"));
		mItem = new JMenuItem(addSigAnd);
		menu.add(mItem);
		mItem = new JMenuItem(addSigOr);
		menu.add(mItem);
		andPMenu.add(menu);
		addMenuForAnd = menu;

		JMenuItem deleteMenu = new JMenuItem(deleteSig);
		andPMenu.add(deleteMenu);
		andPMenu.addSeparator();
		JMenuItem copyMenu = new JMenuItem(copySig);
		andPMenu.add(copyMenu);
		JMenuItem pasteMenu = new JMenuItem(pasteSig);
		andPMenu.add(pasteMenu);

		menu = new JMenu(MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.addMenu"));
		mItem = new JMenuItem(addSigAnd);
		menu.add(mItem);
		mItem = new JMenuItem(addSigOr);
		menu.add(mItem);
		orPMenu.add(menu);
		addMenuForOr = menu;

		deleteMenu = new JMenuItem(deleteSig);
		orPMenu.add(deleteMenu);
		orPMenu.add(new JMenuItem(editSig));
		orPMenu.add(new JMenuItem(moveUpSig));
		orPMenu.add(new JMenuItem(moveDownSig));
		orPMenu.addSeparator();
		copyMenu = new JMenuItem(copySig);
		orPMenu.add(copyMenu);
		pasteMenu = new JMenuItem(pasteSig);
		orPMenu.add(pasteMenu);

		bPane.setBorder(BorderFactory.createEmptyBorder(0, 15, 15, 15));
		panel.add(bPane, BorderLayout.EAST);

		panel.setBorder(BorderFactory.createEtchedBorder());
		return panel;
	}

	/**
	 * Shows the new-group / new-alternative menu attached to the button that fired the event.
	 */
	private void showAddMenu(ActionEvent e)
	{
		if (isReadOnly)
		{
			return;
		}

		JButton button = (JButton)e.getSource();

		button.add(addPMenu);
		addPMenu.show(button, button.getX(), button.getY());
	}

	/**
	 * Deletes the selected group or condition after a yes/no prompt whose default is no; option
	 * index 0 is yes. Only nodes whose user object implements DeletableObjInt can be deleted.
	 * delete() is called on the object before the tree node is removed, then the remaining
	 * siblings are renumbered from 0.
	 */
	private void deleteCondition()
	{
		TreePath path = signatureTree.getSelectionPath();
		if (path == null)
		{
			return;
		}
		DefaultMutableTreeNode currentSigNode = (DefaultMutableTreeNode)path.getLastPathComponent();
		if (currentSigNode != null)
		{
			Object treeObj = currentSigNode.getUserObject();
			if (treeObj instanceof DeletableObjInt)
			{
				String[] choice = new String[]{
						MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.yes"),
						MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.no")};
				int result = JOptionPane.showOptionDialog(Manager.getFrame(),
						MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
								"LocationSettingDlg.youAreABoutToDeleteACondition"),
						MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.deleteLocation"),
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, choice, choice[1]);

				if (result == 0)
				{
					DeletableObjInt alObj = (DeletableObjInt)treeObj;
					alObj.delete();

					// When the deleted group was marked first, the next sibling group, if any, is
					// marked first so the marking is not lost.
					if (treeObj instanceof AlSignatureObject)
					{
						AlSignatureObject alAndObj = (AlSignatureObject)treeObj;
						if (alAndObj.isFirst())
						{
							DefaultMutableTreeNode nextNode = currentSigNode.getNextSibling();
							if (nextNode != null)
							{
								AlSignatureObject nextObj = (AlSignatureObject)nextNode.getUserObject();
								nextObj.setToFirst();
							}
						}
					}

					DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)currentSigNode.getParent();
					signatureModel.removeNodeFromParent(currentSigNode);
					resetChildreanNumber(parentNode);

					addLog(selectedLoc.getName());
				}
			}
		}
	}

	/**
	 * Edits a condition through a clone: the dialog works on newObj, so Cancel leaves the original
	 * untouched. On OK the old node is replaced by a new one at the same index in the same group,
	 * the group object swaps the old condition for the new one, and the new node is selected. A
	 * ConsoleException shows the error and opens the login panel.
	 */
	private void editCondition()
	{
		if (!locationNameChanged())
		{
			return;
		}

		try
		{
			// get select item
			TreePath path = signatureTree.getSelectionPath();
			if (path == null)
			{
				JOptionPane.showMessageDialog(this,
						MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.youNeedToSelectTree"),
						MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.error"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
			Object treeItem = node.getUserObject();
			if (!(treeItem instanceof AlSignatureOrObject))
			{
				JOptionPane.showMessageDialog(this,
						MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
								"LocationSettingDlg.onlyORObjectCanBeEdited"),
						MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.error"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			// get select item parent's status
			DefaultMutableTreeNode andNode = (DefaultMutableTreeNode)node.getParent();
			AlSignatureOrObject thisObj = (AlSignatureOrObject)treeItem;
			AlSignatureObject andObj = (AlSignatureObject)andNode.getUserObject();
			// The parent group's status is passed to the editor so it can take the group's other
			// conditions into account.
			int singleConditionStatus = andObj.getSigleConditionStatus();

			// display dialog
			AlSignatureConditionDlg dlg = new AlSignatureConditionDlg(Manager.getFrame(),
					MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.defineLocationCriteria"), true);
			AlSignatureOrObject newObj = thisObj.getClone();
			dlg.setObject(newObj);
			dlg.setSingleConditionStatus(singleConditionStatus);
			dlg.setVisible(true);
			if (!dlg.isOk())
			{
				return;
			}

			int index = andNode.getIndex(node);
			signatureModel.removeNodeFromParent(node);
			DefaultMutableTreeNode newNode = generateConditionNode(newObj);
			signatureModel.insertNodeInto(newNode, andNode, index);
			resetChildreanNumber(andNode);
			TreePath newPath = new TreePath(newNode.getPath());
			signatureTree.scrollPathToVisible(newPath);
			signatureTree.expandPath(newPath);
			signatureTree.setSelectionPath(newPath);
			signatureModel.nodeChanged(newNode);
			andObj.replace(thisObj, newObj);
		}
		catch (ConsoleException ex)
		{
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.consoleError"),
				JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
	}

	/**
	 * Moves a condition from its group to the end of the previous group, in both the tree and the
	 * group objects. getPath returns root first, so element 1 is the top-level group. Example:
	 * with groups A and B, moving a condition of B up appends it as A's last child and both groups
	 * are renumbered.
	 */
	private void moveUpCondition()
	{
		if (!locationNameChanged())
		{
			return;
		}

		// get select item
		TreePath selectedPath = signatureTree.getSelectionPath();
		if (selectedPath == null)
		{
			JOptionPane.showMessageDialog(this,
					MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.noItemIsSelected"),
					MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)selectedPath.getLastPathComponent();
		Object treeItem = selectedNode.getUserObject();
		if (!(treeItem instanceof AlSignatureOrObject))
		{
			JOptionPane.showMessageDialog(this,
					MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
							"LocationSettingDlg.onlyORObjectCanBeMovedUp"),
					MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// get parent's status
		TreeNode[] allNodes = selectedNode.getPath();
		if (allNodes.length < 2)
		{
			JOptionPane.showMessageDialog(this,
					MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
							"LocationSettingDlg.theSignatureTreeIsNotCorrect"),
					MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.error"),
					JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
			return;
		}
		DefaultMutableTreeNode andNode = (DefaultMutableTreeNode)allNodes[1];
		DefaultMutableTreeNode preAndNode = andNode.getPreviousSibling();
		if (preAndNode == null)
		{
			JOptionPane.showMessageDialog(this,
					MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
							"LocationSettingDlg.thereIsNoPlaceToMoveUp"),
					MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		AlSignatureOrObject orObj = (AlSignatureOrObject)treeItem;

		// change sig tree
		signatureModel.removeNodeFromParent(selectedNode);

		DefaultMutableTreeNode parentNode = preAndNode;
		int childCnt = parentNode.getChildCount();

		signatureModel.insertNodeInto(selectedNode, parentNode, childCnt);
		TreePath newPath = new TreePath(selectedNode.getPath());
		signatureTree.scrollPathToVisible(newPath);
		signatureTree.expandPath(newPath);
		signatureTree.setSelectionPath(newPath);

		//change alsignature object
		AlSignatureObject andObj = (AlSignatureObject)andNode.getUserObject();
		AlSignatureObject preAndObj = (AlSignatureObject)preAndNode.getUserObject();

		andObj.removeAnCondition(orObj);
		preAndObj.addAnCondition(orObj);

		addLog(selectedLoc.getName());
		resetChildreanNumber(andNode);
		resetChildreanNumber(preAndNode);
	}

	/**
	 * Mirrors moveUpCondition: the condition leaves its group and is appended to the next group.
	 * Example: with groups A and B, moving a condition of A down makes it B's last child, then
	 * both groups are renumbered.
	 */
	private void moveDownCondition()
	{
		if (!locationNameChanged())
		{
			return;
		}

		// get select item
		TreePath selectedPath = signatureTree.getSelectionPath();
		if (selectedPath == null)
		{
			JOptionPane.showMessageDialog(this,
					MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.noItemIsSelected"),
					MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)selectedPath.getLastPathComponent();
		Object treeItem = selectedNode.getUserObject();
		if (!(treeItem instanceof AlSignatureOrObject))
		{
			JOptionPane.showMessageDialog(this,
					MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
							"LocationSettingDlg.onlyORObjectCanBeMovedUp"),
					MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// get next parent's status
		TreeNode[] allNodes = selectedNode.getPath();
		if (allNodes.length < 2)
		{
			JOptionPane.showMessageDialog(this,
					MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
							"LocationSettingDlg.theSignatureTreeIsNotCorrect"),
					MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.error"),
					JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
			return;
		}
		DefaultMutableTreeNode andNode = (DefaultMutableTreeNode)allNodes[1];
		DefaultMutableTreeNode nextAndNode = andNode.getNextSibling();
		if (nextAndNode == null)
		{
			JOptionPane.showMessageDialog(this,
					MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
							"LocationSettingDlg.thereIsNoPlaceToMoveDown"),
					MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		AlSignatureOrObject orObj = (AlSignatureOrObject)treeItem;

		// change sig tree
		signatureModel.removeNodeFromParent(selectedNode);

		DefaultMutableTreeNode parentNode = nextAndNode;
		int childCnt = parentNode.getChildCount();

		signatureModel.insertNodeInto(selectedNode, parentNode, childCnt);
		TreePath newPath = new TreePath(selectedNode.getPath());
		signatureTree.scrollPathToVisible(newPath);
		signatureTree.expandPath(newPath);
		signatureTree.setSelectionPath(newPath);

		//change alsignature object
		AlSignatureObject andObj = (AlSignatureObject)andNode.getUserObject();
		AlSignatureObject nextAndObj = (AlSignatureObject)nextAndNode.getUserObject();

		andObj.removeAnCondition(orObj);
		nextAndObj.addAnCondition(orObj);

		addLog(selectedLoc.getName());
		resetChildreanNumber(andNode);
		resetChildreanNumber(nextAndNode);
	}

	/**
	 * The move-up Action is disabled at index 0 by setLocListActionStatus, so curIndex - 1 is not
	 * negative here. Moving the list entry and calling moveUpLoc keep the list order and
	 * autoLocObj's order in step; reselecting the moved entry fires the selection handler, which
	 * refreshes the Actions.
	 */
	private void moveUpLocation()
	{
		if (!locationNameChanged())
		{
			return;
		}
		int curIndex = locList.getSelectedIndex();
		if (curIndex != -1)
		{
			LocationObject locObj = locListModel.remove(curIndex);
			locListModel.add(curIndex - 1, locObj);
			autoLocObj.moveUpLoc(locObj);
			locList.setSelectedIndex(curIndex - 1);
		}
	}

	/**
	 * The move-down Action is disabled at the last row, so curIndex + 1 stays inside the list.
	 */
	private void moveDownLocation()
	{
		if (!locationNameChanged())
		{
			return;
		}
		int curIndex = locList.getSelectedIndex();
		if (curIndex != -1)
		{
			LocationObject locObj = locListModel.remove(curIndex);
			locListModel.add(curIndex + 1, locObj);
			autoLocObj.moveDownLoc(locObj);
			locList.setSelectedIndex(curIndex + 1);
		}
	}

	/**
	 * Asks for a new location against autoLocObj, appends it to both autoLocObj and the list,
	 * selects it, and records it in newLocs so commit gives it the default location's applied
	 * policies.
	 */
	private void addLocation()
	{
		if (!locationNameChanged())
		{
			return;
		}

		LocationNameDlg dlg = new LocationNameDlg(Manager.getFrame(),
				MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.newLocation"), true);
		dlg.setObject(autoLocObj);
		dlg.setVisible(true);
		if (!dlg.isOk())
		{
			return;
		}
		LocationObject newLocObj = dlg.getAddedLocation();

		autoLocObj.addANewLocation(newLocObj);
		locListModel.addElement(newLocObj);
		locList.setSelectedValue(newLocObj, true);

		newLocs.add(newLocObj);
	}

	/**
	 * Walks newLocs from the end so that removing the failed entry at index i does not shift
	 * entries still to be visited. A location whose policy copy fails is logged, reported by name
	 * in a message and dropped from newLocs.
	 */
	private void updateNewLocs()
	{
		int i = newLocs.size();
		LocationObject locObj;

		while (--i >= 0)
		{
			locObj = newLocs.get(i);
			try
			{
				gpObj.copyAppliedPoliciesToLocation(defaultLocAppliedPolicies, locObj);
			}
			catch (ConsoleException ex)
			{
				LoggerUtilities.logException(ex);
				Object[] args = new Object[]{locObj.getName()};
				String msg = MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.addLocationFailed");

				JOptionPane.showMessageDialog(Manager.getFrame(),
						new DescriptionTextArea(MessageFormat.format(msg, args)),
						MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.errorMessage"),
						JOptionPane.ERROR_MESSAGE);
				newLocs.remove(i);
			}
		}
	}

	/**
	 * Matches by id rather than by reference and removes only the first match.
	 */
	private void removeFromNewLocs(LocationObject deleted)
	{
		Iterator<LocationObject> i = newLocs.iterator();
		LocationObject lo;

		for (; i.hasNext();)
		{
			lo = i.next();
			if (lo.getId().equals(deleted.getId()))
			{
				i.remove();
				break;
			}
		}
	}

	private void deleteLocation()
	{
		deleteLocation(true);
	}

	/**
	 * Refuses to delete the default location, and refuses when isOtherLocationsDisconnectToServer
	 * returns false for it. Without confirmation result stays 0, which takes the delete path.
	 * After removal the same index is selected, or the previous one when the last row was removed:
	 * with three rows, deleting index 2 leaves size 2, equal to delIndex, so index 1 is selected.
	 */
	private void deleteLocation(boolean confirmDelete)
	{
		dontcheck = true;
		try
		{
			LocationObject currentLoc = locList.getSelectedValue();
			if (currentLoc != null)
			{
				if (currentLoc.isDefault())
				{
					throw new GUICheckException(
							MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
									"LocationSettingDlg.cannotDeleteDefaultLocation"), null);
				}
				if (!autoLocObj.isOtherLocationsDisconnectToServer(currentLoc.getId()))
				{
					throw new GUICheckException(
							MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
									"LocationSettingDlg.youCannotDeleteThisLocation"), null);
				}
				int result = 0;
				if (confirmDelete)
				{
					String[] choice = new String[]{
							MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.yes"),
							MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.no")};
					Object[] obj = new Object[]{currentLoc.getName()};
					String str = MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
							"LocationSettingDlg.youAreAboutToDeleteTheLocation");
					String fm = MessageFormat.format(str, obj);
					result = JOptionPane.showOptionDialog(Manager.getFrame(), fm,
							MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.deleteLocation"),
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, choice, choice[1]);
				}
				if (result == 0)
				{
					autoLocObj.deleteLocation(currentLoc);
					int delIndex = locList.getSelectedIndex();
					locListModel.removeElement(currentLoc);
					removeFromNewLocs(currentLoc);
					if (locListModel.getSize() > 0)
					{
						if (delIndex == locListModel.getSize())
						{
							locList.setSelectedIndex(delIndex - 1);
						}
						else
						{
							locList.setSelectedIndex(delIndex);
						}
					}
				}
			}
		}
		catch (GUICheckException ex)
		{
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.error"),
					JOptionPane.ERROR_MESSAGE);
		}
		// Cleared after the try so later selection changes validate names again.
		dontcheck = false;
	}

	/**
	 * Puts the selected location on the PolicyHandler clipboard, enables location paste and
	 * disables condition paste to match the clipboard's new contents.
	 */
	private void copyLocation()
	{
		if (!locationNameChanged())
		{
			return;
		}

		LocationObject currentLoc = locList.getSelectedValue();

		if (currentLoc != null)
		{
			PolicyHandler.copyObject(currentLoc);
			pasteLoc.setEnabled(true);
			pasteSig.setEnabled(false);
		}
	}

	/**
	 * getPastedObject returns null when the clipboard holds no location, which is reported without
	 * changing anything. addANewLocation is called with true for pasted objects. Only a pasted
	 * location with no applied policy is queued in newLocs for the default policies.
	 */
	private void pasteLocation()
	{
		if (!locationNameChanged())
		{
			return;
		}

		try
		{
			LocationObject newLocObj = (LocationObject)PolicyHandler.getPastedObject(LocationObject.class);
			if (newLocObj == null)
			{
				JOptionPane.showMessageDialog(Manager.getFrame(),
						MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
								"LocationSettingDlg.thereIsNoLocationInClipboard"));
				return;
			}
			autoLocObj.addANewLocation(newLocObj, true);
			locListModel.addElement(newLocObj);
			locList.setSelectedValue(newLocObj, true);

			if (newLocObj.hasNoAppliedPolicy())
			{
				newLocs.add(newLocObj);
			}
		}
		catch (ConsoleException ex)
		{
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.errorMessage"),
				JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
	}

	/**
	 * Makes the selected location the default in autoLocObj, ticks the box without firing its
	 * action, repaints the list so the marker moves, and refreshes Actions because a default
	 * location can be neither deleted nor disabled.
	 */
	private void setDefaultLocation()
	{
		LocationObject currentLoc = locList.getSelectedValue();
		if (currentLoc != null)
		{
			autoLocObj.setDefaultLocation(currentLoc);

			if (!defaultChkBox.isSelected())
			{
				defaultChkBox.setSelected(true);
			}

			locList.updateUI();

			setLocListActionStatus();
			setEnableActionStatus();

			addLog(selectedLoc.getName());
		}
	}

	/**
	 * The three controls are created only when null, so a later call reuses them with their state.
	 * Notification controls start disabled and follow the enable check box. The text area starts
	 * with the localized default message and is sized to four rows.
	 */
	private JPanel getNotificationPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints g1 = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0);
		GridBagConstraints g2 = new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 0), 0, 0);
		GridBagConstraints g3 = new GridBagConstraints(0, 2, 2, 3, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 20, 10, 0), 0, 0);
		// Configure enable check box
		if (enableLocationCheckBox == null)
		{
			enableLocationCheckBox = new JCheckBox(
					MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.EnableLocation"));
			enableLocationCheckBox.addActionListener(
				new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						if (enableLocationCheckBox.isSelected())
						{
							notificationMessageTextArea.setEnabled(true);
							notificationLabel.setEnabled(true);
						}
						else
						{
							notificationMessageTextArea.setEnabled(false);
							notificationLabel.setEnabled(false);
						}
					}
				});
		}
		panel.add(enableLocationCheckBox, g1);
		// Configure notifications label

		if (notificationLabel == null)
		{
			String notificationLabelString = MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.NotificationLabel");
			notificationLabel = new JLabel(MessageFormat.format(notificationLabelString, locationPlaceHolderStrings));
			notificationLabel.setEnabled(false);
		}
		panel.add(notificationLabel, g2);

		// Configure scroll text area
		if (notificationMessageTextArea == null)
		{
			notificationMessageTextArea = new JTextArea(new RestrictedPlainDocument(MAX_NOTIFICATION_MSG));
			String notificationMessageString = MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.NotificationMessage");
			notificationMessageTextArea.setText(MessageFormat.format(notificationMessageString, locationPlaceHolderStrings));
			notificationMessageTextArea.setLineWrap(true);
			notificationMessageTextArea.setEnabled(false);
		}
		JScrollPane jsp = new JScrollPane(notificationMessageTextArea);
		notificationMessageTextArea.setRows(4);
		jsp.setPreferredSize(notificationMessageTextArea.getPreferredSize());
		notificationMessageTextArea.setBorder(CustomLookAndFeel.SIMPLE_BORDER);
		panel.add(jsp, g3);
		return panel;
	}

	/**
	 * Lays out the check-frequency field with its label and unit label on the first row and the
	 * notification panel below, spanning the three columns.
	 */
	private JComponent getBottomPane()
	{
		JPanel bottomPanel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(10, 5, 0, 5);
		constraints.anchor = GridBagConstraints.WEST;

		frequencyLabel = new JLabel(
				MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.agentLocationCheckFrequency"));
		bottomPanel.add(frequencyLabel, constraints);
		constraints.gridx = 1;
		frequencyControl = new JTextField(5);
		// Document built with bounds 1 and Integer.MAX_VALUE for the frequency that commit parses
		// with Integer.parseInt.
		frequencyControl.setDocument(new NumberPlainDocument(1l, Integer.MAX_VALUE, true));
		bottomPanel.add(frequencyControl, constraints);
		constraints.gridx = 2;
		secondsLabel = new JLabel(
				MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.second"));
		bottomPanel.add(secondsLabel, constraints);

		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 3;
		constraints.gridheight = 3;
		constraints.weightx = 1.0;
		constraints.insets = new Insets(0, 5, 0, 5);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		bottomPanel.add(getNotificationPanel(), constraints);

		commandControl = new JTextField();

		return bottomPanel;
	}

	/**
	 * Applies read-only state to the bottom pane, which setReadOnly does not cover through
	 * locPanel or leftPane.
	 */
	private void setFrequencyActionStatus()
	{
		frequencyControl.setEnabled(!isReadOnly);
		frequencyLabel.setEnabled(!isReadOnly);
		notificationLabel.setEnabled(!isReadOnly);
		enableLocationCheckBox.setEnabled(!isReadOnly);
		notificationMessageTextArea.setEnabled(!isReadOnly);
	}

	/**
	 * When the handler is in delete mode or the pending rename is accepted, the panel is reloaded
	 * only on the final event of a selection change. When the rename is rejected, the panel is
	 * reloaded immediately from the new selection.
	 */
	private void locListSelectionChanged(ListSelectionEvent e)
	{
		if (dontcheck || locationNameChanged())
		{
			if (!e.getValueIsAdjusting())
			{
				selectedLoc = locList.getSelectedValue();
				setLocListActionStatus();
				updateLocPanel();
				updateQueryTimer();
			}
		}
		else
		{
			selectedLoc = locList.getSelectedValue();
			setLocListActionStatus();
			updateLocPanel();
			updateQueryTimer();
		}
	}

	/**
	 * Read-only disables every location Action. With no selection, delete and move are disabled.
	 * Otherwise set-default needs an enabled location, delete needs a non-default one, and the
	 * move buttons depend on position: with three rows, index 0 disables move up and index 2
	 * disables move down.
	 */
	private void setLocListActionStatus()
	{
		if (isReadOnly)
		{
			deleteLoc.setEnabled(false);
			moveUpLoc.setEnabled(false);
			moveDownLoc.setEnabled(false);
			addLoc.setEnabled(false);
			setDefaultLoc.setEnabled(false);
			copyLoc.setEnabled(false);
			pasteLoc.setEnabled(false);
			return;
		}

		int index = locList.getSelectedIndex();
		LocationObject currentLoc = locList.getSelectedValue();
		if (index == -1)
		{
			deleteLoc.setEnabled(false);
			moveUpLoc.setEnabled(false);
			moveDownLoc.setEnabled(false);
		}
		else
		{
			if (!currentLoc.isEnabled())
			{
				setDefaultLoc.setEnabled(false);
			}
			else
			{
				setDefaultLoc.setEnabled(true);
			}

			if (!currentLoc.isDefault())
			{
				deleteLoc.setEnabled(true);
			}
			else
			{
				deleteLoc.setEnabled(false);
			}

			if (index == 0)
			{
				moveUpLoc.setEnabled(false);
			}
			else
			{
				moveUpLoc.setEnabled(true);
			}
			if (index == (locListModel.getSize() - 1))
			{
				moveDownLoc.setEnabled(false);
			}
			else
			{
				moveDownLoc.setEnabled(true);
			}
		}
	}

	/**
	 * The default location's enable box is locked, so the default can never be disabled.
	 */
	private void setEnableActionStatus()
	{
		if (isReadOnly)
		{
			enableChk.setEnabled(false);
			return;
		}

		if (selectedLoc != null)
		{
			if (selectedLoc.isDefault())
			{
				enableChk.setEnabled(false);
			}
			else
			{
				enableChk.setEnabled(true);
			}
		}
	}

	/**
	 * Runs on changes to the check box, spinner or unit combo. The spinner value is clamped to the
	 * unit's range and written back, then the location gets the enable flag and the interval in
	 * seconds. Example: 2 in seconds is raised to 5 and stored as 5. Writing back the clamped
	 * value fires the spinner again, but the second pass yields the same value, so
	 * SpinnerNumberModel fires no further change. selectedLoc is null while the pane is being
	 * built, so the method returns early then.
	 */
	private void changeICMPQueryValue()
	{
		if (selectedLoc == null)
		{
			return;
		}
		boolean isEnabled = icmpRequestChk.isSelected();
		setTimerEnabled(isEnabled, ICMP);
		int unit = icmpUnitCombobox.getSelectedIndex();
		int inputValue = ((Integer)icmpSpinner.getValue()).intValue();
		int checkedValue = checkQueryTimer(unit, inputValue);
		icmpSpinner.setValue(checkedValue);
		selectedLoc.setICMPQuery(isEnabled, getTimerFrequenceAsSeconds(ICMP));
	}

	/**
	 * Same steps as changeICMPQueryValue, applied to the DNS controls and setDnsQuery.
	 */
	private void changeDnsQueryValue()
	{
		if (selectedLoc == null)
		{
			return;
		}
		boolean isEnabled = dnsQueryChk.isSelected();
		setTimerEnabled(isEnabled, DNS);
		int unit = dnsUnitCombobox.getSelectedIndex();
		int inputValue = ((Integer)dnsSpinner.getValue()).intValue();
		int checkedValue = checkQueryTimer(unit, inputValue);
		dnsSpinner.setValue(checkedValue);
		selectedLoc.setDnsQuery(isEnabled, getTimerFrequenceAsSeconds(DNS));
	}

	/**
	 * Stores the flag on the location, repaints the list so its rendering updates, then refreshes
	 * the pane's enable state.
	 */
	private void enabledChkChanged()
	{
		boolean isChecked = enableChk.isSelected();
		if (selectedLoc != null)
		{
			selectedLoc.setEnabled(isChecked);
			locList.updateUI();
			addLog(selectedLoc.getName());
		}

		setLocPanelStatus();
	}

	/**
	 * First enables or disables the whole location pane, then re-enables individual controls. The
	 * order matters: disabling the pane also disables enableChk, and setEnableActionStatus turns
	 * it back on for a non-default location, so a disabled location can be re-enabled.
	 */
	private void setLocPanelStatus()
	{
		boolean isChecked = enableChk.isSelected();
		boolean status = isChecked && !isReadOnly;
		UIUtilities.setContainerStatus(locPanel, status);

		synchronizeButtonAction(status);
		setEnableActionStatus();
		setSignatureActionStatus();
	}

	/**
	 * Loads the selected location into the fields and rebuilds the condition tree; the caret is
	 * moved to 0 so a long description shows from its start.
	 */
	private void updateLocPanel()
	{
		if (selectedLoc == null)
		{
			return;
		}

		nameField.setText(selectedLoc.getName());
		desArea.setText(selectedLoc.getDescription());
		desArea.setCaretPosition(0);

		enableChk.setSelected(selectedLoc.isEnabled());
		exclusive.setSelected(selectedLoc.getExcludedAutoLoc());
		defaultChkBox.setSelected(selectedLoc.isDefault());
		generateSignatureTreeModel();

		setLocPanelStatus();
		if (resetNameField)
		{
			Document doc = nameField.getDocument();
			int length = doc.getLength();

			nameField.setSelectionStart(0);
			nameField.setSelectionEnd(length);

			resetNameField = false;
		}
	}

	/**
	 * Timer controls are enabled only if the check box is both enabled (not switched off with the
	 * pane) and ticked.
	 */
	private void updateQueryTimer()
	{
		if (selectedLoc == null)
		{
			return;
		}

		icmpRequestChk.setSelected(selectedLoc.isICMPQueryEnabled());
		setTimerFrequence(selectedLoc.getICMPQueryFreq(), ICMP);
		setTimerEnabled(icmpRequestChk.isEnabled() && icmpRequestChk.isSelected(), ICMP);

		dnsQueryChk.setSelected(selectedLoc.isDnsQueryEnabled());
		setTimerFrequence(selectedLoc.getDnsQueryFreq(), DNS);
		setTimerEnabled(dnsQueryChk.isEnabled() && dnsQueryChk.isSelected(), DNS);
	}

	/**
	 * Applies a pending rename and returns false when it must be rejected. While the dialog is
	 * hidden this returns true, so setObject can select a row before the dialog is shown. A blank
	 * name or one refused by setLocNewName shows an error and returns false; focus goes back to
	 * the name field through invokeLater, after the message box closes. An unchanged name returns
	 * true without logging. A successful rename logs and repaints that list row.
	 */
	private boolean locationNameChanged()
	{
		if (!isVisible())
		{
			return true;
		}

		String newName = nameField.getText().trim();
		if (selectedLoc != null)
		{
			if (newName.length() == 0)
			{
				JOptionPane.showMessageDialog(Manager.getFrame(),
						MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
								"LocationSettingDlg.locationNameCannotBeBlank"),
						MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.error"),
						JOptionPane.ERROR_MESSAGE);
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						nameField.requestFocus();
					}
				});
				return false;
			}
			if (newName.equals(selectedLoc.getName()))
			{
				return true;
			}

			if (!autoLocObj.setLocNewName(selectedLoc, newName))
			{
				JOptionPane.showMessageDialog(Manager.getFrame(),
						MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
								"LocationSettingDlg.theLocationNameCannotBeDuplicated"),
						MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.error"),
						JOptionPane.ERROR_MESSAGE);
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						nameField.requestFocus();
					}
				});
				return false;
			}

			addLog(selectedLoc.getName());
			int index = locListModel.indexOf(selectedLoc);
			if (index != -1)
			{
				locListModel.dataChanged(index);
			}
		}
		return true;
	}

	/**
	 * Stores the description only when it differs, so a focus change without editing writes no log
	 * entry.
	 */
	private void locationDescChanged()
	{
		if (selectedLoc != null)
		{
			if (selectedLoc.getDescription().equals(desArea.getText()))
			{
				return;
			}
			selectedLoc.setDescription(desArea.getText());
			addLog(selectedLoc.getName());
		}
	}

	/**
	 * Excluding a location is refused while getAutoLocationSize is 1 or less, and the box is
	 * unticked again.
	 */
	private void exclusiveChanged()
	{
		boolean isExclusive = exclusive.isSelected();
		if (isExclusive)
		{
			int locSize = autoLocObj.getAutoLocationSize();
			if (locSize <= 1)
			{
				JOptionPane.showMessageDialog(Manager.getFrame(),
						MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
								"LocationSettingDlg.theOnlyUsableLocationCannotBeExcluded"));
				exclusive.setSelected(false);
				return;
			}
		}

		if (selectedLoc != null)
		{
			selectedLoc.setExcludedAutoLoc(isExclusive);
			addLog(selectedLoc.getName());
		}
	}

	/**
	 * Rebuilds the tree from the location's groups: group i gets count number i, and its
	 * conditions are added as children in the fixed category order of generateAddressOrCondition.
	 * A new model is set on the tree and the first two levels are expanded.
	 */
	private void generateSignatureTreeModel()
	{
		sigRoot.removeAllChildren();

		DefaultMutableTreeNode curAndNode = null;

		AlSignatureObject[] alSigs = selectedLoc.getSignatures();

		for (int i = 0; i < alSigs.length; i++)
		{
			curAndNode = new DefaultMutableTreeNode(alSigs[i]);
			sigRoot.add(curAndNode);
			alSigs[i].setCountNumber(i);
			generateAddressOrCondition(curAndNode, alSigs[i]);
		}

		signatureModel = new DefaultTreeModel(sigRoot);
		signatureTree.setModel(signatureModel);

		DefaultMutableTreeNode root = (DefaultMutableTreeNode)signatureModel.getRoot();
		UIUtilities.expandTreeByDepth(signatureTree, root, 2);
	}

	/**
	 * Fixed order of condition categories under a group; this order decides child positions and so
	 * each condition's count number.
	 */
	private void generateAddressOrCondition(DefaultMutableTreeNode curAndNode, AlSignatureObject alSig)
	{

		AlSignatureOrObject[] localIPs = alSig.getLocalHostAddress();
		generateAddressOrCondition(curAndNode, localIPs);

		localIPs = alSig.getGatewayAddress();
		generateAddressOrCondition(curAndNode, localIPs);

		localIPs = alSig.getWinsAddress();
		generateAddressOrCondition(curAndNode, localIPs);

		localIPs = alSig.getDnsAddress();
		generateAddressOrCondition(curAndNode, localIPs);

		localIPs = alSig.getDhcpAddress();
		generateAddressOrCondition(curAndNode, localIPs);

		localIPs = alSig.getNetworkCondition();
		generateAddressOrCondition(curAndNode, localIPs);

		AlSignatureOrObject connection = alSig.getCmsCondition();
		generateAddressOrCondition(curAndNode, connection);

		localIPs = alSig.getTpmDevice();
		generateAddressOrCondition(curAndNode, localIPs);

		localIPs = alSig.getDnsResolve();
		generateAddressOrCondition(curAndNode, localIPs);

		localIPs = alSig.getAlRegistry();
		generateAddressOrCondition(curAndNode, localIPs);

		localIPs = alSig.getWirelessSSID();
		generateAddressOrCondition(curAndNode, localIPs);

		localIPs = alSig.getNICDescription();
		generateAddressOrCondition(curAndNode, localIPs);

		localIPs = alSig.getRemoteDeviceComm();
		generateAddressOrCondition(curAndNode, localIPs);

		localIPs = alSig.getDomainName();
		generateAddressOrCondition(curAndNode, localIPs);

		localIPs = alSig.getICMPReqAddress();
		generateAddressOrCondition(curAndNode, localIPs);

		localIPs = alSig.getLocalHostName();
		generateAddressOrCondition(curAndNode, localIPs);

		localIPs = alSig.getUserName();
		generateAddressOrCondition(curAndNode, localIPs);

		localIPs = alSig.getFileExists();
		generateAddressOrCondition(curAndNode, localIPs);

		localIPs = alSig.getOSVersion();
		generateAddressOrCondition(curAndNode, localIPs);
	}

	/**
	 * Adds one child per condition and sets its count number to its position under the group, so
	 * numbering continues across categories: two local-host conditions get 0 and 1 and a following
	 * gateway condition gets 2.
	 */
	private void generateAddressOrCondition(DefaultMutableTreeNode curNode, AlSignatureOrObject[] allAddresses)
	{

		if (allAddresses.length == 0)
		{
			return;
		}

		for (int i = 0; i < allAddresses.length; i++)
		{
			AlSignatureOrObject curAddress = allAddresses[i];
			DefaultMutableTreeNode orNode = generateConditionNode(curAddress);
			curNode.add(orNode);
			curAddress.setCountNumber(curNode.getIndex(orNode));
		}
	}

	/**
	 * Single-condition variant for the getCmsCondition value; null means the group has no such
	 * condition and nothing is added.
	 */
	private void generateAddressOrCondition(DefaultMutableTreeNode curNode, AlSignatureOrObject connection)
	{
		if (connection == null)
		{
			return;
		}

		DefaultMutableTreeNode orNode = generateConditionNode(connection);
		curNode.add(orNode);
		connection.setCountNumber(curNode.getIndex(orNode));
	}

	private void sigTreeSelectionChanged()
	{
		setSignatureActionStatus();
	}

	/**
	 * Sets the five side-button Actions together; setSignatureActionStatus then narrows delete,
	 * edit and move by selection.
	 */
	private void synchronizeButtonAction(boolean isChecked)
	{
		addSig.setEnabled(isChecked);
		deleteSig.setEnabled(isChecked);
		editSig.setEnabled(isChecked);
		moveUpSig.setEnabled(isChecked);
		moveDownSig.setEnabled(isChecked);
	}

	/**
	 * Add controls follow the isAdaptiveLocation license flag. Delete, edit and move start
	 * disabled and are turned on only by a fitting selection. Read-only and a disabled location
	 * turn off adds and paste. Among conditions, move up needs a group before the condition's
	 * group and move down one after it: in the first of two groups only move down is enabled.
	 */
	private void setSignatureActionStatus()
	{
		final LicenseObject licenseObj = LicenseObject.getInstance();
		final boolean enableAutoLoc = licenseObj.isAdaptiveLocation();
		addMenuForAnd.setEnabled(enableAutoLoc);
		addMenuForOr.setEnabled(enableAutoLoc);
		addBtn.setEnabled(enableAutoLoc);

		deleteSig.setEnabled(false);
		editSig.setEnabled(false);
		moveUpSig.setEnabled(false);
		moveDownSig.setEnabled(false);

		if (isReadOnly)
		{
			addBtn.setEnabled(false);
			addSigOr.setEnabled(false);
			addSigAnd.setEnabled(false);
			copySig.setEnabled(false);
			pasteSig.setEnabled(false);
			return;
		}
		boolean isEnabledLoc = enableChk.isSelected();
		if (!isEnabledLoc)
		{
			addSigAnd.setEnabled(false);
			addSigOr.setEnabled(false);
			pasteSig.setEnabled(false);
			return;
		}

		addSigAnd.setEnabled(true);
		addSigOr.setEnabled(true);

		DefaultMutableTreeNode currentSigNode = null;
		TreePath path = signatureTree.getSelectionPath();
		if (path != null)
		{
			currentSigNode = (DefaultMutableTreeNode)path.getLastPathComponent();
		}

		if (currentSigNode != null)
		{
			Object currentTreeItem = currentSigNode.getUserObject();
			addSigOr.setEnabled(true);

			if (currentTreeItem instanceof DeletableObjInt)
			{
				deleteSig.setEnabled(true);
			}
			if (currentTreeItem instanceof AlSignatureOrObject)
			{
				editSig.setEnabled(true);
				TreeNode[] subpath = currentSigNode.getPath();
				TreeNode preAnd = ((DefaultMutableTreeNode)subpath[1]).getPreviousSibling();
				if (preAnd != null)
				{
					moveUpSig.setEnabled(true);
				}

				TreeNode nextAnd = ((DefaultMutableTreeNode)subpath[1]).getNextSibling();
				if (nextAnd != null)
				{
					moveDownSig.setEnabled(true);
				}
			}
		}
	}

	/**
	 * The new group is marked first only when the tree is empty. Its first condition is defined
	 * through addOrCondition before the group joins the tree; on Cancel neither the group nor
	 * anything else is added. On OK the group is added to the location and the tree, groups are
	 * renumbered and the new condition is selected.
	 */
	private void addSigAndCondition()
	{
		if (!locationNameChanged())
		{
			return;
		}

		int andCount = sigRoot.getChildCount();
		AlSignatureObject newObj = new AlSignatureObject(andCount == 0);
		DefaultMutableTreeNode aAndNode = new DefaultMutableTreeNode(newObj);
		Map<String, Serializable> retValue = addOrCondition(aAndNode, newObj);
		boolean isCanceled = ((Boolean)retValue.get(CANCEL_VALUE)).booleanValue();

		if (!isCanceled)
		{
			selectedLoc.addAlSignature(newObj);

			signatureModel.insertNodeInto(aAndNode, sigRoot, andCount);
			resetChildreanNumber(sigRoot);
			signatureModel.nodeChanged(aAndNode);

			DefaultMutableTreeNode newNode = (DefaultMutableTreeNode)retValue.get(NODE_VALUE);
			TreePath newPath = new TreePath(newNode.getPath());
			signatureTree.scrollPathToVisible(newPath);
			signatureTree.expandPath(newPath);
			signatureTree.setSelectionPath(newPath);
			signatureModel.nodeChanged(newNode);

			addLog(selectedLoc.getName());
		}
	}

	/**
	 * The target group is the top-level ancestor of the selected node, or the last group when
	 * nothing is selected. addSigOr only reaches this with at least one group present, since it
	 * creates the first group itself.
	 */
	private void addSigOrCondition()
	{
		if (!locationNameChanged())
		{
			return;
		}

		TreePath path = signatureTree.getSelectionPath();
		DefaultMutableTreeNode andNode;
		if (path != null)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
			TreeNode[] allNodes = node.getPath();
			if (allNodes.length < 2)
			{
				JOptionPane.showMessageDialog(this,
						MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
								"LocationSettingDlg.theSignatureTreeIsNotCorrect"),
						MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.error"),
						JOptionPane.ERROR_MESSAGE);
				Manager.getFrame().showLoginPanel();
				return;
			}
			andNode = (DefaultMutableTreeNode)allNodes[1];
		}
		else
		{
			andNode = (DefaultMutableTreeNode)sigRoot.getLastChild();
		}
		AlSignatureObject parent = (AlSignatureObject)andNode.getUserObject();
		Map<String, Serializable> retValue = addOrCondition(andNode, parent);
		boolean isCanceled = ((Boolean)retValue.get(CANCEL_VALUE)).booleanValue();

		if (!isCanceled)
		{
			DefaultMutableTreeNode newNode = (DefaultMutableTreeNode)retValue.get(NODE_VALUE);
			TreePath newPath = new TreePath(newNode.getPath());

			signatureTree.scrollPathToVisible(newPath);
			signatureTree.expandPath(newPath);
			signatureTree.setSelectionPath(newPath);
			signatureModel.nodeChanged(newNode);

			addLog(selectedLoc.getName());
		}
	}

	/**
	 * Opens the condition editor on a new AlSignatureOrObject built with 0, passing the group's
	 * status. The returned map always holds a Boolean under CANCEL_VALUE; only when accepted does
	 * it also hold the new tree node under NODE_VALUE, after the condition has been added to the
	 * group and the node appended and renumbered.
	 */
	private Map<String, Serializable> addOrCondition(DefaultMutableTreeNode andNode, AlSignatureObject andObj)
	{
		Map<String, Serializable> retMap = new HashMap<String, Serializable>();
		int singleConditionStatus = getConditionStatus(andObj);
		AlSignatureConditionDlg dlg = new AlSignatureConditionDlg(Manager.getFrame(),
				MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.defineLocationCriteria"), true);
		AlSignatureOrObject newObj = new AlSignatureOrObject(0);
		dlg.setObject(newObj);
		dlg.setSingleConditionStatus(singleConditionStatus);
		dlg.setVisible(true);
		if (!dlg.isOk())
		{
			retMap.put(CANCEL_VALUE, Boolean.TRUE);
			return retMap;
		}

		andObj.addAnCondition(newObj);
		DefaultMutableTreeNode newNode = generateConditionNode(newObj);
		int child = andNode.getChildCount();
		signatureModel.insertNodeInto(newNode, andNode, child);
		resetChildreanNumber(andNode);

		retMap.put(CANCEL_VALUE, Boolean.FALSE);
		retMap.put(NODE_VALUE, newNode);
		return retMap;
	}

	/**
	 * Maps a timer key to its spinner, or null for an unknown key; the fallback spinner is used
	 * only if the field is null.
	 */
	private JSpinner getTimerSpinner(String timer)
	{
		JSpinner timerSpinner = null;
		if (ICMP.equals(timer))
		{
			timerSpinner = icmpSpinner;
		}
		else if (DNS.equals(timer))
		{
			timerSpinner = dnsSpinner;
		}
		else
		{
			return null;
		}

		if (null == timerSpinner)
		{
			timerSpinner = new JSpinner(new SpinnerNumberModel(1d, 1d, Integer.MAX_VALUE, 1d));
		}

		return timerSpinner;
	}

	/**
	 * Shows a stored interval in the largest unit that divides it evenly. Examples: 7200 gives 2
	 * hours, 120 gives 2 minutes, 90 gives 90 seconds, and 0 divides by 3600 so it becomes hours
	 * and is clamped up to 1 hour. The model is rebuilt with bounds 1 to the unit's maximum before
	 * the combo index is set, so the unit listeners see the right value.
	 */
	private void setTimerFrequence(int seconds, String timer)
	{
		JSpinner timerSpinner = getTimerSpinner(timer);
		JComboBox<Object> unitCombobox = getUnitCombobox(timer);
		int unit = 0;
		int displayvalue = seconds;
		if (0 == (seconds % SECONDS_PER_HOURS))
		{
			unit = HOURS_INDEX;
			displayvalue = seconds / SECONDS_PER_HOURS;
		}
		else if (0 == seconds % SECONDS_PER_MINUTE)
		{
			unit = MINUTES_INDEX;
			displayvalue = seconds / SECONDS_PER_MINUTE;
		}
		else
		{
			unit = SECONDS_INDEX;
		}
		timerSpinner.setModel(
			new SpinnerNumberModel(checkQueryTimer(unit, displayvalue), 1, getMaxValueForUnit(unit), 1));
		unitCombobox.setSelectedIndex(unit);
		UIUtilities.enableOnlyValidEdits(timerSpinner);
	}

	/**
	 * A combo selection change fires a DESELECTED then a SELECTED event; only SELECTED rebuilds
	 * the spinner, so each change is handled once.
	 */
	private ItemListener getTimerIntervalListener()
	{
		return new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent event)
			{
				if (event.getStateChange() == ItemEvent.SELECTED)
				{
					updateQueryTimerWhenUnitChanged(event.getSource());
				}
			}
		};
	}

	/**
	 * Order must match SECONDS_INDEX, MINUTES_INDEX and HOURS_INDEX.
	 */
	private Object[] getUnits()
	{
		return new String[]{
				seconds,
				minutes,
				hours,};
	}

	/**
	 * Creates each unit combo on first request and returns the same instance after that.
	 */
	private JComboBox<Object> getUnitCombobox(String timer)
	{
		DefaultComboBoxModel<Object> interval = null;
		if (ICMP.equals(timer))
		{
			if (null == icmpUnitCombobox)
			{
				interval = new DefaultComboBoxModel<Object>(getUnits());
				icmpUnitCombobox = new JComboBox<Object>(interval);
				icmpUnitCombobox.setPreferredSize(icmpUnitCombobox.getPreferredSize());
				icmpUnitCombobox.addItemListener(getTimerIntervalListener());
			}
			return icmpUnitCombobox;
		}
		else if (DNS.equals(timer))
		{
			if (null == dnsUnitCombobox)
			{
				interval = new DefaultComboBoxModel<Object>(getUnits());
				dnsUnitCombobox = new JComboBox<Object>(interval);
				dnsUnitCombobox.setPreferredSize(dnsUnitCombobox.getPreferredSize());
				dnsUnitCombobox.addItemListener(getTimerIntervalListener());
			}
			return dnsUnitCombobox;
		}
		return null;
	}

	private void setTimerEnabled(boolean enable, String timer)
	{
		if (DNS.equals(timer))
		{
			dnsSpinner.setEnabled(enable);
			dnsUnitCombobox.setEnabled(enable);
		}
		else if (ICMP.equals(timer))
		{
			icmpSpinner.setEnabled(enable);
			icmpUnitCombobox.setEnabled(enable);
		}
	}

	/**
	 * Seconds per unit index: 1 is a minute, 2 is an hour, anything else counts as seconds.
	 */
	private int getSecondsforUnit(int unit)
	{
		int second = 1;
		switch (unit)
		{
			case 1:
				second = 60;
				break;
			case 2:
				second = SECONDS_PER_HOURS;
				break;
			default:
				break;
		}
		return second;
	}

	/**
	 * Converts the displayed value to seconds: 3 with minutes selected gives 3 * 60 = 180.
	 */
	private Integer getTimerFrequenceAsSeconds(String timer)
	{
		return getTimerFrequenceForUnit(timer) * getSecondsforUnit(getUnitForTimer(timer));
	}

	private int getUnitForTimer(String timer)
	{
		int unit = 0;
		if (DNS.equals(timer))
		{
			unit = dnsUnitCombobox.getSelectedIndex();
		}
		else if (ICMP.equals(timer))
		{
			unit = icmpUnitCombobox.getSelectedIndex();
		}
		return unit;
	}

	/**
	 * Parsing the value's text through Double reads both Integer and Double spinner values.
	 * Returns -1 for an unknown timer key.
	 */
	private int getTimerFrequenceForUnit(String timer)
	{
		JSpinner timerSpinner = null;
		if (DNS.equals(timer))
		{
			timerSpinner = dnsSpinner;
		}
		else if (ICMP.equals(timer))
		{
			timerSpinner = icmpSpinner;
		}
		if (null != timerSpinner)
		{
			return Double.valueOf(timerSpinner.getValue().toString()).intValue();
		}
		return -1;
	}

	/**
	 * Any unit index other than seconds or minutes gets the hour cap.
	 */
	private int getMaxValueForUnit(int unit)
	{
		int max = 0;
		switch (unit)
		{
			case SECONDS_INDEX:
				max = MAX_SECONDS;
				break;
			case MINUTES_INDEX:
				max = MAX_MINUTES;
				break;
			default:
				max = MAX_HOURS;
				break;
		}
		return max;
	}

	/**
	 * Seconds have a floor of 5; minutes and hours a floor of 1.
	 */
	private int getMinValueForUnit(int unit)
	{
		int min = MIN_SECONDS;
		switch (unit)
		{
			case SECONDS_INDEX:
				min = MIN_SECONDS;
				break;
			case MINUTES_INDEX:
			case HOURS_INDEX:
				min = MIN_MINUTES_HOURS;
				break;
			default:
				break;
		}
		return min;
	}

	/**
	 * Clamps a value into the unit's range: 1500 hours becomes 1000, and 3 seconds becomes 5.
	 */
	private int checkQueryTimer(int unit, int value)
	{
		int max = getMaxValueForUnit(unit);
		int min = getMinValueForUnit(unit);
		if (value > max)
		{
			value = max;
		}
		else if (value < min)
		{
			value = min;
		}
		return value;
	}

	/**
	 * Keeps the number and changes only its unit, clamped to the new range: 90 seconds switched to
	 * minutes becomes 90 minutes, and 5000 minutes switched to hours becomes 1000 hours.
	 */
	private void updateQueryTimerWhenUnitChanged(Object eventSource)
	{
		String timer = "";
		if (icmpUnitCombobox.equals(eventSource))
		{
			timer = ICMP;
		}
		else if (dnsUnitCombobox.equals(eventSource))
		{
			timer = DNS;
		}
		else
		{
			return;
		}
		JSpinner spinner = getTimerSpinner(timer);
		int unit = getUnitCombobox(timer).getSelectedIndex();
		spinner.setModel(new SpinnerNumberModel(checkQueryTimer(unit, getTimerFrequenceForUnit(timer)), 1,
				getMaxValueForUnit(unit), 1));
		UIUtilities.enableOnlyValidEdits(spinner);
	}

	/**
	 * Builds one row per timer (DNS, then ICMP) with check box, spinner, unit combo and range
	 * label. Both boxes start ticked, and each of the three controls writes its value back to the
	 * selected location when it changes.
	 */
	private JPanel getQueryTimerPane()
	{
		JPanel pane = new JPanel(new GridBagLayout());
		GridBagConstraints cons = new GridBagConstraints();
		dnsQueryChk = new JCheckBox(
				MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.DNSTimerPrefix"));
		dnsQueryChk.setSelected(true);
		dnsQueryChk.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				changeDnsQueryValue();
			}
		});
		cons.gridx = 0;
		cons.gridy = 0;
		cons.weightx = 0;
		cons.weighty = 0;
		cons.gridwidth = 1;
		cons.insets = new Insets(1, 2, 1, 2);
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.NONE;
		pane.add(dnsQueryChk, cons);

		cons.gridx = 1;
		cons.gridy = 0;
		cons.weightx = 0;
		cons.weighty = 0;
		cons.gridwidth = 1;
		cons.insets = new Insets(0, 0, 0, 0);
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.BOTH;
		JSpinner timerSpinner = getTimerSpinner(DNS);
		timerSpinner.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				changeDnsQueryValue();
			}
		});
		pane.add(timerSpinner, cons);

		cons.gridx = 2;
		cons.gridy = 0;
		cons.weightx = 0.5;
		cons.weighty = 0;
		cons.gridwidth = 1;
		cons.insets = new Insets(0, 2, 0, 0);
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.NONE;
		JComboBox<Object> unitComboBox = getUnitCombobox(DNS);
		unitComboBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				changeDnsQueryValue();
			}
		});
		pane.add(unitComboBox, cons);

		cons.gridx = 3;
		cons.gridy = 0;
		cons.weightx = 10;
		cons.weighty = 0;
		cons.gridwidth = 1;
		cons.insets = new Insets(0, 2, 0, 0);
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.NONE;
		pane.add(dnsRangeLabel, cons);

		icmpRequestChk = new JCheckBox(
				MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.ICMPTimerPrefix"));
		icmpRequestChk.setSelected(true);
		icmpRequestChk.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				changeICMPQueryValue();
			}
		});
		cons.gridx = 0;
		cons.gridy = 1;
		cons.weightx = 0;
		cons.weighty = 0;
		cons.gridwidth = 1;
		cons.insets = new Insets(1, 2, 1, 2);
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.NONE;
		pane.add(icmpRequestChk, cons);

		cons.gridx = 1;
		cons.gridy = 1;
		cons.weightx = 0;
		cons.weighty = 0;
		cons.gridwidth = 1;
		cons.insets = new Insets(0, 0, 0, 0);
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.BOTH;
		timerSpinner = getTimerSpinner(ICMP);
		timerSpinner.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				changeICMPQueryValue();
			}
		});
		pane.add(timerSpinner, cons);

		cons.gridx = 2;
		cons.gridy = 1;
		cons.weightx = 0.5;
		cons.weighty = 0;
		cons.gridwidth = 1;
		cons.insets = new Insets(0, 2, 0, 0);
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.NONE;
		unitComboBox = getUnitCombobox(ICMP);
		unitComboBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				changeICMPQueryValue();
			}
		});
		pane.add(unitComboBox, cons);

		cons.gridx = 3;
		cons.gridy = 1;
		cons.weightx = 10;
		cons.weighty = 0;
		cons.gridwidth = 1;
		cons.insets = new Insets(0, 2, 0, 0);
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.NONE;
		pane.add(icmpRangeLabel, cons);

		cons.gridx = 4;
		cons.gridy = 1;
		return pane;
	}

	/**
	 * Returns the group's status value that the condition editor and the paste checks read.
	 */
	private int getConditionStatus(AlSignatureObject andObj)
	{
		int ret = 0;
		ret = andObj.getSigleConditionStatus();
		return ret;
	}

	/**
	 * Numbers only children whose user object is CountableInt, consecutively from 0 in child
	 * order.
	 */
	private void resetChildreanNumber(DefaultMutableTreeNode andNode)
	{
		Enumeration<?> en = andNode.children();
		int cnt = 0;
		while (en.hasMoreElements())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)en.nextElement();
			Object obj = node.getUserObject();
			if (obj instanceof CountableInt)
			{
				CountableInt cObj = (CountableInt)obj;
				cObj.setCountNumber(cnt++);
			}
		}
	}

	/**
	 * Puts the selected node's user object on the PolicyHandler clipboard; every node in this tree
	 * holds a group or condition object, which is cast to CopitableObject. Location paste is
	 * disabled because the clipboard now holds a condition.
	 */
	private void copySigCondition()
	{
		if (!locationNameChanged())
		{
			return;
		}

		// get select item
		TreePath path = signatureTree.getSelectionPath();
		if (path == null)
		{
			JOptionPane.showMessageDialog(this,
					MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
							"LocationSettingDlg.youNeedToSelectTreeBeforeCopy"),
					MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
		Object treeItem = node.getUserObject();
		PolicyHandler.copyObject((CopitableObject)treeItem);

		pasteLoc.setEnabled(false);
	}

	/**
	 * A pasted group is appended as the last group and its conditions are added under it. A pasted
	 * condition goes into the selected node's top-level group, or into the last group, creating a
	 * first group when the tree is empty. A condition of type 5 is refused when bit 1 of the
	 * group's status is set, and type 6 when bit 2 is set, each with its own message. A
	 * ConsoleException shows the error and opens the login panel.
	 */
	private void pasteSigCondition()
	{
		if (!locationNameChanged())
		{
			return;
		}

		try
		{
			CopitableObject pastedObj = PolicyHandler.getPastedObject();

			if (pastedObj instanceof AlSignatureObject)
			{
				int andCount = sigRoot.getChildCount();
				AlSignatureObject newObj = (AlSignatureObject)pastedObj;
				selectedLoc.addAlSignature(newObj);
				DefaultMutableTreeNode aAndNode = new DefaultMutableTreeNode(newObj);
				signatureModel.insertNodeInto(aAndNode, sigRoot, andCount);
				resetChildreanNumber(sigRoot);

				TreePath pathToIt = new TreePath(aAndNode.getPath());
				signatureTree.scrollPathToVisible(pathToIt);
				signatureTree.setSelectionPath(pathToIt);

				generateAddressOrCondition(aAndNode, newObj);

				signatureTree.expandPath(pathToIt);
			}
			else
			{
				TreePath path = signatureTree.getSelectionPath();
				DefaultMutableTreeNode andNode;
				if (path != null)
				{
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
					TreeNode[] allNodes = node.getPath();
					if (allNodes.length < 2)
					{
						JOptionPane.showMessageDialog(this,
								MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
										"LocationSettingDlg.signatureTreeIsNotCorrect"),
								MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.error"),
								JOptionPane.ERROR_MESSAGE);
						Manager.getFrame().showLoginPanel();
						return;
					}
					andNode = (DefaultMutableTreeNode)allNodes[1];
				}
				else
				{
					if (sigRoot.getChildCount() == 0)
					{
						AlSignatureObject firstAndObj = new AlSignatureObject(true);
						selectedLoc.addAlSignature(firstAndObj);
						signatureModel.insertNodeInto(new DefaultMutableTreeNode(firstAndObj), sigRoot, 0);
						resetChildreanNumber(sigRoot);
					}
					andNode = (DefaultMutableTreeNode)sigRoot.getLastChild();
				}
				AlSignatureObject parent = (AlSignatureObject)andNode.getUserObject();

				AlSignatureOrObject newObj = (AlSignatureOrObject)pastedObj;
				int singleConditionStatus = parent.getSigleConditionStatus();

				int addressType = newObj.getType();
				if (addressType == 5
						&& (singleConditionStatus & 1) == 1)
				{
					JOptionPane.showMessageDialog(this,
							MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
									"LocationSettingDlg.networkConnectionConditionHasExisted"),
							MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.error"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				else if (addressType == 6
						&& (singleConditionStatus & 2) == 2)
				{
					JOptionPane.showMessageDialog(this,
							MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
									"LocationSettingDlg.CMSConnectionConditionHasExisted"),
							MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.error"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				parent.addAnCondition(newObj);
				DefaultMutableTreeNode newNode = generateConditionNode(newObj);
				int child = andNode.getChildCount();
				signatureModel.insertNodeInto(newNode, andNode, child);
				resetChildreanNumber(andNode);
				TreePath newPath = new TreePath(newNode.getPath());
				signatureTree.scrollPathToVisible(newPath);
				signatureTree.expandPath(newPath);
				signatureTree.setSelectionPath(newPath);
				signatureModel.nodeChanged(newNode);
			}
		}
		catch (ConsoleException ex)
		{
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.consoleError"),
				JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}

		addLog(selectedLoc.getName());
	}

	/**
	 * Wraps a condition in a new tree node; conditions are always leaves.
	 */
	private DefaultMutableTreeNode generateConditionNode(AlSignatureOrObject orObj)
	{
		DefaultMutableTreeNode parent = new DefaultMutableTreeNode(orObj);

		return parent;
	}

	/**
	 * Builds the notice shown above the pane in read-only mode, with different text for inherited
	 * and read-only groups.
	 */
	private JPanel getReadOnlyTitlePane(boolean isInherit)
	{
		String desc = isInherit
				? MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
						"LocationSettingDlg.locationsAreInheritedNoModificationAllowd")
				: MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
						"LocationSettingDlg.groupIsReadOnlyNoModificationAllowd");
		JPanel pane = new JPanel(new BorderLayout());
		DescriptionTextArea descArea = new DescriptionTextArea(true);
		descArea.setText(desc);
		pane.add(descArea);
		descArea.setBorder(BorderFactory.createEmptyBorder(3, 4, 5, 4));
		return pane;
	}

	/**
	 * Logs one entry per run of edits to the same location: editing A, A, B, then A writes three
	 * entries, for A, B and A.
	 */
	private void addLog(String locName)
	{
		if (lastLocName == null || !lastLocName.equals(locName))
		{
			autoLocObj.addLog(
					2,
					MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.editLocation")
							+ locName);
			lastLocName = locName;
		}
	}

	/**
	 * Selecting index 0 here fires the selection handler, which loads the first location;
	 * locationNameChanged passes because the dialog is not yet visible. A null check frequency
	 * falls back to the default. The stored notification message replaces the default text only
	 * when notifications are enabled.
	 */
	public void setObject(GroupPolicyObject gpObj) throws ConsoleException
	{
		this.gpObj = gpObj;

		defaultLocAppliedPolicies = gpObj.getDefaultLocationAppliedPolicy();

		autoLocObj = gpObj.getAutoLocation().getClone();
		List<LocationObject> locations = autoLocObj.getLocations();
		locListModel.clear();
		for (int i = 0; i < locations.size(); i++)
		{
			locListModel.addElement(locations.get(i));
		}
		if (locListModel.getSize() > 0)
		{
			locList.setSelectedIndex(0); //only support one selection
		}

		Integer frequency = autoLocObj.getLocationCheckFrequency();
		if (frequency == null)
		{
			frequency = autoLocObj.getDefLocationCheckFrequency();
		}
		frequencyControl.setText(Integer.toString(frequency.intValue()));

		String command = autoLocObj.getCommandToRun();
		if (command != null)
		{
			commandControl.setText(command);
		}

		enableLocationCheckBox.setSelected(autoLocObj.getEnableNotification());
		if (enableLocationCheckBox.isSelected())
		{
			notificationMessageTextArea.setText(autoLocObj.getNotificationMessage());
			notificationMessageTextArea.setEnabled(true);
			notificationLabel.setEnabled(true);
		}
	}

	/**
	 * Selects the first row whose name equals the given location's name; no match leaves the
	 * selection as it was.
	 */
	public void setSelectLoc(LocationObject curLoc)
	{
		String locName = curLoc.getName();
		ListModel<LocationObject> model = locList.getModel();
		int size = model.getSize();
		for (int index = 0; index < size; index++)
		{
			if (locName.equals(model.getElementAt(index).getName()))
			{
				locList.setSelectedIndex(index);
				break;
			}
		}
	}

	/**
	 * Selects by equality and asks updateLocPanel to select the whole name. If curLoc is already
	 * selected no selection event fires, so the flag waits for the next updateLocPanel.
	 */
	public void setSelectLoc(LocationObject curLoc, boolean resetNameField)
	{
		this.resetNameField = resetNameField;
		locList.setSelectedValue(curLoc, true);
	}

	/**
	 * Adds the notice, sets isReadOnly before disabling the panes, and disables OK with a tooltip,
	 * so edits made through other paths cannot be applied.
	 */
	@Override
	public void setReadOnly(boolean isInherit)
	{
		JPanel readOnlyTitle = getReadOnlyTitlePane(isInherit);
		panel1.add(readOnlyTitle, BorderLayout.NORTH);

		isReadOnly = true;
		UIUtilities.setContainerStatus(leftPane, false);
		UIUtilities.setContainerStatus(locPanel, false);
		jBOk.setEnabled(false);

		jBOk.setToolTipText(
				MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
						"LocationSettingDlg.locationsAreInheritedYouCannotChangeThem"));

		setFrequencyActionStatus();
	}

	/**
	 * Renders a node with the text of value.toString(), and a resource string for a null value.
	 * Colours come from the look and feel's Tree keys, and setOpaque makes the background visible.
	 */
	static class HTMLRenderer extends JLabel implements TreeCellRenderer
	{
		private static final long serialVersionUID = 1L;

		public HTMLRenderer()
		{
			setOpaque(true);
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus)
		{

			setText((value == null
					? MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.91")
					: value.toString()));
			if (selected)
			{
				setBackground(UIManager.getColor("Tree.selectionBackground"));
				setForeground(UIManager.getColor("Tree.selectionForeground"));
			}
			else
			{
				setBackground(UIManager.getColor("Tree.background"));
				setForeground(UIManager.getColor("Tree.textForeground"));
			}
			return this;
		}
	}

	/**
	 * List model that exposes a one-row change event, used after a rename so the list repaints
	 * that entry.
	 */
	static class MyListModel extends DefaultListModel<LocationObject>
	{
		private static final long serialVersionUID = 1L;

		public void dataChanged(int index)
		{
			fireContentsChanged(this, index, index);
		}
	}
}
