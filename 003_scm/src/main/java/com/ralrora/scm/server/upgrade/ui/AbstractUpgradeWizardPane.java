package com.ralrora.scm.server.upgrade.ui;

import javax.swing.JPanel;

/**
 * Base for upgrade wizard panes. Both stage targets start at -1 and stay there until a setter
 * changes them.
 */
public abstract class AbstractUpgradeWizardPane extends JPanel implements WizardInterface {

	private static final long serialVersionUID = 1L;

	/**	the target panel is back
	 */
	protected int backStage = -1;

	/**	the target panel if finish this panel
	 */
	protected int nextStage = -1;

	 /**	return the back stage
	  * @return	back stage
	  */
	 public final int getBackStage() {
		 return backStage;
	 }

	 /**	set back stage, ignored if it equals the current stage
	  * @param backStage	back stage
	  */
	 public final void setBackStage(int backStage) {
		 // A pane never points back or forward to itself: passing its own stage number leaves the
		 // old value in place.
		 if(backStage != getCurrentStage())
			 this.backStage = backStage;
	 }

	 /**	return the next stage
	 * @return next stage
	 */
	public final int getNextStage() {
		 return nextStage;
	 }

	 /**	set next stage, ignored if it equals the current stage
	  * @param nextStage	next stage
	  */
	 public final void setNextStage(int nextStage) {
		 if(nextStage != getCurrentStage())
			 this.nextStage = nextStage;
	 }

	 /**	the default implement of validate stage input arguments,
	  * <br>if you want to have individual implement, then overwrite the method in subclass
	 * @return	return true for success
	 */
	public boolean validateStage()
	 {
		 return true;
	 }
	 
	public void setFocus() {
		// by default do nothing. change behavior as required in subclass 
	}

}
