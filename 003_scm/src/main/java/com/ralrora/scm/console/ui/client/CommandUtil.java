/*
 * Builds the Command objects that the console sends for client or group actions, and maps each
 * action key to a localized label. getCommand branches on the action key. Some keys first open a
 * dialog, and their result replaces the command name or supplies reboot options; cancelling or
 * getting no result returns null and no command is built. Every other path picks a feature code
 * and a description resource, then finishes the same way: it formats the description with the
 * group name, assigns a fresh GUID as id, sets the name, and sets a sequence number taken from
 * server time.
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
   * Filled once when the class loads, using the same action keys that getCommand recognizes;
   * getActionName returns null for any key not put here.
   */
  private static HashMap<String, String> actionNameMap = new HashMap<String, String>();

  static {
    actionNameMap.put("ScanNow", getCmdRes(
        ("ClientSearchResultPanel.scanComputerUserNowLabel")));
    
    actionNameMap.put("Update_Now", getCmdRes(
        ("ClientSearchResultPanel.updateComputerUserNowLabel")));
    
    actionNameMap.put("Update_ScanNow", getCmdRes(
        ("ClientSearchResultPanel.updateAndScanComputerUserNowLabel")));

    actionNameMap.put("Reboot", getCmdRes(
        ("ClientSearchResultPanel.rebootLabel")));

    actionNameMap.put("ApOn", getCmdRes(
        ("ClientSearchResultPanel.apOnLabel")));

    actionNameMap.put("ApOff", getCmdRes(
        ("ClientSearchResultPanel.apOffLabel")));

    actionNameMap.put("FwOn", getCmdRes(
        ("ClientSearchResultPanel.fwOnLabel")));

    actionNameMap.put("FwOff", getCmdRes(
        ("ClientSearchResultPanel.fwOffLabel")));

    actionNameMap.put("DaOn", getCmdRes(
        ("ClientSearchResultPanel.daOnLabel")));

    actionNameMap.put("DaOff", getCmdRes(
        ("ClientSearchResultPanel.daOffLabel")));

    actionNameMap.put("PowerEraser",
        getCmdRes(("ClientSearchResultPanel.powerEraserScanComputerUserNowLabel")));

    actionNameMap.put("Collect_FileFingerprintList",
        getCmdRes(("ClientSearchResultPanel.collectFileFingerprintListLabel")));
  }

  /**
   * Every label and description comes from the one "client" resource bundle; only the key varies.
   */
  private static String getCmdRes(String resTag) {
    return MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.client.client", resTag);
  }

  /**
   * A null groupName selects the resource variant ending in "1" in every branch. An unknown
   * cmdName matches no branch: it keeps the default AV feature, an empty description and its own
   * name.
   */
  public static Command getCommand(String cmdName, String groupName) {
    Command cmd = new Command();
    String scanDesc = "";
    // Default feature; the update branch changes it to LU, the reboot and fingerprint branches to
    // CMC, and the firewall branches to FW.
    cmd.setFeature(Command.AV);

    if ("ScanNow".equals(cmdName)) {
      // The scan name chosen in the dialog replaces the action key as the command name; null means
      // no scan was chosen, so no command is built.
      cmdName = ScanSelectDlg.getScanNameFromDialog(false);
      if (cmdName == null) {
        return null;
      }

      if (groupName == null) {
        scanDesc = getCmdRes(
              "ClientSearchResultPanel.scanCmdDesc1");
      }
      else {
        scanDesc = getCmdRes(
            "ClientSearchResultPanel.scanCmdDesc");
      }
    }
    else if ("Update_Now".equals(cmdName)) {
      cmd.setFeature(Command.LU);
      if (groupName == null) {
        scanDesc = getCmdRes(
            "ClientSearchResultPanel.updateCmdDesc1");
      }
      else {
        scanDesc = getCmdRes(
            "ClientSearchResultPanel.updateCmdDesc");
      }
    }
    else if ("Update_ScanNow".equals(cmdName)) {
      cmdName = ScanSelectDlg.getScanNameFromDialog(true);
      if (cmdName == null) {
        return null;
      }

      if (groupName == null) {
        scanDesc = getCmdRes(
          "ClientSearchResultPanel.updateScanCmdDesc1");
      }
      else {
        scanDesc = getCmdRes(
          "ClientSearchResultPanel.updateScanCmdDesc");
      }
    }
    else if ("PowerEraser".equals(cmdName)) { 
      // A null dialog aborts the command; otherwise its scan name and any reboot options are
      // copied into the command below.
      ScanSelectPowerEraserDlg dlg = ScanSelectPowerEraserDlg.getShowDialog(); 
      if (dlg == null) { 
        return null; 
      }

      if (groupName == null) {
        scanDesc = getCmdRes("ClientSearchResultPanel.scanCmdDesc1");
      }
      else {
        scanDesc = getCmdRes("ClientSearchResultPanel.scanCmdDesc");
      }

      cmdName = dlg.getScanName();
      RebootOptions options = dlg.getRebootOptions();
      // Reboot options are optional here, unlike the Reboot branch, where null options abort.
      if (options != null) {
        cmd.setOptRebootOptions(options);
      }

    }
    else if ("Reboot".equals(cmdName)) {
      // Null options mean the reboot dialog produced nothing, so no command is returned and no
      // GUID is generated.
      RebootOptions options = RebootSelectDlg.getInstance()
          .getRebootOptionsFromDialog(true);
      if (options == null) {
        return null;
      }

      cmd.setFeature(Command.CMC);
      cmd.setOptRebootOptions(options);
      if (groupName == null) {
        scanDesc = getCmdRes(
              "ClientSearchResultPanel.rebootCmdDesc1");
      }
      else {
        scanDesc = getCmdRes(
              "ClientSearchResultPanel.rebootCmdDesc");
      }
    }
    else if ("ApOn".equals(cmdName)) {
      if (groupName == null) {
        scanDesc = getCmdRes(
              "ClientSearchResultPanel.apOnCmdDesc1");
      }
      else {
        scanDesc = getCmdRes(
              "ClientSearchResultPanel.apOnCmdDesc");
      }
    }
    else if ("ApOff".equals(cmdName)) {
      if (groupName == null) {
        scanDesc = getCmdRes(
              "ClientSearchResultPanel.apOffCmdDesc1");
      }
      else {
        scanDesc = getCmdRes(
              "ClientSearchResultPanel.apOffCmdDesc");
      }
    }
    else if ("FwOn".equals(cmdName)) {
      cmd.setFeature(Command.FW);
      if (groupName == null) {
        scanDesc = getCmdRes(
              "ClientSearchResultPanel.fwOnCmdDesc1");
      }
      else {
        scanDesc = getCmdRes(
              "ClientSearchResultPanel.fwOnCmdDesc");
      }
    }
    else if ("FwOff".equals(cmdName)) {
      cmd.setFeature(Command.FW);
      if (groupName == null) {
        scanDesc = getCmdRes(
              "ClientSearchResultPanel.fwOffCmdDesc1");
      }
      else {
        scanDesc = getCmdRes(
              "ClientSearchResultPanel.fwOffCmdDesc");
      }
    }
    else if ("DaOn".equals(cmdName)) {
      cmd.setFeature(Command.AV);
      if (groupName == null) {
        scanDesc = getCmdRes(
              "ClientSearchResultPanel.daOnCmdDesc1");
      }
      else {
        scanDesc = getCmdRes(
              "ClientSearchResultPanel.daOnCmdDesc");
      }
    }
    else if ("DaOff".equals(cmdName)) {
      cmd.setFeature(Command.AV);
      if (groupName == null) {
        scanDesc = getCmdRes(
              "ClientSearchResultPanel.daOffCmdDesc1");
      }
      else {
        scanDesc = getCmdRes(
              "ClientSearchResultPanel.daOffCmdDesc");
      }
    }
    else if ("Collect_FileFingerprintList".equals(cmdName)) {
      cmd.setFeature(Command.CMC);
      if (groupName == null) {
        scanDesc = getCmdRes(
          "ClientSearchResultPanel.collectFileFingerprintListCmdDesc1");
      } else {
        scanDesc = getCmdRes(
          "ClientSearchResultPanel.collectFileFingerprintListCmdDesc");
      }
    }

    // MessageFormat replaces {0} with groupName and treats single quotes in the pattern as
    // quoting. If a pattern has {0} and groupName is null, the text "null" is inserted.
    scanDesc = MessageFormat.format(scanDesc, groupName);

    GUIDGenerator generator = GUIDGenerator.getInstance();
    // A new GUID is taken on each call, so two calls for the same action give commands with
    // different ids.
    String guid = generator.getGUIDString();

    cmd.setId(guid);
    cmd.setName(cmdName);
    cmd.setOptDescription(scanDesc);
    // The sequence number comes from server time, not from the local clock.
    cmd.setSeqNumber(TimeUtil.getServerTime());

    return cmd;
  }

  public static String getActionName(String cmdName) {
    return actionNameMap.get(cmdName);
  }
}
