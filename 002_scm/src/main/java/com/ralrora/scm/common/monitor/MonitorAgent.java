/*
 * Sends timing records over a TCP socket to a monitor server from one shared instance. A caller
 * gets the instance, calls initialize to open the socket, and then calls the start and stop
 * methods. Each of those builds one semicolon-terminated line stamped with System.nanoTime and
 * writes it to the socket. When monitoring is disabled, or the connection fails, enableMonitor is
 * false and every send method does nothing.
 */
package com.ralrora.scm.common.monitor;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/*
 * Monitor agent class to send server monitoring information
 * over a TCP socket to a monitor server.
 */
public class MonitorAgent {

	public static final String START_APPLICATION		= "StartApplication";
	public static final String STOP_APPLICATION			= "StopApplication";
	
	public static final String START_SCENARIO			= "StartScenario";
	public static final String STOP_SCENARIO			= "StopScenario";
	
	public static final String START_EVENT				= "StartEvent";
	public static final String STOP_EVENT				= "StopEvent";
	
	public static final String GENERATE_REPORT			= "GenerateReport";
	
	public static final String	SEPM_JAVA				= "SEPM_Java";
	public static final String	SEPM_PHP				= "SEPM_Php";
	
	public static final String	UI_REQUEST					= "UIRequest";
	public static final String	REQUEST_TO_SERVER			= "RequestToServer";
	public static final String	REQUEST_FROM_CLIENT			= "RequestFromClient";
	public static final String DB_CONNECTION			= "DBConnection";
	public static final String EXECUTE_QUERY			= "ExecuteQuery";
	
	/**
	 * Created lazily by getInstance and shared by all callers.
	 */
	private static MonitorAgent thisInstance = null;
	private PrintWriter writer = null;
	private String machineName = null;
	private String component = null;
	/**
	 * Gates every send method. It starts from the flag passed to initialize and is cleared when
	 * the socket cannot be opened.
	 */
	private boolean enableMonitor = false;
	private boolean initialize = false;
	private boolean ouImport = false;
	
	
	private MonitorAgent(){
	}
	
	/**
	 * Not synchronized and not guarded against repeat calls, so callers should run it once before
	 * sending. The local host lookup still runs after a failed connect.
	 */
	public void initialize(boolean enableMonitor, String monitorServer,
			int monitorPort) {
		this.enableMonitor = enableMonitor;
		// generate the tcp socket to be used by the Monitor tool
		if (enableMonitor) {
			Socket socket = null;
			try {
				socket = new Socket(monitorServer, monitorPort);
				// Autoflush is on, so each println is pushed to the socket at once.
				writer = new PrintWriter(new OutputStreamWriter(socket
						.getOutputStream(), "UTF-8"), true);
			} catch (UnknownHostException ex) {
				ex.printStackTrace();
				this.enableMonitor = false;
			} catch (IOException ex) {
				ex.printStackTrace();
				this.enableMonitor = false;
			}

			InetAddress addr = null;
			try {
				addr = InetAddress.getLocalHost();
				this.machineName = addr.getHostName();
			} catch (UnknownHostException ex) {
				ex.printStackTrace();
			}
		}	
		// Set even when the connection failed, so isInitialize reports only that initialize ran,
		// not that sending works.
		this.initialize = true;
	}
	
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized MonitorAgent getInstance(){
		if(thisInstance == null){
			thisInstance = new MonitorAgent();	
		}
		return thisInstance;
	}
	
	public synchronized void startApplication(String application){
		if(enableMonitor){	
			StringBuffer buf = new StringBuffer();
			// The record reads e.g. "StartApplication;app;123456;", with a ';' after every field,
			// the last included.
			buf.append(START_APPLICATION);		buf.append(';');
			buf.append(application);			buf.append(';');
			buf.append(System.nanoTime());		buf.append(';');
			sendCommand(buf.toString());
		}
	}
	
	public synchronized void stopApplication(String application){
		if(enableMonitor){	
			StringBuffer buf = new StringBuffer();
			buf.append(STOP_APPLICATION);		buf.append(';');
			buf.append(application);			buf.append(';');
			buf.append(System.nanoTime());		buf.append(';');
			sendCommand(buf.toString());
		}
	}
	
	public synchronized void startScenario(String scenario, String category){
		if(enableMonitor){	
			StringBuffer buf = new StringBuffer();
			buf.append(START_SCENARIO);			buf.append(';');
			buf.append(scenario);				buf.append(';');
			buf.append(System.nanoTime());		buf.append(';');
			buf.append(category);				buf.append(';');
			sendCommand(buf.toString());
		}
	}
	
	public synchronized void stopScenario(String scenario){
		if(enableMonitor){	
			StringBuffer buf = new StringBuffer();
			buf.append(STOP_SCENARIO);			buf.append(';');
			buf.append(scenario);				buf.append(';');
			buf.append(System.nanoTime());		buf.append(';');
			sendCommand(buf.toString());
		}
	}
	
	/**
	 * Returns null when monitoring is off. The caller hands the returned id to stopEvent to pair
	 * the two records. The id and the timestamp field come from separate nanoTime calls, so they
	 * can differ. A null machineName or component is written as "null".
	 */
	public synchronized String startEvent(String eventName, String metadata){
		String eventId = null;
		String thisThread = Thread.currentThread().getName() + "_" + Thread.currentThread().getId();
		if(enableMonitor){
			eventId = Long.valueOf(System.nanoTime()).toString();
			StringBuffer cmdBuf = new StringBuffer();
			cmdBuf.append(START_EVENT);			cmdBuf.append(';');
			cmdBuf.append(eventName);			cmdBuf.append(';');
			cmdBuf.append(eventId);				cmdBuf.append(';');
			cmdBuf.append(System.nanoTime());	cmdBuf.append(';');
			cmdBuf.append(machineName);			cmdBuf.append(';');
			cmdBuf.append(component);			cmdBuf.append(';');
			cmdBuf.append(thisThread);			cmdBuf.append(';');
			// The trace includes the frames of getStackTrace and startEvent themselves.
			cmdBuf.append(getStackTrace());		cmdBuf.append(';');
			if(metadata != null){
				// The metadata field is added only when given, so the field count varies.
				cmdBuf.append(metadata);		cmdBuf.append(';');
			}
			sendCommand(cmdBuf.toString());
		}
		return eventId;
	}

	public synchronized void stopEvent(String eventId){
		if(enableMonitor){
			StringBuffer cmdBuf = new StringBuffer();
			cmdBuf.append(STOP_EVENT);			cmdBuf.append(';');
			cmdBuf.append(eventId); 			cmdBuf.append(';');
			cmdBuf.append(System.nanoTime());	cmdBuf.append(';');
			sendCommand(cmdBuf.toString());
		}		
	}
	
	
	/**
	 * A null writer, left by a failed connect, means nothing is sent. Any exception while writing
	 * is dropped.
	 */
	private void sendCommand(String cmd){
		try{
			if(writer != null){
				writer.println(cmd);
				writer.flush();
			}
		}catch(Exception ex){
		}
	}

	public boolean isOuImport(){
		return ouImport;
	}
	
	public void setOuImport(boolean ouImport){
		this.ouImport = ouImport;
	}
	
	public boolean isInitialize(){
		return initialize;
	}

	public String getComponent() {
		return component;
	}

	public void setComponent(String component) {
		// Only the first non-null value sticks; later calls do not change it.
		if(this.component == null)
			this.component = component;
	}

	public String getMachineName() {
		return machineName;
	}

	/**
	 * Captures the call stack by throwing and catching an exception. Frames are listed innermost
	 * first, each followed by "<-".
	 */
	public String getStackTrace(){
		StringBuffer stackTrace = new StringBuffer();
		try{throw new Exception();}catch(Exception ex){
			StackTraceElement[] elems = ex.getStackTrace();
			for (int i=0;i<elems.length;i++){
				stackTrace.append(elems[i]);
				stackTrace.append("<-");
			}
			return stackTrace.toString();
		}
	}
}
