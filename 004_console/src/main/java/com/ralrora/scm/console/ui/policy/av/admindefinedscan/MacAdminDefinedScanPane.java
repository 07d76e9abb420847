/*
 * Builds and runs the Swing panel that edits the Mac admin-defined scans of a Mac anti-virus scan
 * policy. The panel has a table of scheduled scans with add, edit and delete actions on buttons
 * and a popup menu, a common-settings tab, and a single command scan edited through its own
 * button. setObject must run before anything else: it reads the policy's general settings, object
 * references and command scan, turns the references into scan objects and fills the table. Edits
 * go into local lists and into avObj's new, changed and deleted object sets. saveObject then
 * writes the settings and the command scan back, and makes the policy's reference list match the
 * local one. New scans come from AddScanTypeDialog, which either starts from the default scan with
 * an auto-numbered name or copies templates from a pool that loads on a background thread.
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
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.ConfigObjectUtils;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.PolicyHelper;
import com.ralrora.scm.console.ui.policy.av.common.AvDialogBase;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.MacAdminDefinedScanObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.MacAdminDefinedScanPoolObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.MacGeneralScanSettingsObject;
import com.ralrora.scm.console.ui.util.AlwaysEnabledButton;
import com.ralrora.scm.console.ui.util.ReadOnlyUtils;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxEditor;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxRenderer;
import com.ralrora.scm.console.util.ConsoleException;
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
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.xml.sax.SAXException;

/**
 * A help page whose help token follows the selected tab. All state stays empty until setObject
 * supplies a policy and its owning policy object.
 */
public class MacAdminDefinedScanPane extends JPanel implements ContentSensitiveHelpPage
{
    private static final long serialVersionUID = 1L;

    /**
     * The policy given to setObject; saveObject writes settings, references and the command scan
     * back into it.
     */
    private MacAvScanPolicy scanPolicy;

    /**
     * The policy's general settings, or a new empty instance when the policy has none; saveObject
     * sets it on the policy again, so a policy without settings gains one.
     */
    private MacGeneralScanSettings advSettings;
    
    /**
     * Wrapper around advSettings that the common-settings pane edits. It is created only on the
     * first setObject call, so later calls keep the earlier wrapper bound to the pane.
     */
    private MacGeneralScanSettingsObject macintoshGeneralSettingsObject;
    
    /**
     * General settings of the command scan, or a new empty instance when the command scan has
     * none.
     */
    private MacGeneralScanSettings onDemandScanGeneralSettings;

    /**
     * Wrapper passed to the command-scan dialog; saveCommandScan stores its schema object on the
     * command scan when a reference is attached.
     */
    private MacGeneralScanSettingsObject onDemandScanGeneralSettingsObject;
        
    /**
     * The policy's command scan, or a new one when the policy has none; saveObject always sets it
     * on the policy.
     */
    private MacCommandScan commandScan;

    /**
     * The scan that the command scan points to. initCommandScan resolves or creates it, the
     * command-scan button replaces it with edited copies, and valuesValid checks its name.
     */
    private MacAdminDefinedScan macintoshDefinedAdminDefinedScan;

    /**
     * Template pool, fetched lazily by getScanPoolObj; it stays null when the fetch fails.
     */
    private MacAdminDefinedScanPoolObject scanPoolObj;

    /**
     * Owning policy object: its id becomes the owner of every scan created here, and its new,
     * changed and deleted sets record each edit.
     */
    private AvPolicyObject avObj;

    /**
     * Reference list taken from avsp.getObjReference(). References are added here for new scans
     * and removed for deleted ones, then copied into scanPolicy by saveAvScanPolicyObjRef.
     */
    private Vector<ObjReference> definedScansObjRefs;

    /**
     * Scan objects resolved from the references, plus the ones added in this session. deleteScan
     * leaves entries here, which is why saveObject drops their references afterwards.
     */
    private Vector<ConfigObject> definedScans;

    // Scans removed from the table but not yet persisted. We need to know
    // what has been removed so that we can remove their object references
    // from the scan policy.
    private List<MacAdminDefinedScan> deletedScans = new ArrayList<MacAdminDefinedScan>();

    /**
     * Table model whose rows are AdminScanTableObject instances; only the "enabled" column can be
     * edited.
     */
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

    /**
     * Cached resource text used as the base of default scan names; see getNewScanName.
     */
    private String newScanName;

    /**
     * Highest number found after the base new-scan name, where a bare base name counts as 1 and 0
     * means none was seen. AddScanTypeDialog.ok uses it to build the next default name.
     */
    private int newLastNumber = 0;

    private MacAdminScanCommonSettingsPane commonSetttingsPane;
    
    /**
     * True when initCommandScan had to create the command scan; this decides whether later edits
     * go to avObj's new set or its changed set.
     */
    private boolean isCommandScanNew = false;
    
    /**
     * Created at field initialisation, so getMacAdminDefinedScanTabbedPane returns this instance
     * and setupPanel fills it.
     */
    private JTabbedPane macAdminDefinedScanTabbedPane = new JTabbedPane();
    
    /**
     * Built once by getCommandScanPane and reused by setupPanel and setReadOnly.
     */
    private JPanel commandScanPanel = null;

    /**
     * Builds every component and layout at once; the table stays empty until setObject.
     */
    public MacAdminDefinedScanPane()
    {
        setLayout(new VerticalFlowLayout(0, 0, 0, true, false));
        // setupPanel builds the table and the buttons before any data exists, which is why
        // setBtnState checks for a null table.
        setupPanel();
    }

    /**
     * Writes the edited settings and scan references back into the scan policy.
     */
    public void saveObject() throws ConsoleException
    {
        // The common-settings pane is flushed first, before the settings object is put back on the
        // policy.
        commonSetttingsPane.save();
                
        scanPolicy.setOptMacGeneralScanSettings(advSettings);
       
        // The order matters. saveObjReferences adds a reference for every scan in definedScans,
        // including deleted ones that are still listed there. deleteScansAndReferences then takes
        // those references out again. saveAvScanPolicyObjRef runs last so it mirrors the final
        // list. Moving the delete step earlier would leave references to deleted scans in the
        // policy.
        saveObjReferences();
        deleteScansAndReferences();
        saveAvScanPolicyObjRef();
        // saveCommandScan, called from saveObjReferences, has already attached the reference, so
        // the command scan is stored complete.
        scanPolicy.setOptMacCommandScan(commandScan);
    }

    /**
     * Starts from the default Mac admin-defined scan and falls back to an empty scan when that
     * lookup throws. It then gives the scan the given name and a fresh GUID; here it is only used
     * to create the command scan.
     */
    private static MacAdminDefinedScan getNewScan(String name)
    {
        MacAdminDefinedScan defaultScan = null;
        try
        {
            defaultScan = PolicyHandler.getDefaultMacAdminDefinedScan();
        }
        catch (Exception ex)
        {
            LoggerUtilities.logException(ex);
            defaultScan = new MacAdminDefinedScan();
        }

        defaultScan.setName(name);
        defaultScan.setId(GUIDGenerator.getInstance().getGUIDString());
        return defaultScan;
    }

    /**
     * Resolves the command scan's target through its reference. If there is no reference, the
     * field keeps its current value; a new scan is only made while the field is still null.
     */
    private void initCommandScan() throws ConsoleException
    {
        ObjReference obj = commandScan.getOptObjReference();
        if (obj != null)
        {
            macintoshDefinedAdminDefinedScan = (MacAdminDefinedScan) PolicyHandler.getObject(
                    obj.getTargetType(), obj.getTargetId());
        }
        if (macintoshDefinedAdminDefinedScan == null)
        {
            // A created scan is owned by avObj and registered in its new set straight away, so it
            // is tracked as new even if the user never opens its dialog.
            macintoshDefinedAdminDefinedScan = getNewScan("COMMAND_SCAN");
            MetadataAttributes mda = new MetadataAttributes();
            mda.setOwner(new GUID(avObj.getId()));
            macintoshDefinedAdminDefinedScan.setMetadataAttributes(mda);
            avObj.getNewObjSet().put(macintoshDefinedAdminDefinedScan.getId(),
                    macintoshDefinedAdminDefinedScan);
            isCommandScanNew = true;
        }
    }

    /**
     * The command scan must be resolved first because valuesValid and the command-scan button
     * depend on it.
     */
    private void resolveObjReferences() throws ConsoleException
    {
        initCommandScan();

        definedScans = new Vector<ConfigObject>();
        // References are looked up in list order, so the table rows follow the order of the
        // policy's references.
        for (ObjReference obj : definedScansObjRefs)
        {
            MacAdminDefinedScan ads = (MacAdminDefinedScan) PolicyHandler.getObject(obj
                    .getTargetType(), obj.getTargetId());
            definedScans.add(ads);
        }
    }

    /**
     * Linear search by target id; the reference's type and name are not compared.
     */
    private boolean objRefAlreadyDefinedFor(MacAdminDefinedScan ads)
    {
        for (ObjReference obj : definedScansObjRefs)
        {
            if (obj.getTargetId().equals(ads.getId())) { return true; }
        }
        return false;
    }

    /**
     * A reference and its general settings are attached only when commandScan has no reference
     * yet or it targets another scan. After that, edits are tracked through avObj's changed-object
     * set, and the reference is not rewritten.
     */
    private void saveCommandScan() throws ConsoleException
    {
        ObjReference obj = commandScan.getOptObjReference();
        // When initCommandScan created a new scan, its new GUID matches no existing target, so the
        // reference is replaced here and the current general settings are attached.
        if (obj == null || !macintoshDefinedAdminDefinedScan.getId().equals(obj.getTargetId()))
        {
            commandScan.setOptObjReference(saveOneScanAndGetObjRef(macintoshDefinedAdminDefinedScan));
            commandScan.setOptMacGeneralScanSettings(onDemandScanGeneralSettingsObject
                    .getSchemaObject());
        }
    }

    /**
     * Builds a reference from the scan's id and type name under a fixed reference name; the method
     * writes nothing else.
     */
    private ObjReference saveOneScanAndGetObjRef(MacAdminDefinedScan scan) throws ConsoleException
    {
        ObjReference or = new ObjReference();
        or.setTargetId(scan.getId());
        or.setTargetType(scan.getObjectTypeName());
        or.setName("AdminDefinedScanApplied");
        return or;
    }

    /**
     * Attaches the command scan's reference first, then gives each listed scan a reference if it
     * lacks one, matching by id. Scans loaded from the policy already have one, so only scans
     * added this session gain a reference.
     */
    private void saveObjReferences() throws ConsoleException
    {
        saveCommandScan();
        // Add references for scans that do not have one yet.
        Iterator<ConfigObject> i = definedScans.iterator();
        while (i.hasNext())
        {
            MacAdminDefinedScan ads = (MacAdminDefinedScan) i.next();
            if (!objRefAlreadyDefinedFor(ads))
            {
                definedScansObjRefs.add(saveOneScanAndGetObjRef(ads));
            }
        }
    }

    /**
     * Removes every reference that targets scanID, not only the first. Iterator.remove is used so
     * the loop can delete while it walks the vector.
     */
    private void removeObjRef(String scanID)
    {
        Iterator<ObjReference> i = definedScansObjRefs.iterator();
        while (i.hasNext())
        {
            ObjReference or = i.next();
            if (or.getTargetId().equals(scanID))
            {
                i.remove();
            }
        }
    }

    /**
     * Only references are dropped here; the deleted scan objects were already put in avObj's
     * deleted set by deleteScan.
     */
    private void deleteScansAndReferences() throws ConsoleException
    {
        // Drop the references to scans removed from the table
        Iterator<MacAdminDefinedScan> i = deletedScans.iterator();
        while (i.hasNext())
        {
            MacAdminDefinedScan ads = i.next();
            removeObjRef(ads.getId());
        }
    }
    
    /**
     * Makes the policy's references match definedScansObjRefs by target id in two passes. The
     * first pass walks backwards so a removal does not shift indices not yet visited. The second
     * pass appends any missing references in local order. For example, policy A,B,C and local
     * A,C,D gives A,C,D: B is removed and D is appended.
     */
    private void saveAvScanPolicyObjRef()
    {
        // The index starts at the count and is decremented before use, so it visits count-1 down
        // to 0.
        int i = scanPolicy.getObjReferenceCount();
        while (--i >= 0)
        {
            ObjReference objRef = scanPolicy.getObjReference(i);
            boolean isExist = false;
            for (int j = 0; j < definedScansObjRefs.size(); j++)
            {
                ObjReference ref = definedScansObjRefs.get(j);
                if (objRef.getTargetId().equals(ref.getTargetId()))
                {
                    isExist = true;
                    break;
                }
            }
            if (!isExist)
            {
                scanPolicy.removeObjReference(objRef);
            }
        }              
        
        int definedIndex = 0;
        while (definedIndex < definedScansObjRefs.size())
        {
            ObjReference objRef = definedScansObjRefs.get(definedIndex);
            boolean isExist = false;
            // The count is read on each pass; only the outer loop adds, so it stays fixed while
            // this inner loop runs.
            for (int j = 0; j < scanPolicy.getObjReferenceCount(); j++)
            {
                if (objRef.getTargetId().equals(scanPolicy.getObjReference(j).getTargetId()))
                {
                    isExist = true;
                    break;
                }
            }
            if (!isExist)
            {
                scanPolicy.addObjReference(objRef);
            }
            definedIndex++;
        }
    }

    /**
     * Looks up component + key in the admin-scan resource bundle, for example
     * "MacAdminDefinedScanPane." followed by "label.na".
     */
    private String getRes(String component, String key)
    {
        return (MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.adminscan.avscan", component + key));
    }

    /**
     * Uses this pane's key prefix. The nested dialog has its own getRes with a different prefix.
     */
    private String getRes(String key)
    {
        return (getRes("MacAdminDefinedScanPane.", key));
    }

    /**
     * Builds the scans table with its four columns. The column order must match the index
     * constants in AdminScanTableObject.
     */
    private void setupTable()
    {
        String[] colNames = { getRes("table.column.head.name"),
                getRes("table.column.head.enabled"), getRes("table.column.head.when"),
                getRes("table.column.head.desc")};
        model = new SortableTableModel()
        {
            private static final long serialVersionUID = 1L;

            public boolean isCellEditable(int row, int col)
            {
                // Column 1 is the "enabled" checkbox. Its edits reach
                // AdminScanTableObject.setValueAt, which changes the scan directly without a
                // dialog.
                if (col == 1) { return true; }
                return false;
            }
        };
        model.setColumnNames(colNames);
        scansTable = new StripesTable(model, false, false);
        scansTable.putClientProperty("dynamicEventsEnabled", true);
        model.addMouseListenerToHeaderInTable(scansTable);
        scansTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Column widths are shares of the preferred viewport width taken before the next line
        // changes it, so these two calls must stay in this order.
        UIUtilities.setTableColumnWidth(scansTable, new float[]
        { 0.4f, 0.1f, 0.25f, 0.25f },
                (int) scansTable.getPreferredScrollableViewportSize().getWidth());
        scansTable.setPreferredScrollableViewportSize(new Dimension(10, 200));

        scansTable.addMouseListener(new MouseAdapter()
        {
            // Both the press and the release are checked because Swing reports the popup trigger
            // on one or the other depending on the platform.
            public void mousePressed(MouseEvent e)
            {
                if (scansTable.isEnabled())
                {
                    maybeShowPopup(e);
                }
            }

            public void mouseReleased(MouseEvent e)
            {
                if (scansTable.isEnabled())
                {
                    maybeShowPopup(e);
                }
            }

            public void mouseClicked(MouseEvent e)
            {
                // A double click opens the editor; the "enabled" column is excluded so that
                // clicking a checkbox does not also open the dialog.
                if (e.getClickCount() >= 2)
                {
                    // Ignore clicks in the "enabled" column
                    if (!scansTable.isEnabled() || scansTable.getSelectedColumn() == 1) { return; }
                    editScan();
                }
            }

            // Right-clicking a row first selects it so the edit and delete actions, which read the
            // selected row, act on the clicked row; clicks below the last row are ignored.
            private void maybeShowPopup(MouseEvent e)
            {
                Point p = e.getPoint();
                int row = scansTable.rowAtPoint(p);
                if (row < 0) { return; }
                if (!e.isPopupTrigger()) { return; }
                scansTable.setRowSelectionInterval(row, row);
                TableRow asto = model.getRow(row);
                if (asto == null) { return; }
                popup.show(scansTable, e.getX(), e.getY());
            }
        });

    }

    /**
     * Copies the scan with WashIDHandler.duplicateObject and an empty map, then adds the copy to
     * the template pool. Parse, validation and I/O errors are all rethrown as ConsoleException.
     */
    private void saveCopyAsTemplate(MacAdminDefinedScan ads) throws ConsoleException
    {
        try
        {
            WashIDHandler idHandler = new WashIDHandler();
            MacAdminDefinedScan tempCopy = (MacAdminDefinedScan) idHandler
                    .duplicateObject(ads, new HashMap<>());
            // getScanPoolObj can return null when loading the pool failed.
            getScanPoolObj().addPolicyObject(new MacAdminDefinedScanObject(tempCopy));
        }
        catch (SAXException saxe)
        {
            throw new ConsoleException(saxe);
        }
        catch (ValidationException ve)
        {
            throw new ConsoleException(ve);
        }
        catch (IOException ioe)
        {
            throw new ConsoleException(ioe);
        }
    }

    /**
     * Opens AddScanTypeDialog and reads its result after setVisible returns. Nothing changes
     * unless the dialog reports OK.
     */
    private void addScan()
    {
        AddScanTypeDialog astd = new AddScanTypeDialog(getRes("label.adminScanDialogNewTitle"));
        astd.setPoolObj(getScanPoolObj());
        astd.setVisible(true);
        if (astd.isOk())
        {
            // register the new scans and add them to the table
            Vector<MacAdminDefinedScan> result = astd.getObject();
            // The new scans join definedScans so saveObjReferences will create their references.
            definedScans.addAll(result);
            Iterator<MacAdminDefinedScan> i = result.iterator();
            while (i.hasNext())
            {
                MacAdminDefinedScan scan = i.next();
                // Each new scan is owned by avObj and put in its new set; the row is added and the
                // button state refreshed after each scan.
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
     * Edits the selected row in AdminScanDialog. The dialog gets the names of all rows, including
     * the scan being edited.
     */
    private void editScan()
    {
        int selected = scansTable.getSelectedRow();
        if (selected == -1)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), getRes("message.SelectAtLeastOne"),
                    getRes("title.selectAtLeastOne"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        AdminScanTableObject asto = (AdminScanTableObject) model.getRow(selected);
        Vector<TableRow> datavect = model.getDataVector();
        Vector<String> allScanNames = new Vector<String>();
        MacAdminDefinedScan tempScan = null;
        for (int i = 0; i < datavect.size(); i++)
        {
            tempScan = ((AdminScanTableObject) datavect.get(i)).getAdminScan();
            allScanNames.add(tempScan.getName());
        }
        AdminScanDialog asd = new AdminScanDialog(getRes("label.adminScanDialogEditTitle"), false,
                false, getScanPoolObj(), allScanNames, true, false);
        MacAdminDefinedScan oldObj = asto.getAdminScan();
        // The dialog works on a clone, so cancelling or closing leaves the table's scan untouched.
        asd.setObject((MacAdminDefinedScan)oldObj.clone());
        asd.setVisible(true);
        if (asd.isOk())
        {
            MacAdminDefinedScan newObj = asd.getMacObject();
            // Only a real change is recorded; an unchanged OK does nothing. The edited scan
            // replaces any earlier entry for the same id in avObj's changed set.
            if (!ConfigObjectUtils.isEqualObj(newObj, oldObj))
            {
                avObj.getChangedObjSet().put(newObj.getId(), newObj);

                if (asd.getSaveAsTemplate())
                {
                    try
                    {
                        saveCopyAsTemplate(newObj);
                    }
                    catch (ConsoleException ce)
                    {
                        // A failed template copy is only logged; the edit itself is still kept.
                        LoggerUtilities.logException(ce);
                    }
                }

                // Update the newObj and table object
                model.setRow(selected, new AdminScanTableObject(newObj));
                // The row object is replaced, and the model is told so the display refreshes.
                model.fireTableRowsUpdated(selected, selected);
            }
        }
    }

    /**
     * Removes the selected row after a yes/no confirmation. The scan is queued in deletedScans and
     * avObj's deleted set, but stays in definedScans until saveObject drops its reference.
     */
    private void deleteScan()
    {
        int selected = scansTable.getSelectedRow();
        if (selected == -1)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), getRes("message.SelectAtLeastOne"),
                    getRes("title.selectAtLeastOne"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        int choice = JOptionPane.showConfirmDialog(Manager.getFrame(), 
                getRes("label.removeScheduledScan"), getRes("title.confirm"),
                JOptionPane.YES_NO_OPTION);
        if(choice == JOptionPane.YES_OPTION)
        {
            AdminScanTableObject asto = (AdminScanTableObject) model.getRow(selected);
            MacAdminDefinedScan ads = asto.getAdminScan();
            deletedScans.add(ads);
            avObj.getDeletedObjSet().put(ads.getId(), ads);
            model.removeRow(selected);
            setBtnState();
        }
    }

    /**
     * Must run before the layout methods because they place the table, the buttons and the popup
     * built here.
     */
    private void setupComponents()
    {
        setupTable();

        // Each action is shared by a button and a popup item; the button label is then replaced by
        // a resource string, while the menu item keeps the action's own name.
        addScanAction = new AbstractAction(UIText.get(5))
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                addScan();
            }
        };

        addScanButton = new JButton(addScanAction);
        addScanButton.setText(getRes("button.addScan"));
        addScanMenuItem = new JMenuItem(addScanAction);

        editScanAction = new AbstractAction(UIText.get(1024))
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                editScan();
            }
        };

        editScanButton = new JButton(editScanAction);
        editScanButton.setText(getRes("button.editScan"));
        editScanMenuItem = new JMenuItem(editScanAction);

        deleteScanAction = new AbstractAction(UIText.get(769))
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                deleteScan();
            }
        };
        deleteScanButton = new JButton(deleteScanAction);
        deleteScanButton.setText(getRes("button.deleteScan"));
        // Called only after both the edit and delete buttons exist, since setBtnState enables
        // both.
        setBtnState();

        deleteScanMenuItem = new JMenuItem(deleteScanAction);
        
        // The command-scan button is created enabled, and a click always opens the dialog;
        // ReadOnlyUtils decides whether that dialog is disabled.
        commandScanButton = new AlwaysEnabledButton(getRes("button.editScan"));
        commandScanButton.setEnabled(true);
        commandScanButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                AdminScanDialog asd = new AdminScanDialog(
                        getRes("label.adminScanDialogCommandTitle"));
                try
                {
                    // The dialog gets a clone together with the command scan's settings wrapper; a
                    // failure here is logged and the dialog still opens.
                    asd.setObject((MacAdminDefinedScan)macintoshDefinedAdminDefinedScan.clone(), onDemandScanGeneralSettingsObject);
                }
                catch (ConsoleException ex)
                {
                    LoggerUtilities.logException(ex);
                }
                ReadOnlyUtils.disableDialogIfNeeded(commandScanButton, asd);
                asd.setVisible(true);
                if (asd.isOk())
                {
                    MacAdminDefinedScan newScan = asd.getMacObject();
                    // A changed result becomes the command scan. It goes to the new set while the
                    // scan was created by initCommandScan, otherwise to the changed set, keyed by
                    // id either way.
                    if (!ConfigObjectUtils.isEqualObj(newScan, macintoshDefinedAdminDefinedScan))
                    {
                        macintoshDefinedAdminDefinedScan = newScan;
                        if(isCommandScanNew)
                        {
                            avObj.getNewObjSet().put(macintoshDefinedAdminDefinedScan.getId(), macintoshDefinedAdminDefinedScan);
                        }
                        else
                        {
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
     * Stacks the two-tab pane (scan details and common settings) above the command-scan section.
     */
    private void setupPanel()
    {
        setupComponents();

        JPanel basePanel = new JPanel();
        basePanel.setLayout(new BoxLayout(basePanel, BoxLayout.Y_AXIS));
        macAdminDefinedScanTabbedPane.addTab(getRes("label.scanDetails"), 
                UIUtilities.createScrollPaneWithoutBoard(getScanDetailsPanel()));
        
        macAdminDefinedScanTabbedPane.addTab(getRes("label.commonSettings"), 
                UIUtilities.createScrollPaneWithoutBoard(getCommonSettingsPanel()));
        // getCommonSettingsPanel returns the instance already put in the tab, so the listener is
        // attached to that pane.
        getCommonSettingsPanel().addHierarchyListener(new HierarchyListenerImpl());

        basePanel.add(macAdminDefinedScanTabbedPane);
        basePanel.add(getCommandScanPane());

        add(basePanel);
    }

    /**
     * Created on first use and shared, so setObject and saveObject reach the same pane that is
     * shown in the tab.
     */
    private MacAdminScanCommonSettingsPane getCommonSettingsPanel()
    {
        if (commonSetttingsPane == null)
        {
            commonSetttingsPane = new MacAdminScanCommonSettingsPane();
        }
        
        return commonSetttingsPane;
    }

    /**
     * ScanDetailsPanel is used so the tab's content can report its own help token.
     */
    private JPanel getScanDetailsPanel()
    {
        JPanel result = new ScanDetailsPanel();
        result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));
        result.add(getScheduledScansPane());
        return result;

    }

    /**
     * The scans table and its three buttons inside a titled template pane, with the buttons laid
     * out below the table.
     */
    private JPanel getScheduledScansPane()
    {
        AvTemplatePane result = new AvTemplatePane(getRes("label.schedTitle"),
                getRes("label.schedDesc"));
        JPanel p = new JPanel(new BorderLayout());
        p.add(UIUtilities.createScrollPaneWithoutBoard(scansTable), BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel();
        UIUtilities.layoutButtonPanel(buttonPanel, new JButton[]
        { addScanButton, editScanButton, deleteScanButton }, 0, 2, true);
        p.add(buttonPanel, BorderLayout.SOUTH);
        result.add(p);
        return result;
    }

    /**
     * Built on first call: the label sits in column 0 and the button in column 1. A blank panel in
     * row 2 with a 160-pixel bottom inset reserves height under them.
     */
    private JPanel getCommandScanPane()
    {
        if(commandScanPanel == null)
        {
            commandScanPanel = new AvTemplatePane(getRes("label.commandTitle"),
               getRes("label.commandDesc"));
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
            
            c.insets = new Insets(5, 10, 160, 0);
            c.gridx=1;
            c.gridy=2;
            JPanel blankPanel = new JPanel();
            p.add(blankPanel,c);
            
            JPanel temp = new JPanel(new BorderLayout());
            // BEFORE_LINE_BEGINS keeps the grid at its preferred width on the leading edge instead
            // of stretching it.
            temp.add(p,BorderLayout.BEFORE_LINE_BEGINS);
            commandScanPanel.add(temp);
        }
        
        return commandScanPanel;
    }
    
    /**
     * Disables every component inside both the tabs and the command-scan section.
     */
    public void setReadOnly()
    {
        UIUtilities.setContainerStatus(getMacAdminDefinedScanTabbedPane(), false);
        UIUtilities.setContainerStatus(getCommandScanPane(), false);
    }
    
    /**
     * The field is set at construction, so this normally returns the existing pane without
     * building tabs.
     */
    private JTabbedPane getMacAdminDefinedScanTabbedPane()
    {
        if(macAdminDefinedScanTabbedPane == null)
        {
            macAdminDefinedScanTabbedPane = new JTabbedPane();
            macAdminDefinedScanTabbedPane.addTab(getRes("label.scanDetails"), 
                    UIUtilities.createScrollPaneWithoutBoard(getScanDetailsPanel()));
            
            macAdminDefinedScanTabbedPane.addTab(getRes("label.commonSettings"), 
                    UIUtilities.createScrollPaneWithoutBoard(getCommonSettingsPanel()));
        }
        
        return macAdminDefinedScanTabbedPane;
    }

    /**
     * Fills the table from definedScans and finds the highest numbered default name. With base
     * "New Scan", rows "New Scan" and "New Scan 3" give 1 and then 3, so newLastNumber is 3 and
     * the next default becomes "New Scan 4". A suffix such as "New Scan B" fails to parse and is
     * skipped.
     */
    private void updateValues()
    {
        Iterator<ConfigObject> it = definedScans.iterator();
        while (it.hasNext())
        {
            AdminScanTableObject asto = new AdminScanTableObject(
                    (MacAdminDefinedScan) it.next());
            model.addRow(asto);
            String name = asto.getAdminScan().getName();
            // Matching is by prefix, so a name like "New Scanner" also enters this branch; its
            // non-numeric rest then fails to parse and is ignored.
            if (name.startsWith(getNewScanName()))
            {
                if (name.length() == getNewScanName().length())
                {
                    newLastNumber = Math.max(1, newLastNumber);
                }
                String prepend = name.substring(getNewScanName().length()).trim();
                try
                {
                    if (prepend.length() > 0)
                    {
                        int number = Integer.parseInt(prepend);
                        newLastNumber = Math.max(number, newLastNumber);
                    }
                }
                catch (NumberFormatException e)
                {
                    // not a numbered name, ignore
                }
            }
        }
        setBtnState();
    }

    /**
     * The resource is read once and then cached.
     */
    private String getNewScanName()
    {
        if (newScanName != null) return newScanName;
        newScanName = getRes("name.newAdminScan");
        return newScanName;
    }

    /**
     * Edit and delete are enabled only while the table has rows; add stays enabled.
     */
    private void setBtnState()
    {
        boolean value = false;
        if (scansTable != null && scansTable.getRowCount() > 0)
        {
            value = true;
        }
        editScanButton.setEnabled(value);
        deleteScanButton.setEnabled(value);
    }

    /**
     * Loads the template pool on first use. A ConsoleException is logged and null is returned, and
     * the next call tries again.
     */
    private MacAdminDefinedScanPoolObject getScanPoolObj()
    {
        if (scanPoolObj == null)
        {
            try
            {
                scanPoolObj = MacAdminDefinedScanPoolObject.getPolicyPool();
            }
            catch (ConsoleException ex)
            {
                LoggerUtilities.logException(ex);
            }
        }
        return scanPoolObj;
    }

    /**
     * Binds the pane to a policy. The fields must be assigned in this order because
     * resolveObjReferences reads definedScansObjRefs, commandScan and avObj, and updateValues
     * reads what it resolves.
     */
    public void setObject(MacAvScanPolicy avsp, AvPolicyObject avObj) throws ConsoleException
    {
        scanPolicy = avsp;
        this.avObj = avObj;

        advSettings = avsp.getOptMacGeneralScanSettings();
        if(advSettings == null)
        {
            advSettings = new MacGeneralScanSettings();
        }
        
        if(macintoshGeneralSettingsObject == null)
        {
            macintoshGeneralSettingsObject = new MacGeneralScanSettingsObject(advSettings);
            // commonSetttingsPane already exists here because the constructor created it through
            // getCommonSettingsPanel.
            commonSetttingsPane.setObject(macintoshGeneralSettingsObject);
        }
        
        definedScansObjRefs = avsp.getObjReference();
        
        commandScan = avsp.getOptMacCommandScan();
        if(commandScan == null)
        {
            commandScan = new MacCommandScan();
        }              
        
        onDemandScanGeneralSettings = commandScan.getOptMacGeneralScanSettings();
        if(onDemandScanGeneralSettings == null)
        {
            onDemandScanGeneralSettings = new MacGeneralScanSettings();
        }
                
        if(onDemandScanGeneralSettingsObject == null)
        {
            onDemandScanGeneralSettingsObject = new MacGeneralScanSettingsObject(onDemandScanGeneralSettings);
        }
                
        resolveObjReferences();
        updateValues();
    }

    /**
     * Fails, with an error box, only when the command scan's name is null. getNewScan always names
     * scans it creates, so this can only happen for a scan loaded from the policy or returned by
     * the dialog.
     */
    public boolean valuesValid()
    {
        if(macintoshDefinedAdminDefinedScan.getName() == null)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(),
               "Must define command scan settings.\nPlease specify command scan settings from the Mac Admin-defined Scan tab.",
               getRes("label.error"), 
               JOptionPane.ERROR_MESSAGE);            
        
            return false;
        }
                
        return true;
    }

    /**
     * The token comes from the selected tab's component, which is the scroll pane holding either
     * the details panel or the common-settings pane.
     */
    public String getContentSensitiveHelpToken()
    {
        return HelpUtil.getContentSensitiveHelpToken(macAdminDefinedScanTabbedPane.getSelectedComponent());
    }

    /**
     * One table row wrapping a scan. Its index constants follow the column order set in
     * setupTable, and edits to the "enabled" cell write straight into the scan.
     */
    private class AdminScanTableObject implements TableRow
    {
        private static final int DISPLAY_NAME = 0;

        private static final int SCAN_SCHEDULE_ENABLED = 1;

        private static final int SCAN_SCHEDULE = 2;

        private static final int DESCRIPTION = 3;

        private MacAdminDefinedScan scan;

        public AdminScanTableObject(MacAdminDefinedScan scan)
        {
            this.scan = scan;
        }

        /**
         * Builds the "when" text. A schedule with a day of month is shown as monthly; otherwise a
         * day of week makes it weekly; otherwise it is daily. A missing schedule or start hour
         * shows the n/a text.
         */
        private String getScanSchedule()
        {
            ScanSchedule ss = scan.getOptScanSchedule();
            if (ss == null) { return getRes("label.na"); }
            Schedule schedule = ss.getSchedule();
            if (schedule == null) { return getRes("label.na"); }

            String hourMinute = getRes("label.na");
            String startHour = schedule.getOptStartHour();
            if (startHour != null)
            {
                // The calendar and the formatter both use GMT, so the stored hour is shown as is.
                // For example, start hour "14" with minute 30 formats as 14:30 in the resource
                // time pattern, with no local offset. A null minute leaves whatever minute the
                // calendar held.
                Calendar calendar = Utility.getCalendarInstance();
                TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT");
                calendar.setTimeZone(gmtTimeZone);
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startHour));
                Integer minutes = schedule.getOptStartMinute();
                if (minutes != null)
                {
                    calendar.set(Calendar.MINUTE, minutes.intValue());
                }
                SimpleDateFormat formater = new SimpleDateFormat(MessageResources.getInstance()
                        .getString("com.ralrora.scm.util.util", "timePattern"));
                formater.setTimeZone(gmtTimeZone);
                hourMinute = formater.format(calendar.getTime());
            }
            String monthDay = schedule.getOptStartDayOfMonth();
            if (monthDay != null)
            {
                Object[] arr = new Object[2];
                // A comma means several days are listed, which this column cannot show as one
                // value, so n/a is used for the day.
                if (monthDay.indexOf(',') == -1)
                {
                    arr[0] = monthDay;
                }
                else
                {
                    arr[0] = getRes("label.na");
                }
                arr[1] = hourMinute;
                return MessageFormat.format(getRes("label.monthlySchedStr"), arr);
            }
            String weekDay = schedule.getOptStartDayOfWeek();
            if (weekDay != null)
            {
                Object[] arr = new Object[2];
                if (weekDay.indexOf(',') == -1)
                {
                    // A single day-of-week value is parsed as an index into
                    // AdminScanDialog.DAYS_OF_WEEK, for example "2" gives DAYS_OF_WEEK[2].
                    arr[0] = AdminScanDialog.DAYS_OF_WEEK[Integer.parseInt(weekDay)];
                }
                else
                {
                    arr[0] = getRes("label.na");
                }
                arr[1] = hourMinute;
                return MessageFormat.format(getRes("label.weeklySchedStr"), arr);
            }
            Object[] arr = new Object[1];
            arr[0] = hourMinute;
            return MessageFormat.format(getRes("label.dailySchedStr"), arr);
        }

        public MacAdminDefinedScan getAdminScan()
        {
            return scan;
        }

        public Object getValueAt(int index)
        {
            switch (index)
            {
            case DISPLAY_NAME:
                // Shows the display name when one is set, otherwise the internal name.
                return scan.getOptDisplayName() == null ? scan.getName() : scan.getOptDisplayName();
            case SCAN_SCHEDULE_ENABLED:
                // Shows the explicit enable flag, falling back to the schedule's default flag, and
                // false when there is no schedule at all.
                if (scan.getOptScanSchedule() != null)
                {
                    if (scan.getOptScanSchedule().getOptEnable() != null)
                    {
                        return scan.getOptScanSchedule().getOptEnable();
                    }
                    return scan.getOptScanSchedule().getDefEnable();
                }
                else
                {
                    return Boolean.FALSE;
                }
            case SCAN_SCHEDULE:
                return getScanSchedule();
            case DESCRIPTION:
                return scan.getOptDescription();
            default:
                return getRes("label.na");
            }
        }

        /**
         * Reports Boolean for the "enabled" column so the table can show it as a checkbox; every
         * other column is text.
         */
        public Class<?> getValueTypeAt(int index)
        {
            switch (index)
            {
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
         * Only the "enabled" column is writable. The flag is set on the scan in place and the scan
         * is marked changed; a scan without a schedule ignores the edit.
         */
        public void setValueAt(Object value, int index)
        {
            switch (index)
            {
            case SCAN_SCHEDULE_ENABLED:
                if (value != null && value instanceof Boolean)
                {
                    if (scan.getOptScanSchedule() != null)
                    {
                        scan.getOptScanSchedule().setOptEnable((Boolean) value);
                        avObj.getChangedObjSet().put(scan.getId(), scan);
                    }
                }
                break;
            }
        }

    }

    /**
     * Modal-style chooser for adding scans: either one new scan from defaults, edited in
     * AdminScanDialog, or copies of the checked templates. The new scans are gathered in newScans
     * for addScan to read.
     */
    private class AddScanTypeDialog extends AvDialogBase
    {
        private static final long serialVersionUID = 1L;

        private JPanel contentPane;

        private JRadioButton newScanButton;

        private JRadioButton templateButton;

        private JTable templateTable;

        private SortableTableModel templateModel;

        /**
         * Filled only by ok(); addScan reads it through getObject after OK.
         */
        private Vector<MacAdminDefinedScan> newScans = new Vector<MacAdminDefinedScan>();

        public AddScanTypeDialog(String title)
        {
            super(title, true, true);
        }

        public String getContentSensitiveHelpToken()
        {
            return "sesm_policies_dialog_av_ads_scans_add_scan";
        }

        /**
         * Returning false keeps the dialog open; returning true without setting isOk lets it close
         * while addScan sees a cancel.
         */
        protected boolean ok()
        {
            if (newScanButton.isSelected())
            {
                // This dialog is hidden before the nested scan dialog opens, so only one dialog
                // shows at a time.
                setVisible(false);

                // Scans currently in the table
                Vector<TableRow> datavect = model.getDataVector();
                Vector<String> allScanNames = new Vector<String>();
                MacAdminDefinedScan tempScan = null;
                // get all the names we have in our list so far and
                // add to our AdminScanDialog so that we test when adding names
                for (int i = 0; i < datavect.size(); i++)
                {
                    tempScan = ((AdminScanTableObject) datavect.get(i)).getAdminScan();
                    allScanNames.add(tempScan.getName());
                }

                // All current row names are passed to the new-scan dialog, the same way editScan
                // does.
                AdminScanDialog asd = new AdminScanDialog(
                        getRes("label.adminScanDialogNewTitle"), true, false, getScanPoolObj(),
                        allScanNames, false, false);

                // Set the defaults
                MacAdminDefinedScan defaultScan = null;
                try
                {
                    defaultScan = PolicyHandler.getDefaultMacAdminDefinedScan();
                }
                catch (Exception ex)
                {
                    LoggerUtilities.logException(ex);
                    defaultScan = new MacAdminDefinedScan();
                }
                // clear out default description
                defaultScan.setOptDescription(null);

                // Naming example with base "New Scan". If newLastNumber is 0, the name is "New
                // Scan" and newLastNumber becomes 1, so the next default is "New Scan 2". If it is
                // 3, the name is "New Scan 4"; when the user keeps that name, newLastNumber rises
                // to 4. A renamed scan leaves the counter unchanged.
                boolean usedNumber = false;

                String newName = getNewScanName();
                if (newLastNumber >= 1)
                {
                    newName = newName + " " + (newLastNumber + 1);
                    usedNumber = true;
                }
                else
                {
                    // if newScanName already exists, we want to switch it to new
                    // number
                    newLastNumber = 1;
                }
                // The display name is cleared so the table shows the generated name.
                defaultScan.setName(newName);
                defaultScan.setOptDisplayName(null);

                asd.setObject(defaultScan);
                asd.setVisible(true);
                // Cancelling the nested dialog returns true without setting isOk, so this dialog
                // closes and addScan adds nothing.
                if (!asd.isOk())
                {
                    return true;
                }
                MacAdminDefinedScan ads = asd.getMacObject();
                // Each accepted scan gets a fresh GUID, so it never shares an id with the default
                // scan or a template.
                ads.setId(GUIDGenerator.getInstance().getGUIDString());
                newScans.add(ads);
                if (usedNumber)
                {
                    // Here we only increment on success of button press
                    if (newName.equals(ads.getName()))
                    {
                        newLastNumber++;
                    }
                    if (newLastNumber < 2) newLastNumber = 1;
                }

                if (asd.getSaveAsTemplate())
                {
                    try
                    {
                        // A failed template copy is logged and the new scan is still added.
                        saveCopyAsTemplate(ads);
                    }
                    catch (ConsoleException ce)
                    {
                        LoggerUtilities.logException(ce);
                    }
                }
            }
            else
            {
                // Copies each checked template. The chosen name is the template's display name, or
                // its name when it has none; the copy is given a fresh GUID.
                for (int i = 0; i < templateModel.getRowCount(); i++)
                {
                    TemplateTableObject tto = (TemplateTableObject) templateModel.getRow(i);
                    if (tto.getSelected())
                    {
                        ObjInfoObject oio = tto.getInfoObject();
                        MacAdminDefinedScanObject adso = (MacAdminDefinedScanObject) PolicyHelper
                                .getPolicyObject(oio);
                        try
                        {
                            MacAdminDefinedScan ads = (MacAdminDefinedScan) adso
                                    .getCopyOfPolicyObject();
                            String newName = ads.getOptDisplayName() == null ? ads.getName() : ads
                                    .getOptDisplayName();
                            ads.setId(GUIDGenerator.getInstance().getGUIDString());
                            /*
                             * By design, Template names do not increment. So
                             * "Copy of ..." upon adding will really be
                             * "Copy of ..." instead of "Copy of ... 2".
                             * However, if we add two or more from a template
                             * we'll run into duplicates so we should increment
                             * if a schedule already exists of the same name.
                             */
                            int testLastNumber = 0;
                            // The number is found the same way updateValues does it, but against
                            // the display names now in the table. For example, with rows "Copy of
                            // Nightly" and "Copy of Nightly 2", testLastNumber is 2 and the copy
                            // becomes "Copy of Nightly 3".
                            for (int index = 0; index < model.getRowCount(); index++)
                            {
                                AdminScanTableObject asto = (AdminScanTableObject) model
                                        .getRow(index);
                                String testName = asto.getAdminScan().getOptDisplayName() == null ? asto
                                        .getAdminScan().getName()
                                        : asto.getAdminScan().getOptDisplayName();
                                if (testName.startsWith(newName))
                                {
                                    if (testName.length() == newName.length())
                                    {
                                        testLastNumber = Math.max(1, testLastNumber);
                                    }

                                    String prepend = testName.substring(newName.length()).trim();
                                    try
                                    {
                                        if (prepend.length() > 0)
                                        {
                                            int number = Integer.parseInt(prepend);
                                            testLastNumber = Math.max(number, testLastNumber);
                                        }
                                    }
                                    catch (NumberFormatException e)
                                    {
                                        // Text after the prefix that is not a number is logged and
                                        // skipped.
                                        LoggerUtilities.logException(e);
                                    }
                                }
                            }

                            if (testLastNumber >= 1)
                            {
                                newName = newName + " " + (testLastNumber + 1);
                                ads.setName(newName);
                                ads.setOptDisplayName(null);
                            }

                            newScans.add(ads);
                        }
                        catch (ConsoleException ce)
                        {
                            LoggerUtilities.logException(ce);
                        }
                    }
                }
                // When nothing checked could be copied, a message is shown and the dialog stays
                // open.
                if (newScans.size() == 0)
                {
                    JOptionPane.showMessageDialog(this, getRes("message.SelectAtLeastOne"),
                            getRes("title.selectAtLeastOne"), JOptionPane.INFORMATION_MESSAGE);
                    return false;
                }
                setVisible(false);
            }
            // isOk is only set on the two success paths; addScan checks it after the dialog
            // closes.
            isOk = true;
            return true;
        }

        /**
         * Built on first request; it calls the dialog's own setupComponents, not the pane's method
         * of the same name.
         */
        protected JPanel getContentPanel()
        {
            if (contentPane == null)
            {
                contentPane = new JPanel(new VerticalFlowLayout());
                setupComponents();
                contentPane.add(getAddScanPane());
            }
            return contentPane;
        }

        /**
         * Maps each info object to its schema object in the same order, so setPoolObj can pair the
         * two lists by index.
         */
        private Vector<TopLevelObject> getConfigObjsFromObjInfo(Vector<ObjInfoObject> objInfos)
        {
            Vector<TopLevelObject> result = new Vector<TopLevelObject>();
            Iterator<ObjInfoObject> i = objInfos.iterator();
            while (i.hasNext())
            {
                ObjInfoObject oio = i.next();
                MacAdminDefinedScanObject adso = (MacAdminDefinedScanObject) PolicyHelper
                        .getPolicyObject(oio);
                result.add(adso.getSchemaObj());
           }
            return result;
        }

        /**
         * The template option is enabled only when templates are loaded. The table is enabled only
         * in template mode, and its selection is cleared when leaving that mode. It runs again
         * after the async load because the row count changes then.
         */
        private void enableAppropriate()
        {
            templateButton.setEnabled(templateTable.getRowCount() > 0);
            templateTable.setEnabled(templateButton.isSelected());
            if (!templateButton.isSelected())
            {
                templateTable.clearSelection();
            }
        }

        /**
         * Sets up the template table: column 0 is the copy checkbox and the only editable column,
         * followed by name and last-update columns.
         */
        private void setupTable()
        {
            String[] colNames = { getRes("table.column.head.copy"),
                    getRes("table.column.head.templateName"),
                    getRes("table.column.head.lastUpdate") };
            templateModel = new SortableTableModel()
            {
                private static final long serialVersionUID = 1L;

                public boolean isCellEditable(int row, int col)
                {
                    return col == 0;
                }
            };
            templateModel.setColumnNames(colNames);
            templateTable = new StripesTable(templateModel, false, false);
            templateTable.putClientProperty("dynamicEventsEnabled", true);
            templateModel.addMouseListenerToHeaderInTable(templateTable);
            templateTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            templateTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
            {
                // Selecting a row by clicking outside the checkbox column toggles that row's
                // checkbox and repaints the cell. Clicks in column 0 are left to the checkbox
                // editor.
                public void valueChanged(ListSelectionEvent e)
                {
                    if (!e.getValueIsAdjusting())
                    {
                        int column = templateTable.getSelectedColumn();
                        if (column == 0) return;
                        int row = templateTable.getSelectedRow();
                        if (row == -1) return;
                        TemplateTableObject tto = (TemplateTableObject) templateModel.getRow(row);
                        tto.setSelected(!tto.getSelected());
                        templateModel.fireTableCellUpdated(row, 0);
                    }
                }
            });
            // Widths are shares of the preferred viewport width, read before the viewport is set
            // to 500 by 150.
            UIUtilities.setTableColumnWidth(templateTable, new float[]
            { 0.1f, 0.5f, 0.4f },
                    (int) templateTable.getPreferredScrollableViewportSize().getWidth());
            templateTable.setPreferredScrollableViewportSize(new Dimension(500, 150));
            CheckBoxRenderer cbr = new CheckBoxRenderer(true);
            TableColumn column = templateTable.getColumnModel().getColumn(0);
            column.setCellRenderer(cbr);
            column.setCellEditor(new CheckBoxEditor(templateTable)
            {
                private static final long serialVersionUID = 1L;

                protected void updateModel(TableModel tableModel, int selIndex)
                {
                }
            });

        }

        /**
         * Creates the table, then the two radio buttons in one group, with "new scan" selected at
         * the start.
         */
        private void setupComponents()
        {
            setupTable();

            newScanButton = new JRadioButton(getRes("rbutton.newscan"));
            newScanButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    newScanButton.setFocusPainted(true);
                    enableAppropriate();
                }
            });

            templateButton = new JRadioButton(getRes("rbutton.template"));
            templateButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    enableAppropriate();
                }
            });

            ButtonGroup bg = new ButtonGroup();
            bg.add(newScanButton);
            bg.add(templateButton);
            newScanButton.setSelected(true);
            // Called once here so the template controls start disabled until templates load.
            enableAppropriate();
        }

        /**
         * Uses the "AddScanTypeDialog." key prefix in the same resource bundle as the pane.
         */
        private String getRes(String key)
        {
            return (MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.adminscan.avscan",
                            "AddScanTypeDialog." + key));
        }

        /**
         * Lays out the radio buttons, a description label and the template table, each on its own
         * grid row. The label and the table are indented to sit under the template option.
         */
        private JPanel getAddScanPane()
        {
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

        public Vector<MacAdminDefinedScan> getObject()
        {
            return newScans;
        }

        /**
         * Fills the template table. The pool's info list and schema objects are read on a new
         * thread so the dialog is not blocked, and the rows are built and set on the event thread.
         * Until then the table is empty and the template option stays disabled.
         */
        public void setPoolObj(final MacAdminDefinedScanPoolObject poolObj)
        {
            Thread t = new Thread()
            {
                public void run()
                {
                    final Vector<ObjInfoObject> data = new Vector<ObjInfoObject>(Arrays
                            .asList(poolObj.getInfoObjectList()));
                    final Vector<TopLevelObject> configObjs = getConfigObjsFromObjInfo(data);
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            Vector<TableRow> tableRows = new Vector<TableRow>();
                            for (int i = 0; i < data.size(); i++)
                            {
                                // The two lists share indices because getConfigObjsFromObjInfo
                                // keeps the input order.
                                TemplateTableObject tto = new TemplateTableObject(
                                        data.get(i),
                                        (ConfigObject) configObjs.get(i));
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
         * One template row: a checkbox flag kept only in this object, plus the pool info and
         * schema object used for the name and date columns.
         */
        private class TemplateTableObject implements TableRow
        {
            private static final int SELECTED = 0;

            private static final int DISPLAY_NAME = 1;

            private static final int DATE = 2;

            private ObjInfoObject oio;

            private ConfigObject co;

            private boolean selected = false;

            public TemplateTableObject(ObjInfoObject oio, ConfigObject co)
            {
                this.oio = oio;
                this.co = co;
            }

            public ObjInfoObject getInfoObject()
            {
                return oio;
            }

            public Object getValueAt(int index)
            {
                switch (index)
                {
                case SELECTED:
                    return selected;
                case DISPLAY_NAME:
                    // The display name is read from a fresh copy of the policy object each time
                    // the cell is drawn. A ConsoleException shows an empty cell.
                    MacAdminDefinedScanObject adso = (MacAdminDefinedScanObject) PolicyHelper
                            .getPolicyObject(oio);
                    try
                    {
                        MacAdminDefinedScan ads = (MacAdminDefinedScan) adso
                                .getCopyOfPolicyObject();
                        return ads.getOptDisplayName() == null ? ads.getName() : ads
                                .getOptDisplayName();
                    }
                    catch (ConsoleException e)
                    {
                        LoggerUtilities.logException(e);
                        return "";
                    }
                case DATE:
                    // Shows the object's timestamp from getT() as a long date in the local time
                    // zone.
                    DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
                    df.setTimeZone(Utility.getLocalTimeZone());
                    return df.format(new Date(co.getT()));
                default:
                    return "";
                }
            }

            public Class<?> getValueTypeAt(int index)
            {
                switch (index)
                {
                case SELECTED:
                    return Boolean.class;
                case DISPLAY_NAME:
                    return String.class;
                case DATE:
                    return Date.class;
                }

                return String.class;
            }

            public boolean getSelected()
            {
                return selected;
            }

            public void setSelected(boolean b)
            {
                selected = b;
            }

            /**
             * Stores the checkbox value written by the table editor; other columns cannot be
             * written.
             */
            public void setValueAt(Object value, int i_index)
            {
                if (i_index == SELECTED)
                {
                    selected = ((Boolean) value).booleanValue();
                }
            }
        }
    }
    
    /**
     * Content of the scan-details tab; it exists only to give that tab a fixed help token.
     */
    private static class ScanDetailsPanel extends JPanel implements ContentSensitiveHelpPage
    {
        private static final long serialVersionUID = 1L;

        public ScanDetailsPanel()
        {
        }

        public String getContentSensitiveHelpToken()
        {
           return  "sesm_policies_dialog_av_ads_scans";
           
        }       
    }    
}
