/*
 * Builds a Swing dialog that edits an AdditionalUserInfoCollectorObject: whether user information
 * is collected, the pop-up text shown to the user, a remind-me-later period in minutes, and which
 * of nine fixed fields are requested and whether each is optional. The constructor builds the
 * layout, copies the collector's values into the controls, syncs enabled states and then shows the
 * dialog. updateData later writes the controls back into a collector. Field choice is kept as two
 * lists: names not yet chosen sit in a JList model, and chosen names sit as TableItem rows in
 * SelectTableModel. The load, add and remove steps each move a name from one side to the other,
 * and isValidate gates acceptance while collection is enabled.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AdditionalUserInfoCollectorObject;
import com.ralrora.scm.console.logicobject.AdditionalUserInfoFieldMapObject;
import com.ralrora.scm.console.logicobject.AdditionalUserInfoSnoozeObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxEditor;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxRenderer;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Extends DialogBase, which supplies getButtonPanel and the isValidate hook that is overridden
 * further down.
 */
public class SetUserInfoDlg extends DialogBase 
{
    private static final long serialVersionUID = 1L;

    /**
     * Limit passed to the RestrictedPlainDocument that backs the pop-up message area.
     */
    private static final int  MAX_LENGTH_POPUPMSG     = 150; 
    /**
     * Eleven rows is more than the nine names initialAllModel adds, and only those names ever
     * return to the list, so the available fields show without scrolling.
     */
    private static final int  LIST_VISIBLE_ROW_COUNT  = 11;

    /**
     * Loaded once when the class loads, so every dialog instance shares the same description text.
     */
    private static final String DESCRIPTION=MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SetUserInfoDlg.description");

    private JTextArea jTADesc=new DescriptionTextArea(DESCRIPTION);
    private JPanel jUserInfoPanel = new JPanel(new GridBagLayout());
    private JCheckBox jCbxUserInfo = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SetUserInfoDlg.enableCollectingUserInforCkbox"), false);

    private JLabel jLPop = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SetUserInfoDlg.popupMessageLabel"));
    private JTextArea jTAPop = new JTextArea(4, 10);

    private JPanel jRemindPanel = new JPanel();    
    private JCheckBox jCbxRemind = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SetUserInfoDlg.enableRemindMeLaterCkbox"), true);
    private JLabel jLRemind = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SetUserInfoDlg.remindMeInLabel"));
    private JTextField jTFRemind = new JTextField(10);
    private JLabel jLMin = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SetUserInfoDlg.minutesLabel"));
    
    private JLabel jLSelect = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SetUserInfoDlg.selectFieldsLabel"));
        
    /**
     * Names not yet chosen. Each move takes a name out of one side before putting it into the
     * other, so a name sits either here or in selModel, never in both.
     */
    private DefaultListModel<String> allModel = new DefaultListModel<>();
    private JList<String> jLTAll = new JList<>(allModel);
    private JScrollPane jSPAll = new JScrollPane();
   
    /**
     * Chosen fields as TableItem rows, in the order they were added; updateMap walks these rows to
     * build the saved field map.
     */
    private SelectTableModel selModel = new SelectTableModel();
    private JTable jTSelect = new StripesTable(selModel);
    private JScrollPane jSPSelect = new JScrollPane(jTSelect);
        
    private JPanel jMoveButtonPanel = new JPanel();
    private JButton jBAdd = new JButton(UIText.get(8));
    private JButton jBRemove = new JButton(UIText.get(4359));
        
    /**
     * Steps run in a set order. initialize fills allModel before setData can move loaded names out
     * of it, and enableUserInfo runs after setData so enabled states match the loaded check boxes.
     * With a null collector the defaults stay: collection off, reminder on at 30 minutes, no
     * fields chosen.
     */
    public SetUserInfoDlg(final AdditionalUserInfoCollectorObject collector)
    {
        super(Manager.getFrame(), 
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SetUserInfoDlg.userInfoCollectionTitle"), true);

        initialize();
        setData(collector);

        enableUserInfo();
        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    /**
     * Reverse of setData. Unlike setData, it passes true to the two collector getters and uses
     * their results without a null check. The pop-up text is trimmed, the remind period is handed
     * over as the raw field text, and the field map is rebuilt from the table by updateMap. Every
     * value is written whatever the enable check box holds.
     */
    public void updateData(final AdditionalUserInfoCollectorObject collector)
    {
        collector.setEnabled(jCbxUserInfo.isSelected());

        collector.setAdditionalText(jTAPop.getText().trim());

        AdditionalUserInfoSnoozeObject snooze = collector.getAdditionalUserInfoSnoozeObject(true);
        snooze.setEnabled(jCbxRemind.isSelected());
        snooze.setRemindMePeriod(jTFRemind.getText());
        
        AdditionalUserInfoFieldMapObject map = collector.getAdditionalUserInfoFieldMapObject(true);
        updateMap(map);
    }
    
    @Override
    public String getContentSensitiveHelpToken() 
    {
        return "sesm_client_dialog_install_packages_user_info";
    }

    // Private Methods
    private void initialize()
    {
        // Creates and wires every control, then lays them out; it must run before setData because
        // it is what fills allModel.
        jCbxRemind.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e) 
            {
                enableRemind();
            }
        });

        NumberPlainDocument remindDoc=new NumberPlainDocument(35791394L); // largest minute count whose value in seconds still fits in an int
        jTFRemind.setDocument(remindDoc);
        // Pinning maximum and minimum to the preferred size stops the X_AXIS BoxLayout from
        // stretching the field across the panel; the glue added after the minutes label takes the
        // spare width instead.
        Dimension size=jTFRemind.getPreferredSize();
        jTFRemind.setMaximumSize(size);
        jTFRemind.setMinimumSize(size);
        jTFRemind.setHorizontalAlignment(JTextField.LEFT);
        // Default shown until setData overwrites it from a stored snooze object.
        jTFRemind.setText("30");

        jRemindPanel.setLayout(new BoxLayout(jRemindPanel, BoxLayout.X_AXIS));
        // The blank title reserves a title strip in the border; jCbxRemind is later put in the
        // same grid cell, anchored top-left, so it sits on that strip as the border's heading.
        jRemindPanel.setBorder(BorderFactory.createTitledBorder(" "));
        
        jRemindPanel.add(Box.createHorizontalStrut(10));
        jRemindPanel.add(jLRemind);
        jRemindPanel.add(jTFRemind);
        jRemindPanel.add(jLMin);
        jRemindPanel.add(Box.createGlue());
                
      UiUtilities.setupScrollPane(jSPAll,jLTAll);
        
        initialAllModel();
       
        jLTAll.setPrototypeCellValue(AdditionalUserInfoFieldMapObject.OFFICE_PHONE+"   "); //There needs so many characters to hold the longest name 
        jLTAll.setVisibleRowCount(LIST_VISIBLE_ROW_COUNT);
        // A selection change only re-evaluates whether Add is usable; nothing moves until Add is
        // pressed or an item is double-clicked.
        jLTAll.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e) 
            {
                enableAddButton();
            }     
        });
        jLTAll.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e) 
            {
                // The first click of a double-click has already selected the item under the mouse,
                // so the add moves whatever is selected at that point, normally the clicked name.
                if(e.getClickCount()>=2)
                {
                    jBAdd_actionPerformed();
                }
            }    
        });
        
        jTSelect.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e) 
            {
                if(e.getClickCount()>=2)
                {
                    // Same pattern as the list: a double-click on a row returns the selected rows
                    // to the available list.
                    jBRemove_actionPerformed();
                }
            }
        });
    
        // Column 0 draws names through StringRenderer so they grey out with the table; column 1
        // gets a check box renderer and SelectCheckBoxEditor, and it is the only column
        // SelectTableModel lets be edited.
        TableColumn column = jTSelect.getColumnModel().getColumn(0);        
        column.setCellRenderer(new StringRenderer());
                
        column = jTSelect.getColumnModel().getColumn(1);
        column.setCellRenderer(new CheckBoxRenderer(true));
        column.setCellEditor(new SelectCheckBoxEditor(jTSelect));
        
        size=jTSelect.getPreferredScrollableViewportSize();
        // use half of scroll pane's width        
        int halfwidth=size.width*1/2;
        // Height is room for ten rows: (row height + row margin) * 5 * 2. For example, 16 px rows
        // with a 1 px margin give 17 * 10 = 170 px; a preferred width of 450 gives a halfwidth of
        // 225.
        jTSelect.setPreferredScrollableViewportSize(new Dimension(halfwidth,(jTSelect.getRowHeight()+jTSelect.getRowMargin())*5*2));
        
        // column[0] is Name with 70%, column[1] is Optional with 30%
        UIUtilities.resizeColumns(jTSelect, new float[]{0.7f, 0.3f}, size.width*1.0f/2.0f, false);
        
        jTSelect.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e) 
            {
                enableRemoveButton();
            }          
        });
        
        jBAdd.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e) 
            {
                jBAdd_actionPerformed();                
            }
        });
        
        jBRemove.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e) 
            {
                jBRemove_actionPerformed();                
            }
        });
        
        RestrictedPlainDocument popDoc=new RestrictedPlainDocument(MAX_LENGTH_POPUPMSG);        
        popDoc.setValidator("\r\n", false); // don't allow CR&LF in popupmessage
        // Because the validator keeps CR and LF out, wrapping is the only way the message spans
        // the area's four rows; word style breaks between words rather than inside them.
        jTAPop.setDocument(popDoc);
        jTAPop.setLineWrap(true);
        jTAPop.setWrapStyleWord(true);
        
        UIUtilities.layoutButtonPanel(jMoveButtonPanel, 
                new JButton[] {jBAdd, jBRemove}, BoxLayout.Y_AXIS,
                BoxLayout.X_AXIS, true);
        
        jUserInfoPanel.setBorder(BorderFactory.createTitledBorder(" "));
        // The panel is a six-column grid. The message label, message area, remind row and select
        // label each span all six columns. Row 4 splits into the available list (columns 0-1), the
        // move buttons (column 2) and the chosen table (columns 3-5), and equal 0.5 weights share
        // spare width evenly between list and table.
        jUserInfoPanel.add(jLPop,
                new GridBagConstraints(0, 0, 6, 1, 0.0, 0.0, GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        JScrollPane jTaPopPane = new JScrollPane();
        UiUtilities.setupScrollPane(jTaPopPane, jTAPop);
        jUserInfoPanel.add(jTaPopPane,
                new GridBagConstraints(0, 1, 6, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));

        // jCbxRemind and jRemindPanel share cell (0,2). Swing paints components added earlier on
        // top, so adding the check box first keeps it visible over the panel. Its top inset of 8
        // against the panel's 10 and its left inset of 12 place it on the panel's blank border
        // title.
        jUserInfoPanel.add(jCbxRemind,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(8, 12, 0, 5), 0, 0));
        jUserInfoPanel.add(jRemindPanel,
                new GridBagConstraints(0, 2, 6, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 5), 0, 0));

        jUserInfoPanel.add(jLSelect,
                new GridBagConstraints(0, 3, 6, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 5, 0, 5), 0, 0));

        jUserInfoPanel.add(jSPAll,
                new GridBagConstraints(0, 4, 2, 1, 0.5, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 5, 5, 0), 0, 0));
        jUserInfoPanel.add(jMoveButtonPanel,
                new GridBagConstraints(2, 4, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 0), 0, 0));            
        jUserInfoPanel.add(jSPSelect,
                new GridBagConstraints(3, 4, 3, 1, 0.5, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        
        jCbxUserInfo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e) 
            {
                enableUserInfo();
            }
        });
        
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(jTADesc,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 5), 0, 0));
        // Same overlay as the remind row: jCbxUserInfo is added before jUserInfoPanel in cell
        // (0,1), so it paints above the panel's blank border title and heads the whole section.
        getContentPane().add(jCbxUserInfo,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(8, 12, 0, 0), 0, 0));
        getContentPane().add(jUserInfoPanel,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(10, 5, 0, 5), 0, 0));
        getContentPane().add(getButtonPanel(),
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // Need to ensure the buttons appear.
        pack();
    }
    /**
     * Fills the available list with all nine field names in a fixed order. Names that are removed
     * and later come back are appended at the end, so this order holds only at start.
     */
    private void initialAllModel()
    {
        allModel.addElement(AdditionalUserInfoFieldMapObject.FULL_NAME);
        allModel.addElement(AdditionalUserInfoFieldMapObject.EMAIL_ADDRESS);
        allModel.addElement(AdditionalUserInfoFieldMapObject.JOB_TITLE);
        allModel.addElement(AdditionalUserInfoFieldMapObject.DEPARTMENT);
        allModel.addElement(AdditionalUserInfoFieldMapObject.EMPLOYEE_NUMBER);
        allModel.addElement(AdditionalUserInfoFieldMapObject.EMPLOYMENT_STATUS);
        allModel.addElement(AdditionalUserInfoFieldMapObject.OFFICE_PHONE);
        allModel.addElement(AdditionalUserInfoFieldMapObject.MOBILE_PHONE);
        allModel.addElement(AdditionalUserInfoFieldMapObject.HOME_PHONE);
    }
    
    /**
     * A null collector returns at once, leaving initialize's defaults. Because false is passed to
     * both getters and each result is null-checked, a collector without a snooze object keeps the
     * 30-minute reminder, and one without a field map leaves every name in the available list.
     */
    private void setData(final AdditionalUserInfoCollectorObject collector)
    {
        if(collector==null)
        {
            return;
        }
        
        // user info
        jCbxUserInfo.setSelected(collector.isEnabled());

        // pop up message
        jTAPop.setText(collector.getAdditionalText());
   
        // remind me later
        AdditionalUserInfoSnoozeObject snooze = collector.getAdditionalUserInfoSnoozeObject(false);
        if(snooze!=null)
        {       
            jCbxRemind.setSelected(snooze.isEnabled());
            jTFRemind.setText(String.valueOf(snooze.getRemindMePeriod()));
        }
        
        AdditionalUserInfoFieldMapObject map = collector.getAdditionalUserInfoFieldMapObject(false);

        if(map!=null)
        {
            moveFromListToTable(map);
        }
    }    

    /**
     * Queries the map for each name in the same order initialAllModel uses, so loaded rows appear
     * in that order regardless of how the map stores them.
     */
    private void moveFromListToTable(AdditionalUserInfoFieldMapObject map)
    {
        updateModels(AdditionalUserInfoFieldMapObject.FULL_NAME, map.getFieldStatus(AdditionalUserInfoFieldMapObject.FULL_NAME));
        updateModels(AdditionalUserInfoFieldMapObject.EMAIL_ADDRESS, map.getFieldStatus(AdditionalUserInfoFieldMapObject.EMAIL_ADDRESS));
        updateModels(AdditionalUserInfoFieldMapObject.JOB_TITLE, map.getFieldStatus(AdditionalUserInfoFieldMapObject.JOB_TITLE));              
        updateModels(AdditionalUserInfoFieldMapObject.DEPARTMENT, map.getFieldStatus(AdditionalUserInfoFieldMapObject.DEPARTMENT));              
        updateModels(AdditionalUserInfoFieldMapObject.EMPLOYEE_NUMBER, map.getFieldStatus(AdditionalUserInfoFieldMapObject.EMPLOYEE_NUMBER)); 
        updateModels(AdditionalUserInfoFieldMapObject.EMPLOYMENT_STATUS, map.getFieldStatus(AdditionalUserInfoFieldMapObject.EMPLOYMENT_STATUS));
        updateModels(AdditionalUserInfoFieldMapObject.OFFICE_PHONE, map.getFieldStatus(AdditionalUserInfoFieldMapObject.OFFICE_PHONE));        
        updateModels(AdditionalUserInfoFieldMapObject.MOBILE_PHONE, map.getFieldStatus(AdditionalUserInfoFieldMapObject.MOBILE_PHONE));    
        updateModels(AdditionalUserInfoFieldMapObject.HOME_PHONE, map.getFieldStatus(AdditionalUserInfoFieldMapObject.HOME_PHONE));   
    }

    /**
     * removeElement doubles as a membership test, so a name that has already moved is skipped and
     * loading twice cannot add a duplicate row. Example: status 2 for EMAIL_ADDRESS adds an
     * optional row, 1 adds a required row, and 0 or a negative value leaves the name in the list.
     */
    private void updateModels(String fieldName, int fieldValue)
    {
        // a positive status means the field is collected; 2 marks it as optional
        if((fieldValue>0) && allModel.removeElement(fieldName))
        {
            selModel.add(new TableItem(fieldName, fieldValue==2));
        }
    }
    
    /**
     * Clears the map first, so names taken out of the table are dropped rather than kept with an
     * old status. It then writes one entry per table row, with that row's optional flag, in table
     * order.
     */
    private void updateMap(AdditionalUserInfoFieldMapObject map)
    {
        map.clear();
        
        TableItem data;
        for(Object temp :selModel.getModelData())
        {
            data=(TableItem)temp;
                
            map.setFieldStatus(data.getName(), data.isOptional());
        }
    }
    
    /**
     * Returns true at once when collection is off. Otherwise the checks run in order and stop at
     * the first failure, which shows an error box and returns false: at least one chosen field, a
     * non-blank pop-up message, and, while the reminder is ticked, a period that parses to at
     * least 1.
     */
    @Override
    protected boolean isValidate()
    {
        if(!jCbxUserInfo.isSelected())
        {
            return true;
        }
        
        if(jTSelect.getRowCount()<1)
        {
            JOptionPane.showMessageDialog(this,
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SetUserInfoDlg.doNotHaveSelectedFieldMsg"), 
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SetUserInfoDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
        
            return false;
        }
        
        String msg = jTAPop.getText().trim();
        if(msg==null || msg.length()<1)
        {
            JOptionPane.showMessageDialog(this,
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SetUserInfoDlg.specifyPopupMessageMsg"), 
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SetUserInfoDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
        
            return false;
        }

        if(jCbxRemind.isSelected())
        {
            String period = jTFRemind.getText().trim();
            if(period==null || period.length()<1)
            {
                JOptionPane.showMessageDialog(this,
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SetUserInfoDlg.specifyValidTimeMsg"), 
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SetUserInfoDlg.error"),
                        JOptionPane.ERROR_MESSAGE);
            
                return false;
            }
            
            // Example: "0" parses to 0 and fails. Text that does not parse as an int throws; the
            // exception is logged and the value becomes 0, which fails the same way.
            int time=0;
            try
            {
                time = Integer.parseInt(period);
            }
            catch(Throwable ex)
            {
                LoggerUtilities.logException(ex);
                time=0;
            }
            if(time<1)
            {
                JOptionPane.showMessageDialog(this,
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SetUserInfoDlg.specifyValidTimeMsg"), 
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SetUserInfoDlg.error"),
                        JOptionPane.ERROR_MESSAGE);
            
                return false;
            }        
        }        
        
        return true;
    }
    
    /**
     * Cascades the master check box to the controls that depend on it. Each helper reads isEnabled
     * of a control set just before it, so enableRemind must follow jCbxRemind.setEnabled, and the
     * button helpers must follow the list and table updates.
     */
    private void enableUserInfo()
    {
        boolean isSelected=jCbxUserInfo.isSelected();
        
        jTAPop.setEnabled(isSelected);
        jCbxRemind.setEnabled(isSelected);
        enableRemind();
        
        jLTAll.setEnabled(isSelected);
        jTSelect.setEnabled(isSelected);

        enableAddButton();
        enableRemoveButton();
    }
    
    private void enableRemind()
    {
        // The minutes field is editable only when the reminder check box is both enabled, meaning
        // collection is on, and ticked.
        jTFRemind.setEnabled(jCbxRemind.isEnabled() && jCbxRemind.isSelected());
    }
    
    private void enableAddButton()
    {
        // getSelectedIndex is -1 when nothing is selected, so Add needs collection on and at least
        // one selected name.
        jBAdd.setEnabled(jLTAll.isEnabled() && (jLTAll.getSelectedIndex()!=-1));
    } 
    
    private void enableRemoveButton()
    {
        // Remove likewise needs an enabled table with at least one selected row.
        jBRemove.setEnabled(jTSelect.isEnabled() && (jTSelect.getSelectedRowCount()>0));
    }
    
    /**
     * Moves the selected names from the list to the table, walking indices from last to first so
     * each removal leaves the lower indices valid. Example: with 1 and 3 selected, removing 3 and
     * then 1 works, but going upward would shift the old index 3 down to 2. New rows start as not
     * optional and go to the end of the table.
     */
    private void jBAdd_actionPerformed()
    {
        int[] selIndics= jLTAll.getSelectedIndices();
        int i=selIndics.length;
        while(--i>=0)
        {
            String allItem= allModel.remove(selIndics[i]);
            selModel.add(new TableItem(allItem));
        }
    }
    
    /**
     * Returns the selected rows' names to the end of the list, again highest index first so
     * earlier row numbers stay valid. The optional flag is dropped, so a name added back starts as
     * required.
     */
    private void jBRemove_actionPerformed()
    {
        int[] selIndics= jTSelect.getSelectedRows();
      
        int i=selIndics.length;        
        while(--i>=0)
        {
            TableItem selItem=(TableItem)selModel.remove(selIndics[i]);
            allModel.addElement(selItem.getName());
        }        
    }
    
    

    /**
     * Table model over a list of TableItem rows held as Object; column 0 is the name and column 1
     * the optional flag. Each add, edit and remove fires a full data-changed event, so the table
     * refreshes every row.
     */
    private static class SelectTableModel extends AbstractTableModel 
    {
        private static final long serialVersionUID = 1L;
        
        private ArrayList<Object> list = new ArrayList<>();
        
        /**
         * Hands out the backing list itself, so updateMap reads the current rows; changes made
         * through it fire no table events.
         */
        public Collection<Object> getModelData()
        {
            return list;
        }
        
        @Override
        public int getRowCount()
        {
            return list.size();
        }

        public void add(Object object) {
            list.add(object);
            fireTableDataChanged();
        }
    
        /**
         * Flips the stored optional flag of one row; this is one of the two update paths
         * SelectCheckBoxEditor can take.
         */
        public void edit(int index) {
            if (index >= 0 && index <= getRowCount()) {
                TableItem item = (TableItem) list.get(index);
                item.setOptional(!item.isOptional());
                fireTableDataChanged();
            }
        }

        /**
         * Sets the optional flag to a given value instead of flipping it; this is the other update
         * path of SelectCheckBoxEditor.
         */
        public void edit(int index, boolean value) {
            if (index >= 0 && index <= getRowCount()) {
                TableItem item = (TableItem) list.get(index);
                item.setOptional(value);
                fireTableDataChanged();
            }
        }
        
        /**
         * Removes and returns the row at index, firing a change so the table drops it;
         * jBRemove_actionPerformed casts the result to TableItem.
         */
        public Object remove(int index) {
            if (index >= 0 && index <= getRowCount()) {
                Object item = list.remove(index);
                fireTableDataChanged();
                return item;
            }
            return null;
        }
        
        @Override
        public int getColumnCount()
        {
            return 2;
        }
        
        @Override
        public String getColumnName(int columnIndex)
        {
            if(columnIndex==0)
            {
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SetUserInfoDlg.filedName");
            }
            else
            {
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SetUserInfoDlg.optional");
            }
        }
        
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the Optional column accepts edits; a name changes only by moving its row
            // between the list and the table.
            return (columnIndex == 1);
        }
    
        
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            TableItem item = (TableItem) list.get(rowIndex);
            if (columnIndex == 0) {
                return item.getName();
            }
            // The boolean is autoboxed to Boolean for the check box column.
            return item.isOptional();
        }
    }
    
    /**
     * One chosen field. The name is set only by a constructor, and the optional flag changes only
     * through the table's check box column.
     */
    private static class TableItem
    {
        private String name;
        private boolean isOptional=false;

        public TableItem(String name)
        {
            this.name=name;
        }

        public TableItem(String name, boolean isOptional)
        {
            this.name=name;
            this.isOptional=isOptional;
        }
        
        public String getName()
        {
            return name;
        }
        
        public boolean isOptional()
        {
            return isOptional;
        }
        
        public void setOptional(boolean isOptional)
        {
            this.isOptional=isOptional;
        }
    }
    
    /**
     * Editor for the Optional column that writes check box changes back into SelectTableModel.
     */
    private static class SelectCheckBoxEditor extends CheckBoxEditor {
        
        private static final long serialVersionUID = 1L;

        public SelectCheckBoxEditor(JTable table) {
            super(table);
        }
    
        @Override
        protected void updateModel(final TableModel tableModel,final int selIndex) {
            // The cast relies on the table being backed by SelectTableModel, as jTSelect is.
            final SelectTableModel model = (SelectTableModel)tableModel;   
            // AjaxSwingCommonUtil picks which of the two updates runs. The first sets the flag to
            // the editor's value, with Boolean.TRUE.equals turning null or any non-Boolean value
            // into false; the second toggles the stored flag.
            AjaxSwingCommonUtil.executeOneBasedOnWebConsoleRunning(
                    () -> model.edit(selIndex, Boolean.TRUE.equals(getCellEditorValue())), 
                    () -> model.edit(selIndex));
        }
    
    }

    
    /**
     * Renderer for the name column that follows the table's enabled state, so names grey out when
     * collection is switched off.
     */
    private static class StringRenderer extends DefaultTableCellRenderer
    {
        private static final long serialVersionUID = 1L;
    
         @Override
        public Component getTableCellRendererComponent(JTable table, Object value, 
                    boolean isSelected, boolean hasFocus, int row, int column)
        {
            final Component comp = super.getTableCellRendererComponent(
                    table, 
                    value, 
                    isSelected, 
                    hasFocus, 
                    row, 
                    column);
         
            // DefaultTableCellRenderer returns itself as the component, so setEnabled on this
            // object also changes comp.
            setEnabled(table.isEnabled());
            
            return comp;
        }
    }
}
