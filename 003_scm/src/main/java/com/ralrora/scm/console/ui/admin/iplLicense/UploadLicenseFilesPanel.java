/*
 * Builds the license-upload step of the activation wizard, where the user adds license files to a
 * table, removes them, and sees a description that follows the file count. Files come in by two
 * routes: on the desktop the add link opens a multi-select chooser, and under AjaxSwing the
 * browser hands each upload to openFile. Both routes go through addLicenseFile into the
 * LicenseFilesModel. The panel listens to that model, so each insert or delete rewrites the
 * description and turns the wizard's Next button on or off. isValidated copies the model's ELS
 * licenses into newLicenseXMLs, so getNewLicenseXMLs returns an empty list until a validation has
 * passed.
 */
package com.ralrora.scm.console.ui.admin.iplLicense;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.support.FileOpener;
import com.syveza.sepm.ajaxswing.support.ComponentUtils;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.logicobject.ElsLicenseObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * For Upload Panel
 */
public class UploadLicenseFilesPanel extends JPanel implements
		TableModelListener ,FileOpener {
    private static final long serialVersionUID = 1L;
    private final static MessageResources MSGRES = MessageResources
    .getInstance();

    /**
     * Resource bundle name used for nearly every message lookup in this panel.
     */
    private static final String ADMINDIALOG =  "com.ralrora.scm.console.ui.admin.dlg.admindialog";
    /**
     * Owning wizard dialog, used as the parent of the remove confirmation and as the source of the
     * Next button.
     */
    private  LicenseActivationWizardDialog parent = null ;
    /**
     * Starts with the no-file text; tableChanged later replaces it with text based on the row
     * count.
     */
    private final JLabel taInfoText = new JLabel(
    		MSGRES.getString(ADMINDIALOG,
            		"UploadLicenseFilesPanel.uploadNoLicenseFileDesc"));
    /**
     * A single space rather than an empty string keeps one line of height for this row when there
     * is no message.
     */
    private final JLabel validityInfoText = new JLabel(" ");
    private HtmlEnabledJLabel jLblHelpLink = null;
    private JButton jLblAddFileLink = null;
    private final JScrollPane jScrollPaneForLicenseFilesTable = new JScrollPane(
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    private final JTable jTableLicenseFiles = new JTable();
    private JPanel descPanel = null;

    /**
     * Starts empty and is replaced by the list that isValidated stores.
     */
    private ArrayList<ElsLicenseObject> newLicenseXMLs = new ArrayList<ElsLicenseObject>();
    
    /**
     * Directory of the last approved chooser selection; the next chooser opens there. It stays
     * null until the first approve.
     */
    private String lastSelectedPath = null;
    public UploadLicenseFilesPanel(LicenseActivationWizardDialog parent) {
        super();
        this.parent = parent;
        initPanel();
    }

    private void initPanel() {

        setLayout(new GridBagLayout());
        
        
        // Each section increments row before adding its component, so starting at -1 puts the
        // banner in row 0 and the rest below it in order.
        int row = -1;

        // ///////////////////////////////////////
        // common top title
        // ///////////////////////////////////////
        row++;
        String title = MSGRES.getString(ADMINDIALOG,
                "UploadLicenseFilesPanel.uploadLicenseFile");
        JPanel headPanel = UIUtilities.getTopBannerWithLogo(
                ConsoleMain.class, "CDWTopBanner_580.jpg", title, "");
        add(headPanel, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));

        // The model must be installed before initTableCellRender and the width call, because both
        // look up columns 0 to 2 through the column model.
        LicenseFilesModel model = new LicenseFilesModel();
        jTableLicenseFiles.setModel(model);
        jTableLicenseFiles.setRowHeight(20);
        model.addMouseListenerToHeaderInTable(jTableLicenseFiles);
        // Registering the panel makes tableChanged run for each model change.
        model.addTableModelListener(this);

        initTableCellRender();
        addTableListener();

        // Splits the width 80/10/10 across the three columns. The width is read before the
        // viewport size is set to TABLE_DIMENSION, so it is the table's default viewport width.
        UIUtilities.setTableColumnWidth(jTableLicenseFiles, new float[] {
                0.8f, 0.1f, 0.1f }, (int) jTableLicenseFiles
                .getPreferredScrollableViewportSize().getWidth());
        jTableLicenseFiles
                .setFont(LicenseActivationWizardDialog.WIZARD_CONTENT_FONT);
        jTableLicenseFiles
                .setPreferredScrollableViewportSize(LicenseActivationWizardDialog.TABLE_DIMENSION);
        jScrollPaneForLicenseFilesTable.setViewportView(jTableLicenseFiles);
        // Minimum, maximum and preferred are all set to the same dimension, which keeps the scroll
        // pane at a fixed size in the grid.
        jScrollPaneForLicenseFilesTable
                .setMinimumSize(LicenseActivationWizardDialog.TABLE_DIMENSION);
        jScrollPaneForLicenseFilesTable
                .setMaximumSize(LicenseActivationWizardDialog.TABLE_DIMENSION);
        jScrollPaneForLicenseFilesTable
                .setPreferredSize(LicenseActivationWizardDialog.TABLE_DIMENSION);

        // ///////////////////
        // Info label
        // ///////////////////
        jLblHelpLink = IPLLicenseHandler.getslfFileHelpLabel();

        descPanel = new JPanel(new BorderLayout());
        descPanel.add(taInfoText, BorderLayout.WEST);
        descPanel.add(jLblHelpLink, BorderLayout.EAST);
        row++;
        add(descPanel, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(8, 25, 10, 25), 0, 0));

        // ///////////////////
        // Table
        // ///////////////////
        row++;
        add(jScrollPaneForLicenseFilesTable, new GridBagConstraints(0, row, 1,
                1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));

        // ///////////////////
        // Add File Link
        // ///////////////////
        jLblAddFileLink = new JButton(IPLLicenseHandler.getHyperLinkText(MSGRES
        .getString(ADMINDIALOG, "UploadLicenseFilesPanel.addFile")));

		// Margin, border and fill are removed so the button draws as its link text alone.
		jLblAddFileLink
				.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		jLblAddFileLink.setMargin(new Insets(0, 0, 0, 0));
		jLblAddFileLink.setBorder(BorderFactory.createEmptyBorder());
		jLblAddFileLink.setContentAreaFilled(false);
	
		jLblAddFileLink.addMouseListener(new MouseAdapter(){
	
			public void mouseClicked(MouseEvent e) {
				openFileChooser();
			}
        });

		// Under AjaxSwing, file selection is routed through this panel's openFile instead of the
		// local chooser.
		if (AjaxSwingManager.isAjaxSwingRunning()) {
            // for AJAX support:
            ComponentUtils.setFileOpener(jLblAddFileLink, this);
        }
        
        row++;
        add(jLblAddFileLink, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(10, 25, 10, 50), 0, 0));

        // //////////////////
        // file validity info
        // //////////////////
        row++;
        add(validityInfoText, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        10, 25, 10, 50), 0, 0));

        // ///////////////////////////////////////
        // place holder
        // ///////////////////////////////////////
        row++;
        // Glue with weight 1.0 in both directions takes up the spare vertical space, so the rows
        // above stay at the top.
        add(Box.createGlue(), new GridBagConstraints(0, row, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,
                        0, 0, 0), 0, 0));

         // This must run last, because setWizardFont dereferences the help label, description
         // panel and add link, which are null until built above.
         setWizardFont(LicenseActivationWizardDialog.WIZARD_CONTENT_FONT);
    }

    /**
     * Columns 0 and 1 share one centered TableRenderer instance. Column 2 gets a
     * RemoveFileRenderer, which shows the remove link in every row.
     */
    private void initTableCellRender() {
    	TableColumn numberColumn = jTableLicenseFiles.getColumnModel()
        .getColumn(0);
        DefaultTableCellRenderer defaultCellRender = new TableRenderer();
        defaultCellRender.setHorizontalAlignment(SwingConstants.CENTER);
        numberColumn.setCellRenderer(defaultCellRender);

        TableColumn numberSecondColumn = jTableLicenseFiles
        .getColumnModel().getColumn(1);
        numberSecondColumn.setCellRenderer(defaultCellRender);
        
        TableColumn statusColumn = jTableLicenseFiles.getColumnModel()
                .getColumn(2);
        RemoveFileRenderer render = new RemoveFileRenderer();
        render.setHorizontalAlignment(SwingConstants.CENTER);
        render.setHorizontalTextPosition(SwingConstants.CENTER);
        statusColumn.setCellRenderer(render);
    }
    

    private void addTableListener() {

        if (AjaxSwingManager.isAjaxSwingRunning()) {
            // do nothing

        }

        jTableLicenseFiles.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Only clicks in column 2, the remove column, do anything. The cell value there is
                // cast to the File that the model will remove.
                if (jTableLicenseFiles.getSelectedColumn() == 2) {
                    Object obj = jTableLicenseFiles.getValueAt(
                            jTableLicenseFiles.getSelectedRow(),
                            jTableLicenseFiles.getSelectedColumn());
                    if (obj != null) {
                        File file = (File) obj;
                        int result = JOptionPane.showConfirmDialog(
                                parent,
                                MSGRES
                                        .getString(ADMINDIALOG,
                                                "UploadLicenseFilesPanel.removeFileConfirm"),
                                MessageResources.getInstance().getString(
                                        "com.ralrora.scm.console.ui.util.uiutil", "UIUtilities.warning"),
                                JOptionPane.OK_CANCEL_OPTION,
                                JOptionPane.WARNING_MESSAGE);
                        // The dialog offers OK/Cancel, and YES_OPTION has the same value (0) as
                        // OK_OPTION, so pressing OK removes the file and Cancel or closing the
                        // dialog keeps it.
                        if (result == JOptionPane.YES_OPTION)
                        	getLicenseFilesModel().removeLicenseFile(file);
                    }
                }
            }
        });
    }

    /**
     * Only inserts and deletes are handled; update events leave the description and the Next
     * button as they are.
     */
    public void tableChanged(TableModelEvent event) {
        if (event.getType() == TableModelEvent.INSERT
                || event.getType() == TableModelEvent.DELETE) {
        	LicenseFilesModel model = getLicenseFilesModel();
            if (model != null) {
                int totalLicenseNum = model.getRowCount();
                // Picks a text by row count: 1 gives the one-file text, 0 gives the no-file text,
                // and anything higher gives the multiple-file pattern. For 3 rows, the {0} in that
                // pattern is filled with "3".
                if (totalLicenseNum == 1) {
                    taInfoText
                            .setText(MSGRES
                                    .getString(
                                    		ADMINDIALOG,
                                            "UploadLicenseFilesPanle.uploadOneLicenseFileDesc"));
                } else if (totalLicenseNum > 1) {
                    String desc = MSGRES
                            .getString(
                            		ADMINDIALOG,
                                    "UploadLicenseFilesPanle.uploadMultipleLicenseFileDesc");
                    desc = MessageFormat.format(desc, String
                            .valueOf(totalLicenseNum));
                    taInfoText.setText(desc);
                } else {
                    taInfoText
                            .setText(MSGRES.getString(ADMINDIALOG,
                                    "UploadLicenseFilesPanel.uploadNoLicenseFileDesc"));
                }
                
                
                // enable "Next" only when the license count column sums to more than zero
                int counter=0;
                // Finds the column named COLUMNNAMES[1] and adds up its Integer values over all
                // rows. With row values 2 and 0 the sum is 2 and Next is enabled; if all rows are
                // 0, or there are no rows, it is disabled. If no column has that name, Next is
                // left unchanged.
                for(int j=0;j<model.getColumnCount();j++){
                	if(model.getColumnName(j).equals(LicenseFilesModel.COLUMNNAMES[1]))
                	{
                		for(int i=0;i<model.getRowCount();i++){
                			counter += ((Integer)model.getValueAt(i, j)).intValue();
                		}	
                		
                		parent.getjBNext().setEnabled(counter>0);
                		return;
                	}
                }

            }

        }

    }

    /**
     * The cast holds because initPanel installs a LicenseFilesModel and nothing in this class
     * replaces it.
     */
    protected LicenseFilesModel getLicenseFilesModel() {
        return (LicenseFilesModel) jTableLicenseFiles
                .getModel();
    }

    public int getElsLicenseCount() {
        return getLicenseFilesModel().getAllElsLicenses().size();
    }

    /**
     * open file browse Dialog By press *Add file* If User Selects Upload
     * license files from the file browser
     */
    private void openFileChooser() {
        // A new chooser is built on each click. Its filter accepts names ending in ".slf", which
        // is case-sensitive, plus directories so the user can browse folders. The accept-all
        // filter also stays available, so other files can still be picked.
        JFileChooser fileDlg = new JFileChooser();
        fileDlg.setDialogTitle(MSGRES.getString(ADMINDIALOG,
                "UploadLicenseFilesPanel.addFileDialogTitle"));
        final FileFilter slicFilter = new FileFilter() {
            public String getDescription() {
                return MSGRES.getString(ADMINDIALOG,
                        "UploadLicenseFilesPanel.fileFilterSlic");
            }

            public boolean accept(File f) {
                if (f.getName().endsWith(".slf")) {
                    return true;
                }
                if (f.isDirectory()) {
                    return true;
                }
                return false;
            }
        };

        fileDlg.addChoosableFileFilter(slicFilter);
        fileDlg.setAcceptAllFileFilterUsed(true);
        // Makes the .slf filter the one selected when the dialog opens.
        fileDlg.setFileFilter(slicFilter);
        fileDlg.setMultiSelectionEnabled(true);

        if (lastSelectedPath != null) {
            fileDlg.setCurrentDirectory(new File(lastSelectedPath));
        } 
        
        int dlgResult = fileDlg.showDialog(this, MSGRES.getString(ADMINDIALOG,
                "UploadLicenseFilesPanel.addFileDialogTitle"));

        // Cancel or an error returns without adding anything and leaves lastSelectedPath as it
        // was.
        if (dlgResult != JFileChooser.APPROVE_OPTION)
            return;

        addLicenseFile(fileDlg.getSelectedFiles());
        // Remembers the parent directory of the chooser's selected file for the next time the
        // dialog opens.
        lastSelectedPath = fileDlg.getSelectedFile().getParent();
    }

    /**
     * Silently skips files that do not exist. Each file that fails to import shows its own error
     * dialog, and the loop goes on with the rest. For example, with two files where one throws,
     * one dialog appears and added is still true.
     */
    private void addLicenseFile(File[] files) {
    	boolean added = false;
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].exists()) {	
					try {
						getLicenseFilesModel().addLicenseFile(files[i]);
						added = true;		
					}catch(LicenseFileRow.LicenseImportConsoleException e ){
						JOptionPane.showMessageDialog(null, 
								IPLLicenseHandler.getHyperLinkEditorPane(e.getMessage(), "",true,290),
								MSGRES.getString(ADMINDIALOG, "IPLLicenseHandler.error"), JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		}
		
		// The validity line changes only when at least one file was added: it shows the
		// empty-import message if the model yields no ELS licenses, and is cleared to a space
		// otherwise.
		if(added){
			ArrayList<ElsLicenseObject> data = getLicenseFilesModel().getAllElsLicenses();
	        if (data == null || data.size() == 0) {
	            validityInfoText.setText(MSGRES.getString(ADMINDIALOG,
	                    "UploadLicenseFilesPanel.importFileEmpty"));
	        } else
	            validityInfoText.setText(" ");
		}
    }

    /**
     * AjaxSwing callback for an uploaded file. It wraps the file in a one-element array so it
     * takes the same path as a chooser selection; a null file is only logged.
     */
    public void openFile(File file) {
        ConsoleLogger.log("file = " + file);

        if (file != null) {
        	addLicenseFile(new File[]{file});
        } else
            ConsoleLogger
                    .log("File object returned from browser (AjaxSwing mode) is null.");

    }


    /**
     * Has two failure cases. With no files at all, it shows an error dialog and returns false. If
     * there are files but no ELS licenses, it writes the empty-import message into the validity
     * label instead of opening a dialog, and returns false. Otherwise it stores the licenses and
     * returns true.
     */
    public boolean isValidated() {
        if (getLicenseFilesModel().getAllLicenseFiles() == null
                || getLicenseFilesModel().getAllLicenseFiles().size() == 0) {
            UIUtilities.showErrorDialog(MSGRES.getString(ADMINDIALOG,
                    "UploadLicenseFilesPanel.noLicenseFileUploaded"));
            return false;
        }

        ArrayList<ElsLicenseObject> data = getLicenseFilesModel().getAllElsLicenses();
        if (data == null || data.size() == 0) {
            validityInfoText.setText(MSGRES.getString(ADMINDIALOG,
                    "UploadLicenseFilesPanel.importFileEmpty"));
            return false;
        } else
            validityInfoText.setText(" ");
        
        setNewLicenseXMLs(data);
        return true;
    }



    public void disposeUI() {
    	
    }
    /**
     * Keeps the list reference as it is passed in; getNewLicenseXMLs returns that same reference.
     */
    public void setNewLicenseXMLs( ArrayList<ElsLicenseObject> data){
    	newLicenseXMLs = data;
    }
    
    public ArrayList<ElsLicenseObject> getNewLicenseXMLs() {
        return newLicenseXMLs;
    }
    /**
     * Applies the wizard font to the description row and the add link; the table's font is set
     * separately in initPanel.
     */
    private void setWizardFont(Font font){
    	taInfoText.setFont(font);
    	jLblHelpLink.setFont(font);
    	descPanel.setFont(font);
    	jLblAddFileLink.setFont(font);
    }
    
    /**
     * Renders the remove column. One label instance is reused for every cell, so each call resets
     * opacity, colors and text. Opacity has to be set or the background would not paint.
     * Unselected odd rows get TABLE_COLOR, so row 3 is tinted and row 2 uses the table background.
     * The cell value is ignored, and the text is always the remove link.
     */
    public static class RemoveFileRenderer extends HtmlEnabledJLabel implements
            TableCellRenderer {
        private static final long serialVersionUID = 1L;

        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {

            setOpaque(true);
            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            } else {
                if (row % 2 != 0) {
                    setBackground(LicenseActivationWizardDialog.TABLE_COLOR);
                } else {
                    setBackground(table.getBackground());
                }
                setForeground(table.getForeground());
            }

            setText(IPLLicenseHandler.getHyperLinkText(MSGRES.getString(ADMINDIALOG,
                    "UploadLicenseFilesPanel.removeFile"))
            );
            return this;
        }
    }
   
  
}
