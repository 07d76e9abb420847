/*
 * Resource file whose one-argument string lookup always passes the license object's isSBProduct
 * flag to the base class's two-argument lookup.
 */
package com.ralrora.scm.console.util.i18n;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.logicobject.LicenseObject;

public class ConsoleMessageResourcesFile extends MessageResourcesFile {

	public ConsoleMessageResourcesFile(String basicName) {
		super(basicName);
	}
	
	public String getString(String key) {
		return getString(key, (boolean)LicenseObject.getInstance().isSBProduct());
	}

}
