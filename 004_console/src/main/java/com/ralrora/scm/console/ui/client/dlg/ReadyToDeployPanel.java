/*
 * Presents the wizard step that lists the computers about to receive a deployment, before it
 * starts. initialize builds the label, a RemotePushComputerTableModel, a StripesTable over that
 * model and its scroll pane. getCenterPanel then configures the table and lays out the label and
 * table, so initialize must have run first. setUpTable hides several model columns, attaches the
 * model's header mouse listener, sets a renderer on the host-name column and sizes the columns
 * that remain. setData and getData pass rows through to the model, and
 * updateUIForCommunicationSettings switches the instruction label between two messages.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.client.networkaudit.RemotePushComputerObject;
import com.ralrora.scm.console.ui.client.networkaudit.RemotePushComputerTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.RemotePushComputerRenderer;

import java.awt.Dimension;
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
	private final static String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";

	private JLabel jLblInst;
	/**
	 * Width fractions for the columns left visible after setUpTable removes the others; 0.45 +
	 * 0.40 + 0.15 sum to 1.0, so the shares cover the whole table width.
	 */
	private static final float[] colSizes = {0.45f, 0.40f, 0.15f};
	private RemotePushComputerTableModel tblModel;
	private StripesTable jTblComputers;
	private JScrollPane jsp;

	public ReadyToDeployPanel(InstallClientWizardDialog wizard, boolean isSMB)
	{
		super(wizard, isSMB);
	}
	
	protected void initialize()
	{
		super.initialize();
		jLblInst = new JLabel(MSGRES.getString(CLIENTDIALOG, "ReadyToDeployPanel.lblInstallProtection") );
		tblModel = new RemotePushComputerTableModel(false);
		jTblComputers = new StripesTable(tblModel, true, false);
		jsp = new JScrollPane(jTblComputers);
	}

	protected String getTitleDescription()
	{
		return MSGRES.getString(CLIENTDIALOG, "ReadyToDeployPanel.titleDesc");
	}

	protected String getTitle()
	{
		return MSGRES.getString(CLIENTDIALOG, "ReadyToDeployPanel.title");
	}

	protected JPanel getCenterPanel() {


		// A preferred size of 200 by 150 gives the scroll pane a base size; the fill BOTH with
		// weight 1.0 below lets it grow with the dialog.
		jsp.setPreferredSize(new Dimension(200, 150));

		// setUpTable removes columns by identifier, and JTable.getColumn throws
		// IllegalArgumentException for an identifier that is no longer present, so this must run
		// only once per table.
		setUpTable();

		JPanel centerPanel = new JPanel();
		
		centerPanel.setLayout(new GridBagLayout());
		centerPanel.add(jLblInst, 
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(10, 25, 0, 25), 0, 0));
		centerPanel.add(jsp,	
				new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,GridBagConstraints.BOTH, new Insets(10, 25, 30, 50), 0, 0));

		return centerPanel;
	}

	public void setData(Vector<RemotePushComputerObject> data)
	{
		// A null vector is ignored, leaving whatever rows the model already holds.
		if(data != null)
		{
			tblModel.setData(data);
		}
	}

	public  Vector<RemotePushComputerObject> getData()
	{
		// tblModel is null until initialize has run, and in that case null is returned.
		if(tblModel != null)
		{
			return tblModel.getData();
		}
		return null;
	}

	private void setUpTable()
    {
        jTblComputers.setRowHeight(20);
        jTblComputers.setFocusable(false);
        jTblComputers.setCellSelectionEnabled(false);
        jTblComputers.getTableHeader().setReorderingAllowed(false);
   

        jTblComputers.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        TableColumnModel tblColModel = jTblComputers.getColumnModel();

        // Removing a column from the column model only hides it from view; the data stays in
        // tblModel, and getData still returns full rows.
        TableColumn colStatus = jTblComputers.getColumn(RemotePushComputerTableModel.DEP_STATUS);
        tblColModel.removeColumn(colStatus);

        TableColumn colComputerHostName = jTblComputers.getColumn(RemotePushComputerTableModel.COMPUTER_HOST_NAME);
        tblColModel.removeColumn(colComputerHostName);

        TableColumn colIPAddr = jTblComputers.getColumn(RemotePushComputerTableModel.IP_ADDR);
        tblColModel.removeColumn(colIPAddr);

        TableColumn colProgress = jTblComputers.getColumn(RemotePushComputerTableModel.PROGRESS);
        tblColModel.removeColumn(colProgress);

        TableColumn updStatus = jTblComputers.getColumn(RemotePushComputerTableModel.UPD_STATUS);
        tblColModel.removeColumn(updStatus);

        tblModel.addMouseListenerToHeaderInTable(jTblComputers);
        setRenderers();

        // Column widths are computed from the table's preferred viewport width, not from its
        // on-screen size.
        float tblWidth = (float) jTblComputers.getPreferredScrollableViewportSize().getWidth();
        UIUtilities.resizeColumns(jTblComputers, colSizes, tblWidth, false);
    }

	private void setRenderers()
	{
		RemotePushComputerRenderer renderer = new RemotePushComputerRenderer();
		
		// Only the host-name column gets the custom renderer; the other visible columns keep the
		// table's default renderers.
		TableColumn colHostName =
			jTblComputers.getColumn(RemotePushComputerTableModel.HOST_NAME);
		colHostName.setCellRenderer(renderer);
	}
	
	public boolean validatePanel()
	{
		// Nothing on this page takes input, so the step always passes validation.
		return true;
	}

	public void updateUIForCommunicationSettings(boolean bCommSetting)
	{
		// true selects the communication-install wording; false restores the protection-install
		// text that initialize set.
		if(bCommSetting)
		{
			jLblInst.setText( MSGRES.getString(CLIENTDIALOG, "ReadyToDeployPanel.lblInstallCommunication") );
		}
		else
		{
			jLblInst.setText( MSGRES.getString(CLIENTDIALOG, "ReadyToDeployPanel.lblInstallProtection") );
		}
	}

}
