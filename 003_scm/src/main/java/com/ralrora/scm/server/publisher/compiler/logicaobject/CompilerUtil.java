package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.agent.Link;
import com.ralrora.scm.common.configobject.schema.ArbitrationPolicy;
import com.ralrora.scm.common.configobject.schema.UserInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class CompilerUtil {

	/**
	 * At most one whitespace character is allowed on each side of the separator.
	 */
	private static final Pattern splitOnCommaPattern  = Pattern.compile("\\s?,\\s?");
	private static final Pattern splitOnHyphenPattern = Pattern.compile("\\s?-\\s?");

	/*	
	 * For the feature id 0 the server control feature list
	 * from ArbitrationPolicy is not consulted.
	 */
	public static final int DEFAULT_FEATURE_ID = 0;

	
    /**
     * Builds the name from the object type name and the given id.
     */	
	public static String createName(AbstractSchema config, String id) {
		return config.getObjectTypeName()+"@"+id;
	}
	
	
	public static Link createLink(AbstractSchema type, AbstractSchema zone) {
		
		Link link = new Link();
		link.setType(type.getObjectTypeName());
		link.setZone(zone.getObjectTypeName());
		return link;
	}
	
	/**
	 * <pre>
	 * If optMode is SERVER_CTRL or CLIENT_CTRL it is applied on all
	 * features. For any other mode the server control feature list
	 * of the arbitration policy decides. Otherwise SERVER_CTRL
	 * is returned.
	 * </pre>
	 */
	public static Integer getApplyMode(
			UserInterface userInterface, String feature) {
		
		// Kept as the result when the interface, its mode, the policy or the list is null.
		Integer applyMode = UserInterface.SERVER_CTRL;
		
		if (userInterface != null) {
			

			Integer mode = userInterface.getOptMode();   
			
			if ( mode != null) {
				if (mode.equals(UserInterface.SERVER_CTRL)) {
					
					applyMode = UserInterface.SERVER_CTRL;	
				
				}
				else if (mode.equals(UserInterface.CLIENT_CTRL)) {
					
					applyMode = UserInterface.CLIENT_CTRL;	
					
				} 
				
				else {
				
					ArbitrationPolicy arbiPolicy = userInterface.getOptArbitrationPolicy();
					if (arbiPolicy != null) {
						
						String serverControlList = arbiPolicy.getOptServerControlFeatureList();
						// Here the feature is parsed as hex, and only when a list is present,
						// so a non-hex feature throws only in that case. Feature 0 keeps
						// SERVER_CTRL whatever the list says.
						if (serverControlList != null && Integer.parseInt(feature, 16) != DEFAULT_FEATURE_ID )  {
							
							applyMode = isFeatureInServerControlList(feature,serverControlList)?UserInterface.SERVER_CTRL:UserInterface.CLIENT_CTRL;       
							
						} 
					}
				}
			}
		}
		
		return  applyMode;

	}
	
	
	/**
	 * Returns whether the feature matches an entry of the comma separated
	 * serverControlList: a single entry or a range "a-b" by comparing the hex
	 * feature value with the decoded entry or bounds.
	 */
	public static boolean isFeatureInServerControlList(
			String feature, String serverControlList) {
	

		boolean isPresent = false;		
		String[] controls = splitOnCommaPattern.split(serverControlList);
		String[] features = null;
		int idx1 = 0;
		// The feature is read as hex, so "1A" gives 26; a non-hex feature throws
		// NumberFormatException before any entry is checked.
		int featureInt = Integer.parseInt(feature, 16);
		
		for (idx1 = 0; idx1 < controls.length; idx1++) {

			features = splitOnHyphenPattern.split(controls[idx1]);
			
			switch (features.length) {

				case 1:
						// A single entry is decoded like a range bound, so "0x60001" matches
						// feature "60001"; an empty list matches nothing.
						isPresent = (features[0].trim().length() > 0 && featureInt == Integer.decode(features[0].trim()));
						break;

				case 2:
						// Bounds go through Integer.decode, so "0x10-0x20" covers 16 to 32 while
						// "10-20" is read as decimal; an entry with two or more hyphens matches
						// nothing.
						isPresent = ((featureInt >= Integer.decode(features[0])) && (featureInt <= Integer.decode(features[1])));
						break;

				default:
						break;			
			}

			// The first match ends the scan; later entries are not examined.
			if (isPresent) {
				break;
			}
		}
		
		return isPresent;

	}
	
	public static Map<Integer, String> getOperatingSystemIDs() {
		
		// A new map is built on each call, so a caller may change it without affecting other
		// callers.
		Map<Integer, String> osMap = new HashMap<Integer, String>();

		osMap.put(256, "WIN95");
		osMap.put(257, "WIN95OSR1");
		osMap.put(258, "WIN95OSR2");
		osMap.put(259, "WIN95OSR25");
		osMap.put(272, "WIN98");
		osMap.put(273, "WIN98SE");
		osMap.put(288, "WINME");
		osMap.put(544, "WINNT4WKS");
		osMap.put(545, "WINNT4SRV");
		osMap.put(546, "WINNT4SRVADV");
		osMap.put(547, "WINNT4SRVTERM");
		osMap.put(560, "WIN2000PRO");
		osMap.put(561, "WIN2000SRV");
		osMap.put(562, "WIN2000SRVADV");
		osMap.put(563, "WIN2000DATACENTER");
		osMap.put(576, "WINXPHOME");
		osMap.put(577, "WINXPPRO");
		osMap.put(578, "WINXPPRO64");
		osMap.put(579, "WINXPEMBEDED");
		osMap.put(592, "WIN2003SRVWEB");
		osMap.put(593, "WIN2003SRVSTD");
		osMap.put(594, "WIN2003SRVENTERPRISE");
		osMap.put(596, "WIN2003SRVDATACENTER");
		osMap.put(597, "WIN2003SVRWEB64");
		osMap.put(598, "WIN2003SRVSTD64");
		osMap.put(599, "WIN2003SRVENTERPRISE64");
		osMap.put(600, "WIN2003SRVDATACENTER64");
		osMap.put(601, "WINVISTAHOME");
		osMap.put(608, "WINVISTAHOME64");
		osMap.put(609, "WINVISTAULTIMATEBUSINESSENTERPRISE");
		osMap.put(610, "WINVISTAULTIMATEBUSINESSENTERPRISE64");
		osMap.put(611, "WIN2008SRVSTD");
		osMap.put(612, "WIN2008SRVSTD64");
		osMap.put(613, "WIN2008SRVENTERPRISE");
		osMap.put(614, "WIN2008SRVENTERPRISE64");
		osMap.put(615, "WIN2008SRVDATACENTER");
		osMap.put(616, "WIN2008SRVDATACENTER64");
		osMap.put(617, "WIN2008SRVWEB");
		osMap.put(624, "WIN2008SRVWEB64");
		osMap.put(625, "WIN2008SRVSMALLBUSINESS");
		osMap.put(626, "WIN2008SRVESSENTIALBUSINESS");
		osMap.put(627, "WIN7HOME");
		osMap.put(628, "WIN7HOME64");
		osMap.put(629, "WIN7ULTIMATEBUSINESSPROFESSIONAL");
		osMap.put(630, "WIN7ULTIMATEBUSINESSPROFESSIONAL64");
		osMap.put(631, "WIN8WORKSTATION");
		osMap.put(632, "WIN8WORKSTATION64");
		osMap.put(633, "WIN2012SRVSTD");
		osMap.put(634, "WIN2012SRVDATACENTER");
		osMap.put(635, "WIN8_1WORKSTATION");
		osMap.put(636, "WIN8_1WORKSTATION64");
		osMap.put(637, "WIN2012SRVSTDR2");
		osMap.put(638, "WIN2012SRVDATACENTERR2");
		osMap.put(640, "WIN10WORKSTATION");
		osMap.put(641, "WIN10WORKSTATION64");
		osMap.put(642, "WIN2015SRVSTD");
		osMap.put(643, "WIN2015SRVDATACENTER");
		
		return osMap;

	}		
}
