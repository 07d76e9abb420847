package com.ralrora.scm.migration.convertor.Policy.hi;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.HiCALL;
import com.ralrora.scm.common.configobject.schema.HiRETURN;
import com.ralrora.scm.common.configobject.schema.HiReqSetting;
import com.ralrora.scm.common.configobject.schema.HiRequirement;
import com.ralrora.scm.common.configobject.schema.HiScript;
import com.ralrora.scm.common.configobject.schema.HiScriptBlock;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.AswSignatureAgeCriteria;
import com.ralrora.scm.hi.library.AswSignatureDateCriteria;
import com.ralrora.scm.hi.library.AvSignatureAgeCriteria;
import com.ralrora.scm.hi.library.AvSignatureDateCriteria;
import com.ralrora.scm.hi.library.EnforceAswInstallation;
import com.ralrora.scm.hi.library.EnforceAswRunning;
import com.ralrora.scm.hi.library.EnforceAswSignature;
import com.ralrora.scm.hi.library.EnforceAvInstallation;
import com.ralrora.scm.hi.library.EnforceAvRunning;
import com.ralrora.scm.hi.library.EnforceAvSignature;
import com.ralrora.scm.hi.library.EnforceFwInstallation;
import com.ralrora.scm.hi.library.EnforceFwRunning;
import com.ralrora.scm.hi.library.HiParm_EnforceAsw;
import com.ralrora.scm.hi.library.HiParm_EnforceAv;
import com.ralrora.scm.hi.library.HiParm_EnforceFw;
import com.ralrora.scm.migration.convertor.Policy.PolicyReport;
import com.ralrora.scm.migration.convertor.Policy.logicobject.HIActionsObj;
import com.ralrora.scm.migration.convertor.Policy.logicobject.HIRulesObj;
import com.ralrora.scm.migration.convertor.Policy.logicobject.HITriggersObj;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.util.List;

/**
 * Convert a predefined Host Integrity Requirement of SMS 4.X to SCM 1.0.
 *
 */
public class HIPredefinedReqConvertor extends HIReqConvertor {

  /**
   * Construct function.
   */
  public HIPredefinedReqConvertor() {}

  /**
   * convert the predefined HiRequirement information.
   * @param source The source database connection.
   * @param hiReqObj Host integrity rule.
   * @param enableCancel Allow user to cancel the enforce.
   * @return A HiRequirement object.
   * @throws Throwable Throw an exception when meet error.
   */
  public HiRequirement convert(Connection source, HIRulesObj hiReqObj, int enableCancel) throws Throwable {
    // Rules outside the predefined type set are reported by isSMSPredefinedType and skipped, so
    // the caller must treat null as "not migrated" rather than as an error.
    if (!isSMSPredefinedType(hiReqObj.ruleType, hiReqObj.name))
      return null; // Only migrate the predefined rules.
    // The triggers are read once here and passed down, so the AV and ASW builders look only at
    // this list and never query triggers again.
    List<?> triggerObjs = HITriggersObj.getHiTriggersObj(source, hiReqObj.ruleId);
    // A predefined rule with no triggers has nothing to enforce, so it is recorded as "Empty" in
    // the report and dropped without building a requirement.
    if (triggerObjs.size() == 0) {
      PolicyReport.getInstance().addHiTypeRecord(hiReqObj.name, "Empty");
      return null;
    }

    // From here to the end every branch produces a requirement, and the only other way out is an
    // exception from the database or the parameter builders.
    HiRequirement hiReq = new HiRequirement();

    // Enable flag
    if (hiReqObj.enabled == 0)
      hiReq.setOptEnable(false);

    // ID
    hiReq.setId(Utility.getGUIDString());

    // name
    hiReq.setName(replaceName(hiReqObj.name));

    // Description
    hiReq.setOptDescription(hiReqObj.description);

    // RequirementSetting
    HiReqSetting hiReqSetting = new HiReqSetting();
    // The setting is attached before its mode and cancel flags are set, so later changes to
    // hiReqSetting go into this requirement.
    hiReq.setHiReqSetting(hiReqSetting);

    // Requirement mode
    if (hiReqObj.ignoreResult == 1)
      hiReqSetting.setOptMode(HiReqSetting.TEST);

    // Cancellable option.
    if (enableCancel == 1)
      hiReqSetting.setOptCancelable(true);

    // HiScript. Only has one block.
    HiScript hiScript = new HiScript();
    // The chain is HiScript, one HiScriptBlock, HiRETURN, then HiCALL. The predefined function
    // call is always the whole body of the script.
    hiReq.setHiScript(hiScript);

    // HiScriptBlock.
    HiScriptBlock hiScriptBlock = new HiScriptBlock();
    hiScript.addHiScriptBlock(hiScriptBlock);

    // HiRETURN.
    HiRETURN hiReturn = new HiRETURN();
    hiScriptBlock.setOptHiRETURN(hiReturn);

    // HiCALL.
    HiCALL hiCall = new HiCALL();
    hiReturn.setOptHiCALL(hiCall);

    // This must run last because it fills the HiCALL that is already linked into hiReq, and it
    // reuses triggerObjs from the empty-list check.
    setPredefinedReqParameter(source, hiCall, hiReqObj, triggerObjs);

    return hiReq;
  }

  /**
   * Convert the parameter of the predefined requirement by the form.
   * @param source The source database connection.
   * @param hiCall The HiCALL which the parameter will be placed.
   * @param hiReqObj Host integrity rule.
   * @param triggerObjs All HITrigger of the rule.
   * @throws Throwable Throw an exception when meet error.
   */
  private void setPredefinedReqParameter(Connection source, HiCALL hiCall, HIRulesObj hiReqObj,
                                         List<?> triggerObjs) throws Throwable {
    // Function name.
    String funcName = getPredefinedReqFunctionName(hiReqObj.name, hiReqObj.ruleType);
    // The function name chosen here also selects the builder in getPredefinedFunction, so these
    // two methods must agree on the three names.
    hiCall.setFuncName(funcName);
    // Parameter.
    UnknownContent unknownContent = new UnknownContent();
    hiCall.setUnknownContent(unknownContent);
    // The parameter object is stored as raw bytes from ConfigObject.getBytes() inside
    // UnknownContent, not as a typed child of HiCALL.
    unknownContent.setConent(getPredefinedFunction(source, hiReqObj, funcName, triggerObjs));
  }

  /**
   * Get the name of the function for a predefined Host Integrity requirement by rule type.
   * @param ruleName Name of the rule.
   * @param ruleType Sigature type.
   * @return Function name.
   */
  private String getPredefinedReqFunctionName(String ruleName, int ruleType) {
    // AV
    if ((ruleType >= 1 && ruleType <= 7) || ruleType == 15)
      return "EnforceAv";
    // FW
    if (ruleType >= 8 && ruleType <= 14)
      return "EnforceFw";
    // ASW
    return "EnforceAsw";
  }

  /**
   * Get parameter of the predefined Host Integrity requirement.
   * @param source The source database connection.
   * @param hiReqObj Host integrity rule.
   * @param funcName Function name.
   * @param triggerObjs All HITrigger of the rule.
   * @return The Parameter for the predefined function.
   * @throws Throwable Throw an exception when meet error.
   */
  private byte[] getPredefinedFunction(Connection source, HIRulesObj hiReqObj, String funcName,
                                       List<?> triggerObjs) throws Throwable {
    ConfigObject function = null;
    // Any name other than "EnforceAv" or "EnforceAsw" falls through to the firewall builder, so
    // adding a new function name needs a branch here too.
    if (funcName.equals("EnforceAv")) {
      function = getEnforceAv(source, hiReqObj, triggerObjs);
    } else if (funcName.equals("EnforceAsw")) {
      function = getEnforceAsw(source, hiReqObj, triggerObjs);
    } else {
      // Firewall parameters take no signature criteria, so the trigger list is not passed.
      function = getEnforceFw(source, hiReqObj);
    }
    // Each builder creates a new object and never returns null, so getBytes() is safe to call
    // here.
    return function.getBytes();
  }

  /**
   * Get EnforceAV parameter for the predefined Host Integrity requirement.
   * @param source The source database connection.
   * @param hiReqObj Host integrity rule.
   * @param triggerObjs All HITrigger of the rule.
   * @return The Parameter for the function.
   * @throws Throwable Throw an exception when meet error.
   */
  private HiParm_EnforceAv getEnforceAv(Connection source, HIRulesObj hiReqObj,
                                        List<?> triggerObjs) throws Throwable {
    HiParm_EnforceAv enforceAv = new HiParm_EnforceAv();

    // AV type.
    enforceAv.setOptAvTypeString(ruleTypeStringMap.get(String.valueOf(hiReqObj.ruleType)));

    // Download wait time. 0 means not to wait for restoration.
    if (hiReqObj.waitTime > 0) {
      // getDownloadWaitTime returns its input unchanged in this class, so the stored value is the
      // source waitTime as it stands. Subclasses may adjust it.
      enforceAv.setOptDoNotReattemptRestorationFor(getDownloadWaitTime(hiReqObj.name,
        hiReqObj.waitTime,
        true));
    } else {
      enforceAv.setOptNoWaitForRestoration(true);
    }

    // The action record is fetched by rule id. Its actionType decides both the remediation below
    // and how the signature update is set up.
    HIActionsObj hiActObj = HIActionsObj.getHiActionsObj(source, hiReqObj.ruleId);

    int actionType = hiActObj.actionType;

    // hasRemidiation also reports incomplete actions. For type 1 it requires a command. For any
    // other type it requires both a URL and an execute line, so the null checks inside the install
    // branch are extra guards.
    if (hasRemidiation(hiActObj, hiReqObj.name)) {
      if (actionType == 1) {
        // Force AV running
        String command = hiActObj.command;
        EnforceAvRunning avRunning = new EnforceAvRunning();
        enforceAv.setOptEnforceAvRunning(avRunning);
        avRunning.setOptEnable(true);
        avRunning.setOptEnableStartAvCmd(true);
        avRunning.setOptStartAvCmd(command);
      } else if (actionType == 2) {
        // Force AV installation
        String downloadUrl = hiActObj.downloadUrl;
        String executeLine = hiActObj.executeLine;
        EnforceAvInstallation avInstall = new EnforceAvInstallation();
        enforceAv.setOptEnforceAvInstallation(avInstall);
        avInstall.setOptEnable(true);

        // Only non-empty values are copied, and each one's enable flag is set only with it, so an
        // empty field never turns on an empty command.
        if (downloadUrl != null && downloadUrl.length() > 0) {
          avInstall.setOptDownloadUrl(downloadUrl);
          avInstall.setOptEnableDownloadUrl(true);
        }
        if (executeLine != null && executeLine.length() > 0) {
          avInstall.setOptInstallAvCmd(executeLine);
          avInstall.setOptEnableInstallAvCmd(true);
        }
      }
    }

    HITriggersObj triggerObj = null;
    AvSignatureAgeCriteria ageCriteria = null;
    AvSignatureDateCriteria dateCriteria = null;
    // Only file-age triggers (type 3) matter. If several of them yield criteria, each one replaces
    // enforceAv's signature object, so the last matching trigger wins.
    for (int i = 0; i < triggerObjs.size(); i++) {
      triggerObj = (HITriggersObj)triggerObjs.get(i);
      if (triggerObj.triggerType == 3) { // File age
        ageCriteria = getAvSignatureAgeCriteria(hiReqObj.name, triggerObj);
        dateCriteria = getAvSignatureDateCriteria(hiReqObj.name, triggerObj, true);

        // The age check finds nothing when intValue is 0, and the date check finds nothing when
        // intValue2 is 0 or the date string is empty. A trigger with neither adds no signature
        // enforcement.
        if (ageCriteria == null && dateCriteria == null)
          continue;

        // Force signature update
        String downloadUrl = hiActObj.downloadUrl;
        String executeLine = hiActObj.executeLine;
        EnforceAvSignature avSig = new EnforceAvSignature();
        enforceAv.setOptEnforceAvSignature(avSig);

        // A signature update is turned on only for download-and-execute actions. This does not
        // check hasRemidiation, so a URL or command is still copied even when that check failed
        // for a missing execute line.
        if (actionType == 2) {
          avSig.setOptEnable(true);
          if (downloadUrl != null && downloadUrl.length() > 0) {
            avSig.setOptDownloadUrl(downloadUrl);
            avSig.setOptEnableDownloadUrl(true);
          }
          if (executeLine != null && executeLine.length() > 0) {
            avSig.setOptUpdateAvSignatureCmd(executeLine);
            avSig.setOptEnableUpdateAvSignatureCmd(true);
          }
        } else {
          // For other action types the signature object is still attached so its criteria are
          // kept, but on-demand update is turned off and the object is not enabled.
          avSig.setOptUpdateSignatureOnDemand(false);
        }
        avSig.setOptAvSignatureAgeCriteria(ageCriteria);
        avSig.setOptAvSignatureDateCriteria(dateCriteria);

      }
    }

    return enforceAv;
  }

  /**
   * Get EnforceASW parameter for the predefined Host Integrity requirement.
   * @param source The source database connection.
   * @param hiReqObj Host integrity rule.
   * @param triggerObjs All HITrigger of the rule.
   * @return The Parameter for the function.
   * @throws Throwable Throw an exception when meet error.
   */
  private HiParm_EnforceAsw getEnforceAsw(Connection source, HIRulesObj hiReqObj,
                                          List<?> triggerObjs) throws Throwable {
    HiParm_EnforceAsw enforceAsw = new HiParm_EnforceAsw();

    // ASW type.
    enforceAsw.setOptAswTypeString(ruleTypeStringMap.get(String.valueOf(hiReqObj.ruleType)));

    // Download wait time. 0 means not to wait for restoration.
    if (hiReqObj.waitTime > 0) {
      // This has the same wait-time rule as the AV builder: a positive value sets the retry
      // window, and zero or a negative value means no wait.
      enforceAsw.setOptDoNotReattemptRestorationFor(getDownloadWaitTime(hiReqObj.name,
        hiReqObj.waitTime,
        true));
    } else {
      enforceAsw.setOptNoWaitForRestoration(true);
    }

    HIActionsObj hiActObj = HIActionsObj.getHiActionsObj(source, hiReqObj.ruleId);

    int actionType = hiActObj.actionType;
    if (hasRemidiation(hiActObj, hiReqObj.name)) {
      if (actionType == 1) {
        // Force ASW running
        String command = hiActObj.command;
        EnforceAswRunning aswRunning = new EnforceAswRunning();
        enforceAsw.setOptEnforceAswRunning(aswRunning);
        aswRunning.setOptEnable(true);
        aswRunning.setOptEnableStartAswCmd(true);
        aswRunning.setOptStartAswCmd(command);
      } else if (actionType == 2) {
        // Force ASW installation
        String downloadUrl = hiActObj.downloadUrl;
        String executeLine = hiActObj.executeLine;
        EnforceAswInstallation aswInstall = new EnforceAswInstallation();
        enforceAsw.setOptEnforceAswInstallation(aswInstall);
        aswInstall.setOptEnable(true);

        if (downloadUrl != null && downloadUrl.length() > 0) {
          aswInstall.setOptDownloadUrl(downloadUrl);
          aswInstall.setOptEnableDownloadUrl(true);
        }
        if (executeLine != null && executeLine.length() > 0) {
          aswInstall.setOptInstallAswCmd(executeLine);
          aswInstall.setOptEnableInstallAswCmd(true);
        }
      }
    }

    HITriggersObj triggerObj = null;
    AswSignatureAgeCriteria ageCriteria = null;
    AswSignatureDateCriteria dateCriteria = null;
    // This works like the AV loop. Only type-3 triggers count, and the last trigger with any
    // criteria decides the ASW signature settings.
    for (int i = 0; i < triggerObjs.size(); i++) {
      triggerObj = (HITriggersObj)triggerObjs.get(i);
      if (triggerObj.triggerType == 3) { // File age
        ageCriteria = getAswSignatureAgeCriteria(hiReqObj.name, triggerObj);
        dateCriteria = getAswSignatureDateCriteria(hiReqObj.name, triggerObj, true);
        if (ageCriteria == null && dateCriteria == null)
          continue;

        // Force signature update
        String downloadUrl = hiActObj.downloadUrl;
        String executeLine = hiActObj.executeLine;
        EnforceAswSignature aswSig = new EnforceAswSignature();
        enforceAsw.setOptEnforceAswSignature(aswSig);

        // As with AV, only action type 2 enables the update and copies the URL and command. Any
        // other type attaches criteria with on-demand update off.
        if (actionType == 2) {
          aswSig.setOptEnable(true);
          if (downloadUrl != null && downloadUrl.length() > 0) {
            aswSig.setOptDownloadUrl(downloadUrl);
            aswSig.setOptEnableDownloadUrl(true);
          }
          if (executeLine != null && executeLine.length() > 0) {
            aswSig.setOptUpdateAswSignatureCmd(executeLine);
            aswSig.setOptEnableUpdateAswSignatureCmd(true);
          }
        } else {
          aswSig.setOptUpdateSignatureOnDemand(false);
        }
        aswSig.setOptAswSignatureAgeCriteria(ageCriteria);
        aswSig.setOptAswSignatureDateCriteria(dateCriteria);
      }
    }
    return enforceAsw;
  }

  /**
   * Get EnforceFw parameter for the predefined Host Integrity requirement.
   * @param source The source database connection.
   * @param hiReqObj Host integrity rule.
   * @return The Parameter for the function.
   * @throws Throwable Throw an exception when meet error.
   */
  private HiParm_EnforceFw getEnforceFw(Connection source, HIRulesObj hiReqObj) throws Throwable {
    HiParm_EnforceFw enforceFw = new HiParm_EnforceFw();

    // FW type.
    enforceFw.setOptFwTypeString(ruleTypeStringMap.get(String.valueOf(hiReqObj.ruleType)));

    // Download wait time. 0 means not to wait for restoration.
    if (hiReqObj.waitTime > 0) {
      enforceFw.setOptDoNotReattemptRestorationFor(getDownloadWaitTime(hiReqObj.name,
        hiReqObj.waitTime,
        true));
    } else {
      enforceFw.setOptNoWaitForRestoration(true);
    }

    HIActionsObj hiActObj = HIActionsObj.getHiActionsObj(source, hiReqObj.ruleId);

    int actionType = hiActObj.actionType;

    // Firewall rules have no signature criteria, so only the running or installation remediation
    // is converted.
    if (hasRemidiation(hiActObj, hiReqObj.name)) {
      if (actionType == 1) {
        // Force FW running
        String command = hiActObj.command;
        EnforceFwRunning fwRunning = new EnforceFwRunning();
        enforceFw.setOptEnforceFwRunning(fwRunning);
        fwRunning.setOptEnable(true);
        fwRunning.setOptEnableStartFwCmd(true);
        fwRunning.setOptStartFwCmd(command);
      } else if (actionType == 2) {
        // Force FW installation
        String downloadUrl = hiActObj.downloadUrl;
        String executeLine = hiActObj.executeLine;
        EnforceFwInstallation fwInstall = new EnforceFwInstallation();
        enforceFw.setOptEnforceFwInstallation(fwInstall);
        fwInstall.setOptEnable(true);

        if (downloadUrl != null && downloadUrl.length() > 0) {
          fwInstall.setOptDownloadUrl(downloadUrl);
          fwInstall.setOptEnableDownloadUrl(true);
        }
        if (executeLine != null && executeLine.length() > 0) {
          fwInstall.setOptInstallFwCmd(executeLine);
          fwInstall.setOptEnableInstallFwCmd(true);
        }
      }
    }
    return enforceFw;
  }
}
