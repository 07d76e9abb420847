package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.rpc.ProcStat;
import com.ralrora.scm.common.configobject.rpc.ThreadInfo;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.IncrementalForwardDelta;
import com.ralrora.scm.common.configobject.schema.IncrementalReverseDelta;
import com.ralrora.scm.common.configobject.schema.LuClientRegistration;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuContentInfo;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentPool;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuServerRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalogPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.GenerateLocalLUCC;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.server.liveupdate.ContentCleaner;
import com.ralrora.scm.server.liveupdate.ContentEditRecord;
import com.ralrora.scm.server.liveupdate.ContentMap;
import com.ralrora.scm.server.liveupdate.ContentReplicationDetails;
import com.ralrora.scm.server.liveupdate.ContentUpdateSiteLock;
import com.ralrora.scm.server.liveupdate.LuContentFacade;
import com.ralrora.scm.server.liveupdate.UnzipFolder;
import com.ralrora.scm.server.liveupdate.delta.ContentDeltaManager;
import com.ralrora.scm.server.liveupdate.delta.ContentDeltaProperties;
import com.ralrora.scm.server.liveupdate.delta.ContentReplicationManager;
import com.ralrora.scm.server.logreader.Validate;
import com.ralrora.scm.server.metadata.BinaryFileCollection;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.replication.ClientReplicationHandler;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.task.AgentLogCollector;
import com.ralrora.scm.server.task.AgentSweepingTask;
import com.ralrora.scm.server.task.BrokenLink;
import com.ralrora.scm.server.task.LiveUpdateTask;
import com.ralrora.scm.server.task.PackageTask;
import com.ralrora.scm.server.task.TaskDetail;
import com.ralrora.scm.server.task.TaskMonitor;
import com.ralrora.scm.server.task.TaskScheduler;
import com.ralrora.scm.server.task.ThreatCatTask;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.BinaryFileAddResult;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.LUClientConfigWriter;
import com.ralrora.scm.server.util.LiveUpdateConstants;
import com.ralrora.scm.server.util.LuCataLogCacheManager;
import com.ralrora.scm.server.util.LuPublisher;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.LuStatusUpdater;
import com.ralrora.scm.server.util.PolicyTemplateImport;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemLaunchService;
import com.ralrora.scm.server.util.SemProcessSynchronizer;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.server.util.rmmutil.EventLoggerUtil;
import com.ralrora.scm.util.DateUtilities;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.FileUtils;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.ICommandHandler;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;
import com.ralrora.scm.util.ini.IniFile;
import com.ralrora.scm.util.ini.IniProperty;
import com.ralrora.scm.util.ini.IniSection;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * @brief Config Server Request Handler.
 * 
 */
public class ConfigServerHandler implements Handler {
	
	/**
	 * Resource bundle for every localized message in this class; keys are "ConfigServerHandler."
	 * plus a suffix, and some suffixes are built at run time from a caller-supplied string, a
	 * package type or a request parameter.
	 */
	private static MessageResourcesFile res =
		new MessageResourcesFile("com.ralrora.scm.server.consolemanager.requesthandler.requesthandler");
	
    /**
     * Per-instance scratch state shared by the content-saving helpers: the configuration root
     * loaded in processLUContent, its global pool and the downloaded-content array. Helpers fill
     * luContentArray from the pool reference when it is null and replace all three when they
     * create pools or write merged objects back, so the values stay on the instance between calls.
     */
    private SemConfigRoot           root =null;
    private LuDownloadedContentArray luContentArray = null;
    private GlobalObjectPool        luGlobalPool = null;

    /**
     * Whitelist of Action values; handleRequest rejects any other action before dispatching.
     * SetServerLogLevel has no dispatch branch of its own, so it is served only by the logLevel
     * handling that runs after every accepted action.
     */
    public static final ArrayList<String> validActionsList = new ArrayList<String>();
    
    /**
     * Filled once, when the class is loaded.
     */
    static
    {
    	validActionsList.add("StopTask");
    	validActionsList.add("StartTask");
    	validActionsList.add("ScheduleTask");
    	validActionsList.add("RunNow");
    	validActionsList.add("StartScheduler");
    	validActionsList.add("StopScheduler");
    	validActionsList.add("ProcStat");
    	validActionsList.add("GetLastTaskRun");
    	validActionsList.add("SweepLogs");
    	validActionsList.add("UploadLuContent");
    	validActionsList.add("PublishLuInventory");
    	validActionsList.add("LogContentFailed");
    	validActionsList.add("LogContentUnavailable");
    	validActionsList.add("LogContentUpToDate");
    	validActionsList.add("test_av");
    	validActionsList.add("CleanClients");
    	validActionsList.add("RemoveContentRevision");
    	validActionsList.add("CleanGroupPolicy");
    	validActionsList.add("GetLUServerList");
    	validActionsList.add("SetServerLogLevel");
    }
    
	
	/**
	 *  Handle the Configure Server requests from Configure Server handler.
	 */    
	@Override
	public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) 
    {
		ServerLogger.log(Level.FINE, "requestData.getRemoteIP()=" + requestData.getRemoteIP());
		
        // A request from a non-local address is dropped after logging. The reply gets no
        // ResponseCode at all, because this return comes before the default of 0 is applied at the
        // end.
        if (!Utility.isLocalIPAddress(requestData.getRemoteIP())) {
            ServerLogger.log(Level.SEVERE, "It isn't a local IP Address!");
            return;
        }

        // This local Element named root shadows the SemConfigRoot field of the same name for the
        // rest of the method; every attribute set below goes onto the first Response element of
        // the reply document.
        NodeList list = doc.getElementsByTagName("Response");
        Element root = (Element) list.item(0);

        String action = (String) requestData.get("Action");
        ServerLogger.debugThreadInfo("HandleRequest start, Action=" + action);

        // Validation happens before any branch runs. An unknown or missing Action gets
        // ResponseCode -535429120, the same value that RunNow and GetLastTaskRun set when they
        // fail.
        if (!validActionsList.contains(action)) {
        	ServerLogger.log(Level.SEVERE, "Invalid action type " + action);
            root.setAttribute("ResponseCode", "-535429120");
            return;
        }

		// Each thread reported by the task monitor becomes a child of one Content element. The
		// thread name is used as the element name and its counters as attributes, and the three
		// time stamps are formatted as yyyy-MM-dd HH:mm:ss.
		if ("ProcStat".equals(action)) {
		    ProcStat stat = TaskMonitor.getProcStat();
		    Element contentElement = doc.createElement("Content");
    		
		    for (int i = 0; i < stat.getThreadInfoCount(); i++) {
		    	ThreadInfo info = stat.getThreadInfo(i);
		
			    Element infoElement = doc.createElement(info.getName());
			    infoElement.setAttribute("Number", "" + info.getNumber());
			    infoElement.setAttribute("Status", "" + info.getStatus());
			    infoElement.setAttribute("CreationTime", "" + Utility.getDateTimeString(info.getCreationTime().longValue(), "yyyy-MM-dd HH:mm:ss", null));
			    infoElement.setAttribute("LastStartTime", "" + Utility.getDateTimeString(info.getLastStartTime().longValue(), "yyyy-MM-dd HH:mm:ss", null));
			    infoElement.setAttribute("LastEndTime", "" + Utility.getDateTimeString(info.getLastEndTime().longValue(), "yyyy-MM-dd HH:mm:ss", null));
			    infoElement.setAttribute("MaxElapsTime", "" + info.getMaxElapsTime());
				infoElement.setAttribute("LastElapsTime", "" + info.getLastElapsTime());
				infoElement.setAttribute("TotalElapsTime", "" + info.getTotalElapsTime());
				infoElement.setAttribute("MinInterval", "" + info.getMinInterval());
				infoElement.setAttribute("TotalInterval", "" + info.getTotalInterval());
				infoElement.setAttribute("ErrorsCount", "" + info.getErrorCount());
				infoElement.setAttribute("LastError", info.getLastError());
    			
				contentElement.appendChild(infoElement);
    		}

            root.appendChild(contentElement);
        }
		else if ("StopScheduler".equals(action)) {
            TaskScheduler.stopSchedule();
    	}
		else if ("StartScheduler".equals(action)) {
            // Stopping before starting makes StartScheduler act as a restart when the scheduler is
            // already running.
            TaskScheduler.stopSchedule();
            TaskScheduler.startSchedule();
    	}
		else if ("StopTask".equals(action)) {
            // A missing task parameter makes StopTask, RunNow, StartTask, GetLastTaskRun and
            // ScheduleTask do nothing, and the reply still ends with ResponseCode 0.
            String task = (String) requestData.get("task");
            if (task != null) {
                TaskScheduler.stopTask(task);
            }
    	}
		else if ("RunNow".equals(action)) {
            String task = (String) requestData.get("task");
            if (task != null) {
                try {
                    // The task is stopped first and then run at once. Any exception from either
                    // call is logged and answered with ResponseCode -535429120.
                    TaskScheduler.stopTask(task);
                    TaskScheduler.runNow(task);
                } catch (Exception e) {
                	ServerLogger.log(this, e);
                    root.setAttribute("ResponseCode", "-535429120");
                }
            }
    	}
		else if ("StartTask".equals(action)) {
            String task = (String) requestData.get("task");
            if (task != null) {
                TaskScheduler.stopTask(task);
                TaskScheduler.startTask(task);
            }
    	}
	    else if ("GetLastTaskRun".equals(action)) {
    		String task = (String) requestData.get("task");
    		if (task != null) {
                try {
                	// Whatever state the task reports becomes the ResponseCode, and the default at
                	// the end does not override it. The last run time appears twice, as
                	// ResponseData and as LastRunTime; an exception puts its message into ERROR.
                	TaskDetail response = TaskScheduler.getLastTaskRun(task);
                	root.setAttribute("ResponseData", "" + response.getLastRunTime());
                    root.setAttribute("ResponseCode", "" + response.getState());
                    if (response.getStateDetail() != null) {
                        root.setAttribute("ERROR", "" + response.getStateDetail());
                    }
                    root.setAttribute("StartTime", "" + response.getStartTime());
                    root.setAttribute("LastUpdateTime", "" + response.getLastUpdateTime());
                    root.setAttribute("LastRunTime", "" + response.getLastRunTime());

                } catch(Exception e) {
                	ServerLogger.log(this, e);
                    root.setAttribute("ResponseCode", "-535429120");
                    root.setAttribute("ERROR", "" + e.getMessage());
                }
            }
		}
	    else if ("ScheduleTask".equals(action)) {
            String task = (String) requestData.get("task");
            String delay = (String) requestData.get("delay");
            // The delay falls back to 30 whenever the parameter is missing or not an integer. A
            // null delay makes Integer.parseInt throw NumberFormatException, as "abc" does, and
            // both end with timeDelay 30, while "45" schedules with 45. The parse error is logged
            // even when the task parameter is absent.
            int timeDelay = 30;
            try {
                timeDelay = Integer.parseInt(delay);
            } catch (Exception e) {
                ServerLogger.log(this, e);
                timeDelay = 30;
            }
            if (task != null) {
                TaskScheduler.stopTask(task);
                TaskScheduler.scheduleTask(task, timeDelay);
            }
		}
	    else if ("SweepLogs".equals(action)) {
        	// Records the start of the sweep, then sweeps the fixed log types 101, 102 and 103,
        	// every agent log type known to AgentLogCollector, and finally type 202. The first
        	// SQLException stops the remaining sweeps and returns with ResponseCode 268500992,
        	// which also skips the logLevel handling below.
        	try {
                /* sweep logs of each log type */
        		ServerLogger.logDatabaseSweepLog(0);
                DbUtil.sweepLogs(101);
                DbUtil.sweepLogs(102);
                DbUtil.sweepLogs(103);

                for (int i = 0; i < AgentLogCollector.getLOG_TYPESLength(); i ++) {
                	DbUtil.sweepLogs(AgentLogCollector.getLOG_TYPESByIndex(i));
                }

                DbUtil.sweepLogs(202);
	        }
            catch(SQLException e) {
                ServerLogger.log(this, e);
                root.setAttribute("ResponseCode", "268500992");
                return;
            }
		}
	    else if ("UploadLuContent".equals(action)) {
	    	// Holding CONTENT_DIRECTORY_MUTEX serializes uploads with the other content writers in
	    	// this class. saveLUContent synchronizes on the same monitor again, which Java allows
	    	// because monitors are reentrant for the owning thread. The download-success event is
	    	// recorded before the site lock is tried, so it is logged even when the reply is busy.
	    	synchronized(AgentPackage.CONTENT_DIRECTORY_MUTEX) {
		    	ContentUpdateSiteLock contentUpdateSiteLock = new ContentUpdateSiteLock();
	            try{
	    				EventLoggerUtil.getInstance().logLucontentDownloadSuccess(requestData);								
					// When the update-site lock cannot be taken, the reply is ResponseCode
					// 369360896, logged as busy. The return still passes through the finally,
					// which calls releaseLock.
					if (!contentUpdateSiteLock.tryLock()) {
						ServerLogger.log(Level.FINE, "OBJECT_PROCESSSTATE_BUSY");
						root.setAttribute("ResponseCode", "369360896");
						return;
					}

	            	int processLUContentResult = 0;

	            	// An exception from processing records an install-failure event and is then
	            	// rethrown to the outer catch, which answers 268500992.
	            	try {
	            		processLUContentResult = processLUContent(requestData);
	            	}
					catch (Exception exception){			
						EventLoggerUtil.getInstance().logLucontentInstallFailed(requestData);
						throw exception;
					}

					// processLUContent returns -1 for invalid input or a failed save, answered
					// with -535429120 and an install-failure event. It returns -2 for a revision
					// older than stored content, answered with -533659648 only while isSBProduct()
					// is true. Any other value counts as success.
					if (processLUContentResult == -1) {					
						root.setAttribute("ResponseCode", "-535429120");
						EventLoggerUtil.getInstance().logLucontentInstallFailed(requestData);
						return;
					}
	
					if(processLUContentResult == -2 && LicenseManager.getInstance().isSBProduct()) {
						root.setAttribute("ResponseCode", "-533659648");
						return;
					}

					EventLoggerUtil.getInstance().logLucontentInstallSuccess(requestData);					
	                				
	            } catch (Exception ex) {
	                root.setAttribute("ResponseCode", "268500992");
	                ServerLogger.log(this, ex);				
				}
	            finally{
	                contentUpdateSiteLock.releaseLock();
	            }
	    	}
	    }
	    else if ("PublishLuInventory".equals(action)) {
	    	// Only checks the process state without taking it. States 1 and -1 are both answered
	    	// busy with 369360896 and skip publishing; a publishing exception is answered with
	    	// 268500992.
	    	SemProcessSynchronizer pProcessSynchronizer = new SemProcessSynchronizer();
            try {
            	int state = pProcessSynchronizer.checkProcessState("ConfigServerHandler.publishLuInventory");
    			if(state == 1 || state == -1) {
    		        ServerLogger.log(Level.FINE, "OBJECT_PROCESSSTATE_BUSY");
                    root.setAttribute("ResponseCode", "369360896");
    				return;
    			}

                LuPublisher.getInstance().publishLuInventory(false);
            }catch (Exception ex){
                ServerLogger.log(this, ex);
                root.setAttribute("ResponseCode", "268500992");
            }
	    }
	    else if ("LogContentFailed".equals(action)) {
	    	// The status update runs outside the try, so an exception from it leaves
	    	// handleRequest; only the event-logging call is guarded.
	    	LuStatusUpdater.logContentFailed((String) requestData.get("ServerMoniker"));
	    	try {
				EventLoggerUtil.getInstance().logLuContentDownloadFailure(requestData);
			} catch (Exception ex) {
				ServerLogger.log(this, ex);
				ex.printStackTrace();
			}
	    } else if ("LogContentUpToDate".equals(action)) {
	    	try {
				LuStatusUpdater.logContentUpToDate((String) requestData.get("ServerMoniker"), null, null);
			} catch (Exception ex) {
				ServerLogger.log(this, ex);
			}
	    }
	    else if ("LogContentUnavailable".equals(action)) {
	    	try {
				LuStatusUpdater.logContentUnavailable((String) requestData.get("ServerMoniker"), null, null);
			} catch (Exception ex) {
				ServerLogger.log(this, ex);
			}
	    }
	    else if ("test_av".equals(action)) {
	    	// Passes the request's SequenceNum and Parameter straight to updateReportingVersion,
	    	// which writes the GUIPARMS row named by Parameter.
	    	updateReportingVersion(
	    			(String) requestData.get("SequenceNum"),
	    			(String) requestData.get("Parameter"));
	    }
	    else if ("CleanClients".equals(action)) {
	    	// Any Throwable from the duplicate-client cleanup is only logged, so the reply stays
	    	// ResponseCode 0. The connection is closed on every path.
	    	Connection conn = null;
	    	try {
	    		conn = DatabaseUtilities.getDefaultDatabaseConnection();
	    		ClientReplicationHandler.cleanDuplicateClients(conn, true);
	    	} catch (Throwable e) {
	    		ServerLogger.log(this, e);
	    	} finally {
	    		DatabaseUtilities.closeConnection(conn);
	    	}
	    }
	    else if ("CleanGroupPolicy".equals(action)) {
	    	try {
				AgentSweepingTask.deleteUnUsedSemGroup();
			} catch (Throwable e) {
				ServerLogger.log(this, e);
			}
	    }
	    else if("GetLUServerList".equals(action)){
	    	// The current server list is joined by StringUtilities.listToString into the
	    	// ResponseData attribute.
	    	String ret[] = LUClientConfigWriter.getCurrentLUServers();
	    	root.setAttribute("ResponseData", "" + StringUtilities.listToString(Arrays.asList(ret)));
	    }
	    else if ("RemoveContentRevision".equals(action)) {
	    	// The returned status text, which is an exception's toString on failure, becomes
	    	// ResponseData, while ResponseCode stays 0 even then.
	    	String resposne = handleRemoveContentRevision(requestData); 
	    	root.setAttribute("ResponseData", resposne);
	    }
	    
	    ServerLogger.debugThreadInfo("HandleRequest done. Action=" + action);
	    
	    // Applied after any accepted action that did not return early, so every action can carry a
	    // logLevel parameter; SetServerLogLevel relies on this alone.
	    String logLevel = (String) requestData.get("logLevel");
        if (null != logLevel) {
            ServerLogger.setLogLevel(logLevel);
        }

        // Branches that report an outcome set ResponseCode themselves; everything else, including
        // a missing task parameter, ends with 0.
        if (StringUtilities.isEmpty(root.getAttribute("ResponseCode"))) {
            root.setAttribute("ResponseCode", "0");
        }
    }

    /**
     * Treats null and "" alike; a string of spaces counts as present.
     */
    private boolean isStringEmpty(String string) {
        return (string == null) || (string.length() == 0);
    }

    /**
     * Runs the upload path for one downloaded content folder. It returns -1 for rejected input or
     * a failed save, and -2 when isSBProduct() is true and the revision is older than stored
     * content for the same server moniker. Otherwise it returns the save result, or 0 when the
     * revision is already stored. It loads the shared fields inside a new transaction, then takes
     * the catalog type and registered client moniker for the server moniker and hands off to one
     * of the two save methods.
     */
    private int processLUContent(RequestData requestData)
            throws SAXException, ValidationException, ServerException,
            						IOException, InterruptedException, ParserConfigurationException, MetadataException, SQLException {

        String serverMoniker = (String) requestData.get("ServerMoniker");
        String clientMonikerFromLU = (String)requestData.get("ClientMoniker");
        String sequenceNum = (String) requestData.get("SequenceNum");
        String sequenceTag = (String) requestData.get("SequenceTag");
        String filePath = (String) requestData.get("FilePath");
        String product = (String) requestData.get("Product");
        String version = (String) requestData.get("Version");
        String language = (String) requestData.get("Language");
        String srcSequenceNum = (String) requestData.get("SrcSequenceNum");
        String hash = (String) requestData.get("Hash");

        // Every identifying parameter except SequenceTag, SrcSequenceNum and ClientMoniker must be
        // present and non-empty. A gap is written to the system log with 1817 and rejected with
        // -1.
        if (isStringEmpty(serverMoniker) || (sequenceNum == null)
                || (sequenceNum.length() == 0) ||
                (filePath == null)
                || (filePath.length() == 0) ||
                (product == null)
                || (product.length() == 0) ||
                (version == null)
                || (version.length() == 0) ||
                (language == null)
                || (language.length() == 0) ||
                (hash == null)
                || (hash.length() == 0)) {

            ServerLogger.debugThreadWarning("Invalid URL parameter:PVL/sequence/filepath is invalid.");
            String msg = res.getString("ConfigServerHandler.WrongLuParam");
            ServerLogger.logServerSystem(1817, msg);
            return -1;

        }

        // The hash is recomputed from the request fields and compared ignoring case, so a digest
        // in either letter case matches. A mismatch is rejected with -1 and only a debug warning.
        String strTestHash = generateContentRequestHash(requestData);
        if (!strTestHash.equalsIgnoreCase(hash)) {
            ServerLogger.debugThreadWarning("Invalid URL parameter:Hash is invalid.");
            return -1;
        }

        File diskFile = new File(filePath);
        if (!diskFile.exists()) {
			ServerLogger.debugThreadWarning("Invalid URL parameter:filepath does NOT exist.");
			String msg = res.getString("ConfigServerHandler.LuFilePathNotExist");
            Object[] obj = new Object[]{ filePath };
            msg = java.text.MessageFormat.format(msg, obj);
            ServerLogger.logServerSystem(1811, msg);
			return -1;
		}

        // Throws rather than returning -1, so handleRequest answers 268500992 instead of
        // -535429120.
        if(!ServerUtil.isEnoughDiskSpace(filePath,0L)) {
        	throw new IOException("There is not enough disk space!");
        }

        ConfigManager manager = ConfigManager.getConfigManager();
        // Results persist only through commits made inside the save methods, either on this id or
        // on transactions they start. The finally always rolls back the id this method holds,
        // which also covers the existence and age checks that only read through it.
        GUID transactionId = manager.startTransaction();
    	int result = 0;
    	
        try {
            // Reloads the shared fields for this request, replacing whatever an earlier call left
            // on the instance.
            root = manager.getSemConfigRootObject(transactionId);
            luGlobalPool = root.getOptGlobalObjectPool();
            
            boolean isSBProduct = false;
            try{
            	// A failing license lookup is logged and treated as false, which skips the age
            	// check below.
            	isSBProduct = LicenseManager.getInstance().isSBProduct();
            }catch(Exception e){
            	ServerLogger.log(e);
            }
            
            // Fetched with a null transaction and the flag false; saveLUContent later reloads the
            // array inside its own transaction before making decisions.
            luContentArray = LuServerUtility.getDownloadedContentArray(null, false);
            
            // The age check runs only when isSBProduct() is true. It compares numeric sequence
            // numbers against every stored entry of the same server moniker, so an older revision
            // returns -2 before anything is saved.
            if (isSBProduct && this.isDownloadedContentOld(manager,
            		                     luGlobalPool,
            		                     serverMoniker,
            		                     sequenceNum,
            		                     sequenceTag)) {
            	ServerLogger.debugThreadWarning("Content '"+ product + " " + version + " " + language + "' " +
            					"revision '" + sequenceNum + "' is older than the existing LiveUpdate content.");
            	return -2;
            }
            
            // Content whose server moniker and sequence number already appear in the array is
            // skipped with an info log, and the result stays 0.
            if(!this.isDownloadedContentExisted(manager,
									            luGlobalPool,
									            serverMoniker,
									            sequenceNum,
									            sequenceTag,
									            transactionId)) {
	        	// Catalog type and registration come from the catalog cache. The client moniker is
	        	// taken from the registration's client part when there is one and stays null
	        	// otherwise, which later makes saveLUContent treat the content as server-only.
	        	int luType = LuCataLogCacheManager.getInstance().getCatagoryType(serverMoniker);
	        	
	        	LuRegistration registration = LuCataLogCacheManager.getInstance().getLuRegistration(serverMoniker);
	        	String clientMoniker = null;
	        	if (registration!=null){
		        	LuClientRegistration clientReg = registration.getOptLuClientRegistration();
		        	if (clientReg != null) {
			            clientMoniker = clientReg.getMoniker();
		        	}
	        	}

	        	// Type 2 content goes to saveLUPackageContent, which also receives the client
	        	// moniker sent with the request for the new package's LU info. Every other type
	        	// goes to saveLUContent with a null replication folder, which selects the plain
	        	// delta manager.
	        	if(luType == 2){
					result = saveLUPackageContent(filePath,
								                  serverMoniker,
								                  clientMoniker,
								                  sequenceNum,
								                  sequenceTag,
								                  product,
								                  version,
								                  language,
								                  srcSequenceNum,
								                  registration,
								                  manager,
								                  transactionId,
								                  clientMonikerFromLU);
	        	}
	        	else {
					result = saveLUContent(filePath,
					        			   serverMoniker,
					        			   clientMoniker,
									       sequenceNum,
									       sequenceTag,
									       product,
									       version,
									       language,
									       luType,
									       manager,
									       transactionId,
									       null);
	        	}
            }else{
            	ServerLogger.log(Level.INFO, "ConfigServerHandler>>"+
										      " Content '"+ product + " " + version + " " + language + "' " +
											  "revision '" + sequenceNum + "' already exists.");
            }
        } finally {
        	manager.rollbackTransaction(transactionId);
        }
        return result;
    }

    /**
     * Runs only when content troubleshooting is enabled and otherwise returns "Not enabled". The
     * revision limit is read in a short transaction that is committed and cleared at once, so the
     * finally rolls back only when that read failed. StartSeq "0" with EndSeq "-1" removes every
     * revision of the moniker; any other pair, such as "100" and "120", builds a ContentCleaner
     * over that range with the revision limit. Missing or non-numeric bounds throw, and the
     * exception text becomes the returned status.
     */
    private String handleRemoveContentRevision(RequestData requestData) {
		String status = "Not enabled";

		if(!ContentDeltaProperties.isContentTroubleshootingEnabled()) {
			return status;
		}

		ConfigManager manager = ConfigManager.getConfigManager();
		GUID transactionId = null;

		try {
			transactionId = manager.startTransaction();
			int revisionLimit = LuServerUtility.getRevisionNum(manager, transactionId);
			manager.commitTransaction(transactionId);
			transactionId = null;
			
			String moniker = (String)requestData.get("Moniker");
			String startSeq = (String) requestData.get("StartSeq");
			String endSeq = (String) requestData.get("EndSeq");

			if(startSeq.equals("0") && endSeq.equals("-1")) {
				LuDownloadedContentArray contentArray = LuServerUtility.fetchLatestContentArray();

				ContentMap contentMap = new ContentMap(moniker, contentArray);
				int cleanedItems = ContentCleaner.cleanupAllRevisions(contentMap, contentArray);
				status = "\nItems Cleaned: " + cleanedItems;

			} else {
				ContentCleaner troubleshootingCleaner = new ContentCleaner("ConfigServerHandler.RemoveContentRevision>>",
						moniker, new HashSet<Integer>(), revisionLimit, Integer.parseInt(startSeq), Integer.parseInt(endSeq));

				int cleanedItems = troubleshootingCleaner.process();
				status = troubleshootingCleaner.toString() + "\nItems Cleaned: " + cleanedItems;
			}
		} catch (Exception e) {
			ServerLogger.log(this, e);
			status = e.toString();
		} finally {
			if (transactionId != null) {
				try {
					manager.rollbackTransaction(transactionId);
				} catch (ServerException e) {
					ServerLogger.log(this, e);
				}
			}
		}

		return status;
	}
    
    /**
     * This method generate a Hash and use it to match the one given in URL header.
     * @param requestData
     * @return the Hash in String format.
     */
    public static String generateContentRequestHash(RequestData requestData) {
        String serverMoniker = (String) requestData.get("ServerMoniker");
        String sequenceNum = (String) requestData.get("SequenceNum");
        String sequenceTag = (String) requestData.get("SequenceTag");
        String filePath = (String) requestData.get("FilePath");
        String product = (String) requestData.get("Product");
        String version = (String) requestData.get("Version");
        String language = (String) requestData.get("Language");
        CertUtil certUtil = new CertUtil();
		String strKeyStorePass = certUtil.getStorePasswd();

        // Joins server moniker, sequence number, tag, file path, product, version and language in
        // this fixed order, appends the keystore password from CertUtil and hashes the result with
        // Utility.calculateHash. A missing field contributes the text "null", so an absent
        // SequenceTag still gives a stable value. Any change to the order or to the set of fields
        // changes every hash, so the request sender must build the same string.
        String strHashSource = serverMoniker + sequenceNum + sequenceTag + filePath + product + version + language + strKeyStorePass;
        return Utility.calculateHash(strHashSource);
    }
    
    /**
     * Copies one named file from the content folder into the temp folder and returns 0, or -1 when
     * the copy fails. With showWarning set, a failure is also written to the system log with 1815
     * under the resource key built from resStr. Optional files are probed with showWarning false,
     * so their absence stays quiet.
     */
    private int copyFileFromLUPackage(String filePath, String tempDir, String filename, String resStr, boolean showWarning){
    	String srcFile = filePath + File.separator + filename;
        String destFile = tempDir + File.separator + filename;
        if (!Utility.copyFileNIOTransfer(srcFile, destFile)) {
			if (showWarning) {
			    String msg = res.getString("ConfigServerHandler." + resStr);
	            ServerLogger.logServerSystem(1815, msg);
	            ServerLogger.debugThreadWarning("Failed to copy file from " + srcFile + " to " + destFile);
			}
			return -1;
        }
        return 0;
    }
    
    /**
     * Replaces srcDir/filename with tempDir/filename: the file in the first directory is deleted,
     * then the temp copy is renamed onto its path, so after success the file no longer exists in
     * tempDir. A failed rename logs the resource message formatted with the file name and returns
     * -1.
     */
    private int moveFileToSrc(String srcDir, String tempDir, String filename, String resStr){
    	File oldFile = new File(srcDir + File.separator + filename);
        File newFile = new File(tempDir + File.separator + filename);

        Utility.delete(oldFile);
        if (!newFile.renameTo(oldFile)) {
            String msg = res.getString("ConfigServerHandler." + resStr);
            Object[] obj = new Object[]{oldFile.getName()};
            msg = java.text.MessageFormat.format(msg, obj);
            ServerLogger.logServerSystem(1815, msg);
            return -1;
        }
        return 0;
    }
    
    /**
     * Scans the folder for .info descriptions and .dat archives and indexes both by base name,
     * stripping five or four characters, so client.info and client.dat both map under "client".
     * Returns true only when at least one of each was found; pairing by name happens later. A
     * non-directory returns false with both maps untouched. An unreadable description aborts the
     * scan with ServerException after a system-log entry.
     */
    private boolean detectFullClientPackages(File folder, Map<String, SoftwarePackage> avaiableSoftwarePackageMap, Map<String, File> avaiableDatFileMap) throws ServerException{

		File[] datFiles = null;
		File[] savInfoFiles = null;
		SoftwarePackage spFull = null;
		boolean isFullClientPackage = false;
		if(folder.isDirectory()){
			savInfoFiles = folder.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String fileName) {
					boolean isAccepted = false;
					if(fileName.endsWith(".info"))// the file must end with ".info"
					{
						isAccepted = true;
					}
					return isAccepted ;
				}});
			datFiles = folder.listFiles(new FilenameFilter(){
		           @Override
		           public boolean accept(File dir, String fileName){
		        	   boolean isAccepted = false;
		              if(fileName.endsWith(".dat"))// the file must end with ".dat"
						{
		        	  	isAccepted = true;
		              }
		        	  return isAccepted;
                }
             });
			for(File datFile : datFiles){
				avaiableDatFileMap.put(datFile.getName().substring(0,datFile.getName().length() - 4), datFile);
			}
			if(savInfoFiles != null && savInfoFiles.length > 0){
				String name = null;
				for(int i = 0; i < savInfoFiles.length; i++){
					try{
						spFull = PackageUtil.readSoftwarePackage(savInfoFiles[i].getAbsolutePath());
						name = savInfoFiles[i].getName();
						name = name.substring(0, name.length() - 5);
						avaiableSoftwarePackageMap.put(name, spFull);
					}catch(Exception e){
				        String msg = res.getString("ConfigServerHandler.InvalidClientPackageInfoFile.");
			            ServerLogger.logServerSystem(1815, msg);
			            ServerLogger.debugThreadWarning("ConfigServerHandler>>  Error-> The package description file is invalid.");
			            throw new ServerException(e);
					}
				}
			}
			if(avaiableSoftwarePackageMap.size() > 0 && avaiableDatFileMap.size() > 0)
				isFullClientPackage = true;
			}
		return isFullClientPackage;
		}
    
    /*Full client package is stored in disk in the following pattern:*.dat file and *.info file (The *.dat file's name must be same with *.info)
    *return:
    *  0  Successfully
    * -1  Failed
    */
    
    private int processFullClientPackage(File folder,
    		                             ConfigManager manager,
    		                             String serverMoniker,
    		                             String clientMoniker,
    		                             String sequenceNum,
    		                             String sequenceTag,
    		                             String product,
    		                             String language,
    		                             Map<String, SoftwarePackage> availableSoftwarePackageMap,
    		                             Map<String, File> availableDatFileMap,
    		                             GUID transactionId) throws IOException, ServerException{
    	
    	// Saves each description that has a matching .dat archive as its own package and skips
    	// descriptions without one. HashMap iteration order is not defined, so packages are saved
    	// in no particular order. A failure on one entry returns -1 after earlier entries were
    	// already added in this transaction.
    	File datFile = null;
    	SoftwarePackage spFull = null;
    	PackageLuInfo packageLuInfo = null;
    	String tempZipFolder = null;
    	
    	Iterator<Map.Entry<String, SoftwarePackage>> iterator = availableSoftwarePackageMap.entrySet().iterator();
    	Map.Entry<String, SoftwarePackage> entry = null;
    	while(iterator.hasNext()){
    		entry = iterator.next();
    		datFile = availableDatFileMap.get(entry.getKey());//detected *.dat files
    		spFull = entry.getValue();//detected *.info files
    		
    		if(datFile == null)
    			continue;
    			
    			// The unzipped size comes from the description when present. Otherwise the archive
    			// is extracted into tempPackage under the content folder, after any earlier copy
    			// is deleted, and the extracted directory is measured.
    			Long unZipFileSize = spFull.getPackageInfo().getOptUnZippedSize();
   		
    			if(null == unZipFileSize){
    		//try to unzip to get the size of unzipped package size
    				tempZipFolder = folder.getAbsolutePath() + File.separator + "tempPackage";
    				Utility.delete(tempZipFolder);
    				ZipUtil.unzipFile(datFile.getAbsolutePath(), tempZipFolder);
    				unZipFileSize = Utility.getDirectorySize(tempZipFolder);
    			}
    			// An IOException from the integrity check against the description returns -1
    			// before anything is stored for this entry.
    			try{
    		//if everything is all OK, then save the package.
    				PackageUtil.checkCompressedPackageFileIntegrity(datFile.getAbsolutePath(),spFull);
    			}catch(IOException e){
    				String msg = res.getString("ConfigServerHandler.FailedToCheckPackageFileIntegrity");
    				ServerLogger.logServerSystem(1815, msg);
    				ServerLogger.debugThreadWarning("ConfigServerHandler>>  Error-> Failed to check the full client package integrity.");
    				return -1;
    			}
    		
    			// Removes any stored client package with the same generated binary file id before
    			// the new one is added.
    			String newBinaryFileID = Utility.generateBinaryFileID(spFull);
    			AgentPackage.deleteClientPackageBeforeAdd(newBinaryFileID);
    		
    			// The description must carry a version. It is cut to three parts, so 14.3.558.0000
    			// becomes 14.3.558, and that form is stored as the content version.
    			String fourPartVersion = spFull.getPackageInfo().getVersion();
    			if(fourPartVersion == null){
    				ServerLogger.debugThreadWarning("ConfigServerHandler>>  Error-> Failed to set ProductVersion");
    				return -1;
    			}
    			String threePartVersion = getThreePartVersion(fourPartVersion);
    		
    			String clientMonikerFromPackge = null;
    			String serverMonikerFromPackage = null;
    			// Monikers recorded in the package's own LU info take precedence over the ones
    			// derived from the request.
    			packageLuInfo = spFull.getPackageInfo().getOptPackageLuInfo();
    			if(packageLuInfo != null){
    				clientMonikerFromPackge = packageLuInfo.getClientMoniker();
    				ServerLogger.debugThreadInfo("Retrive Client Moniker from SoftwarePackage file, the client moniker is: " +clientMonikerFromPackge);
    				serverMonikerFromPackage = packageLuInfo.getServerMoniker();
    				ServerLogger.debugThreadInfo("Retrive Server Moniker from SoftwarePackage file, the server moniker is: " +serverMonikerFromPackage);
    			}
    			else{
    				clientMonikerFromPackge = clientMoniker;
    				serverMonikerFromPackage = serverMoniker;
    			}
    			savePackageContentIntoDB(datFile.getAbsolutePath(),
               		 unZipFileSize,
               		 spFull,
               		 serverMonikerFromPackage,
               		 clientMonikerFromPackge,
               		 sequenceNum,
               		 sequenceTag,
               		 product,
               		 threePartVersion,
               		 language,
               		 manager,
               		 transactionId);
    	}
		return 0;
    }
    
    /**
     * Stores client package content and returns 0 or -1. A folder of full packages is saved as it
     * is. Otherwise the content is a patch for a stored base package: the base archive is read
     * from the database into a temp folder and unzipped into src, then patched either by the delta
     * tool into dest or by msiexec in place in src. The patched tree gets the new setaid.ini and
     * setup.ini, a package list and a zip, and is saved as a new SoftwarePackage. The transaction
     * is committed only when a whole path succeeds, and the temp folder is emptied on every exit.
     */
    private int saveLUPackageContent(String filePath,
                                     String serverMoniker,
                                     String clientMoniker,
                                     String sequenceNum,
                                     String sequenceTag,
                                     String product,
                                     String version,
                                     String language,
                                     String mrVersionSrc,
                                     LuRegistration registration,
                                     ConfigManager manager,
                                     GUID transactionId,
                                     String clientMonikerFromLU) throws ServerException, IOException, InterruptedException {
    	
    	String tempDir = null;
    	boolean isFullClientPackage = false;
    	Map<String, SoftwarePackage> availableSoftwarePackageMap = new HashMap<String, SoftwarePackage>();
    	Map<String, File> availableDatFileMap = new HashMap<String, File>();
    	try {
    		File folder = new File(filePath);
    		try {
    			// An invalid description rejects the content with -1 instead of propagating the
    			// exception.
    			isFullClientPackage = detectFullClientPackages(folder,availableSoftwarePackageMap,availableDatFileMap);
    		} catch (ServerException e) {
    			ServerLogger.debugThreadWarning("saveLUPackageContent>> Error-> The package description file is invalid.");
    			return -1;
    		}
    		if(isFullClientPackage){
    			int result = processFullClientPackage(folder,
    					manager,
    					serverMoniker,
    					clientMoniker,
    					sequenceNum,
    					sequenceTag,
    					product,
    					language,
    					availableSoftwarePackageMap,
    					availableDatFileMap,
    					transactionId);
    			if(result == -1){
    				ServerLogger.debugThreadWarning("saveLUPackageContent>> Error-> Cannot process full client package.");
    				return result;
    			}
    		}
    		else{
    			// The base is the newest non-suspended package stored for the client moniker, or
    			// else the package whose product, language and sequence number match
    			// SrcSequenceNum. Without either the patch cannot be applied.
    			SoftwarePackage softwarePackage = this.findMSIPackage(clientMoniker,
    					mrVersionSrc,
    					product,
    					language,
    					version,
    					manager,
    					transactionId);

    			if (softwarePackage == null){
    				String msg = res.getString("ConfigServerHandler.NotFoundMSIToPatch");
    				ServerLogger.logServerSystem(1815, msg);
    				return -1;
    			}

    			PackageInfo packageInfo = softwarePackage.getPackageInfo();
    			// The base package reaches its archive through its PackageFileLink reference to a
    			// PhysicalFile; that file's own reference later gives the binary id read from the
    			// database.
    			ObjReference physicalRef = packageInfo.getObjReferenceByTypeAndName("PhysicalFile",
    			"PackageFileLink");

    			PhysicalFile pFile = manager.getPhysicalFileObject(new GUID(physicalRef.getTargetId()),
    			null,
    			transactionId);

    			//Use the tempDir file to run the patch and delta patch
    			tempDir = Utility.getTempDir();
    			// Each run works in a fresh folder named by a new GUID under the temp directory.
    			// If that path exists as a file it is deleted. If it exists as a folder that
    			// cannot be emptied, suffixes _1, _2 and so on are tried until emptyDir succeeds.
    			// A failed mkdir is only logged.
    			tempDir = tempDir + File.separator + Utility.getGUIDString();

    			File fTempDir = new File(tempDir);
    			if (fTempDir.isFile()) Utility.delete(fTempDir);
    			if (fTempDir.isDirectory()) {
    				boolean successful = Utility.emptyDir(tempDir, false);
    				int i = 1;
    		        String newTemp = tempDir;
    				while (!successful) {
    					newTemp = tempDir + "_" + i++;
    					successful = Utility.emptyDir(newTemp, false);
    				}
    				tempDir = newTemp;
    				fTempDir = new File(tempDir);
    			}
    			if (!fTempDir.exists()) {
    				if (!fTempDir.mkdir()) {
    				ServerLogger.debugThreadWarning("Failed to carete the  file " + tempDir );
    				}
    			}
    			tempDir = IOUtilities.getCanonicalPath(tempDir);

    			// Both patch forms are probed quietly and at least one must be present; when both
    			// are, the delta branch below runs.
    			boolean msp_patch = false;
    			boolean delta_patch = false;

    			// copy patch.msp/patch.dax file from LuContent folder to tempDir folder
    			if(copyFileFromLUPackage(filePath,tempDir,"patch.msp","FailedToCopyPatch",false) == 0){
    				msp_patch = true;
    			}

    			if(copyFileFromLUPackage(filePath,tempDir,"patch.dax","FailedToCopyPatch",false) == 0){
    				delta_patch = true;
    			}

    			// A folder with neither patch form is rejected. The required setup.ini and
    			// setaid.ini copied next are logged with warnings on failure, and they stay in the
    			// temp folder until moveFileToSrc places them in the patched tree.
    			if (!msp_patch && !delta_patch) {
    				String msg = res.getString("ConfigServerHandler.FailedToCopyPatch");
    				ServerLogger.logServerSystem(1815, msg);
    				ServerLogger.debugThreadWarning("Failed to copy file patch.msp or patch.daxfrom " + filePath + " to " + tempDir);
    				return -1;
    			}
    	        
    			// copy setup.ini file from LuContent folder to tempDir folder
    			if(copyFileFromLUPackage(filePath,tempDir,"setup.ini","FailedToCopySetup",true) != 0){
        				return -1;
        			}
    			// Copy setaid.ini to temp dir for incremental update
    			if(copyFileFromLUPackage(filePath,tempDir,"setaid.ini","FailedToCopySetaid",true) != 0){
    				return -1;
    			} 
    			
    			// copy SymDelta.exe and xdelta3.exe to tempdir for incremental update
    			File symDeltaFile = new File(filePath + File.separator + "SymDelta.exe");
    			// The content's own SymDelta.exe and xdelta3.exe are used only when both are
    			// shipped. Otherwise the delta branch falls back to symdelta.exe under
    			// DELTA_TOOL_PATH.
    			File xdeltaFile = new File(filePath + File.separator + "xdelta3.exe");
    			boolean usePatchPath = false;
    			if( symDeltaFile.exists() && xdeltaFile.exists() ) usePatchPath = true;
    			
    			if( usePatchPath ){
    				if(copyFileFromLUPackage(filePath,tempDir,"SymDelta.exe","FailedToCopySymDelta", true) != 0){
        				return -1;
        			}
        			
        			if(copyFileFromLUPackage(filePath,tempDir,"xdelta3.exe","FailedToCopyxdelta3",true) != 0){
        				return -1;
        			}
    			}
    			String notesUrl = this.getReleaseNotesUrl(filePath);

    			// The base archive is streamed from the database into msi.zip, and an SQLException
    			// from that read is wrapped in ServerException.
    			String zipFile = tempDir + File.separator + "msi.zip";
    			ObjReference pRef = pFile.getObjReference();
    			try {
    				ServerLogger.debugThreadInfo("saveLUPackageContent>>Reading physical file[id=" + pRef.getTargetId() + "] into " + zipFile);
    				BinaryFileCollection.getDBFile_blob(new GUID(pRef.getTargetId()), zipFile);
    			} catch (SQLException e) {
    				throw new ServerException(e);
    			}

    			// The src folder receives the unzipped base and dest receives the delta output; a
    			// failed mkdir for either is only logged before the unzip.
    			String srcFolderName = "src";
    			String srcDir = tempDir + File.separator + srcFolderName;
    			File fSrcDir = new File(srcDir);
    			if (!fSrcDir.mkdir()) {
    				ServerLogger.debugThreadWarning("Failed to create the source file: " + srcDir );
    			}

    			String dstDir = tempDir + File.separator + "dest";
    			File fDstDir = new File(dstDir);
    			if (!fDstDir.mkdir()) {
    				ServerLogger.debugThreadWarning("Failed to create the dest file: " + dstDir );
    			}
    			ZipUtil.unzipFile(zipFile, srcDir);

    			// Falls back to the schema default name when the base has none; this file is the
    			// one msiexec patches.
    			String packageFileName = packageInfo.getOptPackageName();
    			if (packageFileName == null) {
    				packageFileName = packageInfo.getDefPackageName();
    			}

    			// Run the delta patching tool
    			if (delta_patch) {
    				List<String> arg = new ArrayList<String>();
    				int ret = 0;
    				
    				// Builds the delta command: the tool, an optional -xdeltapath, then -m xdelta3
    				// -d with the source folder, output folder and patch file. Every path is
    				// wrapped in literal double quotes, so with temp folder T the patch argument
    				// is "T/patch.dax" including the quotes.
    				if ( usePatchPath ){
    					arg.add("\"" + tempDir + File.separator + "SymDelta.exe" + "\"");
    					arg.add("-xdeltapath");
    					arg.add("\"" + tempDir + File.separator + "xdelta3.exe" + "\"");
    					
    					arg.add("-m");
        				arg.add("xdelta3");
        				arg.add("-d");
        				arg.add("-srcdir");
        				arg.add("\"" + srcDir + "\"");
        				arg.add("-decompressDir");
        				arg.add("\"" + dstDir + "\"");
        				arg.add("-patchPath");
        				arg.add("\"" + tempDir + File.separator + "patch.dax" + "\"");
    				} else {
    					arg.add(LiveUpdateConstants.DELTA_TOOL_PATH + File.separator + "symdelta.exe");
    					
    					arg.add("-m");
        				arg.add("xdelta3");
        				arg.add("-d");
        				arg.add("-srcdir");
        				arg.add("\"" + srcDir + "\"");
        				arg.add("-decompressDir");
        				arg.add("\"" + dstDir + "\"");
        				arg.add("-patchPath");
        				arg.add("\"" + tempDir + File.separator + "patch.dax" + "\"");
    				}
    				
    				ServerLogger.debugThreadInfo("TempDir: " + fTempDir.getAbsolutePath());
    				String[] cmd=arg.toArray(new String[arg.size()]);
    				ServerLogger.debugThreadInfo(Arrays.toString(cmd));
    				ICommandHandler runHandler = RunCommandHandler.getInstance();
    				// The tool runs with the temp folder as working directory and 0L as its last
    				// argument. Its output is logged at INFO on exit code 0 and at SEVERE
    				// otherwise, and any non-zero code is reported through
    				// logPatchingFailureRecord and returns -1.
    				ret = runHandler.run(cmd, null, fTempDir, 0L);
    				Level level = (ret == 0)? Level.INFO : Level.SEVERE;
    				ServerLogger.debugThread(level, "Delta patching return code : " + ret);
    				ServerLogger.debugThread(level, "\nStdout>>\n" + runHandler.getNormalOut()
    						+ "\nStdErr:\n"+ runHandler.getErrorOut());
    						
    				if (ret != 0) {
    					this.logPatchingFailureRecord(ret);
    					return -1;
    				}

    				// The content's setaid.ini replaces the copy in the patched tree before the
    				// version is read.
    				if (moveFileToSrc(dstDir,tempDir,"setaid.ini","CannotModifySetaidINI") != 0)  
					{
						return -1;
					}
    				
    				// The version is read from setup.ini still in the temp folder. This must
    				// happen before setup.ini is moved into dest below, because the move renames
    				// it out of tempDir.
    				String fourPartVersion = getFullProductVersion(tempDir);      				
    				if(fourPartVersion == null) {
    					ServerLogger.debugThreadWarning("ConfigServerHandler>>  Error-> Failed to set ProductVersion");
    					return -1;
    				}
    				String threePartVersion = getThreePartVersion(fourPartVersion);
    				
    				// Generate the software package object
    				SoftwarePackage newSp = generateSoftwarePackage(softwarePackage,
    						threePartVersion,
    						clientMoniker,
    						sequenceNum,
    						fourPartVersion,
    						notesUrl,
    						manager,
    						transactionId,
    						serverMoniker,
    						clientMonikerFromLU);
    				
    				// Moved after the package object is built, so the package list generated next
    				// sees the new setup.ini in dest.
    				if (moveFileToSrc(dstDir,tempDir,"setup.ini","CannotModifySetupINI") != 0)  
					{
						return -1;
					}
    				//Generate the package.lst 
    				String packListExeDir = ScmProperties.getServerExeDir();
    				// The package list is generated over the output tree, then the tree is zipped
    				// into package.zip. The unzipped size passed to the save is measured from that
    				// same tree.
    				if (!PackageUtil.generatePackList(newSp,
    						packListExeDir,
    						dstDir,
    						dstDir,
    						true,true)) {
    					String msg = res.getString("ConfigServerHandler.FailedRunPackList");
    					ServerLogger.logServerSystem(1815, msg);
    					return -1;
    				}

    				String strNewZipFileName = tempDir + File.separator + "package.zip";
    				ZipUtil.zipData(dstDir, strNewZipFileName);

    				// Add the package into database
    				savePackageContentIntoDB(strNewZipFileName,
    						Utility.getDirectorySize(dstDir),
    						newSp,
    						serverMoniker,
    						clientMoniker,
    						sequenceNum,
    						sequenceTag,
    						product,
    						threePartVersion,
    						language,
    						manager,
    						transactionId);
    			} else {
    				// Run the install patch tool (msp patch)
    				List<String> arg = new ArrayList<String>();
    				// msiexec runs quietly (/q) as an administrative install (/a) of the base
    				// package in src with the patch applied (/p), so the patched files replace the
    				// base tree in src. Canonical paths are used for both files.
    				int ret = 0;
    				arg.add("/q");
    				arg.add("/p");
    				arg.add(new File(tempDir, "patch.msp").getCanonicalPath());
    				arg.add("/a");
    				arg.add(new File(srcDir, packageFileName).getCanonicalPath());
    				ServerLogger.debugThreadFine("Calling msiexec with args : " + arg.toString() );
					StringBuffer retMessage = new StringBuffer();	        
	                // Launched by name through SemLaunchService. The returned message is logged,
	                // and a non-zero code fails just as in the delta branch.
	                ret = SemLaunchService.getInstance().execute("Msiexec", arg, retMessage);
					Level level = (ret == 0)? Level.INFO : Level.SEVERE;
    				ServerLogger.debugThread(level,
    						"MSP patching return code : " + ret);
					ServerLogger.debugThread(level,
    						"MSP patching return message : " + retMessage);

    				if (ret != 0) {
    					this.logPatchingFailureRecord(ret);
    					return -1;
    				}
    				// Update the setaid.ini file from the src dir to the tempDir folder
    				if (moveFileToSrc(srcDir,tempDir,"setaid.ini","CannotModifySetaidINI") != 0)  
					{
						return -1;
					}
    				
    				// The version comes from tempDir/setup.ini before that file is moved into src,
    				// for the same reason as in the delta branch.
    				String fourPartVersion = getFullProductVersion(tempDir);      				
    				if(fourPartVersion == null) {
    					ServerLogger.debugThreadWarning("ConfigServerHandler>>  Error-> Failed to set ProductVersion");
    					return -1;
    				}
    				String threePartVersion = getThreePartVersion(fourPartVersion);
    				
    				// Generate the software package object
    				SoftwarePackage newSp = generateSoftwarePackage(softwarePackage,
    						threePartVersion,
    						clientMoniker,
    						sequenceNum,
    						fourPartVersion,
    						notesUrl,
    						manager,
    						transactionId,
    						serverMoniker,
    						clientMonikerFromLU);
    				
    				// Update the setup.ini file from the src dir to the tempDir folder
    				if (moveFileToSrc(srcDir,tempDir,"setup.ini","CannotModifySetupINI") != 0)  
					{
						return -1;
					}
    				//Generate the package.lst 
    				String packListExeDir = ScmProperties.getServerExeDir();
    				if (!PackageUtil.generatePackList(newSp,
    						packListExeDir,
    						srcDir,
    						srcDir,
    						true,true)) {
    					String msg = res.getString("ConfigServerHandler.FailedRunPackList");
    					ServerLogger.logServerSystem(1815, msg);
    					return -1;
    				}        				

    				String strNewZipFileName = tempDir + File.separator + "package.zip";
    				ZipUtil.zipData(srcDir, strNewZipFileName);

    				// Add the package into DB
    				savePackageContentIntoDB(strNewZipFileName,
    						Utility.getDirectorySize(srcDir),
    						newSp,
    						serverMoniker,
    						clientMoniker,
    						sequenceNum,
    						sequenceTag,
    						product,
    						threePartVersion,
    						language,
    						manager,
    						transactionId);
    			}
    		}
    		// Reached only when one branch completed. On the full-package path,
    		// savePackageContentIntoDB may already have committed this id after finding a
    		// duplicate binary.
    		manager.commitTransaction(transactionId);    
    	} finally {
    		// emptyDir with true clears the temp folder whatever happened above, and both maps are
    		// cleared before returning.
    		if (tempDir != null) {
    			Utility.emptyDir(tempDir, true);
    		}
    		availableSoftwarePackageMap.clear();
    		availableDatFileMap.clear();
    	}
    	return 0;
    }
    
    /**
     * Formats the tool's exit code into the PatchingError message and writes it to the system log
     * with 1815.
     */
    public void logPatchingFailureRecord(int ret) {
    	String msg = res.getString("ConfigServerHandler.PatchingError");
		Object[] obj = new Object[]{"" + ret};
		msg = java.text.MessageFormat.format(msg, obj);
		ServerLogger.logServerSystem(1815, msg);
     }

    /**
     * Returns the ProductVersion value from the [Startup] section of setup.ini in the given
     * folder. It returns null when the file cannot be read or has no such key, and callers treat
     * null as a failed save.
     */
    private String getFullProductVersion(String dir) {
        String newVersion = null;
        String ini = dir + File.separator + "setup.ini";
        IniFile file = new IniFile();
        if (!file.read(ini)) {
        	ServerLogger.debugThreadWarning("ConfigServerHandler>>  Error-> Failed to read " + ini + "...");
            return null;
        }

        newVersion = file.getProperty("Startup", "ProductVersion");
        if (newVersion == null) {
        	ServerLogger.debugThreadWarning("ConfigServerHandler>>  Error-> no version info in " + ini);
            return null;
        }

        return newVersion;
    }
    
    private String getThreePartVersion(String version) {

        String newVersion = version;
        if(null!= newVersion){
        int nParts = StringUtilities.countMatches(newVersion, ".") + 1;
        if(nParts >3){
        	int lastDotPos = newVersion.lastIndexOf(".");
        	if(lastDotPos != -1){
        		newVersion = newVersion.substring(0, lastDotPos);
        	}
        }
        }
        
		return newVersion;
	}
    
    /**
     * Reads the Url property of the [Notes] section of Release.ini in the content folder. A
     * missing file, section or property gives null, which is then stored as the package's release
     * notes URL.
     */
    private String getReleaseNotesUrl(String filePath) {
        String releaseiniFile = filePath + File.separator + "Release.ini";

        File fFile = new File(releaseiniFile);
        if (!fFile.exists()) {
            return null;
        }

        IniFile file = new IniFile();
        if (!file.read(releaseiniFile)) {
			System.out.println("Utility>> modifySetAidIni: Error-> Failed to read the file of " + releaseiniFile);
			return null;
        }

        IniSection section = file.getRoot().getSectionByName("Notes");
        if (section == null)
        {
        	return null;
        }

        IniProperty prop = section.getPropertyByName("Url");
        if(prop == null)
        {
        	return null;
        }
		return prop.getValue();
    }

    /**
     * Stores a package zip and links it into the configuration. The binary is stored under an id
     * hashed from client moniker plus sequence number, and a PhysicalFile describes it. The
     * SoftwarePackage gets a PackageFileLink to that file, and a LuPackageContent entry pointing
     * at the package is appended to the downloaded-content array. Because the binary id depends
     * only on those two strings, a second upload of the same revision hits the duplicate key and
     * takes the early exit.
     */
    private void savePackageContentIntoDB(String zFileName,
    									  Long unZipFileSize,
                                          SoftwarePackage softwarePackage,
                                          String serverMoniker,
                                          String clientMoniker,
                                          String sequenceNum,
                                          String sequenceTag,
                                          String product,
                                          String version,
                                          String language,
                                          ConfigManager manager,
                                          GUID transactionId) throws FileNotFoundException, ServerException {
    	InputStream is = null;
        try {
            File zipFile = new File(zFileName);
            // The binary id below hashes the plain concatenation: client moniker M with sequence
            // 100 hashes "M100", and a null client moniker hashes "null100".
            long fileSize = zipFile.length();

			/** Generate binFileID for the package file */
            String binFileID = Utility.calculateHash(clientMoniker + sequenceNum);

			is = new BufferedInputStream(new FileInputStream(zFileName));
			// addFile returns the checksum first and a status second. The status
			// PrimaryKeyDuplicated means the binary already exists: the transaction is then
			// committed as it is, the status updater is told new content arrived, and no new
			// objects are created.
			String[] returnStr = manager.addFile(new GUID(binFileID),
					is,
					(int) fileSize,
					"ClientPackageFile",
					transactionId);
			String fileChecksum = returnStr[0];

			if (returnStr[1].equalsIgnoreCase("PrimaryKeyDuplicated")) {
				/* A same LU package is already in DB, just update GUI side */
				manager.commitTransaction(transactionId);
				transactionId = null;
				LuStatusUpdater.logNewContentDownloaded(serverMoniker);
				return;
			}

			// One timestamp is shared by the package, its physical file and its package info, so
			// all three agree exactly.
			long timeStamp = System.currentTimeMillis();

            softwarePackage.setCreationTime(timeStamp);

			PhysicalFile pFile = new PhysicalFile();
			pFile.setId(Utility.getGUIDString());
			pFile.setName("ClientPackageFile");
			pFile.setOptDescription(product + ":" + version + ":" + language);
			pFile.setCreationTime(timeStamp);
			pFile.setFileName(zipFile.getName());
			pFile.setFileLastModifiedTime(timeStamp);
			pFile.setFileSize(fileSize);
			pFile.setFileChecksum(fileChecksum);

			ObjReference pFileObj = new ObjReference();
			pFileObj.setName("LinkToFileContent");
			pFileObj.setTargetId(binFileID);
			pFileObj.setTargetType("ExPhysicalFileStream");
			pFile.setObjReference(pFileObj);

            // The ID washers replace the random GUIDs set above with deterministic ones before
            // each object is added. The file and package ids are read only after washing, so the
            // references built next point at the final ids.
            DeterministicIdWasher.resetPhysicalFileIDs(pFile);

			manager.addPhysicalFileObject(pFile, null, transactionId);

            PackageInfo packageInfo = softwarePackage.getPackageInfo();
            packageInfo.setSize(fileSize);
            packageInfo.setOptUnZippedSize(unZipFileSize);
            packageInfo.setCreationTime(timeStamp);
            packageInfo.setLastModifiedTime(timeStamp);

            //Add the package reference + file reference
            ObjReference pRef = new ObjReference();
            pRef.setName("PackageFileLink");
            pRef.setTargetType("PhysicalFile");
            pRef.setTargetId(pFile.getId());
            packageInfo.addObjReference(pRef);

            DeterministicIdWasher.resetSoftwarePackageIDs(softwarePackage);
    		manager.addSoftwarePackageObject(softwarePackage, null, transactionId);
            
            ObjReference luContentObj = new ObjReference();
            luContentObj.setName("SoftwarePackageLink");
            luContentObj.setTargetId(softwarePackage.getId());
            luContentObj.setTargetType("SoftwarePackage");

            LuPackageContent luContent = new LuPackageContent();
            luContent.setServerMoniker(serverMoniker);
            luContent.setOptClientMoniker(clientMoniker);
            luContent.setSequenceNum(sequenceNum);
            luContent.setOptSequenceTag(sequenceTag);
            luContent.setObjReference(luContentObj);

			luContent.setServerVersion(version);
			luContent.setServerProduct(product);
			luContent.setServerLanguage(language);
            // The entry's ids are derived from client moniker plus sequence number, like the
            // binary id.
            DeterministicIdWasher.resetConsistantIDs(luContent, clientMoniker + sequenceNum);
            
            // Creates the global pool on the root when the configuration has none, so the array
            // can be hooked in below.
            if (luGlobalPool == null) {
                    luGlobalPool = new GlobalObjectPool();
                    root.setOptGlobalObjectPool(luGlobalPool);
            }

			// With no downloaded-content pool yet, a new array holding just this entry is created
			// under a fixed washed id, a pool referencing it is attached and the root is merged
			// back. Otherwise the existing array is loaded through the pool's reference, the entry
			// is appended and the array is merged. Both paths leave the stored object in
			// luContentArray.
			LuDownloadedContentPool downloadedPool = luGlobalPool.getOptLuDownloadedContentPool();
			if (downloadedPool == null) {
				luContentArray = new LuDownloadedContentArray();
				luContentArray.setId(Utility.getGUIDString());
	            luContentArray.setName("LuContentArray");

				luContentArray.addLuPackageContent(luContent);
	            DeterministicIdWasher.resetConsistantIDs(luContentArray, "B655E64D0A320801000000E164041B79");
		        manager.addLuDownloadedContentArray(luContentArray, null, transactionId);

		        ObjReference objRef = new ObjReference();
				objRef.setName("LuDownloadedContentArray");
				objRef.setTargetType("LuDownloadedContentArray");
				objRef.setTargetId(luContentArray.getId());

				downloadedPool = new LuDownloadedContentPool();
				downloadedPool.setObjReference(objRef);

				luGlobalPool.setOptLuDownloadedContentPool(downloadedPool);
	            root = manager.updateSemConfigRootObject(root, transactionId, "Merge");
			} else {
				ObjReference objRef = downloadedPool.getObjReference();

		        luContentArray = manager.getLuDownloadedContentArray(new GUID(objRef.getTargetId()), null, transactionId);
				luContentArray.addLuPackageContent(luContent);
		        luContentArray = manager.updateLuDownloadedContentArray(luContentArray, null, transactionId, "Merge");
			}

			LuStatusUpdater.logNewPackageDownloaded(serverMoniker);
			ServerLogger.log(Level.INFO, "ConfigServerHandler>>"+" Save Package Product: " +product+" Version: " +version+" Language: " +language+" SequenceNum: " +sequenceNum);
        } finally{
        	IOUtilities.closeInputStream(is);
        }
    }

    /**
     * Builds, without storing, the SoftwarePackage for a patched base. The name comes from the
     * PackageNameFormat resource filled with the localized package type, the four-part version and
     * the platform, which defaults to WIN32BIT, and is then made unique against stored packages.
     * Type, language, platform and package file name are copied from the base. The version is the
     * four-part one, while LU info, copied only when the base has it, gets the three-part version,
     * the request's server moniker and the client moniker sent with the request.
     */
    private SoftwarePackage generateSoftwarePackage(SoftwarePackage oldPackage,
                                                    String version,
                                                    String clientMoniker,
                                                    String sequenceNum,
                                                    String newVersion,
                                                    String notesUrl,
                                                    ConfigManager manager,
                                                    GUID transactionId,
                                                    String serverMoniker,
                                                    String clientMonikerFromLU) throws ServerException {
        PackageInfo oldInfo = oldPackage.getPackageInfo();
        String nameFormat = res.getString("ConfigServerHandler.PackageNameFormat");
        String packageType = res.getString("ConfigServerHandler.PackageType_" + oldInfo.getType());
        String platformInfo = oldInfo.getOptPlatformType();

        platformInfo = (platformInfo == null) ? "WIN32BIT" : platformInfo;
        Object[] obj = new Object[]{packageType,newVersion,platformInfo};
        String newName = MessageFormat.format(nameFormat, obj);

        newName = getUniqueSoftwarePackageName(newName, manager, transactionId);

        // generate the new software package object
        SoftwarePackage softwarePackage = new SoftwarePackage();
        String spID = Utility.getGUIDString();
        softwarePackage.setId(spID);
        softwarePackage.setName(newName);
        String description = res.getString("ConfigServerHandler.PackageDescription");
        softwarePackage.setOptDescription(description);
        softwarePackage.setCreationTime(System.currentTimeMillis());

        PackageInfo packageInfo = new PackageInfo();
        softwarePackage.setPackageInfo(packageInfo);
        packageInfo.setType(oldInfo.getType());
        packageInfo.setVersion(newVersion);
        packageInfo.setOptLanuage(oldInfo.getOptLanuage());
        packageInfo.setChecksum("");
        packageInfo.setOptPlatformType(oldInfo.getOptPlatformType());
        packageInfo.setOptReleaseNotesUrl(notesUrl);
        packageInfo.setOptPackageName(oldInfo.getOptPackageName());

        PackageLuInfo oldLuInfo = oldInfo.getOptPackageLuInfo();
        if (oldLuInfo != null) {
            PackageLuInfo luInfo = new PackageLuInfo();
            packageInfo.setOptPackageLuInfo(luInfo);
            luInfo.setServerProduct(oldLuInfo.getServerProduct());
            luInfo.setServerVersion(version);
            luInfo.setServerLanguage(oldLuInfo.getServerLanguage());
            luInfo.setServerMoniker(serverMoniker);
            luInfo.setClientProduct(oldLuInfo.getClientProduct());
            luInfo.setClientVersion(version);
            luInfo.setClientLanguage(oldLuInfo.getClientLanguage());
            luInfo.setClientMoniker(clientMonikerFromLU);
            
            luInfo.setSequenceNumber(sequenceNum);
            luInfo.setShortName(oldLuInfo.getShortName());
            luInfo.setOptDisplayName(oldLuInfo.getOptDisplayName());
        }

        return softwarePackage;

    }

    /**
     * Collects the names of every package referenced from the downloaded-content array and lets
     * Utility.getUniqueName adjust newName against them; with no downloaded-content pool the name
     * is returned unchanged. luGlobalPool must already be loaded. On the patch path that holds,
     * because findMSIPackage can only find a base package through it.
     */
    private String getUniqueSoftwarePackageName(String newName, ConfigManager manager, GUID transactionId) throws ServerException {

        LuDownloadedContentPool downloadedPool = luGlobalPool.getOptLuDownloadedContentPool();
		if (downloadedPool == null) {
            return newName;
        }

        List<String> allNames = new ArrayList<String>();

        if (luContentArray == null) {
            ObjReference objRef = downloadedPool.getObjReference();
            luContentArray = manager.getLuDownloadedContentArray(new GUID(objRef.getTargetId()), null, transactionId);
        }
        List<LuPackageContent> packageList = luContentArray.getLuPackageContent();
        Iterator<LuPackageContent> it = packageList.iterator();
        while(it.hasNext()) {
        	LuPackageContent packageContent = it.next(); 
        	ObjReference soobjRef = packageContent.getObjReference();
            // Each referenced package is loaded from the manager just to read its name, one lookup
            // per entry.
            SoftwarePackage soPackage = manager.getSoftwarePackageObject(new GUID(soobjRef.getTargetId()), null, transactionId);
            allNames.add(soPackage.getName());       	
        }

        return Utility.getUniqueName(newName, allNames);

    }

    /**
     * Looks up by client moniker first and falls back to the source sequence number only when that
     * finds nothing.
     */
    private SoftwarePackage findMSIPackage(String moniker,
                                           String srcSequenceNum,
                                           String product,
                                           String language,
                                           String version,
                                           ConfigManager manager,
                                           GUID transactionId) throws ServerException {

    	SoftwarePackage ref  = getSoftwarePackageReferenceByMoniker(moniker, manager, transactionId);
        if (ref != null) {
            return ref;
        }

        return getSoftwarePackageReferenceBySrcSequeceNum(srcSequenceNum, product, language, version, manager, transactionId);
    }

    /**
     * Returns the first package entry whose server product, server language and sequence number
     * equal the given values exactly, case included. An empty source sequence number, a missing
     * pool or no match gives null.
     */
    private SoftwarePackage getSoftwarePackageReferenceBySrcSequeceNum(String srcSequenceNum,
                                                                       String product,
                                                                       String language,
                                                                       String version,
                                                                       ConfigManager manager,
                                                                       GUID transactionId) throws ServerException {

        if (isStringEmpty(srcSequenceNum)) {
        	ServerLogger.debugLog("MrVersionSrc is empty");
        	return null;
        }

        if (luGlobalPool == null)
        {
        	return null;
        }
        
        LuDownloadedContentPool downloadedPool = luGlobalPool.getOptLuDownloadedContentPool();
        if (downloadedPool == null)
        {
        	return null;
        }

        if (luContentArray == null) {
            ObjReference objRef = downloadedPool.getObjReference();
            luContentArray = manager.getLuDownloadedContentArray(new GUID(objRef.getTargetId()), null, transactionId);
        }

        List<LuPackageContent> packageList = luContentArray.getLuPackageContent();
        Iterator<LuPackageContent> it = packageList.iterator();
        while (it.hasNext()) {
        	LuPackageContent packageContent = it.next();
            if(packageContent.getServerProduct().equals(product) &&
            	packageContent.getServerLanguage().equals(language) &&
            	packageContent.getSequenceNum().equals(srcSequenceNum)) {
            	ObjReference objRef = packageContent.getObjReference();
                return manager.getSoftwarePackageObject(new GUID(objRef.getTargetId()), null, transactionId);     
            }
        }

        return null;
    }

    /**
     * Returns the non-suspended package with the highest numeric sequence number among entries
     * whose client moniker equals moniker; a missing suspended flag falls back to the schema
     * default. A candidate must exceed a running maximum that starts at 0, so an unparseable
     * sequence number counts as 0 and is never chosen. With entries 100, 250 and x1 the package of
     * 250 wins, and on a tie the first one seen is kept.
     */
    private SoftwarePackage getSoftwarePackageReferenceByMoniker(String moniker, ConfigManager manager, GUID transactionId) throws ServerException {
    	
    	if (luGlobalPool == null)
        {
        	return null;
        }

        LuDownloadedContentPool downloadedPool = luGlobalPool.getOptLuDownloadedContentPool();
        if (downloadedPool == null)
        {
        	return null;
        }

        if (luContentArray == null) {
            ObjReference objRef = downloadedPool.getObjReference();
            luContentArray = manager.getLuDownloadedContentArray(new GUID(objRef.getTargetId()), null, transactionId);
        }

        
        List<LuPackageContent> packageList = luContentArray.getLuPackageContent();
        Iterator<LuPackageContent> it = packageList.iterator();
        
        long latestSeqenceNumber = 0;
        SoftwarePackage latestSoftwarePackage = null;
        	
        while (it.hasNext()) {
        	LuPackageContent packageContent = it.next();
            if(moniker.equals(packageContent.getOptClientMoniker())) {
            	ObjReference ref = packageContent.getObjReference();
            	SoftwarePackage sf=manager.getSoftwarePackageObject(new GUID(ref.getTargetId()), null, transactionId);
            	
            	Boolean suspended = sf.getOptSuspended();
        		if (suspended == null) {
        			suspended = sf.getDefSuspended();
        		}
        		
        		if(!suspended) {
	            	String sequenceNumber = packageContent.getSequenceNum();
	            	long packageSequenceNumber = 0;
	            	try {
	            		packageSequenceNumber = Long.parseLong(sequenceNumber);            	
	            	} catch (NumberFormatException nfe) {
	            		ServerLogger.debugThreadWarning("Failed to parse sequence number: " + sequenceNumber);
	            		ServerLogger.log(nfe);
	            	}
	            	if(packageSequenceNumber > latestSeqenceNumber) {
	            		latestSoftwarePackage = sf;
	            		latestSeqenceNumber = packageSequenceNumber;
	            	}           		
            	}       	
            }
        }
            
        return latestSoftwarePackage;
    }

	/**
	 * Stores the catalog that comes with type 1 content. It needs LuSesmContentCatalog.xml plus at
	 * least one localized properties file and resolves the catalog's i18n tags from those files.
	 * It then either creates the catalog pool on first use or merges into the stored catalog,
	 * committing in both cases. Afterwards new filters are added to the LU configuration, a
	 * LiveUpdate rerun is flagged and the registration cache is synced. Returns 0, or -1 when the
	 * inputs are missing or either catalog lacks a CLIENT_UPDATE category.
	 */
	private int saveLUContentCatalog(String filePath,
									 ConfigManager manager,
									 GUID transactionId,
									 String serverMoniker) throws SAXException,
													   IOException,
													   ValidationException,
													   ParserConfigurationException,
													   ServerException {
		String fileName = filePath + File.separator + "LuSesmContentCatalog.xml";
		File file = new File(fileName);
		if (!file.exists()) {
			return -1;
		}
		HashMap<String, String> rsFiles = new HashMap<String, String>();
		File resPath = new File(filePath);
		File[] resFiles = resPath.listFiles();
		int numberOfResFiles = (resFiles == null) ? 0 : resFiles.length;
		// Maps a language tag to a path for files named like name_lang.properties, taking the text
		// after the last underscore: catalog_en.properties gives "en" and a_b_fr.properties gives
		// "fr". A name whose only underscore is its first character is skipped, and so is
		// x_.properties, because its remainder starts with .properties at index 0.
		for(int j = 0; j < numberOfResFiles; j++){
			String propertyFile = resFiles[j].getName();
			if(propertyFile.lastIndexOf("_") > 0){
				String langStr = propertyFile.substring(propertyFile.lastIndexOf("_")+"_".length());
				if(langStr.indexOf(".properties")>0){
					langStr = langStr.substring(0,langStr.indexOf(".properties"));
					rsFiles.put(langStr, resFiles[j].getPath());
				}
			}
			
		}

		try {
			if(rsFiles.isEmpty()) {
				return -1;
			}
			// The display name is fetched before saving and used only in the status messages.
			String catalogDisplayName = LuCataLogCacheManager.getInstance().getLuRegistrationDisplayName(serverMoniker);
			LuSesmContentCatalog catalog = GenerateLocalLUCC.resolveI18nTags(fileName, rsFiles);
			if (luGlobalPool == null) {
				luGlobalPool = new GlobalObjectPool();
				root.setOptGlobalObjectPool(luGlobalPool);
			}
			LuSesmContentCatalogPool catalogPool = luGlobalPool.getOptLuSesmContentCatalogPool();
			if (catalogPool == null) {
				catalogPool = new LuSesmContentCatalogPool();
				ObjReference objRef = new ObjReference();
				objRef.setName("LuSesmContentCatalog");
				objRef.setTargetType("LuSesmContentCatalog");
				objRef.setTargetId(catalog.getId());
				catalogPool.setObjReference(objRef);
				luGlobalPool.setOptLuSesmContentCatalogPool(catalogPool);
	            DeterministicIdWasher.resetLuSesmContentCatalogIDs(catalog);
	            
				// Adds the catalog, merges the root so the new pool is persisted, and commits.
				// transactionId is cleared so the steps after this branch do not reuse the
				// committed id.
				catalog = manager.addLuSesmContentCatalog(catalog, null, transactionId);
	            root = manager.updateSemConfigRootObject(root, transactionId, "Merge");
	            manager.commitTransaction(transactionId);
	            transactionId = null;
	            LuStatusUpdater.logCatalogInserted(catalogDisplayName);
			} else {
	            // On update, the new catalog takes over the stored catalog's id, so the merge
	            // replaces that catalog in place.
	            DeterministicIdWasher.resetLuSesmContentCatalogIDs(catalog);
				ObjReference ref = catalogPool.getObjReference();
				catalog.setId(ref.getTargetId());
				LuSesmContentCatalog dbCatalog = manager.getLuSesmContentCatalog(new GUID(ref.getTargetId()), null, transactionId);
				HashMap<String, LuRegistration> serverRegistrationList = this.getPackageTypeServerRegistrationList(catalog);
				HashMap<String, LuRegistration> dbServerRegistrationList = this.getPackageTypeServerRegistrationList(dbCatalog);
				HashMap<String, Boolean> dbSuspendedRegistrationList = this.getPackageTypeSuspendedRegList(dbCatalog);
				if(serverRegistrationList == null || dbServerRegistrationList == null) {
					return -1;
				} else {
					LuContentCategory contentCategory = getPackageTypeContentCategory(catalog);
					if (contentCategory != null) {
						// Registrations in the stored CLIENT_UPDATE category whose moniker is
						// absent from the new catalog are carried over, unless LuServerUtility
						// finds their server registration already in the new catalog.
						Iterator<Map.Entry<String, LuRegistration>> i = 
							dbServerRegistrationList.entrySet().iterator();
						while (i.hasNext()) {
							Map.Entry<String, LuRegistration> entry = i.next();
							LuRegistration luRegistration = entry.getValue();
							String moniker = entry.getKey();
							if (!serverRegistrationList.containsKey(moniker)) {
								if (!LuServerUtility.doesLuRegistrationExists(catalog, luRegistration.getLuServerRegistration())) {
									contentCategory.addLuRegistration(luRegistration);
								}
							}
						}
						LuRegistration registration = null;
						List<LuRegistration> registryList = contentCategory.getLuRegistration();
						Iterator<LuRegistration> it3 = registryList.iterator();
						// Suspension recorded on stored registrations is reapplied by server
						// moniker to the merged list; nothing here clears a suspension.
						while(it3.hasNext()) {
						 	registration = it3.next();
						  	LuServerRegistration serverReg = registration.getLuServerRegistration();
						  	if((dbSuspendedRegistrationList != null) && 
						  			dbSuspendedRegistrationList.containsKey(serverReg.getMoniker())){
						  		registration.setOptSuspended(Boolean.TRUE);
						  	}
						}
					}
				}
				catalog = manager.updateLuSesmContentCatalog(catalog, null, transactionId, "Merge");
		        manager.commitTransaction(transactionId);
		        transactionId = null;
		        LuStatusUpdater.logCatalogUpdated(catalogDisplayName);
		    }

            // Adding filters is best effort: any failure is logged, and the save still returns 0.
            try{
                ServerLogger.log(Level.SEVERE, "Start- adding new filters in Luconfig");
                LuServerUtility.addNewFiltersInLuConfig(catalog, manager);
                transactionId = null;
                ServerLogger.log(Level.SEVERE, "Done- adding new filters in Luconfig");
            } catch (ServerException se) {
                //If we have an exception, we had printed stack and that's it. Do not throw any exception.
                ServerLogger.log(Level.SEVERE, "ServerException: Unable to add new filters in Luconfig, proceeding with rest of the process");
                se.printStackTrace();
            }
            catch(Exception e){
                ServerLogger.log(Level.SEVERE, "Exception: Unable to add new filters in Luconfig, proceeding with rest of the process");
                e.printStackTrace();
            }

            LiveUpdateTask.setNeedLuReRun(true);
            // Called with transactionId already null, because both branches committed before this
            // point.
            LuCataLogCacheManager.getInstance().syncServerMonikerToLuRegCache(catalog,transactionId);
			return 0;
		}finally {
		}
    }

	/**
	 * Maps server moniker to registration within the catalog's CLIENT_UPDATE category, with a
	 * later duplicate moniker replacing an earlier one. Returns null when the catalog has no such
	 * category.
	 */
	private HashMap<String, LuRegistration> getPackageTypeServerRegistrationList(LuSesmContentCatalog catalog) {

		HashMap<String, LuRegistration> serverRegistration = null;
		LuContentCategory contentCategory = this.getPackageTypeContentCategory(catalog);
		if (contentCategory != null) {
		    serverRegistration = new HashMap<String, LuRegistration>();
			LuRegistration registration = null;
			List<LuRegistration> registryList = contentCategory.getLuRegistration();
			Iterator<LuRegistration> it3 = registryList.iterator();
			while(it3.hasNext()) {
				registration = it3.next();				
			 	LuServerRegistration serverReg = registration.getLuServerRegistration();
			 	serverRegistration.put(serverReg.getMoniker(), registration);

			}
		}

		return serverRegistration;
	}

	/**
	 * Searches the groups in order and returns the first category named CLIENT_UPDATE in any
	 * letter case, or null. The flag is needed because contentCategory still holds the last
	 * category visited when nothing matches.
	 */
	private LuContentCategory getPackageTypeContentCategory(LuSesmContentCatalog catalog) {

        List<LuContentCategoryGroup> groupList = catalog.getLuContentCategoryGroup();
        String categoryName = null;
        LuContentCategoryGroup contentGroup = null;
        LuContentCategory contentCategory = null;
		Iterator<LuContentCategoryGroup> it = groupList.iterator();
		boolean foundClientUpdateCategory = false;
		while(it.hasNext()){
			contentGroup = it.next();
			List<LuContentCategory> categoryList = contentGroup.getLuContentCategory();
			Iterator<LuContentCategory> it2 = categoryList.iterator();
			while(it2.hasNext()){
				contentCategory = it2.next();
			 	categoryName = contentCategory.getName();
	        	if("CLIENT_UPDATE".equalsIgnoreCase(categoryName)){
	        		foundClientUpdateCategory = true;
	        		break;
		        } 
			}			

		    if(foundClientUpdateCategory) break;

		}

		return foundClientUpdateCategory? contentCategory: null;
	}
	
	/**
	 * Works like the registration map but keeps only registrations whose suspended flag is
	 * explicitly true, keyed by server moniker. Returns null without a CLIENT_UPDATE category and
	 * an empty map when none is suspended.
	 */
	private HashMap<String, Boolean> getPackageTypeSuspendedRegList(LuSesmContentCatalog catalog) {

		HashMap<String, Boolean> suspendedRegistration = null;
		LuContentCategory contentCategory = this.getPackageTypeContentCategory(catalog);
		if (contentCategory != null) {
		    suspendedRegistration = new HashMap<String, Boolean>();
			LuRegistration registration = null;
			List<LuRegistration> registryList = contentCategory.getLuRegistration();
			Iterator<LuRegistration> it3 = registryList.iterator();
			while(it3.hasNext()) {
				registration = it3.next();				
			 	if((registration.getOptSuspended() != null) && registration.getOptSuspended()){
				 	LuServerRegistration serverReg = registration.getLuServerRegistration();
				 	suspendedRegistration.put(serverReg.getMoniker(), registration.getOptSuspended());
			 	}
			}
		}

		return suspendedRegistration;
	}

	/**
	 * Returns the first stored entry equal to the probe on server moniker, client moniker,
	 * sequence number, sequence tag and type. All five fields must be non-null on the probe, so a
	 * probe with any null field never matches and the caller removes nothing.
	 */
	private LuDownloadedContent findLuDownloadedContent(LuDownloadedContent luContentToFind,
			LuDownloadedContentArray luContentArray) {
		LuDownloadedContent match = null;
		for (LuDownloadedContent content : luContentArray.getLuDownloadedContent()) {
			/* if we found one content that has the same
			 * serverMoniker
			 * clientMoniker
			 * sequenceNumber
			 * sequenceTag
			 * type
			 * then we have a match, break out, below
			 * 
			 */
			if (luContentToFind.getServerMoniker() != null && luContentToFind.getServerMoniker().equals(content.getServerMoniker()) 
				&& luContentToFind.getOptClientMoniker() != null && luContentToFind.getOptClientMoniker().equals(content.getOptClientMoniker())
				&& luContentToFind.getSequenceNum() != null && luContentToFind.getSequenceNum().equals(content.getSequenceNum())
				&& luContentToFind.getOptSequenceTag() != null && luContentToFind.getOptSequenceTag().equals(content.getOptSequenceTag())
				&& luContentToFind.getOptType() != null && luContentToFind.getOptType().equals(content.getOptType())) {
				match = content;
				break;
			}
		
		}
		return match;
	}
	
	/**
	 * Entry point for replicated content. It validates the folder, takes the process-state lock
	 * and saves through saveLUContent, which owns the transaction it starts. Returns -1 on any
	 * exception, ErrorCode.OBJECT_PROCESSSTATE_BUSY when the process state is busy, and otherwise the save result.
	 */
	public int saveDownloadedContentForReplicationDeltaMerge(ContentReplicationDetails details,
			ConfigManager manager) {
		// Bad arguments and a bad folder throw IllegalArgumentException instead of returning -1.
		if (details == null || manager == null) {
			throw new IllegalArgumentException("an argument is null");
		}

		File f = new File(details.getFullFolderPath());
		if (!f.exists()) {
			throw new IllegalArgumentException("details points to a non-existent directory " +
					details.getFullFolderPath());
		}
		
		if (!f.isDirectory()) {
			throw new IllegalArgumentException("details points to a file instead of a directory " + details.getFullFolderPath());
		}
		
		ServerLogger.debugThreadFine("ConfigServerHandler >> saveDownloadedContentForReplicationDeltaMerge >> start with details=" +
				details.toString());
		int returnVal = -1;
		File replicationFile = new File(details.getFullFolderPath());
		SemProcessSynchronizer pProcessSynchronizer = new SemProcessSynchronizer();

		try {
			// lockProcessState results 0 and -1 are treated as busy; any other value goes ahead
			// with a new transaction. The lock is released in the finally on every path, including
			// after an exception.
			int state = pProcessSynchronizer.lockProcessState(true, "ConfigServerHandler.saveDownloadedContentForReplicationDeltaMerge");
			if (state != 0 && state != -1) {
				GUID transactionId = manager.startTransaction();
				
				ServerLogger.debugThreadFine(details.toString());
				
				// The parent of the replicated folder is passed as the replication folder, which
				// makes saveLUContent use ContentReplicationManager. saveLUContent ends by rolling
				// back whichever transaction it still holds.
				returnVal = saveLUContent(details.getFullFolderPath(),
						details.getServerMoniker(),
						details.getClientMoniker(),
						details.getSequenceNum(),
						details.getSequenceTag(),
						details.getProduct(),
						details.getVersion(),
						details.getLanguage(),
						details.getLuType(),
						manager,
						transactionId,
						replicationFile.getParent());
			} else {
				ServerLogger.debugThreadWarning("ConfigServerHandler >> saveDownloadedContentForReplicationDeltaMerge >> process state was busy!");
				returnVal = ErrorCode.OBJECT_PROCESSSTATE_BUSY;
			}
		} catch (Exception ex) {
			// Exceptions are logged with their call stack and leave returnVal at -1.
			ServerLogger.debugThreadSevere(ServerException.getCallStack(ex));
		} finally {
			pProcessSynchronizer.unlockProcessState();
		}
		
		ServerLogger.debugThreadFine("ConfigServerHandler >> saveDownloadedContentForReplicationDeltaMerge >> finish with returnVal=" +
				returnVal);
		return returnVal;
	}
	
	/**
	 * Stores one revision of non-package content and keeps the downloaded-content array, the delta
	 * chain and the full archives in step. After early exits for a DoNotStore marker and for type
	 * 3, it builds a delta manager over the current array. For client content it adds the revision
	 * to the delta tree when incremental deltas are possible. When the revision is the latest, it
	 * zips it to the output folder and adds the full binary and its PhysicalFile. It then commits
	 * the delta results or records a plain entry, saves the catalog for type 1 and updates
	 * reporting versions.
	 */
	private int saveLUContent(String filePath,
							  String serverMoniker,
					          String clientMoniker,
					          String sequenceNum,
					          String sequenceTag,
					          String product,
					          String version,
					          String language,
					          int luType,
					          ConfigManager manager,
					          GUID transactionId,
					          String replicationContentFolder) throws SAXException,
															  IOException,
															  ValidationException,
															  ParserConfigurationException,
															  MetadataException,
															  SQLException,
															  ServerException {
		ServerLogger.debugThreadFine("ConfigServerHandler >> saveLUContent > start with replicationContentFolder=" +
				replicationContentFolder);
		InputStream is = null;	
		String destDir = null;
		ServerLogger.debugThreadInfo("Save LUContent start: PVL: " + product + "/" + version + "/" + language +
				"; Sequence: " + sequenceNum + "; ServerMoniker: " + serverMoniker);
		ContentDeltaManager luManager = null;
		// The client moniker when present, else the server moniker; it is used only to label the
		// content-map tables in the logs.
		String identityMoniker = (clientMoniker != null && !clientMoniker.isEmpty()) ? clientMoniker : serverMoniker;
		ServerLogger.debugThreadFine("identityMoniker=" + identityMoniker);
		try {
			// A DoNotStore file in the folder means the content is accepted without being stored,
			// and 0 is returned.
			String fileName = filePath + File.separator + "DoNotStore";
			File file = new File(fileName);
			if (file.exists()) {
				ServerLogger.log(Level.SEVERE, "Server executed content with no storage. The sequence number is " + sequenceNum);
				return 0;
			}
			
			/*
			 * If the content is for this server moniker and the last three digits of
			 * the sequence number are 990 or above, skip the checkin.
			 */
			int sequenceNumSize = sequenceNum.length();
			// For this one server moniker, a sequence number whose last three digits parse to 990
			// or more is skipped with 0: 1234995 ends in 995 and is skipped, while 1234989 is
			// stored. Shorter numbers and non-numeric endings fall through to normal storage.
			if (serverMoniker.equalsIgnoreCase("{7073FE74-CAB0-42cc-B839-9808FCB47909}") && 
					sequenceNumSize >= 3) {
				String lastThreeChars = sequenceNum.substring(
						(sequenceNumSize - 3),
						sequenceNumSize);
				
				int lastPartOfSeqNumber = 0;
				try {
					lastPartOfSeqNumber = Integer.parseInt(lastThreeChars);
					if (lastPartOfSeqNumber >= 990) {
						ServerLogger.log(Level.SEVERE, "Server patching is Successfull. The sequence number is " + sequenceNum);
						return 0;
					}
				} catch (NumberFormatException ex) {
				}
			}
			
			// Client content goes to <out>/<clientMoniker>/<sequenceNum>. Server-only content goes
			// to a folder named "temp" directly followed by the server moniker, which the finally
			// deletes.
			if (clientMoniker != null)
			{
				destDir = ScmProperties.getLuContentOutDir() + File.separator + clientMoniker + File.separator + sequenceNum;
			}
			else
			{				
				destDir = ScmProperties.getLuContentOutDir() + File.separator + "temp" + serverMoniker;
			}

			ServerLogger.debugThreadFine("ConfigServerHandler >> saveLUContent > destDir=" +
					destDir);
			
			// Read in the caller's transaction; a limit of 1 triggers on-demand extraction of the
			// latest full folder below.
			int numberOfContentRevisions = LuServerUtility.getRevisionNum(manager, transactionId);
			
			String fileDescription = product + ":" + version + ":" + language;
			
			synchronized(AgentPackage.CONTENT_DIRECTORY_MUTEX) {
				// Type 3 content, logged as LU_PACKAGE_HI, bypasses the delta machinery and goes
				// straight to saveHIContent, which commits when something changed.
				if(luType == 3) {
					ServerLogger.debugThreadFine("ConfigServerHandler >> saveLUContent > luType is LU_PACKAGE_HI, exit early");
					LuContentInfo lucontent = new LuContentInfo();
					lucontent.setServerMoniker(serverMoniker);
					lucontent.setOptClientMoniker(clientMoniker);
					lucontent.setSequenceNum(sequenceNum);
					lucontent.setOptSequenceTag(sequenceTag);
					return saveHIContent(filePath, lucontent, fileDescription, manager, transactionId);
				}

				boolean isServerOnlyContent =  ((clientMoniker == null) || (clientMoniker.isEmpty()));

				PhysicalFile pFullFile = null;
				BinaryFileAddResult binaryFileData = null;
				// The array is reloaded inside this transaction and validated before any delta
				// work, replacing the copy processLUContent loaded, so the decisions below use the
				// current stored state.
				luContentArray = LuServerUtility.getDownloadedContentArray(transactionId, true);
				ServerLogger.debugThreadFine("ConfigServerHandler >> saveLUContent > got luContentArray from db");
				ContentDeltaManager.validateContentArray(luContentArray);
				ServerLogger.debugThreadSevere("Current State: " + new ContentMap(identityMoniker, luContentArray).getTable());

				// Without a replication folder a plain ContentDeltaManager is built; replication
				// uses ContentReplicationManager over the same inputs.
				if (replicationContentFolder == null) {
					ServerLogger.debugThreadFine("ConfigServerHandler >> saveLUContent > create ContentDeltaManager because" +
							" replicationContentFolder is null");
					luManager = new ContentDeltaManager(clientMoniker, serverMoniker, luContentArray, numberOfContentRevisions);
				} else {
					ServerLogger.debugThreadFine("ConfigServerHandler >> saveLUContent > create ContentReplicationManager because" +
							" replicationContentFolder is " + replicationContentFolder);
					luManager = new ContentReplicationManager(clientMoniker, serverMoniker, luContentArray, numberOfContentRevisions);
				}

				// Incremental deltas apply only to client content. The latest full copy must exist
				// as a non-empty folder before addContent can diff against it. With a one-revision
				// limit it is first unzipped from its archive, and if it is still missing or empty
				// it is rebuilt from the database. addContent parses the sequence number with
				// Integer.valueOf, so a non-numeric value throws here.
				if (!isServerOnlyContent && luManager.isIncrementalDeltaPossible()) {
					ServerLogger.debugThreadFine("ConfigServerHandler >> saveLUContent > incremental delta is possible");
					if(numberOfContentRevisions == 1) {
						/* Extract tree.getLatestRevision to the tree.getLatestFullPath(latestRevision, false) */
						extractFullFolderForSingleContentRevisionLimit(luManager);
					}

				    Integer currentLatestRevision = luManager.getContentTree().getLatestRevision();
				    File latestFullFolder = new File(luManager.getLatestFullPath(currentLatestRevision, false));

				    if(!latestFullFolder.exists() || latestFullFolder.list()==null || latestFullFolder.list().length<=0){
				        contingentLatestFullPublisher(manager, luManager);
				    }
					
					/* Delta-Process latest full copy */
					luManager.addContent(Integer.valueOf(sequenceNum), filePath);
					ServerLogger.debugThreadFine("ConfigServerHandler >> saveLUContent > ContentDeltaManager tree info:");
					ServerLogger.debugThreadInfo(luManager.getContentTree().getTable());
				}
				
				// Only the newest revision in the tree gets a full archive. An older revision
				// keeps only its deltas, or, when no deltas apply, is not added at all.
				if (luManager.getContentTree().isLatest(sequenceNum)) {
					ServerLogger.debugThreadFine("ConfigServerHandler >> saveLUContent > content version is latest");
					/* Content is latest version, so now process pregenerated full*/
					ServerLogger.debugThreadFine("ConfigServerHandler >> saveLUContent > calling writeContentToOutdir() with " +
							" filePath=" + filePath + " destDir=" + destDir + " sequenceNum=" + sequenceNum +
							" clientMoniker=" + clientMoniker);
					String zipFilePath = writeContentToOutdir(filePath, destDir, clientMoniker, sequenceNum, numberOfContentRevisions, transactionId);
					ServerLogger.debugThreadFine("ConfigServerHandler >> saveLUContent > zipFilePath = " + zipFilePath);
					
					binaryFileData = LuServerUtility.addFullContentBinaryFile(zipFilePath, clientMoniker, serverMoniker, sequenceNum, manager, transactionId);
					
					ServerLogger.debugThreadFine("ConfigServerHandler >> saveLUContent > try to add full content to db");
					// A non-zero result from the full add stops here. Code -533594112 with the
					// content flagged as not updated is treated as unchanged content: the
					// transaction is committed, the content is reported up to date and 0 is
					// returned. Any other code returns -1, and the finally rolls back.
					if (binaryFileData.returnCode != 0) {
						// Content was not updated: report it as up to date
						if (binaryFileData.returnCode == -533594112
										&& !binaryFileData.isContentUpdatedSuccessfully) {
							ServerLogger.debugThreadFine("ConfigServerHandler >> saveLUContent > enter legacy Jaguar checks");
							manager.commitTransaction(transactionId);
							LuStatusUpdater.logContentUpToDate(serverMoniker, null, null);
							return 0;
						} else {
							return -1;
						}
					}
					
					ServerLogger.debugThread(Level.WARNING,"Proceeding to create or update metadata (PhysicalFile object) for the content");
					pFullFile = LuServerUtility.addPhysicalFile(binaryFileData, fileDescription, manager, transactionId);
					ServerLogger.debugThreadFine("ConfigServerHandler >> saveLUContent > added full content to db");
				}

				// Applies the delta results and commits the array, then calls
				// enableSlackFullZipDiskFiles and cleanup, and starts a fresh transaction for the
				// steps below and the finally.
				if(!isServerOnlyContent && luManager.isIncrementalDeltaPossible()) {
					ServerLogger.debugThreadFine("ConfigServerHandler >> saveLUContent > processing incremental deltas");

					processIncDeltas(pFullFile, fileDescription, sequenceNum, sequenceTag, luManager, manager, transactionId);

					/* Commit the cumulative results */
					luManager.commitContentArray(manager, transactionId, false);

					luManager.enableSlackFullZipDiskFiles();
					luManager.cleanup();

					transactionId = manager.startTransaction();
				} else if (binaryFileData != null) {
					// Without incremental deltas, a successful full add leads to a plain array
					// entry that is added or replaces a pre-existing one. It is committed and a
					// new transaction is started. Server-only content is then trimmed to one
					// revision by ContentCleaner, and the array is fetched again because the
					// cleaner changed the stored one.
					ServerLogger.debugThreadFine("ConfigServerHandler >> saveLUContent > adding new/server-only content, no deltas");
					/* Log new content in the sorted LuContentArray */
					LuDownloadedContent luContent = LuServerUtility.getNewLuDownloadedContent(serverMoniker,
							clientMoniker,
							sequenceNum,
							sequenceTag,
							pFullFile,
							null);
					ServerLogger.debugThreadFine("ConfigServerHandler >> saveLUContent > updating content array in db");
					updateDownloadedContentArray(luManager.getContentTree(), binaryFileData, luContent,
					manager, transactionId);
					manager.commitTransaction(transactionId);
					transactionId = manager.startTransaction();
					/* This is server-only content, so trim the tree, commit, then executecleanup() */
					if(isServerOnlyContent) {
						ContentCleaner cleaner = new ContentCleaner("SaveLUContent-ServerOnlyContent",
								serverMoniker, new HashSet<Integer>(), 1);
						cleaner.process();
						luContentArray = LuServerUtility.fetchLatestContentArray();
					}
				} else {
					// Reached when the revision is not the latest and no deltas apply, so nothing
					// was stored.
					ServerLogger.debugThreadWarning("ConfigServerHandler >> saveLUContent > Content not added, check revision limit");
				}

				// Type 1 content also carries a catalog. Its save result is returned directly,
				// which skips the reporting update below.
				if (luType == 1) {
					return saveLUContentCatalog(filePath, manager, transactionId, serverMoniker);
				} else {
					ServerLogger.debugThreadFine("ConfigServerHandler >> saveLUContent > logging new content downloaded");
					LuStatusUpdater.logNewContentDownloaded(serverMoniker);
				}
				
				// update the reporting version for each matching client moniker
				if (!isServerOnlyContent) {
					// Each pair is a client moniker and a GUIPARMS parameter; every pair whose
					// moniker matches the client moniker, ignoring case, gets its reporting
					// version updated.
					for (String[] monikerParamPair : LiveUpdateConstants.getClientMonikerAndTableParmArray()) {
						String moniker = monikerParamPair[0];
						String param = monikerParamPair[1];
						if (clientMoniker.equalsIgnoreCase(moniker)) {
							updateReportingVersion(sequenceNum, param);
						}
					}		
				}
			}
		} finally {
			IOUtilities.closeInputStream(is);
			// Only the server-only temp output folder is deleted; client folders keyed by sequence
			// number stay on disk.
			if (clientMoniker == null && destDir != null)
			{
				Utility.deleteDir(destDir);
			}

			if (luManager != null){
			    //clean up the disk + tree cache
				ServerLogger.debugThreadFine("ConfigServerHandler >> saveLUContent > running cleanup");
			    luManager.cleanup();
				ServerLogger.debugThreadInfo(
						new ContentMap(identityMoniker, luContentArray).getTable());				
			}
			// Rolls back the transaction still held: the caller's one on early returns and
			// failures, or the one started after the last commit.
			if (transactionId != null) {
				manager.rollbackTransaction(transactionId);
			}
		}

		return 0;
	}

	/**
	 * With a revision limit of 1 the latest full folder may exist only as its zip. This unzips it
	 * into place through UnzipFolder unless that reports the folder already generated; an existing
	 * folder is left alone.
	 */
	private void extractFullFolderForSingleContentRevisionLimit(
			ContentDeltaManager luManager) throws FileNotFoundException, IOException {
		Integer latestRevisionInStore = luManager.getContentTree().getLatestRevision();
		String fullFolderPath = luManager.getFullPath(latestRevisionInStore, false);

		if(!new File(fullFolderPath).exists()) {
			ServerLogger.debugThreadInfo("saveLUContent > Latest full folder does not exist (revs = 1), extracting on demand");
			String fullFilePath = luManager.getFullPath(latestRevisionInStore, true);
			UnzipFolder tempFullFolder = new UnzipFolder(fullFolderPath, fullFilePath);
			if(!tempFullFolder.isGenerated()) {
				tempFullFolder.create();
			}
		}

	}

	/**
	 * Makes luContentArray usable and reports how. Without a global pool or a downloaded-content
	 * pool, it creates the array containing luContent, which must then be non-null, attaches a
	 * pool, overwrites the root and returns 0. Otherwise it loads the array through the pool
	 * reference when the field is empty and returns -533528576. Callers test only for 0, which
	 * means luContent is already in the new array.
	 */
	private int getDownloadedContentArray(LuDownloadedContent luContent,
    							          ConfigManager manager, 
		    		          			  GUID transactionId) throws ServerException {
		synchronized(AgentPackage.CONTENT_DIRECTORY_MUTEX) {
			LuDownloadedContentPool luContentPool = null;

			if(null != luGlobalPool){
				luContentPool = luGlobalPool.getOptLuDownloadedContentPool();
			}

			if(null == luGlobalPool || null == luContentPool)
			{
				/*
				 * No LuDownloadedContentArray exists yet, so create it with
				 * the given content entry.
				 */
				luContentArray = new LuDownloadedContentArray();

				if(luContent == null){
					throw new IllegalArgumentException("luContent cannot be null while creating DownloadedContentArray.xml");
				}

				luContentArray.addLuDownloadedContent(luContent);
				luContentArray.setName("LuDownloadedContentArray");

				// Uses the same fixed washed id as savePackageContentIntoDB, so both creation
				// paths give the array the same id.
				DeterministicIdWasher.resetConsistantIDs(luContentArray, "B655E64D0A320801000000E164041B79");
				luContentArray = manager.addLuDownloadedContentArray(luContentArray, null, transactionId);

				ObjReference luContentPoolObj = new ObjReference();
				luContentPoolObj.setName(luContentArray.getName());
				luContentPoolObj.setTargetId(luContentArray.getId());
				luContentPoolObj.setTargetType(luContentArray.getObjectTypeName());

				luContentPool = new LuDownloadedContentPool();
				luContentPool.setObjReference(luContentPoolObj);

				//Update Config Root
				if(null == luGlobalPool) {
						luGlobalPool = new GlobalObjectPool();
						root.setOptGlobalObjectPool(luGlobalPool);
				}

				luGlobalPool.setOptLuDownloadedContentPool(luContentPool);

				root = manager.updateSemConfigRootObject(root, transactionId, "Overwrite");

				return 0;
			}else{
	            //existing root and pools, get array
				assert luContentPool != null;
				if(null == luContentArray) {
			        ObjReference luContentPoolObj = luContentPool.getObjReference();
			        luContentArray = manager.getLuDownloadedContentArray(new GUID(luContentPoolObj.getTargetId()), null, transactionId);
				}
				
				return -533528576;
			}
		}
	}
	
	
	/**
	 * Records one new full-content entry, rejecting null arguments up front. If the array had to
	 * be created, it already holds the entry. Otherwise, when the binary add found pre-existing
	 * content in the database, a stored entry matching on all five identity fields is removed
	 * first; then the entry is appended and the array overwritten.
	 */
	private void updateDownloadedContentArray(ContentMap luContentTree, BinaryFileAddResult bfoResult,
											  LuDownloadedContent luContent, ConfigManager manager,
											  GUID transactionId) throws ServerException {
		if(luContentTree == null || bfoResult == null || luContent == null || manager == null || transactionId == null) {
			throw new IllegalArgumentException("One or more argument is null");
		}

		synchronized(AgentPackage.CONTENT_DIRECTORY_MUTEX) {
			/* Retrieve GUI Config Root Object and Downloaded Array Pool */
			if(null == luGlobalPool) {
	            // Loads the root and pool inside this transaction when the field is empty, which
	            // can happen on the replication path, where processLUContent does not run.
	            root = manager.getSemConfigRootObject(transactionId);
	            luGlobalPool = root.getOptGlobalObjectPool();
			}
			/*
			 * Pass luContent and pools to create an entry for LuDownloadedContentArray.xml
			 */
			if(getDownloadedContentArray(luContent, manager, transactionId) == 0) {
				ServerLogger.debugThreadInfo("Created LuDownloadedContentArray.xml");
			} else { 
				if(bfoResult.foundPreExistingContentInDatabase) {
					ServerLogger.debugThread(Level.WARNING, "Pre-existing LiveUpdate content was found " +
							"- clear old downloaded content entry (if any) from LuDownloadedContentArray.xml for sequence number");
					LuDownloadedContent luContentFound = findLuDownloadedContent(luContent,luContentArray);
					if (luContentFound != null) {
						luContentArray.removeLuDownloadedContent(luContentFound);
						ServerLogger.debugThread(Level.WARNING, "Old content entry found - removing from LuDownloadedContentArray.xml. " +
								"for seq number = " + luContent.getSequenceNum());
					}
				}
				luContentArray.addLuDownloadedContent(luContent);
				luContentArray = manager.updateLuDownloadedContentArray(luContentArray, null, transactionId, "Overwrite");
			}

			ServerLogger.debugThread(Level.WARNING, "Added new content entry to the LuDownloadedContentArray.xml");

		}

	}
	
	/**
	 * Applies the results of an incremental add. The manager fills ordered, duplicate-free sets of
	 * forward and reverse deltas, and those become the entries to edit and the entries to add. The
	 * replaced deltas and fulls of edited entries are removed, and the array is updated with both
	 * sets. LinkedHashSet keeps insertion order for the later steps.
	 */
	private void processIncDeltas(PhysicalFile pFullFile,
								  String fileDescription,
								  String sequenceNum,
								  String sequenceTag,
								  ContentDeltaManager luManager,
								  ConfigManager manager,
								  GUID transactionId) throws ServerException {
		Set<IncrementalForwardDelta> incFwdDeltas = new LinkedHashSet<IncrementalForwardDelta>();
		Set<IncrementalReverseDelta> incRevDeltas = new LinkedHashSet<IncrementalReverseDelta>();
		/* Populates the forward and reverse delta containers with revisions that need
		 * to be removed or edited
		 */
		luManager.processIncDeltaResults(incFwdDeltas, incRevDeltas,
				pFullFile, fileDescription, sequenceNum, manager, transactionId);
		
    	/* Gets the content entries to edit and to add in the main ContentArray */
		Set<ContentEditRecord> luContentsToEdit = luManager.getLuContentObjectsToEdit(incFwdDeltas, incRevDeltas, pFullFile);
		Set<LuContentFacade> luContentsToAdd = luManager.getLuContentObjectsToAdd(incFwdDeltas, incRevDeltas, pFullFile,
		sequenceNum, sequenceTag); 
		ServerLogger.debugThreadFine("Contents to edit: " + luContentsToEdit);
		ServerLogger.debugThreadFine("Contents to add: " + luContentsToAdd);

		luManager.removeDeltasAndFulls("ConfigServerHanlder.saveLuContent",
				manager, transactionId, luContentsToEdit);

		// Fetches or creates the array only when the field is empty. Creation with the null entry
		// passed here throws IllegalArgumentException, so this succeeds only when a pool already
		// exists.
		if(null == luContentArray) {
			ServerLogger.debugThreadFine("LuContentArrary should not be null at this point, recreating.");
			this.getDownloadedContentArray(null, manager, transactionId);
		}

		luManager.updateContentArray(luContentArray, luContentsToEdit, luContentsToAdd, manager, transactionId);
		
	}

    /**
     * Writes "<date> rev. NNN" into the GUIPARMS row named by parameter. Validate.convertSequence
     * returns the revision and puts the date into the buffer. When that date equals the literal
     * checked below, the sequence number is treated as an unknown format and only logged with
     * 1281. The first ten characters of the stored value are compared with the new date, and the
     * row is left alone when DateUtilities.compareDate returns true. SQL errors are logged and
     * swallowed.
     */
    private void updateReportingVersion(String sequenceNum, String parameter) {

    	PreparedStatement selectStmt = null;
    	PreparedStatement updateStmt = null;
    	DbHelper helper = null;
    	ResultSet rs = null;
    	
    	try {
    		StringBuffer sb = new StringBuffer();
    		int nRev = Validate.convertSequence(sequenceNum, sb);
    		String strDate = sb.toString();
    		if ("1970-01-01".equals(strDate)) {
    			String msg = res.getString("ConfigServerHandler.UnknownFormatSequenceNum");
    			Object[] obj = new Object[]{ sequenceNum, res.getString("ConfigServerHandler." + parameter) };
    			msg = java.text.MessageFormat.format(msg, obj);
    			ServerLogger.logServerSystem(1281, msg);
    			return;
    		}
    		// WITH (NOLOCK) is a SQL Server table hint, so this read takes no shared locks.
    		String sql = "select VALUE from GUIPARMS with (NOLOCK) where PARAMETER = ?";
    		helper = DbHelper.getInstance();
    		Connection conn = helper.getConnection();
    		selectStmt = conn.prepareStatement(sql);
    		selectStmt.setString(1, parameter);
    		rs = selectStmt.executeQuery();
    		String latestDefDate = null;
    		if (rs.next()) {
    			latestDefDate = rs.getString(1);
    			if (!StringUtilities.isEmpty(latestDefDate) && latestDefDate.length() >= 10) {
    				latestDefDate = latestDefDate.substring(0, 10);
    			}
    		}
    		
    		if (latestDefDate != null && !latestDefDate.equals("") && DateUtilities.compareDate(latestDefDate, strDate)) return;
    		
    		// %03d pads the revision to at least three digits: revision 7 gives " rev. 007", 42
    		// gives " rev. 042", and 1234 stays 1234.
    		String strVersion = new StringBuffer(strDate).append(" rev. ").append(String.format("%03d", nRev)).toString();
    		// The update reuses the select's connection and sets a new USN and the server time;
    		// when no row exists for the parameter it changes nothing.
    		sql="UPDATE GUIPARMS SET VALUE = ?, USN = ?, TIME_STAMP = ? WHERE PARAMETER = ?";
    		Long usn = DatabaseUtilities.getNextUSN();
            Long time = TimeUtil.getServerTime();
            updateStmt = conn.prepareStatement(sql);
        	updateStmt.setString(1, strVersion);
        	updateStmt.setLong(2, usn);
        	updateStmt.setLong(3, time);
        	updateStmt.setString(4, parameter);
        	updateStmt.executeUpdate();
            
            ServerLogger.debugThreadFine("UPDATE GUIPARMS SET VALUE = '" + strVersion + "', USN = " + usn + ", TIME_STAMP = " + time +
            		" WHERE PARAMETER = '" + parameter + "'"); 
        }
        catch(SQLException sqle) {
            ServerLogger.log(this, sqle);
        } finally {
        	DatabaseUtilities.closeResultSet(rs);
        	DatabaseUtilities.closeStatement(selectStmt);
        	DatabaseUtilities.closeStatement(updateStmt);
        	// The helper is closed last, after the result set and both statements.
        	if (helper != null) {
        		helper.close();
        	}
        }
    }
	
    /**
     * Imports the folder through PolicyTemplateImport using its canonical path. A change commits
     * the transaction and reports updated content. No change reports the content up to date and
     * leaves the transaction to the caller's finally. A ServerException is reported as failed
     * content and rethrown, while other exceptions pass through without a status update.
     */
    private int saveHIContent(String filePath,
    						  LuContentInfo lucontent,
    						  String fileDescription,
    						  ConfigManager manager,
    						  GUID transactionId) throws IOException,
    						  							 ServerException,
    						  							 SAXException,
    						  							 ValidationException {
        try {
			boolean updated = PolicyTemplateImport.getInstance().importHIContent(new File(filePath).getCanonicalPath(), lucontent, fileDescription, manager, transactionId); 
			if (updated) {
				manager.commitTransaction(transactionId);
				transactionId = null;
				LuStatusUpdater.logHIContentUpdated(lucontent.getServerMoniker());
			} else {
				LuStatusUpdater.logContentUpToDate(lucontent.getServerMoniker(), null, null);
			}
			return 0;
        } catch (ServerException e) {
            LuStatusUpdater.logContentFailed(lucontent.getServerMoniker());
            throw e;
        }
    }

	/*
	 * Checks if the Content exists already in the Database
	 */
	
	private boolean isDownloadedContentExisted(ConfigManager manager,
            								   GlobalObjectPool luGlobalPool,
            								   String serverMoniker,
            								   String SequenceNum,
            								   String sequenceTag,
            								   GUID transactionId) throws ServerException {
		// Content counts as stored when any downloaded entry, and then any package entry, has the
		// same server moniker and sequence number, both compared ignoring case. Missing pools mean
		// nothing is stored, and the array is loaded through the pool reference only when the
		// field is empty.
		boolean bExisted = false;
		
		if (luGlobalPool == null)
		{
			return false;
		}
		
		LuDownloadedContentPool luContentPool = luGlobalPool.getOptLuDownloadedContentPool();
		if (luContentPool == null)
		{
			return false;
		}
		
		if (luContentArray == null) {
		    ObjReference luContentPoolObj = luContentPool.getObjReference();
		    luContentArray = manager.getLuDownloadedContentArray(new GUID(luContentPoolObj.getTargetId()), null, transactionId);
		}
		
		int count = luContentArray.getLuDownloadedContentCount();
		for (int i = 0; i < count; i++) {
			LuDownloadedContent luContent = luContentArray.getLuDownloadedContent(i);
			if (luContent != null) {
				if (luContent.getServerMoniker().equalsIgnoreCase(serverMoniker) &&
					luContent.getSequenceNum().equalsIgnoreCase(SequenceNum)	)
				{
					bExisted = true;
					break;
				}
			}
		}
		
		if (bExisted) {
			return bExisted;
		}
		
		int packageContentCount = luContentArray.getLuPackageContentCount();
		for (int i = 0; i < packageContentCount; i++) {
			LuPackageContent luContent = luContentArray.getLuPackageContent(i);
			if (luContent != null) {
				if (luContent.getServerMoniker().equalsIgnoreCase(serverMoniker) &&
					luContent.getSequenceNum().equalsIgnoreCase(SequenceNum)	)
				{
					bExisted = true;
					break;
				}
			}
		}
		return bExisted;

	}
	
	/**
	 * True when any downloaded or package entry of the same server moniker has a numerically
	 * higher sequence number: incoming 150 is old if 200 is stored, but not if only 150 or 120
	 * are. Both the incoming and the stored sequence numbers go through Long.parseLong, so a
	 * non-numeric one throws NumberFormatException to the caller.
	 */
	private boolean isDownloadedContentOld(ConfigManager manager,
            							   GlobalObjectPool luGlobalPool,
            							   String serverMoniker,
            							   String SequenceNum,
            							   String sequenceTag) throws ServerException {
		boolean bOld = false;
		
		if (luGlobalPool == null)
		{
			return false;
		}
		
		LuDownloadedContentPool luContentPool = luGlobalPool.getOptLuDownloadedContentPool();
		if (luContentPool == null)
		{
			return false;
		}
		
		if (luContentArray == null) {
		    ObjReference luContentPoolObj = luContentPool.getObjReference();
		    luContentArray = manager.getLuDownloadedContentArray(new GUID(luContentPoolObj.getTargetId()), null);
		}
		
		long lSequenceNum = Long.parseLong(SequenceNum);
		int count = luContentArray.getLuDownloadedContentCount();
		for (int i = 0; i < count; i++) {
			LuDownloadedContent luContent = luContentArray.getLuDownloadedContent(i);
			if (luContent != null) {
				long lluContentSequenceNum = Long.parseLong(luContent.getSequenceNum());
				
				if (luContent.getServerMoniker().equalsIgnoreCase(serverMoniker) &&
					lSequenceNum < lluContentSequenceNum				)
				{
					bOld = true;
					break;
				}
			}
		}
		
		if (bOld) {
			return bOld;
		}
		
		int packageContentCount = luContentArray.getLuPackageContentCount();
		for (int i = 0; i < packageContentCount; i++) {
			LuPackageContent luContent = luContentArray.getLuPackageContent(i);
			if (luContent != null) {
				long lluContentSequenceNum = Long.parseLong(luContent.getSequenceNum());
				
				if (luContent.getServerMoniker().equalsIgnoreCase(serverMoniker) &&
					lSequenceNum < lluContentSequenceNum				)
				{
					bOld = true;
					break;
				}
			}
		}
		return bOld;
	}

	/**
	 * Zips the content into the destination folder through LuServerUtility and returns the zip
	 * path; the asserts run only with -ea. When the client moniker occurs as a substring of the
	 * scm.liveupdate.clientmoniker_microdefs property, so the property can hold several monikers,
	 * ThreatCatTask also checks the content folder for this sequence number.
	 */
	private String writeContentToOutdir(String filePath, String destinationFolder, String moniker, String seqNum, int numberOfContentRevisions, GUID transactionId)
			throws IOException, MetadataException, SQLException, ServerException {
		ServerLogger.debugThread(Level.INFO, "Copied downloaded data to content folder for moniker: " + moniker + ", seq#= " + seqNum);
		
		String zippedFileName = LuServerUtility.writeContentToOutdir(filePath, destinationFolder);
		ServerLogger.debugThreadFine("ConfigServerHandler>> writeContentToOutdir > zippedFileName after rezip is now:" + zippedFileName);
		
		/* assert(expr) works if run with -ea (enable assertions) in the JVM */
		assert(zippedFileName != null);
		assert((new File(zippedFileName)).exists());
		
		String monikerMicroFullDef = ScmProperties.get("scm.liveupdate.clientmoniker_microdefs", "{535CB6A4-441F-4e8a-A897-804CD859100E}");
		if (moniker != null && monikerMicroFullDef.indexOf(moniker) >= 0) {
			ServerLogger.debugThread(Level.INFO, "checkClientMicrodefs: " + moniker + ", seq#= " + seqNum + " filePath= " + filePath);
			ThreatCatTask.checkClientMicrodefs(seqNum, filePath, transactionId);
			ServerLogger.debugThread(Level.INFO, "checkClientMicrodefs Done");
		}

		return zippedFileName;
	}

    /**
     * Rebuilds the latest full folder from the database when it is missing or empty on disk. If
     * the full zip is missing or empty, it is first written from the PhysicalFile behind the
     * latest entry's FULL reference, after its parent folder is created. The zip is then unzipped
     * into a .temp sibling and moved over the full folder. Returns true only when the move
     * succeeds. A missing entry, a missing PhysicalFile, a failed write or any exception gives
     * false after logging, and saveLUContent does not check the result.
     */
    private static boolean contingentLatestFullPublisher(ConfigManager manager,
                                                         ContentDeltaManager luManager) {

        boolean status = false;
        ServerLogger.debugThreadInfo("contingentLatestFullPublisher> Latest full not present on disk!, publishing now...");

        if(manager == null || luManager == null) {
                throw new IllegalArgumentException("contingentLatestFullPublisher> One or more argument is null");
        }

        Integer curLatestRev = luManager.getContentTree().getLatestRevision();
        LuContentFacade curLatestContent = luManager.getContentTree().get(curLatestRev);

        if(curLatestContent == null) {
        	ServerLogger.debugThreadSevere("contingentLatestFullPublisher> Latest content info unavailable in" +
        			" ContentArray, Revision:" + curLatestRev.toString());
        	return status;
        }
        try {
			synchronized(AgentPackage.CONTENT_DIRECTORY_MUTEX) {
	            File fullZipFile = new File(luManager.getLatestFullPath(curLatestRev, true));

	            if (!fullZipFile.exists() || fullZipFile.length() <= 0) {

		            // Retrieve content metadata from DB
		            ObjReference pfullFileObjRef = curLatestContent.getObjReference(LuContentFacade.FILE_TYPE.FULL);
		            PhysicalFile pFile = manager.getPhysicalFileObject(new GUID(pfullFileObjRef.getTargetId()), null);

			        if(pFile == null) {
            	        ServerLogger.debugThreadSevere("Warning: contingentLatestFullPublisher>>" +
                        " Broken content link detected: " + curLatestContent.getReadOnlyContent().getOptClientMoniker()
            				+ " Revision: " +  curLatestContent.getReadOnlyContent().getSequenceNum()
            	            + " Reference Type: "+ pfullFileObjRef.getObjectTypeName()
            				+ " ID: " + pfullFileObjRef.getTargetId()
            	            + "Content: " + curLatestContent);
            	        return status;

		            }

			        /* Create the parent folder, zip */
			        File fullZipFolder = new File(fullZipFile.getParent());

			        if(!fullZipFolder.exists() && !fullZipFolder.mkdirs()) {
			            ServerLogger.debugThreadSevere("contingentLatestFullPublisher> Failed to create folder: "
			                                                                                + fullZipFolder.toString());
			            return status;
			        }

					/* Retrieve and write data to disk */
					Set<BrokenLink> brokenLinks = new HashSet<BrokenLink>();
					// writeBinaryFileToDisk collects broken references in brokenLinks, and they
					// are logged with the file's identifying fields before giving up.
					if (!PackageTask.writeBinaryFileToDisk(manager, pFile, fullZipFile, brokenLinks)) {

						if(!brokenLinks.isEmpty()) {
							ServerLogger.debugThreadSevere("contingentLatestFullPublisher>> " +
							    "Broken content link detected!: "
								+ curLatestContent.getReadOnlyContent().getOptClientMoniker()
								+ " Revision: " + curLatestContent.getReadOnlyContent().getSequenceNum()
								+ " Reference Type: " + pfullFileObjRef.getObjectTypeName()
								+ " ID: " + pfullFileObjRef.getTargetId()
							    + " binFileID: " + pFile.getObjReference().getTargetId()
							    + " FileName: " + pFile.getFileName()
							    + " FileType: " + pFile.getOptFileType()
							    + " TypeName: "
							    + "Content: " + curLatestContent);
						}
			            return status;
			        }
	
		        }
	
			    /* Unzip the folder both zip and folder exist now */
			    File tmpFullFolder = new File(fullZipFile.getAbsolutePath() + ".temp");
			    File fullFolder = new File(luManager.getLatestFullPath(curLatestRev, false));
			    // Unzipping into a temporary sibling first means the full folder receives a
			    // complete tree in one move instead of being filled in place.
			    ZipUtil.unzipFile(fullZipFile, tmpFullFolder.getAbsolutePath());
			    /* move the unzipped temp folder to the full folder */
			    status = FileUtils.moveFileOrFolder(tmpFullFolder, fullFolder, true);
	
			    if(!status) {
			        ServerLogger.debugThreadSevere("Move failed: '"
			        								+ tmpFullFolder + "' to '" + fullFolder);
			    }
			}
		} catch (Exception e) {
		    ServerLogger.debugThreadSevere("contingentLatestFullPublisher>> Exception: "
		                                                + e.getMessage() + "Content: " + curLatestContent);
		}
		return status;
	}
 
}
