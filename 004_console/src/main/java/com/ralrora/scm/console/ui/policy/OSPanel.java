/*
 * Shows a titled, scrollable grid of check boxes, one per entry of a fixed code table, and keeps
 * their ticks in step with the integer set held by an OSObject. The constructor's type picks the
 * table (OS_TYPES for OS_TYPE and PACK_TYPE, MAC_OS_TYPES, or LANGUAGE_TYPES), and initialize
 * builds one box per entry, recording box-to-entry pairs in matchMap. setObject must be called
 * before the panel is used, because every read and write goes through osObj without a null check.
 * Ticking a box, clicking a cell, or pressing Select all / Clear all adds or deletes entry values
 * in osObj and then asks the optional parent to save. The string helpers turn the set into
 * comma-joined codes or descriptions and turn a code list back into ticks.
 */
package com.ralrora.scm.console.ui.policy;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParentPanelInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.OSObject;
import com.ralrora.scm.console.ui.policy.hi.logicobject.OSType;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.ChkListCellRenderer;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.IntegerSet;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class OSPanel extends JPanel 
{
    private static final long serialVersionUID = 1L;

    /**
     * Type codes passed to the constructor; getOSType maps each one to the table whose entries
     * become check boxes.
     */
    public final static int OS_TYPE = 0;

    public final static int PACK_TYPE = 1;

    public final static int LANGUAGE_TYPE = 2;

    /**
     * Picks MAC_OS_TYPES; unlike the other three codes it is not in numeric order with its table's
     * declaration.
     */
    public final static int MAC_OS_TYPE = 3;
    

    /**
     * Description and base-16 code pairs for the OS_TYPE and PACK_TYPE panels; descriptions are
     * looked up from the resource bundle once, when the class is loaded, and list order here is
     * the order of the check boxes and of every comma-joined output.
     */
    public final static OSType[] OS_TYPES = {
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WINXPHome"), "0x240"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WINXPProfessional"), "0x241"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WINXPProfessional64"), "0x242"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WINXPEmbeddedFundamentalsForLegacyPCs"), "0x243"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2003WebServer"), "0x250"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2003WebServer64"), "0x255"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2003StandardServer"), "0x251"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2003StandardServer64"), "0x256"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2003EnterpriseServer"), "0x252"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2003EnterpriseServer64"), "0x257"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2003DatacenterServer"), "0x254"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2003DatacenterServer64"), "0x258"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WINVistaHome"), "0x259"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WINVistaHome64"), "0x260"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WINVistaBusinessUltimateEnterprise"), "0x261"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WINVistaBusinessUltimateEnterprise64"), "0x262"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2008StandardServer"), "0x263"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2008StandardServer64"), "0x264"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2008EnterpriseServer"), "0x265"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2008EnterpriseServer64"), "0x266"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2008DatacenterServer"), "0x267"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2008DatacenterServer64"), "0x268"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2008WebServer"), "0x269"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2008WebServer64"), "0x270"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2008SmallBusinessServer64"), "0x271"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2008EssentialBusinessServer64"), "0x272"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2008StandardServerR2"), "0x273"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2008EnterpriseServerR2"), "0x274"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2008DatacenterServerR2"), "0x275"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2008WebServerR2"), "0x276"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN7StarterHomeBasicHomePremium"), "0x277"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN7StarterHomeBasicHomePremium64"), "0x278"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN7ProfessionalUltimateEnterprise"), "0x279"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN7ProfessionalUltimateEnterprise64"), "0x27A"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN7Embedded"), "0x27B"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN8WorkStation"), "0x27C"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN8WorkStation64"), "0x27D"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN8Embedded"), "0x27E"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2012StandardServer"), "0x280"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2012DatacenterServer"), "0x281"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN8.1WorkStation"), "0x282"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN8.1WorkStation64"), "0x283"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN8.1Embedded"), "0x284"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2012R2StandardServer"), "0x285"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2012R2DatacenterServer"), "0x286"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN10WorkStation"), "0x287"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN10WorkStation64"), "0x288"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2015StandardServer"), "0x289"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2015DatacenterServer"), "0x28A"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2019StandardServer"), "0x28B"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2019DatacenterServer"), "0x28C"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN11WorkStation64"), "0x28D"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2022StandardServer"), "0x28E"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2022DatacenterServer"), "0x28F"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2025StandardServer"), "0x290"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2025DatacenterServer"), "0x291"),
    };

    /**
     * Entries for a MAC_OS_TYPE panel, loaded from the same bundle at class load like the other
     * tables.
     */
    public final static OSType[] MAC_OS_TYPES = {
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.MacOSX105"), "0x100A0500"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.MacOSX106"), "0x100A0600"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.MacOSX107"), "0x100A0700"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.MacOSX108"), "0x100A0800"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.MacOSX109"), "0x100A0900"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.MacOSX1010"), "0x100A0A00"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.MacOSX1011"), "0x100A0B00"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.MacOSX1012"), "0x100A0C00"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.MacOSX1013"), "0x100A0D00"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.MacOSX1014"), "0x100A0E00"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.MacOSX1015"), "0x100A0F00"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.MacOSX1016"), "0x100A1000"),
    };

    /**
     * Entries for a LANGUAGE_TYPE panel; only this table takes part in the non-standard filtering
     * done by getNonStandardOSType and retainStandardOSType.
     */
    private static final OSType[] LANGUAGE_TYPES = {
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.Albanian"), "0x041C"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.Arabic"), "0x0401"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.Bahasa"), "0x0421"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.BelgianDutch"), "0x0813"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.BelgianFrench"), "0x080C"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.Bulgarian"), "0x0402"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.Czech"), "0x0405"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.CanadianFrench"), "0x0C0C"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.CastilianSpanish"), "0x040A"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.Catalian"), "0x0403"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.CroatoSerbianLatin"), "0x041A"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.Danish"), "0x0406"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.Dutch"), "0x0413"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.Finnish"), "0x040B"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.French"), "0x040C"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.German"), "0x0407"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.Greek"), "0x0408"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.Hebrew"), "0x040D"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.Hungarian"), "0x040E"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.Icelandic"), "0x040F"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.Italian"), "0x0410"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.Japanese"), "0x0411"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.Korean"), "0x0412"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.MexicanSpanish"), "0x080A"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.NorwegianBokmal"), "0x0414"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.NorwegianNynorsk"), "0x0814"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.PortuguesePortugal"), "0x0816"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.Russian"), "0x0419"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.SerboCroatianCyrillic"), "0x081A"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.SimplifiedChinese"), "0x0804"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.Slovak"), "0x041B"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.Swedish"), "0x041D"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.SwissFrench"), "0x100C"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.SwissGerman"), "0x0807"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.SwissItalian"), "0x0810"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.Thai"), "0x041E"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.TraditionalChinese"), "0x0404"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.Turkish"), "0x041F"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.UKEnglish"), "0x0809"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.USEnglish"), "0x0409"),
        new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.Urdu"), "0x0420"),
    };

    private String title;

    /**
     * Holds the check boxes themselves as list elements; they are drawn through
     * ChkListCellRenderer, so clicks are routed to them by the mouse listener in initialize.
     */
    private JList<JCheckBox> jLType = new JList<JCheckBox>();

    /**
     * Replaced with a fresh model inside initialize before any box is added, so this initial
     * instance is never filled.
     */
    private DefaultListModel<JCheckBox> osListModel = new DefaultListModel<JCheckBox>();

    /**
     * Created here rather than in getButtonPanel so the constructor can hide it before the button
     * panel is built.
     */
    private JButton jBSelectAll = new JButton(UIText.get(4614));

    private JScrollPane scrollPane;

    /**
     * One of the four type codes; kept because the language-only branches in getNonStandardOSType
     * and retainStandardOSType test it after construction.
     */
    private int type;

    /**
     * Maps each check box back to its table entry; keys are the boxes created in initialize, so
     * every lookup in this class finds an entry.
     */
    private Map<JCheckBox, OSType> matchMap = new HashMap<JCheckBox, OSType>();

    private OSType[] osType; // save all the OS type

    /**
     * Null until setObject; every method that reads or changes the selection dereferences it
     * directly.
     */
    private OSObject osObj;

    /**
     * Optional; when set, each user change ends with parent.saveData so the change is persisted at
     * once.
     */
    private HiParentPanelInt parent;

    /**
     * When false, initialize adds no button row, so neither Select all nor Clear all is reachable.
     */
    private boolean needButton = true;

    /**
     * Builds the panel with the Select all / Clear all row shown.
     */
    public OSPanel(String title, int type) 
    {
        this(title, type, true);
    }

    public OSPanel(String title, int type, boolean needButton)
    {
        this.title = title;
        this.type = type;
        this.needButton = needButton;
        // Must run before initialize, whose loop reads osType to create one box per entry.
        this.osType = getOSType(type);
        // Language panels never show Select all, but still show Clear all when needButton is true.
        jBSelectAll.setVisible(type != LANGUAGE_TYPE);
        initialize();
    }

    public void setObject(OSObject osObj) 
    {
        this.setObject(osObj, null);
    }

    /**
     * Binds the panel to a new model object, removes unlisted language codes from it, and ticks
     * the boxes to match; parent may be null, in which case edits are not saved automatically.
     */
    public void setObject(OSObject osObj, HiParentPanelInt parent)
    {
        this.osObj = osObj;
        // Runs before updatePanel so the boxes reflect the object after unlisted language values
        // are removed.
        retainStandardOSType();
        this.parent = parent;
        updatePanel();
    }

    public OSObject getOSObject()
    {
        return osObj;
    }

    /**
     * Returns, in base 16, the part of osMask that matches no LANGUAGE_TYPES entry; for example a
     * mask holding 0x0409 and 0x1234 yields just 0x1234 in IntegerSet's base-16 text form, because
     * 0x0409 is in the table and is deleted.
     */
    public String getNonStandardOSType(String osMask) 
    {
        // Other panel types report nothing as non-standard, so retainStandardOSType removes
        // nothing for them.
        if (type == LANGUAGE_TYPE) 
        {
            try
            {
                // Parses the mask as base 16; a malformed mask throws BadFormatException and ends
                // in the empty-string result below.
                IntegerSet osSet = new IntegerSet(osMask, 16);
                // Deleting a value the set does not contain is expected here, since most table
                // entries are usually absent from the mask.
                for (int i = 0; i < osType.length; i++) 
                    osSet.delete(osType[i].getValue());
                return osSet.toString(16);
            }
            catch (BadFormatException ex)
            {
                // The parse failure is only logged; the caller receives the empty string as if
                // nothing were non-standard.
                LoggerUtilities.logException(ex);
            }
        }
        return "";
    }

    /**
     * Builds the list of check boxes, wires clicks to osChanged, and lays out title, scroll area
     * and optional buttons in a one-column GridBagLayout; called once, from the constructor.
     */
    private void initialize() 
    {

        // Together with HORIZONTAL_WRAP, a row count of -1 lets the list wrap cells across as many
        // columns as the available width allows.
        jLType.setVisibleRowCount(-1);
        jLType.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        jLType.setCellRenderer(new ChkListCellRenderer());
        // The prototype fixes every cell to the size of this long label plus three spaces, so all
        // cells line up in even columns whatever their own text length.
        jLType.setPrototypeCellValue(new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "OSPanel.WIN2008EssentialBusinessServer64") + "   "));

        osListModel = new DefaultListModel<JCheckBox>();
        for (int i = 0; i < osType.length; i++)
        {
            JCheckBox cBox = new JCheckBox(osType[i].toString());
            // Matches the list's background so the box's own painting does not stand out against
            // the list.
            cBox.setBackground(jLType.getBackground());
            osListModel.addElement(cBox);
            // Fires when the box is clicked or doClick is called; setSelected alone does not fire
            // action events, so updatePanel and selectAll do not re-enter osChanged.
            cBox.addActionListener(new AbstractAction()
            {

                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    osChanged(e);
                }
            });
            // Registered under the same box instance that was added to the model, which is what
            // later lookups pass in.
            matchMap.put(cBox, osType[i]);
        }
        jLType.setModel(osListModel);
        // The list shows rendered images of the boxes, so a click reaches no box by itself; this
        // listener forwards it to the box under the pointer.
        jLType.addMouseListener(new MouseAdapter() 
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // locationToIndex returns the nearest cell even for clicks in empty space, or -1
                // for an empty list.
                int index = jLType.locationToIndex(e.getPoint());
                // The bounds test drops clicks in blank space past the last cell, so only a click
                // inside a cell toggles a box.
                if (index != -1 && jLType.getCellBounds(index, index).contains(e.getPoint())) 
                {
                    JCheckBox cBox = jLType.getModel().getElementAt(
                            index);
                    // doClick flips the selection and fires the action event, which runs osChanged
                    // to update osObj and save.
                    cBox.doClick();
                    // Refreshes the list so the toggled box is drawn again; the renderer only
                    // reads its state when painting.
                    jLType.updateUI();
                }
            }
        });

        scrollPane = new JScrollPane(jLType);
        Dimension size = jLType.getPreferredScrollableViewportSize();
        // Asks for half the list's preferred viewport height, leaving the scroll pane to show the
        // rest on scroll.
        scrollPane.setPreferredSize(new Dimension(size.width, size.height / 2));
        this.setLayout(new GridBagLayout());
        // Row 0 holds the title label on the left; row 1 holds the scroll pane, the only cell with
        // weight, so it takes extra space on resize.
        this.add(new JLabel(title), new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

        this.add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        0, 0, 0, 0), 0, 0));

        // Row 2, right-aligned, exists only when needButton is true.
        if (needButton) 
        {
            this.add(getButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 0, 0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));
        }
    }

    /**
     * Builds a panel with Select all and Clear all; both route to selectAll(boolean).
     */
    private JComponent getButtonPanel() 
    {
        // Listener is attached here, so this method must run only once or a press would select
        // twice.
        jBSelectAll.addActionListener(new AbstractAction() 
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) 
            {
                selectAll();
            }
        });
        JButton clearAll = new JButton(UIText.get(517));
        clearAll.addActionListener(new AbstractAction() 
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) 
            {
                clearAll();
            }
        });
        JPanel panel = new JPanel();
        UIUtilities.layoutButtonPanel(panel, new JButton[] { jBSelectAll, clearAll }, 0, 4, true, false, 3);
        return panel;
    }

    /**
     * Ticks each box whose entry value is in osObj's set and clears the rest; it changes only the
     * boxes, not osObj, and triggers no saves.
     */
    private void updatePanel() 
    {
        // Read once; all boxes are checked against this one set.
        IntegerSet osSet = osObj.getOSSet();
        Object[] list = osListModel.toArray();
        for (int i = 0; i < list.length; i++)
        {
            JCheckBox cBox = (JCheckBox) list[i];
            OSType osType = matchMap.get(cBox);
            cBox.setSelected(osSet.contains(osType.getValue()));
        }
    }

    /**
     * Joins the base-16 codes of the entries in osObj's set with commas, in table order, with no
     * leading or trailing comma; an empty set gives "".
     */
    public String getOperatingSystemCodes() 
    {
        StringBuffer sb = new StringBuffer();
        IntegerSet osSet = osObj.getOSSet();
        Object[] list = osListModel.toArray();
        for (int i = 0; i < list.length; i++) 
        {
            JCheckBox cBox = (JCheckBox) list[i];
            OSType osType = matchMap.get(cBox);
            if (osSet.contains(osType.getValue()))
            {
                // Placing the comma before every item except the first is how the list avoids a
                // trailing separator.
                if (sb.length() != 0)
                {
                    sb.append(",");
                }
                // This text is the exact form getOperatingSystemNamesFromCode and setObjestByNames
                // compare tokens against.
                sb.append(osType.getValue().toString(16));
            }
        }
        return sb.toString();
    }

    /**
     * Same walk as getOperatingSystemCodes, but emits each entry's description instead of its
     * code.
     */
    public String getOperatingSystemNames()
    {
        StringBuffer sb = new StringBuffer();
        IntegerSet osSet = osObj.getOSSet();
        Object[] list = osListModel.toArray();
        for (int i = 0; i < list.length; i++)
        {
            JCheckBox cBox = (JCheckBox) list[i];
            OSType osType = matchMap.get(cBox);
            if (osSet.contains(osType.getValue()))
            {
                if (sb.length() != 0)
                {
                    sb.append(",");
                }
                sb.append(osType.getDescription());
            }
        }
        return sb.toString();
    }

    /**
     * Turns a comma-separated code list into comma-joined descriptions, in token order; tokens
     * that match no entry are skipped, and a repeated token gives a repeated name, so "a,a" for a
     * known code a returns its description twice.
     */
    public String getOperatingSystemNamesFromCode(String code) 
    {
        StringBuffer sb = new StringBuffer();
        StringTokenizer tokens = new StringTokenizer(code, ",");
        while (tokens.hasMoreTokens()) 
        {
            String token = tokens.nextToken();
            // Rebuilt for each token; the inner loop compares the token with every entry.
            Object[] list = osListModel.toArray();
            for (int i = 0; i < list.length; i++)
            {
                JCheckBox cBox = (JCheckBox) list[i];
                OSType osType = matchMap.get(cBox);

                // Match is on exact text, so a token must be written as getValue().toString(16)
                // writes it, with no spaces around it.
                if (token.equals(osType.getValue().toString(16))) 
                {
                    if (sb.length() != 0) 
                    {
                        sb.append(",");
                    }
                    sb.append(osType.getDescription());
                }
            }
        }
        return sb.toString();
    }

    /**
     * Takes a comma-separated list of base-16 codes, not descriptions: it empties osObj's set,
     * then ticks and adds each matching entry and scrolls the first match into view;
     * parent.saveData is not called.
     */
    public void setObjestByNames(String names) 
    {
        IntegerSet osSet = osObj.getOSSet();
        // Clears the set's ranges in place before adding the new codes.
        osSet.getRangeList().clear();
        // Unticks boxes whose values the cleared set no longer holds, so only the codes below end
        // up ticked.
        updatePanel();
        // Stays false until the first matching token, so the view scrolls once, to the first match
        // in token order.
        boolean first = false;
        
        StringTokenizer tokens = new StringTokenizer(names, ",");
        while (tokens.hasMoreTokens()) 
        {
            String token = tokens.nextToken();
            Object[] list = osListModel.toArray();
            for (int i = 0; i < list.length; i++) 
            {
                JCheckBox cBox = (JCheckBox) list[i];
                OSType osType = matchMap.get(cBox);
                if (token.equals(osType.getValue().toString(16))) 
                {
                    
                    if (!first) 
                    {
                        first = true;
                        // Cell bounds are in the list's coordinates, which the viewport uses as
                        // its view, so the rectangle can be passed straight to
                        // scrollRectToVisible.
                        Rectangle rect = jLType.getCellBounds(i, i + 1);
                        if (scrollPane != null)
                            scrollPane.getViewport().scrollRectToVisible(rect);
                    }
                    // The box is ticked with setSelected, which fires no action event, so osObj is
                    // updated here directly.
                    osObj.addOS(osType.getValue());
                    cBox.setSelected(true);
                }
            }
        }
    }

    /**
     * Runs after a box's selection has already flipped, so isSelected is the new state: ticked
     * adds the entry's value to osObj and unticked deletes it.
     */
    private void osChanged(ActionEvent e) 
    {
        JCheckBox curBox = (JCheckBox) e.getSource();
        OSType thisType = matchMap.get(curBox);
        if (curBox.isSelected()) 
        {
            osObj.addOS(thisType.getValue());
        }
        else 
        {
            osObj.deleteOS(thisType.getValue());
        }

        // Saves after every single toggle when a parent was supplied in setObject.
        if (parent != null) 
        {
            parent.saveData();
        }
    }

    private void selectAll() 
    {
        selectAll(true);
    }

    private void clearAll() 
    {
        selectAll(false);
    }

    /**
     * Sets every box to select and adds or removes each entry's value in osObj, then saves once
     * and repaints, rather than saving per box as osChanged does.
     */
    private void selectAll(boolean select) 
    {
        Object[] list = osListModel.toArray();
        for (int i = 0; i < list.length; i++) 
        {
            JCheckBox cBox = (JCheckBox) list[i];
            OSType thisType = matchMap.get(cBox);
            // setSelected raises no action event, so osChanged is not called per box and the set
            // is updated in the lines that follow.
            cBox.setSelected(select);
            if (select)
                osObj.addOS(thisType.getValue());
            else
                osObj.deleteOS(thisType.getValue());
        }

        if (parent != null)
        {
            parent.saveData();
        }
        // Repaints the whole panel so the list renderer shows the new tick states.
        this.updateUI();
    }

    /**
     * Chooses the entry table for a type code; PACK_TYPE shares OS_TYPES, and any unrecognised
     * code falls through to LANGUAGE_TYPES.
     */
    private OSType[] getOSType(int type) 
    {
        switch (type) 
        {
        case OS_TYPE:
            return OS_TYPES;
        case PACK_TYPE:
            return OS_TYPES;
        case MAC_OS_TYPE:
            return MAC_OS_TYPES;
        case LANGUAGE_TYPE:
        default:
            return LANGUAGE_TYPES;
        }
    }

    /**
     * For language panels, removes from osObj every value not in LANGUAGE_TYPES, so the object
     * holds only values that have a box; other types are left untouched.
     */
    private void retainStandardOSType() 
    {
        if (type == LANGUAGE_TYPE) 
        {
            try
            {
                // An empty result, from a parse failure or no extra values, is parsed below as the
                // set of values to delete.
                String nonStdType = getNonStandardOSType(osObj.getOSString());
                IntegerSet osSet = new IntegerSet(nonStdType, 16);
                osObj.deleteOS(osSet);
            }
            catch (BadFormatException ex)
            {
                // Parse failures are logged and osObj is left as it was.
                LoggerUtilities.logException(ex);
            }
        }
    }
}
