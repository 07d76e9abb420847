/*
 * Shows one or more licenses as rows of a read-only table, with columns for serial number, type,
 * count, start and expiry dates, an associated-licenses column that appears only when the license
 * state contains "PAID", and an action column. Callers fill the table through one of the
 * setLicense overloads, which clear the rows and add one row per license while recording in
 * expiryStates, at the same index, whether that license's warn date has passed. The cell renderer
 * reads expiryStates to put a warning icon on the expiry cell of the last row, and it draws
 * action-column text as an underlined blue link. The two mouse listeners change the cursor over
 * that link text and, on a click, open the renewal page for the license chain held in the licenses
 * field.
 */
package com.ralrora.scm.console.ui.admin;

import com.ralrora.scm.common.configobject.rpc.LicenseStatusInfo;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.LicenseHandler;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.ElsLicenseObject;
import com.ralrora.scm.console.logicobject.LicenseChainObject;
import com.ralrora.scm.console.logicobject.TrialwareLicenseObject;
import com.ralrora.scm.console.logicobject.UpgradeLicenseObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

/**
 * This panel is used to show the license chain information.
 * 
 */
public class LicenseDetailPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    protected JTable table;
    protected DefaultTableModel tableModel;
    
    private final static ImageIcon licenseWarningIcon = 
            new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("licenseExpiring16.gif")));
    
    /**
     * One entry per table row, in row order, and true when that license's warn date is at or
     * before the time the row was added; the cell renderer reads it by row index.
     */
    private ArrayList<Boolean> expiryStates = new ArrayList<Boolean>();
    /**
     * Set only by setLicense(LicenseChainObject), and only when the chain is inside its renewal
     * window; when it is non-null, getRow fills the action column with the renewal text and a
     * click on that text opens renewal for this chain.
     */
    private LicenseChainObject licenses = null;
    private String licenseRenewalURL_text = null;
    /**
     * The listeners and the cell renderer find the action column by comparing against this
     * localized header text, ignoring case, rather than by position.
     */
    private static String ACTION_COLUMN_NAME = 
        MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.admin", "LicenseStatusPanel.licenseAction");
    
    /**
     * Constructor
     */
    public LicenseDetailPanel() {
        initialize();
    }

    /**
     * Initialize the panel
     */
    protected void initialize() {
        this.setLayout(new BorderLayout());
        
        /* Set up the table */
        this.table = new JTable() {
            private static final long serialVersionUID = 1L;
            public boolean isCellEditable(int row,int col) {
                return false;
            }
        };
        
        /* Add support for action column, even if these values are not yet initialised */
        licenseRenewalURL_text = getResourceString("LicenseStatusPanel.licenseRenew");

        setModel();
        
        table.getTableHeader().setDefaultRenderer(new LicenseTableHeaderRenderer());
        table.setDefaultRenderer(Object.class, new LicenseTableCellRenderer());
        
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(false);
        table.setShowGrid(false);
        
        // These columns belong to the model built just above; a later setModel call from
        // setLicense(LicenseChainObject) creates new columns that do not get this width.
        TableColumnModel columnModel = table.getColumnModel();

        // Every column gets the same small preferred width, so the table's resizing spreads the
        // available width across the columns from equal starting sizes.
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            columnModel.getColumn(i).setPreferredWidth(10);
        }
        
        table.addMouseMotionListener(new MouseMotionAdapter() {
            /**
             * @see java.awt.event.MouseMotionAdapter#mouseMoved(java.awt.event.MouseEvent)
             */
            public void mouseMoved(MouseEvent e) {
                Point p = new Point(e.getX(), e.getY());
                int col = table.columnAtPoint(p);
                int row = table.rowAtPoint(p);
                String colName;

                colName = table.getColumnName(col);

                table.setCursor(Cursor.getDefaultCursor());
                
                if( colName.equalsIgnoreCase(ACTION_COLUMN_NAME) ) {
                    String value = (String)table.getValueAt(row, col);
                    // An empty or blank action cell has no link, so the cursor stays at the
                    // default.
                    if(value == null || value.trim().length() <= 0)
                        return;

                    Rectangle rec = table.getCellRect(row, col, false);
                    
                    Component comp = table.getComponentAt(p);
                    // The right end of the text is the cell's left edge plus the pixel width of
                    // the cell value in this font; for example, a cell at x=400 with text 60
                    // pixels wide accepts pointer positions up to x=460.
                    int x = rec.x + comp.getFontMetrics(comp.getFont()).stringWidth(value);
                    
                    if(e.getPoint().x <= x)
                        table.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                }
            }
        });
        
        table.addMouseListener(new MouseAdapter() {
            // Uses the same text-width test as the motion listener, so a click counts only where
            // the hand cursor would show, and it passes the stored chain, which may be null, to
            // the renewal help.
            public void mouseClicked(MouseEvent e) {
                Point p = new Point(e.getX(), e.getY());
                int col = table.columnAtPoint(p);
                int row = table.rowAtPoint(p);
                String colName;
                
                colName = table.getColumnName(col);

                if( colName.equalsIgnoreCase(ACTION_COLUMN_NAME) ) {
                    String value = (String)table.getValueAt(row, col);
                    if(value == null || value.trim().length() <= 0)
                         return;

                    Rectangle rec = table.getCellRect(row, col, false);
                    
                    Component comp = table.getComponentAt(p);
                    int x = rec.x + comp.getFontMetrics(comp.getFont()).stringWidth(value);

                    if(e.getPoint().x <= x) {
                        HelpUtil.showLicenseRenewal(licenses);
                    }                    
                }
            }
        });

        table.putClientProperty("cssClass", "licDetailPaneltable");
        this.add(table.getTableHeader(), BorderLayout.NORTH);
        this.add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * Replaces the table's model with a new, empty one, so any rows already shown are dropped and
     * the columns are rebuilt from the current license state each time this runs.
     */
    private void setModel() {

        tableModel = new DefaultTableModel();
        table.setModel(tableModel);

        tableModel.addColumn(getResourceString("LicenseStatusPanel.licenseSerialNum"));
        tableModel.addColumn(getResourceString("LicenseStatusPanel.licenseType"));
        tableModel.addColumn(getResourceString("LicenseStatusPanel.licenseCount"));
        tableModel.addColumn(getResourceString("LicenseStatusPanel.licenseStart"));
        tableModel.addColumn(getResourceString("LicenseStatusPanel.licenseExpire"));
        
        // The state from the login information is used only if the status lookup below throws;
        // otherwise the status for SAV wins, and the SNAC status is asked for only when the SAV
        // status is null.
        String licenseState = DataobjectManager.getInstance()
                              .getLoginInformation().getOptLicenseState();
        
        try {
            LicenseStatusInfo licenseStatusInfo = LicenseHandler.getLicenseStatusForSAV();
            if (licenseStatusInfo == null) {
                licenseStatusInfo = LicenseHandler.getLicenseStatusForSNAC();
            }
            licenseState = licenseStatusInfo.getlicenseState();
        } catch (ConsoleException e1) {
            e1.printStackTrace();
        }

        // Any state containing "PAID" adds the associated-licenses column before the action
        // column, so the action column's position depends on this test.
        if(licenseState.indexOf("PAID") > -1) 
            tableModel.addColumn(getResourceString("LicenseStatusPanel.associatedLicenses"));
        tableModel.addColumn(ACTION_COLUMN_NAME);

    }

    /**
     * This method is used to set the information of the license into the table.
     * @param license: the license for which we need to show the information.
     * @throws NullPointerException: when the parameter is null.
     */
    public void setLicense(ElsLicenseObject license) {
        tableModel.setRowCount(0);
        this.expiryStates.clear();
        
        /* Label for the license type column */
        String licenseType = getResourceString("LicenseStatusPanel.chainInitialLicense");
        
        tableModel.addRow(getRow(license, licenseType));
        expiryStates.add(license.getWarnDate() <= (new Date()).getTime());
    }
    
    /**
     * This method is used to set all licenses in a license chain.
     * @param licenses: the licenses to show, one row per license in the chain.
     */
    public void setLicense(LicenseChainObject licenses) {
        // Rebuilding the model here lets the column set follow a license state that may have
        // changed since the last call.
        setModel();
        
        tableModel.setRowCount(0);
        this.expiryStates.clear();
        
        String licenseTypeTemplate = getResourceString("LicenseStatusPanel.chainInitialLicense");
        String licenseType = null;

        int row = -1;

        // The renewal window opens at 00:00:01 on the day before the chain's warn date; for a warn
        // date at 14:00 on day D the cut-off is 00:00:01 on day D-1, and only after that moment
        // are the chain and its renewal link kept.
        Calendar cal = Utility.getCalendarInstance();
        cal.setTimeInMillis(licenses.getWarnDate());
        cal.add(Calendar.DAY_OF_YEAR, -1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 1);
        if (System.currentTimeMillis() > cal.getTimeInMillis()) {
            this.licenses = licenses;
        } else {
            this.licenses = null;
        }
        
        // The row counter starts at -1, so the first license gets index 0 and the initial-license
        // template, and from the second license on the renewal template is formatted with the
        // index; three licenses give indexes 0, 1 and 2.
        for (ElsLicenseObject license : licenses.getLicenses()) {
            // For every entry after the first one, display a "Renewal" license
            // message.
            if (++row == 1) {
                licenseTypeTemplate = getResourceString("LicenseStatusPanel.chainRenewalLicense");
            }
            
            licenseType = MessageFormat.format(licenseTypeTemplate, row);
            tableModel.addRow(getRow(license, licenseType));
            // Added right after its row, so expiryStates stays index-aligned with the table rows.
            expiryStates.add(license.getWarnDate() <= (new Date()).getTime());
        }
    }
    
    /**
     * Sets the trialware license to show.
     */
    public void setLicense(TrialwareLicenseObject license) {
        tableModel.setRowCount(0);
        this.expiryStates.clear();
        
        tableModel.addRow(getRow(license));
        expiryStates.add(license.getWarnDate() <= (new Date()).getTime());
    }
       
    /**
     * Sets the upgrade license to show.
     * @param license The Upgrade license logic object.
     */
    public void setLicense(UpgradeLicenseObject license) {
        tableModel.setRowCount(0);
        this.expiryStates.clear();
        
        tableModel.addRow(getRow(license));
        expiryStates.add(license.getWarnDate() <= (new Date()).getTime());
    }
    
    /**
     * Empty the panel
     */
    public void setEmpty() {
        tableModel.setRowCount(0);
    }
    
    /**
     * This method is used to get all the field values of a license to be shown in the table.
     * @param license: the license.
     * @param type: the text for the license type column.
     * @return the fields to show for the license.
     */
    protected String[] getRow(ElsLicenseObject license, String type) {
        String actionText = null;
        
        if(licenses != null) {
            actionText = licenseRenewalURL_text;
        }
        
        return new String[] {
                license.getSerialNumber(),
                type,
                Integer.toString(license.getCount()),
                getDateStr(license.getStartDate()),
                getDateStr(license.getExpireDate()),
                license.getElsLicense().getOptAssociatedLicenses(),
                actionText
        };
    }
    
    /**
     * Get Row data for Trialware license.
     */
    protected String[] getRow(TrialwareLicenseObject license) {
        String actionText = null;
        
        return new String[] {
                license.getSerialNumber(),
                getResourceString("LicenseStatusPanel.trialwareLicense"),
                getResourceString("LicenseStatusPanel.licenseType.na"),
                getDateStr(license.getStartDate()),
                getDateStr(license.getExpireDate()),
                actionText
            };
    }
    
    /**
     * Get Row data for Upgrade license.
     */
    protected String[] getRow(UpgradeLicenseObject license) {
        String actionText = null;
        
        return new String[] {
                license.getSerialNumber(),
                getResourceString("LicenseStatusPanel.upgradeLicense"),
                getResourceString("LicenseStatusPanel.licenseType.na"),
                getDateStr(license.getStartDate()),
                getDateStr(license.getExpireDate()),
                actionText
            };
    }

    /**
     * All date cells go through this one helper, so every date in the table uses the same format.
     */
    private String getDateStr(long date) {
        return LicenseUtils.getDateStrInyyyy(date);
    }
    
    /**
     * This method returns the localized string for the given key from the Admin resource file.
     * @param key: the key.
     * @return the string.
     */
    private static String getResourceString(String key) {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", key);
    }
    
    /**
     * The table header renderer.
     */
    public static class LicenseTableHeaderRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;
        public final static Color COLOR1 = Color.WHITE;
        /**
         * Bottom color of the header gradient; COLOR1, white, is used at the top edge.
         */
        public final static Color COLOR2 = new Color(0xe5e4d5, false);

        private JPanel panel = new JPanel(new BorderLayout()) {
            private static final long serialVersionUID = 1L;
            // The panel fills itself with a vertical gradient, then turns opacity off while the
            // superclass paints so the background fill does not cover the gradient, and turns it
            // back on so the next paint takes the gradient path again.
            protected void paintComponent(Graphics g) {
                if (!isOpaque()) {
                    super.paintComponent(g);
                    return;
                }
                Graphics2D g2d = (Graphics2D) g;
                GradientPaint gp = new GradientPaint(0f, 0f, COLOR1, 0f, (float) getHeight(), COLOR2);
                g2d.setPaint(gp);
                g2d.fillRect(0, 0, getWidth(), getHeight());
                
                setOpaque(false);
                super.paintComponent(g);
                setOpaque(true);
            }
        };
        private JLabel label;
        /**
         * Constructor
         */
        public LicenseTableHeaderRenderer() {
            panel.putClientProperty("cssClass", "licDetailPanelContainer");
            label = new JLabel();
            label.setFont(getFont().deriveFont(Font.BOLD));
            label.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            label.putClientProperty("cssClass", "licenseDetailPanelLabel");
            panel.add(label);
        }
        
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel original=(JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            label.setText(original.getText());
            panel.setBorder(original.getBorder());
            return panel;
        }
    }

    /**
     * The table cell renderer
     */
    public class LicenseTableCellRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;
        private JPanel panel = new JPanel(new BorderLayout());
        private HtmlEnabledJLabel label = new HtmlEnabledJLabel();

        /**
         * Constructor
         */
        public LicenseTableCellRenderer() {
            label.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
            panel.add(label);
            panel.putClientProperty("cssClass", "licDetailPanelContainer2");
        }
        
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel original=(JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            original.putClientProperty("cssClass", "licenseDetailPanelOriginal");
            label.setText(original.getText());
            label.setForeground(original.getForeground());

            String colName = table.getColumnName(column);
            
            // Column 4 is the expiry-date column by position, and the icon goes only on the last
            // row, and only when that row's warn date had passed when it was added; the size check
            // keeps rows without an entry from being read.
            if (column == 4  && row == table.getRowCount()-1&& expiryStates.size() > row && expiryStates.get(row).booleanValue()) {
                label.setIcon(licenseWarningIcon);
            } else if (colName.equalsIgnoreCase(ACTION_COLUMN_NAME) ) {
                label.setIcon(null);
                createLinkLabel(original.getText());
            }else {
                label.setIcon(null);
            }
            panel.setBorder(original.getBorder());
            panel.setBackground(original.getBackground());

            // The tooltip shows the raw cell value, so link cells show their plain text rather
            // than the HTML markup.
            panel.setToolTipText( (String)table.getValueAt(row, column) );
            return panel;
        }
        
        /**
         * Wraps the text in HTML underline tags and makes it blue so the cell looks like a link;
         * the click and cursor handling live in the table's mouse listeners.
         */
        private void createLinkLabel(String text) {
            label.setText("<html><body><u>" + text + "</u></body></html>");

            label.setForeground(Color.BLUE);
            label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));       
        }
    }
}
