package com.ralrora.scm.console.ui.monitoring.dataquery;

import com.ralrora.scm.common.configobject.schema.CustomizedQueryPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SqlQuery;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.QueryPanelBase;
import com.ralrora.scm.console.ui.util.QueryTableModel;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.SemTableInformation;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.TableNamesConstants;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableModel;

/**
 * Class for the "User Defined Query" panel. This panel includes a table name
 * select panel for a user to select from existing tables and fields. The user
 * can add customized query to the selected tables/fields using the SQL
 * statement and can view existing custom queries by selecting from a comboBox.
 * The user can also use the comboBox for naming, saving or deleting custom
 * queries. After a user submits a query, the result will be displayed at the
 * resultPanel defined in the super class
 */
public class UserDefinedQueryPanel extends QueryPanelBase implements
        TableNamesConstants {
    
    /**
     * Used as the reference name, the reference target type and the pool name.
     */
    public static final String CUSTOMIZED_QUERY_POOL = "CustomizedQueryPool";
    
    private static final int TABLE_VIEWABLE_ROW_COUNT = 6;
    /**
     * Entries are matched as plain substrings of the lowercased, space-normalised query, spaces
     * included. "update " matches "select * from t update x" but not "update_log", and " sp_"
     * needs whitespace right before it.
     */
    private static final String[] FORBIDDEN = {"execute ", "insert ", "bulk ",
    			"update ", "create ", "drop ", "truncate ", "alter ", "backup ", "restore ", "copy ", "set ", "shutdown ", "grant ", "revoke ", " sp_", " xp_", "exec ", "delete ", "writetext ", " dbms_",};
    private static final String NEW_QUERY_NAME = DataqueryMessages.getString("UserDefinedQueryPanel.NewQuery"); //$NON-NLS-1$
    private static final String DEFAULT_CMD_START = "Select "; //$NON-NLS-1$
    private static final int QUERY_NAME_MAX_LEN = 64;
    
    // Swing components
    private JTable jTTableName;
    private JTable jTTableColumn;
    private JTextArea jTAQuery = new JTextArea(new RestrictedPlainDocument(
            2048), "", 3, 40);
    private JButton jBSubmit = new JButton(UIText.get(4621));
    private JButton jBSave = new JButton(UIText.get(4608));
    private JButton jBDelete = new JButton(UIText.get(769));
    private JComboBox jQueryNameCombo;
    
    // Table Model for the table which will display the query result
    protected QueryTableModel resultTableModel = new UserDefinedQueryTableModel();
    
    /**
     * One generator is shared by every panel instance.
     */
    protected static GUIDGenerator guidGenerator = new GUIDGenerator();
    
    // Collection of exisiting customized queries
    protected ArrayList queryList = new ArrayList();
    
    // Hashmap of customized queries with query name as key
    protected HashMap queryMap = new HashMap();
    
    protected DataobjectManager dataObjManger = null;
    
    protected SemConfigRoot semConfigRoot = null;
    
    protected CustomizedQueryPool queryPool = null;
    
    private class UserDefinedQueryTableModel extends QueryTableModel {
        UserDefinedQueryTableModel() {
            super(true, false);
        }
        
        // Override superclass method to fetch the result table through
        // GUIManager, which formats the time values
        protected SemTable getSemTable(String query, int interval, int dataType)
                throws ConsoleException {
            // Results are fetched through GUIManager so that time values arrive already formatted.
            return GUIManager.getFormattedTimeSemTable(query, interval,
                    dataType);
        }
    }
    
    public UserDefinedQueryPanel() {
        super(DataqueryMessages.getString("UserDefinedQueryPanel.UserDefinedQuery")); //$NON-NLS-1$
        // Get current custom queries from the stored configuration
        initCustomizedQueries();
        // Finished reading customized Queries.
        initialize();
        
        resultPanel.setTableModel(resultTableModel);
    }
    
    /**
     * Inplementation of abstract method QueryPanelBase.initialQueryPanel
     * 
     * @return initialized query panel
     */
    protected JPanel initialQueryPanel() {
        // Get TableName GUI set up
        DefaultTableModel tableNameModel = new  DefaultTableModel(SemTableInformation.getNameTableData(), SemTableInformation.getTableNameColumnNames())
        {
            // The table is read only; a double click appends text instead of starting an edit.
            public boolean isCellEditable(int Row, int Col)
            {
                return false;
            }
        };
        jTTableName = new JTable(tableNameModel);
        
        Dimension tableNameDimension = jTTableName.getPreferredScrollableViewportSize();
        // The height is (row height + row margin) * TABLE_VIEWABLE_ROW_COUNT. A 16 pixel row with
        // a 1 pixel margin gives 17 * 6 = 102 pixels, or six visible rows.
        jTTableName.setPreferredScrollableViewportSize(new Dimension(
                tableNameDimension.width, (jTTableName.getRowHeight() + jTTableName.getRowMargin()) * TABLE_VIEWABLE_ROW_COUNT));
        
        jTTableName.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTTableName.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                tableNameChanged(evt.getClickCount());
            }
            
        });
        
        //create TableColumn GUI
        DefaultTableModel tableColumnModel = new DefaultTableModel(new Object[][]{}, SemTableInformation.getTableColumnColumnNames())
        {
            // Read only for the same reason; a double click on a column name appends it to the
            // query.
            public boolean isCellEditable(int Row, int Col)
            {
                return false;
            }
        };
        jTTableColumn = new JTable(tableColumnModel);
        
        
        Dimension tableColumnDimension = jTTableColumn.getPreferredScrollableViewportSize();
        // Same six-row height as the table name list.
        jTTableColumn.setPreferredScrollableViewportSize(new Dimension(
                tableColumnDimension.width, (jTTableColumn.getRowHeight() + jTTableColumn.getRowMargin()) * TABLE_VIEWABLE_ROW_COUNT));
        jTTableColumn.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTTableColumn.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                tableColumnNameChanged(evt.getClickCount());
            }
        });
        
        // Add action listerers to the buttons
        jBSubmit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                //check whether sql is valid and then execute the sql
                submit();
            }
        });
        
        jBDelete.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String currentQueryName = (String) jQueryNameCombo.getSelectedItem();
                
                Object[] args = { currentQueryName };
                // The placeholder entry has no stored query behind it, so it cannot be deleted.
                if (currentQueryName.equals(NEW_QUERY_NAME))
                {
                    JOptionPane.showMessageDialog(null, MessageFormat.format(
                            DataqueryMessages.getString("UserDefinedQueryPanel.CanNotBeDelete"), args), //$NON-NLS-1$
                            DataqueryMessages.getString("UserDefinedQueryPanel.ErrorTitle"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                } 
                else 
                {
                    if (JOptionPane.showConfirmDialog(null, MessageFormat.format(
                    DataqueryMessages.getString("UserDefinedQueryPanel.DeleteQueryConfirmMsg"), args), //$NON-NLS-1$
                    DataqueryMessages.getString("UserDefinedQueryPanel.DeleteSqlQuery"), JOptionPane.OK_CANCEL_OPTION) //$NON-NLS-1$
                    == JOptionPane.OK_OPTION) 
                    {
                        deleteCurrentQuery();
                    }
                }
            }
        });
        
        jBSave.addActionListener(new ActionListener()
        
        {
            public void actionPerformed(ActionEvent e)
            {
                String currentQueryName = (String) jQueryNameCombo.getSelectedItem();
                
                // Saving while the placeholder is selected creates a new query under a prompted
                // name. Any other selection overwrites that query's text.
                if (currentQueryName.equals(NEW_QUERY_NAME)) 
                {
                    String newName = inputQueryName();
                    if (newName != null) {
                        saveNewQuery(newName);
                        // saveNewQuery logs and swallows its own failures. The name is in queryMap
                        // only if the save went through, so the combo is extended only then and
                        // stays aligned with queryList.
                        if (queryMap.containsKey(newName)) {
                            jQueryNameCombo.addItem(newName);
                            jQueryNameCombo.setSelectedItem(newName);
                        }
                    }
                } 
                else 
                {
                    updateCurrentQuery(currentQueryName);
                }
            }
        });
        
        /*
         * Add query select panel
         */
        
        // Set up Query name combo box
        jQueryNameCombo = new JComboBox();
        jQueryNameCombo.addItem(NEW_QUERY_NAME);
        Iterator it = queryList.iterator();
        while (it.hasNext()) {
            SqlQuery sqlQuery = (SqlQuery) it.next();
            jQueryNameCombo.addItem(sqlQuery.getName());
        }
        jQueryNameCombo.setSelectedIndex(0);
        // The listener is added after the combo is filled and index 0 is selected, so building the
        // combo does not overwrite the query text.
        jQueryNameCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String name = (String) ((JComboBox) e.getSource())
                        .getSelectedItem();
                
                if (name.equals(NEW_QUERY_NAME)) {
                    jTAQuery.setText(DEFAULT_CMD_START);
                } else {
                    // Names are unique keys here, because inputQueryName rejects any name already
                    // in queryMap.
                    SqlQuery sqlQuery = (SqlQuery) queryMap.get(name);
                    jTAQuery.setText(sqlQuery.getCmdLine());
                }
            }
        });
        
        // Create GUI
        jTAQuery.setLineWrap(true);
        jTAQuery.setWrapStyleWord(true);
        jTAQuery.setText(DEFAULT_CMD_START);
        
        // Panel with selection tables
        JPanel selectionTablePanel = new JPanel(new GridLayout(1, 2));
        Border compound = BorderFactory.createCompoundBorder(BorderFactory
                .createTitledBorder(DataqueryMessages.getString("UserDefinedQueryPanel.TableInformation")), //$NON-NLS-1$
                BorderFactory.createEmptyBorder(0, 5, 5, 5));
        selectionTablePanel.setBorder(compound);
        
        selectionTablePanel.add(new JScrollPane(jTTableName));
        selectionTablePanel.add(new JScrollPane(jTTableColumn));
        
        // Panel with user interaction column (query text and buttons)
        JPanel userInputPanel = new JPanel(new GridBagLayout());
        userInputPanel.setBorder(BorderFactory.createTitledBorder(DataqueryMessages.getString("UserDefinedQueryPanel.SqlQuery"))); //$NON-NLS-1$
        
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 3;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        userInputPanel.add(new JScrollPane(jTAQuery), c);
        
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START;
        userInputPanel.add(jQueryNameCombo, c);
        c.gridx = 1;
        c.gridy = 1;
        c.anchor = GridBagConstraints.CENTER;
        userInputPanel.add(jBSubmit, c);
        c.gridx = 2;
        c.gridy = 1;
        c.anchor = GridBagConstraints.LINE_END;
        
        JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 0));
        buttonPanel.add(jBSave);
        buttonPanel.add(jBDelete);
        userInputPanel.add(buttonPanel, c);
        
        JPanel outerPanel = new JPanel(new GridBagLayout());
        outerPanel.add(selectionTablePanel, new GridBagConstraints(0, // gridx
                0, // gridy
                1, // gridwidth
                1, // gridheight
                1, // weightx
                0.5, // weighty
                GridBagConstraints.CENTER, // anchor
                GridBagConstraints.BOTH, // fill
                new Insets(0, 0, 0, 0), // insets
                0, // ipadx
                0));// ipady
        
        outerPanel.add(userInputPanel, new GridBagConstraints(0, // gridx
                1, // gridy
                1, // gridwidth
                1, // gridheight
                1, // weightx
                0.5, // weighty
                GridBagConstraints.CENTER, // anchor
                GridBagConstraints.BOTH, // fill
                new Insets(0, 0, 0, 0), // insets
                0, // ipadx
                0));// ipady
        selectionTablePanel.setBackground(Color.WHITE);
        userInputPanel.setBackground(Color.WHITE);
        outerPanel.setBackground(Color.WHITE);
        return outerPanel;
    }
    
    
    
    
    /**
     * Inplementation of abstract method QueryPanelBase.getSQLString
     * 
     * @return a SQL string
     */
    protected String getSQLString() {
        String queryString = jTAQuery.getText();
        
        // if not enter anything, pop error dialog and return
        if (queryString == null || queryString.trim().length() == 0) {
            JOptionPane
                    .showMessageDialog(
                            Manager.frame,
                            DataqueryMessages.getString("UserDefinedQueryPanel.EnterValidSqlQuery"), DataqueryMessages.getString("UserDefinedQueryPanel.MissingQuery"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
            
            // An empty string is the rejection result; submit passes it straight to
            // setQueryString.
            return "";
        }
        
        // Lowercasing and turning every whitespace character into a space lets one check catch
        // "DROP" or "drop\t" as "drop ", since the keyword entries carry their own spaces.
        String lowerString = queryString.toLowerCase().replaceAll("\\s", " ");
        // Check to see if its a select statement
        if (!lowerString.trim().startsWith("select ")) { //$NON-NLS-1$
            JOptionPane.showMessageDialog(Manager.frame, DataqueryMessages.getString("UserDefinedQueryPanel.EnterValidSqlQuery"), DataqueryMessages.getString("UserDefinedQueryPanel.NotQuery"), //$NON-NLS-1$ //$NON-NLS-2$
                    JOptionPane.WARNING_MESSAGE);
            
            return "";
        }
        // only a single statement is allowed; a trailing ";" is removed below
        String body = lowerString.trim();
        // Only one trailing ";" is accepted; it is cut from the checked copy so that the later
        // search for ";" finds only inner ones. "select 1;" passes, "select 1; select 2" does not.
        if (body.endsWith(";")) { //$NON-NLS-1$
            body = body.substring(0, body.length() - 1);
        }
        // Any ";" left at this point means more than one statement, so the query is rejected
        // before the keyword scan.
        if (body.indexOf(';') != -1) {
            showContainsKeywordWarning(";"); //$NON-NLS-1$
            
            return "";
        }
        // check to see if this statement contains any of the forbidden keyword defined in the array of FORBIDDEN
        for (int i = 0; i < FORBIDDEN.length; i++) {
            // if find, pop error dialog and return
            if (lowerString.indexOf(FORBIDDEN[i]) != -1) {
                // Only the first matching entry, in array order, is named in the warning.
                showContainsKeywordWarning(FORBIDDEN[i]);
                
                return "";
            }
        }
        
        /*
         * if the last charater is ";", then remove the ";"
         */
        if (queryString.endsWith(";")) { //$NON-NLS-1$
            queryString = queryString.substring(0, queryString.length() - 1);
        }

        return queryString;
    }
    
    /**
     * Warns that the query contains a keyword or character that is not allowed.
     * 
     * @param keyword
     *            the offending keyword, shown in the message
     */
    private void showContainsKeywordWarning(String keyword) {
        Object[] args = { keyword };
        String message = DataqueryMessages.getString("UserDefinedQueryPanel.ContainSqlKeyword"); //$NON-NLS-1$
        JOptionPane.showMessageDialog(Manager.frame, MessageFormat
                .format(message, args), DataqueryMessages.getString("UserDefinedQueryPanel.NotQuery"), //$NON-NLS-1$
                JOptionPane.WARNING_MESSAGE);
    }
    
    /**
     * Inplementation of abstract method QueryPanelBase.updateResultTableModel
     * 
     * @param columnHeader
     *            a string array of column header names
     * @param dataRows
     *            a vector which contains each row data
     */
    protected void updateResultTableModel(String[] columnHeader, Vector dataRows) {
        // Update ResultModel
        resultTableModel.setColumnNames(columnHeader);
        resultTableModel.setDataVector(dataRows);
        // Listeners are notified once, after both the headers and the rows are replaced.
        resultTableModel.fireTableDataChanged();
    }
    
    /**
     * Submit the query. Checks to see if the sql string is valid or not. If it
     * is a valid sql string, then the result panel is refreshed
     * 
     */
    private void submit() {
        
        SwingWorker worker = new SwingWorker() {
            private boolean isValidSql = false;

            public Object construct() {
                UserDefinedQueryPanel.this.setCursor(Cursor
                        .getPredefinedCursor(Cursor.WAIT_CURSOR));
                String sql = getSQLString();
                // Only apply if the sql statement is valid.
                isValidSql = resultTableModel.setQueryString(sql);
                return null;
            }

            public void finished() {
                if (isValidSql) {
                    resultPanel.refresh("", ""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                // The cursor is reset whether or not the query was accepted; only an accepted
                // query refreshes the result panel.
                UserDefinedQueryPanel.this.setCursor(Cursor
                        .getDefaultCursor());
            }
        };
        
        worker.start();
    }
    
    /**
     * Call back method for TableNameList selection change. A single click
     * fills the column table, a double click appends the table name to the
     * query text.
     * 
     */
    private void tableNameChanged(int count) {
        int row = jTTableName.getSelectedRow();
        // getSelectedRow returns -1 when nothing is selected, and there is no row to read then.
        if (row == -1) return;
        Object table = jTTableName.getModel().getValueAt(row, 0);
        
        //if the selection was not a double click then fill the column table
        if (count != 2) {
            DefaultTableModel tableColnModel = (DefaultTableModel) jTTableColumn
                    .getModel();
            tableColnModel.setDataVector(SemTableInformation
                    .getColumnTableData(table),
            SemTableInformation.getTableColumnColumnNames());
            tableColnModel.fireTableDataChanged();
        }
        //if the selection was a double click on the table.
        else
        {
        	// Names are appended at the end of the text, not at the caret, and no separator is
        	// added.
        	jTAQuery.append(table.toString());
        }
    }
    
    /**
     * Call back method for TableColumnNameList selection change. Only for
     * double click for query_text selection.
     * 
     */
    private void tableColumnNameChanged(int count) {
        //index of selected column
        int row = jTTableColumn.getSelectedRow();
        // getSelectedRow returns -1 when nothing is selected, and there is no row to read then.
        if (row == -1) return;
        Object columnName = jTTableColumn.getModel().getValueAt(row, 0);
        
        //if the selection was a double click on the column then add it to the query.
        if (count == 2) {
            jTAQuery.append(columnName.toString());
        }
    }
    
    /**
     * Function which gets all the customized queries from the stored
     * configuration. If there is no CustomizedQueryPool yet, one is created.
     * 
     */
    protected void initCustomizedQueries() {
        try {
            dataObjManger = DataobjectManager.getInstance();
            semConfigRoot = dataObjManger.getSemConfigRoot();
            
            ObjReference targetId = semConfigRoot.getOptObjReference();
            
            // With no reference in the root, a new pool is created. The same GUID goes into the
            // reference's target id and the pool id, which ties the two together.
            if (targetId == null) {
                /*****************************************************************
                 * There is no CustomizedQueryPool yet, create one
                 ****************************************************************/
                String id = guidGenerator.getGUIDString();
                
                targetId = new ObjReference();
                targetId.setName(CUSTOMIZED_QUERY_POOL);
                targetId.setTargetType(CUSTOMIZED_QUERY_POOL);
                targetId.setTargetId(id);
                
                queryPool = new CustomizedQueryPool();
                queryPool.setId(id);
                queryPool.setName(CUSTOMIZED_QUERY_POOL);
                
                semConfigRoot.setOptObjReference(targetId);
                
                // The root is merged with the new reference before the pool itself is added.
                dataObjManger.updateSemConfigRoot("Merge",
                        semConfigRoot);
                
                dataObjManger.addCustomizedQueryPool(queryPool);
            }
            
            // Read Customized Queries from the query pool.
            String queryPoolId = targetId.getTargetId();
            // The pool is always read back from DataobjectManager by id, even when it was just
            // created here.
            queryPool = dataObjManger.getCustomizedQueryPool(queryPoolId);
            Enumeration enumQuery = queryPool.getSqlQuery().elements();
            while (enumQuery.hasMoreElements()) {
                SqlQuery query = (SqlQuery) enumQuery.nextElement();
                queryList.add(query);
                queryMap.put(query.getName(), query);
            }
            
        } catch (Exception e) {
            ConsoleLogger.log(e);
            JOptionPane.showMessageDialog(Manager.frame, e.getMessage(),
                    DataqueryMessages.getString("UserDefinedQueryPanel.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
        }
    }
    
    /**
     * Deletes the current query. This deletion takes place on the query pool
     * object as well as the stored configuration.
     * 
     */
    void deleteCurrentQuery() {
        try {
            // Delete query from the stored query pool
            int index = jQueryNameCombo.getSelectedIndex();
            // Combo index 0 is always NEW_QUERY_NAME, so combo item i matches queryList entry i -
            // 1. Both lists are filled in the same order and only grow together on a successful
            // save.
            SqlQuery deleteQuery = (SqlQuery) queryList.get(index - 1);
            queryPool.removeSqlQuery(deleteQuery);
            dataObjManger.updateCustomizedQueryPool("Merge",
                    queryPool);
            
            // Delete query from in core collection
            String deleteQueryName = deleteQuery.getName();
            // Combo, list and map are changed only after the merge succeeded, so a failed delete
            // leaves all three as they were.
            jQueryNameCombo.removeItem(deleteQueryName);
            queryList.remove(deleteQuery);
            queryMap.remove(deleteQueryName);
        } catch (Exception e) {
            ConsoleLogger.log(e);
            JOptionPane.showMessageDialog(Manager.frame, e.getMessage(),
                    DataqueryMessages.getString("UserDefinedQueryPanel.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
        }
    }
    
    /**
     * Prompts the user for a query name when users want to create and save a
     * new query. Validates the user input for duplicate query names
     */
    String inputQueryName() {
        String s = ""; //$NON-NLS-1$
        String message = DataqueryMessages.getString("UserDefinedQueryPanel.QueryName"); //$NON-NLS-1$
        String title = DataqueryMessages.getString("UserDefinedQueryPanel.AddSqlQuery"); //$NON-NLS-1$
        Object inputValue = null;
        Object initialSelectionValues = null;
        
        boolean isValid = false;
        // The prompt repeats until a usable name is given or the user cancels. Each retry starts
        // from the text last entered.
        while (!isValid) {
            s = (String) JOptionPane.showInputDialog(Manager.frame, message,
                    title, JOptionPane.PLAIN_MESSAGE, null, null, s);
            
            // A null result means the dialog was cancelled; the caller then saves nothing.
            if (s == null) {
                // user pressed cancel
                return null;
            } else if (s.equals("")) { //$NON-NLS-1$
                // user did not enter new name
                JOptionPane
                        .showMessageDialog(Manager.frame,
                                DataqueryMessages.getString("UserDefinedQueryPanel.MustEnterQueryName"), DataqueryMessages.getString("UserDefinedQueryPanel.Error"), //$NON-NLS-1$ //$NON-NLS-2$
                                JOptionPane.ERROR_MESSAGE);
            } else if (s.equals(NEW_QUERY_NAME)) {
                // user entered the name "new query"
                String errorMessage = DataqueryMessages.getString("UserDefinedQueryPanel.NameIsReserved"); //$NON-NLS-1$
                Object[] args2 = { s };
                JOptionPane.showMessageDialog(Manager.frame, MessageFormat.format(errorMessage, args2), DataqueryMessages.getString("UserDefinedQueryPanel.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            } else if (s.length() > QUERY_NAME_MAX_LEN) {
                // user entered a really long name
                String errorMessage = DataqueryMessages.getString("UserDefinedQueryPanel.TooLongName"); //$NON-NLS-1$
                Object[] args2 = { new Integer(QUERY_NAME_MAX_LEN) };
                JOptionPane.showMessageDialog(Manager.frame, MessageFormat
                        .format(errorMessage, args2), DataqueryMessages.getString("UserDefinedQueryPanel.Error"), //$NON-NLS-1$
                        JOptionPane.ERROR_MESSAGE);
                
            } else if (!queryMap.keySet().contains(s)) {
                isValid = true;
            } else {
                // user entered a duplicate name
                String errorMessage = DataqueryMessages.getString("UserDefinedQueryPanel.NameAlreadyInUse"); //$NON-NLS-1$
                Object[] args2 = { s };
                JOptionPane.showMessageDialog(Manager.frame, MessageFormat
                        .format(errorMessage, args2), DataqueryMessages.getString("UserDefinedQueryPanel.Error"),
                        JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            }
        }
        
        return s;
    }
    
    /**
     * Creates and saves a new query. Again, this is the query pool object as
     * well as the stored configuration
     * 
     * @param queryName
     *            Name of the new query
     */
    void saveNewQuery(String queryName) {
        try {
            SqlQuery newQuery = new SqlQuery();
            newQuery.setName(queryName);
            // The text is stored as typed; the SELECT and keyword checks run only on submit.
            newQuery.setCmdLine(jTAQuery.getText());
            // The query is added to the pool before the merge, so the in-memory lists are only
            // extended after the merge succeeded.
            queryPool.addSqlQuery(newQuery);
            dataObjManger.updateCustomizedQueryPool("Merge",
                    queryPool);
            // Add query to in core collection
            queryList.add(newQuery);
            queryMap.put(newQuery.getName(), newQuery);
        } catch (Exception e) {
            ConsoleLogger.log(e);
            JOptionPane.showMessageDialog(Manager.frame, e.getMessage(),
                    DataqueryMessages.getString("UserDefinedQueryPanel.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
        }
    }
    
    /**
     * Updates the current query with a new value. This change takes place on
     * the queryPool object as well as the stored configuration
     * 
     * @param queryName
     *            Name of the query being updated
     */
    void updateCurrentQuery(String queryName) {
        
        try {
            // update query in the stored query pool
            SqlQuery updateQuery = (SqlQuery) queryMap.get(queryName);
            // The map entry is changed in place and the whole pool is then merged. If the merge
            // fails, the in-memory text has already changed.
            updateQuery.setCmdLine(jTAQuery.getText());
            dataObjManger.updateCustomizedQueryPool("Merge",
                    queryPool);
        } catch (Exception e) {
            ConsoleLogger.log(e);
            JOptionPane.showMessageDialog(Manager.frame, e.getMessage(),
                    DataqueryMessages.getString("UserDefinedQueryPanel.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
        }
    }
}
