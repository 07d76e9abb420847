package com.ralrora.scm.server.upgrade.ui;

import javax.swing.JPanel;

/**
 * Base for the upgrade wizard panes. Back and next stage stay at -1 until a pane sets them.
 */
public abstract class AbstractUpgradeWizardPane extends JPanel implements WizardInterface {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Stage for the back button based on current stage
	 */
	protected int backStage = -1;
	
	/**
	 * Stage for the next button based on current stage
	 */
	protected int nextStage = -1;
	
	/**
	 * Return back stage for current stage.
	 * 
	 * @return int - back stage
	 */
	public final int getBackStage() {
		return backStage;
	}
	
	/**
	 * Set back stage for current stage. if stage(param) is the current stage,
	 * ignore(does nothing) the setting.
	 * 
	 * @param stage - back stage
	 */
	public final void setBackStage(int stage) {
		// A stage equal to this pane's own stage is ignored, so Back can never point at the
		// current pane.
		if(stage != getCurrentStage()) {
			backStage = stage;
		}
	}
	
	public final int getNextStage() {
		return nextStage;
	}
	
	/**
	 * Set next stage for current stage. if stage(param) is the current stage,
	 * ignore(does nothing) the setting.
	 * 
	 * @param nextStage
	 */
	public void setNextStage(int nextStage) {
		// Same rule as the back stage. Unlike setBackStage, this method is not final.
		if(nextStage != getCurrentStage()) {
			this.nextStage = nextStage;
		}
	}
	

	/**
	 * Defaults: no field takes focus, and every stage passes validation.
	 */
	public void setFocus() {
		return ;
	}

	public boolean validateStage() {
		return true;		
	}
}
