/*
 * Shows a non-modal dialog that lists the latest available LiveUpdate content for every category
 * in a three-column table, or a plain message when there is none. The constructor runs initialize,
 * which adds the top, central and button panels in that order. The order matters because
 * getCentralPanel copies the border of the top panel, which getTopPanel must already have created.
 * Building the central panel also fills the table model. The table itself is only created and
 * sized when at least one row was added.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuLatestDownloadContentObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;

public class LuLatestDownloadDlg extends DialogBase
{

    /**
     * Applied by the constructor only after initialize has built the content, then used by
     * centerDlg to place the dialog.
     */
    private static final int DLG_WIDTH = 700;

    private static final int DLG_HEIGHT = 400;

    /**
     * Exactly three headers, matching the three columns that createDownloadTable sizes by index 0,
     * 1 and 2.
     */
    private static final String[] TABLE_CULUMNS = new String[]
            {
        MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.policy.lu.lu", "LuLatestDownloadDlg.table.type"),
        MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.policy.lu.lu", "LuLatestDownloadDlg.table.revision"),
        MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.policy.lu.lu", "LuLatestDownloadDlg.table.time")
            };
    
    private static final String noDownloads = MessageResources.getInstance()
                                              .getString("com.ralrora.scm.console.ui.policy.lu.lu", "LuLatestDownloadDlg.noDownloads");
    
    private static final String close = MessageResources.getInstance()
                                              .getString("com.ralrora.scm.console.ui.policy.lu.lu", "LuLatestDownloadDlg.close");

    private AvTemplatePane topPanel = null;

    private JPanel centralPanel = null;

    private SortableTableModel model = new SortableTableModel();

    private JTable jTDownload = new JTable();
    
    public LuLatestDownloadDlg(final JFrame frame)
    {
        super(frame, MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.lu.lu", "LuLatestDownloadDlg.title"), false);
        // Content is built before setSize and centerDlg, so centering works on the final 700 by
        // 400 size.
        this.initialize();
		setSize(DLG_WIDTH, DLG_HEIGHT);
        UIUtilities.centerDlg(this);
    }
    
    /**
     * The OK button is relabelled as the close text, and the cancel and help buttons are hidden,
     * so the dialog shows a single button.
     */
    protected String getOkButtonText()
    {
        return close;
    }
        
    protected boolean isCancelButtonShown()
    {
        return false;
    }
    
    protected boolean isHelpButtonShown()
    {
        return false;
    }

    private void initialize()
    {

        this.getContentPane()
                .add(getTopPanel(), BorderLayout.NORTH);
        this.getContentPane()
                .add(getCentralPanel(), BorderLayout.CENTER);
        this.getContentPane()
                .add(getButtonPanel(), BorderLayout.SOUTH);
    }

    private AvTemplatePane getTopPanel()
    {
        // A new pane is created on each call and kept in topPanel so that getCentralPanel can
        // reuse its border.
        topPanel = new AvTemplatePane(
                MessageResources.getInstance()
                                  .getString("com.ralrora.scm.console.ui.policy.lu.lu", "LuLatestDownloadDlg.subtitle"),
                MessageResources.getInstance()
                                .getString("com.ralrora.scm.console.ui.policy.lu.lu", "LuLatestDownloadDlg.desc"));

        return topPanel;
    }
    
    private JPanel getCentralPanel()
    {
        centralPanel = new JPanel();

        centralPanel.setLayout(new BorderLayout());
        
        // Headers are set before the model is attached and filled, so the table picks up all three
        // columns.
        model.setColumnNames(TABLE_CULUMNS);
        jTDownload.setModel(model);
        
        // populateDownloadTable returns the row count; the table is built only when it is
        // positive, because createDownloadTable reads row 0.
        if (populateDownloadTable() > 0) 
        {
            JScrollPane jSPDownload = new JScrollPane(createDownloadTable());
            centralPanel.add(jSPDownload );
        }
        else
        {
            JLabel label = new JLabel(noDownloads);
            // Placed at NORTH so the message sits at the top instead of filling the whole panel.
            centralPanel.add(label, BorderLayout.NORTH);
        }
        
        Border border = topPanel.getBorder();
        centralPanel.setBorder(border);
        
        return centralPanel;
    }
    
    private JTable createDownloadTable() 
    {                
        // Each column's minimum width is the preferred width of a label holding that column's
        // row-0 value, so the first row's text is not clipped.
        jTDownload.getColumnModel().getColumn(0).setMinWidth(new JLabel((String)model.getValueAt(0, 0)).getPreferredSize().width);
        jTDownload.getColumnModel().getColumn(1).setMinWidth(new JLabel((String)model.getValueAt(0, 1)).getPreferredSize().width);
        jTDownload.getColumnModel().getColumn(2).setMinWidth(new JLabel((String)model.getValueAt(0, 2)).getPreferredSize().width);
       
        Dimension scrollDim = jTDownload.getPreferredScrollableViewportSize();
        // Width is 80% of the table's preferred viewport width, and height fits five rows. For
        // example, a row height of 16 with a margin of 1 gives 85 pixels.
        scrollDim = new Dimension((int)(scrollDim.width * 0.8), (jTDownload.getRowHeight() + jTDownload.getRowMargin()) * 5);
        
        jTDownload.setPreferredScrollableViewportSize(scrollDim);
        jTDownload.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        return jTDownload;
    }
    
    private int populateDownloadTable()
    {
        // Rows are appended to the model and never cleared, so calling this twice would list every
        // entry twice; the return value counts rows across all categories.
        for (LuContentCategory luCat : (List<LuContentCategory>) LuUtility.getAllLuCategories())
        {
            Iterator iter = LuUtility.getLatestAvailableContent(luCat).iterator();
            
            while (iter.hasNext())
            {
                model.addRow((LuLatestDownloadContentObject)iter.next());
            }
        }
        
        return model.getRowCount();
    }

}
