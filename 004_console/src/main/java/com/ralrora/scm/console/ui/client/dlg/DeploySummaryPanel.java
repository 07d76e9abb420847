/*
 * Shows the last wizard step, which sums up a remote push to client computers: either a package
 * deployment or a communication settings update. initialize builds the description texts, the
 * table model and a striped table. getCenterPanel then trims the visible columns, installs
 * renderers and lays out the descriptions, the table and a print button. The caller picks the mode
 * with updateUIForPackageDeployment or updateUIForCommunicationSettings, then passes results to
 * setData, which fills the table and writes success and failure counts into the description. The
 * mode is kept in a static flag, so every instance of the panel and its status renderer share it.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.client.networkaudit.RemotePushComputerObject;
import com.ralrora.scm.console.ui.client.networkaudit.RemotePushComputerTableModel;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.renderer.RemotePushComputerRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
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

public class DeploySummaryPanel extends ClientInstallationWizard {

    static private final MessageResources MSGRES = MessageResources.getInstance();
    static private final String CLIENTDIALOG     = "com.ralrora.scm.console.ui.client.dlg.clientdialog";
    /**
     * These resource strings are resolved once, when the class loads, so their wording stays fixed
     * for the life of the process.
     */
    static private final String strDesc          = MSGRES.getString(CLIENTDIALOG, "DeploySummaryPanel.description");
    static private final String strDescCommunication          = MSGRES.getString(CLIENTDIALOG, "DeploySummaryPanel.descriptionCommunication");
    /**
     * The footer names either the computer tab or the client tab, depending on what
     * LicenseObject.isSEPSBProduct returns at class load; the chosen name fills the first
     * placeholder of the footer message.
     */
    static private final String strFooterDesc    = MessageFormat.format(MSGRES.getString(CLIENTDIALOG, "DeploySummaryPanel.lblFooterNote"),
                                                        LicenseObject.getInstance().isSEPSBProduct() ? new Object[]{MSGRES.getString(CLIENTDIALOG, "DeploySummaryPanel.ComputerTab")}
                                                                    : new Object[]{MSGRES.getString(CLIENTDIALOG, "DeploySummaryPanel.ClientTab")});
    static private final String strFooterDescForCommunication    = MessageFormat.format(MSGRES.getString(CLIENTDIALOG, "DeploySummaryPanel.lblFooterNoteCommunication"),
                                                                                        LicenseObject.getInstance().isSEPSBProduct() ? new Object[]{MSGRES.getString(CLIENTDIALOG, "DeploySummaryPanel.ComputerTab")}
                                                                                                    : new Object[]{MSGRES.getString(CLIENTDIALOG, "DeploySummaryPanel.ClientTab")});	

    private DescriptionTextArea   desc;
    private DescriptionTextArea   descFooter;
    /**
     * Relative widths of the five visible columns, summing to 1.0, passed to setUpTableView.
     */
    private static final float[]  colSizes = { 0.30f, 0.30f, 0.05f, 0.15f, 0.20f };
    private RemotePushComputerTableModel tblModel;
    private StripesTable                 jTblComputers;
    private JScrollPane                  jsp;
    private Action printAction;
    private JButton jBtnPrint;
    
    /**
     * Because this flag is static, switching the mode on one panel changes how setData and every
     * DeploymentStatusRenderer behave for all panels.
     */
    private static boolean isSepCommunicationSetting = false;	
    /**
     * Constructor
     *
     * @param wizard the wizard dialog hosting this panel.
     */
    public DeploySummaryPanel(InstallClientWizardDialog wizard, final boolean isSMB) {
        super(wizard, isSMB);
    }

    /**
     * setup the panel
     */
    protected void initialize() {
        super.initialize();

        desc        = new DescriptionTextArea(strDesc);
        descFooter  = new DescriptionTextArea(strFooterDesc);
        tblModel    = new RemotePushComputerTableModel(false);
        jTblComputers = new StripesTable(tblModel,true,false);
        jsp = new JScrollPane(jTblComputers);
    }
    
    /**
     * return the option dialog title description
     */
    protected String getTitleDescription() {
        return MSGRES.getString(CLIENTDIALOG, "DeploySummaryPanel.titleDesc");
    }

    /**
     * return the option dialog title
     */
    protected String getTitle() {
        return MSGRES.getString(CLIENTDIALOG, "DeploySummaryPanel.title");
    }

    /**
     * build the center panel with the descriptions and the summary table
     */
    protected JPanel getCenterPanel() {
        // Both description areas get the same 5-pixel left and right margins.
        Insets margins = new Insets(0, 0x0005, 0, 0x0005); // desc's margins
        desc.setMargin(margins);
        descFooter.setMargin(margins);
        jsp.setPreferredSize(new Dimension(200, 150));
        super.setUpTableView(jTblComputers, colSizes);

        TableColumnModel tblColModel = jTblComputers.getColumnModel();
        // JTable.getColumn finds columns by identifier and throws IllegalArgumentException when
        // none matches. This method therefore relies on these columns still being in the view, and
        // a second call on the same table would throw here after the removals below.
        TableColumn      colComputerHostName   = jTblComputers.getColumn(RemotePushComputerTableModel.COMPUTER_HOST_NAME);
        TableColumn      colIPAddr = jTblComputers.getColumn(RemotePushComputerTableModel.IP_ADDR);
        TableColumn      colSWInfo = jTblComputers.getColumn(RemotePushComputerTableModel.PROTECTION);
        TableColumn      instStatus  = jTblComputers.getColumn(RemotePushComputerTableModel.PROGRESS);
        
        //Hide the columns not shown in the summary
        tblColModel.removeColumn(colComputerHostName);
        tblColModel.removeColumn(colIPAddr);
        tblColModel.removeColumn(colSWInfo);
        tblColModel.removeColumn(instStatus);

        // Renderers are set after the removals, on the columns that stay visible.
        setRenderers();
        
        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new GridBagLayout());
        // Grid rows 1, 2, 4 and 6 stack the descriptions, the table, the footer and a glue filler.
        // Their weighty values of 0.3, 0.5, 0.0 and 0.5 split any extra height 3:5:0:5, so the
        // footer never grows.
        centerPanel.add(getDescPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.3, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 25, 10, 50), 0, 0));
        centerPanel.add(jsp, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.5, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 25, 10, 50), 0, 0));
        centerPanel.add(getFooterPanel(), new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 45, 10, 50), 0, 0));
        centerPanel.add(Box.createGlue(), new GridBagConstraints(0, 6, 1, 1, 1.0, 0.5, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 25, 10, 50), 0, 0));
        
        return centerPanel;
    }

    private JPanel getDescPanel() {
        // The vertical gap is 10 pixels. descFooter sits in the center, above desc in the south,
        // so the footer note is shown first despite its name.
        JPanel panel = new JPanel(new BorderLayout(0x0000, 0x000a));
        panel.add(descFooter, BorderLayout.CENTER);
        panel.add(desc, BorderLayout.SOUTH);
        return panel;
    }

    private JPanel getFooterPanel() {
    	JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        // Each call makes a new action and button, replacing the earlier printAction and jBtnPrint
        // fields.
        printAction = new AbstractAction(MSGRES.getString(CLIENTDIALOG,"DeploySummaryPanel.btnPrint")) {

			private static final long serialVersionUID = 1L; 

			public void actionPerformed(ActionEvent e) {
				printTable();
			}
        	
        };
        jBtnPrint = new JButton(printAction);
        // The button is added only through AjaxSwingCommonUtil.executeIfWebConsoleIsNotRunning, so
        // the returned panel may stay empty. The Runnable captures the local panel, which must
        // stay effectively final.
        AjaxSwingCommonUtil.executeIfWebConsoleIsNotRunning(new Runnable() {            
                    
            public void run(){
                panel.add(jBtnPrint, BorderLayout.EAST);           
                
            }
            
        });        
        
        return panel;
    }    
    
    /**
     * A null vector leaves the table and the description unchanged. Otherwise the model takes the
     * vector, and each record counts as a success or a failure by the current mode: a
     * getUpdateCommunicationStatus of 0 in communication mode, an install status of 1 in
     * deployment mode. For example, five records with install statuses 1, 1, 0, 1, 2 give 3
     * succeeded and 2 failed, which fill the two placeholders of the summary message.
     */
    public void setData(Vector<RemotePushComputerObject> data) {
        if (data != null) {
            int succeededCount = 0;

            tblModel.setData(data);
            for (RemotePushComputerObject record : data) {
            	
            	// Failed records are written to standard output with their host name and status
            	// codes; the table shows them through the renderers.
            	if(isSepCommunicationSetting) {
                    if (0 == record.getUpdateCommunicationStatus()) {
                        succeededCount++;
                    } else {
                        System.out.println("Failed to updated the communication on : HostName ="+
                                record.getComputerNode().getHostName()+": " +
                                "Deploy Status = "+record.getInstallStatus() + ": Communication Update Status =" +
                                record.getUpdateCommunicationStatus() + ": Communication Update Status desc =" +
                                record.getCommunicationStatusDesc());			
                    } 
            	}else {
                    if (1 == record.getInstallStatus()) {
                            succeededCount++;
                    } else {
                        System.out.println("Failed to deploy the Package on : HostName ="+
                                            record.getComputerNode().getHostName()+": " +
                                            "Deploy Status = "+record.getInstallStatus());
                    }
            	}
            }

            // The summary is appended to the mode's base description and replaces whatever desc
            // showed before, including the text set by updateUIForCommunicationSettings.
            if(isSepCommunicationSetting) {
                desc.setText( strDescCommunication + " " +
                		MessageFormat.format(MSGRES.getString(CLIENTDIALOG, "DeploySummaryPanel.summary"), succeededCount, data.size()-succeededCount));            
            } else {
                desc.setText( strDesc + " " +
                        MessageFormat.format(MSGRES.getString(CLIENTDIALOG, "DeploySummaryPanel.summary"), succeededCount, data.size()-succeededCount));            	
            }
        }
    }

    private void setRenderers() {
        //Here all the rendrers for the table are set.
        TableCellRenderer renderer = new RemotePushComputerRenderer();
        // The host name column gets RemotePushComputerRenderer, while both status columns get
        // their own DeploymentStatusRenderer, which turns codes into success or failed text.
        TableColumn       col      = jTblComputers.getColumn(RemotePushComputerTableModel.HOST_NAME);        
        col.setCellRenderer(renderer);
        
        col = jTblComputers.getColumn(RemotePushComputerTableModel.DEP_STATUS);
        col.setCellRenderer(new DeploymentStatusRenderer());
    
        col = jTblComputers.getColumn(RemotePushComputerTableModel.UPD_STATUS);
        col.setCellRenderer(new DeploymentStatusRenderer());
    }

    /**
     * Prints the table scaled to the page width, with an empty header and footer. printDialog
     * returns false when the user cancels, and then nothing prints and no message appears. A
     * PrinterException from setup or printing is shown in an error dialog that carries its
     * message.
     */
    private void printTable() {
        try {
            PrinterJob  pJob = PrinterJob.getPrinterJob();
            
            pJob.setPrintable(  jTblComputers.getPrintable( JTable.PrintMode.FIT_WIDTH,
                                                            new MessageFormat("") , 
                                                            new MessageFormat("")));
            
            if(pJob.printDialog()) {
                pJob.print();
                JOptionPane.showMessageDialog(getWizardStagePanel(), 
                        MSGRES.getString(CLIENTDIALOG, "DeploySummaryPanel.printingComplete"), 
                        MSGRES.getString(CLIENTDIALOG, "DeploySummaryPanel.printingResult"), 
                        JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (PrinterException pe) {
            String message = MessageFormat.format(MSGRES.getString(CLIENTDIALOG, "DeploySummaryPanel.printingFailed"), pe.getMessage());
            JOptionPane.showMessageDialog(getWizardStagePanel(), 
                                          message,
                                          MSGRES.getString(CLIENTDIALOG, "DeploySummaryPanel.printingResult"), 
                                          JOptionPane.ERROR_MESSAGE);            
            
        }
    }

    
    /**
     * Replaces status codes with localized success or failed text and left-aligns every cell it
     * renders, including cells in columns it does not translate.
     */
    private static class DeploymentStatusRenderer extends DefaultTableCellRenderer implements TableCellRenderer {

        private static final long serialVersionUID = 1L;

        public DeploymentStatusRenderer(){
        }
        /**
         * Shows the deployment status, and the communication update status
         * when communication settings are being applied, as success or failed text.
         */
        public Component getTableCellRendererComponent(
                JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            TableColumnModel tblColModel = table.getColumnModel();            
            JLabel renderer = (JLabel)super.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);                       
            
            // column is a view index, so it is compared with the view index of DEP_STATUS;
            // getColumnIndex throws IllegalArgumentException when that column is missing from the
            // view. The value is unboxed, so it must be a non-null Integer.
            int idxStatus = tblColModel.getColumnIndex(RemotePushComputerTableModel.DEP_STATUS);
            if (column == idxStatus) {
            	int status = (Integer)value;
            	switch (status) {
            	// Only code 1 counts as deployment success, as in setData.
            	case 1:
                 
            		renderer.setText(MSGRES.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog","DeploySummaryPanel.success"));           		
        			break;
        		default:
         
                    renderer.setText(MSGRES.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog","DeploySummaryPanel.failed"));
        			break;
            	}
            }
            
            // The UPD_STATUS lookup runs only in communication mode, because in deployment mode
            // that column is removed from the view and getColumnIndex would throw.
            if (isSepCommunicationSetting) {
                int updStatus = tblColModel.getColumnIndex(RemotePushComputerTableModel.UPD_STATUS);
                if (column == updStatus) {
                	int status = (Integer)value;
                	switch (status) {
                	// For communication updates the success code is 0, not 1 as for deployment.
                	case 0:
                 
                		renderer.setText(MSGRES.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog","DeploySummaryPanel.success"));           		
            			break;            		
            		default:
                     
                        renderer.setText(MSGRES.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog","DeploySummaryPanel.failed"));
            			break;
                	}
                }            	
            }
            
            renderer.setHorizontalAlignment(SwingConstants.LEFT);
        
            return renderer;
        }
    }

	/**
	 * Clears the shared flag, then removes the UPD_STATUS column from the view. Once the flag is
	 * false, renderers no longer look up that column. This uses getColumn, so a second call throws
	 * after the column is gone.
	 */
	public void updateUIForPackageDeployment() {
		setSepCommunicationSetting(false);
		TableColumnModel tblColModel = jTblComputers.getColumnModel();
		TableColumn updStatus = jTblComputers.getColumn(RemotePushComputerTableModel.UPD_STATUS);
		tblColModel.removeColumn(updStatus);
	}
	
	/**
	 * Sets the shared flag and swaps both texts for their communication versions; a later setData
	 * replaces desc again with the communication summary.
	 */
	public void updateUIForCommunicationSettings() {
		setSepCommunicationSetting(true);
        descFooter.setText(strFooterDescForCommunication);
        desc.setText(strDescCommunication);
	}
	
	private static void setSepCommunicationSetting(boolean setting) {
		isSepCommunicationSetting = setting;
	}
}
