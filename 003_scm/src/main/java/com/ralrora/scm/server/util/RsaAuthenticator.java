/*
 * Authenticates a name and passcode by passing both, in that order, to SemLaunchService's
 * "RsaSecurId" execution; only a zero result returns true, and any exception is logged and gives
 * false.
 */
package com.ralrora.scm.server.util;

import java.util.ArrayList;
import java.util.List;

public class RsaAuthenticator {
	
	private String name;
	
	private String passcode;
	
	public RsaAuthenticator(String name, String passcode) {
		this.name = name;
		this.passcode = passcode;
	}
	
	public boolean authenticate() {
		try {
			// A null passcode throws here, so it is logged and rejected.
			if (passcode.length() > 16)
				return false;
			
    		List<String> args = new ArrayList<String>();
    		args.add(name);
    		args.add(passcode);
    		
    		int result = SemLaunchService.getInstance().execute("RsaSecurId", args);    		
    		if (result != 0)
    			return false;
    		
    		return true;
    	
    	} catch (Exception e) {
    		ServerLogger.log(this, e);
    	}
    	
    	return false;
	}

}
