/*
 * Builds a dialog with two tabs: a table that sets, for each policy feature, whether the server or
 * the client controls it, and a panel borrowed from an AgentGUIDlg. createTable walks the FEATURE
 * array and uses its null entries to step through the parallel SUBTITLE and TITLE arrays. It
 * creates one server/client radio pair for every feature, even when the current admin's privileges
 * hide that row. setObject selects the radios from the object's hex feature string and wires the
 * agent GUI panel, and opening the second tab passes the codes now on the server side to that
 * panel. commit writes the agent GUI settings and then the server-controlled codes back to the
 * same object, and the radio lists are indexed by position among non-null FEATURE entries.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.UIColorUtilities;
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
import com.ralrora.scm.util.LoggerUtilities;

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

/**
 * Call setObject before the user switches tabs or the dialog commits, because both paths read
 * uiObj and the maps that setObject fills.
 */
public class ArbitrationSettingDlg extends DialogBase {

    private static final long serialVersionUID = 1L;
    
    /**
     * Resource bundle for every label, header, help-independent tooltip and feature name shown
     * here; feature names are also compared against it in createTable.
     */
    private static final com.ralrora.scm.common.i18n.MessageResourcesFile MSG_RES = new MessageResourcesFile(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog");

    /**
     * Section titles as {label, policy type} pairs; a null type means the title is shown
     * regardless of privileges. createTable consumes one entry each time a null FEATURE marker
     * meets a null SUBTITLE entry, so these five rows must match the five null entries in
     * SUBTITLE.
     */
    private static final String TITLE[][] = {
            { MSG_RES.getString("ArbitrationSettingDlg.selectServerSettings"), "0x22"},
            { MSG_RES.getString(
                    "ArbitrationSettingDlg.lockOrUnlockSettingsOnClient"), null },
            {MSG_RES.getString("ArbitrationSettingDlg.firewallPolicy"), "0x23"},
            {MSG_RES.getString("ArbitrationSettingDlg.intrusionPreventionPolicy"), "0x24"},
            {MSG_RES.getString("ArbitrationSettingDlg.ntrPolicy"), "0x30"}
    };

    /**
     * Subsection labels consumed one per null marker in FEATURE, where a null entry means "emit
     * the next TITLE first". createTable then reads the following entry as the subtitle, so a null
     * must be followed by a non-null pair. The ten FEATURE markers plus the five nulls use exactly
     * these fifteen entries.
     */
    private static final String SUBTITLE[][] = {
            null,
            { MSG_RES.getString("ArbitrationSettingDlg.antivirusPolicy"), "0x22"},
            null,
            {MSG_RES.getString("ArbitrationSettingDlg.clientUserInterface"),null},
            {MSG_RES.getString("ArbitrationSettingDlg.agentLoggingOptions"),null},
            {MSG_RES.getString("ArbitrationSettingDlg.firewall"),"0x23"},
            {MSG_RES.getString("ArbitrationSettingDlg.titleUnmatchedIPTrafficSettings"),"0x23"},
            null,
            {MSG_RES.getString("ArbitrationSettingDlg.smartTrafficFiltering"),"0x23"},
            {MSG_RES.getString("ArbitrationSettingDlg.trafficAndStealthSettings"),"0x23"},
            null,
            {MSG_RES.getString("ArbitrationSettingDlg.intrusionPreventionPolicy.settings"),"0x24"},
            {MSG_RES.getString("ArbitrationSettingDlg.intrusionPreventionPolicy.notifications"),"0x24"},
            null,
            {MSG_RES.getString("ArbitrationSettingDlg.ntrPolicy.settings"),"0x30"},
    };

    /**
     * One table row: the displayed name, the numeric code stored in the arbitration string, and an
     * optional policy type used to hide the row when the admin lacks that privilege.
     */
    static class ArbiFeature {
        String name;

        int feature;

        String policyType = null;

        ArbiFeature(String n, int f) {
            this(n, f, null);
        }

        ArbiFeature(String n, int f, String policyType) {
            name = n;
            feature = f;
            this.policyType = policyType;
        }
    }

    /**
     * Rows in display order, where null entries are section markers for createTable. Counting the
     * non-null entries from zero gives the index into serverRadioList and clientRadioList, so
     * inserting a feature shifts every later index. Inserting a null needs a matching SUBTITLE
     * entry.
     */
    private static final ArbiFeature[] FEATURE = {
        null,
        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.avAutoProtect"), 0x60001,"0x22"),
        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.avHPS"), 0x60002,"0x22"),
        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.avSubmissions"), 0x60004,"0x22"),
    new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.avGeneral"), 0x60000,"0x22"),
    null,

    new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.hideTrayIcon"), 0x50600),
    null,

    new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.configureLogs"), 0x30000),
    
    null,
    
        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.blockAll"), 0x50100,"0x23"),
        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.blockTrafficBeforeServiceStarts"), 0x20700,"0x23"),
        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.disableButton"), 0x50800,"0x23"),
        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.securityTestButton"), 0x50700,"0x23"),
        
    null,

        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.configUnmatchedIPTrafficSettings"), 0x21200,"0x23"),
    null,

        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.smartDHCP"), 0x20E00,"0x23"),
        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.smartDNS"), 0x20D00,"0x23"),
        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.smartWINS"), 0x20F00,"0x23"),
        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.tokenRingTraffice"), 0x21100,"0x23"),
    null,
    
        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.netbiosProtection"), 0x20C00,"0x23"),
        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.antiMACSpoofing"), 0x20900,"0x23"),
        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.stealthModeBrowsing"), 0x20400,"0x23"),
        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.antiIPSpoofing"), 0x20A00,"0x23"),
        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.networkApplicationMonitoring"), 0x21400,"0x23"),
        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.OSFingerprintMasquerading"), 0x20B00,"0x23"),
        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.denialOfServiceDetection"), 0x20500,"0x23"),
        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.portscanDetection"), 0x20200,"0x23"),
        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.blockAttackersIP"), 0x20600,"0x23"),
    
    null,

        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.intrusionPreventionSystem"), 0x20100,"0x24"),
    new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.browserProtection"), 0x20300,"0x24"),
    new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.proactiveExploitPrevention"), 0x21500,"0x24"),

    null,

    new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.userNotification"), 0x50C00,"0x24"),
    
    null,

        new ArbiFeature(MSG_RES.getString("ArbitrationSettingDlg.ntrPolicy.enableNtr"), 0x22000,"0x30"),
    
};

    /**
     * The object being edited; null until setObject, which commit and the tab listener both rely
     * on.
     */
    private UserInterfaceObject uiObj;

    private JPanel jPanel = null;

    private JPanel jPanel1 = null; 

    /**
     * Header cell for the feature column; jLabel1 and jLabel2 hold the server and client headers,
     * whose preferred widths size the radio columns of the table.
     */
    private JPanel jLabel = null;  

    private JPanel jLabel1 = null;  

    private JPanel jLabel2 = null;  
        
    /**
     * Feature codes relevant to the agent GUI tab, filled by setAgentGUIMap; each call appends six
     * more, so repeated setObject calls leave repeated codes.
     */
    Vector<Integer> index = new Vector<Integer>();
    
    /**
     * One server radio per non-null FEATURE entry in FEATURE order, including rows that are not
     * displayed.
     */
    private ArrayList<JRadioButton> serverRadioList = new ArrayList<JRadioButton>();

    /**
     * Client radio counterpart of serverRadioList, same length and order.
     */
    private ArrayList<JRadioButton> clientRadioList = new ArrayList<JRadioButton>();

    private JTabbedPane jTabbedPane = null;
        
    private JPanel serverPanel = null;
        
    /**
     * AgentGUIDlg whose panel becomes the second tab; validation and the first commit step are
     * delegated to it.
     */
    private AgentGUIDlg serverdlg = null;
        
    /**
     * Maps each FEATURE code to its server radio button (not the client one); rebuilt in
     * updateClientControlPanel and read when the second tab opens.
     */
    private HashMap<Integer, JRadioButton> clientMap = new HashMap<Integer, JRadioButton>();
        
    /**
     * The whole UI, including both radio lists, is built here, before any object is loaded.
     */
    public ArbitrationSettingDlg(JFrame frame, String title, boolean modal) {
                
        super(frame, title, modal);
        this.setPreferredSize(new Dimension(700, 690));
                
        initialize();
    }
        
    /**
     * Picks the help topic by tab: index 0 is the arbitration table, any other index the agent GUI
     * panel.
     */
    public String getContentSensitiveHelpToken() {
        if (jTabbedPane.getSelectedIndex() == 0)
            return "sesm_computersnusers_policies_advsettings_sc_edit_arbitration_rule_set";
        else
            return "sesm_computersnusers_policies_advsettings_sc_edit_agentgui";
    }

    /**
     * Only the agent GUI panel is checked; the arbitration radios add no validation of their own.
     */
    protected boolean isValidate() {
        return serverdlg.isValidate();
    }

    /**
     * Commits the agent GUI panel first, then rebuilds the feature set from the radios, adding a
     * code only when its server radio is selected. Example: with only Block All (0x50100) and the
     * unmatched IP setting (0x21200) on the server side, the set holds 0x50100, 0x21200 and the
     * extra 0x21300 added below.
     */
    protected void commit() {
        serverdlg.commit();
        IntegerSet intSet = new IntegerSet();
                
        // Counts only non-null FEATURE entries so it matches positions in serverRadioList.
        int index = 0;
        for (int i = 0; i < FEATURE.length; i++) {
            if (FEATURE[i] != null) {
                JRadioButton server = serverRadioList.get(index);
                                
                if (server.isSelected()) {
                    intSet.add(new IntegerRange(FEATURE[i].feature), false);
                    // 135680 is 0x21200, the unmatched IP traffic code; choosing it also adds
                    // 135936 (0x21300), which has no row of its own but is listed in
                    // setAgentGUIMap.
                    if (FEATURE[i].feature==135680) {
                        intSet.add(135936,false);
                    }
                }
                                
                index++;
            }
        }
                
        // Serialized in radix 16, the radix updateClientControlPanel parses with.
        String strFeature = intSet.toString(16);
        uiObj.setArbitrationFeature(strFeature);
    }

    /**
     * pack runs after all content is added, and centering uses the packed size.
     */
    private void initialize() {
                
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(getJTabbedPane());
                
        getContentPane().add(panel);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
                
        pack();
        UiUtilities.centerComponent(this);
        setResizable(false);
    }
        
    /**
     * Lazily builds the tabs: the arbitration table first, the agent GUI panel second.
     */
    private JTabbedPane getJTabbedPane() {
        if (jTabbedPane == null) {
            jTabbedPane = new JTabbedPane();
            jTabbedPane.add(getClientControlPane(),MSG_RES.getString("ArbitrationSettingDlg.arbitrationSettings"));
            jTabbedPane.add(getServerControlPane(),MSG_RES.getString("ArbitrationSettingDlg.agentGUISettings"));
                        
            // Each time the second tab is selected, the server-side codes are pushed again, so
            // changes made on the first tab show up there.
            jTabbedPane.addChangeListener(new ChangeListener() { 
                public void stateChanged(ChangeEvent event) { 
                    if (event.getSource() instanceof JTabbedPane) { 
                        int index = jTabbedPane.getSelectedIndex(); 
                        if (index == 1){ 
                            initializeServerControlPanel();     
                        } 
                    } 
                } 
            });                 
        }
                
        return jTabbedPane;
    }    

    /**
     * Description text on top; the table panel below takes all extra vertical space (weighty 1.0).
     */
    private JPanel getClientControlPane() {
        if (jPanel == null) {
            jPanel = new JPanel();
            jPanel.setLayout(new GridBagLayout());

            jPanel
                .add(new DescriptionTextArea(MSG_RES.getString("ArbitrationSettingDlg.selectServerControlIf")),
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH, new Insets(10, 10,
                            10, 10), 0, 0));

            jPanel.add(getJPanel1(), new GridBagConstraints(0, 1,
                1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(10, 10, 10, 10), 0, 0));
        }

        return jPanel;
    }

    /**
     * Created during construction, so serverdlg is non-null by the time isValidate or commit runs;
     * only its panel is placed in the tab.
     */
    private JPanel getServerControlPane() {
        if (serverPanel == null)
        {
            serverdlg = new AgentGUIDlg(Manager.getFrame(), MSG_RES.getString("ArbitrationSettingDlg.agentGUISetting"), true, 2);
            serverPanel = serverdlg.getJPanel();
                        
        }   

        return serverPanel;
    }
    
    /**
     * Keeps the header row above the scroll pane so it stays put while the table scrolls.
     */
    private JPanel getJPanel1() {
        if (jPanel1 == null) {
            jPanel1 = new JPanel(new BorderLayout());
            jPanel1.setBorder(BorderFactory.createEtchedBorder());

            GridBagLayout gridBagLayout = new GridBagLayout();
                        
            JPanel headerPanel = new JPanel();
            headerPanel.setLayout(gridBagLayout);

            headerPanel.add(getHeaderPanelCol1JLabel(),
                getHeaderPanelCol1Constraints());
            headerPanel.add(getHeaderPanelCol2JLabel(),
                getHeaderPanelCol2Constraints());
            headerPanel.add(getHeaderPanelCol3JLabel(),
                getHeaderPanelCol3Constraints());

            JPanel tablePanel = new JPanel();
            tablePanel.setLayout(gridBagLayout);
            tablePanel.setOpaque(true);
            // Radio columns take their widths from the server and client header cells so they line
            // up under them; the client column is 16 pixels narrower than its header.
            createTable(tablePanel, getHeaderPanelCol2JLabel()
                .getPreferredSize().width, getHeaderPanelCol3JLabel()
                .getPreferredSize().width-16);
                        
            JPanel viewportView = new JPanel();
            viewportView.setBorder(BorderFactory.createEmptyBorder());
            viewportView.setLayout(new BorderLayout());

            // Placing the table at NORTH keeps rows at the top instead of stretching them to fill
            // a tall viewport.
            viewportView.add(tablePanel, BorderLayout.NORTH);

            JScrollPane jScrollPane = new JScrollPane();
            jScrollPane.setViewportView(viewportView);
            jScrollPane.setPreferredSize(new Dimension(443, 327));

            jPanel1.add(headerPanel, BorderLayout.NORTH);
            jPanel1.add(jScrollPane, BorderLayout.CENTER);

        }
        return jPanel1;
    }
        
    /**
     * The feature header gets all extra width (weightx 1.0), as the feature column does in
     * getCol1Constraints.
     */
    private GridBagConstraints getHeaderPanelCol1Constraints() {
        GridBagConstraints hpCol1Constraints = new GridBagConstraints();
        hpCol1Constraints.weightx = 1.0D;
        hpCol1Constraints.gridx = 0;
        hpCol1Constraints.gridy = 0;
        hpCol1Constraints.fill = GridBagConstraints.HORIZONTAL;
        hpCol1Constraints.ipady = 0;
        hpCol1Constraints.insets = new Insets(0, 0, 0, 0);

        return hpCol1Constraints;
    }

    private GridBagConstraints getHeaderPanelCol2Constraints() {
        GridBagConstraints hpCol2Constraints = new GridBagConstraints();
        hpCol2Constraints.fill = GridBagConstraints.HORIZONTAL;
        hpCol2Constraints.gridx = 1;
        hpCol2Constraints.gridy = 0;
        hpCol2Constraints.ipadx = 15;
        hpCol2Constraints.ipady = 0;
        // The -1 side insets let this cell overlap its neighbours by a pixel so adjacent etched
        // borders merge.
        hpCol2Constraints.insets = new Insets(0, -1, 0, -1);

        return hpCol2Constraints;
    }

    private GridBagConstraints getHeaderPanelCol3Constraints() {
        GridBagConstraints hpCol3Constraints = new GridBagConstraints();
        hpCol3Constraints.gridx = 2;
        hpCol3Constraints.gridy = 0;

        hpCol3Constraints.fill = GridBagConstraints.HORIZONTAL;
        hpCol3Constraints.ipadx = 15;
        hpCol3Constraints.ipady = 0;
        hpCol3Constraints.insets = new Insets(0, 0, 0, 0);

        return hpCol3Constraints;
    }

    private JPanel getHeaderPanelCol1JLabel() {
        if (jLabel == null) {
            jLabel = new JPanel();
            JLabel j = new JLabel();
                        
            j.setText(MSG_RES.getString("ArbitrationSettingDlg.feature"));
            j.setHorizontalAlignment(SwingConstants.CENTER);
            jLabel.add(j);
            jLabel.setBorder(BorderFactory.createEtchedBorder());

        }
        return jLabel;
    }

    private JPanel getHeaderPanelCol2JLabel() {
        if (jLabel1 == null) {
            jLabel1 = new JPanel();
            JLabel j = new JLabel();
                        
            j.setText(MSG_RES.getString("ArbitrationSettingDlg.server"));
            j.setHorizontalAlignment(SwingConstants.CENTER);
            jLabel1.add(j);
            jLabel1.setBorder(BorderFactory.createEtchedBorder());

        }
        return jLabel1;
    }

    private JPanel getHeaderPanelCol3JLabel() {
        if (jLabel2 == null) {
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
     * Titles span all three columns; the -1 top inset overlaps the border of the row above, as in
     * the other cell constraints.
     */
    private static GridBagConstraints getTitleConstraints(int y) {
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = y;
        cons.weightx = 1.0D;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.gridwidth = 3;
        cons.insets = new Insets(-1, 0, 0, 0);
        return cons;
    }

    /**
     * Used both for feature text and for subtitles, so a subtitle fills only the first column of
     * its row.
     */
    private static GridBagConstraints getCol1Constraints(int y) {
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = y;
        cons.weightx = 1.0D;
        cons.fill = GridBagConstraints.BOTH;
        cons.insets = new Insets(-1, 0, 0, 0);
        return cons;
    }

    /**
     * ipadx 15 matches the server header's padding so both cells grow alike.
     */
    private static GridBagConstraints getCol2Constraints(int y) {
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 1;
        cons.gridy = y;
        cons.ipadx = 15;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.insets = new Insets(-1, -1, 0, -1);
        return cons;
    }

    private static GridBagConstraints getCol3Constraints(int y) {
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 2;
        cons.gridy = y;
        cons.ipadx = 15;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.insets = new Insets(-1, 0, 0, 0);
        return cons;
    }

    /**
     * Wraps a read-only, word-wrapped text area in a bordered panel of fixed 30-pixel height,
     * matching the height forced on radio cells.
     */
    private static JPanel getTextCell(JTextArea text) {
        text.setLayout(new FlowLayout(FlowLayout.LEFT));
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setCaretPosition(0);
        text.setPreferredSize(new Dimension(350, 30));
                
        text.setEditable(false);
                
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setPreferredSize(new Dimension(300, 30));

        panel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        panel.add(Box.createRigidArea(new Dimension(10, 0)));

        JScrollPane jScrollPane = new JScrollPane(text);
        jScrollPane.setBorder(BorderFactory.createLineBorder(
            UIColorUtilities.LIGHT_LINE_COLOR));
        panel.add(jScrollPane);
        return panel;
    }

    /**
     * Like getTextCell but bold and wider, with no leading spacer, for section titles.
     */
    private static JPanel getTitleCell(JTextArea text) {
        text.setLayout(new FlowLayout(FlowLayout.LEFT));
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setPreferredSize(new Dimension(500, 30));
        text.setCaretPosition(0);
                
        text.setEditable(false);
                
        Font font = text.getFont();
        font = font.deriveFont(Font.BOLD);
        text.setFont(font);
                

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setBorder(BorderFactory.createLineBorder(Color.GRAY));

        JScrollPane jScrollPane = new JScrollPane(text);
        jScrollPane.setBorder(BorderFactory.createLineBorder(
            UIColorUtilities.LIGHT_LINE_COLOR));
        panel.add(jScrollPane);
        return panel;
    }

    private static JPanel getSubTitleCell(JLabel label) {
        label.setHorizontalAlignment(SwingConstants.LEFT);
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        panel.add(label);
        return panel;
    }

    /**
     * Keeps the radio's natural width but forces a 30-pixel height; createTable later overrides
     * the cell width with the column width.
     */
    private static JPanel getRadioCell(JRadioButton rdBtn) {
        rdBtn.setOpaque(false);

        int width = (int)rdBtn.getPreferredSize().getWidth();
        rdBtn.setPreferredSize(new Dimension(width, 30));

        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        panel.add(rdBtn);
        return panel;
    }

    /**
     * A null title or a null type counts as allowed; the null case is what lets null SUBTITLE
     * entries through.
     */
    private boolean canAddTitle(String[] title, boolean disallowedAV, boolean disallowedFW, boolean disallowedIP, boolean disallowedNtr)
    {
        if (title==null || title[1]==null)
            return true;
        return canAddType(title[1], disallowedAV, disallowedFW, disallowedIP, disallowedNtr);
    }

    /**
     * Same rule for rows: null features and features without a policy type are always shown.
     */
    private boolean canAddFeature(ArbiFeature feature, boolean disallowedAV, boolean disallowedFW, boolean disallowedIP, boolean disallowedNtr)
    {
        if (feature==null || feature.policyType==null)
            return true;
        return canAddType(feature.policyType, disallowedAV, disallowedFW, disallowedIP, disallowedNtr);
        
    }
    
    /**
     * Null or blank types are always allowed. 0x22, 0x23 and 0x24 are matched by suffix, while
     * 0x30 needs an exact match. Example: "0x23" with disallowedFW false passes every check and
     * returns true.
     */
    private boolean canAddType(String policyType, boolean disallowedAV, boolean disallowedFW, boolean disallowedIP, boolean disallowedNtr)
    {
        if (policyType == null || policyType.trim().length()==0) 
    		return true;
        if (policyType.endsWith("0x22") && disallowedAV)
            return false;
        if (policyType.endsWith("0x23") && disallowedFW)
            return false;            
        if (policyType.endsWith("0x24") && disallowedIP)
            return false;    
        if (policyType.equals("0x30") && disallowedNtr)
            return false;  
        return true;           
    }

    /**
     * Adds title, subtitle and feature rows to the grid in FEATURE order, skipping those the admin
     * may not see, while still creating radios for every feature.
     */
    private void createTable(JPanel panel, int col2Width, int col3Width) {
        // Privileges are read once per build; a type is disallowed when the current admin lacks
        // that policy type privilege.
        boolean disallowedAV = !AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x22");
        boolean disallowedFW = !AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x23");            
        boolean disallowedIP = !AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x24");
        boolean disallowedNtr = !AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x30");
        
        int tCnt = 0, sCnt = 0;
        int row = 0;
        for (int i = 0; i < FEATURE.length; i++) 
        {
            // A null FEATURE entry starts a section. If the current SUBTITLE is also null, a title
            // is emitted first and both counters advance, then the next SUBTITLE entry becomes the
            // subtitle. Example: at i=0, SUBTITLE[0] is null, so TITLE[0] is added and the
            // subtitle comes from SUBTITLE[1]. At i=5, TITLE[1] and SUBTITLE[3] are used.
            if (FEATURE[i] == null) {
                if (SUBTITLE[sCnt] == null) {
                    if (canAddTitle(TITLE[tCnt], disallowedAV, disallowedFW, disallowedIP, disallowedNtr))
                    {
                        JTextArea titleLbl = new JTextArea(TITLE[tCnt][0]);                            
    
                        panel.add(getTitleCell(titleLbl),
                                getTitleConstraints(row++));
                    }
                    // Counters advance even when the title is hidden, keeping TITLE and SUBTITLE
                    // aligned with FEATURE.
                    tCnt++;
                    sCnt++;
                }
                
                if (canAddTitle(SUBTITLE[sCnt],disallowedAV, disallowedFW, disallowedIP, disallowedNtr))
                {
                    JLabel subTitleLbl = new JLabel(SUBTITLE[sCnt][0]); 
                    panel.add(getSubTitleCell(subTitleLbl), getCol1Constraints(row++));
                }
                    
                // Advances whether or not the subtitle was shown, for the same alignment.
                sCnt++;
            } else {
                // Cells and radios are built for every feature but only placed when allowed; the
                // radios are appended to the lists regardless so list positions track FEATURE.
                boolean addFeature = canAddFeature(FEATURE[i], disallowedAV, disallowedFW, disallowedIP, disallowedNtr);

                JTextArea featureLbl = new JTextArea(FEATURE[i].name); 
                JPanel textCellPanel = getTextCell(featureLbl);
                if (addFeature)
                    panel.add(textCellPanel, getCol1Constraints(row));
                                
                JRadioButton serverRadio = new JRadioButton();
                JRadioButton clientRadio = new JRadioButton();
                                
                // Grouping makes server and client mutually exclusive within one row.
                ButtonGroup bGroup = new ButtonGroup();
                bGroup.add(serverRadio);
                bGroup.add(clientRadio);
                                
                JPanel col2RadioCell = getRadioCell(serverRadio);
                // Fixing the minimum and preferred width to the column width stops GridBagLayout
                // from shrinking the cell below its header.
                Dimension col2Size = new Dimension(col2Width, col2RadioCell.getPreferredSize().height);
                col2RadioCell.setMinimumSize(col2Size);
                col2RadioCell.setPreferredSize(col2Size);
                if (addFeature)
                    panel.add(col2RadioCell,getCol2Constraints(row));
                                
                JPanel col3RadioCell = getRadioCell(clientRadio);
                Dimension col3Size = new Dimension(col3Width, col3RadioCell.getPreferredSize().height);
                col3RadioCell.setMinimumSize(col3Size);
                col3RadioCell.setPreferredSize(col3Size);
                if (addFeature)
                    panel.add(col3RadioCell,getCol3Constraints(row));
                                
                serverRadioList.add(serverRadio);
                clientRadioList.add(clientRadio);
                                
                // The row counter advances only for placed features, so hidden rows leave no gaps.
                if (addFeature)   
                    row++;
                // The proactive exploit row is matched by its localized name and hidden after
                // being placed, so it takes a grid row but shows nothing; its radios still follow
                // loaded and committed values.
                if (
                        FEATURE[i].name.equalsIgnoreCase(MSG_RES.getString("ArbitrationSettingDlg.proactiveExploitPrevention")) &&
                        addFeature
                ) {
                    textCellPanel.setVisible(false);
                    col2RadioCell.setVisible(false);
                    col3RadioCell.setVisible(false);
                }
                
            }
        }
    }

    /**
     * Selects exactly one radio per feature: server when the code is in the parsed set, client
     * otherwise. On a format error the exception is logged and the loop uses whatever the set
     * holds after init.
     */
    private void updateClientControlPanel() {
        String features = uiObj.getArbitrationFeature();

        IntegerSet set = new IntegerSet();
        if (features != null) {
            try {
                set.init(features, 16);
            } catch (BadFormatException badFormatException) {
                LoggerUtilities.logException(badFormatException);
            }
        } else {
            // With no stored string, antivirus, intrusion prevention and NTR codes start on the
            // server side; every other row starts on the client side.
            set.add(new IntegerRange(0x60001));
            set.add(new IntegerRange(0x60002));
            set.add(new IntegerRange(0x60003));
            set.add(new IntegerRange(0x60005));
            set.add(new IntegerRange(0x60000));
            set.add(new IntegerRange(0x60004));
            set.add(new IntegerRange(0x20100));
            set.add(new IntegerRange(0x20300));
            set.add(new IntegerRange(0x21500));
            set.add(new IntegerRange(0x22000));
        }
                
        int index = 0;
        for (int i = 0; i < FEATURE.length; i++) {
            if (FEATURE[i] != null) {
                if (set.contains(FEATURE[i].feature)) {
                    JRadioButton server = serverRadioList
                            .get(index);
                    server.setSelected(true);
                } else {
                    JRadioButton client = clientRadioList
                            .get(index);
                    client.setSelected(true);
                }
                                
                // Keyed by code with the server radio as value; put replaces earlier entries, so
                // reloading does not grow the map.
                clientMap.put(new Integer(FEATURE[i].feature),serverRadioList.get(index));
                                
                index++;
            }
        }
    }
        
    /**
     * Marks the object to show the agent GUI before handing it to serverdlg, then records the
     * codes that panel cares about.
     */
    private void updateServerControlPanel() {       
        uiObj.setShowAgentGui(true);
        serverdlg.setObject(uiObj);
        setAgentGUIMap();       
    }
        
    /**
     * 0x21300 has no FEATURE row, so it never appears in clientMap and is never passed on by
     * initializeServerControlPanel.
     */
    private void setAgentGUIMap(){
        index.add(new Integer(0x50600));
        index.add(new Integer(0x50700));
        index.add(new Integer(0x50800));
        index.add(new Integer(0x50C00));
        index.add(new Integer(0x21200));
        index.add(new Integer(0x21300));

    }
        
    /**
     * Collects, in the order of index, the codes whose server radio is currently selected, then
     * lets serverdlg rebuild with them. Example: if only Hide Tray Icon (0x50600) is on the server
     * side, the list passed is [0x50600]; repeated codes in index are passed repeatedly.
     */
    private void initializeServerControlPanel(){
        //get selected index
        Vector<Object> ind = new Vector<Object>();
            
        Enumeration<Integer> en = index.elements();     
        while (en.hasMoreElements()){
            Object o = en.nextElement();
            if (clientMap.containsKey(o)){
                if (clientMap.get(o).isSelected())              
                    ind.add(o);
            }       
        } 
        serverdlg.setEnabledIndex(ind);
        serverdlg.initializeServerControlPanel();       
    }
   
    /**
     * Client panel first, because it fills clientMap, which the second tab reads; then the agent
     * GUI panel.
     */
    public void setObject(UserInterfaceObject uiObj) {
        this.uiObj = uiObj;
        updateClientControlPanel();
        updateServerControlPanel();
    }
    
    /**
     * Disables everything inside both tabs and the OK button, explains why in the OK tooltip, and
     * adds 40 pixels to the current height.
     */
    public void setReadOnly(boolean isInherit) {
        UIUtilities.setContainerStatus(this.getJTabbedPane(), false);
        jBOk.setEnabled(false);
        jBOk.setToolTipText(MSG_RES.getString("ArbitrationSettingDlg.arbitrationSettingsInheritedYouCannotChangeThem"));
        int dlgWidth = this.getSize().width;
        int dlgHeight = this.getSize().height;
        this.setSize(dlgWidth, dlgHeight+40);
    }
}
