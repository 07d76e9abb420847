package com.ralrora.scm.util;

import com.ralrora.scm.common.configobject.schema.DnsDomain;
import com.ralrora.scm.common.configobject.schema.DnsHost;
import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.FwUnregulatedHosts;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.MacAddress;

/**
 * Misc utility functions supporting IDS functionality
 */
public class IdsUtility
{
    /**
     * All MAC addresses, DNS domains and DNS hosts are removed from the unregulated host
     * container. A null policy throws NullPointerException.
     */
    public static void filterUnregulatedHosts(IdsPolicy idsPolicy)
    {
        FwUnregulatedHosts unregulatedHosts = idsPolicy.getOptFwUnregulatedHosts();
        if (unregulatedHosts != null)
        {
            FwHostContainer hostContainer = unregulatedHosts.getOptFwHostContainer();
            if (hostContainer != null)
            {
                //remove mac address
                int macAddrCount = hostContainer.getMacAddressCount();
                // Removal runs backwards so the lower indexes stay valid while entries are
                // removed.
                for (int i = macAddrCount - 1; i >= 0; i--)
                {
                    MacAddress macAddr = hostContainer.getMacAddress(i);
                    hostContainer.removeMacAddress(macAddr);
                }

                // remove dns domain
                int dnsDomainCount = hostContainer.getDnsDomainCount();
                for (int i = dnsDomainCount - 1; i >= 0; i--)
                {
                    DnsDomain dnsDomain = hostContainer.getDnsDomain(i);
                    hostContainer.removeDnsDomain(dnsDomain);
                }

                // remove dns host
                int dnsHostCount = hostContainer.getDnsHostCount();
                for (int i = dnsHostCount - 1; i >= 0; i--)
                {
                    DnsHost dnsHost = hostContainer.getDnsHost(i);
                    hostContainer.removeDnsHost(dnsHost);
                }
            }
        }
    }

    /**
     * Returns boolean flag if the IPS is installed for the provided OS version
	 * and the Feature versions passed in this reference .
     *
     * @param        majorVersion Major version
     * @param		minorVersion	Minor version
     * @param		fwOnOff	firewall feature state
     * @param		cidsOnOff			CIDS feature state
     **/
    public static boolean isIPSInstalled( String majorVersion,String minorVersion, String fwOnOff, String cidsOnOff )
	{
		// Non-numeric or null text throws NumberFormatException.
		int major = Integer.parseInt( majorVersion );
		int minor = Integer.parseInt( minorVersion );
		int fw = Integer.parseInt( fwOnOff );
		int cids = Integer.parseInt( cidsOnOff );

		return isIPSInstalled(major, minor, fw, cids);
	}

	/**
     * Returns boolean flag if the IPS is installed for the provided OS version
	 * and the Feature versions passed in this reference .
     *
     * @param        majorVersion Major version
     **/
    public static boolean isIPSInstalled( int majorVersion,int minorVersion, int fwOnOff, int cidsOnOff )
	{
		boolean bIsIPS = false;

		// Major 11 and 12.0 test the firewall value. Major 12 with minor above 0, and every other
		// major, test the CIDS value. Any value except 2 or 127 counts as installed.
		if ( majorVersion == 11 )
		{
			bIsIPS = (fwOnOff != 2 &&
						fwOnOff != 127);
		}
		else if ( majorVersion == 12
					&& minorVersion == 0 )
		{
			bIsIPS = (fwOnOff != 2 &&
						fwOnOff != 127);
		}
		else if ( majorVersion == 12
				&& minorVersion > 0 )
		{
			// check the cids feature
			bIsIPS = (cidsOnOff != 2 &&
						cidsOnOff != 127);
		}
		else
		{
			bIsIPS = (cidsOnOff != 2 &&
						cidsOnOff != 127);
		}

		return bIsIPS;
	}
}
