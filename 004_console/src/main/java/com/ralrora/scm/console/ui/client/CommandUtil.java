/*
 * Builds the command objects the console sends to clients and gives localized labels for the
 * client menu actions. getCommand takes an action name and an optional group name, may open a
 * selection dialog, then picks the feature and the localized description before stamping an id, a
 * final name and a sequence number. getActionName reads labels from a static map filled once when
 * the class loads. Both read their text through getCmdRes from the same resource bundle.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.Command;
import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.client.dlg.RebootSelectDlg;
import com.ralrora.scm.console.ui.client.dlg.ScanSelectDlg;
import com.ralrora.scm.console.ui.client.dlg.ScanSelectPowerEraserDlg;
import com.ralrora.scm.util.GUIDGenerator;

import java.text.MessageFormat;
import java.util.HashMap;

public class CommandUtil {
	/**
	 * Keys are the action names that getCommand also recognizes, filled once by the static block
	 * below; a name not in the map makes getActionName return null.
	 */
	private static HashMap<String, String> actionNameMap = new HashMap<String, String>();
	
	static {
		actionNameMap.put("ScanNow", 
				getCmdRes("ClientSearchResultPanel.scanComputerUserNowLabel"));
		actionNameMap.put("Update_Now", 
				getCmdRes("ClientSearchResultPanel.updateComputerUserNowLabel"));
		actionNameMap.put("Update_ScanNow", 
				getCmdRes("ClientSearchResultPanel.updateAndScanComputerUserNowLabel"));
		actionNameMap.put("Reboot",
				getCmdRes("ClientSearchResultPanel.rebootLabel"));
		actionNameMap.put("ApOn",
				getCmdRes("ClientSearchResultPanel.apOnLabel"));
		actionNameMap.put("ApOff",
				getCmdRes("ClientSearchResultPanel.apOffLabel"));
		actionNameMap.put("FwOn",
				getCmdRes("ClientSearchResultPanel.fwOnLabel"));
		actionNameMap.put("FwOff",
				getCmdRes("ClientSearchResultPanel.fwOffLabel"));
		actionNameMap.put("DaOn",
				getCmdRes("ClientSearchResultPanel.daOnLabel"));
		actionNameMap.put("DaOff",
				getCmdRes("ClientSearchResultPanel.daOffLabel"));
		actionNameMap.put("PowerEraser",
				getCmdRes("ClientSearchResultPanel.powerEraserScanComputerUserNowLabel"));
		actionNameMap.put("Collect_FileFingerprintList", 
				getCmdRes("ClientSearchResultPanel.collectFileFingerprintListLabel"));
		actionNameMap.put("AdminQuarantineEnabled", getCmdRes("ClientSearchResultPanel.adminQuarantineEnabledLabel"));
		actionNameMap.put("AdminQuarantineDisabled", getCmdRes("ClientSearchResultPanel.adminQuarantineDisabledLabel"));
		actionNameMap.put("Cloud_Managed", getCmdRes("ClientSearchResultPanel.cloudManagedLabel"));
	}
	
	/**
	 * Looks up resTag in the "com.ralrora.scm.console.ui.client.client" bundle; the static block
	 * calls this during class loading, so MessageResources must already work by then.
	 */
	private static String getCmdRes (String resTag) {
		return MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client", resTag);				
	}
	
	/**
	 * Returns null when the user cancels one of the dialogs opened for ScanNow, Update_ScanNow,
	 * PowerEraser or Reboot. A null groupName selects the "...Desc1" resource key and a non-null
	 * one the plain key. An unrecognized cmdName still yields a command, with feature AV, the name
	 * unchanged and an empty description.
	 */
	public static Command getCommand(String cmdName, String groupName) {
		Command cmd = new Command();
		String scanDesc = "";
		
		// Default feature; only the LU, CMC and FW branches below change it, so ApOn, ApOff,
		// Update_ScanNow and the quarantine actions go out as AV.
		cmd.setFeature(Command.AV);
		
		if ("ScanNow".equals(cmdName)) {
			// The name sent is the scan name picked in the dialog rather than "ScanNow";
			// Update_ScanNow makes the same call with true instead of false.
			cmdName = ScanSelectDlg.getScanNameFromDialog(false);
			if (cmdName == null) {
				return null;
			}
			if (groupName == null) {
				scanDesc = getCmdRes("ClientSearchResultPanel.scanCmdDesc1");
			} else {
				scanDesc = getCmdRes("ClientSearchResultPanel.scanCmdDesc");
			}
		} else if ("Update_Now".equals(cmdName)) {
			cmd.setFeature(Command.LU);
			if (groupName == null) {
				scanDesc = getCmdRes("ClientSearchResultPanel.updateCmdDesc1");
			} else {
				scanDesc = getCmdRes("ClientSearchResultPanel.updateCmdDesc");
			}
		} else if ("Update_ScanNow".equals(cmdName)) {
			cmdName = ScanSelectDlg.getScanNameFromDialog(true);
			if (cmdName == null) {
				return null;
			}
			if (groupName == null) {
				scanDesc = getCmdRes("ClientSearchResultPanel.updateScanCmdDesc1");
			} else {
				scanDesc = getCmdRes("ClientSearchResultPanel.updateScanCmdDesc");
			}
		} else if ("PowerEraser".equals(cmdName)) {
			ScanSelectPowerEraserDlg dlg =
				ScanSelectPowerEraserDlg.getShowDialog();
			if (dlg == null) {
				return null;
			}
			if (groupName == null) {
				scanDesc = getCmdRes("ClientSearchResultPanel.scanCmdDesc1");
			} else {
				scanDesc = getCmdRes("ClientSearchResultPanel.scanCmdDesc");
			}
			
			// The command name becomes the dialog's scan name, and reboot options are attached
			// only when the dialog returns some.
			cmdName = dlg.getScanName();
			
			RebootOptions options = dlg.getRebootOptions();
			
			if (options != null) {
				cmd.setOptRebootOptions(options);
			}
		} else if ("Reboot".equals(cmdName)) {
			// Cancelling the reboot dialog yields null options and aborts the command; otherwise
			// the feature becomes CMC and cmdName stays "Reboot".
			RebootOptions options = RebootSelectDlg.getInstance()
				.getRebootOptionsFromDialog(true);
			if (options == null) {
				return null;
			} else {
				cmd.setFeature(Command.CMC);
				cmd.setOptRebootOptions(options);
			}
			if (groupName == null) {
				scanDesc = getCmdRes("ClientSearchResultPanel.rebootCmdDesc1");
			} else {
				scanDesc = getCmdRes("ClientSearchResultPanel.rebootCmdDesc");
			}
		} else if ("ApOn".equals(cmdName)) {
			if (groupName == null) {
				scanDesc = getCmdRes("ClientSearchResultPanel.apOnCmdDesc1");
			} else {
				scanDesc = getCmdRes("ClientSearchResultPanel.apOnCmdDesc");
			}
		} else if ("ApOff".equals(cmdName)) {
			if (groupName == null) {
				scanDesc = getCmdRes("ClientSearchResultPanel.apOffCmdDesc1");
			} else {
				scanDesc = getCmdRes("ClientSearchResultPanel.apOffCmdDesc");
			}
		} else if ("FwOn".equals(cmdName)) {
			cmd.setFeature(Command.FW);
			if (groupName == null) {
				scanDesc = getCmdRes("ClientSearchResultPanel.fwOnCmdDesc1");
			} else {
				scanDesc = getCmdRes("ClientSearchResultPanel.fwOnCmdDesc");
			}
		} else if ("FwOff".equals(cmdName)) {
			cmd.setFeature(Command.FW);
			if (groupName == null) {
				scanDesc = getCmdRes("ClientSearchResultPanel.fwOffCmdDesc1");
			} else {
				scanDesc = getCmdRes("ClientSearchResultPanel.fwOffCmdDesc");
			}
		} else if ("DaOn".equals(cmdName)) {
			cmd.setFeature(Command.AV);
			if (groupName == null) {
				scanDesc = getCmdRes("ClientSearchResultPanel.daOnCmdDesc1");
			} else {
				scanDesc = getCmdRes("ClientSearchResultPanel.daOnCmdDesc");
			}
		} else if ("DaOff".equals(cmdName)) {
			cmd.setFeature(Command.AV);
			if (groupName == null) {
				scanDesc = getCmdRes("ClientSearchResultPanel.daOffCmdDesc1");
			} else {
				scanDesc = getCmdRes("ClientSearchResultPanel.daOffCmdDesc");
			}
		} else if ("Collect_FileFingerprintList".equals(cmdName)) {
			cmd.setFeature(Command.CMC);
			if (groupName == null) {
				scanDesc = getCmdRes("ClientSearchResultPanel.collectFileFingerprintListCmdDesc1");
			} else {
				scanDesc = getCmdRes("ClientSearchResultPanel.collectFileFingerprintListCmdDesc");
			}
		} else if ("AdminQuarantineEnabled".equals(cmdName)) {
			if (groupName == null) {
				scanDesc = getCmdRes("ClientSearchResultPanel.adminQuarantineEnabledCmdDesc1");
			}
			else scanDesc = getCmdRes("ClientSearchResultPanel.adminQuarantineEnabledCmdDesc");
		} else if ("AdminQuarantineDisabled".equals(cmdName)) {
			if (groupName == null) {
				scanDesc = getCmdRes("ClientSearchResultPanel.adminQuarantineDisabledCmdDesc1");
			}
			else scanDesc = getCmdRes("ClientSearchResultPanel.adminQuarantineDisabledCmdDesc");
		}		
		
        // groupName is the only format argument, so any {0} in the text becomes the group name;
        // MessageFormat also treats single quotes in the resource text as quoting characters.
        scanDesc = MessageFormat.format (scanDesc, groupName);
		
		// Each command gets a fresh GUID as its id, and its sequence number comes from server time
		// rather than the local clock.
		GUIDGenerator generator = GUIDGenerator.getInstance();
        String guid = generator.getGUIDString();
        
        cmd.setId(guid);
        cmd.setName(cmdName);
        cmd.setOptDescription(scanDesc);
        cmd.setSeqNumber(TimeUtil.getServerTime());
        return cmd;
	}
	
 
	/**
	 * Returns null for any name the static block did not register.
	 */
	public static String getActionName(String cmdName) {
		return actionNameMap.get(cmdName);
	}
}
