/*
 * Methods each wizard stage provides: stage number, back and next stages, focus, validation and
 * saving.
 */
package com.ralrora.scm.server.upgrade.ui;

public interface WizardInterface {
	public int getCurrentStage();

	public int getBackStage();

	public void setBackStage(int stage);

	public int getNextStage();

	public void setFocus();

	public void saveStage();

	public boolean validateStage();
}
