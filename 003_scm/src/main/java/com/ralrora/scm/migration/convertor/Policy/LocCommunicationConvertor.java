/*
 * When the old location has disableAppLoad equal to 1, gives the location config its own copy of
 * the agent policy's communication settings with app upload disabled. If the copy has no AppUpload
 * element, one is created first. For any other value the location config is left unchanged. The
 * convertor holds no state and is used through one lazily created shared instance.
 */
package com.ralrora.scm.migration.convertor.Policy;

import com.ralrora.scm.common.configobject.schema.AppUpload;
import com.ralrora.scm.common.configobject.schema.Communication;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;

public class LocCommunicationConvertor {
	private static LocCommunicationConvertor myConvertor;
	
	public static LocCommunicationConvertor getInstance() {
		if (myConvertor == null) {
			myConvertor = new LocCommunicationConvertor();
		}
		return myConvertor;
	}
	public void convert(SemAgentPolicy agentPolicy, SemLocationConfig locConfig, ScLocationObject oldLoc){
		
		if (oldLoc.disableAppLoad==1){
			Communication com1 = agentPolicy.getCommunication();
			Communication newCom = (Communication)ConvertorHelper.getNewCopy(com1);
			AppUpload appload = newCom.getOptAppUpload();
			if (appload==null){
				appload = new AppUpload();
				newCom.setOptAppUpload(appload);
			}
			appload.setOptEnable(Boolean.FALSE);
			locConfig.setOptCommunication(newCom);
		}
	}
}
