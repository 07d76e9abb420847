/*
 * Compiles host integrity requirement objects into script text, using named template sections read
 * from a bundled resource. Construction fills two tables: one maps the function names found in
 * call blocks to compiler objects, the other maps template section names to their text.
 * compileMainPart and compileRequirement copy a section and fill its %...% placeholders. A
 * requirement's body is built by recursive descent: createOneBlock dispatches each script block,
 * and conditions nest through AND, OR and NOT. getStaticPart reads a predefined body from the
 * configuration store and records the library id and timestamp that getLibId and getLatestT return
 * afterwards.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.HiAND;
import com.ralrora.scm.common.configobject.schema.HiCALL;
import com.ralrora.scm.common.configobject.schema.HiCOMMENT;
import com.ralrora.scm.common.configobject.schema.HiCONDITION;
import com.ralrora.scm.common.configobject.schema.HiConditionBlock;
import com.ralrora.scm.common.configobject.schema.HiELSE;
import com.ralrora.scm.common.configobject.schema.HiIF;
import com.ralrora.scm.common.configobject.schema.HiNOT;
import com.ralrora.scm.common.configobject.schema.HiNotification;
import com.ralrora.scm.common.configobject.schema.HiNotificationOnFailure;
import com.ralrora.scm.common.configobject.schema.HiNotificationOnPassAfterFailure;
import com.ralrora.scm.common.configobject.schema.HiNotificationOnSnooze;
import com.ralrora.scm.common.configobject.schema.HiOR;
import com.ralrora.scm.common.configobject.schema.HiPredefinedReqUpdate;
import com.ralrora.scm.common.configobject.schema.HiRETURN;
import com.ralrora.scm.common.configobject.schema.HiReqSetting;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateLibrary;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateLibraryPool;
import com.ralrora.scm.common.configobject.schema.HiRequirement;
import com.ralrora.scm.common.configobject.schema.HiScriptBlock;
import com.ralrora.scm.common.configobject.schema.HiSnooze;
import com.ralrora.scm.common.configobject.schema.HiTHEN;
import com.ralrora.scm.common.configobject.schema.HostIntegritySetting;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.HiObjectManager;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiAswEnforcementObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiAvEnforcementObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiCheckAswInstalled;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiCheckAswRunningObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiCheckAswUpToDateObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiCheckAvInstalled;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiCheckAvRunningObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiCheckAvUpToDateObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiCheckChecksumObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiCheckFwInstalled;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiCheckFwRunningObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiCheckOSLanguageObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiCheckOSObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiCheckPatch;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiCheckProcessObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiCheckServiceObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiCheckServicePack;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiDownloadFileObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiEnforcePatchObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiFileAgeObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiFileDateObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiFileExistObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiFileSizeObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiFileVersionObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiFunction;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiFwEnforcementObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiLogObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiPopupObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiRegistryIncrementObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiRegistryKeyExistObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiRegistrySetValueObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiRegistryValueExistObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiRegistryValueIsObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiRunObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiRunScriptObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiSaveTimeObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiServicePackEnforcementObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiSleepObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiTimeCompareObject;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.template.Template;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HiScriptTemplateObject {
    
    /**
     * Marker prefix in the template resource; a line that is exactly "//" is ignored, while
     * "//Name" opens a section called Name.
     */
    private static final String COMMENT_SIGN = "//";
    /**
     * Section names used as templateMap keys; they must equal the marker text after "//" exactly,
     * because readTemplate compares trimmed lines with equals.
     */
    private static final String MAIN_PROGRAM = "Main Part";
    private static final String END_TEMPLATE = "End of Template";
    private static final String ONE_CHECK = "ONE_CHECKING";
    private static final String FUNCTION = "Function";
    

    /**
     * Placeholders in the main-part section, each replaced once by compileMainPart.
     */
    private static final String ENABLE_SNOOZING = "%ENABLE_SNOOZING%";
    private static final String MIN_SECOND = "%MIN_SECOND%";
    private static final String MAX_SECOND = "%MAX_SECOND%";
    private static final String CONTINUE_CHECK = "%CONTINUE_CHECK%";
    private static final String MAX_CANCEL_TIMES = "%MAX_CANCEL_TIMES%";
    private static final String POLICY_ID = "%POLICY_ID%";
    
    /**
     * Placeholders in the per-requirement function section; FUNC_NAME is also filled by
     * getOneCheckLine in the one-check section.
     */
    private static final String FUNCTION_NAME = "%FUNCTION_NAME%";
    private static final String FUNC_NAME = "%FUNC_NAME%";
    private static final String RETURN_MODE = "%RETURN_MODE%";
    private static final String REQUIREMENT_ID = "%REQUIREMENT_ID%";
    private static final String BODY = "%BODY%";
    /**
     * Unlike the other placeholders, this one is public and is not substituted anywhere in this
     * class.
     */
    public static final String REQUIREMENTS_CALL = "%REQUIREMENTS_CALL%";
    
    private static final String FAIL_POPUP = "%FAIL_POPUP%";
    private static final String FAIL_TEXT = "%FAIL_TEXT%";
    
    private static final String PASS_POPUP = "%PASS_POPUP%";
    private static final String PASS_TEXT = "%PASS_TEXT%";
        
    private static final String CUSTOM_SNOOZE_MSG = "%CUSTOM_SNOOZE_MSG%";
    
    /**
     * Result tokens written into the generated script; a call used as a condition is compared
     * against HI_PASS.
     */
    private static final String HI_PASS = "HI_PASS";
    private static final String HI_FAILURE = "HI_FAILURE";
    
    /**
     * Prefix for generated function names; with count 3 the name becomes "Requirement_3".
     */
    private static final String REQUIREMENT = "Requirement_";
    
    
    /**
     * Keyed by the funcName of a call block, with HiFunction compilers as values; built once per
     * instance in init.
     */
    private Map functionMap;
    /**
     * Section name to StringBuffer; a buffer is put into the map when its section opens and is
     * filled afterwards, so the map holds the finished text.
     */
    private Map templateMap;
    
    private GUID _domainId;
    /**
     * Both are set only by getStaticPartFromDB and stay null and 0 until it reaches the library
     * lookup.
     */
    private String _libId;
    private long _latestT;
   
    static {    	
    	// Runs once when the class is initialised, so the "hi" object manager is registered before
    	// any instance compiles schema objects.
    	AbstractSchema.registerObjectManager("hi", new HiObjectManager());
    };

    public HiScriptTemplateObject(GUID domainId) {
        _domainId = domainId;
        init();
    }

    public HiScriptTemplateObject() {
        init();
    }
 
    /**
     * Each instance gets its own compiler objects and its own parsed copy of the template
     * resource.
     */
    private void init() {
        functionMap = new HashMap();
        // Any function name not listed below makes createHiCall emit a plain pass token instead of
        // compiled code.
        functionMap.put("CheckOS", new HiCheckOSObject());
        functionMap.put("CheckProcess", new HiCheckProcessObject());
        functionMap.put("CheckService", new HiCheckServiceObject());
        functionMap.put("Log", new HiLogObject());
        functionMap.put("Sleep", new HiSleepObject());
        functionMap.put("Popup", new HiPopupObject());
        functionMap.put("RunScript", new HiRunScriptObject());
        functionMap.put("CheckServicePack", new HiCheckServicePack());
        functionMap.put("FileExist", new HiFileExistObject());
        functionMap.put("FileChecksumEqualTo", new HiCheckChecksumObject());
        functionMap.put("FileSizeCompare", new HiFileSizeObject());
        functionMap.put("FileDateCompare", new HiFileDateObject());
        functionMap.put("FileAge", new HiFileAgeObject());
        functionMap.put("FileVersion", new HiFileVersionObject());
        functionMap.put("FileDownload", new HiDownloadFileObject());
        
        functionMap.put("RegistryKeyExist", new HiRegistryKeyExistObject());
        functionMap.put("RegistryValueExist", new HiRegistryValueExistObject());
        functionMap.put("RegistryValue", new HiRegistryValueIsObject());
        functionMap.put("RegistrySetValue", new HiRegistrySetValueObject());
        functionMap.put("RegistryIncrementValue", new HiRegistryIncrementObject());
        
        functionMap.put("CheckAvInstallation", new HiCheckAvInstalled());
        functionMap.put("CheckAvRunning", new HiCheckAvRunningObject());
        functionMap.put("CheckAvUpToDate", new HiCheckAvUpToDateObject());
        functionMap.put("EnforceAv", new HiAvEnforcementObject());
        functionMap.put("EnforceServicePack", new HiServicePackEnforcementObject());
        functionMap.put("EnforcePatch", new HiEnforcePatchObject());
        functionMap.put("CheckPatch", new HiCheckPatch());
        
        functionMap.put("SaveTime", new HiSaveTimeObject());
        functionMap.put("SavedTimePeriodCompare", new HiTimeCompareObject());
        
        functionMap.put("CheckAswInstallation", new HiCheckAswInstalled());
        functionMap.put("CheckAswRunning", new HiCheckAswRunningObject());
        functionMap.put("CheckAswUpToDate", new HiCheckAswUpToDateObject());
        
        functionMap.put("EnforceAsw", new HiAswEnforcementObject());
        
        functionMap.put("CheckFwInstallation", new HiCheckFwInstalled());
        functionMap.put("CheckFwRunning", new HiCheckFwRunningObject());
        
        functionMap.put("EnforceFw", new HiFwEnforcementObject());
        functionMap.put("Run", new HiRunObject());
        functionMap.put("CheckOSLanguage", new HiCheckOSLanguageObject());  
       
        
        // Read in hi templates. 
        templateMap = new HashMap();
        // The resource name is resolved against the package of Template, not of this class.
        InputStream iStream = Template.class.getResourceAsStream("HiScriptTemplate.tmpl");
        try {
            // The template text is decoded as UTF-8 and parsed line by line into templateMap.
            BufferedReader reader = new BufferedReader(new InputStreamReader(iStream, "UTF-8"));
            readTemplate(reader);
            reader.close();
            iStream.close();
        } catch (UnsupportedEncodingException ee) {
            ee.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Walks global pool, template library pool, first reference and then library, and returns null
     * as soon as any link is missing.
     */
    private String getStaticPartFromDB(){
    	ConfigManager manager = ConfigManager.getConfigManager();
    	try {
	        GlobalObjectPool globalObjects = manager.getSemConfigRootObject().getOptGlobalObjectPool();
	        if(globalObjects == null)
	            return null;
	        
	        HiReqTemplateLibraryPool libs = globalObjects.getOptHiReqTemplateLibraryPool();
	        if(libs == null || libs.getObjReferenceCount() <= 0)
	            return null;
	        
	        // Only the first library reference is used; any further references are ignored.
	        ObjReference ref = libs.getObjReference(0);
	        if(ref == null)
	            return null;
	        
	        HiReqTemplateLibrary lib = manager.getHiReqTemplateLibraryObject(new GUID(ref.getTargetId()), 
	                null);
	        
	        // Id and timestamp are recorded before the update is checked, so they are set even
	        // when this method returns null.
	        _libId = lib.getId();
	        _latestT = Util.getLastestT(lib);
	
	        HiPredefinedReqUpdate update = lib.getOptHiPredefinedReqUpdate();
	        if(update == null)
	          return null;
	
	        return update.getOptHiPredefinedReqBody().getContent();
		} catch (ServerException e) {
            e.printStackTrace();
		}
		return null;
    }
    
    /**
     * Read in hi template from file. 
     * @param reader
     * @throws IOException
     */
    private void readTemplate(BufferedReader reader) throws IOException {
        String line;
        boolean start = false;
        StringBuffer buffer = null;
        while((line = reader.readLine()) != null){
            String trimmed = line.trim();
            // A bare "//" is skipped in both states, so it never appears in template content.
            if(trimmed.equals(COMMENT_SIGN))
                continue;
            
            // Inside a section, any comment line other than the end marker, including another
            // "//Name", counts as content.
            if(start && buffer != null){
                if(trimmed.startsWith(COMMENT_SIGN)){
                    String template = trimmed.substring(COMMENT_SIGN.length());
                    if(template.equals(END_TEMPLATE)){
                        start = false;
                        buffer = null;
                        continue;
                    }
                    
                }
                // The untrimmed line is kept, so indentation in the template survives into the
                // output.
                buffer.append(line + "\n");
                continue;
            }
            
            // Outside a section, only comment lines matter; an end marker here just resets the
            // state.
            if(trimmed.startsWith(COMMENT_SIGN)){
                String template = trimmed.substring(COMMENT_SIGN.length());
                if(template.equals(END_TEMPLATE)){
                    start = false;
                    buffer = null;
                    continue;
                }
                
                // Opens a new section; if the name repeats, the later section replaces the earlier
                // entry in templateMap.
                if(!start){
                    start = true;
                    buffer = new StringBuffer();
                    templateMap.put(template, buffer);
                }
                
            }
        }
    }
    
    /**
     * Has the side effect of updating the values returned by getLibId and getLatestT.
     */
    public String getStaticPart(){
        return getStaticPartFromDB();
    }
    
    /**
     * Fills the one-check section with a call name; with number 2 this gives Requirement_2, the
     * same name compileRequirement(req, 2) writes into FUNCTION_NAME.
     */
    public String getOneCheckLine(HiRequirement requirement, int number){
        String template = templateMap.get(ONE_CHECK).toString();
        if(template != null){
            StringBuffer buffer = new StringBuffer(template);
            requirement.getName();
            Spa50CompilerHandler.replace(buffer, FUNC_NAME, REQUIREMENT + number);
            return buffer.toString();
        }
        return null;
    }
    
    /**
     * Generate the main part. 
     */
    public StringBuffer compileMainPart(HostIntegritySetting hiSetting, HiSnooze snooze, 
            boolean needRequirementCall, String policyID){
        // Works on a copy, so the stored section keeps its placeholders for later calls.
        StringBuffer template = (StringBuffer)templateMap.get(MAIN_PROGRAM);
        StringBuffer main = new StringBuffer(template.toString());
        
        // Defaults used when snooze is null or a field is unset: snoozing off, minimum 120, no
        // practical maximum, and -1 cancellations. Each field overrides its default on its own.
        boolean enableSnooze = false;
        long min = 120L;
        long max = Long.MAX_VALUE;
        long maxTimes = -1L;
        
        if(snooze != null){
            Boolean bSnooze = snooze.getOptEnable();
            // An unset optional flag falls back to the schema default.
            if(bSnooze == null)
                bSnooze = snooze.getDefEnable();
            enableSnooze = bSnooze.booleanValue();
            
            Long agentMin = snooze.getMinimumTime();
            if(agentMin != null)
                min = agentMin.longValue();
            

            Long agentMax = snooze.getOptMaximumTime();
            if(agentMax != null)
                max = agentMax.longValue();

            Long agentMaxTimes = snooze.getOptMaxCancellation();
            if(agentMaxTimes != null)
                maxTimes = agentMaxTimes.longValue();
        }
        
        boolean failurePopup = false;
        String failureText = null;
        
        boolean passPopup = false;
        String passText = null;
        
        String customSnoozeMsg = "";
        
        
        // An explicitly disabled notification is treated as absent, while a missing enable flag
        // counts as enabled.
        HiNotification hiNotification = hiSetting.getOptHiNotification();
        if(hiNotification != null){
            Boolean enable = hiNotification.getOptEnable();
            if(enable != null && !enable.booleanValue())
                hiNotification = null;
        }
        
        // The failure and pass-after-failure texts may stay null here and are passed as null to
        // makeStringOutput.
        if(hiNotification != null){
            HiNotificationOnFailure failure = hiNotification.getOptHiNotificationOnFailure();
            if(failure != null){
                Boolean bFailurePopup = failure.getOptEnable();
                if(bFailurePopup == null)
                    bFailurePopup = failure.getDefEnable();
                failurePopup = bFailurePopup.booleanValue();
                
                failureText = failure.getOptAdditionalText();
            }
            
            HiNotificationOnPassAfterFailure passAfterFailure = hiNotification.getOptHiNotificationOnPassAfterFailure();
            if(passAfterFailure != null){
                Boolean bPassPopup = passAfterFailure.getOptEnable();
                if(bPassPopup == null)
                    bPassPopup = passAfterFailure.getDefEnable();
                passPopup = bPassPopup.booleanValue();
                
                passText = passAfterFailure.getOptAdditionalText();
            }
            
            HiNotificationOnSnooze snoozePopup = hiNotification.getOptHiNotificationOnSnooze();
            if(snoozePopup != null){
                customSnoozeMsg = snoozePopup.getOptAdditionalText();
            }
            
            // The snooze text is reset to empty when the snooze element has no additional text.
            if(customSnoozeMsg == null)
                customSnoozeMsg = "";
        }
        
            
        // Booleans are written as literal true or false and numbers in decimal, so a minimum of
        // 300 becomes "300". Strings go through makeStringOutput.
        Spa50CompilerHandler.replace(main, ENABLE_SNOOZING,
                enableSnooze ? "true" : "false");
        Spa50CompilerHandler.replace(main, MIN_SECOND, String.valueOf(min));
        Spa50CompilerHandler.replace(main, MAX_SECOND, String.valueOf(max));
        Spa50CompilerHandler.replace(main, MAX_CANCEL_TIMES, String.valueOf(maxTimes));
        Spa50CompilerHandler.replace(main, POLICY_ID, Spa50CompilerHandler.makeStringOutput(policyID));
        // needRequirementCall decides whether the generated main part continues to the requirement
        // checks.
        Spa50CompilerHandler.replace(main, CONTINUE_CHECK, 
                needRequirementCall ? "true" : "false");
        Spa50CompilerHandler.replace(main, FAIL_POPUP, failurePopup?
                        "true" : "false");
        Spa50CompilerHandler.replace(main, FAIL_TEXT, Spa50CompilerHandler.makeStringOutput(failureText));
        
        Spa50CompilerHandler.replace(main, PASS_POPUP, passPopup?
                        "true" : "false");
        Spa50CompilerHandler.replace(main, PASS_TEXT, Spa50CompilerHandler.makeStringOutput(passText));
        
        Spa50CompilerHandler.replace(main, CUSTOM_SNOOZE_MSG, Spa50CompilerHandler.makeStringOutput(customSnoozeMsg));
        return main;
    }
    
    /**
     * Produces one function per requirement: FUNCTION_NAME gets Requirement_count and FUNC_NAME
     * gets the requirement name, followed by the return mode, the quoted id and then the compiled
     * body.
     */
    public String compileRequirement(HiRequirement req, int count){
    	List script = null;
		HiReqSetting hiSetting = req.getHiReqSetting();
        // The resolved cancel flag is passed down through every block emitter, including nested
        // ones.
        Boolean cancelable = hiSetting.getOptCancelable();
        if(cancelable == null)
            cancelable = hiSetting.getDefCancelable();
        
        script = req.getHiScript().getHiScriptBlock();
        String name = req.getName();
        // Copy of the function section, so the stored template stays reusable.
        StringBuffer template = (StringBuffer)templateMap.get(FUNCTION);
        StringBuffer buffer = new StringBuffer(template.toString());
        
        Spa50CompilerHandler.replace(buffer, FUNCTION_NAME, REQUIREMENT + count);
        Spa50CompilerHandler.replace(buffer, FUNC_NAME, name);
        String mode = Spa50CompilerHandler.getHiReqSettingReturnMode(hiSetting);
        Spa50CompilerHandler.replace(buffer, RETURN_MODE, mode);
        Spa50CompilerHandler.replace(buffer, REQUIREMENT_ID, 
                Spa50CompilerHandler.makeStringOutput(req.getId()));
        
        StringBuffer main = new StringBuffer();
        Iterator iterator = script.iterator();
        while(iterator.hasNext()){
            HiScriptBlock block = (HiScriptBlock) iterator.next();
            // Blocks for which createOneBlock returns null add nothing; every other block ends
            // with a newline.
            String string = createOneBlock(block, cancelable.booleanValue());
            if(string != null)
                main.append(string + "\n");
        }
        
        // BODY is filled last, so text inside the generated body is not touched by the earlier
        // placeholder replacements.
        Spa50CompilerHandler.replace(buffer, BODY, main.toString());
        return buffer.toString();
    }
       
        
    /**
     * Checks the block's optional parts in a fixed order and compiles the first one present.
     * Return and call statements get a trailing ";", while comments and ifs do not. Returns null
     * when none is set.
     */
    private String createOneBlock(HiScriptBlock block, boolean cancelable){
        
        HiCOMMENT c = block.getOptHiCOMMENT();
        if(c != null)
            return createHiComment(c);
        
        HiRETURN r = block.getOptHiRETURN();
        if(r != null)
            return createHiReturn(r, cancelable) + ";";
        
        HiCALL call = block.getOptHiCALL();
        if(call != null)
            return createHiCall(call, cancelable) + ";";
        
        HiIF ifObject = block.getOptHiIF();
        if(ifObject != null)
            return createHiIf(ifObject, cancelable);
        
        return null;
    }
    
    /**
     * Builds "if (cond)\n{\n...}\n", plus "else{\n...}\n" when an else exists; the condition comes
     * out already parenthesised from createConditionBlock.
     */
    private String createHiIf(HiIF ifObject, boolean cancelable){
        StringBuffer buffer = new StringBuffer();
        buffer.append("if ");
        HiCONDITION condition = ifObject.getHiCONDITION();
        buffer.append(createHiCondition(condition, cancelable) + "\n");
        HiTHEN then = ifObject.getHiTHEN();
        buffer.append(createHiThen(then, cancelable));
        buffer.append("\n");
        HiELSE hiElse = ifObject.getOptHiELSE();
        if(hiElse != null){
            buffer.append(createHiElse(hiElse, cancelable));
            buffer.append("\n");
        }
        return buffer.toString();
    }
    
    /**
     * Else blocks are compiled with createOneBlock, so nested ifs and comments recurse with the
     * same cancel flag.
     */
    private String createHiElse(HiELSE hiElse, boolean cancelable){
        StringBuffer buffer = new StringBuffer();
        buffer.append("else{\n");
        Iterator iterator = hiElse.getHiScriptBlock().iterator();
        while(iterator.hasNext()){
            HiScriptBlock block = (HiScriptBlock)iterator.next();
            String string = createOneBlock(block, cancelable);
            if(string != null)
                buffer.append(string + "\n");

        }
        buffer.append("}");
        return buffer.toString();
    }

    /**
     * Same block loop as the else branch, wrapped in braces; blocks that compile to null are left
     * out.
     */
    private String createHiThen(HiTHEN then, boolean cancelable){
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\n");
        Iterator iterator = then.getHiScriptBlock().iterator();
        while(iterator.hasNext()){
            HiScriptBlock block = (HiScriptBlock)iterator.next();
            String string = createOneBlock(block, cancelable);
            if(string != null)
                buffer.append(string + "\n");

        }
        buffer.append("}");
        return buffer.toString();
    }
    
    private String createHiCondition(HiCONDITION condition, boolean cancelable){
        return createConditionBlock(condition.getHiConditionBlock(), 
                cancelable);
    }
    
    /**
     * Always returns a parenthesised expression built from the first of AND, OR, CALL or NOT that
     * is present. A bare call becomes "(X == HI_PASS)", and a block with none of the four becomes
     * "()".
     */
    private String createConditionBlock(HiConditionBlock block,
            boolean cancelable) {
        
        StringBuffer buffer = new StringBuffer();
        buffer.append("(");
        
        HiAND hiAND = block.getOptHiAND();
        HiOR hiOR = block.getOptHiOR();
        HiCALL hiCall = block.getOptHiCALL();
        HiNOT hiNot = block.getOptHiNOT();
        
        if(hiAND != null){
            String string = createHiAnd(hiAND, cancelable);
            if(string != null){
                buffer.append("\n");
                buffer.append(string);
                buffer.append("\n");
            }
        }else if(hiOR != null){
            String string = createHiOr(hiOR, cancelable);
            if(string != null){
                buffer.append("\n");
                buffer.append(string);
                buffer.append("\n");
            }
        }else if(hiCall != null){
            String string = createHiCall(hiCall, cancelable);
            if(string != null)
                buffer.append(string + " == " + HI_PASS);
        }else if(hiNot != null){
            String string = createHiNot(hiNot, cancelable);
            if(string != null)
                buffer.append(string);
        }
        buffer.append(")");
        return buffer.toString();
    }

    /**
     * Negates a nested condition; a call X gives "!(X == HI_PASS)".
     */
    private String createHiNot(HiNOT hiNot, boolean cancelable) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("!");
        buffer.append(createConditionBlock(hiNot.getHiConditionBlock(), 
                cancelable));
        return buffer.toString();
    }

    /**
     * Joins the sub-conditions with "||" on their own lines; count adds a separator only between
     * emitted items. An empty list gives "", which the caller wraps as "(\n\n)".
     */
    private String createHiOr(HiOR hiOR, boolean cancelable) {
        StringBuffer buffer = new StringBuffer();
        List list = hiOR.getHiConditionBlock();
        Iterator iterator = list.iterator();
        int count = 0;
        while(iterator.hasNext()){
            HiConditionBlock block = (HiConditionBlock) iterator.next();
            String string = createConditionBlock(block, cancelable);
            if(string != null){
                if(count > 0)
                    buffer.append("\n || \n");
                buffer.append(string);
                count++;
            }
        }
        return buffer.toString();
    }

    /**
     * Same as OR with "&&": calls A and B give "(A == HI_PASS)\n && \n(B == HI_PASS)", which the
     * caller then wraps in one more pair of parentheses.
     */
    private String createHiAnd(HiAND hiAND, boolean cancelable) {
        StringBuffer buffer = new StringBuffer();
        List list = hiAND.getHiConditionBlock();
        Iterator iterator = list.iterator();
        int count = 0;
        while(iterator.hasNext()){
            HiConditionBlock block = (HiConditionBlock) iterator.next();
            String string = createConditionBlock(block, cancelable);
            if(string != null){
                if(count > 0)
                    buffer.append("\n && \n");
                buffer.append(string);
                count++;
            }
        }
        return buffer.toString();
    }
    
    /**
     * Looks up the compiler by function name and compiles the raw argument content. When no
     * compiler is registered or it returns null, " HI_PASS " is emitted, so in a condition the
     * test becomes "( HI_PASS  == HI_PASS)".
     */
    private String createHiCall(HiCALL call, boolean cancelable){
        String funcName = call.getFuncName();
        UnknownContent args = call.getUnknownContent();
        HiFunction function = (HiFunction)functionMap.get(funcName);
        if (function != null) {
            String string = function.compile(args);
            if (string != null) {
                return string;
            }
        }        
    	return " " + HI_PASS + " ";
    }
    
    /**
     * Precedence is TRUE, then FALSE, then a call, then the text value. Only "PASS", in any case,
     * yields a pass, and any other text yields a failure. A call result is returned directly,
     * without the logging wrapper.
     */
    private String createHiReturn(HiRETURN r, boolean cancelable){
        if(r.getOptHiTRUE() != null)
        	return "return " + getReturnFunction(HI_PASS) ;
        else if(r.getOptHiFALSE() != null)
        	return "return " + getReturnFunction(HI_FAILURE) ;
        
        HiCALL call = r.getOptHiCALL();
        if(call != null)
            return "return " + createHiCall(call, cancelable);
        
        String ret = r.getOptReturnValue();
        if(ret.equalsIgnoreCase("PASS"))
        	return "return " + getReturnFunction(HI_PASS) ;
        else //FAIL or empty
        	return "return " + getReturnFunction(HI_FAILURE) ;
        
    }
    
    /**
     * For HI_PASS this builds "AddRuleItemLogging(HI_PASS,item_name,mode,g_ObjRet)"; the last
     * three arguments are written as bare identifiers of the generated script.
     */
    private String getReturnFunction(String hiReturn){
    	StringBuffer sb = new StringBuffer  () ;
        sb.append("AddRuleItemLogging") ;
        sb.append("(") ;
        sb.append(hiReturn) ;
        sb.append(",") ;
        sb.append("item_name") ;
        sb.append(",") ;
        sb.append("mode");
        sb.append(",") ;
        sb.append("g_ObjRet");
        sb.append(")") ;
        return  sb.toString() ;
    }
    
    /**
     * A comment block becomes "; //" followed by its content, and missing content gives just ";
     * //".
     */
    private String createHiComment(HiCOMMENT c){
        String msg = c.getOptContent();
        if(msg == null)
            msg = "";
        return "; //"+msg;
    }
	/**
	 * Holds the id recorded by the last getStaticPartFromDB run, or null before one.
	 */
	public String getLibId() {
		return _libId;
	}
	/**
	 * Holds the timestamp recorded with the library id, or 0 before any lookup.
	 */
	public long getLatestT() {
		return _latestT;
	}

	/**
	 * The fixed ids of the Windows and Mac template libraries, which the compiled profile depends on.
	 */
	public List<String> getLibIdList() {
		// Arrays.asList returns a fixed-size list with the Windows id first and the Mac id second.
		return java.util.Arrays.asList(com.ralrora.scm.util.Utility.getWinHiReqTemplateLibraryId(),
				com.ralrora.scm.util.Utility.getMacHiReqTemplateLibraryId());
	}
}
