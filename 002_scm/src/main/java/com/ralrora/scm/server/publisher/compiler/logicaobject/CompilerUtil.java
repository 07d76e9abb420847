package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.agent.Link;
import com.ralrora.scm.common.configobject.schema.ArbitrationPolicy;
import com.ralrora.scm.common.configobject.schema.UserInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
* Class <code>CompilerUtil</code> provides functions which are useful in compiling. It is useful
* for any class which needs to perform compiling.
*
*/
public class CompilerUtil
{
	/**
	 * At most one whitespace character is allowed on each side of the comma, so "1 - 18, 23"
	 * splits into "1 - 18" and "23"; wider spacing leaves spaces inside the pieces.
	 */
	private final static Pattern splitOnCommaPattern = Pattern.compile("\\s?,\\s?");
	/**
	 * Same single-space tolerance around the hyphen that separates the low and high ends of a
	 * range.
	 */
	private final static Pattern splitOnHyphenPattern = Pattern.compile("\\s?-\\s?");
	public static final int DEFAULT_FEATURE_ID = 0;

	/**
	 * Create the "name" for this object, based on the object type name and the input "id". The
	 * name represents where this object goes in the Agent Type Configuration.
	 * 
	 * @param config the schema object which is being compiled
	 * @param id the identifier of the particular node on which we are compiling. It is used in
	 *        conjunction with the Object Type Name to uniquely identify this node in the Agent
	 *        Type Configuration
	 * @return the string name which identifies this object Agent Type Configuration. The name is
	 *         composed of a combination of the identifier and the Object Type Name.
	 */
	public static String createName(AbstractSchema config, String id)
	{
		// For a type name "Foo" and id "3" this gives "Foo@3".
		return config.getObjectTypeName() + "@" + id;
	}

	/**
	 * Create a scheme-based Link, based on the specified "type" and "zone". The Type and Zone are
	 * used to identify where in the Agent Type Configuration the caller is to begin its placement
	 * of data.
	 * 
	 * @param type the schema object which provides the "Type" to be used in the
	 *        link, which identifies where the query for data starts in Agent Type Configuration
	 * @param zone the schema object which provides the "Zone" to be used in the
	 *        link, identifies more specifically where the query for data starts in the Agent Type
	 *        Configuration
	 * @return a Link, consisting of appropriate "Type" and "Zone" information
	 */
	public static Link createLink(AbstractSchema type, AbstractSchema zone)
	{
		Link link = new Link();
		link.setType(type.getObjectTypeName());
		link.setZone(zone.getObjectTypeName());
		return link;
	}

	/**
	 * Get the proper number that represents the apply mode of a given feature.
	 * It is determined by the user interface mode. For a mode other than SERVER_CTRL or
	 * CLIENT_CTRL, the server control feature list of the arbitration policy decides.
	 * By default, the feature is set as UserInterface.SERVER_CTRL
	 * @param userInterface user interface configure, used to get the mode
	 * @param feature the feature being processed
	 * @return the apply mode number, UserInterface.SERVER_CTRL or UserInterface.CLIENT_CTRL
	 */
	public static Integer getApplyMode(UserInterface userInterface, String feature)
	{
		// SERVER_CTRL is kept whenever userInterface, its mode, the arbitration policy or the
		// server control list is null, and also for DEFAULT_FEATURE_ID.
		Integer applyMode = UserInterface.SERVER_CTRL;
		if(userInterface != null)
		{
			Integer mode = userInterface.getOptMode();
			if(mode != null)
			{
				if(mode.equals(UserInterface.SERVER_CTRL))
				{
					applyMode = UserInterface.SERVER_CTRL;
				}
				else if(mode.equals(UserInterface.CLIENT_CTRL))
				{
					applyMode = UserInterface.CLIENT_CTRL;
				}
				else
				{
					ArbitrationPolicy arbiPolicy = userInterface.getOptArbitrationPolicy();
                    if(arbiPolicy != null)
                    {
                        String serverControlList = arbiPolicy.getOptServerControlFeatureList();
                        if(serverControlList != null)
                        {
                            // The feature is read as hex here, so text that is not a hex
                            // number throws NumberFormatException once this branch is reached.
                            if(Integer.parseInt(feature, 16) != DEFAULT_FEATURE_ID)
                            {
                                applyMode = isFeatureInServerControlList(feature, serverControlList) ? UserInterface.SERVER_CTRL : UserInterface.CLIENT_CTRL;
                            }
                        }
                    }

				}
			}
		}

		return applyMode;
	}

	/**
	 * Figure out whether this feature is in the server control list.
	 * @param feature the feature being processed, as hexadecimal digits
	 * @param serverControlList the serverControlList from configuration, with a (1 - 18,23) format. Here it is supposed to be hex inside
	 * @return true if this feature is in the server control list, false otherwise
	 */
	public static boolean isFeatureInServerControlList(String feature, String serverControlList)
	{
		boolean isPresent = false;
		// Each comma-separated entry is either a single value or a low-high range. The loop stops
		// at the first entry that matches.
		String[] controls = splitOnCommaPattern.split(serverControlList);
		String[] features = null;
		int idx1 = 0;
		// The feature is read as hex, so "1A" gives 26.
		int featureInt = Integer.parseInt(feature, 16);
		
		for(idx1 = 0; idx1 < controls.length; idx1++)
		{
			features = splitOnHyphenPattern.split(controls[idx1]);
			
			// Entries with three or more hyphen parts, such as "1-2-3", match nothing.
			switch(features.length)
			{
				case 1:
					// A lone entry is read like a range bound, so "0x60001" matches feature
					// "60001". An empty list matches nothing.
					isPresent = features[0].trim().length() > 0 && featureInt == Integer.decode(features[0].trim()).intValue();
					break;
				case 2:
					// Integer.decode reads the bounds as decimal unless they carry a 0x or #
					// prefix. Feature "1A" (26) falls inside "0x10-0x20" (16 to 32). Bounds that
					// are not numbers throw NumberFormatException.
					isPresent = (featureInt >= Integer.decode(features[0]).intValue() && featureInt <= Integer.decode(features[1]).intValue());
					break;
			}
			
			if(isPresent)
				break;
		}
		
		return isPresent;
	}
	
	/**
	 * Map for the operating system ids
	 * @return map where the key is the ID and the value is the operating system<br>
	 */
	public static Map<Integer,String> getOperatingSystemIDs(){
		// A new map is built on every call, so a caller can change it without affecting others.
		// Ids that are not listed return null from get.
		Map<Integer,String> osMap = new HashMap<Integer, String>();	    
	    
	    osMap.put(0x0100, "WIN95");
	    osMap.put(0x0101, "WIN95OSR1");
	    osMap.put(0x0102, "WIN95OSR2");
	    osMap.put(0x0103, "WIN95OSR25");
	    
	    osMap.put(0x0110, "WIN98");
	    osMap.put(0x0111, "WIN98SE");
	    
	    osMap.put(0x0120, "WINME");
	    
	    osMap.put(0x0220, "WINNT4WKS");
	    osMap.put(0x0221, "WINNT4SRV");
	    osMap.put(0x0222, "WINNT4SRVADV");
	    osMap.put(0x0223, "WINNT4SRVTERM");
	    
	    osMap.put(0x0230, "WIN2000PRO");
	    osMap.put(0x0231, "WIN2000SRV");
	    osMap.put(0x0232, "WIN2000SRVADV");
	    osMap.put(0x0233, "WIN2000DATACENTER");
	    
	    osMap.put(0x0240, "WINXPHOME");
	    osMap.put(0x0241, "WINXPPRO");
	    osMap.put(0x0242, "WINXPPRO64");
	    osMap.put(0x0243, "WINXPEMBEDED");
	    
	    osMap.put(0x0250, "WIN2003SRVWEB");
	    osMap.put(0x0251, "WIN2003SRVSTD");
	    osMap.put(0x0252, "WIN2003SRVENTERPRISE");
	    osMap.put(0x0254, "WIN2003SRVDATACENTER");
	    osMap.put(0x0255, "WIN2003SVRWEB64");
	    osMap.put(0x0256, "WIN2003SRVSTD64");
	    osMap.put(0x0257, "WIN2003SRVENTERPRISE64");
	    osMap.put(0x0258, "WIN2003SRVDATACENTER64");
	    
	    osMap.put(0x0259, "WINVISTAHOME");
	    osMap.put(0x0260, "WINVISTAHOME64");
	    osMap.put(0x0261, "WINVISTAULTIMATEBUSINESSENTERPRISE");	    
	    osMap.put(0x0262, "WINVISTAULTIMATEBUSINESSENTERPRISE64");
	    osMap.put(0x0263, "WIN2008SRVSTD");
	    osMap.put(0x0264, "WIN2008SRVSTD64");
	    osMap.put(0x0265, "WIN2008SRVENTERPRISE");
	    osMap.put(0x0266, "WIN2008SRVENTERPRISE64");
	    osMap.put(0x0267, "WIN2008SRVDATACENTER");
	    osMap.put(0x0268, "WIN2008SRVDATACENTER64");
	    osMap.put(0x0269, "WIN2008SRVWEB");
	    osMap.put(0x0270, "WIN2008SRVWEB64");
	    osMap.put(0x0271, "WIN2008SRVSMALLBUSINESS");
	    osMap.put(0x0272, "WIN2008SRVESSENTIALBUSINESS");
	    osMap.put(0x0273, "WIN2008SRVSTDR2");
	    osMap.put(0x0274, "WIN2008SRVR2ENTERPRISE");
	    osMap.put(0x0275, "WIN2008SRVR2DATACENTER");
	    osMap.put(0x0276, "WIN2008SRVR2WEB");
	    osMap.put(0x0277, "WIN7HOME");
	    osMap.put(0x0278, "WIN7HOME64");
	    osMap.put(0x0279, "WIN7ULTIMATEBUSINESSPROFESSIONAL");
	    osMap.put(0x027A, "WIN7ULTIMATEBUSINESSPROFESSIONAL64");
	    osMap.put(0x027B, "WIN7EMBEDED");
	    osMap.put(0x027C, "WIN8WORKSTATION");
	    osMap.put(0x027D, "WIN8WORKSTATION64");
	    osMap.put(0x027E, "WIN8EMBEDED");
	    osMap.put(0x0280, "WIN2012SRVSTD");
	    osMap.put(0x0281, "WIN2012SRVDATACENTER");
	    osMap.put(0x0282, "WIN8_1WORKSTATION");
	    osMap.put(0x0283, "WIN8_1WORKSTATION64");
	    osMap.put(0x0284, "WIN8_1EMBEDED");
	    osMap.put(0x0285, "WIN2012SRVSTDR2");
	    osMap.put(0x0286, "WIN2012SRVDATACENTERR2");
	    osMap.put(0x0287, "WIN10WORKSTATION");
	    osMap.put(0x0288, "WIN10WORKSTATION64");
	    osMap.put(0x0289, "WIN2015SRVSTD");
	    osMap.put(0x028A, "WIN2015SRVDATACENTER");
	    osMap.put(0x028B, "WIN2019SRVSTD");
	    osMap.put(0x028C, "WIN2019SRVDATACENTER");
	    
	    return osMap;
	} 
}
