/*
 * Runs one network audit request, either a scan for hosts or a fetch of already detected LAN
 * devices, and streams the server's tab-separated reply to a NetworkAuditSearchListener.
 * sendRequest builds RpcData from the search params and pauses KeepAlive. It then opens the reply
 * stream through GUIManager and turns each non-blank, non-error line into a NetworkAuditObject
 * passed to entryFound. The status field is shared with cancel and finished: a cancel during the
 * blocking call only sets CANCELED, which sendRequest checks afterwards. Error rows become
 * ConsoleExceptions, and the finally block always calls finished and resumes KeepAlive.
 */
package com.ralrora.scm.console.ui.client.networkaudit;

import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.KeepAlive;
import com.ralrora.scm.util.StringUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * One instance serves one request; sendRequest resets status to START but never resets
 * lineCountFromResponse.
 */
public class NetworkAuditCommunicator
{
	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String CLIENT = "com.ralrora.scm.console.ui.client.client";
    /**
     * Bounds that mean scan everything; isScanAll compares the user's range against them, and
     * createScanData sends them as the range.
     */
    private static final String SCAN_ALL_IP_BEGIN       = "1.1.1.1";
    private static final String SCAN_ALL_IP_END		 	 = "255.255.255.255";

    /**
     * States reported through listener.stateChanged: START when sendRequest begins, FINISHED from
     * finished(); CANCELED is only stored in status.
     */
    public static final int INITIAL = 0;
    public static final int START = 1;
    public static final int FINISHED = 2;
    public static final int CANCELED = 3;

    public static final int ACTION_RETRIEVE = 0;
    public static final int ACTION_SCAN = 1;
    
    /**
     * Value of the first tab field that marks a reply row as an error rather than a host.
     */
    private static final int ERROR_ENTRY = 500;
    
    /**
     * DB_ERROR error codes
     */
    private static final int DB_ERROR	 = 0;
    private static final int SQL_EXCEPTION = 0;
    
    /**
     * NST_ERROR error codes
     */
    private static final int NST_ERROR	 = 1;
    private static final int NST_RETURN_CODE1 = 1;
    private static final int NST_RETURN_CODE2 = 2;
    private static final int NST_RETURN_CODE3 = 3;
    private static final int NST_RETURN_CODE4 = 4;
    private static final int NST_RETURN_CODE5 = 5;
    private static final int NST_RETURN_CODE6 = 6;
    private static final int NST_RETURN_CODE7 = 7;
    
    /**
     * Must be ACTION_RETRIEVE or ACTION_SCAN; any other value builds no request and opens no
     * reader.
     */
    private int actionType; // 0 - retrieve | 1 - scan
    /**
     * Written by sendRequest, cancel and finished; sendRequest rereads it after each step so a
     * cancel or finish stops the work.
     */
    private int status;
    /**
     * True only while the request data is built and the GUIManager call runs; cancel uses it to
     * choose between flagging CANCELED and finishing at once.
     */
    private boolean isCommunicating;

    private String message = null;
    /**
     * Counts every line read, blank ones included.
     */
    private int lineCountFromResponse = 0;
    
    private NetworkAuditSearchParams searchParams = null;
    private NetworkAuditSearchListener listener = null;
    private BufferedReader  reader;
    private String strSourceModule;

    /**
     * An empty source module means createScanData sends no SourceModule pair.
     */
    public NetworkAuditCommunicator(int actionType, NetworkAuditSearchParams params, NetworkAuditSearchListener networkAuditFrame) {
    	this(actionType, params, networkAuditFrame, "");
    }

    public NetworkAuditCommunicator(int actionType, NetworkAuditSearchParams params, NetworkAuditSearchListener listener, String strSource)
    {
        this.actionType = actionType; // get | scan
        this.searchParams = params;
        this.listener  = listener;
        this.strSourceModule = strSource;
    }

    public void sendRequest() throws ConsoleException
    {
        isCommunicating = false;
        status = START;
        listener.stateChanged(START);

        // Resumed in the finally block, so every exit path, including early returns and
        // exceptions, restores KeepAlive.
        KeepAlive.suspend();
        
        try
    	{
	        RpcData data = null;
	        if(actionType == ACTION_SCAN)
	        {
	            data = createScanData();
	        } else if(actionType == ACTION_RETRIEVE) {
	            data = createGetLanDeviceData();
	        }
	
	        isCommunicating = true;
	        // A cancel that arrived before communication began has already run finished(), so the
	        // request is not sent at all.
	        if (status == FINISHED)
	        {
	        	finished();
	            return;
	        }

	        if(actionType == ACTION_RETRIEVE) {
	            // The reply stream is decoded as UTF-8 for both actions.
	            reader = new BufferedReader( new InputStreamReader(GUIManager.getDetectedLanDevice(data), "UTF-8"));	            
	        } else if(actionType == ACTION_SCAN) {
	            reader = new BufferedReader( new InputStreamReader(GUIManager.searchUnagentedHost(data), "UTF-8") );	            
	        }

	        isCommunicating = false;
	        // A cancel during the blocking call set CANCELED; the opened reply is discarded and
	        // closed by finished().
	        if (status == CANCELED || status == FINISHED)
	        {
	        	finished();
	            return;
	        }

	        NetworkAuditObject entry = null;
	        String line;
	        // If no reply data is buffered yet, the method returns without reading any line; the
	        // finally block still finishes.
	        if (!reader.ready())
	            return;

	        while((line = reader.readLine()) != null)
	        {       	      
	            lineCountFromResponse++;
	            if (status == CANCELED || status == FINISHED)
	                return;

	            if (isRealResponse(line))
	            {
	            	// The limit of -1 keeps trailing empty fields, so columns keep their
	            	// positions; for example "500\t0\t" gives three fields, the last empty.
	            	String[] result = line.split("\\t",-1);
	            	
                    // Error row layout is code, type, subcode; for example "500\t1\t3" is an NST
                    // error with code 3 and throws the matching ConsoleException. A non-numeric
                    // first field throws NumberFormatException, reported as the io error.
                    if(Integer.parseInt(result[0]) == ERROR_ENTRY)
                    {
                    	int errorType =Integer.parseInt(result[1]); //0-DB ERROR|1-NST ERROR
                    	int errorCode =Integer.parseInt(result[2]);
                    	String msg = "";
                    	
                    	// Only a DB error with code SQL_EXCEPTION gets a message, chosen by action
                    	// type; any other DB code leaves msg empty.
                    	if(errorType == DB_ERROR)
                    	{
                    		switch (errorCode)
                    		{
                    			case SQL_EXCEPTION:
			                        if(actionType == ACTION_RETRIEVE) {
			                            msg = MSGRES.getString(CLIENT, "NetworkAuditFrame.error.db.retrieve");
			                        } else if( actionType == ACTION_SCAN ) {
			                            msg = MSGRES.getString(CLIENT, "NetworkAuditFrame.error.db.search");
			                        }	                    			
	                    		break;
                    		}
                    	}
                    	else if(errorType == NST_ERROR)
                    	{
	                    	// Each NST code from 1 to 7 throws its own ConsoleException; other
	                    	// codes fall through to the generic exception below.
	                    	switch (errorCode)
	                    	{
	                    		case NST_RETURN_CODE1:
	                    			throw new ConsoleException(-251658240, 192);
	                    		case NST_RETURN_CODE2:
                    				throw new ConsoleException(-234881024, 193);
	                    		case NST_RETURN_CODE3:
                    				throw new ConsoleException(-218103808, 194);
	                    		case NST_RETURN_CODE4:
                    				throw new ConsoleException(-201326592, 195);
	                    		case NST_RETURN_CODE5:
                    				throw new ConsoleException(-150994944, 196);
	                    		case NST_RETURN_CODE6:
                    				throw new ConsoleException(-184549376, 197);
	                    		case NST_RETURN_CODE7:
	                    			throw new ConsoleException(-167772160, 198);
	                    	}
                    	} 
                        // Every error row that did not throw a specific exception ends here, so
                        // any error row aborts the whole read.
                        throw new ConsoleException(new Throwable(msg));
                    }
                    
                    System.out.println("NetworkAuditCommunicator >> Network Node Found : " + line);
                    // The full line is passed on; NetworkAuditObject splits it again and reads
                    // fields 1 to 7.
                    entry = new NetworkAuditObject(line);
                    
                    // Runs before entryFound, so an entry with category 10 to 13 aborts the
                    // request and is never shown.
                    this.handleKnownHostErrorCode(entry);
                    
                    listener.entryFound(entry);
	            }
	        }
    	}
        catch (ConsoleException tce)
        {
        	// Rethrown as is so the specific codes survive; without this catch the broader catches
        	// below would replace them with the generic io message.
        	throw tce;
        }
        catch (RuntimeException rtEx)
        {
            // Runtime failures such as bad numbers or short rows, and checked I/O failures, all
            // become the same io-message ConsoleException without the original cause.
            throw new ConsoleException(new Throwable(MSGRES.getString(CLIENT, "NetworkAuditFrame.error.io")));
        }
        catch (Exception ex)
        {
            throw new ConsoleException(new Throwable(MSGRES.getString(CLIENT, "NetworkAuditFrame.error.io")));
        }
        finally
        {
        	// Runs on every exit, including paths that already called finished(), so the listener
        	// can receive FINISHED more than once.
        	finished();
        	KeepAlive.resume();
        }
    }

    // Categories 10 to 13 are error entries reported for known hosts
    private void handleKnownHostErrorCode(NetworkAuditObject entry) throws ConsoleException {
    	// Categories 10 to 13 map to distinct ConsoleExceptions, and 11 to 13 pass the entry's
    	// IP(hostname) text as a message argument; any other category returns normally.
    	switch (entry.getCategoryType()) {
    	case 10:    		
    		throw new ConsoleException(-167706624, 262);    		    		
    	case 11:    		
    		throw new ConsoleException(-167641088, 263, new Object[] { entry.getIpHostName() });
    	case 12:    		
    		throw new ConsoleException(-167575552, 264, new Object[] { entry.getIpHostName() });
    	case 13:    		
    		throw new ConsoleException(-167510016, 265, new Object[] { entry.getIpHostName() });
    	default:
    		break;
    	}    	
    }
    
    /**
     * Target selection order: scan-all range first, then the user's IP range, else a single
     * hostname. A hostname search with a blank hostname counts as scan-all.
     */
    private RpcData createScanData()
    {
    	RpcData data = new RpcData();
        String strUser = searchParams.getUserName();
        String strPassword = searchParams.getPassword();
        String strDomain = searchParams.getDomain();

        if (isScanAll())
        {
             data.addNameValuePair(createNameValuePair("BeginIp",SCAN_ALL_IP_BEGIN));
             data.addNameValuePair(createNameValuePair("EndIp",SCAN_ALL_IP_END));
        }
        else if (searchParams.isSearchByIpRange())
        {
             data.addNameValuePair(createNameValuePair("BeginIp",searchParams.getBeginIp()));
             data.addNameValuePair(createNameValuePair("EndIp",searchParams.getEndIp()));
        }
        else
        {
             data.addNameValuePair(createNameValuePair("Hostname",searchParams.getHostName()));
        }

        // getScanOptions is never null here because the params constructor substitutes a default
        // ScanOptionObject.
        data.addNameValuePair(createNameValuePair("PingTimeout",searchParams.getScanOptions().getIcmpTimeout()));
        data.addNameValuePair(createNameValuePair("ContinueAudit",searchParams.getScanOptions().getContinueAuditString()));

        // The username is sent only when non-blank, but the password is sent whenever it is
        // non-null, even when empty.
        if (strUser != null && strUser.trim().length() > 0)
            data.addNameValuePair(createNameValuePair("Username",strUser));

        if (strPassword != null)
            data.addNameValuePair(createNameValuePair("Password",strPassword));

        // A non-empty domain is sent under the Domain key when isDomain is true, otherwise under
        // Workgroup.
        if (strDomain != null && !"".equals(strDomain))
            if (searchParams.isDomain())
                data.addNameValuePair(createNameValuePair("Domain", searchParams.getDomain()));
            else
                data.addNameValuePair(createNameValuePair("Workgroup",searchParams.getDomain()));

        // DomainID comes from the console's current domain, not from the search params.
        data.addNameValuePair(createNameValuePair("DomainID", Manager.getCurrentDomainId()));

		if (strSourceModule != null && !"".equals(strSourceModule)) {
			data.addNameValuePair(createNameValuePair("SourceModule", strSourceModule));
		}
		//add platform type
		if (searchParams.getPlatformType() != null && !"".equals(searchParams.getPlatformType())) {
			data.addNameValuePair(createNameValuePair("PlatformType", searchParams.getPlatformType()));
		}


		String known_hosts  = searchParams.getKnownHostsFileName();
		if ( !StringUtilities.isEmpty(known_hosts)){
			data.addNameValuePair(createNameValuePair("KNOWN_HOSTS", known_hosts));        
		}
		


        return data;
    }

    /**
     * Retrieval needs only the current domain id.
     */
    private RpcData createGetLanDeviceData()
    {
    	RpcData data = new RpcData();
    	data.addNameValuePair(createNameValuePair("DomainID", Manager.getCurrentDomainId()));

    	return data;
    }

    /**
     * Whitespace-only lines count as empty.
     */
    private boolean isRealResponse(String line)
    {
        line = line.trim();
        if (line.length() == 0)
            return false;
        return true;
    }

    private NameValuePair createNameValuePair(String name, String value)
    {
    	NameValuePair pair = new NameValuePair();
    	pair.setName(name);
    	pair.setOptValue(value);
    	
    	return pair;
    }

    /**
     * Before or after the blocking call this finishes at once; during it, it only marks CANCELED
     * so sendRequest can stop once the call returns.
     */
    public void cancel()
    {
        if (isCommunicating)
            status = CANCELED;
        else
            finished();
    }

    /**
     * Close errors are ignored; the reader field keeps its closed reader, so later calls close it
     * again harmlessly.
     */
    public void finished()
    {
        status = FINISHED;
        if (reader != null)
        {
            try
            {
                reader.close();
            }
            catch (IOException e)
            {
            }
        }
        listener.stateChanged(FINISHED);
    }

    /**
     * In range mode both bounds must equal the scan-all constants exactly; in hostname mode a
     * blank hostname means scan everything.
     */
    private boolean isScanAll()
    {
            if (searchParams.isSearchByIpRange())
                return (searchParams.getBeginIp().equals(SCAN_ALL_IP_BEGIN) && searchParams.getEndIp().equals(SCAN_ALL_IP_END));
            else
                return searchParams.getHostName().trim().length() == 0;
    }

    public int getLineCountFromResponse() {
		return lineCountFromResponse;
	}

	public void setLineCountFromResponse(int lineCountFromResponse) {
		this.lineCountFromResponse = lineCountFromResponse;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
