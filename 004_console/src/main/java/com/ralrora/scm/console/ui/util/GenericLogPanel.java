/*
 * Provides an abstract panel that shows log rows as a paged, sortable table, with a previous
 * button, page combo box and next button above it. Subclasses handle the three navigation events
 * and fill the table in showCurrentPage. They work from the shared fields currentPage, totalPages,
 * totalRows, sortColumn and isAsc, plus the criteria stored by setCriteria. A single click on a
 * column header updates the sort fields and arrow icons, then reloads page one through
 * showCurrentPage. A double click on a row shows that row's values in a shared mini viewer dialog.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.util.renderer.TableHeaderRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public abstract class GenericLogPanel extends JPanel {
    private BorderLayout borderLayout1 = new BorderLayout(0, 5);
    private JPanel northPanel = new JPanel();
    private JScrollPane logScrollPane = new JScrollPane();
    private JButton nextBtn = new JButton();
    private JButton prevBtn = new JButton();
    
    protected JTable logTable = new JTable();
    protected JComboBox pageCbx = new JComboBox();
    /**
     * Page numbers start at 1, and resetPages and a header sort both set this back to 1.
     */
    protected int currentPage = 1;
    protected int totalRows;
    protected int totalPages;
    /**
     * This holds a model column index, not a view index. It starts at 0, so a first click on
     * column 0 flips the direction instead of switching columns.
     */
    protected int sortColumn;
    /**
     * This stays false until resetPages sets it to true.
     */
    protected boolean isAsc;
    protected boolean isRendering;
    
    protected static final int ROW_PER_PAGE = 24;
    
    protected TreeItem item;
    protected int timeRange;
    protected int viewType;
    
    /**
     * These arrow icons are static and shared by every panel instance.
     */
    private static final Icon upIcon = new ArrowIcon(1);
    private static final Icon downIcon = new ArrowIcon(3);

    /**
     * One viewer is shared by all panels, and each double click replaces its data through setData.
     */
    private static MiniViewerPanel miniViewer = new MiniViewerPanel();

    public GenericLogPanel() {
        try {
            jbInit();
        } 
        catch (Exception e) {
            // Exceptions are only printed, so the constructor still returns even if the panel is
            // only partly built.
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        this.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // The image files are looked up relative to the ConsoleMain class, not this class.
        java.net.URL url = ConsoleMain.class.getResource("next.gif");
        Image nextIcon = toolkit.getImage(url);
        url = ConsoleMain.class.getResource("prev.gif");
        Image prevIcon = toolkit.getImage(url);
        nextBtn.setIcon(new ImageIcon(nextIcon));
        prevBtn.setIcon(new ImageIcon(prevIcon));
        nextBtn.setMargin(new Insets(0,0,0,0));
        prevBtn.setMargin(new Insets(0,0,0,0));
        // The maximum size stops the X-axis BoxLayout from stretching the combo box across the
        // bar.
        pageCbx.setMaximumSize(new Dimension(110, 22));
        pageCbx.setPreferredSize(new Dimension(110, 22));
        
        prevBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                prevBtnActionPerformed(e);
            }
        });
        nextBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                nextBtnActionPerformed(e);
            }
        });
        pageCbx.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                pageCbxItemStateChanged(e);
            }
        });

        logTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        logTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                // The row comes from the table selection, which single-selection mode limits to
                // one row. A value of -1 means nothing is selected, and the click is ignored.
                int row = logTable.getSelectedRow();
                if (row < 0) {
                    return;
                }
                
                if (me.getClickCount() == 2) {
                    // The event is consumed so later listeners can treat this double click as
                    // already handled.
                    me.consume();
                    handleMouseClick(row);
                }
            }
        });
        logTable.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                JTable tableView = logTable;
                int colViewIndex = tableView.columnAtPoint(me.getPoint());
                // Converting to a model index keeps the sort state correct after the user drags
                // columns into a new order.
                int colModelIndex = tableView.convertColumnIndexToModel(colViewIndex);
                
                // show arrow to indicate sorting direction
                if (me.getClickCount() == 1 && colModelIndex >= 0 && tableView.getRowCount() != 0) {
                    // remove previous sorting column's arrow
                    int oldViewIndex = tableView.convertColumnIndexToView(sortColumn);
                    // The arrow is cleared on the old sort column first, so only one header ever
                    // shows an arrow.
                    TableColumn oldColumn = tableView.getColumnModel().getColumn(oldViewIndex);
                    JLabel oldHeader = (JLabel)oldColumn.getHeaderRenderer();
                    // A header renderer is created lazily the first time a column takes part in
                    // sorting and is reused after that.
                    if (oldHeader == null) {
                        oldHeader = new TableHeaderRenderer();
                        oldColumn.setHeaderRenderer((TableCellRenderer)oldHeader);
                    }
                    oldHeader.setIcon(null);

                    // show new sort column's arrow
                    if (sortColumn == colModelIndex) {
                        // Clicking the current sort column again flips the direction. For example,
                        // with sortColumn 2 and isAsc true, a click on column 2 makes isAsc false
                        // and shows the down icon.
                        isAsc = !isAsc;                     
                    }
                    else {
                        // Switching to another column keeps the current direction. For example, if
                        // isAsc is false and the user clicks column 0, column 0 becomes the sort
                        // column and stays descending.
                        sortColumn = colModelIndex;                 
                    }
                    
                    TableColumn newColumn = tableView.getColumnModel().getColumn(colViewIndex);
                    JLabel newHeader = (JLabel)newColumn.getHeaderRenderer();
                    if (newHeader == null) {
                        newHeader = new TableHeaderRenderer();
                        newColumn.setHeaderRenderer((TableCellRenderer)newHeader);
                    }
                    if (isAsc) {
                        newHeader.setIcon(upIcon);
                    }
                    else {
                        newHeader.setIcon(downIcon);
                    }
                    
                    // refresh table data
                    currentPage = 1;
                    // The subclass reloads using the new sortColumn and isAsc, starting from page
                    // one.
                    showCurrentPage();
                }
            }
        });
        
        northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.X_AXIS));

        // The glue takes up the spare space, which pushes the navigation controls to the right
        // edge.
        northPanel.add(Box.createGlue());
        northPanel.add(prevBtn);
        northPanel.add(pageCbx);
        northPanel.add(nextBtn);

        logScrollPane.getViewport().add(logTable);
        
        this.add(northPanel, BorderLayout.NORTH);
        this.add(logScrollPane, BorderLayout.CENTER);
    }

    /**
     * 上一页被按下。
     */
    protected abstract void prevBtnActionPerformed(ActionEvent e);
    
    /**
     * 下一页被按下。
     */     
    protected abstract void nextBtnActionPerformed(ActionEvent e);
    
    /**
     * 页码的下拉列表被选择。
     */
    protected abstract void pageCbxItemStateChanged(ItemEvent e);
    
    /**
     * 显示当前页的内容。
     */             
    public abstract void showCurrentPage();
    
    /**
     * The model is made read-only before the column widths are applied. The widths array is scaled
     * against a total of 650 by UIUtilities.resizeColumns.
     */
    protected void setTableModel(CustomTableModel model, float[] rowWidths) {
        logTable.setModel(model);
        // 设置为只读模式
        model.setEditMode(false);
        // 设置不同列的宽度
        UIUtilities.resizeColumns(logTable, rowWidths, 650f);
    }
    
    /**
     * This only stores the criteria and does not reload anything. A caller must call
     * showCurrentPage afterward to see the change.
     */
    public void setCriteria(TreeItem item, int timeRange, int viewType) {
        this.item = item;
        this.timeRange = timeRange;
        this.viewType = viewType;
    }
    
    /**
     * This leaves sortColumn and the header arrows unchanged, and it does not refresh the table.
     */
    public void resetPages() {
        currentPage = 1;
        totalPages = 1;
        totalRows = 0;
        isAsc = true;
    }
    
    /**
     * The dialog title is built from this panel's component name through a localized message
     * pattern.
     */
    private void handleMouseClick(int row) {
        Object[] params = {getName()};
        String title = MessageFormat.format(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "GenericLogPanel.title"),
                params);
        
        // populate the table of miniViewer
        int colCount = logTable.getColumnCount();
        // Names and values are read in view order, so the viewer lists columns as they currently
        // appear on screen.
        String[] colNames = new String[colCount];
        for (int i = 0; i < colCount; i++) {
            colNames[i] = logTable.getColumnName(i);
        }
        Object[] rowData = new Object[colCount];
        for (int i = 0; i < colCount; i++) {
            rowData[i] = logTable.getValueAt(row, i);
        }
        miniViewer.setData(colNames, rowData);
        
        // The dialog is modal and owned by the main console frame, so this call blocks until the
        // user closes it.
        JOptionPane.showMessageDialog(Manager.frame, 
                miniViewer, 
                title, JOptionPane.PLAIN_MESSAGE);
    }
}
