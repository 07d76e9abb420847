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
 * This class provides functionality to scan for a hostname or retrieve unknown
 * hosts. Commands are sent to the server. And the result returned by server
 * will be parsed and processed by this model.
 * 
 */
public class NetworkAuditCommunicator {

  /** Message Resources Obj **/
  private static final MessageResources MSGRES = MessageResources.getInstance();

  /** Name of the netWorksAuditFrame message file **/
  private static final String CLIENT = "com.ralrora.scm.console.ui.client.client";

  /**
   * This begin and end pair is treated as a request to scan everything, see isScanAll().
   */
  private static final String SCAN_ALL_IP_BEGIN = "1.1.1.1";
  private static final String SCAN_ALL_IP_END = "255.255.255.255";

  public static final int INITIAL = 0;
  public static final int START = 1;
  public static final int FINISHED = 2;
  public static final int CANCELED = 3;

  /**
   * action type for retrieving the detected devices from the server.
   */
  public static final int ACTION_RETRIEVE = 0;

  /**
   * action type for screen scan, that is, user requires to do a scan.
   */
  public static final int ACTION_SCAN = 1;

  /**
   * A response line whose first tab-separated field equals this value reports an error instead of
   * a host.
   */
  private static final int ERROR_ENTRY = 500;

  /**
   * Error type and error code are separate fields, so the same number can be used in both spaces.
   */
  private static final int DB_ERROR = 0;
  private static final int SQL_EXCEPTION = 0;

  private static final int NST_ERROR = 1;
  private static final int NST_RETURN_CODE1 = 1;
  private static final int NST_RETURN_CODE2 = 2;
  private static final int NST_RETURN_CODE3 = 3;
  private static final int NST_RETURN_CODE4 = 4;
  private static final int NST_RETURN_CODE5 = 5;
  private static final int NST_RETURN_CODE6 = 6;
  private static final int NST_RETURN_CODE7 = 7;

  private NetworkAuditSearchParams searchParams = null;

  private NetworkAuditSearchListener listener = null;

  private int actionType;

  private int status;

  private boolean isCommunicating;

  private BufferedReader reader;

  private String strSourceModule;

  /**
   * Constructor
   * 
   * @param actionType
   * @param searchParams
   * @param listener
   */
  public NetworkAuditCommunicator(int actionType, NetworkAuditSearchParams searchParams,
      NetworkAuditSearchListener listener) {
    this(actionType, searchParams, listener, "");
  }

  /**
   * Constructor
   * 
   * @param actionType
   *          Scan or retrieve.
   * @param searchParams
   *          Parameters for searching.
   * @param listener
   *          Listener to do some actions based on result.
   * @param strSource
   *          Name of the requesting module, sent along with a scan.
   */
  public NetworkAuditCommunicator(int actionType, NetworkAuditSearchParams searchParams,
      NetworkAuditSearchListener listener, String strSource) {
    this.actionType = actionType;
    this.searchParams = searchParams;
    this.listener = listener;
    this.strSourceModule = strSource;
  }

  /**
   * Send the searching request to server and pass every entry found to the
   * listener.
   * @throws ConsoleException 
   */
  public void sendRequest() throws ConsoleException {
    // isCommunicating tells cancel() whether it should only mark the status or finish at once.
    isCommunicating = false;
    status = START;
    listener.stateChanged(START);

    KeepAlive.suspend();

    try {
      RpcData data = null;

      if (actionType == ACTION_SCAN) {
        data = createScanData();
      } else if (actionType == ACTION_RETRIEVE) {
        data = createGetLanDeviceData();
      }

      isCommunicating = true;
      // cancel() may have finished the search while the request data was built; then nothing is
      // sent.
      if (status == FINISHED) {
        finished();
        return;
      }

      if (actionType == ACTION_RETRIEVE) {
        reader = new BufferedReader(new InputStreamReader(GUIManager
            .getDetectedLanDevice(data), "UTF-8"));
      } else if (actionType == ACTION_SCAN) {
        reader = new BufferedReader(new InputStreamReader(GUIManager
            .searchUnagentedHost(data), "UTF-8"));
      }
      isCommunicating = false;
      // A cancel while the server call was running only sets the status; it is checked here before
      // the result is read.
      if (status == CANCELED || status == FINISHED) {
        finished();
        return;
      }

      // If no data is ready yet, nothing is read and the search ends with no entries.
      if (reader.ready()) {
        String line;
        while ((line = reader.readLine()) != null) {
          if (status == CANCELED || status == FINISHED) {
            break;
          } else if (isRealResponse(line)) {
            // The limit of -1 keeps empty trailing fields so the column positions stay fixed.
            String[] entry = line.split("\\t", -1);
            if (Integer.parseInt(entry[0]) == ERROR_ENTRY) {
              int errorType = Integer.parseInt(entry[1]);
              int errorCode = Integer.parseInt(entry[2]);
              String msg = "";

              // A database error code other than SQL_EXCEPTION leaves msg empty and still throws
              // below.
              if (errorType == DB_ERROR) {
                switch (errorCode) {
                  case SQL_EXCEPTION:
                    if (actionType == ACTION_RETRIEVE) {
                      msg = MSGRES.getString(CLIENT, "NetworkAuditFrame.error.db.retrieve");
                    } else if (actionType == ACTION_SCAN) {
                      msg = MSGRES.getString(CLIENT, "NetworkAuditFrame.error.db.search");
                    }
                    break;
                }
              } else if (errorType == NST_ERROR) {
                // map the scan engine return codes to console errors
                switch (errorCode) {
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
                }//end switch
              }
              // Any error entry ends the search, including an unknown error type or code.
              throw new ConsoleException(new Throwable(msg));
            }
            System.out.println("NetworkAuditCommunicator >> Network Node Found : " + line);
            NetworkAuditObject obj = new NetworkAuditObject(line);
            handleKnownHostErrorCode(obj);
            listener.entryFound(obj);
          }//end if
        }//end while
      }//end if
    } catch (ConsoleException ex){
    	// ConsoleException passes through unchanged so that only other failures are turned into
    	// the generic I/O message.
    	throw ex;
    } catch (Exception ex) {
      throw new ConsoleException(new Throwable(MSGRES.getString(CLIENT,
          "NetworkAuditFrame.error.io")));
    } finally {
      // Always runs, so the listener gets FINISHED and the keep-alive is resumed even after an
      // error or cancel.
      finished();
      KeepAlive.resume();
    }

  }
  
  /**
   * Throws the console error matching a known-host category of the entry.
   */
  private void handleKnownHostErrorCode(NetworkAuditObject obj) throws ConsoleException {
	    // Categories 10 to 13 stop the whole search at the first such entry; any other category is
	    // passed on to the listener.
	    switch (obj.getCategoryType()) {
		    case 10:
		    	throw new ConsoleException(-167706624, 262);
		    case 11:
		    	throw new ConsoleException(-167641088, 263, 
		    			new Object[]{obj.getIpHostName()});
		    case 12:
		    	throw new ConsoleException(-167575552, 264, 
		    			new Object[]{obj.getIpHostName()});
		    case 13:
		    	throw new ConsoleException(-167510016, 265, 
		    			new Object[]{obj.getIpHostName()});
	    }
	  }

  /**
   * Create the data for scanning command.
   * 
   * @return
   */
  private RpcData createScanData() {
    RpcData data = new RpcData();
    String strUser = searchParams.getUserName();
    String strPassword = searchParams.getPassword();
    String strDomain = searchParams.getDomain();

    if (isScanAll()) {
      data.addNameValuePair(createNameValuePair("BeginIp", SCAN_ALL_IP_BEGIN));
      data.addNameValuePair(createNameValuePair("EndIp", SCAN_ALL_IP_END));
    } else {
      if (searchParams.isSearchByIpRange()) {
        data.addNameValuePair(createNameValuePair("BeginIp", searchParams.getBeginIp()));
        data.addNameValuePair(createNameValuePair("EndIp", searchParams.getEndIp()));
      } else {
        data.addNameValuePair(createNameValuePair("Hostname", searchParams.getHostName()));
      }
    }

    data.addNameValuePair(createNameValuePair("PingTimeout", searchParams.getScanOptions()
        .getIcmpTimeout()));

    data.addNameValuePair(createNameValuePair("ContinueAudit", searchParams.getScanOptions()
        .getContinueAuditString()));

    // A user name that is only blank is not sent, but the password is sent even when it is empty.
    if (strUser != null && strUser.trim().length() > 0) {
      data.addNameValuePair(createNameValuePair("Username", strUser));
    }
    if (strPassword != null) {
      data.addNameValuePair(createNameValuePair("Password", strPassword));
    }
    if (strDomain != null && !"".equals(strDomain)) {
      if (searchParams.isDomain()) {
        data.addNameValuePair(createNameValuePair("Domain", searchParams.getDomain()));
      } else {
        data.addNameValuePair(createNameValuePair("Workgroup", searchParams.getDomain()));
      }
    }
    data.addNameValuePair(createNameValuePair("DomainID", Manager.getCurrentDomainId()));
    if (strSourceModule != null && !"".equals(strSourceModule)) {
      data.addNameValuePair(createNameValuePair("SourceModule", strSourceModule));
    }
    if (searchParams.getPlatformType() != null && !"".equals(searchParams.getPlatformType())) {
      data.addNameValuePair(createNameValuePair("PlatformType", searchParams.getPlatformType()));
    }
    
    // Only a non-empty known-hosts file name is sent.
    String known_hosts = searchParams.getKnownHostsFileName();
    if (!StringUtilities.isEmpty(known_hosts)) {
    	data.addNameValuePair(createNameValuePair("KNOWN_HOSTS", known_hosts));
    }

    return data;
  }

  /**
   * Create the data for retrieving the detected LAN devices.
   * 
   * @return
   */
  private RpcData createGetLanDeviceData() {
    RpcData data = new RpcData();
    data.addNameValuePair(createNameValuePair("DomainID", Manager.getCurrentDomainId()));
    return data;
  }

  /**
   * Blank lines in the response carry no entry and are skipped.
   * 
   * @param line
   * @return
   */
  private boolean isRealResponse(String line) {
    line = line.trim();
    if (line.length() == 0) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Create NameValuePair.
   * 
   * @param name
   * @param value
   * @return
   */
  private NameValuePair createNameValuePair(String name, String value) {
    NameValuePair pair = new NameValuePair();
    pair.setName(name);
    pair.setOptValue(value);
    return pair;
  }

  /**
   * Cancel the searching. While the request is being sent only the status is
   * marked as canceled; otherwise the search is finished right away.
   */
  public void cancel() {
    // While the server call is in progress, only the status is set; sendRequest checks it and
    // finishes itself.
    if (isCommunicating) {
      status = CANCELED;
    } else {
      finished();
    }
  }

  public void finished() {
    // May run twice for one search, for example from cancel() and then from sendRequest's finally
    // block, so listeners can receive FINISHED more than once.
    status = FINISHED;
    if (reader != null) {
      try {
        reader.close();
      } catch (IOException ignore) {
      }
    }
    listener.stateChanged(FINISHED);
  }

  private boolean isScanAll() {
    if (searchParams.isSearchByIpRange()) {
      // Only the exact full range counts as scan-all; any other range is sent as given.
      return (searchParams.getBeginIp().equals(SCAN_ALL_IP_BEGIN) && searchParams.getEndIp()
          .equals(SCAN_ALL_IP_END));
    } else {
      // An empty host name means a scan of everything.
      return searchParams.getHostName().trim().length() == 0;
    }
  }

}
