/*
 * Swing panel for editing a firewall policy's ordered rule list: a JRuleTable over a
 * FirewallRulesTableModel shows the enforced rules first and the baseline rules after them, with a
 * blue band drawn between the two groups, next to a notifications tab. setFirewallPolicy loads the
 * rule system the subclass picks into the model. Mouse, selection and button handlers then add,
 * paste, delete, move, import, export and edit rules through that model, and keep the buttons and
 * shared actions enabled in step with the selection. updateValues writes the rules, the
 * notification settings and the inherit flag back, so setFirewallPolicy must run before it or
 * before export. When licenseObject.isSBProduct() is true, rules at and below the security-level
 * row are kept out of the mouse menus and buttons, and several menu items and editors are left
 * out.
 */
package com.ralrora.scm.console.ui.policy.firewall;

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
import com.ralrora.scm.common.configobject.schema.FwServiceTrigger;
import com.ralrora.scm.common.configobject.schema.FwTimeTrigger;
import com.ralrora.scm.common.configobject.schema.SoApplicationContainer;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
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
import com.ralrora.scm.console.ui.policy.firewall.dialog.FirewallRuleHandler;
import com.ralrora.scm.console.ui.policy.firewall.dialog.HostListDialog;
import com.ralrora.scm.console.ui.policy.firewall.dialog.ScheduleListDialog;
import com.ralrora.scm.console.ui.policy.firewall.dialog.ServiceListDialog;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.FirewallRuleObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.HostContainerObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.HostEnableObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.HostObject;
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
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.xml.sax.SAXException;

public abstract class FirewallRulePanel extends JPanel implements ContentSensitiveHelpPage {

	private static final long serialVersionUID = 6651046121462981778L;
	/**
	 * Indexes into the two-element array that getColor returns: slot 0 holds the foreground and
	 * slot 1 the background.
	 */
	public static final int FORE_GROUND_INDEX = 0;
	public static final int BACK_GROUND_INDEX = 1;

	/**
	 * Shared empty border with 3 px of padding at top and bottom, returned by getCellBorder.
	 */
	private static final Border CELL_BORDER = BorderFactory.createEmptyBorder(3, 0, 3, 0);
	/**
	 * Fallback row height. getPreferredRowHeight uses it only for a null rule or a table with five
	 * or fewer columns; otherwise the height comes from the renderers.
	 */
	private static final int ROW_HEIGHT = 16;

	private JRuleTable firewallRulesTable;
	private FirewallRulesTableModel firewallRulesModel;
	/**
	 * The model's column names, each mapped to itself and used as a set. It is filled when the
	 * model is first created and read by getTableColumnIndex, so it must exist before any column
	 * lookup.
	 */
	private Map<String, String> firewallRuleTableColumnNames = null;
	
	// Action and Button -- BEGIN
	private Action editAction, addRuleAction, copyRuleAction;
	private Action pasteRuleAction, deleteRuleAction, enableRuleAction, moveUpAction;
	private Action moveDownAction, importAction, exportAction, addAction, addBlankRuleAction;
	private ActionPopup actionPopupMenu;
	private JCheckBoxMenuItem enableRuleItem;
	private JCheckBox inheritRulesCheck;
	private JPopupMenu rulePopupMenu, impExpPopup;
	private TrackingPopup trackingPopupMenu;
	private ScreenSaverPopup screenSaverPopupMenu;
	private InterfacePopup interfacePopupMenu;
        private JPanel contentPanel;
	private JScrollPane rulesPanel;
	private JPanel topPanel, centerPanel, buttonPanel;
	/**
	 * Holds the rules and notifications tabs. It stays empty in view mode, where
	 * getContentSensitiveHelpToken finds no selected tab and returns null.
	 */
	private final JTabbedPane jtabPane = new JTabbedPane();
	private JButton addRuleButton, deleteRuleButton, moveUpButton, moveDownButton, addBlankRuleButton;
	/**
	 * Set by setFirewallPolicy and read by export and updateValues, so those need that call first.
	 */
	protected FwFirewallPolicy firewallPolicy;
	private FirewallRuleSystem fwRuleSystem;
	private FirewallNotificationPanel notificationPanel;
	/**
	 * A null group or the top group has no parent to inherit from, which keeps the inherit check
	 * box disabled.
	 */
	private final GroupPolicyObject groupPolicyObject;
        
	/**
	 * Passed, together with the group and the platform, to FirewallPolicyHandler.getInheritedRules
	 * when parent rules are loaded.
	 */
	private final String locationName;
	private boolean readOnly = false;
	private boolean isViewMode = false;
	/**
	 * Set only by updateValues and read through isSaved; nothing in this class resets it.
	 */
	private boolean saved = false;
	/**
	 * Lowest selected row index. The selection listener and updateButtonState write it; move up
	 * and delete read it.
	 */
	private int selectedRowIndex;
	/**
	 * Width fractions, one per column in column order. The constructor picks one array: five
	 * entries for view mode, smallBusinessColSizes when isSBProduct() holds, otherwise the array
	 * the subclass passes in.
	 */
	private final float[] viewModeColSizes = {0.1f, 0.1f, 0.4f, 0.2f, 0.2f};
	private final float[] smallBusinessColSizes={0.02f, 0.06f, 0.19f, 0.085f, 0.08f, 0.07f, 0.19f, 0.07f};
	private final float[] colSizes;
	private LicenseObject licenseObject = LicenseObject.getInstance();
        
       /**
        * JTable that keeps one name editor and one severity combo editor for all rows, paints a
        * band below the enforced rules and reports a taller preferred size in the Web Console.
        */
       public class JRuleTable extends JTable {

		private static final long serialVersionUID = 1L;
		private RuleNameCellEditor nameCellEditor = null;
		private ComboCellEditor comboCellEditor = null;

		private JRuleTable(FirewallRulePanel rulePanel) {
                    // The same text field, and so the same document restrictions, serves the name
                    // cell of every row.
                    nameCellEditor = new RuleNameCellEditor(rulePanel.getRuleNameTextField());
                    JComboBox<String> comboBox = new JComboBox<String>(FirewallRuleObject.getAllSeverity());
                    comboBox.setBorder(BorderFactory.createEmptyBorder());
                    comboCellEditor = new ComboCellEditor(rulePanel, comboBox);
                    // Severity edits start on a double click, so a single click only selects the
                    // cell.
                    comboCellEditor.setClickCountToStart(2);
                    ((DefaultTableCellRenderer) getTableHeader().getDefaultRenderer()).setHorizontalAlignment(SwingConstants.LEFT);
		}
		
		/**
		 * Delegates to the outer panel, so code that holds only the table can refresh the height
		 * of one row.
		 */
		public void updateRowHeight(int row, FirewallRuleObject ruleObject) {
			FirewallRulePanel.this.updateRowHeight(row, ruleObject);
		}

		/* (non-Javadoc)
		 * @see javax.swing.JTable#changeSelection(int, int, boolean, boolean)
		 */
		@Override
		public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
			// Drives row selection and column selection separately through the row and column
			// selection models. Shift with the anchor on the clicked row and one row selected
			// keeps that row and extends the column range from the column anchor. Any other shift
			// click extends rows from the anchor, or with Ctrl adds or removes rows according to
			// the anchor's own state. Ctrl alone flips one row. A plain click selects exactly the
			// clicked row and the clicked column, which is the single cell that getColor tints.
			ListSelectionModel sm = getSelectionModel();
			TableColumnModel cm = getColumnModel();
			int selectedRows[] = getSelectedRows();
			if (extend) {
				int anchor = sm.getAnchorSelectionIndex();
				if (anchor == rowIndex && selectedRows.length == 1) {
					int columnAnchor = cm.getSelectionModel().getAnchorSelectionIndex();
					sm.setSelectionInterval(rowIndex, rowIndex);
					cm.getSelectionModel().setSelectionInterval(columnAnchor, columnIndex);
				} else {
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
				boolean rowSelect = sm.isSelectedIndex(rowIndex);
				if (toggle) {
					if (rowSelect) {
						sm.removeSelectionInterval(rowIndex, rowIndex);
					} else {
						sm.addSelectionInterval(rowIndex, rowIndex);
					}
				} else {
					sm.setSelectionInterval(rowIndex, rowIndex);
					cm.getSelectionModel().setSelectionInterval(columnIndex, columnIndex);
				}

			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.JTable#getCellEditor(int, int)
		 */
		@Override
		public TableCellEditor getCellEditor(int row, int column) {
			// The name and severity columns use the editors this table holds; every other column
			// falls back to the editor set on its TableColumn, such as the check box editor of the
			// enabled column. SB products get no severity combo.
			if (column == getTableColumnIndex(FirewallRulesTableModel.NAME, firewallRulesTable)) {
				return nameCellEditor;
			} else if (!licenseObject.isSBProduct() && column == getTableColumnIndex(FirewallRulesTableModel.SEVERITY, firewallRulesTable)) {
				return comboCellEditor;
			}

			return super.getCellEditor(row, column);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.JTable#paintComponent(java.awt.Graphics)
		 */
		@Override
		public void paintComponent(Graphics graphic) {
			// Painted after the rows so the band lies on top of them. When rows exist, a 5 px band
			// in FW_RULE_BLUE_LINE starts 3 px above the bottom of the enforced rules and is
			// outlined in the grid color. Example: three enforced rows of 30 px place the band at
			// y 87 to 92. With no enforced rules it starts at y -3, partly above the top edge.
			super.paintComponent(graphic);

			if (FirewallRulePanel.this.getFirewallRulesTableModel().getRowCount() != 0) {
				Color clr = getGridColor();
				graphic.setColor(UIColorUtilities.FW_RULE_BLUE_LINE);
				int height = getEnforcedRuleTableHeight() - 3;

				graphic.fillRect(0, height, getSize().width, 5);
				graphic.setColor(clr);
				graphic.drawRect(-1, height, getSize().width, 5);
			}
		}

		/**
		 * Sums the heights of the first getEnforcedRuleSize() rows, walking from the last enforced
		 * row back to row 0. This relies on the enforced rules filling the top rows.
		 */
		private int getEnforcedRuleTableHeight() {

			int ruleNo = FirewallRulePanel.this.getFirewallRulesTableModel().getEnforcedRuleSize();
			int ruleRowHeight = 0;

			while (ruleNo > 0) {
				ruleRowHeight = ruleRowHeight + getRowHeight(ruleNo - 1);
				ruleNo--;
			}

			return ruleRowHeight;
		}

		/* (non-Javadoc)
		 * @see javax.swing.JTable#getPreferredSize()
		 */
		@Override
		public Dimension getPreferredSize() {
			// The preferred size grows only when it already has a height, and only inside the Web
			// Console: by 4 px per row plus 3. Example: 10 rows add 43 px.
			final Dimension dim = super.getPreferredSize();
			if (dim.height > 0) {
				// Add extra height when running in the Web Console
                                AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> {
                                    dim.height += (getRowCount()*4 + 3);
                                });		
			}
			return dim;
		}

	}

	/**
	 * init builds the model and the tabs at once, so the subclass's getOperatingSystemPlatform
	 * runs before the subclass's own field initializers have run.
	 */
	public FirewallRulePanel(GroupPolicyObject groupPolicyObject, String locationName, float[] colSizes, boolean isViewMode) {

		this.groupPolicyObject = groupPolicyObject;
		this.locationName = locationName;
		this.isViewMode = isViewMode;
                // Example: in view mode the five viewModeColSizes win even for an SB product. The
                // caller's array is used only when neither view mode nor isSBProduct() applies.
                this.colSizes = isViewMode ? viewModeColSizes : licenseObject.isSBProduct() ? smallBusinessColSizes : colSizes;
		init();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralrora.scm.console.help.ContentSensitiveHelpPage#getContentSensitiveHelpToken
	 * ()
	 */
	@Override
	public String getContentSensitiveHelpToken() {
		// The help token is the name of the selected tab's component; getRulePanel names the
		// content of the rules tab.
		Component selected = jtabPane.getSelectedComponent();
		return selected == null ? null : selected.getName();
	}

	/**
	 * Order matters. setRulesTable creates the model, and with it the column-name map, before
	 * setRenderers looks up columns. The notification panel must exist before setReadOnly or
	 * setValues run. View mode shows only the scrolled table, with no tabs and no buttons.
	 */
	private void init() {

		this.setLayout(new BorderLayout());

		this.setRulesTable();
		setRenderers();

		notificationPanel = new FirewallNotificationPanel(isMacRulePanel());
                
		if (isViewMode) {
			this.add(UIUtilities.createScrollPaneWithoutBoard(getRulesPanel()), BorderLayout.CENTER);

		} else {
			jtabPane.addTab(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.firewall.firewall",
					"FirewallRulePanel.rules"),
					getRulePanel());
			jtabPane.addTab(MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.firewall.firewall",
							"FirewallRulePanel.notifications"),
					UIUtilities.createScrollPaneWithoutBoard(notificationPanel.getFirewallNotificationPanel()));

			this.add(jtabPane);
		}

		// readOnly is still false at this point, so the table starts enabled in edit mode and
		// disabled in view mode.
		this.enableTables(!readOnly && !isViewMode);
		this.firewallRulesModel = getFirewallRulesTableModel();
	}

	/**
	 * Selects the row with column 0 through the overridden changeSelection, so a single cell
	 * becomes selected as well. Does nothing on an empty table.
	 */
	public void setDefaultRowSelection(int row) {

		if (this.firewallRulesTable.getModel().getRowCount() > 0) {
			this.firewallRulesTable.changeSelection(row, 0, false, false);
		}
	}

	/**
	 * contentPanel is reused, but its children are added again on every call; init calls this
	 * method once.
	 */
	private JPanel getRulePanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel(new BorderLayout());
		}
                contentPanel.setName("sesm_policies_dialog_fw_rules_rules");
		contentPanel.add(getTopPanel(), BorderLayout.NORTH);
		contentPanel.add(getCenterPanel(), BorderLayout.CENTER);

		return contentPanel;
	}

	/**
	 * Stores the policy and loads its rules into the table at once. Call it before updateValues,
	 * export or anything else that reads firewallPolicy.
	 */
	public void setFirewallPolicy(FwFirewallPolicy firewallPolicy) {
		this.firewallPolicy = firewallPolicy;
		this.setValues();
	}

	/**
	 * Read-only disables the table, the model and every control in the button panel. When
	 * switching back to edit mode, the inherit check box is enabled again only for a group that is
	 * not the top group, and the notification panel gets resetDisabledItem after its setReadOnly
	 * call.
	 */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		this.enableTables(!readOnly && !isViewMode);
		UIUtilities.setContainerStatus(getButtonsPanel(), !readOnly);
		notificationPanel.setReadOnly();
		if (!readOnly && !isViewMode) {
			getInheritRulesCheck().setEnabled((groupPolicyObject == null || groupPolicyObject.isTopGroup()) ? false : true);
                        notificationPanel.resetDisabledItem();
		}
		validate();
	}

	/**
	 * Loads the subclass's rule system into the model and the notification panel, sizes the rows,
	 * then syncs the inherit check box. Selecting that box here fires its item listener, so a
	 * stored true merge flag also loads the parent rules into the table. A null flag leaves the
	 * box as it was.
	 */
	private void setValues() {

		this.fwRuleSystem = getFirewallRuleSystem();
		this.notificationPanel.setPolicy(firewallPolicy);
		firewallRulesModel.setRules(fwRuleSystem);

		if (this.getFirewallRulesTableModel().getRowCount() > 0) {

			this.setRowHeights();
		}

		this.getInheritRulesCheck().setEnabled((groupPolicyObject == null || groupPolicyObject.isTopGroup()) ? false : true);
		Boolean mergeLocalAndParentRules = this.fwRuleSystem.getOptMergeLocalAndParentRules();
		if (mergeLocalAndParentRules != null) {
			this.getInheritRulesCheck().setSelected(mergeLocalAndParentRules.booleanValue());
		}
		Dimension size = getRulesPanel().getPreferredSize();

		int ruleNumber = this.getFirewallRulesTableModel().getRowCount();

		// With more than six rules the columns are fitted to 13 px less than the panel width
		// instead of 1 px less; for example, a 900 px panel gives 887 or 899.
		if (ruleNumber > 6) {
			this.setTablePreferredScrollableViewportSize(size.width - 13);
		} else {
			this.setTablePreferredScrollableViewportSize(size.width - 1);
		}

	}

	/**
	 * Heights are set per row index, so this must run after any change that moves rules between
	 * rows.
	 */
	private void setRowHeights() {
		FirewallRulesTableModel tableModel = (FirewallRulesTableModel) this.firewallRulesTable.getModel();
		int count = tableModel.getRowCount();
		for (int i = 0; i < count; i++) {
			updateRowHeight(i, tableModel.getRuleObject(i));
		}
	}

	/**
	 * A table with five or fewer columns is treated like the view-mode layout and gets the fixed
	 * ROW_HEIGHT.
	 */
	public void updateRowHeight(int row, FirewallRuleObject ruleObject) {
		int colCount = firewallRulesTable.getColumnModel().getColumnCount();
		firewallRulesTable.setRowHeight(row, getPreferredRowHeight(ruleObject, colCount <= 5));
	}

	/**
	 * Measures one cell: the column's renderer builds a component for the value, and its preferred
	 * height is read, with row and column passed as 0. Returns 0 when the column is missing from
	 * this layout or any step yields null, so missing columns never make a row taller.
	 */
	private int getPreferredCellHeight(FirewallRuleObject ruleObject, String colIdentifier, Object value) {

		final TableColumn column = getTableColumn(colIdentifier, firewallRulesTable);

		if (null == column) {
			return 0;
		}

		final TableCellRenderer renderer = column.getCellRenderer();

		if (null == renderer) {
			return 0;
		}

		final Component component = renderer.getTableCellRendererComponent(firewallRulesTable, value, false, false, 0, 0);
		if (null == component) {
			return 0;
		}

		final Dimension dimension = component.getPreferredSize();
		if (null == dimension) {
			return 0;
		}

		return dimension.height;
	}

	/**
	 * The name cell's height is the starting point, not ROW_HEIGHT, so a row can be shorter than
	 * 16 px when every renderer reports less. The tallest of the name, application, host, time,
	 * interface, service, action and tracking cells wins; for example, heights 18, 54 and 36 give
	 * 54.
	 */
	private int getPreferredRowHeight(FirewallRuleObject ruleObject, boolean isViewMode) {
		int maxSize = ROW_HEIGHT;
		if (ruleObject != null && !isViewMode) {
			maxSize = getPreferredCellHeight(ruleObject, FirewallRulesTableModel.NAME, ruleObject.getName());
			maxSize = Math.max(maxSize, getPreferredCellHeight(ruleObject, FirewallRulesTableModel.APPLICATION, ruleObject.getApplications()));
			maxSize = Math.max(maxSize, getPreferredCellHeight(ruleObject, FirewallRulesTableModel.HOST, ruleObject.getHosts()));
			maxSize = Math.max(maxSize, getPreferredCellHeight(ruleObject, FirewallRulesTableModel.TIME, ruleObject.getSchedules()));
			maxSize = Math.max(maxSize, getPreferredCellHeight(ruleObject, FirewallRulesTableModel.INTERFACE, ruleObject.getInterfacesForDisplayInTable()));
			maxSize = Math.max(maxSize, getPreferredCellHeight(ruleObject, FirewallRulesTableModel.SERVICE, ruleObject.getProtocolContainers()));
			maxSize = Math.max(maxSize, getPreferredCellHeight(ruleObject, FirewallRulesTableModel.ACTION, ruleObject.getAction()));
			maxSize = Math.max(maxSize, getPreferredCellHeight(ruleObject, FirewallRulesTableModel.TRACKING, ruleObject.getTracking()));
		}
		return maxSize;
	}

	/**
	 * Built once; it shows the rules list label and the policy description text.
	 */
	private JPanel getTopPanel() {
		if (topPanel == null) {
			String rulesList = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.firewall.firewall",
					"FirewallRulePanel.label.rulesList");
			topPanel = new AvTemplatePane(rulesList, 
                                MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.firewall.firewall",
					"FirewallRulePanel.InfoPolicyDescription"));
		}

		return topPanel;
	}

	/**
	 * Inherit check box on top, scrolled table in the middle and buttons at the bottom, with 5 px
	 * between them.
	 */
	private JPanel getCenterPanel() {
		if (centerPanel == null) {
			centerPanel = new JPanel(new BorderLayout(0, 5));
			centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 30, 5, 30));

			centerPanel.add(getInheritPanel(), BorderLayout.NORTH);
			centerPanel.add(getRulesPanel(), BorderLayout.CENTER);
			centerPanel.add(getButtonsPanel(), BorderLayout.SOUTH);
		}

		return centerPanel;
	}

	private JPanel getInheritPanel() {

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(getInheritRulesCheck(), BorderLayout.WEST);

		return panel;
	}

	/**
	 * The preferred size starts from the table's viewport size, with the height halved and,
	 * outside view mode, the width doubled. Example: 600x400 becomes 1200x200, or 600x200 in view
	 * mode.
	 */
	private JScrollPane getRulesPanel() {
		if (rulesPanel == null) {
			rulesPanel = new JScrollPane();
			UiUtilities.setupScrollPane(rulesPanel, firewallRulesTable);
			rulesPanel.setColumnHeaderView(firewallRulesTable.getTableHeader());
			Dimension size = this.firewallRulesTable.getPreferredScrollableViewportSize();
			size.height /= 2;

			if (!isViewMode) {
				size.width *= 2;
			}

			rulesPanel.setPreferredSize(size);
		}
		return rulesPanel;
	}

	/**
	 * Keeps table and model in step: a disabled table also marks the model read-only.
	 */
	private void enableTables(boolean enabled) {

		firewallRulesTable.setEnabled(enabled);
		this.getFirewallRulesTableModel().setReadOnly(!enabled);
	}

	/**
	 * Spreads the width across the columns using colSizes; the last flag is true outside view
	 * mode.
	 */
	public void setTablePreferredScrollableViewportSize(float width) {

		UIUtilities.resizeColumns(firewallRulesTable, colSizes, width, !isViewMode);

	}

	/**
	 * Created once. The listener reacts to every state change, including setSelected calls from
	 * setValues: checking the box loads the parent rules and clearing it removes them.
	 */
	private JCheckBox getInheritRulesCheck() {
		if (inheritRulesCheck == null) {
			inheritRulesCheck = new JCheckBox(MessageResources.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.firewall.firewall",
							"FirewallRulePanel.checkbox.InheritFirewallRules"));
			inheritRulesCheck.setEnabled((groupPolicyObject == null || groupPolicyObject.isTopGroup()) ? false : true);
			inheritRulesCheck.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent ev) {
					if (ev.getStateChange() == ItemEvent.SELECTED) {
						setParentRules();
					} else {
						removeParentRules();
					}
				}

			});
		}

		return inheritRulesCheck;
	}

	/**
	 * Creates the table only the first time. The getFirewallRulesTableModel argument is evaluated
	 * first, which builds the model and the column-name map.
	 */
	private JTable setRulesTable() {

		if (firewallRulesTable == null) {
			firewallRulesTable = this.getRulesTable(this.getFirewallRulesTableModel());

		}

		return firewallRulesTable;
	}

	/**
	 * Creates the rules table
	 */
	private JRuleTable getRulesTable(FirewallRulesTableModel model) {
		// View-mode tables size all columns automatically and get no mouse or selection listeners.
		// Editing tables start with 30 px rows until setRowHeights runs, stop editing when focus
		// leaves, keep fixed column widths and allow several separate row ranges. setModel creates
		// the columns from the model, and setRenderers later finds them by name.
		if (firewallRulesTable == null) {
			firewallRulesTable = new JRuleTable(this);

			if (isViewMode) {

				firewallRulesTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			} else {
				firewallRulesTable.setRowHeight(30); // setting initial default row height
				firewallRulesTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

				firewallRulesTable.addMouseListener(getNewTableMouseListener());
				firewallRulesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				firewallRulesTable.getSelectionModel().addListSelectionListener(getNewTableSelectionListener(firewallRulesTable, model));
				// Support multi-selection.
				firewallRulesTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			}

			firewallRulesTable.setModel(model);
			firewallRulesTable.setCellSelectionEnabled(true);
		}

		return firewallRulesTable;
	}

	/**
	 * Create a new mouse listener for the rules table
	 * 
	 * @return
	 */
	private MouseListener getNewTableMouseListener() {
		// mouseClicked always goes to mayShowPopup, so double clicks reach it. Press and release
		// go there only for the platform's popup trigger, because platforms differ on which of the
		// two carries it.
		MouseListener tableMouseListener = new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent ev) {

				mayShowPopup(ev);

			}

			@Override
			public void mousePressed(MouseEvent ev) {
				if (ev.isPopupTrigger()) {
					mayShowPopup(ev);
				}
			}

			@Override
			public void mouseReleased(MouseEvent ev) {
				if (ev.isPopupTrigger()) {
					mayShowPopup(ev);
				}
			}
		};

		return tableMouseListener;
	}

	/**
	 * Uses the row under the mouse, not the selection, and reports whether that rule is a security
	 * rule or lies below one.
	 */
	private boolean checkSecurityLevelRuleClicked(MouseEvent ev) {
		JTable firewallRulesTable = (JTable) ev.getSource();
		int rowCount = firewallRulesTable.rowAtPoint(ev.getPoint());

		FirewallRuleObject ruleObject = this.firewallRulesModel.getRuleObject(rowCount);

		if (ruleObject.isSecurityRule() || ruleObject.isBelowSecurityRule()) {
			return true;
		} else {
			return false;
		}

	}

	public JTable getFirewallRuleTable() {
		return this.firewallRulesTable;
	}

	/**
	 * Leaves the add blank rule button as it is.
	 */
	private void disableAllButtons() {
		addRuleButton.setEnabled(false);
		deleteRuleButton.setEnabled(false);
		moveUpButton.setEnabled(false);
		moveDownButton.setEnabled(false);
	}

	/**
	 * Decides to show popup or not
	 * 
	 * @param ev
	 */
	private void mayShowPopup(MouseEvent ev) {
		// Central click handler. It returns at once when the click is outside the cells, and for
		// SB products when the click is on or below the security-level row. getSelectedRows(true,
		// ev) may reselect the clicked row before button states are set. With no selection it
		// disables move and delete and, outside SB products, shows the import/export menu on a
		// popup trigger. Type 1 rules stop here. Otherwise a double click opens the column's list
		// dialog or the context menu, and a popup trigger opens the menu unless an inherited rule
		// is selected.
		if (licenseObject.isSBProduct()) {
		}
		int colNumber = firewallRulesTable.columnAtPoint(ev.getPoint());
		int rowCount = firewallRulesTable.rowAtPoint(ev.getPoint());
		if (rowCount<0 || colNumber<0){
			return;
		}
		if ((licenseObject.isSBProduct()) && rowCount >= this.getSecurityLevelRuleRow()) {

			return;
		}
                int[] rows = this.getSelectedRows(true, ev);

		if (licenseObject.isSBProduct() && this.checkSecurityLevelRuleClicked(ev)) {

			disableAllButtons();
		} else if (!readOnly && !isViewMode && firewallRulesTable.isEnabled()) {
			addRuleButton.setEnabled(true);

			if (rows == null || rows.length == 0) {
				moveUpButton.setEnabled(false);
				moveDownButton.setEnabled(false);
				deleteRuleButton.setEnabled(false);

				if (!licenseObject.isSBProduct() && ev.isPopupTrigger()) {
					showImpExpPopupMenu(ev);
				}
			} else {

				if (licenseObject.isSBProduct() && this.checkSecurityLevelRuleClicked(ev)) {

					disableAllButtons();
				}
				if (licenseObject.isSBProduct() && rowCount == this.getSecurityLevelRuleRow() - 1) {
					moveDownButton.setEnabled(false);
				} else {
					// Move down on the last row stays possible only when there are no baseline
					// rules, and move up on row 0 only when there are no enforced rules. Other
					// rows keep the states set by the selection listener.
					if (rowCount == (firewallRulesModel.getRowCount() - 1)) {
						moveDownButton.setEnabled((firewallRulesModel.getBaselineRuleSize() == 0) ? true : false);
					}
				}

				if (rowCount == 0) {
					moveUpButton.setEnabled((firewallRulesModel.getEnforcedRuleSize() == 0) ? true : false);
				}

				FirewallRuleObject ruleObject = firewallRulesModel.getRuleObject(rows[0]);

				// Type 1 rules get no dialogs and no context menu from here.
				if (ruleObject.getType() == 1) {
					return;
				}

				if (ev.getClickCount() == 2) {

					if (colNumber == getTableColumnIndex(FirewallRulesTableModel.APPLICATION, firewallRulesTable)) {
						showApplicationList();
					} else if (colNumber == getTableColumnIndex(FirewallRulesTableModel.HOST, firewallRulesTable)) {
						showHostList();
					} else if (colNumber == getTableColumnIndex(FirewallRulesTableModel.SERVICE, firewallRulesTable)) {
						showServiceList();
					} else if (!licenseObject.isSBProduct() && colNumber == getTableColumnIndex(FirewallRulesTableModel.TIME, firewallRulesTable)) {
						showScheduleList();
					} else if (!licenseObject.isSBProduct() && colNumber == getTableColumnIndex(FirewallRulesTableModel.DESCRIPTION, firewallRulesTable)) {
						showDescriptionDialog();
					} else {
						popupContextMenu(ev, colNumber);
					}
				}

				if (ev.isPopupTrigger()) {
					if (!isInheritedRulesSelected()) {
						popupContextMenu(ev, colNumber);
					}
				}
			}

		}
	}

	/**
	 * Displays appropriate popup menu
	 * 
	 * @param ev
	 */
	private void popupContextMenu(MouseEvent ev, int colNumber) {

                // Reuses getSelectedRows(true, ev), so the clicked row becomes rows[0]. The
                // interface, action, tracking and screen saver columns get their own popups.
                // Outside SB products the created-by column always gets the rule menu; any other
                // column gets it only when the clicked rule is neither a security rule nor below
                // one. The enable check item is set to the state of rows[0]'s rule first.
                int rows[] = this.getSelectedRows(true, ev);
		FirewallRuleObject ruleObject = firewallRulesModel.getRuleObject(rows[0]);

		if (!licenseObject.isSBProduct() && colNumber == getTableColumnIndex(FirewallRulesTableModel.INTERFACE, firewallRulesTable)) {
			showInterfacePopup(ev, rows[0]);
		} else if (colNumber == getTableColumnIndex(FirewallRulesTableModel.ACTION, firewallRulesTable)) {
			showActionPopup(ev, rows[0]);
		} else if (colNumber == getTableColumnIndex(FirewallRulesTableModel.TRACKING, firewallRulesTable)) {
			showTrackingPopup(ev, rows[0]);
		} else if (!licenseObject.isSBProduct() && colNumber == getTableColumnIndex(FirewallRulesTableModel.CREATED_BY, firewallRulesTable)) {

			getEnableRuleCheck().setSelected(ruleObject.getEnabled()); // update the check box for enabled.
			this.getRulePopupMenu().show(ev.getComponent(), ev.getX(), ev.getY());
		} else if (!licenseObject.isSBProduct() && colNumber == getTableColumnIndex(FirewallRulesTableModel.SCREEN_SAVER, firewallRulesTable)) {
			showScreenSaverPopup(ev, rows[0]);
		} else {

			getEnableRuleCheck().setSelected(ruleObject.getEnabled()); // update the check box for enabled.
			// Check if it is a security level rule.
			if (!checkSecurityLevelRuleClicked(ev)) {
				this.getRulePopupMenu().show(ev.getComponent(), ev.getX(), ev.getY());
			}
		}
	}

	/**
	 * Get selected rows and force the selection if row isn't selected
	 * 
	 * @param forceSelection
	 * @param ev
	 * @return
	 */
	private int[] getSelectedRows(boolean forceSelection, MouseEvent ev) {
		// With forceSelection, a popup trigger on a row outside the selection, without Ctrl,
		// replaces the selection with that row and starts editing the clicked cell. The selection
		// is then read again. When exactly one row is selected, the clicked column becomes the
		// selected cell and editing starts there as well; editCellAt returns false for cells that
		// cannot be edited.
		int[] rows = null;
		boolean ctrlKeyPressed = (ev.getModifiers() & MouseEvent.CTRL_MASK) != 0;

		Point clickedPoint = ev.getPoint();

		// Rows and type of dependency of the selection
		// determine which rules we are applying the action.
		rows = firewallRulesTable.getSelectedRows();

		// Reselect the rows if they are not directly under mouse cursor.
		// It is the case when you open popup menu by using context menu button.
		if (forceSelection && clickedPoint != null) {
			int row = firewallRulesTable.rowAtPoint(clickedPoint);
			int column = firewallRulesTable.columnAtPoint(clickedPoint);
			if (row != -1 && outOfRange(row, rows) && !ctrlKeyPressed && ev.isPopupTrigger()) {
				rows = new int[1];
				rows[0] = row;
				firewallRulesTable.changeSelection(rows[0], 0, false, false);
				firewallRulesTable.editCellAt(rows[0], column);

			}
			// get selected rows again for action execution
			rows = firewallRulesTable.getSelectedRows();
			if (rows.length == 1) {
				firewallRulesTable.changeSelection(rows[0], column, false, false);
				firewallRulesTable.editCellAt(rows[0], column);
			}
		}

		return rows;
	}

	/**
	 * True when row is not among rows, including when rows is null. Example: row 4 against {1, 2}
	 * is out of range.
	 */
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

	/**
	 * Relies on column identifiers that equal the model's column names. JTable's auto-created
	 * columns report their header value as the identifier when none is set.
	 */
	private TableColumn getTableColumn(String colIdentifier, JTable table) {

		TableColumnModel colModel = table.getColumnModel();
		int index = getTableColumnIndex(colIdentifier, table);

		return (index == -1 ? null : colModel.getColumn(index));
	}

	/**
	 * The name-map check comes first because TableColumnModel.getColumnIndex throws
	 * IllegalArgumentException for an unknown identifier. A column this model lacks therefore
	 * yields -1 quietly, and any other failure is logged and also yields -1.
	 */
	private int getTableColumnIndex(String colIdentifier, JTable table) {
		int index = -1;

		if (!firewallRuleTableColumnNames.containsKey(colIdentifier)) {
			return index;
		}

		TableColumnModel colModel = table.getColumnModel();

		try {
			index = colModel.getColumnIndex(colIdentifier);
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
			index = -1;
		}

		return index;
	}

	/**
	 * Create a new selection listener for the rules table
	 * 
	 * @param table
	 * @return
	 */
	private ListSelectionListener getNewTableSelectionListener(JTable table, FirewallRulesTableModel model) {
		// Ignores events that are still adjusting and every event in read-only or view mode. On a
		// non-empty selection it enables export, then disables all buttons and stops for SB
		// security rules. If the first selected row is at or past the enforced plus baseline
		// count, it disables the buttons when both counts are zero; otherwise it moves the
		// selection to row 0, which fires this listener again. Then it enables delete, sets the
		// move states, and blocks move up on row 0 when the security-level row is row 1.
		ListSelectionListener tableSelectionListener = new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent ev) {
				if (ev.getValueIsAdjusting()) {
					return;
				}

				if (readOnly || isViewMode || !firewallRulesTable.isEnabled()) {
					return;
				}
				ListSelectionModel lsm = (ListSelectionModel) ev.getSource();
				if (!lsm.isSelectionEmpty()) {
					getExport().setEnabled(true);
					selectedRowIndex = lsm.getMinSelectionIndex();

					if (selectedRowIndex >= 0) {
						if (licenseObject.isSBProduct() && isSecurityOrBelowSecurityRuleClicked(selectedRowIndex)) {
							disableAllButtons();
							return;
						}
						int[] selectedRows = firewallRulesTable.getSelectedRows();

						// Example: two enforced and three baseline rules put the limit at 5, so a
						// selection that starts at row 5 or later is moved to row 0.
						if ((selectedRows.length >= 1) && (selectedRows[0] >= ((firewallRulesModel.getEnforcedRuleSize())) + firewallRulesModel.getBaselineRuleSize())) {
							if (firewallRulesModel.getBaselineRuleSize() == 0 && firewallRulesModel.getEnforcedRuleSize() == 0) {
								disableAllButtons();

								return;
							} else {
								firewallRulesTable.setRowSelectionInterval(0, 0);
							}

						}

						getDeleteRuleButton().setEnabled(true);
						setMoveUpOrDownButtonState(firewallRulesTable.getSelectedRows());

						if (selectedRowIndex == 0) {
							if (getSecurityLevelRuleRow() == selectedRowIndex + 1) {
								getMoveUpButton().setEnabled(false);
							}

						}

					}

					updateButtonState(lsm);

				}

			}
		};
		return tableSelectionListener;
	}

	/**
	 * Recomputes selectedRowIndex from the selection model. For SB products, the row just above
	 * the security-level row cannot move down.
	 */
	private void updateButtonState(ListSelectionModel lsm) {
		selectedRowIndex = lsm.getMinSelectionIndex();
		addRuleButton.setEnabled(true);
		if (selectedRowIndex < 0) {
			moveUpButton.setEnabled(false);
			moveDownButton.setEnabled(false);
			deleteRuleButton.setEnabled(false);
		} else {
			if (licenseObject.isSBProduct() && selectedRowIndex == getSecurityLevelRuleRow() - 1) {
				moveDownButton.setEnabled(false);
			}
		}
	}

	/**
	 * Same test as checkSecurityLevelRuleClicked, but by row index instead of mouse position.
	 */
	private boolean isSecurityOrBelowSecurityRuleClicked(int selectedRowIndex) {

		FirewallRuleObject ruleObject = firewallRulesModel.getRuleObject(selectedRowIndex);

		if (ruleObject.isSecurityRule() || ruleObject.isBelowSecurityRule()) {
			return true;
		} else {

			return false;
		}

	}

	/**
	 * Builds the model lazily for the subclass's platform and records its column names. init calls
	 * it, so the platform getter runs during construction.
	 */
	private FirewallRulesTableModel getFirewallRulesTableModel() {
		if (this.firewallRulesModel == null) {
			this.firewallRulesModel = new FirewallRulesTableModel(groupPolicyObject, getOperatingSystemPlatform());

			ArrayList<String> columnNames = this.firewallRulesModel.getColumnNames();
			this.firewallRuleTableColumnNames = new HashMap<String, String>(columnNames.size());

			for (String columnName : columnNames) {
				this.firewallRuleTableColumnNames.put(columnName, columnName);
			}

		}

		return this.firewallRulesModel;
	}

	/**
	 * Each renderer is installed only when this model has the column, so layouts without a column
	 * skip it. Every renderer is handed the panel itself. The enabled column also gets a check box
	 * editor, so toggling goes through the table model.
	 */
	private void setRenderers() {

		TableColumn noColumn = getTableColumn(FirewallRulesTableModel.NO, this.firewallRulesTable);
		if (noColumn != null) {
			noColumn.setCellRenderer(new SingleValueRenderer(this));
		}

		TableColumn nameColumn = getTableColumn(FirewallRulesTableModel.NAME, this.firewallRulesTable);
		if (nameColumn != null) {
			nameColumn.setCellRenderer(new SingleValueRenderer(this));
		}

		TableColumn actionColumn = getTableColumn(FirewallRulesTableModel.ACTION, this.firewallRulesTable);
		if (actionColumn != null) {
			actionColumn.setCellRenderer(new SingleValueRenderer(this));
		}

		TableColumn trackingColumn = getTableColumn(FirewallRulesTableModel.TRACKING, this.firewallRulesTable);
		if (trackingColumn != null) {
			trackingColumn.setCellRenderer(new TrackingRenderer(this));
		}

		TableColumn enableColumn = getTableColumn(FirewallRulesTableModel.ENABLED, this.firewallRulesTable);
		if (enableColumn != null) {
			enableColumn.setCellRenderer(new CheckRenderer(this));

			DefaultCellEditor chkCellEditor = new DefaultCellEditor(getEnabledCheckBox());
			enableColumn.setCellEditor(chkCellEditor);
		}

		TableColumn applicationsColumn = getTableColumn(FirewallRulesTableModel.APPLICATION, this.firewallRulesTable);
		if (applicationsColumn != null) {
			applicationsColumn.setCellRenderer(new ListObjectCellRenderer(this));
		}

		TableColumn hostColumn = getTableColumn(FirewallRulesTableModel.HOST, this.firewallRulesTable);
		if (hostColumn != null) {
			hostColumn.setCellRenderer(new ListObjectCellRenderer(this));
		}

		TableColumn serviceColumn = getTableColumn(FirewallRulesTableModel.SERVICE, this.firewallRulesTable);
		if (serviceColumn != null) {
			serviceColumn.setCellRenderer(new ListObjectCellRenderer(this));
		}

		TableColumn severityColumn = getTableColumn(FirewallRulesTableModel.SEVERITY, this.firewallRulesTable);
		if (severityColumn != null) {
			severityColumn.setCellRenderer(new SingleValueRenderer(this));
		}

		TableColumn interfaceColumn = getTableColumn(FirewallRulesTableModel.INTERFACE, this.firewallRulesTable);

		if (interfaceColumn != null) {
			interfaceColumn.setCellRenderer(new InterfaceRenderer(this));
		}

		TableColumn createdByColumn = getTableColumn(FirewallRulesTableModel.CREATED_BY, this.firewallRulesTable);

		if (createdByColumn != null) {
			createdByColumn.setCellRenderer(new SingleValueRenderer(this));
		}

		TableColumn timeColumn = getTableColumn(FirewallRulesTableModel.TIME, this.firewallRulesTable);

		if (timeColumn != null) {
			timeColumn.setCellRenderer(new ListObjectCellRenderer(this));
		}

		TableColumn screenSaverColumn = getTableColumn(FirewallRulesTableModel.SCREEN_SAVER, this.firewallRulesTable);

		if (screenSaverColumn != null) {
			screenSaverColumn.setCellRenderer(new SingleValueRenderer(this));
		}

		TableColumn descriptionColumn = getTableColumn(FirewallRulesTableModel.DESCRIPTION, this.firewallRulesTable);

		if (descriptionColumn != null) {
			descriptionColumn.setCellRenderer(new SingleValueRenderer(this));
		}

	}

	/**
	 * A new check box, centered horizontally and aligned to the top, used only as the enabled
	 * column's editor component.
	 */
	private JCheckBox getEnabledCheckBox() {
		JCheckBox checkBox = new JCheckBox();
		checkBox.setHorizontalAlignment(JLabel.CENTER);
		checkBox.setVerticalAlignment(JLabel.TOP);

		return checkBox;
	}

	/**
	 * Returns a new field on each call. The JRuleTable constructor calls it once, so all name
	 * edits share this document's restrictions.
	 */
	private JTextField getRuleNameTextField() {
		RestrictedPlainDocument doc = new RestrictedPlainDocument(256);
		doc.setValidator("\"/\\*?<>|:", false);

		return new JTextField(doc, "", 0);
	}

	/**
	 * With several rows selected, a popup is emptied of its column items and offers only delete,
	 * plus export outside SB products.
	 */
	private void setMultiRowPopup(JPopupMenu popupMenu) {
		if (popupMenu != null) {
			popupMenu.removeAll();
			popupMenu.add(getDeleteRule());
			if (!licenseObject.isSBProduct()) {
				popupMenu.add(getExport());
			}
		}
	}

	/**
	 * Built new for each popup, unlike the cached actions it adds. Single-row menus get the rule
	 * actions after a separator.
	 */
	private ScreenSaverPopup getScreenSaverPopupMenu() {
		screenSaverPopupMenu = new ScreenSaverPopup();
		int row = firewallRulesTable.getSelectedRowCount();
		if (row > 1) {
			setMultiRowPopup(this.screenSaverPopupMenu);
			return screenSaverPopupMenu;
		}
		screenSaverPopupMenu.addSeparator(); // visual separateur
		appendRuleActions(screenSaverPopupMenu);

		return screenSaverPopupMenu;

	}

	/**
	 * True as soon as any selected row holds an inherited rule; mayShowPopup uses it to hold back
	 * the context menu.
	 */
	private boolean isInheritedRulesSelected() {
		FirewallRuleObject fwObj = null;
		boolean isInheritedRulesSelected = false;

		int[] rows = firewallRulesTable.getSelectedRows();

		if (rows != null && rows.length > 0 && firewallRulesModel != null) {
			for (int i = 0; i < rows.length; i++) {
				fwObj = this.firewallRulesModel.getRuleObject(rows[i]);

				if (fwObj != null && fwObj.isInherited()) {
					isInheritedRulesSelected = true;
					break;
				}
			}
		}
		return isInheritedRulesSelected;
	}

	/**
	 * Creates popup menu for the interface column
	 * 
	 * @return
	 */
	private InterfacePopup getInterfacePopupMenu() {
		interfacePopupMenu = new InterfacePopup();
		int row = firewallRulesTable.getSelectedRowCount();
		if (row > 1) {
			setMultiRowPopup(interfacePopupMenu);
			return interfacePopupMenu;
		}
		interfacePopupMenu.addSeparator(); // visual separateur
		appendRuleActions(interfacePopupMenu);

		return interfacePopupMenu;
	}

	/**
	 * Creates popup menu for the action column
	 * 
	 * @return
	 */
	private ActionPopup getActionPopupMenu(MouseEvent ev) {
		// A single selected security-level rule gets only the action items, without the rule
		// actions.
		actionPopupMenu = new ActionPopup(isMacRulePanel());
		int row = firewallRulesTable.getSelectedRowCount();
		if (row > 1) {
			setMultiRowPopup(actionPopupMenu);
			return actionPopupMenu;
		}

		if (!checkSecurityLevelRuleClicked(ev)) {

			actionPopupMenu.addSeparator(); // visual separateur
			appendRuleActions(actionPopupMenu);
		}

		return actionPopupMenu;
	}

	/**
	 * Creates popup menu for the tracking column
	 * 
	 * @return
	 */
	private TrackingPopup getTrackingPopupMenu(MouseEvent ev) {
		trackingPopupMenu = new TrackingPopup(isMacRulePanel());
		int row = firewallRulesTable.getSelectedRowCount();
		if (row > 1) {
			setMultiRowPopup(trackingPopupMenu);
			return trackingPopupMenu;
		}

		if (!checkSecurityLevelRuleClicked(ev)) {

			trackingPopupMenu.addSeparator(); // visual separateur
			appendRuleActions(trackingPopupMenu);
		}

		return trackingPopupMenu;
	}

	/**
	 * appends standard rule actions
	 * 
	 * @param menu
	 */
	private void appendRuleActions(JPopupMenu menu) {


		// The Action objects are cached, so the same instance appears in every menu and button
		// that uses it and shares one enabled state. getPasteRule refreshes paste's enabled state
		// on each call, and the last step sets move up and move down from the current selection.
		if (!licenseObject.isSBProduct()) {
                    menu.add(getAddBlankRule());
		}
		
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
		this.setMoveUpOrDownActionState(this.firewallRulesTable.getSelectedRows());
	}

	/**
	 * Creates the rules popup menu
	 * 
	 * @return
	 */
	private JPopupMenu getRulePopupMenu() {
		// Edit is offered only for columns without inline editing. SB products exclude the
		// enabled, number and name columns; others also exclude created-by and severity. The
		// column tested is the selected one, which getSelectedRows has set to the clicked column
		// when one row is selected.
		rulePopupMenu = new JPopupMenu();
		int row = firewallRulesTable.getSelectedRowCount();
		int colNumber = firewallRulesTable.getSelectedColumn();

		if (row > 1) {
			setMultiRowPopup(rulePopupMenu);
			return rulePopupMenu;
		}

		if (licenseObject.isSBProduct() && colNumber != getTableColumnIndex(FirewallRulesTableModel.ENABLED, firewallRulesTable)
				&& colNumber != getTableColumnIndex(FirewallRulesTableModel.NO, firewallRulesTable)
				&& colNumber != getTableColumnIndex(FirewallRulesTableModel.NAME, firewallRulesTable)) {
			rulePopupMenu.add(getEdit());
			rulePopupMenu.addSeparator();
		} else if (!licenseObject.isSBProduct() && colNumber != getTableColumnIndex(FirewallRulesTableModel.ENABLED, firewallRulesTable)
				&& colNumber != getTableColumnIndex(FirewallRulesTableModel.CREATED_BY, firewallRulesTable)
				&& colNumber != getTableColumnIndex(FirewallRulesTableModel.NO, firewallRulesTable)
				&& colNumber != getTableColumnIndex(FirewallRulesTableModel.NAME, firewallRulesTable)
				
				&& colNumber != getTableColumnIndex(FirewallRulesTableModel.SEVERITY, firewallRulesTable)) {
			rulePopupMenu.add(getEdit());
			rulePopupMenu.addSeparator();
		}

		// popup commands
		appendRuleActions(rulePopupMenu);

		return rulePopupMenu;
	}

	// ********************* Actions *********************

	/**
	 * Creates the Edit action
	 * 
	 * @return
	 */
	private Action getEdit() {
		// List columns open their dialogs; any other cell is put into edit mode, and if that
		// worked the same edit is requested again from the event queue once the current event
		// handling is done. Nothing happens without a selected cell.
		if (editAction == null) {
			editAction = new AbstractAction(MessageResources.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.firewall.firewall",
							"FirewallRulePanel.action.Edit")) {
                                private static final long serialVersionUID = 7829001183506708618L;

                                @Override
				public void actionPerformed(ActionEvent ev) {
					int selectedColumn = firewallRulesTable.getSelectedColumn();
					int selectedRow = firewallRulesTable.getSelectedRow();
					if (selectedRow < 0 || selectedColumn < 0) {
						return;
					}
                                           
					if (selectedColumn == getTableColumnIndex(FirewallRulesTableModel.APPLICATION, firewallRulesTable)) {
						showApplicationList();
					} else if (selectedColumn == getTableColumnIndex(FirewallRulesTableModel.HOST, firewallRulesTable)) {
						showHostList();
					} else if (selectedColumn == getTableColumnIndex(FirewallRulesTableModel.SERVICE, firewallRulesTable)) {
						showServiceList();
					} else if (selectedColumn == getTableColumnIndex(FirewallRulesTableModel.TIME, firewallRulesTable)) {
						showScheduleList();
                                        } else if (selectedColumn == getTableColumnIndex(FirewallRulesTableModel.DESCRIPTION, firewallRulesTable)) {
						showDescriptionDialog();
					} else {

						boolean isEditing = firewallRulesTable.editCellAt(selectedRow, selectedColumn);
						if (isEditing) {
                                                    int sRow = selectedRow;
                                                    int sCol = selectedColumn;

                                                    SwingUtilities.invokeLater(new Runnable() {

                                                        @Override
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

	/**
	 * Creates the AddRule Action
	 * 
	 * @return
	 */
	private Action getAddRule() {
		if (addRuleAction == null) {
			addRuleAction = new AbstractAction(MessageResources.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.firewall.firewall",
							"FirewallRulePanel.action.AddRule")) {
                                private static final long serialVersionUID = 1L;
				
				@Override
				public void actionPerformed(ActionEvent ev) {
					addRule();
				}
			};
		}

		return addRuleAction;

	}

	/**
	 * Creates the AddBlankRule Action
	 * 
	 * @return
	 */
	private Action getAddBlankRule() {
		if (addBlankRuleAction == null) {
			addBlankRuleAction = new AbstractAction(MessageResources.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.firewall.firewall",
							"FirewallRulePanel.action.AddBlankRule")) {
                                private static final long serialVersionUID = 1L;
				
				@Override
				public void actionPerformed(ActionEvent ev) {
					addBlankRule();
				}
			};
		}

		return addBlankRuleAction;

	}

	/**
	 * Creates the addAction.
	 * 
	 * @return
	 */
	private Action getAdd() {
		// Opens the rule wizard through addRule, the same as getAddRule; only the label text
		// differs.
		if (addAction == null) {
			addAction = new AbstractAction(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulePanel.action.Add")) {

                                private static final long serialVersionUID = -490213343156077727L;

                                @Override
				public void actionPerformed(ActionEvent ev) {
					addRule();
				}
			};
		}

		return addAction;
	}

	/**
	 * Add the rule after current row
	 */
	private void addRule() {

		// The new rule comes from the model, and the model is handed to the FirewallRuleHandler
		// singleton for the wizard's use; clearData runs whether or not the wizard was cancelled.
		// The result is read after setVisible returns, so the wizard must block until it is
		// closed.
		FirewallRuleObject newRuleObject = this.firewallRulesModel.createNewRule();
		FirewallRuleHandler.getInstance().setFirewallRulesModel(this.firewallRulesModel);
		CreateRuleWizardDialog dialog = new CreateRuleWizardDialog(newRuleObject, isMacRulePanel());
		dialog.setVisible(true);

		if (!dialog.isCancelled()) {

			FirewallRuleObject ruleObject = dialog.getObject();
			this.addRuleAfterCurrentRow(ruleObject);
		}

		FirewallRuleHandler.getInstance().clearData();
	}

	/**
	 * Add the blank rule (from item menu)
	 */
	private void addBlankRule() {

		// Inserts the model's new rule unchanged, without the wizard, at the place addRule would
		// use.
		FirewallRuleObject newRuleObject = this.firewallRulesModel.createNewRule();

		this.addRuleAfterCurrentRow(newRuleObject);
		

		FirewallRuleHandler.getInstance().clearData();
	}

	/**
	 * Adds the rule after the selected row
	 * 
	 * @param ruleObject
	 */
	private void addRuleAfterCurrentRow(FirewallRuleObject ruleObject) {
		// When isSBProduct() holds and the security-level row is 0, the rule always goes to the
		// top. Otherwise a selected baseline row leads to insertAtRow, and no selection or an
		// enforced row leads to insertEnforcedRule, both at getInsertionLocation. Example: three
		// enforced rules, rows 0 and 1 inherited, row 2 local, row 0 selected: the location is 2
		// and the rule is inserted as an enforced rule at 2.
		if (licenseObject.isSBProduct() && getSecurityLevelRuleRow() == 0) {
			insertAtRow(ruleObject, 0);
			return;
		}

		int selectedRow = firewallRulesTable.getSelectedRow();

		if ((selectedRow != -1) && (!isSelectedRowEnforcedRule(selectedRow))) {
			insertAtRow(ruleObject, getInsertionLocation(selectedRow));
		} else {
			insertEnforcedRule(ruleObject, getInsertionLocation(selectedRow));

		}

	}

	/**
	 * Appends rule to after the last row in the table
	 * 
	 * @param ruleObject
	 */
	private void appendRuleAfterLastRow(FirewallRuleObject ruleObject) {

		// When the last row is a baseline row, getInsertionLocation(rowCount - 1) takes the
		// baseline branch. Example: five rows, two enforced and row 4 local, give 4, so
		// insertAtRow receives index 4. With no enforced rules or an empty table the result is 0.
		insertAtRow(ruleObject, getInsertionLocation(firewallRulesTable.getRowCount() - 1));
	}

	private boolean isSelectedRowEnforcedRule(int selectedRow) {

		// Enforced rules fill the top getEnforcedRuleSize() rows, so any row below that count is
		// enforced.
		return (selectedRow < ((FirewallRulesTableModel) firewallRulesTable.getModel()).getEnforcedRuleSize());
	}

	/**
	 * Inserts an enforced rule at the specific row
	 * 
	 * @param ruleObject
	 * @param rowToInsert
	 */
	private void insertEnforcedRule(FirewallRuleObject ruleObject, int rowToInsert) {
		// Sets the rule's number to its target row, then inserts it through the model's
		// enforced-rule path; insertAtRow differs only in calling insertRule. Both then select,
		// scroll to and resize the new row. Both ignore a null rule and a negative row, such as
		// the -1 getInsertionLocation returns when the model is not a FirewallRulesTableModel.
		if (firewallRulesTable == null || ruleObject == null || rowToInsert < 0) {
			return;
		}
		ruleObject.setNo(rowToInsert);
		((FirewallRulesTableModel) firewallRulesTable.getModel()).insertEnforedRule(rowToInsert, ruleObject);
		firewallRulesTable.setRowSelectionInterval(rowToInsert, rowToInsert);
		Rectangle scroll = firewallRulesTable.getCellRect(rowToInsert, 0, true);
		firewallRulesTable.scrollRectToVisible(scroll);
		// a new rule was added, force a row height update
		updateRowHeight(rowToInsert, ruleObject);
	}

	/**
	 * insert AT Specific Row
	 * 
	 * @param ruleObject
	 * @param rowToInsert
	 */
	private void insertAtRow(FirewallRuleObject ruleObject, int rowToInsert) {
		if (firewallRulesTable == null || ruleObject == null || rowToInsert < 0) {
			return;
		}
		ruleObject.setNo(rowToInsert);
		((FirewallRulesTableModel) firewallRulesTable.getModel()).insertRule(rowToInsert, ruleObject);
		firewallRulesTable.setRowSelectionInterval(rowToInsert, rowToInsert);
		Rectangle scroll = firewallRulesTable.getCellRect(rowToInsert, 0, true);
		firewallRulesTable.scrollRectToVisible(scroll);
		// a new rule was added, force a row height update
		updateRowHeight(rowToInsert, ruleObject);
	}

	/**
	 * Gets the row where a new rule is inserted. Returns 0 if the table is empty or has no enforced rules. Within the
	 * enforced rules (or with no selection) the rule goes at the first non-inherited rule at or after the selection,
	 * otherwise after the last enforced rule. Within the baseline rules it goes at the selected rule, or at the nearest
	 * non-inherited rule above it.
	 * 
	 * @return
	 */
	private int getInsertionLocation(int rowSelected) {
		// Example: four enforced rules with rows 0 to 2 inherited and row 1 selected: rows 1, 2
		// and 3 are scanned and 3 is returned. With row 3 inherited too, the scan ends at 4, the
		// first baseline row.
		int rowToInsert = -1;

		if (this.firewallRulesTable == null || this.firewallRulesTable.getModel() == null || !(this.firewallRulesTable.getModel() instanceof FirewallRulesTableModel)) {
			return rowToInsert;
		}

		FirewallRulesTableModel tableModel = (FirewallRulesTableModel) this.firewallRulesTable.getModel();
		int enforcedRuleRowCount = tableModel.getEnforcedRuleSize();
		int totalRowCount = tableModel.getRowCount();

		if (totalRowCount == 0 || enforcedRuleRowCount == 0) {
			return 0;
		}

		if (rowSelected == -1) {
			rowToInsert = getInsertLocationForEnforcedRule(0, tableModel, enforcedRuleRowCount);
		} else if (rowSelected < enforcedRuleRowCount) {

			rowToInsert = getInsertLocationForEnforcedRule(rowSelected, tableModel, enforcedRuleRowCount);
		} else {

			rowToInsert = getInsertLocationForBaseLineRule(rowSelected, tableModel, enforcedRuleRowCount);
		}

		return rowToInsert;
	}

	/**
	 * Walks up from the selection while the index is still at least enforcedRuleRowCount. Example:
	 * two enforced rules, rows 2 and 3 inherited, row 4 local, row 5 inherited; selecting row 5
	 * checks 5, then 4, and returns 4. If every baseline row up to the selection is inherited, the
	 * first baseline row is returned.
	 */
	private int getInsertLocationForBaseLineRule(int currentSelected, FirewallRulesTableModel tableModel, int enforcedRuleRowCount) {
		FirewallRuleObject firewallRuleObject = tableModel.getRuleObject(currentSelected);
		int insertLocation = 0;

		if (!firewallRuleObject.isInherited()) {
			insertLocation = currentSelected;
		} else {
			insertLocation = enforcedRuleRowCount;

			while ((currentSelected + 1) > enforcedRuleRowCount) {
				firewallRuleObject = tableModel.getRuleObject(currentSelected);
				if (!firewallRuleObject.isInherited()) {

					insertLocation = currentSelected;
					break;
				}
				currentSelected--;

			}
		}

		return insertLocation;
	}

	/**
	 * Returns the first local rule at or after beginIndex within the enforced block, or
	 * enforcedRuleRowCount when there is none. A beginIndex equal to the count also yields the
	 * count.
	 */
	private int getInsertLocationForEnforcedRule(int beginIndex, FirewallRulesTableModel tableModel, int enforcedRuleRowCount) {
		int insertLocation = 0;

		while (beginIndex < enforcedRuleRowCount) {
			FirewallRuleObject firewallRuleObject = tableModel.getRuleObject(beginIndex);
			if (!firewallRuleObject.isInherited()) {
				insertLocation = beginIndex;
				break;
			}
			beginIndex++;
		}

		if (beginIndex == enforcedRuleRowCount) {
			insertLocation = enforcedRuleRowCount;
		}

		return insertLocation;
	}

	/**
	 * Creates the copy action
	 * 
	 * @return
	 */
	private Action getCopyRule() {
		if (copyRuleAction == null) {
			copyRuleAction = new AbstractAction(MessageResources.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.firewall.firewall",
							"FirewallRulePanel.action.CopyRule")) {
                                private static final long serialVersionUID = -4263694673106486408L;

                                @Override
				public void actionPerformed(ActionEvent ev) {
					// Copies only selRows[0], so at least one row must be selected. update() is
					// called on the model first, the same step that paste, delete, import and
					// export take before they touch rules.
					getFirewallRulesTableModel().update();
					FirewallRuleObject fwObj = null;
					int[] selRows = firewallRulesTable.getSelectedRows();
					if (firewallRulesModel != null) {
						fwObj = firewallRulesModel.getRuleObject(selRows[0]);
						if (fwObj != null) {
							// Record the platform so paste can reject rules from another platform
							fwObj.setOsPlatform(getOperatingSystemPlatform());
							PolicyHandler.copyObject(fwObj);
						}
					}
				}
			};
		}

		return copyRuleAction;

	}

	/**
	 * Create the paste action
	 * 
	 * @return
	 */
	private Action getPasteRule() {

		if (pasteRuleAction == null) {
			pasteRuleAction = new AbstractAction(MessageResources.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.firewall.firewall",
							"FirewallRulePanel.action.PasteRule")) {
                                private static final long serialVersionUID = 1L;
				
				@Override
				public void actionPerformed(ActionEvent ev) {
					pasteRule();
				}
			};
		}

		// Paste is enabled only while PolicyHandler holds a copied FirewallRuleObject. The state
		// is refreshed each time the action is fetched, for example when a menu is built.
		pasteRuleAction.setEnabled(PolicyHandler.hasCopiedObject(FirewallRuleObject.class)); // reset enabled flag

		return pasteRuleAction;
	}

	/**
	 * Create the delete action
	 * 
	 * @return
	 */
	private Action getDeleteRule() {
		if (deleteRuleAction == null) {
			deleteRuleAction = new AbstractAction(MessageResources.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.firewall.firewall",
							"FirewallRulePanel.action.DeleteRule")) {
                                private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent ev) {					
                                    // The buttons are disabled only after a confirmed delete,
                                    // since the rows they reflected are gone.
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

	/**
	 * Pastes the copied rule after the current row
	 */
	private void pasteRule() {
		// A rule copied on another platform is refused with the subclass's message. A name longer
		// than 125 characters is cut to its first 124 after the user confirms, so 130 characters
		// become 124; declining cancels the paste. The name is then made unique with
		// getUniqueName(name, 2), the creator is set to this group, and the rule is inserted like
		// a new rule. Any failure is logged and nothing is pasted.
		getFirewallRulesTableModel().update();
		FirewallRuleObject fwObj = null;
		try {
			fwObj = (FirewallRuleObject) PolicyHandler.getPastedObject();
			if (fwObj != null) {
				int os = fwObj.getOsPlatform();
				// check that the paste rule and copy rule is from the same OS Platform
				if (os != getOperatingSystemPlatform()) {
					JOptionPane.showMessageDialog(Manager.getFrame(), getPastePlatformErrorMessage(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulePanel.title.PasteRule"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				String fwObjName = fwObj.getName();
				if (fwObjName.length() > 125) {
					// if paste name length exceeds 125 char then allow user to change name, 125 char to reserve 3
					// chars for ...(2)
					String message = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulePanel.ConfirmPasteRule");
					int confirmOption = JOptionPane.showConfirmDialog(Manager.getFrame(), message, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulePanel.title.PasteRule"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					if (confirmOption == JOptionPane.YES_OPTION) {
						fwObjName = fwObjName.substring(0, 124);
					} else {
						return;
					}
				}
				fwObj.setName(firewallRulesModel.getUniqueName(fwObjName, 2));
				fwObj.setCreatedBy(firewallRulesModel.getGroupName());
			}
		} catch (Exception ex) {
			System.out.println("Failed to get pasted object, ex = " );
			LoggerUtilities.logException(ex);
			fwObj = null;
		}

                if (firewallRulesModel != null && fwObj != null)
                    addRuleAfterCurrentRow(fwObj);
		
	}

        /**
         * The confirmation text depends on the selection: all rows use the subclass's message,
         * several rows use a count, and one row uses the single-rule text. Rows are deleted from
         * the highest index down so earlier indices stay valid; for example, {1, 4, 6} deletes 6,
         * then 4, then 1. SB products skip security and below-security rules, and reselect
         * selectedRowIndex while it lies above the security-level row. Returns true whenever the
         * user confirmed, even if every row was skipped.
         */
        private boolean deleteRule() {
            getFirewallRulesTableModel().update();
            boolean isDeleted = false;

            int[] selRows = firewallRulesTable.getSelectedRows();
            
            // Show an appropriate message based on the number of
            // rules and selected rules
            String message = MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.firewall.firewall",
            "FirewallRulePanel.ConfirmRemoveRule");
            
            if (selRows.length == firewallRulesModel.getRowCount()) {
                    message = getAllRuleRemoveConfirmMessage();
            } else if (selRows.length > 1) {
                    message = MessageFormat.format(MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.firewall.firewall",
                            "FirewallRulePanel.ConfirmRemoveRules"), new Object[]{Integer.valueOf(selRows.length)});
            }

            int confirmOption = JOptionPane.showConfirmDialog(Manager.getFrame(), message,
                    MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.policy.firewall.firewall",
                    "FirewallRulePanel.title.DeleteRule"), JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE);
            if (confirmOption == JOptionPane.YES_OPTION) {
                for (int i = selRows.length - 1; i >= 0; i--) {
                    FirewallRuleObject fwObj = this.firewallRulesModel.getRuleObject(selRows[i]);
                    if (licenseObject.isSBProduct()) {
                        if (fwObj.isSecurityRule() || fwObj.isBelowSecurityRule()) {
                            continue;
                        } else {
                            firewallRulesModel.deleteRule(selRows[i]);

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

	/**
	 * Create the enable action
	 * 
	 * @return
	 */
	private Action getEnableRule() {
		if (enableRuleAction == null) {
			enableRuleAction = new AbstractAction(MessageResources.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.firewall.firewall",
							"FirewallRulePanel.action.EnableRule")) {
                                private static final long serialVersionUID = 1L;

                                @Override
				public void actionPerformed(ActionEvent ev) {
					// Only a JCheckBoxMenuItem source writes its state into the enabled column of
					// the selected row, through the table. Any other source leaves value false and
					// only clears the selection.
					int selectedRow = firewallRulesTable.getSelectedRow();
					Object check = ev.getSource();
					Boolean value = false;
					if (check instanceof JCheckBoxMenuItem) {
						value = ((JCheckBoxMenuItem) check).isSelected();
						firewallRulesTable.setValueAt(value, selectedRow, getTableColumnIndex(FirewallRulesTableModel.ENABLED, firewallRulesTable));
					}
					if (!value) {
						// Clear the selection only when the rule is disabled
						firewallRulesTable.getSelectionModel().clearSelection();
					}
				}
			};
		}

		return enableRuleAction;
	}

	/**
	 * Retrieve the enable rule check box
	 * 
	 * @return
	 */
	private JCheckBoxMenuItem getEnableRuleCheck() {
		// One shared menu item over the enable action, starting checked. popupContextMenu sets it
		// to the clicked rule's enabled flag before a menu is shown.
		if (enableRuleItem == null) {
			enableRuleItem = new JCheckBoxMenuItem(getEnableRule());
			enableRuleItem.setSelected(true);
		}

		return enableRuleItem;
	}

	/**
	 * Create the move up action
	 * 
	 * @return
	 */
	private Action getMoveUp() {
		if (moveUpAction == null) {
			moveUpAction = new AbstractAction(UIText.get(3075)) {
                                private static final long serialVersionUID = 1L;

                                @Override
				public void actionPerformed(ActionEvent ev) {
					// Collects the rows to move, then moves each one through the model and
					// rebuilds row heights after every move. When isSEPSBProduct() holds, security
					// and below-security rules are skipped. Otherwise, when selectedRowIndex, the
					// lowest selected row, is 0 and enforced rules exist, every row is skipped and
					// nothing moves. firstBaselineRuleFlag records that the first baseline row was
					// selected.
					int[] actualSelectedRows = firewallRulesTable.getSelectedRows();
					if (actualSelectedRows.length <= 0) {
						return;
					}

					boolean firstBaselineRuleFlag = false;
					ArrayList<Integer> selectedRowsList = new ArrayList<Integer>();
					for (int i = 0; i < actualSelectedRows.length; i++) {
						if (licenseObject.isSEPSBProduct()) {
							FirewallRuleObject ruleObject = firewallRulesModel.getRuleObject(actualSelectedRows[i]);
							if (ruleObject.isBelowSecurityRule() || ruleObject.isSecurityRule()) {
								continue;
							}
						} else {
							if (selectedRowIndex == 0) {
								if (firewallRulesModel.getEnforcedRuleSize() != 0) {
									getMoveUpButton().setEnabled(false);
									continue;
								} else {
									getMoveUpButton().setEnabled(true);
								}
							}
						}
						// Move selected rows up by one increment and preserve the selections on the moved rules.
						if (actualSelectedRows[i] == firewallRulesModel.getEnforcedRuleSize()) {
							firstBaselineRuleFlag = true;
						}

						selectedRowsList.add(Integer.valueOf(actualSelectedRows[i]));
					}

					if (selectedRowsList.isEmpty()) {
						return;
					}
					Integer[] rows = selectedRowsList.toArray(new Integer[0]);

					int[] selectedRows = new int[rows.length];
					for (int i = 0; i < selectedRows.length; i++) {
						selectedRows[i] = rows[i].intValue();
					}

					for (int i = 0; i < selectedRows.length; i++) {
						firewallRulesModel.moveUP(selectedRows[i]);
						setRowHeights();
					}// end select all rule moveup.

					firewallRulesTable.clearSelection();

					// A single moved row is reselected one row higher, except the first baseline
					// row, which keeps its index. Several rows shift up by one unless the first
					// was row 0; for example, {2, 3, 5} becomes {1, 2, 4}.
					if (selectedRows.length == 1) {
						//for baseline rule move up
						if (firstBaselineRuleFlag) {

							firewallRulesTable.setRowSelectionInterval(selectedRows[0], selectedRows[0]);
						} else {
							firewallRulesTable.setRowSelectionInterval(selectedRows[0] - 1, selectedRows[0] - 1);
						}

					} else {
						// re-select previous selected and moved rules.
						int[] postSelectRows = new int[selectedRows.length];

						if (selectedRows[0] == 0) {
							// no change if the first selected row is at top (no rule move).
							for (int i = 0; i < selectedRows.length; i++) {

								postSelectRows[i] = selectedRows[i];
							}
						} else {
							// subtract by one increment each index
							for (int i = 0; i < selectedRows.length; i++) {
								postSelectRows[i] = selectedRows[i] - 1;
							}
						}

						// select the first cell.
						if (postSelectRows[0] >= 0) {
							firewallRulesTable.setRowSelectionInterval(postSelectRows[0], postSelectRows[0]);
						}
						// select other cells using addSelectedionRow().
						for (int j = 1; j < postSelectRows.length; j++) {
							firewallRulesTable.addRowSelectionInterval(postSelectRows[j], postSelectRows[j]);
						}
					}

					setRowHeights();
				}
			};
		}

		return moveUpAction;
	}

	/**
	 * Create the move down action
	 * 
	 * @return
	 */
	private Action getMoveDown() {
		if (moveDownAction == null) {
			moveDownAction = new AbstractAction(UIText.get(3074)) {
                                private static final long serialVersionUID = 1L;

                                @Override
				public void actionPerformed(ActionEvent ev) {
					// The lowest target is the last row, or, for SB products, the row above the
					// security-level row. Rows move starting from the bottom of the selection,
					// with heights rebuilt each time. An SB security rule at or past that limit
					// disables the button and stops the loop, and rows already moved stay moved.
					// When a row index equals the table's row count, the selection is cleared and
					// incrementRows drops the last entry of selectedRows.
					int[] selectedRows = firewallRulesTable.getSelectedRows();
					int maxRowNumCanMoveDown = firewallRulesModel.getRowCount() - 1;
					if (licenseObject.isSBProduct() && getSecurityLevelRuleRow() > 0) {
						maxRowNumCanMoveDown = getSecurityLevelRuleRow() - 1;
					}
					boolean lastEnforcedRuleFlag = false;
					// reverse the order, as we need to move rules in reverse order to preserve rules position.
					for (int i = selectedRows.length - 1; i >= 0; i--) {
						FirewallRuleObject ruleobject = firewallRulesModel.getRuleObject(selectedRows[i]);
						if (licenseObject.isSBProduct() && selectedRows[i] >= maxRowNumCanMoveDown) {
							// process for SB
							if (ruleobject.isSecurityRule()) {
								moveDownButton.setEnabled(false);
								return;
							}
							// end SB process
						}
						// Move selected rows down by one increment
						if (selectedRows[i] == (firewallRulesModel.getEnforcedRuleSize() - 1)) {
							lastEnforcedRuleFlag = true;
						}

						firewallRulesModel.moveDown(selectedRows[i]);
						if (selectedRows[i] == (firewallRulesTable.getRowCount())) {
							firewallRulesTable.clearSelection();
							selectedRows = incrementRows(selectedRows, i);
						}
						setRowHeights();
					}
					// clear and re-select previous selected and moved rules.
					firewallRulesTable.clearSelection();

					int rowCount = firewallRulesTable.getRowCount();
					// selected one item or first selection row new row count then special process
					if (selectedRows.length == 1 || selectedRows[0] == 0) {
						if (lastEnforcedRuleFlag) {
							// do not add one increment on index if user select one rule and try to move down
							firewallRulesTable.setRowSelectionInterval(selectedRows[0], selectedRows[0]);
						} else {
							// add one increment to index of the selected row.
							firewallRulesTable.setRowSelectionInterval(selectedRows[0] + 1, selectedRows[0] + 1);
						}
					} else {

						// re-select previous selected and moved rules reverse order so it will preserve order.
						int[] postSelectRows = new int[selectedRows.length];

						// Several rows are reselected one row lower, for example {3, 4, 7} becomes
						// {4, 5, 8}, unless the first row equals the row count, in which case the
						// indices stay.
						if (selectedRows[0] == rowCount) {
							// no change if the selected row is at bottom (no rule moved).
							for (int i = selectedRows.length - 1; i >= 0; i--) {
								postSelectRows[i] = selectedRows[i];
							}
						} else {
							// add by one increment each index value.
							for (int i = selectedRows.length - 1; i >= 0; i--) {

								postSelectRows[i] = selectedRows[i] + 1;
							}
						}

						//select the last cell, reverse the order, a scroll will be called and the cell that is focused is important, subsequent cell does not have scroll.
						if (postSelectRows[0] >= 0) {
							firewallRulesTable.setRowSelectionInterval(postSelectRows[postSelectRows.length - 1], postSelectRows[postSelectRows.length - 1]);
						}
						// select other cells using addSelectedionRow().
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

                                @Override
				public void actionPerformed(ActionEvent ev) {
					importFwRule();
				}
			};
		}

		return importAction;
	}

	private Action getExport() {
		if (exportAction == null) {
			exportAction = new AbstractAction(UIText.get(1031)) {
                                private static final long serialVersionUID = 1L;

                                @Override
				public void actionPerformed(ActionEvent action) {

					// With rows selected, only those rows are exported; otherwise every rule is.
					if (firewallRulesTable.getSelectedRowCount() > 0) {
						exportFwRuleForSelection();
					} else {
						exportFwRule();
					}
				}
			};
		}

		return exportAction;
	}

	/**
	 * Reads a policy through PolicyHandler and adds its enforced rules, then its baseline rules.
	 * When the table already has rules, each imported name is checked against the existing names
	 * with 255 passed as the limit; a null result ends the whole import and keeps the rules
	 * already inserted. Each rule is duplicated through WashIDHandler before it is inserted.
	 * Parse, I/O, validation and other errors all end in one error dialog quoting the exception
	 * message. A null policy returns silently.
	 */
	private void importFwRule() {

		String errMsg = null;
		EnforcedFirewallRuleArray enfArray = null;
		BaselineFirewallRuleArray baseArray = null;
		FirewallRuleSystem fwRuleSystem = null;
		try {
			FwFirewallPolicy policy = (FwFirewallPolicy) PolicyHandler.importPolicy(); // import FW Policy
			if (policy == null) {
				return;
			}
			fwRuleSystem = getFirewallRuleSystem(policy);

			if (fwRuleSystem != null && fwRuleSystem.getOptEnforcedFirewallRuleArray() != null) {
				enfArray = fwRuleSystem.getOptEnforcedFirewallRuleArray();
			}
			if (fwRuleSystem != null && fwRuleSystem.getOptBaselineFirewallRuleArray() != null) {
				baseArray = fwRuleSystem.getOptBaselineFirewallRuleArray();
			}

			this.getFirewallRulesTableModel().update();
			List<String> ruleNames = this.getFirewallRulesTableModel().getRuleNames();
			boolean hasRule = false;

			if (enfArray != null) {
				for (int i = 0; i < enfArray.getFirewallRuleCount(); i++) {
					FirewallRule fwRule = enfArray.getFirewallRule(i);

					if (ruleNames != null && !ruleNames.isEmpty()) {
						String newName = PolicyHandler.validateFWPolicyRuleName(fwRule.getName(), ruleNames, 255);

						if (newName == null) {
							return;
						} else {
							fwRule.setName(newName);
						}
					}
					Map<String, TopLevelObject> newObjSet = new HashMap<String, TopLevelObject>();
					try {
						WashIDHandler washer = new WashIDHandler();
						ConfigObject newObj = washer.duplicateObject(fwRule, newObjSet);
						// Enforced imports go at getEnforcedRuleSize(), just after the current
						// last enforced rule.
						insertEnforcedRule(new FirewallRuleObject((FirewallRule) newObj), firewallRulesModel.getEnforcedRuleSize());
						hasRule = true;
					} catch (Exception ex) {

						throw ex;
					}
				} // end for
			}
			if (baseArray != null) {
				for (int i = 0; i < baseArray.getFirewallRuleCount(); i++) {
					FirewallRule fwRule = baseArray.getFirewallRule(i);

					if (ruleNames != null && !ruleNames.isEmpty()) {
						String newName = PolicyHandler.validateFWPolicyRuleName(fwRule.getName(), ruleNames, 255);

						if (newName == null) {
							return;
						} else {
							fwRule.setName(newName);
						}
					}
					Map<String, TopLevelObject> newObjSet = new HashMap<String, TopLevelObject>();
					try {
						WashIDHandler washer = new WashIDHandler();
						ConfigObject newObj = washer.duplicateObject(fwRule, newObjSet);
						appendRuleAfterLastRow(new FirewallRuleObject((FirewallRule) newObj));
						hasRule = true;
					} catch (Exception ex) {

						throw ex;
					}
				} // end for
			}
			// hasRule is set whenever a rule was imported; the no-rules message shows only when
			// the file held no rules.
			if (!hasRule) {
				JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulePanel.NoCompoundRulesInImportFile"));
			} else {
				// updateRules runs only after at least one rule was added.
				this.getFirewallRulesTableModel().updateRules();
			}

		} catch (SAXException se) {
			errMsg = se.getMessage();
		} catch (IOException ioe) {
			errMsg = ioe.getMessage();
		} catch (ValidationException ve) {
			errMsg = ve.getMessage();
		} catch (Exception ex) {
			errMsg = ex.getMessage();
		}
		if (errMsg != null) {
			JOptionPane.showMessageDialog(Manager.getFrame(), 
					MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulePanel.ImportErrorDescription"), new Object[]{errMsg}), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulePanel.title.ImportCompoundRule"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Builds the index list 0 to rowCount - 1, for example {0, 1, 2} for three rules, so a full
	 * export takes the same path as a selection.
	 */
	private void exportFwRule() {

		int rowCount = this.getFirewallRulesTableModel().getRowCount();
		int[] selectedRows = new int[rowCount];
		for (int i = 0; i < rowCount; i++) {
			selectedRows[i] = i;
		}

		exportFwRuleForSelection(selectedRows);

	}

	private void exportFwRuleForSelection() {
		int[] selectedRows = firewallRulesTable.getSelectedRows();
		exportFwRuleForSelection(selectedRows);
	}

	/**
	 * Splits the chosen rows by position: rows below getEnforcedRuleSize() go into the enforced
	 * array and the rest into the baseline array. A rule with an empty name stops the export with
	 * a message. The new policy gets the rules and the security settings through the subclass,
	 * then the current policy's name or a name the user types (cancelling aborts), and a new GUID
	 * as its id.
	 */
	private void exportFwRuleForSelection(int[] selectedRows) {
		this.getFirewallRulesTableModel().update();
		FirewallRuleObject fwObj = null;

		EnforcedFirewallRuleArray enfFwRulArray = new EnforcedFirewallRuleArray();
		BaselineFirewallRuleArray basFwRulArray = new BaselineFirewallRuleArray();

		System.out.println("Selected row count--->" + selectedRows.length);

		for (int i = 0; i < selectedRows.length; i++) {

			fwObj = this.getFirewallRulesTableModel().getRuleObject(selectedRows[i]);
			if (StringUtilities.isEmpty(fwObj.getName())) {
				JOptionPane.showMessageDialog(Manager.frame,
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulePanel.FirewallRuleNameRequired"));
				return;
			}
			if (selectedRows[i] < firewallRulesModel.getEnforcedRuleSize()) {
				enfFwRulArray.addFirewallRule(fwObj.getFirewallRule());
			} else {

				basFwRulArray.addFirewallRule(fwObj.getFirewallRule());
			}

		}
		FwFirewallPolicy newFirewallPolicy = new FwFirewallPolicy();
		
		FirewallRuleSystem newFwRuleSystem = new FirewallRuleSystem();
		newFwRuleSystem.setOptEnforcedFirewallRuleArray(enfFwRulArray);
		newFwRuleSystem.setOptBaselineFirewallRuleArray(basFwRulArray);
		
		setFirewallRuleSystem(newFirewallPolicy, newFwRuleSystem);
		setSecurtySetting(newFirewallPolicy);
		
		if (StringUtilities.isEmpty(this.firewallPolicy.getName())) {
			String policyName = validatePolicyName("");
			if (policyName == null) {
				return;
			}
			newFirewallPolicy.setName(policyName);
		} else {
			newFirewallPolicy.setName(this.firewallPolicy.getName());
		}

		String id = new GUIDGenerator().getGUIDString();
		newFirewallPolicy.setId(id);

		PolicyHandler.exportPolicy(newFirewallPolicy, newFirewallPolicy.getName());

	}

	private JPanel getButtonsPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			// Buttons are laid out in this order: add, add blank, delete, move up, move down.
			UIUtilities.layoutButtonPanel(buttonPanel, new JButton[]{getAddRuleButton(),
				getAddBlankRuleButton(), getDeleteRuleButton(), getMoveUpButton(), getMoveDownButton()}, 0, 4, true, false, 1);
		}

		return buttonPanel;
	}

	private JButton getAddBlankRuleButton() {
		if (addBlankRuleButton == null) {
			addBlankRuleButton = new JButton(MessageResources.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.firewall.firewall",
							"FirewallRulePanel.button.AddBlankRule"));

			addBlankRuleButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent ev) {
					addBlankRule();
				}
			});
		}
		// Hidden, not removed, for SB products; the check runs on every call.
		if (licenseObject.isSBProduct()) {
			addBlankRuleButton.setVisible(false);
		}
		return addBlankRuleButton;
	}

	private JButton getAddRuleButton() {
		if (addRuleButton == null) {
			addRuleButton = new JButton(MessageResources.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.firewall.firewall",
							"FirewallRulePanel.button.AddRule"));

			addRuleButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent ev) {
					addRule();
				}
			});
		}

		return addRuleButton;
	}

	private JButton getDeleteRuleButton() {
		if (deleteRuleButton == null) {
			deleteRuleButton = new JButton(UIText.get(772));
			// Stays disabled until the selection listener enables it.
			deleteRuleButton.setEnabled(false);

			deleteRuleButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent ev) {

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

	private JButton getMoveUpButton() {
		if (moveUpButton == null) {
			// These buttons are built over the move actions, so changing an action's enabled
			// state, as setMoveUpOrDownActionState does, also changes the button.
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

	/**
	 * A single selected row passes its row number to the popup; several rows pass -1.
	 */
	private void showActionPopup(MouseEvent ev, int rowNumber) {
		ActionPopup popupMenu = getActionPopupMenu(ev);
		int row = firewallRulesTable.getSelectedRowCount();
		if (row == 1) {
			popupMenu.setRulesTable(firewallRulesTable);
			popupMenu.show(ev, rowNumber);
		} else {
			popupMenu.show(ev, -1);
		}
	}

	private void showTrackingPopup(MouseEvent ev, int rowNumber) {
		TrackingPopup popupMenu = getTrackingPopupMenu(ev);
		int row = firewallRulesTable.getSelectedRowCount();

		if (row == 1) {
			// Single-row tracking menus get one more separator before the popup is shown.
			popupMenu.addSeparator();
			popupMenu.setRulesTable(firewallRulesTable);
			popupMenu.show(ev, rowNumber);
		} else {
			popupMenu.show(ev, -1);
		}
	}

	/**
	 * Show the screen saver column popup
	 * @param ev
	 * @param rowNumber
	 */
	private void showScreenSaverPopup(MouseEvent ev, int rowNumber) {
		ScreenSaverPopup popupMenu = getScreenSaverPopupMenu();
		int row = firewallRulesTable.getSelectedRowCount();
		if (row == 1) {
			popupMenu.setRulesTable(firewallRulesTable);
			popupMenu.show(ev, rowNumber);
		} else {
			popupMenu.show(ev, -1);
		}
	}

	private void showInterfacePopup(MouseEvent ev, int rowNumber) {
		InterfacePopup popupMenu = getInterfacePopupMenu();
		int row = firewallRulesTable.getSelectedRowCount();
		if (row == 1) {
			popupMenu.setRulesTable(firewallRulesTable);
			popupMenu.show(ev, rowNumber);
		} else {
			popupMenu.show(ev, -1);
		}
	}

	private void showDescriptionDialog() {
		// Edits the description of the first selected rule, with 1024 passed to the dialog. isOk()
		// is read right after construction, so the dialog must already be closed by then. Only OK
		// writes the text back to the model.
		int selectedRow = firewallRulesTable.getSelectedRow();
		FirewallRuleObject ruleObject = firewallRulesModel.getRuleObject(selectedRow);
		String desc = ruleObject.getDescription();
		AdditionalTextDialog dlg = new AdditionalTextDialog(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulePanel.title.EnterDescription"), desc, 1024);

		if (dlg.isOk()) {
			ruleObject.setDescription(dlg.getAdditionalText());
			firewallRulesModel.setRuleObject(ruleObject, selectedRow);
		}
		dlg.dispose();
	}

	/**
	 * The dialog works on a copy made by serializing the trigger and reading it back, so
	 * cancelling leaves the rule untouched; a missing trigger starts from an empty one. On OK the
	 * copy becomes the rule's trigger only if it lists executables; otherwise the trigger is
	 * cleared. The row is then resized to fit the new list.
	 */
	private void showApplicationList() {
		int selectedRow = firewallRulesTable.getSelectedRow();
		FirewallRuleObject ruleObject = firewallRulesModel.getRuleObject(selectedRow);

		FwApplicationTrigger appTrigger = ruleObject.getApplicationTrigger();
		FwApplicationTrigger appTriggerCopy = null;
		if (appTrigger == null) {
			appTriggerCopy = new FwApplicationTrigger();
		} else {
			try {
				byte[] copyArray = ((ConfigObject) appTrigger).getBytes();
				appTriggerCopy = (FwApplicationTrigger) AbstractSchema.readXML(copyArray);
			} catch (Exception ex) {
				System.out.println("Failed to copy Application Trigger" + ex.getMessage());
			}
		}

		ApplicationListDialog dialog = new ApplicationListDialog(appTriggerCopy);
		if (dialog.isOk()) {

			SoApplicationContainer cont = appTriggerCopy.getSoApplicationContainer();
			if (cont.getExecutableCount() > 0) {
				ruleObject.setApplicationTrigger(appTriggerCopy);
			} else {
				ruleObject.setApplicationTrigger(null);
			}
			ruleObject.setApplications(dialog.getNewApplications());

			firewallRulesModel.setRuleObject(ruleObject, selectedRow);
			updateRowHeight(selectedRow, ruleObject);
		}
	}

	/**
	 * Same copy-then-commit pattern as the application list. After the dialog, the first host
	 * container for each direction receives every new host of that direction, and later containers
	 * with the same direction are emptied. The four-slot array means direction values are expected
	 * to lie between 0 and 3.
	 */
	private void showHostList() {
		int selectedRow = firewallRulesTable.getSelectedRow();
		FirewallRuleObject ruleObject = firewallRulesModel.getRuleObject(selectedRow);
		FwHostTrigger hostTrigger = ruleObject.getHostTrigger();
		FwHostTrigger hostTriggerCopy = null;
		if (hostTrigger == null) {
			hostTriggerCopy = new FwHostTrigger();
		} else {
			try {
				byte[] copyArray = ((ConfigObject) hostTrigger).getBytes();
				hostTriggerCopy = (FwHostTrigger) AbstractSchema.readXML(copyArray);
			} catch (Exception ex) {
				System.out.println("Failed to copy Host Trigger" + ex.getMessage());
			}
		}

		HostListDialog dialog = new HostListDialog(hostTriggerCopy, isMacRulePanel());
		if (!dialog.isCancel()) {
			ruleObject.setHostTrigger(hostTriggerCopy);

			ArrayList<HostObject> newHostObjects = dialog.getNewHostObjects();
			ruleObject.setHosts(newHostObjects);

			boolean[] directionOccured = new boolean[4];
			ArrayList<HostContainerObject> hostContainerObjectList = FirewallPolicyHandler.getHostContainerObjects(hostTriggerCopy);
			for (HostContainerObject hostContainerObject : hostContainerObjectList) {
				if (!directionOccured[hostContainerObject.getDirection()]) {
					directionOccured[hostContainerObject.getDirection()] = true;
					addAllHostsToContainerObject(hostContainerObject, newHostObjects);
				} else {
					ArrayList<HostObject> addresses = hostContainerObject.getAllAddress();
					// Delete the first address on every pass
					int i = 0;
					while (i < addresses.size()) {
						hostContainerObject.deleteHostObject(addresses.get(i));
					}
				}
			}
			firewallRulesModel.setRuleObject(ruleObject, selectedRow);
			updateRowHeight(selectedRow, ruleObject);
		}
	}

	private void addAllHostsToContainerObject(HostContainerObject hostContainerObject, ArrayList<HostObject> hostObjectList) {
		// Empties the container, then adds only the hosts whose direction text equals the
		// container's direction description.
		int direction = hostContainerObject.getDirection();
		String strDirection = HostEnableObject.getDirectionDesc(direction);
		ArrayList<HostObject> addresses = hostContainerObject.getAllAddress();
		// Delete the first address on every pass
		int i = 0;
		while (i < addresses.size()) {
			hostContainerObject.deleteHostObject(addresses.get(i));
		}
		for (HostObject hostObject : hostObjectList) {
			if (strDirection.equals(hostObject.getDirection())) {
				hostContainerObject.addHostObject(hostObject);
			}
		}
	}

	/**
	 * Same copy-then-commit pattern. On OK both the trigger copy and the dialog's service
	 * containers are stored, and the row is resized.
	 */
	private void showServiceList() {
		int selectedRow = firewallRulesTable.getSelectedRow();
		FirewallRuleObject ruleObject = firewallRulesModel.getRuleObject(selectedRow);
		FwServiceTrigger serviceTrigger = ruleObject.getServiceTrigger();

		FwServiceTrigger serviceTriggerCopy = null;
		if (serviceTrigger == null) {
			serviceTriggerCopy = new FwServiceTrigger();
		} else {
			try {
				byte[] copyArray = ((ConfigObject) serviceTrigger).getBytes();
				serviceTriggerCopy = (FwServiceTrigger) AbstractSchema.readXML(copyArray);
			} catch (Exception ex) {
				System.out.println("Failed to copy Service Trigger" + ex.getMessage());

			}
		}

		ServiceListDialog dialog = new ServiceListDialog(serviceTriggerCopy, isMacRulePanel());
		if (dialog.isOk()) {
			ruleObject.setServiceTrigger(serviceTriggerCopy);
			ruleObject.setProtocolContainers(dialog.getServiceContainers());

			this.firewallRulesModel.setRuleObject(ruleObject, selectedRow);
			updateRowHeight(selectedRow, ruleObject);
		}
		dialog.dispose();
	}

	/**
	 * Same copy-then-commit pattern for the schedule trigger; the copy is committed unless the
	 * dialog was cancelled.
	 */
	private void showScheduleList() {
		int selectedRow = firewallRulesTable.getSelectedRow();
		FirewallRuleObject ruleObject = firewallRulesModel.getRuleObject(selectedRow);
		FwTimeTrigger timeTrigger = ruleObject.getTimeTrigger();
		FwTimeTrigger timeTriggerCopy = null;
		if (timeTrigger == null) {
			timeTriggerCopy = new FwTimeTrigger();
		} else {
			try {
				byte[] copyArray = ((ConfigObject) timeTrigger).getBytes();
				timeTriggerCopy = (FwTimeTrigger) AbstractSchema.readXML(copyArray);
			} catch (Exception ex) {
				System.out.println("Failed to copy Time Trigger" + ex.getMessage());
			}
		}

		ScheduleListDialog dialog = new ScheduleListDialog(timeTriggerCopy);
		if (!dialog.isCancel()) {
			ruleObject.setTimeTrigger(timeTriggerCopy);
			ruleObject.setSchedules(dialog.getNewSchedules());

			firewallRulesModel.setRuleObject(ruleObject, selectedRow);
			updateRowHeight(selectedRow, ruleObject);
		}
	}

	/**
	 * Writes the table back. updateRules runs first, then the notification panel's security
	 * setting goes into the policy, or into getOptMacFwFirewallPolicy() when isMacRulePanel()
	 * holds, then the inherit flag goes onto the model's rule system. Needs setFirewallPolicy to
	 * have run. Marks the panel as saved.
	 */
	public void updateValues() {
		getFirewallRulesTableModel().updateRules();
		if (isMacRulePanel()) {
			firewallPolicy.getOptMacFwFirewallPolicy().setSecuritySetting(notificationPanel.getSecuritySetting());
		} else {
			firewallPolicy.setSecuritySetting(notificationPanel.getSecuritySetting());
		}

		fwRuleSystem = this.firewallRulesModel.getFirewallRuleSystem();
		boolean inherit = getInheritRulesCheck().isSelected();
		fwRuleSystem.setOptMergeLocalAndParentRules(inherit);

		this.saved = true;
	}

	public boolean isSaved() {
		return this.saved;
	}

	/**
	 * Needs a group. It fetches the rules this group, location and platform may inherit, adds them
	 * to the model and resizes the rows. A ConsoleException is logged and leaves the table as it
	 * was.
	 */
	private void setParentRules() {

		if (groupPolicyObject == null) {
			return;
		}

		GroupObject groupObject = groupPolicyObject.getGroupObject();
		if (groupObject == null) {
			return;
		}

		try {

			List<List<FirewallRuleObject>> inheritableRules = FirewallPolicyHandler.getInheritedRules(groupObject, this.locationName, getOperatingSystemPlatform());

			getFirewallRulesTableModel().setInheritableRules(inheritableRules);
			setRowHeights();

		} catch (ConsoleException ex) {
			System.out.println("Faild to fetch Inheritable rules " + ex.getMessage());
			LoggerUtilities.logException(ex);
		}

	}

	/**
	 * Runs when the inherit box is cleared, including from setValues.
	 */
	private void removeParentRules() {

		getFirewallRulesTableModel().removeInheritableRules();
		setRowHeights();
	}

	/**
	 * Inherited rules cannot be moved or deleted. Local rules get all three buttons enabled, and
	 * the caller then narrows them.
	 */
	private void enableButtons(FirewallRuleObject ruleObject) {

		// If rule is inherited, disable these buttons.
		getMoveUpButton().setEnabled(((ruleObject.isInherited()) ? false : true));
		getMoveDownButton().setEnabled(((ruleObject.isInherited()) ? false : true));
		getDeleteRuleButton().setEnabled(((ruleObject.isInherited()) ? false : true));

	}

	/**
	 * The first selected rule sets the base state and is the rule tested for every row in the
	 * loop. Move down is disabled outright when the last selected row reaches the row above the SB
	 * security-level row, or the table's last row. The loop stops testing a direction once a row
	 * returns false, so one blocked row keeps that button off; for example, rows {0, 3} leave move
	 * up disabled because row 0 cannot move up.
	 */
	private void setMoveUpOrDownButtonState(int[] selectedRows) {
		FirewallRuleObject currentRuleObject = null;
		boolean firstMoveupDisable = true;
		boolean firstMoveDownDisable = true;
		if (selectedRows.length <= 0) {

			return;
		}

        currentRuleObject = firewallRulesModel.getRuleObject(selectedRows[0]);
		enableButtons(currentRuleObject);
        
		if (licenseObject.isSBProduct() && selectedRows[selectedRows.length - 1] >= getSecurityLevelRuleRow() - 1) {
        	getMoveDownButton().setEnabled(false);
        	return;
		} 
		if (selectedRows[selectedRows.length - 1] == (firewallRulesTable.getRowCount() - 1)) {
            getMoveDownButton().setEnabled(false);
        	return;
        }
        
        for (int selectedRow : selectedRows) {
			if (firstMoveupDisable) {
                firstMoveupDisable = isMoveUpable(currentRuleObject, selectedRow);
				getMoveUpButton().setEnabled(firstMoveupDisable);
			}

			if (firstMoveDownDisable) {
                firstMoveDownDisable = isMoveDownable(currentRuleObject, selectedRow);
				getMoveDownButton().setEnabled(firstMoveDownDisable);
			}
		}
	}

	/**
	 * Same per-row tests for the shared menu actions, each row using its own rule. A row just
	 * above the security-level row disables move down and ends the check. That test has no license
	 * check, but getSecurityLevelRuleRow returns 0 when no row above 0 is a security rule, which
	 * makes the compared row -1.
	 */
	private void setMoveUpOrDownActionState(int[] selectedRows) {

		FirewallRuleObject currentRuleObject = null;
		boolean firstMoveupDisable = true;
		boolean firstMoveDownDisable = true;

		for (int selectedRow : selectedRows) {

                    currentRuleObject = firewallRulesModel.getRuleObject(selectedRow);

                    if (selectedRow == this.getSecurityLevelRuleRow() - 1) {
                            getMoveDown().setEnabled(false);
                            return;
                    }
                    if (firstMoveupDisable) {

                            firstMoveupDisable = isMoveUpable(currentRuleObject, selectedRow);
                            getMoveUp().setEnabled(firstMoveupDisable);
                    }

                    if (firstMoveDownDisable) {
                            firstMoveDownDisable = isMoveDownable(currentRuleObject, selectedRow);
                            getMoveDown().setEnabled(firstMoveDownDisable);
                    }
		}
	}

	/**
	 * Type 1 rules never move. Row 0 cannot move up, and neither can an enforced row directly
	 * below a type 1 rule. Example: with four enforced rules and a type 1 rule at row 1, row 2 is
	 * blocked, while baseline row 5 under a type 1 row 4 may move.
	 */
	private boolean isMoveUpable(FirewallRuleObject currentRuleObject, int selectedRow) {
		boolean isMoveUpable = false;

		if (currentRuleObject.getType() != 1) {

			if ((selectedRow == 0) || ((selectedRow > 0) && (firewallRulesModel.getRuleObject(selectedRow - 1).getType() == 1) && (selectedRow <= firewallRulesModel.getEnforcedRuleSize() - 1))) {
				isMoveUpable = false;

			} else {
				isMoveUpable = true;

			}

		}

		return isMoveUpable;
	}

	/**
	 * Mirror image of isMoveUpable: the last row cannot move down, and neither can a baseline row
	 * directly above a type 1 rule; enforced rows above one may.
	 */
	private boolean isMoveDownable(FirewallRuleObject currentRuleObject, int selectedRow) {
		boolean isMoveDownable = false;

		if (currentRuleObject.getType() != 1) {
			if ((selectedRow == (firewallRulesModel.getRowCount() - 1)) || ((selectedRow < (firewallRulesModel.getRowCount() - 1)) && (firewallRulesModel.getRuleObject(selectedRow + 1).getType() == 1) && (selectedRow > firewallRulesModel.getEnforcedRuleSize() - 1))) {
				isMoveDownable = false;

			} else {
				isMoveDownable = true;
			}

		}

		return isMoveDownable;
	}

	/**
	 * Allow user to input a policy name if title size is zero.
	 * 
	 * @param name
	 * @return
	 */
	private String validatePolicyName(String name) {
		// Prompts again until a non-blank name is typed: a blank entry asks again, and cancelling
		// yields null, which is returned. Called with an empty string to start the prompt.
		if (name == null) {
			return null;
		}
		if (name.trim().length() == 0) {
			String input = JOptionPane.showInputDialog(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulePanel.EnterPolicyName"), "");
			return validatePolicyName(input);
		}
		return name;
	}

	/**
	 * Clears the selection first, so Add and Paste from this menu insert as enforced rules with no
	 * selected row. Export is disabled on an empty table; because the action is shared, it stays
	 * disabled until the selection listener enables it again.
	 */
	private void showImpExpPopupMenu(MouseEvent ev) {
		impExpPopup = getImpExpPopup();
		this.firewallRulesTable.clearSelection();
		if (getFirewallRulesTableModel().getRowCount() == 0) {
			getExport().setEnabled(false);
		}
		impExpPopup.show(ev.getComponent(), ev.getX(), ev.getY());

	}

	/**
	 * Unlike the other popups, this one is built once and reused.
	 */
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

	/**
	 * Inherited rules are shown in an italic version of the panel font; anything else, including
	 * invalid arguments, gets the panel font unchanged.
	 */
	public Font getFont(JTable table, int row) {
		if (table != null && table.getModel() != null && table.getModel() instanceof FirewallRulesTableModel && row >= 0) {
			FirewallRulesTableModel tableModel = (FirewallRulesTableModel) table.getModel();
			FirewallRuleObject ruleObject = tableModel.getRuleObject(row);
			if (null != ruleObject) {
				if (ruleObject.isInherited()) {
					return getFont().deriveFont(Font.ITALIC);
				}
			}
		}

		return getFont();
	}

	/**
	 * Return the color of the cell, index will be either 0 or 1 corresponding to foreground and background respectively
	 * 
	 * @param row
	 * @param column
	 * @return
	 */
	public Color[] getColor(JTable table, int row, int column) {
		// Selected rows get the selection background, except that with one selected row the
		// selected cell gets the cell selection background. Unselected odd rows get the stripe,
		// for example row 3 but not row 2. Inherited rules get the disabled foreground whether
		// selected or not. A new array is returned on each call.
		Color[] color = {UIColorUtilities.DEFAULT_FOREGROUND, UIColorUtilities.DEFAULT_BACKGROUND};

		if (table != null && table.getModel() != null && table.getModel() instanceof FirewallRulesTableModel && row >= 0) {
			FirewallRulesTableModel tableModel = (FirewallRulesTableModel) table.getModel();
			FirewallRuleObject ruleObject = tableModel.getRuleObject(row);
			if (null != ruleObject) {
				if (isRowSelected(table, row)) {

					if (isMultiSelection(table)) {
						color[BACK_GROUND_INDEX] = UIColorUtilities.DEFAULT_SELECTION_BACKGROUND;
					} else {
						if (isColumnSelected(table, column)) {
							color[BACK_GROUND_INDEX] = UIColorUtilities.CELL_SELECTION_BACKGROUND;
						} else {
							color[BACK_GROUND_INDEX] = UIColorUtilities.DEFAULT_SELECTION_BACKGROUND;
						}
					}

				} else if (row % 2 > 0) {
					color[BACK_GROUND_INDEX] = UIColorUtilities.TABLE_STRIPE;
				}

				if (ruleObject.isInherited()) {
					color[FORE_GROUND_INDEX] = UIColorUtilities.CONTROL_DISABLED_FOREGROUND;
				}
			}
		}

		return color;
	}

	/**
	 * Linear scan of the table's selected rows through itemExists; isColumnSelected does the same
	 * for columns.
	 */
	private boolean isRowSelected(JTable table, int row) {
		boolean isRowSelected = false;

		if (table != null && row >= 0) {
			int[] rows = table.getSelectedRows();
			isRowSelected = itemExists(rows, row);
		}

		return isRowSelected;
	}

	private boolean isColumnSelected(JTable table, int column) {
		boolean isColumnSelected = false;

		if (table != null && column >= 0) {
			int[] columns = table.getSelectedColumns();
			isColumnSelected = itemExists(columns, column);
		}

		return isColumnSelected;
	}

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

	/**
	 * True only with more than one selected row; the number of selected columns does not matter.
	 */
	private boolean isMultiSelection(JTable table) {
		boolean isMultiSelection = false;

		if (table != null) {
			int[] rows = table.getSelectedRows();
			isMultiSelection = (rows.length > 1);
		}

		return isMultiSelection;
	}

	/**
	 * Returns a copy of rows without its last element; for example, {3, 5, 7} gives {3, 5}.
	 */
	private int[] incrementRows(int[] rows, int index) {

		int[] newRows = new int[rows.length - 1];

		for (int i = rows.length - 2; i >= 0; i--) {

			newRows[i] = rows[i];
			index--;
		}

		return newRows;
	}

	/**
	 * Checks that every rule has a name
	 * 
	 * @return
	 */
	public boolean isValidate() {
		// Checks every rule instead of stopping at the first gap, showing one warning per unnamed
		// rule with a 1-based row number; for example, index 4 reports row 5. Returns false if any
		// rule lacks a name.
		boolean isValid = true;
		int firewallRulecount = this.getFirewallRulesTableModel().getRowCount();
		FirewallRuleObject ruleObject;
		for (int j = 0; j < firewallRulecount; j++) {
			ruleObject = this.getFirewallRulesTableModel().getRuleObject(j);
			if (!ruleObject.hasName()) {
				String message = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulePanel.EnterEnforcedRuleNameAtRow"),
						new Object[]{Integer.valueOf(j + 1)});
				JOptionPane.showMessageDialog(Manager.getFrame(), message, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallRulePanel.title.RuleName"),
						JOptionPane.WARNING_MESSAGE);
				isValid = false;
			}

		}

		return isValid;
	}

	/**
	 * Row 0 is never examined because the loop stops at 1, so 0 is returned when no later row is a
	 * security rule, and -1 for an empty table. Example: ten rows with a security rule at row 8
	 * that is not medium give 8; a medium one gives 7.
	 */
	public int getSecurityLevelRuleRow() {
		int rowCount = 0;

		rowCount = (firewallRulesTable.getRowCount() - 1);
		/*
		 * search upward from the last rule for the first security rule; for a medium security rule the row above it
		 * is returned
		 */
		for (; rowCount > 0; rowCount--) {
			FirewallRuleObject ruleObject = firewallRulesModel.getRuleObject(rowCount);
			if (!ruleObject.isSecurityRule()) {

				continue;
			}
			if (ruleObject.isMediumSecurityRule()) {

				rowCount--;
			}
			break;

		} // end for row count
		return rowCount;
	}

	public FwFirewallPolicy getFirewallPolicy() {
		return this.firewallPolicy;
	}

	/**
	 * Returns the shared CELL_BORDER instance.
	 */
	public Border getCellBorder() {
		return CELL_BORDER;
	}
	
	/**
	 * The result picks the flag passed to the notification panel, the wizard, the host and service
	 * dialogs and the action and tracking popups, and decides where updateValues stores the
	 * security setting.
	 */
	private boolean isMacRulePanel(){
            return (getOperatingSystemPlatform() == 2);
	}

	/**
	 * Called from the constructor through init, before the subclass's field initializers run, so
	 * implementations must not rely on subclass instance fields.
	 */
	protected abstract int getOperatingSystemPlatform();
	/**
	 * Read by setValues to load the table from firewallPolicy.
	 */
	public abstract FirewallRuleSystem getFirewallRuleSystem();
	/**
	 * Import uses this to read the rule system of an imported policy and copes with a null result.
	 */
	protected abstract FirewallRuleSystem getFirewallRuleSystem(FwFirewallPolicy policy);
	/**
	 * Export uses this and setSecurtySetting to put the new rule system and the current security
	 * settings on the exported policy.
	 */
	protected abstract void setFirewallRuleSystem(FwFirewallPolicy policy, FirewallRuleSystem ruleSystem);
	protected abstract void setSecurtySetting(FwFirewallPolicy policy);
	/**
	 * Message texts for deleting every rule and for a paste refused because of the platform.
	 */
	protected abstract String getAllRuleRemoveConfirmMessage();
	protected abstract String getPastePlatformErrorMessage();
	
}
