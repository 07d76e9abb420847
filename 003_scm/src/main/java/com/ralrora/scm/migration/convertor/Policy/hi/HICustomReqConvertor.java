/*
 * Builds one requirement from a group of rule records by generating a script tree. Each rule
 * becomes an OS check that wraps an AND of trigger conditions, with optional remediation in the
 * else branch. Enabled rules come first and end in RETURN FAIL; disabled rules follow under a
 * banner and end in RETURN PASS. Trigger and action rows are read through the given Connection,
 * and each call node carries its parameters serialised by getBytes into an UnknownContent payload.
 * The static timeIndex advances once per rule block and names the saved-time variable that the
 * remediation timer both checks and writes, so both must be built inside that rule's block.
 */
package com.ralrora.scm.migration.convertor.Policy.hi;

import com.ralrora.scm.common.configobject.schema.HiAND;
import com.ralrora.scm.common.configobject.schema.HiCALL;
import com.ralrora.scm.common.configobject.schema.HiCOMMENT;
import com.ralrora.scm.common.configobject.schema.HiCONDITION;
import com.ralrora.scm.common.configobject.schema.HiConditionBlock;
import com.ralrora.scm.common.configobject.schema.HiELSE;
import com.ralrora.scm.common.configobject.schema.HiIF;
import com.ralrora.scm.common.configobject.schema.HiNOT;
import com.ralrora.scm.common.configobject.schema.HiRETURN;
import com.ralrora.scm.common.configobject.schema.HiReqSetting;
import com.ralrora.scm.common.configobject.schema.HiRequirement;
import com.ralrora.scm.common.configobject.schema.HiScript;
import com.ralrora.scm.common.configobject.schema.HiScriptBlock;
import com.ralrora.scm.common.configobject.schema.HiTHEN;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.AswSignatureAgeCriteria;
import com.ralrora.scm.hi.library.AswSignatureDateCriteria;
import com.ralrora.scm.hi.library.AvSignatureAgeCriteria;
import com.ralrora.scm.hi.library.AvSignatureDateCriteria;
import com.ralrora.scm.hi.library.HiParm_CheckAswRunning;
import com.ralrora.scm.hi.library.HiParm_CheckAswUpToDate;
import com.ralrora.scm.hi.library.HiParm_CheckAvRunning;
import com.ralrora.scm.hi.library.HiParm_CheckAvUpToDate;
import com.ralrora.scm.hi.library.HiParm_CheckFwRunning;
import com.ralrora.scm.hi.library.HiParm_CheckOS;
import com.ralrora.scm.hi.library.HiParm_CheckProcess;
import com.ralrora.scm.hi.library.HiParm_FileAge;
import com.ralrora.scm.hi.library.HiParm_FileChecksumEqualTo;
import com.ralrora.scm.hi.library.HiParm_FileDateCompare;
import com.ralrora.scm.hi.library.HiParm_FileDownload;
import com.ralrora.scm.hi.library.HiParm_FileExist;
import com.ralrora.scm.hi.library.HiParm_FileSizeCompare;
import com.ralrora.scm.hi.library.HiParm_FileVersion;
import com.ralrora.scm.hi.library.HiParm_RegistryKeyExist;
import com.ralrora.scm.hi.library.HiParm_RegistryValue;
import com.ralrora.scm.hi.library.HiParm_Run;
import com.ralrora.scm.hi.library.HiParm_SaveTime;
import com.ralrora.scm.hi.library.HiParm_SavedTimePeriodCompare;
import com.ralrora.scm.migration.convertor.Policy.PolicyReport;
import com.ralrora.scm.migration.convertor.Policy.logicobject.HIActionsObj;
import com.ralrora.scm.migration.convertor.Policy.logicobject.HIRulesObj;
import com.ralrora.scm.migration.convertor.Policy.logicobject.HITriggersObj;
import com.ralrora.scm.util.Utility;

import java.net.URL;
import java.sql.Connection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A convertor: from Host Integrity rules to HiRequirement.
 */
public class HICustomReqConvertor
    extends HIReqConvertor
{
    /**
     * OS mask used when a rule's osSet is "0". It has the same comma-separated code and range form
     * that getOSMask builds from individual codes.
     */
    private static final String ALL_OS = "0x100-0x103,0x110-0x111,0x120,0x220-0x223,0x230-0x233,0x240-0x241,0x243,0x250-0x252,0x254";

    /**
     * Prefix of the per-rule timestamp variable, with timeIndex appended. The first rule block
     * built in the JVM uses savedTime1 and later ones count up, since the counter is never reset
     * between conversions.
     */
    private static final String TIME_VARIABLE = "savedTime";
    /**
     * Target directory of the FileDownload call and prefix of the path getProgramName builds for
     * "%F%". This way the program run after a download is looked for where it was saved, so both
     * uses must change together.
     */
    private static final String DOWNLOAD_TARGET_DIRECTORY = "%TEMP%";
    /**
     * Static counter shared by every instance and every convert call. createRuleBlock increments
     * it before building the rule's body, and createSaveCurrentTimeBlock and
     * createTimeEarlierThanCond read it, so the check and the save inside one rule name the same
     * variable.
     */
    private static int timeIndex;

    public HICustomReqConvertor()
    {
    }

    /**
     * Produces a requirement with a fresh GUID from a group of rule records. source supplies
     * trigger and action rows, and an enableCancel of 1 lets the user cancel downloads. Anything
     * thrown by the database reads or URL parsing propagates through the Throwable clause.
     */
    public HiRequirement convert(Connection source, List<?> hiRules, int enableCancel) throws Throwable
    {
        HiRequirement hiReq = new HiRequirement();
        hiReq.setId(Utility.getGUIDString());

        // The requirement is disabled only when no rule has enabled == 1; any other enabled value
        // counts as not enabled here.
        if (!isEnabledRequirement(hiRules))
            hiReq.setOptEnable(false);

        // replaceName receives the joined name after getName has already limited its length.
        hiReq.setName(replaceName(getName(hiRules)));
        hiReq.setOptDescription(getDescription(hiRules));
        // Building the script advances the shared timeIndex once for each non-empty rule in the
        // group.
        hiReq.setHiScript(getCustomRuleScript(source, hiRules, enableCancel));
        
        //the configuration mode
        HiReqSetting hiReqSetting = new HiReqSetting();
        // A setting object is always attached; its mode is changed only when isIgnoreResult holds,
        // otherwise it keeps its default.
        hiReq.setHiReqSetting(hiReqSetting);
        
        if (isIgnoreResult(hiRules))
            hiReqSetting.setOptMode(HiReqSetting.TEST);

        return hiReq;
    }
    

    /**
     * Joins rule names with " - " and drops the leading separator: rules "A" and "B" give " - A -
     * B", then "A - B". Once the buffer reaches 255 characters the loop stops and characters 3 to
     * 254 are returned, so the result is at most 252 characters. The list must hold at least one
     * rule, because an empty buffer makes substring(3) throw.
     */
    private String getName(List<?> hiReqs)
    {
        StringBuffer name = new StringBuffer();

        for (int i = 0; i < hiReqs.size(); i++)
        {
            name.append(" - "+ ((HIRulesObj)hiReqs.get(i)).name);
            if (name.length() >= 255)
                return name.substring(3, 255);
        }

        return name.substring(3);
    }

    /**
     * Concatenates non-empty descriptions, each followed by a blank line. With more than one rule,
     * each description is prefixed by its rule name, a colon and a newline so the parts can be
     * told apart. Null or empty descriptions add nothing. The length check runs after each rule,
     * so the result is cut to exactly 1024 characters once reached; an empty list gives "".
     */
    private String getDescription(List<?> hiReqs)
    {
        StringBuffer buffer = new StringBuffer();
        int size = hiReqs.size();

        for (int i = 0; i < size; i++)
        {
            HIRulesObj rule = (HIRulesObj)hiReqs.get(i);

            if (rule.description != null)
            {
                if (rule.description.length() > 0)
                {
                    if (size > 1)
                        buffer.append(rule.name+":\n");

                    buffer.append(rule.description+"\n\n");
                }
            }
            if (buffer.length() >= 1024)
                return buffer.substring(0, 1024);
        }

        return buffer.toString();
    }

    /**
     * Makes two passes over the same list. In the first, each rule with enabled == 1 becomes a
     * block, with dashed comments between them. Each rule block emits RETURN PASS when its OS does
     * not match or its conditions hold, and the trailing RETURN FAIL is placed after all of them.
     * The second pass does the same for enabled == 0 rules under a banner and closes with RETURN
     * PASS; rules with any other enabled value appear in neither pass.
     */
    private HiScript getCustomRuleScript(Connection source, List<?> hiRules, int enableCancel) throws Throwable
    {
        int size = hiRules.size();
        HIRulesObj hiRule;
        HiScript hiScript;

        hiScript = new HiScript();
        int ruleCount = 0;
        boolean isLastRuleAnEmptyRule = false;

        for (int i = 0; i < size; i++)
        {
            hiRule = (HIRulesObj)hiRules.get(i);
            if (hiRule.enabled == 1)
            {
                // Separators go between rules, never before the first one.
                if (ruleCount != 0)
                    hiScript.addHiScriptBlock(createCommentBlock("-----------------------------------"));

                // Only the last rule's flag matters, since each call overwrites it.
                isLastRuleAnEmptyRule = createScriptBlock(source, hiRule, hiScript, enableCancel);
                ruleCount++;
            }
        }

        // With no enabled rule, a comment stands in for the section. The FAIL return is skipped
        // when the last enabled rule was empty, because that rule already ended with its own
        // RETURN PASS.
        if (ruleCount == 0)
            hiScript.addHiScriptBlock(createCommentBlock("No enabled rules"));
        else if (!isLastRuleAnEmptyRule)
            hiScript.addHiScriptBlock(createReturnBlock("FAIL"));

        // Counters are reset so the disabled pass can tell its first rule (which gets the banner)
        // from later ones (which get the separator).
        ruleCount = 0;
        isLastRuleAnEmptyRule = false;

        for (int i = 0; i < hiRules.size(); i++)
        {
            hiRule = (HIRulesObj)hiRules.get(i);
            if (hiRule.enabled == 0)
            {
                if (ruleCount == 0)
                {
                    hiScript.addHiScriptBlock(createCommentBlock("==================================="));
                    hiScript.addHiScriptBlock(createCommentBlock("The following are disabled rules"));
                    hiScript.addHiScriptBlock(createCommentBlock("==================================="));
                }
                else
                    hiScript.addHiScriptBlock(createCommentBlock("-----------------------------------"));

                isLastRuleAnEmptyRule = createScriptBlock(source, hiRule, hiScript, enableCancel);
                ruleCount++;
            }
        }

        // With no disabled rules nothing is appended, so the script ends with the first section's
        // closing block.
        if (ruleCount > 0)
        {
            if (!isLastRuleAnEmptyRule)
                hiScript.addHiScriptBlock(createReturnBlock("PASS"));
        }

        return hiScript;
    }

    /**
     * Writes a "Rule:" comment, loads this rule's triggers from source by ruleId, then appends
     * either the empty-rule marker with RETURN PASS or the full rule block. Returns true only in
     * the empty case, which tells getCustomRuleScript not to add its own closing return.
     */
    private boolean createScriptBlock(Connection source, HIRulesObj hiRule, HiScript hiScript, int enableCancel)
    throws Throwable
    {
        boolean isLastRuleAnEmptyRule = false;

        hiScript.addHiScriptBlock(createCommentBlock("Rule: "+hiRule.name));
        // Triggers are queried once per rule; the same list serves the first check and every
        // recheck built below.
        List<?> ruleTriggers = HITriggersObj.getHiTriggersObj(source, hiRule.ruleId);

        if (ruleTriggers.size() == 0)
        {
            hiScript.addHiScriptBlock(createCommentBlock("**This is an empty rule**"));
            hiScript.addHiScriptBlock(createReturnBlock("PASS"));
            isLastRuleAnEmptyRule = true;
        }
        else
        {
            hiScript.addHiScriptBlock(createRuleBlock(source, hiRule, ruleTriggers, enableCancel));
        }

        return isLastRuleAnEmptyRule;
    }

    /**
     * Wraps the rule's checks in IF CheckOS THEN checks ELSE RETURN PASS, so a rule meant for
     * another OS passes. The timeIndex increment comes first because everything built below it,
     * including timer blocks deep inside createRuleCheckBlock, uses the new value.
     */
    private HiScriptBlock createRuleBlock(Connection source, HIRulesObj hiRule, List<?> ruleTriggers, int enableCancel)
    throws Throwable
    {
        timeIndex++;

        //the major if block
        HiScriptBlock hiBlock = new HiScriptBlock();

        //the if block --> the OS condition
        HiIF hiIf = new HiIF();
        hiIf.setHiCONDITION(createOSIsCond(hiRule.osSet));
        hiBlock.setOptHiIF(hiIf);

        //the if block --> then block
        HiTHEN hiThen = new HiTHEN();
        hiThen.addHiScriptBlock(createRuleCheckBlock(source, hiRule, ruleTriggers, enableCancel));
        hiIf.setHiTHEN(hiThen);

        //the if block --> else block
        HiELSE hiElse = new HiELSE();
        hiElse.addHiScriptBlock(createCommentBlock("It is not the correct OS, return PASS"));
        hiElse.addHiScriptBlock(createReturnBlock("PASS"));
        hiIf.setOptHiELSE(hiElse);

        return hiBlock;
    }

    /**
     * The first evaluation passes isNeedReport true, so data problems are reported once per rule;
     * rechecks built later pass false to avoid repeated records. On success the block returns
     * PASS. The else branch exists only when hasRemidiation accepts the action row; without it, a
     * failing condition falls through to the next block.
     */
    private HiScriptBlock createRuleCheckBlock(Connection source, HIRulesObj hiRule, List<?> ruleTriggers, int enableCancel)
    throws Throwable
    {
        HiScriptBlock hiBlock = new HiScriptBlock();

        //the if --> condition
        HiIF hiIf = new HiIF();
        HiCONDITION ruleCond = createRuleCondition(source, hiRule, ruleTriggers, true);
        hiIf.setHiCONDITION(ruleCond);
        hiBlock.setOptHiIF(hiIf);

        //the if --> then
        HiTHEN hiThen = new HiTHEN();
        hiIf.setHiTHEN(hiThen);
        hiThen.addHiScriptBlock(createReturnBlock("PASS"));

        //the if --> else
        HIActionsObj hiAct = HIActionsObj.getHiActionsObj(source, hiRule.ruleId);
        // hiAct is loaded even when no else branch is built, because hasRemidiation decides from
        // it and the rule name.
        if (hasRemidiation(hiAct, hiRule.name))
        {
            HiELSE hiElse = new HiELSE();
            hiIf.setOptHiELSE(hiElse);
            hiElse.addHiScriptBlock(createCommentBlock("If any trigger fails, come here"));

            // A positive waitTime puts the remediation behind a timestamp check; otherwise it runs
            // on every evaluation. actionType 2 means download and run, 1 runs a local command,
            // and any other type leaves the else branch with only its comment.
            if (hiRule.waitTime > 0)
            {
                hiElse.addHiScriptBlock(createCommentBlock("Check if need to wait for remediation"));
                hiElse.addHiScriptBlock(createRemidiationBlock(source, hiRule, hiAct, ruleTriggers, enableCancel));
            }
            else
            {
                if (hiAct.actionType == 2)
                {
                    hiElse.addHiScriptBlock(createDownloadActionBlock(source, hiRule, hiAct, ruleTriggers, enableCancel));
                }
                else if (hiAct.actionType == 1) //run a program locally
                {
                    hiElse.addHiScriptBlock(createRunProgramBlock(hiRule.name, hiAct.command, hiRule.waitBeforeCheck));
                    hiElse.addHiScriptBlock(createCommentBlock("Recheck the trigger again"));
                    hiElse.addHiScriptBlock(createRuleRecheckBlock(source, hiRule, ruleTriggers));
                }
            }
        }

        return hiBlock;
    }

    /**
     * Builds IF (time since savedTime<n> exceeds the wait) THEN remediate, recheck and save the
     * current time. There is no else, so before the wait has passed nothing runs and control
     * continues past the block.
     */
    private HiScriptBlock createRemidiationBlock(Connection source, HIRulesObj hiRule, HIActionsObj hiAct, List<?> ruleTriggers, int enableCancel)
    throws Throwable
    {
        HiScriptBlock hiBlock = new HiScriptBlock();

        //the if --> condition
        HiIF hiIf = new HiIF();
        hiIf.setHiCONDITION(createTimeEarlierThanCond(hiRule.name, hiRule.waitTime));
        hiBlock.setOptHiIF(hiIf);

        //the if --> then
        HiTHEN hiThen = new HiTHEN();
        hiThen.addHiScriptBlock(createCommentBlock("If it is time, start remediation"));

        if (hiAct.actionType == 2)
        {
            hiThen.addHiScriptBlock(createDownloadActionBlock(source, hiRule, hiAct, ruleTriggers, enableCancel));
        }
        else if (hiAct.actionType == 1)
        {
            hiThen.addHiScriptBlock(createRunProgramBlock(hiRule.name, hiAct.command, hiRule.waitBeforeCheck));
            hiThen.addHiScriptBlock(createCommentBlock("Recheck the trigger again"));
            hiThen.addHiScriptBlock(createRuleRecheckBlock(source, hiRule, ruleTriggers));
        }

        // Reached when the recheck did not return PASS, or when actionType is neither 1 nor 2.
        // Saving the time here restarts the wait before the next attempt.
        hiThen.addHiScriptBlock(createCommentBlock("If remediation fails, set the time, retry it again"));
        hiThen.addHiScriptBlock(createSaveCurrentTimeBlock());
        hiIf.setHiTHEN(hiThen);

        return hiBlock;
    }

    /**
     * Builds IF FileDownload(url into %TEMP%) THEN run the program and recheck the rule. A failed
     * download has no else branch, so control simply continues after this block.
     */
    private HiScriptBlock createDownloadActionBlock(Connection source, HIRulesObj hiRule, HIActionsObj hiAct, List<?> ruleTriggers, int enableCancel)
    throws Throwable
    {
        HiScriptBlock hiBlock = new HiScriptBlock();

        //the main if --> condition
        HiIF hiIf = new HiIF();
        // enableCancel is passed through to decide whether the user may cancel the download.
        hiIf.setHiCONDITION(createFileDownloadCond(hiAct.downloadUrl, enableCancel));
        hiBlock.setOptHiIF(hiIf);

        //the main if --> then
        HiTHEN hiThen = new HiTHEN();
        hiThen.addHiScriptBlock(createCommentBlock("If download successful, execute it"));
        // executeLine may be the "%F%" placeholder, which the four-argument createRunProgramBlock
        // resolves to the downloaded file's path.
        hiThen.addHiScriptBlock(createRunProgramBlock(hiRule.name, hiAct.executeLine, hiAct.downloadUrl, hiRule.waitBeforeCheck));

        hiThen.addHiScriptBlock(createCommentBlock("Recheck the trigger again"));
        hiThen.addHiScriptBlock(createRuleRecheckBlock(source, hiRule, ruleTriggers));
        hiIf.setHiTHEN(hiThen);

        return hiBlock;
    }
    
    //recheck again
    private HiScriptBlock createRuleRecheckBlock(Connection source, HIRulesObj hiRule, List<?> ruleTriggers)
    throws Throwable
    {
        // Re-evaluates the same triggers after remediation with isNeedReport false, so no report
        // records are added twice. It has only a THEN branch returning PASS; on failure, control
        // falls through to whatever follows in the enclosing branch.
        HiScriptBlock hiBlock = new HiScriptBlock();

        //the if --> condition
        HiIF hiIf = new HiIF();
        hiIf.setHiCONDITION(createRuleCondition(source, hiRule, ruleTriggers, false));
        hiBlock.setOptHiIF(hiIf);

        //the if --> then
        HiTHEN hiThen = new HiTHEN();
        hiIf.setHiTHEN(hiThen);
        hiThen.addHiScriptBlock(createReturnBlock("PASS"));

        return hiBlock;
    }

    /**
     * Builds a SaveTime call that stores the current time under savedTime plus timeIndex. It must
     * be built within the same rule block as the matching createTimeEarlierThanCond so both see
     * the same index.
     */
    private HiScriptBlock createSaveCurrentTimeBlock()
    throws Throwable
    {
        HiScriptBlock hiBlock = new HiScriptBlock();
        HiCALL hiCall = new HiCALL();
        
        //call "SaveTime"
        hiCall.setOptComment("Utility: Set Timestamp");
        hiCall.setFuncName("SaveTime");
        hiBlock.setOptHiCALL(hiCall);
        UnknownContent unknownContent = new UnknownContent();
        hiCall.setUnknownContent(unknownContent);

        //set parameters of call
        HiParm_SaveTime hiTime = new HiParm_SaveTime();
        hiTime.setName(TIME_VARIABLE+timeIndex);
        unknownContent.setConent(hiTime.getBytes());

        return hiBlock;
    }

    /**
     * Run call whose command line is taken exactly as given. A waitBeforeCheck of 0 sets the
     * maximum wait for completion to 0; any other value leaves HiParm_Run's own default, and the
     * number itself is not copied into the call.
     */
    private HiScriptBlock createRunProgramBlock(String ruleName, String command, int waitBeforeCheck)
    throws Throwable
    {
        HiScriptBlock hiBlock = new HiScriptBlock();
        HiCALL hiCall = new HiCALL();
        
        //call "Run"
        hiCall.setOptComment("Utility: Run a program");
        hiCall.setFuncName("Run");
        hiBlock.setOptHiCALL(hiCall);
        UnknownContent unknownContent = new UnknownContent();
        hiCall.setUnknownContent(unknownContent);

        //set parameters of call
        HiParm_Run hiRun = new HiParm_Run();
        hiRun.setCmdLine(command);
        if (waitBeforeCheck==0)
            hiRun.setOptMaxTimeToWaitForComplete(0);
        
        unknownContent.setConent(hiRun.getBytes());

        return hiBlock;
    }

    /**
     * Same as the three-argument form, except that the command line goes through getProgramName,
     * which needs the rule name and download URL to resolve "%F%".
     */
    private HiScriptBlock createRunProgramBlock(String ruleName, String command, String url, int waitBeforeCheck)
    throws Throwable
    {
        HiScriptBlock hiBlock = new HiScriptBlock();
        HiCALL hiCall = new HiCALL();
        
        //call "Run"
        hiCall.setOptComment("Utility: Run a program");
        hiCall.setFuncName("Run");
        hiBlock.setOptHiCALL(hiCall);
        UnknownContent unknownContent = new UnknownContent();
        hiCall.setUnknownContent(unknownContent);

        //set parameters of call
        HiParm_Run hiRun = new HiParm_Run();
        hiRun.setCmdLine(getProgramName(ruleName, command, url));
        if (waitBeforeCheck==0)
            hiRun.setOptMaxTimeToWaitForComplete(0);
        
        unknownContent.setConent(hiRun.getBytes());

        return hiBlock;
    }

    /**
     * Wraps text in a COMMENT node inside its own script block; used for separators, banners and
     * annotations.
     */
    private HiScriptBlock createCommentBlock(String comment)
    throws Throwable
    {
        HiScriptBlock hiBlock = new HiScriptBlock();

        HiCOMMENT hiComment = new HiCOMMENT();
        hiComment.setOptContent(comment);
        hiBlock.setOptHiCOMMENT(hiComment);

        return hiBlock;
    }

    /**
     * Wraps a RETURN node carrying the given value; this converter passes only "PASS" or "FAIL".
     */
    private HiScriptBlock createReturnBlock(String value)
    {
        HiScriptBlock hiBlock = new HiScriptBlock();
        HiRETURN hiReturn = new HiRETURN();
        hiReturn.setOptReturnValue(value);
        hiBlock.setOptHiRETURN(hiReturn);

        return hiBlock;
    }

    /**
     * Builds the CheckOS condition from the mask getOSMask derives; it is the outer test of every
     * rule block.
     */
    private HiCONDITION createOSIsCond(String osSet)
    throws Throwable
    {
        HiCONDITION hiCond = new HiCONDITION();
        HiConditionBlock hiCondBlock = new HiConditionBlock();
        hiCond.setHiConditionBlock(hiCondBlock);

        HiCALL hiCall = new HiCALL();

        //call "CheckOS"
        hiCall.setOptComment("Utility: Operating system is");
        hiCall.setFuncName("CheckOS");
        hiCondBlock.setOptHiCALL(hiCall);
        UnknownContent unknownContent = new UnknownContent();
        hiCall.setUnknownContent(unknownContent);

        //set parameters of call
        HiParm_CheckOS hiOS = new HiParm_CheckOS();
        hiOS.setOsMask(getOSMask(osSet));
        unknownContent.setConent(hiOS.getBytes());

        return hiCond;
    }

    /**
     * RegistryValue condition that tests the value at the full key path for equality with data,
     * interpreted according to the valueType from getRegValueType.
     */
    private HiConditionBlock createRegValueCond(String regKey, Integer valueType, String data)
    throws Throwable
    {
        HiConditionBlock hiCondBlock = new HiConditionBlock();

        HiCALL hiCall = new HiCALL();

        //call "RegistryValue"
        hiCall.setOptComment("Registry: Registry value equals");
        hiCall.setFuncName("RegistryValue");
        hiCondBlock.setOptHiCALL(hiCall);
        UnknownContent unknownContent = new UnknownContent();
        hiCall.setUnknownContent(unknownContent);

        //set parameters of call
        HiParm_RegistryValue hiReg = new HiParm_RegistryValue();
        hiReg.setValueFullPathName(regKey);
        hiReg.setValueType(valueType);
        hiReg.setOperator(HiParm_RegistryValue.EQUAL);
        hiReg.setData(data);

        unknownContent.setConent(hiReg.getBytes());
        return hiCondBlock;
    }
    
    //compare time with build-in time function
    private HiCONDITION createTimeEarlierThanCond(String ruleName, long waitTime)
    throws Throwable
    {
        // Builds SavedTimePeriodCompare, which holds when more time than the wait has passed since
        // savedTime plus timeIndex was stored. The wait first goes through getDownloadWaitTime
        // with false and is then scaled by 1000 into the millisecond value, so 300 becomes 300000.
        HiCONDITION hiCond = new HiCONDITION();
        HiConditionBlock hiCondBlock = new HiConditionBlock();
        hiCond.setHiConditionBlock(hiCondBlock);
        
        //call "SavedTimePeriodCompare"
        HiCALL hiCall = new HiCALL();
        hiCall.setOptComment("Utility: Check Timestamp");
        hiCall.setFuncName("SavedTimePeriodCompare");
        hiCondBlock.setOptHiCALL(hiCall);
        UnknownContent unknownContent = new UnknownContent();
        hiCall.setUnknownContent(unknownContent);
        
        //set parameters of call
        HiParm_SavedTimePeriodCompare hiTime = new HiParm_SavedTimePeriodCompare();
        hiTime.setName(TIME_VARIABLE+timeIndex);
        hiTime.setOperator(HiParm_SavedTimePeriodCompare.GREATER_THAN);
        waitTime = getDownloadWaitTime(ruleName, waitTime, false);
        hiTime.setValue(waitTime*1000); //milliseconds
        
        unknownContent.setConent(hiTime.getBytes());

        return hiCond;
    }

    /**
     * FileDownload condition that fetches url into %TEMP%. Only enableCancel == 1 sets the
     * allow-cancel option; other values leave the parameter's default.
     */
    private HiCONDITION createFileDownloadCond(String url, int enableCancel)
    throws Throwable
    {
        HiCONDITION hiCond = new HiCONDITION();
        HiConditionBlock hiCondBlock = new HiConditionBlock();
        hiCond.setHiConditionBlock(hiCondBlock);

        HiCALL hiCall = new HiCALL();

        //call "FileDownload"
        hiCall.setOptComment("File: File download complete");
        hiCall.setFuncName("FileDownload");
        hiCondBlock.setOptHiCALL(hiCall);
        UnknownContent unknownContent = new UnknownContent();
        hiCall.setUnknownContent(unknownContent);

        //set parameters of call
        HiParm_FileDownload hiFile = new HiParm_FileDownload();
        hiFile.setSource(url);
        hiFile.setTargetDirectory(DOWNLOAD_TARGET_DIRECTORY);
        if (enableCancel==1)
            hiFile.setOptAllowUserToCancel(true);
        unknownContent.setConent(hiFile.getBytes());

        return hiCond;
    }

    /**
     * CheckProcess condition on the trigger's keyName, used without any conversion.
     */
    private HiConditionBlock createProcessRunCond(String command)
    throws Throwable
    {
        HiConditionBlock hiCondBlock = new HiConditionBlock();

        HiCALL hiCall = new HiCALL();

        //call "CheckProcess"
        hiCall.setOptComment("Utility: Process is running");
        hiCall.setFuncName("CheckProcess");
        hiCondBlock.setOptHiCALL(hiCall);
        UnknownContent unknownContent = new UnknownContent();
        hiCall.setUnknownContent(unknownContent);

        //set parameters of call
        HiParm_CheckProcess hiProcess = new HiParm_CheckProcess();
        hiProcess.setFileName(command);
        unknownContent.setConent(hiProcess.getBytes());

        return hiCondBlock;
    }

    /**
     * RegistryKeyExist condition; callers pass a key already expanded by getRegistryKey.
     */
    private HiConditionBlock createRegExistCond(String keyName)
    throws Throwable
    {
        HiConditionBlock hiCondBlock = new HiConditionBlock();

        HiCALL hiCall = new HiCALL();

        //call "RegistryKeyExist"
        hiCall.setOptComment("Registry: Registry key exists");
        hiCall.setFuncName("RegistryKeyExist");
        hiCondBlock.setOptHiCALL(hiCall);
        UnknownContent unknownContent = new UnknownContent();
        hiCall.setUnknownContent(unknownContent);

        //set parameters of call
        HiParm_RegistryKeyExist hiReg = new HiParm_RegistryKeyExist();
        hiReg.setKey(keyName);
        unknownContent.setConent(hiReg.getBytes());

        return hiCondBlock;
    }

    /**
     * Returns null when age is 0, with a console message whatever the report flag;
     * createCustomRuleConditions records the case only if the date half is dropped too. Otherwise
     * the age passes through getFileAge with 3 and is turned from days into seconds for a
     * LESS_THAN test: 7 becomes 7*24*60*60 = 604800.
     */
    private HiConditionBlock createFileAgeCond(String ruleName, String fileName, long age)
    throws Throwable
    {
        if (age == 0) //the file age of not being defined
        {
            System.out.println("The Host Integrity rule \""+ruleName+"\" has a \"File: Compare file age to\" condition, " +
                    "but doesn't define the file age. The condition was removed.");
            return null;
        }
        else 
        {
            HiConditionBlock hiCondBlock = new HiConditionBlock();

            HiCALL hiCall = new HiCALL();

            //call "FileAge"
            hiCall.setOptComment("File: Compare file age to");
            hiCall.setFuncName("FileAge");
            hiCondBlock.setOptHiCALL(hiCall);
            UnknownContent unknownContent = new UnknownContent();
            hiCall.setUnknownContent(unknownContent);

            //set parameters of call
            HiParm_FileAge hiFile = new HiParm_FileAge();
            hiFile.setFileName(fileName);
            hiFile.setOperator(HiParm_FileAge.LESS_THAN);
            age = getFileAge(ruleName, age, 3);
            hiFile.setValue(age*24*60*60); //seconds
            unknownContent.setConent(hiFile.getBytes());

            return hiCondBlock;
        }
    }
    
    /**
     * Built only when getFileOperator gave a non-zero operator and the date text is non-empty;
     * otherwise the result is null, with a console message only when isNeedReport. The date passes
     * through getDateValue, which may swap a malformed date for today's date.
     */
    private HiConditionBlock createFileDateCond(String ruleName, String fileName, Integer operator, String date, boolean isNeedReport)
    throws Throwable
    {
        if (operator!=0 && date!=null && date.length()!=0)
        {
            HiConditionBlock hiCondBlock = new HiConditionBlock();
    
            HiCALL hiCall = new HiCALL();
    
            //call "FileDateCompare"
            hiCall.setOptComment("File: Compare file date to");
            hiCall.setFuncName("FileDateCompare");
            hiCondBlock.setOptHiCALL(hiCall);
            UnknownContent unknownContent = new UnknownContent();
            hiCall.setUnknownContent(unknownContent);
    
            //set parameters of call
            HiParm_FileDateCompare hiFile = new HiParm_FileDateCompare();
            hiFile.setFileName(fileName);
            hiFile.setOperator(operator);
            hiFile.setValue(getDateValue(ruleName, date, isNeedReport));
            unknownContent.setConent(hiFile.getBytes());
    
            return hiCondBlock;
        }
        else
        {
            if (isNeedReport)
                System.out.println("The Host Integrity rule \""+ruleName+"\" has a \"File: Compare file date to\" condition, " +
                    "but doesn't define the file date. The condition was removed.");
            return null;
        }
    }

    /**
     * A size of 0 is taken as undefined: the condition is dropped and, when isNeedReport, a report
     * record and a message are produced. Any other size is compared for exact equality in bytes.
     */
    private HiConditionBlock createFileSizeCond(String ruleName, String fileName, long size, boolean isNeedReport)
    throws Throwable
    {
        if (size == 0)
        {
            if (isNeedReport)
            {
                PolicyReport.getInstance().addHiCondRecord("File Size", "size", ruleName); 
                System.out.println("The Host Integrity rule \""+ruleName+"\" has a \"File: Compare file size to\" condition, " +
                    "but doesn't define the file size. The condition was removed.");
            }
            return null;
        }
        else
        {
            HiConditionBlock hiCondBlock = new HiConditionBlock();
    
            HiCALL hiCall = new HiCALL();
    
            //call "FileSizeCompare"
            hiCall.setOptComment("File: Compare file size to");
            hiCall.setFuncName("FileSizeCompare");
            hiCondBlock.setOptHiCALL(hiCall);
            UnknownContent unknownContent = new UnknownContent();
            hiCall.setUnknownContent(unknownContent);
    
            //set parameters of call
            HiParm_FileSizeCompare hiFile = new HiParm_FileSizeCompare();
            hiFile.setFileName(fileName);
            hiFile.setOperator(HiParm_FileSizeCompare.EQUAL);
            hiFile.setValue(size);//bytes
            unknownContent.setConent(hiFile.getBytes());
    
            return hiCondBlock;
        }
        
    }

    private HiConditionBlock createFileExistCond(String fileName)
    throws Throwable
    {
        HiConditionBlock hiCondBlock = new HiConditionBlock();

        HiCALL hiCall = new HiCALL();

        //call "FileExist"
        hiCall.setOptComment("File: File exists");
        hiCall.setFuncName("FileExist");
        hiCondBlock.setOptHiCALL(hiCall);
        UnknownContent unknownContent = new UnknownContent();
        hiCall.setUnknownContent(unknownContent);

        //set parameters of call
        HiParm_FileExist hiFile = new HiParm_FileExist();
        hiFile.setFileName(fileName);
        unknownContent.setConent(hiFile.getBytes());

        return hiCondBlock;
    }

    private HiConditionBlock createFileChecksumCond(String fileName, String checksum)
    throws Throwable
    {
        HiConditionBlock hiCondBlock = new HiConditionBlock();

        HiCALL hiCall = new HiCALL();

        //call "FileChecksumEqualTo"
        hiCall.setOptComment("File: File fingerprint equals");
        hiCall.setFuncName("FileChecksumEqualTo");
        hiCondBlock.setOptHiCALL(hiCall);
        UnknownContent unknownContent = new UnknownContent();
        hiCall.setUnknownContent(unknownContent);


        //set parameters of call
        HiParm_FileChecksumEqualTo hiFile = new HiParm_FileChecksumEqualTo();
        hiFile.setFileName(fileName);
        hiFile.setFileChecksum(checksum);
        unknownContent.setConent(hiFile.getBytes());

        return hiCondBlock;
    }
    
    /**
     * A version without exactly four dot-separated parts is reported when isNeedReport, but the
     * condition is still built with the unchanged string using EQUAL.
     */
    private HiConditionBlock createFileVersionCond(String ruleName, String fileName, String version, boolean isNeedReport)
    throws Throwable
    {
        if (isNeedReport && !isCorrectFileVersionFormat(version))
        {
            PolicyReport.getInstance().addHiFormatRecord(version, "File Version", ruleName);
            System.out.println("The Host Integrity rule \""+ruleName+"\" has a \"File: Compare file version to\" condition, " +
                    "but the format of the version was not correct. The correction file version is x.x.x.x.");
        }
        
        HiConditionBlock hiCondBlock = new HiConditionBlock();

        HiCALL hiCall = new HiCALL();

        //call "FileVersion"
        hiCall.setOptComment("File: Compare file version to");
        hiCall.setFuncName("FileVersion");
        hiCondBlock.setOptHiCALL(hiCall);
        UnknownContent unknownContent = new UnknownContent();
        hiCall.setUnknownContent(unknownContent);

        //set parameters of call
        HiParm_FileVersion hiFile = new HiParm_FileVersion();
        hiFile.setFileName(fileName);
        hiFile.setOperator(HiParm_FileVersion.EQUAL);
        hiFile.setValue(version);
        unknownContent.setConent(hiFile.getBytes());

        return hiCondBlock;
    }

    /**
     * CheckAvRunning condition. The type string comes from ruleTypeStringMap keyed by the rule
     * type as a decimal string, so type 3 looks up "3".
     */
    private HiConditionBlock createCheckAvRunningCond(int ruleType)
    throws Throwable
    {
        HiConditionBlock hiCondBlock = new HiConditionBlock();

        HiCALL hiCall = new HiCALL();

        //call "CheckAvRunning"
        hiCall.setOptComment("AntiVirus: AntiVirus is running");
        hiCall.setFuncName("CheckAvRunning");
        hiCondBlock.setOptHiCALL(hiCall);
        UnknownContent unknownContent = new UnknownContent();
        hiCall.setUnknownContent(unknownContent);

        //set parameters of call
        HiParm_CheckAvRunning avRunning = new HiParm_CheckAvRunning();
        avRunning.setOptAvTypeString(ruleTypeStringMap.get(String.valueOf(ruleType)));
        unknownContent.setConent(avRunning.getBytes());

        return hiCondBlock;
    }

    /**
     * Age and date criteria come from the inherited helpers. The condition is dropped, with a
     * console message whatever isNeedReport is, only when both are null. When just one is present,
     * the other is still set, as null.
     */
    private HiConditionBlock createCheckAvUpToDateCond(String ruleName, int ruleType, HITriggersObj trigger, boolean isNeedReport )
    throws Throwable
    {
        //to get the criteria of age
        AvSignatureAgeCriteria ageCriteria = getAvSignatureAgeCriteria(ruleName, trigger);
        AvSignatureDateCriteria dateCriteria =getAvSignatureDateCriteria(ruleName, trigger,isNeedReport);
        if (ageCriteria==null && dateCriteria==null)
        {
            System.out.println("The Host Integrity rule \""+ruleName+"\" has a file age and date condition, but " +
                    "doesn't define the age or date. The condition was removed." );
            return null;
        }
        else
        {
            HiConditionBlock hiCondBlock = new HiConditionBlock();
    
            HiCALL hiCall = new HiCALL();
    
            //call "CheckAvUpToDate"
            hiCall.setOptComment("AntiVirus: AntiVirus signature file is up to date");
            hiCall.setFuncName("CheckAvUpToDate");
            hiCondBlock.setOptHiCALL(hiCall);
            UnknownContent unknownContent = new UnknownContent();
            hiCall.setUnknownContent(unknownContent);
    
            //set parameters of call
            HiParm_CheckAvUpToDate avUpToDate = new HiParm_CheckAvUpToDate();
            avUpToDate.setOptAvTypeString(ruleTypeStringMap.get(String.valueOf(ruleType)));
            avUpToDate.setOptAvSignatureAgeCriteria(ageCriteria);
            avUpToDate.setOptAvSignatureDateCriteria(dateCriteria);
            unknownContent.setConent(avUpToDate.getBytes());

            return hiCondBlock;
        }
    }

    /**
     * Anti-spyware counterpart of createCheckAvRunningCond, using the same type-string lookup.
     */
    private HiConditionBlock createCheckAswRunningCond(int ruleType)
    throws Throwable
    {
        HiConditionBlock hiCondBlock = new HiConditionBlock();

        HiCALL hiCall = new HiCALL();

        //call "CheckAswRunning"
        hiCall.setOptComment("Anti-Spyware: Anti-Spyware is running");
        hiCall.setFuncName("CheckAswRunning");
        hiCondBlock.setOptHiCALL(hiCall);
        UnknownContent unknownContent = new UnknownContent();
        hiCall.setUnknownContent(unknownContent);

        //set parameters of call
        HiParm_CheckAswRunning aswRunning = new HiParm_CheckAswRunning();
        aswRunning.setOptAswTypeString(ruleTypeStringMap.get(String.valueOf(ruleType)));
        unknownContent.setConent(aswRunning.getBytes());

        return hiCondBlock;
    }

    /**
     * Same pattern as createCheckAvUpToDateCond, using the anti-spyware criteria and parameter
     * types.
     */
    private HiConditionBlock createCheckAswUpToDateCond(String ruleName, int ruleType, HITriggersObj trigger, boolean isNeedReport )
    throws Throwable
    {
        //to get the criteria of age
        AswSignatureAgeCriteria ageCriteria = getAswSignatureAgeCriteria(ruleName, trigger);
        AswSignatureDateCriteria dateCriteria = getAswSignatureDateCriteria(ruleName, trigger,isNeedReport);
        if (ageCriteria==null && dateCriteria==null)
        {
            System.out.println("The Host Integrity rule \""+ruleName+"\" has a file age and date condition, but " +
                    "doesn't define the age or date. The condition was removed." );
            return null;
        }
        else
        {
            HiConditionBlock hiCondBlock = new HiConditionBlock();
    
            HiCALL hiCall = new HiCALL();
    
            //call "CheckAswUpToDate"
            hiCall.setOptComment("Anti-Spyware: Anti-Spyware signature file is up to date");
            hiCall.setFuncName("CheckAswUpToDate");
            hiCondBlock.setOptHiCALL(hiCall);
            UnknownContent unknownContent = new UnknownContent();
            hiCall.setUnknownContent(unknownContent);
    
            //set parameters of call
            HiParm_CheckAswUpToDate aswUpToDate = new HiParm_CheckAswUpToDate();
            aswUpToDate.setOptAswTypeString(ruleTypeStringMap.get(String.valueOf(ruleType)));
            aswUpToDate.setOptAswSignatureAgeCriteria(ageCriteria);
            aswUpToDate.setOptAswSignatureDateCriteria(dateCriteria);
            unknownContent.setConent(aswUpToDate.getBytes());

            return hiCondBlock;
        }
        
    }

    /**
     * Firewall-running condition, typed through the same ruleTypeStringMap lookup.
     */
    private HiConditionBlock createCheckFwRunningCond(int ruleType)
    throws Throwable
    {
        HiConditionBlock hiCondBlock = new HiConditionBlock();

        HiCALL hiCall = new HiCALL();

        //call "CheckFwRunning"
        hiCall.setOptComment("Firewall: Firewall is running");
        hiCall.setFuncName("CheckFwRunning");
        hiCondBlock.setOptHiCALL(hiCall);
        UnknownContent unknownContent = new UnknownContent();
        hiCall.setUnknownContent(unknownContent);

        //set parameters of call
        HiParm_CheckFwRunning fwRunning = new HiParm_CheckFwRunning();
        fwRunning.setOptFwTypeString(ruleTypeStringMap.get(String.valueOf(ruleType)));
        unknownContent.setConent(fwRunning.getBytes());

        return hiCondBlock;
    }

    /**
     * ANDs together every non-null condition block produced by all triggers of the rule, in
     * trigger order. Dropped conditions leave no trace, so a rule whose triggers all yield null
     * gets an AND with no children.
     */
    private HiCONDITION createRuleCondition(Connection source, HIRulesObj hiRule, List<?> ruleTriggers, boolean isNeedReport)
    throws Throwable
    {
        HiCONDITION hiCond = new HiCONDITION();
        HiConditionBlock hiCondBlock = new HiConditionBlock();
        hiCond.setHiConditionBlock(hiCondBlock);
        HiAND hiAnd = new HiAND();
        hiCondBlock.setOptHiAND(hiAnd);

        for (int i=0; i < ruleTriggers.size(); i++)
        {
            // Each trigger yields zero, one or two entries, and entries may be null; the inner
            // loop skips those.
            List<?> conds = createRuleConditions(hiRule.name, hiRule.ruleType, (HITriggersObj)ruleTriggers.get(i), isNeedReport);

            for (int j=0; j < conds.size(); j++)
            {
                HiConditionBlock block = (HiConditionBlock)conds.get(j);
                if (block!=null)
                    hiAnd.addHiConditionBlock(block);
            }
        }

        return hiCond;
    }


    /**
     * ruleType 0 is a custom rule whose triggers describe registry, process and file checks; every
     * other type goes to the predefined handlers. Both paths return a list, never null.
     */
    private List<?> createRuleConditions(String ruleName, int ruleType, HITriggersObj trigger, boolean isNeedReport)
    throws Throwable
    {
        List<?> list = null;

        switch (ruleType)
        {
            case 0 :
                list = createCustomRuleConditions(ruleName, trigger, isNeedReport);
                break;
            default :
                list = createPredefinedRuleConditions(ruleName, ruleType, trigger, isNeedReport);
                break;
        }

        return list;
    }

    /**
     * Returns an empty list when isSMSPredefinedType rejects the type. Types 1 to 7 and 15 use the
     * antivirus mapping, 8 to 14 the firewall mapping, and 20 the anti-spyware mapping. Other
     * accepted types, or a null block, give an empty list, so at most one block is returned.
     */
    private List<HiConditionBlock> createPredefinedRuleConditions(String ruleName, int ruleType, HITriggersObj trigger, boolean isNeedReport)
    throws Throwable
    {
        HiConditionBlock block = null;
        List<HiConditionBlock> list = new ArrayList<HiConditionBlock>();

        //if it is not the SMS predefined type, skip it
        if (!isSMSPredefinedType(ruleType, ruleName))
            return list;

        //create conditions in accordance with the specific types
        if ((ruleType>=1 && ruleType<=7) || ruleType==15)
        {
            block = createAntiVirusCondition(ruleName, ruleType, trigger, isNeedReport);
        }
        else if (ruleType>=8 && ruleType<=14)
        {
            block = createFirewallCondition(ruleType, trigger);
        }
        else if (ruleType==20)
        {
            block = createAntiSpywareCondition(ruleName, ruleType, trigger, isNeedReport);
        }

        if (block != null)
           list.add(block);

        return list;
    }
    
    /**
     * For triggerType 2, intValue 0x201 maps to the running check, 0x202 to its negation, and any
     * other value to null. triggerType 3 builds the up-to-date check, and any other type gives
     * null.
     */
    private HiConditionBlock createAntiVirusCondition(String ruleName, int ruleType, HITriggersObj trigger, boolean isNeedReport)
    throws Throwable
    {
        long operator = trigger.intValue;

        switch(trigger.triggerType)
        {
            case 2: //AntiVirus is running
                if (operator==0x201) //is running
                    return createCheckAvRunningCond(ruleType);
                else if (operator==0x202) //not running
                    return createNotCond(createCheckAvRunningCond(ruleType));
                break;
            case 3: //AntiVirus signature file is up to date
                return createCheckAvUpToDateCond(ruleName, ruleType, trigger, isNeedReport);
            default :
                break;
        }

        return null;
    }
    
    /**
     * Same mapping as createAntiVirusCondition, but with the anti-spyware calls.
     */
    private HiConditionBlock createAntiSpywareCondition(String ruleName, int ruleType, HITriggersObj trigger, boolean isNeedReport)
    throws Throwable
    {
        long operator = trigger.intValue;

        switch(trigger.triggerType)
        {
            case 2: //Anti-Spyware is running
                if (operator==0x201) //is running
                    return createCheckAswRunningCond(ruleType);
                else if (operator==0x202) //not running
                    return createNotCond(createCheckAswRunningCond(ruleType));
                break;
            case 3: //Anti-Spyware signature file is up to date
                return createCheckAswUpToDateCond(ruleName, ruleType, trigger, isNeedReport);
            default :
                break;
        }

        return null;
    }

    /**
     * Only triggerType 2 is handled, with 0x201 and 0x202 as running and not running; there is no
     * up-to-date variant.
     */
    private HiConditionBlock createFirewallCondition(int ruleType, HITriggersObj trigger)
    throws Throwable
    {
        long operator = trigger.intValue;

        switch(trigger.triggerType)
        {
            case 2: //Firewall is running
                if (operator==0x201) //is running
                    return createCheckFwRunningCond(ruleType);
                else if (operator==0x202) //not running
                    return createNotCond(createCheckFwRunningCond(ruleType));
                break;
            default :
                break;
        }

        return null;
    }

    //differentiate each trigger using its trigger type
    private List<HiConditionBlock> createCustomRuleConditions(String ruleName, HITriggersObj trigger, boolean isNeedReport)
    throws Throwable
    {
        // Maps one custom trigger by triggerType, with intValue usually selecting the variant.
        // Unmatched types or operators leave the list empty, and entries may be null where a
        // condition was dropped.
        List<HiConditionBlock> list = new ArrayList<HiConditionBlock>();
        long operator = trigger.intValue;

        switch(trigger.triggerType)
        {
            case 1: //registry
                // 0x101 tests that the key exists and 0x102 negates that. 0x103 to 0x105 test a
                // value for equality, with the value type derived from the same code by
                // getRegValueType. keyName is expanded from its short root first.
                if (operator==0x101) //Registry key exists
                    list.add(createRegExistCond(getRegistryKey(trigger.keyName, ruleName)));
                else if (operator==0x102) //not exist
                    list.add(createNotCond(createRegExistCond(getRegistryKey(trigger.keyName, ruleName))));
                else if (operator>=0x103 && operator<=0x105) //the value of a registry value
                    list.add(createRegValueCond(getRegistryKey(trigger.keyName, ruleName), getRegValueType(operator), 
                            trigger.stringValue));
                break;
            case 2: //process
                if (operator==0x201) //is running
                    list.add(createProcessRunCond(trigger.keyName));
                else if (operator==0x202) //not running
                    list.add(createNotCond(createProcessRunCond(trigger.keyName)));
                break;
            case 3: //file age
            	// Always adds two entries, age first and date second, so indexes 0 and 1 below
            	// refer to them. The date operator comes from intValue2 and the date text from
            	// stringValue.
            	list.add(createFileAgeCond(ruleName, trigger.keyName, trigger.intValue));
            	list.add(createFileDateCond(ruleName, trigger.keyName, getFileOperator(trigger.intValue2), trigger.stringValue,isNeedReport)); // date condition of the file age
            	// A single report record is written only when both halves were dropped; one
            	// surviving half is enough to keep the trigger.
            	if ( isNeedReport && list.get(0)==null && list.get(1)==null )
            	    PolicyReport.getInstance().addHiCondRecord("File Age", "age and date", ruleName);    
                break;
            case 4: //file size
                // intValue is passed as the size whatever its value; 0 drops the condition.
                list.add(createFileSizeCond(ruleName, trigger.keyName, trigger.intValue,isNeedReport));
                break;
            case 5: //file existence
                // File existence uses its own codes: 0x500 for exists and 0x501 for its negation.
                if (operator == 0x500)
                    list.add(createFileExistCond(trigger.keyName));
                else if (operator == 0x501)
                    list.add(createNotCond(createFileExistCond(trigger.keyName)));
                break;
            case 6: //file fingerprint
                // Fingerprint triggers compare the file against stringValue, with no operator code
                // checked.
                list.add(createFileChecksumCond(trigger.keyName, trigger.stringValue));
                break;
            case 7: //file version
                list.add(createFileVersionCond(ruleName, trigger.keyName, trigger.stringValue,isNeedReport));
                break;
            default :
                break;
        }

        return list;
    }

    /**
     * Passes null through, so a dropped condition stays dropped instead of being wrapped in a NOT.
     */
    private HiConditionBlock createNotCond(HiConditionBlock cond)
    {
        if (cond == null)
            return null;

        HiConditionBlock hiCondBlock = new HiConditionBlock();
        HiNOT hiNot = new HiNOT();
        hiNot.setHiConditionBlock(cond);
        hiCondBlock.setOptHiNOT(hiNot);

        return hiCondBlock;
    }
    
    /**
     * "0" returns ALL_OS. Otherwise each comma-separated code from "1" to "13" appends its mask
     * with a leading comma. For example, "1,4" gives ",0x240,0x241,0x120", which becomes
     * "0x240,0x241,0x120". Unknown codes are skipped and repeated codes append twice. A set with
     * no known code leaves the buffer empty, and substring(1) then throws.
     */
    private String getOSMask(String osSet)
    {
        if (osSet.equals("0")) //all OS
            return ALL_OS;
        
        StringBuffer os = new StringBuffer();
        StringTokenizer tokens = new StringTokenizer(osSet, ",");
        
        //map each OS code of the set to its mask
        while (tokens.hasMoreTokens())
        {
            String token = tokens.nextToken();
            if (token.equals("1"))
                os.append(",0x240,0x241");
            else if (token.equals("2"))
                os.append(",0x230");
            else if (token.equals("3"))
                os.append(",0x220");
            else if (token.equals("4"))
                os.append(",0x120");
            else if (token.equals("5"))
                os.append(",0x110");
            else if (token.equals("6"))
                os.append(",0x111");
            else if (token.equals("7"))
                os.append(",0x100");
            else if (token.equals("8"))
                os.append(",0x102");
            else if (token.equals("9"))
                os.append(",0x103");
            else if (token.equals("10"))
                os.append(",0x221");
            else if (token.equals("11"))
                os.append(",0x231");
            else if (token.equals("12"))
                os.append(",0x250-0x252,0x254");
            else if (token.equals("13"))
                os.append(",0x243");
        }

        // substring(1) removes the leading comma that every appended mask starts with.
        return os.substring(1).toString();
    }
    
    /**
     * Maps 0x103, 0x104 and 0x105 to the string, binary and DWORD value types; any other code
     * falls back to string.
     */
    private Integer getRegValueType(long operator)
    {
        switch((int)operator)
        {
            case 0x103: //string
                return HiParm_RegistryValue.STRING;
            case 0x104: //Binary
                return HiParm_RegistryValue.BINARY;
            case 0x105: //DWORD
                return HiParm_RegistryValue.DWORD;
            default :
                return HiParm_RegistryValue.STRING;
        }
    }
    
    /**
     * Maps 0x301 (newer), 0x302 (same) and 0x303 (older) to greater than, equal and less than. Any
     * other code gives 0, which createFileDateCond treats as no operator, dropping the condition.
     */
    private Integer getFileOperator(int operator)
    {
        switch(operator)
        {
            case 0x301: //newer than
                return HiParm_FileDateCompare.GREATER_THAN;
            case 0x302: //same as
                return HiParm_FileDateCompare.EQUAL;
            case 0x303: //older than
                return HiParm_FileDateCompare.LESS_THAN;
            default :
                return 0;
        }
    }

    /**
     * Only the exact placeholder "%F%" is rewritten; other commands are returned unchanged. The
     * file name is the part of URL.getFile() after the last '/', so a path "/dir/setup.exe" yields
     * %TEMP% plus a backslash plus "setup.exe". getFile keeps any query string. An empty name is
     * only reported, and the bare directory path is still returned.
     */
    private String getProgramName(String ruleName, String command, String url)
    throws Throwable
    {
        if (command.equals("%F%"))
        {
            // new URL throws MalformedURLException for a url it cannot parse, and that exception
            // propagates to the caller.
            String file = new URL(url).getFile();
            int index = file.lastIndexOf("/");
            
            if (index != -1)
                file = file.substring(index+1);

            if (file.length()==0)
                System.out.println("The Host Integrity rule \""+ruleName+"\" chooses \"Download file and execute\" " +
                        "as remediation, but doesn't define the executable file.");
            
            String path = DOWNLOAD_TARGET_DIRECTORY+"\\"+file;
            
            return path;
        }
        
        return command;
    }
    
    //check if the version format is correct (x.x.x.x)
    private boolean isCorrectFileVersionFormat(String version)
    {
        StringTokenizer tokens = new StringTokenizer(version, ".");
        
        return tokens.countTokens() == 4;
    }

    //if the date string is in wrong format, correct it!
    private String getDateValue(String ruleName, String date, boolean isNeedReport)
    {
        // Tests the date against MM/dd/yyyy and returns the original text when it parses.
        // SimpleDateFormat is lenient by default and parse needs only a leading match, so
        // "13/45/2020" and "01/05/2020 extra" are both kept unchanged. When parsing fails, today's
        // date in the same pattern is returned; the bad value is recorded and explained only when
        // isNeedReport.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        
        try {
            sdf.parse(date);
            return date;
        } catch (ParseException ex) {
            if (isNeedReport)
            {
                PolicyReport.getInstance().addHiFormatRecord(date, "File Age", ruleName);
                System.out.println("Date parse error in Host Integrity policy.\nPlease check column <StringValue> in table " +
                    "<HITriggers> to see if the column has a valid date for file age, which means the column <ActionType>" +
                    " is 3.");
            }
            return sdf.format(new Date(System.currentTimeMillis()));
        }
    }
    
    /**
     * With exactly one rule, its own ignoreResult decides, whether or not it is enabled. With
     * several, only enabled rules count, and one with ignoreResult == 1 is enough; an empty list
     * gives false.
     */
    private boolean isIgnoreResult(List<?> hiRules)
    {
        if (hiRules.size()==1)
            return ((HIRulesObj)hiRules.get(0)).ignoreResult==1;
        
        for (int i=0; i < hiRules.size(); i++)
        {
            HIRulesObj hiRule = (HIRulesObj)hiRules.get(i);
            if (hiRule.enabled==1)
                if (hiRule.ignoreResult==1)
                    return true;
        }
        
        return false;
    }
    
    /**
     * True as soon as one rule has enabled == 1; an empty list gives false.
     */
    private boolean isEnabledRequirement(List<?> hiRules)
    {
        for (int i=0; i < hiRules.size(); i++)
        {
            HIRulesObj hiRule = (HIRulesObj)hiRules.get(i);
            if (hiRule.enabled==1)
                return true;
        }
        
        return false;
    }
    
    /**
     * Expands short roots case-insensitively while keeping the rest of the original text, so
     * "hklm\Software" becomes "HKEY_LOCAL_MACHINE\Software". Full root names pass unchanged.
     */
    private String getRegistryKey(String smsKey, String ruleName)
    {
        String uppercaseKey = smsKey.toUpperCase();
        
        // Every full root name starts with "HKE", so none of the short prefixes match it and full
        // names reach the later test.
        if (uppercaseKey.startsWith("HKLM")) //HKEY_LOCAL_MACHINE 
            return "HKEY_LOCAL_MACHINE"+smsKey.substring(4);
        
        else if (uppercaseKey.startsWith("HKCU")) //HKEY_CURRENT_USER
            return "HKEY_CURRENT_USER"+smsKey.substring(4);
    
        else if (uppercaseKey.startsWith("HKU")) //HKEY_USERS
            return "HKEY_USERS"+smsKey.substring(3);
        
        else if (uppercaseKey.startsWith("HKCC")) //HKEY_CURRENT_CONFIG
            return "HKEY_CURRENT_CONFIG"+smsKey.substring(4);
        
        else if (uppercaseKey.startsWith("HKCR")) //HKEY_CLASSES_ROOT
            return "HKEY_CLASSES_ROOT"+smsKey.substring(4);
        
        else if( uppercaseKey.startsWith("HKEY_LOCAL_MACHINE") ||
                 uppercaseKey.startsWith("HKEY_CURRENT_USER")  ||
                 uppercaseKey.startsWith("HKEY_USERS")       || 
                 uppercaseKey.startsWith("HKEY_CURRENT_CONFIG")  ||
                 uppercaseKey.startsWith("HKEY_CLASSES_ROOT") )
            return smsKey;
        else
        {            
            // Any other prefix is recorded as a registry key format problem whatever the caller's
            // report flag, and the key is still used as given.
            PolicyReport.getInstance().addHiFormatRecord(smsKey, "Registry Key", ruleName);
            
            return smsKey;
        }
    }
}
