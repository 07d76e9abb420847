/*
 * Swing tabbed pane that edits the admin-defined scan part of an antivirus scan policy: a table of
 * scheduled scans with add, edit and delete, one command scan edited through a dialog, and
 * advanced options for battery, login, startup, progress-window and pause behaviour. setObject
 * must run first; it fills in missing settings objects, resolves the policy's object references
 * into scans through PolicyHandler and loads every widget. Edits go straight into the scan objects
 * and into the new, changed and deleted sets of the policy object, while saveObject later writes
 * widget state back and reconciles the policy's reference list with the scans left in the table.
 * The inner dialogs create scans (new or copied from templates), shape table rows and edit pause
 * options.
 */
package com.ralrora.scm.console.ui.policy.av.admindefinedscan;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.AvScanPolicy;
import com.ralrora.scm.common.configobject.schema.AvScanSettings;
import com.ralrora.scm.common.configobject.schema.CommandScan;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PauseOptions;
import com.ralrora.scm.common.configobject.schema.ScanProgressOptions;
import com.ralrora.scm.common.configobject.schema.ScanSchedule;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.ConfigObjectUtils;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.JOptionPaneUtil;
import com.ralrora.scm.console.ui.policy.PolicyHelper;
import com.ralrora.scm.console.ui.policy.av.common.AvDialogBase;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.AdminDefinedScanObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.AdminDefinedScanPoolObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyObject;
import com.ralrora.scm.console.ui.util.AlwaysEnabledButton;
import com.ralrora.scm.console.ui.util.ReadOnlyUtils;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxEditor;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxRenderer;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.HierarchyListenerImpl;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.xml.sax.SAXException;

/**
 * Supplies its help token from whichever of its two tabs is selected.
 */
public class AdminDefinedScanPane extends JTabbedPane implements ContentSensitiveHelpPage {

	private static final long serialVersionUID = 1L;
	private AvScanPolicy scanPolicy;
	private AvScanSettings advSettings;
	private ScanProgressOptions progressOptions;
	private PauseOptions pauseOptions;
	/**
	 * References read from the policy in setObject; saveObject appends references for new scans
	 * and strips those of deleted ones before the policy list is matched against it.
	 */
	private Vector<ObjReference> definedScansObjRefs;
	/**
	 * Scans resolved from the references plus any added in this session; deleteScan only removes
	 * the table row, so deleted scans stay in this vector until save.
	 */
	private Vector<ConfigObject> definedScans;
	/**
	 * Scans removed in this session, used at save time to drop their references.
	 */
	private List<AdminDefinedScan> deletedScans = new ArrayList<AdminDefinedScan>();
	private CommandScan commandScan;
	/**
	 * Scan the command scan points to, or a fresh placeholder when it has no resolvable reference.
	 */
	private AdminDefinedScan definedCommandScan;
	private AdminDefinedScanPoolObject scanPoolObj;
	private AvPolicyObject avObj;
	private SortableTableModel model;
	private JTable scansTable;
	private JButton addScanButton;
	private JButton editScanButton;
	private JButton deleteScanButton;
	private AlwaysEnabledButton commandScanButton;
	private JPopupMenu popup = new JPopupMenu();
	private JMenuItem addScanMenuItem;
	private Action addScanAction;
	private JMenuItem editScanMenuItem;
	private Action editScanAction;
	private JMenuItem deleteScanMenuItem;
	private Action deleteScanAction;
	private JCheckBox delayBatteryBox;
	private JCheckBox notLoggedOnBox;
	private JCheckBox startupScanBox;
	private JCheckBox allowModBox;
	private JCheckBox quickScanBox;
	private JComboBox<String> userOptionsBox;
	private JCheckBox closeBox;
	private JCheckBox stopBox;
	private AlwaysEnabledButton pauseButton;
	private JCheckBox pauseOrSnoozeBox;
	/**
	 * Cached base name for new scans, loaded lazily from resources by getNewScanName.
	 */
	private String newScanName;
	/**
	 * Highest number seen after the base new-scan name, with a bare base name counting as 1; the
	 * next new scan gets this plus one as a suffix.
	 */
	private int newLastNumber = 0;

	
	public AdminDefinedScanPane() {
		super();
		setupPanel();
	}

	/**
	 * Order matters: references are added for every scan in definedScans, which still holds
	 * deleted scans, so deleteScansAndReferences must run afterwards or the deleted scans'
	 * references would come back; the policy list is rebuilt only once the local list is final.
	 */
	public void saveObject() throws ConsoleException {
		saveAdvSettings();
		scanPolicy.setOptAvScanSettings(advSettings);
		saveObjReferences();
		deleteScansAndReferences();
		saveAvScanPolicyObjRef();
		scanPolicy.setCommandScan(commandScan);
	}

	/**
	 * Every placeholder gets a fresh GUID string as id and the CUSTOM scan type.
	 */
	private static AdminDefinedScan getNewScan(String name) {
		AdminDefinedScan ads = new AdminDefinedScan();
		ads.setName(name);
		ads.setId(GUIDGenerator.getInstance().getGUIDString());
		ads.setScanType(AdminDefinedScan.CUSTOM);
		
		return ads;
	}
	
	/**
	 * A missing reference, or a lookup that returns nothing, both lead to a placeholder named
	 * "COMMAND_SCAN", so definedCommandScan is non-null once this returns.
	 */
	private void initCommandScan() throws ConsoleException {
		ObjReference obj = commandScan.getObjReference();
		if (obj != null) {
			definedCommandScan = (AdminDefinedScan) PolicyHandler.getObject(
					obj.getTargetType(), obj.getTargetId());
		}
		if (definedCommandScan == null) {
			definedCommandScan = getNewScan("COMMAND_SCAN");
		}
	}
	
	/**
	 * The command scan is resolved first; then each policy reference is looked up by target type
	 * and id, keeping the reference order in definedScans.
	 */
	private void resolveObjReferences() throws ConsoleException {
		initCommandScan();
		definedScans = new Vector<ConfigObject>();
		for (ObjReference obj : definedScansObjRefs) {
			AdminDefinedScan ads = (AdminDefinedScan) PolicyHandler.getObject(obj.getTargetType(), obj.getTargetId());
			definedScans.add(ads);
		}
	}
	
	/**
	 * Linear match on target id against the scan's id; true stops at the first hit.
	 */
	private boolean objRefAlreadyDefinedFor(AdminDefinedScan ads) {
		for (ObjReference obj : definedScansObjRefs) {
			if (obj.getTargetId().equals(ads.getId())) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * A reference is created only when the command scan has none yet or it targets another id; an
	 * existing reference to the same scan is kept even if the scan was edited.
	 */
	private void saveCommandScan() throws ConsoleException {
		ObjReference obj = commandScan.getObjReference();
		if (obj == null || !definedCommandScan.getId().equals(obj.getTargetId())) {
			commandScan.setObjReference(saveOneScanAndGetObjRef(definedCommandScan));
		}
	}
	
	/**
	 * Builds a new reference from the scan's id and object type name under a fixed reference name;
	 * nothing is stored by this call.
	 */
	private ObjReference saveOneScanAndGetObjRef(AdminDefinedScan scan) throws ConsoleException {
		ObjReference or = new ObjReference();
		or.setTargetId(scan.getId());
		or.setTargetType(scan.getObjectTypeName());
		or.setName("AdminDefinedScanApplied");
		return or;
	}
	
	/**
	 * Scans whose id already has a reference are skipped, so only scans added in this session gain
	 * one.
	 */
	private void saveObjReferences() throws ConsoleException {
		saveCommandScan();
		for (Iterator<ConfigObject> i = definedScans.iterator(); i.hasNext();) {
			AdminDefinedScan ads = (AdminDefinedScan) i.next();
			if (!objRefAlreadyDefinedFor(ads)) {
				definedScansObjRefs.add(saveOneScanAndGetObjRef(ads));
			}
		}
	}
	
	/**
	 * The iterator's own remove is used so the vector can shrink during the loop; every reference
	 * with a matching id is removed, not just the first.
	 */
	private void removeObjRef(String scanID) {
		for (Iterator<ObjReference> i = definedScansObjRefs.iterator(); i.hasNext();) {
			ObjReference or = i.next();
			if (or.getTargetId().equals(scanID)) {
				i.remove();
			}
		}
	}
	
	/**
	 * Each deleted scan's id is cleared from the local reference list; the scan objects themselves
	 * go through the deleted set filled in deleteScan.
	 */
	private void deleteScansAndReferences() throws ConsoleException {
		for (Iterator<AdminDefinedScan> i = deletedScans.iterator(); i.hasNext();)
		{
			AdminDefinedScan ads = i.next();
			removeObjRef(ads.getId());
		}
	}
	
	/**
	 * First pass walks the policy references from the end so removing one does not shift the
	 * indexes still to visit; second pass adds local references the policy lacks. Example: policy
	 * holds A, B, C and the local list holds B, D: C and A are removed, then D is added, leaving
	 * B, D.
	 */
	private void saveAvScanPolicyObjRef() {
		for (int i = scanPolicy.getObjReferenceCount(); --i >= 0;) {
			ObjReference objRef = scanPolicy.getObjReference(i);
			boolean isExist = false;
			for (int j = 0; j < definedScansObjRefs.size(); j++) {
				ObjReference ref = definedScansObjRefs.get(j);
				if (objRef.getTargetId().equals(ref.getTargetId())) {
					isExist = true;
					break;
				}
			}
			if (!isExist) {
				scanPolicy.removeObjReference(objRef);
			}
		}
		for (int i = 0; i < definedScansObjRefs.size(); i++) {
			ObjReference objRef = definedScansObjRefs.get(i);
			boolean isExist = false;
			for (int j = 0; j < scanPolicy.getObjReferenceCount(); j++) {
				if (objRef.getTargetId().equals(scanPolicy.getObjReference(j).getTargetId())) {
					isExist = true;
					break;
				}
			}
			if (!isExist) {
				scanPolicy.addObjReference(objRef);
			}
		}
	}
	
	/**
	 * Keys are the component prefix joined to the key, e.g. "AdminScanPane." + "edit.title",
	 * looked up in the shared avscan bundle.
	 */
	private String getRes(String component, String key) {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.adminscan.avscan", component + key);
	}
	
	private String getRes(String key) {
		return getRes("AdminScanPane.", key);
	}
	
	/**
	 * Columns are name, enabled, schedule text and description; only the enabled column (index 1)
	 * accepts edits, which flow to AdminScanTableObject.setValueAt.
	 */
	private void setupTable() {
		String [] colNames = {
			getRes("table.column.head.name"),
			getRes("table.column.head.enabled"),
			getRes("table.column.head.when"),
			getRes("table.column.head.desc") };
		model = new SortableTableModel() {
			private static final long serialVersionUID = 7585842144026275453L;

			public boolean isCellEditable(int row, int col) {
                if (col == 1) 
                    return true;
                else
                    return false;
            }
		};
		model.setColumnNames(colNames);
		scansTable = new StripesTable(model, false, false);
		scansTable.putClientProperty("dynamicEventsEnabled", true);
		model.addMouseListenerToHeaderInTable(scansTable);
		scansTable.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
		// Width fractions add up to 1.0 and are applied to the current viewport width before the
		// viewport is resized below.
		float [] columnWidths = new float[4];
		columnWidths[0] = 0.4f;
		columnWidths[1] = 0.1f;
		columnWidths[2] = 0.25f;
		columnWidths[3] = 0.25f;
		UIUtilities.setTableColumnWidth(scansTable, columnWidths, (int)scansTable.getPreferredScrollableViewportSize().getWidth());

		scansTable.setPreferredScrollableViewportSize(new Dimension(10, 200));
		scansTable.addMouseListener(new MouseAdapter() {
			
            // The popup is checked on both press and release because platforms differ in which
            // event carries the popup trigger.
            public void mousePressed(MouseEvent e) {
				if (!scansTable.isEnabled()) {
					return;
				}
				maybeShowPopup(e);
			}

			public void mouseReleased(MouseEvent e) {
				if (!scansTable.isEnabled()) {
					return;
				}
				maybeShowPopup(e);
			}

			public void mouseClicked(MouseEvent e) {
				// A double-click opens the editor unless it lands in the enabled column, so
				// toggling the checkbox never opens the dialog.
				if (e.getClickCount() < 2 || !scansTable.isEnabled()
                        || (scansTable.getSelectedColumn() == 1 )) {
                    return;
                }
                editScan();
			}

			private void maybeShowPopup(MouseEvent e) {
				Point p = e.getPoint();
				int row = scansTable.rowAtPoint(p);
				if (row < 0) {
					return;
				}

				if (!e.isPopupTrigger()) {
					return;
				}
				
				// The row under the pointer is selected first so the popup's edit and delete act
				// on that row.
				scansTable.setRowSelectionInterval(row, row);

				TableRow asto = model.getRow(row);
				if (asto == null) {
					return;
				}
				popup.show(scansTable, e.getX(), e.getY());
			}
		});
	}
	/**
	 * Duplicates the scan through WashIDHandler with an empty map and adds the copy to the
	 * template pool; the three checked exceptions are rethrown wrapped as ConsoleException.
	 */
	private void saveCopyAsTemplate(AdminDefinedScan ads) throws ConsoleException {
		try {
			WashIDHandler idHandler = new WashIDHandler();
			AdminDefinedScan tempCopy = (AdminDefinedScan) idHandler
					.duplicateObject(ads, new HashMap<>());
			getScanPoolObj().addPolicyObject(new AdminDefinedScanObject(tempCopy));
		} catch (SAXException saxe) {
			throw new ConsoleException(saxe);
		} catch (ValidationException ve) {
			throw new ConsoleException(ve);
		} catch (IOException ioe) {
			throw new ConsoleException(ioe);
		}
	}
	/**
	 * Shows the scan-type dialog, which loads templates in the background; each scan it returns
	 * gets the policy object's id as owner, is put in the new-object set keyed by id and is added
	 * as a table row.
	 */
	private void addScan() {
		AddScanTypeDialog astd = new AddScanTypeDialog(getRes("label.adminScanDialogNewTitle"));
		astd.setPoolObj(getScanPoolObj());
		// For this licence the type choice is skipped: the dialog is never shown and ok() runs as
		// if "new scan" was picked, which still opens the scan editor.
		if (LicenseObject.getInstance().isSBProduct()) {
			astd.setVisible(false);
			astd.newScanButton.setSelected(true);
			astd.ok();
		} else {
			astd.setVisible(true);
		}

		if (astd.isOk()) {
			Vector<ConfigObject> result = astd.getObject();
			definedScans.addAll(result);
			for (Iterator<ConfigObject> i = result.iterator(); i.hasNext();) {
				AdminDefinedScan scan = (AdminDefinedScan) i.next();
				MetadataAttributes mda = new MetadataAttributes();
				mda.setOwner(new GUID(avObj.getId()));
				scan.setMetadataAttributes(mda);
				avObj.getNewObjSet().put(scan.getId(), scan);
                AdminScanTableObject asto = new AdminScanTableObject(scan);
				model.addRow(asto);
				setBtnState();
            }
		}
	}

	/**
	 * All names in the table, the edited scan's included, go to the dialog; it edits a clone, so a
	 * cancel leaves the row's scan untouched.
	 */
	private void editScan() {
		int selected = scansTable.getSelectedRow();
		if (selected == -1) {
			JOptionPaneUtil.showMessageDialog(Manager.getFrame(), getRes("edit.message"), getRes("edit.title"), JOptionPane.INFORMATION_MESSAGE);
		} else {
			AdminScanTableObject asto = (AdminScanTableObject) model.getRow(selected);
			Vector<TableRow> datavect = model.getDataVector();
			Vector<String> allScanNames = new Vector<String>();
			AdminDefinedScan tempScan = null;
			for(int i=0;i<datavect.size();i++)
			{
				tempScan = ((AdminScanTableObject )datavect.get(i)).getAdminScan();
				allScanNames.add(tempScan.getName());
			}
			
			try {
				AdminScanDialog asd = new AdminScanDialog(getRes("label.adminScanDialogEditTitle"), false, getScanPoolObj(), allScanNames, true, false, JOptionPane.INFORMATION_MESSAGE);
				AdminDefinedScan oldObj = asto.getAdminScan();
				asd.setObject((AdminDefinedScan) oldObj.clone());
				asd.setVisible(true);
				
				if (asd.isOk()) {
					AdminDefinedScan newObj = asd.getObject();
					// Only a real change is recorded: the result goes into the changed set keyed
					// by its id and replaces the table row; a template-save failure is logged
					// without stopping the edit.
					if (!ConfigObjectUtils.isEqualObj(newObj, oldObj)) {
						avObj.getChangedObjSet().put(newObj.getId(), newObj);
						if(asd.getSaveAsTemplate()) {
							try {
								saveCopyAsTemplate(newObj);
							} catch (ConsoleException ce) {
								LoggerUtilities.logException(ce);
							}
						}
						model.setRow(selected, new AdminScanTableObject(newObj));
						model.fireTableRowsUpdated(selected, selected);
					}
				}
				
			} catch (ConsoleException e) {
				ConsoleLogger.log(e);
			}
		}
	}

	/**
	 * Asks for confirmation and, on yes, records the scan in deletedScans and in the
	 * deleted-object set before removing its row; with no selection it shows a hint instead.
	 */
	private void deleteScan() {
		int selected = scansTable.getSelectedRow();
		if (selected != -1) {
    		int choice = JOptionPane.showConfirmDialog(Manager
                .getFrame(), getRes("label.removeScheduledScan"), getRes("title.confirm"), JOptionPane.YES_NO_OPTION);
    	
			if (choice == JOptionPane.YES_OPTION) {
				AdminScanTableObject asto = (AdminScanTableObject) model.getRow(selected);
				AdminDefinedScan ads = asto.getAdminScan();
                deletedScans.add(ads);
				avObj.getDeletedObjSet().put(ads.getId(), ads);

				model.removeRow(selected);
				setBtnState();
			}
		} else {
			JOptionPaneUtil.showMessageDialog(Manager.getFrame(), getRes("delete.message"), getRes("delete.title"), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Each action backs both a button and a popup item; the buttons' text is then replaced with
	 * this pane's resources while the menu items keep the UIText names.
	 */
	private void setupComponents() {
		setupTable();

		// Now setup select Scheduled Scan components
		addScanAction = new AbstractAction(UIText.get(5)) {
			
            private static final long serialVersionUID = 1;

            public void actionPerformed(ActionEvent e) {
				addScan();
			}
		};
		addScanButton = new JButton(addScanAction);
		addScanButton.setText(getRes("button.addScan"));
		addScanMenuItem = new JMenuItem(addScanAction);

		editScanAction = new AbstractAction(UIText.get(1024)) {
			
            private static final long serialVersionUID = 1;

            public void actionPerformed(ActionEvent e) {
				editScan();
			}
		};
		editScanButton = new JButton(editScanAction);
		editScanButton.setText(getRes("button.editScan"));
		editScanMenuItem = new JMenuItem(editScanAction);
		
		deleteScanAction = new AbstractAction(UIText.get(769)) {

			private static final long serialVersionUID = 1;
			
			public void actionPerformed(ActionEvent e) {
				deleteScan();
			}
		};
		deleteScanButton = new JButton(deleteScanAction);
		deleteScanButton.setText(getRes("button.deleteScan"));
		// Called before the table has rows, so edit and delete start disabled; the popup items are
		// not affected because setEnabled goes to the buttons, not the actions.
		setBtnState();
		deleteScanMenuItem = new JMenuItem(deleteScanAction);
		
		// The dialog edits a clone of the command scan; only a changed result replaces
		// definedCommandScan and enters the changed set, and saveCommandScan then builds a
		// reference only if its id differs from the stored one.
		commandScanButton = new AlwaysEnabledButton(getRes("button.editScan"));
		commandScanButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				try {
					AdminScanDialog asd = new AdminScanDialog(getRes("label.adminScanDialogCommandTitle"), false, true, getScanPoolObj());
					asd.setObject((AdminDefinedScan) definedCommandScan.clone());
					ReadOnlyUtils.disableDialogIfNeeded(commandScanButton, asd);
					asd.setVisible(true);
					if (asd.isOk()) {
						AdminDefinedScan newObj = asd.getObject();
						if (!ConfigObjectUtils.isEqualObj(newObj, definedCommandScan)) {
							definedCommandScan = newObj;
							avObj.getChangedObjSet().put(definedCommandScan.getId(), definedCommandScan);
						}
					}
				} catch (ConsoleException e) {
					ConsoleLogger.log(e);
				}
			}
		});

		popup.add(addScanMenuItem);
		popup.add(editScanMenuItem);
		popup.add(deleteScanMenuItem);

		delayBatteryBox = new JCheckBox(getRes("checkbox.delayBattery"));
		delayBatteryBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				delayBatteryBox.setFocusPainted(true);
			}
		});
		notLoggedOnBox = new JCheckBox(getRes("checkbox.noLoggedOn"));
		startupScanBox = new JCheckBox(getRes("checkbox.startupScan"));
		startupScanBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				enableAppropriateForStartupScan();
			}
		});
		allowModBox = new JCheckBox(getRes("checkbox.allowMod"));
		quickScanBox = new JCheckBox(getRes("checkbox.quickScan"));
		// The selected index is stored as the progress display option, so the order of these four
		// entries must match it; index 0 turns the dependent controls off in enableAppropriate.
		String [] userOpts = { 
			getRes("label.noShowProgress"), 
			getRes("label.showProgress"), 
			getRes("label.showProgressRisk"), 
			getRes("label.showProgressHighMediumRisk")};
		userOptionsBox = new JComboBox<String>(userOpts);
		userOptionsBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				enableAppropriate();
			}
		});
		closeBox = new JCheckBox(getRes("checkbox.close"));
		stopBox = new JCheckBox(getRes("checkbox.stop"));
		// The dialog edits the current pauseOptions object and, on OK, the instance it returns
		// becomes the one saveAdvSettings writes.
		pauseButton = new AlwaysEnabledButton(getRes("button.pause"));
		pauseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PauseOptsDialog pod = new PauseOptsDialog(getRes("label.pauseDialogTitle"));
				pod.setObject(pauseOptions);
				ReadOnlyUtils.disableDialogIfNeeded(pauseButton, pod);
				pod.setVisible(true);
				if (pod.isOk()) {
					pauseOptions = pod.getObject();
				}
			}
		});
		pauseOrSnoozeBox = new JCheckBox(getRes("checkbox.pauseOrSnooze"));
		pauseOrSnoozeBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				enableAppropriate();
			}
		});
	}
	
	/**
	 * Modify-startup-scan only applies when the startup scan is on.
	 */
	private void enableAppropriateForStartupScan() {
		allowModBox.setEnabled(startupScanBox.isSelected());
	}
	/**
	 * Close, stop and pause-or-snooze depend on a progress window being shown (index above 0); the
	 * pause button also needs pause-or-snooze ticked. Example: index 2 with the box unticked
	 * enables the three boxes but not the button.
	 */
	private void enableAppropriate() {
		boolean enableUserOpts = (userOptionsBox.getSelectedIndex() > 0);
		closeBox.setEnabled(enableUserOpts);
		stopBox.setEnabled(enableUserOpts);
		pauseOrSnoozeBox.setEnabled(enableUserOpts);
		if (!enableUserOpts || !pauseOrSnoozeBox.isSelected()) {
			pauseButton.setEnabled(false);
		} else pauseButton.setEnabled(true);
	}
	
	/**
	 * Components must exist before the tab panels are built because the panels add the fields
	 * directly.
	 */
	private void setupPanel() {
		setupComponents();
		addTab(getRes("label.scanDetails"), UIUtilities.createScrollPaneWithoutBoard(getScanDetailsPanel()));
		addTab(getRes("label.advanced"), UIUtilities.createScrollPaneWithoutBoard(getAdvancedPanel()));
	}
	
	/**
	 * Stacks scheduled-scan options, user progress options and startup options vertically.
	 */
	private JPanel getAdvancedPanel() {
		JPanel result = new AdvancedPanel();
		result.add(getScheduledScansAdvPane());
		result.add(getUserPane());
		result.add(getStartupPane());
		return result;
	}
	
	/**
	 * The combo spans two grid columns in row 0; the boxes and the pause button fill rows 1 to 4
	 * of column 0, the button keeping its natural width.
	 */
	private JPanel getUserPane() {
		AvTemplatePane result = new AvTemplatePane(getRes("label.userTitle"), getRes("label.userDesc"));
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 0, 0, 0);
		c.gridx = 0; c.gridy = 0; c.gridwidth = 2;
		p.add(userOptionsBox, c);
		c.gridx = 0; c.gridy = 1;
		c.gridwidth = 1;
		p.add(closeBox, c);
		c.gridx = 0; c.gridy = 2;
		p.add(stopBox, c);
		c.gridx = 0; c.gridy = 3;
		p.add(pauseOrSnoozeBox, c);
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0; c.gridy = 4;
		p.add(pauseButton, c);
		JPanel temp = new JPanel(new BorderLayout());
		temp.add(p, BorderLayout.LINE_START);
		result.add(temp);
		return result;
	}

	private JPanel getStartupPane() {
		AvTemplatePane result = new AvTemplatePane(getRes("label.startupTitle"), getRes("label.startupDesc"));
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 0, 0, 0);
		c.gridx = 0; c.gridy = 0;
		p.add(startupScanBox, c);
		c.gridx = 0; c.gridy = 1;
		// The 20-pixel left inset indents allowModBox under the startup box it depends on; the
		// inset is reset before the next row.
		c.insets.left = 20;
		p.add(allowModBox, c);
		c.gridx = 0; c.gridy = 2;
		c.insets.left = 0;
		p.add(quickScanBox, c);
		JPanel temp = new JPanel(new BorderLayout());
		temp.add(p, BorderLayout.LINE_START);
		result.add(temp);
		return result;
	}
	
	private JPanel getScheduledScansAdvPane() {
		AvTemplatePane result = new AvTemplatePane(getRes("label.schedAdvTitle"), getRes("label.schedAdvDesc"));
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 0, 0, 0);
		c.gridx = 0; c.gridy = 0;
		p.add(delayBatteryBox, c);
		c.insets = new Insets(5, 0, 0, 0);
		c.gridx = 0; c.gridy = 1;
		p.add(notLoggedOnBox, c);
		JPanel temp = new JPanel(new BorderLayout());
		temp.add(p, BorderLayout.LINE_START);
		result.add(temp);
		result.addHierarchyListener(new HierarchyListenerImpl());
		return result;

	}
	/**
	 * Scan table section above the command scan section, forming the first tab.
	 */
	private JPanel getScanDetailsPanel() {
		JPanel result = new ScanDetailsPanel();
		result.add(getScheduledScansPane());		
		result.add(getCommandScanPane());		
		return result;
	}
	
	private JPanel getScheduledScansPane() {
		AvTemplatePane result = new AvTemplatePane(getRes("label.schedTitle"), getRes("label.schedDesc"));
		JPanel p = new JPanel(new BorderLayout());
		p.add(UIUtilities.createScrollPaneWithoutBoard(scansTable), BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel();
        UIUtilities.layoutButtonPanel(buttonPanel, new JButton[]{addScanButton, editScanButton, deleteScanButton}, 0, 2, true);
		p.add(buttonPanel, BorderLayout.SOUTH);
		result.add(p);
		return result;
	}

	private JPanel getCommandScanPane() {
		AvTemplatePane result = new AvTemplatePane(getRes("label.commandTitle"), getRes("label.commandDesc"));
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 0, 0, 0);
		c.gridx = 0; c.gridy = 0;
		p.add(new JLabel(getRes("label.commandScan")), c);
		c.insets = new Insets(5, 10, 0, 0);
		c.gridx = 1; c.gridy = 0;
		p.add(commandScanButton, c);
		JPanel temp = new JPanel(new BorderLayout());
		temp.add(p, BorderLayout.LINE_START);
		result.add(temp);
		return result;
	}
	
	/**
	 * Writes every widget into the settings, so after saving all these options hold explicit
	 * values even where they had been null and shown from defaults.
	 */
	private void saveAdvSettings() {
		progressOptions.setProgressDisplayOption(userOptionsBox.getSelectedIndex());
		progressOptions.setOptCloseProgressWindowWhenDone(closeBox.isSelected());
		progressOptions.setOptAllowUserStopScan(stopBox.isSelected());
		progressOptions.setOptAllowPauseOrDelayScan(pauseOrSnoozeBox.isSelected());
		progressOptions.setOptPauseOptions(pauseOptions);
		advSettings.setScanProgressOptions(progressOptions);
		advSettings.setOptDelayScanWhenRunningOnBatteries(delayBatteryBox.isSelected());
		advSettings.setOptAllowScanWithoutLogin(notLoggedOnBox.isSelected());
		advSettings.setOptRunStartupScanOnLogin(startupScanBox.isSelected());
		advSettings.setOptAllowUserModifyStartupScans(allowModBox.isSelected());
		advSettings.setOptRunQuickScanOnNewDefs(quickScanBox.isSelected());
	}
	
	/**
	 * Each option shows its explicit value, falling back to the schema default when null; a null
	 * display option selects index 0. The loop then adds a row per scan and raises newLastNumber
	 * from names built on the new-scan base.
	 */
	private void updateValues() {
		Boolean b = advSettings.getOptDelayScanWhenRunningOnBatteries();
		if (b == null) b = advSettings.getDefDelayScanWhenRunningOnBatteries();
		delayBatteryBox.setSelected(b.booleanValue());
		b = advSettings.getOptAllowScanWithoutLogin();
		if (b == null) b = advSettings.getDefAllowScanWithoutLogin();
		notLoggedOnBox.setSelected(b.booleanValue());
		b = advSettings.getOptRunStartupScanOnLogin();
		if (b == null) b = advSettings.getDefRunStartupScanOnLogin();
		startupScanBox.setSelected(b.booleanValue());
		b = advSettings.getOptAllowUserModifyStartupScans();
		if (b == null) b = advSettings.getDefAllowUserModifyStartupScans();
		allowModBox.setSelected(b.booleanValue());
		b = advSettings.getOptRunQuickScanOnNewDefs();
		if (b == null) b = advSettings.getDefRunQuickScanOnNewDefs();
		quickScanBox.setSelected(b.booleanValue());
		Integer i = progressOptions.getProgressDisplayOption();
		if (i == null) {
			i = new Integer(0);
		}
		userOptionsBox.setSelectedIndex(i.intValue());
		b = progressOptions.getOptCloseProgressWindowWhenDone();
		if (b == null) b = progressOptions.getDefCloseProgressWindowWhenDone();
		closeBox.setSelected(b.booleanValue());
		b = progressOptions.getOptAllowUserStopScan();
		if (b == null) b = progressOptions.getDefAllowUserStopScan();
		stopBox.setSelected(b.booleanValue());
		b = progressOptions.getOptAllowPauseOrDelayScan();
		if (b == null) b = progressOptions.getDefAllowPauseOrDelayScan();
		pauseOrSnoozeBox.setSelected(b.booleanValue());
		for (Iterator<ConfigObject> it = definedScans.iterator(); it.hasNext(); ) {
			AdminScanTableObject asto = new AdminScanTableObject((AdminDefinedScan) it.next());
			model.addRow(asto);
			String name = asto.getAdminScan().getName();
			// With base name N: "N" gives at least 1, "N 4" gives 4, while "N x" or "Nfoo" leave
			// the count as is because the suffix does not parse as a number.
			if (name.startsWith(getNewScanName()))
			{	
				if (name.length() == getNewScanName().length()) {
					newLastNumber = Math.max(1, newLastNumber);
				}
				String prepend = name.substring(getNewScanName().length()).trim();
				try
				{
					if (prepend.length() > 0) {
						int number = Integer.parseInt(prepend);
						newLastNumber = Math.max(number, newLastNumber);
					}
				}
				catch (NumberFormatException e) {
				}
			}
		}
		// Dependent enabling and the edit/delete buttons are refreshed once all values and rows
		// are in place.
		enableAppropriateForStartupScan();
		setBtnState();
	}
	
	private String getNewScanName()
	{
		if (newScanName != null)
		{
			return newScanName;
		}
		
		newScanName = getRes("name.newAdminScan");
		return newScanName;
	}
	
	/**
	 * Edit and delete are enabled only while the table has at least one row.
	 */
	private void setBtnState() {
		boolean value = false;

		if (scansTable != null && scansTable.getRowCount() > 0) {
			value = true;
		}

		editScanButton.setEnabled(value);
		deleteScanButton.setEnabled(value);
	}
	
	/**
	 * Loaded on first use; a failure is logged and null is returned, and the next call tries
	 * again.
	 */
	private AdminDefinedScanPoolObject getScanPoolObj() {
		if (scanPoolObj == null) {
			try {
				scanPoolObj = AdminDefinedScanPoolObject.getPolicyPool();
			} catch (ConsoleException ex) {
				LoggerUtilities.logException(ex);
			}
		}
		return scanPoolObj;
	}
	
	/**
	 * Missing settings, progress options, pause options and command scan are replaced with empty
	 * objects so later code never meets null; references are resolved before updateValues because
	 * the table is filled from definedScans.
	 */
	public void setObject(AvScanPolicy avsp, AvPolicyObject avObj) throws ConsoleException {
		this.scanPolicy = avsp;
		this.avObj = avObj;
		advSettings = avsp.getOptAvScanSettings();
		if (advSettings == null) {
			advSettings = new AvScanSettings();
		}
		progressOptions = advSettings.getScanProgressOptions();
		if (progressOptions == null) {
			progressOptions = new ScanProgressOptions();
		}
		pauseOptions = progressOptions.getOptPauseOptions();
		if (pauseOptions == null) {
			pauseOptions = new PauseOptions();
		}
		definedScansObjRefs = avsp.getObjReference();
		commandScan = avsp.getCommandScan();
		if (commandScan == null) {
			commandScan = new CommandScan();
		}
		resolveObjReferences();
		updateValues();
		enableAppropriate();
	}
	
	/**
	 * Fails only when the command scan has no name, showing an error dialog with a fixed message.
	 */
	public boolean valuesValid() {
		if (definedCommandScan.getName() == null) {
			JOptionPane.showMessageDialog(Manager.getFrame()
					, "Must define command scan settings.\nPlease specify command scan " +
							"settings from the Admin-defined Scan tab."
					, getRes("label.error")
					, JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}
	
	/**
	 * The token is taken from the selected tab, which holds the scroll pane around
	 * ScanDetailsPanel or AdvancedPanel.
	 */
	public String getContentSensitiveHelpToken() {
		return HelpUtil.getContentSensitiveHelpToken(this.getSelectedComponent());
		
	}

	/**
	 * First tab's content; stacks its sections vertically and gives its own help token.
	 */
	private static class ScanDetailsPanel extends JPanel implements ContentSensitiveHelpPage {
		
		private static final long serialVersionUID = 1L;
		
		public ScanDetailsPanel() {
			super(new VerticalFlowLayout());
		}
		
		public String getContentSensitiveHelpToken() {
			return "sesm_policies_dialog_av_ads_scans";
		}
	}
	
	/**
	 * Second tab's content with its own help token.
	 */
	private static class AdvancedPanel extends JPanel implements ContentSensitiveHelpPage {
		
		private static final long serialVersionUID = 1L;
		
		public AdvancedPanel() {
			super(new VerticalFlowLayout());
		}
		
		public String getContentSensitiveHelpToken() {
			return "sesm_policies_dialog_av_ads_advanced";
		}
	}
	
    /**
     * Adapts one scan to a table row: column 0 name, 1 enabled flag, 2 schedule text, 3
     * description.
     */
    private class AdminScanTableObject implements TableRow {
    	
    	private AdminDefinedScan scan;
    	
    	public AdminScanTableObject(AdminDefinedScan scan) {
    		this.scan = scan;
    	}
		/**
		 * Returns the n/a text when there is no schedule; otherwise formats the start time and
		 * picks monthly, then weekly, then daily wording, the first one set winning.
		 */
		private String getScanSchedule() {
			ScanSchedule ss = scan.getOptScanSchedule();
			if (ss == null) {
				return getRes("label.na");
			}
			Schedule schedule = ss.getSchedule();
			if (schedule == null) {
				return getRes("label.na");
			}
			String hourMinute = getRes("label.na");
			String dayHour = schedule.getOptStartHour();
			if (dayHour != null) {
				// The calendar and formatter both use GMT so the stored hour is shown unchanged
				// with no local shift; e.g. start hour "14" and minute 30 show as 14:30 in the
				// bundle's time pattern.
				Calendar calendar = Utility.getCalendarInstance();
				TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT");
			    calendar.setTimeZone(gmtTimeZone);
			    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dayHour));
			    Integer minutes = schedule.getOptStartMinute();
				if (minutes != null) {
			    	calendar.set(Calendar.MINUTE, minutes.intValue());
				}
				SimpleDateFormat formater = new SimpleDateFormat(
						MessageResources.getInstance().getString("com.ralrora.scm.util.util", "timePattern"));
				formater.setTimeZone(gmtTimeZone);
				hourMinute = formater.format(calendar.getTime());
			}
			String monthDay = schedule.getOptStartDayOfMonth();
			if (monthDay != null) {
				Object [] arr = new Object[2];
				// A single day is shown as is; a comma-separated list of days shows the n/a text
				// instead.
				if (monthDay.indexOf(',') == -1) {
					arr[0] = monthDay;
				} else {
					arr[0] = getRes("label.na");
				}
				arr[1] = hourMinute;
				return MessageFormat.format(getRes("label.monthlySchedStr"), arr);
			}
			String weekDay = schedule.getOptStartDayOfWeek();
			if (weekDay != null) {
				Object [] arr = new Object[2];
				if (weekDay.indexOf(',') == -1) {
					// The stored weekday string is parsed as an index into the dialog's day names.
					arr[0] = AdminScanDialog.DAYS_OF_WEEK[Integer.parseInt(weekDay)];
				} else {
					arr[0] = getRes("label.na");
				}
				arr[1] = hourMinute;
				return MessageFormat.format(getRes("label.weeklySchedStr"), arr);
			}
			Object [] arr = new Object[1];
			arr[0] = hourMinute;
			return MessageFormat.format(getRes("label.dailySchedStr"), arr);
		}

		public AdminDefinedScan getAdminScan() {
			return scan;
		}
    	
    	public Object getValueAt(int index) {
    		switch(index) {
    		case 0:
    			// The display name is preferred; the plain name is used when none is set.
    			return scan.getOptDisplayName() == null ? scan.getName() : scan.getOptDisplayName();
    		case 1:
    			// The explicit enable flag wins over the schema default; a scan with no schedule
    			// shows as disabled.
    			if (scan.getOptScanSchedule() != null) {
	    			if (scan.getOptScanSchedule().getOptEnable() != null)
	    				return scan.getOptScanSchedule().getOptEnable();
    				return scan.getOptScanSchedule().getDefEnable();
    			}
    			return Boolean.FALSE;
    		case 2:
				return getScanSchedule();
    		case 3:
    			return scan.getOptDescription();
    		default:
    			return getRes("label.na");
    		}
    	}
    	
	    public Class<?> getValueTypeAt(int index) {
	    	switch(index) {
    		case 0:
    			return String.class;
    		case 1:
    			return Boolean.class;
    		case 2:
    			return String.class;
    		case 3:
    			return String.class;
    		default:
    			return String.class;
    		}
	    }
	    
		/**
		 * Only the enabled column writes back; the flag is set on the scan in place and the scan
		 * is marked changed, and a scan with no schedule ignores the edit.
		 */
		public void setValueAt(Object value, int index) {
			switch (index) {
			case 1:
				if (value != null && value instanceof Boolean) {
					if (scan.getOptScanSchedule() != null) {
						scan.getOptScanSchedule().setOptEnable((Boolean) value);
						avObj.getChangedObjSet().put(scan.getId(), scan);
					}
				}
				break;
			}
		}
    }
    
	/**
	 * Lets the user start a new scan from the default scan or copy checked templates from the
	 * pool; ok() builds the scans and getObject returns them.
	 */
	private class AddScanTypeDialog extends AvDialogBase {

		private static final long serialVersionUID = 1L;
		private JPanel contentPane;
		private JRadioButton newScanButton;
		private JRadioButton templateButton;
		private JTable templateTable;
		private SortableTableModel templateModel;
		private Vector<ConfigObject> newScans = new Vector<ConfigObject>();

		public AddScanTypeDialog(String title) {
			super(title, true, true);
		}
		
		public String getContentSensitiveHelpToken() {
			return "sesm_policies_dialog_av_ads_scans_add_scan";
		}

		/**
		 * The dialog hides before opening the scan editor. In new-scan mode the editor starts from
		 * the default scan, falling back to an empty scan if loading fails, with description and
		 * display name cleared.
		 */
		protected boolean ok() {
    		setVisible(false);
			if (newScanButton.isSelected()) {
				Vector<TableRow> datavect = model.getDataVector();
				Vector<String> allScanNames = new Vector<String>();
				AdminDefinedScan tempScan = null;
				for(int i=0;i<datavect.size();i++)
				{
					tempScan = ((AdminScanTableObject )datavect.get(i)).getAdminScan();
					allScanNames.add(tempScan.getName());
				}
				AdminScanDialog asd = new AdminScanDialog(getRes("label.adminScanDialogNewTitle"), true, getScanPoolObj(), allScanNames,false,false, JOptionPane.INFORMATION_MESSAGE);
				AdminDefinedScan defaultScan = null;
				try {
					defaultScan = PolicyHandler.getDefaultAdminDefinedScan();
				} catch (Exception ex) {
					LoggerUtilities.logException(ex);
					defaultScan = new AdminDefinedScan();
				}
				defaultScan.setOptDescription(null);
				boolean usedNumber = false;
				String newName = getNewScanName();
				// Numbering: with newLastNumber 0 the base name is used and the count becomes 1
				// even if the user cancels; with 3 the name is "base 4", and the count rises to 4
				// only if the user keeps that exact name.
				if (newLastNumber >= 1) {
					newName += " " + (newLastNumber + 1);
					usedNumber = true;
				} else {
					newLastNumber = 1;
				}
				defaultScan.setName(newName);
				defaultScan.setOptDisplayName(null);
				try
				{
					asd.setObject(defaultScan);
				}
				catch(ConsoleException e)
				{
					LoggerUtilities.logException(e);
				}
				asd.setVisible(true);
				// A cancelled editor returns without setting isOk, so addScan adds nothing.
				if (!asd.isOk()) {
					return true;
				}
				AdminDefinedScan ads = asd.getObject();
				// A fresh id keeps the new scan from sharing the default scan's id.
				ads.setId(GUIDGenerator.getInstance().getGUIDString());
				newScans.add(ads);
				if (usedNumber && newName.equals(ads.getName())) {
					newLastNumber++;
				}
				if (usedNumber && newLastNumber < 2) {
					newLastNumber = 1;
				}
				if(asd.getSaveAsTemplate()) {
					try {
						saveCopyAsTemplate(ads);
					} catch (ConsoleException ce) {
						LoggerUtilities.logException(ce);
					}
				}
			} else {
				// Every checked template is copied with a new id; its name is numbered against the
				// names already in the pane's table. Example: template "T" with rows "T" and "T 2"
				// gives testLastNumber 2, so the copy becomes "T 3" and its display name is
				// cleared.
				for (int i = 0; i < templateModel.getRowCount(); i++) {
					TemplateTableObject tto = (TemplateTableObject) templateModel.getRow(i);
					if (tto.getSelected()) {
						ObjInfoObject oio = tto.getInfoObject();
						AdminDefinedScanObject adso = (AdminDefinedScanObject) PolicyHelper.getPolicyObject(oio);
						try {
							AdminDefinedScan ads = (AdminDefinedScan) adso.getCopyOfPolicyObject();
							String newName = (ads.getOptDisplayName() == null) ? ads.getName() :  ads.getOptDisplayName();
							ads.setId(GUIDGenerator.getInstance().getGUIDString());
							int testLastNumber = 0;
							for (int index = 0; index < model.getRowCount(); index++) {
								AdminScanTableObject asto = (AdminScanTableObject) model.getRow(index);
								String testName = (asto.getAdminScan().getOptDisplayName() == null) ? asto.getAdminScan().getName() : asto.getAdminScan().getOptDisplayName();
								if (testName.startsWith(newName)) {
									if (testName.length() == newName.length()) {
										testLastNumber = Math.max(1, testLastNumber);
									}
									String prepend = testName.substring(newName.length()).trim();
									try
									{
										if (prepend.length() > 0) {
											int number = Integer.parseInt(prepend);
											testLastNumber = Math.max(number, testLastNumber);
										}
									} catch (NumberFormatException e) {LoggerUtilities.logException(e);}
								}
							}
							// When no existing row starts with the template's name, the copy keeps
							// its original name and display name.
							if (testLastNumber >= 1) {
								newName +=  " " + (testLastNumber + 1);
								ads.setName(newName);
								ads.setOptDisplayName(null);
							}
							newScans.add(ads);
						} catch (ConsoleException ce) {
							LoggerUtilities.logException(ce);
						}
					}
				}
			}
			isOk = true;
	        return true;
		}
		
        /**
         * Built once on first request; later calls return the same panel.
         */
        protected JPanel getContentPanel() {
        	if (contentPane == null) {
        		contentPane = new JPanel(new VerticalFlowLayout());
        		setupComponents();
        		contentPane.add(getAddScanPane());
        	}
            return contentPane;
        }
        
		/**
		 * Maps each info object to its policy object's schema object, keeping the input order so
		 * the result lines up with it by index.
		 */
		private Vector<TopLevelObject> getConfigObjsFromObjInfo(Vector<ObjInfoObject> objInfos) {
			Vector<TopLevelObject> result = new Vector<TopLevelObject>();
			for (Iterator<ObjInfoObject> i = objInfos.iterator(); i.hasNext();) {
				ObjInfoObject oio = i.next();
				AdminDefinedScanObject adso = (AdminDefinedScanObject) PolicyHelper.getPolicyObject(oio);
				result.add(adso.getSchemaObj());
			}
			return result;
		}

		/**
		 * The template option is enabled only when the pool yielded rows, and the table is usable
		 * only in template mode; leaving that mode clears the table selection.
		 */
		private void enableAppropriate() {
			templateButton.setEnabled(templateTable.getRowCount() > 0);
			templateTable.setEnabled(templateButton.isSelected());
			if (!templateButton.isSelected()) {
				templateTable.clearSelection();
			}
        }
        
		private void setupTable() {
			String [] colNames = {
					getRes("table.column.head.copy"), 
					getRes("table.column.head.templateName"), 
					getRes("table.column.head.lastUpdate") };
			templateModel = new SortableTableModel() {
				private static final long serialVersionUID = 1L;

				public boolean isCellEditable(int row, int col) {
	                return (col == 0);
	            }
			};
			templateModel.setColumnNames(colNames);
			templateTable = new StripesTable(templateModel, false, false);
			templateTable.putClientProperty("dynamicEventsEnabled", true);
			templateModel.addMouseListenerToHeaderInTable(templateTable);
			templateTable.getSelectionModel().setSelectionMode(
	                ListSelectionModel.SINGLE_SELECTION);

			// A click on any cell other than the checkbox toggles that row's check; column 0 is
			// left to its checkbox editor, and settling events are ignored so one click toggles
			// once.
			templateTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				
				public void valueChanged(ListSelectionEvent e) {
					if (e.getValueIsAdjusting()) {
						return;
					}
					int column = templateTable.getSelectedColumn();
					if (column == 0) {
                        return;
                    }
					int row = templateTable.getSelectedRow();
					if (row == -1) {
                        return;
                    }
					TemplateTableObject tto = (TemplateTableObject) templateModel.getRow(row);
					tto.setSelected(!tto.getSelected());
					templateModel.fireTableCellUpdated(row, 0);
				}
				
			});
			// Fractions 0.1, 0.5 and 0.4 of the current viewport width, applied before the
			// viewport is set to 500 by 150.
			float [] colArray = {0.1f, 0.5f, 0.4f};
			UIUtilities.setTableColumnWidth(templateTable, colArray, (int) templateTable.getPreferredScrollableViewportSize().getWidth());
			templateTable.setPreferredScrollableViewportSize(new Dimension(500, 150));
			TableColumn column = templateTable.getColumnModel().getColumn(0);
			column.setCellRenderer(new CheckBoxRenderer(true));
			column.setCellEditor(new CheckBoxEditor(templateTable) {
                
	            private static final long serialVersionUID = 1;
	            
	            protected void updateModel(TableModel tableModel, int selIndex) {
                }
                
	        });
		}
		private void setupComponents() {
			setupTable();
			newScanButton = new JRadioButton(getRes("rbutton.newscan"));
			newScanButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					newScanButton.setFocusPainted(true);
					enableAppropriate();
				}
			});
			templateButton = new JRadioButton(getRes("rbutton.template"));
			templateButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					enableAppropriate();
				}
			});
			// Grouping makes the two choices exclusive, with new scan selected by default.
			ButtonGroup bg = new ButtonGroup();
			bg.add(newScanButton);
			bg.add(templateButton);
			newScanButton.setSelected(true);
			enableAppropriate();
		}
		
		private String getRes(String key) {
			return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.adminscan.avscan", "AddScanTypeDialog." + key);
		}

		private JPanel getAddScanPane() {
			AvTemplatePane result = new AvTemplatePane(getRes("label.scanTypeTitle"), getRes("label.scanTypeDesc"));
			JPanel p = new JPanel(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.anchor = GridBagConstraints.LINE_START;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = new Insets(5, 0, 0, 0);
			c.gridx = 0; c.gridy = 0;
			p.add(newScanButton, c);
			c.insets = new Insets(5, 0, 0, 0);
			c.gridx = 0; c.gridy = 1;
			p.add(templateButton, c);
			c.insets = new Insets(5, 25, 0, 0);
			c.gridx = 0; c.gridy = 2;
			p.add(new JLabel(getRes("label.templateDesc")), c);
			c.insets = new Insets(5, 20, 0, 0);
			c.gridx = 0; c.gridy = 3;
			JScrollPane scrollPane = new JScrollPane();
			UiUtilities.setupScrollPane(scrollPane, templateTable);
			p.add(scrollPane, c);
			JPanel temp = new JPanel(new BorderLayout());
			temp.add(p, BorderLayout.LINE_START);
			result.add(temp);
			result.addHierarchyListener(new HierarchyListenerImpl());
			return result;
		}
		
		public Vector<ConfigObject> getObject() {
			return newScans;
		}
		
		/**
		 * Reads the pool on a background thread, then builds the rows on the event thread with
		 * invokeLater; the info objects and schema objects are paired by index, and
		 * enableAppropriate runs after the rows arrive so the template option can turn on.
		 */
		public void setPoolObj(final AdminDefinedScanPoolObject poolObj) {
			Thread t = new Thread() {
				public void run() {
					final Vector<ObjInfoObject> data = new Vector<ObjInfoObject>(Arrays.asList(poolObj.getInfoObjectList()));
					final Vector<TopLevelObject> configObjs = getConfigObjsFromObjInfo(data);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							Vector<TableRow> tableRows = new Vector<TableRow>();
							for (int i = 0; i < data.size(); i++) {
								TemplateTableObject tto = new TemplateTableObject(
										data.get(i), (ConfigObject) configObjs.get(i));
								tableRows.add(tto);
							}
							templateModel.setDataVector(tableRows);
							templateModel.fireTableDataChanged();
							enableAppropriate();
						}
					});
				}
			};
			
			t.start();
		}
		
		/**
		 * Template row with a check flag; the name comes from a fresh copy of the policy object
		 * and the date from the schema object.
		 */
		private class TemplateTableObject implements TableRow {
			
			private ObjInfoObject oio;
			private ConfigObject co;
			private boolean selected = false;
			
			public TemplateTableObject(ObjInfoObject oio, ConfigObject co) {
				this.oio = oio;
				this.co = co;
			}
			public ObjInfoObject getInfoObject() {
				return oio;
			}
			
			public Object getValueAt(int index) {
				switch (index) {
				case 0:
					return selected;
				case 1:
					// A failed copy is logged and shows an empty name.
					AdminDefinedScanObject adso = (AdminDefinedScanObject) PolicyHelper.getPolicyObject(oio);
					try {
						AdminDefinedScan ads = (AdminDefinedScan) adso.getCopyOfPolicyObject();
						return (ads.getOptDisplayName() == null) ? ads.getName() :  ads.getOptDisplayName();
					} catch (ConsoleException e) {
						LoggerUtilities.logException(e);
					}
					return "";
				case 2:
					DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
					df.setTimeZone(Utility.getLocalTimeZone());
					// The last-update time is read as milliseconds and shown as a long date in the
					// local time zone.
					return df.format(new Date(co.getT()));
				default:
					return "";
				}
			}
			
			public Class<?> getValueTypeAt(int index) {
				switch (index) {
				case 0:
					return Boolean.class;
				case 1:
					return String.class;
				case 2:
					return Date.class;
				default:
					return String.class;
				}
			}
			public boolean getSelected() {
				return selected;
			}
			
			public void setSelected(boolean b) {
				selected = b;
			}
			
			public void setValueAt(Object value, int index) {
				if (index == 0) {
					selected = ((Boolean)value).booleanValue();
				}
			}
		}
	}

	/**
	 * Edits the PauseOptions it is given in place; getObject returns that same instance.
	 */
	private static class PauseOptsDialog extends AvDialogBase {
		
		private static final long serialVersionUID = 1L;
		private JPanel contentPane;
		private JCheckBox limitBox;
		private JSpinner limitMinSpinner;
		private JSpinner maxSnoozeSpinner;
		private JCheckBox allowSnoozeBox;
		private PauseOptions pauseOpts;

		public PauseOptsDialog(String title) {
			super(title, true, true);
		}
		
		public String getContentSensitiveHelpToken() {
			return "sesm_policies_dialog_av_ads_advanced_pause";
		}

        protected JPanel getContentPanel() {
        	if (contentPane == null) {
        		contentPane = new JPanel(new VerticalFlowLayout());
        		setupComponents();
        		contentPane.add(getPauseOptsPane());
        		contentPane.add(getSnoozeOptsPane());
        	}
            return contentPane;
        }
        
		protected boolean isValidate() {
			return super.isValidate();
		}

		/**
		 * The pause limit in minutes is written only when limiting is on, so an unticked box
		 * leaves the stored minutes as they were; snooze count and extend flag are always written.
		 */
		protected void commit() {
			pauseOpts.setOptLimitPauseTime(limitBox.isSelected());
			if (limitBox.isSelected()) {
				pauseOpts.setOptMaxPauseMinutes((Integer) limitMinSpinner.getValue());
			}
			pauseOpts.setOptMaxNumberOfSnooze((Integer) maxSnoozeSpinner.getValue());
			pauseOpts.setOptExtendSnoozeTime(allowSnoozeBox.isSelected());
		}

		private void setupComponents() {
			limitBox = new JCheckBox(getRes("checkbox.limit"));
			limitBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					enableAppropriate();
				}
			});
			// Pause limit spinner runs 3 to 180 minutes in steps of 1 starting at 3; the snooze
			// spinner below runs 1 to 8 starting at 3.
			SpinnerModel model = new SpinnerNumberModel(3, 3, 180, 1);
			limitMinSpinner = new JSpinner(model);
			UIUtilities.enableOnlyValidEdits(limitMinSpinner);
			model = new SpinnerNumberModel(3, 1, 8, 1);
			maxSnoozeSpinner = new JSpinner(model);
			UIUtilities.enableOnlyValidEdits(maxSnoozeSpinner);
			allowSnoozeBox = new JCheckBox(getRes("checkbox.allowSnooze"));
		}
		
		private String getRes(String key) {
			return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.adminscan.avscan", "PauseOptsDialog." + key);
		}

		private JPanel getPauseOptsPane() {
			AvTemplatePane result = new AvTemplatePane(getRes("label.pauseOptsTitle"), getRes("label.pauseOptsDesc"));
			JPanel p = new JPanel(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.anchor = GridBagConstraints.LINE_START;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = new Insets(5, 0, 0, 0);
			c.gridx = 0; c.gridy = 0; c.gridwidth = 2;
			p.add(limitBox, c);
			c.insets = new Insets(5, 25, 0, 0);
			c.gridx = 0; c.gridy = 1;
			c.gridwidth = 1;
			p.add(new JLabel(getRes("label.minToPause")), c);
			c.insets = new Insets(5, 20, 0, 0);
			c.gridx = 1; c.gridy = 1;
			p.add(limitMinSpinner, c);
			JPanel temp = new JPanel(new BorderLayout());
			temp.add(p, BorderLayout.LINE_START);
			result.add(temp);
			return result;
		}

		private JPanel getSnoozeOptsPane() {
			AvTemplatePane result = new AvTemplatePane(getRes("label.snoozeTitle"), getRes("label.snoozeDesc"));
			JPanel p = new JPanel(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.anchor = GridBagConstraints.LINE_START;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = new Insets(5, 0, 0, 0);
			c.gridx = 0; c.gridy = 0;
			p.add(new JLabel(getRes("label.maxSnooze")), c);
			c.insets = new Insets(5, 10, 0, 0);
			c.gridx = 1; c.gridy = 0;
			c.fill = GridBagConstraints.NONE;
			p.add(maxSnoozeSpinner, c);
			c.insets = new Insets(10, 0, 0, 0);
			c.gridx = 0; c.gridy = 1;
			c.gridwidth = 2;
			c.fill = GridBagConstraints.HORIZONTAL;
			p.add(new JLabel(getRes("label.userOptSnooze")), c);
			c.insets = new Insets(10, 0, 0, 0);
			c.gridx = 0; c.gridy = 2;
			p.add(allowSnoozeBox, c);
			JPanel temp = new JPanel(new BorderLayout());
			temp.add(p, BorderLayout.LINE_START);
			result.add(temp);
			return result;
		}
		
		/**
		 * With a read-only shared policy the minutes spinner stays disabled whatever the box says;
		 * otherwise it follows the limit box.
		 */
		private void enableAppropriate() {
			PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
			if (AdminACLUtils.isSharedPolicyReadOnly(context)) {
				limitMinSpinner.setEnabled(false);
			} else {
				limitMinSpinner.setEnabled(limitBox.isSelected());
			}
		}
		
		/**
		 * Each control shows the explicit option value, falling back to the schema default when it
		 * is null.
		 */
		private void updatePanel() {
			Boolean b = pauseOpts.getOptLimitPauseTime();
			if (b == null) {
				b = pauseOpts.getDefLimitPauseTime();
			}
			limitBox.setSelected(b.booleanValue());
			Integer i = pauseOpts.getOptMaxPauseMinutes();
			if (i == null) {
				i = pauseOpts.getDefMaxPauseMinutes();
			}
			limitMinSpinner.setValue(i);
			i = pauseOpts.getOptMaxNumberOfSnooze();
			if (i == null) {
				i = pauseOpts.getDefMaxNumberOfSnooze();
			}
			maxSnoozeSpinner.setValue(i);
			b = pauseOpts.getOptExtendSnoozeTime();
			if (b == null) {
				b = pauseOpts.getDefExtendSnoozeTime();
			}
			allowSnoozeBox.setSelected(b.booleanValue());
		}
		
		/**
		 * Relies on the components from getContentPanel already existing; loads them, then sets
		 * which are enabled.
		 */
		public void setObject(PauseOptions pauseOpts) {
			this.pauseOpts = pauseOpts;
			updatePanel();
			enableAppropriate();
		}
		
		public PauseOptions getObject() {
			return pauseOpts;
		}
	}
}
