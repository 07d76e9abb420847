/*
 * Fills trafficDirectionMap with English text for direction codes 0, 1 and 2, read from the shared
 * log bundle at construction. The map is inherited from LogTrafficDirectionDescription rather than
 * from the risk base used by the sibling files.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogTrafficDirectionDescription;

public class LogTrafficDirectionDescription_en_US
extends LogTrafficDirectionDescription
{
	
	public LogTrafficDirectionDescription_en_US() 
	{
		// Code 0 has its own "Unknown" entry; codes above 2, and negative codes, have no entry.
		trafficDirectionMap.put(
			new Integer(0),  
			MessageResources
				.getInstance()
				.getString("com.ralrora.scm.common.log.log", 
						   "LogTrafficDirectionDescription_en_US.Unknown"));
		
		trafficDirectionMap.put(
			new Integer(1),
			MessageResources
				.getInstance()
				.getString("com.ralrora.scm.common.log.log", 
						   "LogTrafficDirectionDescription_en_US.Inbound"));
		
		trafficDirectionMap.put(
			new Integer(2),
			MessageResources
				.getInstance()
				.getString("com.ralrora.scm.common.log.log", 
						   "LogTrafficDirectionDescription_en_US.Outbound"));
    }
}
