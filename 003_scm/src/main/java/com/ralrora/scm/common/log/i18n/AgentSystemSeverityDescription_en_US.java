package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogSeverityDescription;

/**
 * AgentSystemSeverity class for English (US).
 * <p>
 * Severity IDs are put into <code>agentSystemMap</code>, where the severity ID is the <code>key</code> and the
 * severity description is the <code>value</code>.
 * <p>
 * The <code>base name</code> of the resource bundle is:
 * <code>com.ralrora.scm.common.log.log</code>
 * 
 * @see com.ralrora.scm.common.i18n.MessageResources           
 */

public class AgentSystemSeverityDescription_en_US
	extends LogSeverityDescription {
	
	/**
	 * Fills agentSystemMap with the four severity levels, 0 to 3, in rising order: Info, Warning,
	 * Error and Fatal. A severity outside 0 to 3 has no entry in this map. Each text is read once
	 * from the bundle com.ralrora.scm.common.log.log when the object is built.
	 */
	public AgentSystemSeverityDescription_en_US ( ) {
		
		agentSystemMap.put(new Integer(0),
			MessageResources.getInstance().getString(
					"com.ralrora.scm.common.log.log",
					"AgentSystemSeverityDescription_en_US.Info"));
          
		agentSystemMap.put(new Integer(1),
			MessageResources.getInstance().getString(
					"com.ralrora.scm.common.log.log",
					"AgentSystemSeverityDescription_en_US.Warning"));
          
		agentSystemMap.put(new Integer(2),
			MessageResources.getInstance().getString(
					"com.ralrora.scm.common.log.log",
					"AgentSystemSeverityDescription_en_US.Error"));
          
		agentSystemMap.put(new Integer(3),
			MessageResources.getInstance().getString(
					"com.ralrora.scm.common.log.log",
					"AgentSystemSeverityDescription_en_US.Fatal"));
	}
}
