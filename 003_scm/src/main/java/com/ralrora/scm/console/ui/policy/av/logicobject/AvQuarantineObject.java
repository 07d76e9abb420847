/*
 * Wraps an AvQuarantine schema object for editing. Getters return the optional value when set and
 * otherwise a schema default, while setters write the optional value directly. The quarantine
 * directory is shown as an empty string when unset, and an empty string is stored back as null, so
 * an unset directory stays unset after a round trip.
 */
package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.AvQuarantine;
import com.ralrora.scm.common.configobject.schema.CleanupOptions;
import com.ralrora.scm.console.logicobject.AbstractUIObject;

public class AvQuarantineObject extends AbstractUIObject {

	AvQuarantine avQuarantine;

	public AvQuarantineObject(AvQuarantine avQuarantineObj) {

		avQuarantine = avQuarantineObj;

	}

	public AvQuarantine getSchemaObject() {

		return avQuarantine;

	}

	/**
	 * Reads getNewVirusDefArriveAction, not an Opt accessor, and falls back to the default only
	 * when that value is null.
	 */
	public int getNewVirusDefArriveAction() {

		if (avQuarantine.getNewVirusDefArriveAction() != null)
			return avQuarantine.getNewVirusDefArriveAction().intValue();
		else
			return avQuarantine.getDefNewVirusDefArriveAction().intValue();
	}

	public void setNewVirusDefArriveAction(int action) {

		avQuarantine.setNewVirusDefArriveAction(action);

	}

	/**
	 * Returns null when no cleanup options are set, so callers must handle null.
	 */
	public CleanupOptions getCleanupOptions() {

		if (avQuarantine.getOptCleanupOptions() != null)
			return avQuarantine.getOptCleanupOptions();
		else
			return null;

	}

	public void setCleanupOptions(CleanupOptions options) {

		avQuarantine.setOptCleanupOptions(options);

	}

	public boolean isUseDefaultDirectory() {

		Boolean isDefDir = avQuarantine.getOptUseDefaultDirectory();
		// When unset, the default is taken from a freshly constructed AvQuarantine rather than
		// from the wrapped object.
		if (isDefDir == null)
			return (new AvQuarantine()).getDefUseDefaultDirectory()
					.booleanValue();
		else
			return isDefDir.booleanValue();
	}

	public void setUseDefaultDirectory(boolean isDefDirectory) {

		avQuarantine.setOptUseDefaultDirectory(isDefDirectory);

	}

	public String getQuarantineDirectory() {

		String dir = avQuarantine.getOptQuarantineDirectory();
		// Maps an unset directory to an empty string, so callers never receive null.
		return dir == null ? "" : dir;
	}

	public void setQuarantineDirectory(String directory) {

		// The directory must be non-null. An empty string is stored as null, which
		// getQuarantineDirectory turns back into an empty string.
		avQuarantine.setOptQuarantineDirectory(directory.length() == 0 ? null
				: directory);
	}

}
