/*
 * Handles request maps whose JobType is LogProcessingTime. It parses the module and submodule ids,
 * checks that the module is REPORTS_PROCESS_TIME and that the time is an integer, then records the
 * millisecond time as whole seconds bucketed by PingDataHelper.rangeOfTime under the submodule id.
 * The singleton's merged data is submitted along with the other registered collectors by
 * StatPingManager.
 */
package com.ralrora.scm.server.statping;

import com.ralrora.scm.common.statping.AbstractPings;
import com.ralrora.scm.common.statping.PingData;
import com.ralrora.scm.common.statping.PingDataHelper;
import com.ralrora.scm.common.statping.PingType;
import com.ralrora.scm.server.statping.util.PingLogger;

import java.util.Map;

/**
 *
 * <p>
 * Collects report processing times, rounded to seconds and recorded as a time range.
 * </p>
 */
public class ReportProcessingTime extends AbstractPings
{

    private static final long serialVersionUID = -4952767208776735988L;

    private static ReportProcessingTime instance = new ReportProcessingTime();

    /**
     * A default constructor that creates a new instance of ReportProcessingTime class.
     */
    private ReportProcessingTime()
    {
    }

    /**
     * @return a static instance of a singleton.
     */
    public static ReportProcessingTime getInstance()
    {
        return instance;
    }

    @Override
    public boolean digestWorkItem(Object workItem)
    {
        if (workItem instanceof Map)
        {
            @SuppressWarnings("unchecked")
            Map<String, Object> requestData = (Map<String, Object>) workItem;
            String sJobType = (String) requestData.get("JobType".toLowerCase());
            // Unlike the RMM job type check, this comparison is case-sensitive, and the key is
            // looked up in lowercase.
            if (!"LogProcessingTime".equals(sJobType))
            {
                return false;
            }

            // A missing or non-numeric id throws NumberFormatException out of this method.
            // StatPingManager.consumeWorkItems logs it and offers the item to the next registered
            // collector.
            int moduleId = Integer.parseInt((String) requestData.get("ModuleId".toLowerCase()));
            int subModuleId = Integer.parseInt((String) requestData.get("SubModuleId".toLowerCase()));
            String sProcessingTime = (String) requestData.get("ProcessingTime".toLowerCase());

            // A mismatched module id returns false, so later collectors may still take the item.
            // An unparsable time throws PingDataValidationException instead.
            if (!validateWorkItem(requestData, moduleId, subModuleId, sProcessingTime))
            {
                return false;
            }

            PingLogger.logFineMessage("Statping: Job=LogProcessingTime, processingTime(ms)=" + sProcessingTime);

            logReportProcessingTime(subModuleId, Integer.parseInt(sProcessingTime));
            return true;
        }
        return false;
    }

    private boolean validateWorkItem(Map<String, Object> requestData, int moduleId, int subModuleId,
            String sProcessingTime)
    {
        if (moduleId != PingType.REPORTS_PROCESS_TIME.getTypeId())
        {
            PingLogger.logWarnMessage("The module Id does not match the expectation. " + moduleId);
            return false;
        }

        try
        {
            Integer.parseInt(sProcessingTime);
        }
        catch (NumberFormatException e)
        {
            String message = "Unable to parse report " + subModuleId + ", processingTime=" + sProcessingTime;
            throw new PingDataValidationException(message);
        }
        return true;
    }

    private void logReportProcessingTime(int subModuleId, int processingTime)
    {
        // Integer division truncates, so 2999 ms gives 2 s and 999 ms gives 0 s.
        int roundedTime = processingTime / 1000;

        PingLogger.logFineMessage("Logging rounded reports time " + PingType.REPORTS_PROCESS_TIME.getTypeId() + ":"
                + subModuleId + ", ping: " + roundedTime + "s");

        PingData pingData = PingData.newInstance(PingType.REPORTS_PROCESS_TIME);
        pingData.newPingRequest(subModuleId);
        // Field A carries what PingDataHelper.rangeOfTime returns for the rounded seconds, not the
        // seconds themselves.
        pingData.put("A", PingDataHelper.rangeOfTime(roundedTime));
        mergeData(pingData);

    }
}
