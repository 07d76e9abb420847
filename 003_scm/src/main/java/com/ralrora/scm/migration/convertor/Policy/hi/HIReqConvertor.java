package com.ralrora.scm.migration.convertor.Policy.hi;

import com.ralrora.scm.hi.library.AswSignatureAgeCriteria;
import com.ralrora.scm.hi.library.AswSignatureDateCriteria;
import com.ralrora.scm.hi.library.AvSignatureAgeCriteria;
import com.ralrora.scm.hi.library.AvSignatureDateCriteria;
import com.ralrora.scm.migration.convertor.Policy.PolicyReport;
import com.ralrora.scm.migration.convertor.Policy.logicobject.HIActionsObj;
import com.ralrora.scm.migration.convertor.Policy.logicobject.HITriggersObj;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Convert HI Req Convertor of SMS 4.X to SCM 1.0.
 *
 */
public class HIReqConvertor {
  // Map the Rule Type value to String.
  protected HashMap<String, String> ruleTypeStringMap = new HashMap<String, String>();

  /**
   * Construct function.
   */
  public HIReqConvertor() {
    // The map must be filled before any convert call, because the builders look up type strings in
    // it. Any type not in the map gives a null type string.
    initRuleTypeStringMap();
  }

  /**
   * Get Signature Age Criteria.
   * @param ruleName Name of the rule.
   * @param triggerObj Trigger object, including trigger attribute.
   * @return Signature Age Criteria.
   */
  protected AvSignatureAgeCriteria getAvSignatureAgeCriteria(String ruleName,
                                                             HITriggersObj triggerObj) {
    // intValue is the age in days. getFileAge returns it unchanged unless a subclass overrides it,
    // and 0 means no age criterion. For example, 7 days gives 7*24*60*60 = 604800 seconds.
    long age = getFileAge(ruleName, triggerObj.intValue, 1);
    if (age != 0L) {
      AvSignatureAgeCriteria ageCriteria = new AvSignatureAgeCriteria();
      ageCriteria.setOptEnable(true);
      ageCriteria.setAgeOperator(AvSignatureAgeCriteria.LESS_THAN);
      ageCriteria.setAgeValue(age * 24 * 60 * 60);
      return ageCriteria;
    }
    return null;
  }

  /**
   * Get Signature Date Criteria.
   * @param ruleName Name of the rule.
   * @param triggerObj Trigger object, including trigger attribute.
   * @param isNeedReport If need add report when format is invalid.
   * @return Signature Date Criteria.
   */
  protected AvSignatureDateCriteria getAvSignatureDateCriteria(String ruleName,
                                                               HITriggersObj triggerObj,
                                                               boolean isNeedReport) {
    String date = triggerObj.stringValue;
    int operator = triggerObj.intValue2;
    // Both a non-zero operator and a non-empty date are required. Otherwise there is no date
    // criterion and null is returned.
    if (operator != 0 && date != null && date.length() > 0) {
      AvSignatureDateCriteria dateCriteria = new AvSignatureDateCriteria();
      dateCriteria.setOptEnable(true);
      dateCriteria.setDateOperator(getSignatureDateCriteriaDateOp(operator));
      dateCriteria.setDateValue(getDateValue(ruleName, date, isNeedReport));
      return dateCriteria;
    }
    return null;
  }

  /**
   * Get Signature Age Criteria.
   * @param ruleName Name of the rule.
   * @param triggerObj Trigger object, including trigger attribute.
   * @return Signature Age Criteria.
   */
  protected AswSignatureAgeCriteria getAswSignatureAgeCriteria(String ruleName,
                                                               HITriggersObj triggerObj) {
    // Flag 2 selects the ASW adjustment in getFileAge. Days are converted to seconds the same way
    // as in the AV version.
    long age = getFileAge(ruleName, triggerObj.intValue, 2);
    if (age != 0L) {
      AswSignatureAgeCriteria ageCriteria = new AswSignatureAgeCriteria();
      ageCriteria.setOptEnable(true);
      // The AV LESS_THAN constant is used for the ASW criterion, so the two types must keep the
      // same operator values.
      ageCriteria.setAgeOperator(AvSignatureAgeCriteria.LESS_THAN);
      ageCriteria.setAgeValue(age * 24 * 60 * 60);
      return ageCriteria;
    }
    return null;
  }

  /**
   * Get Signature Date Criteria.
   * @param ruleName Name of the rule.
   * @param triggerObj Trigger object, including trigger attribute.
   * @param isNeedReport If need add report when format is invalid.
   * @return Signature Date Criteria.
   */
  protected AswSignatureDateCriteria getAswSignatureDateCriteria(String ruleName,
                                                                 HITriggersObj triggerObj,
                                                                 boolean isNeedReport) {
    String date = triggerObj.stringValue;
    int operator = triggerObj.intValue2;
    if (operator != 0 && date != null && date.length() > 0) {
      AswSignatureDateCriteria dateCriteria = new AswSignatureDateCriteria();
      dateCriteria.setOptEnable(true);
      dateCriteria.setDateOperator(getSignatureDateCriteriaDateOp(operator));
      dateCriteria.setDateValue(getDateValue(ruleName, date, isNeedReport));
      return dateCriteria;
    }
    return null;
  }

  /**
   * Replace any of '"', '/', '\', '*', '?', '<', '>', '|', ':' in the name with space.
   * @param name Name of the rule.
   * @return name after replacing these characters with space.
   */
  protected String replaceName(String name) {
    // Each of the characters " / \ * ? < > | : becomes one space, so the length stays the same.
    // For example, "A/B:C" becomes "A B C".
    String newName = name.replaceAll("[\"/\\\\*?<>|:]", " ");
    // A report entry is written only when at least one character was actually replaced.
    if (!newName.equals(name)) {
      PolicyReport.getInstance().addHiAttributeRecord("All Policies",
                                                      "Requirement name",
                                                      name,
                                                      newName);
    }
    return newName;
  }

  /**
   * Get file age for different signature types.
   * @param ruleName Name of the rule.
   * @param age Before fix age.
   * @param ageFlag 1 - AV; 2 - ASW.
   * @return After fix age.
   */
  protected long getFileAge(String ruleName, long age, int ageFlag) {
    return age;
  }

  /**
   * Get download wait time for different signature types.
   * @param ruleName Name of the rule.
   * @param waitTime Before fix wait time.
   * @param isPredefinedRule Is predifined Host Integrity requirement?
   * @return After fix wait time.
   */
  protected long getDownloadWaitTime(String ruleName, long waitTime, boolean isPredefinedRule) {
    return waitTime;
  }

  /**
   * Check if the rule has remediation, and add report information is needed.
   * @param hiAct action object, including action attribute.
   * @param ruleName Host Integrity rule name.
   * @return If the rule has remediation.
   */
  protected boolean hasRemidiation(HIActionsObj hiAct, String ruleName) {
    // Any actionType other than 0 or 1 is treated as download-and-execute.
    switch (hiAct.actionType) {
      case 0: // Do not remediation.
        return false;
      case 1: { // Execute file locally
        boolean hasCommand = (hiAct.command != null && hiAct.command.length() > 0)
                             ? true
                             : false;
        if (!hasCommand) {
          PolicyReport.getInstance().addHiRemediationRecord("Execute file locally",
                                                            "executable file path",
                                                            ruleName);
          System.out.println("The Host Integrity rule \"" + ruleName
                             + "\" chooses \"Execute file locally\" as remediation, "
                             + "but doesn't define the executable file path. It transfered as "
                             + "\"Do not perform Host Integrity Remediation\".");
        }
        // A missing command is reported and the rule is converted as having no remediation, but no
        // exception is thrown.
        return hasCommand;
      }
      default: { // Download file and execute
        boolean hasUrl = (hiAct.downloadUrl != null && hiAct.downloadUrl.length() > 0)
                         ? true
                         : false;
        if (!hasUrl) {
          PolicyReport.getInstance().addHiRemediationRecord("Download file and execute",
                                                            "download URL",
                                                            ruleName);
          System.out.println("The Host Integrity rule \"" + ruleName
                             + "\" chooses \"Download file and execute\" as remediation, "
                             + "but doesn't define the download URL. It transfered as "
                             + "\"Do not perform Host Integrity Remediation\".");
          // The URL is checked before the execute line, so a rule missing both gets only the URL
          // report.
          return false;
        }
        boolean hasExe = (hiAct.executeLine != null && hiAct.executeLine.length() > 0)
                         ? true
                         : false;
        if (!hasExe) {
          PolicyReport.getInstance().addHiRemediationRecord("Download file and execute",
                                                            "executable file path",
                                                            ruleName);
          System.out.println("The Host Integrity rule \"" + ruleName
                             + "\" chooses \"Download file and execute\" as remediation, "
                             + "but doesn't define the executable file path. It transfered as "
                             + "\"Do not perform Host Integrity Remediation\".");
        }
        return hasExe;
      }
    }
  }

  /**
   * Check if the rule is a predefined Host Integrity rule of SMS 4.X.
   * @param ruleType Sigature type of the rule.
   * @param ruleName Name of the rule.
   * @return Return true, if the rule is a predefined type.
   */
  protected boolean isSMSPredefinedType(int ruleType, String ruleName) {
    // The accepted types are 1 to 15 and 20. These are exactly the keys in ruleTypeStringMap, so
    // every rule that passes has a mapped type string.
    if ((ruleType >= 1 && ruleType <= 15) || ruleType == 20)
      return true;
    PolicyReport.getInstance().addHiTypeRecord(ruleName,
                                               "Can't find the predefined type: "
                                                   + String.valueOf(ruleType));
    System.out.println("Can't find the predefined type: [" + ruleType + "] of the rule: "
                       + ruleName);
    return false;
  }

  /**
   * Initilize the mapping relationship of Rule Type to String value.
   */
  private void initRuleTypeStringMap() {
    ruleTypeStringMap.put("1", "AV_NORTON");
    ruleTypeStringMap.put("2", "AV_MCAFEE");
    ruleTypeStringMap.put("3", "AV_PCCILLIN");
    ruleTypeStringMap.put("4", "AV_OFFICESCAN");
    ruleTypeStringMap.put("5", "AV_INOCULATEIT");
    ruleTypeStringMap.put("6", "AV_PANDA");
    ruleTypeStringMap.put("7", "AV_NORTON_CORP");
    ruleTypeStringMap.put("8", "FW_SSA_FIREWALL");
    ruleTypeStringMap.put("9", "FW_SYMANTEC_CSF");
    ruleTypeStringMap.put("10", "FW_NORTON");
    ruleTypeStringMap.put("11", "FW_MCAFEE");
    ruleTypeStringMap.put("12", "FW_ZONEALARM");
    ruleTypeStringMap.put("13", "FW_ISS_REALSECURE");
    ruleTypeStringMap.put("14", "FW_MICROSOFT_ICF");
    ruleTypeStringMap.put("15", "AV_SOPHOS");
    ruleTypeStringMap.put("20", "AS_LAVASOFT_ADAWARE");
  }

  /**
   * Get the date operator.
   * @param operator The date operator defined in SMS 4.X DB.
   * @return The date operator defined in SCM 1.0.
   */
  private Integer getSignatureDateCriteriaDateOp(int operator) {
    // The source codes are 769 for greater than and 771 for less than. Any other non-zero code
    // becomes EQUAL without being reported.
    if (operator == 769) // Greater than
      return AvSignatureDateCriteria.GREATER_THAN;
    else if (operator == 771) // Less than
      return AvSignatureDateCriteria.LESS_THAN;
    else
      // Default EQUAL
      return AvSignatureDateCriteria.EQUAL;
  }

  /**
   * Get the file age.
   * @param ruleName Name of the rule.
   * @param date Date of the file age.
   * @param isNeedReport If need add report when format is invalid.
   * @return file age Long value.
   */
  private Long getDateValue(String ruleName, String date, boolean isNeedReport) {
    // The date is parsed as month/day/year in the default time zone. The result is epoch
    // milliseconds, while age criteria use seconds.
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    try {
      Date newDate = sdf.parse(date);
      return newDate.getTime();
    } catch (ParseException ex) {
      if (isNeedReport) {
        PolicyReport.getInstance().addHiFormatRecord(date, "File Age", ruleName);
        System.out.println("Date parse error in Host Integrity policy.\n"
                           + "Please check column <StringValue> in table <HITriggers> "
                           + "to see if the column has a valid date for file age, "
                           + "which means the column <ActionType> is 3.");
      }
      // If parsing fails, the current time is used instead of failing the migration. The value
      // then depends on when the migration runs.
      return System.currentTimeMillis();
    }
  }
}
