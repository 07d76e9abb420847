/*
 * Turns the stored enforcer configuration into per-group profile files on a timer and hands each
 * group folder to an external publishing utility. On each run, run() compares the latest change
 * number of the base metadata collection with the number recorded after the last full build, and
 * returns early when the two match. Otherwise it removes outbox entries that no longer match a
 * child enforcer group. For each child group it then builds an XML profile from the group's policy
 * through the compile methods, writes a server-list file, and calls publish(), which runs the
 * utility and signs each file the utility reports. The recorded change number moves forward only
 * after every group succeeds, so any failure makes the next run rebuild all groups.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.enforcer.AllowAll;
import com.ralrora.scm.common.configobject.enforcer.AllowNonWindows;
import com.ralrora.scm.common.configobject.enforcer.AuthParameter;
import com.ralrora.scm.common.configobject.enforcer.AuthSection;
import com.ralrora.scm.common.configobject.enforcer.BypassARP;
import com.ralrora.scm.common.configobject.enforcer.BypassDhcpRequest;
import com.ralrora.scm.common.configobject.enforcer.BypassDnsRequest;
import com.ralrora.scm.common.configobject.enforcer.BypassOtherProtocol;
import com.ralrora.scm.common.configobject.enforcer.CheckProfileSn;
import com.ralrora.scm.common.configobject.enforcer.ClientIpRange;
import com.ralrora.scm.common.configobject.enforcer.ClientLog;
import com.ralrora.scm.common.configobject.enforcer.CommonProfile;
import com.ralrora.scm.common.configobject.enforcer.DhcpAdvancedTimeout;
import com.ralrora.scm.common.configobject.enforcer.DhcpAllowAll;
import com.ralrora.scm.common.configobject.enforcer.DhcpAllowLegacyClient;
import com.ralrora.scm.common.configobject.enforcer.DhcpAllowNonWindows;
import com.ralrora.scm.common.configobject.enforcer.DhcpAuthParameter;
import com.ralrora.scm.common.configobject.enforcer.DhcpAuthSection;
import com.ralrora.scm.common.configobject.enforcer.DhcpCheckProfileSn;
import com.ralrora.scm.common.configobject.enforcer.DhcpEnforcerProfile;
import com.ralrora.scm.common.configobject.enforcer.DhcpLocalAuthentication;
import com.ralrora.scm.common.configobject.enforcer.DhcpMacAddress;
import com.ralrora.scm.common.configobject.enforcer.DhcpParameters;
import com.ralrora.scm.common.configobject.enforcer.DhcpPopupMessage;
import com.ralrora.scm.common.configobject.enforcer.DhcpServer;
import com.ralrora.scm.common.configobject.enforcer.DhcpTrustedMacList;
import com.ralrora.scm.common.configobject.enforcer.Domain;
import com.ralrora.scm.common.configobject.enforcer.Domains;
import com.ralrora.scm.common.configobject.enforcer.GatewayAllowLegacyClient;
import com.ralrora.scm.common.configobject.enforcer.GatewayEnforcerProfile;
import com.ralrora.scm.common.configobject.enforcer.GatewayLocalAuthentication;
import com.ralrora.scm.common.configobject.enforcer.HttpRedirect;
import com.ralrora.scm.common.configobject.enforcer.LanAllowLegacyClient;
import com.ralrora.scm.common.configobject.enforcer.LanCheckProfileSn;
import com.ralrora.scm.common.configobject.enforcer.LanEnforcerProfile;
import com.ralrora.scm.common.configobject.enforcer.LanLocalAuthentication;
import com.ralrora.scm.common.configobject.enforcer.ListenPort;
import com.ralrora.scm.common.configobject.enforcer.LogSetting;
import com.ralrora.scm.common.configobject.enforcer.NAPEnforcerProfile;
import com.ralrora.scm.common.configobject.enforcer.NormalDhcp;
import com.ralrora.scm.common.configobject.enforcer.PopupMessage;
import com.ralrora.scm.common.configobject.enforcer.Product;
import com.ralrora.scm.common.configobject.enforcer.QuarantineDhcp;
import com.ralrora.scm.common.configobject.enforcer.RadiusSection;
import com.ralrora.scm.common.configobject.enforcer.RadiusServerGroup;
import com.ralrora.scm.common.configobject.enforcer.Subnet;
import com.ralrora.scm.common.configobject.enforcer.Switch;
import com.ralrora.scm.common.configobject.enforcer.SwitchAction;
import com.ralrora.scm.common.configobject.enforcer.SwitchProfile;
import com.ralrora.scm.common.configobject.enforcer.SwitchSection;
import com.ralrora.scm.common.configobject.enforcer.RalroraEnforcer;
import com.ralrora.scm.common.configobject.enforcer.SystemLog;
import com.ralrora.scm.common.configobject.enforcer.TrafficLog;
import com.ralrora.scm.common.configobject.enforcer.TrustedExternalIpRange;
import com.ralrora.scm.common.configobject.enforcer.TrustedInternalIpRange;
import com.ralrora.scm.common.configobject.enforcer.UserClassId;
import com.ralrora.scm.common.configobject.enforcer.Version;
import com.ralrora.scm.common.configobject.schema.ClientInformation;
import com.ralrora.scm.common.configobject.schema.DhcpDnsSpoofing;
import com.ralrora.scm.common.configobject.schema.DhcpEnableLocalAuth;
import com.ralrora.scm.common.configobject.schema.DhcpEnableUserClassId;
import com.ralrora.scm.common.configobject.schema.DhcpEnforcement;
import com.ralrora.scm.common.configobject.schema.DhcpServerContact;
import com.ralrora.scm.common.configobject.schema.DhcpTrustedHostArray;
import com.ralrora.scm.common.configobject.schema.DhcpTrustedHostLearning;
import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
import com.ralrora.scm.common.configobject.schema.GatewayEnableLocalAuth;
import com.ralrora.scm.common.configobject.schema.GatewayEnforcement;
import com.ralrora.scm.common.configobject.schema.GatewayEnforcerMode;
import com.ralrora.scm.common.configobject.schema.HIStatus;
import com.ralrora.scm.common.configobject.schema.HostAddress;
import com.ralrora.scm.common.configobject.schema.IntegratedEnforcement;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.LanEnableLocalAuth;
import com.ralrora.scm.common.configobject.schema.LanEnforcement;
import com.ralrora.scm.common.configobject.schema.LanEnforcerNetworkSetting;
import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.configobject.schema.NAPEnforcement;
import com.ralrora.scm.common.configobject.schema.NormalDhcpServerContactArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PresharedSecret;
import com.ralrora.scm.common.configobject.schema.QuarantineDhcpServerContactArray;
import com.ralrora.scm.common.configobject.schema.RadiusServer;
import com.ralrora.scm.common.configobject.schema.SeClientActivityLogSetting;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.common.configobject.schema.SeLog;
import com.ralrora.scm.common.configobject.schema.SeRadiusServerGroup;
import com.ralrora.scm.common.configobject.schema.SeSystemLogSetting;
import com.ralrora.scm.common.configobject.schema.SeTrafficLogSetting;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemServerBlock;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.common.configobject.schema.SwitchAddressList;
import com.ralrora.scm.common.configobject.schema.SwitchCharacteristic;
import com.ralrora.scm.common.configobject.schema.SwitchEnforcementRule;
import com.ralrora.scm.common.configobject.schema.SwitchEnforcementRuleSystem;
import com.ralrora.scm.common.configobject.schema.SwitchGroup;
import com.ralrora.scm.common.configobject.schema.SwitchGroupTree;
import com.ralrora.scm.common.configobject.schema.Vlan;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.XmlParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.TimerTask;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Runs as a TimerTask, so one instance is called again and again on its timer's thread.
 * startingUSN and lastestUSN carry state from one run to the next, and needSign carries a setting
 * from configuration into publish().
 */
public class EnforcerCompilerTask extends TimerTask {

	/**
	 * Written as PullHeartbeatSeconds into every Sylink.xml, so its unit is seconds; changing it
	 * changes every group's server-list file on the next rebuild.
	 */
	public static final int ENFORCER_HEART_BEAT = 30;

	/**
	 * Root folder for per-group output, built once as <dataRoot>/outbox/enforcer. Each child group
	 * gets a subfolder named by its id. publish() accepts a reported path only when the path
	 * begins with this exact string.
	 */
	private final String outbox;
	/**
	 * Change number of the base metadata collection after the last run in which every group
	 * compiled and published. It starts at 0, so the first run builds unless the collection's
	 * latest number is also 0.
	 */
	private long startingUSN;
	/**
	 * Latest change number, read at the start of each run. It is copied into startingUSN only when
	 * the whole run succeeds.
	 */
	private long lastestUSN;
	/**
	 * Sets how many arguments go to the publishing utility: true gives eight, false gives nine,
	 * the last being "0". It changes only through setSignFlag() and does not affect the local
	 * signing of reported files.
	 */
	private boolean needSign = true;

	/**
	 * Default constructor.
	 */
	public EnforcerCompilerTask() {
		// File.separator keeps the path native to the host. The folder is not created here;
		// compileProfile() creates each group folder, along with any missing parents, when it is
		// needed.
		outbox = ScmProperties.getDataRoot() + File.separator + "outbox"
				+ File.separator + "enforcer";
	}

	/**
	 * Entry point called by the timer. The thread is renamed and set to minimum priority for the
	 * run, and both are restored in finally, so the timer's thread is left as it was even when
	 * compilation throws. Every Throwable is caught, logged and reported to TaskMonitor, so no
	 * exception escapes to the timer. In that case startingUSN stays unchanged and the next run
	 * retries the whole build.
	 */
	public void run() {
		String oldThreadName = Thread.currentThread().getName();
		Thread.currentThread().setName("EnforcerCompilerTask");
		
		// TaskMonitor.start is paired with the stop in finally, which runs on every exit path,
		// including the two early returns below.
		TaskMonitor.start("EnforcerCompilerTask");
		
		int oldThreadPriority = Thread.currentThread().getPriority();
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		
		try {
			ConfigManager configManager = ConfigManager.getConfigManager();

			// One number covers the whole collection, so the task cannot tell which group changed.
			// It rebuilds every group whenever the number differs from the last successful one.
			lastestUSN = configManager
			.getLatestUsnForCollection("BASE_METADATA_COLLECTION");

			// Only equality is tested, not order: any difference from the stored value, higher or
			// lower, causes a rebuild.
			if (lastestUSN == startingUSN) {
				ServerLogger.debugThreadFine("No necessary to build profile.");
				// There is no policy change, no need to build a profile
				return;
			}

			// The preshared secret's hash becomes kcs, which is written into every Sylink.xml and
			// passed to the publishing utility. When no secret is configured, the literal "0" is
			// used instead.
			PresharedSecret presharedSecret = configManager
			.getSemConfigRootObject().getOptPresharedSecret();
			String kcs = "0";
			if (presharedSecret != null) {
				kcs = presharedSecret.getSecretHash();
			}

			// The enforcer group tree is read from this server's own site object. Without a tree
			// the run ends with startingUSN unchanged, so the check repeats on every run until a
			// tree exists.
			String siteId = ScmProperties.getSiteId();
			EnforcerGroupTree enforcerGroupTree = configManager
			.getSemSiteObject(new GUID(siteId)).getOptEnforcerGroupTree();
			if (enforcerGroupTree == null) {
				return;
			}

			// Check if there is an extra directory which should be deleted.
			EnforcerGroup enforcerGroup = enforcerGroupTree.getEnforcerGroup();
			// Pruning runs before compiling, so folders of removed groups are gone before any
			// publish. Only direct children of the tree's root group are compared, matching the
			// loop below.
			checkGroupDirectory(enforcerGroup);

			// Only direct children of the root group are compiled. A folder named after a deeper
			// group's id would be removed by checkGroupDirectory(), because only these children
			// count as current.
			int enforcerGroupCount = enforcerGroup.getEnforcerGroupCount();
			// Groups are compiled one at a time. An exception from any group ends the loop, so
			// later groups are not published in this run and startingUSN is not advanced.
			for (int i = 0; i < enforcerGroupCount; i++) {
				compileProfile(configManager, enforcerGroup.getEnforcerGroup(i),
						kcs);
			}

			// Reached only when every group compiled and published without throwing; the next run
			// skips work until the collection's number changes again.
			startingUSN = lastestUSN;
		
		} catch (Throwable e) {
			ServerLogger.log(this, e);
			TaskMonitor.setError("EnforcerCompilerTask", e);
		} finally {
			TaskMonitor.stop("EnforcerCompilerTask");
		    
            Thread.currentThread().setPriority(oldThreadPriority);
            Thread.currentThread().setName(oldThreadName);
		}
	}

	/**
	 * Builds, writes and publishes the files for one group, in a fixed order. The folder must
	 * exist before Profile.xml and Sylink.xml are written, and publish() runs last because the
	 * utility works on the whole folder. The policy is found through the group's object reference.
	 * Each profile section comes from its own compile method, and a section whose source the
	 * policy lacks comes back null.
	 */
	private void compileProfile(ConfigManager configManager,
			EnforcerGroup enforcerGroup, String kcs) throws ServerException,
			IOException {

		// Check the group directory existence with id as name.
		File groupDir = new File(outbox, enforcerGroup.getId());
		// createGroupDirectory() repeats this existence check, so this test only saves a call when
		// the folder is already there.
		if (!groupDir.exists()) {
			createGroupDirectory(enforcerGroup.getId());
		}

		// The group holds only a reference. The policy object itself is fetched by the reference's
		// target id.
		ObjReference objReference = enforcerGroup.getObjReference();
		SeEnforcerPolicy enforcerPolicy = configManager
		.getSeEnforcerPolicyObject(new GUID(objReference.getTargetId()));

		// Product name and version values are fixed here and are written into every profile,
		// whatever the policy holds.
		RalroraEnforcer ralroraEnforcer = new RalroraEnforcer();
		Product product = new Product();
		Version version = new Version();
		product.setName("Ralrora Enforcer");
		product.setVersionNo("5.0.1600");
		version.setValue("5.0.95");
		ralroraEnforcer.setProduct(product);
		ralroraEnforcer.setVersion(version);
		// Domains come from the global configuration root, not from the policy, so every group's
		// profile carries the same domain list.
		ralroraEnforcer.setOptDomains(getCompiledEnforcerDomains());

		// The common section is always present. The gateway and LAN sections are set even when
		// their compile methods return null for a policy without that enforcement.
		CommonProfile commonProfile = compileCommonProfile(enforcerPolicy);
		ralroraEnforcer.setCommonProfile(commonProfile);

		GatewayEnforcerProfile gatewayProfile = compileGatewayEnforcerProfile(enforcerPolicy);
		ralroraEnforcer.setOptGatewayEnforcerProfile(gatewayProfile);

		LanEnforcerProfile lanProfile = compileLanEnforcerProfile(
				configManager, enforcerPolicy);
		ralroraEnforcer.setOptLanEnforcerProfile(lanProfile);

		// DHCP and integrated enforcement share one DHCP profile slot. When a policy has both, the
		// DHCP settings are used and the integrated ones are not compiled.
		if (enforcerPolicy.getOptDhcpEnforcement() != null) {
			DhcpEnforcerProfile dhcpProfile = compileDhcpEnforcerProfile(enforcerPolicy);
			ralroraEnforcer.setOptDhcpEnforcerProfile(dhcpProfile);
		} else if (enforcerPolicy.getOptIntegratedEnforcement() != null) {
			DhcpEnforcerProfile integratedProfile = compileIntegratedEnforcerProfile(enforcerPolicy);
			ralroraEnforcer.setOptDhcpEnforcerProfile(integratedProfile);
		}

		// The NAP section is added only when the policy has NAP enforcement, and this does not
		// depend on the DHCP choice above.
		if (enforcerPolicy.getOptNAPEnforcement() != null) {
			NAPEnforcerProfile napProfile = compileNapEnforcerProfile(enforcerPolicy);
			ralroraEnforcer.setOptNAPEnforcerProfile(napProfile);
		}

		// Opening the stream creates or truncates Profile.xml in the group folder. The finally
		// block closes it whether writeXML() succeeds or throws a ValidationException, which is
		// wrapped as ServerException.
		FileOutputStream fos = new FileOutputStream(new File(groupDir,
		"Profile.xml"));
		try {
			ralroraEnforcer.writeXML(fos);
		} catch (ValidationException ve) {
			throw new ServerException(ve);
		} finally {
			// Closing before compileSylink() and publish() means Profile.xml is complete on disk
			// when the utility reads the folder.
			fos.close();
		}

		// Write Sylink file
		compileSylink(configManager, groupDir, enforcerPolicy, kcs);

		// Sign the stuff by external signing utility
		publish(groupDir, kcs);
	}

	/**
	 * To compile the SYLINK.xml
	 */
	private void compileSylink(ConfigManager configManager, File groupDir,
			SeEnforcerPolicy enforcerPolicy, String kcs)
	throws ServerException, IOException {
		// Builds a DOM with a ServerSettings root and a CommConf child. CommConf holds the agent
		// communication settings and a ServerList of priority blocks. The DOM is then saved as
		// Sylink.xml in the group folder, overwriting the previous file.
		XmlParser doc = new XmlParser();

		Document xmldoc = doc.newDocument();

		Element serversettings = xmldoc.createElement("ServerSettings");
		xmldoc.appendChild(serversettings);
		serversettings.setAttribute("DomainId", "");
		serversettings.setAttribute("NameSpace", "rpc");

		// Add the subelement to the element serversettings
		Element commconf = xmldoc.createElement("CommConf");
		serversettings.appendChild(commconf);

		Element agentcommsetting = xmldoc
		.createElement("AgentCommunicationSetting");
		commconf.appendChild(agentcommsetting);
		// These agent attributes are the same for every group; only Kcs and PullHeartbeatSeconds
		// come from outside this method.
		agentcommsetting.setAttribute("AlwaysConnect", "1");
		agentcommsetting.setAttribute("CommunicationMode", "PULL");
		agentcommsetting.setAttribute("DisableDownloadProfile", "0");
		agentcommsetting.setAttribute("Kcs", kcs);
		// Integer.toString writes the heartbeat as a decimal string, here "30".
		agentcommsetting.setAttribute("PullHeartbeatSeconds", Integer
				.toString(ENFORCER_HEART_BEAT));
		agentcommsetting.setAttribute("UploadLearnedApp", "0");

		SemServerList policyServerList = null;
		ObjReference defSyslinkPolicy = enforcerPolicy.getOptObjReference();
		// The server list is chosen in one of three ways. With no reference on the policy, the
		// default list of this server's site is used. A reference named DefaultServerList uses the
		// default list of the referenced id. Any other reference loads that server list by its id.
		if (defSyslinkPolicy == null) {
			policyServerList = configManager
					.getDefServerListObject(new GUID(ScmProperties.getSiteId()));

		} else if ("DefaultServerList".equals(defSyslinkPolicy.getName())) {
			policyServerList = configManager.getDefServerListObject(new GUID(
					defSyslinkPolicy.getTargetId()));

		} else {
			policyServerList = configManager.getSemServerListObject(new GUID(
					defSyslinkPolicy.getTargetId()), null);
		}
		// A missing list and a list with no blocks both count as zero, and either one aborts this
		// group with ScmServerError. The count is taken before blocks are filtered, so a list
		// whose blocks are all disabled or empty still passes and gives a ServerList with no
		// priority blocks.
		int policyServerBlockCount = (policyServerList != null) ? policyServerList
				.getSemServerBlockCount()
				: 0;
		if (policyServerBlockCount == 0) {
			throw new ScmServerError("Invalid Server List!");
		}

		Element serverlist = xmldoc.createElement("ServerList");
		commconf.appendChild(serverlist);
		// The ServerList element takes the chosen list's name, whichever of the three lookups
		// produced it.
		serverlist.setAttribute("Name", policyServerList.getName());

		// https related flag for communication
		boolean isUseHttpsProtocol = SemServerList.HTTPS_ONLY.equals(policyServerList.getOptCommSecurity());
		// An unset verification flag falls back to the list's default. The same
		// optional-then-default pattern is used throughout this class.
		Boolean isVerifyHostName = policyServerList.getOptVerifyHttpsUrlName();
		if (isVerifyHostName == null) {
			isVerifyHostName = policyServerList.getDefVerifyHttpsUrlName();
		}

		// Counts only the blocks that are written, so the names stay consecutive. Example: blocks
		// [disabled, enabled with two addresses, enabled with none, enabled with one] give List0
		// for the second block and List1 for the fourth.
		int priorityBlockCnt = 0;
		for (int i = 0; i < policyServerBlockCount; i++) {
			SemServerBlock serverBlock = policyServerList
					.getSemServerBlock(i);
			if (serverBlock == null) {
				continue;
			}

			// check if server block is enabled
			Boolean enableServerBlock = serverBlock.getOptEnable();
			// An unset enable flag takes the block's default before the test below unboxes it.
			if (enableServerBlock == null) {
				enableServerBlock = serverBlock.getDefEnable();
			}
			
			if(!enableServerBlock){
				continue;
			}

			int addresslistcnt = serverBlock.getHostAddressCount();
			// Blocks without addresses are skipped before their element is created. A block whose
			// addresses are all blank still gets an empty ServerPriorityBlock, because blank
			// addresses are filtered only inside it.
			if (addresslistcnt == 0) {
				continue;
			}

			Element serverblocks = xmldoc
					.createElement("ServerPriorityBlock");
			serverblocks.setAttribute("Name", "List" + priorityBlockCnt++);
			serverlist.appendChild(serverblocks);

			for (int j = 0; j < addresslistcnt; j++) {

				HostAddress hostAddress = serverBlock.getHostAddress(j);
				String strAddress = hostAddress.getContent();

				// Null or empty host strings are dropped; they do not change the block's name or
				// the numbering of later blocks.
				if (strAddress == null || strAddress.length() <= 0) {
					continue;
				}

				Element servernewblock = xmldoc.createElement("Server");
				servernewblock.setAttribute("Address", strAddress);

				// http or https protocol
				if (isUseHttpsProtocol) {

					servernewblock.setAttribute("Protocol", "HTTPS");

					if (hostAddress.getOptSecurePort() != null) {
						servernewblock.setAttribute("HttpsPort",
								hostAddress.getOptSecurePort().toString());
					}

					// isVerifyHostName has already been set to the list default when it was unset,
					// and it is unboxed here for each HTTPS server.
					if (isVerifyHostName) {
						servernewblock.setAttribute("HttpsVerifyCA", "1");
					}
				} else {
					if (hostAddress.getOptPort() != null) {
						servernewblock.setAttribute("HttpPort", hostAddress
								.getOptPort().toString());
					}
				}

				serverblocks.appendChild(servernewblock);
			}
		}

		File sylinkFile = new File(groupDir, "Sylink.xml");

		// Any save failure is wrapped as ServerException. It passes up through compileProfile()
		// and stops this run's group loop before publish() is called for the group.
		try {
			doc.saveXml(sylinkFile.getAbsolutePath());
		} catch (Exception e) {
			throw new ServerException(e);
		}
	}

	/**
	 * To check / delete the extra group folder.
	 */
	private void checkGroupDirectory(EnforcerGroup parentGroup)
	throws ServerException {
		// When the outbox does not exist there is nothing to remove; group folders are created
		// later by compileProfile().
		File parentOutBox = new File(outbox);
		if (!parentOutBox.exists()) {
			return;
		}

		// Build the temporary hashmap as buffer.
		HashMap<String, String> groups = new HashMap<String, String>();
		// Ids of the root's direct children are collected as a lookup set. Only the keys matter,
		// each mapped to itself.
		int childCount = parentGroup.getEnforcerGroupCount();
		for (int i = 0; i < childCount; i++) {
			EnforcerGroup group = parentGroup.getEnforcerGroup(i);
			String id = group.getId();
			groups.put(id, id);
		}

		// Check the group directory in the oubox.
		File[] subDirs = parentOutBox.listFiles();
		// listFiles() returns null when the path is not a directory or an I/O error occurs, and
		// that case is treated as no entries.
		int subDirCount = (subDirs == null) ? 0 : subDirs.length;
		for (int i = 0; i < subDirCount; i++) {
			File subDir = subDirs[i];
			String subDirName = subDir.getName();
			// Any entry not named after a current child group is removed, plain files included.
			// deleteGroupDirectory() removes a plain file directly, because list() on it returns
			// null.
			if (groups.get(subDirName) == null) {
				// Delete the extra dir in the buffer.
				try {
					// A failed delete is logged and the scan continues, so one entry that cannot
					// be removed stops neither the pruning nor the compile run.
					deleteGroupDirectory(subDirName);
				} catch (Exception ex) {
					ServerLogger.log(this, ex);
				}
			}
		}
	}

	/**
	 * Runs the external publishing utility on one group folder and signs every file it reports.
	 * The utility's output is read line by line. Lines starting with PUBLISHED: name a produced
	 * file, and all other lines are collected for the error log. A reported path outside the
	 * outbox, a non-zero exit code, an I/O error or an interrupt all end as ServerException, and
	 * the process is closed in finally on every path.
	 */
	private void publish(File groupDir, String kcs) throws ServerException {
		Process process = null;
		try {
			// With needSign true the array has eight slots; with false it has nine, and the ninth
			// is filled with "0" below.
			String cmd[] = new String[needSign ? 8 : 9];
			 // The backslash separators build a Windows path to the executable in the server
			 // home's bin folder.
			 cmd[0] =
				 ScmProperties.getServerHome() + "\\bin\\sempub.exe";

			cmd[1] = "-enforcer";
			// The arguments follow in a fixed order: a mode flag, the canonical group folder, kcs,
			// site id, server id, HTTP port, and the canonical folder above the server home.
			cmd[2] = groupDir.getCanonicalPath();
			cmd[3] = kcs;
			cmd[4] = ScmProperties.getSiteId();
			 cmd[5] =
				 ScmProperties.getServerId(); // server id
			String httpport =
					 ScmProperties.get("scm.iis.http.port");

			// When the port property is missing, 80 is used, the standard HTTP port.
			if (httpport == null) {
				cmd[6] = "80";
			} else {
				cmd[6] = httpport;
			}

			// Appending a parent reference and canonicalizing gives the folder one level above the
			// server home.
			cmd[7] =
				 new File(ScmProperties.getServerHome()
						 + "\\..\\").getCanonicalPath();

			// The secret hash in cmd[3] is masked in the log.
			if (!needSign) {
				cmd[8] = "0"; // dont need sign.

				ServerLogger.log(Level.INFO, "EnforcerCompilerTask.publish(): cmd= " +
						"\"" + cmd[0] + "\" \"" + cmd[1] + "\" \"" + cmd[2]
						+ "\" \"" + "****" + "\" \"" + cmd[4] + "\" \""
						+ cmd[5] + "\" \"" + cmd[6] + "\" \"" + cmd[7]
						+ "\" \"" + cmd[8] + "\"");
			} else {
				ServerLogger.log(Level.INFO, "EnforcerCompilerTask.publish(): cmd= " +
						"\"" + cmd[0] + "\" \"" + cmd[1] + "\" \"" + cmd[2]
						+ "\" \"" + "****" + "\" \"" + cmd[4] + "\" \""
						+ cmd[5] + "\" \"" + cmd[6] + "\" \"" + cmd[7]
						+ "\"");
			}

			// The array form passes each argument as-is, so paths containing spaces are not split.
			// Error output is merged into standard output so that both pipes are drained.
			process = new ProcessBuilder(cmd).redirectErrorStream(true).start();

			// All output is read before waitFor() is called; a process whose output pipe fills
			// would block and never exit.
			BufferedReader iReader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));

			String line = iReader.readLine();
			StringBuffer errBuf = new StringBuffer();
			while (line != null) {
				// Example: the line PUBLISHED:<outbox>/g1/Profile.xml is cut to the path after the
				// prefix and canonicalized. Because that path begins with outbox, it is signed
				// into <outbox>/g1/Profile.xml.sig. This signing happens whatever needSign holds;
				// the flag changes only the utility's arguments.
				if (line.startsWith("PUBLISHED:")) {
					line = line.substring("PUBLISHED:".length());
					File fp = new File(line);
					line = fp.getCanonicalPath();

					// Create the signature file for published files inside the outbox
					if (line.startsWith(outbox)) {
						String sigFileName = line + ".sig";

						CertUtil certUtil = new CertUtil();
						certUtil.SignData(line, sigFileName, "");
					} else {
						throw new ServerException(-535756800, 134);
					}
				} else {
					// Non-published lines are joined without separators, so the logged text runs
					// them together.
					errBuf.append(line);
				}

				line = iReader.readLine();
			}

			iReader.close();

			// waitFor() blocks until the utility exits. An interrupt during the wait is wrapped as
			// ServerException by the catch below.
			int returnCode = process.waitFor();

			ServerLogger.log(Level.INFO, "EnforcerCompilerTask.publish(): " +
					"returnCode = " + returnCode);
			// A non-zero exit code is logged and raised, so run() does not advance startingUSN.
			if (returnCode != 0) {
				ServerLogger.log(Level.SEVERE, "EnforcerCompilerTask.publish(): " +
						"errBuf " + errBuf);
				throw new IOException("EnforcerCompilerTask.publish(): returnCode = "
						+ returnCode);
			}

		} catch (IOException ioe) {
			throw new ServerException(ioe);
		} catch (InterruptedException ie) {
			throw new ServerException(ie);
		} finally {
			// Runs on success and on every exception path, whether the output was read to the end
			// or reading stopped early.
			RunCommandHandler.getInstance().closeProcess(process);
		}
	}

	/**
	 * Creates the group folder together with any missing parents, including the outbox itself. The
	 * boolean result of mkdirs() is not read, so a folder that could not be created shows up when
	 * Profile.xml is opened inside it.
	 */
	private void createGroupDirectory(String id) throws IOException {
		File groupDir = new File(outbox, id);

		if (groupDir.exists()) {
			return;
		} else {
			groupDir.mkdirs();
		}
	}

	/**
	 * Removes the entries directly inside the group folder and then the folder itself; the results
	 * of the delete calls are not read. A missing folder is a no-op. Only direct entries are
	 * handled, and File.delete() removes a directory only when it is empty.
	 */
	private void deleteGroupDirectory(String id) throws IOException {
		File groupDir = new File(outbox, id);

		if (!groupDir.exists()) {
			return;
		} else {
			// Delete all files in the this group dir.
			String[] fileNames = groupDir.list();
			// list() returns null for a plain file, so for a stray file the loop is skipped and
			// the final delete() removes the file itself.
			int fileCount = (fileNames == null) ? 0 : fileNames.length;
			for (int i = 0; i < fileCount; i++) {
				new File(groupDir, fileNames[i]).delete();
			}

			// Delete the group directroy.
			groupDir.delete();
		}
	}

	/**
	 * Builds the section every profile carries: name and description from the policy, running
	 * mode, and the system, client and traffic log settings. All three logs follow one rule. When
	 * the policy lacks the section, the log is disabled with a size limit of 512 * 1024 = 524288.
	 * Otherwise enable and size take the optional value or the default, while upload and day limit
	 * are copied as they are, null included.
	 */
	private CommonProfile compileCommonProfile(SeEnforcerPolicy enforcerPolicy) {
		CommonProfile commonProfile = new CommonProfile();
		LogSetting logSetting = new LogSetting();
		commonProfile.setLogSetting(logSetting);

		commonProfile.setScreenName(enforcerPolicy.getName());
		commonProfile.setOptDescription(enforcerPolicy.getOptDescription());

		// The seat count is Integer.MAX_VALUE, 2147483647, in every profile, whatever the policy
		// holds.
		commonProfile.setSeatNumber(new Integer(Integer.MAX_VALUE));

		// RunningMode
		if (enforcerPolicy.getOptGatewayEnforcement() != null) {
			commonProfile.setRunningMode(CommonProfile.GATEWAY_ENFORCER);
		} else if (enforcerPolicy.getOptLanEnforcement() != null) {
			commonProfile.setRunningMode(CommonProfile.LAN_ENFORCER);
		} else if (enforcerPolicy.getOptDhcpEnforcement() != null) {
			commonProfile.setRunningMode(CommonProfile.DHCP_ENFORCER);
		} else if (enforcerPolicy.getOptIntegratedEnforcement() != null) {
			commonProfile.setRunningMode(CommonProfile.INTEGRATED_ENFORCER);
		} else if (enforcerPolicy.getOptNAPEnforcement() != null) {
			commonProfile.setRunningMode(CommonProfile.NAP_ENFORCER);
		}

		// Enforcer log setting
		SystemLog systemLog = new SystemLog();
		ClientLog clientLog = new ClientLog();
		TrafficLog trafficLog = new TrafficLog();

		logSetting.setSystemLog(systemLog);
		logSetting.setClientLog(clientLog);
		logSetting.setTrafficLog(trafficLog);

		// The log container is read without a fallback; only its three sections below are
		// optional.
		SeLog seLog = enforcerPolicy.getSeLog();

		// System Log
		SeSystemLogSetting seSystemLog = seLog.getOptSeSystemLogSetting();
		if (seSystemLog != null) {
			Boolean enable = seSystemLog.getOptEnable();
			if (enable == null) {
				enable = seSystemLog.getDefEnable();
				systemLog.setEnable(enable);
			} else {
				systemLog.setEnable(enable);
			}

			Boolean uploadIt = seSystemLog.getOptUploadIt();
			systemLog.setOptUploadIt(uploadIt);

			Integer maxLogDay = seSystemLog.getOptMaxLogDays();
			systemLog.setOptMaxLogDay(maxLogDay);

			Long maxLogSize = seSystemLog.getOptMaxLogSize();
			if (maxLogSize == null) {
				maxLogSize = seSystemLog.getDefMaxLogSize();
				systemLog.setMaxLogSize(maxLogSize);
			} else {
				systemLog.setMaxLogSize(maxLogSize);
			}
		} else {
			systemLog.setEnable(Boolean.FALSE);
			systemLog.setMaxLogSize(new Long(512 * 1024));
		}

		// Client Log
		SeClientActivityLogSetting seClientLog = seLog
		.getOptSeClientActivityLogSetting();
		if (seClientLog != null) {
			Boolean enable = seClientLog.getOptEnable();
			if (enable == null) {
				enable = seClientLog.getDefEnable();
				clientLog.setEnable(enable);
			} else {
				clientLog.setEnable(enable);
			}

			Boolean uploadIt = seClientLog.getOptUploadIt();
			clientLog.setOptUploadIt(uploadIt);

			Integer maxLogDay = seClientLog.getOptMaxLogDays();
			clientLog.setOptMaxLogDay(maxLogDay);

			Long maxLogSize = seClientLog.getOptMaxLogSize();
			if (maxLogSize == null) {
				maxLogSize = seClientLog.getDefMaxLogSize();
				clientLog.setMaxLogSize(maxLogSize);
			} else {
				clientLog.setMaxLogSize(maxLogSize);
			}
		} else {
			clientLog.setEnable(Boolean.FALSE);
			clientLog.setMaxLogSize(new Long(512 * 1024));
		}

		// Traffic Log
		SeTrafficLogSetting seTrafficLog = seLog.getOptSeTrafficLogSetting();
		if (seTrafficLog != null) {
			Boolean enable = seTrafficLog.getOptEnable();
			if (enable == null) {
				enable = seTrafficLog.getDefEnable();
				trafficLog.setEnable(enable);
			} else {
				trafficLog.setEnable(enable);
			}

			Boolean uploadIt = seTrafficLog.getOptUploadIt();
			trafficLog.setOptUploadIt(uploadIt);

			Integer maxLogDay = seTrafficLog.getOptMaxLogDays();
			trafficLog.setOptMaxLogDay(maxLogDay);

			Long maxLogSize = seTrafficLog.getOptMaxLogSize();
			if (maxLogSize == null) {
				maxLogSize = seTrafficLog.getDefMaxLogSize();
				trafficLog.setMaxLogSize(maxLogSize);
			} else {
				trafficLog.setMaxLogSize(maxLogSize);
			}

			// Upload filter mapping: unset or ONLY_BLOCKED_TRAFFIC gives ALL_BLOCKED,
			// ONLY_ALLOWED_TRAFFIC gives ALL_PASSED, and ALL_TRAFFIC gives ALL_TRAFFIC.
			Integer uploadFilter = seTrafficLog.getOptUploadFilter();
			if (uploadFilter == null) {
				trafficLog.setLogFilter(TrafficLog.ALL_BLOCKED);
			} else if (SeTrafficLogSetting.ONLY_ALLOWED_TRAFFIC
					.equals(uploadFilter)) {
				trafficLog.setLogFilter(TrafficLog.ALL_PASSED);
			} else if (SeTrafficLogSetting.ONLY_BLOCKED_TRAFFIC
					.equals(uploadFilter)) {
				trafficLog.setLogFilter(TrafficLog.ALL_BLOCKED);
			} else if (SeTrafficLogSetting.ALL_TRAFFIC.equals(uploadFilter)) {
				trafficLog.setLogFilter(TrafficLog.ALL_TRAFFIC);
			}
		} else {
			// Without a traffic log section the filter also falls to blocked traffic, the same as
			// an unset filter above.
			trafficLog.setEnable(Boolean.FALSE);
			trafficLog.setMaxLogSize(new Long(512 * 1024));
			trafficLog.setLogFilter(TrafficLog.ALL_BLOCKED);
		}

		return commonProfile;
	}

	/**
	 * Returns null when the policy has no gateway enforcement. Otherwise it builds the four bypass
	 * flags, the authentication section, and the legacy-client and local-authentication flags.
	 * Every child object is attached to the profile before it is filled, so each section is
	 * present even when its source is absent, and an absent source gives a disabled flag. A
	 * present source uses its optional enable value, or its default when that is unset.
	 */
	private GatewayEnforcerProfile compileGatewayEnforcerProfile(
			SeEnforcerPolicy enforcerPolicy) {
		GatewayEnforcement gatewayEnforcement = enforcerPolicy
		.getOptGatewayEnforcement();
		if (gatewayEnforcement == null) {
			return null;
		}

		GatewayEnforcerProfile gatewayEnforcerProfile = new GatewayEnforcerProfile();

		BypassDhcpRequest dhcpBypass = new BypassDhcpRequest();
		BypassDnsRequest dnsBypass = new BypassDnsRequest();
		BypassARP arpBypass = new BypassARP();
		BypassOtherProtocol otherBypass = new BypassOtherProtocol();
		AuthSection authSection = new AuthSection();

		gatewayEnforcerProfile.setBypassDhcpRequest(dhcpBypass);
		gatewayEnforcerProfile.setBypassDnsRequest(dnsBypass);
		gatewayEnforcerProfile.setBypassARP(arpBypass);
		gatewayEnforcerProfile.setBypassOtherProtocol(otherBypass);
		gatewayEnforcerProfile.setAuthSection(authSection);

		// Bypass DHCP Request
		com.ralrora.scm.common.configobject.schema.BypassDhcpRequest semBypassDhcpRequest = gatewayEnforcement
		.getOptBypassDhcpRequest();
		if (semBypassDhcpRequest == null) {
			dhcpBypass.setEnable(Boolean.FALSE);
		} else {
			Boolean enable = semBypassDhcpRequest.getOptEnable();
			if (enable == null) {
				enable = semBypassDhcpRequest.getDefEnable();
				dhcpBypass.setEnable(enable);
			} else {
				dhcpBypass.setEnable(enable);
			}
		}

		// DNS Bypass
		com.ralrora.scm.common.configobject.schema.BypassDnsRequest semBypassDnsRequest = gatewayEnforcement
		.getOptBypassDnsRequest();
		if (semBypassDnsRequest == null) {
			dnsBypass.setEnable(Boolean.FALSE);
		} else {
			Boolean enable = semBypassDnsRequest.getOptEnable();
			if (enable == null) {
				enable = semBypassDnsRequest.getDefEnable();
				dnsBypass.setEnable(enable);
			} else {
				dnsBypass.setEnable(enable);
			}
		}

		// Bypass ARP
		com.ralrora.scm.common.configobject.schema.BypassARP semARPRequest = gatewayEnforcement
		.getOptBypassARP();
		if (semARPRequest == null) {
			arpBypass.setEnable(Boolean.FALSE);
		} else {
			Boolean enable = semARPRequest.getOptEnable();
			if (enable == null) {
				enable = semARPRequest.getDefEnable();
				arpBypass.setEnable(enable);
			} else {
				arpBypass.setEnable(enable);
			}
		}

		// Bypass other protocol
		com.ralrora.scm.common.configobject.schema.BypassOtherProtocol semBypassOtherProtocol = gatewayEnforcement
		.getOptBypassOtherProtocol();
		if (semBypassOtherProtocol == null) {
			otherBypass.setEnable(Boolean.FALSE);
		} else {
			Boolean enable = semBypassOtherProtocol.getOptEnable();
			if (enable == null) {
				enable = semBypassOtherProtocol.getDefEnable();
				otherBypass.setEnable(enable);
			} else {
				otherBypass.setEnable(enable);
			}

			// The protocol filter is carried over only when bypassing resolved to enabled. The
			// null check covers a default that is itself null.
			if (otherBypass.getEnable() != null && otherBypass.getEnable()
					.booleanValue()) {
				otherBypass.setOptFilter(semBypassOtherProtocol
						.getOptFilter());
			}
		}

		// New objects.
		AuthParameter authParameter = new AuthParameter();
		AllowAll allowAll = new AllowAll();
		AllowNonWindows allowNonWindows = new AllowNonWindows();
		CheckProfileSn checkProfileSn = new CheckProfileSn();
		PopupMessage popupMessage = new PopupMessage();
		HttpRedirect httpRedirect = new HttpRedirect();
		ClientIpRange clientIpRange = new ClientIpRange();
		TrustedInternalIpRange trustedInternalIpRange = new TrustedInternalIpRange();
		TrustedExternalIpRange trustedExternalIpRange = new TrustedExternalIpRange();
		authSection.setAuthParameter(authParameter);
		authSection.setAllowAll(allowAll);
		authSection.setAllowNonWindows(allowNonWindows);
		authSection.setCheckProfileSn(checkProfileSn);
		authSection.setPopupMessage(popupMessage);
		authSection.setHttpRedirect(httpRedirect);
		authSection.setClientIpRange(clientIpRange);
		authSection.setTrustedInternalIpRange(trustedInternalIpRange);
		authSection.setTrustedExternalIpRange(trustedExternalIpRange);

		// AuthSection
		com.ralrora.scm.common.configobject.schema.AuthSection semAuthSection = gatewayEnforcement
		.getAuthSection();

		// AuthSection>> AuthParameter
		com.ralrora.scm.common.configobject.schema.AuthParameter semAuthParameter = semAuthSection
		.getAuthParameter();

		// The authentication section and its parameters are read without a fallback. Each of the
		// five parameters takes its optional value or the schema default.
		Integer integer = semAuthParameter.getOptAuthPort();
		if (integer == null) {
			integer = semAuthParameter.getDefAuthPort();
			authParameter.setAuthPort(integer);
		} else {
			authParameter.setAuthPort(integer);
		}

		integer = semAuthParameter.getOptAuthPacket();
		if (integer == null) {
			integer = semAuthParameter.getDefAuthPacket();
			authParameter.setAuthPacket(integer);
		} else {
			authParameter.setAuthPacket(integer);
		}

		integer = semAuthParameter.getOptPacketInterval();
		if (integer == null) {
			integer = semAuthParameter.getDefPacketInterval();
			authParameter.setPacketInterval(integer);
		} else {
			authParameter.setPacketInterval(integer);
		}

		integer = semAuthParameter.getOptRejectTime();
		if (integer == null) {
			integer = semAuthParameter.getDefRejectTime();
			authParameter.setRejectTime(integer);
		} else {
			authParameter.setRejectTime(integer);
		}
		integer = semAuthParameter.getOptAllowTime();
		if (integer == null) {
			integer = semAuthParameter.getDefAllowTime();
			authParameter.setAllowTime(integer);
		} else {
			authParameter.setAllowTime(integer);
		}

		// AuthSection>>AllowAll
		com.ralrora.scm.common.configobject.schema.GatewayEnforcerMode gatewayEnforcerMode = gatewayEnforcement
		.getOptGatewayEnforcerMode();

		// Allow-all is enabled only when the mode, or its default when the mode is unset, equals
		// LEARNING. A policy without a mode section disables it.
		if (gatewayEnforcerMode == null) {
			allowAll.setEnable(Boolean.FALSE);
		} else {
			Integer mode = gatewayEnforcerMode.getOptMode();
			if (mode == null) {
				mode = gatewayEnforcerMode.getDefMode();
			}

			if (mode.equals(com.ralrora.scm.common.configobject.schema.GatewayEnforcerMode.LEARNING)) {
				allowAll.setEnable(Boolean.TRUE);
			} else {
				allowAll.setEnable(Boolean.FALSE);
			}
		}

		// AuthSection>>AllowNonWindows
		com.ralrora.scm.common.configobject.schema.AllowNonWindows semAllowNonWindows = semAuthSection
		.getOptAllowNonWindows();
		if (semAllowNonWindows == null) {
			allowNonWindows.setEnable(Boolean.FALSE);
		} else {
			Boolean enable = semAllowNonWindows.getOptEnable();
			if (enable == null) {
				enable = semAllowNonWindows.getDefEnable();
				allowNonWindows.setEnable(enable);
			} else {
				allowNonWindows.setEnable(enable);
			}
		}

		// AuthSection>> CheckProfileSn
		com.ralrora.scm.common.configobject.schema.CheckProfileSn semCheckProfileSn = semAuthSection
		.getOptCheckProfileSn();
		if (semCheckProfileSn == null) {
			checkProfileSn.setEnable(Boolean.FALSE);
		} else {
			Boolean enable = semCheckProfileSn.getOptEnable();
			if (enable == null) {
				enable = semCheckProfileSn.getDefEnable();
				checkProfileSn.setEnable(enable);
			} else {
				checkProfileSn.setEnable(enable);
			}
		}

		// AuthSection>>PopupMessage
		com.ralrora.scm.common.configobject.schema.EnforcerClientNotification enforcerClientNotification = semAuthSection
		.getOptEnforcerClientNotification();
		// Without a notification section the popup is disabled, set to show once, and given an
		// empty message.
		if (enforcerClientNotification == null) {
			popupMessage.setEnable(Boolean.FALSE);
			popupMessage.setInterval(PopupMessage.ONCE);
			popupMessage.setMessage("");
		} else {
			Boolean enable = enforcerClientNotification.getOptEnable();
			if (enable == null) {
				enable = enforcerClientNotification.getDefEnable();
				popupMessage.setEnable(enable);
			} else {
				popupMessage.setEnable(enable);
			}

			// Interval values map upward to a supported setting: 0 gives ONCE, 1 to 30 every 30
			// seconds, 31 to 60 every minute, 61 to 120 every 2 minutes, 121 to 300 every 5
			// minutes, and above 300 every 10 minutes. Example: 45 becomes EVERY_MINUTE, and 301
			// becomes EVERY_10_MINUTES.
			integer = enforcerClientNotification.getOptInterval();
			if (integer == null) {
				popupMessage.setInterval(PopupMessage.ONCE);
			} else {
				int interval = integer.intValue();
				if (interval == 0) {
					popupMessage.setInterval(PopupMessage.ONCE);
				} else if (interval > 0 && interval <= 30) {
					popupMessage.setInterval(PopupMessage.EVERY_30_SECONDS);
				} else if (interval > 30 && interval <= 60) {
					popupMessage.setInterval(PopupMessage.EVERY_MINUTE);
				} else if (interval > 60 && interval <= 120) {
					popupMessage.setInterval(PopupMessage.EVERY_2_MINUTES);
				} else if (interval > 120 && interval <= 300) {
					popupMessage.setInterval(PopupMessage.EVERY_5_MINUTES);
				} else if (interval > 300) {
					popupMessage.setInterval(PopupMessage.EVERY_10_MINUTES);
				}
			}

			String additionalText = enforcerClientNotification
			.getOptAdditionalText();
			if (additionalText == null) {
				popupMessage.setMessage("");
			} else {
				popupMessage.setMessage(additionalText);
			}
		}

		// AuthSection>>HttpRedirect
		com.ralrora.scm.common.configobject.schema.HttpRedirect semHttpRedirect = semAuthSection
		.getOptHttpRedirect();
		// Without a redirect section the redirect is disabled, with port -1. With one, the URL is
		// copied as a required value and an unset port falls back to the section default.
		if (semHttpRedirect == null) {
			httpRedirect.setEnable(Boolean.FALSE);
			httpRedirect.setUrl("");
			httpRedirect.setOptPort(new Integer(-1));
		} else {
			Boolean enable = semHttpRedirect.getOptEnable();
			if (enable == null) {
				enable = semHttpRedirect.getDefEnable();
				httpRedirect.setEnable(enable);
			} else {
				httpRedirect.setEnable(enable);
			}

			httpRedirect.setUrl(semHttpRedirect.getUrl());

			integer = semHttpRedirect.getOptPort();
			if (integer == null) {
				httpRedirect.setOptPort(semHttpRedirect.getDefPort());
			} else {
				httpRedirect.setOptPort(integer);
			}

		}

		// AuthSection >>ClientIpRange
		com.ralrora.scm.common.configobject.schema.EnforceSpecifiedClientOnly enforceSpecifiedClientOnly = semAuthSection
		.getOptEnforceSpecifiedClientOnly();

		// In the client list an entry is skipped only when its enable flag is explicitly false. An
		// unset flag counts as enabled, and no default is consulted.
		if (enforceSpecifiedClientOnly == null) {
			clientIpRange.setEnable(Boolean.FALSE);
		} else {
			Boolean enable = enforceSpecifiedClientOnly.getOptEnable();
			if (enable == null) {
				enable = enforceSpecifiedClientOnly.getDefEnable();
				clientIpRange.setEnable(enable);
			} else {
				clientIpRange.setEnable(enable);
			}

			int ipCount = enforceSpecifiedClientOnly.getIpAddressCount();
			for (int i = 0; i < ipCount; i++) {
				IpAddress semIpAddress = enforceSpecifiedClientOnly
				.getIpAddress(i);
				Boolean enableIpAddress = semIpAddress.getOptEnable();
				if (enableIpAddress != null) {
					if (!enableIpAddress.booleanValue()) {
						continue;
					}
				}

				// The enforcer-side IpAddress is a different type from the schema IpAddress read
				// above; only the address text is carried over.
				com.ralrora.scm.common.configobject.enforcer.IpAddress ralroraIpAddress = new com.ralrora.scm.common.configobject.enforcer.IpAddress();
				ralroraIpAddress.setIp(semIpAddress.getContent());
				clientIpRange.addIpAddress(ralroraIpAddress);
			}

			int subNetCnt = enforceSpecifiedClientOnly.getSubNetCount();
			for (int i = 0; i < subNetCnt; i++) {
				SubNet semSubNet = enforceSpecifiedClientOnly.getSubNet(i);

				Subnet subnet = new Subnet();
				Boolean enableSubNet = semSubNet.getOptEnable();
				if (enableSubNet != null) {
					if (!enableSubNet.booleanValue()) {
						continue;
					}
				}

				// Subnets carry network address and mask, and ranges carry start and end, each
				// copied field for field.
				subnet.setIp(semSubNet.getNetAddr());
				subnet.setMask(semSubNet.getNetMask());
				clientIpRange.addSubnet(subnet);
			}

			int ipRangeCnt = enforceSpecifiedClientOnly.getIpRangeCount();
			for (int i = 0; i < ipRangeCnt; i++) {
				IpRange semIpRange = enforceSpecifiedClientOnly.getIpRange(i);
				com.ralrora.scm.common.configobject.enforcer.IpRange ipRange = new com.ralrora.scm.common.configobject.enforcer.IpRange();

				Boolean enableIpRange = semIpRange.getOptEnable();
				if (enableIpRange != null) {
					if (!enableIpRange.booleanValue()) {
						continue;
					}
				}
				ipRange.setStartIp(semIpRange.getStart());
				ipRange.setEndIp(semIpRange.getEnd());
				clientIpRange.addIpRange(ipRange);
			}
		}

		// AuthSection >>Trusted Internal IpRange
		com.ralrora.scm.common.configobject.schema.TrustedInternalIpRange trustenternal = semAuthSection
		.getOptTrustedInternalIpRange();
		// Trusted internal addresses are filtered differently from the client list: an unset
		// address flag takes getDefEnable() before the test. Subnets and ranges here still skip
		// only an explicit false.
		if (trustenternal != null) {
			int ipCount = trustenternal.getIpAddressCount();
			for (int i = 0; i < ipCount; i++) {
				IpAddress semIpAddress = trustenternal.getIpAddress(i);
				Boolean enableIpAddress = semIpAddress.getOptEnable();

				if (enableIpAddress == null) {
					enableIpAddress = semIpAddress.getDefEnable();
				}

				if (!enableIpAddress.booleanValue()) {
					continue;
				}

				com.ralrora.scm.common.configobject.enforcer.IpAddress ralroraIpAddress = new com.ralrora.scm.common.configobject.enforcer.IpAddress();
				ralroraIpAddress.setIp(semIpAddress.getContent());
				trustedInternalIpRange.addIpAddress(ralroraIpAddress);
			}

			int subNetCnt = trustenternal.getSubNetCount();
			for (int i = 0; i < subNetCnt; i++) {
				SubNet semSubNet = trustenternal.getSubNet(i);

				Subnet subnet = new Subnet();
				Boolean enableSubNet = semSubNet.getOptEnable();
				if (enableSubNet != null) {
					if (!enableSubNet.booleanValue()) {
						continue;
					}
				}

				subnet.setIp(semSubNet.getNetAddr());
				subnet.setMask(semSubNet.getNetMask());
				trustedInternalIpRange.addSubnet(subnet);
			}

			int ipRangeCnt = trustenternal.getIpRangeCount();
			for (int i = 0; i < ipRangeCnt; i++) {
				IpRange semIpRange = trustenternal.getIpRange(i);
				com.ralrora.scm.common.configobject.enforcer.IpRange ipRange = new com.ralrora.scm.common.configobject.enforcer.IpRange();

				Boolean enableIpRange = semIpRange.getOptEnable();
				if (enableIpRange != null) {
					if (!enableIpRange.booleanValue()) {
						continue;
					}
				}
				ipRange.setStartIp(semIpRange.getStart());
				ipRange.setEndIp(semIpRange.getEnd());
				trustedInternalIpRange.addIpRange(ipRange);
			}
		}

		// AuthSection >>Trusted External IpRange
		com.ralrora.scm.common.configobject.schema.TrustedExternalIpRange trustexternal = semAuthSection
		.getOptTrustedExternalIpRange();
		// Filtering is the same as for the internal list. When either trusted section is absent,
		// its range object stays attached but empty.
		if (trustexternal != null) {
			int ipCount = trustexternal.getIpAddressCount();
			for (int i = 0; i < ipCount; i++) {
				IpAddress semIpAddress = trustexternal.getIpAddress(i);
				Boolean enableIpAddress = semIpAddress.getOptEnable();

				if (enableIpAddress == null) {
					enableIpAddress = semIpAddress.getDefEnable();
				}

				if (!enableIpAddress.booleanValue()) {
					continue;
				}

				com.ralrora.scm.common.configobject.enforcer.IpAddress ralroraIpAddress = new com.ralrora.scm.common.configobject.enforcer.IpAddress();
				ralroraIpAddress.setIp(semIpAddress.getContent());
				trustedExternalIpRange.addIpAddress(ralroraIpAddress);
			}

			int subNetCnt = trustexternal.getSubNetCount();
			for (int i = 0; i < subNetCnt; i++) {
				SubNet semSubNet = trustexternal.getSubNet(i);

				Subnet subnet = new Subnet();
				Boolean enableSubNet = semSubNet.getOptEnable();
				if (enableSubNet != null) {
					if (!enableSubNet.booleanValue()) {
						continue;
					}
				}

				subnet.setIp(semSubNet.getNetAddr());
				subnet.setMask(semSubNet.getNetMask());
				trustedExternalIpRange.addSubnet(subnet);
			}

			int ipRangeCnt = trustexternal.getIpRangeCount();
			for (int i = 0; i < ipRangeCnt; i++) {
				IpRange semIpRange = trustexternal.getIpRange(i);
				com.ralrora.scm.common.configobject.enforcer.IpRange ipRange = new com.ralrora.scm.common.configobject.enforcer.IpRange();

				Boolean enableIpRange = semIpRange.getOptEnable();
				if (enableIpRange != null) {
					if (!enableIpRange.booleanValue()) {
						continue;
					}
				}
				ipRange.setStartIp(semIpRange.getStart());
				ipRange.setEndIp(semIpRange.getEnd());
				trustedExternalIpRange.addIpRange(ipRange);
			}
		}

		// AllowLegacyClient
		GatewayAllowLegacyClient enforcerAllowNoAgent = new GatewayAllowLegacyClient();
		// Legacy-client and local-authentication objects are always attached to the profile. When
		// their source sections are absent they are disabled.
		gatewayEnforcerProfile
		.setOptGatewayAllowLegacyClient(enforcerAllowNoAgent);

		com.ralrora.scm.common.configobject.schema.GatewayAllowLegacyClient semAllowNoAgent = gatewayEnforcement
		.getOptGatewayAllowLegacyClient();
		if (semAllowNoAgent == null) {
			enforcerAllowNoAgent.setEnable(Boolean.FALSE);
		} else {
			Boolean enable = semAllowNoAgent.getOptEnable();
			if (enable == null) {
				enable = semAllowNoAgent.getDefEnable();
				enforcerAllowNoAgent.setEnable(enable);
			} else {
				enforcerAllowNoAgent.setEnable(enable);
			}
		}

		// GatewayLocalAuthentication
		GatewayLocalAuthentication enforcerEnableLocalAuth = new GatewayLocalAuthentication();
		gatewayEnforcerProfile
		.setOptGatewayLocalAuthentication(enforcerEnableLocalAuth);

		GatewayEnableLocalAuth semEnableLocalAuth = gatewayEnforcement
		.getOptGatewayEnableLocalAuth();
		if (semEnableLocalAuth == null) {
			enforcerEnableLocalAuth.setEnable(Boolean.FALSE);
		} else {
			Boolean enable = semEnableLocalAuth.getOptEnable();
			if (enable == null) {
				enable = semEnableLocalAuth.getDefEnable();
				enforcerEnableLocalAuth.setEnable(enable);
			} else {
				enforcerEnableLocalAuth.setEnable(enable);
			}
		}

		return gatewayEnforcerProfile;
	}

	/**
	 * Returns null when the policy has no LAN enforcement or its enable flag is explicitly false;
	 * an unset flag counts as enabled. Each switch group becomes one switch profile, and the
	 * RADIUS server group it references is added to the radius section at the same time. A RADIUS
	 * group shared by two switch groups therefore appears twice. Switch enforcement rules are
	 * loaded through the config manager and turned into ordered actions.
	 */
	private LanEnforcerProfile compileLanEnforcerProfile(
			ConfigManager configManager, SeEnforcerPolicy enforcerPolicy)
	throws ServerException {
		LanEnforcement lanEnforcement = enforcerPolicy.getOptLanEnforcement();
		if (lanEnforcement == null) {
			return null;
		}

		Boolean enable = lanEnforcement.getOptEnable();
		if (enable != null) {
			if (!enable.booleanValue()) {
				return null;
			}
		}

		LanEnforcerProfile lanEnforcerProfile = new LanEnforcerProfile();

		ListenPort listenPort = new ListenPort();
		SwitchSection switchSection = new SwitchSection();
		RadiusSection radiusSection = new RadiusSection();

		lanEnforcerProfile.setListenPort(listenPort);
		lanEnforcerProfile.setSwitchSection(switchSection);
		lanEnforcerProfile.setRadiusSection(radiusSection);

		LanCheckProfileSn lanCheckProfileSn = new LanCheckProfileSn();
		// Profile serial checking is always written as disabled for LAN profiles, whatever the
		// policy holds.
		lanCheckProfileSn.setEnable(Boolean.FALSE);
		lanEnforcerProfile.setLanCheckProfileSn(lanCheckProfileSn);

		// ListenPort
		LanEnforcerNetworkSetting lanEnforcerNetworkSetting = lanEnforcement
		.getLanEnforcerNetworkSetting();

		// The network setting itself is required. The built-in RADIUS listen port takes its
		// optional value or its default.
		Integer integer = lanEnforcerNetworkSetting
		.getOptBuildinRadiusListenPort();
		if (integer == null) {
			listenPort.setValue(lanEnforcerNetworkSetting
					.getDefBuildinRadiusListenPort());
		} else {
			listenPort.setValue(lanEnforcerNetworkSetting
					.getOptBuildinRadiusListenPort());
		}

		// SwitchSection
		SwitchGroupTree switchGroupTree = lanEnforcement
		.getOptSwitchGroupTree();
		if (switchGroupTree != null) {
			for (int i = 0, switchGroupCount = switchGroupTree
					.getSwitchGroupCount(); i < switchGroupCount; i++) {
				SwitchGroup switchGroup = switchGroupTree.getSwitchGroup(i);

				// Add the SwitchProfile object.
				SwitchProfile switchProfile = new SwitchProfile();
				switchSection.addSwitchProfile(switchProfile);

				// Enable
				enable = switchGroup.getOptEnable();
				// An unset switch group flag falls back to the group's default; this reuses the
				// method's enable variable.
				if (enable == null) {
					switchProfile.setEnable(switchGroup.getDefEnable());
				} else {
					switchProfile.setEnable(switchGroup.getOptEnable());
				}

				// Name
				switchProfile.setFriendlyName(switchGroup.getName());

				// Switch characteristic
				SwitchCharacteristic switchCharacteristic = switchGroup
				.getSwitchCharacteristic();

				// Model
				integer = switchCharacteristic.getOptModel();
				// Model mapping: unset and OTHERS both give SwitchProfile.OTHERS. Each other
				// recognized schema constant maps to its matching profile constant.
				if (integer == null || SwitchCharacteristic.OTHERS
						.equals(integer)) {
					switchProfile.setModel(SwitchProfile.OTHERS);
				} else if (SwitchCharacteristic.SW_3COM.equals(integer)) {
					switchProfile.setModel(SwitchProfile.THREECOM);
				} else if (SwitchCharacteristic.SW_ALCATEL.equals(integer)) {
					switchProfile.setModel(SwitchProfile.ALCATEL);
				} else if (SwitchCharacteristic.SW_CISCO_CATALYST
						.equals(integer)) {
					switchProfile.setModel(SwitchProfile.CISCO);
				} else if (SwitchCharacteristic.SW_DELL.equals(integer)) {
					switchProfile.setModel(SwitchProfile.DELL);
				} else if (SwitchCharacteristic.SW_ENTERASYS.equals(integer)) {
					switchProfile.setModel(SwitchProfile.ENTERASYS);
				} else if (SwitchCharacteristic.SW_EXTERME.equals(integer)) {
					switchProfile.setModel(SwitchProfile.EXTERME);
				} else if (SwitchCharacteristic.SW_FOUNDRY.equals(integer)) {
					switchProfile.setModel(SwitchProfile.FOUNDRY);
				} else if (SwitchCharacteristic.SW_HP.equals(integer)) {
					switchProfile.setModel(SwitchProfile.HP);
				} else if (SwitchCharacteristic.SW_NORTEL.equals(integer)) {
					switchProfile.setModel(SwitchProfile.NORTEL);
				} else if (SwitchCharacteristic.SW_CISCO_AIRONET
						.equals(integer)) {
					switchProfile.setModel(SwitchProfile.CISCO_AP);
				} else if (SwitchCharacteristic.SW_ARUBA.equals(integer)) {
					switchProfile.setModel(SwitchProfile.ARUBA);
				} else if (SwitchCharacteristic.SW_AIRESPACE_WIRELESS
						.equals(integer)) {
					switchProfile.setModel(SwitchProfile.AIRESPACE);
				} else if (SwitchCharacteristic.SW_NORTEL_AP.equals(integer)) {
					switchProfile.setModel(SwitchProfile.NORTEL_AP);
				} else if (SwitchCharacteristic.SW_ENTERASYS_AP.equals(integer)) {
					switchProfile.setModel(SwitchProfile.ENTERASYS_AP);
				} else if (SwitchCharacteristic.SW_HUAWEI.equals(integer)) {
					switchProfile.setModel(SwitchProfile.HUAWEI);
				}

				// Shared Secret
				String string = switchCharacteristic.getSharedSecret();
				// The switch shared secret is copied into the profile as stored in the
				// configuration, with no default.
				switchProfile.setSharedSecret(string);

				// Reauthentication Timeout
				integer = switchCharacteristic.getOptReauthTimeout();
				if (integer == null) {
					integer = switchCharacteristic.getDefReauthTimeout();
					switchProfile.setReauthTimeout(integer);
				} else {
					switchProfile.setReauthTimeout(integer);
				}

				// RadiusServerGroup and its servers
				ObjReference objReference = switchCharacteristic
				.getObjReference();
				// The RADIUS group is fetched by the characteristic's reference id. Its id becomes
				// both the group id in the radius section and this switch profile's RadiusId, set
				// below, which is how the two are linked in the output.
				SeRadiusServerGroup seRadiusServerGroup = configManager
				.getSeRadiusServerGroupObject(new GUID(objReference
						.getTargetId()));

				RadiusServerGroup radiusServerGroup = new RadiusServerGroup();
				radiusSection.addRadiusServerGroup(radiusServerGroup);
				radiusServerGroup.setId(seRadiusServerGroup.getId());
				radiusServerGroup
				.setFriendlyName(seRadiusServerGroup.getName());

				// Add servers to RadiusServerGroup Section
				for (int j = 0, radiusServerCount = seRadiusServerGroup
						.getRadiusServerCount(); j < radiusServerCount; j++) {
					RadiusServer semRadiusServer = seRadiusServerGroup
					.getRadiusServer(j);
					com.ralrora.scm.common.configobject.enforcer.RadiusServer syRadiusServer = new com.ralrora.scm.common.configobject.enforcer.RadiusServer();

					// Name
					syRadiusServer.setFriendlyName(semRadiusServer.getName());

					// Auth port
					integer = semRadiusServer.getOptAuthPort();
					// Each RADIUS server's auth port falls back to the server default when unset.
					// Host and shared secret are copied as they are.
					if (integer == null) {
						integer = semRadiusServer.getDefAuthPort();
						syRadiusServer.setAuthPort(integer);
					} else {
						syRadiusServer.setAuthPort(integer);
					}

					// Host
					string = semRadiusServer.getRadiusServerAddress();
					syRadiusServer.setHost(string);

					// Shared Secret
					string = semRadiusServer.getSharedSecret();
					syRadiusServer.setSharedSecret(string);

					// Add it to RadiusServerGroup
					radiusServerGroup.addRadiusServer(syRadiusServer);
				}

				// ForwardOtherProtocol
				enable = switchCharacteristic
				.getOptForwardNonEapAttribute();
				if (enable == null) {
					enable = switchCharacteristic
					.getDefForwardNonEapAttribute();
					switchProfile.setForwardOtherProtocol(enable);
				} else {
					switchProfile.setForwardOtherProtocol(switchCharacteristic
							.getOptForwardNonEapAttribute());
				}

				// Radius Id
				switchProfile.setRadiusId(seRadiusServerGroup.getId());

				// Add info to Switch list in SwitchProfile Section.
				SwitchAddressList switchAddressList = switchGroup
				.getSwitchAddressList();

				// Add switch by IP Address
				int ipCount = switchAddressList.getIpAddressCount();
				// Switches come from three lists, added in order: addresses, then ranges, then
				// subnets. Each Switch sets only the fields of its kind and takes the entry's
				// optional comment as its name. No enable flag is checked here, so every listed
				// entry is added.
				for (int j = 0; j < ipCount; j++) {
					IpAddress semIpAddress = switchAddressList
					.getIpAddress(j);

					Switch newSwitch = new Switch();

					// Name
					newSwitch.setFriendlyName(semIpAddress.getOptComment());

					// Add it
					newSwitch.setOptIpAddress(semIpAddress.getContent());
					switchProfile.addSwitch(newSwitch);
				}

				// Add switches by IP Range
				ipCount = switchAddressList.getIpRangeCount();
				for (int j = 0; j < ipCount; j++) {
					IpRange semIpRange = switchAddressList.getIpRange(j);

					Switch newSwitch = new Switch();

					// Name
					newSwitch.setFriendlyName(semIpRange.getOptComment());

					// Add it
					newSwitch.setOptStartIp(semIpRange.getStart());
					newSwitch.setOptEndIp(semIpRange.getEnd());

					switchProfile.addSwitch(newSwitch);
				}

				// Add switches by Sub Net
				ipCount = switchAddressList.getSubNetCount();
				for (int j = 0; j < ipCount; j++) {
					SubNet semSubNet = switchAddressList.getSubNet(j);

					Switch newSwitch = new Switch();

					// Name
					newSwitch.setFriendlyName(semSubNet.getOptComment());

					// Add it
					newSwitch.setOptSubnet(semSubNet.getNetAddr());
					newSwitch.setOptMask(semSubNet.getNetMask());

					switchProfile.addSwitch(newSwitch);
				}

				// Add the Vlans.
				for (int j = 0; j < switchCharacteristic.getVlanCount(); j++) {
					Vlan semVlan = switchCharacteristic.getVlan(j);

					com.ralrora.scm.common.configobject.enforcer.Vlan vlan = new com.ralrora.scm.common.configobject.enforcer.Vlan();

					// Id.
					vlan.setId(semVlan.getVlanId());

					// Name
					vlan.setName(semVlan.getName());

					// Customized Attributes
					Boolean enableCustomizedAttributes = semVlan
					.getOptEnableCustomizedAttributes();
					if (enableCustomizedAttributes == null) {
						enableCustomizedAttributes = semVlan
						.getDefEnableCustomizedAttributes();
					}

					if (enableCustomizedAttributes.booleanValue()) {
						String customizeAttributes = semVlan
						.getOptCustomizedAttributes();

						vlan.setOptCustomizeAttributes(customizeAttributes);
					}
					switchProfile.addVlan(vlan);
				}

				// Add policies to SwitchProfile
				ObjReference ruleObjecReference = switchGroup
				.getObjReference();
				// The switch group's own reference points at a switch enforcement policy, whose
				// rule system supplies the actions.
				SwitchEnforcementRuleSystem switchEnforcementRuleSystem = configManager
				.getSeSwitchEnforcementPolicyObject(new GUID(
						ruleObjecReference.getTargetId()))
				.getSwitchEnforcementRuleSystem();

				// Each rule becomes an action whose order is the rule's index, and a skipped rule
				// keeps its index, so orders can have gaps. Example: with rules 0, 1 and 2, where
				// rule 1 names an unknown VLAN, the actions get orders 0 and 2.
				for (int j = 0, switchEnforcementRuleCount = switchEnforcementRuleSystem
						.getSwitchEnforcementRuleCount(); j < switchEnforcementRuleCount; j++) {
					SwitchEnforcementRule switchEnforcementRule = switchEnforcementRuleSystem
					.getSwitchEnforcementRule(j);

					SwitchAction action = new SwitchAction();
					action.setOrder(new Integer(j));
					action.setAction(switchEnforcementRule.getAction());

					// VlanGuid
					String vlanGuid = switchEnforcementRule.getOptVlanGuid();
					// A rule that names a VLAN by GUID is resolved against this switch's VLAN
					// list. The first match supplies the VLAN id and role name. A GUID with no
					// match leaves the VLAN id null, and the rule is dropped.
					if (vlanGuid != null) {

						for (int k = 0; k < switchCharacteristic.getVlanCount(); k++) {
							Vlan semVlan = switchCharacteristic.getVlan(k);
							if (vlanGuid.equals(semVlan.getId())) {
								action.setVlanId(semVlan.getVlanId());
								action.setOptRoleName(semVlan.getName());
								break;
							}
						}

						// Skip this action if no vlan matches.
						if (action.getVlanId() == null) {
							continue;
						}
					} else {
						// VlanId
						integer = switchEnforcementRule.getOptVlanId();
						// Without a GUID the numeric VLAN id is used directly, and an unset id
						// becomes 0.
						if (integer == null) {
							action.setVlanId(new Integer(0));
						} else {
							action.setVlanId(integer);
						}
					}

					// Check HI
					integer = switchEnforcementRule.getOptCheckHi();
					if (integer == null) {
						action.setHiResult(SwitchAction.ANY);
					} else if (SwitchEnforcementRule.PASSED.equals(integer)) {
						action.setHiResult(SwitchAction.PASSED);
					} else if (SwitchEnforcementRule.FAILED.equals(integer)) {
						action.setHiResult(SwitchAction.FAILED);
					} else if (SwitchEnforcementRule.UNAVAILABLE
							.equals(integer)) {
						action.setHiResult(SwitchAction.UNAVAILABLE);
					}

					// Check Profile
					integer = switchEnforcementRule.getOptCheckProfile();
					if (integer == null) {
						action.setProfileResult(SwitchAction.ANY);
					} else if (SwitchEnforcementRule.PASSED.equals(integer)) {
						action.setProfileResult(SwitchAction.PASSED);
					} else if (SwitchEnforcementRule.FAILED.equals(integer)) {
						action.setProfileResult(SwitchAction.FAILED);
					} else if (SwitchEnforcementRule.UNAVAILABLE
							.equals(integer)) {
						action.setProfileResult(SwitchAction.UNAVAILABLE);
					}

					// Check EAP
					integer = switchEnforcementRule.getOptCheckEap();
					if (integer == null) {
						action.setEapResult(SwitchAction.ANY);
					} else if (SwitchEnforcementRule.PASSED.equals(integer)) {
						action.setEapResult(SwitchAction.PASSED);
					} else if (SwitchEnforcementRule.FAILED.equals(integer)) {
						action.setEapResult(SwitchAction.FAILED);
					} else if (SwitchEnforcementRule.UNAVAILABLE
							.equals(integer)) {
						action.setEapResult(SwitchAction.UNAVAILABLE);
					}

					// Add this action.
					switchProfile.addSwitchAction(action);
				}
			}
		}

		// Both flags below use the optional value or the default, and are disabled when their
		// section is absent.
		LanAllowLegacyClient enforcerAllowNoAgent = new LanAllowLegacyClient();
		lanEnforcerProfile.setOptLanAllowLegacyClient(enforcerAllowNoAgent);

		com.ralrora.scm.common.configobject.schema.LanAllowLegacyClient semAllowNoAgent = lanEnforcement
		.getOptLanAllowLegacyClient();
		if (semAllowNoAgent == null) {
			enforcerAllowNoAgent.setEnable(Boolean.FALSE);
		} else {
			Boolean lanallowNoAgent = semAllowNoAgent.getOptEnable();
			if (lanallowNoAgent == null) {
				enable = semAllowNoAgent.getDefEnable();
				enforcerAllowNoAgent.setEnable(enable);
			} else {
				enforcerAllowNoAgent.setEnable(lanallowNoAgent);
			}
		}

		// Lan Local authentication
		LanLocalAuthentication enforcerEnableLocalAuth = new LanLocalAuthentication();
		lanEnforcerProfile.setOptLanLocalAuthentication(enforcerEnableLocalAuth);

		LanEnableLocalAuth semEnableLocalAuth = lanEnforcement
		.getOptLanEnableLocalAuth();
		if (semEnableLocalAuth == null) {
			enforcerEnableLocalAuth.setEnable(Boolean.FALSE);
		} else {
			Boolean lanEnableLocalAuth = semEnableLocalAuth.getOptEnable();
			if (lanEnableLocalAuth == null) {
				enable = semEnableLocalAuth.getDefEnable();
				enforcerEnableLocalAuth.setEnable(enable);
			} else {
				enforcerEnableLocalAuth.setEnable(lanEnableLocalAuth);
			}
		}

		return lanEnforcerProfile;
	}

	/**
	 * Returns null without NAP enforcement. A missing client information or health status section
	 * is replaced by a new object whose optional values are set from its own defaults. Any value
	 * still null after that becomes false, and the three flags are written to the profile.
	 */
	private NAPEnforcerProfile compileNapEnforcerProfile(
			SeEnforcerPolicy enforcerPolicy) {

		NAPEnforcement napEnforcement = enforcerPolicy.getOptNAPEnforcement();
		if (napEnforcement == null) {
			return null;
		}

		NAPEnforcerProfile napEnforcerProfile = new NAPEnforcerProfile();

		ClientInformation optClientInformation = napEnforcement
		.getOptClientInformation();
		HIStatus optHIStatus = napEnforcement.getOptHIStatus();

		// The substitute objects exist only in this method and are not stored back into the
		// policy.
		if (optClientInformation == null) {
			optClientInformation = new ClientInformation();
			optClientInformation
			.setOptVerifyClientID(optClientInformation
					.getDefVerifyClientID());
			optClientInformation
			.setOptVerifyPolicyVersion(optClientInformation
					.getDefVerifyPolicyVersion());
		}

		if (optHIStatus == null) {
			optHIStatus = new HIStatus();
			optHIStatus.setOptVerifyHIPass(optHIStatus.getDefVerifyHIPass());
		}

		// Example: with no client information section and a null default for client id checking,
		// the stored flag becomes false.
		Boolean logicalValue = optClientInformation.getOptVerifyClientID();
		if (logicalValue == null) {
			logicalValue = new Boolean(false);
		}
		Boolean optVerifyClientID = logicalValue;

		logicalValue = optClientInformation.getOptVerifyPolicyVersion();
		if (logicalValue == null) {
			logicalValue = new Boolean(false);
		}
		Boolean optVerifyPolicyVersion = logicalValue;

		logicalValue = optHIStatus.getOptVerifyHIPass();
		if (logicalValue == null) {
			logicalValue = new Boolean(false);
		}
		Boolean optVerifyHIPass = logicalValue;

		napEnforcerProfile.setOptVerifyClientID(optVerifyClientID);
		napEnforcerProfile.setOptVerifyPolicyVersion(optVerifyPolicyVersion);
		napEnforcerProfile.setOptVerifyHIPass(optVerifyHIPass);

		return napEnforcerProfile;
	}

	/**
	 * Returns null without DHCP enforcement. Otherwise it builds the authentication section, the
	 * normal and quarantine DHCP server lists, and the legacy-client, local-authentication, user
	 * class id and DNS spoofing settings. compileIntegratedEnforcerProfile() repeats the same
	 * steps on the integrated enforcement object, so the two methods build the same structure.
	 */
	private DhcpEnforcerProfile compileDhcpEnforcerProfile(
			SeEnforcerPolicy enforcerPolicy) {
		DhcpEnforcement dhcpEnforcement = enforcerPolicy
		.getOptDhcpEnforcement();
		if (dhcpEnforcement == null) {
			return null;
		}

		DhcpEnforcerProfile dhcpEnforcerProfile = new DhcpEnforcerProfile();

		DhcpAuthSection dhcpAuthSection = new DhcpAuthSection();
		DhcpParameters dhcpParameters = new DhcpParameters();

		dhcpEnforcerProfile.setDhcpAuthSection(dhcpAuthSection);
		dhcpEnforcerProfile.setDhcpParameters(dhcpParameters);

		DhcpAuthParameter dhcpAuthParameter = new DhcpAuthParameter();
		DhcpAllowAll dhcpAllowAll = new DhcpAllowAll();
		DhcpAllowNonWindows dhcpAllowNonWindows = new DhcpAllowNonWindows();
		DhcpCheckProfileSn dhcpCheckProfileSn = new DhcpCheckProfileSn();
		DhcpPopupMessage dhcpPopupMessage = new DhcpPopupMessage();
		DhcpTrustedMacList dhcpTrustedMacList = new DhcpTrustedMacList();
		DhcpAdvancedTimeout dhcpAdvancedTimeout = new DhcpAdvancedTimeout();

		dhcpAuthSection.setDhcpAuthParameter(dhcpAuthParameter);
		dhcpAuthSection.setDhcpAllowAll(dhcpAllowAll);
		dhcpAuthSection.setDhcpAllowNonWindows(dhcpAllowNonWindows);
		dhcpAuthSection.setDhcpCheckProfileSn(dhcpCheckProfileSn);
		dhcpAuthSection.setDhcpPopupMessage(dhcpPopupMessage);
		dhcpAuthSection.setDhcpTrustedMacList(dhcpTrustedMacList);
		dhcpAuthSection.setDhcpAdvancedTimeout(dhcpAdvancedTimeout);

		// DHCP Auth Section
		com.ralrora.scm.common.configobject.schema.DhcpAuthSection semDhcpAuthSection = dhcpEnforcement
		.getDhcpAuthSection();

		// DHCP Auth Section>>DhcpAuthParameter
		com.ralrora.scm.common.configobject.schema.DhcpAuthParameter semDhcpAuthParameter = semDhcpAuthSection
		.getDhcpAuthParameter();

		// The auth section and its parameters are read without a fallback. Each value takes the
		// optional setting or its default.
		Integer integer = semDhcpAuthParameter.getOptAuthPort();
		if (integer == null) {
			integer = semDhcpAuthParameter.getDefAuthPort();
			dhcpAuthParameter.setAuthPort(integer);
		} else {
			dhcpAuthParameter.setAuthPort(integer);
		}
		integer = semDhcpAuthParameter.getOptAuthPacket();
		if (integer == null) {
			integer = semDhcpAuthParameter.getDefAuthPacket();
			dhcpAuthParameter.setAuthPacket(integer);
		} else {
			dhcpAuthParameter.setAuthPacket(integer);
		}

		integer = semDhcpAuthParameter.getOptPacketInterval();
		if (integer == null) {
			integer = semDhcpAuthParameter.getDefPacketInterval();
			dhcpAuthParameter.setPacketInterval(integer);
		} else {
			dhcpAuthParameter.setPacketInterval(integer);
		}

		// Timeout
		integer = semDhcpAuthParameter.getOptDhcpMessageTimeout();
		// One message timeout sets both the client and server DHCP timeouts, and one
		// authentication timeout sets both auth timeouts, so each pair is equal in the output.
		if (integer == null) {
			integer = semDhcpAuthParameter.getDefDhcpMessageTimeout();
			dhcpAdvancedTimeout.setDhcpClientTimeout(integer);
			dhcpAdvancedTimeout.setDhcpServerTimeout(integer);
		} else {
			dhcpAdvancedTimeout.setDhcpClientTimeout(integer);
			dhcpAdvancedTimeout.setDhcpServerTimeout(integer);
		}

		integer = semDhcpAuthParameter.getOptAuthenticationTimeout();
		if (integer == null) {
			integer = semDhcpAuthParameter.getDefAuthenticationTimeout();
			dhcpAdvancedTimeout.setAuthClientTimeout(integer);
			dhcpAdvancedTimeout.setAuthSmsTimeout(integer);
		} else {
			dhcpAdvancedTimeout.setAuthClientTimeout(integer);
			dhcpAdvancedTimeout.setAuthSmsTimeout(integer);
		}

		// DHCP Auth Section>>AllowAll
		com.ralrora.scm.common.configobject.schema.DhcpEnforcerMode semDhcpEnforcerMode = dhcpEnforcement
		.getOptDhcpEnforcerMode();

		// Allow-all is enabled only when the mode, or its default when unset, equals the LEARNING
		// constant. A policy without a mode section disables it.
		if (semDhcpEnforcerMode == null) {
			dhcpAllowAll.setEnable(Boolean.FALSE);
		} else {
			integer = semDhcpEnforcerMode.getOptMode();
			if (integer == null) {
				integer = semDhcpEnforcerMode.getDefMode();
			}

			if (integer.equals(GatewayEnforcerMode.LEARNING)) {
				dhcpAllowAll.setEnable(Boolean.TRUE);
			} else {
				dhcpAllowAll.setEnable(Boolean.FALSE);
			}
		}

		// DHCP Auth Section>>AllowNonWindows
		com.ralrora.scm.common.configobject.schema.AllowNonWindows semAllowNonWindows = semDhcpAuthSection
		.getOptAllowNonWindows();
		if (semAllowNonWindows == null) {
			dhcpAllowNonWindows.setEnable(Boolean.FALSE);
		} else {
			Boolean enable = semAllowNonWindows.getOptEnable();
			if (enable == null) {
				enable = semAllowNonWindows.getDefEnable();
				dhcpAllowNonWindows.setEnable(enable);
			} else {
				dhcpAllowNonWindows.setEnable(enable);
			}
		}

		// DHCP Auth Section>> CheckProfileSn
		com.ralrora.scm.common.configobject.schema.CheckProfileSn semCheckProfileSn = semDhcpAuthSection
		.getOptCheckProfileSn();
		if (semCheckProfileSn == null) {
			dhcpCheckProfileSn.setEnable(Boolean.FALSE);
		} else {
			Boolean enable = semCheckProfileSn.getOptEnable();
			if (enable == null) {
				enable = semCheckProfileSn.getDefEnable();
				dhcpCheckProfileSn.setEnable(enable);
			} else {
				dhcpCheckProfileSn.setEnable(enable);
			}
		}

		// DHCP Auth Section>> PopupMessage
		com.ralrora.scm.common.configobject.schema.EnforcerClientNotification enforcerClientNotification = semDhcpAuthSection
		.getOptEnforcerClientNotification();

		if (enforcerClientNotification == null) {
			dhcpPopupMessage.setEnable(Boolean.FALSE);
			dhcpPopupMessage.setInterval(PopupMessage.ONCE);
			dhcpPopupMessage.setMessage("");
		} else {
			Boolean enable = enforcerClientNotification.getOptEnable();
			if (enable == null) {
				enable = enforcerClientNotification.getDefEnable();
				dhcpPopupMessage.setEnable(enable);
			} else {
				dhcpPopupMessage.setEnable(enable);
			}

			// Bucketing is the same as for the gateway popup: 0 shows once, values up to 30, 60,
			// 120 and 300 map to the next setting, and values above 300 show every 10 minutes.
			integer = enforcerClientNotification.getOptInterval();
			if (integer == null) {
				dhcpPopupMessage.setInterval(PopupMessage.ONCE);
			} else {
				int interval = integer.intValue();
				if (interval == 0) {
					dhcpPopupMessage.setInterval(PopupMessage.ONCE);
				} else if (interval > 0 && interval <= 30) {
					dhcpPopupMessage
					.setInterval(PopupMessage.EVERY_30_SECONDS);
				} else if (interval > 30 && interval <= 60) {
					dhcpPopupMessage
					.setInterval(PopupMessage.EVERY_MINUTE);
				} else if (interval > 60 && interval <= 120) {
					dhcpPopupMessage
					.setInterval(PopupMessage.EVERY_2_MINUTES);
				} else if (interval > 120 && interval <= 300) {
					dhcpPopupMessage
					.setInterval(PopupMessage.EVERY_5_MINUTES);
				} else if (interval > 300) {
					dhcpPopupMessage
					.setInterval(PopupMessage.EVERY_10_MINUTES);
				}
			}
			String additionalText = enforcerClientNotification
			.getOptAdditionalText();

			if (additionalText == null) {
				dhcpPopupMessage.setMessage("");
			} else {
				dhcpPopupMessage.setMessage(additionalText);
			}
		}

		// DHCP Auth Section>>DhcpTrustedHostArray
		DhcpTrustedHostArray dhcpTrustedHostArray = semDhcpAuthSection
		.getOptDhcpTrustedHostArray();

		if (dhcpTrustedHostArray != null) {
			Boolean enable = dhcpTrustedHostArray.getOptEnable();

			if (enable == null) {
				enable = dhcpTrustedHostArray.getDefEnable();
			}

			// Trusted MACs are copied only when the list resolves to enabled. Individual MACs
			// carry no enable flag here, so all of them are added.
			if (enable.booleanValue()) {
				int macAddressCount = dhcpTrustedHostArray
				.getMacAddressCount();
				for (int i = 0; i < macAddressCount; i++) {
					MacAddress macAddress = dhcpTrustedHostArray
					.getMacAddress(i);

					DhcpMacAddress dhcpMacAddress = new DhcpMacAddress();
					dhcpMacAddress.setMac(macAddress.getContent());

					// Add it
					dhcpTrustedMacList.addDhcpMacAddress(dhcpMacAddress);
				}
			}
		}

		// DHCP Auth Section>>DhcpTrustedHostLearning
		Boolean enableHostLearning = Boolean.FALSE;

		DhcpTrustedHostLearning dhcpTrustedHostLearning = semDhcpAuthSection
		.getOptDhcpTrustedHostLearning();

		// Host learning stays FALSE when its section is absent; otherwise it takes the optional
		// value or its default. It is set even when the trusted MAC list itself is disabled.
		if (dhcpTrustedHostLearning != null) {
			enableHostLearning = dhcpTrustedHostLearning.getOptEnable();

			if (enableHostLearning == null) {
				enableHostLearning = dhcpTrustedHostLearning.getDefEnable();
			}
		}
		dhcpTrustedMacList.setEnableHostLearning(enableHostLearning);

		// DhcpParameters
		NormalDhcp normalDhcp = new NormalDhcp();
		QuarantineDhcp quarantineDhcp = new QuarantineDhcp();

		dhcpParameters.setNormalDhcp(normalDhcp);
		dhcpParameters.setQuarantineDhcp(quarantineDhcp);

		// Normal DHCP
		NormalDhcpServerContactArray normalDhcpServerContactArray = dhcpEnforcement
		.getOptNormalDhcpServerContactArray();

		// Only enabled server contacts are added, in list order. An unset port becomes 67, the
		// standard DHCP server port, and an unset priority takes the contact's default.
		if (normalDhcpServerContactArray != null) {
			int dhcpServerContactCount = normalDhcpServerContactArray
			.getDhcpServerContactCount();
			for (int i = 0; i < dhcpServerContactCount; i++) {
				DhcpServerContact dhcpServerContact = normalDhcpServerContactArray
				.getDhcpServerContact(i);

				Boolean enable = dhcpServerContact.getOptEnable();

				if (enable == null) {
					enable = dhcpServerContact.getDefEnable();
				}

				if (enable.booleanValue()) {
					DhcpServer dhcpServer = new DhcpServer();
					dhcpServer.setIpAddress(dhcpServerContact.getContent());

					// Port
					integer = dhcpServerContact.getOptPort();
					if (integer == null) {
						dhcpServer.setPort(new Integer(67));
					} else {
						dhcpServer.setPort(integer);
					}

					// Priority
					integer = dhcpServerContact.getOptPriority();
					if (integer == null) {
						dhcpServer.setPriority(dhcpServerContact
								.getDefPriority());
					} else {
						dhcpServer.setPriority(integer);
					}
					normalDhcp.addDhcpServer(dhcpServer);
				}
			}
		}

		// Quarantine DHCP
		QuarantineDhcpServerContactArray quarantineDhcpServerContactArray = dhcpEnforcement
		.getOptQuarantineDhcpServerContactArray();

		// Quarantine servers follow exactly the rules of the normal list above.
		if (quarantineDhcpServerContactArray != null) {
			int dhcpServerContactCount = quarantineDhcpServerContactArray
			.getDhcpServerContactCount();
			for (int i = 0; i < dhcpServerContactCount; i++) {
				DhcpServerContact dhcpServerContact = quarantineDhcpServerContactArray
				.getDhcpServerContact(i);

				Boolean enable = dhcpServerContact.getOptEnable();

				if (enable == null) {
					enable = dhcpServerContact.getDefEnable();
				}

				if (enable.booleanValue()) {
					DhcpServer dhcpServer = new DhcpServer();
					dhcpServer.setIpAddress(dhcpServerContact.getContent());

					// Port
					integer = dhcpServerContact.getOptPort();
					if (integer == null) {
						dhcpServer.setPort(new Integer(67));
					} else {
						dhcpServer.setPort(integer);
					}

					// Priority
					integer = dhcpServerContact.getOptPriority();
					if (integer == null) {
						dhcpServer.setPriority(dhcpServerContact
								.getDefPriority());
					} else {
						dhcpServer.setPriority(integer);
					}
					// Add it
					quarantineDhcp.addDhcpServer(dhcpServer);
				}
			}
		}

		// DHCP Allow No Agent
		DhcpAllowLegacyClient dhcpAllowNoAgent = new DhcpAllowLegacyClient();
		dhcpEnforcerProfile.setOptDhcpAllowLegacyClient(dhcpAllowNoAgent);

		com.ralrora.scm.common.configobject.schema.DhcpAllowLegacyClient semAllowNoAgent = dhcpEnforcement
		.getOptDhcpAllowLegacyClient();
		if (semAllowNoAgent == null) {
			dhcpAllowNoAgent.setEnable(Boolean.FALSE);
		} else {
			Boolean dhcpallowNoAgent = semAllowNoAgent.getOptEnable();
			if (dhcpallowNoAgent == null) {
				Boolean enable = semAllowNoAgent.getDefEnable();
				dhcpAllowNoAgent.setEnable(enable);
			} else {
				dhcpAllowNoAgent.setEnable(dhcpallowNoAgent);
			}
		}

		// DhcpLocalAuthentication
		DhcpLocalAuthentication enforcerDhcpEnableLocalAuth = new DhcpLocalAuthentication();
		dhcpEnforcerProfile
		.setOptDhcpLocalAuthentication(enforcerDhcpEnableLocalAuth);

		DhcpEnableLocalAuth dhcpEnableLocalAuth = dhcpEnforcement
		.getOptDhcpEnableLocalAuth();
		if (dhcpEnableLocalAuth == null) {
			enforcerDhcpEnableLocalAuth.setEnable(Boolean.FALSE);
		} else {
			Boolean enable = dhcpEnableLocalAuth.getOptEnable();
			if (enable == null) {
				enable = dhcpEnableLocalAuth.getDefEnable();
				enforcerDhcpEnableLocalAuth.setEnable(enable);
			} else {
				enforcerDhcpEnableLocalAuth.setEnable(enable);
			}
		}

		// User Class Id
		UserClassId userClassId = new UserClassId();
		// The user class id object is always attached, and is disabled when its section is absent.
		dhcpParameters.setUserClassId(userClassId);

		// DhcpEnableUserClassId
		DhcpEnableUserClassId semDhcpEnableUserClassId = dhcpEnforcement
		.getOptDhcpEnableUserClassId();
		if (semDhcpEnableUserClassId == null) {
			userClassId.setEnable(Boolean.FALSE);
		} else {
			Boolean enable = semDhcpEnableUserClassId.getOptEnable();
			if (enable == null) {
				enable = semDhcpEnableUserClassId.getDefEnable();
				userClassId.setEnable(enable);
			} else {
				userClassId.setEnable(enable);
			}
		}

		// DhcpDnsSpoofing
		com.ralrora.scm.common.configobject.schema.DhcpDnsSpoofing semDhcpDnsSpoofing = dhcpEnforcement
		.getOptDhcpDnsSpoofing();
		// Unlike the other settings, the DNS spoofing object is attached only when the policy has
		// it.
		if (semDhcpDnsSpoofing != null) {
			com.ralrora.scm.common.configobject.enforcer.DhcpDnsSpoofing dhcpDnsSpoofing = new com.ralrora.scm.common.configobject.enforcer.DhcpDnsSpoofing();
			dhcpEnforcerProfile.setOptDhcpDnsSpoofing(dhcpDnsSpoofing);

			// Enable
			Boolean enable = semDhcpDnsSpoofing.getOptEnable();
			if (enable == null) {
				enable = semDhcpDnsSpoofing.getDefEnable();
				dhcpDnsSpoofing.setEnable(enable);
			} else {
				dhcpDnsSpoofing.setEnable(enable);
			}

			// UseLocalIp
			enable = semDhcpDnsSpoofing.getOptUseLocalIp();
			if (enable == null) {
				enable = semDhcpDnsSpoofing.getDefUseLocalIp();
				dhcpDnsSpoofing.setUseLocalIp(enable);
			} else {
				dhcpDnsSpoofing.setUseLocalIp(enable);
			}

			// IpAddress
			if (dhcpDnsSpoofing.getUseLocalIp() == null
					|| dhcpDnsSpoofing.getUseLocalIp().booleanValue() == true) {
				dhcpDnsSpoofing.setIpAddress("");
			} else {
				String ipAddress = semDhcpDnsSpoofing.getOptIpAddress();
				if (ipAddress == null) {
					dhcpDnsSpoofing.setIpAddress("");
				} else {
					dhcpDnsSpoofing.setIpAddress(ipAddress);
				}
			}
		}
		return dhcpEnforcerProfile;
	}

	/**
	 * Mirrors compileDhcpEnforcerProfile() step for step, reading from the integrated enforcement
	 * object instead. compileProfile() stores the result in the same DHCP profile slot, and uses
	 * it only when the policy has no DHCP enforcement.
	 */
	private DhcpEnforcerProfile compileIntegratedEnforcerProfile(
			SeEnforcerPolicy enforcerPolicy) {
		IntegratedEnforcement integratedEnforcement = enforcerPolicy
		.getOptIntegratedEnforcement();
		if (integratedEnforcement == null) {
			return null;
		}

		DhcpEnforcerProfile dhcpEnforcerProfile = new DhcpEnforcerProfile();

		DhcpAuthSection dhcpAuthSection = new DhcpAuthSection();
		DhcpParameters dhcpParameters = new DhcpParameters();

		dhcpEnforcerProfile.setDhcpAuthSection(dhcpAuthSection);
		dhcpEnforcerProfile.setDhcpParameters(dhcpParameters);

		DhcpAuthParameter dhcpAuthParameter = new DhcpAuthParameter();
		DhcpAllowAll dhcpAllowAll = new DhcpAllowAll();
		DhcpAllowNonWindows dhcpAllowNonWindows = new DhcpAllowNonWindows();
		DhcpCheckProfileSn dhcpCheckProfileSn = new DhcpCheckProfileSn();
		DhcpPopupMessage dhcpPopupMessage = new DhcpPopupMessage();
		DhcpTrustedMacList dhcpTrustedMacList = new DhcpTrustedMacList();
		DhcpAdvancedTimeout dhcpAdvancedTimeout = new DhcpAdvancedTimeout();

		dhcpAuthSection.setDhcpAuthParameter(dhcpAuthParameter);
		dhcpAuthSection.setDhcpAllowAll(dhcpAllowAll);
		dhcpAuthSection.setDhcpAllowNonWindows(dhcpAllowNonWindows);
		dhcpAuthSection.setDhcpCheckProfileSn(dhcpCheckProfileSn);
		dhcpAuthSection.setDhcpPopupMessage(dhcpPopupMessage);
		dhcpAuthSection.setDhcpTrustedMacList(dhcpTrustedMacList);
		dhcpAuthSection.setDhcpAdvancedTimeout(dhcpAdvancedTimeout);

		// DHCP Auth Section
		com.ralrora.scm.common.configobject.schema.DhcpAuthSection semDhcpAuthSection = integratedEnforcement
		.getDhcpAuthSection();

		// DHCP Auth Section>>DhcpAuthParameter
		com.ralrora.scm.common.configobject.schema.DhcpAuthParameter semDhcpAuthParameter = semDhcpAuthSection
		.getDhcpAuthParameter();

		// Parameters and timeouts follow the DHCP rules: the optional value or its default, with
		// one timeout setting each pair.
		Integer integer = semDhcpAuthParameter.getOptAuthPort();
		if (integer == null) {
			integer = semDhcpAuthParameter.getDefAuthPort();
			dhcpAuthParameter.setAuthPort(integer);
		} else {
			dhcpAuthParameter.setAuthPort(integer);
		}

		integer = semDhcpAuthParameter.getOptAuthPacket();
		if (integer == null) {
			integer = semDhcpAuthParameter.getDefAuthPacket();
			dhcpAuthParameter.setAuthPacket(integer);
		} else {
			dhcpAuthParameter.setAuthPacket(integer);
		}

		integer = semDhcpAuthParameter.getOptPacketInterval();
		if (integer == null) {
			integer = semDhcpAuthParameter.getDefPacketInterval();
			dhcpAuthParameter.setPacketInterval(integer);
		} else {
			dhcpAuthParameter.setPacketInterval(integer);
		}

		// Timeout
		integer = semDhcpAuthParameter.getOptDhcpMessageTimeout();
		if (integer == null) {
			integer = semDhcpAuthParameter.getDefDhcpMessageTimeout();
			dhcpAdvancedTimeout.setDhcpClientTimeout(integer);
			dhcpAdvancedTimeout.setDhcpServerTimeout(integer);
		} else {
			dhcpAdvancedTimeout.setDhcpClientTimeout(integer);
			dhcpAdvancedTimeout.setDhcpServerTimeout(integer);
		}

		integer = semDhcpAuthParameter.getOptAuthenticationTimeout();
		if (integer == null) {
			integer = semDhcpAuthParameter.getDefAuthenticationTimeout();
			dhcpAdvancedTimeout.setAuthClientTimeout(integer);
			dhcpAdvancedTimeout.setAuthSmsTimeout(integer);
		} else {
			dhcpAdvancedTimeout.setAuthClientTimeout(integer);
			dhcpAdvancedTimeout.setAuthSmsTimeout(integer);
		}

		// DHCP Auth Section>> AllowAll
		com.ralrora.scm.common.configobject.schema.DhcpEnforcerMode semDhcpEnforcerMode = integratedEnforcement
		.getOptDhcpEnforcerMode();

		if (semDhcpEnforcerMode == null) {
			dhcpAllowAll.setEnable(Boolean.FALSE);
		} else {
			integer = semDhcpEnforcerMode.getOptMode();
			if (integer == null) {
				integer = semDhcpEnforcerMode.getDefMode();
			}

			// As in the DHCP method, allow-all is compared against the gateway LEARNING constant,
			// so both methods decide the same way.
			if (integer.equals(GatewayEnforcerMode.LEARNING)) {
				dhcpAllowAll.setEnable(Boolean.TRUE);
			} else {
				dhcpAllowAll.setEnable(Boolean.FALSE);
			}
		}

		// DHCP Auth Section>>AllowNonWindows
		com.ralrora.scm.common.configobject.schema.AllowNonWindows semAllowNonWindows = semDhcpAuthSection
		.getOptAllowNonWindows();

		if (semAllowNonWindows == null) {
			dhcpAllowNonWindows.setEnable(Boolean.FALSE);
		} else {
			Boolean enable = semAllowNonWindows.getOptEnable();
			if (enable == null) {
				enable = semAllowNonWindows.getDefEnable();
				dhcpAllowNonWindows.setEnable(enable);
			} else {
				dhcpAllowNonWindows.setEnable(enable);
			}
		}

		// DHCP Auth Section>> CheckProfileSn
		com.ralrora.scm.common.configobject.schema.CheckProfileSn semCheckProfileSn = semDhcpAuthSection
		.getOptCheckProfileSn();
		if (semCheckProfileSn == null) {
			dhcpCheckProfileSn.setEnable(Boolean.FALSE);
		} else {
			Boolean enable = semCheckProfileSn.getOptEnable();
			if (enable == null) {
				enable = semCheckProfileSn.getDefEnable();
				dhcpCheckProfileSn.setEnable(enable);
			} else {
				dhcpCheckProfileSn.setEnable(enable);
			}
		}

		// DHCP Auth Section>> PopupMessage
		com.ralrora.scm.common.configobject.schema.EnforcerClientNotification enforcerClientNotification = semDhcpAuthSection
		.getOptEnforcerClientNotification();
		if (enforcerClientNotification == null) {
			dhcpPopupMessage.setEnable(Boolean.FALSE);
			dhcpPopupMessage.setInterval(PopupMessage.ONCE);
			dhcpPopupMessage.setMessage("");
		} else {
			Boolean enable = enforcerClientNotification.getOptEnable();
			if (enable == null) {
				enable = enforcerClientNotification.getDefEnable();
				dhcpPopupMessage.setEnable(enable);
			} else {
				dhcpPopupMessage.setEnable(enable);
			}

			// Interval bucketing matches the gateway and DHCP popups.
			integer = enforcerClientNotification.getOptInterval();
			if (integer == null) {
				dhcpPopupMessage.setInterval(PopupMessage.ONCE);
			} else {
				int interval = integer.intValue();
				if (interval == 0) {
					dhcpPopupMessage.setInterval(PopupMessage.ONCE);
				} else if (interval > 0 && interval <= 30) {
					dhcpPopupMessage
					.setInterval(PopupMessage.EVERY_30_SECONDS);
				} else if (interval > 30 && interval <= 60) {
					dhcpPopupMessage
					.setInterval(PopupMessage.EVERY_MINUTE);
				} else if (interval > 60 && interval <= 120) {
					dhcpPopupMessage
					.setInterval(PopupMessage.EVERY_2_MINUTES);
				} else if (interval > 120 && interval <= 300) {
					dhcpPopupMessage
					.setInterval(PopupMessage.EVERY_5_MINUTES);
				} else if (interval > 300) {
					dhcpPopupMessage
					.setInterval(PopupMessage.EVERY_10_MINUTES);
				}
			}

			String additionalText = enforcerClientNotification
			.getOptAdditionalText();

			if (additionalText == null) {
				dhcpPopupMessage.setMessage("");
			} else {
				dhcpPopupMessage.setMessage(additionalText);
			}
		}

		// DHCP Auth Section>>DhcpTrustedHostArray
		DhcpTrustedHostArray dhcpTrustedHostArray = semDhcpAuthSection
		.getOptDhcpTrustedHostArray();

		if (dhcpTrustedHostArray != null) {
			Boolean enable = dhcpTrustedHostArray.getOptEnable();

			if (enable == null) {
				enable = dhcpTrustedHostArray.getDefEnable();
			}

			if (enable.booleanValue()) {
				int macAddressCount = dhcpTrustedHostArray
				.getMacAddressCount();
				for (int i = 0; i < macAddressCount; i++) {
					MacAddress macAddress = dhcpTrustedHostArray
					.getMacAddress(i);

					DhcpMacAddress dhcpMacAddress = new DhcpMacAddress();
					dhcpMacAddress.setMac(macAddress.getContent());

					// Add it
					dhcpTrustedMacList.addDhcpMacAddress(dhcpMacAddress);
				}
			}
		}

		// DHCP Auth Section>>DhcpTrustedHostLearning
		Boolean enableHostLearning = Boolean.FALSE;

		DhcpTrustedHostLearning dhcpTrustedHostLearning = semDhcpAuthSection
		.getOptDhcpTrustedHostLearning();

		if (dhcpTrustedHostLearning != null) {
			enableHostLearning = dhcpTrustedHostLearning.getOptEnable();

			if (enableHostLearning == null) {
				enableHostLearning = dhcpTrustedHostLearning.getDefEnable();
			}
		}
		dhcpTrustedMacList.setEnableHostLearning(enableHostLearning);

		// DhcpParameters
		NormalDhcp normalDhcp = new NormalDhcp();
		QuarantineDhcp quarantineDhcp = new QuarantineDhcp();
		dhcpParameters.setNormalDhcp(normalDhcp);
		dhcpParameters.setQuarantineDhcp(quarantineDhcp);

		// Normal DHCP
		NormalDhcpServerContactArray normalDhcpServerContactArray = integratedEnforcement
		.getOptNormalDhcpServerContactArray();

		// Server contacts follow the DHCP rules: only enabled ones are added, the port is 67 when
		// unset, and the priority takes its default when unset.
		if (normalDhcpServerContactArray != null) {
			int dhcpServerContactCount = normalDhcpServerContactArray
			.getDhcpServerContactCount();
			for (int i = 0; i < dhcpServerContactCount; i++) {
				DhcpServerContact dhcpServerContact = normalDhcpServerContactArray
				.getDhcpServerContact(i);

				Boolean enable = dhcpServerContact.getOptEnable();

				if (enable == null) {
					enable = dhcpServerContact.getDefEnable();
				}

				if (enable.booleanValue()) {

					DhcpServer dhcpServer = new DhcpServer();
					dhcpServer.setIpAddress(dhcpServerContact.getContent());

					// Port
					integer = dhcpServerContact.getOptPort();
					if (integer == null) {
						dhcpServer.setPort(new Integer(67));
					} else {
						dhcpServer.setPort(integer);
					}

					// Priority
					integer = dhcpServerContact.getOptPriority();
					if (integer == null) {
						dhcpServer.setPriority(dhcpServerContact
								.getDefPriority());
					} else {
						dhcpServer.setPriority(integer);
					}
					// Add it
					normalDhcp.addDhcpServer(dhcpServer);
				}
			}
		}

		// DhcpParameters>>QuarantineDhcp>>QuarantineDhcpServerContactArray
		QuarantineDhcpServerContactArray quarantineDhcpServerContactArray = integratedEnforcement
		.getOptQuarantineDhcpServerContactArray();

		if (quarantineDhcpServerContactArray != null) {
			int dhcpServerContactCount = quarantineDhcpServerContactArray
			.getDhcpServerContactCount();
			for (int i = 0; i < dhcpServerContactCount; i++) {
				DhcpServerContact dhcpServerContact = quarantineDhcpServerContactArray
				.getDhcpServerContact(i);

				Boolean enable = dhcpServerContact.getOptEnable();

				if (enable == null) {
					enable = dhcpServerContact.getDefEnable();
				}

				if (enable.booleanValue()) {
					DhcpServer dhcpServer = new DhcpServer();
					dhcpServer.setIpAddress(dhcpServerContact.getContent());

					// Port
					integer = dhcpServerContact.getOptPort();
					if (integer == null) {
						dhcpServer.setPort(new Integer(67));
					} else {
						dhcpServer.setPort(integer);
					}

					// Priority
					integer = dhcpServerContact.getOptPriority();
					if (integer == null) {
						dhcpServer.setPriority(dhcpServerContact
								.getDefPriority());
					} else {
						dhcpServer.setPriority(integer);
					}
					// Add it
					quarantineDhcp.addDhcpServer(dhcpServer);
				}
			}
		}

		// User Class Id
		UserClassId userClassId = new UserClassId();
		dhcpParameters.setUserClassId(userClassId);

		// DhcpEnableUserClassId
		DhcpEnableUserClassId semDhcpEnableUserClassId = integratedEnforcement
		.getOptDhcpEnableUserClassId();
		if (semDhcpEnableUserClassId == null) {
			userClassId.setEnable(Boolean.FALSE);
		} else {
			Boolean enable = semDhcpEnableUserClassId.getOptEnable();
			if (enable == null) {
				enable = semDhcpEnableUserClassId.getDefEnable();
				userClassId.setEnable(enable);
			} else {
				userClassId.setEnable(enable);
			}
		}

		// Allow no agent
		DhcpAllowLegacyClient dhcpAllowNoAgent = new DhcpAllowLegacyClient();
		dhcpEnforcerProfile.setOptDhcpAllowLegacyClient(dhcpAllowNoAgent);

		com.ralrora.scm.common.configobject.schema.DhcpAllowLegacyClient semallowNoAgent = integratedEnforcement
		.getOptDhcpAllowLegacyClient();
		if (semallowNoAgent == null) {
			dhcpAllowNoAgent.setEnable(Boolean.FALSE);
		} else {
			Boolean dhcpallowNoAgent = semallowNoAgent.getOptEnable();
			if (dhcpallowNoAgent == null) {
				Boolean enable = semallowNoAgent.getDefEnable();
				dhcpAllowNoAgent.setEnable(enable);
			} else {
				dhcpAllowNoAgent.setEnable(dhcpallowNoAgent);
			}
		}

		// DhcpLocalAuthentication
		DhcpLocalAuthentication enforcerDhcpEnableLocalAuth = new DhcpLocalAuthentication();
		dhcpEnforcerProfile
		.setOptDhcpLocalAuthentication(enforcerDhcpEnableLocalAuth);

		DhcpEnableLocalAuth dhcpEnableLocalAuth = integratedEnforcement
		.getOptDhcpEnableLocalAuth();
		if (dhcpEnableLocalAuth == null) {
			enforcerDhcpEnableLocalAuth.setEnable(Boolean.FALSE);
		} else {
			Boolean enable = dhcpEnableLocalAuth.getOptEnable();
			if (enable == null) {
				enable = dhcpEnableLocalAuth.getDefEnable();
				enforcerDhcpEnableLocalAuth.setEnable(enable);
			} else {
				enforcerDhcpEnableLocalAuth.setEnable(enable);
			}
		}

		// DhcpDnsSpoofing
		DhcpDnsSpoofing semDhcpDnsSpoofing = integratedEnforcement
		.getOptDhcpDnsSpoofing();
		if (semDhcpDnsSpoofing != null) {
			com.ralrora.scm.common.configobject.enforcer.DhcpDnsSpoofing dhcpDnsSpoofing = new com.ralrora.scm.common.configobject.enforcer.DhcpDnsSpoofing();
			dhcpEnforcerProfile.setOptDhcpDnsSpoofing(dhcpDnsSpoofing);

			// Enable
			Boolean enable = semDhcpDnsSpoofing.getOptEnable();
			if (enable == null) {
				enable = semDhcpDnsSpoofing.getDefEnable();
				dhcpDnsSpoofing.setEnable(enable);
			} else {
				dhcpDnsSpoofing.setEnable(enable);
			}

			// UseLocalIp
			enable = semDhcpDnsSpoofing.getOptUseLocalIp();
			if (enable == null) {
				enable = semDhcpDnsSpoofing.getDefUseLocalIp();
				dhcpDnsSpoofing.setUseLocalIp(enable);
			} else {
				dhcpDnsSpoofing.setUseLocalIp(enable);
			}

			// IpAddress
			if (dhcpDnsSpoofing.getUseLocalIp() == null
					|| dhcpDnsSpoofing.getUseLocalIp().booleanValue() == true) {
				dhcpDnsSpoofing.setIpAddress("");
			} else {
				String ipAddress = semDhcpDnsSpoofing.getOptIpAddress();
				if (ipAddress == null) {
					dhcpDnsSpoofing.setIpAddress("");
				} else {
					dhcpDnsSpoofing.setIpAddress(ipAddress);
				}
			}
		}
		return dhcpEnforcerProfile;
	}

	/**
	 * Builds the domain list from the configuration root's domain references. A reference whose
	 * domain object cannot be found is logged as SEVERE and skipped, and the build goes on. A
	 * found domain is added only when enabled, with an unset flag taking its default. The counter
	 * logged at the end counts only added domains.
	 */
	private Domains getCompiledEnforcerDomains() throws ServerException {
		Domains domains = new Domains();
		ConfigManager configManager = ConfigManager.getConfigManager();

		SemDomainArray semDomainArray = configManager.getSemConfigRootObject().getSemDomainArray();
		int referenceCount = semDomainArray.getObjReferenceCount();
		int counter = 0;
		for (int i = 0; i < referenceCount; i++) {
			ObjReference reference = semDomainArray.getObjReference(i);
			SemDomain semDomain = configManager.getSemDomainObject(new GUID(reference.getTargetId()));
			if (semDomain != null) {
				Boolean enable = semDomain.getOptEnable();
				if (enable == null) {
					enable = semDomain.getDefEnable();
				}
				if (enable) {
					Domain domain = new Domain();
					domain.setName(semDomain.getName());
					domain.setDomainID(semDomain.getId());
					domains.addDomain(domain);
					counter++;
				}
			} else {
				ServerLogger.log(Level.SEVERE, "EnforcerCompilerTask>>> There is no" +
						" SemDomain object in DB with id " + reference.getTargetId() + " which is referenced in SemDomainArray");
			}
		}
		ServerLogger.debugThreadFine("EnforcerCompilerTask>>> Added domains count : " + counter);
		return domains;
	}

	/**
	 * Takes effect on the next publish() call. It changes only the utility's argument list, not
	 * the local signing of reported files.
	 */
	public void setSignFlag(boolean needSign) {
		this.needSign = needSign;
	}
}
