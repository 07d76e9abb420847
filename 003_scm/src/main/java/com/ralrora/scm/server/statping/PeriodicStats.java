package com.ralrora.scm.server.statping;

import com.ralrora.scm.common.statping.AbstractPings;
import com.ralrora.scm.common.statping.IStatPingManager;
import com.ralrora.scm.common.statping.PingData;
import com.ralrora.scm.common.statping.PingType;
import com.ralrora.scm.server.statping.util.PingLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;

/**
 * PeriodicStats collects and sends data patch.
 *
 */
public class PeriodicStats extends AbstractPings
{
    private static final long serialVersionUID = -8023398020659549390L;
	/**
	 * Set only when this instance arrives as a work item, and cleared by clearPings().
	 */
	boolean bSendStat = false; 

	/**
	 * Created eagerly, so a single instance exists before the first getInstance() call.
	 */
	private static PeriodicStats instance = new PeriodicStats();

    private PeriodicStats(){
       
    }
    
	/**
     * Returns singleton instance of the class.
     * @return singleton instance of the class.
     */
    public static PeriodicStats getInstance()
    {
        return instance;
    }

    @Override
    public void clearPings(){
    	  bSendStat = false;
    	  super.clearPings();
    }
    @Override
    public boolean digestWorkItem(Object workItem)
    {
        //  check who calls this digester
        if (workItem == this) 
        {
        	// Only the instance itself, queued as the timer-driven work item, enables submission.
        	// Any other object is rejected.
        	bSendStat = true;
        	return true; //success
        }
        else
        {
            return false; //error
        }
    }

    /**
     * Use flag for timer driven event.
     */
    protected boolean canSubmitPing()
    {
        return bSendStat;
    }

    protected boolean isPingLimited()
    {
        return false;
    }

    @SuppressWarnings("unchecked")
    protected void populateData()
    {
        /**
         * The ping types handled here are limited to those that are allowed by the respective licenses.
         */
        Collection<PingType> targetTypes = (Collection<PingType>) 
            CollectionUtils.intersection( PingType.getAllLocalPings(),
                                    getAllLicenseAllowedPingTypes( StatPingManager.getInstance() ) );
        
        /**
         * Members of targetTypes have interdependencies, so a sort operation is required.
         */
        ArrayList<PingType> sortedTypes = sort( targetTypes ); 

        logger.logFinestMessage("Inside PeriodicStats populate data.");
        for ( PingType type : sortedTypes )
        {
            try
            {
                logger.logFinestMessage("Inside PeriodicStats populate data. type" + type);
                // Types are built in dependency order, so a dependency's data is merged before any
                // type that depends on it. A failure for one type is logged and the loop
                // continues.
                PingData pingData = StatPingDataManager.getInstance().buildPingData( type );          
                mergeData( pingData );
            }
            catch ( PingDataNullException ne )
            {
                PingLogger.logWarnMessage( ne.getMessage() );
                //recover - continue
            }
            catch ( PingDataValidationException fe )
            {
                PingLogger.logException( fe );
            }
            catch ( Throwable t )
            {
                PingLogger.logException( t );
            }
        }
    }
    
    
    /**
     * Consumer.
     * @param sp -
     * @param sBaseUrl - base URL the pings are sent to
     * @param limit
     */
    @Override
    public void submitPings( IStatPingManager sp, String sBaseUrl, int limit ) throws IOException
    {
        if ( dataSet.size() > 0 )
        {
            // This calls the base clearPings rather than the override, so data left from an
            // earlier round is dropped while bSendStat stays set.
            super.clearPings();
        }

        logger.logFinestMessage( "Inside PeriodicStats submitPings." );
        super.submitPings( sp, sBaseUrl, limit );
    }


    /**
     * This method sorts pings based on their dependencies.
     * 
     * A sample dependency is UMM00 on UMM01 so UMM00 must be added after UMM01.
     *  
     * @param types - A Collection of PingType to be sorted
     * @return - a sorted collection is returned. It is sorted in a dependent first fashion.
     */
    static ArrayList<PingType> sort( Collection<PingType> types )
    {
        // A dependency is added even when it is not in types, so the result can be longer than the
        // input. For example, {UMM00} where UMM00 depends on UMM01 gives [UMM01, UMM00].
        ArrayList<PingType> result = new ArrayList<PingType>();
        for ( PingType type : types )
        {
            add( result, type, 0, types.size() );
        }
        return result;
    }
    
    private static void add( ArrayList<PingType> target, PingType object, int loopCount, int limit )
    {
        PingType dependency = object.dependOn();
        // the loop count protects from cyclical dependencies
        if ( dependency != null && ++loopCount <= limit )
        {
            add( target, dependency, loopCount, limit );
        }
        addIfNew( target, object );
    }

    private static void addIfNew( ArrayList<PingType> target, PingType object )
    {
        // A duplicate keeps its first position, so a dependency added earlier is not moved.
        if ( !target.contains( object ) )
        {
            target.add( object );
        }
    }
}
