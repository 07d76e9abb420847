/*
 * Builds a Swing window that finds computers on the network, lists them in two tabs, and pushes a
 * client install to the rows the user checks. The constructor lays out three areas: scan controls,
 * a tabbed pair of checkbox tables, and remote-install options. It then starts a SearchThread that
 * fetches the devices already detected. The Scan button starts another SearchThread that sends the
 * scan parameters, and the Install button starts an InstallThread for the checked rows of both
 * tables. The worker threads and the frame share status, isCommunicating, reader and processDlg: a
 * worker sets START, sends a blocking request and reads tab-separated reply lines, then calls
 * finished(), which closes the stream and dialog and re-enables the panels. cancel() either flags
 * CANCELED for the worker to notice or finishes at once.
 */
package com.ralrora.scm.console.ui.client.networkaudit;

import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallFeaturePoolObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallPoolObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationFeatureObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationSettingObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.IPField;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.JLabelCellRenderer;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Only one audit operation is meant to run at a time, because both worker thread classes write the
 * same status, reader and processDlg fields of this frame.
 */
public class NetworkAuditFrame extends JFrame {   
   
   
    /**
     * Operation states stored in status. INITIAL, START and FINISHED are also the panel states
     * passed to updatePanel. CANCELED is only ever a status value, which the worker converts into
     * a call to finished().
     */
    private static final int INITIAL = 0;
    private static final int START = INITIAL + 1;
    private static final int FINISHED = INITIAL + 2;
    private static final int CANCELED = INITIAL + 3;    

    /**
     * Selects what a SearchThread does: ACTION_RETRIEVE asks for the stored device list, and
     * ACTION_SCAN sends the parameters built by createScanData for a new search.
     */
    private static final int ACTION_RETRIEVE = INITIAL;
    private static final int ACTION_SCAN = INITIAL + 1;
    
    /**
     * A reply line whose first tab-separated field parses to ERROR_ENTRY is an error report rather
     * than a computer. Its second field is the error type and its third is the code.
     */
    private static final int ERROR_ENTRY = 500;     
    /**
     * Error type values in the second field. SQL_EXCEPTION shares the value of DB_ERROR and is the
     * only database code that gets a message.
     */
    private static final int DB_ERROR = 0;
    private static final int SQL_EXCEPTION = DB_ERROR;
    private static final int NST_ERROR = DB_ERROR + 1;
    /**
     * NST codes 1 to 7 in the third field each map to their own message key. Any other code leaves
     * the message empty, but the dialog is still shown.
     */
    private static final int NST_RETURN_CODE1 = INITIAL + 1;
    private static final int NST_RETURN_CODE2 = INITIAL + 2;
    private static final int NST_RETURN_CODE3 = INITIAL + 3;
    private static final int NST_RETURN_CODE4 = INITIAL + 4;
    private static final int NST_RETURN_CODE5 = INITIAL + 5;
    private static final int NST_RETURN_CODE6 = INITIAL + 6;
    private static final int NST_RETURN_CODE7 = INITIAL + 7;
    
    /**
     * These indexes must follow the order of the addTab calls in getTablePane, which adds the
     * unmanaged tab first and the unknown tab second. The selection buttons, the tab change
     * listener and the setTitleAt calls all depend on that order.
     */
    private static final int UNMANAGED_TAB_INDEX = INITIAL;
    private static final int UNKNOWN_TAB_INDEX = INITIAL + 1;

    /**
     * Prefilled into the IP fields. isScanAll compares the field text against these exact strings,
     * so an untouched range asks for confirmation before scanning.
     */
    private static final String SCAN_ALL_IP_BEGIN = "1.1.1.1";
    private static final String SCAN_ALL_IP_END = "255.255.255.255";

    private static final MessageResources MSGRES = MessageResources.getInstance();

    /**
     * Bundle name passed to every MSGRES lookup in this class.
     */
    private static final String CLIENT = "com.ralrora.scm.console.ui.client.client";

    /**
     * Order matters: createTable gives the first column the checkbox editor and renderer and the
     * last column the JLabel renderer. Both columns are found by header text, so a duplicate name
     * would resolve to its first occurrence.
     */
    private static final String[] UNKNOWN_TABLE_COLUMN_NAME = {                                                            
        MSGRES.getString(CLIENT, "NetworkAuditFrame.column.computer"),
        MSGRES.getString(CLIENT, "NetworkAuditFrame.column.description"),
        MSGRES.getString(CLIENT, "NetworkAuditFrame.column.status")
    };        

    /**
     * One width fraction per unknown-table column. 0.4 + 0.5 + 0.1 sums to 1.0.
     */
    private static final float[] UNKNOWN_TABLE_WIDTHS = {0.4f, 0.5f, 0.1f};

    private static final String[] UNMANAGED_TABLE_COLUMN_NAME = {
        MSGRES.getString(CLIENT, "NetworkAuditFrame.column.computer"),
        MSGRES.getString(CLIENT, "NetworkAuditFrame.column.description"),
        MSGRES.getString(CLIENT, "NetworkAuditFrame.column.software"),
        MSGRES.getString(CLIENT, "NetworkAuditFrame.column.status")
    };        

    /**
     * One width fraction per unmanaged-table column. 0.4 + 0.2 + 0.3 + 0.1 sums to 1.0.
     */
    private static final float[] UNMANAGED_TABLE_WIDTHS = {0.4f, 0.2f, 0.3f, 0.1f};
    
    private JPanel scanPanel;
    private JPanel installPanel;
    private JTabbedPane jTPTable;
    /**
     * IP range search and computer preferred mode start selected. Their partners are joined into
     * button groups in createOptionPanel and createPreferredModePanel.
     */
    private JRadioButton jRBIpRange = new JRadioButton(MSGRES.getString(CLIENT, "NetworkAuditFrame.radiobutton.ipRange"), true);
    private JRadioButton jRBComputerName = new JRadioButton(MSGRES.getString(CLIENT, "NetworkAuditFrame.radiobutton.computerName"));
    private JRadioButton jRBComputerMode = new JRadioButton(MSGRES.getString(CLIENT, "NetworkAuditFrame.radiobutton.computerMode"), true);
    private JRadioButton jRBUserMode = new JRadioButton(MSGRES.getString(CLIENT, "NetworkAuditFrame.radiobutton.userMode"));
    private IPField ipFrom = new IPField();
    private IPField ipTo = new IPField();    
    private JTextField jTFComputerName = new JTextField(18);
    private JTextField jTFUserName = new JTextField(18);
    private JTextField jTFDomain = new JTextField(18);
    private JPasswordField jPFPassword = new JPasswordField(18);
    private JButton jBScan = new JButton(UIText.get(4612));
    private JButton jBClose = new JButton(UIText.get(518));
    private JButton jBScanOption = new JButton(UIText.get(3585));
    private JButton help = new JButton(UIText.get(1792));
    private JButton jBSelAll = new JButton(UIText.get(4614));    
    private JButton jBUnSelAll = new JButton(UIText.get(5120));    
    private JButton jBInstall = new JButton(UIText.get(4619));    
    private JButton jBChange = new JButton(UIText.get(513));
    private JComboBox jCmbPackage = new JComboBox();
    private JComboBox jCmbInstallOption = new JComboBox();
    private JComboBox jCmbFeatureOption = new JComboBox();
    private SortableTableModel unknownModel;    
    private SortableTableModel unmanagedModel;    
    private JTable jTUnknown;    
    private JTable jTUnmanaged;
    /**
     * Replaced by each worker thread when it starts, and hidden and disposed by finished().
     */
    private ProgressDialog processDlg;
    private JLabel jLGroup = new JLabel();
    /**
     * Written by the Swing thread through cancel() and finished() and read by the worker between
     * steps and before each reply line. That is how a cancel reaches a running operation.
     */
    private int status;
    /**
     * True only while a worker is blocked in a GUIManager request. cancel() reads it to choose
     * between flagging CANCELED and finishing at once.
     */
    private boolean isCommunicating;
    /**
     * The reply stream of the current request. finished() closes it, which also ends a worker's
     * read loop.
     */
    private BufferedReader reader;
    /**
     * Target group for installs. It starts as the temporary group from GroupHandler and is
     * replaced only by an accepted GroupSelectDialog. The Install button refuses to run while it
     * is null.
     */
    private GroupObject selGroup = GroupHandler.getTemporaryGroupObject();
    /**
     * Edited through ScanOptionDialog. createScanData reads its ping timeout and continue-audit
     * values for every scan.
     */
    private ScanOptionObject scanOptionObj = new ScanOptionObject();  
    /**
     * Domain and workgroup choices. A scan sends the Domain pair only while domainOption is
     * selected, but an install sends it whenever the domain field is non-blank.
     */
    private JRadioButton domainOption = new JRadioButton(MSGRES.getString(CLIENT,"NetworkAuditFrame.option.domain"));
    private JRadioButton groupOption = new JRadioButton(MSGRES.getString(CLIENT,"NetworkAuditFrame.option.workgroup"));

    /**
     * Closing the window disposes it and reports to NetworkAuditHandler, the same call the Close
     * button makes. initialize() runs last, so the retrieval thread it starts sees every field
     * set.
     */
    public NetworkAuditFrame() {
        super(MSGRES.getString(CLIENT, "NetworkAuditFrame.title"));
        setIconImage(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("icon.gif")));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(
            new WindowAdapter () {
            public void windowClosing (WindowEvent evt) {
                NetworkAuditHandler.getInstance().auditFrameDisposed();
            }
        });
        initialize(); 
    }

    // Marks the running operation as canceled, or finishes at once when no request is pending
    public void cancel () {	
        // A request in progress can't be interrupted from here, so only the flag is set. The
        // worker checks status once the request returns and then calls finished() itself.
        if (isCommunicating == true) {		        
            status = CANCELED;	    
        } else {	    
            // Not blocked: either no request has been sent yet or the worker is reading lines.
            // Setting FINISHED and closing the reader makes the worker stop at its next status
            // check.
            finished();
        }
    }
   
    // Ends the current operation, closes the progress dialog and restores the panels
    public void finished() {
        // Set first, so a worker loop that is still reading stops at its next status check.
        // finished() can run twice for one operation, for example when SearchThread returns early
        // and its finally block calls it again.
        status = FINISHED;

        // Null on the first operation if it ends before any request returned a stream. A failed
        // close is ignored because the operation is ending anyway.
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {                
            }
        }

        if(processDlg != null) {
            processDlg.setVisible(false);
            processDlg.dispose();
        }

        // Re-enables the controls, and enables the install area only if either table got rows.
        updatePanel(FINISHED);        
    }
    
    private void initialize() {        
        // Domain and workgroup are exclusive, with domain selected by default.
        ButtonGroup bg = new ButtonGroup();
        bg.add(domainOption);
        bg.add(groupOption);
        domainOption.setSelected(true);
        
        jBSelAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // The tab being shown decides the target table. Any index other than
                // UNKNOWN_TAB_INDEX means the unmanaged table.
                JTable jTObject = (getTablePane().getSelectedIndex() 
                    == UNKNOWN_TAB_INDEX) ? jTUnknown : jTUnmanaged;

                NetworkAuditFrame.this.setSelected(jTObject, true);
            }
        });

        jBUnSelAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                JTable jTObject = (getTablePane().getSelectedIndex()
                    == UNKNOWN_TAB_INDEX) ? jTUnknown : jTUnmanaged;

                NetworkAuditFrame.this.setSelected(jTObject, false);
            }
        });

        JPanel jPSelect = new JPanel();        
        UIUtilities.layoutButtonPanel(jPSelect, new JButton[] {jBSelAll, jBUnSelAll}, 0, 2, false, false, 10);

        JPanel contPanel = new JPanel();
        contPanel.setLayout(new GridBagLayout());
        
        // Grid rows from top to bottom: scan controls, result tabs, select buttons, separator,
        // install options. Only the tabs row has weighty 1.0, so it absorbs any extra height when
        // the window grows.
        contPanel.add(getScanPanel(), 
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
            new Insets(5, 10, 0, 10), 0, 0));

        contPanel.add(getTablePane(), 
            new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
            new Insets(10, 30, 0, 20), 0, 0));

        contPanel.add(jPSelect, 
            new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, 
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 
            new Insets(10, 30, 0, 20), 0, 0));

        contPanel.add(new JSeparator(), 
            new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, 
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
            new Insets(10, 0, 0, 0), 0, 0));

        contPanel.add(getRemoteInstallPanel(), 
            new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, 
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
            new Insets(0, 10, 0, 10), 0, 0));

        // Wrapped in a scroll pane so the content can still be reached after the window size is
        // clamped to the screen below.
        getContentPane().add(new JScrollPane(contPanel));

        UIUtilities.fitJComponent(new JButton[] {jBScan, jBScanOption, jBSelAll, jBUnSelAll, jBInstall, jBClose, help});

        // pack() gives the natural size, which is then trimmed to the usable screen area.
        pack();        

        // Usable area is the screen size minus the insets taken by taskbars. A 1920x1080 screen
        // with a 40 px bottom inset gives 1920x1040.
        Insets searchScreenInsets = Toolkit.getDefaultToolkit().getScreenInsets(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
        Dimension searchToolkitSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension searchScreenSize = new Dimension(((int) searchToolkitSize.getWidth()) - (searchScreenInsets.left + searchScreenInsets.right), ((int) searchToolkitSize.getHeight()) - (searchScreenInsets.top + searchScreenInsets.bottom));
        Dimension searchSize = getSize();

        boolean hScroll = false;

        if (searchSize.width > searchScreenSize.width) {
            searchSize.width = searchScreenSize.width;
            hScroll = true;
        }
        
        // For example, a packed size of 900x1200 on a 1920x1040 area keeps its width unclamped, so
        // it becomes 920x1040.
        if (searchSize.height > searchScreenSize.height) {
            searchSize.height = searchScreenSize.height;

            // leave room for the vertical scroll bar
            if (!hScroll) {
                searchSize.width += 20;
            }
        }

        setSize(new Dimension(searchSize.width, searchSize.height));                
        // Centers the window in the usable area. With 920x1040 on 1920x1040 the location is
        // ((1920-920)/2, 0), which is (500, 0).
        setLocation((searchScreenSize.width - searchSize.width) / 2, 
            (searchScreenSize.height - searchSize.height) /2);                
            
        // Disables the selection buttons and the install area before any rows exist.
        updatePanel(INITIAL);
        // The stored device list is fetched on a worker thread, so the window appears at once and
        // the progress dialog shows while the list loads.
        new SearchThread(ACTION_RETRIEVE).start();        
    }

    private JPanel getScanPanel() {
        // Lazily built. updatePanel calls this getter on every state change, and the null check
        // keeps the listeners from being added again.
        if (scanPanel == null) {
            jBScan.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    // Checks stop at the first failure. Each check shows its own error dialog, so
                    // the user sees at most one message per click.
                    if (isValidSearchOption() && isValidCredential()) {
                        int result = JOptionPane.YES_OPTION;

                        // Only a full IP range or a blank computer name asks for confirmation. Any
                        // answer but YES, including closing the dialog, cancels the scan.
                        if (NetworkAuditFrame.this.isScanAll()) {
                            result = JOptionPane.showConfirmDialog(
                                NetworkAuditFrame.this, 
                                MSGRES.getString(CLIENT, "NetworkAuditFrame.warning.scanAll"), 
                                MSGRES.getString(CLIENT, "NetworkAuditFrame.warning"), 
                                JOptionPane.YES_NO_OPTION);
                        }
                        
                        if (result == JOptionPane.YES_OPTION) {
                            new SearchThread(ACTION_SCAN).start();
                        }
                    }
                }
            });

            jBClose.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    NetworkAuditHandler.getInstance().auditFrameDisposed();
                }
            });

            jBScanOption.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {                    
                    // Receives the shared scanOptionObj, so any values the dialog stores there are
                    // used by the next scan.
                    new ScanOptionDialog(NetworkAuditFrame.this, scanOptionObj);
                }
            });

            help.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    HelpUtil.showHelp("sesm_clients_clients_frame_find_unmanaged_computers");
                }
            });

            scanPanel = new JPanel(new GridBagLayout());
            
            // The title spans all three columns. The search options, credentials and buttons sit
            // side by side in the next row.
            scanPanel.add(createTitlePanel(MSGRES.getString(CLIENT, "NetworkAuditFrame.step1Desc")), 
                new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, 
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
                new Insets(5, 5, 5, 0), 0, 0));            

            scanPanel.add(createOptionPanel(), 
                new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, 
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                new Insets(0, 20, 0, 0), 0, 0));

            scanPanel.add(createCredentialPanel(), 
                new GridBagConstraints(1, 1, 1, 1, 0.5, 1.0, 
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                new Insets(0, 10, 0, 0), 0, 0));          

            JPanel p = new JPanel();
            UIUtilities.layoutButtonPanel(p, new JButton[] {jBScan, jBClose, jBScanOption, help}, 
            	    1, 1, false, false, 10);
            scanPanel.add(p, 
                new GridBagConstraints(2, 1, 1, 1, 0.5, 0.0, 
                GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, 
                new Insets(15, 10, 0, 10), 0, 0));          
        }
        
        return scanPanel;
    }

    private JPanel getRemoteInstallPanel() {
        // Lazily built for the same reason as getScanPanel: repeated calls must not add another
        // listener to jBInstall.
        if (installPanel == null) {
            jBInstall.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    // Collects the checked rows of both tabs, not only the visible one.
                    List selComputers = getSelectedComputers();

                    if (selComputers.size() == 0) {
                        JOptionPane.showMessageDialog(NetworkAuditFrame.this, 
                            MSGRES.getString(CLIENT, "NetworkAuditFrame.error.selComputer"),
                            MSGRES.getString(CLIENT, "NetworkAuditFrame.error"), 
                            JOptionPane.ERROR_MESSAGE); 

                        return;
                    }
                    
                    if (selGroup == null) {
                        JOptionPane.showMessageDialog(NetworkAuditFrame.this,
                            MSGRES.getString(CLIENT, "NetworkAuditFrame.error.selGroup"),
                            MSGRES.getString(CLIENT, "NetworkAuditFrame.error"),
                            JOptionPane.ERROR_MESSAGE);
                        
                        return;
                    }
                    
                    // Requires the credentials and checks each selected name against the domain.
                    // Only then does a worker take the list.
                    if (isValidCredential() && isValidComputers(selComputers)) {
                         new InstallThread(selComputers).start();                        
                    }
                }
            });

            installPanel = new JPanel(new GridBagLayout());

            installPanel.add(createTitlePanel(MSGRES.getString(CLIENT, "NetworkAuditFrame.step2Desc")), 
                new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, 
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
                new Insets(10, 10, 0, 10), 0, 0));            

            installPanel.add(createInstallPanel(), 
                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
                new Insets(10, 20, 15, 0), 0, 0));            

            installPanel.add(jBInstall, 
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, 
                new Insets(37, 10, 0, 10), 0, 0));
        }
        
        return installPanel;
    }
    
    private JPanel createTitlePanel(String titleDesc) {
        JPanel titlePanel = new JPanel(new GridBagLayout());
        
        // Wraps the description text so it fills the panel width.
        titlePanel.add(new DescriptionTextArea(titleDesc), 
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
            new Insets(0, 0, 0, 0), 0, 0));

        return titlePanel;
    }    

    private JPanel createOptionPanel() {
        // IP range and computer name are exclusive search modes.
        ButtonGroup bg = new ButtonGroup();
        bg.add(jRBIpRange);
        bg.add(jRBComputerName);

        // Registered only on the IP range radio. Choosing computer name deselects this button
        // through the group, which also fires an item event, so both directions refresh the field
        // states.
        jRBIpRange.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ev) {
                NetworkAuditFrame.this.searchOptionChanged();
            }
        });
        
        ipFrom.setPreferredSize(new Dimension(150, 20));
        // Prefilled with the full range, so isScanAll treats an untouched range as a scan of
        // everything.
        ipFrom.setText(SCAN_ALL_IP_BEGIN);
        ipTo.setPreferredSize(new Dimension(150, 20));
        ipTo.setText(SCAN_ALL_IP_END);

        JPanel jpRadio = new JPanel(new GridBagLayout());                

        jpRadio.add(jRBIpRange,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));

        jpRadio.add(new JLabel(MSGRES.getString(CLIENT, "NetworkAuditFrame.label.from")), 
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
            GridBagConstraints.EAST, GridBagConstraints.NONE, 
            new Insets(0, 10, 0, 0), 0, 0));
            
        jpRadio.add(ipFrom, 
            new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(0, 5, 0, 0), 0, 0));

        jpRadio.add(new JLabel(MSGRES.getString(CLIENT, "NetworkAuditFrame.label.to")),                 
            new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 
            GridBagConstraints.EAST, GridBagConstraints.NONE, 
            new Insets(5, 10, 0, 0), 0, 0));
            
        jpRadio.add(ipTo, 
            new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(5, 5, 0, 0), 0, 0));

        jpRadio.add(jRBComputerName,
            new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(10, 0, 0, 0), 0, 0));
        
        jpRadio.add(jTFComputerName,
            new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(10, 5, 0, 0), 0, 0));        

        JPanel optionPanel = new JPanel(new BorderLayout());        
                
        optionPanel.setBorder(BorderFactory.createCompoundBorder(                
            BorderFactory.createTitledBorder(MSGRES.getString(CLIENT, "NetworkAuditFrame.border.searchBy")), 
            BorderFactory.createEmptyBorder(5, 10, 5, 10)));
                    
        optionPanel.add(jpRadio, BorderLayout.NORTH);

        return optionPanel;
    }

    private JPanel createCredentialPanel() {
        JPanel credPanel = new JPanel(new GridBagLayout());        

        credPanel.add(new JLabel(MSGRES.getString(CLIENT,"NetworkAuditFrame.label.userName")), 
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));

        credPanel.add(jTFUserName,
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 5, 0, 0), 0, 0));        

        credPanel.add(new JLabel(MSGRES.getString(CLIENT,"NetworkAuditFrame.label.password")), 
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(10, 0, 0, 0), 0, 0));

        credPanel.add(jPFPassword,
            new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(10, 5, 0, 0), 0, 0));        
     
        credPanel.add(domainOption,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
        
        // The negative top inset pulls the workgroup radio up against the domain radio above it.
        credPanel.add(groupOption,
             new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(-10, 0, 0, 0), 0, 0));
        
        // The domain field sits beside the domain radio and is read by both scan and install,
        // whichever radio is selected.
        credPanel.add(jTFDomain,
             new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
             GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
             new Insets(20, 5, 0, 0), 0, 0));
         
        
        JPanel loginPanel = new JPanel(new BorderLayout());
                
        loginPanel.setBorder(BorderFactory.createCompoundBorder(                
            BorderFactory.createTitledBorder(MSGRES.getString(CLIENT, "NetworkAuditFrame.border.login")), 
            BorderFactory.createEmptyBorder(5, 10, 5, 10)));
                    
        loginPanel.add(credPanel, BorderLayout.NORTH);

        return loginPanel;
    }

    private JTabbedPane getTablePane() {
        if (jTPTable == null) {
            // Only column 0, the checkbox column, can be edited, so ComputerChecker is the only
            // editor the user can reach.
            unknownModel =  new SortableTableModel() {
                public boolean isCellEditable (int rowIndex, int columnIndex) {
                    return (columnIndex == 0);
                }
            };
            
            unmanagedModel = new SortableTableModel() {            
                public boolean isCellEditable (int rowIndex, int columnIndex) {
                    return (columnIndex == 0);
                }
            };

            jTUnknown = createTable(unknownModel, UNKNOWN_TABLE_COLUMN_NAME, UNKNOWN_TABLE_WIDTHS);
            jTUnmanaged = createTable(unmanagedModel, UNMANAGED_TABLE_COLUMN_NAME, UNMANAGED_TABLE_WIDTHS);

            jTPTable = new JTabbedPane();

            // Tab titles carry the row count, and the workers refresh them with setTitleAt as rows
            // arrive.
            jTPTable.addTab(getUnManagedTabTitle(), new JScrollPane(jTUnmanaged));
            jTPTable.addTab(getUnknownTabTitle(), new JScrollPane(jTUnknown));
            
            // While an operation runs (START), updatePanel has disabled the select buttons.
            // Switching tabs must not enable them again, so the update is skipped.
            jTPTable.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent ev) {
                    if (status != START) {                        
                        NetworkAuditFrame.this.updateSelectionButtons();
                    }
                }
            });
        }

        return jTPTable;
    }

    private JPanel createInstallPanel() {
        jCmbPackage.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ev) {
                NetworkAuditFrame.this.packageSelectionChanged();
            }
        });

        jBChange.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // Only an accepted dialog replaces selGroup and its label. A cancel keeps the
                // previous group.
                GroupSelectDialog dlg = new GroupSelectDialog(NetworkAuditFrame.this, selGroup);

                if (dlg.isOk()) {
                    selGroup = dlg.getSelectedGroup();
                    updateGroupLabel();
                }

                dlg.dispose();
            }
        });

        // Fills the combos once, before layout. If loading fails, the package combo stays empty
        // and updatePanel keeps Install disabled.
        updatePackageAndOptions();
        updateGroupLabel();
        
        JPanel iPanel = new JPanel(new GridBagLayout());

        iPanel.setBorder(BorderFactory.createCompoundBorder(                
            BorderFactory.createTitledBorder(MSGRES.getString(CLIENT, "NetworkAuditFrame.border.install")), 
            BorderFactory.createEmptyBorder(5, 10, 5, 10)));        
        
        iPanel.add(new JLabel(MSGRES.getString(CLIENT, "NetworkAuditFrame.selInstallPackage")), 
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(0, 0, 0, 0), 0, 0));
        
        iPanel.add(jCmbPackage, 
            new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
            new Insets(0, 10, 0, 0), 0, 0));                

        iPanel.add(new JLabel(MSGRES.getString(CLIENT, "NetworkAuditFrame.installationOption")),                 
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(10, 0, 0, 0), 0, 0));
        
        iPanel.add(jCmbInstallOption, 
            new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
            new Insets(10, 10, 0, 0), 0, 0));
                        
         // When the feature row is left out, the combo is still filled and enabled by
         // packageSelectionChanged, and createInstallData reads it whenever it is enabled.
         if (!LicenseObject.getInstance().isSNACOnlyProduct()) {
             iPanel.add(new JLabel(MSGRES.getString(CLIENT, "NetworkAuditFrame.featureOption")),                 
                 new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 
                 GridBagConstraints.WEST, GridBagConstraints.NONE, 
                 new Insets(10, 0, 0, 0), 0, 0));
             
             iPanel.add(jCmbFeatureOption, 
                 new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, 
                 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                 new Insets(10, 10, 0, 0), 0, 0));
        }
        
        iPanel.add(new JLabel(MSGRES.getString(CLIENT, "NetworkAuditFrame.label.preferredMode")), 
            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(10, 0, 0, 0), 0, 0));
        
        iPanel.add(createPreferredModePanel(), 
            new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
            new Insets(10, 5, 0, 0), 0, 0));

        iPanel.add(new JLabel(MSGRES.getString(CLIENT, "NetworkAuditFrame.label.group")), 
            new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(10, 0, 0, 0), 0, 0));        

        iPanel.add(jLGroup, 
        new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
            new Insets(10, 10, 0, 0), 0, 0));        

        iPanel.add(jBChange, 
            new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(10, 10, 0, 0), 0, 0));        

        return iPanel;
    }

    private JTable createTable(SortableTableModel model, String[] columnName, float[] columnWidth) {
        model.setColumnNames(columnName);

        JTable jTable = new JTable(model);

        // Rows are 5 px taller than the default. With Swing's default row height of 16 and margin
        // of 1, each row takes 22 px, so the five-row viewport below is 110 px tall.
        jTable.setRowHeight(jTable.getRowHeight() + 5);
        // Header clicks sort through the model. Each table allows only one highlighted row, and
        // checking boxes is independent of that highlight.
        model.addMouseListenerToHeaderInTable(jTable);
        jTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        Dimension size = jTable.getPreferredScrollableViewportSize();
        jTable.setPreferredScrollableViewportSize(new Dimension(size.width, 
            (jTable.getRowHeight() + jTable.getRowMargin()) * 5));
        
        TableColumnModel colModel = jTable.getColumnModel();
        TableColumn col = colModel.getColumn(colModel.getColumnIndex(columnName[0]));

        // Separate instances for renderer and editor: each ComputerChecker reuses one checkbox and
        // panel, so a shared instance would let painting other rows overwrite the cell being
        // edited.
        col.setCellRenderer(new ComputerChecker());
        col.setCellEditor(new ComputerChecker());
        
        col = colModel.getColumn(colModel.getColumnIndex(columnName[columnName.length - 1]));
        col.setCellRenderer(new JLabelCellRenderer());

        // Splits the viewport width between the columns by the given fractions.
        UIUtilities.setTableColumnWidth(jTable, columnWidth, (int) jTable.getPreferredScrollableViewportSize().getWidth());

        return jTable;
    }

    private JPanel createPreferredModePanel() {
        ButtonGroup bg = new ButtonGroup();
        bg.add(jRBComputerMode);
        bg.add(jRBUserMode);

        JPanel modePanel = new JPanel(new GridLayout(1, 2));        

        modePanel.add(jRBComputerMode);
        modePanel.add(jRBUserMode);

        return modePanel;
    }

    /**
     * INITIAL enables scanning and the tables but not the install area. START disables everything.
     * FINISHED re-enables controls based on the row counts. Any other value only moves the focus.
     */
    private void updatePanel(int type) {
        if (type == INITIAL) {
            UIUtilities.setContainerStatus(getScanPanel(), true);
            // After the container is enabled, this re-disables the inputs of the search mode that
            // isn't chosen.
            searchOptionChanged();
            UIUtilities.setContainerStatus(getTablePane(), true);            
            jBSelAll.setEnabled(false);
            jBUnSelAll.setEnabled(false);
            UIUtilities.setContainerStatus(getRemoteInstallPanel(), false);            
        } else if (type == START) {          
           UIUtilities.setContainerStatus(getScanPanel(), false);
           UIUtilities.setContainerStatus(getTablePane(), false);  
           jBSelAll.setEnabled(false);
           jBUnSelAll.setEnabled(false);
           UIUtilities.setContainerStatus(getRemoteInstallPanel(), false);                        
        } else if (type == FINISHED) {  
            // The install area becomes available when either tab has at least one row.
            boolean isScanResultAvail = (unknownModel.getRowCount() > 0);
            boolean isPushAvail = (unmanagedModel.getRowCount() > 0);

            UIUtilities.setContainerStatus(getScanPanel(), true); 
            searchOptionChanged();
            UIUtilities.setContainerStatus(getTablePane(), true);    
            updateSelectionButtons();               
            UIUtilities.setContainerStatus(getRemoteInstallPanel(), isScanResultAvail || isPushAvail);             
            
            if (isScanResultAvail || isPushAvail) {  
                // Install also needs a package in the combo. If the package list failed to load,
                // the button stays off even when there are rows.
                boolean itemAvail = (jCmbPackage.getItemCount() > 0);

                jBInstall.setEnabled(itemAvail);                
            } 

            // Sets the feature combo from the selected package once the panel states are applied.
            packageSelectionChanged();
        }

        jRBIpRange.requestFocus();        
    }

    private void searchOptionChanged() {
        boolean isIpRange = jRBIpRange.isSelected();        

        ipFrom.setEnabled(isIpRange);
        ipTo.setEnabled(isIpRange);
        jTFComputerName.setEnabled(!isIpRange);
    }

    private void packageSelectionChanged() {
        // Null when the package combo is empty. The feature combo then keeps whatever state it
        // had.
        CurrentPackageObject cpObj = (CurrentPackageObject) jCmbPackage.getSelectedItem();
        
        if (cpObj != null) {
            jCmbFeatureOption.setEnabled(ClientInstallationFeatureObject.hasCustomizedFeatures(cpObj.getPackageType()));
        }
    }
    
    private void updateSelectionButtons() {
         // The buttons follow the visible tab only. For example, 0 unknown rows and 3 unmanaged
         // rows with the unknown tab shown leaves them disabled.
         boolean isUnknownTabEnabled = (unknownModel.getRowCount() > 0);
         boolean isUnmanagedTabEnabled = (unmanagedModel.getRowCount() > 0);
         boolean isButtonEnabled = (getTablePane().getSelectedIndex() == UNKNOWN_TAB_INDEX) ? 
             isUnknownTabEnabled : isUnmanagedTabEnabled;

         jBSelAll.setEnabled(isButtonEnabled);
         jBUnSelAll.setEnabled(isButtonEnabled);                   
    }

    private void updateGroupLabel() {
        jLGroup.setText((selGroup == null) ? 
            MSGRES.getString(CLIENT, "NetworkAuditFrame.noGroup") : selGroup.getName());
    }

    private void updatePackageAndOptions() {        
        // The three lists load in order. If one throws, the combos after it stay empty, and the
        // error is only printed.
        try {            
            addItem(jCmbPackage, SoftwarePackageHandler.getCurrentSoftwarePackages());
            addItem(jCmbInstallOption, new ClientInstallPoolObject().getAllObjects());
            addItem(jCmbFeatureOption, new ClientInstallFeaturePoolObject().getAllObjects());
        } catch (ConsoleException e) {
            e.printStackTrace();    
        }
    }
    
    private void addItem(JComboBox combo, List itemList) throws ConsoleException {       
        for (int i = 0; i < itemList.size(); i++) {
            combo.addItem(itemList.get(i));
        }
    }

    private void setSelected (JTable jTable, boolean isSelected) {
        // Drops any open checkbox editor without committing it, so it doesn't keep showing its old
        // state after every row changes.
        jTable.removeEditor();
        
        SortableTableModel model = (SortableTableModel) jTable.getModel();
        
        for (int i = 0; i < model.getRowCount(); i++) {
            ((NetworkAuditObject) model.getRow(i)).setSelected(isSelected);
        }

        // A single data-changed event repaints all rows after the bulk update.
        model.fireTableDataChanged();
    }

    private String getUnknownTabTitle() {
        // The row count is passed as argument {0} of the localized pattern. With 12 rows the
        // argument is the string "12".
        Object[] args = new Object[] {String.valueOf(unknownModel.getRowCount())};

        return MessageFormat.format(MSGRES.getString(CLIENT, "NetworkAuditFrame.tab.unknown"), args);       
    }

    private String getUnManagedTabTitle() {
        Object[] args = new Object[] {String.valueOf(unmanagedModel.getRowCount())};

        return MessageFormat.format(MSGRES.getString(CLIENT, "NetworkAuditFrame.tab.unmanagedMachines"), args);       
    }
        
   private boolean isValidSearchOption() {       
        // Only the IP range mode is checked. Computer name mode always passes, and a blank name
        // becomes a full-range scan through isScanAll.
        if (jRBIpRange.isSelected()) { 
            if (!ipFrom.isValid() || !ipTo.isValid()) {        
                JOptionPane.showMessageDialog(this, 
                    MSGRES.getString(CLIENT, "NetworkAuditFrame.error.invalidIp"),
                    MSGRES.getString(CLIENT, "NetworkAuditFrame.error"), 
                    JOptionPane.ERROR_MESSAGE);           

                return false;
            }

            if (Utility.getIpLong(ipFrom.getText()) > Utility.getIpLong(ipTo.getText())) {
                JOptionPane.showMessageDialog(this, 
                    MSGRES.getString(CLIENT, "NetworkAuditFrame.error.invalidIpRange"),
                    MSGRES.getString(CLIENT, "NetworkAuditFrame.error"), 
                    JOptionPane.ERROR_MESSAGE);           

                return false;
            }
        }

        return true;
    }

    private boolean isValidCredential () {
        // User name and domain must both be non-blank after trimming. The password may be empty.
        if (jTFUserName.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, 
                MSGRES.getString(CLIENT, "NetworkAuditFrame.error.userName"),
                MSGRES.getString(CLIENT, "NetworkAuditFrame.error"), 
                JOptionPane.ERROR_MESSAGE);           

            return false;
        }

        if (jTFDomain.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, 
                MSGRES.getString(CLIENT, "NetworkAuditFrame.error.domain"),
                MSGRES.getString(CLIENT, "NetworkAuditFrame.error"), 
                JOptionPane.ERROR_MESSAGE);           

            return false;
        }
        
        return true;
    }

    private boolean isScanAll() {
        if (jRBIpRange.isSelected()) { 
            return ((ipFrom.getText().equals(SCAN_ALL_IP_BEGIN)) && 
                (ipTo.getText().equals(SCAN_ALL_IP_END)));
        } else {
            return (jTFComputerName.getText().trim().length() == 0);
        }        
    }

    private boolean isValidComputers(List itemList) {        
        String domain = jTFDomain.getText().trim();

        // With no domain, every name passes.
        if (domain.length() == 0) {
            return true;
        }

        for (int i = 0; i < itemList.size(); i++) {
            String compName = ((NetworkAuditObject) itemList.get(i)).getComputerName();
            
            // A name passes if it is an IP address or ends with the domain text, case-sensitively.
            // With domain lab.local, pc1.lab.local passes and pc1 fails. The first failure shows
            // one dialog and stops the check.
            if (!Utility.isValidIPAddress(compName) && !compName.endsWith(domain)) {                
                Object[] args = new Object[] {compName, domain};

                JOptionPane.showMessageDialog(this, 
                    MessageFormat.format(MSGRES.getString(CLIENT, "NetworkAuditFrame.error.validComputerName"), args),
                    MSGRES.getString(CLIENT, "NetworkAuditFrame.error"), 
                    JOptionPane.ERROR_MESSAGE);           

                return false;
            }
        }

        return true;        
    }
    
    private List getSelectedComputers() {
        List selComputers = new ArrayList();    
        NetworkAuditObject obj;

        // Unmanaged rows are added first, then unknown rows. createInstallData sends the hosts in
        // this order.
        for (int i = 0; i < unmanagedModel.getRowCount(); i++) {        
            obj = (NetworkAuditObject) unmanagedModel.getRow(i);

            if(obj.isSelected()) {
                selComputers.add(obj);
            }
        }

        for (int i = 0; i < unknownModel.getRowCount(); i++) {        
            obj = (NetworkAuditObject) unknownModel.getRow(i);

            if(obj.isSelected()) {
                selComputers.add(obj);
            }
        }

        return selComputers;
    }

    private boolean isRealResponse(String response) {
        // Lines that are empty or only whitespace carry no data and are skipped by both readers.
        if (response.trim().length() == 0) {
            return false;
        }

        return true;
    }

    /**
     * Builds one request parameter. Every RPC in this class is a flat list of these pairs.
     */
    private NameValuePair createNameValuePair (String name, String optValue) {
        NameValuePair nv = new NameValuePair();
        
        nv.setName(name);
        nv.setOptValue(optValue);

        return nv;
    }

    /**
     * Renders and edits column 0. The cell value is a JCheckBox whose checked state and text are
     * drawn as a checkbox beside a label.
     */
    private class ComputerChecker extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {
        private JCheckBox checkbox = new JCheckBox();
        private JLabel label = new JLabel();
        private JPanel panel = new JPanel(new BorderLayout());
    
        public ComputerChecker() {
            checkbox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    // Commits on the click itself, so a single click toggles the row instead of
                    // leaving the editor open.
                    stopCellEditing();
                }
            });

            panel.add(checkbox, BorderLayout.WEST);
            panel.add(label, BorderLayout.CENTER);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {            
            // A disabled table, as during START, greys the checkbox and label so the rows look
            // read-only.
            checkbox.setEnabled(table.isEnabled());
            checkbox.setBackground((table.isEnabled() && isSelected) ? table.getSelectionBackground() : table.getBackground());
            // A null value draws an unchecked box with no text.
            checkbox.setSelected((value != null) ? ((JCheckBox) value).isSelected() : false);
            label.setEnabled(table.isEnabled());
            label.setText((value == null) ? "" : ((JCheckBox) value).getText());
            panel.setBackground((table.isEnabled() && isSelected) ? table.getSelectionBackground() : table.getBackground());
            
            return panel;
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {            
            // The editor always paints with the selection background, whatever the isSelected
            // argument says.
            checkbox.setBackground(table.getSelectionBackground());
            checkbox.setSelected((value != null) ? ((JCheckBox) value).isSelected() : false);
            label.setText((value == null) ? "" : ((JCheckBox) value).getText());
            panel.setBackground(table.getSelectionBackground());
            
            return panel;
        }

        /**
         * Returns the editor's own checkbox, and the model receives that object when the edit is
         * committed.
         */
        public Object getCellEditorValue() {
            return checkbox;
        }
    }
    
    private class SearchThread extends Thread {
        private int actionType;

        SearchThread(int type) {
            actionType = type;
        }

        public void run() {              
            // Cleared so that a cancel during setup calls finished() directly and sets FINISHED,
            // which the check after the scan data is built then catches.
            isCommunicating = false;
            status = START;

            // Both tables are emptied and their titles reset to zero counts before any reply
            // arrives.
            unknownModel.removeAll();
            unmanagedModel.removeAll();

            getTablePane().setTitleAt(UNKNOWN_TAB_INDEX, getUnknownTabTitle());
            getTablePane().setTitleAt(UNMANAGED_TAB_INDEX, getUnManagedTabTitle());

            updatePanel(START);                       
            
            if (actionType == ACTION_RETRIEVE) {
                processDlg = new ProgressDialog(NetworkAuditFrame.this, 
                    MSGRES.getString(CLIENT, "NetworkAuditFrame.retrieveProcessTitle"),
                    MSGRES.getString(CLIENT, "NetworkAuditFrame.retrieveProcessDesc"));
            } else if (actionType == ACTION_SCAN) {
                processDlg = new ProgressDialog(NetworkAuditFrame.this, 
                    MSGRES.getString(CLIENT, "NetworkAuditFrame.scanProcessTitle"), 
                    MSGRES.getString(CLIENT, "NetworkAuditFrame.scanProcessDesc"));
            }

            try {
                RpcData searchRpc = null;

                if (actionType == ACTION_SCAN) {
                    // Built before isCommunicating is set, because it reads the current form
                    // fields.
                    searchRpc = createScanData();
                }

                // From here on a cancel only flags CANCELED, since the blocking request is about
                // to start.
                isCommunicating = true;                
                
                // Catches a cancel that arrived during setup, before any request was sent.
                if (status == FINISHED) {
                    finished();
                    return;
                }
                
                if (actionType == ACTION_RETRIEVE) {
                    // The server lists the devices of the current domain, as NetworkAuditCommunicator asks.
                    RpcData lanDeviceRpc = new RpcData();
                    lanDeviceRpc.addNameValuePair(createNameValuePair("DomainID", Manager.getCurrentDomainId()));
                    // Reads the reply as UTF-8 text, one device or error per line.
                    reader = new BufferedReader(new InputStreamReader(GUIManager.getDetectedLanDevice(lanDeviceRpc), "UTF-8"));
                } else if (actionType == ACTION_SCAN) {                
                    reader = new BufferedReader(new InputStreamReader(GUIManager.searchUnagentedHost(searchRpc), "UTF-8"));
                }

                isCommunicating = false;

                // A cancel during the blocking request is handled here, after it returns and
                // before any line is read.
                if (status == CANCELED || status == FINISHED) {
                    finished();
                    return;
                }

                String strLine;

                // The read loop runs only if reader.ready() reports data at this point.
                if (reader.ready()) {
                    while ((strLine = reader.readLine()) != null) {                
                        // Checked before each line, so a cancel or finish stops the loop at the
                        // next line.
                        if (status == CANCELED || status == FINISHED) {
                            break;
                        }

                        if (!isRealResponse(strLine)) {
                            continue;
                        }

                        // The -1 limit keeps trailing empty fields, so "a\t\t" yields three
                        // elements rather than one.
                        String[] actualValues = strLine.split("\\t", -1);

                        // For example, "500\t1\t3" is an NST error with code 3 and shows the
                        // retCode3 message. "500\t0\t0" shows the database message worded for
                        // retrieval or for search.
                        if (Integer.parseInt(actualValues[0]) == ERROR_ENTRY) {
                            int errorType = Integer.parseInt(actualValues[1]);    // 0: db error; 1: NST error
                            int errorCode = Integer.parseInt(actualValues[2]);
                            String message = "";

                            if (errorType == DB_ERROR) {
                                switch (errorCode) {
                                    case SQL_EXCEPTION:
                                        if (actionType == ACTION_RETRIEVE) {
                                            message = MSGRES.getString(CLIENT, "NetworkAuditFrame.error.db.retrieve");
                                        } else if (actionType == ACTION_SCAN) {
                                            message = MSGRES.getString(CLIENT, "NetworkAuditFrame.error.db.search");
                                        }

                                        break;

                                    default:                            
                                        break;
                                }
                            } else if (errorType == NST_ERROR) {
                                switch (errorCode) {
                                    case NST_RETURN_CODE1:
                                        message = MSGRES.getString(CLIENT, "NetworkAuditFrame.NST.retCode1");
                                        break;

                                    case NST_RETURN_CODE2:
                                        message = MSGRES.getString(CLIENT, "NetworkAuditFrame.NST.retCode2");                                        
                                        break;

                                    case NST_RETURN_CODE3:
                                        message = MSGRES.getString(CLIENT, "NetworkAuditFrame.NST.retCode3");                                        
                                        break;

                                    case NST_RETURN_CODE4:
                                        message = MSGRES.getString(CLIENT, "NetworkAuditFrame.NST.retCode4");
                                        break;

                                    case NST_RETURN_CODE5:
                                        message = MSGRES.getString(CLIENT, "NetworkAuditFrame.NST.retCode5");
                                        break;
                                    
                                    case NST_RETURN_CODE6:
                                        message = MSGRES.getString(CLIENT, "NetworkAuditFrame.NST.retCode6");
                                        break;

                                    case NST_RETURN_CODE7:
                                        message = MSGRES.getString(CLIENT, "NetworkAuditFrame.NST.retCode7");
                                        break;

                                    default:                            
                                        break;
                                }
                            }

                            JOptionPane.showMessageDialog(NetworkAuditFrame.this,
                                message,
                                MSGRES.getString(CLIENT, "NetworkAuditFrame.error"),
                                JOptionPane.INFORMATION_MESSAGE);
                            // An error line doesn't stop the loop, so later lines are still read.
                            continue;
                        }                    

                        // The line is parsed into a row object. Its isUnManagedComputer flag picks
                        // the tab, and that tab's count title is refreshed after each row.
                        NetworkAuditObject sObj = new NetworkAuditObject(strLine);
                        
                        if (sObj.isUnManagedComputer()) {
                            unmanagedModel.addRow(sObj);
                            getTablePane().setTitleAt(UNMANAGED_TAB_INDEX, getUnManagedTabTitle());
                        } else {
                            unknownModel.addRow(sObj);
                            getTablePane().setTitleAt(UNKNOWN_TAB_INDEX, getUnknownTabTitle());
                        }
                    }        
                }                
            } catch (ConsoleException e) {
                // A ConsoleException message is inserted into the localized pattern. Any other
                // exception, including a bad number in a line, shows the generic I/O message.
                e.printStackTrace(); 
                
                Object[] args = new Object[] {e.getMessage()};                

                String messagePattern = MSGRES.getString(CLIENT, "NetworkAuditFrame.error.console");                

                JOptionPane.showMessageDialog(NetworkAuditFrame.this,
                    MessageFormat.format(messagePattern, args),
                    MSGRES.getString(CLIENT, "NetworkAuditFrame.error"),
                    JOptionPane.INFORMATION_MESSAGE);
            } catch (Exception e) {
                e.printStackTrace();   
                
                JOptionPane.showMessageDialog(NetworkAuditFrame.this,
                    MSGRES.getString(CLIENT, "NetworkAuditFrame.error.io"),
                    MSGRES.getString(CLIENT, "NetworkAuditFrame.error"),
                    JOptionPane.INFORMATION_MESSAGE);               
            } finally {                
                // Runs on every exit from the try, including the early returns that already called
                // finished().
                finished();
            }             
        }

        private RpcData createScanData () {
            RpcData scanRpc = new RpcData();

            // A blank computer name also counts as scan-all, so name mode then sends the full IP
            // range and no Hostname pair.
            if (isScanAll()) {
                scanRpc.addNameValuePair (
                    createNameValuePair("BeginIp", "1.1.1.1"));
                scanRpc.addNameValuePair (
                    createNameValuePair("EndIp", "255.255.255.255"));
            } else {
                if (jRBIpRange.isSelected()) {
                    scanRpc.addNameValuePair (
                        createNameValuePair("BeginIp", ipFrom.getText()));
                    scanRpc.addNameValuePair (
                        createNameValuePair("EndIp", ipTo.getText()));
                } else {
                    scanRpc.addNameValuePair (
                        createNameValuePair("Hostname", jTFComputerName.getText().trim()));
                }
            }
                    
            // Timeout and continue flag come from scanOptionObj and are sent with every scan,
            // whatever the search mode.
            scanRpc.addNameValuePair (
                    createNameValuePair("PingTimeout", scanOptionObj.getIcmpTimeout().trim()));  
            
            scanRpc.addNameValuePair (
                    createNameValuePair("ContinueAudit", scanOptionObj.getContinueAuditString()));  

            scanRpc.addNameValuePair (
                    createNameValuePair("Username", jTFUserName.getText().trim()));

            scanRpc.addNameValuePair (
                    createNameValuePair("Password", new String(jPFPassword.getPassword())));  
            
            String domain = jTFDomain.getText().trim();

            // Domain is sent only when the domain radio is selected and the field is non-blank.
            // With workgroup selected it is omitted, even though isValidCredential required the
            // field.
            if (domainOption.isSelected() && domain.length() > 0) {
                scanRpc.addNameValuePair (
                    createNameValuePair("Domain", domain));
            }

            return scanRpc;
        }        
    }

    private class InstallThread extends Thread {
        private List selComputers;

        public InstallThread(List selComputers) {
            this.selComputers = selComputers;
        }

        public void run() {                        
            // Same start sequence as SearchThread. Here the progress dialog and install data are
            // created before the panels are disabled, and the tables are not cleared.
            isCommunicating = false;
            status = START;
            
            processDlg = new ProgressDialog(NetworkAuditFrame.this, 
                MSGRES.getString(CLIENT, "NetworkAuditFrame.installProcessTitle"), 
                MSGRES.getString(CLIENT, "NetworkAuditFrame.installProcessDesc"));

            RpcData installRpc = createInstallData();            

            updatePanel(START);                       

            try {
                isCommunicating = true;

                // A FINISHED status here means a cancel arrived before the request was sent.
                if (status == FINISHED) {
                    finished();
                    return;
                }

                // No charset is given, so the reply is decoded with the platform default, unlike
                // the UTF-8 used by SearchThread.
                reader = new BufferedReader(new InputStreamReader(GUIManager.pushInstallClient(installRpc)));                

                isCommunicating = false;

                if (status == CANCELED || status == FINISHED) {
                    finished();
                    return;
                }

                String strLine;

                if (reader.ready()) {             
                    while ((strLine = reader.readLine()) != null) {                
                        if (status == CANCELED || status == FINISHED) {
                            break;
                        }

                        if (!isRealResponse(strLine)) {
                            continue;
                        }

                        String[] actualValues = strLine.split("\\t", -1);
                        
                        // Each reply line is a computer name and a numeric install status. For
                        // example, "pc1.lab.local\t2" sets status 2 on matching rows.
                        String computerName = actualValues[0];
                        int statusCode  = Integer.parseInt(actualValues[1]);

                        // Both tables are updated, since the name may appear in either.
                        updateInstallStatus(computerName, statusCode, unmanagedModel);
                        updateInstallStatus(computerName, statusCode, unknownModel);
                    }
                }
            } catch (ConsoleException e) {
                e.printStackTrace(); 
                
                Object[] args = new Object[] {e.getMessage()};
                String messagePattern = MSGRES.getString(CLIENT, "NetworkAuditFrame.error.console1");                

                // Errors are shown over Manager.frame, not over this window. Other exception types
                // are not caught here.
                JOptionPane.showMessageDialog(Manager.frame,
                    MessageFormat.format(messagePattern, args),
                    MSGRES.getString(CLIENT, "NetworkAuditFrame.error"),
                    JOptionPane.INFORMATION_MESSAGE);
            } catch (IOException e) {
                e.printStackTrace();   
                
                JOptionPane.showMessageDialog(Manager.frame,
                    MSGRES.getString(CLIENT, "NetworkAuditFrame.error.io1"),
                    MSGRES.getString(CLIENT, "NetworkAuditFrame.error"),
                    JOptionPane.INFORMATION_MESSAGE);               
            }               

            // Called after the try rather than in a finally block, so it is reached on the paths
            // the two catch blocks cover.
            finished();                       
        }

        /**
         * The parameter status shadows the frame's status field inside this method. Every row
         * whose name equals the reply name exactly gets the status.
         */
        private void updateInstallStatus(String name, int status, SortableTableModel model) {
            for (int i = 0; i < model.getRowCount(); i++) {
                NetworkAuditObject nObj = (NetworkAuditObject) model.getRow(i);
                if (nObj.getComputerName().equals(name)) {
                    nObj.setInstallStatus(status);
                }
            }            
        }

        private RpcData createInstallData () {
            // Install is enabled only when the package combo has items, and the first added item
            // becomes selected, so cpObj is set when this runs from the button.
            CurrentPackageObject cpObj = (CurrentPackageObject) jCmbPackage.getSelectedItem();
            SoftwarePackageObject spObj = cpObj.getSoftwarePackageObject();
            ClientInstallationSettingObject option = (ClientInstallationSettingObject) jCmbInstallOption.getSelectedItem();
            // The feature id is sent only while the feature combo is enabled for the chosen
            // package. Otherwise an empty value is sent.
            String feature = jCmbFeatureOption.isEnabled() ? ((ClientInstallationFeatureObject) jCmbFeatureOption.getSelectedItem()).getId() : "";            
            RpcData installRpc = new RpcData();

            installRpc.addNameValuePair(createNameValuePair("Username", jTFUserName.getText().trim()));
            installRpc.addNameValuePair(createNameValuePair("Password", new String(jPFPassword.getPassword())));
            
            String domain = jTFDomain.getText().trim();

            // Unlike the scan request, the domain is sent whenever non-blank, whichever of domain
            // or workgroup is selected.
            if (domain.length() > 0) {
                installRpc.addNameValuePair(createNameValuePair("Domain", domain));    
            }
            
            installRpc.addNameValuePair(createNameValuePair("PackageId", cpObj.getId()));    
            installRpc.addNameValuePair(createNameValuePair("PackageChecksum", spObj.getCheckSum()));
            installRpc.addNameValuePair(createNameValuePair("PackageBuildNum", spObj.getBuildNumber()));
            installRpc.addNameValuePair(createNameValuePair("ClientInstallationSettingsId", option.getId()));    
            installRpc.addNameValuePair(createNameValuePair("ClientInstallationFeaturesId", feature));    
            // "1" means the computer mode radio is selected and "0" means user mode.
            installRpc.addNameValuePair(createNameValuePair("PreferredMode", jRBComputerMode.isSelected()? "1":"0"));    
            // selGroup is non-null here because the Install button returns early when it is null.
            installRpc.addNameValuePair(createNameValuePair("Group", selGroup.getId()));    
            
            // Adds one Host pair per selected computer, in getSelectedComputers order. A name
            // checked in both tabs is sent twice.
            for (int i = 0; i < selComputers.size(); i++) {                
                installRpc.addNameValuePair(
                    createNameValuePair("Host", ((NetworkAuditObject) selComputers.get(i)).getComputerName()));  
            }

            return installRpc;
        }        
    }
}
