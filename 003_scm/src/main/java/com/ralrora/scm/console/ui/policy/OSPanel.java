/*
 * A Swing panel that shows a fixed catalogue of operating-system or language entries as a wrapping
 * list of check boxes and keeps them in step with the integer set held by an OSObject. The
 * constructor picks one static table from the panel type, and initialize turns each entry into a
 * check box recorded in matchMap. setObject must be called before any method that reads osObj,
 * since they all dereference it. A click toggles a box, and osChanged then adds or removes that
 * entry's value in the object and asks the optional parent to save. Several methods convert
 * between the set, comma-separated base-16 codes and display names, always walking the boxes in
 * list order.
 */
package com.ralrora.scm.console.ui.policy;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParentPanelInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.OSObject;
import com.ralrora.scm.console.ui.policy.hi.logicobject.OSType;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.ChkListCellRenderer;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.IntegerSet;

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

public class OSPanel extends javax.swing.JPanel {
    private static final long           serialVersionUID = 1L;

    /**
     * Panel kinds passed to the constructor; getOSType maps each one to the table of entries the
     * panel lists.
     */
    public static final int OS_TYPE          = 0;
    public static final int PACK_TYPE        = 1;
    public static final int LANGUAGE_TYPE    = 2;
    public static final int MAC_OS_TYPE    = 3;


    /**
     * Each OSType pairs a localized display label with a code string; the code is what ends up in
     * the object's set and in the base-16 code strings, so editing an entry changes stored data,
     * not just the text shown.
     */
    private static final OSType[] OS_TYPES =
        new OSType[]{
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN2000Professional"), "0x230"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN2000Server"), "0x231"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN2000AdvancedServer"), "0x232"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN2000Datacenter"), "0x233"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WINXPHome"), "0x240"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WINXPProfessional"), "0x241"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WINXPProfessional64"), "0x242"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WINXPEmbeddedFundamentalsForLegacyPCs"), "0x243"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN2003WebServer"), "0x250"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN2003WebServer64"), "0x255"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN2003StandardServer"), "0x251"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN2003StandardServer64"), "0x256"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN2003EnterpriseServer"), "0x252"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN2003EnterpriseServer64"), "0x257"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN2003DatacenterServer"), "0x254"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN2003DatacenterServer64"), "0x258"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WINVistaHome"), "0x259"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WINVistaHome64"), "0x260"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WINVistaBusinessUltimateEnterprise"), "0x261"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WINVistaBusinessUltimateEnterprise64"), "0x262"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN2008StandardServer"), "0x263"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN2008StandardServer64"), "0x264"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN2008EnterpriseServer"), "0x265"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN2008EnterpriseServer64"), "0x266"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN2008DatacenterServer"), "0x267"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN2008DatacenterServer64"), "0x268"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN2008WebServer"), "0x269"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN2008WebServer64"), "0x270"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN2008SmallBusinessServer64"), "0x271"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN2008EssentialBusinessServer64"), "0x272"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN7StarterHomeBasicHomePremium"), "0x273"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN7StarterHomeBasicHomePremium64"), "0x274"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN7ProfessionalUltimateEnterprise"), "0x275"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN7ProfessionalUltimateEnterprise64"), "0x276"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN8WorkStation"), "0x277"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN8WorkStation64"), "0x278"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN2012StandardServer"), "0x279"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN2012DatacenterServer"), "0x27A"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN8.1WorkStation"), "0x27B"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN8.1WorkStation64"), "0x27C"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN2012R2StandardServer"), "0x27D"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN2012R2DatacenterServer"), "0x27E"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN10WorkStation"), "0x280"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN10WorkStation64"), "0x281"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN2015StandardServer"), "0x282"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN2015DatacenterServer"), "0x283")
    };

    /**
     * Entries listed for MAC_OS_TYPE panels.
     */
    private static final OSType[] MAC_OS_TYPES =
        new OSType[]{          
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.MacOSX105"), "0x100A0500"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.MacOSX106"), "0x100A0600")
    };

    
    /**
     * Entries listed for LANGUAGE_TYPE panels and for any type number getOSType does not
     * recognise; for this kind, values in the object that are not in this table are dropped by
     * retainStandardOSType.
     */
    private static final OSType[] LANGUAGE_TYPES =
        new OSType[]{
    	  new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.Albanian"), "0x041C"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.Arabic"), "0x0401"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.Bahasa"), "0x0421"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.BelgianDutch"), "0x0813"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.BelgianFrench"), "0x080C"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.Bulgarian"), "0x0402"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.Czech"), "0x0405"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.CanadianFrench"), "0x0C0C"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.CastilianSpanish"), "0x040A"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.Catalian"), "0x0403"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.CroatoSerbianLatin"), "0x041A"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.Danish"), "0x0406"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.Dutch"), "0x0413"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.Finnish"), "0x040B"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.French"), "0x040C"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.German"), "0x0407"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.Greek"), "0x0408"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.Hebrew"), "0x040D"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.Hungarian"), "0x040E"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.Icelandic"), "0x040F"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.Italian"), "0x0410"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.Japanese"), "0x0411"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.Korean"), "0x0412"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.MexicanSpanish"), "0x080A"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.NorwegianBokmal"), "0x0414"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.NorwegianNynorsk"), "0x0814"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.PortuguesePortugal"), "0x0816"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.Russian"), "0x0419"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.SerboCroatianCyrillic"), "0x081A"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.SimplifiedChinese"), "0x0804"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.Slovak"), "0x041B"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.Swedish"), "0x041D"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.SwissFrench"), "0x100C"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.SwissGerman"), "0x0807"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.SwissItalian"), "0x0810"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.Thai"), "0x041E"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.TraditionalChinese"), "0x0404"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.Turkish"), "0x041F"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.UKEnglish"), "0x0809"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.USEnglish"), "0x0409"),
          new OSType(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.Urdu"), "0x0420")
    };

    private String                      title;
    /**
     * Rendered through ChkListCellRenderer, so the boxes are painted rather than live components
     * and clicks on them must be turned into toggles by hand in initialize.
     */
    private JList<JCheckBox>                 jLType           = new JList<JCheckBox>();
    private DefaultListModel<JCheckBox> osListModel = new DefaultListModel<JCheckBox>();
    private JButton                     jBSelectAll      = new JButton(UIText.get(4614));
    private JScrollPane                 scrollPane;
    private int                         type;
    /**
     * Links each check box to its entry; check boxes do not override equals, so lookups match the
     * exact box instance stored in the model.
     */
    private Map<JCheckBox, OSType>      matchMap         = new HashMap<JCheckBox, OSType>();
    /**
     * The table chosen by getOSType, fixed once the constructor has run.
     */
    private OSType[]                    osType;
    /**
     * Set by setObject and read by nearly every method, so it must not be null when they run.
     */
    private OSObject                    osObj;
    /**
     * May be null; when set, it is told to save after each user change.
     */
    private HiParentPanelInt               parent;
    /**
     * When false, initialize adds no Select All or Clear All buttons.
     */
    private boolean                     needButton = true;

    public OSPanel(String title, int type) {
        this(title, type, true);
    }

    /**
     * The fields must be set before initialize runs, because it reads osType, title and needButton
     * while building the list and layout.
     */
    public OSPanel(String title, int type, boolean needButton) {

        this.title      = title;
        this.type       = type;
        this.needButton = needButton;
        osType          = getOSType(type);

        // Language panels hide Select All, but the button panel, and with it Clear All, is still
        // added when needButton is true.
        jBSelectAll.setVisible(type != LANGUAGE_TYPE);

        initialize();
    }

    public void setObject(OSObject osObj) {
        setObject(osObj, null);
    }

    /**
     * retainStandardOSType reads osObj, so the field is assigned first; updatePanel then ticks the
     * boxes to match whatever set is left.
     */
    public void setObject(OSObject osObj, HiParentPanelInt parent) {
        this.osObj = osObj;
        retainStandardOSType();
        this.parent = parent;
        updatePanel();
    }

    public OSObject getOSObject() {
        return osObj;
    }

    /**
     * Returns, in base-16 set notation, the part of osMask that matches no listed language entry;
     * e.g. a mask holding one listed code and one unlisted code yields only the unlisted one.
     * Panels of any other kind always get an empty string.
     */
    public String getNonStandardOSType(String osMask) {

        if(type == LANGUAGE_TYPE) {
            try {
                // Parsed in base 16 to match how the object's OS string is written.
                IntegerSet osSet = new IntegerSet(osMask, 16);

                for(int i = 0; i < osType.length; i++) {
                    // Removes every listed entry, so only the values outside the table remain.
                    osSet.delete(osType[i].getValue());
                }

                return osSet.toString(16);
            } catch(BadFormatException ex) {
                // A malformed mask is only logged, and the method falls back to an empty string.
                ex.printStackTrace();

                return "";
            }
        } else {
            return "";
        }
    }

    //Content pane.
    private void initialize() {

        //Create a checkbox list and set it up.
        jLType.setVisibleRowCount(-1);
        // A visible row count of -1 together with HORIZONTAL_WRAP lets the list fit as many cells
        // per row as the width allows.
        jLType.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        // The list holds JCheckBox objects, and this renderer is what draws them as check boxes.
        jLType.setCellRenderer(new ChkListCellRenderer());
        // A prototype value gives every cell the same size, taken from this one label plus three
        // spaces, rather than measuring each entry.
        jLType.setPrototypeCellValue(new JCheckBox(
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy","OSPanel.WIN2008EssentialBusinessServer64") + "   "));

        //Build the list model.
        osListModel = new DefaultListModel<JCheckBox>();

        // The model order follows the table order, and every later loop walks the model, so output
        // strings list entries in this order.
        for(int i = 0; i < osType.length; i++) {
            JCheckBox cBox = new JCheckBox(osType[i].toString());

            // Matches the box background to the list so the painted cells do not stand out.
            cBox.setBackground(jLType.getBackground());

            osListModel.addElement(cBox);

            //Capture when any checkbox is clicked.
            cBox.addActionListener(new AbstractAction() {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    osChanged(e);
                }
            });

            // Each box is keyed to its entry so handlers can find the value behind the box that
            // fired.
            matchMap.put(cBox, osType[i]);
        }

        jLType.setModel(osListModel);

        //Toggle the clicked checkbox when not running under AjaxSwing
        if (!AjaxSwingManager.isAjaxSwingRunning()) {
            jLType.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    int index = jLType.locationToIndex(e.getPoint());

                    // locationToIndex returns the nearest cell even when the click lands in empty
                    // space, so the cell bounds are checked to ignore such clicks.
                    if(index != -1 && jLType.getCellBounds(index, index).contains(e.getPoint())) {
                        JCheckBox cBox = (JCheckBox) jLType.getModel().getElementAt(index);

                        // doClick toggles the box and fires its action listener, which routes the
                        // change through osChanged.
                        cBox.doClick();
                        // The list only paints renderer output, so it is redrawn to show the new
                        // check state.
                        jLType.updateUI();
                    }
                }
            });
        }

        //Create a scroll pane to use a scroll bar with the list.
        scrollPane = new JScrollPane(jLType);

        Dimension size = jLType.getPreferredScrollableViewportSize();

        // The scroll pane asks for half the list's preferred viewport height, so longer tables
        // scroll instead of growing the panel.
        scrollPane.setPreferredSize(new Dimension(size.width, size.height / 2));

        this.setLayout(new GridBagLayout());

        // Layout is a single column: title on row 0, the list on row 1 taking all extra space in
        // both directions, and the optional buttons on row 2 at the right.
        this.add(new JLabel(title), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        this.add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        //add button panel.
        if(needButton) {
            add(getButtonPanel(),
                new GridBagConstraints(0, 2, 1, 1, 0, 0,
                                       GridBagConstraints.EAST,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 0), 0, 0));
        }
    }

    /**
     * Adds a listener to the shared jBSelectAll field each time it runs, so calling it more than
     * once would make one click fire selectAll several times; initialize calls it once.
     */
    private JComponent getButtonPanel() {
        jBSelectAll.addActionListener(new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                selectAll();
            }
        });

        JButton clearAll = new JButton(UIText.get(517));

        clearAll.addActionListener(new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                clearAll();
            }
        });

        JPanel panel = new JPanel();

        UIUtilities.layoutButtonPanel(panel,
                                      new JButton[] { jBSelectAll, clearAll },
                                      0, 4, true, false,
                                      3);

        return panel;
    }

    /**
     * Ticks each box exactly when its value is in the object's set; values in the set with no box
     * are ignored, and osObj must already be set.
     */
    private void updatePanel() {
        //Update the panel.
        IntegerSet osSet = osObj.getOSSet();

        Object[] list = osListModel.toArray();

        for(int i = 0; i < list.length; i++) {
            JCheckBox cBox   = (JCheckBox) list[i];
            OSType    osType = matchMap.get(cBox);

            // setSelected raises no action event, so this sync does not call osChanged or save
            // through the parent.
            cBox.setSelected(osSet.contains(osType.getValue()));
        }
    }

    //Scan thru all check box elements and build string of operating systems stored in the object.
    public String getOperatingSystemCodes() {
        StringBuffer sb    = new StringBuffer();
        IntegerSet   osSet = osObj.getOSSet();

        Object[] list = osListModel.toArray();

        for(int i = 0; i < list.length; i++) {
            JCheckBox cBox   = (JCheckBox) list[i];
            OSType    osType = matchMap.get(cBox);

            if(osSet.contains(osType.getValue())) {
                // The separator goes only between items, so there is no leading or trailing comma.
                if(sb.length() != 0) {
                    sb.append(",");
                }

                sb.append(osType.getValue().toString(16));
            }
        }

        return sb.toString();
    }

    /**
     * Same walk as getOperatingSystemCodes but emits display descriptions, so the two strings line
     * up item for item.
     */
    public String getOperatingSystemNames() {
        StringBuffer sb    = new StringBuffer();
        IntegerSet   osSet = osObj.getOSSet();

        Object[] list = osListModel.toArray();

        for(int i = 0; i < list.length; i++) {
            JCheckBox cBox   = (JCheckBox) list[i];
            OSType    osType = matchMap.get(cBox);

            if(osSet.contains(osType.getValue())) {
                if(sb.length() != 0) {
                    sb.append(",");
                }

                sb.append(osType.getDescription());
            }
        }

        return sb.toString();
    }

    //to mapping code to Names
    public String getOperatingSystemNamesFromCode(String code) {
        StringBuffer sb = new StringBuffer();

        StringTokenizer tokens = new StringTokenizer(code, ",");

        while(tokens.hasMoreTokens()) {
            String token = tokens.nextToken();

            // Rebuilt for every token, so the cost is tokens times entries.
            Object[] list = osListModel.toArray();

            for(int i = 0; i < list.length; i++) {
                JCheckBox cBox = (JCheckBox) list[i];
                OSType    osType = matchMap.get(cBox);

                // A token must equal the exact text that toString(16) gives for a value, which is
                // the form getOperatingSystemCodes writes, so codes in any other spelling will not
                // match.
                if(token.equals(osType.getValue().toString(16))) {
                    if(sb.length() != 0) {
                        sb.append(",");
                    }

                    sb.append(osType.getDescription());
                }
            }
        }

        return sb.toString();
    }

    /**
     * Takes the base-16 codes that getOperatingSystemCodes produces, not display names, and
     * replaces the current selection with them.
     */
    public void setObjestByNames(String names) {
        IntegerSet osSet = osObj.getOSSet();

        // Clears the ranges of the set returned by getOSSet, and updatePanel then brings the boxes
        // in line with it before the new codes are added.
        osSet.getRangeList().clear();
        updatePanel();

        // Becomes true after the first match, so the list scrolls only to the first code found.
        boolean       first  = false;
        StringTokenizer tokens = new StringTokenizer(names, ",");

        while(tokens.hasMoreTokens()) {
            String token = tokens.nextToken();

            Object[] list = osListModel.toArray();

            for(int i = 0; i < list.length; i++) {
                JCheckBox cBox = (JCheckBox) list[i];
                OSType    osType = matchMap.get(cBox);

                if(token.equals(osType.getValue().toString(16))) {
                    if(!first) {
                        first = true;

                        // The rectangle covers the matched cell and the one after it, so that both
                        // are brought into view.
                        Rectangle rect = jLType.getCellBounds(i, i + 1);

                        if(scrollPane != null) {
                            scrollPane.getViewport().scrollRectToVisible(rect);
                        }
                    }

                    // Values are added straight to the object, since setSelected will not reach
                    // osChanged; unlike a user click, this path does not call parent.saveData.
                    osObj.addOS(osType.getValue());
                    cBox.setSelected(true);
                }
            }
        }
    }

    /**
     * Adds or removes the value of the box that fired, based on its new state, and then lets the
     * parent save.
     */
    private void osChanged(ActionEvent e) {
        // The event source is always one of the boxes from initialize, since this handler is only
        // attached to them.
        JCheckBox curBox = (JCheckBox) e.getSource();
        OSType    thisType = matchMap.get(curBox);

        if(curBox.isSelected()) {
            osObj.addOS(thisType.getValue());
        } else {
            osObj.deleteOS(thisType.getValue());
        }

        if(parent != null) {
            parent.saveData();
        }
    }

    // Select or deselect all based in flag
    private void selectAll() {
        selectAll(true);
    }

    private void clearAll() {
        selectAll(false);
    }

    /**
     * Sets every box and adds or removes every listed value in one pass, then saves once through
     * the parent instead of once per box.
     */
    private void selectAll(boolean select) {
        Object[] list = osListModel.toArray();

        for(int i = 0; i < list.length; i++) {
            JCheckBox cBox = (JCheckBox) list[i];
            OSType    thisType = matchMap.get(cBox);

            cBox.setSelected(select);

            if(select) {
                // The object is updated directly here, since setSelected raises no action event
                // and so never reaches osChanged.
                osObj.addOS(thisType.getValue());
            } else {
                osObj.deleteOS(thisType.getValue());
            }
        }

        if(parent != null) {
            parent.saveData();
        }

        // The boxes are painted by the list renderer, so the panel is redrawn to show the new
        // states.
        updateUI();
    }

    /**
     * PACK_TYPE shares the Windows table with OS_TYPE, and any number besides OS_TYPE, PACK_TYPE
     * and MAC_OS_TYPE gets the language table.
     */
    private OSType[] getOSType(int type) {
        switch(type) {
            case OS_TYPE:
                return OS_TYPES;

            case PACK_TYPE:
                return OS_TYPES;
            case MAC_OS_TYPE:
            	return MAC_OS_TYPES;

            default:
                return LANGUAGE_TYPES;
        }
    }

    /**
     * Only for language panels: strips from osObj every value outside LANGUAGE_TYPES, so the boxes
     * shown account for the whole stored set.
     */
    private void retainStandardOSType() {
        if(type == LANGUAGE_TYPE) {
            try {
                // The object's OS string is taken to be base-16 set text, as getNonStandardOSType
                // parses it.
                String nonStdType = getNonStandardOSType(osObj.getOSString());

                IntegerSet osSet = new IntegerSet(nonStdType, 16);

                osObj.deleteOS(osSet);
            } catch(BadFormatException ex) {
                // Parse failures are only logged, and the object keeps its values unchanged.
                ex.printStackTrace();
            }
        }
    }
}
