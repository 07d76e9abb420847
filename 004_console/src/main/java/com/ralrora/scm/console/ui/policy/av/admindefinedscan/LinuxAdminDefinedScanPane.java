/*
 * Edits the admin-defined scan part of a Linux antivirus scan policy inside a Swing tab. The tab
 * holds a table of scheduled scans with add, edit and delete actions, an editor for the command
 * scan, and check boxes plus a pause dialog for scan progress settings. The owner must call
 * setObject first: it resolves the policy's object references into scan objects, fills the widgets
 * and works out how to number new scan names, and valuesValid and saveObject rely on that state.
 * Each add, edit or delete is reported to the AvPolicyObject's new, changed or deleted set as it
 * happens. The policy's references are rewritten only in saveObject. Nested dialogs choose how a
 * scan is created (blank, or copied from pool templates) and edit pause options, and two row
 * classes adapt scans and templates to SortableTableModel.
 */
package com.ralrora.scm.console.ui.policy.av.admindefinedscan;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.AvScanSettings;
import com.ralrora.scm.common.configobject.schema.CommandScan;
import com.ralrora.scm.common.configobject.schema.LinuxAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.LinuxAvScanPolicy;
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
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.LinuxAdminDefinedScanObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.LinuxAdminDefinedScanPoolObject;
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
import com.ralrora.scm.console.util.Env;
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
import javax.swing.BoxLayout;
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
 * The help token comes from whichever tab component is selected, and setupPanel adds only the scan
 * details tab.
 */
public class LinuxAdminDefinedScanPane extends JTabbedPane implements ContentSensitiveHelpPage {

	private static final long serialVersionUID = 1L;

	/**
	 * The policy passed to setObject; saveObject writes settings, references and the command scan
	 * back into it.
	 */
	private LinuxAvScanPolicy scanPolicy;

	/**
	 * The policy's scan settings, or a fresh instance when it had none; such an instance reaches
	 * the policy only in saveObject.
	 */
	private AvScanSettings advSettings;

	/**
	 * Taken from advSettings, or created when absent; saveAdvSettings fills it and attaches it
	 * back to advSettings.
	 */
	private ScanProgressOptions progressOptions;

	/**
	 * Handed to PauseOptsDialog and replaced by the dialog's result on OK; saveAdvSettings
	 * attaches it to progressOptions.
	 */
	private PauseOptions pauseOptions;

	/**
	 * The list returned by the policy's getObjReference; saveObjReferences appends to it,
	 * removeObjRef removes from it, and saveAvScanPolicyObjRef makes the policy's references match
	 * it by target id.
	 */
	private Vector<ObjReference> definedScansObjRefs;

	/**
	 * Scans resolved from definedScansObjRefs plus scans added in this session; deleteScan does
	 * not remove from it, so deletions are undone on the reference side through deletedScans.
	 */
	private Vector<ConfigObject> definedScans;

	/**
	 * Scans removed from the table; saveObject drops their references, matched by id.
	 */
	private List<LinuxAdminDefinedScan> deletedScans = new ArrayList<LinuxAdminDefinedScan>();

	/**
	 * The policy's command scan, or a new one when the policy had none; its reference is set in
	 * saveCommandScan.
	 */
	private CommandScan commandScan;

	/**
	 * The scan the command scan points to, or a new scan named COMMAND_SCAN when the reference is
	 * missing or cannot be loaded; the command scan editor replaces it with an edited copy.
	 */
	private LinuxAdminDefinedScan definedCommandScan;

	/**
	 * Loaded lazily by getScanPoolObj; stays null after a failed load, so the next call tries
	 * again.
	 */
	private LinuxAdminDefinedScanPoolObject scanPoolObj;

	/**
	 * Receives the new, changed and deleted scan objects, keyed by scan id.
	 */
	private AvPolicyObject avObj;

	/**
	 * Table model for the scheduled scans; only column 1 (enabled) is editable.
	 */
	private SortableTableModel model;

	private JTable scansTable;

	private JButton addScanButton;

	private JButton editScanButton;

	private JButton deleteScanButton;

	/**
	 * Opens the command scan editor; also passed to ReadOnlyUtils.disableDialogIfNeeded along with
	 * that dialog.
	 */
	private AlwaysEnabledButton commandScanButton;

	/**
	 * Context menu shared by the table; it holds the same three actions as the buttons.
	 */
	private JPopupMenu popup = new JPopupMenu();

	private JMenuItem addScanMenuItem;

	private Action addScanAction;

	private JMenuItem editScanMenuItem;

	private Action editScanAction;

	private JMenuItem deleteScanMenuItem;

	private Action deleteScanAction;

	private JCheckBox delayBatteryBox;

	private JCheckBox notLoggedOnBox;

	private JCheckBox notificationWhenLoggedOffBox;

	private JCheckBox startupScanBox;

	private JCheckBox allowModBox;

	private JCheckBox quickScanBox;

	private JComboBox<String> userOptionsBox;

	private JCheckBox closeBox;

	private JCheckBox stopBox;

	private AlwaysEnabledButton pauseButton;

	private JCheckBox pauseOrSnoozeBox;

	/**
	 * Cached base name for new scans, read from resources once by getNewScanName.
	 */
	private String newScanName;

	/**
	 * Highest number suffix found on scan names that start with the base name: 0 means none was
	 * seen, and 1 means the bare base name exists. AddScanTypeDialog.ok uses it to suggest the
	 * next name.
	 */
	private int newLastNumber = 0;

	/**
	 * Builds only the widgets; no policy data is present until setObject, so saveObject or
	 * valuesValid before it would dereference null fields.
	 */
	public LinuxAdminDefinedScanPane() {
		setupPanel();
	}

	/**
	 * References for added scans are appended before deleted ones are removed, so a scan added and
	 * deleted in one session ends with no reference. saveAvScanPolicyObjRef then mirrors the
	 * result into the policy. The command scan is stored last, after saveCommandScan has given it
	 * a reference.
	 */
	public void saveObject() throws ConsoleException {
		saveAdvSettings();
		scanPolicy.setOptAvScanSettings(advSettings);
		saveObjReferences();
		deleteScansAndReferences();
		saveAvScanPolicyObjRef();
        scanPolicy.setOptCommandScan(commandScan);
	}

	/**
	 * Builds an empty custom scan with a new GUID, used when the command scan reference is absent
	 * or unresolvable.
	 */
	private static LinuxAdminDefinedScan getNewScan(String name) {
		LinuxAdminDefinedScan ads = new LinuxAdminDefinedScan();
		ads.setName(name);
		ads.setId(GUIDGenerator.getInstance().getGUIDString());
		ads.setScanType(LinuxAdminDefinedScan.CUSTOM);

		return ads;
	}

	/**
	 * A lookup failure is swallowed here, unlike in resolveObjReferences, so a broken command scan
	 * reference silently becomes a new scan with a new id.
	 */
	private void initCommandScan() throws ConsoleException {
		// Defined command scan
		ObjReference obj = commandScan.getObjReference();
		if (obj != null) {
			try {
				// The target is cast to LinuxAdminDefinedScan; a ConsoleException from the lookup
				// leaves definedCommandScan as it was.
				definedCommandScan = (LinuxAdminDefinedScan) PolicyHandler.getObject(obj
						.getTargetType(), obj.getTargetId());
			} catch (ConsoleException e) {
				// Ignored.
			}
		}

		if (definedCommandScan == null) {
			definedCommandScan = getNewScan("COMMAND_SCAN");
		}
	}

	/**
	 * Builds a new definedScans vector in the same order as the references. Any failed lookup
	 * propagates and aborts setObject before updateValues runs.
	 */
	private void resolveObjReferences() throws ConsoleException {
		// Command Scan
		initCommandScan();

		// Defined scan
		// - definedScansObjRefs : all defined scan object reference
		// - definedScans : all defined scan object
		definedScans = new Vector<ConfigObject>();
		for (ObjReference obj : definedScansObjRefs) {
			LinuxAdminDefinedScan ads = (LinuxAdminDefinedScan)
					PolicyHandler.getObject(obj.getTargetType(), obj.getTargetId());
			definedScans.add(ads);
		}
	}

	/**
	 * Linear search matching a reference's target id against the scan's id; reference names and
	 * types are not compared.
	 */
	private boolean objRefAlreadyDefinedFor(LinuxAdminDefinedScan ads) {
		for (ObjReference obj : definedScansObjRefs) {
			if (obj.getTargetId().equals(ads.getId())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * A reference is created only when the policy had none or its reference targets another id, so
	 * an existing command scan keeps its original reference even if definedCommandScan was replaced
	 * by an edited copy with the same id.
	 */
	private void saveCommandScan() throws ConsoleException {

		// When initCommandScan created a fresh scan, its new GUID cannot match the old target id,
		// so a reference to it is attached here.
		ObjReference obj = commandScan.getObjReference();

		if (obj == null || !definedCommandScan.getId().equals(obj.getTargetId())) {
			commandScan.setObjReference(saveOneScanAndGetObjRef(definedCommandScan));
		}

	}

	/**
	 * Only builds a reference from the scan's id and object type name with a fixed name; nothing
	 * is stored by this method.
	 */
	private ObjReference saveOneScanAndGetObjRef(LinuxAdminDefinedScan scan)
			throws ConsoleException {
		ObjReference or = new ObjReference();
		or.setTargetId(scan.getId());
		or.setTargetType(scan.getObjectTypeName());
		or.setName("AdminDefinedScanApplied");

		return or;
	}

	/**
	 * Appends references only for scans that have none yet, so calling saveObject twice does not
	 * create duplicates and existing references keep their identity.
	 */
	private void saveObjReferences() throws ConsoleException {

		saveCommandScan();

		Iterator<ConfigObject> i = definedScans.iterator();
		while (i.hasNext()) {
			LinuxAdminDefinedScan ads = (LinuxAdminDefinedScan) i.next();
			if (!objRefAlreadyDefinedFor(ads))
				definedScansObjRefs.add(saveOneScanAndGetObjRef(ads));
		}
	}

	/**
	 * Uses the iterator's remove so removal during the walk does not throw
	 * ConcurrentModificationException; every reference with that target id is removed, not just
	 * the first.
	 */
	private void removeObjRef(String scanID) {
		Iterator<ObjReference> i = definedScansObjRefs.iterator();
		while (i.hasNext()) {
			ObjReference or = i.next();
			if (or.getTargetId().equals(scanID)) {
				i.remove();
			}
		}
	}

	/**
	 * Only references are dropped here; the scan objects were already reported to avObj's deleted
	 * set by deleteScan.
	 */
	private void deleteScansAndReferences() throws ConsoleException {
		Iterator<LinuxAdminDefinedScan> i = deletedScans.iterator();
		while (i.hasNext()) {
			LinuxAdminDefinedScan ads = i.next();
			removeObjRef(ads.getId());
		}
	}

	/**
	 * Two passes by target id. The first walks the policy's references backwards so a removal
	 * never shifts an index still to be visited, and drops any reference absent from
	 * definedScansObjRefs. The second appends missing ones in list order. Example: policy [A, B,
	 * C] and defined [A, C, D] give [A, C] after pass one and [A, C, D] after pass two. The
	 * command scan's reference lives on commandScan and is not part of either list.
	 */
	private void saveAvScanPolicyObjRef() {
		int i = scanPolicy.getObjReferenceCount();
		while (--i >= 0) {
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

		for (int definedIndex = 0; definedIndex < definedScansObjRefs.size(); definedIndex++) {
			ObjReference objRef = definedScansObjRefs.get(definedIndex);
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
	 * Pulls out a String from Message Resources.
	 * 
	 * @param component
	 *            a string that holds a component identifier.
	 * @param key
	 *            a string that holds a message key.
	 * @return A string from Message Resources.
	 */
	private String getRes(String component, String key) {
		// The component prefix is joined directly to the key, so getRes("button.addScan") looks up
		// "AdminScanPane.button.addScan" in the avscan bundle.
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.adminscan.avscan", component + key);
	}

	/**
	 * Pulls out a string from Message Resources.
	 * 
	 * @param key
	 *            a message key.
	 * @return A string from Message Resources.
	 */
	private String getRes(String key) {
		return getRes("AdminScanPane.", key);
	}

	/**
	 * Columns are name, enabled, schedule and description. Edits to the enabled column are written
	 * through LinuxAdminScanTableObject.setValueAt.
	 */
	private void setupTable() {
		String[] colNames = { getRes("table.column.head.name"),
				getRes("table.column.head.enabled"), getRes("table.column.head.when"),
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
		scansTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Widths are 40, 10, 25 and 25 percent of the viewport width the table has at this point,
		// before the preferred size is reset below.
		UIUtilities.setTableColumnWidth(scansTable, new float[] { 0.4f, 0.1f, .25f, .25f },
				(int) scansTable.getPreferredScrollableViewportSize().getWidth());

		scansTable.setPreferredScrollableViewportSize(new Dimension(10, 200));

		// The popup is tested on both press and release because platforms differ in which mouse
		// event is the popup trigger.
		scansTable.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (scansTable.isEnabled())
					maybeShowPopup(e);
			}

			public void mouseReleased(MouseEvent e) {
				if (scansTable.isEnabled())
					maybeShowPopup(e);
			}

			public void mouseClicked(MouseEvent e) {
				// A double click outside column 1 opens the editor, so toggling the enabled check
				// box with a quick double click does not also open it.
				if (e.getClickCount() >= 2 && scansTable.isEnabled()
						&& scansTable.getSelectedColumn() != 1) {
					editScan();
				}
			}

			private void maybeShowPopup(MouseEvent e) {
				Point p = e.getPoint();
				int row = scansTable.rowAtPoint(p);
				if (row < 0)
					return;

				if (!e.isPopupTrigger())
					return;

				// The clicked row is selected before the menu appears, so Edit and Delete act on
				// the row under the pointer.
				scansTable.setRowSelectionInterval(row, row);
				TableRow asto = model.getRow(row);
				if (asto == null)
					return;

				popup.show(scansTable, e.getX(), e.getY());
			}
		});
	}

	/**
	 * Duplicates the scan through WashIDHandler with an empty map and adds the copy to the
	 * template pool; SAX, validation and IO failures are rethrown as ConsoleException.
	 */
	private void saveCopyAsTemplate(LinuxAdminDefinedScan ads) throws ConsoleException {

		try {
			WashIDHandler idHandler = new WashIDHandler();
			LinuxAdminDefinedScan tempCopy = (LinuxAdminDefinedScan) idHandler.duplicateObject(
					ads, new HashMap<>());
			getScanPoolObj().addPolicyObject(new LinuxAdminDefinedScanObject(tempCopy));
		} catch (SAXException saxe) {
			throw new ConsoleException(saxe);
		} catch (ValidationException ve) {
			throw new ConsoleException(ve);
		} catch (IOException ioe) {
			throw new ConsoleException(ioe);
		}
	}

	/**
	 * The dialog collects new scans in ok(); nothing is added when it ends without isOk, and
	 * choosing the template path with no rows checked adds nothing.
	 */
	private void addScan() {
		AddScanTypeDialog astd = new AddScanTypeDialog(getRes("label.adminScanDialogNewTitle"));
		astd.setPoolObj(getScanPoolObj());

		// SB products and unit tests skip the dialog and create a new scan directly
		if (!LicenseObject.getInstance().isSBProduct() && !Env.isUnitTest()) {
			astd.setVisible(true);
		} else {
			astd.setVisible(false);
			astd.newScanButton.setSelected(true);
			astd.ok();
		}

		// definedScans gains the scans so saveObject creates references for them, and each scan
		// also becomes a table row and an entry in avObj's new set.
		if (astd.isOk()) {
			Vector<ConfigObject> result = astd.getObject();

			definedScans.addAll(result);

			for (Iterator<ConfigObject> i = result.iterator(); i.hasNext();) {
				LinuxAdminDefinedScan scan = (LinuxAdminDefinedScan) i.next();

				// Set the metadata owner to be avObj.
				MetadataAttributes mda = new MetadataAttributes();
				// Each new scan is owned by the policy object through its metadata, keyed by
				// avObj's id.
				mda.setOwner(new GUID(avObj.getId()));
				scan.setMetadataAttributes(mda);

				// Indicate that we've added this object.
				avObj.getNewObjSet().put(scan.getId(), scan);

				LinuxAdminScanTableObject asto = new LinuxAdminScanTableObject(scan);
				model.addRow(asto);
				setBtnState();
			}

		}
	}

	/**
	 * With no selection it only shows a message. The current names of all rows (getName, not
	 * display names) are passed to the dialog.
	 */
	private void editScan() {
		int selected = scansTable.getSelectedRow();
		if (selected == -1) {
			JOptionPaneUtil.showMessageDialog(Manager.getFrame(), getRes("edit.message"),
					getRes("edit.title"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		LinuxAdminScanTableObject asto = (LinuxAdminScanTableObject) model.getRow(selected);
		final Vector<TableRow> datavect = model.getDataVector();
		final Vector<String> allScanNames = new Vector<String>();
		LinuxAdminDefinedScan tempScan = null;
		for (int i = 0; i < datavect.size(); i++) {
			tempScan = ((LinuxAdminScanTableObject) datavect.get(i)).getAdminScan();
			allScanNames.add(tempScan.getName());
		}

		try {
			AdminScanDialog asd = new AdminScanDialog(getRes("label.adminScanDialogEditTitle"),
					false, null, allScanNames, true, false, 3);
			asd.setObject(getScanPoolObj());
			LinuxAdminDefinedScan oldObj = asto.getAdminScan();
			// The dialog edits a clone, so cancelling or making no change leaves the row's scan
			// untouched.
			asd.setObject((LinuxAdminDefinedScan) oldObj.clone());
			asd.setVisible(true);
			if (asd.isOk()) {
				LinuxAdminDefinedScan newObj = asd.getLinuxObject();
				// Only a real change is recorded: the edited object goes into avObj's changed set
				// and replaces the row, and it may also be copied into the template pool. A
				// failure in that copy is logged and does not stop the edit.
				if (!ConfigObjectUtils.isEqualObj(newObj, oldObj)) {
					// Indicate that this object has changed.
					avObj.getChangedObjSet().put(newObj.getId(), newObj);
					if (asd.getSaveAsTemplate()) {
						try {
							saveCopyAsTemplate(newObj);
						} catch (ConsoleException ce) {
							LoggerUtilities.logException(ce);
						}
					}

					model.setRow(selected, new LinuxAdminScanTableObject(newObj));
					model.fireTableRowsUpdated(selected, selected);
				}
			}
		} catch (ConsoleException e) {
			ConsoleLogger.log(e);
		}
	}

	/**
	 * Reference removal is deferred to saveObject; here the scan is only queued, reported to avObj
	 * and taken out of the table.
	 */
	private void deleteScan() {
		int selected = scansTable.getSelectedRow();
		if (selected != -1) {
			int choice = 0;
			// Under unit tests no confirmation appears and choice stays 0, which equals
			// YES_OPTION, so the row is deleted.
			if (!Env.isUnitTest()) {
				choice = JOptionPane.showConfirmDialog(Manager.getFrame(),
						getRes("label.removeScheduledScan"), getRes("title.confirm"),
						JOptionPane.YES_NO_OPTION);
			}
			if (choice == 0) {
				LinuxAdminScanTableObject asto = (LinuxAdminScanTableObject) model.getRow(selected);
				LinuxAdminDefinedScan ads = asto.getAdminScan();

				// Inform the AvPolicyObject that this object was deleted.
				deletedScans.add(ads);
				avObj.getDeletedObjSet().put(ads.getId(), ads);

				model.removeRow(selected);
				setBtnState();
			}
		} else {
			JOptionPaneUtil.showMessageDialog(Manager.getFrame(), getRes("delete.message"),
					getRes("delete.title"), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	private void setupComponents() {
		setupTable();

		// Each action is shared by a button and a context menu item. The buttons get resource text
		// after construction, while the menu items keep the action's own name.
		addScanAction = new AbstractAction(UIText.get(5)) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				addScan();
			}
		};
		addScanButton = new JButton(addScanAction);
		addScanButton.setText(getRes("button.addScan"));

		addScanMenuItem = new JMenuItem(addScanAction);

		editScanAction = new AbstractAction(UIText.get(1024)) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				editScan();
			}
		};
		editScanButton = new JButton(editScanAction);
		editScanButton.setText(getRes("button.editScan"));

		editScanMenuItem = new JMenuItem(editScanAction);

		deleteScanAction = new AbstractAction(UIText.get(769)) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				deleteScan();
			}
		};
		deleteScanButton = new JButton(deleteScanAction);
		deleteScanButton.setText(getRes("button.deleteScan"));

		// Runs after both the edit and delete buttons exist because it enables them; the table has
		// no rows yet, so both start disabled.
		setBtnState();

		deleteScanMenuItem = new JMenuItem(deleteScanAction);

		commandScanButton = new AlwaysEnabledButton(getRes("button.editScan"));
		// Edits a clone of the command scan; on OK with a real change the field is replaced and
		// the scan is put in avObj's changed set under its id.
		commandScanButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				try {
					AdminScanDialog asd = new AdminScanDialog(
							getRes("label.adminScanDialogCommandTitle"), false, null,
							null, false, false, true, true, 3);
					asd.setObject(getScanPoolObj());
					asd.setObject((LinuxAdminDefinedScan) definedCommandScan.clone());
					ReadOnlyUtils.disableDialogIfNeeded(commandScanButton, asd);
					asd.setVisible(true);
					if (asd.isOk()) {
						LinuxAdminDefinedScan newObj = asd.getLinuxObject();
						if (!ConfigObjectUtils.isEqualObj(newObj, definedCommandScan)) {
							definedCommandScan = newObj;
							avObj.getChangedObjSet().put(definedCommandScan.getId(),
									definedCommandScan);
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
		notLoggedOnBox = new JCheckBox(getRes("checkbox.noLoggedOn"));
		notificationWhenLoggedOffBox = new JCheckBox(getRes("checkbox.notificationWhenLoggedOffBox"));
		startupScanBox = new JCheckBox(getRes("checkbox.startupScan"));
		// The modify-startup option is enabled only while the startup scan box is checked.
		startupScanBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				enableAppropriateForStartupScan();
			}
		});
		allowModBox = new JCheckBox(getRes("checkbox.allowMod"));
		quickScanBox = new JCheckBox(getRes("checkbox.quickScan"));
		String[] userOpts = { getRes("label.noShowProgress"), getRes("label.showProgress"),
				getRes("label.showProgressRisk"), getRes("label.showProgressHighMediumRisk") };
		userOptionsBox = new JComboBox<String>(userOpts);
		userOptionsBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				enableAppropriate();
			}
		});
		closeBox = new JCheckBox(getRes("checkbox.close"));
		stopBox = new JCheckBox(getRes("checkbox.stop"));
		pauseButton = new AlwaysEnabledButton(getRes("button.pause"));
		// The dialog receives the current PauseOptions object; its commit writes into that same
		// object, and getObject returns it.
		pauseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PauseOptsDialog pod = new PauseOptsDialog(getRes("label.pauseDialogTitle"));
				pod.setObject(pauseOptions);
				ReadOnlyUtils.disableDialogIfNeeded(pauseButton, pod);
				pod.setVisible(true);
				if (pod.isOk())
					pauseOptions = pod.getObject();
			}
		});
		pauseOrSnoozeBox = new JCheckBox(getRes("checkbox.pauseOrSnooze"));
		pauseOrSnoozeBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				enableAppropriate();
			}
		});

	}

	private void enableAppropriateForStartupScan() {
		allowModBox.setEnabled(startupScanBox.isSelected());
	}

	/**
	 * Index 0 of the progress combo is the no-progress choice; any other index enables close, stop
	 * and pause-or-snooze. The pause button also needs pause-or-snooze checked, so index 2 with
	 * that box clear leaves it disabled.
	 */
	private void enableAppropriate() {
		boolean enableUserOpts = userOptionsBox.getSelectedIndex() > 0 ? true : false;
		closeBox.setEnabled(enableUserOpts);
		stopBox.setEnabled(enableUserOpts);
		pauseOrSnoozeBox.setEnabled(enableUserOpts);
		if (enableUserOpts && pauseOrSnoozeBox.isSelected())
			pauseButton.setEnabled(true);
		else
			pauseButton.setEnabled(false);

	}

	/**
	 * The table and buttons must exist before the panels that lay them out are built, hence
	 * setupComponents first.
	 */
	private void setupPanel() {
		setupComponents();
		addTab(getRes("label.scanDetails"), UIUtilities
				.createScrollPaneWithoutBoard(getScanDetailsPanel()));
	}

	/**
	 * The BoxLayout set here replaces the VerticalFlowLayout that ScanDetailsPanel's constructor
	 * installed.
	 */
	private JPanel getScanDetailsPanel() {
		JPanel result = new ScanDetailsPanel();
		result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));
		result.add(getScheduledScansPane());
		result.add(getCommandScanPane());
		return result;
	}

	private JPanel getScheduledScansPane() {
		AvTemplatePane result = new AvTemplatePane(getRes("label.schedTitle"),
				getRes("label.schedDesc"));

		JPanel p = new JPanel(new BorderLayout());
		p.add(UIUtilities.createScrollPaneWithoutBoard(scansTable), BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		// The three scheduled scan buttons are laid out in one row under the table.
		UIUtilities.layoutButtonPanel(buttonPanel, new JButton[] { addScanButton, editScanButton,
				deleteScanButton }, 0, 2, true);
		p.add(buttonPanel, BorderLayout.SOUTH);

		result.add(p);

		return result;
	}

	private JPanel getCommandScanPane() {
		AvTemplatePane result = new AvTemplatePane(getRes("label.commandTitle"),
				getRes("label.commandDesc"));

		// Label in column 0 and the edit button in column 1, with a 10-pixel gap between them.
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 0, 0, 0);
		c.gridx = 0;
		c.gridy = 0;
		p.add(new JLabel(getRes("label.commandScan")), c);
		c.insets = new Insets(5, 10, 0, 0);
		c.gridx = 1;
		c.gridy = 0;
		p.add(commandScanButton, c);

		JPanel temp = new JPanel(new BorderLayout());
		temp.add(p, BorderLayout.BEFORE_LINE_BEGINS);
		result.add(temp);

		return result;
	}

	/**
	 * Every widget value is written as an explicit option, even when it equals the default. The
	 * combo index is stored directly as the display option, so the order of userOpts must match
	 * the option values.
	 */
	private void saveAdvSettings() {
		progressOptions.setProgressDisplayOption(userOptionsBox.getSelectedIndex());
		progressOptions.setOptCloseProgressWindowWhenDone(closeBox.isSelected());
		progressOptions.setOptAllowUserStopScan(stopBox.isSelected());
		progressOptions.setOptAllowPauseOrDelayScan(pauseOrSnoozeBox.isSelected());
		progressOptions.setOptPauseOptions(pauseOptions);
		advSettings.setScanProgressOptions(progressOptions);
		advSettings.setOptDelayScanWhenRunningOnBatteries(delayBatteryBox.isSelected());
		advSettings.setOptNotificationWhenLoggedOff(notificationWhenLoggedOffBox.isSelected());
		advSettings.setOptAllowScanWithoutLogin(notLoggedOnBox.isSelected());
		advSettings.setOptRunStartupScanOnLogin(startupScanBox.isSelected());
		advSettings.setOptAllowUserModifyStartupScans(allowModBox.isSelected());
		advSettings.setOptRunQuickScanOnNewDefs(quickScanBox.isSelected());
	}

	/**
	 * Each optional setting falls back to its default when unset, and the progress index falls
	 * back to 0. Rows are appended to the model, then the name numbering is scanned.
	 */
	private void updateValues() {
		Boolean b = advSettings.getOptDelayScanWhenRunningOnBatteries();
		if (b == null)
			b = advSettings.getDefDelayScanWhenRunningOnBatteries();
		delayBatteryBox.setSelected(b);

		b = advSettings.getOptNotificationWhenLoggedOff();
		if (b == null)
			b = advSettings.getDefNotificationWhenLoggedOff();
		notificationWhenLoggedOffBox.setSelected(b);

		b = advSettings.getOptAllowScanWithoutLogin();
		if (b == null)
			b = advSettings.getDefAllowScanWithoutLogin();
		notLoggedOnBox.setSelected(b);

		b = advSettings.getOptRunStartupScanOnLogin();
		if (b == null)
			b = advSettings.getDefRunStartupScanOnLogin();
		startupScanBox.setSelected(b);

		b = advSettings.getOptAllowUserModifyStartupScans();
		if (b == null)
			b = advSettings.getDefAllowUserModifyStartupScans();
		allowModBox.setSelected(b);

		b = advSettings.getOptRunQuickScanOnNewDefs();
		if (b == null)
			b = advSettings.getDefRunQuickScanOnNewDefs();
		quickScanBox.setSelected(b);

		Integer i = progressOptions.getProgressDisplayOption();
		if (i == null)
			i = 0;
		userOptionsBox.setSelectedIndex(i.intValue());

		b = progressOptions.getOptCloseProgressWindowWhenDone();
		if (b == null)
			b = progressOptions.getDefCloseProgressWindowWhenDone();
		closeBox.setSelected(b);

		b = progressOptions.getOptAllowUserStopScan();
		if (b == null)
			b = progressOptions.getDefAllowUserStopScan();
		stopBox.setSelected(b);

		b = progressOptions.getOptAllowPauseOrDelayScan();
		if (b == null)
			b = progressOptions.getDefAllowPauseOrDelayScan();
		pauseOrSnoozeBox.setSelected(b);

		for (Iterator<ConfigObject> it = definedScans.iterator(); it.hasNext();) {
			LinuxAdminScanTableObject asto = new LinuxAdminScanTableObject(
					(LinuxAdminDefinedScan) it.next());
			model.addRow(asto);

			String name = asto.getAdminScan().getName();
			// Names starting with the base name raise newLastNumber. If the base were "Scan", then
			// "Scan" gives 1, "Scan 3" gives 3, and "Scanner" or "Scan x" fail to parse and are
			// skipped, so the result is 3.
			if (name.startsWith(getNewScanName())) {
				if (name.length() == getNewScanName().length()) {
					newLastNumber = Math.max(1, newLastNumber);
				}
				String prepend = name.substring(getNewScanName().length()).trim();
				try {
					if (prepend.length() > 0) {
						int number = Integer.parseInt(prepend);
						newLastNumber = Math.max(number, newLastNumber);
					}
				} catch (NumberFormatException e) {
					// ignoring this exception is acceptable.
				}
			}

		}

		// Run after the check boxes are restored so the dependent enabled state matches the loaded
		// values.
		enableAppropriateForStartupScan();
		setBtnState();
	}

	/**
	 * Cached after the first lookup so the repeated calls in updateValues do not hit the resource
	 * bundle each time.
	 */
	private String getNewScanName() {
		if (newScanName != null) {
			return newScanName;
		}

		newScanName = getRes("name.newAdminScan");
		return newScanName;
	}

	/**
	 * Edit and delete are enabled only while the table has at least one row; add is never touched
	 * here.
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
	 * On a load failure this logs and returns null, and callers receive that null.
	 */
	private LinuxAdminDefinedScanPoolObject getScanPoolObj() {
		if (scanPoolObj == null) {
			try {
				scanPoolObj = LinuxAdminDefinedScanPoolObject.getPolicyPool();
			} catch (ConsoleException ex) {
				LoggerUtilities.logException(ex);
			}
		}
		return scanPoolObj;
	}

	/**
	 * Missing settings objects are replaced with new ones that reach the policy only in
	 * saveObject. References are resolved before updateValues because the table is filled from
	 * definedScans, and enableAppropriate runs last because it reads the restored combo and check
	 * box.
	 */
	public void setObject(LinuxAvScanPolicy avsp, AvPolicyObject avObj) throws ConsoleException {
		scanPolicy = avsp;
		this.avObj = avObj;

		advSettings = avsp.getOptAvScanSettings();
		if (advSettings == null)
			advSettings = new AvScanSettings();
		progressOptions = advSettings.getScanProgressOptions();
		if (progressOptions == null)
			progressOptions = new ScanProgressOptions();
		pauseOptions = progressOptions.getOptPauseOptions();
		if (pauseOptions == null)
			pauseOptions = new PauseOptions();

		definedScansObjRefs = avsp.getObjReference();
		commandScan = avsp.getOptCommandScan();
		if( commandScan == null )
		  commandScan = new CommandScan();

		resolveObjReferences();
		updateValues();
		enableAppropriate();
	}

	/**
	 * Checks only that the command scan has a name. A scan made by getNewScan is always named, so
	 * this fails only for a loaded scan whose name is null.
	 */
	public boolean valuesValid() {

		if (definedCommandScan.getName() == null) {
			JOptionPane
					.showMessageDialog(Manager.getFrame(),
							"Must define command scan settings.\nPlease specify command scan settings from the Admin-defined Scan tab.",
							getRes("label.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	public String getContentSensitiveHelpToken() {
		return HelpUtil.getContentSensitiveHelpToken(getSelectedComponent());
	}

	/**
	 * Adapts one scan to a table row; the enabled column writes straight into the wrapped scan
	 * object.
	 */
	private class LinuxAdminScanTableObject implements TableRow {

		private LinuxAdminDefinedScan scan;

		public LinuxAdminScanTableObject(LinuxAdminDefinedScan scan) {
			this.scan = scan;
		}

		/**
		 * Monthly settings win over weekly, and weekly over daily. Any part of the schedule that
		 * is missing shows the N/A text.
		 */
		private String getScanSchedule() {
			ScanSchedule ss = scan.getOptScanSchedule();
			if (ss == null)
				return getRes("label.na");
			Schedule schedule = ss.getSchedule();
			if (schedule == null)
				return getRes("label.na");

			String hourMinute = getRes("label.na");
			String dayHour = schedule.getOptStartHour();
			if (dayHour != null) {
				// Both the calendar and the formatter use GMT, so the stored hour and minute are
				// shown unchanged whatever the local time zone. An hour "14" with minute 5 formats
				// as 14:05 under the timePattern resource.
				Calendar calendar = Utility.getCalendarInstance();
				TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT");
				calendar.setTimeZone(gmtTimeZone);
				calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dayHour));
				Integer minutes = schedule.getOptStartMinute();
				if (minutes != null)
					calendar.set(Calendar.MINUTE, minutes.intValue());
				SimpleDateFormat formater = new SimpleDateFormat(MessageResources.getInstance()
						.getString("com.ralrora.scm.util.util", "timePattern"));
				formater.setTimeZone(gmtTimeZone);
				hourMinute = formater.format(calendar.getTime());
			}
			String monthDay = schedule.getOptStartDayOfMonth();
			if (monthDay != null) {
				Object[] arr = new Object[2];
				// A comma-separated list of days cannot be shown as one day, so N/A is used
				// instead.
				if (monthDay.indexOf(',') == -1)
					arr[0] = monthDay;
				else
					arr[0] = getRes("label.na");
				arr[1] = hourMinute;
				return MessageFormat
						.format(getRes("label.monthlySchedStr"), arr);
			}

			String weekDay = schedule.getOptStartDayOfWeek();
			if (weekDay != null) {
				// A single weekday is parsed as an index into AdminScanDialog.DAYS_OF_WEEK, so "3"
				// shows element 3.
				Object[] arr = new Object[2];
				if (weekDay.indexOf(',') == -1)
					arr[0] = AdminScanDialog.DAYS_OF_WEEK[Integer.parseInt(weekDay)];
				else
					arr[0] = getRes("label.na");
				arr[1] = hourMinute;
				return MessageFormat.format(getRes("label.weeklySchedStr"), arr);
			}

			Object[] arr = new Object[1];
			arr[0] = hourMinute;
			return MessageFormat.format(getRes("label.dailySchedStr"), arr);
		}

		public LinuxAdminDefinedScan getAdminScan() {
			return scan;
		}

		/**
		 * <p>
		 * return sub item value in tableObject.
		 * </p>
		 * 
		 * @return subItem value
		 */
		public Object getValueAt(int index) {
			// Column 0 prefers the display name; column 1 uses the optional enabled flag, then the
			// default, and shows false when there is no schedule.
			switch (index) {
			case 0:
				return (scan.getOptDisplayName() == null) ? scan.getName() : scan
						.getOptDisplayName();
			case 1:
				if (scan.getOptScanSchedule() != null) {
					if (scan.getOptScanSchedule().getOptEnable() != null)
						return scan.getOptScanSchedule().getOptEnable();
					else
						return scan.getOptScanSchedule().getDefEnable();
				} else
					return Boolean.FALSE;
			case 2:
				return getScanSchedule();
			case 3:
				return scan.getOptDescription();
			default:
				return getRes("label.na");
			}
		}

		/**
		 * <p>
		 * return sub item value type in tableObject.
		 * </p>
		 * 
		 * @return subItem type
		 */
		public Class<?> getValueTypeAt(int index) {
			switch (index) {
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
		 * <p>
		 * Set sub item value in tableObject.
		 * </p>
		 * 
		 * @param value
		 *            new value
		 * @param index
		 *            sub item index in tableObject.
		 */
		public void setValueAt(Object value, int index) {
			// Only column 1 is written, and only when the scan has a schedule; a scan without one
			// ignores the toggle and keeps showing false.
			switch (index) {
			case 1:
				if (value != null && value instanceof Boolean
						&& scan.getOptScanSchedule() != null) {
					scan.getOptScanSchedule().setOptEnable((Boolean) value);

					// Recorded as changed under the scan's id so the toggle is saved with the
					// policy.
					avObj.getChangedObjSet().put(scan.getId(), scan);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Creates scans either from the default scan through AdminScanDialog or by copying checked
	 * templates from the pool. Results are kept in newScans, and the dialog reads the outer table
	 * and newLastNumber to avoid name clashes.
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
			super(title, true, true, true, false, 3);
		}

		@Override
		public String getContentSensitiveHelpToken() {
			return "sesm_policies_dialog_av_ads_scans_add_scan";
		}

		/**
		 * Inside this dialog, unqualified getRes, setupComponents, setupTable and
		 * enableAppropriate resolve to the dialog's own methods, so getRes here looks up keys with
		 * the AddScanTypeDialog. prefix. getNewScanName and model still refer to the outer pane.
		 */
		@Override
		protected boolean ok() {
			setVisible(false);
			if (newScanButton.isSelected()) {

				final Vector<TableRow> datavect = model.getDataVector();
				final Vector<String> allScanNames = new Vector<String>();
				LinuxAdminDefinedScan tempScan = null;
				for (int i = 0; i < datavect.size(); i++) {
					tempScan = ((LinuxAdminScanTableObject) datavect.get(i)).getAdminScan();
					allScanNames.add(tempScan.getName());
				}

				AdminScanDialog asd = new AdminScanDialog(getRes("label.adminScanDialogNewTitle"),
						true, null, allScanNames, false, false, 3);
				asd.setObject(getScanPoolObj());
				LinuxAdminDefinedScan defaultScan = null;
				try {
					// If the default scan cannot be loaded, an empty scan is used so the dialog
					// still opens.
					defaultScan = PolicyHandler.getDefaultLinuxAdminDefinedScan();
				} catch (Exception ex) {
					LoggerUtilities.logException(ex);
					defaultScan = new LinuxAdminDefinedScan();
				}
				defaultScan.setOptDescription(null);

				boolean usedNumber = false;
				String newName = getNewScanName();
				// With newLastNumber 0 the bare base name is suggested and the counter becomes 1,
				// so the next suggestion gets " 2". With 3 the suggestion is the base name plus "
				// 4".
				if (newLastNumber >= 1) {
					newName = newName + " " + (newLastNumber + 1);
					// newName carries a number suffix.
					usedNumber = true;
				} else {
					newLastNumber = 1;
				}

				defaultScan.setName(newName);
				defaultScan.setOptDisplayName(null);

				try {
					asd.setObject(defaultScan);
				} catch (ConsoleException e) {
					LoggerUtilities.logException(e);
				}
				asd
						.setVisible(true);
				// A cancelled scan dialog returns without setting isOk, so addScan adds nothing.
				if (!asd.isOk()) {
					return true;
				}
				LinuxAdminDefinedScan ads = asd.getLinuxObject();
				// A fresh GUID is assigned whatever id the edited object carried.
				ads.setId(GUIDGenerator.getInstance().getGUIDString());

				// Save off the value.
				newScans.add(ads);
				// The counter moves on only if the user kept the suggested name; a renamed scan
				// leaves it where it was.
				if (usedNumber) {
					if (newName.equals(ads.getName())) {
						newLastNumber++;
					}
					if (newLastNumber < 2) {
						newLastNumber = 1;
					}
				}

				if (asd.getSaveAsTemplate()) {
					try {
						saveCopyAsTemplate(ads);
					} catch (ConsoleException ce) {
						LoggerUtilities.logException(ce);
					}
				}
			} else {
				// Each checked template is copied under a new GUID. Its name is checked against
				// the outer table's display or plain names, not against other copies made in this
				// pass.
				for (int i = 0; i < templateModel.getRowCount(); i++) {
					TemplateTableObject tto = (TemplateTableObject) templateModel.getRow(i);
					if (tto.getSelected()) {
						ObjInfoObject oio = tto.getInfoObject();
						LinuxAdminDefinedScanObject adso = (LinuxAdminDefinedScanObject) PolicyHelper
								.getPolicyObject(oio);
						try {
							LinuxAdminDefinedScan ads = (LinuxAdminDefinedScan) adso
									.getCopyOfPolicyObject();

							String newName = (ads.getOptDisplayName() == null) ? ads.getName()
									: ads.getOptDisplayName();

							ads.setId(GUIDGenerator.getInstance().getGUIDString());

							// see if the name is already in use.
							int testLastNumber = 0;
							// If the template name were "Weekly" and the table held "Weekly" and
							// "Weekly 2", testLastNumber would be 2 and the copy would be renamed
							// "Weekly 3" with its display name cleared; with no clash the name is
							// kept unchanged.
							for (int index = 0; index < model.getRowCount(); index++) {
								LinuxAdminScanTableObject asto = (LinuxAdminScanTableObject) model
										.getRow(index);
								String testName = (asto.getAdminScan().getOptDisplayName() == null) ? asto
										.getAdminScan().getName()
										: asto.getAdminScan().getOptDisplayName();
								if (testName.startsWith(newName)) {
									if (testName.length() == newName.length()) {
										testLastNumber = Math.max(1, testLastNumber);
									}

									String prepend = testName.substring(newName.length()).trim();
									try {
										if (prepend.length() > 0) {
											int number = Integer.parseInt(prepend);
											testLastNumber = Math.max(number, testLastNumber);
										}
									} catch (NumberFormatException e) {
										LoggerUtilities.logException(e);
									}
								}
							}

							if (testLastNumber >= 1) {
								newName = newName + " " + (testLastNumber + 1);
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
			// isOk is set even when no template row was checked, and newScans is then empty.
			isOk = true;
			return true;
		}

		/**
		 * Builds the content once and reuses it afterwards.
		 */
		@Override
		protected JPanel getContentPanel() {
			if (contentPane == null) {
				contentPane = new JPanel(new VerticalFlowLayout());
				setupComponents();
				contentPane.add(getAddScanPane());
			}
			return contentPane;
		}

		/**
		 * Returns the schema objects in the same order as the info objects, so index i of each
		 * vector describes the same template.
		 */
		private Vector<TopLevelObject> getConfigObjsFromObjInfo(Vector<ObjInfoObject> objInfos) {
			Vector<TopLevelObject> result = new Vector<TopLevelObject>();
			for (Iterator<ObjInfoObject> i = objInfos.iterator(); i.hasNext();) {
				ObjInfoObject oio = i.next();
				LinuxAdminDefinedScanObject adso = (LinuxAdminDefinedScanObject) PolicyHelper
						.getPolicyObject(oio);
				result.add(adso.getSchemaObj());
			}
			return result;
		}

		/**
		 * The template choice is available only when the pool has rows. The table is usable only
		 * in template mode, and leaving that mode clears the row selection but not the check
		 * boxes.
		 */
		private void enableAppropriate() {
			templateButton.setEnabled(templateTable.getRowCount() > 0);
			templateTable.setEnabled(templateButton.isSelected());
			if (!templateButton.isSelected())
				templateTable.clearSelection();
		}

		/**
		 * Columns are the copy check box, template name and last update; only the check box column
		 * is editable.
		 */
		private void setupTable() {
			String colNames[] = { getRes("table.column.head.copy"),
					getRes("table.column.head.templateName"),
					getRes("table.column.head.lastUpdate") };

			templateModel = new SortableTableModel() {

				private static final long serialVersionUID = 1L;

				public boolean isCellEditable(int row, int col) {
					return col == 0;
				}
			};
			templateModel.setColumnNames(colNames);
			templateTable = new StripesTable(templateModel, false, false);
			templateTable.putClientProperty("dynamicEventsEnabled", true);
			templateModel.addMouseListenerToHeaderInTable(templateTable);
			templateTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			templateTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

				public void valueChanged(ListSelectionEvent e) {
					if (!e.getValueIsAdjusting()) {
						// Clicks in column 0 are left to the check box editor; a selection in
						// another column flips the row's check box instead.
						int column = templateTable.getSelectedColumn();
						if (column == 0)
							return;

						int row = templateTable.getSelectedRow();
						if (row == -1)
							return;

						TemplateTableObject tto = (TemplateTableObject) templateModel.getRow(row);
						tto.setSelected(!tto.getSelected());
						templateModel.fireTableCellUpdated(row, 0);
					}

				}
			});
			// Widths are 10, 50 and 40 percent of the viewport width at this point, before the
			// preferred size is set to 500 by 150.
			UIUtilities.setTableColumnWidth(templateTable, new float[] { 0.1f, 0.5f, 0.4f },
					(int) templateTable.getPreferredScrollableViewportSize().getWidth());

			templateTable.setPreferredScrollableViewportSize(new Dimension(500, 150));

			TableColumn column = templateTable.getColumnModel().getColumn(0);
			column.setCellRenderer(new CheckBoxRenderer(true));
			column.setCellEditor(new CheckBoxEditor(templateTable) {

				private static final long serialVersionUID = 1L;

				// Overrides updateModel with an empty body.
				@Override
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
				public void actionPerformed(ActionEvent e) {
					enableAppropriate();
				}
			});

			ButtonGroup bg = new ButtonGroup();
			bg.add(newScanButton);
			bg.add(templateButton);

			newScanButton.setSelected(true);
			enableAppropriate();
		}

		private String getRes(String key) {
			return MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.av.adminscan.avscan",
					"AddScanTypeDialog." + key);
		}

		private JPanel getAddScanPane() {
			AvTemplatePane result = new AvTemplatePane(getRes("label.scanTypeTitle"),
					getRes("label.scanTypeDesc"));

			JPanel p = new JPanel(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.anchor = GridBagConstraints.LINE_START;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = new Insets(5, 0, 0, 0);
			c.gridx = 0;
			c.gridy = 0;
			p.add(newScanButton, c);

			c.insets = new Insets(5, 0, 0, 0);
			c.gridx = 0;
			c.gridy = 1;
			p.add(templateButton, c);

			c.insets = new Insets(5, 25, 0, 0);
			c.gridx = 0;
			c.gridy = 2;
			p.add(new JLabel(getRes("label.templateDesc")), c);

			c.insets = new Insets(5, 20, 0, 0);
			c.gridx = 0;
			c.gridy = 3;
			JScrollPane scrollPane = new JScrollPane();

			UiUtilities.setupScrollPane(scrollPane, templateTable);
			p.add(scrollPane, c);

			JPanel temp = new JPanel(new BorderLayout());
			temp.add(p, BorderLayout.BEFORE_LINE_BEGINS);
			result.add(temp);
			result.addHierarchyListener(new HierarchyListenerImpl());
			return result;
		}

		public Vector<ConfigObject> getObject() {
			return newScans;
		}

		/**
		 * The pool is read on a background thread, and the rows are built and the model set on the
		 * event dispatch thread through invokeLater. Until that runs, the template table is empty
		 * and the template choice stays disabled.
		 */
		public void setPoolObj(final LinuxAdminDefinedScanPoolObject poolObj) {
			Thread t = new Thread() {
				public void run() {

					final Vector<ObjInfoObject> data = new Vector<ObjInfoObject>(Arrays.asList(poolObj
							.getInfoObjectList()));
					final Vector<TopLevelObject> configObjs = getConfigObjsFromObjInfo(data);
					SwingUtilities.invokeLater(new Runnable() {

						public void run() {
							Vector<TableRow> tableRows = new Vector<TableRow>();
							for (int i = 0; i < data.size(); i++) {
								TemplateTableObject tto = new TemplateTableObject(
										data.get(i), (ConfigObject) configObjs
												.get(i));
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
		 * Pairs a pool info object with its schema object; the check flag starts false and drives
		 * the template path of ok().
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

			/**
			 * <p>
			 * return sub item value in tableObject.
			 * </p>
			 * 
			 * @return subItem value
			 */
			public Object getValueAt(int index) {
				switch (index) {
				case 0:
					return(selected);
				case 1:
					// Fetches a fresh copy of the template on every call; a failure is logged and
					// shows an empty name.
					LinuxAdminDefinedScanObject adso = (LinuxAdminDefinedScanObject) PolicyHelper
							.getPolicyObject(oio);
					try {
						LinuxAdminDefinedScan ads = (LinuxAdminDefinedScan) adso.getCopyOfPolicyObject();
						return (ads.getOptDisplayName() == null) ? ads.getName() : ads
								.getOptDisplayName();
					} catch (ConsoleException e) {
						LoggerUtilities.logException(e);
						return "";
					}
				case 2:
					// Formats the object's T value as milliseconds since the epoch, in long date
					// style and the local time zone.
					DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
					df.setTimeZone(Utility.getLocalTimeZone());
					return(df.format(new Date(co.getT()))); //$NON-NLS-1$

				}
				return("");
			}

			/**
			 * <p>
			 * return sub item value type in tableObject.
			 * </p>
			 * 
			 * @return subItem type
			 */
			public Class<?> getValueTypeAt(int index) {
				switch (index) {
				case 0:
					return(Boolean.class);
				case 1:
					return(String.class);
				case 2:
					return(Date.class);
				}
				return(String.class);
			}

			public boolean getSelected() {
				return selected;
			}

			public void setSelected(boolean b) {
				selected = b;
			}

			/**
			 * <p>
			 * Set sub item value in tableObject.
			 * </p>
			 * 
			 * @param value
			 *            new value
			 * @param index
			 *            sub item index in tableObject.
			 */
			public void setValueAt(Object value, int index) {
				switch (index) {
				case 0:
					selected = (Boolean) value;
				}
			}

		}
	}

	/**
	 * Edits the given PauseOptions in place; the limit spinner accepts 3 to 180 minutes and the
	 * snooze spinner 1 to 8.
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

		@Override
		public String getContentSensitiveHelpToken() {
			return "sesm_policies_dialog_av_ads_advanced_pause";
		}

		@Override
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
		 * The maximum pause minutes are written only while the limit box is checked, so an earlier
		 * value is kept otherwise.
		 */
		protected void commit() {
			pauseOpts.setOptLimitPauseTime(limitBox.isSelected());
			if (limitBox.isSelected())
				pauseOpts.setOptMaxPauseMinutes((Integer) limitMinSpinner.getValue());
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

			// Both spinners start at 3 until updatePanel loads the stored values.
			SpinnerModel model = new SpinnerNumberModel(3, 3, 180, 1);
			limitMinSpinner = new JSpinner(model);
			UIUtilities.enableOnlyValidEdits(limitMinSpinner);

			model = new SpinnerNumberModel(3, 1, 8, 1);
			maxSnoozeSpinner = new JSpinner(model);
			UIUtilities.enableOnlyValidEdits(maxSnoozeSpinner);

			allowSnoozeBox = new JCheckBox(getRes("checkbox.allowSnooze"));
		}

		private String getRes(String key) {
			return MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.av.adminscan.avscan",
					"PauseOptsDialog." + key);
		}

		private JPanel getPauseOptsPane() {
			AvTemplatePane result = new AvTemplatePane(getRes("label.pauseOptsTitle"),
					getRes("label.pauseOptsDesc"));

			JPanel p = new JPanel(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.anchor = GridBagConstraints.LINE_START;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = new Insets(5, 0, 0, 0);
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 2;
			p.add(limitBox, c);
			c.insets = new Insets(5, 25, 0, 0);
			c.gridx = 0;
			c.gridy = 1;
			c.gridwidth = 1;
			p.add(new JLabel(getRes("label.minToPause")), c);
			c.insets = new Insets(5, 20, 0, 0);
			c.gridx = 1;
			c.gridy = 1;
			p.add(limitMinSpinner, c);

			JPanel temp = new JPanel(new BorderLayout());
			temp.add(p, BorderLayout.BEFORE_LINE_BEGINS);
			result.add(temp);

			return result;
		}

		private JPanel getSnoozeOptsPane() {
			AvTemplatePane result = new AvTemplatePane(getRes("label.snoozeTitle"),
					getRes("label.snoozeDesc"));

			JPanel p = new JPanel(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.anchor = GridBagConstraints.LINE_START;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = new Insets(5, 0, 0, 0);
			c.gridx = 0;
			c.gridy = 0;
			p.add(new JLabel(getRes("label.maxSnooze")), c);
			c.insets = new Insets(5, 10, 0, 0);
			c.gridx = 1;
			c.gridy = 0;
			c.fill = GridBagConstraints.NONE;
			p.add(maxSnoozeSpinner, c);
			c.insets = new Insets(10, 0, 0, 0);
			c.gridx = 0;
			c.gridy = 1;
			c.gridwidth = 2;
			c.fill = GridBagConstraints.HORIZONTAL;
			p.add(new JLabel(getRes("label.userOptSnooze")), c);
			c.insets = new Insets(10, 0, 0, 0);
			c.gridx = 0;
			c.gridy = 2;
			p.add(allowSnoozeBox, c);

			JPanel temp = new JPanel(new BorderLayout());
			temp.add(p, BorderLayout.BEFORE_LINE_BEGINS);
			result.add(temp);

			return result;
		}

		/**
		 * When the shared policy is read-only for the current privilege context, the minute
		 * spinner stays disabled whatever the limit box shows.
		 */
		private void enableAppropriate() {
			PrivilegeContext context = DataobjectManager.getInstance()
					.getCurrentPrivilegeContext();
			if (AdminACLUtils.isSharedPolicyReadOnly(context)) {
				limitMinSpinner.setEnabled(false);
			} else {
				limitMinSpinner.setEnabled(limitBox.isSelected());
			}
		}

		/**
		 * Each field uses the stored option when present and the schema default otherwise.
		 */
		private void updatePanel() {
			Boolean b = pauseOpts.getOptLimitPauseTime();
			if (b == null)
				b = pauseOpts.getDefLimitPauseTime();
			limitBox.setSelected(b.booleanValue());

			Integer i = pauseOpts.getOptMaxPauseMinutes();
			if (i == null)
				i = pauseOpts.getDefMaxPauseMinutes();
			limitMinSpinner.setValue(i);

			i = pauseOpts.getOptMaxNumberOfSnooze();
			if (i == null)
				i = pauseOpts.getDefMaxNumberOfSnooze();
			maxSnoozeSpinner.setValue(i);

			b = pauseOpts.getOptExtendSnoozeTime();
			if (b == null)
				b = pauseOpts.getDefExtendSnoozeTime();
			allowSnoozeBox.setSelected(b.booleanValue());
		}

		/**
		 * Loads the widgets from the options and then sets the spinner's enabled state, which
		 * depends on the loaded limit box.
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

	/**
	 * Gives the scan details tab its own help token.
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
}
