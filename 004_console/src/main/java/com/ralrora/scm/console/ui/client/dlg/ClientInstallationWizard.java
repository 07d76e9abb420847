/*
 * Abstract base for client install wizard steps that pairs each step with a TopLogoWizardPanel
 * created in the constructor. The inner panel forwards its hooks for the bottom, center and logo
 * panels and for initialization back to this outer object. Subclasses therefore supply the title,
 * description and center panel, and may override getButtomPanel and initialize. setSize and
 * getPreferredSize are forwarded to the same panel.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.console.ui.client.networkaudit.RemotePushComputerTableModel;
import com.ralrora.scm.console.ui.util.TopLogoWizardPanel;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * 
 * Helper class for easy construction and usage of Wizards.
 * 
 *
 */
public abstract class ClientInstallationWizard {
	private ClientInstallationWizardPanel wizardStagePanel;
	private InstallClientWizardDialog wizard;
	private boolean isSMB;
	/**
	 * These insets are shared with subclasses for laying out content under the logo banner.
	 */
	protected static final Insets insertToLogo = new Insets(10, 25, 10, 0);

	public ClientInstallationWizard(InstallClientWizardDialog wizard, boolean isSMB) {
		this.isSMB = isSMB;
		this.wizard = wizard;
		this.wizardStagePanel = new ClientInstallationWizardPanel(wizard, isSMB);
	}
	
	public InstallClientWizardDialog getWizard() {
		return wizard;
	}

	public ClientInstallationWizardPanel getWizardStagePanel() {
		return wizardStagePanel;
	}

	public void setSize(Dimension size) {
		if (wizardStagePanel != null) {
			wizardStagePanel.setSize(size);
		}
	}
	public Dimension getPreferredSize() {
		if (wizardStagePanel != null) {
			return wizardStagePanel.getPreferredSize();
		}
		return null;
	}

	/**
	 * By default the bottom panel is an empty JPanel, which subclasses may replace.
	 */
	protected JPanel getButtomPanel() {
		return new JPanel();
	};

	protected void initialize() {
	};

	protected boolean isSMB() {
		return isSMB;
	}
	
	/**
	 * The table's model must be a RemotePushComputerTableModel, or the cast below throws
	 * ClassCastException. Column widths come from colSizes, applied against the table's preferred
	 * viewport width.
	 */
	protected void setUpTableView(JTable jtblComputers, float[] colSizes)
	{
		jtblComputers.setFocusable(false);
    	jtblComputers.setCellSelectionEnabled(false);
    	jtblComputers.getTableHeader().setReorderingAllowed(false);
        jtblComputers.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        
        RemotePushComputerTableModel tblModel = (RemotePushComputerTableModel) jtblComputers.getModel();
        tblModel.addMouseListenerToHeaderInTable(jtblComputers);
        
        float tblWidth = (float) jtblComputers.getPreferredScrollableViewportSize().getWidth();
        
        UIUtilities.resizeColumns(jtblComputers, colSizes, tblWidth, false);
	}

	protected JPanel getTopPanel() {
		// The banner is built from the subclass's getTitle and getTitleDescription each time the
		// inner panel asks for its logo panel.
		return UIUtilities.getTopBannerWithLogo(getTitle(), getTitleDescription());
	}
	
	protected abstract String getTitle();
	
	protected abstract String getTitleDescription();
	
	protected abstract JPanel getCenterPanel();

	
	/**
	 * This is an inner class so it can reach the outer wizard's hooks; each override here only
	 * delegates to the outer method of the same role.
	 */
	private class ClientInstallationWizardPanel extends TopLogoWizardPanel {

		private static final long serialVersionUID = 1L;

		public ClientInstallationWizardPanel(InstallClientWizardDialog parent, boolean isSMB) {
			super(parent, isSMB);
		}

		@Override
		protected JPanel getButtomPanel() {
			return ClientInstallationWizard.this.getButtomPanel();
		}

		@Override
		protected JPanel getCenterPanel() {
			return ClientInstallationWizard.this.getCenterPanel();
		}

		@Override
		protected void initialize() {
			ClientInstallationWizard.this.initialize();
		}

		@Override
		public JPanel getLogoPanel() {
			return ClientInstallationWizard.this.getTopPanel();
		}

	}

}
