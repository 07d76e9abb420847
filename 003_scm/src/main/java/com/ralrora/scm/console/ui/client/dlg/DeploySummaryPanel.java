/*
 * Shows the last step of a client install wizard: a striped table of target computers with a
 * status icon for each, a success/failure tally above it, and an optional print button. The panel
 * runs in one of two modes held in the static flag isSepCommunicationSetting, which
 * updateUIForPackageDeployment and updateUIForCommunicationSettings set. setData counts successes
 * by install status in package mode and by communication update status in communication mode, and
 * DeploymentStatusRenderer reads the same flag when drawing cells. initialize must build the text
 * areas and table before getCenterPanel lays them out, and the mode should be chosen before
 * setData so the tally uses the right status field. Because the flag is static, every instance and
 * every renderer shares whichever mode was set last.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.client.networkaudit.RemotePushComputerObject;
import com.ralrora.scm.console.ui.client.networkaudit.RemotePushComputerTableModel;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.RemotePushComputerRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A panel which summarizes the deployment to computers.
 */
public class DeploySummaryPanel extends ClientInstallationWizard {
    private static final MessageResources MSGRES = MessageResources.getInstance();
    
    private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog"; //$NON-NLS-1$
    private static final String strDesc = MSGRES.getString(CLIENTDIALOG, "DeploySummaryPanel.description"); //$NON-NLS-1$
    private static final String strDescCommunication = MSGRES.getString(CLIENTDIALOG, "DeploySummaryPanel.descriptionCommunication"); //$NON-NLS-1$
    /**
     * Both footer strings are formatted once, when the class loads. The placeholder gets the
     * Computer tab name when the license reports the SB product and the Client tab name otherwise,
     * and being static final they keep that text for the rest of the run.
     */
    private static final String strFooterDesc = MessageFormat.format(MSGRES.getString(CLIENTDIALOG, "DeploySummaryPanel.lblFooterNote"),
    		LicenseObject.getInstance().isSEPSBProduct() ? new Object[] {MSGRES.getString(CLIENTDIALOG,"DeploySummaryPanel.ComputerTab")}:new Object[] {MSGRES.getString(CLIENTDIALOG,"DeploySummaryPanel.ClientTab")});
    private static final String strFooterDescForCommunication = MessageFormat.format(MSGRES.getString(CLIENTDIALOG, "DeploySummaryPanel.lblFooterNoteCommunication"),
    		LicenseObject.getInstance().isSEPSBProduct()? new Object[] {MSGRES.getString(CLIENTDIALOG,"DeploySummaryPanel.ComputerTab")}:new Object[] {MSGRES.getString(CLIENTDIALOG,"DeploySummaryPanel.ClientTab")});
    
    /**
     * desc carries the bold summary tally and descFooter the note, but getDescPanel places
     * descFooter above desc.
     */
    private DescriptionTextArea desc, descFooter;

    private static final Color EVEN_ROW_COLOR = Color.WHITE;
    private static final Color ODD_ROW_COLOR = new Color(239, 239, 239);

    // Relative column widths.
    private static final float[] colSizes = new float[] {
         	.3f, .3f, .05f, .15f, .2f
     };

    private RemotePushComputerTableModel tblModel;
    private StripesTable jTblComputers;
    private JScrollPane jsp;
    private Action printAction;
    private JButton jBtnPrint;
    /**
     * Static, so the mode is shared by all panels and read directly by DeploymentStatusRenderer;
     * it starts in package-deployment mode.
     */
    private static boolean isSepCommunicationSetting = false;

    /**
     * Creates the deployment summary stage.
     * 
     * @param hostFrame the host frame
     */
    public DeploySummaryPanel(InstallClientWizardDialog hostFrame, boolean isSEPSB) {
        super(hostFrame, isSEPSB);
    }

    /**
     * initialize the dialog variables.
     */
    protected void initialize() {
        super.initialize();
        
        // getCenterPanel, setData and both mode-switch methods dereference these components, so
        // initialize must have run before any of them.
        desc = new DescriptionTextArea(strDesc);
        descFooter = new DescriptionTextArea(strFooterDesc);
        
        tblModel = new RemotePushComputerTableModel(false);
        jTblComputers = new StripesTable(tblModel, EVEN_ROW_COLOR, ODD_ROW_COLOR);
        jsp = new JScrollPane(jTblComputers);
    }
    
    /**
     * @see com.ralrora.scm.console.ui.client.dlg.ClientInstallationWizard#getTitleDescription()
     */
    protected String getTitleDescription() {
        return MSGRES.getString(CLIENTDIALOG, "DeploySummaryPanel.titleDesc"); //$NON-NLS-1$
    }

    /**
     * @see com.ralrora.scm.console.ui.client.dlg.ClientInstallationWizard#getTitle()
     */
    protected String getTitle() {
        return MSGRES.getString(CLIENTDIALOG, "DeploySummaryPanel.title"); //$NON-NLS-1$
    }

    /**
     * Gets the center panel for this wizard stage.
     * 
     * @return the center panel
     */
    protected JPanel getCenterPanel() {

        Insets insets = new Insets(0, 5, 0, 5);
        desc.setMargin(insets);
        descFooter.setMargin(insets);

        jsp.getViewport().setBackground(UIUtilities.DIALOG_CONTENT_PANE_BACKGROUND);
        jsp.setPreferredSize(new Dimension(200, 150));

        // setUpTable removes columns by identifier, and JTable.getColumn throws
        // IllegalArgumentException once a column is gone, so getCenterPanel can run only once per
        // instance.
        setUpTable();

        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new GridBagLayout());

        // 2)Description label panel
        centerPanel.add(
                getDescPanel(),
                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.3, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.BOTH, new Insets(10, 25, 10, 50), 0, 0));

        // 3)Table panel

        centerPanel.add(
                jsp,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.5, GridBagConstraints.WEST,
                        GridBagConstraints.BOTH, new Insets(10, 25, 10, 50), 0, 0));
        // Rows 0, 3 and 5 hold nothing, so the gridy values only fix the order. The footer row has
        // weighty 0 and stays at the button's preferred height, and its left inset of 45 indents
        // it past the other rows.
        centerPanel.add(
                getFooterPanel(),
                new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(10, 45, 10, 50), 0, 0));

        // With weights 0.3, 0.5 and 0.5, spare height splits about 3:5:5 between the description
        // panel, the table and this glue, so the glue takes part of the extra space below the
        // content.
        centerPanel.add(
                Box.createGlue(),
                new GridBagConstraints(0, 6, 1, 1, 1.0, 0.5, GridBagConstraints.WEST,
                        GridBagConstraints.BOTH, new Insets(10, 25, 10, 50), 0, 0));

        return centerPanel;
    }

    private JPanel getDescPanel() {
        // The vertical gap of 10 separates the note in CENTER from the summary text in SOUTH.
        JPanel panel = new JPanel(new BorderLayout(0, 10));
        panel.add(descFooter, BorderLayout.CENTER);
        panel.add(desc, BorderLayout.SOUTH);
        return panel;
    }

    private JPanel getFooterPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        // A new action and button are created on each call. The button is added only outside
        // AjaxSwing, so under AjaxSwing the returned panel is empty.
        printAction = new AbstractAction(MSGRES.getString(CLIENTDIALOG,
                "DeploySummaryPanel.btnPrint")) { //$NON-NLS-1$
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                printTable();
            }
        };

        jBtnPrint = new JButton(printAction);
        // only in swing mode
        if (!AjaxSwingManager.isAjaxSwingRunning()) {
            panel.add(jBtnPrint, BorderLayout.EAST);
        }

        return panel;
    }

    /**
     * Sets the package data for this package deployment summary panel.
     * 
     * @param data the data
     */
    public void setData(Vector<RemotePushComputerObject> data) {

        // A null vector is ignored, leaving the previous rows and summary text in place.
        if (data != null) {
            // Calculate the number of packages succeeded.
            int succeededCount = 0;

            // The model receives the vector before counting; the loop below only reads the
            // records.
            tblModel.setData(data);

            // Each record counts once. In communication mode an update status of 0 is a success;
            // otherwise an install status of 1 is. Every other record is a failure and is logged
            // to standard output.
            for (RemotePushComputerObject record : data) {
            	if(isSepCommunicationSetting)
            	{
					// 0 means the communication update succeeded
					if (0 == record.getUpdateCommunicationStatus()) {
						succeededCount++;
					} else {
						System.out.println("Failed to updated the communication " + //$NON-NLS-1$
								"on : HostName =" + record.getComputerNode().getHostName() + //$NON-NLS-1$
								": Deploy Status = " + record.getInstallStatus() + ": Communication Update Status =" +record.getUpdateCommunicationStatus() 
								+": Communication Update Status desc =" + record.getCommunicationStatusDesc()); //$NON-NLS-1$
					}
            	}
            	else
            	{
            		// 1 means the deployment succeeded
            		if (1 == record.getInstallStatus()) {
            			succeededCount++;
            		} else {
            			System.out.println("Failed to deploy the Package " + //$NON-NLS-1$
            					"on : HostName =" + record.getComputerNode().getHostName() + //$NON-NLS-1$
            					": Deploy Status = " + record.getInstallStatus()); //$NON-NLS-1$
            		}
            	}
            }

			// Failures are derived as size minus successes: for example, 5 records with 3
			// successes format the summary with 3 and 2. The result replaces the text set by
			// initialize or updateUIForCommunicationSettings, prefixed by the description for the
			// current mode.
			if(isSepCommunicationSetting)
			{
				desc.setText(strDescCommunication + " " + MessageFormat.format(MSGRES.getString(CLIENTDIALOG, //$NON-NLS-1$
						"DeploySummaryPanel.summary"), succeededCount, data.size() - succeededCount)); //$NON-NLS-1$
			}
			else
			{
				desc.setText(strDesc + " " + MessageFormat.format(MSGRES.getString(CLIENTDIALOG, //$NON-NLS-1$
						"DeploySummaryPanel.summary"), succeededCount, data.size() - succeededCount)); //$NON-NLS-1$
			}
        }
    }

    /**
     * Sets up the table with header properties and renderers.
     */
    private void setUpTable() {
        jTblComputers.setRowHeight(20);
        jTblComputers.setFocusable(false);
        jTblComputers.setCellSelectionEnabled(false);
        jTblComputers.getTableHeader().setReorderingAllowed(false);
        // AUTO_RESIZE_NEXT_COLUMN makes a drag on one column border trade width only with its
        // right-hand neighbour.
        jTblComputers.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);

        TableColumnModel tblColModel = jTblComputers.getColumnModel();

        TableColumn colIPAddr = jTblComputers.getColumn(RemotePushComputerTableModel.IP_ADDR);
        TableColumn colSWInfo = jTblComputers.getColumn(RemotePushComputerTableModel.PROTECTION);
        TableColumn instStatus = jTblComputers.getColumn(RemotePushComputerTableModel.PROGRESS);

        // removeColumn drops these columns from the view only; the model keeps them, so model
        // indexes stay the same while view indexes shift.
        tblColModel.removeColumn(colIPAddr);
        tblColModel.removeColumn(colSWInfo);
        tblColModel.removeColumn(instStatus);

        tblModel.addMouseListenerToHeaderInTable(jTblComputers);
        setRenderers();

        // Manage column widths.
        float tblWidth = (float) jTblComputers.getPreferredScrollableViewportSize().getWidth();

        // colSizes holds five fractions that sum to 1.0 (0.3 + 0.3 + 0.05 + 0.15 + 0.2) and is
        // passed to resizeColumns together with the preferred viewport width. Doing this after the
        // removals means the fractions apply to the columns still in view.
        UIUtilities.resizeColumns(jTblComputers, colSizes, tblWidth, false);

        setWizardFont(InstallClientWizardDialog.WIZARD_CONTENT_FONT);
    }

    /**
     * Various table renderer setings.
     */
    private void setRenderers() {

        // One RemotePushComputerRenderer serves the host-name column; the two status columns each
        // get their own DeploymentStatusRenderer.
        TableCellRenderer renderer = new RemotePushComputerRenderer(EVEN_ROW_COLOR, ODD_ROW_COLOR);

        TableColumn colHostName = jTblComputers.getColumn(RemotePushComputerTableModel.HOST_NAME);
        colHostName.setCellRenderer(renderer);

        TableColumn colStatus = jTblComputers.getColumn(RemotePushComputerTableModel.DEP_STATUS);
        colStatus.setCellRenderer(new DeploymentStatusRenderer(EVEN_ROW_COLOR, ODD_ROW_COLOR));
        
        // The update-status column is looked up here, so setUpTable must run before
        // updateUIForPackageDeployment removes it; otherwise getColumn throws
        // IllegalArgumentException.
        TableColumn communicationStatus = jTblComputers.getColumn(RemotePushComputerTableModel.UPD_STATUS);
        communicationStatus.setCellRenderer(new DeploymentStatusRenderer(EVEN_ROW_COLOR, ODD_ROW_COLOR));

    }

    /**
     * Sets the deployment status to green and red depending on the status of the
     * package installation on the remote computer.
     */
    private static class DeploymentStatusRenderer extends DefaultTableCellRenderer implements
            TableCellRenderer {
        private static final long serialVersionUID = 1L;

        private final Color evenColor;
        private final Color oddColor;

        public DeploymentStatusRenderer(Color evenColor, Color oddColor) {
            this.evenColor = evenColor;
            this.oddColor = oddColor;
        }

        /**
         * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
         *      java.lang.Object, boolean, boolean, int, int)
         */
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {

            // On every call the renderer resolves the view index of each status column and
            // compares it with column, which is also a view index, so the check holds after
            // columns are removed. getColumnIndex throws IllegalArgumentException for an
            // identifier not in view, and the update-status lookup runs only in communication
            // mode, so it is never tried when that column has been removed.
            TableColumnModel tblColModel = table.getColumnModel();

            JLabel renderer = (JLabel) super.getTableCellRendererComponent(table, value,
                    isSelected, hasFocus, row, column);
            
            int idxStatus = tblColModel.getColumnIndex(RemotePushComputerTableModel.DEP_STATUS);

            if (column == idxStatus) {

                // The value is unboxed to an int, so this column's model value must be a non-null
                // Integer. A value of 1 shows the OK icon and every other value shows the error
                // icon.
                int status = (Integer) value;
                switch (status) {
                case 1: {
                    renderer.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                            ConsoleMain.class.getResource("tasklist_state_ok.gif")))); //$NON-NLS-1$
                    break;
                }
                default: {
                    renderer.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                            ConsoleMain.class.getResource("tasklist_state_error.gif")))); //$NON-NLS-1$
                    break;
                }
                }
            }
            if(DeploySummaryPanel.isSepCommunicationSetting)
            {
				int updStatus = tblColModel.getColumnIndex(RemotePushComputerTableModel.UPD_STATUS);
				if (column == updStatus) {

					// Here the success code is 0, unlike the deployment column, so a non-zero
					// value such as 2 gets the error icon. A new ImageIcon is loaded from the
					// classpath on each render.
					int status = (Integer) value;
					switch (status) {
					case 0: {
						renderer.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(
								ConsoleMain.class.getResource("tasklist_state_ok.gif")))); //$NON-NLS-1$
						break;
					}
					default: {
						renderer.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(
								ConsoleMain.class.getResource("tasklist_state_error.gif")))); //$NON-NLS-1$
						break;
					}
					}
				}
            }

            // The text is cleared so only the centred icon shows.
            renderer.setText(""); //$NON-NLS-1$
            renderer.setHorizontalAlignment(SwingConstants.CENTER);

            // Selected rows keep the selection background set by the superclass. Other rows
            // alternate, row 0 white and row 1 light grey, matching the StripesTable colours.
            if (!isSelected) {
                if (row % 2 == 0)
                    renderer.setBackground(evenColor);
                else
                    renderer.setBackground(oddColor);
            }

            return renderer;
        }

    }

    /**
     * Prints the jTblComputers contents.
     */
    private void printTable() {
        try {
            PrinterJob pJob = PrinterJob.getPrinterJob();
            // FIT_WIDTH scales the table to the page width, and the empty MessageFormats give a
            // blank header and footer.
            pJob.setPrintable(jTblComputers.getPrintable(JTable.PrintMode.FIT_WIDTH,
                    new MessageFormat(""), new MessageFormat(""))); //$NON-NLS-1$ //$NON-NLS-2$
            // printDialog returns false when the user cancels; then nothing prints and no message
            // appears. A PrinterException from printing shows its message in an error dialog.
            if (pJob.printDialog()) {
                pJob.print();
                JOptionPane.showMessageDialog(
                        getWizardStagePanel(),
                        MSGRES.getString(CLIENTDIALOG, "DeploySummaryPanel.printingComplete"), //$NON-NLS-1$
                        MSGRES.getString(CLIENTDIALOG, "DeploySummaryPanel.printingResult"), //$NON-NLS-1$
                        JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (PrinterException pe) {
            String errorMessage = MessageFormat.format(MSGRES.getString(CLIENTDIALOG,
                    "DeploySummaryPanel.printingFailed"), pe.getMessage()); //$NON-NLS-1$
            JOptionPane.showMessageDialog(getWizardStagePanel(), errorMessage, MSGRES.getString(
                    CLIENTDIALOG, "DeploySummaryPanel.printingResult"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
        }
    }

    /**
     * Sets the font for this panel.
     * 
     * @param font
     */
    private void setWizardFont(Font font) {

        // Only the summary text is bold; the table and the footer note use the plain wizard font.
        desc.setFont(font.deriveFont(Font.BOLD));
        jTblComputers.setFont(font);
        descFooter.setFont(font);

    }

	/**
	 * Switches to package mode and removes the update-status column from view. A second call would
	 * throw, because getColumn fails once the column is gone. It does not restore description
	 * texts changed by updateUIForCommunicationSettings.
	 */
	public void updateUIForPackageDeployment() {
		isSepCommunicationSetting = false;
		TableColumnModel tblColModel = jTblComputers.getColumnModel();
		TableColumn updStatus = jTblComputers.getColumn(RemotePushComputerTableModel.UPD_STATUS);
		tblColModel.removeColumn(updStatus);
		
	}

	

	/**
	 * Switches to communication mode and shows the communication texts, leaving the update-status
	 * column visible so the renderer draws it. Call this before setData, which reads the flag to
	 * decide which status counts as success.
	 */
	public void updateUIForCommunicationSettings() {
		isSepCommunicationSetting = true;
		descFooter.setText(strFooterDescForCommunication);
		desc.setText(strDescCommunication);
		
		
	}

}
