/*
 * Runs a remote-install push, or a communication-updater push, on a background thread and turns
 * the server's streamed text reply into per-computer status and progress. Either constructor fixes
 * the mode. run() then builds an RpcData request through getInstallData, opens a reader on the
 * reply from GUIManager.getInputStreamForAction, and parses each line into the shared
 * RemotePushComputerObject entries, telling the listener about state changes. cancel() and
 * finished() can be called from other threads. They share status, reader and writer with run(),
 * and finished() closes the reader to end the read loop.
 */
package com.ralrora.scm.console.ui.client.networkaudit;

import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.AmlLowBandwidth;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallPoolObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationSettingObject;
import com.ralrora.scm.console.ui.client.RemoteDeploymentHelper;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.commons.validator.routines.InetAddressValidator;

public class RemotePushInstallClientThread extends Thread {

    /**
     * Bundle used to build the error dialogs shown when the push fails.
     */
    private final static MessageResources MSGRES = MessageResources.getInstance();

    /**
     * Bundle name passed with every MSGRES lookup in this class.
     */
    private final static String CLIENT         = "com.ralrora.scm.console.ui.client.client";
    /**
     * Private copy of the caller's package list, filled by setSelectedPackage; createInstallDataEE
     * reads it.
     */
    private List<CurrentPackageObject> selectedPackage;

    /**
     * Holds one of the state constants below. It is written by run() and by cancel()/finished() on
     * other threads, and the read loop checks it before each line.
     */
    private volatile int                 status;
    /**
     * True only while run() waits for the request stream to open. cancel() uses it to choose
     * between flagging CANCELED for run() to notice and calling finished() at once.
     */
    private boolean                      isCommunicating;

    /**
     * Reply stream; finished() closes it, which is how a blocked read loop gets stopped.
     */
    private BufferedReader               reader;
    /**
     * Target computers. run() updates these same entries in place, and getData() returns them.
     * getRequestHandlerName picks the server handler from element 0 only.
     */
    private final Vector<RemotePushComputerObject> selComputers;
    private String                       strGroupId     = "";
    private String                       strFeaturesXML;
    /**
     * Sent as ContentOption by both install request builders.
     */
    private int                          contentOption  = 0;
    private boolean                      keepPreviousSettingsMac = true;
    private boolean                      isMac1015OrUp = false;
    private final NetworkAuditSearchListener listener;

    /**
     * Latest packages keyed by platform type; createInstallData looks up "WIN32BIT", "WIN64BIT"
     * and "Mac".
     */
    private Map<String, CurrentPackageObject>    mLatestPackages   = null;
    /**
     * Only element 0 is read. Whether the list is non-empty decides if the Legacy_ and IsLegacy_
     * pairs are sent.
     */
    private List<CurrentPackageObject>           legacyPackages    = new ArrayList<CurrentPackageObject>();
    /**
     * State codes passed to the listener. The numbers do not follow the order of events:
     * PUSH_COMPLETE (4) is sent for each install-status line, while FINISHED (2) or
     * COMMUNICATION_UPDATE_COMPLETE (5) comes last.
     */
    public static final int     INITIAL        = 0;
    public static final int     START          = 1;
    public static final int     PUSH_COMPLETE  = 4;
    public static final int     FINISHED       = 2;
    public static final int     CANCELED       = 3;
    public static final int     COMMUNICATION_UPDATE_COMPLETE = 5;

    /**
     * getInstallData builds with createInstallData when this is true and with createInstallDataEE
     * when false. The install constructor sets it to false.
     */
    private boolean                      isSBProduct = true;
    /**
     * Sent as PreferredMode by the EE and updater builders; createInstallData sends a fixed 1
     * instead.
     */
    private int                          agentMode;
    /**
     * filePath and fileName must both be non-null for the ExistingPackagePath/Name pairs to be
     * sent.
     */
    private String                       filePath    = null;
    private String                       fileName    = null;
    private String                       settingsName = null;
    /**
     * Opened only when debug is true as run() starts; each response line is appended to it.
     */
    private BufferedWriter				   writer;
	/**
	 * Folder for the debug log; run() creates it with mkdirs if it is missing.
	 */
	private static String		   pushLogPath	 = "c:" + File.separator + "temp" + File.separator;
    private static String		   pushLogFile	 = pushLogPath + File.separator + "push.log";

    /**
     * Set when a line contains beginString. It is cleared when endString arrives or once a
     * progress value has been read.
     */
    private boolean begeinSection 		= false;
    private static final String beginString		= "<-----";
    private static final String endString		= "----->";
    /**
     * foundIP and foundValue make sure each begin/end block gives at most one client address and
     * one progress value.
     */
    private boolean foundIP 			= false;



    private boolean foundValue 			= false;
    /**
     * run() opens the writer only if this is true at that point, and later writes each line to
     * that writer whenever this is true.
     */
    public boolean  debug = false;
    
    /**
     * Sent as CompetitiveUninstall by createInstallData; nothing in this class assigns it.
     */
    private boolean compUninstall      = false;

    // communication updater push
    private boolean					   bsepCommunicationUpdater = false;
    /**
     * Picks the Mac variant of the SepCommunicationUpdater value and allows the KNOWN_HOSTS pair
     * in updater mode.
     */
    private boolean                    isMacCommunicationUpdate   = false;
    /**
     * Sent as KNOWN_HOSTS only when the request is for Mac; see addKnownHostsData.
     */
    private String					   knownHostsFileName = null;

    /**
     * reducedSize, darkNetwork and lowBandwidthEnabled are sent only by createInstallDataEE.
     */
    private boolean						reducedSize = false;
    private boolean					   darkNetwork = false;
    /**
     * Starts from the schema default; the install constructor overwrites it with the caller's
     * value.
     */
    private boolean                     lowBandwidthEnabled = new AmlLowBandwidth().getDefEnableLowBandwidth();

    /**
     * Install-push constructor. It copies the package list and turns off isSBProduct, so
     * getInstallData builds the request with createInstallDataEE.
     */
    public RemotePushInstallClientThread(final String pkgId,
            final Vector<RemotePushComputerObject> selComputers, final String strGroupId,
            final String strFeaturesXML, final NetworkAuditSearchListener listener,
            final Map<String, CurrentPackageObject> mPackages,
            final List<CurrentPackageObject> currentPackageObject, final int contentOption, 
            final String savedFilePath, final String savedFileName, final String installSettings, final int policyMode,
            final boolean keepPreviousSettingsMac, final boolean isMac1015OrUp, final String knownHostsFileName,final boolean reducedSize,
            final boolean darkNetwork, final boolean lowBandwidthEnabled) {
        
        this.selComputers = selComputers;
        this.strGroupId = strGroupId;
        this.strFeaturesXML = strFeaturesXML;
        this.listener = listener;
        mLatestPackages = mPackages;
        // The list must exist before setSelectedPackage, which clears it and adds into it.
        selectedPackage = new ArrayList<CurrentPackageObject>();
        filePath = savedFilePath;
        fileName = savedFileName;
        setSelectedPackage(currentPackageObject);
        this.contentOption = contentOption;
        this.settingsName = installSettings;
        agentMode = policyMode;
        this.keepPreviousSettingsMac = keepPreviousSettingsMac;
        this.isMac1015OrUp = isMac1015OrUp;
        this.knownHostsFileName = knownHostsFileName;
        this.reducedSize = reducedSize;
        this.darkNetwork = darkNetwork;
        this.lowBandwidthEnabled = lowBandwidthEnabled;
        // Routes getInstallData to createInstallDataEE, unless setSBProduct(true) is called before
        // the thread starts.
        this.setSBProduct(false);
    }
    /**
     * Used for pushing the communication updater.
     *
     * @param selComputers
     * @param strGroupId
     * @param agentMode
     * @param listener
     * @param isMac
     * @param knownHostsFileName
     */
    public RemotePushInstallClientThread(final Vector<RemotePushComputerObject> selComputers,
            final String strGroupId, int agentMode, final NetworkAuditSearchListener listener, boolean isMac, String knownHostsFileName) {
        this.selComputers = selComputers;
        // getInstallData checks this flag before isSBProduct, and finished() uses it to report
        // COMMUNICATION_UPDATE_COMPLETE instead of FINISHED. In this mode selectedPackage stays
        // null.
        this.bsepCommunicationUpdater = true;
        this.strGroupId = strGroupId;
        this.agentMode = agentMode;
        this.listener=listener;
        this.isMacCommunicationUpdate = isMac;
        this.knownHostsFileName = knownHostsFileName;
    }


    /**
     * Builds the request, opens the reply stream, and parses it until the stream ends or status
     * becomes CANCELED or FINISHED. After that it calls finished() unless that has already run.
     */
    @Override
    public void run() {
    
        System.out.println("RemotePushInstallClientThread>> REMOTE PUSH STARTED");
        // Resets the flag and state each time run() starts, before any listener is told.
        isCommunicating = false;
        status = START;

        // This is null only when createInstallDataEE meets a package with an unknown platform
        // type. In that case run() returns without notifying the listener and without calling
        // finished().
        RpcData data = this.getInstallData();

        if (data == null) {
            System.out.println("RemotePushInstallClientThread>> Packaging parameters are not correctly set, REMOTE PUSH FAILED.");
            return;
        }

        if (listener != null) {
            listener.stateChanged(START);
        }

        try {
            // Set before opening the stream, so a cancel() during the connect only flags CANCELED
            // instead of closing a reader that does not exist yet.
            isCommunicating = true;

            // Covers finished() being called by another thread between setting START and this
            // point.
            if (status == FINISHED) {
                finished();
                return;
            }

            // Sends the request to the handler chosen from the first computer's platform and wraps
            // the reply using the default charset.
            reader = new BufferedReader(new InputStreamReader(GUIManager.getInputStreamForAction(data,
                            getRequestHandlerName()), Charset.defaultCharset()));

            isCommunicating = false;
            // Checks again after the possibly slow connect, in case cancel() or finished() ran
            // while it was in progress.
            if ((status == CANCELED) || (status == FINISHED)) {
                finished();
                return;
            }

            if (debug) {
            	File logFile = new File(pushLogPath);
            	if (!logFile.exists()) {
					if (!logFile.mkdirs()) {
						System.out
								.println("RemotePushInstallClientThread>> Can not create folder: " + logFile.getPath() + ", REMOTE PUSH FAILED.");
						return;
					}
				}
				// Opened in append mode, so runs with debug on keep adding to the same push.log.
				FileOutputStream fos= new FileOutputStream(pushLogFile,true);
				OutputStreamWriter osw=new OutputStreamWriter(fos,"UTF-8");
				writer= new BufferedWriter(osw);
            }

            // These hold the host and percent from the current begin/end block; each begin marker
            // resets them.
            int 		nProgress		= 0;
            String		strTargetIP		= "";

            // Each reply field that should be an address is checked, so malformed lines are
            // skipped before any parseInt.
            InetAddressValidator ipValidator = InetAddressValidator.getInstance();

            // The loop reads the response until the stream ends, waiting for data as it arrives.
            if (reader != null){
            	String line;
            	// The loop ends when the stream ends, or before the next line once status is
            	// CANCELED or FINISHED.
            	while (((line = reader.readLine()) != null) && (status != CANCELED)
                        && (status != FINISHED)) {
            		if (isRealResponse(line)) {

            			if (debug) {
            				writer.write(line);
            				writer.newLine();
            				writer.flush();
            			}

            			String[] result = line.split("\\t", -1);
            			// Four fields mean address, install status, communicator status and
            			// description. The communicator status is used only when the install
            			// status is 3.
            			if (result.length == 4) { // communication update status
            				if(!ipValidator.isValid(result[0])
            						|| !Utility.isValidNumber(result[1])
            						|| !Utility.isValidNumber(result[2])) {
            					continue; // skip malformed output
            				}
            				strTargetIP = result[0];
            				// This local status hides the field, so reply codes never change the
            				// thread's own state.
            				int status = Integer.parseInt(result[1]);
            				if(status == 3){
            					int CommunicatorStatus = Integer.parseInt(result[2]);
            					String CommStatusdesc = result[3];
            					this.updateCommunicationStatus(strTargetIP, CommunicatorStatus, CommStatusdesc);
            					// Checks the communicator code for known_hosts failures (10–13)
            					// and only logs them; progress is left as it is.
            					this.updateProgressForKnownHostsErrors(strTargetIP, CommunicatorStatus, false);
            				}
            			} else if (result.length == 2) { // install status
            				if(!ipValidator.isValid(result[0]) ||
            						!Utility.isValidNumber(result[1])) { // skip malformed output
            					continue;
            				}
            				strTargetIP = result[0];
            				int status = Integer.parseInt(result[1]);
            				this.updateStatus(strTargetIP, status);

            				this.updateProgressForKnownHostsErrors(strTargetIP, status, true);
            				if (status == 1) {
            					this.updateProgress(strTargetIP, 100);
            				}
            				if (listener != null){
            					// Sent once for each install-status line, so the listener can
            					// refresh after every host reports.
            					listener.stateChanged(PUSH_COMPLETE);
            				}
            			} else {
            				// Any other field count, such as 1, 3 or 5, is checked for the block
            				// markers. If it is neither marker it goes on to the block parsing
            				// below.
            				if (result[0].indexOf(beginString) > -1) {
            					begeinSection = true;
            					strTargetIP = "";
            					nProgress = 0;
            					continue;
            				}
            				if (result[0].indexOf(endString) > -1) {
            					begeinSection = false;
            					foundIP = false;
            					foundValue = false;
            					continue;
            				}
            			}

            			if(begeinSection) {
            				if(!foundIP && result[0].indexOf("m_strClient:") > 0) {
            					strTargetIP = result[0].replace("m_strClient:", "").trim();
            					foundIP = true;
            					continue;
            				}
            				if(foundIP && !foundValue && result[0].indexOf("m_nProgressPercent:") > 0) {
            					foundValue = true;
            					nProgress = Integer.parseInt(result[0].replace("m_nProgressPercent:", "").trim());
            					this.updateProgress(strTargetIP, nProgress);
            					// Closing the block here means later progress lines in the same
            					// block are ignored until the next begin marker.
            					begeinSection = false;
            				}
            			}
            		}
            	} //while
				}
        } catch (ConsoleException ex) {
            // Server-side errors are logged and shown in a dialog; run() then falls through to
            // finished().
            LoggerUtilities.logException(ex);
            String[] args = {ex.getMessage()};
            String msg = MSGRES.getString(CLIENT, "NetworkAuditFrame.error.console1");
            JOptionPane.showMessageDialog(Manager.getFrame(),
                    MessageFormat.format(msg, (Object[])args),
                    MSGRES.getString(CLIENT, "NetworkAuditFrame.error"),
                    JOptionPane.INFORMATION_MESSAGE);
        } catch (IOException ex) {
            // The reader was closed by finished() from another thread, which already notified
            // the listener.
            if (status == FINISHED || status == COMMUNICATION_UPDATE_COMPLETE) {
                return;
            }
            LoggerUtilities.logException(ex);
            JOptionPane.showMessageDialog(Manager.getFrame(),
                    MSGRES.getString(CLIENT, "NetworkAuditFrame.error.io1"),
                    MSGRES.getString(CLIENT, "NetworkAuditFrame.error"),
                    JOptionPane.INFORMATION_MESSAGE);
        }
        // Makes sure the listener gets a final state after a normal end of stream, a cancel, or a
        // ConsoleException.
        if (status != FINISHED && status != COMMUNICATION_UPDATE_COMPLETE) {
            this.finished();
        }
    }

    /*
     * Statuses 10 to 13 are known_hosts verification failures; they are logged and,
     * when requested, the host's progress is set to 100%.
     */
    private void updateProgressForKnownHostsErrors(String strTargetIP, int status, boolean shouldUpdateProgress) {
    	switch(status) {
    	case 10:
    	case 11:
    	case 12:
    	case 13:
        	ConsoleLogger.log("Found a known_hosts verification related error while " +
        			"deploying to host: " + strTargetIP);
            if (shouldUpdateProgress) {
                this.updateProgress(strTargetIP, 100);
            }
        	break;
        default: break;
    	}
    }


    /**
     * Updater mode comes first, so the isSBProduct value does not matter for the updater
     * constructor.
     */
    private RpcData getInstallData() {

        if(this.bsepCommunicationUpdater){
            return this.createCommunicationpdaterData();
        }
        else if (this.isSBProduct()) {
        	return this.createInstallData();
        } else {
        	return this.createInstallDataEE();
        }

    }

    /**
     * Matches by IP only and updates every entry with that IP.
     */
    private void updateStatus(String strIP, int status) {
        for (RemotePushComputerObject entry : selComputers) {

            if (entry.getComputerNode().getIP().equals(strIP)) {
                entry.setInstallStatus(status);
            }
        }
    }

    private void updateCommunicationStatus(String strIP, int status, String desc) {
        for (RemotePushComputerObject entry : selComputers) {

            if (entry.getComputerNode().getIP().equals(strIP)) {
                entry.setUpdateCommunicationStatus(status);
                entry.setCommunicationStatusDesc(desc);
            }
        }
    }


    /**
     * Matches by IP or host name, because createInstallDataEE sends the host name as HostIP when
     * the IP is blank. Values above 100 are capped, so 140 is stored as 100.
     */
    private void updateProgress(String strIP, int status) {
        for (RemotePushComputerObject entry : selComputers) {

            if (entry.getComputerNode().getIP().equals(strIP) || entry.getComputerNode().getHostName().equals(strIP)) {
                if(status > 100) {
                	status = 100;
                }

                entry.setProgress(status);
            }
        }
    }

	/**
	 * Builds the push request from the selected packages, by platform type.
	 */
    private RpcData createInstallDataEE() {
		RpcData data = new RpcData();

		ClientInstallationSettingObject settings = null;

		// Each platform keeps the last matching package in the list. The software package objects
		// give the checksum and build number that are sent with each id.
		CurrentPackageObject currPkg32BitObj = null, currPkg64BitObj = null, currPkgMacBitObj = null;
		SoftwarePackageObject softPkg32BitObj = null, softPkg64BitObj = null, softPkgMacBitObj = null;

		try {
			// Any platform type other than WIN32BIT, WIN64BIT or Mac makes the method return null,
			// which stops run() before anything is sent.
			for (int i = 0; i < getSelectedPackage().size(); i++) {
				final CurrentPackageObject packageObj = getSelectedPackage().get(i);
				if ("WIN32BIT".equals(packageObj.getSoftwarePackage().getPackageInfo().getOptPlatformType())) {
					currPkg32BitObj = packageObj;
					softPkg32BitObj = currPkg32BitObj.getSoftwarePackageObject();
				} else if ("WIN64BIT".equals(packageObj.getSoftwarePackage().getPackageInfo().getOptPlatformType())) {
					currPkg64BitObj = packageObj;
					softPkg64BitObj = currPkg64BitObj.getSoftwarePackageObject();
				} else if ("Mac".equals(packageObj.getSoftwarePackage().getPackageInfo().getOptPlatformType())) {
					currPkgMacBitObj = packageObj;
					softPkgMacBitObj = currPkgMacBitObj.getSoftwarePackageObject();
				} else			
					return null;
			}


			ClientInstallPoolObject poolSettings = new ClientInstallPoolObject();
			final List<ClientInstallationSettingObject> listInstall = poolSettings.getAllObjects();

			settings = findCorrectSettings(listInstall);
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}

		if (currPkg32BitObj != null) {
			data.addNameValuePair(createNameValuePair("PackageId_32", currPkg32BitObj.getId()));
			data.addNameValuePair(createNameValuePair("PackageChecksum_32", softPkg32BitObj.getCheckSum()));
			data.addNameValuePair(createNameValuePair("PackageBuildNum_32", softPkg32BitObj.getBuildNumber()));
		}

		if (currPkg64BitObj != null) {
			data.addNameValuePair(createNameValuePair("PackageId_64", currPkg64BitObj.getId()));
			data.addNameValuePair(createNameValuePair("PackageChecksum_64", softPkg64BitObj.getCheckSum()));
			data.addNameValuePair(createNameValuePair("PackageBuildNum_64", softPkg64BitObj.getBuildNumber()));
		}

		boolean isMacPkg = false;
		if (currPkgMacBitObj != null) {
			isMacPkg = true;
			data.addNameValuePair(createNameValuePair("PackageId_Mac", currPkgMacBitObj.getId()));
			data.addNameValuePair(createNameValuePair("PackageChecksum_Mac", softPkgMacBitObj.getCheckSum()));
			data.addNameValuePair(createNameValuePair("PackageBuildNum_Mac", softPkgMacBitObj.getBuildNumber()));
		}

		addKnownHostsData(data, isMacPkg);
		// Each computer's pairs carry its index as a suffix, so two computers produce Username_0 …
		// BitType_0 and then Username_1 … BitType_1.
		int index = 0;
		for (RemotePushComputerObject entry : selComputers) {

			data.addNameValuePair(createNameValuePair("Username_" + index, entry.getUserName()));
			data.addNameValuePair(createNameValuePair("Password_" + index, entry.getPassword()));
			// An empty domain leaves out the Domain_ pair for that index.
			if (entry.getDomain().length() > 0)
				data.addNameValuePair(createNameValuePair("Domain_" + index, entry.getDomain()));

			// A null or blank IP makes the request carry the host name under HostIP_ instead.
			if (entry.getComputerNode().getIP() != null && entry.getComputerNode().getIP().trim().length() > 0)
				data.addNameValuePair(createNameValuePair("HostIP_" + index, entry.getComputerNode().getIP()));
			else
				data.addNameValuePair(createNameValuePair("HostIP_" + index, entry.getComputerNode().getHostName()));

			data.addNameValuePair(createNameValuePair("BitType_" + index, String.valueOf(entry.getPlatformType())));
			index++;
		}

		if (settings != null) {
			data.addNameValuePair(createNameValuePair("ClientInstallationSettingsID", settings.getId()));
		}
		data.addNameValuePair(createNameValuePair("EnabledClientInstallationFeatures", strFeaturesXML));
		// Sends the policy mode given to the constructor.
		data.addNameValuePair(createNameValuePair("PreferredMode", "" + agentMode));
		data.addNameValuePair(createNameValuePair("Group", strGroupId));
		data.addNameValuePair(createNameValuePair("ContentOption", String.valueOf(contentOption)));
		data.addNameValuePair(createNameValuePair("KeepPreviousSetting", String.valueOf(keepPreviousSettingsMac)));
		data.addNameValuePair(createNameValuePair("IS_10_15_OR_UP_MAC", String.valueOf(isMac1015OrUp)));
		if (filePath != null && fileName != null) {
			data.addNameValuePair(createNameValuePair("ExistingPackagePath", filePath));
			data.addNameValuePair(createNameValuePair("ExistingPackageName", fileName));
		}
		
        data.addNameValuePair(createNameValuePair("reducedSize", String.valueOf(reducedSize)));
        data.addNameValuePair(createNameValuePair("darkNetwork", String.valueOf(darkNetwork)));
        data.addNameValuePair(createNameValuePair("lowBandwidth", String.valueOf(lowBandwidthEnabled)));
       
		return data;
    }

    // Builds the request for the communication updater push.
    private RpcData createCommunicationpdaterData(){
        RpcData data = new RpcData();
        int index = 0;
        for (RemotePushComputerObject entry : selComputers) {

            data.addNameValuePair(createNameValuePair("Username_" + index, entry.getUserName()));
            data.addNameValuePair(createNameValuePair("Password_" + index, entry.getPassword()));
            if (entry.getDomain().length() > 0)
                data.addNameValuePair(createNameValuePair("Domain_" + index, entry.getDomain()));
            // The updater request always sends the IP here, with no host-name fallback.
            data.addNameValuePair(createNameValuePair("HostIP_" + index, entry.getComputerNode().getIP()));
            data.addNameValuePair(createNameValuePair("BitType_" + index, String.valueOf(entry.getPlatformType())));
            index++;
        }
        data.addNameValuePair(createNameValuePair("PreferredMode", "" + this.agentMode));
        data.addNameValuePair(createNameValuePair("Group", strGroupId));
        // The value tells the Windows and Mac updaters apart; the pair itself is always present.
        if(!this.isMacCommunicationUpdate) {
        	data.addNameValuePair(createNameValuePair("SepCommunicationUpdater", "SepCommunicationUpdater"));
        }else {
        	data.addNameValuePair(createNameValuePair("SepCommunicationUpdater", "SepCommunicationUpdaterMac"));
        }
        addKnownHostsData(data, this.isMacCommunicationUpdate);
        return data;
    }
    /**
     * The known_hosts file name is attached only for Mac targets and only when one was given.
     */
    private void addKnownHostsData(RpcData data, boolean isMac) {
    	 if(isMac && this.knownHostsFileName!=null)
         	data.addNameValuePair(createNameValuePair("KNOWN_HOSTS", this.knownHostsFileName));
    }

    /**
     * Builds the push request from the latest packages, by platform type.
     * @return RpcData
     */
    private RpcData createInstallData() {
        RpcData data = new RpcData();

        ClientInstallationSettingObject settings = null;

        CurrentPackageObject
        currPkg32BitObj = null,
        currPkg64BitObj = null,
        currPkgMacBitObj= null,
        legacyPkg32BitObj = null;

        SoftwarePackageObject
        softPkg32BitObj = null,
        softPkg64BitObj = null,
        softPkgMacBitObj= null,
        legacysSoftPkg32BitObj=null;

        try{

        	// A null lookup leaves that platform out of the request.
        	currPkg32BitObj = mLatestPackages.get("WIN32BIT");
        	currPkg64BitObj = mLatestPackages.get("WIN64BIT");
        	currPkgMacBitObj = mLatestPackages.get("Mac");

        	// The legacy 32-bit package and its software object come from the first legacy entry
        	// only.
        	if(legacyPackages.size() > 0) {
        		legacyPkg32BitObj = legacyPackages.get(0);
        		legacysSoftPkg32BitObj = legacyPkg32BitObj.getSoftwarePackageObject();
        	}

            final ClientInstallPoolObject poolSettings = new ClientInstallPoolObject();
            final List<ClientInstallationSettingObject> listInstall =
                    poolSettings.getAllObjects();

            settings = findCorrectSettings( listInstall );        

	            if (currPkg32BitObj!=null ) {
	
	                softPkg32BitObj = currPkg32BitObj.getSoftwarePackageObject();
	
	                data.addNameValuePair(createNameValuePair("PackageId_32", currPkg32BitObj.getId()));
	                data.addNameValuePair(createNameValuePair("PackageChecksum_32", softPkg32BitObj.getCheckSum()));
	                data.addNameValuePair(createNameValuePair("PackageBuildNum_32",softPkg32BitObj.getBuildNumber()));
	            }
	
	            if (currPkg64BitObj!=null) {
	
	                softPkg64BitObj = currPkg64BitObj.getSoftwarePackageObject();
	
	                data.addNameValuePair(createNameValuePair("PackageId_64", currPkg64BitObj.getId()));
	                data.addNameValuePair(createNameValuePair("PackageChecksum_64", softPkg64BitObj.getCheckSum()));
	                data.addNameValuePair(createNameValuePair("PackageBuildNum_64",softPkg64BitObj.getBuildNumber()));
	            }
	
	            boolean isMacPkg  = false;
	            if (currPkgMacBitObj != null) {
	                isMacPkg = true;
	                
	                softPkgMacBitObj = currPkgMacBitObj.getSoftwarePackageObject();
	                data.addNameValuePair(createNameValuePair("PackageId_Mac", currPkgMacBitObj.getId()));
	                data.addNameValuePair(createNameValuePair("PackageChecksum_Mac", softPkgMacBitObj.getCheckSum()));
	                data.addNameValuePair(createNameValuePair("PackageBuildNum_Mac", softPkgMacBitObj.getBuildNumber()));
	            }
	            addKnownHostsData(data, isMacPkg);
        } catch (final Exception ex) {
            LoggerUtilities.logException(ex);
            ConsoleLogger.log(
                    "Inside class: RemotePushInstallClientThread; method: " +
                    "createInstallData >> ");
            ConsoleLogger.log(ex);
        }
        // This is only logged; the request is still returned and sent without any package.
        if( currPkg32BitObj ==null && currPkg64BitObj ==null && currPkgMacBitObj==null && legacyPkg32BitObj==null){
            ConsoleLogger.log(
                    "Inside class: RemotePushInstallClientThread; method: " +
                    "createInstallData >> ERROR: All packages are NULL");
        }
        // Uses the objects read earlier in the try block.
        if(legacyPackages.size() > 0) {
        	data.addNameValuePair(createNameValuePair("Legacy_PackageId_32",legacyPkg32BitObj.getId()));
        	data.addNameValuePair(createNameValuePair("Legacy_PackageChecksum_32",legacysSoftPkg32BitObj.getCheckSum()));
        	data.addNameValuePair(createNameValuePair("Legacy_PackageBuildNum_32",legacysSoftPkg32BitObj.getBuildNumber()));
        }

        int index = 0;
        for (RemotePushComputerObject entry : selComputers) {

            data.addNameValuePair(createNameValuePair("Username_" + index, entry.getUserName()));
            data.addNameValuePair(createNameValuePair("Password_" + index, entry.getPassword()));
            if (entry.getDomain().length() > 0)
                data.addNameValuePair(createNameValuePair("Domain_" + index, entry.getDomain()));
            data.addNameValuePair(createNameValuePair("HostIP_" + index, entry.getComputerNode().getIP()));
            data.addNameValuePair(createNameValuePair("BitType_" + index, String.valueOf(entry.getPlatformType())));

            //get decision for this agent
            boolean islegacy = currPkg32BitObj != null
                    && RemoteDeploymentHelper.isLegacyOS(entry, currPkg32BitObj.getPackageVersion());

            // IsLegacy_ is sent only when a legacy package is also being sent.
            if(legacyPackages.size() > 0) {
            	data.addNameValuePair(createNameValuePair("IsLegacy_" + index, String.valueOf(islegacy)));
            }

            index++;
        }
    
	    if( settings != null){
	        data.addNameValuePair(createNameValuePair("ClientInstallationSettingsID", settings.getId()));
	    }
	    data.addNameValuePair(createNameValuePair("EnabledClientInstallationFeatures", strFeaturesXML));
	    // Sends mode 1 whatever agentMode holds.
	    data.addNameValuePair(createNameValuePair("PreferredMode", "" + 1));
	    data.addNameValuePair(createNameValuePair("Group", strGroupId));
	    data.addNameValuePair(createNameValuePair("ContentOption", String.valueOf(contentOption)));
	    data.addNameValuePair(createNameValuePair("KeepPreviousSetting", String.valueOf(keepPreviousSettingsMac)));
	    data.addNameValuePair(createNameValuePair("IS_10_15_OR_UP_MAC", String.valueOf(isMac1015OrUp)));
        data.addNameValuePair(createNameValuePair("CompetitiveUninstall", String.valueOf(compUninstall)));
	    if (filePath != null && fileName != null) {
	            data.addNameValuePair(createNameValuePair("ExistingPackagePath", filePath));
	            data.addNameValuePair(createNameValuePair("ExistingPackageName", fileName));
	    }
        return data;
    }

    /**
     * Picks the installation settings named by settingsName, or the first one if no name is set.
     *
     * @param listInstall
     * @return settings
     */
    private ClientInstallationSettingObject findCorrectSettings(
            final List<ClientInstallationSettingObject> listInstall) {
        ClientInstallationSettingObject retVal = null;
        // A null or empty pool gives null, so the request leaves out ClientInstallationSettingsID.
        if (listInstall == null || listInstall.size() < 1) {
            return null;
        }
        // With no settings name, the first pooled setting is used.
        if (this.settingsName == null || this.settingsName.length() < 1) {
            return listInstall.get(0);
        }
        for (int i = 0; i < listInstall.size(); i++) {
            final ClientInstallationSettingObject obj =
                    listInstall.get(i);
            // Names are compared ignoring case. If nothing matches, null is returned and no
            // settings id is sent.
            if (obj.getName().equalsIgnoreCase(this.settingsName)) {
                retVal = obj;
                break;
            }
        }
        return retVal;
    }

    /**
     * While the stream is being opened, this only flags CANCELED, and run() calls finished() after
     * the open returns. Otherwise it finishes at once.
     */
    public void cancel() {
        if (isCommunicating) {
            status = CANCELED;

        } else {
            finished();
        }
    }

    /**
     * Sets the final state for the mode, closes the reader and the debug writer, and tells the
     * listener. Each call notifies again.
     */
    public void finished() {
        if (bsepCommunicationUpdater){
            status = COMMUNICATION_UPDATE_COMPLETE;
        }else{
            status = FINISHED;
        }

        if (reader != null) {
            try {
                // Close errors are ignored, because the state and the notification below must
                // still happen.
                reader.close();
            } catch (IOException ex) {

            }
        }

        if( writer != null ){
        	try {
				writer.close();
			} catch (IOException e) {

			}
        }

        if (listener != null) {
            listener.stateChanged(status);
        }
        System.out.println("RemotePushInstallClientThread>> REMOTE PUSH FINISHED");
    }

    /**
     * Returns the live vector, so callers see the status and progress values that run() writes
     * into it.
     */
    public Vector<RemotePushComputerObject> getData() {
        return selComputers;
    }

    /**
     * Blank and whitespace-only lines are skipped.
     */
    private boolean isRealResponse(String line) {
        line = line.trim();

        if (line.length() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Every request value goes through this method, so each pair has the name and optional value
     * set the same way.
     */
    private NameValuePair createNameValuePair(String name, String value) {
        NameValuePair pair = new NameValuePair();

        pair.setName(name);
        pair.setOptValue(value);
        return pair;
    }

    public void setSBProduct ( boolean isSBProduct ) { this.isSBProduct = isSBProduct; }
    public boolean isSBProduct () { return this.isSBProduct; }

	/**
	 * Copies into the private list; a null argument throws from addAll.
	 */
	public void setSelectedPackage(final List<CurrentPackageObject> selectedPackage) {
		this.selectedPackage.clear();
		this.selectedPackage.addAll(selectedPackage);
	}

	public List<CurrentPackageObject> getSelectedPackage() {
		return this.selectedPackage;
	}

	/**
	 * Only the first computer decides the handler, with "MAC" matched ignoring case. An empty
	 * vector throws from elementAt(0).
	 */
	private String getRequestHandlerName() {
		String platform = this.selComputers.elementAt(0).getPlatformType();
		if ("MAC".equalsIgnoreCase(platform)) {
			return "RemotePushInstallClientMac";
		} else {
			return "RemotePushInstallClientWin";
		}
	}
}
