/*
 * Builds a wizard page where the user collects license files into a table, sees how many were
 * added and can remove them again. Files arrive either through a Swing file chooser opened from
 * the add link or, in web console mode, through the openFile callback; both routes feed
 * addLicenseFile, which hands each file to the table model. Insert and delete events from the
 * model come back to tableChanged, which rewrites the description label and enables the parent's
 * Next button only when the summed count column is above zero. isValidated is the gate before
 * leaving the page, and only after it succeeds does getNewLicenseXMLs return the model's license
 * objects instead of the initial empty list.
 */
package com.ralrora.scm.console.ui.admin.iplLicense;

import com.syveza.ajaxswing.support.FileOpener;
import com.syveza.sepm.ajaxswing.support.ComponentUtils;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.logicobject.ElsLicenseObject;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class UploadLicenseFilesPanel extends JPanel implements TableModelListener, FileOpener {

	private static final long serialVersionUID = 1L;
	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String ADMINDIALOG = "com.ralrora.scm.console.ui.admin.dlg.admindialog";
		
	/**
	 * Owner of the confirm dialog and source of the Next button that tableChanged enables or
	 * disables.
	 */
	private LicenseActivationWizardDialog parent = null;
	private final JLabel taInfoText = new JLabel(MSGRES.getString(ADMINDIALOG,"UploadLicenseFilesPanel.uploadNoLicenseFileDesc"));
	/**
	 * A single space rather than empty text keeps the label's row height, so the layout does not
	 * jump when a message appears.
	 */
	private final JLabel validityInfoText = new JLabel(" ");
	private HtmlEnabledJLabel jLblHelpLink = null;
	private HtmlEnabledJLabel jLblAddFileLink = null;
	private final JScrollPane jScrollPaneForLicenseFilesTable = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	private final JTable jTableLicenseFiles = new StripesTable(false, false);
	private JPanel descPanel = null;

	/**
	 * Stays the empty list from this initializer until isValidated succeeds and replaces it with
	 * the model's data.
	 */
	private ArrayList<ElsLicenseObject> newLicenseXMLs = new ArrayList<ElsLicenseObject>();
	
	/**
	 * Parent directory of the last chooser selection, so the next chooser opens there; null leaves
	 * the chooser at its default directory.
	 */
	private String lastSelectedPath = null;

	public UploadLicenseFilesPanel(LicenseActivationWizardDialog parent) {
		this.parent = parent;
		initPanel();
	}
	
	private void initPanel() {
		setLayout(new GridBagLayout());

		// Starting at -1 and incrementing before each add places the components in rows 0 to 5,
		// top to bottom.
		int row = -1;
		row++;
		String title = MSGRES.getString(ADMINDIALOG, "UploadLicenseFilesPanel.uploadLicenseFile");
		JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, "");
		add(headPanel, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		LicenseFilesModel model = new LicenseFilesModel();
		jTableLicenseFiles.setModel(model);
		model.addMouseListenerToHeaderInTable(jTableLicenseFiles);
		model.addTableModelListener(this);
		// Must follow setModel, because the renderers are fetched by index from the column model,
		// which needs columns 1 and 2 to exist.
		initTableCellRender();
		addTableListener();
		
		// Splits the current viewport width 80/10/10 across the three columns; this has to run
		// before the next line replaces the viewport size.
		UIUtilities.setTableColumnWidth(jTableLicenseFiles, new float[] {0.8f, 0.1f, 0.1f}, (int)jTableLicenseFiles.getPreferredScrollableViewportSize().getWidth());
		jTableLicenseFiles.setPreferredScrollableViewportSize(LicenseActivationWizardDialog.TABLE_DIMENSION);
		
		UiUtilities.setupScrollPane(jScrollPaneForLicenseFilesTable, jTableLicenseFiles);
		// Equal minimum, maximum and preferred sizes pin the scroll pane to TABLE_DIMENSION so
		// GridBagLayout neither shrinks nor stretches it.
		jScrollPaneForLicenseFilesTable.setMinimumSize(LicenseActivationWizardDialog.TABLE_DIMENSION);
		jScrollPaneForLicenseFilesTable.setMaximumSize(LicenseActivationWizardDialog.TABLE_DIMENSION);
		jScrollPaneForLicenseFilesTable.setPreferredSize(LicenseActivationWizardDialog.TABLE_DIMENSION);
		
		jLblHelpLink = IPLLicenseHandler.getslfFileHelpLabel();
		descPanel = new JPanel(new BorderLayout());
		descPanel.add(taInfoText, BorderLayout.WEST); 
		descPanel.add(jLblHelpLink, BorderLayout.EAST); 		
		row++;
		add(descPanel, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(8, 25, 10, 25), 0, 0));

		row++;
		add(jScrollPaneForLicenseFilesTable, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 10, 10), 0, 0));
		
		jLblAddFileLink = new HtmlEnabledJLabel(MSGRES.getString(ADMINDIALOG, "UploadLicenseFilesPanel.addFile"), true);
		jLblAddFileLink.setBorder(BorderFactory.createEmptyBorder());
		jLblAddFileLink.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				openFileChooser();
			}
		});
		// Only in web console mode is this panel registered as the link's file opener, so files
		// picked in the browser arrive through openFile.
		AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> ComponentUtils.setFileOpener(jLblAddFileLink, this));
		
		row++;
		add(jLblAddFileLink, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(10, 25, 10, 50), 0, 0));
		row++;
		add(validityInfoText, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 25, 10, 50), 0, 0));
		
		row++;
		// The glue is the only component with vertical weight, so it takes all spare height and
		// keeps the rows above packed at the top.
		add(Box.createGlue(), new GridBagConstraints(0, row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
	}
	
	private void initTableCellRender() {
        // Column 2 gets the remove link renderer, which draws the same link text whatever value
        // the cell holds.
        final TableColumn statusColumn = jTableLicenseFiles.getColumnModel().getColumn(2);
        RemoveFileRenderer render = new RemoveFileRenderer(jTableLicenseFiles);
        render.setHorizontalAlignment(SwingConstants.CENTER);
    	render.setHorizontalTextPosition(SwingConstants.CENTER);
    	statusColumn.setCellRenderer(render);
        
    	final TableColumn licensecountColumn = jTableLicenseFiles.getColumnModel().getColumn(1);
    	DefaultTableCellRenderer lcrender = new DefaultTableCellRenderer();
        lcrender.setHorizontalAlignment(SwingConstants.LEFT);
        lcrender.setHorizontalTextPosition(SwingConstants.LEFT);
        licensecountColumn.setCellRenderer(lcrender);
	}
	
	private void addTableListener() {
		jTableLicenseFiles.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only clicks that leave column 2 selected count; the cell value there is the File
				// the model uses to find the row to remove.
				if (jTableLicenseFiles.getSelectedColumn() == 2) {
					Object obj = jTableLicenseFiles.getValueAt(jTableLicenseFiles.getSelectedRow(), jTableLicenseFiles.getSelectedColumn());
					if (obj != null) {
						File file = (File) obj;
						int result = JOptionPane.showConfirmDialog(parent,
								MSGRES.getString(ADMINDIALOG, "UploadLicenseFilesPanel.removeFileConfirm"),
								MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "UIUtilities.warning"),
								JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
						if (result == JOptionPane.OK_OPTION) {
							// A successful removal fires a model event that comes back to
							// tableChanged, which then updates the label and the Next button.
							getLicenseFilesModel().removeLicenseFile(file);
						}
					}
				}
			}
		});
	}
	
	@Override
	public void tableChanged(TableModelEvent event) {
		// Update events are ignored, so only adding or removing rows refreshes the label and the
		// Next button.
		if (event.getType() == TableModelEvent.INSERT || event.getType() == TableModelEvent.DELETE) {
			LicenseFilesModel model = getLicenseFilesModel();
			if (model != null) {
				int totalLicenseNum = model.getRowCount();
				if (totalLicenseNum == 1) {
					taInfoText.setText(MSGRES.getString(ADMINDIALOG, "UploadLicenseFilesPanle.uploadOneLicenseFileDesc"));
				} else if (totalLicenseNum > 1) {
					String desc =MSGRES.getString(ADMINDIALOG, "UploadLicenseFilesPanle.uploadMultipleLicenseFileDesc");
					// For example 3 rows fill the pattern's placeholder with "3"; passing a String
					// keeps MessageFormat from applying locale number formatting.
					desc = MessageFormat.format(desc, String.valueOf(totalLicenseNum));
					taInfoText.setText(desc);
				} else {
					taInfoText.setText(MSGRES.getString(ADMINDIALOG, "UploadLicenseFilesPanel.uploadNoLicenseFileDesc"));
				}
						
				// Finds the column by its name and sums its Integer cells: rows holding 2 and 0
				// give 2 and enable Next, while no rows or all zeros disable it. If no column
				// matches, the button is left as it was.
				int counter = 0;
				for (int j = 0; j < model.getColumnCount(); j++) {
					if (model.getColumnName(j).equals(LicenseFilesModel.COLUMNNAMES[1])) {
						for (int i = 0; i < model.getRowCount(); i++) {
							counter += ((Integer) model.getValueAt(i, j)).intValue();
						}
						parent.getjBNext().setEnabled(counter > 0);
						return;
					}
				}
			}	
		}
	}
	
	protected LicenseFilesModel getLicenseFilesModel() {
		// The cast holds because initPanel installs a LicenseFilesModel before any caller can
		// reach this method.
		return (LicenseFilesModel) jTableLicenseFiles.getModel();
	}
	
	/**
	 * Counts license objects from the model, which can differ from the number of file rows.
	 */
	public int getElsLicenseCount() {
		return getLicenseFilesModel().getAllElsLicenses().size();
	}
	
	/** Opens a file chooser and adds the chosen files to the file list */
	private void openFileChooser() {
		final JFileChooser fileDlg = new JFileChooser();
		fileDlg.setDialogTitle(MSGRES.getString(ADMINDIALOG, "UploadLicenseFilesPanel.addFileDialogTitle"));
		javax.swing.filechooser.FileFilter slicFilter = new javax.swing.filechooser.FileFilter() {
			
			@Override
			public String getDescription() {
				return MSGRES.getString(ADMINDIALOG, "UploadLicenseFilesPanel.fileFilterSlic");
			}
			
            @Override
			public boolean accept(File f) {
                // The name check is case sensitive; directories are accepted so the user can
                // browse into folders. The accept-all filter stays available, but this filter is
                // selected first.
                if (f.getName().endsWith(".slf")) { //$NON-NLS-1$
                    return true;
                }           
                if(f.isDirectory()) {
                    return true;
                }
                return false;
            }
        };
        fileDlg.addChoosableFileFilter(slicFilter);
        fileDlg.setAcceptAllFileFilterUsed(true);
        fileDlg.setFileFilter(slicFilter);
		fileDlg.setMultiSelectionEnabled(true);
		if(lastSelectedPath!=null){
			fileDlg.setCurrentDirectory(new File(lastSelectedPath));
		}
		
		int dlgResult = fileDlg.showDialog(this, MSGRES.getString(ADMINDIALOG, "UploadLicenseFilesPanel.addFileDialogTitle"));
		// Cancel or an error leaves the table and lastSelectedPath unchanged.
		if (dlgResult != JFileChooser.APPROVE_OPTION) return;
		
		addLicenseFile(fileDlg.getSelectedFiles());
		// With multi-selection on, one selected file's parent directory is remembered for the next
		// opening.
		lastSelectedPath = fileDlg.getSelectedFile().getParent();
	}

	/**
	 * Each file is added on its own, so a file the model rejects shows an error dialog while the
	 * remaining files are still added. Files that do not exist are skipped without a message.
	 */
	private void addLicenseFile(File[] files) {
		boolean added = false;
		if (files != null) {
			for (int i=0; i < files.length; i++) {
				if (files[i].exists()) {
					try {
						getLicenseFilesModel().addLicenseFile(files[i]);
						added = true;
					} catch (LicenseFileRow.LicenseImportConsoleException e) {	
						JOptionPane.showMessageDialog(null,
								IPLLicenseHandler.getHyperLinkEditorPane(e.getMessage(),"",true, 290),
								MSGRES.getString(ADMINDIALOG, "IPLLicenseHandler.error"),
								JOptionPane.ERROR_MESSAGE);
					}
				}
			}	
		}
		// The validity label changes only when at least one file was added: it shows the
		// empty-import message if the model holds no license objects, otherwise a blank space.
		if (added) {
			ArrayList<ElsLicenseObject> data = getLicenseFilesModel().getAllElsLicenses();
			if (data == null || data.size() == 0) {
				validityInfoText.setText(MSGRES.getString(ADMINDIALOG, "UploadLicenseFilesPanel.importFileEmpty"));
			} else {
				validityInfoText.setText(" ");
			}
		}		
	}
	
	/**
	 * Callback for the web console file opener; a null file is only logged, and nothing is added.
	 */
	public void openFile(File file) {
		ConsoleLogger.log("file = " + file);
		if (file != null) {
			addLicenseFile(new File[]{file});
		} else {
			ConsoleLogger.log("File object returned from browser (AjaxSwing mode) is null.");
		}
	}
	
	/**
	 * Applies two checks in order: no files at all shows an error dialog, while files yielding no
	 * license objects only set the inline message. On success the license objects are stored for
	 * getNewLicenseXMLs.
	 */
	public boolean isValidated() {
		if (getLicenseFilesModel().getAllLicenseFiles() == null || getLicenseFilesModel().getAllLicenseFiles().size() == 0) {
			
			UIUtilities.showErrorDialog(MSGRES.getString(ADMINDIALOG, "UploadLicenseFilesPanel.noLicenseFileUploaded"));
			return false;
		}
		
		ArrayList<ElsLicenseObject> data = getLicenseFilesModel().getAllElsLicenses();
		if (data == null || data.size() == 0) {
			validityInfoText.setText(MSGRES.getString(ADMINDIALOG, "UploadLicenseFilesPanel.importFileEmpty"));
			return false;
		}
		validityInfoText.setText(" ");
		setNewLicenseXMLs(data);
		return true;
	}
	
	/**
	 * One instance both paints the remove links and follows the mouse over the table; highlightR
	 * and highlightC hold the hovered cell, and -1 means none.
	 */
	public class RemoveFileRenderer extends HtmlEnabledJLabel implements TableCellRenderer,MouseInputListener {
		private static final long serialVersionUID = 1L;
		private int highlightR=-1;
		private int highlightC=-1;
		
		public RemoveFileRenderer(JTable table){
			table.addMouseListener(this);
			table.addMouseMotionListener(this);		
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			setOpaque(true);
			setLink(true);
			// Only the cell that mouseMoved recorded is drawn highlighted; every other cell is
			// reset, because the same label paints all rows.
			if (row == highlightR && column == highlightC) {
				highlightLink();
			} else {
				unhighlightLink();			
			}
			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());
			}
			setText(MSGRES.getString(ADMINDIALOG, "UploadLicenseFilesPanel.removeFile"));
			return this;
		}
		
		@Override
		public void mouseClicked(MouseEvent e) {
		}
		@Override
		public void mousePressed(MouseEvent e) {
		}
		@Override
		public void mouseReleased(MouseEvent e) {
		}
		@Override
		public void mouseEntered(MouseEvent e) {
		}
		@Override
		public void mouseExited(MouseEvent e) {
			// Leaving the table clears the hover, and the repaint redraws the link without its
			// highlight.
			highlightR=-1;
			highlightC=-1;
			jTableLicenseFiles.repaint();
		}
		@Override
		public void mouseDragged(MouseEvent e) {
		}
		@Override
		public void mouseMoved(MouseEvent e) {

			JTable target = (JTable) e.getSource();
			Point p = new Point(e.getX(), e.getY());
			int col = target.columnAtPoint(p);
			int row = target.rowAtPoint(p);
			// Hovering column 2 records the cell and shows a hand cursor; the repaint makes the
			// renderer draw the new highlight.
			if (2 == col){
				Rectangle rec = target.getCellRect( row, col, false);
				int x = rec.x+rec.width;
				if(e.getPoint().x<=x) {
					highlightR=row;
					highlightC=col;
					jTableLicenseFiles.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}	

				jTableLicenseFiles.repaint();
			} else if (highlightR !=-1 || highlightC !=-1) {
				highlightR=-1;
				highlightC=-1;
				jTableLicenseFiles.repaint();
			}
		}
	}
	
	public void disposeUI() {
	}

	public void setNewLicenseXMLs(ArrayList<ElsLicenseObject> data) {
		this.newLicenseXMLs = data;
	}

	public ArrayList<ElsLicenseObject> getNewLicenseXMLs() {
		return newLicenseXMLs;
	}
	
}
