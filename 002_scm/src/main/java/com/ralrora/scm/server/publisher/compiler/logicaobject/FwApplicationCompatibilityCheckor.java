/*
 * Decides, for one firewall rule, whether its application trigger can still go to pre-Ferrari
 * clients and whether an extended compile is needed. The constructor keeps the executables only
 * when the trigger exists and lists at least one. Otherwise both checks fall back to their
 * defaults.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.schema.Executable;
import com.ralrora.scm.common.configobject.schema.FirewallRule;
import com.ralrora.scm.common.configobject.schema.FwApplicationTrigger;
import com.ralrora.scm.util.StringUtilities;

import java.util.Vector;

public class FwApplicationCompatibilityCheckor implements IFwCompatibilityCheckor
{
	private Vector<Executable> executableVec = null;

	public FwApplicationCompatibilityCheckor(FirewallRule fwRule) {
		init(fwRule);
	}
	
	@Override
	public boolean isValidForPreFerrariClient() {
		// The rule stays valid unless every executable is unsupported. For example, three
		// executables with one SHA-256-only entry still return true.
		if (executableVec != null) {
			int invalidCount = 0;
			for (Executable executable : executableVec) {
				if(!isPreFerrariSupportedExecutable(executable)) {
					invalidCount++;
				}
			}
			if (invalidCount == executableVec.size()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean needExtCompile() {
		// An extended compile is needed whenever the trigger has any executables.
		return (executableVec != null);
	}

	private void init(FirewallRule fwRule) {
		FwApplicationTrigger trigger = fwRule.getTriggerCondition().getOptFwApplicationTrigger(); 
		
		if (trigger != null && trigger.getSoApplicationContainer().getExecutableCount() > 0) {
			executableVec = trigger.getSoApplicationContainer().getExecutable();
		}
	}
    /**
     * This is static because FwApplicationGroupObject uses the same test to filter executables for
     * the non-full compile.
     */
    public static boolean isPreFerrariSupportedExecutable(Executable executable) {
        //SHA256Checksum is specified && no MD5 is present, thus it is not supported by pre-Ferrari clients
        if (!StringUtilities.isEmpty(executable.getOptFileSHA256Checksum())
                && StringUtilities.isEmpty(executable.getOptFileMd5Checksum())) {
            return false;
        } else {
            return true;
        }
    }

}
