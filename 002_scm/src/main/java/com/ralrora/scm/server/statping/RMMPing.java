/*
 * Turns request maps whose JobType is RMMWebServices into ping data keyed by ModuleId and
 * SubModuleId. It copies the positional sp_ parameters into fields A, B, C and so on, then merges
 * the result into the singleton's data set.
 */
package com.ralrora.scm.server.statping;

import com.ralrora.scm.common.statping.AbstractPings;
import com.ralrora.scm.common.statping.PingData;
import com.ralrora.scm.common.statping.PingType;
import com.ralrora.scm.server.statping.util.PingLogger;
import com.ralrora.scm.util.StringUtilities;

import java.util.Map;

/**
 * Collects RMM web service pings from queued request data.
 */
public class RMMPing extends AbstractPings
{

    private static final long serialVersionUID = 3960591385216215310L;

    private static final RMMPing instance = new RMMPing();

    private RMMPing()
    {
    }

    public static RMMPing getInstance()
    {
        return instance;
    }

    @Override
    public boolean digestWorkItem(Object workItem)
    {

        if (!(workItem instanceof Map))
            return false;

        @SuppressWarnings("unchecked")
        Map<String, Object> requestData = (Map<String, Object>) workItem;
        // Keys are looked up in lowercase, so the map must use lowercase keys such as "jobtype".
        // The job type value itself is matched ignoring case.
        String sJobType = (String) requestData.get("JobType".toLowerCase());
        if (!"RMMWebServices".equalsIgnoreCase(sJobType))
        {
            return false;
        }

        String strModuleId = (String) requestData.get("ModuleId".toLowerCase());
        String strSubModuleId = (String) requestData.get("SubModuleId".toLowerCase());
        int subModuleId;
        PingType pingType;
        // A missing or non-numeric id, or a module id with no PingType, is logged as a warning.
        // The method then returns true, so the item still counts as consumed and no other
        // collector gets it.
        try
        {
            int moduleId = Integer.parseInt(strModuleId);
            subModuleId = Integer.parseInt(strSubModuleId);

            pingType = PingType.getInstance(moduleId);
            if (null == pingType)
            {
                throw new PingDataValidationException("Ping Type not found: " + strModuleId);
            }
        }
        catch (Exception e)
        {
            PingLogger.logWarnMessage("Unable to process RMM ping: " + e.toString());
            return true;
        }
        PingData pingData = PingData.newInstance(pingType);
        pingData.newPingRequest(subModuleId);

        // Copy the parameters sp_A .. sp_Z until the first empty one
        String param = null;
        char charIterator = 'A';
        // Copying stops at the first parameter StringUtilities.isEmpty reports as empty. With sp_a
        // and sp_b set and sp_c empty, fields A and B are stored and sp_d is never read, even if
        // it is set. At most 26 fields, A through Z, are copied.
        do
        {
            param = (String) requestData.get(("sp_" + charIterator).toLowerCase());
            if (StringUtilities.isEmpty(param))
            {
                break;
            }
            pingData.put("" + charIterator, param);
            charIterator++;
        }
        while (charIterator <= 'Z');
        mergeData(pingData);
        return true;
    }
}
