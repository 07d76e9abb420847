/*
 * Edits the Mac admin-defined scan part of an antivirus scan policy: a table of scheduled scans, a
 * notifications tab, a common-settings tab, and one command scan edited through its own button.
 * setObject must run before saveObject or valuesValid. It binds the policy schema object and the
 * policy logic object, resolves scan references through PolicyHandler, creates a default command
 * scan when none resolves, and fills the table. Each add, edit, toggle or delete is recorded at
 * once in the logic object's new, changed or deleted object sets. The policy's reference list,
 * settings, command scan and notification are written back only by saveObject. Nested classes
 * supply the table rows, the add-scan dialog with its template list, and the tab panels that carry
 * help tokens.
 */
package com.ralrora.scm.console.ui.policy.av.admindefinedscan;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.MacAvScanPolicy;
import com.ralrora.scm.common.configobject.schema.MacCommandScan;
import com.ralrora.scm.common.configobject.schema.MacGeneralScanSettings;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ScanSchedule;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.ConfigObjectUtils;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.PolicyHelper;
import com.ralrora.scm.console.ui.policy.av.ap.DetectionNotificationPane;
import com.ralrora.scm.console.ui.policy.av.common.AvDialogBase;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.DetectionNotificationObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.MacAdminDefinedScanObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.MacAdminDefinedScanPoolObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.MacGeneralScanSettingsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.MacScanNotificationObject;
import com.ralrora.scm.console.ui.util.AlwaysEnabledButton;
import com.ralrora.scm.console.ui.util.ReadOnlyUtils;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxEditor;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxRenderer;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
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
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.xml.sax.SAXException;

public class MacAdminDefinedScanPane extends JPanel implements ContentSensitiveHelpPage{
    private static final long serialVersionUID = 1L;
    /**
     * Policy schema object given to setObject; saveObject writes general settings, references,
     * command scan and notification back into it.
     */
    private MacAvScanPolicy scanPolicy;
    /**
     * Note: advSettings is wrapped by macintoshGeneralSettingsObject.
     */
    private MacGeneralScanSettings advSettings;
    /**
     * Created on the first setObject call only and handed to commonSetttingsPane, so later
     * setObject calls keep editing the first settings wrapper.
     */
    private MacGeneralScanSettingsObject macintoshGeneralSettingsObject;
    
    /*
     * Note: onDemandScanGeneralSettingsObject wraps onDemandScanGeneralSettings.
     * The settings are only created here when the command scan does not supply them.
     */
    private MacGeneralScanSettings onDemandScanGeneralSettings;
    /**
     * Built once in setObject; saveCommandScan attaches its schema object to the command scan only
     * when the command scan has no reference yet.
     */
    private MacGeneralScanSettingsObject onDemandScanGeneralSettingsObject;
    
    
    /**
     * Command scan taken from the policy, or a fresh MacCommandScan when the policy has none;
     * saveObject puts it back into the policy.
     */
    private MacCommandScan commandScan;
    /**
     * Scan the command scan points at, resolved or created in initCommandScan and replaced when
     * the command-scan dialog returns a changed scan; valuesValid requires its name to be
     * non-null.
     */
    private MacAdminDefinedScan macintoshDefinedAdminDefinedScan;
    /**
     * Loaded lazily by getScanPoolObj; stays null if the pool lookup throws, so a later call
     * retries.
     */
    private MacAdminDefinedScanPoolObject scanPoolObj;
    /**
     * Policy logic object whose new, changed and deleted object sets receive every scan this pane
     * creates, edits or deletes.
     */
    private AvPolicyObject avObj;
    private MacScanNotificationObject notificationObject;
    
    /**
     * Reference list read from the policy; saveObject appends references for added scans and then
     * drops those of deleted scans.
     */
    private Vector<ObjReference> definedScansObjRefs; // Schemas object refs
    /**
     * Scans resolved from definedScansObjRefs in the same order, plus scans added in this session;
     * deleting a row does not remove its scan here.
     */
    private Vector<ConfigObject> definedScans; // actual scan objects cached
    /**
     * Deleted scans stay in definedScans, so saveObject must remove their references after
     * saveObjReferences has run, or the references would be added again.
     */
    private List<MacAdminDefinedScan> deletedScans = new ArrayList<MacAdminDefinedScan>();
    
    // GUI components
    private SortableTableModel model;
    /**
     * Single-selection table whose rows are AdminScanTableObject instances; only the enabled
     * column is editable.
     */
    private JTable scansTable;
    /**
     * Edit and delete are enabled by setBtnState only while the table has at least one row.
     */
    private JButton addScanButton, editScanButton, deleteScanButton;
	/**
	 * Opens the command-scan dialog; it is a separate button from the table buttons and is not
	 * touched by setBtnState.
	 */
	private AlwaysEnabledButton commandScanButton;
    /**
     * Context menu holding the same add, edit and delete actions as the buttons, shown over a
     * table row on a popup trigger.
     */
    private JPopupMenu popup = new JPopupMenu();
    private JMenuItem addScanMenuItem;
    private Action addScanAction;
    private JMenuItem editScanMenuItem;
    private Action editScanAction;
    private JMenuItem deleteScanMenuItem;
    private Action deleteScanAction;
    /**
     * Cached default name for new scans from the resource bundle; filled on first use by
     * getNewScanName.
     */
    private String newScanName;
    /**
     * Highest number seen after the default scan name, with 1 standing for the bare name and 0 for
     * none; used to suggest the next free name.
     */
    private int newLastNumber = 0;
    /**
     * Common settings tab, created by getCommonSettingsPanel during setupPanel and bound to its
     * settings object in setObject.
     */
    private MacAdminScanCommonSettingsPane commonSetttingsPane;
    /**
     * Created when the notifications tab is built; setObject fills it once and saveObject reads it
     * back.
     */
    private DetectionNotificationPane notificationPanel;
	/**
	 * True once initCommandScan has made a default command scan, so later edits replace it in the
	 * new-object set instead of the changed set.
	 */
	private boolean isCommandScanNew = false; 
	/**
	 * Holds the scan details, notifications and common settings tabs; its selected tab decides the
	 * help token.
	 */
	private JTabbedPane macAdminDefinedScanTabbedPane = new JTabbedPane();
	/**
	 * Built once by getCommandScanPane, so setupPanel and setReadOnly share the same panel.
	 */
	private JPanel commandScanPanel = null;
    
    /**
     * Default constructor.
     */    
    public MacAdminDefinedScanPane(){
        // setupPanel builds every component here, before any data is bound; setObject later
        // depends on commonSetttingsPane and notificationPanel already existing.
        setLayout(new VerticalFlowLayout(0,0,0,true,false));
        setupPanel();
    }
    
    /**
     * Method to Save the values.
     * 
     * @throws ConsoleException
     */	
	public void saveObject() throws ConsoleException {
		// save general settings
		commonSetttingsPane.save();
		
		// use advSettings as is
		
		scanPolicy.setOptMacGeneralScanSettings(advSettings);

		// update refs
		saveObjReferences();

		// update deleted scans refs
		deleteScansAndReferences();

		// update scan policy references
		saveAvScanPolicyObjRef();

		// update command scan (in memory)
		scanPolicy.setOptMacCommandScan(commandScan);
		
		// save notification stuff
		DetectionNotificationObject dno = notificationPanel.save();
		// Copies the display flag, its lock and the message from the notification pane onto
		// notificationObject, whose schema object then replaces the policy's notification.
		notificationObject.setDisplayNotification(dno.getDisplayNotification());
		notificationObject.setLockDisplayNotification(dno.getLockDisplayNotification());
		notificationObject.setNotificationContent(dno.getNotificationMessage());
		scanPolicy.setOptMacScanNotification(notificationObject.getSchemaObject());
	}
	
	/**
	 * Starts from the default scan supplied by PolicyHandler, or from an empty MacAdminDefinedScan
	 * if that lookup throws, then always sets the given name and a freshly generated GUID so the
	 * copy has its own id.
	 */
	private static MacAdminDefinedScan getNewScan(String name) {
		MacAdminDefinedScan defaultScan = null;
		try {
			defaultScan = PolicyHandler.getDefaultMacAdminDefinedScan();
		} catch(Exception ex) {
			ex.printStackTrace();
			defaultScan = new MacAdminDefinedScan(); /* Default value */
		}
		// start off with sane, new ID
		defaultScan.setName(name);
		defaultScan.setId(GUIDGenerator.getInstance().getGUIDString());
		return defaultScan;
	}
	
	/**
	 * Finds the scan the command scan references. If there is no reference, or the lookup returns
	 * null, it creates a default scan named COMMAND_SCAN owned by this policy and marks it new.
	 */
	private void initCommandScan() throws ConsoleException {
		ObjReference obj = commandScan.getOptObjReference();
		// No reference leaves the field as it was, which on a first call is null and leads into
		// the default branch.
		if( obj != null){
			macintoshDefinedAdminDefinedScan =  (MacAdminDefinedScan)PolicyHandler.getObject(obj.getTargetType(), obj.getTargetId());
		}
		
		if (macintoshDefinedAdminDefinedScan == null) {
			// we must create a default obj
			macintoshDefinedAdminDefinedScan = getNewScan("COMMAND_SCAN");
			MetadataAttributes mda = new MetadataAttributes();
			// The owner is the policy's own id, linking the new scan to this policy.
			mda.setOwner(new GUID(avObj.getId()));
			macintoshDefinedAdminDefinedScan.setMetadataAttributes(mda);
			
			// new obj, so add to new obj list (it may never be saved or added to the list of scheduled scans)
			avObj.getNewObjSet().put(macintoshDefinedAdminDefinedScan.getId(), macintoshDefinedAdminDefinedScan);
			
			// track changes (so, the commandScan (which is in memory) will reflect the change).
			isCommandScanNew = true;
		} 
	}
	
    /**
     * The command scan is resolved before the scheduled scans, and definedScans is rebuilt from
     * scratch on each call.
     */
    private void resolveObjReferences() throws ConsoleException {
		initCommandScan();
		
		// init Scheduled Scan
        definedScans = new Vector<ConfigObject>();
        for(ObjReference obj : definedScansObjRefs){
            // Each reference is resolved by target type and id, so definedScans keeps the same
            // order as definedScansObjRefs.
            MacAdminDefinedScan ads = (MacAdminDefinedScan)PolicyHandler.getObject(obj.getTargetType(), obj.getTargetId());
            definedScans.add(ads);
        }
    }

    /**
     * Matches by target id only; a reference with the scan's id counts even if its name or type
     * differs.
     */
    private boolean objRefAlreadyDefinedFor(MacAdminDefinedScan ads) {
    	for (ObjReference obj : definedScansObjRefs) {
			if (obj.getTargetId().equals(ads.getId())) {
				return true;
			}
    	}
		return false;
	}

	/**
	 * When the command scan already has a reference, nothing is written, and the reference and
	 * general settings it already holds are kept.
	 */
	private void saveCommandScan() throws ConsoleException {
		ObjReference obj = commandScan.getOptObjReference();
		
		if ( obj == null) { 
			/*
			 * Only when the command scan has no ObjRef yet:
			 * attach an obj reference and the general scan settings.
			 */
			commandScan.setOptObjReference(saveOneScanAndGetObjRef(macintoshDefinedAdminDefinedScan));
			commandScan.setOptMacGeneralScanSettings(onDemandScanGeneralSettingsObject.getSchemaObject());
		}
	}

	/**
	 * Builds a reference from the scan's id and object type name with the fixed name
	 * AdminDefinedScanApplied; it only creates the object and writes nothing else.
	 */
	private ObjReference saveOneScanAndGetObjRef(MacAdminDefinedScan scan) throws ConsoleException {
		ObjReference or = new ObjReference();
		or.setTargetId(scan.getId());
		or.setTargetType(scan.getObjectTypeName());
		or.setName("AdminDefinedScanApplied");
		return or;
	}
	
	/**
	 * Add New changes.
	 * 
	 * @throws ConsoleException
	 */
	private void saveObjReferences() throws ConsoleException {
		// The command scan reference is settled before the scheduled scan references are checked.
		saveCommandScan();
		
		// Adds a reference for every cached scan that lacks one, including rows deleted this
		// session, whose references deleteScansAndReferences then removes.
		for(Iterator<ConfigObject> i = definedScans.iterator(); i.hasNext();){
			MacAdminDefinedScan ads = (MacAdminDefinedScan)i.next();
			if( ! objRefAlreadyDefinedFor(ads) ){
				definedScansObjRefs.add(saveOneScanAndGetObjRef(ads));
			}
		}
	}
		
	/**
	 * Removes every reference whose target id matches, through the iterator's remove, so
	 * duplicates are dropped too and the loop does not fail during removal.
	 */
	private void removeObjRef(String scanID) {
		for(Iterator<ObjReference> i = definedScansObjRefs.iterator(); i.hasNext();){
			ObjReference or = i.next();
			if (or.getTargetId().equals(scanID)) {
				i.remove();
			}
		}
	}
	
	/**
	 * Walks every scan deleted in this pane and drops its references from definedScansObjRefs; the
	 * policy's own list is brought in line afterwards by saveAvScanPolicyObjRef.
	 */
	private void deleteScansAndReferences() throws ConsoleException {
		for(Iterator<MacAdminDefinedScan> i = deletedScans.iterator(); i.hasNext();){
			MacAdminDefinedScan ads = i.next();
			removeObjRef(ads.getId());
		}
	}
	
	/**
	 * Makes the policy's reference list hold the same target ids as definedScansObjRefs. The first
	 * pass removes policy references whose id is not listed, and the second appends listed
	 * references whose id the policy lacks.
	 */
	private void saveAvScanPolicyObjRef(){
		// Walks from the last index down so a removal only shifts entries already visited; with a
		// count of 3 it visits 2, 1 and then 0.
		for (int i = scanPolicy.getObjReferenceCount(), j = 0; --i >= 0;) {
			ObjReference objRef = scanPolicy.getObjReference(i);
			boolean isExist = false;
			for(j=0;j<definedScansObjRefs.size();j++){
				ObjReference ref=definedScansObjRefs.get(j);
				if(objRef.getTargetId().equals(ref.getTargetId())){
					isExist=true;
					break;
				}
			}
			if(!isExist){
				scanPolicy.removeObjReference(objRef);
			}
		}

		// Example: the policy holds ids A and B and the list holds B and C; the first pass drops A
		// and this pass appends C, leaving B and C.
		for (int k = 0, j = 0; k < definedScansObjRefs.size(); k++) {
			ObjReference objRef = definedScansObjRefs.get(k);
			boolean isExist = false;

			for (j = 0; j < scanPolicy.getObjReferenceCount(); j++) {
				if (objRef.getTargetId().equals(
						scanPolicy.getObjReference(j).getTargetId())) {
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
     * Looks up a string in the avscan bundle under component plus key; for example
     * getRes("button.addScan") reads MacAdminDefinedScanPane.button.addScan.
     */
    private String getRes(String component, String key){
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.adminscan.avscan", component + key);
    }
    
    private String getRes(String key){
        return getRes("MacAdminDefinedScanPane.", key);
    }
    
    /**
     * Builds the scheduled-scan table model, sort header, single selection, column widths and
     * mouse handling. The popup only shows over a real row.
     */
    private void setupTable() {
		// set up table
		String[] colNames = {
				getRes("table.column.head.name"),
				getRes("table.column.head.enabled"),
				getRes("table.column.head.when"),
				getRes("table.column.head.desc") };
		model = new SortableTableModel() {
			private static final long serialVersionUID = 1L;

			public boolean isCellEditable(int row, int col) {
				// Column 1 is the enabled checkbox, the only cell whose edits go through
				// AdminScanTableObject.setValueAt.
				if (col == 1) {
					return true;
				}
				return false;
			}
		};
		model.setColumnNames(colNames);
		scansTable = new JTable(model);
		scansTable.putClientProperty("dynamicEventsEnabled", true);
		UIUtilities.setBigHeadNoBoardTable(scansTable, 5);
		model.addMouseListenerToHeaderInTable(scansTable);
		scansTable.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		// Widths of 40, 10, 25 and 25 percent are taken from the viewport width before the next
		// line shrinks the preferred viewport to 10 by 200.
		UIUtilities.setTableColumnWidth(scansTable, new float[] { 0.4f, 0.1f,
				0.25f, 0.25f }, (int) scansTable
				.getPreferredScrollableViewportSize().getWidth());

		scansTable.setPreferredScrollableViewportSize(new Dimension(10, 200));

		// Both press and release call maybeShowPopup because Swing reports the popup trigger on
		// either event depending on the platform.
		scansTable.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (scansTable.isEnabled()) {
					maybeShowPopup(e);
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (scansTable.isEnabled()) {
					maybeShowPopup(e);
				}
			}

			public void mouseClicked(MouseEvent e) {
				// A double click on any column except the enabled checkbox opens the edit dialog,
				// so toggling the checkbox does not open it.
				if (e.getClickCount() >= 2 && scansTable.isEnabled()
						&& scansTable.getSelectedColumn() != 1) {
					editScan();
				}
			}

			private void maybeShowPopup(MouseEvent e) {
				Point p = e.getPoint();

				int row = scansTable.rowAtPoint(p);
				// Clicks below the last row give -1 and show no menu.
				if (row < 0) {
					return;
				}

				if (!e.isPopupTrigger()) {
					return;
				}
				// select the clicked on row
				scansTable.setRowSelectionInterval(row, row);

				// NOTE: This assumes that the table does not allow multiple
				// selections
				TableRow asto = (TableRow) model.getRow(row);
				if (asto == null) {
					return;
				}
				popup.show(scansTable, e.getX(), e.getY());
			}
		});
	}

	/**
	 * Duplicates the scan through WashIDHandler with an empty map and adds the copy to the
	 * template pool; the three checked exceptions are wrapped in ConsoleException.
	 */
	private void saveCopyAsTemplate(MacAdminDefinedScan ads)
			throws ConsoleException {
		try {
			WashIDHandler idHandler = new WashIDHandler();
			MacAdminDefinedScan tempCopy = (MacAdminDefinedScan) idHandler
					.duplicateObject(ads, new HashMap<String, Object>());
			getScanPoolObj().addPolicyObject(new MacAdminDefinedScanObject(tempCopy));
		} catch (SAXException saxe) {
			throw new ConsoleException(saxe);
		} catch (ValidationException ve) {
			throw new ConsoleException(ve);
		} catch (IOException ioe) {
			throw new ConsoleException(ioe);
		}
	}

	private void addScan() {
		// Shows the add-scan dialog, then reads its isOk flag and the vector of scans it built.
		AddScanTypeDialog astd = new AddScanTypeDialog(getRes("label.adminScanDialogNewTitle"));
		astd.setPoolObj(getScanPoolObj());
		astd.setVisible(true);

		if (astd.isOk()) {
			Vector<MacAdminDefinedScan> result = astd.getObject();
			// Added scans get references only when saveObject runs saveObjReferences.
			definedScans.addAll(result);

			for (Iterator<MacAdminDefinedScan> i = result.iterator(); i.hasNext();) {
				MacAdminDefinedScan scan = i.next();
				// add the scan to the new object set, owned by this policy
				MetadataAttributes mda = new MetadataAttributes();
				// Each added scan is owned by this policy and goes into the new-object set under
				// its id.
				mda.setOwner(new GUID(avObj.getId()));
				scan.setMetadataAttributes(mda);
				avObj.getNewObjSet().put(scan.getId(), scan);
			
				AdminScanTableObject asto = new AdminScanTableObject(scan);
				model.addRow(asto);
				// Called for each added row so edit and delete enable as soon as the table has
				// rows.
				setBtnState();
			}
		}
	}
	
	/**
	 * Edits the selected row's scan on a clone and records the result only when it differs from
	 * the original, updating the row in place.
	 */
	private void editScan() {
		int selected = scansTable.getSelectedRow();
		if (selected == -1) {
			JOptionPane.showMessageDialog(Manager.getFrame(), getRes("message.SelectAtLeastOne"),
					getRes("title.selectAtLeastOne"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		AdminScanTableObject asto = (AdminScanTableObject) model.getRow(selected);
		Vector<TableRow> datavect = model.getDataVector();
		// The name list includes the scan being edited; it is passed to AdminScanDialog with the
		// pool and flags.
		Vector<String> allScanNames = new Vector<String>();
		MacAdminDefinedScan tempScan = null;
		for (int i = 0; i < datavect.size(); i++) {
			tempScan = ((AdminScanTableObject) datavect.get(i)).getAdminScan();
			allScanNames.add(tempScan.getName());
		}
		// now allScanNames holds all existing scans

		AdminScanDialog asd = new AdminScanDialog(getRes("label.adminScanDialogEditTitle"), false, false,
				getScanPoolObj(), allScanNames, true, false);
		MacAdminDefinedScan oldObj = asto.getAdminScan();
		// The dialog gets a clone, so a cancelled or unchanged edit leaves the row's scan
		// untouched.
		asd.setObject((MacAdminDefinedScan) oldObj.clone());
		asd.setVisible(true);
		
		if (asd.isOk()) {
			MacAdminDefinedScan newObj = asd.getMacObject();

			// only record the scan if it was changed
			if (!ConfigObjectUtils.isEqualObj(newObj, oldObj)) {
				// A scan added earlier in this session is replaced in the new-object set; any
				// other scan goes into the changed set.
				if (avObj.getNewObjSet().containsKey(newObj.getId())) {
					// A scan added earlier in this session stays in the new-object set with its
					// latest content, so it is not also listed as changed.
					avObj.getNewObjSet().put(newObj.getId(), newObj);
				} else {
					avObj.getChangedObjSet().put(newObj.getId(), newObj);
				}
				if (asd.getSaveAsTemplate()) {
					try {
						// A failure to store the template is printed and does not stop the row
						// update below.
						saveCopyAsTemplate(newObj);
					} catch (ConsoleException ce) {
						ce.printStackTrace();
					}
				}
				// The row is replaced with a fresh wrapper around the edited scan and repainted.
				model.setRow(selected, new AdminScanTableObject(newObj));
				model.fireTableRowsUpdated(selected, selected);
			}
		}
	}

	/**
	 * After confirmation, records the selected scan in deletedScans and in the deleted-object set
	 * and removes its row; with no selection it shows a message instead.
	 */
	private void deleteScan() {
		int selected = scansTable.getSelectedRow();
		if (selected != -1) {
			int choice = JOptionPane.showConfirmDialog(Manager.getFrame(),	getRes("label.removeScheduledScan"),
					getRes("title.confirm"), JOptionPane.YES_NO_OPTION);
			if (choice == JOptionPane.YES_OPTION) {
				AdminScanTableObject asto = (AdminScanTableObject) model.getRow(selected);
				MacAdminDefinedScan ads = asto.getAdminScan();

				// The scan also stays in definedScans, which is why its reference is removed only
				// in deleteScansAndReferences.
				deletedScans.add(ads);
				avObj.getDeletedObjSet().put(ads.getId(), ads);
				
				model.removeRow(selected);
				setBtnState();
			}
		} else {
			JOptionPane.showMessageDialog(Manager.getFrame(), getRes("message.SelectAtLeastOne"),
					getRes("title.selectAtLeastOne"),
					JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
    /**
     * Creates the three actions shared by buttons and popup items, the command-scan button and its
     * handler, and fills the popup.
     */
    private void setupComponents(){
    	setupTable();
    	
    	// The action name comes from UIText and the popup item shows it, while setText gives the
    	// button its own bundle label.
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
    	// At this point the table has no rows, so edit and delete start disabled.
    	setBtnState();
    	deleteScanMenuItem = new JMenuItem(deleteScanAction);
		
        commandScanButton = new AlwaysEnabledButton(getRes("button.editScan"));
        commandScanButton.setEnabled(true);
        commandScanButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                AdminScanDialog asd = new AdminScanDialog(getRes("label.adminScanDialogCommandTitle"));
                try {
                    // The dialog gets a clone of the command scan plus the on-demand settings
                    // wrapper, which it may change directly.
                    asd.setObject((MacAdminDefinedScan)macintoshDefinedAdminDefinedScan.clone(), onDemandScanGeneralSettingsObject);
                }catch ( ConsoleException ex ){
                    ex.printStackTrace();
                }
                
                // ReadOnlyUtils may disable the dialog based on the button's state before it is
                // shown.
                ReadOnlyUtils.disableDialogIfNeeded(commandScanButton, asd);
                asd.setVisible(true);
                
                if (asd.isOk()) {
                    MacAdminDefinedScan newScan = asd.getMacObject();
                    // The command scan is replaced only when the dialog returned a different scan,
                    // and it goes into the new-object set while it is still the default created
                    // here.
                    if(!ConfigObjectUtils.isEqualObj(newScan , macintoshDefinedAdminDefinedScan)){
                    	macintoshDefinedAdminDefinedScan = newScan;
                    	if( isCommandScanNew ) {
                    		avObj.getNewObjSet().put(macintoshDefinedAdminDefinedScan.getId(), macintoshDefinedAdminDefinedScan);
                    	}else{
                    		avObj.getChangedObjSet().put(macintoshDefinedAdminDefinedScan.getId(), macintoshDefinedAdminDefinedScan);
                    	}
                	}
                }
            }
        });        
        
        popup.add(addScanMenuItem);
        popup.add(editScanMenuItem);
        popup.add(deleteScanMenuItem);
    }
    
    /**
     * Lays out the tabbed pane above the command scan panel; the tab order is scan details,
     * notifications, then common settings.
     */
    private void setupPanel(){
        setupComponents();
        JPanel basePanel = new JPanel();
        basePanel.setLayout(new VerticalFlowLayout(0,0,0,true,false));
                
        macAdminDefinedScanTabbedPane.addTab(getRes("label.scanDetails"), UIUtilities.createScrollPaneWithoutBoard(getScanDetailsPanel()));
        macAdminDefinedScanTabbedPane.addTab(getRes("label.notifications"), UIUtilities.createScrollPaneWithoutBoard(getNotificationPanel()));
        macAdminDefinedScanTabbedPane.addTab(getRes("label.commonSettings"), UIUtilities.createScrollPaneWithoutBoard(getCommonSettingsPanel()));
        basePanel.add(macAdminDefinedScanTabbedPane);
        // The command scan panel sits outside the tabs, so it stays visible whichever tab is
        // selected.
        basePanel.add(getCommandScanPane());
        add(basePanel);
    }
    
    private MacAdminScanCommonSettingsPane getCommonSettingsPanel(){
    	// Created once; setObject and saveObject use the same instance.
    	if(commonSetttingsPane ==null){
    		commonSetttingsPane = new MacAdminScanCommonSettingsPane();
    	}
		return commonSetttingsPane;
	}		

    private JPanel getNotificationPanel() {
	    // The detection pane is created once, but each call wraps it in a new NotificationPanel
	    // with the top label.
	    if (notificationPanel == null) {
	    	notificationPanel = new DetectionNotificationPane();
	    }
	    JPanel p = new NotificationPanel();
	    p.add(new JLabel(getRes("AdminScanCommonSettingsPanMac.", "label.topLabel")));
	    p.add(notificationPanel);
    	return p;
    }

	private JPanel getScanDetailsPanel(){
		JPanel result = new ScanDetailsPanel();
        
        result.add(getScheduledScansPane());
		return result;
	}
    
    /**
     * Places the scan table in a scroll pane with the add, edit and delete buttons in a row below
     * it.
     */
    private JPanel getScheduledScansPane(){
        AvTemplatePane result = new AvTemplatePane(getRes("label.schedTitle"), getRes("label.schedDesc"));
        
        JPanel p = new JPanel(new BorderLayout());
        p.add(UIUtilities.createScrollPaneWithoutBoard(scansTable),BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel();
        UIUtilities.layoutButtonPanel(buttonPanel, new JButton[] { addScanButton, editScanButton, deleteScanButton }, SwingConstants.HORIZONTAL, 2, true);
        p.add(buttonPanel, BorderLayout.SOUTH);
        result.add(p);
        
        return result;
    }
     
    /**
     * Built once with a label and the command-scan button in a grid.
     */
    private JPanel getCommandScanPane(){ 
    	
    	if(commandScanPanel==null){
            commandScanPanel = new AvTemplatePane(getRes("label.commandTitle"), getRes("label.commandDesc"));
            
            JPanel p = new JPanel(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints(); 
            c.anchor = GridBagConstraints.WEST;
            c.fill = GridBagConstraints.HORIZONTAL;
            
            c.insets = new Insets(5,0,0,0); 
            c.gridx=0; 
            c.gridy=0; 
            p.add(new JLabel(getRes("label.commandScan")),c);
            
            c.insets = new Insets(5,10,0,0); 
            c.gridx=1; 
            c.gridy=0; 
            p.add(commandScanButton, c);
            
            // The empty panel with a 160-pixel bottom inset reserves vertical space below the
            // button row.
            c.insets = new Insets(5,10,160,0);
            c.gridx = 1;
            c.gridy = 2;
            JPanel blankPanel = new JPanel();
            p.add(blankPanel,c);
            
            JPanel temp = new JPanel(new BorderLayout());
            temp.add(p, BorderLayout.LINE_START);
            commandScanPanel.add(temp);
            commandScanPanel.setBorder(BorderFactory.createEtchedBorder());
    	}
        return commandScanPanel;
    }
    
    /**
     * Disables the tabbed pane and the command scan pane through UIUtilities, covering both areas
     * the user can edit.
     */
    public void setReadOnly() {
		UIUtilities.setContainerStatus(getMacAdminDefinedScanTabbedPane(), false);
		UIUtilities.setContainerStatus(getCommandScanPane(), false);
	}

	/**
	 * Returns the tabbed pane built in setupPanel; the tabs are built here only when the field is
	 * null.
	 */
	private JTabbedPane getMacAdminDefinedScanTabbedPane() {
		if(macAdminDefinedScanTabbedPane == null) {
			macAdminDefinedScanTabbedPane = new JTabbedPane();
			macAdminDefinedScanTabbedPane.addTab(getRes("label.scanDetails"), 
					UIUtilities.createScrollPaneWithoutBoard(getScanDetailsPanel()));
			macAdminDefinedScanTabbedPane.addTab(getRes("label.notifications"), 
					UIUtilities.createScrollPaneWithoutBoard(getNotificationPanel()));
			macAdminDefinedScanTabbedPane.addTab(getRes("label.commonSettings"), 
					UIUtilities.createScrollPaneWithoutBoard(getCommonSettingsPanel()));
		}
		return macAdminDefinedScanTabbedPane;
	}

	/**
	 * Adds a row per cached scan and raises newLastNumber from names that extend the default name.
	 * If the default name is N, rows named N and N 3 give 3, N alone gives 1, and a non-numeric
	 * suffix such as N x is ignored.
	 */
	private void updateValues(){
    	for(Iterator<ConfigObject> it = definedScans.iterator();it.hasNext();){
    		AdminScanTableObject asto = new AdminScanTableObject((MacAdminDefinedScan)it.next());
    		model.addRow(asto);
    		
    		String name = asto.getAdminScan().getName();
    		if(name.startsWith(getNewScanName())){
    			if(name.length()==getNewScanName().length()){
    				// A bare default name counts as 1, so the next suggestion becomes N 2.
    				newLastNumber = Math.max(1, newLastNumber);
    			}
    			String prepend = name.substring(getNewScanName().length()).trim();
    			// a trailing number after the default name raises newLastNumber
    			try {
	    			if( prepend.length() > 0 ){
	    				int number = Integer.parseInt(prepend);
	    				newLastNumber = Math.max(number, newLastNumber);
	    			}
    			}catch( NumberFormatException e ){}
    		}
    	}
    	// Enables edit and delete once rows exist.
    	setBtnState();
    }

    private String getNewScanName() {
    	// The name is read from the bundle once and then reused.
    	if( newScanName != null){
    		return newScanName;
    	}
		newScanName = getRes("name.newAdminScan");
		return newScanName;
	}

	/**
	 * Edit and delete are enabled exactly when the table exists and has at least one row.
	 */
	private void setBtnState() {
    	boolean value = false;
    	if(scansTable!=null) {
    		if(scansTable.getRowCount()>0){
    			value = true;
    		}
    	}
    	
    	editScanButton.setEnabled(value);
    	deleteScanButton.setEnabled(value);
    }
    
    /**
     * Fetches the template pool on first use; a ConsoleException is printed and null is returned,
     * so the next call tries again.
     */
    private MacAdminDefinedScanPoolObject getScanPoolObj(){
        if(scanPoolObj==null){
	        try{
	            scanPoolObj=MacAdminDefinedScanPoolObject.getPolicyPool();
	        }catch(ConsoleException ex){
	            ex.printStackTrace();
	        }
        }
        return scanPoolObj;
    }
    
    /**
     * Binds the policy: creates missing general, command and notification objects, wraps the
     * settings on first use, resolves the scans and fills the table. saveObject depends on every
     * field set here.
     */
    public void setObject(MacAvScanPolicy avsp, AvPolicyObject avObj) throws ConsoleException {
		this.scanPolicy = avsp;
		this.avObj = avObj;
		//init optional fields for mac
		this.advSettings = avsp.getOptMacGeneralScanSettings();
		if(this.advSettings==null){
		    this.advSettings = new MacGeneralScanSettings();
		} 
		
		// Only the first call binds the common settings pane; later calls keep the wrapper around
		// the first settings object.
		if(macintoshGeneralSettingsObject==null){
		    macintoshGeneralSettingsObject = new MacGeneralScanSettingsObject(this.advSettings);
		    commonSetttingsPane.setObject(macintoshGeneralSettingsObject); 
		}

		// This is the policy's own reference list as returned by getObjReference; saveObject edits
		// it and then syncs the policy with it.
		definedScansObjRefs = avsp.getObjReference(); // for Scheduled Scan
		commandScan = avsp.getOptMacCommandScan();
		if( commandScan == null ) {
			// init fields
			commandScan = new MacCommandScan();
		}
		
		// Missing command-scan settings are replaced by a new object that reaches the command scan
		// only when saveCommandScan attaches it.
		onDemandScanGeneralSettings = commandScan.getOptMacGeneralScanSettings();
		if (onDemandScanGeneralSettings == null) {
			onDemandScanGeneralSettings = new MacGeneralScanSettings();
		}
		
		if (onDemandScanGeneralSettingsObject == null) {
			// one time init
			onDemandScanGeneralSettingsObject = new MacGeneralScanSettingsObject(onDemandScanGeneralSettings);
		}
		
		// The notification pane is filled once, from the policy's notification display flag and
		// content.
		if( notificationObject == null ){
			notificationObject = new MacScanNotificationObject( scanPolicy.getOptMacScanNotification() );
			DetectionNotificationObject dno = new DetectionNotificationObject(false, notificationObject.getDisplayNotification(), notificationObject.getNotificationContent());
			notificationPanel.setObject(dno,true);
		}
		
		resolveObjReferences(); // must happen first to create default
		// Adds the rows and computes newLastNumber from the scans just resolved.
		updateValues();
	}

	/**
	 * Fails when the command scan has no name, showing an error, or when the notification pane
	 * rejects its values; otherwise returns true.
	 */
	public boolean valuesValid() {
		if (macintoshDefinedAdminDefinedScan.getName() == null) {
			JOptionPane.showMessageDialog(Manager.getFrame(), 
				"Must define command scan settings.\nPlease specify command scan settings from the Mac Admin-defined Scan tab.", 
				getRes("label.error") ,JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if( ! notificationPanel.valuesValid(getRes("label.adminScan"))){
			return false;
		}
		
		return true;
	}

	/**
	 * Passes the selected tab's component to HelpUtil, which derives the token.
	 */
	public String getContentSensitiveHelpToken() {
		return HelpUtil.getContentSensitiveHelpToken( macAdminDefinedScanTabbedPane.getSelectedComponent());
	}
    
	/**
	 * Table row around one scan: column 0 name, 1 enabled, 2 schedule text, 3 description.
	 */
	private class AdminScanTableObject implements TableRow{
    	
        private static final int DISPLAY_NAME=0;
        private static final int SCAN_SCHEDULE_ENABLED=1;
        private static final int SCAN_SCHEDULE=2;
        private static final int DESCRIPTION=3;
        
    	private MacAdminDefinedScan scan;
    	public AdminScanTableObject(MacAdminDefinedScan scan){
    	    this.scan=scan;
    	}

        
    	/**
    	 * Builds the schedule text from the optional start hour and minute plus a monthly day, a
    	 * weekly day, or neither for daily. A missing schedule gives the n/a label.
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
    	    // hh:mm
    	    String hourMinute = getRes("label.na");
    	    // Example: hour "14" and minute 30 are set on a GMT calendar and formatted in GMT with
    	    // the timePattern resource, so the stored 14:30 is shown whatever the local zone is.
    	    String dayHour = schedule.getOptStartHour();
    	    if (dayHour != null) {
    	        Calendar calendar = Utility.getCalendarInstance();
    	        // have to set it to GMT
    	        TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT");
    	        calendar.setTimeZone(gmtTimeZone);
    	        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dayHour));
    	        Integer minutes = schedule.getOptStartMinute();
    	        if (minutes != null) {
    	            calendar.set(Calendar.MINUTE, minutes.intValue());
    	        }
    	        SimpleDateFormat formater =
    	            new SimpleDateFormat(MessageResources.getInstance().getString("com.ralrora.scm.util.util", "timePattern"));
    	        formater.setTimeZone(gmtTimeZone);
    	        hourMinute = formater.format(calendar.getTime());
    	    }

    	    // alternative one ... for monthly
    	    String monthDay = schedule.getOptStartDayOfMonth();
    	    // The monthly form wins over the weekly form when both are set; a comma-separated list
    	    // of days shows n/a instead of a day.
    	    if (monthDay != null) {
    	        Object[] arr = new Object[2];
    	        if (monthDay.indexOf(',') == -1) {
    	            arr[0] = monthDay;
    	        } else {
    	            arr[0] = getRes("label.na");
    	        }
    	        arr[1] = hourMinute;
    	        return MessageFormat.format(getRes("label.monthlySchedStr"), arr);
    	    }

    	    // alternative 2 ... for weekly
    	    String weekDay = schedule.getOptStartDayOfWeek();

    	    if (weekDay != null) {
    	        Object[] arr = new Object[2];
    	        if (weekDay.indexOf(',') == -1) {
    	            // A single weekday string is parsed as an index; for example "3" selects
    	            // AdminScanDialog.DAYS_OF_WEEK[3].
    	            arr[0] = AdminScanDialog.DAYS_OF_WEEK[Integer.parseInt(weekDay)];
    	        } else {
    	            arr[0] = getRes("label.na");
    	        }
    	        arr[1] = hourMinute;
    	        return MessageFormat.format(getRes("label.weeklySchedStr"), arr);
    	    }

    	    // otherwise, its used for daily
    	    Object[] arr = new Object[1];
    	    arr[0] = hourMinute;

    	    return MessageFormat.format(getRes("label.dailySchedStr"), arr);
    	}
        
        public MacAdminDefinedScan getAdminScan(){
            return scan;
        }
    	
		public Object getValueAt(int index) {
		    switch(index){
		        case DISPLAY_NAME:
		            // Shows the display name when present, otherwise the internal name.
		            return scan.getOptDisplayName()==null?scan.getName():scan.getOptDisplayName();
		        case SCAN_SCHEDULE_ENABLED:
		            // The explicit enable flag wins over the schema default, and a scan without a
		            // schedule shows as disabled.
		            if(scan.getOptScanSchedule()!=null){
		                if(scan.getOptScanSchedule().getOptEnable()!=null){
		                    return scan.getOptScanSchedule().getOptEnable();
		                }else{
		                    return scan.getOptScanSchedule().getDefEnable();
		                }
		            }else{
		                return Boolean.FALSE;
		            }
		            
		        case SCAN_SCHEDULE:
		            return getScanSchedule();
		        case DESCRIPTION:
		            return scan.getOptDescription();
		    }
		    // Any index outside the four columns yields the n/a label.
		    return getRes("label.na");
		}

		public Class<?> getValueTypeAt(int index) {
		    switch(index){
                	case DISPLAY_NAME:
                	    return String.class;
                	case SCAN_SCHEDULE_ENABLED:
                	    return Boolean.class;
                	case SCAN_SCHEDULE:
                	    return String.class;
                	case DESCRIPTION:
                	    return String.class;
		    }
		    return String.class;
		}

		/**
		 * Only the enabled column writes through. The scan is changed in place and put into the
		 * changed-object set, and a scan without a schedule ignores the toggle.
		 */
		public void setValueAt(Object value, int index) {
		    switch(index){
                	case SCAN_SCHEDULE_ENABLED:
                	    if(value!=null&&value instanceof Boolean){
	                	    if(scan.getOptScanSchedule()!=null){
                                scan.getOptScanSchedule().setOptEnable((Boolean)value);
                                avObj.getChangedObjSet().put(scan.getId(), scan);
	                	    }
                	    }
                	    break;
		    }
		}
    }
    
	/**
	 * Modal-style chooser that either builds one new scan from the default or copies checked
	 * templates; results collect in newScans for addScan to read.
	 */
	private class AddScanTypeDialog extends AvDialogBase{
        private static final long serialVersionUID = 1L;
        private JPanel contentPane;
        private JRadioButton newScanButton;
        private JRadioButton templateButton;
        private JTable templateTable;
        private SortableTableModel templateModel;
        /**
         * Filled by ok and returned by getObject.
         */
        private Vector<MacAdminDefinedScan> newScans = new Vector<MacAdminDefinedScan>(); 

        public AddScanTypeDialog(String title){
            super(title, true, true);
        }

        /**
         * @see com.ralrora.scm.console.ui.policy.av.common.AvDialogBase#getContentSensitiveHelpToken()
         */
        protected String getContentSensitiveHelpToken() {
    		return "sesm_policies_dialog_av_ads_scans_add_scan";
    	}

        /**
         * Returns true to close the dialog; isOk is set only when at least one scan was produced,
         * and the template branch returns false to keep the dialog open when nothing was checked.
         */
        protected boolean ok(){ 
            if(newScanButton.isSelected()){
                // This dialog is hidden before the scan editor opens.
                setVisible(false);
                Vector<TableRow> datavect = model.getDataVector();
        		Vector<String> allScanNames = new Vector<String>();
        		MacAdminDefinedScan tempScan = null;
        		for (int i = 0; i < datavect.size(); i++) {
        			tempScan = ((AdminScanTableObject)datavect.get(i)).getAdminScan();
        			allScanNames.add(tempScan.getName());
				}
                AdminScanDialog asd = new AdminScanDialog(getRes("label.adminScanDialogNewTitle"),true, false, getScanPoolObj(), allScanNames, false, false);
                
                MacAdminDefinedScan defaultScan = null;
				try {
					defaultScan = PolicyHandler.getDefaultMacAdminDefinedScan();
				} catch(Exception ex) {
					ex.printStackTrace();
					defaultScan = new MacAdminDefinedScan(); /* Default value */
				}
                // Description and display name are cleared so the new scan starts with only the
                // suggested name.
                defaultScan.setOptDescription(null);
				boolean usedNumber = false;
				String newName = getNewScanName();
				// Example: newLastNumber 3 suggests N 4 and marks the number as used; 0 suggests
				// bare N and sets newLastNumber to 1 so the next suggestion is N 2.
				if( newLastNumber >= 1 ){
					newName += " "+(newLastNumber+1);
					usedNumber = true;
				}else{
					newLastNumber = 1;
				}
                defaultScan.setName(newName);
                defaultScan.setOptDisplayName(null);                
                asd.setObject(defaultScan);
                asd.setVisible(true);
                
                if(!asd.isOk()){
                    // A cancelled editor closes this dialog without setting isOk, so addScan adds
                    // nothing.
                    return true;
                }
                
                MacAdminDefinedScan ads = asd.getMacObject();
                // A fresh GUID keeps the new scan from sharing the default scan's id.
                ads.setId(GUIDGenerator.getInstance().getGUIDString());
                newScans.add(ads);
                
                if(usedNumber){
                    if(newName.equals(ads.getName())){
                        // The counter moves on only if the user kept the suggested name, so
                        // renaming N 4 to something else leaves N 4 free for the next add.
                        newLastNumber++;
					}
					if( newLastNumber < 2 ){
						newLastNumber = 1;
					}                    
                }
                                
                if( asd.getSaveAsTemplate() ){
					try {
						saveCopyAsTemplate(ads);
					} catch (ConsoleException ce) {
						ce.printStackTrace();
					}
                }
            }else{
            	// Copies each checked template, gives it a new id, and renumbers it against the
            	// table's names so a copy does not repeat an existing name.
            	for (int i = 0; i < templateModel.getRowCount(); i++) {
					TemplateTableObject tto = (TemplateTableObject)templateModel.getRow(i);
					if (tto.getSelected()) {
						ObjInfoObject oio = tto.getInfoObject();
						MacAdminDefinedScanObject adso = (MacAdminDefinedScanObject)PolicyHelper.getPolicyObject(oio);
						try {
							MacAdminDefinedScan ads = (MacAdminDefinedScan)adso.getCopyOfPolicyObject();
					
							/*
							 * The code below does the following:
							 * - First, it gets the original display name (if not found, name is used), and then 
							 * - checks whether the name has already been used or not.
							 * - And if the name is used, appends a unique number 
							 *   to get unique name. 
							 */
							String newName = (ads.getOptDisplayName() == null) ? ads.getName() : ads.getOptDisplayName();
							ads.setId(GUIDGenerator.getInstance().getGUIDString());

							// Example: for template Full with rows Full and Full 2, this reaches
							// 2, so the copy is renamed Full 3 and its display name is cleared.
							int testLastNumber = 0;
							for (int index = 0; index < model.getRowCount(); index++) {
								AdminScanTableObject asto = (AdminScanTableObject) model.getRow(index);
								String testName = (asto.getAdminScan().getOptDisplayName() == null) ? asto.getAdminScan().getName() : asto.getAdminScan().getOptDisplayName();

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
										// A non-numeric suffix is printed and skipped, leaving
										// testLastNumber as it was.
										e.printStackTrace();
									}
								}
							}
							if (testLastNumber >= 1) {
								newName += " " + (testLastNumber + 1);
								ads.setName(newName);
								ads.setOptDisplayName(null);
							}
							// A template whose name is unused keeps its original name and display
							// name.
							newScans.add(ads);
						
						} catch (ConsoleException ce) {
							ce.printStackTrace();
						}
					}
				}
            	if (newScans.size() == 0) {
            		JOptionPane.showMessageDialog(this, getRes("message.SelectAtLeastOne"),
            				getRes("title.selectAtLeastOne"), JOptionPane.INFORMATION_MESSAGE);
                    return false;
            	}
            	setVisible(false);
            }

            // isOk is set only after one of the branches has produced scans.
            isOk=true;
            return true;
        }

        /**
         * @see com.ralrora.scm.console.ui.policy.av.common.AvDialogBase#getContentPanel()
         */
        protected JPanel getContentPanel() {
            // The content is built on the first request, which also creates the radio buttons and
            // template table.
            if(contentPane==null){
                contentPane = new JPanel(new VerticalFlowLayout());
                setupComponents();
                contentPane.add(getAddScanPane());
            }
            
            return contentPane;
        }
        
        /**
         * Resolves each info object to its scan's schema object in the same order, so the template
         * rows can later read a timestamp by index.
         */
        private Vector<TopLevelObject> getConfigObjsFromObjInfo(Vector<ObjInfoObject> objInfos) {
            //given a Vector of ObjInfoObjetcs, return the corresponding MAD ConfigObject, 
            // so the date may be displayed
            Vector<TopLevelObject> result = new Vector<TopLevelObject>();
            Iterator<ObjInfoObject> i = objInfos.iterator();
            while (i.hasNext()) {
                ObjInfoObject oio = (ObjInfoObject) i.next();
                MacAdminDefinedScanObject adso = (MacAdminDefinedScanObject)PolicyHelper.getPolicyObject(oio);                
                result.add(adso.getSchemaObj()); 
            }
            return result;
        }
        
        /**
         * The template option is enabled only when templates are loaded, the table is usable only
         * while that option is selected, and leaving the option clears the selection.
         */
        private void enableAppropriate(){
            templateButton.setEnabled(templateTable.getRowCount()>0);
            templateTable.setEnabled(templateButton.isSelected());
            if(!templateButton.isSelected()){
                templateTable.clearSelection();
            }
        }


		private void setupTable() {
			// set up table
			String[] colNames = {
				getRes("table.column.head.copy"),
				getRes("table.column.head.templateName"),
				getRes("table.column.head.lastUpdate")
			};
			templateModel = new SortableTableModel() {
				public boolean isCellEditable(int row, int col) {
					// Only the checkbox column is editable.
					return (col == 0);
				}
			};
			templateModel.setColumnNames(colNames);
			templateTable = new JTable(templateModel);
			templateTable.putClientProperty("dynamicEventsEnabled", true);
			UIUtilities.setBigHeadNoBoardTable(templateTable, 5);
			templateModel.addMouseListenerToHeaderInTable(templateTable);
			templateTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			
			templateTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
                    if (!e.getValueIsAdjusting()) {
                        int column = templateTable.getSelectedColumn();
                        // Selecting a cell outside the checkbox column toggles that row's
                        // checkbox; clicks on the checkbox column itself are left to its editor.
                        if (column == 0) {
                            return; // the check box column is handled by its editor
                        }
                        int row = templateTable.getSelectedRow();
                        if (row == -1) {
                            return;
                        }
                    	TemplateTableObject tto = (TemplateTableObject)templateModel.getRow(row);
                    	// Flips the row's flag and repaints column 0 so the checkbox shows the new
                    	// state.
                    	tto.setSelected(!tto.getSelected());
                        templateModel.fireTableCellUpdated(row, 0);
                    }
				}
			});

			// Widths are 10, 50 and 40 percent, taken before the viewport is set to 500 by 150.
			UIUtilities.setTableColumnWidth(templateTable, new float[] { 0.1f, .5f, .4f }, (int) templateTable.getPreferredScrollableViewportSize().getWidth());
			templateTable.setPreferredScrollableViewportSize(new Dimension(500, 150));

			TableColumn column = templateTable.getColumnModel().getColumn(0);
			column.setCellRenderer(new CheckBoxRenderer(true));
			// The editor's updateModel hook is overridden with an empty body.
			column.setCellEditor(new CheckBoxEditor(templateTable) {

				protected void updateModel(TableModel tableModel, int selIndex) {
				}
			});
		}
		
        private void setupComponents(){
            setupTable();
            newScanButton = new JRadioButton(getRes("rbutton.newscan"));
            newScanButton.addActionListener(new ActionListener(){

                public void actionPerformed(ActionEvent e){
                    enableAppropriate();
                }});
            templateButton = new JRadioButton(getRes("rbutton.template"));
            templateButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    enableAppropriate();
                }});
            
            ButtonGroup bg = new ButtonGroup();
            bg.add(newScanButton);
            bg.add(templateButton);
            
            // New scan is the starting choice, so the template table starts disabled.
            newScanButton.setSelected(true);
            enableAppropriate();
        }
                
        private String getRes(String key) {
            // Same bundle as the outer getRes, but with the AddScanTypeDialog. prefix.
            return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.adminscan.avscan", "AddScanTypeDialog." + key);
		}
                
        private JPanel getAddScanPane(){ 
            AvTemplatePane result = new AvTemplatePane(getRes("label.scanTypeTitle"), getRes("label.scanTypeDesc"));
            
            JPanel p = new JPanel(new GridBagLayout());
            
            GridBagConstraints c = new GridBagConstraints(); 
            c.anchor = GridBagConstraints.WEST;
            c.fill = GridBagConstraints.HORIZONTAL;
            
            c.insets = new Insets(5,0,0,0); 
            c.gridx=0; 
            c.gridy=0; 
            p.add(newScanButton,c);
            
            c.insets = new Insets(5,0,0,0); 
            c.gridx=0; 
            c.gridy=1; 
            p.add(templateButton,c);
            
            c.insets = new Insets(5,25,0,0); 
            c.gridx=0; 
            c.gridy=2; 
            p.add(new JLabel(getRes("label.templateDesc")),c);
            
            c.insets = new Insets(5,20,0,0);
            c.gridx = 0;
            c.gridy = 3;
            p.add(UIUtilities.createScrollPaneWithoutBoard(templateTable),c);

            JPanel temp = new JPanel(new BorderLayout());
            temp.add(p, BorderLayout.LINE_START);
            result.add(temp);
            
            return result;
        }
        
        public Vector<MacAdminDefinedScan> getObject(){
            return newScans;
        }
        
		/**
		 * Reads the pool's info objects and their schema objects on a new thread, then builds the
		 * rows and refreshes the table on the event thread through invokeLater.
		 */
		public void setPoolObj(	final MacAdminDefinedScanPoolObject poolObj) {
			Thread t = new Thread() {
				public void run() {
					final Vector<ObjInfoObject> data = new Vector<ObjInfoObject>(Arrays.asList(poolObj.getInfoObjectList()));
					final Vector<TopLevelObject> configObjs = getConfigObjsFromObjInfo(data);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
						    // need to convert them to TableRows otherwise rows will be empty
							Vector<TableRow> tableRows = new Vector<TableRow>();
							for (int i = 0; i < data.size(); i++) {
								// Index i pairs each info object with the schema object resolved
								// from it in getConfigObjsFromObjInfo.
								TemplateTableObject tto = new TemplateTableObject((ObjInfoObject) data.get(i), (ConfigObject) configObjs.get(i));
								tableRows.add(tto);
							}
							templateModel.setDataVector(tableRows);
							templateModel.fireTableDataChanged();
							// Runs after the data arrives so the template option becomes enabled
							// once rows exist.
							enableAppropriate();
						}
					});
				}
			};
			t.start();
		}
        
        
        /**
         * Template table row holding the pool info object, its schema object, and the copy
         * checkbox flag.
         */
        private class TemplateTableObject implements TableRow{
            private static final int SELECTED=0;
            private static final int DISPLAY_NAME=1;
            private static final int DATE=2;
            
            private ObjInfoObject oio;
            private ConfigObject co;
            private boolean selected = false;
            public TemplateTableObject(ObjInfoObject oio, ConfigObject co){
                this.oio = oio;
                this.co = co;
            }
            
            public ObjInfoObject getInfoObject(){
            	return oio;
            }
    
    		public Object getValueAt(int index) {
    		    switch(index) {
		            case SELECTED: {
		            	return selected;
		            }
		            case DISPLAY_NAME: {
		                // The name is read from a fresh copy of the pooled scan on every call; if
		                // the copy fails, the cell shows an empty string.
		                MacAdminDefinedScanObject adso = (MacAdminDefinedScanObject) PolicyHelper.getPolicyObject(oio);                                    
		                try {
		                	MacAdminDefinedScan ads = (MacAdminDefinedScan) adso.getCopyOfPolicyObject();
		                	return ads.getOptDisplayName() == null ? ads.getName() : ads.getOptDisplayName();
		                } catch (ConsoleException e) {
		                	e.printStackTrace();
		                }
		                return "";
		            }
		            case DATE: {
		                DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
		                df.setTimeZone(Utility.getLocalTimeZone());
		                // The schema object's timestamp is shown as a long date in the local time
		                // zone.
		                return df.format(new Date(co.getT()));
		            }
    		    }
    		    
    		    return "";
    		}
    
    		public Class<?> getValueTypeAt(int index) {
                switch (index) {
            		case SELECTED: {
            		    return Boolean.class;
            		}
                    case DISPLAY_NAME: {
                       return String.class;
                    }
                    case DATE: {
                       return Date.class;
                    }
                }
                return String.class;
    		}
    		
    		public boolean getSelected(){
    			return selected;
    		}
    		
    		public void setSelected(boolean b){
    			this.selected = b;
    		}
    
    		public void setValueAt(Object value, int index) {
                // Only column 0 writes, and it expects a Boolean value.
                if(index == 0){
                    selected = ((Boolean)value).booleanValue();
                }
    		}
    		
        }
    }
	
	/**
	 * Scan details tab panel that reports the scan-list help token.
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
	 * Notifications tab panel that reports the notification help token.
	 */
	private static class NotificationPanel extends JPanel implements ContentSensitiveHelpPage {
		private static final long serialVersionUID = 1L;
		public NotificationPanel() {
			super(new VerticalFlowLayout());
		}
		public String getContentSensitiveHelpToken() {
			return "sesm_policies_dialog_av_ads_scans_edit_scan_notifications";
		}
	}	
	
}
