package com.ralrora.scm.server.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.util.platform.WindowsPolicyUtil;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SemServiceManager 
{
	/**
	 * These are the state numbers printed in the STATE field of "sc query". getServiceStatus
	 * results are compared against them with equals, so they must stay Integer values that match
	 * that output.
	 */
	protected static final Integer SERVICE_STOPPED = 1;
	protected static final Integer SERVICE_START_PENDING = 2;
	protected static final Integer SERVICE_STOP_PENDING = 3;
	protected static final Integer SERVICE_RUNNING = 4;
	protected static final Integer SERVICE_PAUSED = 5;
	protected static final Integer SERVICE_PAUSE_PENDING = 6;
	protected static final Integer SERVICE_CONTINUE_PENDING = 7;

	/**
	 * This is the success return code.
	 */
	private static final int RETURN_CODE_SUCCESS = 0;

	private static final int APACHE_INSTALL_MAXIMUM_RETRY_COUNT = 5;

	/**
	 * Cached SIDs of the service accounts. The empty string means not yet resolved, and
	 * getServiceSIDs repeats the lookup on every call until a non-empty value comes back.
	 */
	private static String SEMSRV_ACCOUNT_SID = "";
	private static String SEMWEBSRV_ACCOUNT_SID = "";
	private static String SEM_EMBEDDED_DB_ACCOUNT_SID = "";

	private static final String SERVICE_SID_TYPE_UNRESTRICTED = "1";

	/**
	 * Policy edit status.
	 * This flag is set when we try to install the tomcat..
	 * If 'SeServiceLogonRight' privilege is not enabled, set this flag to false.
	 * All clients can make use of this flag to notify the policy edit status with user.
	 * Set this flag to default value at the beginning.
	 */
	private static boolean localPolicyConfiguredForServices = true;

	/**
	 * Negative results of the install, uninstall and reinstall methods. NORMAL_EXIT shares 0 with
	 * RETURN_CODE_SUCCESS, so either test for success works on these results.
	 */
	public enum ServiceState
	{
		NORMAL_EXIT(0),
		FAILED_TO_CREATE_SERVICE(-5),
		FAILED_TO_START_SERVICE(-6),
		FAILED_TO_STOP_SERVICE(-7),
		FAILED_TO_REMOVE_SERVICE(-1),
		FAILED_TO_ENABLE_LOGONASA_SERVICE(-8),
		FAILED_TO_DISABLE_LOGONASA_SERVICE(-9),
		FAILED_TO_OVERWRITE_LOG(-3),
		FAILED_TO_OVERWRITE_DB(-4),
		FAILED_TO_CREATE_DBFOLDER(-2);

		private final int value;

		private ServiceState(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}
	};

	/**
	 * Maximum time to wait for a service state change.
	 */
	private static final long OS_TIME_WAIT_2MSL = TimeUnit.MINUTES.toMillis(4);
	/**
	 * Time interval for verifying whether a task is completed.
	 */
	private static final long CHECK_TIME_INTERVAL = TimeUnit.SECONDS.toMillis(2);
	/**
	 * Number of polls in one wait: 240000 ms / 2000 ms = 120 checks, about four minutes of
	 * sleeping at most.
	 */
	private static final long CHECK_TIMES_TOTAL = OS_TIME_WAIT_2MSL / CHECK_TIME_INTERVAL;

	/**
	 * These codes overlap ServiceState numerically: -1 is also FAILED_TO_REMOVE_SERVICE and -5 is
	 * also FAILED_TO_CREATE_SERVICE. A caller must know which method produced a value before
	 * reading it.
	 */
	public static final int ERR_INVALID_PARAMETER = -1;
	public static final int ERR_SERVICE_INSTALL_ERROR = -2;
	public static final int ERR_SERVICE_ALREADY_INSTALLED = -3;
	public static final int ERR_ERROR_WHILE_INSTALLING_SERVICE = -4;
	public static final int ERR_SERVICE_NOT_INSTALLED = -5;
	public static final int ERR_ERROR_WHILE_UNINSTALLING_SERVICE = -6;
	
	/**
	 * Built once at class load from the catalina.home system property. If that property is unset,
	 * the string concatenation starts the path with "null". Every ServiceUtil call first checks
	 * that this file exists and reports failure, or an unknown result, when it does not.
	 */
	private static final String SERVICE_UTIL = System.getProperty("catalina.home")+"\\..\\bin\\ServiceUtil.exe";
        
	// Cached Info
	private static volatile Boolean isVirtualAccountsSupported = null;
	/**
	 * One cached answer for all service names: the first query, whatever service it names, decides
	 * every later call.
	 */
	private static volatile Boolean isSIDSupported = null;
	private static final Object lockIsSID = new Object();
	/**
	 * Stays null until ServiceUtil replies TRUE or FALSE; isWin64OS throws as long as it is null.
	 */
	private static volatile Boolean isWin64OS = null;

	// Service Privilege operation types
	public static final String SERVICE_PRIVILEGE_OPERATION_TYPE_ADD = "add";
	public static final String SERVICE_PRIVILEGE_OPERATION_TYPE_DELETE = "delete";

	// cache SIDs for account names
	private final static Map<String, String> accountSIDCache = new HashMap<String, String>();

	/**
	 * Stop Tomcat -> Stop Apache -> Stop launch service.
	 */
	public static void stopSemSrv()
	{
		stopTomcatService();
		stopApacheService();
		stopSemLaunchService();
	}

	/**
	 * Stop Tomcat -> Stop Apache -> Stop launch service; the return values are ignored.
	 * Apache is stopped waiting for its termination.
	 */
	public static void tryBestToStopSemSrv()
	{
		stopTomcatService();
		tryBestToStopApacheService();
		stopSemLaunchService();
	}

	/**
	 * stop Tomcat Service
	 */
	public static boolean stopTomcatService()
	{
		return stopService("semsrv", true);
	}
	/**
	 * stop Apache Service assuming previous Tomcat Service 
	 * is already stopped.
	 */
	public static boolean stopApacheService()
	{
		return stopService("semwebsrv", false);
	}
	/**
	 * Try to stop Apache service and wait until it is stopped.
	 */
	public static boolean tryBestToStopApacheService()
	{
		return stopService("semwebsrv", true);
	}
	/**
	 * Stop DB Service and wait until it is stopped.
	 */
	public static boolean stopEmbeddedDBService()
	{
		return stopService("SQLANYs_sem5", true);
	}
	/**
	 * Stop Launch Service and wait until it is stopped.
	 */
	public static boolean stopSemLaunchService()
	{
		return stopService("semlaunchsrv", true);
	}
	/**
	 * Stop DB Service: if verifyServiceStopped is set to true, then 
	 * wait until the service is stopped.
	 * @param verifyServiceStopped whether we will need to verify if the service is really stopped
	 */
	public static boolean stopEmbeddedDBService(boolean verifyServiceStopped)
	{
		return stopService("SQLANYs_sem5", verifyServiceStopped);
	}
	/**
	 * Stop service based on special settings
	 * @param serviceName
	 * @param verifyServiceStopped true for waiting up to 4 minutes until the service is stopped; 
	 * 							   false for returning immediately
	 * @return
	 */
	private static boolean stopService(String serviceName, boolean verifyServiceStopped)
	{
		// The net stop exit code is ignored. Only the termination wait decides the result, and
		// without it the result is always true.
		serviceControl("stop", serviceName);
		if(verifyServiceStopped) {
			return waitForServiceTermination(serviceName);
		}
		else {
			return true;
		}
	}

	/**
	 * Start Apache first, then Tomcat and the launch service.
	 */
	public static void startSemSrv()
	{
		startApacheService();
		startTomcatService();
		startSemLaunchService();
	}

	/**
	 * <p> If the service name is not valid, it is still actual returned as success (0). Need to be careful not to depend 
	 * on the return value. </p>
	 * @param serviceName
	 */
	public static boolean checkStartService(String serviceName)
	{
		// Starts without waiting, then issues a stop without waiting. stopService with false
		// always returns true, so the result is true exactly when net start returned 0.
		if(startService(serviceName, false)==RETURN_CODE_SUCCESS) 
		{
			// can do the best to return to previous job
			return stopService(serviceName, false);
		}
		else
		{
			return false;
		}
	}

	/**
	 * start Tomcat Service without waiting for it to be running.
	 */
	public static void startTomcatService()
	{
		startService("semsrv");
	}

	/**
	 * start Tomcat Service. If verifyServiceStarted is true, the current thread stays inside until 
	 *  the service is actually executed. 
	 * @return true for started; false for failed
	 * @param verifyServiceStarted true for running, false for no verification
	 */
	public static boolean startTomcatService(boolean verifyServiceStarted)
	{
		return startService("semsrv",verifyServiceStarted)==RETURN_CODE_SUCCESS;
	}

	/**
	 * Start Apache Service
	 */
	public static void startApacheService()
	{
		startService("semwebsrv");
	}

	/**
	 * Start DB Service
	 */
	public static void startEmbeddedDBService()
	{
		startService("SQLANYs_sem5",false);
	}

	/**
	 * Start Launch Service
	 */
	public static void startSemLaunchService()
	{
		startService("semlaunchsrv");
	}
	
	/**
	 * The client might not want to be blocked for too long. verifyServiceStarted will be set to 
	 * false by default.
	 */
	public static void startEmbeddedDBService(boolean verifyServiceStarted)
	{
		startService("SQLANYs_sem5",verifyServiceStarted);
	}

	/**
	 * <p> If the service name is not valid, it is still actual returned as success (0). Need to be careful not to depend 
	 * on the return value. </p>
	 * @param serviceName
	 */
	public static int startService(String serviceName)
	{
		return SemServiceManager.serviceControl("start", serviceName);
	}

	/**
	 * <p> If the service name is not valid, it is still actual returned as success (0). Need to be careful not to depend 
	 * on the return value. </p>
	 * @param serviceName
	 * @param verifyServiceStarted if this value is set to true, the current thread will stay until the service 
	 * is running. Otherwise, the thread will continue immediately. 
	 */
	private static int startService(String serviceName, boolean verifyServiceStarted)
	{
		// With verification, each pass checks the state, sleeps one interval if the service is not
		// running, and issues net start again, for up to 120 passes. Success is returned once the
		// service is observed running; otherwise the exit code of the last net start.
		int result = serviceControl("start", serviceName);
		if(verifyServiceStarted) {
			ServerLogger.debugThreadInfo("Waiting for service running: "+serviceName);
			Boolean serviceRunning = false;
			// sleep for 4 minutes maximum to wait for the service to start
			for (int t=0;t<CHECK_TIMES_TOTAL;t++) 
			{
				serviceRunning = waitForServiceRunning(serviceName);
				if(serviceRunning!=null && serviceRunning) 
				{
					ServerLogger.debugThreadInfo("The service "+serviceName+" has already been started.");
					return RETURN_CODE_SUCCESS; 
				}
				else
				{
					ServerLogger.debugThreadSevere("The service "+serviceName+" failed to be started.");
					// if obviously the service is not running, try to start again, 
					// up to 4 minus time 120*2s
					result = serviceControl("start", serviceName);
				}
			}
			return result;
		}
		else
		{
			return result;
		}
	}

	/**
	 * Restart the service based on special settings
	 * @param serviceName
	 * @param verifyServiceStopped true for waiting until the service is stopped and running again; 
	 * 							   false for returning immediately after each command
	 * @return
	 */
	private static boolean restartService(String serviceName, boolean verifyServiceStopped)
	{
		// First try to stop services
		if(stopService(serviceName, verifyServiceStopped)) 
		{
			// After that, if either verify service started is set to false, or the successful return value 
			// is checked
			return SemServiceManager.startService(serviceName,verifyServiceStopped) == RETURN_CODE_SUCCESS;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Stops and waits for termination, then starts and waits up to about four minutes. Returns
	 * false without starting if the stop wait times out.
	 */
	public static boolean restartEmbeddedDBService()
	{
		return restartService("SQLANYs_sem5", true);
	}

	/**
	 * unInstall Tomcat Service
	 * @param serverHome
	 * @return
	 * @throws InterruptedException 
	 * @throws IOException 
	 */
	public static boolean unInstallTomcatService(String serverHome) throws IOException, InterruptedException
	{
		// This waits for Tomcat to terminate before SemSvc -uninstall runs.
		stopTomcatService();
		String[] cmd = {
				     serverHome+"\\bin\\SemSvc.exe", "-uninstall",
				     "semsrv"
				};
		ServerLogger.debugThread(Level.FINEST,"SemServiceManager> unInstallTomcatService>> Uninstalling Tomcat Service...");
		boolean unInstalled = SemServiceManager.unInstallSemService(cmd, "semsrv");

		//==========revert sem tomcat privileges from 'Logon as Service' option==========
		if (unInstalled)
		{
			// Privileges are reverted only after sc query confirms that the service is gone.
			if (isOSSupportVitualAccouts())
			{
				List semSrvPrivileges = WindowsPolicyUtil.getUserRightsForSemSrv();
				for (int i = 0; i < semSrvPrivileges.size(); i++)
				{
					//SeServiceLogonRight = Log on as a service
					String privilegeTobeUpdated = (String)semSrvPrivileges.get(i);
					boolean deleted = SemServiceManager.updateVirtualAccountPrivilege("NT SERVICE\\semsrv", privilegeTobeUpdated, "delete");
					ServerLogger.debugThreadInfo("SemServiceManager> unInstallTomcatService>> Tomcat service account is deleted from "+privilegeTobeUpdated+" option ? "+deleted);
				}
			}
			else
			{
				ServerLogger.debugThreadInfo("SemServiceManager> unInstallTomcatService>> OS does not support vitual account, no changes made to privieges");
			}
		}
		//===========End reverting =======
		return unInstalled;
	}
	
	public static int installTomcatService(String serverHome,String jreHome, String[] jvmSettings) throws IOException, InterruptedException, Exception
	{
		ServerLogger.debugThread(Level.WARNING, "SemServiceManager> installTomcatService>> Installing Tomcat service... Current time = "+new Date().toString()
                        + ", serverHome = "+serverHome+", jreHome = "+jreHome + ", jvmSettings = " + Arrays.toString(jvmSettings));
		
		int processReturnCode = 0;
		
		try	
		{
			int index = 0;
			// Sized for exactly the 43 entries written below. Adding or removing an argument means
			// changing this size. jvmSettings must hold at least seven elements or the indexing
			// below fails.
			String [] cmd = new String[43];
			
			/* command for executing SemSvc.exe
			 * ============Parameters details=========================================
			 * SemSvc.exe -install $SEM_SVC <jvm.dll> <JVM settings>
			 * 		-Djava.endorsed.dirs=<SEPMInstallFolder>\Server\lib\endorsed -Djava.class.path=<SEPMInstallFolder>\Server\jre\lib\rt.jar;<SEPMInstallFolder>\Server\bin\bootstrap.jar;<SEPMInstallFolder>\Server\bin\tomcat-juli.jar
			 * 		-Dcatalina.base=<SEPMInstallFolder>\Server -Dcatalina.home=<SEPMInstallFolder>\Server -Djava.library.path=%PATH%;<SEPMInstallFolder>\Server\bin\;<SEPMInstallFolder>\ASA\win32
			 * 		-Djava.io.tmpdir=<SEPMInstallFolder>\Server\temp -Dajaxswing.home=<SEPMInstallFolder>\Server\webapps\ajaxswing\WEB-INF\ajaxswing
			 * 		-Dcom.sun.xml.ws.fault.SOAPFaultBuilder.disableCaptureStackTrace=false
			 * 		-Xbootclasspath/p:<SEPMInstallFolder>\Server\bin\asboot.jar
			 * 		-Djava.util.logging.manager=org.apache.juli.ClassLoaderLogManager
			 * 		-start org.apache.catalina.startup.Bootstrap -disp <Display Name on Tomcat Service> -desc <Service Description> -params <Params passed to org.apache.catalina.startup.Bootstrap start method>
			 * 		-stop org.apache.catalina.startup.Bootstrap -method <Method invoked in org.apache.catalina.startup.Bootstrap for stopping the service> -params <Parameters passed to org.apache.catalina.startup.Bootstrap stop method>
			 * 		-out <log file name where stdout of org.apache.catalina.startup.Bootstrap can be saved> -err <log file name where error in running org.apache.catalina.startup.Bootstrap can be saved>
			 * 		-current <Catalina Home Directory to be set as the current directory> -accountname <Account name to be used for executing Tomcat service>
			 * =========================================================================
			 */
			
			cmd[index++] = serverHome+"\\bin\\SemSvc.exe";
			cmd[index++] = "-install";
			cmd[index++] = "semsrv";
			cmd[index++] = jreHome+"\\bin\\server\\jvm.dll";
			// jvmSettings[0] to [6] are passed through unchanged, ahead of the fixed -D options.
			cmd[index++] = jvmSettings[0];
			cmd[index++] = jvmSettings[1];
			cmd[index++] = jvmSettings[2];
			cmd[index++] = jvmSettings[3];
			cmd[index++] = jvmSettings[4];
			cmd[index++] = jvmSettings[5];
			cmd[index++] = jvmSettings[6];
			cmd[index++] = "-Djava.endorsed.dirs="+serverHome+"\\lib\\endorsed";
			cmd[index++] = "-Djava.class.path="+jreHome+"\\lib\\rt.jar;"+serverHome+"\\bin\\bootstrap.jar;"+serverHome+"\\bin\\tomcat-juli.jar;";
			cmd[index++] = "-Dcatalina.base="+serverHome;
			cmd[index++] = "-Dcatalina.home="+serverHome;
			cmd[index++] = "-Djava.library.path=%PATH%;"+serverHome+"\\bin\\;"+serverHome+"\\..\\ASA\\win32";
			cmd[index++] = "-Djava.io.tmpdir="+serverHome+"\\temp";
			cmd[index++] = "-Dajaxswing.home="+serverHome+"\\webapps\\ajaxswing\\WEB-INF\\ajaxswing";
			cmd[index++] = "-Dcom.sun.xml.ws.fault.SOAPFaultBuilder.disableCaptureStackTrace=false";
			cmd[index++] = "-Xbootclasspath/p:"+serverHome+"\\bin\\asboot.jar";
			cmd[index++] = "-Djava.util.logging.manager=org.apache.juli.ClassLoaderLogManager";
			cmd[index++] = "-start";
			cmd[index++] = "org.apache.catalina.startup.Bootstrap";
			cmd[index++] = "-disp";
			cmd[index++] = "Symantec Endpoint Protection Manager";
			cmd[index++] = "-desc";
			cmd[index++] = MessageResources.getInstance().getString("com.ralrora.scm.server.util.serverutil", "SemServiceManager.serviceDescription");
			cmd[index++] = "-params";
			cmd[index++] = "start";
			cmd[index++] = "-stop";
			cmd[index++] = "org.apache.catalina.startup.Bootstrap";
			cmd[index++] = "-method";
			cmd[index++] = "main";
			cmd[index++] = "-params";
			cmd[index++] = "stop";
			cmd[index++] = "-out";
			cmd[index++] = serverHome+"\\logs\\catalina.out";
			cmd[index++] = "-err";
			cmd[index++] = serverHome+"\\logs\\catalina.err";
			cmd[index++] = "-current";
			cmd[index++] = serverHome+"\\bin";
			cmd[index++] = "-accountname";
			
			// When the OS supports virtual account, install the tomcat service 
			// as SERVICE account. Otherwise install it as NETWORK SERVICE.
			boolean operatingSystemSupportsVA = isOSSupportVitualAccouts();
			// The account chosen here also decides whether the SID-type and privilege steps run
			// after the install. NetworkService gets neither.
			String accountName = operatingSystemSupportsVA ? "NT SERVICE\\semsrv" : "NT AUTHORITY\\NetworkService";   
			
			ServerLogger.debugThread(Level.WARNING, "SemServiceManager> installTomcatService>> Operating system does "+(operatingSystemSupportsVA?"":"not ")+"support virtual account."
                                + " Tomcat service will be installed under account = " + accountName);

			// NT SERVICE\\semsrv is the account for Tomcat
			cmd[index++] = accountName;


			ServerLogger.debugThread(Level.FINEST,getInputParametersAsString(cmd));
			
			// This is the SemSvc exit code. All follow-up steps run only when it is 0; otherwise
			// it is returned unchanged.
			processReturnCode = executeCommandLine(cmd);
			if(processReturnCode == RETURN_CODE_SUCCESS) 
			{
	        	String accountSID = null;
	        	if(operatingSystemSupportsVA)
	        	{
					accountSID = getAccountSID(accountName);
		        		boolean serviceSIDTypeSupported = isServiceSIDTypeSupported("semsrv");
					ServerLogger.debugThread(Level.FINEST,"SemServiceManager> installTomcatService>> Is operating system supports service SID type ? "+serviceSIDTypeSupported+", accountName = "+accountName+", accountSID = "+accountSID); 

					if (serviceSIDTypeSupported)
					{
						if(changeServiceSIDType("semsrv", SERVICE_SID_TYPE_UNRESTRICTED))
							ServerLogger.debugThread(Level.FINEST,"SemServiceManager> installTomcatService>> Changing Tomcat service SID type to more restricted type operation succeeded.");
						else {
							ServerLogger.debugThread(Level.SEVERE,"SemServiceManager> installTomcatService>> Changing Tomcat service SID type to more restricted type operation failed, returning -1.");
							// A failed SID-type change sets -1. The privilege step below still
							// runs and keeps -1 unless a privilege failure replaces it with
							// FAILED_TO_ENABLE_LOGONASA_SERVICE.
							processReturnCode = ERR_INVALID_PARAMETER;
						}
					}
					else {
						ServerLogger.debugThread(Level.WARNING,"SemServiceManager> installTomcatService>> Operating system supports virtual account but does not support restricted service SID type. serviceName = semsrv");
					}	
		        	
		        	//==========set sem Tomcat Priviledge SeServiceLogonRight as service==========
		        	boolean success = true;
					if(isOSSupportVitualAccouts()) 
					{
			        		List semSrvPrivileges = WindowsPolicyUtil.getUserRightsForSemSrv();
			        		for (int i = 0; i < semSrvPrivileges.size(); i++)
			        		{
			        			//SeServiceLogonRight = Log on as a service
			        			String privilege = (String)semSrvPrivileges.get(i);
			        			// Each result is ANDed into the static
			        			// localPolicyConfiguredForServices flag. In this class that flag
			        			// is never set back to true once it turns false.
			        			success = updateVirtualAccountPrivilege("NT SERVICE\\semsrv", privilege, SERVICE_PRIVILEGE_OPERATION_TYPE_ADD);
			        			ServerLogger.debugThreadInfo("SemServiceManager> installTomcatService>> Adding 'NT SERVICE\\semsrv' account to "+privilege+" option. Succeeded ? "+success);
			        			
								// If succeeded, the new value should be true. By default, the old value is true
								localPolicyConfiguredForServices = localPolicyConfiguredForServices && success;
						                ServerLogger.debugThreadInfo("SemServiceManager> installTomcatService>> Overall status of local policy edit for services = "+localPolicyConfiguredForServices);
			        		}
					}
					else { 
						System.out.println("SemServiceManager> installTomcatService>> OS does not support virtual account, no changes made to local policies");
					} 
					//===========End privilege setting ==========
		        	processReturnCode = success? processReturnCode : (ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE).getValue();
				}
				else
				{
					ServerLogger.debugThread(Level.FINEST,"SemServiceManager> installTomcatService>> Operating system does not support virtual accounts. Installed Tomcat service under "+accountName+" account.");
					accountSID = "S-1-5-20"; //'S-1-5-20' is sid for "NT Authority\Network Service" account.
				}
			} 
			else 
			{
				ServerLogger.debugThread(Level.SEVERE, "SemServiceManager> installTomcatService>> Tomcat service installation failed. Process return code = "+processReturnCode);				
			}					
		}
		finally
		{
			ServerLogger.debugThread(Level.WARNING, "SemServiceManager> installTomcatService>> Installing Tomcat service done! Process return code = "+processReturnCode +", Current time = "+new Date().toString());			
		}
		return processReturnCode;
	}
	
	/**
	 * Stop both Tomcat services (semsrv and semapisrv) and wait until they are stopped.
	 * @return true when both stopped
	 */
	public static boolean stopTomcatServices()
	{
		boolean semsrvStopped = stopTomcatService();
		return stopService("semapisrv", true) && semsrvStopped;
	}

	/**
	 * Start both Tomcat services (semsrv and semapisrv) without waiting.
	 */
	public static void startTomcatServices()
	{
		startTomcatService();
		startService("semapisrv");
	}

	/** Restarts the manager service (semsrv) and waits for it; returns a status line. */
	public static String restartSemsrvService()
	{
		return restartService("semsrv");
	}

	/** Restarts the REST API service (semapisrv) and waits for it; returns a status line. */
	public static String restartSemApiSrvService()
	{
		return restartService("semapisrv");
	}

	/** Restarts the web server service (semwebsrv) and waits for it; returns a status line. */
	public static String restartSemWebSrvService()
	{
		return restartService("semwebsrv");
	}

	private static String restartService(String serviceName)
	{
		boolean stopped = stopService(serviceName, true);
		int started = startService(serviceName, true);
		return serviceName + ": " + (stopped ? "stopped" : "stop not confirmed") + ", "
				+ (started == RETURN_CODE_SUCCESS ? "started" : "start failed (" + started + ")");
	}

	/**
	 * unInstall the Tomcat service of the sepm-api instance (semapisrv).
	 */
	public static boolean uninstallTomcatSemApiSrvService(String serverHome) throws IOException, InterruptedException
	{
		stopService("semapisrv", true);
		String[] cmd = {
				     serverHome+"\\bin\\SemSvc.exe", "-uninstall",
				     "semapisrv"
				};
		ServerLogger.debugThread(Level.FINEST,"SemServiceManager> uninstallTomcatSemApiSrvService>> Uninstalling Tomcat SemApiSrv Service...");
		boolean unInstalled = SemServiceManager.unInstallSemService(cmd, "semapisrv");
		if (unInstalled && isOSSupportVitualAccouts())
		{
			List semSrvPrivileges = WindowsPolicyUtil.getUserRightsForSemSrv();
			for (int i = 0; i < semSrvPrivileges.size(); i++)
			{
				boolean deleted = SemServiceManager.updateVirtualAccountPrivilege("NT SERVICE\\semapisrv", (String)semSrvPrivileges.get(i), SERVICE_PRIVILEGE_OPERATION_TYPE_DELETE);
				ServerLogger.debugThreadInfo("SemServiceManager> uninstallTomcatSemApiSrvService>> Tomcat SemApiSrv service account is deleted from "+semSrvPrivileges.get(i)+" option ? "+deleted);
			}
		}
		return unInstalled;
	}

	/**
	 * Install the Tomcat service of the sepm-api instance (semapisrv): the same Tomcat binaries
	 * (catalina.home = serverHome) run with catalina.base = serverHome\instances\sepm-api, under
	 * the same account rules as semsrv. jvmSettings must hold at least seven elements.
	 */
	public static int installTomcatSemApiSrvService(String serverHome,String jreHome, String[] jvmSettings) throws IOException, InterruptedException, Exception
	{
		String apiBase = serverHome+"\\instances\\sepm-api";
		List<String> cmd = new ArrayList<String>();
		cmd.add(serverHome+"\\bin\\SemSvc.exe");
		cmd.add("-install");
		cmd.add("semapisrv");
		cmd.add(jreHome+"\\bin\\server\\jvm.dll");
		cmd.addAll(Arrays.asList(jvmSettings).subList(0, 7));
		cmd.add("-Djava.class.path="+serverHome+"\\bin\\bootstrap.jar;"+serverHome+"\\bin\\tomcat-juli.jar;");
		cmd.add("-Dcatalina.base="+apiBase);
		cmd.add("-Dcatalina.home="+serverHome);
		cmd.add("-Djava.library.path=%PATH%;"+serverHome+"\\bin\\");
		cmd.add("-Djava.io.tmpdir="+apiBase+"\\temp");
		cmd.add("-Djava.util.logging.manager=org.apache.juli.ClassLoaderLogManager");
		cmd.addAll(Arrays.asList("-start", "org.apache.catalina.startup.Bootstrap", "-disp", "semapisrv",
				"-desc", MessageResources.getInstance().getString("com.ralrora.scm.server.util.serverutil", "SemServiceManager.serviceDescription"),
				"-params", "start", "-stop", "org.apache.catalina.startup.Bootstrap", "-method", "main", "-params", "stop",
				"-out", apiBase+"\\logs\\catalina.out", "-err", apiBase+"\\logs\\catalina.err", "-current", serverHome+"\\bin", "-accountname"));
		boolean operatingSystemSupportsVA = isOSSupportVitualAccouts();
		cmd.add(operatingSystemSupportsVA ? "NT SERVICE\\semapisrv" : "NT AUTHORITY\\NetworkService");
		String[] command = cmd.toArray(new String[cmd.size()]);
		ServerLogger.debugThread(Level.FINEST,getInputParametersAsString(command));
		int processReturnCode = executeCommandLine(command);
		if (processReturnCode == RETURN_CODE_SUCCESS && operatingSystemSupportsVA)
		{
			if (isServiceSIDTypeSupported("semapisrv") && !changeServiceSIDType("semapisrv", SERVICE_SID_TYPE_UNRESTRICTED))
			{
				processReturnCode = ERR_INVALID_PARAMETER;
			}
			boolean success = true;
			List semSrvPrivileges = WindowsPolicyUtil.getUserRightsForSemSrv();
			for (int i = 0; i < semSrvPrivileges.size(); i++)
			{
				success = updateVirtualAccountPrivilege("NT SERVICE\\semapisrv", (String)semSrvPrivileges.get(i), SERVICE_PRIVILEGE_OPERATION_TYPE_ADD);
				localPolicyConfiguredForServices = localPolicyConfiguredForServices && success;
			}
			processReturnCode = success? processReturnCode : (ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE).getValue();
		}
		ServerLogger.debugThread(Level.WARNING, "SemServiceManager> installTomcatSemApiSrvService>> Installing Tomcat SemApiSrv service done! Process return code = "+processReturnCode);
		return processReturnCode;
	}

	public static boolean unInstallSemLaunchService(String exeFilePath) throws IOException, InterruptedException
	{
		stopSemLaunchService();
		String[] cmd = {
				exeFilePath, "-uninstall",
				"semlaunchsrv"
		};
		ServerLogger.debugThread(Level.WARNING,"SemServiceManager> unInstallSemLaunchService>> Uninstalling sem launch service...");
		return SemServiceManager.unInstallSemService(cmd, "semlaunchsrv");
	}
	
	private static boolean unInstallSemService(String [] command, String serviceName) throws IOException, InterruptedException
	{		
		// At most three uninstall attempts. A retry happens only when the tool returned 0 but sc
		// still lists the service. A non-zero return code ends the loop at once.
		final int MAX_RETRY_COUNT = 3;
		int returnCode = -1;
		boolean isServiceInstalled = true;
		int retryCount = 1;
		
		do
		{
			ServerLogger.debugThread(Level.WARNING, "SemServiceManager> unInstallSemService>> Trying to uninstall "+serviceName+" service, #: " + retryCount);
			
			returnCode = executeCommandLine(command);
			ServerLogger.debugThread(Level.INFO, "SemServiceManager> unInstallSemService>> Uninstall service " + serviceName + ", return code = " + returnCode);
						
			//Retry only while the return code is 0 and the service is still installed.
			Thread.sleep(ScmProperties.getUpgradeCheckServiceInterval());
						
			//check if 'serviceName' service is still installed (unintalled) or not
			isServiceInstalled = isServiceInstalled(serviceName);
		}
		while((returnCode==RETURN_CODE_SUCCESS) && isServiceInstalled && (retryCount++ < MAX_RETRY_COUNT)); //retry upto 'MAX_RETRY_COUNT' if return code == 0 and service is still not uninstalled 

		ServerLogger.debugThread(Level.WARNING,"SemServiceManager> unInstallSemService>> Uninstalling " + serviceName + " service done! Return code = "+returnCode+", isServiceInstalled = " + isServiceInstalled );
		
		// The result comes from sc query, not from the uninstaller exit code.
		return !isServiceInstalled;
	}
	
	public static int installSemLaunchService(String exeFilePath) throws IOException, InterruptedException {
		ServerLogger.debugThread(Level.FINEST,"SemServiceManager> installSemLaunchService>> Installing launch service...");
		int index = 0;
		String[] cmd = new String[3];
		cmd[index++] = exeFilePath;
		cmd[index++] = "-install";
		// Passed to the launcher's -install; the log below records it as the service account.
		cmd[index++] = "LocalSystem";
		ServerLogger.debugThread(Level.WARNING,"SemServiceManager> installSemLaunchService>> Launch service will be installed under account = LocalSystem");
		int processReturnCode = executeCommandLine(cmd);
		ServerLogger.debugThread(Level.FINEST,"SemServiceManager> installSemLaunchService>> Installing launch service done! Process return code = "+processReturnCode);
		
		if (processReturnCode == RETURN_CODE_SUCCESS) {
			// The key is generated only after a successful install. A missing
			// semlaunchsrv.properties or a config exception turns the result into
			// ERR_INVALID_PARAMETER (-1), while the service stays installed.
			if (!checkAndGenerateLaunchServiceSecretKeyFile()) {
				processReturnCode = ERR_INVALID_PARAMETER; 
				ServerLogger.debugThread(Level.SEVERE,"SemServiceManager> installSemLaunchService>> Failed to check and generate launch service secret key.");
			}
		}
	    return processReturnCode;
	}
	
	private static boolean checkAndGenerateLaunchServiceSecretKeyFile() throws IOException
	{
		String serverHomeFolderCanonicalPath = new File(ScmProperties.getServerHome()).getCanonicalPath();
		String semLaunchServicePropertiesFileCanonicalPath = getSEMLaunchServicePropertiesFileCanonicalPath(serverHomeFolderCanonicalPath);
	
		File semLaunchSrvPropertiesFile = new File(semLaunchServicePropertiesFileCanonicalPath);
		if (!semLaunchSrvPropertiesFile.exists())
		{
			ServerLogger.debugThread(Level.SEVERE,"SemServiceManager> checkAndGenerateLaunchServiceSecretKeyFile>> semlaunchsrv.properties does not exist.");
			return false;	
		}
		
		try 
		{
			SemLaunchService.getInstance().generateLaunchServiceSecretKey();
		}
		catch (SemLaunchServiceConfigException e) 
		{
                    ServerLogger.debugThreadSevere("SemServiceManager> checkAndGenerateLaunchServiceSecretKeyFile>> SemLaunchServiceConfigException occured. Error message:" + e.getMessage());
                    return false;
                }
		return true;
	}
	
	private static int executeCommandLine(String [] command) throws IOException, InterruptedException 
	{
		Process process = null;
		int processReturnCode = 0;
		try
		{
			process = RunCommandHandler.getInstance().getProcess(command);
			// Output and error streams are read to their end before waitFor, so the call returns
			// only after the child has closed its output.
			printInputAndErrorStreams(process);
			processReturnCode = process.waitFor();			
		}		
		finally
		{
			// closeProcess runs even when getProcess throws, so it may receive null.
			RunCommandHandler.getInstance().closeProcess(process);
		}
		    return processReturnCode;
	}
	
	/**
	 * Installs the Apache service, retrying (after an uninstall) when the installation fails.
	 */
	public static int installApacheService(String serverHome, String serviceName, boolean isSQLDB, boolean isWindowsAuth) throws IOException, InterruptedException, Exception {
		ServerLogger.debugThread(Level.WARNING,"SemServiceManager> installApacheService>> Installing Apache service, serverHome: "+serverHome+", serviceName: "+serviceName);		
		int returnValue = 0;
		// At most five attempts. A return of 0, or FAILED_TO_ENABLE_LOGONASA_SERVICE (-8), ends
		// the loop at once and is returned as is. Any other code leads to a pause, an uninstall
		// and another attempt.
		for( int i = 0; i < APACHE_INSTALL_MAXIMUM_RETRY_COUNT; i++ ){
		   returnValue = installApacheServiceOnce(serverHome, serviceName, isSQLDB, isWindowsAuth);
		   if(returnValue == 0 || returnValue == (ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE).getValue() ){
			   break;
		   }
		   // After a failed fifth attempt, the pause and the uninstall still run before the loop
		   // exits.
		   Thread.sleep(ScmProperties.getUpgradeCheckServiceInterval());
		   ServerLogger.debugThread(Level.WARNING,"SemServiceManager> installApacheService>> Installing Apache service failed. Installation process returned value ['0' means success]: "+returnValue  +  " Retrying...");		   
		   ServerLogger.debugThreadInfo("Try to uninstall apache before re-try on install...");
		   // The uninstall result is only logged; the next attempt goes ahead either way.
		   if(unInstallApacheService(serverHome, serviceName, isSQLDB, isWindowsAuth)!=RETURN_CODE_SUCCESS)
		   {
		       ServerLogger.debugThreadInfo("Uninstall apache at re-try failed...Ignore.");
		   }
		}
		ServerLogger.debugThread(Level.WARNING,"SemServiceManager> installApacheService>> Apache service instllaltion " + (returnValue==RETURN_CODE_SUCCESS ? "succeeded." : "failed."));		
		return returnValue;
	}
	
	private static int installApacheServiceOnce(String serverHome, String serviceName, boolean isSQLDB, boolean isWindowsAuth) throws IOException, InterruptedException, Exception {
		ServerLogger.debugThread(Level.WARNING,"SemServiceManager> installApacheServiceOnce>> Installing Apache service... Current time = "+new Date().toString());
		
		int processReturnCode = 0;
		
		try	{
			String sepmInstalledFolderCanonicalPath = new File(serverHome+File.separator+"..").getCanonicalPath();
			String apacheHomeFolderPath = sepmInstalledFolderCanonicalPath+"\\apache";
			File apacheHomeFolder = new File(apacheHomeFolderPath);
			ArrayList<String> command = new ArrayList<String>();
			command.add(apacheHomeFolderPath+"\\bin\\httpd.exe");
			command.add("-k");
			command.add("install");
			command.add("-n");
			// The name and paths carry literal quote characters inside each argument, so values
			// with spaces reach httpd as one token.
			command.add("\""+serviceName+"\"");
			command.add("-f");
			command.add("\""+apacheHomeFolderPath+"\\conf\\httpd.conf"+"\"");
			command.add("-d");  
			// The server root is the apache folder with "\." appended, e.g. "<install>\apache\.".
			command.add("\""+apacheHomeFolderPath+"\\."+"\"");
			
			// Pass the platform define (64-bit or 32-bit) to the Apache configuration.
			if (isWin64OS())
			{
				// isWin64OS throws when the platform cannot be determined. That exception leaves
				// this method before httpd is started.
				command.add("-D");
				command.add("WIN64OS");
			}
			else
			{	
				command.add("-D");
				command.add("WIN32OS");
			}

			String[] inputParameters = command.toArray(new String[0]);
			ServerLogger.debugThread(Level.FINEST,getInputParametersAsString(inputParameters));
			
			Process process = null;
			try 
			{
				ServerLogger.debugThreadInfo("SemServiceManager> installApacheServiceOnce>> inputParameters = "+Arrays.toString(inputParameters));
				// The apache home folder is the working directory for httpd.
				process = RunCommandHandler.getInstance().getProcess(inputParameters, null, apacheHomeFolder);
				printInputAndErrorStreams(process);
				processReturnCode = process.waitFor();
				ServerLogger.debugThreadInfo("SemServiceManager> installApacheServiceOnce>> returnCode = "+processReturnCode);
			}
			finally
			{
				RunCommandHandler.getInstance().closeProcess(process);
			}
			
			if (processReturnCode == RETURN_CODE_SUCCESS)
			{
				ServerLogger.debugThread(Level.WARNING, "SemServiceManager> installApacheServiceOnce>> Apache service installed.");
				boolean operatingSystemSupportsVA = isOSSupportVitualAccouts();
				// When the OS supports virtual account, install the apache service 
				// as SERVICE account. Otherwise install it as NETWORK SERVICE.
				String accountName = operatingSystemSupportsVA ? "NT SERVICE\\semwebsrv" : "NT AUTHORITY\\NetworkService";
				ServerLogger.debugThread(Level.WARNING, "SemServiceManager> installApacheServiceOnce>> Operating system does "+(operatingSystemSupportsVA?"":"not ")+"support virtual account. "
                                        + "Apache service will be installed under account = " + accountName); 
				
				// NT SERVICE\\semwebsrv is the account for apache
				processReturnCode = modifyApacheServiceAccount(accountName);
	        	String accountSID = null;
				if(processReturnCode == RETURN_CODE_SUCCESS)
				{
		        	if(operatingSystemSupportsVA)
		        	{
						accountSID = getAccountSID(accountName);
			        		boolean serviceSIDTypeSupported = isServiceSIDTypeSupported(serviceName);
						ServerLogger.debugThread(Level.FINEST, "SemServiceManager> installApacheServiceOnce>> Is operating system supports service SID type ? "+serviceSIDTypeSupported+". accountName = "+accountName+", accountSID = "+accountSID); 

						if (serviceSIDTypeSupported)
						{
							if(changeServiceSIDType(serviceName, SERVICE_SID_TYPE_UNRESTRICTED))
								ServerLogger.debugThread(Level.FINEST,"SemServiceManager> installApacheServiceOnce>> Changing Apache service SID type to more restricted type operation succeeded.");
							else {
								ServerLogger.debugThread(Level.SEVERE,"SemServiceManager> installApacheServiceOnce>> Changing Apache service SID type to more restricted type operation failed, returning -1.");
								processReturnCode = ERR_INVALID_PARAMETER;
							}
						}
						else {
							ServerLogger.debugThread(Level.WARNING,"SemServiceManager> installApacheServiceOnce>> Operating system supports virtual account but does not support restricted service SID type. serviceName = "+serviceName);
						}	
	        		
				        	boolean success = true;
						if(isOSSupportVitualAccouts()) 
						{
							List semWebSrvPrivileges = WindowsPolicyUtil.getUserRightsForSemWebSrv(isSQLDB, isWindowsAuth);
			        		for (int i = 0; i < semWebSrvPrivileges.size(); i++)
			        		{
			        			//SeServiceLogonRight = Log on as a service
			        			String privilege = (String)semWebSrvPrivileges.get(i);
			        			success = updateVirtualAccountPrivilege("NT SERVICE\\semwebsrv", privilege, SERVICE_PRIVILEGE_OPERATION_TYPE_ADD);
			        			ServerLogger.debugThreadInfo("SemServiceManager> installApacheServiceOnce>> Adding 'NT SERVICE\\semwebsrv account to "+privilege+" option. Succeeded ? "+success);
			        			// the new value will be true only if all previous steps are correct 
								// (If previous success is set to false after failing to edit local policy, it will not be set to true again)
			        			localPolicyConfiguredForServices = localPolicyConfiguredForServices && success;
					            		ServerLogger.debugThreadInfo("SemServiceManager> installApacheServiceOnce>> Overall status of local policy edit for services = "+localPolicyConfiguredForServices);
			        		}
				        }
						else { 
							System.out.println("SemServiceManager> installApacheServiceOnce>> OS does not support virtual account, no changes made to local policies");
						}  
						processReturnCode = success ? processReturnCode : (ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE).getValue();
					}//end operatingSystemSupportsVA
					else
					{
						ServerLogger.debugThread(Level.FINEST, "SemServiceManager> installApacheServiceOnce>> Operating system does not support virtual accounts. Installed Apache service under "+accountName+" account.");
						// 'S-1-5-20' is sid for "NT Authority\Network Service" account.
						accountSID = "S-1-5-20";
					}

				}//End modifyApacheServiceAccount
				else
				{
					ServerLogger.debugThread(Level.WARNING,"SemServiceManager> installApacheServiceOnce>> Modify Apache service to run under '"+accountName+"' account failed. Proces return code ['0' means success] = "+processReturnCode);
				}
			}
			else
			{
				ServerLogger.debugThread(Level.WARNING,"SemServiceManager> installApacheServiceOnce>> Apache Service installation failed. Process return code ['0' means success] = "+processReturnCode);
				// If apache bandwidth configuration file is missing, copy the new file to bw.conf
				File bandwidthConfigFile = new File(ApacheServerConfig.SERVER_BW_CONF);
				if (!bandwidthConfigFile.isFile()) {
					ServerLogger.debugThreadWarning("Apache install server lost bandwidth configuration file. Try to copy from bw.conf.new...");
					File bandwidthConfigFileNew = new File(ApacheServerConfig.SERVER_BW_CONF_NEW);
					if (bandwidthConfigFileNew.isFile())
					{
						Utility.copyFile(bandwidthConfigFileNew, bandwidthConfigFile);
					}
					else
					{
						ServerLogger.debugThreadSevere("Apache install server lost bandwidth configuration new file.");
					}
				}
			}
		}
		finally
		{
			ServerLogger.debugThread(Level.WARNING,"SemServiceManager> installApacheServiceOnce>> Installing Apache service done! Process return code = "+processReturnCode+", Current time = "+new Date().toString());
		}
		return processReturnCode;
	}
	
	public static boolean updateVirtualAccountPrivilege(String accountName, String privilegeName, String privilegeOptType)
	{
		boolean result = true;
		// When virtual accounts are not supported, nothing is changed and true is returned.
		if(isOSSupportVitualAccouts()) 
		{
		    result = setServicePrivilege(accountName, privilegeName, privilegeOptType);
		}
		
		return result;
	}
        
	private static boolean setServicePrivilege(String accountName,String privilegeName, String privilegeOptType)
	{
		InputStream is = null;
		if(new File(SERVICE_UTIL).exists()) 
		{
			String [] cmd = new String[7];
			cmd[0] = SERVICE_UTIL;
			cmd[1] = "-setServicePrivilege";
			cmd[2] = "\""+privilegeName+"\"";
			cmd[3] = "-accountName";
			cmd[4] = "\""+accountName+"\"";
			cmd[5] = "-privilegeOptType";
			cmd[6] = "\""+privilegeOptType+"\"";
	
			Process process = null;
			try
			{
				ServerLogger.debugThread(Level.FINEST,getInputParametersAsString(cmd));
				process = RunCommandHandler.getInstance().getProcess(cmd);
				int processReturnCode = process.waitFor();
		
				is = process.getInputStream();
				byte b [] = new byte[is.available()];
				is.read(b);
				String processRetVal = new String(b,Utility.UTF_8_CharSet);
				ServerLogger.debugThread(Level.FINEST,"SemServiceManager> setServicePrivilege>> Set service privilege command executed. Process return code ['0' means, success]: "+processReturnCode+" , process return message = "+processRetVal);				
				
				// Success is judged from the reply text printed by ServiceUtil, not from the
				// process exit code.
				if (!isProcessSucceed(processRetVal)) 
				{
					return false;
				}
				return true;
			}
			catch(InterruptedException e)
			{
				ServerLogger.debugThread(Level.SEVERE,"SemServiceManager> setServicePrivilege>> InterruptedException while setting service privilege. Exception message: "+e.getMessage());
				e.printStackTrace();
			}
			catch (IOException e)
			{
				ServerLogger.debugThread(Level.SEVERE,"SemServiceManager> setServicePrivilege>> IOException while setting service privilege. Exception message: "+e.getMessage());
				e.printStackTrace();
				return false;
			}
			finally
			{
				IOUtilities.closeInputStream(is);
				RunCommandHandler.getInstance().closeProcess(process);
			}
		}
		// Reached when ServiceUtil.exe is missing or the wait was interrupted; both report the
		// privilege as not updated.
		return false;
	}
	/**
	 * Checks whether the operating system is 64 bit using ServiceUtil.exe.
	 * The result is cached.
	 *
	 * @throws Exception if the information cannot be retrieved
	 */
	static boolean isWin64OS() throws IOException, InterruptedException, Exception
	{
		ServerLogger.debugThread(Level.FINEST,"SemServiceManager> isWin64OS>> isWin64OS(cached value) = "+isWin64OS);
		
		String processRetVal = null;
		int processReturnCode = -1;
		// Only a TRUE or FALSE reply is cached. Any other reply, or a missing ServiceUtil.exe,
		// leaves the cache null so the next call runs the tool again.
		if(isWin64OS==null) 
		{
			InputStream is = null;
			if(new File(SERVICE_UTIL).exists()) 
			{
		    		
				String [] cmd = new String[2];
				cmd[0] = SERVICE_UTIL;
				cmd[1] = "-checkwin64OS";
				
				Process process = null;
				try
				{
					ServerLogger.debugThread(Level.FINEST,getInputParametersAsString(cmd));			        
					process = RunCommandHandler.getInstance().getProcess(cmd);							
					processReturnCode = process.waitFor();		
					
					is = process.getInputStream();
					byte b [] = new byte[is.available()];
					is.read(b);
					processRetVal = new String(b, "UTF-8");
					
					ServerLogger.debugThread(Level.FINEST,"SemServiceManager> isWin64OS>> Process return code: "+processReturnCode+", process return value: "+processRetVal);
					
					// strip line break characters
					processRetVal = processRetVal.replaceAll("[\n-\r]","");
					//if it is a 64 bit windows machine
					if("TRUE".equals(processRetVal))
						isWin64OS=true;
					else if("FALSE".equals(processRetVal))
						isWin64OS=false;
				}
				finally
				{
					IOUtilities.closeInputStream(is);
					RunCommandHandler.getInstance().closeProcess(process);
				}
			}
		}
		
		//processRetVal and processReturnCode are set, after isWin64OS gets set;
		//So, depending on these values for creating Exception string is ok, since when
		//not set, isWin64OS == null.
			
		if(isWin64OS==null) {
			ServerLogger.debugThread(Level.SEVERE,"Unable to retrieve the operating system information (32-bit or 64-bit) using serviceUtil.exe ["+SERVICE_UTIL+"], Process return code: "+processReturnCode+", process return value: "+processRetVal);
		    		// There is no default for an unknown platform. Callers such as
		    		// installApacheServiceOnce get this exception before httpd is run.
		    		throw new Exception("Unable to retrieve the operating system information (32-bit or 64-bit) using serviceUtil.exe");
		}
		
		return isWin64OS;
	}
        
	public static int unInstallApacheService(String serverHome,String serviceName, boolean isSQLDB, boolean isWindowsAuth) throws IOException, InterruptedException
	{
            ServerLogger.debugThread(Level.WARNING,"SemServiceManager> unInstallApacheService>> Uninstalling apache service...");
            String apacheHome =  serverHome+"\\..\\apache";
            
            Process p = null;
            
            // Stop Tomcat and Apache before uninstalling the Apache service.
            stopTomcatService();
            // This Apache stop does not wait for termination, unlike the Tomcat stop before it,
            // which waits up to about four minutes.
            stopApacheService();
            
			ArrayList<String> command = new ArrayList<String>();
			command.add(apacheHome+"\\bin\\httpd.exe");
			command.add("-k");
			command.add("uninstall");
			command.add("-n");
			command.add("\""+serviceName+"\"");

			String[] cmd = command.toArray(new String[0]);
			
			for(String  element : cmd) {
				ServerLogger.debugThread(Level.FINEST,element);
			}
			
			int ret = RETURN_CODE_SUCCESS;
			try
			{
				p = RunCommandHandler.getInstance().getProcess(cmd);
				printInputAndErrorStreams(p);
				ret = p.waitFor();
			}
			finally
			{
				RunCommandHandler.getInstance().closeProcess(p);
			}
			StringBuilder buffer = new StringBuilder();
		    
		    //================================================
		    //========== Remove sem webSRV Priviledge=========
		    //================================================
		    if (ret == RETURN_CODE_SUCCESS)
		    {
		    	// Privileges are removed only when httpd reported a successful uninstall. The
		    	// httpd exit code is returned either way.
		    	if(isOSSupportVitualAccouts()) 
		    	{
		    		List semWebSrvPrivileges = WindowsPolicyUtil.getUserRightsForSemWebSrv(isSQLDB,isWindowsAuth);
		    		for (int i = 0; i < semWebSrvPrivileges.size(); i++)
		    		{
	    			//SeServiceLogonRight = Log on as a service
	    			String privilege = (String)semWebSrvPrivileges.get(i);
	    			boolean success = updateVirtualAccountPrivilege("NT SERVICE\\semwebsrv", privilege, SERVICE_PRIVILEGE_OPERATION_TYPE_DELETE);
	    			buffer.append("Apache service account is deleted from "+privilege+" option ? "+success);
	    			ServerLogger.debugThreadInfo("Apache service account is deleted from "+privilege+" option ? "+success);
		    		}
		    	}
		    	else { 
		    		ServerLogger.debugThreadInfo("OS does not support virtual accounts. No changes made to privileges");
		    	}
		    }
		    //================= End privilege removal ========
			ServerLogger.debugThread(Level.WARNING,"SemServiceManager> unInstallApacheService>> Uninstalling apache service done! Process return code = "+ret+". "+buffer.toString());
			return ret;
	}
        
	public static int unInstallEmbeddedDBService(String serverHome) throws Exception
	{
		ServerLogger.debugThread(Level.WARNING,"SemServiceManager> unInstallEmbeddedDBService>> Uninstalling Embedded service...");
		File asa = new File(serverHome+File.separator+".."+File.separator+"ASA"+File.separator+"win32");
		String asaHome = asa.getCanonicalPath();
		
		//before removing we need to stop the service
		ServerLogger.debugThread(Level.FINEST,"SemServiceManager> unInstallEmbeddedDBService>> Running net stop SQLANYs_sem5......");
		int processReturnCode = RETURN_CODE_SUCCESS;
		Process process = null;
		String buf = "";
		try
		{
			String[] cmd = new String[3];
			cmd[0] = "net";
			cmd[1] = "stop";
			cmd[2] = "SQLANYs_sem5";
			process = RunCommandHandler.getInstance().getProcess(cmd);
			// The net stop output is read to the end before waitFor.
			buf = getInputStreamAsString(process);
			processReturnCode = process.waitFor();
		}			
		finally
		{
			RunCommandHandler.getInstance().closeProcess(process);
		}
		
		// If the stop failed or the service is still running, stop it again and wait for its termination.
		boolean isStopped = processReturnCode == RETURN_CODE_SUCCESS;
        // If net stop failed, or the service still reports running, a second stop polls for up to
        // about four minutes. FAILED_TO_STOP_SERVICE is returned only when that also fails.
        if( !isStopped || isEmbeddedDBServiceRunning(true) )
        {
        	ServerLogger.debugThread(Level.FINEST,"SemServiceManager> unInstallEmbeddedDBService>> Embedded service is still running, trying to stop it again...");
        	isStopped = stopService("SQLANYs_sem5", true);
        }		
		if (!isStopped) {
			ServerLogger.debugThread(Level.SEVERE, "SemServiceManager> unInstallEmbeddedDBService>> Failed to stop Embedded service. Process return code = "+processReturnCode);			
			return (ServiceState.FAILED_TO_STOP_SERVICE).getValue();
		}

		
		ArrayList<String> command = new ArrayList<String>();
		String dbsvcCanonicalPath = asaHome+"\\dbsvc.exe";
		command.add(dbsvcCanonicalPath);
		command.add("-d");
		command.add("sem5");
		command.add("-q");
		command.add("-y");
		
		ServerLogger.debugThread(Level.FINEST,"SemServiceManager> unInstallEmbeddedDBService>> Executing command: "+command);
		
		String[] cmd = command.toArray(new String[0]);
		try
		{
			process = RunCommandHandler.getInstance().getProcess(cmd);
			buf = getInputStreamAsString(process);
			processReturnCode = process.waitFor();
		}			
		finally
		{
			RunCommandHandler.getInstance().closeProcess(process);
		}		
	    
	    if(processReturnCode != RETURN_CODE_SUCCESS || buf.startsWith("The specified service has been marked for deletion.")){
	    	ServerLogger.debugThread(Level.SEVERE,"SemServiceManager> unInstallEmbeddedDBService>> Failed to remove sem5. Return line="+buf);
	    	return (ServiceState.FAILED_TO_REMOVE_SERVICE).getValue();
	    }
		
		//========= remove priviledge ========
		if (isOSSupportVitualAccouts()) 
		{
			List embeddedSrvPrivileges = WindowsPolicyUtil.getUserRightsForEmbedded();
			for (int i = 0; i < embeddedSrvPrivileges.size(); i++)
			{
				//SeServiceLogonRight = Log on as a service
				String privilege = (String)embeddedSrvPrivileges.get(i);
				// Privilege removal results are only logged and do not change the return value.
				boolean success = updateVirtualAccountPrivilege("NT SERVICE\\SQLANYs_sem5", privilege, SERVICE_PRIVILEGE_OPERATION_TYPE_DELETE);
				ServerLogger.debugThreadInfo("SemServiceManager> unInstallEmbeddedDBService>> Privilege "+privilege+"removed for embedded service : "+success);
			}
		}
		else { 
			System.out.println("SemServiceManager> unInstallEmbeddedDBService>> OS does not support virtual account. No changes made to privileges of embedded service");
		}  
		//========= End remove priviledge ========
		ServerLogger.debugThread(Level.WARNING,"SemServiceManager> unInstallEmbeddedDBService>> Uninstalling Embedded service done! Process return code = "+processReturnCode);
		return RETURN_CODE_SUCCESS;
	}
        
	/**
	 * @param serviceAccount the account you want to run Embedded DB Service. If not provided, using the default parameter.
	 */
	public static int installEmbeddedDBService(DBServiceParametersVO parametersVO, java.util.Properties serverProp, String serviceAccount) throws Exception
	{
		ServerLogger.debugThread(Level.WARNING,"SemServiceManager> installEmbeddedDBService>> Installing Embedded service... Current time = "+new Date().toString());
		
		Process process = null;
		int processReturnCode = RETURN_CODE_SUCCESS;
		try {
			// Null parameters fail before any command is run; the finally block still closes the
			// null process and logs.
			if (parametersVO == null) {
				return (ServiceState.FAILED_TO_CREATE_SERVICE).getValue();
			}
			
			String sepmInstalledFolderCanonicalPath = new File(parametersVO.getServerHome()+File.separator+"..").getCanonicalPath();
			String asaWin32FolderPath = getASAWin32FolderCanonicalPath(sepmInstalledFolderCanonicalPath);
			Properties prop = null;
		        prop = ScmPropertiesUtil.loadConfProp();
			boolean isEmbeddedDbOsDiskCacheEnabled = ScmPropertiesUtil.getBoolean(prop, "scm.db.embedded.osdiskcache", false);
			
 			// The connection timeout comes from a conf property, 720 when absent, and is passed to
 			// -ti.
 			int connTimeout = ScmPropertiesUtil.getInt(prop, "scm.db.embedded.connection.timeout", 720);

			ArrayList<String> command = new ArrayList<String>();
			command.add(asaWin32FolderPath+File.separator+"dbsvc.exe");
			
			// When the OS supports virtual account, install the DB service 
			// under SERVICE account. Otherwise under default: NETWORK SERVICE.
			boolean operatingSystemSupportsVA = isOSSupportVitualAccouts();
			// An empty or null serviceAccount falls back to the virtual account or NetworkService,
			// depending on the OS. An account that is given is used as is.
			serviceAccount = StringUtilities.isEmpty(serviceAccount)? (operatingSystemSupportsVA ? "NT SERVICE\\SQLANYs_sem5" : "NT AUTHORITY\\NetworkService") : serviceAccount;   
			ServerLogger.debugThread(Level.WARNING, "SemServiceManager> installEmbeddedDBService>> Operating system does "+(operatingSystemSupportsVA?"":"not ")+"support virtual account."
                                + " Embedded service will be installed under account = " + serviceAccount); 
			
			command.add("-a");
			command.add(serviceAccount);
			
			//Options parameters begin
			command.add("-y");
			command.add("-q");

			command.add("-sd");
			command.add(MessageResources.getInstance().getString("com.ralrora.scm.server.util.serverutil", "ServerUtil.embeddedSvcDescription"));
			
			command.add("-sn");
			String serviceName = MessageResources.getInstance().getString("com.ralrora.scm.server.util.serverutil", "ServerUtil.embeddedSvcName");
			command.add(serviceName);
			
			command.add("-s");
			command.add("Automatic");
			command.add("-t");//Service Type	
			command.add("Network");

			command.add("-w");
			command.add("sem5");

			// The server executable path is wrapped in backslash-escaped quotes so that the quotes
			// survive into the dbsvc argument.
			command.add("\\\""+asaWin32FolderPath+File.separator+"dbsrv16.exe\\\"");

			//Server options begin
			command.add("-c"); //Cache Size
			command.add(parametersVO.getInitialCacheSize());
			
			command.add("-ch");
			// For example, an upper cache size of 512 is passed as "512m".
			command.add(parametersVO.getUpperCacheSize() + "m");
			
			command.add("-gp");			
			command.add("8192");
			
			command.add("-gc");
			command.add("30");
			
			command.add("-gr");
			command.add("30");
			
			command.add("-o"); //(-o <filename> is the path of events LOG file) saved as db\\out.log
			command.add(getEmbeddedDatabaseOutputLogFileCanonicalPath(sepmInstalledFolderCanonicalPath));

			command.add("-oe"); //(-oe <filename> path of error LOG file)
			command.add(getEmbeddedDatabaseErrorLogFileCanonicalPath(sepmInstalledFolderCanonicalPath));
			
			command.add("-on");
			command.add("1m");
			
			command.add("-gn");
			command.add("80");
			
			// server name
			command.add("-n");
			// The host name lookup can throw, and the exception leaves the method. A host "db1"
			// gives the server name "SEPM_db1".
			command.add("SEPM_"+InetAddress.getLocalHost().getHostName());
			
			// database file
			command.add(getEmbeddedDatabaseFileCanonicalPath(sepmInstalledFolderCanonicalPath));	

			// database name
			command.add("-n");
			command.add("sem5");

			command.add("-sb");
			command.add("0");
			
			command.add("-x");
			String localonlyYes ="localonly=yes";
			command.add("tcpip("+localonlyYes+";port="+parametersVO.getPort()+")");
			
			command.add(isEmbeddedDbOsDiskCacheEnabled?"-u":""); 	// To enable the disk caching of database files by the OS.
			
			//Timeout
			command.add("-ti");
			command.add("" + connTimeout);
			command.add("-tl");
			command.add("600");
			//Options parameters end

			ServerLogger.debugThread(Level.FINEST,"SemServiceManager> installEmbeddedDBService>> Embedded service installation [parameter size: "+command.size()+"] parameters: "+command);		

			String[] cmd = command.toArray(new String[0]);
			process = RunCommandHandler.getInstance().getProcess(cmd);
			printInputStream(process);//only the output stream is logged
			processReturnCode = process.waitFor();
			
			ServerLogger.debugThread(Level.FINEST,"SemServiceManager> installEmbeddedDBService>> Embedded service installed. Process return code = "+processReturnCode);			
			
			if(processReturnCode == RETURN_CODE_SUCCESS) 
			{
				String accountSID = null;
				// The SID-type and privilege steps are skipped for LocalSystem and whenever
				// virtual accounts are not supported, even when a custom account was given.
				if(operatingSystemSupportsVA && !"LocalSystem".equalsIgnoreCase(serviceAccount))
	        	{
					accountSID = getAccountSID(serviceAccount);
				        boolean serviceSIDTypeSupported = isServiceSIDTypeSupported("SQLANYs_sem5");
					ServerLogger.debugThread(Level.FINEST,"SemServiceManager> installEmbeddedDBService>> Is operating system supports restricted service SID type ? "+serviceSIDTypeSupported+" , account name = "+serviceAccount+", account SID = "+accountSID);
					
					if (serviceSIDTypeSupported)
					{
						// Recovery is set only after the SID type change succeeds. Its ServiceUtil
						// exit code then becomes the result.
						if(changeServiceSIDType("SQLANYs_sem5", SERVICE_SID_TYPE_UNRESTRICTED))
						{
						    //Failure actions after 1st/2nd service failures is need
						    //to make it restart automatically.
						    processReturnCode = setServiceRecovery(parametersVO.getServerHome(),"SQLANYs_sem5");
						    ServerLogger.debugThread(Level.FINEST,"SemServiceManager> installEmbeddedDBService>> Set Embedded service recovery. Process return code = "+processReturnCode);
						}
						else {
							ServerLogger.debugThread(Level.SEVERE,"SemServiceManager> installEmbeddedDBService>> Changing Embedded service SID type to unrestricted type operation failed, returning -1.");
							processReturnCode = ERR_INVALID_PARAMETER;
						}
					}
					else {
						ServerLogger.debugThread(Level.WARNING,"SemServiceManager> installEmbeddedDBService>> Operating system supports virtual account but does not support restricted service SID type. serviceName = SQLANYs_sem5");
					}	
				    	//========= set up priviledge ========
		    			boolean success = true;
		        		if(isOSSupportVitualAccouts()) 
	        			{
		        			List embeddedSrvPrivileges = WindowsPolicyUtil.getUserRightsForEmbedded();
		        			for (int i = 0; i < embeddedSrvPrivileges.size(); i++)
		        			{
			        			//SeServiceLogonRight = Log on as a service
		        				String privilege = (String)embeddedSrvPrivileges.get(i); 
		        				// After the first failed update, the && short-circuits. The
		        				// remaining privileges are not attempted and all report false.
		        				success = success && updateVirtualAccountPrivilege("NT SERVICE\\SQLANYs_sem5", privilege, "add");
		        				ServerLogger.debugThreadWarning("SemServiceManager> installEmbeddedDBService>> Adding 'NT SERVICE\\SQLANYs_sem5' account to "+privilege+" option. Succeeded ? "+success);
		        				// Also clears the shared flag reported by
		        				// getlocalPolicyConfiguredForServices, the same as the Tomcat and
		        				// Apache installs do.
		        				localPolicyConfiguredForServices = localPolicyConfiguredForServices& success;
			                	ServerLogger.debugThreadWarning("SemServiceManager> installEmbeddedDBService>> Overall status of local policy edit for services = "+localPolicyConfiguredForServices);
		        			}
	        			}
	        			else { 
	        				System.out.println("SemServiceManager> installEmbeddedDBService>> OS does not support virtual account. No changes made to pocal policy");
	        			} 	
				    	//========= end set up priviledge ======== 
					processReturnCode = success ? processReturnCode : (ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE).getValue();
				}	    
			}
			else
			{
				ServerLogger.debugThread(Level.SEVERE, "SemServiceManager> installEmbeddedDBService>> DB service creation failed. Process return code = "+processReturnCode);				
				// An install failure returns here directly. The finally block below still closes
				// the process and logs.
				return (ServiceState.FAILED_TO_CREATE_SERVICE).getValue();
			}
		}
		finally
		{
			RunCommandHandler.getInstance().closeProcess(process);
			ServerLogger.debugThread(Level.WARNING,"SemServiceManager> installEmbeddedDBService>> Installing Embedded service done! Process return code = "+processReturnCode+", Current time = "+new Date().toString());			
		}
		return processReturnCode;
	}

	public static String getASAWin32FolderCanonicalPath(String sepmInstalledFolderCanonicalPath) {
		return sepmInstalledFolderCanonicalPath+File.separator+"ASA"+File.separator+"win32";
	}

	public static String getEmbeddedDatabaseFolderCanonicalPath(String sepmInstalledFolderCanonicalPath) {
		return sepmInstalledFolderCanonicalPath + File.separator+"db";
	}

	public static String getEmbeddedDatabaseFileCanonicalPath(String sepmInstalledFolderCanonicalPath) {
		return sepmInstalledFolderCanonicalPath + File.separator+"db"+File.separator+"sem5.db";
	}

	public static String getEmbeddedDatabaseLogFileCanonicalPath(String sepmInstalledFolderCanonicalPath) {
		return sepmInstalledFolderCanonicalPath + File.separator+"db"+File.separator+"sem5.log";
	}

	public static String getEmbeddedDatabaseOutputLogFileCanonicalPath(String sepmInstalledFolderCanonicalPath) {
		return sepmInstalledFolderCanonicalPath + File.separator+"db"+File.separator+"out.log";
	}

	public static String getEmbeddedDatabaseReqLogFileCanonicalPath(String sepmInstalledFolderCanonicalPath) {
		return sepmInstalledFolderCanonicalPath + File.separator+"db"+File.separator+"dbrequest.log";
	}

	public static String getEmbeddedDatabaseErrorLogFileCanonicalPath(String sepmInstalledFolderCanonicalPath) {
		return sepmInstalledFolderCanonicalPath + File.separator+"db"+File.separator+"err.log";
	}

	public static String getInitialEmbeddedDatabaseFileCanonicalPath(String sepmInstalledFolderCanonicalPath) {
		return sepmInstalledFolderCanonicalPath + File.separator+"ASA"+File.separator+"win32"+File.separator+"sem5.db";
	}
	
	public static String getMailConfigPropertiesFileCanonicalPath(String serverHomeFolderCanonicalPath) 
	{
        	return serverHomeFolderCanonicalPath + File.separator + "etc" + File.separator + "mailConfig.properties";
	}

	public static String getSEMLaunchServicePropertiesFileCanonicalPath(String serverHomeFolderCanonicalPath) 
	{
        	return serverHomeFolderCanonicalPath + File.separator + "etc" + File.separator + "semlaunchsrv.properties";
	}

	/**
	 * @param serviceAccount the service account we want to run Embedded DB. If no account is specified,
	 * the default account of installEmbeddedDBService is used. 
	 * @return
	 * @throws Exception
	 */
	public static int reInstallEmbeddedDBService(DBServiceParametersVO parametersVO, String serviceAccount, boolean bStartService) throws Exception
	{
		ServerLogger.debugThreadInfo("Try to reinstall Embedded DB service.");
		if (parametersVO == null) {
			return (ServiceState.FAILED_TO_REMOVE_SERVICE).getValue();
		}
                
		//1. Uninstall old service
		if (SemServiceManager.unInstallEmbeddedDBService(parametersVO.getServerHome())!=0) {
			ServerLogger.debugThreadSevere("Remove Embedded database service failed.");
			return (ServiceState.FAILED_TO_REMOVE_SERVICE).getValue();
		}
		
		//2. Install new service
		int installServiceState = SemServiceManager.installEmbeddedDBService(parametersVO,null, serviceAccount);
		if (installServiceState!=0) {
			ServerLogger.debugThreadSevere("Install Embedded database service failed.");
			// A privilege failure (-8) is passed through. Every other install failure becomes
			// FAILED_TO_CREATE_SERVICE.
			return installServiceState==(ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE).getValue() ? installServiceState
					: (ServiceState.FAILED_TO_CREATE_SERVICE).getValue();
		}
		
		if (bStartService) //Option to not start it automatically.
		{
			//3. start service
			if (SemServiceManager.startService("SQLANYs_sem5", true)!=0) {
				ServerLogger.debugThreadSevere("Start Embedded database service failed.");
				return (ServiceState.FAILED_TO_START_SERVICE).getValue();
			}
		}

		return (ServiceState.NORMAL_EXIT).getValue();
	}
	
	/**
	 * Changes the service SID type to the given type. This is used when we run 
	 * the service under virtual service account (NT SERVICE\\serviceName). 
	 * 
	 * @param serviceName
	 * @param sidType
	 * @return true if ServiceUtil.exe reported success
	 */
	private static boolean changeServiceSIDType(String serviceName, String sidType)
	{
		ServerLogger.debugThread(Level.FINEST,"SemServiceManager> changeServiceSIDTypeToRestrcitedType>> Changing service SID type to retricted type... serviceName = "+serviceName);
		
		// An empty or null name is rejected before ServiceUtil is run.
		if(StringUtilities.isEmpty(serviceName))
		{
			ServerLogger.debugThread(Level.SEVERE,"SemServiceManager> changeServiceSIDTypeToRestrcitedType>> Service name is empty or null. serviceName: "+serviceName);
			return false;
		}
		
		boolean retVal = false;
		InputStream is = null;
		if(new File(SERVICE_UTIL).exists()) 
		{
		    String [] cmd = new String[5];
		    cmd[0] = SERVICE_UTIL;
		    cmd[1] = "-changeservicesidtype";
		    cmd[2] = sidType;
		    cmd[3] = "-servicename";
		    cmd[4] = "\""+serviceName+"\"";

		    Process process = null;
		    try
		    {
		    	ServerLogger.debugThread(Level.FINEST,getInputParametersAsString(cmd));
		    	// This call runs the tool through Runtime.exec and destroys the process directly,
		    	// rather than through RunCommandHandler.
		    	process = Runtime.getRuntime().exec(cmd);
		    	
		    	int processReturnCode = process.waitFor();
		    	is = process.getInputStream();
		    	byte b [] = new byte[is.available()];
		    	is.read(b);
		    	String processRetVal = new String(b, "UTF-8");
		    	ServerLogger.debugThread(Level.FINEST,"SemServiceManager> changeServiceSIDTypeToRestrcitedType>> Changing service SID type to retricted type done! Process return code ['0' means, success]: "+processReturnCode+" , process return message = "+processRetVal);
		    	
		    	if (isProcessSucceed(processRetVal)) 
		    	{
		    		retVal = true;
		    	}
		    }
    		catch(InterruptedException e)
    		{
    			ServerLogger.debugThread(Level.SEVERE,"SemServiceManager> changeServiceSIDTypeToRestrcitedType>> Changing service SID type to retricted type caused InterruptedException. Exception message: "+e.getMessage());
    			return retVal;
    		}
		    catch (IOException e)
		    {
		    	ServerLogger.debugThread(Level.SEVERE,"SemServiceManager> changeServiceSIDTypeToRestrcitedType>> Changing service SID type to retricted type caused IOException. Exception message: "+e.getMessage());
		    	return retVal;
		    }
		    finally
		    {
		    	IOUtilities.closeInputStream(is);
		    	if (process != null)
		    		process.destroy();
		    }
		}
		
		ServerLogger.debugThread(Level.FINEST,"SemServiceManager> changeServiceSIDTypeToRestrcitedType>> Changing service SID type to retricted type done! retVal = "+retVal);
		return retVal;
	}
	
	private static Boolean waitForServiceRunning(String serviceName)
	{
	    // Returns TRUE at once when the service is running. Otherwise it sleeps one interval and
	    // returns the state seen before the sleep.
	    Boolean serviceRunning = SemServiceManager.isServiceRunning(serviceName);
	    if (Boolean.TRUE.equals(serviceRunning) )
	    {
			return Boolean.TRUE;
	    }
	    ServerLogger.debugThreadInfo("Wait for " + CHECK_TIME_INTERVAL + " seconds to check the service status : " + serviceName );
	    try {
	        Thread.sleep(CHECK_TIME_INTERVAL);
	    } catch (InterruptedException e) {
	        e.printStackTrace();
	    }
	    return serviceRunning;
	}
	
	private static boolean waitForServiceTermination(String serviceName)
	{
		ServerLogger.debugThreadInfo("SemServiceManager> waitForServiceTermination>> Waiting for service termination: "+serviceName);
		for(int i = 0; i < CHECK_TIMES_TOTAL; ++i)
		{
			// The first check runs without delay and later ones wait one interval each, so 120
			// checks sleep at most 119 × 2 s = 238 s.
			if (i > 0) {
				ServerLogger.debugThreadInfo("Wait for " + CHECK_TIME_INTERVAL + " seconds to check the service status : " + serviceName );
				try {
					Thread.sleep(CHECK_TIME_INTERVAL);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Boolean serviceStopped = isServiceStopped(serviceName);
			// An unknown status counts as stopped, so a failing sc query ends the wait at once
			// with true.
			if(serviceStopped == null || serviceStopped) 
			{
				ServerLogger.debugThreadInfo("SemServiceManager> waitForServiceTermination>> Service is stopped.");
				return true;
			}
		}

		return false;
	}
	
	
	private static int serviceControl(String action, String serviceName)
	{
		// Stays -1 when the net process cannot be started or the wait is interrupted; both
		// exceptions are swallowed.
		int processReturnValue = -1;
		String cmd [] = new String[3];
		cmd[0] = "net";
		cmd[1] = action;
		cmd[2] = serviceName;

		Process p = null;
		try 
		{
			p = RunCommandHandler.getInstance().getProcess(cmd);
			printInputAndErrorStreams(p);
			processReturnValue = p.waitFor();
		}
		catch (IOException ex) 
		{
			ex.printStackTrace();
		}		
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		finally 
		{
			RunCommandHandler.getInstance().closeProcess(p);
		}

		 System.out.println("SemServiceManager> serviceControl>> Executed command - "+action+" "+serviceName+", process return value = "+processReturnValue);

		return processReturnValue;
	}
	
	private static String getInputStreamAsString(InputStream inputStream) throws IOException
	{
	    	BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
	    	String line = null;
	    	StringBuilder builder = new StringBuilder();
	    	while( (line = bufferedReader.readLine() ) != null){
	    		// Line breaks are dropped and lines are joined with no separator, e.g. "a\nb"
	    		// becomes "ab".
	    		builder.append(new String(line.getBytes("UTF-8"),"UTF-8"));
	    	}
	    	// Closing the reader also closes the process stream that was passed in.
	    	bufferedReader.close();
	    	return builder.toString();
	}
	
	private static String getInputStreamAsString(Process process) throws IOException
	{
		return getInputStreamAsString(process.getInputStream());
	}
	
	public static void printInputAndErrorStreams(Process process) throws IOException
	{
		// stdout is read to its end before stderr is read.
		printInputStream(process);
		printErrorStream(process);
	}
	
	public static void printInputStream(Process process) throws IOException
	{
		String output = getInputStreamAsString(process.getInputStream());
		if (!StringUtilities.isEmpty(output))
		{
			ServerLogger.debugThread(Level.INFO, output);
		}
	}
	
	public static void printErrorStream(Process process) throws IOException
	{
		String error = getInputStreamAsString(process.getErrorStream());
		if (!StringUtilities.isEmpty(error))
		{
			ServerLogger.debugThread(Level.INFO, error);
		}		
	}
			
	public static int setServiceRecovery(String serverHome, String serviceName) throws IOException, InterruptedException
	{
		String[] cmd = {
		                SERVICE_UTIL, "-service", serviceName, 
		                "-setservicerecovery"
		          };
		for (String  element : cmd) {
			System.out.print(element+" ");
		}
		System.out.println();
		Process p = null;
		int ret = RETURN_CODE_SUCCESS;

		try
		{
			 p = RunCommandHandler.getInstance().getProcess(cmd);
			printInputAndErrorStreams(p);
			 ret = p.waitFor();
		}
		finally
		{
		    RunCommandHandler.getInstance().closeProcess(p);
		}
		    
		return ret;
	}
	
	public static int setServiceDisplay(String serverHome, String serviceName, String displayName, String description) throws IOException, InterruptedException
	{
	    ArrayList<String> command = new ArrayList<String>();
	    command.add(SERVICE_UTIL);
	    command.add("-service");
	    command.add(serviceName);
	    command.add("-displayname");
	    command.add(displayName);
	    command.add("-description");
	    command.add(description);
	    
	    String[] cmd = command.toArray(new String[0]);
	    for(String  element : cmd) {
	    	System.out.print(element+" ");
	    }
	    System.out.println();
	    Process p = null;
	    int ret = RETURN_CODE_SUCCESS;
	    try
	    {
	    	p = RunCommandHandler.getInstance().getProcess(cmd);
	    	printInputAndErrorStreams(p);
	    	ret = p.waitFor();
	    }
	    finally
	    {
	    	RunCommandHandler.getInstance().closeProcess(p);
	    }
	   
	    return ret;
	}
	
	//use the windows service manager to indicates whether it is running
	public static Boolean isServiceRunning(String serviceName)
	{
	    Integer serviceStatus = getServiceStatus(serviceName);
	    ServerLogger.debugThread(Level.FINEST,"SemServiceManager> isServiceRunning>> Checking whether the service '"+serviceName+"' is running. serviceStatus = "+serviceStatus);
	    
	    // null (sc failed or its output had no state) reads as not running.
	    if(serviceStatus == null) 
	    	return false;
	    return serviceStatus.equals(SERVICE_RUNNING);
	}
	
	//use the windows service manager to indicates whether it is stopped
	public static Boolean isServiceStopped(String serviceName)
	{
		ServerLogger.debugThread(Level.FINEST,"SemServiceManager> isServiceStopped>> Checking whether the service '"+serviceName+", is stopped.");
		Integer serviceStatus = getServiceStatus(serviceName);
		// null reads as stopped, which ends waitForServiceTermination on the first check.
		if(serviceStatus == null) 
	    		return true;
	    	return serviceStatus.equals(SERVICE_STOPPED);
	}

    	/**
	 * Checks whether service 'serviceName' is installed/registered with Windows SCM or not.
	 * 
	 * @param serviceName
	 * @return
	 */
	public static boolean isServiceInstalled(String serviceName)
	{
		ServerLogger.debugThread(Level.FINEST, "SemServiceManager> isServiceInstalled>> Checking whether service '"+serviceName+" is installed or not.");
		
		boolean serviceInstalled = false;
		
		String [] cmd = new String[5];
		
		cmd[0] = "cmd";
		cmd[1] = "/c";
		cmd[2] = "sc";
		cmd[3] = "query";
		cmd[4] = serviceName;

		Process p = null;
		BufferedReader br = null;
		try 
		{
			p = RunCommandHandler.getInstance().getProcess(cmd);
		
			String line = null;
			br = new BufferedReader(new InputStreamReader(p.getInputStream(),"UTF-8"));
		
			//Output: sc query serviceName
			//
			//SERVICE_NAME: AXD parsersvc
			//       TYPE               : 10  WIN32_OWN_PROCESS
			//       STATE              : 1  STOPPED
			//       WIN32_EXIT_CODE    : 1077  (0x435)
			//       SERVICE_EXIT_CODE  : 0  (0x0)
			//       CHECKPOINT         : 0x0
			//       WAIT_HINT          : 0x7d0
			//
			//if service is not installed -- There was an error querying the service status.
			//if service is installed -- SERVICE_NAME: 'serviceName'
			//
		    	int lineNumber = 0;
		    	while ((line = br.readLine()) != null)
		    	{																															
		    		if (StringUtilities.isEmpty(line)) 
		    		{
		    			continue;
		    		}
		    		//the STATE is on the 3rd non-empty line. Therefore, no need to check other lines.
		    		lineNumber++;
		    		// Only the third non-empty line is parsed. For an installed service that is
		    		// the STATE line. For a missing service it is error text that does not match
		    		// the pattern, so the status stays -1 and the flag stays false.
		    		if (lineNumber != 3) 
		    		{
		    			continue;
		    		}

		    		int status = Integer.parseInt(getStatus(line.trim()));
		    		if (status != -1)
		    		{
		    			serviceInstalled = true;
		    			ServerLogger.debugThreadInfo("'"+serviceName+"' service is installed...");
		    			ServerLogger.debugThreadInfo(new String(line.getBytes("UTF-8"),"UTF-8"));
		    			break;
		    		}
		    	}
		    	br.close();
		    	p.waitFor();
		    	// A non-zero sc exit code overrides whatever was parsed and reports the service as
		    	// not installed.
		    	if(p.exitValue()!=0) 
		    	{
	                    ServerLogger.debugThreadSevere("Error code from sc query: "+p.exitValue());
	                    serviceInstalled = false;
		    	}
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch(InterruptedException e)
	    	{
	        	e.printStackTrace();
	    	}
		finally 
		{
		    IOUtilities.closeReader(br);
		    RunCommandHandler.getInstance().closeProcess(p);
		}

		ServerLogger.debugThread(Level.FINEST,"SemServiceManager> isServiceInstalled>> Is service '"+serviceName+" installed? "+serviceInstalled);
		return serviceInstalled;
	}
	
	/**
	 * Queries (match patter) a line and get the service state number.
	 * @param content
	 * @return if couldn't find the service state, returns -1, else returns service state.
	 */
	protected static String getStatus(String content) 
	{
		String status = "-1";
		// The whole line must match: a word, a colon with spaces around it, a number, then exactly
		// one more word. For "STATE              : 4  RUNNING" group 3 is "4". A line with extra
		// trailing words, or with no number, gives "-1".
		String expression = "(\\S+)(\\s+:\\s+)([0-9]+)(\\s+\\S+)";
		Pattern p = Pattern.compile(expression);
		Matcher m = p.matcher(content);
		boolean ret = m.matches();
		if(!ret || m.groupCount() < 4)
			return status;
		status = m.group(3);
		return status;
	}

	private static Integer getServiceStatus(String serviceName)
	{	
		Integer status = null;
		ServerLogger.debugThreadInfo("SemServiceManager> getServiceStatus>> Retrieve status for service "+serviceName);
	    
		String [] cmd = new String[5];
		
		cmd[0] = "cmd";
		cmd[1] = "/c";
		cmd[2] = "sc";
		cmd[3] = "query";
		cmd[4] = serviceName;

		Process p = null;
		BufferedReader br = null;
		try 
		{
			p = RunCommandHandler.getInstance().getProcess(cmd);
		
			String line = null;
			br = new BufferedReader(new InputStreamReader(p.getInputStream(),"UTF-8"));
		
			//Output: sc query serviceName
			//
			//SERVICE_NAME: AXD parsersvc
			//       TYPE               : 10  WIN32_OWN_PROCESS
			//       STATE              : 1  STOPPED
			//       WIN32_EXIT_CODE    : 1077  (0x435)
			//       SERVICE_EXIT_CODE  : 0  (0x0)
			//       CHECKPOINT         : 0x0
			//       WAIT_HINT          : 0x7d0
			//
			//if service is not installed -- There was an error querying the service status.
			//if service is installed -- SERVICE_NAME: 'serviceName'
			//
		    	int lineNumber = 0;
		    	while ((line = br.readLine()) != null)
		    	{																															
		    		if (StringUtilities.isEmpty(line)) 
		    		{
		    			continue;
		    		}
		    		//the STATE is on the 3rd non-empty line. Therefore, no need to check other lines.
		    		lineNumber++;
		    		if (lineNumber != 3) 
		    		{
		    			continue;
		    		}
		    		// getStatus gives -1 when the line does not match. -1 equals none of the
		    		// SERVICE_ constants, so it reads as neither running nor stopped and the wait
		    		// loops keep polling.
		    		status = Integer.parseInt(getStatus(line.trim()));
		    		System.out.println("SemServiceManager> getServiceStatus>> The status for "+serviceName+"' service is "+status);
		    		break;
		    	}
		    	br.close();
		    	p.waitFor();
		    	// A non-zero sc exit code discards any parsed state and returns null.
		    	// isServiceRunning maps null to false and isServiceStopped maps it to true.
		    	if(p.exitValue()!=0) 
		    	{
	                    ServerLogger.debugThreadSevere("SemServiceManager> getServiceStatus>> Error code from sc query: "+p.exitValue());
	                    status = null;
		    	}
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch(InterruptedException e)
	    	{
	        	e.printStackTrace();
	    	}
		finally 
		{
		    IOUtilities.closeReader(br);
		    RunCommandHandler.getInstance().closeProcess(p);
		}
	
		return status;
	}
	
	public static boolean isEmbeddedDBServiceRunning(boolean defaultValue)
	{
		Boolean ret = isServiceRunning("SQLANYs_sem5");
		return ret == null ? defaultValue : ret.booleanValue();
	}
	
	public static boolean isEmbeddedDBServiceInstalled()
	{
	    return isServiceInstalled("SQLANYs_sem5");
	}	
	
	/**
	 * Checks if service known by name 'serviceName' supports restricted service SID type.
	 * @return
	 */
	public static boolean isServiceSIDTypeSupported(String serviceName)
	{
		ServerLogger.debugThread(Level.FINEST,"SemServiceManager> isServiceSIDTypeSupported>> isSIDSupported = "+isSIDSupported+", serviceName = "+serviceName);
		// Only null triggers a query. A success reply caches true. An I/O or interrupt error
		// caches false. Any other reply, or a missing ServiceUtil.exe, leaves null so the next
		// call queries again.
		if(isSIDSupported==null) 
		{
			InputStream is = null;
			if(new File(SERVICE_UTIL).exists()) 
			{
		    	String [] cmd = new String[3];
		    	cmd[0] = SERVICE_UTIL;
		    	cmd[1] = "-queryservicesidtype";
		    	cmd[2] = "\""+serviceName+"\"";
		    		
		    	Process process = null;
		        try
		        {	        	
		        	ServerLogger.debugThread(Level.FINEST,getInputParametersAsString(cmd));			        
		        	process = RunCommandHandler.getInstance().getProcess(cmd);							
		        	int processReturnCode = process.waitFor();		
		        	is = process.getInputStream();
			    		byte b [] = new byte[is.available()];
			    		is.read(b);
			    		String processRetVal = new String(b, "UTF-8");	        	
		
			    		ServerLogger.debugThread(Level.FINEST,"SemServiceManager> isServiceSIDTypeSupported>> Query service SID type command executed. Process return code ['0' means, success]: "+processReturnCode+" , process return message = "+processRetVal);
			    		if (isProcessSucceed(processRetVal)) 
			    		{
			    			synchronized(lockIsSID)
			    			{
			    				isSIDSupported = true;
			    			}		    			
			    		}
		        }
		        catch(InterruptedException e)
		        {
			    		ServerLogger.debugThread(Level.SEVERE,"SemServiceManager> isServiceSIDTypeSupported>> InterruptedException while changing SID type. Exception message: "+e.getMessage());
		        	e.printStackTrace();
			    	isSIDSupported = false;
		        }
		        catch (IOException e)
		        {
		        	ServerLogger.debugThread(Level.SEVERE,"SemServiceManager> isServiceSIDTypeSupported>> IOException while changing SID type. Exception message: "+e.getMessage());
		    		e.printStackTrace();
			    	isSIDSupported = false;
		        }
		        finally
		        {
		        	IOUtilities.closeInputStream(is);
		        	RunCommandHandler.getInstance().closeProcess(process);
		        }
			}			
		}
		
		ServerLogger.debugThread(Level.FINEST,"SemServiceManager> isServiceSIDTypeSupported>> Returning value = "+isSIDSupported); 
		// not determined (e.g. ServiceUtil.exe missing or query failed) is treated as not supported
		return isSIDSupported != null && isSIDSupported;
	}
	
	/**
	 * Get account name for that is used to run service iddeifed by 'serviceName'
	 * @param serviceName
	 * @return
	 */
	public static String getAccountName(String serviceName)
	{
		ServerLogger.debugThread(Level.FINEST,"SemServiceManager> getAccountName>> Input parameter serviceName = "+serviceName);
		
		if(StringUtilities.isEmpty(serviceName))
		{
			return null;
		}
		
		InputStream is = null;
		if(new File(SERVICE_UTIL).exists()) 
		{
			String [] cmd = new String[3];
			cmd[0] = SERVICE_UTIL;
			cmd[1] = "-queryServiceAccountName";
			cmd[2] = "\""+serviceName+"\"";
	
			Process process = null;
			try
			{
				ServerLogger.debugThread(Level.FINEST,getInputParametersAsString(cmd));
				process = RunCommandHandler.getInstance().getProcess(cmd);
				int processReturnCode = process.waitFor();
		
				is = process.getInputStream();
				byte b [] = new byte[is.available()];
				is.read(b);
				String processRetVal = new String(b, "UTF-8");
				ServerLogger.debugThread(Level.FINEST,"SemServiceManager> getAccountName>> Process return code ['0' means, success]: "+processReturnCode+" , process return message = "+processRetVal);				
				
				if (isProcessSucceed(processRetVal)) 
				{
					// The account name is the second tab-separated field with line-break
					// characters removed, e.g. a reply "0\tLocalSystem\r\n" gives "LocalSystem".
					String values[] = processRetVal.split("\t");
					if(values.length > 1) 
					{
						String accountName = values[1].replaceAll("[\n-\r]","");
						ServerLogger.debugThread(Level.FINEST,"SemServiceManager> getAccountName>> Returning accountName: "+accountName);		
						return accountName;
					}               	
				}
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				IOUtilities.closeInputStream(is);
				RunCommandHandler.getInstance().closeProcess(process);
			}
		}

		ServerLogger.debugThread(Level.FINEST,"SemServiceManager> getAccountName>> Returning null.");		
		return null;
	}
	
	/**
	 * Get Account SID for account 'accountName'
	 * @param accountName
	 * @return
	 */
	public static String getAccountSID(String accountName)
	{
		ServerLogger.debugThread(Level.FINEST,"SemServiceManager> getAccountSID>> accountName = "+accountName);
		
		if(StringUtilities.isEmpty(accountName))
		{
			return null;
		}
                // first look up cached sid
                String accountSID = accountSIDCache.get(accountName);
                // Only successful lookups enter the cache, so a failed lookup is retried on the
                // next call. The map is a plain HashMap with no locking.
                if(accountSID != null) return accountSID;
		
		InputStream is = null;
		if(new File(SERVICE_UTIL).exists()) 
		{
		    String [] cmd = new String[3];
		    cmd[0] = SERVICE_UTIL;
		    cmd[1] = "-queryAccountSID";
		    cmd[2] = "\""+accountName+"\"";

		    Process process = null;
		    try
		    {
		    	ServerLogger.debugThread(Level.FINEST,getInputParametersAsString(cmd));
		    	process = RunCommandHandler.getInstance().getProcess(cmd);
		    	int processReturnCode = process.waitFor();
		    	is = process.getInputStream();
		    	byte b [] = new byte[is.available()];
		    	is.read(b);
		    	String processRetVal = new String(b,"UTF-8");
		    	ServerLogger.debugThread(Level.FINEST,"SemServiceManager> getAccountSID>> Query account SID command executed. Process return code ['0' means, success]: "+processReturnCode+" , process return message = "+processRetVal);
		    	
		    	if (isProcessSucceed(processRetVal)) 
		    	{
		    		String values[] = processRetVal.split("\t");
		    		if(values.length > 1) 
		    		{
		    			accountSID = values[1].replaceAll("[\n-\r]","");
		    			ServerLogger.debugThread(Level.FINEST,"SemServiceManager> getAccountSID>> Returning accountSID: "+accountSID);		
		    			// cache the account SID
                                    	accountSIDCache.put(accountName, accountSID);
		    			return accountSID;
		    		}
		    	}		    	
		    }
		    catch(InterruptedException e)
		    {
		    	e.printStackTrace();
		    }
		    catch (IOException e)
		    {
		    	e.printStackTrace();
		    }
		    finally
		    {
		    	IOUtilities.closeInputStream(is);
		    	RunCommandHandler.getInstance().closeProcess(process);
		    }
		}
		ServerLogger.debugThread(Level.FINEST,"SemServiceManager> getAccountSID>> Returning null.");		
		return null;
	}
	
	/**
	 * Returns OS version of the machine
	 * @return
	 */
	public static String getOSVersion()
	{
		ServerLogger.debugThread(Level.FINEST,"SemServiceManager> getOSVersion>> Starting...");
		
		InputStream is = null;
		if(new File(SERVICE_UTIL).exists()) 
		{
		    String [] cmd = new String[2];
		    cmd[0] = SERVICE_UTIL;
		    cmd[1] = "-queryOSVersion";

		    Process process = null;
		    try
		    {
		    	ServerLogger.debugThread(Level.FINEST,getInputParametersAsString(cmd));
		    	process = RunCommandHandler.getInstance().getProcess(cmd);
		    	int processReturnCode = process.waitFor();
		    	is = process.getInputStream();
		    	byte b [] = new byte[is.available()];
		    	is.read(b);
		    	String processRetVal = new String(b,"UTF-8");
		    	ServerLogger.debugThread(Level.FINEST,"SemServiceManager> getOSVersion>> Get OS version, Process return code ['0' means, success]: "+processReturnCode+" , process return message = "+processRetVal);
		    	
		    	if (isProcessSucceed(processRetVal)) 
		    	{
		    		String values[] = processRetVal.split("\t");
		    		if(values.length > 1) 
		    		{
		    			// For example, a reply of "0\t6.1\r\n" returns "6.1", which
		    			// isOSSupportVitualAccouts then compares as a decimal.
		    			String osVersion = values[1].replaceAll("[\n-\r]","");
		    			ServerLogger.debugThread(Level.FINEST,"SemServiceManager> getOSVersion>> Returning osVersion: "+osVersion);		
		    			return osVersion;
		    		}
		    	}		    	
		    }
		    catch(InterruptedException e)
		    {
		    	e.printStackTrace();
		    }
		    catch (IOException e)
		    {
		    	e.printStackTrace();
		    }
		    finally
		    {
		    	IOUtilities.closeInputStream(is);
		    	RunCommandHandler.getInstance().closeProcess(process);
		    }
		}
		ServerLogger.debugThread(Level.FINEST,"SemServiceManager> getOSVersion>> Returning null.");		
		return null;
	}
	
	/**
	 * Returns the SIDs for services of SEPM provided the OS version supports it.
	 * @param includeEmbeddedDBServiceAccount whether to include the account for embedded db.
	 * @return
	 */
	public static ArrayList<String> getServiceSIDs(boolean includeEmbeddedDBServiceAccount)
	{
		ArrayList<String> aceList = new ArrayList<String>();
		boolean operatingSystemSupportsVA = SemServiceManager.isOSSupportVitualAccouts();
		ServerLogger.debugThread(Level.FINEST,"SemServiceManager> getServiceSIDs>> operatingSystemSupportsVA = "+operatingSystemSupportsVA);
		
		if(operatingSystemSupportsVA) 
		{
			if (StringUtilities.isEmpty(SEMSRV_ACCOUNT_SID))
			{
				SEMSRV_ACCOUNT_SID = getAccountSID("NT SERVICE\\semsrv");
			}
			ServerLogger.debugThread(Level.FINEST,"SemServiceManager> getServiceSIDs>> SID for service account 'NT SERVICE\\semsrv' is = "+SEMSRV_ACCOUNT_SID);
			if(!StringUtilities.isEmpty(SEMSRV_ACCOUNT_SID))
				aceList.add(SEMSRV_ACCOUNT_SID);

			if (StringUtilities.isEmpty(SEMWEBSRV_ACCOUNT_SID))
			{
				SEMWEBSRV_ACCOUNT_SID = getAccountSID("NT SERVICE\\semwebsrv");
			}
			ServerLogger.debugThread(Level.FINEST,"SemServiceManager> getServiceSIDs>> SID for service account 'NT SERVICE\\semwebsrv' is = "+SEMWEBSRV_ACCOUNT_SID);
			if(!StringUtilities.isEmpty(SEMWEBSRV_ACCOUNT_SID))
				aceList.add(SEMWEBSRV_ACCOUNT_SID);

			if(includeEmbeddedDBServiceAccount)
			{
				if (StringUtilities.isEmpty(SEM_EMBEDDED_DB_ACCOUNT_SID))
				{
					SEM_EMBEDDED_DB_ACCOUNT_SID = getAccountSID("NT SERVICE\\SQLANYs_sem5");
				}
				ServerLogger.debugThread(Level.FINEST,"SemServiceManager> getServiceSIDs>> SID for service account 'NT SERVICE\\SQLANYs_sem5' is = "+SEM_EMBEDDED_DB_ACCOUNT_SID);
				if(!StringUtilities.isEmpty(SEM_EMBEDDED_DB_ACCOUNT_SID))
					aceList.add(SEM_EMBEDDED_DB_ACCOUNT_SID);
			}
		}
		else { 
			// Without virtual accounts, only the NetworkService SID is returned, and
			// includeEmbeddedDBServiceAccount has no effect.
			aceList.add("S-1-5-20");
		} 
		
		ServerLogger.debugThread(Level.FINEST,"SemServiceManager> getServiceSIDs>> Returning SIDs are = "+aceList);
		return aceList;
	}
	
	/**
	 * Returns true if operating system on machine where SEPM is running supports virtual accounts.
	 * @return
	 */
	public static boolean isOSSupportVitualAccouts()
	{
		ServerLogger.debugThread(Level.FINEST,"SemServiceManager> isOSSupportVitualAccouts>> isVirtualAccountsSupported (cached value) = "+isVirtualAccountsSupported);
		
		// A null or empty version (ServiceUtil.exe missing or no success reply) is not cached.
		// false is returned and the next call queries again.
		if(isVirtualAccountsSupported == null)
		{
			String osVersion = getOSVersion();
			if(!StringUtilities.isEmpty(osVersion)) 
			{
				try 
				{
					//cached info
					//WIN 2K8 version: 6 or  6.0 or 6.1
					BigDecimal win2k8R2OSVersion = new BigDecimal("6.1");
					// compareTo ignores scale, so "6.1" and "6.10" are equal and count as
					// supported. "10.0" is newer and supported; "6.0" is older and not. A version
					// text that does not parse caches false.
					BigDecimal currentOSVersion = new BigDecimal(osVersion);  
					ServerLogger.debugThread(Level.FINEST,"SemServiceManager> isOSSupportVitualAccouts>> win2k8R2OSVersion = "+win2k8R2OSVersion+" , currentOSVersion = "+currentOSVersion+" , currentOSVersion.compareTo(win2k8R2OSVersion) = "+currentOSVersion.compareTo(win2k8R2OSVersion));
					
					// Virtual accounts are supported on Win 2k8 R2 and higher versions
					if(currentOSVersion.compareTo(win2k8R2OSVersion)>=0) {
							isVirtualAccountsSupported = true;
					}
					else {
			    		isVirtualAccountsSupported = false;
					}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					// must be a dummy entry.
					isVirtualAccountsSupported = false;
				}
			}
		}
		
		ServerLogger.debugThread(Level.FINEST,"SemServiceManager> isOSSupportVitualAccouts>> Returning value of isVirtualAccountsSupported = "+isVirtualAccountsSupported);
		return isVirtualAccountsSupported==null?false:isVirtualAccountsSupported;
	}

	/**
	 * Lets apache service run under a different account
	 * @param accountName new account name
	 * @return
	 * @throws IOException 
	 * @throws InterruptedException 
	 */
	private static int modifyApacheServiceAccount(String accountName) throws IOException, InterruptedException
	{
		int retVal = -1;
		Process process = null;
		InputStream is = null;
		
		ServerLogger.debugThread(Level.WARNING,"SemServiceManager> modifyApacheServiceAccount>> Modifying Apache service account... account to: "+accountName);		
		try
		{
			String[] cmd = new String[3];
			cmd[0] = SERVICE_UTIL;
			cmd[1] = "-changesemwebsrvacc";
			cmd[2] = "\""+accountName+"\"";		
			
			ServerLogger.debugThread(Level.FINEST,getInputParametersAsString(cmd));
			process = RunCommandHandler.getInstance().getProcess(cmd);
			int processReturnCode = process.waitFor();
			is = process.getInputStream();
			byte b [] = new byte[is.available()];
			is.read(b);
			String processRetVal = new String(b,"UTF-8");
			ServerLogger.debugThread(Level.FINEST,"SemServiceManager> modifyApacheServiceAccount>> Modify Apache service account. Process return code ['0' means, success]: "+processReturnCode+" , process return message = "+processRetVal);			
			
			// retVal stays -1 unless the reply text has a "0" first field. I/O and interrupt
			// errors are rethrown to the caller after the process is destroyed.
			if (isProcessSucceed(processRetVal)) 
			{
				retVal = RETURN_CODE_SUCCESS;
			}			
		}
		catch (IOException e)
		{
			e.printStackTrace();
			//this exception is to be handled by caller method.
			throw e;
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
			//this exception is to be handled by caller method.
			throw e;
		}
		finally
		{
			IOUtilities.closeInputStream(is);
			if (process != null)
				process.destroy();
		}
		
		ServerLogger.debugThread(Level.WARNING,"SemServiceManager> modifyApacheServiceAccount>> Modifying Apache service account done! Process return code = "+retVal);		
		return retVal;
	}
	
	protected static boolean isProcessSucceed(String processRetVal) 
	{
		if (!StringUtilities.isEmpty(processRetVal))
		{
			// ServiceUtil replies as "code<TAB>value". Success needs at least two tab-separated
			// fields and a first field of "0" after trimming. "0\t6.1" is success; a bare "0" or
			// "1\terror" is not.
			String values[] = processRetVal.split("\t");
			if(values.length > 1) 
			{
				if (values[0].trim().equals("0")) 
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks whether the process 'process' can be executed on localmachine or not. 
	 * This API uses the -v option for the process, to check whether it can be executed 
	 * locally on machine or not. If the -v switch is not-supported by the process, then 
	 * this function will return false.
	 * @param processWithCompletePath
	 * @return
	 */
	public static boolean canProcessBeExecutedLocally(File processWithCompletePath)
	{
		boolean processCanBeExecutedLocally = false;
		Process process = null;
		
		try
		{
			// A null file returns false without running anything.
			if(processWithCompletePath!=null) {
				ServerLogger.debugThreadInfo("SemServiceManager> isProcessExistsLocally>> processCanonicalPath = "+processWithCompletePath.getCanonicalPath());
				String[] cmd = new String[2];
				cmd[0]= processWithCompletePath.getCanonicalPath().trim();
				cmd[1]= "-v";
				process = RunCommandHandler.getInstance().getProcess(cmd);
				printInputAndErrorStreams(process);
				
				int returnCode = process.waitFor();

				// Only exit code 0 from "-v" counts. An exception or an interruption also gives
				// false.
				if(returnCode == RETURN_CODE_SUCCESS)
					processCanBeExecutedLocally = true;
			} 
		}
		catch (IOException ioe)
		{
			ServerLogger.debugThreadSevere("SemServiceManager> canProcessBeExecuted>> IOException message: "+ioe.getMessage());
			return processCanBeExecutedLocally;
		}
		catch(InterruptedException ie)
		{
			ServerLogger.debugThreadSevere("SemServiceManager> canProcessBeExecuted>> InterruptedException message: "+ie.getMessage());			  
			return processCanBeExecutedLocally;
		}
		finally
		{
			RunCommandHandler.getInstance().closeProcess(process);
		}
		return processCanBeExecutedLocally;
	}
	
	/**
	 * Returns local policy edit flag status for services.
	 * For Local Policy edit throughout the installation 
	 * of Tomcat Service and Apache service, we will keep 
	 * this flag to true. Once, either one of the service 
	 * installations failed, this flag is set to false.
	 * @return true if new flags(privileges) are added to existing accounts
	 */
	public static boolean getlocalPolicyConfiguredForServices()
	{
		// The flag starts true and is only ever ANDed with privilege results by the Tomcat, Apache
		// and embedded DB installs, so once it turns false it stays false while the class is
		// loaded.
		return localPolicyConfiguredForServices;
	}
	
	protected static String getInputParametersAsString(String[] inputParameters)
	{
		StringBuilder buffer = new StringBuilder();
		for(String inputParameter : inputParameters)
		{
			buffer.append(inputParameter);
			buffer.append(" ");
		}
		return buffer.toString();
	}	
}
