/*
 * A singleton collector that turns "LogProcessingTime" work items into report processing-time
 * pings. digestWorkItem accepts only a Map whose JobType matches, parses the module and sub-module
 * ids and the time string, and checks them with validateWorkItem. logReportProcessingTime then
 * reduces the milliseconds to whole seconds, takes the REPORTS_PROCESS_TIME ping data already held
 * in dataSet or creates a new one, and adds a time-range value for the sub-module before merging
 * it back. Any other work item is refused with false.
 */
package com.ralrora.scm.server.statping;

import com.ralrora.scm.common.statping.AbstractPings;
import com.ralrora.scm.common.statping.PingData;
import com.ralrora.scm.common.statping.PingDataHelper;
import com.ralrora.scm.common.statping.PingType;
import com.ralrora.scm.server.statping.util.PingLogger;

import java.util.Map;

/**
 * Process data patch and send real time packets.
 *
 */
public class ReportProcessingTime extends AbstractPings
{
    private static final long serialVersionUID = -4952767208776735988L;

	private static ReportProcessingTime instance = new ReportProcessingTime();

    private ReportProcessingTime()
    {
    	
    }

    /**
     * Returns singleton instance of the class.
     * @return singleton instance.
     */
    public static ReportProcessingTime getInstance()
    {
        return instance;
    }

    @SuppressWarnings("unchecked")
	@Override
    public boolean digestWorkItem(Object workItem)
    {
        if ( workItem instanceof Map )  //Map=workItem, String=job(key), 
        {
            Map<String, Object> requestData = (Map<String, Object>)workItem;
            String sJobType = (String)(requestData).get("JobType");
            if ( !"LogProcessingTime".equals( sJobType ) )
            {
                return false;
            }
            // Both ids are parsed before validation, so a non-numeric id ends this method with a
            // NumberFormatException instead of a false result.
            int moduleId = Integer.parseInt( (String)requestData.get( "ModuleId" ) );
            int subModuleId = Integer.parseInt( (String)requestData.get( "SubModuleId" ) );
            String sProcessingTime = (String)requestData.get( "ProcessingTime" );

            // A wrong module id gives false, but an unparsable processing time throws
            // PingDataValidationException out of digestWorkItem.
            if ( !validateWorkItem( requestData, moduleId, subModuleId, sProcessingTime ) )
            {
                return false;
            }

            PingLogger.logFineMessage( "Statping: " + "Job=LogProcessingTime, " + "processingTime(ms)=" + sProcessingTime );
            logReportProcessingTime( subModuleId, Integer.parseInt( sProcessingTime ) );
            return true; //success
        }
        else
        {
            return false; //error
        }
    }

    private boolean validateWorkItem( Map<String, Object> requestData, int moduleId, int subModuleId, String sProcessingTime )
    {
        if ( moduleId != PingType.REPORTS_PROCESS_TIME.getTypeId() )
        {
            String message = "The module Id does not match the expectation. " + moduleId;
            PingLogger.logWarnMessage( message );
            return false;
        }
        try
        {
            // The parsed value is discarded; this call only proves the string is a valid int
            // before it is parsed again for logging.
            Integer.parseInt( sProcessingTime );
        }
        catch ( NumberFormatException e )
        {
            String message = "Unable to parse report " +subModuleId+ ", processingTime=" +sProcessingTime;
            throw new PingDataValidationException( message ); //fail-fast
        }

        return true;
    }

    /**
     * Update batch msg body for specific report
     */
    private void logReportProcessingTime( int subModuleId, int processingTime )
    {
        PingData pingData;
        
        // Integer division truncates toward zero, so 2999 ms becomes 2 s and 999 ms becomes 0 s.
        int roundedTime = processingTime / 1000;
        
        PingLogger.logFineMessage( "Logging rounded reports time "
            +PingType.REPORTS_PROCESS_TIME.getTypeId()+ ":"+subModuleId+", ping: "+roundedTime+"s" );

        // Reusing the stored ping data lets several sub-modules collect in one
        // REPORTS_PROCESS_TIME entry until the data set is cleared.
        pingData = (PingData) dataSet.get( PingType.REPORTS_PROCESS_TIME );
        if ( pingData == null )
        {
            pingData = PingData.newInstance( PingType.REPORTS_PROCESS_TIME );
        }

        pingData.newPingRequest( subModuleId );
        pingData.put( "A", PingDataHelper.rangeOfTime(roundedTime) );

        mergeData( pingData );
    }
}
