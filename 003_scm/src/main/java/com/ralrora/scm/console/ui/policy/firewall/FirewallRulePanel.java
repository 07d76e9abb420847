/*
 * Edits the firewall rule list of one FwFirewallPolicy in a Swing table whose rows come from
 * FirewallRulesTableModel: enforced rules first, then baseline rules. A second tab holds the
 * notification settings. A caller builds the panel, passes a policy to setFirewallPolicy, and
 * later calls updateValues to write the table, the inherit flag and the notification settings back
 * into that policy; updateValues and both export paths read firewallPolicy, so the policy must be
 * set first. In between, mouse clicks, a selection listener, buttons and rebuilt popup menus all
 * share one table, one model and the button fields, and they keep button enablement in step with
 * the selected rows. When the license reports an SB product, fewer columns are shown and a
 * radio-button panel swaps the generated security-level rules near the bottom of the table.
 */
package com.ralrora.scm.console.ui.policy.firewall;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.BaselineFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.EnforcedFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.FirewallRule;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwApplicationTrigger;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwHostTrigger;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceTrigger;
import com.ralrora.scm.common.configobject.schema.FwProtocolContainer;
import com.ralrora.scm.common.configobject.schema.FwServiceTrigger;
import com.ralrora.scm.common.configobject.schema.FwTimeTrigger;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.RawIp;
import com.ralrora.scm.common.configobject.schema.RawTcp;
import com.ralrora.scm.common.configobject.schema.RawUdp;
import com.ralrora.scm.common.configobject.schema.SoApplicationContainer;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.dialog.AdditionalTextDialog;
import com.ralrora.scm.console.ui.policy.firewall.Handler.FirewallPolicyHandler;
import com.ralrora.scm.console.ui.policy.firewall.dialog.ApplicationListDialog;
import com.ralrora.scm.console.ui.policy.firewall.dialog.CreateRuleWizardDialog;
import com.ralrora.scm.console.ui.policy.firewall.dialog.ExportDialog;
import com.ralrora.scm.console.ui.policy.firewall.dialog.FirewallRuleHandler;
import com.ralrora.scm.console.ui.policy.firewall.dialog.HostListDialog;
import com.ralrora.scm.console.ui.policy.firewall.dialog.ScheduleListDialog;
import com.ralrora.scm.console.ui.policy.firewall.dialog.ServiceListDialog;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ActionObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.FirewallRuleObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.HostContainerObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.HostEnableObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.HostObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.NetworkInterfaceGroupObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ProtocolContainerObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ProtocolObject;
import com.ralrora.scm.console.ui.policy.firewall.popup.ActionPopup;
import com.ralrora.scm.console.ui.policy.firewall.popup.InterfacePopup;
import com.ralrora.scm.console.ui.policy.firewall.popup.ScreenSaverPopup;
import com.ralrora.scm.console.ui.policy.firewall.popup.TrackingPopup;
import com.ralrora.scm.console.ui.policy.firewall.renderer.CheckRenderer;
import com.ralrora.scm.console.ui.policy.firewall.renderer.ComboCellEditor;
import com.ralrora.scm.console.ui.policy.firewall.renderer.InterfaceRenderer;
import com.ralrora.scm.console.ui.policy.firewall.renderer.ListObjectCellRenderer;
import com.ralrora.scm.console.ui.policy.firewall.renderer.SingleValueRenderer;
import com.ralrora.scm.console.ui.policy.firewall.renderer.TrackingRenderer;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.GUIDGenerator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.xml.sax.SAXException;

/**
 * Meets the help-page contract by returning the name of the tab that is showing; every cell
 * renderer is built with this panel passed to its constructor.
 */
@SuppressWarnings({ "serial", "unchecked" })
public class FirewallRulePanel extends JPanel implements
		ContentSensitiveHelpPage {

	private static final long serialVersionUID = 6651046121462981778L;

	// Index of the foreground entry in the two-color array returned by getColor; BACK_GROUND_INDEX
	// names the background entry of that array.
	public static final int FORE_GROUND_INDEX = 0;

	public static final int BACK_GROUND_INDEX = 1;

	// Pixel height of one listed item in a cell; getPreferredRowHeight multiplies it by the
	// longest list in a rule, so a rule with three hosts gets a 48-pixel row.
	private static final int ROW_HEIGHT = 16;

	// Built once by setRulesTable as a JRuleTable; every listener, action and popup reads the
	// current selection from this one table.
	private JTable firewallRulesTable;

	// Created lazily by getFirewallRulesTableModel, which runs during setRulesTable before init
	// assigns this field itself, so after init the field and the getter give the same model.
	private FirewallRulesTableModel firewallRulesModel;

	// Action for rules
	private Action editAction;

	// Each rule action is created lazily by its getter, and the same instance goes into every
	// popup that lists it, so changing its enabled state affects every menu at once.
	private Action addRuleAction;

	private Action copyRuleAction;

	// getPasteRule recomputes this action's enabled state from PolicyHandler's copied object each
	// time it is called.
	private Action pasteRuleAction;

	private Action deleteRuleAction;

	private Action enableRuleAction;

	// Also the action behind moveUpButton, so enabling or disabling the action changes the button
	// too; moveDownAction pairs with moveDownButton the same way.
	private Action moveUpAction;

	private Action moveDownAction;

	private Action importAction;

	private Action exportAction;

	// Actions for blank panel
	private Action addAction;

	// Added to the rule menus and the blank-area menu only outside the SB product.
	private Action addBlankRuleAction;

	// popup menu
	private ActionPopup actionPopupMenu;

	// One check item reused by every rule menu; popupContextMenu sets its check from the clicked
	// rule's enabled flag before a menu is shown.
	private JCheckBoxMenuItem enableRuleItem;

	// Selecting this box pulls in parent-group rules and clearing it removes them; the listener
	// also fires when setValues changes the box from the loaded policy.
	private JCheckBox inheritRulesCheck;

	// Replaced with a new menu on every getRulePopupMenu call.
	private JPopupMenu rulePopupMenu;

	// Built once by getImpExpPopup and reused for popup clicks that leave no row selected.
	private JPopupMenu impExpPopup;

	// The tracking, screen-saver, interface and action menus are each replaced with a new instance
	// every time they are shown.
	private TrackingPopup trackingPopupMenu;

	private ScreenSaverPopup screenSaverPopupMenu;

	private InterfacePopup interfacePopupMenu;

	// Content of the Rules tab; it is created only outside view mode, and resizePanel depends on
	// it.
	private JPanel contentPanel;

	// Scroll pane holding the rule table; getRulesPanel fixes its preferred size once from the
	// table's viewport size.
	private JScrollPane rulesPanel;

	private JPanel topPanel;

	private JPanel centerPanel;

	private JPanel buttonPanel;

	// Holds the Rules and Notifications tabs; in view mode no tab is added, so the help token is
	// null.
	private final JTabbedPane jTbPane = new JTabbedPane();

	// The buttons are created through getButtonsPanel only outside view mode, and the listeners
	// that touch them are also installed only outside view mode.
	private JButton addRuleButton;

	private JButton deleteRuleButton;

	private JButton moveUpButton;

	private JButton moveDownButton;

	private JButton addBlankRuleButton;

	// Null until setFirewallPolicy; updateValues and both export paths read it.
	private FwFirewallPolicy firewallPolicy;

	// Taken from the policy in setValues and replaced by the model's rule system in updateValues.
	private FirewallRuleSystem fwRuleSystem;

	private FirewallNotificationPanel notificationPanel;

	// Null in view mode; a null group, or a top group, keeps the inherit check disabled and makes
	// setParentRules do nothing.
	private final GroupPolicyObject groupPolicyObject;

	// Passed with the group to FirewallPolicyHandler when inherited rules are fetched.
	private final String locationName;

	// Combined with isViewMode: rules can be edited only when both flags are false.
	private boolean readOnly = false;

	private boolean isViewMode = false;

	// Set only by updateValues; nothing in this class clears it again.
	private boolean saved = false;
	
	// Lowest selected row, as last recorded by the selection listener or updateButtonState;
	// deleteRule and the move-up action read it.
	private int selectedRowIndex;

	// Width fractions for the five columns shown in view mode; updateRowHeight also treats any
	// table with five or fewer columns as view mode.
	private final float[] viewModeColSizes = { 0.1F, 0.1F, 0.4F, 0.2F, 0.2F };

	// Fourteen fractions for the full column set; together they sum to 1.0.
	private final float[] normalColSizes = { 0.02F, 0.03F, 0.15F, 0.06F,
			0.09F, 0.07F, 0.06F, 0.07F, 0.11F, 0.08F, 0.05F, 0.06F, 0.06F,
			0.09F };
	
	// Eight fractions, one per column shown for the SB product.
	private final float[] smallBusinessColSizes = { 0.02F, 0.06F, 0.19F,
			0.085F, 0.08F, 0.07F, 0.19F, 0.07F };

	// Chosen once in the constructor: view mode wins, then the SB product, then the full set.
	private final float[] colSizes;

	// Table foreground, captured from the table by setColor; TBColor is the table background and
	// SFColor the selection foreground.
	private Color TFColor;

	private Color TBColor;

	private Color SFColor;

	// Background for every row in a multi-row selection, and for an enabled local rule that is
	// selected alone outside the selected column.
	private Color SBColor;

	// Background for disabled local rules, whether unselected or selected alone outside the
	// selected column.
	private Color DBColor;

	// Background for inherited rules that are not selected; SPBColor replaces it when such a rule
	// is the only selected row and its cell is outside the selected column.
	private Color PBColor;

	private Color SPBColor;

	// Background for the selected column's cell when exactly one row is selected.
	private Color CSBColor;

	// Background for SB product rules that are not normal rules; SLRFColor is their foreground,
	// and both override every other case in getColor.
	private Color SLRColor;

	private Color SLRFColor;

	// Fill color of the band painted under the last enforced row.
	private Color BlueLineColor = new Color(200,220,255);

	// License singleton; every SB product branch in this class asks it.
	LicenseObject licenseObject = LicenseObject
			.getInstance();
	
	// Created only by the SB product layout in getCenterPanel; setFirewallPolicy refreshes it only
	// in that same case.
	private SecurityLevelRulesPanel securityLevelPanel;

	// Rule table that adds name and severity editors, its own row and column selection policy, a
	// band under the enforced rules, and extra height when AjaxSwing is running.
	class JRuleTable extends JTable {
		private static final long serialVersionUID = 1L;

		/**
		 * Wraps the length- and character-restricted text field from getRuleNameTextField.
		 */
		RuleNameCellEditor nameCellEditor = null;
		/**
		 * Stays null in the SB product; getCellEditor applies the same license check before
		 * returning it.
		 */
		ComboCellEditor comboCellEditor = null;
		
		/**
		 * Takes the panel as an argument because it runs inside init, before firewallRulesTable
		 * has been assigned.
		 */
		JRuleTable(FirewallRulePanel rulePanel) {
			nameCellEditor = new RuleNameCellEditor(rulePanel
					.getRuleNameTextField());
			if (!licenseObject.isSBProduct()) {
				comboCellEditor = new ComboCellEditor(rulePanel, new JComboBox(FirewallRuleObject.getAllSeverity()));
				// Changing severity needs a double click; a single click only selects the cell.
				comboCellEditor.setClickCountToStart(2);
			}
		}

		/**
		 * Replaces JTable's selection handling without calling super; JTable passes toggle for a
		 * Ctrl click and extend for a Shift click.
		 */
		@Override
		public void changeSelection(int rowIndex, int columnIndex, boolean toggle,
				boolean extend) {
			ListSelectionModel sm = getSelectionModel();
			TableColumnModel cm = getColumnModel();

			int[] selectedRows = getSelectedRows();

			if (extend) {
				int anchor = sm.getAnchorSelectionIndex();
				// A Shift click on the anchor row, while only that row is selected, keeps the row
				// and stretches the column selection instead; for example, anchor column 2 and a
				// click in column 5 select columns 2 to 5.
				if ((anchor == rowIndex) && (selectedRows.length == 1)) {
					int columnAnchor = cm.getSelectionModel()
							.getAnchorSelectionIndex();
					sm.setSelectionInterval(rowIndex, rowIndex);
					cm.getSelectionModel()
							.setSelectionInterval(columnAnchor, columnIndex);
				} else {
					// The anchor row's own state decides whether a Ctrl+Shift span is added to the
					// selection or removed from it.
					boolean anchorSelect = sm.isSelectedIndex(anchor);
					if (toggle) {
						if (anchorSelect) {
							sm.addSelectionInterval(anchor, rowIndex);
						} else {
							sm.removeSelectionInterval(anchor, rowIndex);
						}
					} else {
						sm.setSelectionInterval(anchor, rowIndex);
					}
				}
			} else {
				// Without extend, toggle flips only the clicked row and leaves the column
				// selection as it was.
				boolean rowSelect = sm.isSelectedIndex(rowIndex);
				if (toggle) {
					if (rowSelect) {
						sm.removeSelectionInterval(rowIndex, rowIndex);
					} else {
						sm.addSelectionInterval(rowIndex, rowIndex);
					}
				} else {
					// A plain click narrows both the row and the column selection to the clicked
					// cell; getColor and the Edit action both use that selected column.
					sm.setSelectionInterval(rowIndex, rowIndex);
					cm.getSelectionModel()
							.setSelectionInterval(columnIndex, columnIndex);
				}
			}
		}

		@Override
		public TableCellEditor getCellEditor(int row, int column) {
			// Columns are found by identifier in the current column order, so the right editor is
			// returned wherever the user has dragged the column.
			if (column == getTableColumnIndex(FirewallRulesTableModel.NAME,
					firewallRulesTable)) {
				return nameCellEditor;
			} else if (!licenseObject.isSBProduct() && column == getTableColumnIndex(FirewallRulesTableModel.SEVERITY,
					firewallRulesTable)) {
				return comboCellEditor;
			}
			else
				return super.getCellEditor(row, column);
		}
		
		/**
		 * Paints a 5-pixel band, outlined in the grid color, that straddles the bottom edge of the
		 * last enforced row; for example, enforced rows of 16 and 32 pixels give y = 45, so the
		 * band covers 45 to 49 around the boundary at 48.
		 */
		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (!licenseObject.isSBProduct() && getFirewallRulesTableModel().getRowCount() != 0) {
				Color c = getGridColor();
				g.setColor(BlueLineColor);
				// With no enforced rules, y is -3, so only the band's lower two pixels show at the
				// top of the table.
				int y = getEnforcedRuleTableHeight() - 3;
				g.fillRect(0, y, getSize().width, 5);
				g.setColor(c);
				// Starting the outline at x = -1 pushes its left edge out of view.
				g.drawRect(-1, y, getSize().width, 5);		
			}
		}
		
		/**
		 * Adds up each enforced row's own height because rows differ in height; returns 0 when
		 * there are no enforced rules.
		 */
		private int getEnforcedRuleTableHeight() {
			int ruleNo = getFirewallRulesTableModel().getEnforcedRuleSize();
			int ruleRowHeight = 0;
			while (ruleNo > 0) {
				ruleRowHeight += this.getRowHeight(ruleNo - 1);
				ruleNo--;
			}
			return ruleRowHeight;
		}
		
		/**
		 * When AjaxSwingManager reports it is running, adds 4 pixels per row plus 3, so 10 rows
		 * gain 43 pixels; a preferred height of 0 is left unchanged.
		 */
		public Dimension getPreferredSize() {
	         Dimension dim = super.getPreferredSize();
	         if (dim.height > 0 && AjaxSwingManager.isAjaxSwingRunning()) {
	            dim.height += (getRowCount() * 4) + 3;
	         }
	         return dim;
	       }
	}

	// View-only panel with no group and no location, so the inherit check stays disabled and no
	// parent rules can be fetched.
	public FirewallRulePanel(boolean isViewMode) {
		this(null, null, isViewMode);
	}

	public FirewallRulePanel(GroupPolicyObject groupPolicyObject,
			String locationName) {
		this(groupPolicyObject, locationName, false);
	}

	// Fields are assigned before init because init reads isViewMode, and colSizes is final so it
	// must be chosen here.
	public FirewallRulePanel(GroupPolicyObject groupPolicyObject,
			String locationName, boolean isViewMode) {
		this.groupPolicyObject = groupPolicyObject;
		this.locationName = locationName;
		this.isViewMode = isViewMode;
		this.colSizes = isViewMode ? viewModeColSizes :
							licenseObject.isSBProduct() ? smallBusinessColSizes :normalColSizes ;
		init();
	}

	// Returns the name of the selected tab's component; getRulePanel names the Rules tab, and with
	// no tab selected the token is null.
	public String getContentSensitiveHelpToken() {
		Component selected = jTbPane.getSelectedComponent();
		return selected == null ? null : selected.getName();
	}

	// Order matters here. The table must exist before setRenderers looks up its columns and before
	// the panels embed it; the notification panel must exist before the tabs; and setColor runs
	// after the table so it captures the table's colors.
	private void init() {
		setLayout(new BorderLayout());
		setRulesTable();

		setRenderers();

		notificationPanel = new FirewallNotificationPanel();
		if (this.isViewMode) {
			// View mode shows only the table, with no tabs, buttons or inherit check.
			add(UIUtilities.createScrollPaneWithoutBoard(getRulesPanel()),
					BorderLayout.CENTER);
		} else {
			jTbPane.addTab(MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.firewall.firewall",
							"FirewallRulePanel.rules"), getRulePanel());
			jTbPane.addTab(MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.firewall.firewall",
							"FirewallRulePanel.notifications"),
							UIUtilities.createScrollPaneWithoutBoard(notificationPanel.getFirewallNotificationPanel()));
			add(jTbPane);
		}
		
		// readOnly is still false at this point, so only view mode disables the table during init.
		enableTables(!readOnly && !isViewMode);

		setColor();
		// The model already exists from setRulesTable; this makes sure the field is set for code
		// that reads it directly.
		firewallRulesModel = getFirewallRulesTableModel();
	}
	
	// Does nothing on an empty table; otherwise it selects the row with column 0 through
	// JRuleTable.changeSelection, which fires the selection listener.
	public void setDefaultRowSelection(int row) {
		if (firewallRulesTable.getModel().getRowCount() > 0) {
			firewallRulesTable.changeSelection(row, 0, false, false);
		}
	}

	private JPanel getRulePanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel(new BorderLayout());
		}
		// This component name is the help token returned while the Rules tab is showing.
		contentPanel.setName("sesm_policies_dialog_fw_rules_rules");
		contentPanel.add(getTopPanel(), BorderLayout.NORTH);
		contentPanel.add(getCenterPanel(), BorderLayout.CENTER);
		return contentPanel;
	}

	// Foreground, background and selection foreground come from the table's look and feel; the
	// other colors are fixed values that getColor picks from.
	private void setColor() {
		TFColor = firewallRulesTable.getForeground();
		TBColor = firewallRulesTable.getBackground();
		SFColor = firewallRulesTable.getSelectionForeground();
		SBColor = new Color(0xFFFFCC);
		DBColor = Color.LIGHT_GRAY;
		SLRColor = new Color(241, 240, 227);
		SLRFColor = Color.DARK_GRAY;
		PBColor = new Color(0xF5E6E6);
		SPBColor = new Color(0xF5E6C8);
		CSBColor = new Color(0xCCFFCC);
	}

	// Loads the policy into the table and the notification panel; in the SB product, the radio
	// buttons are then set from the security rule now in the table.
	public void setFirewallPolicy(FwFirewallPolicy firewallPolicy) {
		this.firewallPolicy = firewallPolicy;
		setValues();
		
		if (licenseObject.isSBProduct()) {
			securityLevelPanel.setValueForSecurityLevelRules();
		}
	}

	// The inherit check is re-enabled only when editing is allowed and the group is not the top
	// group; otherwise its enabled state is left as it was.
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		this.enableTables(!this.readOnly && !this.isViewMode);
		UIUtilities.setContainerStatus(getButtonsPanel(),
				                       !readOnly);
		// Called on every change of the flag; resetDisabledItem follows only when the panel
		// becomes editable.
		notificationPanel.setReadOnly();
		if (!this.readOnly && !this.isViewMode) {
			getInheritRulesCheck().setEnabled(
					groupPolicyObject != null && !groupPolicyObject.isTopGroup());

			notificationPanel.resetDisabledItem();
		}
		validate();
	}

	// Runs only from setFirewallPolicy, so firewallPolicy is non-null here, and firewallRulesModel
	// was already assigned in init.
	private void setValues() {
		this.fwRuleSystem = firewallPolicy.getOptFirewallRuleSystem();
		this.notificationPanel.setPolicy(firewallPolicy);
		this.firewallRulesModel.setRules(firewallPolicy);
		if (getFirewallRulesTableModel().getRowCount() > 0) {
			setRowHeights(firewallRulesTable);
		}
		getInheritRulesCheck().setEnabled(
				groupPolicyObject != null && !groupPolicyObject.isTopGroup());
		Boolean mergeLocalAndParentRules = this.fwRuleSystem
				.getOptMergeLocalAndParentRules();
		// A null merge flag leaves the checkbox alone; a change in its state fires the item
		// listener, so loading a policy that merges rules fetches the parent rules at once.
		if (mergeLocalAndParentRules != null) {
			getInheritRulesCheck().setSelected(mergeLocalAndParentRules);
		}
		Dimension size = getRulesPanel().getPreferredSize();
		int ruleNumber = getFirewallRulesTableModel().getRowCount();

		// With more than six rules, the width passed on is 13 pixels short instead of 1; for
		// example, a 600-pixel rules pane gives 587 rather than 599.
		if (ruleNumber > 6) {
			setTablePreferredScrollableViewportSize(size.width - 13);
		} else {
			setTablePreferredScrollableViewportSize(size.width - 1);
		}
	}

	// JTable keeps a height for each row, so each rule's height is set on its own.
	private void setRowHeights(JTable table) {
		FirewallRulesTableModel tableModel = (FirewallRulesTableModel) table
				.getModel();
		int count = tableModel.getRowCount();
		for (int i = 0; i < count; i++) {
			updateRowHeight(table, i, tableModel.getRuleObject(i));
		}
	}

	// Public and static so other classes can resize a row after editing it; a table with five or
	// fewer columns counts as view mode and keeps single-line rows.
	public static void updateRowHeight(JTable table, int row,
			FirewallRuleObject ruleObject) {
		int colCount = table.getColumnModel().getColumnCount();
		table.setRowHeight(row, getPreferredRowHeight(ruleObject, colCount <= 5));
	}

	// Height is the longest of the application, host, schedule, interface and protocol-container
	// lists, or the number of tracking flags set, whichever is larger and at least 1, times
	// ROW_HEIGHT. For example, 2 hosts, 3 services, and packet plus traffic logging give 3 × 16 =
	// 48. A null rule or view mode yields 16.
	private static int getPreferredRowHeight(FirewallRuleObject ruleObject,
			boolean isViewMode) {
		int maxItemCount = 1;
		if (ruleObject != null && !isViewMode) {
			maxItemCount = getMax(maxItemCount, ruleObject.getApplications());
			maxItemCount = getMax(maxItemCount, ruleObject.getHosts());
			maxItemCount = getMax(maxItemCount, ruleObject.getSchedules());
			maxItemCount = getMax(maxItemCount, ruleObject
					.getInterfacesForDisplayInTable());
			maxItemCount = getMax(maxItemCount, ruleObject
					.getProtocolContainers());

			ActionObject actionObject = ruleObject.getAction();
			int itemCount = 0;
			if (actionObject.getPacketLog()) itemCount++;
			if (actionObject.getTrafficLog()) itemCount++;
			if (actionObject.getSendEmail()) itemCount++;
			// A rule with no tracking flags set still needs one line.
			itemCount = (itemCount == 0 ? 1 : itemCount);

			maxItemCount = Math.max(maxItemCount, itemCount);
		}

		return maxItemCount * ROW_HEIGHT;
	}

	// A null list leaves the running maximum unchanged.
	private static int getMax(int originalMax, ArrayList arrayList) {
		if (arrayList == null) return originalMax;
		return Math.max(originalMax, arrayList.size());
	}

	private JPanel getTopPanel() {
		if (topPanel == null) {
			String rulesList = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.firewall.firewall",
					"FirewallRulePanel.label.rulesList");
			topPanel = new AvTemplatePane(
					rulesList,
					MessageResources.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.policy.firewall.firewall",
									"FirewallRulePanel.InfoPolicyDescription"));
		}
		return topPanel;
	}

	// Outside the SB product: inherit check on top, table in the middle, buttons below. In the SB
	// product there is no inherit check, and the buttons sit above the security-level panel, under
	// the table.
	private JPanel getCenterPanel() {
		if (centerPanel == null) {
			centerPanel = new JPanel(new BorderLayout(0, 5));
						
			if (!LicenseObject.getInstance().isSBProduct()) {
				centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 30, 5,
						30));
				centerPanel.add(getInheritPanel(), BorderLayout.NORTH);
				centerPanel.add(getRulesPanel(), BorderLayout.CENTER);
				centerPanel.add(getButtonsPanel(), BorderLayout.SOUTH);
			} else {
				JPanel levelButtonPanel = new JPanel();
				levelButtonPanel.setLayout(new GridBagLayout());
				
				JPanel rulePanel = new JPanel();
				rulePanel.setLayout(new BorderLayout());
				
				rulePanel.setBorder(BorderFactory.createEmptyBorder(10, 30, 2,
						30));				
				rulePanel.add(getRulesPanel(), BorderLayout.CENTER);
				
				// Both rows fill their cells and get 10 pixels of internal vertical padding; the
				// buttons also get a 5-pixel bottom inset and a 30-pixel right inset.
				levelButtonPanel.add(getButtonsPanel(), new GridBagConstraints(0, 0,
						1, 1, 1, 0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 5,
								30), 0, 10));

				levelButtonPanel.add(getSecurityLevelPanel(),
						new GridBagConstraints(0, 1, 1, 1, 1, 0,
								GridBagConstraints.CENTER,
								GridBagConstraints.BOTH, new Insets(0, 0,
										0, 0), 0, 10));
				
				centerPanel.add(rulePanel, BorderLayout.CENTER);
				centerPanel.add(levelButtonPanel, BorderLayout.SOUTH);
			}
		}
		return centerPanel;
	}

	// Builds a new wrapper panel on each call, holding the shared checkbox at its left edge.
	private JPanel getInheritPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(getInheritRulesCheck(), BorderLayout.WEST);
		return panel;
	}

	// Preferred size comes from the table's viewport size: half the height, and twice the width
	// outside view mode, so 450 by 400 becomes 900 by 200.
	private JScrollPane getRulesPanel() {
		if (rulesPanel == null) {
			rulesPanel = new JScrollPane();
			rulesPanel.getViewport().add(firewallRulesTable, null);
			rulesPanel.setColumnHeaderView(firewallRulesTable.getTableHeader());
			rulesPanel.setBackground(Color.WHITE);
			Dimension size = firewallRulesTable
					.getPreferredScrollableViewportSize();
			size.height /= 2;
			if (!this.isViewMode) size.width *= 2;
			rulesPanel.setPreferredSize(size);
		}
		return rulesPanel;
	}

	// Works only outside view mode, where contentPanel exists.
	public void resizePanel(Dimension size) {
		contentPanel.setPreferredSize(size);
		updateUI();
	}

	// Keeps the model's read-only flag the inverse of the table's enabled state.
	private void enableTables(boolean enabled) {
		firewallRulesTable.setEnabled(enabled);
		getFirewallRulesTableModel().setReadOnly(!enabled);
	}

	// UIUtilities.resizeColumns shares out the given width among the columns by colSizes; the last
	// flag is true outside view mode.
	public void setTablePreferredScrollableViewportSize(float width) {
		UIUtilities.resizeColumns(firewallRulesTable, colSizes, width,
				!this.isViewMode);
	}

	// The item listener reacts to programmatic changes as well, so setSelected in setValues also
	// adds or removes parent rules.
	private JCheckBox getInheritRulesCheck() {
		if (inheritRulesCheck == null) {
			inheritRulesCheck = new JCheckBox(
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.policy.firewall.firewall",
									"FirewallRulePanel.checkbox.InheritFirewallRules"));
			inheritRulesCheck.setEnabled(groupPolicyObject != null
					&& !groupPolicyObject.isTopGroup());
			inheritRulesCheck.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						setParentRules();
					} else {
						removeParentRules();
					}
				}
			});
		}
		return inheritRulesCheck;
	}

	// Creates the table only once; later calls return the same table.
	private JTable setRulesTable() {
		if (firewallRulesTable == null) {
			firewallRulesTable = getRulesTable(firewallRulesTable,
					getFirewallRulesTableModel());
		}

		return firewallRulesTable;
	}

	// In view mode the table only displays rules. Otherwise it gets a starting row height of 20,
	// which setRowHeights later replaces row by row; editing stops when focus leaves; column
	// widths are set manually; and the mouse and selection listeners are added. The model is set
	// last, which creates the columns that setRenderers looks up, and cell selection keeps a
	// selected column as well as rows.
	private JTable getRulesTable(JTable table, FirewallRulesTableModel model) {
		if (table == null) {
			table = new JRuleTable(this);
			if (this.isViewMode) {
				table.setBackground(Color.WHITE);
				table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			} else {
				table.setRowHeight(20);
				table.putClientProperty("terminateEditOnFocusLost",
						Boolean.TRUE);
				table.addMouseListener(getNewTableMouseListener());
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				table.getSelectionModel().addListSelectionListener(
						getNewTableSelectionListener(table, model));
				table
						.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			}

			table.setModel(model);
			table.setCellSelectionEnabled(true);
		}
		return table;
	}

	// Clicks always go to mayShowPopup; presses and releases go there only when they are the
	// platform's popup trigger, which may arrive on either event.
	private MouseListener getNewTableMouseListener() {
		MouseListener tableMouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				mayShowPopup(e);
			}

			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger()) {
					mayShowPopup(e);
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					mayShowPopup(e);
				}
			}

		};
		return tableMouseListener;
	}
	
	// True when the row under the pointer holds a security rule or a rule below one.
	private boolean checkSecurityLevelRuleClicked(MouseEvent e){
		JTable firewallRulesTable = (JTable) e.getSource();
		int rowCount = firewallRulesTable.rowAtPoint(e.getPoint());
		FirewallRuleObject ruleObject = firewallRulesModel.getRuleObject(rowCount);
		if (!ruleObject.isSecurityRule() && !ruleObject.isBelowSecurityRule())
			return false;
		else 
			return true;
	}

	public JTable getFirewallRuleTable() {
		return firewallRulesTable;
	}
	
	// Leaves the Add Blank Rule button untouched.
	private void disableAllButtons(){
		addRuleButton.setEnabled(false);
		deleteRuleButton.setEnabled(false);
		moveUpButton.setEnabled(false);
		moveDownButton.setEnabled(false);
	}

	// Handles table clicks. It ignores clicks outside cells and, in the SB product, clicks at or
	// below the security-level row, then forces the clicked row into the selection. It then
	// updates the button states, and for rules whose getType is not 1 it opens a list dialog on a
	// double click or a context menu on a popup trigger.
	private void mayShowPopup(MouseEvent e) {
		if (licenseObject.isSBProduct()) {
		}

		int colNumber = firewallRulesTable.columnAtPoint(e.getPoint());
		int rowCount = firewallRulesTable.rowAtPoint(e.getPoint());
		if (rowCount < 0 || colNumber < 0) {
			return;
		}
		
		if (licenseObject.isSBProduct() && rowCount >= getSecurityLevelRuleRow()) {
			return;
		}
		
		// May replace the selection and start editing the clicked cell.
		final int[] rows = getSelectedRows(true, e);
		
		if(licenseObject.isSBProduct() && checkSecurityLevelRuleClicked(e)) {
			disableAllButtons();
		}else if (!this.readOnly && !this.isViewMode && this.firewallRulesTable.isEnabled()) {

			addRuleButton.setEnabled(true);
			// With no row selected there is nothing to move or delete; outside the SB product, a
			// popup trigger offers Add, Add Blank Rule, Paste, Import and Export.
			if (rows == null || rows.length == 0) {
				moveUpButton.setEnabled(false);
				moveDownButton.setEnabled(false);
				deleteRuleButton.setEnabled(false);
				if (!licenseObject.isSBProduct() && e.isPopupTrigger()) {
					showImpExpPopupMenu(e);
				}
				return;
			}

			final FirewallRuleObject ruleObject = firewallRulesModel.getRuleObject(rows[0]);
			
			if (licenseObject.isSBProduct() && checkSecurityLevelRuleClicked(e)) {
				disableAllButtons();
			}
			// In the SB product, the row just above the security-level row may not move down.
			if (licenseObject.isSBProduct() && rowCount == getSecurityLevelRuleRow() - 1) {
				moveDownButton.setEnabled(false);
			} else {
				// The last row may move down only while there are no baseline rules.
				if (rowCount == firewallRulesModel.getRowCount() - 1) {
					moveDownButton.setEnabled(firewallRulesModel
							.getBaselineRuleSize() == 0);
				}
			}
			// The top row may move up only while there are no enforced rules.
			if (rowCount == 0) {
				moveUpButton
						.setEnabled(firewallRulesModel.getEnforcedRuleSize() == 0);
			}
			// Rules whose getType is 1 get no dialog or menu; isMoveUpable and isMoveDownable also
			// refuse to move them.
			if (ruleObject.getType() == 1) {
				return;
			}			
			// A double click on the application, host or service column, and outside the SB
			// product on the time or description column, opens that column's dialog; on any other
			// column it shows the column's context menu, such as the action menu.
			if (e.getClickCount() == 2) {
				if (colNumber == getTableColumnIndex(
						FirewallRulesTableModel.APPLICATION,
						firewallRulesTable)) {
					showApplicationList();
				} else if (colNumber == getTableColumnIndex(
						FirewallRulesTableModel.HOST, firewallRulesTable)) {
					showHostList();
				} else if (colNumber == getTableColumnIndex(
						FirewallRulesTableModel.SERVICE, firewallRulesTable)) {
					showServiceList();
				} else if (!licenseObject.isSBProduct() && colNumber == getTableColumnIndex(
						FirewallRulesTableModel.TIME, firewallRulesTable)) {
					showScheduleList();
				} else if (!licenseObject.isSBProduct() && colNumber == getTableColumnIndex(
						FirewallRulesTableModel.DESCRIPTION, firewallRulesTable)) {
					showDescriptionDialog();
				} else {
					popupContextMenu(e, colNumber);
				}
			}
			// Right-click menus are held back while any selected rule is inherited.
			if (e.isPopupTrigger() && !isInheritedRulesSelected()) {
				popupContextMenu(e, colNumber);
			}
		}
	}

	// Picks the menu for the clicked column; the interface, created-by and screen-saver branches
	// exist only outside the SB product, so in the SB product those clicks fall through to the
	// last branch.
	private void popupContextMenu(MouseEvent e, int colNumber) {
		int[] rows = getSelectedRows(true, e);
		FirewallRuleObject ruleObject = firewallRulesModel.getRuleObject(rows[0]);
		if (!licenseObject.isSBProduct() && colNumber == getTableColumnIndex(
				FirewallRulesTableModel.INTERFACE, firewallRulesTable)) {
			showInterfacePopup(e, rows[0]);
		} else if (colNumber == getTableColumnIndex(
				FirewallRulesTableModel.ACTION, firewallRulesTable)) {
			showActionPopup(e, rows[0]);
		} else if (colNumber == getTableColumnIndex(
				FirewallRulesTableModel.TRACKING, firewallRulesTable)) {
			showTrackingPopup(e, rows[0]);
		} else if (!licenseObject.isSBProduct() && colNumber == getTableColumnIndex(
				FirewallRulesTableModel.CREATED_BY, firewallRulesTable)) {
			getEnableRuleCheck().setSelected(ruleObject.getEnabled());
			getRulePopupMenu().show(e.getComponent(), e.getX(), e.getY());
		} else if (!licenseObject.isSBProduct() && colNumber == getTableColumnIndex(
				FirewallRulesTableModel.SCREEN_SAVER, firewallRulesTable)) {
			showScreenSaverPopup(e, rows[0]);
		} else {
			getEnableRuleCheck().setSelected(ruleObject.getEnabled());
			// The general rule menu is not shown for security-level rows.
			if (!checkSecurityLevelRuleClicked(e))
				getRulePopupMenu().show(e.getComponent(), e.getX(), e.getY());
		}
	}

	// With forceSelection, a popup trigger without Ctrl on a row outside the selection makes that
	// row the only selection. If exactly one row ends up selected, the clicked column is selected
	// and editing starts in that cell. For example, with rows 2 to 4 selected, a right click on
	// row 7 leaves row 7 alone selected and its clicked cell editing.
	private int[] getSelectedRows(boolean forceSelection, MouseEvent e) {
		int[] rows = null;
		boolean ctrlKeyPressed = (e.getModifiers() & InputEvent.CTRL_MASK) != 0;
		Point clickedPoint = e.getPoint();

		rows = firewallRulesTable.getSelectedRows();
		if (forceSelection && clickedPoint != null) {
			int row = firewallRulesTable.rowAtPoint(clickedPoint);
			int column = firewallRulesTable.columnAtPoint(clickedPoint);
			if (row != -1) {
				if (outOfRange(row, rows) && (!ctrlKeyPressed)) {
					if (e.isPopupTrigger()) {
						rows = new int[1];
						rows[0] = row;
						firewallRulesTable.changeSelection(rows[0], 0,
								false, false);
						firewallRulesTable.editCellAt(rows[0], column);
					}
				}
			}
			rows = firewallRulesTable.getSelectedRows();
			if (rows.length == 1) {
				firewallRulesTable.changeSelection(rows[0], column, false,
						false);
				firewallRulesTable.editCellAt(rows[0], column);
			}
		}
		return rows;
	}

	// True when row is not among rows, or when rows is null.
	private boolean outOfRange(int row, int[] rows) {
		boolean outOfRange = true;
		if (rows != null) {
			for (int i = 0; i < rows.length; i++) {
				if (row == rows[i]) {
					outOfRange = false;
					break;
				}
			}
		}
		return outOfRange;
	}

	// Returns null when no column has the identifier, so callers can skip columns the table lacks.
	private TableColumn getTableColumn(String colIdentifier, JTable table) {
		TableColumnModel colModel = table.getColumnModel();
		int index = getTableColumnIndex(colIdentifier, table);
		return (index == -1 ? null : colModel.getColumn(index));
	}

	// TableColumnModel.getColumnIndex throws for an unknown identifier; the catch turns that into
	// -1, which never equals a real column index.
	private int getTableColumnIndex(String colIdentifier, JTable table) {
		TableColumnModel colModel = table.getColumnModel();
		int index = -1;
		try {
			index = colModel.getColumnIndex(colIdentifier);
		} catch (Exception e) {
			e.printStackTrace();
			index = -1;
		}
		return index;
	}

	// Returns early while the selection is still adjusting or editing is off. Any non-empty
	// selection enables Export, and in the SB product a security-level row disables the buttons.
	// If the first selected row lies beyond the enforced and baseline rules, the buttons are
	// disabled when both counts are 0; otherwise the selection moves to row 0, which fires this
	// listener again. For example, with 2 enforced and 3 baseline rules, a selection at row 5
	// becomes row 0.
	private ListSelectionListener getNewTableSelectionListener(
			JTable table, FirewallRulesTableModel model) {
		ListSelectionListener tableSelectionListener = new ListSelectionListener() {
			public void valueChanged(
					final ListSelectionEvent e) {

				if (e.getValueIsAdjusting() || readOnly || isViewMode
						|| !firewallRulesTable.isEnabled()) {
					return;
				}

				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (lsm.isSelectionEmpty()) {
					return;
				} else {
					getExport().setEnabled(true);
				}
				
				selectedRowIndex = lsm.getMinSelectionIndex();

				if (selectedRowIndex < 0) {
					return;
				}
				
				if (licenseObject.isSBProduct() && isSecurityOrBelowSecurityRuleClicked(selectedRowIndex)) {
					disableAllButtons();
					return;
				}
				
				int rows[] = firewallRulesTable.getSelectedRows();
				if ( (rows.length >=1 ) && (rows[0] >= (firewallRulesModel.getEnforcedRuleSize() + firewallRulesModel.getBaselineRuleSize()))){
					if (firewallRulesModel.getBaselineRuleSize() == 0 && (firewallRulesModel.getEnforcedRuleSize() == 0)) {
						disableAllButtons();
						return;
					} else {
						firewallRulesTable.setRowSelectionInterval(0, 0);
					}					
				}
				
				deleteRuleButton.setEnabled(true);
				
				// update state of move up and move down buttons
				setMoveUpOrDownButtonState(firewallRulesTable.getSelectedRows());
				
				// Row 0 may not move up when the security-level row sits directly below it.
				if (selectedRowIndex == 0 && getSecurityLevelRuleRow() == selectedRowIndex + 1)
					getMoveUpButton().setEnabled(false);
				updateButtonState(lsm);
			}
		};
		return tableSelectionListener;
	}
	
	// Reads the lowest selected row again and always enables Add; with no selection, the move and
	// delete buttons are disabled.
	private void updateButtonState(ListSelectionModel lsm) {
		selectedRowIndex = lsm.getMinSelectionIndex();
		addRuleButton.setEnabled(true);
		if (selectedRowIndex < 0) {
			moveUpButton.setEnabled(false);
			moveDownButton.setEnabled(false);
			deleteRuleButton.setEnabled(false);
		} else if (licenseObject.isSBProduct() && selectedRowIndex == getSecurityLevelRuleRow() - 1) {
			moveDownButton.setEnabled(false);
		}
	}
	
	private boolean isSecurityOrBelowSecurityRuleClicked(int selectedRowIndex) {
		FirewallRuleObject ruleObject = firewallRulesModel
				.getRuleObject(selectedRowIndex);
		return (ruleObject.isSecurityRule() || ruleObject.isBelowSecurityRule());
	}

	// Creates the model for the group on first use; setRulesTable calls this during init, before
	// init sets the field itself.
	private FirewallRulesTableModel getFirewallRulesTableModel() {
		if (firewallRulesModel == null) {
			firewallRulesModel = new FirewallRulesTableModel(
					groupPolicyObject);
		}
		return firewallRulesModel;
	}

	// Gives each column that is found by identifier its renderer and skips absent columns; the
	// enabled column also gets a checkbox editor, and six more columns are looked up only outside
	// the SB product.
	private void setRenderers() {
		TableColumn noColumn = getTableColumn(FirewallRulesTableModel.NO,
				firewallRulesTable);
		if (noColumn != null) {
			noColumn.setCellRenderer(new SingleValueRenderer(this));
		}
		TableColumn nameColumn = getTableColumn(FirewallRulesTableModel.NAME,
				firewallRulesTable);
		if (nameColumn != null) {
			nameColumn.setCellRenderer(new SingleValueRenderer(this));
		}
		TableColumn actionColumn = getTableColumn(
				FirewallRulesTableModel.ACTION, firewallRulesTable);
		if (actionColumn != null) {
			actionColumn.setCellRenderer(new SingleValueRenderer(this));
		}
		TableColumn trackingColumn = getTableColumn(
				FirewallRulesTableModel.TRACKING, firewallRulesTable);
		if (trackingColumn != null) {
			trackingColumn.setCellRenderer(new TrackingRenderer(this));
		}
		TableColumn enableColumn = getTableColumn(
				FirewallRulesTableModel.ENABLED, firewallRulesTable);
		if (enableColumn != null) {
			enableColumn.setCellRenderer(new CheckRenderer(this));
			DefaultCellEditor chkCellEditor = new DefaultCellEditor(
					getEnabledCheckBox());
			enableColumn.setCellEditor(chkCellEditor);
		}
		TableColumn applicationsColumn = getTableColumn(
				FirewallRulesTableModel.APPLICATION, firewallRulesTable);
		if (applicationsColumn != null) {
			applicationsColumn.setCellRenderer(new ListObjectCellRenderer(this));
		}
		TableColumn hostColumn = getTableColumn(FirewallRulesTableModel.HOST,
				firewallRulesTable);
		if (hostColumn != null) {
			hostColumn.setCellRenderer(new ListObjectCellRenderer(this));
		}
		TableColumn serviceColumn = getTableColumn(
				FirewallRulesTableModel.SERVICE, firewallRulesTable);
		if (serviceColumn != null) {
			serviceColumn.setCellRenderer(new ListObjectCellRenderer(this));
		}

		if (!licenseObject.isSBProduct()) {
			TableColumn severityColumn = getTableColumn(
					FirewallRulesTableModel.SEVERITY, firewallRulesTable);
			if (severityColumn != null) {
				severityColumn.setCellRenderer(new SingleValueRenderer(this));				
			}
			TableColumn interfaceColumn = getTableColumn(
					FirewallRulesTableModel.INTERFACE, firewallRulesTable);
			if (interfaceColumn != null) {
				interfaceColumn.setCellRenderer(new InterfaceRenderer(this));
			}
			TableColumn createdByColumn = getTableColumn(
					FirewallRulesTableModel.CREATED_BY, firewallRulesTable);
			if (createdByColumn != null) {
				createdByColumn.setCellRenderer(new SingleValueRenderer(this,
						ConsoleMain.checkIcon));
			}
			TableColumn timeColumn = getTableColumn(
					FirewallRulesTableModel.TIME, firewallRulesTable);
			if (timeColumn != null) {
				timeColumn.setCellRenderer(new ListObjectCellRenderer(this));
			}
			TableColumn screenSaverColumn = getTableColumn(
					FirewallRulesTableModel.SCREEN_SAVER, firewallRulesTable);
			if (screenSaverColumn != null) {
				screenSaverColumn.setCellRenderer(new SingleValueRenderer(this));
			}
			TableColumn descriptionColumn = getTableColumn(
					FirewallRulesTableModel.DESCRIPTION, firewallRulesTable);
			if (descriptionColumn != null) {
				descriptionColumn
						.setCellRenderer(new SingleValueRenderer(this));
			}

		}
	}

	// Centered horizontally and top-aligned, so the box sits on the first line of a tall row.
	private JCheckBox getEnabledCheckBox() {
		JCheckBox checkBox = new JCheckBox();
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);
		checkBox.setVerticalAlignment(SwingConstants.TOP);
		return checkBox;
	}

	// The document caps the name at 256 characters and receives the character set shown as its
	// validator, with a false flag; the field starts empty.
	private JTextField getRuleNameTextField() {
		RestrictedPlainDocument doc = new RestrictedPlainDocument(256);
		doc.setValidator("\"/\\*?<>|:", false);
		JTextField ruleNameTextField = new JTextField(doc, "", 0);
		return ruleNameTextField;
	}

	// With several rows selected, a column menu is emptied and offers only Delete, plus Export
	// outside the SB product.
	private void setMultiRowPopup(JPopupMenu popupMenu) {
		if (popupMenu != null) {
			popupMenu.removeAll();
			popupMenu.add(getDeleteRule());
			if (!licenseObject.isSBProduct())
				popupMenu.add(getExport());
		}
	}

	// Built fresh on each call; for a single selected row, a separator and the shared rule actions
	// are appended.
	private ScreenSaverPopup getScreenSaverPopupMenu() {
		screenSaverPopupMenu = new ScreenSaverPopup();

		int row = firewallRulesTable.getSelectedRowCount();
		if (row > 1) {
			setMultiRowPopup(screenSaverPopupMenu);
			return screenSaverPopupMenu;
		}
		screenSaverPopupMenu.addSeparator();

		appendRuleActions(screenSaverPopupMenu);

		return screenSaverPopupMenu;
	}

	// True when any selected row holds an inherited rule; false with no selection or no model.
	private boolean isInheritedRulesSelected() {
		boolean isInheritedRulesSelected = false;
		int rows[] = firewallRulesTable.getSelectedRows();
		if (rows == null || rows.length <= 0
				|| firewallRulesModel == null) {
			return isInheritedRulesSelected;
		}
		for (int i = 0; i < rows.length; i++) {
			FirewallRuleObject fwObj = firewallRulesModel
					.getRuleObject(rows[i]);
			if (fwObj != null && fwObj.isInherited()) {
				isInheritedRulesSelected = true;
				break;
			}
		}
		return isInheritedRulesSelected;
	}

	private InterfacePopup getInterfacePopupMenu() {
		interfacePopupMenu = new InterfacePopup();

		int row = firewallRulesTable.getSelectedRowCount();
		if (row > 1) {
			setMultiRowPopup(interfacePopupMenu);
			return interfacePopupMenu;
		}
		interfacePopupMenu.addSeparator();

		appendRuleActions(interfacePopupMenu);

		return interfacePopupMenu;
	}

	// Also built fresh on each call; for a security-level row, the shared rule actions are left
	// off.
	private ActionPopup getActionPopupMenu(MouseEvent e) {
		actionPopupMenu = new ActionPopup();
		int row = firewallRulesTable.getSelectedRowCount();
		if (row > 1) {
			setMultiRowPopup(actionPopupMenu);
			return actionPopupMenu;
		}
		if(!checkSecurityLevelRuleClicked(e)) {
			actionPopupMenu.addSeparator();
			appendRuleActions(actionPopupMenu);
		}
		return actionPopupMenu;
	}

	private TrackingPopup getTrackingPopupMenu(MouseEvent e) {
		trackingPopupMenu = new TrackingPopup();
		int row = firewallRulesTable.getSelectedRowCount();
		if (row > 1) {
			setMultiRowPopup(trackingPopupMenu);
			return trackingPopupMenu;
		}
		if(!checkSecurityLevelRuleClicked(e)) {
			trackingPopupMenu.addSeparator();
			appendRuleActions(trackingPopupMenu);
		}
		return trackingPopupMenu;
	}

	// Adds the shared actions in a fixed order, then refreshes the move actions' enabled state,
	// which also updates the move buttons built from those actions.
	private void appendRuleActions(JPopupMenu menu) {
		if (!licenseObject.isSBProduct())
			menu.add(getAddBlankRule());
		menu.add(getAddRule());
		menu.add(getDeleteRule());
		menu.addSeparator();
		menu.add(getCopyRule());
		menu.add(getPasteRule());
		menu.addSeparator();
		menu.add(getMoveUp());
		menu.add(getMoveDown());
		if (!licenseObject.isSBProduct()) {
			menu.addSeparator();
			menu.add(getImport());
			menu.add(getExport());
		}
		setMoveUpOrDownActionState(firewallRulesTable.getSelectedRows());
	}

	// Edit is offered only on columns that are not edited in place or by checkbox: outside the SB
	// product it is hidden on the enabled, created-by, number, name and severity columns, and in
	// the SB product on the enabled, number and name columns. The column comes from the table
	// selection, which getSelectedRows has moved to the clicked cell.
	private JPopupMenu getRulePopupMenu() {
		rulePopupMenu = new JPopupMenu();
		int row = firewallRulesTable.getSelectedRowCount();
		int colNumber = firewallRulesTable.getSelectedColumn();
		if (row > 1) {
			setMultiRowPopup(rulePopupMenu);
			return rulePopupMenu;
		}
		if (licenseObject.isSBProduct() && (colNumber != getTableColumnIndex(FirewallRulesTableModel.ENABLED, firewallRulesTable))
				 												 && (colNumber != getTableColumnIndex(FirewallRulesTableModel.NO, firewallRulesTable))
				 												 && (colNumber != getTableColumnIndex(FirewallRulesTableModel.NAME, firewallRulesTable))) {
			rulePopupMenu.add(getEdit());
			rulePopupMenu.addSeparator();
		}else if (!licenseObject.isSBProduct() && (colNumber != getTableColumnIndex(FirewallRulesTableModel.ENABLED, firewallRulesTable))
				 && (colNumber != getTableColumnIndex(FirewallRulesTableModel.CREATED_BY, firewallRulesTable))
				 && (colNumber != getTableColumnIndex(FirewallRulesTableModel.NO, firewallRulesTable))
				 && (colNumber != getTableColumnIndex(FirewallRulesTableModel.NAME, firewallRulesTable))
				 && (colNumber != getTableColumnIndex(FirewallRulesTableModel.SEVERITY, firewallRulesTable))) {
			rulePopupMenu.add(getEdit());
			rulePopupMenu.addSeparator();
		}
		appendRuleActions(rulePopupMenu);
		return rulePopupMenu;
	}

	// List columns open their dialogs. Other columns start in-place editing, and when that
	// succeeds, the same cell is edited again on a later event-queue turn, after the menu event
	// has finished.
	private Action getEdit() {
		if (editAction == null) {
			editAction = new AbstractAction(
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.policy.firewall.firewall",
									"FirewallRulePanel.action.Edit")) {

				private static final long serialVersionUID = 7829001183506708618L;

				public void actionPerformed(ActionEvent e) {
					int selectedColumn = firewallRulesTable.getSelectedColumn();
					int selectedRow = firewallRulesTable.getSelectedRow();
					if (selectedRow < 0 || selectedColumn < 0) {
						return;
					}

					if (selectedColumn == getTableColumnIndex(
							FirewallRulesTableModel.APPLICATION,
							firewallRulesTable)) {
						showApplicationList();
					} else if (selectedColumn == getTableColumnIndex(
							FirewallRulesTableModel.HOST, firewallRulesTable)) {
						showHostList();
					} else if (selectedColumn == getTableColumnIndex(
							FirewallRulesTableModel.SERVICE,
							firewallRulesTable)) {
						showServiceList();
					} else if (selectedColumn == getTableColumnIndex(
							FirewallRulesTableModel.TIME, firewallRulesTable)) {
						showScheduleList();
					} else if (selectedColumn == getTableColumnIndex(
							FirewallRulesTableModel.DESCRIPTION,
							firewallRulesTable)) {
						showDescriptionDialog();
					} else {
						boolean isEditing = firewallRulesTable.editCellAt(
								selectedRow, selectedColumn);
						if (isEditing) {
							final int sRow = selectedRow;
							final int sCol = selectedColumn;
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									firewallRulesTable.editCellAt(sRow, sCol);
								}
							});
						}
					}
				}
			};
		}
		return editAction;
	}

	private Action getAddRule() {
		if (addRuleAction == null) {
			addRuleAction = new AbstractAction(
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.policy.firewall.firewall",
									"FirewallRulePanel.action.AddRule")) {

				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					addRule();
				}
			};
		}
		return addRuleAction;
	}

	private Action getAddBlankRule() {
		if (addBlankRuleAction == null) {
			addBlankRuleAction = new AbstractAction(
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.policy.firewall.firewall",
									"FirewallRulePanel.action.AddBlankRule")) {

				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					addBlankRule();
				}
			};
		}
		return addBlankRuleAction;
	}

	// Same behavior as getAddRule under a different label; it is used in the blank-area menu.
	private Action getAdd() {
		if (addAction == null) {
			addAction = new AbstractAction(
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.policy.firewall.firewall",
									"FirewallRulePanel.action.Add")) {

				private static final long serialVersionUID = -490213343156077727L;

				public void actionPerformed(ActionEvent e) {
					addRule();
				}
			};
		}
		return addAction;
	}

	// The model supplies the new rule and is registered with FirewallRuleHandler for the wizard.
	// The wizard result is read as soon as setVisible returns and inserted only if the user did
	// not cancel; the handler's data is cleared in every case.
	private void addRule() {
		FirewallRuleObject newRuleObject = firewallRulesModel.createNewRule();

		FirewallRuleHandler.getInstance().setFirewallRulesModel(
				firewallRulesModel);
		CreateRuleWizardDialog dialog = new CreateRuleWizardDialog(
				newRuleObject);
		dialog.setVisible(true);
		if (!dialog.isCancelled()) {
			FirewallRuleObject ruleObject = dialog.getObject();
			addRuleAfterCurrentRow(ruleObject);
		}
		FirewallRuleHandler.getInstance()
				.clearData();
	}

	// Inserts a new rule without the wizard, at the same place addRule would.
	public void addBlankRule() {
		FirewallRuleObject newRuleObject = firewallRulesModel.createNewRule();
		addRuleAfterCurrentRow(newRuleObject);
		FirewallRuleHandler.getInstance()
				.clearData();
	}

	// In the SB product, with the security-level row at 0, the rule goes to the top. Otherwise a
	// selected baseline row leads to a plain insert, and no selection or an enforced row leads to
	// an enforced insert, both at getInsertionLocation. For example, with 3 enforced rules and
	// local row 1 selected, the new enforced rule goes to row 1 and the old one moves down.
	private void addRuleAfterCurrentRow(FirewallRuleObject ruleObject) {

		if (licenseObject.isSBProduct() && getSecurityLevelRuleRow() == 0) {
			insertAtRow(firewallRulesTable, ruleObject, 0);
		} else {
			int selectedRow = firewallRulesTable.getSelectedRow();
			if (selectedRow != -1 && !isSelectedRowEnforcedRule(selectedRow)) {
				insertAtRow(firewallRulesTable, ruleObject,
						getInsertionLocation(firewallRulesTable, selectedRow));
			} else {
				insertEnforcedRule(firewallRulesTable, ruleObject,
						getInsertionLocation(firewallRulesTable, selectedRow));
			}
		}
	}

	// Computes the location from the last row, so the baseline search starts at the bottom of the
	// table.
	private void appendRuleAfterLastRow(JTable table,
										FirewallRuleObject ruleObject) {
		insertAtRow(table, ruleObject, getInsertionLocation(table,
				table.getRowCount() - 1));
	}

	// Enforced rules occupy rows 0 through getEnforcedRuleSize() - 1.
	private boolean isSelectedRowEnforcedRule(int selectedRow) {
		return (selectedRow < ((FirewallRulesTableModel) firewallRulesTable
				.getModel()).getEnforcedRuleSize());
	}

	// Numbers the rule with its row, inserts it into the enforced block, then selects, scrolls to
	// and sizes the new row; a null table, a null rule or a negative row does nothing.
	private void insertEnforcedRule(JTable table,
									FirewallRuleObject ruleObject, int rowToInsert) {
		if (table != null && ruleObject != null && rowToInsert >= 0) {
			ruleObject.setNo(rowToInsert);
			((FirewallRulesTableModel) table.getModel()).insertEnforedRule(
					rowToInsert, ruleObject);
			table.setRowSelectionInterval(rowToInsert, rowToInsert);
			table.scrollRectToVisible(table.getCellRect(rowToInsert, 0, true));
			updateRowHeight(table, rowToInsert, ruleObject);
		}
	}

	// Same steps as insertEnforcedRule, but through the model's insertRule.
	private void insertAtRow(JTable table, FirewallRuleObject ruleObject,
			int rowToInsert) {
		if (table != null && ruleObject != null && rowToInsert >= 0) {
			ruleObject.setNo(rowToInsert);
			((FirewallRulesTableModel) table.getModel()).insertRule(rowToInsert,
					ruleObject);
			table.setRowSelectionInterval(rowToInsert, rowToInsert);
			table.scrollRectToVisible(table.getCellRect(rowToInsert, 0, true));
			updateRowHeight(table, rowToInsert, ruleObject);
		}
	}

	// Returns -1 for a table without this model and 0 for an empty table or one with no enforced
	// rules. With no selection or an enforced row selected, it searches down the enforced block;
	// with a baseline row selected, it searches upward from that row.
	private int getInsertionLocation(JTable table, int rowSelected) {
		int rowToInsert = -1;
		if (table == null || table.getModel() == null
				|| !(table.getModel() instanceof FirewallRulesTableModel)) {
			return rowToInsert;
		}
		FirewallRulesTableModel tableModel = (FirewallRulesTableModel) table
				.getModel();
		int enforcedRuleRowCount = tableModel.getEnforcedRuleSize();
		int totalRowCount = tableModel.getRowCount();

		if (totalRowCount == 0 || enforcedRuleRowCount == 0) {
			return 0;
		} else if (rowSelected == -1) {
			// no row selected, search the enforced rules from the top
			rowToInsert = getInsertLocationForEnforcedRule(0, tableModel,
					enforcedRuleRowCount);
		} else if (rowSelected < enforcedRuleRowCount) {
			// enforced rule selected
			rowToInsert = getInsertLocationForEnforcedRule(rowSelected,
					tableModel, enforcedRuleRowCount);
		} else {
			// baseline rule selected
			rowToInsert = getInsertLocationForBaseLineRule(rowSelected,
					tableModel, enforcedRuleRowCount);
		}

		return rowToInsert;
	}

	// A local selected row is itself the answer. From an inherited row, the search walks up to the
	// nearest local baseline row, and finding none returns the start of the baseline block. For
	// example, with 2 enforced rules and inherited rows 2 to 4, selecting row 4 returns 2.
	private int getInsertLocationForBaseLineRule(int currentSelected,
			FirewallRulesTableModel tableModel, int enforcedRuleRowCount) {
		FirewallRuleObject firewallRuleObject = tableModel
				.getRuleObject(currentSelected);
		if (!firewallRuleObject.isInherited())
			return currentSelected;
		int insertLocation = enforcedRuleRowCount;
		while (currentSelected + 1 > enforcedRuleRowCount) {
			firewallRuleObject = tableModel.getRuleObject(currentSelected);
			if (!firewallRuleObject.isInherited()) {
				insertLocation = currentSelected;
				break;
			}
			currentSelected--;
		}
		return insertLocation;
	}

	// Walks down from currentSelected to the first local rule in the enforced block; if every
	// remaining row is inherited, the answer is the end of the block. For example, inherited rows
	// 0 and 1 with local row 2 give 2, and three inherited rows give 3.
	private int getInsertLocationForEnforcedRule(int currentSelected,
			FirewallRulesTableModel tableModel, int enforcedRuleRowCount) {
		int insertLocation = 0;
		while (currentSelected < enforcedRuleRowCount) {
			FirewallRuleObject firewallRuleObject = tableModel
					.getRuleObject(currentSelected);
			if (!firewallRuleObject.isInherited()) {
				insertLocation = currentSelected;
				break;
			}
			currentSelected++;
		}
		if (currentSelected == enforcedRuleRowCount)
			insertLocation = enforcedRuleRowCount;
		return insertLocation;
	}

	// Calls the model's update, then copies only the first selected rule into PolicyHandler.
	private Action getCopyRule() {
		if (copyRuleAction == null) {
			copyRuleAction = new AbstractAction(
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.policy.firewall.firewall",
									"FirewallRulePanel.action.CopyRule")) {

				private static final long serialVersionUID = -4263694673106486408L;

				public void actionPerformed(ActionEvent e) {
					getFirewallRulesTableModel().update();

					int[] selRows = firewallRulesTable.getSelectedRows();

					if (firewallRulesModel != null) {
						FirewallRuleObject fwObj = firewallRulesModel
								.getRuleObject(selRows[0]);
						if (fwObj != null) {
							PolicyHandler.copyObject(fwObj);
						}
					}
				}
			};
		}
		return copyRuleAction;
	}

	private Action getPasteRule() {
		if (pasteRuleAction == null) {
			pasteRuleAction = new AbstractAction(
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.policy.firewall.firewall",
									"FirewallRulePanel.action.PasteRule")) {

				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					pasteRule();
				}
			};
		}
		pasteRuleAction.setEnabled(PolicyHandler
				.hasCopiedObject(FirewallRuleObject.class));
		return pasteRuleAction;
	}

	private Action getDeleteRule() {
		if (deleteRuleAction == null) {
			deleteRuleAction = new AbstractAction(
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.policy.firewall.firewall",
									"FirewallRulePanel.action.DeleteRule")) {

				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					if (deleteRule()) {
						deleteRuleButton.setEnabled(false);
						moveUpButton.setEnabled(false);
						moveDownButton.setEnabled(false);
					}
				}
			};
		}
		return deleteRuleAction;
	}

	// A name longer than 125 characters is cut only after the user agrees, and declining cancels
	// the paste; the model then makes the name unique, and the rule is marked as created by this
	// group. Any exception is printed and nothing is pasted.
	private void pasteRule() {
		getFirewallRulesTableModel().update();
		FirewallRuleObject fwObj = null;
		try {
			fwObj = (FirewallRuleObject) PolicyHandler.getPastedObject();
			if (fwObj != null) {
				String fwObjName = fwObj.getName();
				if (fwObjName.length() > 125) {
					String message = MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.policy.firewall.firewall",
									"FirewallRulePanel.ConfirmPasteRule");
					int confirmOption = JOptionPane.showConfirmDialog(Manager
							.getFrame(), message, MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.policy.firewall.firewall",
									"FirewallRulePanel.title.PasteRule"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE);
					if (confirmOption != JOptionPane.YES_OPTION) {
						return;
					}
					// Keeps the first 124 characters, so a 130-character name loses its last 6.
					fwObjName = fwObjName.substring(0, 124);
				}
				fwObj.setName(firewallRulesModel.getUniqueName(fwObjName,
						2));
				fwObj.setCreatedBy(firewallRulesModel.getGroupName());
			}
		} catch (Exception e) {
			System.out.println("Failed to get pasted object, e = ");
			e.printStackTrace();
			fwObj = null;
		}
		if (firewallRulesModel != null && fwObj != null) {
			addRuleAfterCurrentRow(fwObj);
		}
	}

	// Picks the confirmation text by selection size, then deletes from the last selected row
	// upward so earlier indexes stay valid; for example, rows 1 and 3 are removed as 3, then 1. In
	// the SB product, security-level rows are kept. Returns true whenever the user confirmed.
	private boolean deleteRule() {
		getFirewallRulesTableModel().update();
		boolean isDeleted = false;
		int[] selRows = firewallRulesTable.getSelectedRows();

		String message = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.firewall",
				"FirewallRulePanel.ConfirmRemoveRule");
		if (selRows.length == firewallRulesModel.getRowCount()) {
			// all rows are selected
			message = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.firewall.firewall",
					"FirewallRulePanel.AllRuleRemoveConfirm");
		} else if (selRows.length > 1) {
			// several rows are selected
			message = MessageFormat.format(MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.firewall.firewall",
							"FirewallRulePanel.ConfirmRemoveRules"),
					new Object[] { Integer.valueOf(selRows.length) });
		}

		int confirmOption = JOptionPane.showConfirmDialog(Manager.getFrame(),
				message, MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.firewall.firewall",
						"FirewallRulePanel.title.DeleteRule"),
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

		if (confirmOption == JOptionPane.YES_OPTION) {
			for (int i = selRows.length - 1; i >= 0; i--) {
				// delete the selected rules
				FirewallRuleObject fwObj = firewallRulesModel
						.getRuleObject(selRows[i]);
				if (licenseObject.isSBProduct()) {
					if (!fwObj.isSecurityRule() && !fwObj.isBelowSecurityRule()) {
						firewallRulesModel.deleteRule(selRows[i]);
						// After each SB product deletion, the earlier lowest selected row is
						// selected again if it still lies above the security-level row.
						if (selectedRowIndex < getSecurityLevelRuleRow() - 1) {
							firewallRulesTable.setRowSelectionInterval(selectedRowIndex, selectedRowIndex);
						}
					}
				} else {
					firewallRulesModel.deleteRule(selRows[i]);
				}				
			}
			isDeleted = true;
		}
		return isDeleted;
	}

	// Writes the menu item's check state into the enabled column of the selected row; disabling a
	// rule, or a source that is not a check item, clears the selection.
	private Action getEnableRule() {
		if (enableRuleAction == null) {
			enableRuleAction = new AbstractAction(
					MessageResources
							.getInstance()
							.getString(
								"com.ralrora.scm.console.ui.policy.firewall.firewall",
								"FirewallRulePanel.action.EnableRule")) {

				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					int selectedRow = firewallRulesTable.getSelectedRow();

					Object check = e.getSource();
					Boolean value = false;
					if (check instanceof JCheckBoxMenuItem) {
						value = Boolean.valueOf(((JCheckBoxMenuItem) check)
								.isSelected());
						firewallRulesTable
								.setValueAt(
										value,
										selectedRow,
										getTableColumnIndex(
												FirewallRulesTableModel.ENABLED,
												firewallRulesTable));
					}

					if (!value) {
						firewallRulesTable.getSelectionModel()
								.clearSelection();
					}
				}
			};
		}
		return enableRuleAction;
	}

	private JCheckBoxMenuItem getEnableRuleCheck() {
		if (enableRuleItem == null) {
			enableRuleItem = new JCheckBoxMenuItem(getEnableRule());
			enableRuleItem.setSelected(true);
		}
		return enableRuleItem;
	}

	// Moves each kept selected rule up one row, working from the top of the selection, then
	// selects the moved rows again and recomputes row heights.
	private Action getMoveUp() {
		if (moveUpAction == null) {
			moveUpAction = new AbstractAction(UIText.get(3075)) {

				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					int []actualSelectedRows = firewallRulesTable.getSelectedRows();
					if (actualSelectedRows.length <= 0) return;
					
					ArrayList<Integer> selectedRowsList = new ArrayList<Integer>();
					
					boolean firstBaselineRuleFlag = false;
					
					// In the SEPSB product, security-level rows are skipped. Otherwise, when the
					// lowest selected row is 0 and enforced rules exist, every row is skipped and
					// the button is disabled.
					for (int i = 0; i < actualSelectedRows.length; i++) {
						if (licenseObject.isSEPSBProduct()) {
							FirewallRuleObject ruleObject = firewallRulesModel
									.getRuleObject(actualSelectedRows[i]);
							if (ruleObject.isBelowSecurityRule() || ruleObject.isSecurityRule()) {
								continue;
							}
						} else if (selectedRowIndex == 0) {
							if (firewallRulesModel.getEnforcedRuleSize() != 0) {
								getMoveUpButton().setEnabled(false);
								continue;
							} else {
								getMoveUpButton().setEnabled(true);								
							}
						}
						
						// Marks a selection that includes the first baseline row.
						if (actualSelectedRows[i] == firewallRulesModel
								.getEnforcedRuleSize()) {
							firstBaselineRuleFlag = true;
						}
						selectedRowsList.add(actualSelectedRows[i]);
					}
					
					if (selectedRowsList.isEmpty()) {
						return;
					}
					
					Integer []rows = (Integer[]) selectedRowsList.toArray(new Integer[]{});
					int []selectedRows = new int[rows.length];
					for (int i = 0; i < selectedRows.length; i++) {
						selectedRows[i] = rows[i].intValue();
					}
					
					for (int i = 0; i < selectedRows.length; i++) {
						firewallRulesModel.moveUP(selectedRows[i]);
						setRowHeights(firewallRulesTable);
					}
					firewallRulesTable.clearSelection();
					
					// A single row is selected again one row higher, unless it was the first
					// baseline row, which stays at its index. Several rows each move one higher
					// unless the first was row 0; for example, rows 3 and 4 become 2 and 3.
					if (selectedRows.length == 1) {
						if (firstBaselineRuleFlag) {
							firewallRulesTable.setRowSelectionInterval(selectedRows[0], selectedRows[0]);
						} else {
							firewallRulesTable.setRowSelectionInterval(selectedRows[0] - 1, selectedRows[0] - 1);							
						}
					} else {
						int []postSelectRows = new int[selectedRows.length];
						if (selectedRows[0] == 0) {
							for (int i = 0; i < selectedRows.length; i++) {
								postSelectRows[i] = selectedRows[i];
							}
						} else {
							for (int i = 0; i < selectedRows.length; i++) {
								postSelectRows[i] = selectedRows[i] - 1;
							}							
						}
						if (postSelectRows[0] >= 0) {
							firewallRulesTable.setRowSelectionInterval(postSelectRows[0], postSelectRows[0]);
						}
						for (int j = 1; j < postSelectRows.length; j++) {
							firewallRulesTable.addRowSelectionInterval(postSelectRows[j], postSelectRows[j]);
						}
					}
					setRowHeights(firewallRulesTable);		
				}
			};
		}
		return moveUpAction;
	}

	// Moves selected rows down one at a time, starting from the bottom, so no row swaps with
	// another selected row before that row has moved. In the SB product, no row may pass the
	// security-level row; reaching a security rule at or beyond that limit disables the button and
	// stops.
	private Action getMoveDown() {
		if (moveDownAction == null) {
			moveDownAction = new AbstractAction(UIText.get(3074)) {

				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {

					int[] selectedRows = firewallRulesTable.getSelectedRows();
					int maxRowNumCanMoveDown = firewallRulesModel.getRowCount() - 1;
					if (licenseObject.isSBProduct() && getSecurityLevelRuleRow() > 0) {
						maxRowNumCanMoveDown = getSecurityLevelRuleRow() - 1;
					}
					boolean lastEnforcedRuleFlag = false;
					for (int i = selectedRows.length  - 1; i >= 0; i--) {
						FirewallRuleObject ruleobject = firewallRulesModel
								.getRuleObject(selectedRows[i]);
						if (licenseObject.isSBProduct() && selectedRows[i] >= maxRowNumCanMoveDown
								&& ruleobject.isSecurityRule()) {
							moveDownButton.setEnabled(false);
							return;
						}
						if (selectedRows[i] == firewallRulesModel
								.getEnforcedRuleSize() - 1) {
							lastEnforcedRuleFlag = true;
						}
						firewallRulesModel.moveDown(selectedRows[i]);
						// If a selected index equals the table's row count after the move, the
						// selection is cleared and the last entry is dropped through
						// incrementRows.
						if (selectedRows[i] == firewallRulesTable.getRowCount())
						{
							firewallRulesTable.clearSelection();
							selectedRows = incrementRows(selectedRows, i);
						}
						setRowHeights(firewallRulesTable);
					}
					firewallRulesTable.clearSelection();
					int rowCount = firewallRulesTable.getRowCount();
					// A single row, or a selection starting at row 0, is selected again as
					// selectedRows[0] + 1, or at the same index if it was the last enforced rule.
					// Otherwise every row is selected one lower; for example, rows 1 and 2 of 5
					// become 2 and 3.
					if (selectedRows.length == 1 || selectedRows[0] == 0) {
						if (lastEnforcedRuleFlag) {
							firewallRulesTable.setRowSelectionInterval(selectedRows[0], selectedRows[0]);
						} else {
							firewallRulesTable.setRowSelectionInterval(selectedRows[0] + 1, selectedRows[0] + 1);
						}
					} else {
						int []postSelectRows = new int[selectedRows.length];
						if (selectedRows[0] == rowCount) {
							for (int i = selectedRows.length - 1; i >= 0; i--) {
								postSelectRows[i] = selectedRows[i];
							}
						} else {
							for (int i = selectedRows.length - 1; i >= 0; i--) {
								postSelectRows[i] = selectedRows[i] + 1;
							}							
						}
						if (postSelectRows[0] >= 0) {
							firewallRulesTable.setRowSelectionInterval(postSelectRows[postSelectRows.length - 1], postSelectRows[postSelectRows.length - 1]);
						}
						for (int j = postSelectRows.length - 2; j >= 0; j--) {
							firewallRulesTable.addRowSelectionInterval(postSelectRows[j], postSelectRows[j]);
						}					
					}
				}
			};
		}
		return moveDownAction;
	}

	private Action getImport() {
		if (importAction == null) {
			importAction = new AbstractAction(UIText.get(2049)) {

				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					importFwRule();
				}
			};
		}
		return importAction;
	}

	// With a selection, only the selected rules are exported; otherwise all rules go through the
	// export dialog.
	private Action getExport() {
		if (exportAction == null) {
			exportAction = new AbstractAction(UIText.get(1031)) {

				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					if(firewallRulesTable.getSelectedRowCount() > 0) {
						exportFwRuleForSelection();
					}
					else {
						exportFwRule();
					}					
				}
			};
		}
		return exportAction;
	}

	// Reads a policy through PolicyHandler.importPolicy and returns quietly when none comes back.
	// Each enforced rule is renamed against the existing names, duplicated by WashIDHandler and
	// inserted at the end of the enforced block; each baseline rule is appended at the bottom. A
	// null name from validateFWPolicyRuleName stops the import but keeps the rules already
	// inserted.
	private void importFwRule() {
		String errMsg = null;
		EnforcedFirewallRuleArray enfArray = null;
		BaselineFirewallRuleArray baseArray = null;
		try {
			FwFirewallPolicy policy = (FwFirewallPolicy) PolicyHandler
					.importPolicy();
			if (policy == null)
				return;

			if ( policy.getOptFirewallRuleSystem() != null && policy.getOptFirewallRuleSystem().getOptEnforcedFirewallRuleArray() != null)
				enfArray = policy.getOptFirewallRuleSystem()
						.getOptEnforcedFirewallRuleArray();
			if ( policy.getOptFirewallRuleSystem() != null && policy.getOptFirewallRuleSystem().getOptBaselineFirewallRuleArray() != null)
				baseArray = policy.getOptFirewallRuleSystem()
						.getOptBaselineFirewallRuleArray();

			getFirewallRulesTableModel().update();
			List<String> ruleNames = getFirewallRulesTableModel().getRuleNames();

			boolean hasRule = false;
			int i;
			if (enfArray != null) {
				for (i = 0; i < enfArray.getFirewallRuleCount(); i++) {
					FirewallRule fwRule = enfArray.getFirewallRule(i);
					// Names are checked only when the table already has rules, and the name list
					// is read once, before both loops.
					if (ruleNames != null && !ruleNames.isEmpty()) {
						String newName = PolicyHandler
								.validateFWPolicyRuleName(fwRule.getName(),
										(List<String>) ruleNames, 255);
						if (newName == null) {
							return;
						}
						fwRule.setName(newName);
					}
					Map<String, TopLevelObject> newObjSet = new HashMap<String, TopLevelObject>();
					try {
						WashIDHandler washer = new WashIDHandler();
						ConfigObject newObj = washer.duplicateObject(fwRule,
								newObjSet);
						// Imported enforced rules go in just after the last enforced row.
						insertEnforcedRule(firewallRulesTable, new FirewallRuleObject(
								(FirewallRule)newObj), firewallRulesModel.getEnforcedRuleSize());
						hasRule = true;
					} catch (Exception e) {
						// Rethrown so the outer handlers turn it into the error dialog.
						throw e;
					}
				}
			}

			if (baseArray != null) {
				for (i = 0; i < baseArray.getFirewallRuleCount(); i++) {
					FirewallRule fwRule = baseArray.getFirewallRule(i);
					if (ruleNames != null && !ruleNames.isEmpty()) {
						String newName = PolicyHandler
								.validateFWPolicyRuleName(fwRule.getName(),
										(List<String>) ruleNames, 255);
						if (newName == null) {
							return;
						}
						fwRule.setName(newName);
					}
					Map<String, TopLevelObject> newObjSet = new HashMap<String, TopLevelObject>();
					try {
						WashIDHandler washer = new WashIDHandler();
						ConfigObject newObj = washer.duplicateObject(fwRule,
								newObjSet);
						appendRuleAfterLastRow(
								firewallRulesTable,
								new FirewallRuleObject((FirewallRule)newObj));
						hasRule = true;
					} catch (Exception e) {
						throw e;
					}
				}
			}

			// The user gets the no-rules message instead of a model refresh only when no rule
			// was imported.
			if (!hasRule) {
				JOptionPane.showMessageDialog(
						Manager.getFrame(),
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.policy.firewall.firewall",
										"FirewallRulePanel.NoCompoundRulesInImportFile"));
			} else {
				getFirewallRulesTableModel().updateRules();
			}
		} catch (SAXException se) {
			errMsg = se.getMessage();
		} catch (IOException ioe) {
			errMsg = ioe.getMessage();
		} catch (ValidationException ve) {
			errMsg = ve.getMessage();
		} catch (Exception e) {
			errMsg = e.getMessage();
		}

		// Parse, I/O, validation and other failures share this one dialog; an exception whose
		// message is null shows no dialog.
		if (errMsg != null) {
			JOptionPane.showMessageDialog(
					Manager.getFrame(),
					MessageFormat
							.format(MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.policy.firewall.firewall",
											"FirewallRulePanel.ImportErrorDescription"),
									errMsg),
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.firewall.firewall",
							"FirewallRulePanel.title.ImportCompoundRule"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	// Every row must have a name, and the first unnamed row shows a message and ends the export.
	// Rows below the enforced count go to the enforced array and the rest to the baseline array;
	// the export dialog then chooses which to keep. The exported policy carries only those rules
	// and the current security setting, under the current name or a prompted one, with a new GUID.
	private void exportFwRule() {

		getFirewallRulesTableModel().update();

		EnforcedFirewallRuleArray eArray = new EnforcedFirewallRuleArray();
		BaselineFirewallRuleArray bArray = new BaselineFirewallRuleArray();

		for (int i = 0; i < getFirewallRulesTableModel().getRowCount(); i++) {
			FirewallRuleObject fwObj = getFirewallRulesTableModel()
					.getRuleObject(i);

			String firewallRuleName = fwObj.getName();
			if (firewallRuleName == null || firewallRuleName.length() == 0) {
				JOptionPane
						.showMessageDialog(
								Manager.getFrame(),
								MessageResources
										.getInstance()
										.getString(
												"com.ralrora.scm.console.ui.policy.firewall.firewall",
												"FirewallRulePanel.FirewallRuleNameRequired"));
				return;
			}

			if (i < firewallRulesModel.getEnforcedRuleSize()) {
				eArray.addFirewallRule(fwObj.getFirewallRule());
			} else {
				bArray.addFirewallRule(fwObj.getFirewallRule());
			}
		}

		ExportDialog dlg = new ExportDialog(MessageResources
				.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.policy.firewall.firewall",
						"FirewallRulePanel.title.ExportingFirewallRules"));
		dlg.setValue(eArray, bArray);
		dlg.setVisible(true);
		if (dlg.isCanceled()) {
			return;
		}

		// export only the rule system and the security setting in a new policy
		FwFirewallPolicy newFirewallPolicy = new FwFirewallPolicy();
		FirewallRuleSystem newFwRuleSystem = new FirewallRuleSystem();
		newFwRuleSystem.setOptEnforcedFirewallRuleArray(dlg
				.getExpEnforcedRuleArray());
		newFwRuleSystem.setOptBaselineFirewallRuleArray(dlg
				.getExpBaselineRuleArray());
		newFirewallPolicy.setOptFirewallRuleSystem(newFwRuleSystem);
		newFirewallPolicy.setSecuritySetting(firewallPolicy
				.getSecuritySetting());

		// A blank policy name triggers the name prompt, and cancelling the prompt ends the export.
		if (firewallPolicy.getName() == null
				|| firewallPolicy.getName().trim().length() == 0) {
			String policyName = validatePolicyName("");
			if (policyName == null) {
				return;
			}
			newFirewallPolicy.setName(policyName);
			newFirewallPolicy.setId(new GUIDGenerator().getGUIDString());
			PolicyHandler.exportPolicy(newFirewallPolicy, newFirewallPolicy
					.getName());
		} else {
			newFirewallPolicy.setName(firewallPolicy.getName());
			newFirewallPolicy.setId(new GUIDGenerator().getGUIDString());
			PolicyHandler.exportPolicy(newFirewallPolicy, newFirewallPolicy
					.getName());
		}
	}
	
	// Works like exportFwRule but exports exactly the selected rules, with no choosing dialog; for
	// example, rows 0 and 4 with 2 enforced rules give one enforced rule and one baseline rule.
	private void exportFwRuleForSelection() {

		getFirewallRulesTableModel().update();

		EnforcedFirewallRuleArray eArray = new EnforcedFirewallRuleArray();
		BaselineFirewallRuleArray bArray = new BaselineFirewallRuleArray();

		int[] selRows = firewallRulesTable.getSelectedRows();
		System.out.println("Selected row count--->"+ selRows.length);
		
		for (int i = 0; i < selRows.length; i++) {
			FirewallRuleObject fwObj = getFirewallRulesTableModel()
					.getRuleObject(selRows[i]);

			String firewallRuleName = fwObj.getName();
			if (firewallRuleName == null || firewallRuleName.length() == 0) {
				JOptionPane
						.showMessageDialog(
								Manager.getFrame(),
								MessageResources
										.getInstance()
										.getString(
												"com.ralrora.scm.console.ui.policy.firewall.firewall",
												"FirewallRulePanel.FirewallRuleNameRequired"));
				return;
			}

			if (selRows[i] < firewallRulesModel.getEnforcedRuleSize()) {
				eArray.addFirewallRule(fwObj.getFirewallRule());
			} else {
				bArray.addFirewallRule(fwObj.getFirewallRule());
			}
		}

		FwFirewallPolicy newFirewallPolicy = new FwFirewallPolicy();
		FirewallRuleSystem newFwRuleSystem = new FirewallRuleSystem();
		newFwRuleSystem.setOptEnforcedFirewallRuleArray(eArray);
		newFwRuleSystem.setOptBaselineFirewallRuleArray(bArray);
		newFirewallPolicy.setOptFirewallRuleSystem(newFwRuleSystem);
		newFirewallPolicy.setSecuritySetting(firewallPolicy
				.getSecuritySetting());

		if (firewallPolicy.getName() == null
				|| firewallPolicy.getName().trim().length() == 0) {
			String policyName = validatePolicyName("");
			if (policyName == null) {
				return;
			}
			newFirewallPolicy.setName(policyName);
			newFirewallPolicy.setId(new GUIDGenerator().getGUIDString());
			PolicyHandler.exportPolicy(newFirewallPolicy, newFirewallPolicy
					.getName());
		} else {
			newFirewallPolicy.setName(firewallPolicy.getName());
			newFirewallPolicy.setId(new GUIDGenerator().getGUIDString());
			PolicyHandler.exportPolicy(newFirewallPolicy, newFirewallPolicy
					.getName());
		}
	}
	
	private JPanel getSecurityLevelPanel() {
		if (securityLevelPanel == null) {
			securityLevelPanel = new SecurityLevelRulesPanel();
		}
		return securityLevelPanel;
	}
	
	
	// Lays out the five rule buttons once; the numeric arguments pass straight to
	// UIUtilities.layoutButtonPanel.
	private JPanel getButtonsPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			UIUtilities.layoutButtonPanel(buttonPanel,
					new JButton[] { getAddRuleButton(), getAddBlankRuleButton(),
							getDeleteRuleButton(), getMoveUpButton(),
							getMoveDownButton() }, 0, 4, true, false,
					1);
		}
		return buttonPanel;
	}
	
	private JButton getAddBlankRuleButton() {
		if (addBlankRuleButton == null) {
			addBlankRuleButton = new JButton(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.firewall.firewall",
					"FirewallRulePanel.button.AddBlankRule"));
			addBlankRuleButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					addBlankRule();
				}
			});
		}
		// Visibility is applied again on every call, which hides the button in the SB product.
		if (licenseObject.isSBProduct()) {
			addBlankRuleButton.setVisible(false);
		}
		return addBlankRuleButton;
	}
	
	private JButton getAddRuleButton() {
		if (addRuleButton == null) {
			addRuleButton = new JButton(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulePanel.button.AddRule"));
			addRuleButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					addRule();
				}
			});
		}
		return addRuleButton;
	}

	// Starts disabled until the selection listener enables it; a confirmed delete disables it and
	// both move buttons again.
	private JButton getDeleteRuleButton() {
		if (deleteRuleButton == null) {
			deleteRuleButton = new JButton(UIText.get(772));
			deleteRuleButton.setEnabled(false);
			deleteRuleButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (deleteRule()) {
						deleteRuleButton.setEnabled(false);
						moveUpButton.setEnabled(false);
						moveDownButton.setEnabled(false);
					}
				}
			});
		}
		return deleteRuleButton;
	}

	// Built from getMoveUp, so it runs that action and follows later enabled changes made on the
	// action; it starts disabled.
	private JButton getMoveUpButton() {
		if (moveUpButton == null) {
			moveUpButton = new JButton(getMoveUp());
			moveUpButton.setEnabled(false);
		}
		return moveUpButton;
	}

	private JButton getMoveDownButton() {
		if (moveDownButton == null) {
			moveDownButton = new JButton(getMoveDown());
			moveDownButton.setEnabled(false);
		}
		return moveDownButton;
	}

	// With one selected row, the menu is tied to the table and that row; with several rows, -1 is
	// passed as the row.
	private void showActionPopup(MouseEvent e, int rowNumber) {
		ActionPopup popupMenu = getActionPopupMenu(e);
		int row = firewallRulesTable.getSelectedRowCount();
		if (row == 1) {
			popupMenu.setRulesTable(firewallRulesTable);
			popupMenu.show(e, rowNumber);
		} else {
			popupMenu.show(e, -1);
		}
	}

	private void showTrackingPopup(MouseEvent e, int rowNumber) {
		TrackingPopup popupMenu = getTrackingPopupMenu(e);
		int row = firewallRulesTable.getSelectedRowCount();
		if (row == 1) {
			// For a single row, the tracking menu gets one more separator before it is shown.
			popupMenu.addSeparator();
			popupMenu.setRulesTable(firewallRulesTable);
			popupMenu.show(e, rowNumber);
		} else {
			popupMenu.show(e, -1);
		}
	}

	private void showScreenSaverPopup(MouseEvent e, int rowNumber) {
		ScreenSaverPopup popupMenu = getScreenSaverPopupMenu();
		int row = firewallRulesTable.getSelectedRowCount();
		if (row == 1) {
			popupMenu.setRulesTable(firewallRulesTable);
			popupMenu.show(e, rowNumber);
		} else {
			popupMenu.show(e, -1);
		}
	}

	private void showInterfacePopup(MouseEvent e, int rowNumber) {
		InterfacePopup popupMenu = getInterfacePopupMenu();
		int row = firewallRulesTable.getSelectedRowCount();
		if (row == 1) {
			popupMenu.setRulesTable(firewallRulesTable);
			popupMenu.show(e, rowNumber);
		} else {
			popupMenu.show(e, -1);
		}
	}

	// Edits the selected rule's description with a 1024-character limit; the result is read as
	// soon as the dialog is constructed, and only OK stores it.
	private void showDescriptionDialog() {
		int selectedRow = firewallRulesTable.getSelectedRow();
		FirewallRuleObject ruleObject = firewallRulesModel
				.getRuleObject(selectedRow);
		String desc = ruleObject.getDescription();
		AdditionalTextDialog dlg = new AdditionalTextDialog(MessageResources
				.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
						"FirewallRulePanel.title.EnterDescription"), desc, 1024);
		if (dlg.isOk()) {
			ruleObject.setDescription(dlg.getAdditionalText());
			firewallRulesModel.setRuleObject(ruleObject, selectedRow);
		}
		dlg.dispose();
	}

	// Works on a copy made by writing the trigger to bytes and reading it back, so cancelling
	// leaves the rule untouched; a missing trigger starts from an empty one. On OK, the copy is
	// kept only if it holds at least one executable, otherwise the trigger is cleared; then the
	// display list, model row and row height are updated.
	private void showApplicationList() {
		int selectedRow = firewallRulesTable.getSelectedRow();
		FirewallRuleObject ruleObject = firewallRulesModel
				.getRuleObject(selectedRow);

		FwApplicationTrigger appTrigger = ruleObject.getApplicationTrigger();
		FwApplicationTrigger appTriggerCopy = null;
		if (appTrigger == null) {
			appTriggerCopy = new FwApplicationTrigger();
		} else {
			try {
				byte[] copyArray = ((ConfigObject) appTrigger).getBytes();
				appTriggerCopy = (FwApplicationTrigger) AbstractSchema
						.readXML(copyArray);
			} catch (Exception ex) {
				System.out.println("Failed to copy Application Trigger"
						+ ex.getMessage());
			}
		}

		ApplicationListDialog dialog = new ApplicationListDialog(appTriggerCopy);

		if (dialog.isOk()) {
			SoApplicationContainer cont = appTriggerCopy
					.getSoApplicationContainer();
			if (cont.getExecutableCount() > 0) {
				ruleObject.setApplicationTrigger(appTriggerCopy);
			} else {
				ruleObject.setApplicationTrigger(null);
			}
			ruleObject.setApplications(dialog.getNewApplications());
			firewallRulesModel.setRuleObject(ruleObject, selectedRow);
			updateRowHeight(firewallRulesTable, selectedRow, ruleObject);
		}
	}

	// Same copy-and-edit pattern for the host trigger; on accept, the hosts are shared out over
	// the trigger's host containers by direction.
	private void showHostList() {
		int selectedRow = firewallRulesTable.getSelectedRow();
		FirewallRuleObject ruleObject = firewallRulesModel
				.getRuleObject(selectedRow);
		FwHostTrigger hostTrigger = ruleObject.getHostTrigger();
		FwHostTrigger hostTriggerCopy = null;
		if (hostTrigger == null) {
			hostTriggerCopy = new FwHostTrigger();
		} else {
			try {
				byte[] copyArray = ((ConfigObject) hostTrigger).getBytes();
				hostTriggerCopy = (FwHostTrigger) AbstractSchema
						.readXML(copyArray);
			} catch (Exception ex) {
				System.out.println("Failed to copy Host Trigger"
						+ ex.getMessage());
			}
		}
		HostListDialog dialog = new HostListDialog(hostTriggerCopy);
		if (!dialog.isCancel()) {
			ruleObject.setHostTrigger(hostTriggerCopy);
			ArrayList<HostObject> newHostObjects = dialog.getNewHostObjects();
			ruleObject.setHosts(newHostObjects);

			// only the first container of each direction keeps the hosts
			boolean directionOccured[] = new boolean[4];

			// directionOccured is indexed directly by getDirection, so directions must fall in 0
			// to 3; for example, two containers with direction 1 leave the hosts in the first and
			// empty the second.
			ArrayList<HostContainerObject> hostContainerObjectList = FirewallPolicyHandler
					.getHostContainerObjects(hostTriggerCopy);

			for (HostContainerObject hostContainerObject : hostContainerObjectList) {
				if (directionOccured[hostContainerObject.getDirection()] == false) {
					directionOccured[hostContainerObject.getDirection()] = true;
					addAllHostsToContainerObject(hostContainerObject,
							newHostObjects);
				} else {
					// empty the other containers of this direction
					ArrayList<HostObject> addresses = hostContainerObject
							.getAllAddress();
					while (addresses.size() > 0) {
						hostContainerObject.deleteHostObject(addresses.get(0));
					}
				}
			}
			firewallRulesModel.setRuleObject(ruleObject, selectedRow);
			updateRowHeight(firewallRulesTable, selectedRow, ruleObject);
		}
	}

	// Empties the container, then adds each host whose direction text equals the description of
	// the container's direction.
	private void addAllHostsToContainerObject(
			HostContainerObject hostContainerObject,
			ArrayList<HostObject> hostObjectList) {

		int direction = hostContainerObject.getDirection();
		String strDirection = HostEnableObject.getDirectionDesc(direction);

		// remove all existing ones
		ArrayList<HostObject> addresses = hostContainerObject.getAllAddress();
		while (addresses.size() > 0) {
			hostContainerObject.deleteHostObject(addresses.get(0));
		}

		// add the new ones
		for (HostObject hostObject : hostObjectList) {
			if (strDirection.equals(hostObject.getDirection())) {
				hostContainerObject.addHostObject(hostObject);
			}
		}
	}

	// Same copy-and-edit pattern for the service trigger; the dialog is disposed whatever the
	// outcome.
	private void showServiceList() {
		int selectedRow = firewallRulesTable.getSelectedRow();
		FirewallRuleObject ruleObject = firewallRulesModel
				.getRuleObject(selectedRow);
		FwServiceTrigger serviceTrigger = ruleObject.getServiceTrigger();
		FwServiceTrigger serviceTriggerCopy = null;
		if (serviceTrigger == null) {
			serviceTriggerCopy = new FwServiceTrigger();
		} else {
			try {
				byte[] copyArray = ((ConfigObject) serviceTrigger).getBytes();
				serviceTriggerCopy = (FwServiceTrigger) AbstractSchema
						.readXML(copyArray);
			} catch (Exception ex) {
				System.out.println("Failed to copy Service Trigger"
						+ ex.getMessage());
			}
		}
		ServiceListDialog dialog = new ServiceListDialog(serviceTriggerCopy);
		if (dialog.isOk()) {
			ruleObject.setServiceTrigger(serviceTriggerCopy);
			ruleObject.setProtocolContainers(dialog.getServiceContainers());
			firewallRulesModel.setRuleObject(ruleObject, selectedRow);
			updateRowHeight(firewallRulesTable, selectedRow, ruleObject);
		}
		dialog.dispose();
	}

	// Same pattern for the time trigger; a dialog that is not cancelled stores the copy and the
	// new schedules.
	private void showScheduleList() {
		int selectedRow = firewallRulesTable.getSelectedRow();
		FirewallRuleObject ruleObject = firewallRulesModel
				.getRuleObject(selectedRow);
		FwTimeTrigger timeTrigger = ruleObject.getTimeTrigger();
		FwTimeTrigger timeTriggerCopy = null;
		if (timeTrigger == null) {
			timeTriggerCopy = new FwTimeTrigger();
		} else {
			try {
				byte[] copyArray = ((ConfigObject) timeTrigger).getBytes();
				timeTriggerCopy = (FwTimeTrigger) AbstractSchema
						.readXML(copyArray);
			} catch (Exception ex) {
				System.out.println("Failed to copy Time Trigger"
						+ ex.getMessage());
			}
		}
		ScheduleListDialog dialog = new ScheduleListDialog(timeTriggerCopy);
		if (!dialog.isCancel()) {
			ruleObject.setTimeTrigger(timeTriggerCopy);
			ruleObject.setSchedules(dialog.getNewSchedules());
			firewallRulesModel.setRuleObject(ruleObject, selectedRow);
			updateRowHeight(firewallRulesTable, selectedRow, ruleObject);
		}
	}

	// Needs setFirewallPolicy to have run first. Pushes the table's rules into the policy, copies
	// the notification panel's security setting, takes the model's rule system and stores the
	// inherit checkbox in its merge flag, then marks the panel saved.
	public void updateValues() {
		getFirewallRulesTableModel().updateRules();
		firewallPolicy.setSecuritySetting(notificationPanel
				.getSecuritySetting());

		fwRuleSystem = firewallRulesModel.getFirewallRuleSystem();
		boolean inherit = getInheritRulesCheck().isSelected();
		fwRuleSystem.setOptMergeLocalAndParentRules(Boolean.valueOf(inherit));
		saved = true;
	}

	public boolean isSaved() {
		return saved;
	}

	// Does nothing without a group; otherwise it fetches the rules this group and location can
	// inherit and hands them to the model. A ConsoleException is printed and leaves the table as
	// it was.
	private void setParentRules() {
		if (groupPolicyObject == null) {
			return;
		}
		GroupObject groupObject = groupPolicyObject.getGroupObject();
		if (groupObject == null) {
			return;
		}
		try {
			List<List<FirewallRuleObject>> inheritableRules = FirewallPolicyHandler
					.getInheritedRules(groupObject, locationName);
			getFirewallRulesTableModel().setInheritableRules(inheritableRules);
			setRowHeights(firewallRulesTable);
		} catch (ConsoleException ex) {
			System.out.println("Faild to fetch Inheritable rules "
					+ ex.getMessage());
			ex.printStackTrace();
		}
	}

	// Row heights are recomputed after the model drops its inheritable rules.
	private void removeParentRules() {
		getFirewallRulesTableModel().removeInheritableRules();
		setRowHeights(firewallRulesTable);
	}

	// Inherited rules may not be moved or deleted.
	private void enableButtons(FirewallRuleObject ruleObject) {
		getMoveUpButton().setEnabled(!ruleObject.isInherited());
		getMoveDownButton().setEnabled(!ruleObject.isInherited());
		getDeleteRuleButton().setEnabled(!ruleObject.isInherited());
	}

	// Starts from enableButtons for the first selected rule. Move Down is then disabled, and the
	// method returns, when the last selected row is the table's last row or, in the SB product, at
	// or below the row just above the security-level row. Otherwise each flag latches false at the
	// first row that fails, testing the first row's rule against each row's index; for example, if
	// row 3 may move up but row 4 may not, Move Up ends disabled.
	private void setMoveUpOrDownButtonState(int[] selectedRows) {
		boolean firstMoveupDisable = true;
		boolean firstMoveDownDisable = true;
		if (selectedRows.length <= 0) {
			return;
		}

		FirewallRuleObject currentRuleObject = firewallRulesModel
		.getRuleObject(selectedRows[0]);
		enableButtons(currentRuleObject);
		if (licenseObject.isSBProduct() && selectedRows[selectedRows.length - 1] >= getSecurityLevelRuleRow() - 1) {
			getMoveDownButton().setEnabled(false);
			return;
		}
		
		if (selectedRows[selectedRows.length - 1] == firewallRulesTable.getRowCount() - 1) {
			getMoveDownButton().setEnabled(false);
			return;
		}
		
		for (int i = 0; i < selectedRows.length; i++) {
			if (firstMoveupDisable) {
				firstMoveupDisable = isMoveUpable(currentRuleObject, selectedRows[i]);
				getMoveUpButton().setEnabled(firstMoveupDisable);
			}
			
			if (firstMoveDownDisable) {
				firstMoveDownDisable = isMoveDownable(currentRuleObject, selectedRows[i]);
				getMoveDownButton().setEnabled(firstMoveDownDisable);
			}
		}
	}

	// Same latching for the menu actions, but using each row's own rule; a selected row directly
	// above the security-level row disables Move Down and stops the loop.
	private void setMoveUpOrDownActionState(int[] selectedRows) {
		boolean firstMoveupDisable = true;
		boolean firstMoveDownDisable = true;

		for (int i = 0; i < selectedRows.length; i++) {
			FirewallRuleObject currentRuleObject = firewallRulesModel
					.getRuleObject(selectedRows[i]);
			if (selectedRows[i] == getSecurityLevelRuleRow() - 1) {
				getMoveDown().setEnabled(false);
				return;
			}
			
			if (firstMoveupDisable) {
				firstMoveupDisable = isMoveUpable(currentRuleObject, selectedRows[i]);
				getMoveUp().setEnabled(firstMoveupDisable);
			}
			
			if (firstMoveDownDisable) {
				firstMoveDownDisable = isMoveDownable(currentRuleObject, selectedRows[i]);
				getMoveDown().setEnabled(firstMoveDownDisable);
			}
		}
	}

	// Type 1 rules never move up, and neither does row 0; an enforced row directly below a type 1
	// rule stays put too. For example, with 3 enforced rules and a type 1 rule at row 1, row 2
	// cannot move up, while a type 1 rule at row 2 still lets row 3, the first baseline row, move
	// up.
	private boolean isMoveUpable(FirewallRuleObject currentRuleObject, int index) {
		boolean isMoveUpable = false;
		if (currentRuleObject.getType() != 1) {
			if (index == 0 ||
					(index > 0 && 
					 firewallRulesModel.getRuleObject(index - 1).getType() == 1 &&
					 index <= (firewallRulesModel.getEnforcedRuleSize() - 1))) {
				isMoveUpable = false;
			} else {
				isMoveUpable = true;				
			}
		}
		return isMoveUpable;
	}
	
	// Mirror of isMoveUpable: the last row never moves down, and neither does a baseline row
	// directly above a type 1 rule.
	private boolean isMoveDownable(FirewallRuleObject currentRuleObject, int index) {
		boolean isMoveDownable = false;
		if (currentRuleObject.getType() != 1) {
			if (index == firewallRulesModel.getRowCount() - 1 ||
					(index < firewallRulesModel.getRowCount() - 1  && 
					 firewallRulesModel.getRuleObject(index + 1).getType() == 1 &&
					 index > (firewallRulesModel.getEnforcedRuleSize() - 1))) {
				isMoveDownable = false; 					
			} else {
				isMoveDownable = true;				
			}
		}
		return isMoveDownable;
	}

	// Prompts again after every blank answer until the user enters a non-blank name or cancels,
	// which returns null; the name is returned untrimmed.
	private String validatePolicyName(String name) {
		if (name == null) {
			return null;
		}
		if (name.trim().length() == 0) {
			String input = JOptionPane.showInputDialog(Manager.getFrame(),
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.firewall.firewall",
							"FirewallRulePanel.EnterPolicyName"), "");
			return validatePolicyName(input);
		}
		return name;
	}

	// Clears the selection first; an empty table disables Export, and the selection listener turns
	// it back on once a row is selected.
	private void showImpExpPopupMenu(MouseEvent e) {
		impExpPopup = getImpExpPopup();
		firewallRulesTable.clearSelection();
		if (getFirewallRulesTableModel().getRowCount() == 0) {
			getExport().setEnabled(false);
		}
		impExpPopup.show(e.getComponent(), e.getX(), e.getY());
	}

	// Built once; Paste's enabled state here reflects the latest getPasteRule call, because the
	// menu holds the same action instance.
	private JPopupMenu getImpExpPopup() {
		if (impExpPopup == null) {
			impExpPopup = new JPopupMenu();
			impExpPopup.add(getAdd());
			if (!licenseObject.isSBProduct()) {
				impExpPopup.add(getAddBlankRule());
			}
			impExpPopup.add(getPasteRule());
			impExpPopup.add(getImport());
			impExpPopup.add(getExport());
		}
		return impExpPopup;
	}

	// Returns the rule system loaded by setValues, or the one taken from the model by
	// updateValues.
	public FirewallRuleSystem getFirewallRuleSystem() {
		return fwRuleSystem;
	}

	public Font getFont(JTable table) {
		return table.getFont();
	}

	// Returns a foreground and background for a cell. With several rows selected, the selection
	// colors apply; a single selected row tints its selected column; otherwise selected inherited
	// rules, disabled rules and inherited rules get their own backgrounds. In the SB product,
	// non-normal rules override all of this. For example, an enabled inherited rule selected
	// alone, outside the selected column, gets SFColor on SPBColor.
	public Color[] getColor(JTable table, int row, int column) {
		Color[] color = { TFColor, TBColor };

		// An unknown table, a negative row or a missing rule keeps the table's own colors.
		if (table == null || table.getModel() == null
				|| !(table.getModel() instanceof FirewallRulesTableModel)
				|| row < 0) {
			return color;
		}

		FirewallRulesTableModel tableModel = (FirewallRulesTableModel) table
				.getModel();
		FirewallRuleObject ruleObject = tableModel.getRuleObject(row);
		if (ruleObject == null) {
			return color;
		}
		boolean isEnabled = ruleObject.getEnabled();
		boolean isRowSelected = isRowSelected(table, row);
		boolean isColumnSelected = isColumnSelected(table, column);
		boolean isMultiSelection = isMultiSelection(table);
		boolean isInherited = ruleObject.isInherited();

		if (isEnabled) {
			if (isRowSelected) { // row is selected
				if (isMultiSelection) {
					color[FORE_GROUND_INDEX] = SFColor;
					color[BACK_GROUND_INDEX] = SBColor;
				} else if (isColumnSelected) {
					color[FORE_GROUND_INDEX] = SFColor;
					color[BACK_GROUND_INDEX] = CSBColor;
				} else {
					color[FORE_GROUND_INDEX] = SFColor;
					color[BACK_GROUND_INDEX] = (isInherited ? SPBColor
							: SBColor);
				}
			} else {
				color[FORE_GROUND_INDEX] = TFColor;
				color[BACK_GROUND_INDEX] = (isInherited ? PBColor : TBColor);
			}
		} else {
			if (isRowSelected) { // row is selected
				if (isMultiSelection) {
					color[FORE_GROUND_INDEX] = SFColor;
					color[BACK_GROUND_INDEX] = SBColor;
				} else if (isColumnSelected) {
					color[FORE_GROUND_INDEX] = SFColor;
					color[BACK_GROUND_INDEX] = CSBColor;
				} else {
					color[FORE_GROUND_INDEX] = SFColor;
					color[BACK_GROUND_INDEX] = (isInherited ? SPBColor
							: DBColor);
				}
			} else {
				color[FORE_GROUND_INDEX] = TFColor;
				color[BACK_GROUND_INDEX] = (isInherited ? PBColor : DBColor);
			}
		}
		if (licenseObject.isSBProduct() && !ruleObject.isNormalRule()) {
			color[FORE_GROUND_INDEX] = SLRFColor;
			color[BACK_GROUND_INDEX] = SLRColor;
		}
		return color;
	}

	private boolean isRowSelected(JTable table, int row) {
		return ((table != null && row >= 0) ? itemExists(table
				.getSelectedRows(), row) : false);
	}

	private boolean isColumnSelected(JTable table, int column) {
		return ((table != null && column >= 0) ? itemExists(table
				.getSelectedColumns(), column) : false);
	}

	// Linear search; a null array contains nothing.
	private boolean itemExists(int[] items, int item) {
		boolean isItemExists = false;
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				if (items[i] == item) {
					isItemExists = true;
					break;
				}
			}
		}
		return isItemExists;
	}

	private boolean isMultiSelection(JTable table) {
		boolean isMultiSelection = false;
		if (table != null) {
			int[] rows = table.getSelectedRows();
			isMultiSelection = (rows.length > 1);
		}
		return isMultiSelection;
	}

	// copy all row indices except the last one
	private int[] incrementRows(int[] rows, int index)
	{
		// For {1, 3, 4} the result is {1, 3}; a one-element array gives an empty one.
		int[] newRows = new int[rows.length - 1];
		int i = rows.length - 2;
		while (i >= 0)
		{
			newRows[i] = rows[i];
			i--;
			index--;
		}
		return newRows;
	}
	
	// Checks every row instead of stopping at the first failure, and shows one warning per unnamed
	// rule with a 1-based row number; for example, unnamed rows 0 and 2 give warnings for rows 1
	// and 3.
	public boolean isValidate() {
		boolean isValid = true;
		int firewallRulecount = getFirewallRulesTableModel().getRowCount();
		for (int j = 0; j < firewallRulecount; j++) {
			FirewallRuleObject ruleObject = getFirewallRulesTableModel()
					.getRuleObject(j);
			if (!ruleObject.hasName()) {
				String message = MessageFormat.format(MessageResources
						.getInstance().getString(
								"com.ralrora.scm.console.ui.policy.firewall.firewall",
								"FirewallRulePanel.EnterEnforcedRuleNameAtRow"),
						new Object[] { Integer.valueOf(j + 1) });
				JOptionPane.showMessageDialog(Manager.getFrame(), message,
						MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.policy.firewall.firewall",
								"FirewallRulePanel.title.RuleName"),
						JOptionPane.WARNING_MESSAGE);
				isValid = false;
			}
		}
		return isValid;
	}
	
	/**
	 * This method return ruleObject row index for security level object
	 * @return int row_index
	 */
	public int getSecurityLevelRuleRow() {
		// Walks up from the last row past non-security rules and stops at the first security rule;
		// for a medium rule it steps up one more row. For example, medium rules at rows 4 and 5 of
		// 6 give 4, and a high rule at row 5 gives 5. Row 0 is never checked, so a one-row table
		// gives 0 and an empty one -1.
		int rowCount = 0;
		rowCount = firewallRulesTable.getRowCount() - 1;		
		while(rowCount > 0) {
			FirewallRuleObject ruleObject = firewallRulesModel
					.getRuleObject(rowCount);
			if (!ruleObject.isSecurityRule()) {
				rowCount--;
			} else if(ruleObject.isMediumSecurityRule()){
				rowCount--;							
				break;
			} else {
				break;
			}
		}
		return rowCount;
	}
	
	public FwFirewallPolicy getFirewallPolicy() {
		return firewallPolicy;
	}
	
	// Radio buttons for the SB product's low, medium and high levels; picking one replaces the
	// generated level rules in the table with the rules for that level.
	public class SecurityLevelRulesPanel extends JPanel implements ContentSensitiveHelpPage {

		private static final long serialVersionUID = 1L;
		private JRadioButton lowLevelSecurityRadio;
		private JRadioButton	mediumLevelSecurityRadio;
		private JRadioButton highLevelSecurityRadio;
		
		private final String lowLevelSecurityLable = MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.firewall.firewall", 
						"FirewallRulePanel.radio.lowLevelSecurity");
		private final String mediumLevelSecurityLable = MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.firewall.firewall", 
				"FirewallRulePanel.radio.mediumLevelSecurity");
		private final String highLevelSecurityLable = MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.firewall.firewall", 
				"FirewallRulePanel.radio.highLevelSecurity");
		
		/**
		 * Built once by createSecurityLevelRule, so the same rule objects are inserted again each
		 * time a level is chosen.
		 */
		private HashMap<String, FirewallRuleObject> securityLevelRuleMap;
		
		/**
		 * Keys into securityLevelRuleMap; the medium rules use this key with "_1" and "_2"
		 * appended.
		 */
		private static final String LOW_LEVEL_SECURITY_RULE = "Low";
		private static final String MEDIUM_LEVEL_SECURITY_RULE = "Medium";
		private static final String HIGH_LEVEL_SECURITY_RULE 	= "High";
		
		/**
		 * Level codes accepted by getSecurityLevelRule.
		 */
		private static final int LOW_LEVEL_SECURITY = 0;
		private static final int MEDIUM_LEVEL_SECURITY = 1;
		private static final int HIGH_LEVEL_SECURITY = 2;
		
		SecurityLevelRulesPanel() {
			init();
		}
		
		/**
		 * Falls back to a library label when there is no group.
		 */
		protected String getGroupName() {
			if (groupPolicyObject == null) {
				return MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.firewall.firewall",
						"FirewallRulesTableModel.Library");
			}
			return groupPolicyObject.getGroupName();
		}
		
		/**
		 * High starts selected; that selection is set in the constructor, before the listener is
		 * attached, so no rules are generated when the panel is built.
		 */
		private void init() {
			this.setLayout(new GridBagLayout());
			JLabel leveldecription = new JLabel(MessageResources.getInstance()
					.getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
							"FirewallRulePanel.InfoSmallBusinessPolicyLevelDescription"));
			SecurityLevelListner securityLevelListner = new SecurityLevelListner();
			// Each label is wrapped in html, and the listener recognizes a button by comparing its
			// text with the same wrapping.
			lowLevelSecurityRadio = new JRadioButton(html(lowLevelSecurityLable));
			lowLevelSecurityRadio.addItemListener(securityLevelListner);
			mediumLevelSecurityRadio = new JRadioButton(html(mediumLevelSecurityLable));
			mediumLevelSecurityRadio.addItemListener(securityLevelListner);
			highLevelSecurityRadio = new JRadioButton(html(highLevelSecurityLable), true);
			highLevelSecurityRadio.addItemListener(securityLevelListner);
			
			ButtonGroup group = new ButtonGroup();
			group.add(lowLevelSecurityRadio);
			group.add(mediumLevelSecurityRadio);
			group.add(highLevelSecurityRadio);
			
			this.add(leveldecription, new GridBagConstraints(0, 0, 1, 1, 0, 0,
							GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
							new Insets(0, 30, 0, 0), 0, 0));			
			
			this.add(lowLevelSecurityRadio, new GridBagConstraints(0, 1, 1, 1,
					0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 50, 0, 0), 0, 0));
			
			this.add(mediumLevelSecurityRadio, new GridBagConstraints(0, 2, 1, 1,
					1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 50, 0, 0), 0, 0));
			
			this.add(highLevelSecurityRadio, new GridBagConstraints(0, 3, 1, 1,
					1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 50, 0, 0), 0, 0));
			
			this.add(Box.createGlue(), new GridBagConstraints(0, 4, 1, 1, 1, 1,
					GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
					new Insets(0, 0, 10, 0), 0, 0));			
		}
		
		/**
		 * Scans up from the bottom to the first security rule and selects the matching radio
		 * button; if none is found, the loop ends on row 0 and that row's rule is tested.
		 * Selecting a button that was not already selected fires SecurityLevelListner, which
		 * generates the level rules again.
		 */
		public void setValueForSecurityLevelRules() {
			int rowCount = firewallRulesTable.getRowCount();
			FirewallRuleObject ruleObject = null;
			for(int i = rowCount -1; i >= 0; i--) {
				ruleObject = firewallRulesModel.getRuleObject(i);
				if (ruleObject.isSecurityRule() ){
					break;
				}
			}
			if (ruleObject.isLowSecurityRule()) {
				lowLevelSecurityRadio.setSelected(true);
			}  else if(ruleObject.isMediumSecurityRule()){
				mediumLevelSecurityRadio.setSelected(true);		
			} else if(ruleObject.isHighSecurityRule()){
				highLevelSecurityRadio.setSelected(true);		
			}
		}		
		
		/**
		 * Runs for both the deselected and the newly selected button, but only the selected one
		 * generates rules; after either event, a security-level row at 0 leaves only Add enabled.
		 */
		private class SecurityLevelListner implements ItemListener {
			public void itemStateChanged(ItemEvent e) {
				JRadioButton securityLevelRadioButton = (JRadioButton)e.getSource();				
				if (securityLevelRadioButton.isSelected()) {
					if (securityLevelRadioButton.getText().equals(html(lowLevelSecurityLable))) {
						addSecurityLevelRule(LOW_LEVEL_SECURITY);
					} else if (securityLevelRadioButton.getText().equals(html(mediumLevelSecurityLable))) {
						addSecurityLevelRule(MEDIUM_LEVEL_SECURITY);
					} else if (securityLevelRadioButton.getText().equals(html(highLevelSecurityLable))) {
						addSecurityLevelRule(HIGH_LEVEL_SECURITY);
					}
				}
				if (getSecurityLevelRuleRow() == 0) {
					disableAllButtons();
					addRuleButton.setEnabled(true);
				}
			}
		}
		
		/**
		 * Same walk as the outer getSecurityLevelRuleRow, but through the model getter; the
		 * listener and addSecurityLevelRule call this one.
		 */
		public int getSecurityLevelRuleRow() {
			int rowCount = 0;
			rowCount = firewallRulesTable.getRowCount() - 1;		
			while(rowCount > 0) {
				FirewallRuleObject ruleObject = getFirewallRulesTableModel()
						.getRuleObject(rowCount);
				if (!ruleObject.isSecurityRule()) {
					rowCount--;
				} else if(ruleObject.isMediumSecurityRule()){
					rowCount--;							
					break;
				} else {
					break;
				}
			}
			return rowCount;
		}
		
		/**
		 * True when the lowest security rule found walking upward is a medium rule; row 0 is never
		 * checked.
		 */
		public boolean isMediumSecurityRule() {
			boolean isMedium= false;
			int rowCount = 0;
			rowCount = firewallRulesTable.getRowCount() - 1;		
			while(rowCount > 0) {
				FirewallRuleObject ruleObject = getFirewallRulesTableModel()
						.getRuleObject(rowCount);
				if (!ruleObject.isSecurityRule()) {
					rowCount--;
				} else {
					if(ruleObject.isMediumSecurityRule()){
						isMedium = true;
					}
					break;
				}
			}
			return isMedium;
		}
		
		/**
		 * Replaces the generated level rules with those for level while keeping their distance
		 * from the bottom. The position is one plus the rows below the old block, with one more
		 * subtracted for medium because getSecurityLevelRuleRow then points at the upper medium
		 * row. For example, 8 rows with a high rule at row 5 give 3, and medium rules at rows 6
		 * and 7 give 1.
		 */
		public void addSecurityLevelRule(int level) {
			
			int rowCount = firewallRulesTable.getRowCount();
			
			/*
			 * Add new rules according to position of old security rule which is 
			 * on the bottom.
			 */
			int securityLevelPositionFromBottom = isMediumSecurityRule() ? rowCount
					- getSecurityLevelRuleRow() - 1
					: rowCount - getSecurityLevelRuleRow();

			// Remove old rules and add new rules
			int count = 0;
			// Deletes from the bottom up so indexes stay valid; rows whose rule type is null, "N"
			// or "B" are kept.
			for(count = rowCount - 1; count >= 0; count--){	
				FirewallRuleObject ruleObject = firewallRulesModel.getRuleObject(count);
				if(ruleObject.getRuleType() != null && (!ruleObject.getRuleType().equals("N")) 
					&& (!ruleObject.getRuleType().equals("B"))) {
					firewallRulesModel.deleteRule(count);
				}
			}
			
			getFirewallRulesTableModel().update();
			firewallRulesTable.clearSelection();
			List<FirewallRuleObject> newRuleObject = getSecurityLevelRule(level);
			Iterator<FirewallRuleObject> ruleIterator = newRuleObject.iterator();
			int insert_index = 0;
			while (ruleIterator.hasNext()) {
				// Each rule goes to getInsertionLocation of the row count minus the position, e.g.
				// 7 remaining rows and position 1 give 6 before mapping, which becomes 0 when
				// there are no enforced rules; too few rows insert at 0.
				if (firewallRulesTable.getRowCount() >= securityLevelPositionFromBottom) {
					insert_index = getInsertionLocation(firewallRulesTable, firewallRulesTable
							.getRowCount()
							- securityLevelPositionFromBottom
					);
				} else {
					insert_index = 0;
				}
				insertAtRow(firewallRulesTable, ruleIterator.next(), insert_index);
			}
			FirewallRuleHandler.getInstance().clearData();
		}

		private String html(String src){
			return "<html>" + src +"</html>";
		}
		
		/**
		 * Builds the four level rules once, each on the adapter group found by addAllAdapter and
		 * marked as created by this group. Low allows a RawIp service, Medium 1 drops incoming TCP
		 * and UDP, Medium 2 allows RawIp, and High drops RawIp; their rule types are L, M, M and
		 * H.
		 */
		@SuppressWarnings("unchecked")
		private HashMap<String, FirewallRuleObject> createSecurityLevelRule() {
			if (securityLevelRuleMap == null) {
				
				securityLevelRuleMap = new HashMap<String, FirewallRuleObject>();
				
				FirewallRuleObject newRule = new FirewallRuleObject();
				newRule.setName(MessageResources.getInstance().
						getString("com.ralrora.scm.console.ui.policy.firewall.firewall", 
								"FirewallRulePanel.PolicyLowSecurityLevelName"));
				newRule.setCreatedBy(getGroupName());				
				addAllAdapter(newRule);
				setNetworkServiceOnRule(newRule);
				newRule.setRuleType("L");
				newRule.setAction(MessageResources.getInstance().
						getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject", 
								"ActionObject.action.Allow"));
				securityLevelRuleMap.put("Low", newRule);
				
				newRule = new FirewallRuleObject();
				newRule.setName(MessageResources.getInstance().
						getString("com.ralrora.scm.console.ui.policy.firewall.firewall", 
								"FirewallRulePanel.PolicyMediumSecurityLevelName") + " 1");
				newRule.setCreatedBy(getGroupName());				
				addAllAdapter(newRule);
				newRule.setRuleType("M");
				FwProtocolContainer protocolContainer = new FwProtocolContainer();
				ProtocolContainerObject protocolContainerObj = new ProtocolContainerObject(protocolContainer);
							
				RawTcp rawTcp = new RawTcp(true);
				rawTcp.setOptIncomingCall(true);
				ProtocolObject protocolObject_tcp = new ProtocolObject(rawTcp);
				
				RawUdp rawUdp = new RawUdp(true);
				rawUdp.setOptIncomingCall(true);
				ProtocolObject protocolObject_udp = new ProtocolObject(rawUdp);
				
				protocolContainerObj.setName("");
				protocolContainerObj.addProtocolObject(protocolObject_tcp);
				protocolContainerObj.addProtocolObject(protocolObject_udp);
				protocolContainerObj.getProtocolContainer().setOptEnable(true);
				
				FwServiceTrigger singleServiceTrigger = new FwServiceTrigger();
				singleServiceTrigger.addFwProtocolContainer(protocolContainerObj.getProtocolContainer());
				
				ArrayList<ProtocolContainerObject> singleProtocolContainer = new ArrayList<ProtocolContainerObject>(1);
				singleProtocolContainer.add(protocolContainerObj);
				
				newRule.setServiceTrigger(singleServiceTrigger);
				newRule.setProtocolContainers(singleProtocolContainer);
				newRule.setAction(MessageResources.getInstance().
						getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject", 
								"ActionObject.action.Drop"));
				securityLevelRuleMap.put("Medium_1", newRule);
				
				newRule = new FirewallRuleObject();
				newRule.setName(MessageResources.getInstance().
						getString("com.ralrora.scm.console.ui.policy.firewall.firewall", 
								"FirewallRulePanel.PolicyMediumSecurityLevelName") + " 2");
				newRule.setCreatedBy(getGroupName());				
				addAllAdapter(newRule);
				newRule.setRuleType("M");
				newRule.setAction(MessageResources.getInstance().
						getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject", 
								"ActionObject.action.Allow"));
				securityLevelRuleMap.put("Medium_2", newRule);
				setNetworkServiceOnRule(newRule);
								
				newRule = new FirewallRuleObject();
				newRule.setName(MessageResources.getInstance().
						getString("com.ralrora.scm.console.ui.policy.firewall.firewall", 
								"FirewallRulePanel.PolicyHighSecurityLevelName"));
				newRule.setCreatedBy(getGroupName());				
				addAllAdapter(newRule);
				setNetworkServiceOnRule(newRule);
				newRule.setRuleType("H");
				newRule.setAction(MessageResources.getInstance().
						getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject", 
								"ActionObject.action.Drop"));
				securityLevelRuleMap.put("High", newRule);				
			}
			return securityLevelRuleMap;
		}
		
		/**
		 * Medium yields its two rules in order, 1 then 2; an unknown level yields an empty list.
		 */
		@SuppressWarnings("unchecked")
		public List<FirewallRuleObject> getSecurityLevelRule(int level) {
			securityLevelRuleMap = createSecurityLevelRule();
			List<FirewallRuleObject> selectedRuleList = new ArrayList<FirewallRuleObject>();
			switch(level){
			case LOW_LEVEL_SECURITY:
				selectedRuleList.add(securityLevelRuleMap.get(LOW_LEVEL_SECURITY_RULE));
				break;
			case MEDIUM_LEVEL_SECURITY:
				selectedRuleList.add(securityLevelRuleMap.get(MEDIUM_LEVEL_SECURITY_RULE + "_" +1));
				selectedRuleList.add(securityLevelRuleMap.get(MEDIUM_LEVEL_SECURITY_RULE + "_" +2));
				break;
			case HIGH_LEVEL_SECURITY:
				selectedRuleList.add(securityLevelRuleMap.get(HIGH_LEVEL_SECURITY_RULE));
				break;
			}
			return selectedRuleList;
		}

		/**
		 * Uses the first interface group named All Adapters, ignoring case, as both the trigger
		 * reference and the displayed interface list; with no such group, the rule gets no
		 * interface trigger.
		 */
		@SuppressWarnings("unchecked")
		private void addAllAdapter(FirewallRuleObject newRule) {
			ArrayList<NetworkInterfaceGroupObject> existingInterfaceGroups = NetworkInterfaceHandler
			.getInstance().getInterfaceGroups();
			for (int i = 0; i < existingInterfaceGroups.size(); i++) {
				NetworkInterfaceGroupObject groupObject = existingInterfaceGroups
				.get(i);
				FwNetworkInterfaceGroup group = groupObject.getFwInterfaceGroup();
				String interfaceName = group.getName();
				// check if this is an All Adapters list
				if (interfaceName.equalsIgnoreCase("All Adapters")) {
					ObjReference ref = new ObjReference();
					ref.setTargetId(group.getId());
					ref.setTargetType(group.getObjectTypeName());
					ref.setName(group.getName());

					FwNetworkInterfaceTrigger interfaceTrigger = new FwNetworkInterfaceTrigger();
					interfaceTrigger.addObjReference(ref);
					newRule.setInterfaceTrigger(interfaceTrigger);

					newRule.setInterfaces(new ArrayList());
					newRule.getInterfaces().add(groupObject);
					break;
				}
			}
		}
		
		/**
		 * Gives the rule one enabled, unnamed protocol container holding a RawIp protocol, and
		 * sets both the service trigger and the displayed container list from the same
		 * ProtocolContainerObject.
		 */
		private void setNetworkServiceOnRule(FirewallRuleObject newRule) {
			FwProtocolContainer protocolContainer = new FwProtocolContainer();
			ProtocolContainerObject protocolContainerObj = new ProtocolContainerObject(protocolContainer);
						
			RawIp rawIp = new RawIp(true);
			ProtocolObject protocolIpObject = new ProtocolObject(rawIp);
			
			protocolContainerObj.setName("");
			protocolContainerObj.addProtocolObject(protocolIpObject);
			protocolContainerObj.getProtocolContainer().setOptEnable(true);
			
			FwServiceTrigger singleServiceTrigger = new FwServiceTrigger();
			singleServiceTrigger.addFwProtocolContainer(protocolContainerObj.getProtocolContainer());
			
			ArrayList<ProtocolContainerObject> singleProtocolContainer = new ArrayList<ProtocolContainerObject>(1);
			singleProtocolContainer.add(protocolContainerObj);
			
			newRule.setServiceTrigger(singleServiceTrigger);
			newRule.setProtocolContainers(singleProtocolContainer);
		}
		
		/**
		 * The security-level panel supplies no help token.
		 */
		public String getContentSensitiveHelpToken() {
			return null;
		}
	}
}
