/*
 * Wizard page that lists the computers a client install will be pushed to, in a striped table
 * under one label. initialize creates the label, model, table and scroll pane. getCenterPanel then
 * configures the table and lays the page out: it hides four columns, adds header sorting, sets the
 * host-name renderer and sizes the columns in proportion. Callers fill the table with setData and
 * read it back with getData. updateUIForCommunicationSettings switches the label between its
 * protection and communication texts, and validatePanel always accepts.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.client.networkaudit.RemotePushComputerObject;
import com.ralrora.scm.console.ui.client.networkaudit.RemotePushComputerTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.RemotePushComputerRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ReadyToDeployPanel extends ClientInstallationWizard {
    
	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";
	private JLabel jLblInst;
	/**
	 * The same two stripe colours go to both the table and the host-name renderer, so rendered
	 * cells stripe like the rest.
	 */
	private static final Color EVEN_ROW_COLOR = Color.WHITE;
    private static final Color ODD_ROW_COLOR = new Color(239, 239, 239);
	/**
	 * Width shares for the columns left visible, summing to 1.0. For a width of 400 they give 180,
	 * 160 and 60 pixels.
	 */
	private static final float colSizes [] = {.45f, .40f, .15f};
	private RemotePushComputerTableModel tblModel;
	private StripesTable jTblComputers;
	private JScrollPane jsp;

	public ReadyToDeployPanel(InstallClientWizardDialog wizard, boolean isSMB) {
		super(wizard, isSMB);
	}
	
	/**
	 * Must run before getCenterPanel, which uses every field created here.
	 */
	protected void initialize() {
		super.initialize();
		
		jLblInst = new JLabel(MSGRES.getString(CLIENTDIALOG, "ReadyToDeployPanel.lblInstallProtection"));
        tblModel = new RemotePushComputerTableModel(false);
        jTblComputers = new StripesTable(tblModel, EVEN_ROW_COLOR, ODD_ROW_COLOR);
        jsp = new JScrollPane(jTblComputers);
	}

	@Override
	protected String getTitleDescription() {
		return MSGRES.getString(CLIENTDIALOG, "ReadyToDeployPanel.titleDesc");
	}

	@Override
	protected String getTitle() {
		return MSGRES.getString(CLIENTDIALOG, "ReadyToDeployPanel.title");
	}

	@Override
	protected JPanel getCenterPanel() {
	    // Colours the empty viewport area below the last row.
	    jsp.getViewport().setBackground(UIUtilities.DIALOG_CONTENT_PANE_BACKGROUND);
	    jsp.setPreferredSize(new Dimension(200, 150));
	    setUpTable();
	    
	    JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new GridBagLayout());
		centerPanel.add(jLblInst, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 25, 0, 25), 0, 0));
        centerPanel.add(jsp, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0 ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 25, 30, 50), 0, 0));
        setWizardFont(InstallClientWizardDialog.WIZARD_CONTENT_FONT);
		return centerPanel;
	}
		
	/**
	 * A null argument is ignored and the existing rows are kept.
	 */
	public void setData(Vector<RemotePushComputerObject> data) {
		if(data != null) {
        	tblModel.setData(data);
		}
	}
	
    /**
     * Returns null only before initialize has created the model.
     */
    public Vector<RemotePushComputerObject> getData() {
        if(tblModel != null) {
            return tblModel.getData();
        }
		return null;
	}
    
    /**
     * Columns are removed from the view's column model only, so the model still holds their values
     * and getData returns them in full. JTable.getColumn throws IllegalArgumentException for an
     * identifier it cannot find, so this setup can run only once per table.
     */
    private void setUpTable() {
        jTblComputers.setRowHeight(20);
        jTblComputers.setFocusable(false);
        jTblComputers.setCellSelectionEnabled(false);
        jTblComputers.getTableHeader().setReorderingAllowed(false);
        // Dragging a column border resizes only the neighbouring column, so the total width stays
        // fixed.
        jTblComputers.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);

        //remove unnecessary columns
        TableColumnModel tblColModel = jTblComputers.getColumnModel();
        TableColumn colStatus = jTblComputers.getColumn(RemotePushComputerTableModel.DEP_STATUS);
        tblColModel.removeColumn(colStatus);
        TableColumn colIPAddr = jTblComputers.getColumn(RemotePushComputerTableModel.IP_ADDR);
        tblColModel.removeColumn(colIPAddr);
        TableColumn colProgress = jTblComputers.getColumn(RemotePushComputerTableModel.PROGRESS);
        tblColModel.removeColumn(colProgress);
        TableColumn updStatus = jTblComputers.getColumn(RemotePushComputerTableModel.UPD_STATUS);
        tblColModel.removeColumn(updStatus);

        //setup sorting
        tblModel.addMouseListenerToHeaderInTable(jTblComputers);

        //setup renderers
        setRenderers();

        // column resizing
        float tblWidth = (float)jTblComputers.getPreferredScrollableViewportSize().getWidth();
        UIUtilities.resizeColumns(jTblComputers, colSizes, tblWidth, false);
    }
    
    private void setRenderers() {
        // Only the host name column gets the custom renderer; the other columns keep the table
        // defaults.
        RemotePushComputerRenderer renderer = new RemotePushComputerRenderer(EVEN_ROW_COLOR, ODD_ROW_COLOR);
        TableColumn colHostName = jTblComputers.getColumn(RemotePushComputerTableModel.HOST_NAME);
        colHostName.setCellRenderer(renderer);
    }

    
    private void setWizardFont(Font font) {
        // The label uses a bold version of the wizard font, and the table uses it plain.
        jLblInst.setFont(font.deriveFont(Font.BOLD));
        jTblComputers.setFont(font);
    }

	public boolean validatePanel() {
		return true;
	}

	/**
	 * True selects the communication text. False restores the protection text that initialize set.
	 */
	public void updateUIForCommunicationSettings(boolean bCommSetting) {
		if(bCommSetting){
			jLblInst.setText(MSGRES.getString(CLIENTDIALOG, "ReadyToDeployPanel.lblInstallCommunication"));
		}
		else{
			jLblInst.setText(MSGRES.getString(CLIENTDIALOG, "ReadyToDeployPanel.lblInstallProtection"));
		}
	}	
}
