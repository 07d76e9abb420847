/*
 * Edits a content-source object's choice between a default update server and a user-ordered list
 * of named servers, shown in a sortable two-column table. setObject loads the object into the
 * radio buttons and table. The user changes the list through buttons, a popup menu or a
 * double-click, and save writes the selection and the table rows back to the object. isValidate
 * shows an error dialog and returns false when specified mode has an empty list. Enabling
 * cascades: serverStateChanged enables the table and Add from the radio state, then
 * tableSelectionChanged enables the row actions from the selection and its position.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.lu.logiobject.CentralLuServerObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuContentSourceInfoObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class LuServerPanel extends JPanel
{
    private static final MessageResources MSGRES =
        MessageResources.getInstance();
    
    /**
     * Bundle name passed with every key looked up through MSGRES in this panel.
     */
    private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";
    
    /**
     * Header labels in column order, name then address; the table model is built from this array.
     */
    private static final String[] TABLE_CULUMNS = new String[] {
        MSGRES.getString(LU, "LuServerPanel.table.name"),
        MSGRES.getString(LU, "LuServerPanel.table.address")};
    
    private JRadioButton jRBDefault =
        new JRadioButton(MSGRES.getString(LU, "LuServerPanel.radiobutton.default"));
    
    private JRadioButton jRBSpecified  = 
        new JRadioButton(MSGRES.getString(LU, "LuServerPanel.radiobutton.specified"));
    
    private JTable jTServer = new JTable();
    private JButton jBAdd;
    private JButton jBEdit = new JButton(UIText.get(1024)); 
    private JButton jBDelete = new JButton(UIText.get(769));
    private JButton jBMoveUp = new JButton(UIText.get(3075));
    private JButton jBMoveDown = new JButton(UIText.get(3074));
    
    /**
     * Object being edited; it is null until setObject runs, so save and updatePanel need setObject
     * first.
     */
    private LuContentSourceInfoObject sourceInfoObj;
    /**
     * Shared by the table and scroll pane listeners; its items run the same actions as the side
     * buttons.
     */
    private JPopupMenu popup = new JPopupMenu();
    private JMenuItem addServerMenuItem;
    private Action addServerAction;
    private JMenuItem editServerMenuItem;
    private Action editServerAction;
    private JMenuItem deleteServerMenuItem;
    private Action deleteServerAction;
    private JMenuItem moveUpServerMenuItem;
    private Action moveUpServerAction;
    private JMenuItem moveDownServerMenuItem;
    private Action moveDownServerAction;
    private JScrollPane scrollPane;
    
	public LuServerPanel()
	{
		initialize();
	}
	
	/**
	 * Keeps a reference rather than a copy, then refreshes the radios, table rows and enabled
	 * states from it.
	 */
	public void setObject(final LuContentSourceInfoObject sourceInfoObj)
	{
	    this.sourceInfoObj = sourceInfoObj;
	    updatePanel();
	}
	
	/**
	 * Specified mode stores INTERNAL as the server type and default mode stores null; the table's
	 * data vector, in its current display order after any moves, becomes the central server list.
	 */
	public void save()
	{
	    Integer liveUpdateServerType = 
	        jRBSpecified.isSelected() ? LuContentSourceInfo.INTERNAL : null;
	    sourceInfoObj.setLiveUpdateServerType(liveUpdateServerType);
	    sourceInfoObj.setCentralLuServers(
	            Cast.cast(((SortableTableModel)jTServer.getModel()).getDataVector()));
	}
	
	/**
	 * Fails only when specified mode is on and the table has no rows; default mode passes whatever
	 * the table holds.
	 */
	public boolean isValidate()
	{
	    boolean validate = true;
	    if(jRBSpecified.isSelected()
	            && ((SortableTableModel)jTServer.getModel()).getRowCount() == 0)
	    {
	        JOptionPane.showMessageDialog(
                Manager.frame,
                MSGRES.getString(LU, "LuServerPanel.errorMsg"),
                MSGRES.getString(LU, "LuServerPanel.error"),
                JOptionPane.ERROR_MESSAGE);
	        validate = false;
	    }
	    return validate;
	}
	
	/**
	 * Only the radio buttons are switched directly; the table, Add and row actions follow through
	 * serverStateChanged, which also needs jRBSpecified enabled, so disabling the panel disables
	 * them even in specified mode.
	 */
	public void setEnabled(boolean isEnabled)
	{
	    jRBDefault.setEnabled(isEnabled);
	    jRBSpecified.setEnabled(isEnabled);
	    serverStateChanged();
	}
	
	private void addServer()
	{
        // A null argument opens the dialog for a new server; isOk reports whether the user
        // confirmed it.
        LuServerDialog sD = new LuServerDialog(null);
        if(sD.isOk())
        {
            // reject a server whose name is already in the table
            int rowCount = ((SortableTableModel)jTServer.getModel()).getRowCount();
            SortableTableModel tableModel = (SortableTableModel)jTServer.getModel();
            if(rowCount != -1)
            {
                // Names are compared with String.equals, so the match is exact and case-sensitive;
                // the first clash shows an error and returns without adding.
                for(int i = 0 ; i < rowCount ; i++)
                {
                    CentralLuServerObject obj = (CentralLuServerObject)tableModel.getRow(i);
                    if(obj.getName().equals(sD.getObject().getName()))
                    {
                        JOptionPane.showMessageDialog(
                                Manager.frame,
                                MSGRES.getString(LU, "LuServerPanel.duplicateErrorMsg"),
                                MSGRES.getString(LU, "LuServerPanel.duplicateErrorTitle"),
                                JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
            }
        
        	((SortableTableModel)jTServer.getModel()).addRow(sD.getObject());
        }
        // Runs for both OK and Cancel once the dialog has been read.
        sD.dispose();
	}
	
	private void editServer()
	{
	    int selectedRow = jTServer.getSelectedRow();
        if ( selectedRow < 0 )
        {
        	return;
        }
        CentralLuServerObject serverObj = 
            ((CentralLuServerObject)((SortableTableModel)jTServer.getModel()).getRow(selectedRow));
        // The dialog opens filled from the selected row; on OK the returned object replaces that
        // row, so the server keeps its place in the order.
        LuServerDialog sD = new LuServerDialog(serverObj);
        if (sD.isOk())
        {
        	((SortableTableModel)jTServer.getModel()).setRow(selectedRow, sD.getObject());
        }
        sD.dispose();
	}
	
	private void deleteServer()
	{
        int selectedRow = jTServer.getSelectedRow();
        if ( selectedRow == -1 )
        {
        	return;
        }
        // The row is removed only on Yes; No or closing the dialog leaves the table unchanged.
        if(JOptionPane.showConfirmDialog(
                Manager.frame, 
                MSGRES.getString(LU, "LuServerPanel.delete.removeServer"), 
                MSGRES.getString(LU, "LuServerPanel.delete.confirm"), 
                JOptionPane.YES_NO_OPTION 
                ) == JOptionPane.YES_OPTION)
        {
                ((SortableTableModel)jTServer.getModel()).removeRow(selectedRow);
        }
	}
	
	private void moveUpServer()
	{
        int selectedRow = jTServer.getSelectedRow();
        if ( selectedRow == -1 )
        {
        	return;
        }
        // The first row cannot move up; e.g. selected row 2 gives moveRow(2, 2, 1), placing it at
        // index 1.
        if(selectedRow > 0)
        {
        	((SortableTableModel)jTServer.getModel()).moveRow(
        	        selectedRow,
                    selectedRow,
                    selectedRow - 1);
        	// Selection follows the moved row so repeated clicks keep moving the same server.
        	jTServer.setRowSelectionInterval(selectedRow - 1, selectedRow - 1);
        }
	}
	
	private void moveDownServer()
	{
        int selectedRow = jTServer.getSelectedRow();
        if ( selectedRow == -1 )
        {
        	return;
        }
        int rowCount = ((SortableTableModel)jTServer.getModel()).getRowCount();
        // The last row cannot move down; with 3 rows, row 1 moves to 2 but row 2 stays put.
        if(selectedRow < rowCount - 1 && rowCount > 1)
        {
        	((SortableTableModel)jTServer.getModel()).moveRow(
    	            selectedRow,
                    selectedRow,
                    selectedRow + 1);
        	jTServer.setRowSelectionInterval(selectedRow + 1, selectedRow + 1);
        }
	}
	
	private void initialize()
	{
        // The group makes the two choices exclusive; one listener on jRBSpecified is enough
        // because it fires on both select and deselect, which covers a switch to default.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(jRBDefault);
        buttonGroup.add(jRBSpecified);
        jRBSpecified.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent ie){
                serverStateChanged();
            }
        });
        
        addServerAction =
            new AbstractAction(UIText.get(5))
            {
                public void actionPerformed(ActionEvent ae)
                {
                    addServer();
                }
            };
        // The label is set again after building the button from the action.
        jBAdd = new JButton(addServerAction);
        jBAdd.setText(UIText.get(5));
        addServerMenuItem = new JMenuItem(addServerAction);
        
        editServerAction =
            new AbstractAction(UIText.get(1024))
            {
                public void actionPerformed(ActionEvent ae)
                {
                    editServer();
                }
            };
        jBEdit = new JButton(editServerAction);
        jBEdit.setText(UIText.get(1024));
        editServerMenuItem = new JMenuItem(editServerAction);
        
        deleteServerAction =
            new AbstractAction(UIText.get(769))
            {
                public void actionPerformed(ActionEvent ae)
                {
                    deleteServer();
                }
            };
        jBDelete = new JButton(deleteServerAction);
        jBDelete.setText(UIText.get(769));
        deleteServerMenuItem = new JMenuItem(deleteServerAction);
        
        moveUpServerAction =
            new AbstractAction(UIText.get(3075))
            {
			    public void actionPerformed(ActionEvent ce)
                {
			        moveUpServer();
                }
            };
        jBMoveUp = new JButton(moveUpServerAction);
        jBMoveUp.setText(UIText.get(3075));
        moveUpServerMenuItem = new JMenuItem(moveUpServerAction);
        
        moveDownServerAction =
            new AbstractAction(UIText.get(3074))
            {
			    public void actionPerformed(ActionEvent ce)
                {
				    moveDownServer();
                }
            };
        jBMoveDown = new JButton(moveDownServerAction);
        jBMoveDown.setText(UIText.get(3074));
        moveDownServerMenuItem = new JMenuItem(moveDownServerAction);
		
		JPanel buttonPanel = new JPanel();
		JButton[] buttons = 
			new JButton[]{jBAdd,jBEdit,jBDelete,jBMoveUp,jBMoveDown};
		UIUtilities.layoutButtonPanel(buttonPanel, buttons, 1, 1, true);
        
        // Configures the field's table, attaches the model and selection listener, and returns
        // that same table.
        jTServer = createServerTable();
        // Both press and release call showPopup because Swing's isPopupTrigger is true on press on
        // some platforms and on release on others.
        jTServer.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (jTServer.isEnabled()) {
                    showPopup(e);
                }
            }
            public void mouseReleased(MouseEvent e) {
                if (jTServer.isEnabled()) {
                    showPopup(e);
                }
            }
            public void mouseClicked(MouseEvent e) {
                // A double-click edits the selected row; editServer returns at once when no row is
                // selected.
                if ((e.getClickCount() >= 2) && jTServer.isEnabled()) {
                    editServer();
                }
            }
        });
        
        scrollPane = new JScrollPane(jTServer);
        // Same handlers on the scroll pane so clicks on it, outside the table itself, also open
        // the menu.
        scrollPane.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (jTServer.isEnabled()) {
                    showPopup(e);
                }
            }
            public void mouseReleased(MouseEvent e) {
                if (jTServer.isEnabled()) {
                    showPopup(e);
                }
            }
            public void mouseClicked(MouseEvent e) {
                if ((e.getClickCount() >= 2) && jTServer.isEnabled()) {
                    editServer();
                }
            }
        });
		
		
        popup.add(addServerMenuItem);
        popup.add(editServerMenuItem);
        popup.add(deleteServerMenuItem);
        popup.addSeparator();
        popup.add(moveUpServerMenuItem);
        popup.add(moveDownServerMenuItem);
        // Items start disabled; serverStateChanged enables them once setObject or setEnabled runs.
        addServerMenuItem.setEnabled(false);
        editServerMenuItem.setEnabled(false);
        deleteServerMenuItem.setEnabled(false);
        moveUpServerMenuItem.setEnabled(false);
        moveDownServerMenuItem.setEnabled(false);
        
		setLayout(new GridBagLayout());
        // Radios span both columns in rows 0 and 1; the table in row 2 takes all spare space, and
        // its 22-pixel left inset indents it under the radios.
        add(jRBDefault, new GridBagConstraints(0,0,2,1,0.0,0.0
        		,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
        add(jRBSpecified, new GridBagConstraints(0,1,2,1,0.0,0.0
        		,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,0,0,0),0,0));
        add(scrollPane, new GridBagConstraints(0,2,1,1,1.0,1.0
        		,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5,22,0,0),0,0));
        // The button column stretches only vertically, alongside the table.
        add(buttonPanel, new GridBagConstraints(1,2,1,1,0.0,1.0
        		,GridBagConstraints.CENTER,GridBagConstraints.VERTICAL,new Insets(0,5,0,0),0,0));
	}

	private JTable createServerTable()
    {
        JTable serverTable = null;

        // Starts with no rows; updatePanel loads the data vector later.
        SortableTableModel serverTableModel = 
            new SortableTableModel(TABLE_CULUMNS, null);
        jTServer.setModel(serverTableModel);
        serverTableModel.addMouseListenerToHeaderInTable(jTServer);

        // Viewport is sized to five rows, e.g. row height 16 plus margin 1 gives 85 pixels, and
        // 80% of the default width.
        Dimension size = jTServer.getPreferredScrollableViewportSize();
        jTServer.setPreferredScrollableViewportSize(
                new Dimension(
                        (int) (size.width * 0.8), 
                        (jTServer.getRowHeight() + jTServer.getRowMargin()) * 5));
        
        // Single selection means getSelectedRow is the one row every action works on.
        jTServer.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        jTServer.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent lse) {
                tableSelectionChanged();
            }
        });
        
        serverTable = jTServer;
        return serverTable;
    }
    
    private void serverStateChanged()
    {
        // Server editing needs the specified radio to be both enabled and selected.
        boolean enableServer = jRBSpecified.isEnabled() && jRBSpecified.isSelected();
        jTServer.setEnabled(enableServer);
        scrollPane.setEnabled(enableServer);
        jBAdd.setEnabled(enableServer);
        addServerMenuItem.setEnabled(enableServer);
        popup.setEnabled(enableServer);
        // Row actions are recomputed so they turn off when the table is disabled.
        tableSelectionChanged();
    }
    
    private void tableSelectionChanged()
    {
        // All row actions start from this flag, then move up or down is turned off by position.
        boolean onRowSelected = jTServer.isEnabled() 
            && jTServer.getSelectedRowCount() > 0;
        jBEdit.setEnabled(onRowSelected);
        editServerMenuItem.setEnabled(onRowSelected);
        jBDelete.setEnabled(onRowSelected);
        deleteServerMenuItem.setEnabled(onRowSelected);
        jBMoveUp.setEnabled(onRowSelected);
        moveUpServerMenuItem.setEnabled(onRowSelected);
        jBMoveDown.setEnabled(onRowSelected);
        moveDownServerMenuItem.setEnabled(onRowSelected);
        // Covers both no selection (-1) and the first row.
        if(jTServer.getSelectedRow() <= 0)
        {
            jBMoveUp.setEnabled(false);
            moveUpServerMenuItem.setEnabled(false);
        }
        // With no selection and an empty table, -1 equals -1, so move down is turned off here too.
        if(jTServer.getSelectedRow() == jTServer.getRowCount() - 1)
        {
            jBMoveDown.setEnabled(false);
            moveDownServerMenuItem.setEnabled(false);
        }
        // With zero or one row there is nothing to reorder.
        if(jTServer.getRowCount() <= 1)
        {
            jBMoveUp.setEnabled(false);
            moveUpServerMenuItem.setEnabled(false);
            jBMoveDown.setEnabled(false);
            moveDownServerMenuItem.setEnabled(false);
        }
    }
    
    private void updatePanel()
    {
        // When the object reports the default server type, the default radio is chosen; otherwise
        // specified is.
        if(sourceInfoObj.isUseSymantecServerType())
        {
            jRBDefault.setSelected(true);
            jRBSpecified.setSelected(false);
        }
        else
        {
            jRBDefault.setSelected(false);
            jRBSpecified.setSelected(true);
        }
        ((SortableTableModel)jTServer.getModel()).setDataVector(sourceInfoObj.getCentralServers());
        // Radio changes made here may fire the item listener, but this call ensures the states are
        // refreshed even when the selection did not change.
        serverStateChanged();
    }
    
    private void showPopup(MouseEvent e)
    {
        // Ordinary clicks reach here too and are ignored.
        if (!e.isPopupTrigger())
        {
            return;
        }
        Point point = e.getPoint();
        int row = jTServer.rowAtPoint(point);
        // Right-clicking a row selects it first so menu actions target it; a click off the rows
        // keeps the previous selection.
        if (row >= 0)
        {
            jTServer.setRowSelectionInterval(row, row);
        }
        popup.show(jTServer, e.getX(), e.getY());
    }
}
