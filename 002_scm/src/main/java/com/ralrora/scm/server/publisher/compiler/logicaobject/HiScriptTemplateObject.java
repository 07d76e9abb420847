/*
 * Compiles host integrity requirement definitions into script text built from named sections of a
 * bundled template resource. The constructor loads those sections into templateMap and registers
 * one HiFunction per callable check name. compileMainPart, compileRequirement and getOneCheckLine
 * then copy a section and substitute its %...% placeholders. Requirement bodies come from a
 * recursive descent over script blocks: statements (comment, return, call, if) and condition trees
 * (AND, OR, NOT, call) each render to a string that the parent concatenates. getStaticPart
 * separately fetches the shared function library text from the configuration store once per
 * instance, recording the newest library timestamp for getLatestT along the way.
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
import com.ralrora.scm.common.configobject.schema.HiFALSE;
import com.ralrora.scm.common.configobject.schema.HiIF;
import com.ralrora.scm.common.configobject.schema.HiNOT;
import com.ralrora.scm.common.configobject.schema.HiNotification;
import com.ralrora.scm.common.configobject.schema.HiNotificationOnFailure;
import com.ralrora.scm.common.configobject.schema.HiNotificationOnPassAfterFailure;
import com.ralrora.scm.common.configobject.schema.HiNotificationOnSnooze;
import com.ralrora.scm.common.configobject.schema.HiOR;
import com.ralrora.scm.common.configobject.schema.HiRETURN;
import com.ralrora.scm.common.configobject.schema.HiReqSetting;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateLibrary;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateLibraryPool;
import com.ralrora.scm.common.configobject.schema.HiRequirement;
import com.ralrora.scm.common.configobject.schema.HiScript;
import com.ralrora.scm.common.configobject.schema.HiScriptBlock;
import com.ralrora.scm.common.configobject.schema.HiScriptLibrary;
import com.ralrora.scm.common.configobject.schema.HiSnooze;
import com.ralrora.scm.common.configobject.schema.HiTHEN;
import com.ralrora.scm.common.configobject.schema.HiTRUE;
import com.ralrora.scm.common.configobject.schema.HostIntegritySetting;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.EnforceAvInfected;
import com.ralrora.scm.hi.library.HiObjectManager;
import com.ralrora.scm.hi.library.HiParm_EnforceAv;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiAswEnforcementObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiAvEnforcementObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiCheckAswInstalled;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiCheckAswRunningObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiCheckAswUpToDateObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiCheckAvInfectedObject;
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
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.PolicyTemplateImport;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.template.Template;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

/**
 * Each instance owns its own template map, function map and cached static part. The registered
 * object manager and the library id list are class-wide.
 */
public class HiScriptTemplateObject
{
	/**
	 * Prefix that marks section headers in the template file, and also the start of the line
	 * comments written into generated script.
	 */
	private static final String COMMENT_SIGN = "//";
	/**
	 * Text getStaticPart returns when the support flag from ScmProperties is off; it is itself a
	 * script comment, so it contributes no code.
	 */
	private static final String NO_CONTENT_FOR_SNAC_11_X_CLIENT = COMMENT_SIGN + " ===No content for SNAC 11.x client===";

	/**
	 * Section names looked up in templateMap. Each must equal the text after // on a header line
	 * of the template file exactly, with the same case and spacing, or the lookup returns null.
	 */
	private static final String MAIN_PROGRAM = "Main Part";
	private static final String END_TEMPLATE = "End of Template";
	private static final String ONE_CHECK = "ONE_CHECKING";
	private static final String FUNCTION = "Function";


	/**
	 * The placeholders below are replaced by Spa50CompilerHandler.replace in the compile methods.
	 * String values pass through makeStringOutput first, while booleans and numbers are inserted
	 * bare.
	 */
	private static final String ENABLE_SNOOZING = "%ENABLE_SNOOZING%";

	private static final String MIN_SECOND = "%MIN_SECOND%";
	private static final String MAX_SECOND = "%MAX_SECOND%";
	private static final String CONTINUE_CHECK = "%CONTINUE_CHECK%";
	private static final String MAX_CANCEL_TIMES = "%MAX_CANCEL_TIMES%";
	private static final String POLICY_ID = "%POLICY_ID%";
	private static final String FUNCTION_NAME = "%FUNCTION_NAME%";
	private static final String FUNC_NAME = "%FUNC_NAME%";
	private static final String RETURN_MODE = "%RETURN_MODE%";
	private static final String REQUIREMENT_ID = "%REQUIREMENT_ID%";
	private static final String BODY = "%BODY%";
	public static final String REQUIREMENTS_CALL = "%REQUIREMENTS_CALL%";

	private static final String FAIL_POPUP = "%FAIL_POPUP%";
	private static final String FAIL_TEXT = "%FAIL_TEXT%";
	private static final String PASS_POPUP = "%PASS_POPUP%";
	private static final String PASS_TEXT = "%PASS_TEXT%";
	private static final String CUSTOM_SNOOZE_MSG = "%CUSTOM_SNOOZE_MSG%";

	/**
	 * Written into the script as bare identifiers, not quoted strings, so the generated script
	 * must define them.
	 */
	private static final String HI_PASS = "HI_PASS";
	private static final String HI_FAILURE = "HI_FAILURE";
	/**
	 * Prefix of generated function names. compileRequirement and getOneCheckLine append the same
	 * reqNum, so a check line calls the function of the matching name.
	 */
	private static final String REQUIREMENT = "Requirement_";

	/**
	 * Cached result of getStaticPart: null means not computed yet, and an empty string means
	 * computed but with no content.
	 */
	private String _staticPart = null;
	/**
	 * Maps a call's FuncName to the object that renders it. The lookup is case-sensitive, and the
	 * map is filled once in init.
	 */
	private Map<String, HiFunction> functionMap;
	/**
	 * Maps a section name to its body text as read by readTemplate. Callers copy a body before
	 * substituting, so the stored text keeps its placeholders for later calls.
	 */
	private Map<String, StringBuffer> templateMap;

	/**
	 * Static, so every instance shares it; getLibIdList hands out this same list object.
	 */
	private static List<String> _libIdList = new ArrayList<String>();

	/**
	 * Newest timestamp seen among template libraries. It stays 0 until getStaticPartFromDB runs
	 * and only grows, since it keeps the maximum.
	 */
	private long _latestT ;

	static{
		// Runs once when the class loads, before any instance exists, so every instance sees this
		// registration under the key "hi".
		AbstractSchema.registerObjectManager("hi", new HiObjectManager());

		// Adds the Windows and then the Mac template library ids.
		_libIdList.add(Utility.getWinHiReqTemplateLibraryId());
		_libIdList.add(Utility.getMacHiReqTemplateLibraryId());
	}

	public HiScriptTemplateObject(){
		init();
	}

	/**
	 * Initialize the function objects and load the script templates.
	 */
	private void init()
	{
		// Keys here must match the FuncName values in requirement scripts exactly. A call whose
		// name is absent is compiled as a plain pass by createHiCall, so a new check type needs an
		// entry here.
		functionMap = new HashMap<String, HiFunction>();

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
		functionMap.put("CheckAvInfected", new HiCheckAvInfectedObject());

		templateMap = new HashMap<String, StringBuffer>();
		BufferedReader reader = null;
		InputStream in = null;
		try{
			in = Template.class.getResourceAsStream("HiScriptTemplate.tmpl");
			// The resource is resolved relative to the package of Template and decoded as UTF-8.
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			readTemplate(reader);
		}catch(UnsupportedEncodingException e){
			// Read failures are logged and not rethrown. Construction still succeeds, and
			// templateMap keeps whatever sections were read before the error.
			ServerLogger.log(e);
		}catch(IOException e){
			ServerLogger.log(e);
		}finally{
			// Both the reader and the underlying stream are closed here, whether or not reading
			// succeeded.
			IOUtilities.closeReader(reader);
			IOUtilities.closeInputStream(in);
		}
	}

	/**
	 * Walks the template library pool to update _latestT and find the Windows template library. It
	 * then prefers the script text from downloaded content and falls back to extracting the static
	 * part from that template library. It returns null when neither gives text.
	 */
	private String getStaticPartFromDB(){
		ConfigManager manager = ConfigManager.getConfigManager();
		try{
			HiReqTemplateLibrary windowsTemplate = null;

			SemConfigRoot configRoot = manager.getSemConfigRootObject();
			GlobalObjectPool gbObjPool = configRoot.getOptGlobalObjectPool();
			if(gbObjPool != null){

				HiReqTemplateLibraryPool hiPool = gbObjPool.getOptHiReqTemplateLibraryPool();
				if( hiPool != null ) {
					// Each reference is resolved to a full library object. References that resolve
					// to null are skipped, so they neither update the timestamp nor count as the
					// Windows library.
					Iterator<ObjReference> iter = hiPool.getObjReference().iterator();
					while(iter.hasNext()){
						ObjReference objRef = iter.next();
						HiReqTemplateLibrary lib = manager.getHiReqTemplateLibraryObject(new GUID(objRef.getTargetId()), null, null);
						if(lib != null){
							// Keeps the largest timestamp. For example, libraries at 100 and 250
							// leave _latestT at 250, even if it started at 0.
							long libT = Util.getLastestT(lib);
							if(libT > _latestT) {
								_latestT = libT;
							}
							// The reference name is compared ignoring case. If several references
							// match, the last one in pool order wins.
							if(Util.getObjReferenceNameOfHITemplate("Windows").equalsIgnoreCase(objRef.getName())) {
								windowsTemplate = lib;
							}
						}
					}
				}
			}

			// Downloaded content is tried first. The template library found above is consulted
			// only when this returns null.
			String script = getLatestWinHIScriptLibrary(manager);
			if(script == null) {
				// if 12.1 HI content is not available, use the 11.x one instead.
				ServerLogger.debugThreadWarning("There is no 12.1 Win HI content available, use 11.x one instead.");
				if ( windowsTemplate != null ) {
					script = PolicyTemplateImport.getInstance().getStaticPartFromHITemplate11x(windowsTemplate);
				} else {
					ServerLogger.debugThreadWarning("There is no 11.x Win HI template available.");
				}
			}

			if ( script == null ) {
				ServerLogger.debugThreadWarning("No Windows HI script library available!");
			}
			return script;
		}catch(Exception e){
			// Any failure, including a ServerException from the download path, is logged and
			// turned into null. _latestT keeps whatever was recorded before the failure.
			ServerLogger.log(e);
			return null;
		}
	}

    /**
     * Reads the newest downloaded Windows content, loads its stored file into memory, and extracts
     * the script library text from it as a zip archive. It returns null when no content,
     * reference, file record or library is found. Read and extraction errors are rethrown as
     * ServerException.
     */
    @SuppressWarnings("resource")
    private String getLatestWinHIScriptLibrary(ConfigManager manager)
            throws ServerException
    {
        LuDownloadedContent latest = LuServerUtility.getLatestHIContentLibrayByPlatform(
                "Windows", manager, null);
        if (latest != null)
        {
            ServerLogger.debugThreadInfo("Latest 12.1 Win HI content found: sequence=" +
                    latest.getSequenceNum());

            // Without this reference there is no file to read, so the method stops here and logs
            // the sequence number.
            ObjReference objReference = latest.getOptObjReference();
            if (objReference == null )
            {
                ServerLogger.debugThreadSevere(
                        "Latest 12.1 Win HI content Full bits not found: sequence="
                                + latest.getSequenceNum());
                return null;
            }

            // Two lookups are needed: the content's reference names a PhysicalFile record, and
            // that record's own reference names the stored bytes.
            PhysicalFile pf = manager.getPhysicalFileObject(new GUID(objReference.getTargetId()), null);
            if (pf != null)
            {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                InputStream input = manager.getFile(new GUID(
                        pf.getObjReference().getTargetId()));

                try
                {
                    // Copies the whole stream into memory in chunks of up to 2048 bytes. A read
                    // may return fewer bytes, so only count bytes are written each time.
                    int BUFFER = 2048; // Chunk size
                    int count;
                    byte[] data = new byte[BUFFER];
                    while ((count = input.read(data, 0, BUFFER)) != -1) {
                        bos.write(data, 0, count);
                    }
                    bos.flush();
                }
                catch (IOException e)
                {
                    throw new ServerException(e);
                }
                finally
                {
                    IOUtilities.closeInputStream(input);
                }


                // The buffered bytes are opened as a zip archive, and the library is extracted
                // from that archive.
                ZipInputStream zis =
                        new ZipInputStream(
                                new ByteArrayInputStream(bos.toByteArray()));
                try
                {
                    HiScriptLibrary hiScriptLibrary = PolicyTemplateImport.getInstance().extractHiScriptLibraryFromDb(zis);
                    if ( hiScriptLibrary != null )
                    {
                        // A null library falls through to the final return null once the stream
                        // has been closed.
                        return hiScriptLibrary.getContent();
                    }
                }
                catch (Exception e)
                {
                    // Extraction errors of any type are wrapped so the caller sees a single
                    // exception type.
                    throw new ServerException(e);
                }
                finally
                {
                    IOUtilities.closeInputStream(zis);
                }
            }
        }
        return null;
    }

    /**
     * This function will return the static part of the hi script template
     * @return static part (functions and script library) of the hi script template
     */
	public String getStaticPart()
	{
		// Return an empty string when DB content is NULL or empty
		if(null == _staticPart )
		{
			// Set before the lookup, so an empty or failed fetch is cached as an empty string and
			// later calls on this instance do not retry it.
			_staticPart = "";
		    if ( ScmProperties.isSupportSNAC11() )
		    {
		        String partFromDB = getStaticPartFromDB();
		        // Text that is empty or only whitespace is treated the same as no text, leaving
		        // the empty string in place.
		        if ( partFromDB != null && partFromDB.trim().length() > 0 )
		        {
		            _staticPart = partFromDB;
		        }
		    }
		    else
		    {
		        // When the support flag is off, the store is not queried at all, so _latestT stays
		        // 0.
		        _staticPart = NO_CONTENT_FOR_SNAC_11_X_CLIENT;
		    }
		}
		return _staticPart;
	}

	/**
	 * Fills a copy of the "Main Part" section with snooze limits, the continue flag, popup
	 * settings and the quoted policy id. An absent snooze or notification falls back to the
	 * defaults set below.
	 */
	public StringBuffer compileMainPart(HostIntegritySetting setting, HiSnooze snooze, boolean continueExec, String policyId)
	{
		StringBuffer mainPart = templateMap.get(MAIN_PROGRAM);
		// A copy is made because replace edits the buffer in place; editing the cached section
		// would strip its placeholders for the next policy.
		StringBuffer buffer = new StringBuffer(mainPart.toString());

		boolean enableSnooze = false;
		// Defaults when snooze is null or a field is absent: a 120-second minimum, Long.MAX_VALUE
		// as the maximum and -1 for the cancel limit. For example, a snooze with only a minimum of
		// 300 yields 300, 9223372036854775807 and -1.
		long minSec = 120;
		long maxSec = Long.MAX_VALUE;
		long maxCancelTime = -1;

		if(snooze != null){
			Boolean enable = snooze.getOptEnable();
			// A missing optional enable flag falls back to the schema default.
			if(enable == null){
				enable = snooze.getDefEnable();
			}
			enableSnooze = enable.booleanValue();
			Long minTime = snooze.getMinimumTime();
			if(minTime != null){
				minSec = minTime.longValue();
			}
			Long maxTime = snooze.getOptMaximumTime();
			if(maxTime != null){
				maxSec = maxTime.longValue();
			}
			Long cancelTime = snooze.getOptMaxCancellation();
			if(cancelTime != null){
				maxCancelTime = cancelTime.longValue();
			}
		}

		boolean enableFailPopup = false;
		String failText = null;
		boolean enablePassPopup = false;
		String passText = null;
		// Starts as an empty string rather than null, unlike the popup texts, which stay null when
		// notification is absent or turned off.
		String  snoozeText = "";


		HiNotification notification = setting.getOptHiNotification();
		// Notification settings are read unless enable is explicitly false, so a missing enable
		// flag counts as on.
		if(notification != null && Boolean.FALSE.equals(notification.getOptEnable()) == false){
			HiNotificationOnFailure onFail = notification.getOptHiNotificationOnFailure();
			if(onFail != null){
				Boolean enable = onFail.getOptEnable();
				if(enable == null) enable = onFail.getDefEnable();
				enableFailPopup = enable.booleanValue();
				failText = onFail.getOptAdditionalText();
			}

			HiNotificationOnPassAfterFailure onPass = notification.getOptHiNotificationOnPassAfterFailure();
			if(onPass != null){
				Boolean enable = onPass.getOptEnable();
				if(enable == null) enable = onPass.getDefEnable();
				enablePassPopup = enable.booleanValue();
				passText = onPass.getOptAdditionalText();
			}

			HiNotificationOnSnooze snoozeNoti = notification.getOptHiNotificationOnSnooze();
			if(snoozeNoti != null){
				snoozeText = snoozeNoti.getOptAdditionalText();
			}
			// Covers both a missing snooze notification and one with no additional text.
			if(snoozeText == null){
				snoozeText = "";
			}
		}

		Spa50CompilerHandler.replace(buffer, ENABLE_SNOOZING, enableSnooze? "true":"false");
		Spa50CompilerHandler.replace(buffer, MIN_SECOND, String.valueOf(minSec));
		Spa50CompilerHandler.replace(buffer, MAX_SECOND, String.valueOf(maxSec));
		Spa50CompilerHandler.replace(buffer, MAX_CANCEL_TIMES, String.valueOf(maxCancelTime));
		// The policy id is passed through makeStringOutput, as are the three texts below, while
		// flags and numbers are written bare.
		Spa50CompilerHandler.replace(buffer, POLICY_ID, Spa50CompilerHandler.makeStringOutput(policyId));

		Spa50CompilerHandler.replace(buffer, CONTINUE_CHECK, continueExec? "true" :"false");
		Spa50CompilerHandler.replace(buffer, FAIL_POPUP, enableFailPopup?"true":"false");
		Spa50CompilerHandler.replace(buffer, FAIL_TEXT, Spa50CompilerHandler.makeStringOutput(failText));
		Spa50CompilerHandler.replace(buffer, PASS_POPUP, enablePassPopup?"true":"false");
		Spa50CompilerHandler.replace(buffer, PASS_TEXT, Spa50CompilerHandler.makeStringOutput(passText));
		Spa50CompilerHandler.replace(buffer, CUSTOM_SNOOZE_MSG, Spa50CompilerHandler.makeStringOutput(snoozeText));

		return buffer;
	}

	/**
	 * Builds one script function for a requirement from the "Function" section. The section gets a
	 * numbered name, the display name, the return mode, the quoted requirement id, and a body
	 * compiled block by block.
	 */
	public String compileRequirement(HiRequirement require, int reqNum)
	{
		HiReqSetting setting = require.getHiReqSetting();
		// The cancelable flag is resolved once, falling back to the default, and then passed down
		// every recursive create call.
		Boolean cancel = setting.getOptCancelable();
		if(cancel == null){
			cancel = setting.getDefCancelable();
		}

		HiScript script = require.getHiScript();
		List<HiScriptBlock> scriptBlocks = script.getHiScriptBlock();

		String name = require.getName();

		StringBuffer template = templateMap.get(FUNCTION);
		StringBuffer buffer = new StringBuffer(template.toString());

		// The function name is derived from the position, not the requirement name. For example,
		// reqNum 3 gives Requirement_3.
		Spa50CompilerHandler.replace(buffer, FUNCTION_NAME, REQUIREMENT + reqNum);
		// The display name is inserted as it is, without makeStringOutput.
		Spa50CompilerHandler.replace(buffer, FUNC_NAME, name);
		Spa50CompilerHandler.replace(buffer, RETURN_MODE, Spa50CompilerHandler.getHiReqSettingReturnMode(setting));
		Spa50CompilerHandler.replace(buffer, REQUIREMENT_ID, Spa50CompilerHandler.makeStringOutput(require.getId()));


		StringBuffer body = new StringBuffer();
		// Blocks that createOneBlock maps to null are left out, and each kept block is followed by
		// a newline.
		for(Iterator<HiScriptBlock> it = scriptBlocks.iterator(); it.hasNext();){
			HiScriptBlock block = it.next();
			String oneBlock = createOneBlock(block, cancel.booleanValue());
			if(oneBlock != null){
				body.append(oneBlock + "\n");
			}
		}

		Spa50CompilerHandler.replace(buffer, BODY, body.toString());

		return buffer.toString();
	}

	/**
	 * Splits the template into named sections. Outside a section, a line starting with // opens a
	 * section named by the rest of that line. Inside a section, every line is kept until a //End
	 * of Template line closes it. For example, the lines //Function, then body, then //End of
	 * Template map "Function" to "body\n". Other lines outside sections are dropped.
	 */
	private void readTemplate(BufferedReader reader) throws IOException
	{
		boolean startOne = false;
		StringBuffer tempStr = null;
		for(String line; (line = reader.readLine()) != null;){
			String trimLine = line.trim();
			// A line that is only // is ignored everywhere, even inside a section, so it never
			// ends up in a body.
			if(trimLine.equals(COMMENT_SIGN)){
				continue;
			}else if(startOne && tempStr != null){
				// Inside a section, comment lines stay part of the body unless they are exactly
				// the end marker.
				if(trimLine.startsWith(COMMENT_SIGN)){
					String name = trimLine.substring(COMMENT_SIGN.length());
					if(name.equals(END_TEMPLATE)){
						startOne = false;
						tempStr = null;
					}else{
						tempStr.append(line + "\n");
					}
				}else{
					// The original untrimmed line is kept, so indentation in the template survives
					// into the output.
					tempStr.append(line + "\n");
				}
			}else if(trimLine.startsWith(COMMENT_SIGN)){
				// The name is the text after // with no further trimming, so "// Main Part" would
				// be stored as " Main Part".
				String name = trimLine.substring(COMMENT_SIGN.length());
				if(name.equals(END_TEMPLATE)){
					startOne = false;
					tempStr = null;
				}else if(startOne == false){
					startOne = true;
					tempStr = new StringBuffer();
					// The buffer is stored in the map at once and filled by later lines. A
					// repeated section name replaces the earlier entry.
					templateMap.put(name, tempStr);
				}
			}
		}
	}

	/**
	 * Renders one statement. Only the first present element among comment, return, call and if is
	 * used. A block with none of them returns null, which callers skip.
	 */
	private String createOneBlock(HiScriptBlock block, boolean cancelable)
	{
		//The order of these judgments should not be altered!

		HiCOMMENT hiComment = block.getOptHiCOMMENT();

		if(hiComment != null){
			return createHiComment(hiComment);
		}

		HiRETURN hiReturn = block.getOptHiRETURN();
		if(hiReturn != null){
			return createHiReturn(hiReturn, cancelable) + ";";
		}

		HiCALL hiCall = block.getOptHiCALL();
		if(hiCall != null){
			return createHiCall(hiCall, cancelable) + ";";
		}
		HiIF hiIf = block.getOptHiIF();
		if(hiIf != null){
			return createHiIf(hiIf, cancelable);
		}

		return null;
	}

	/**
	 * Produces the condition, then the braced then-block, then an optional else-block, each on its
	 * own line. For example: if (X == HI_PASS), then {...}, then else{...}.
	 */
	private String createHiIf(HiIF hiIf, boolean cancelable){
		StringBuffer buffer = new StringBuffer();
		buffer.append("if ");
		HiCONDITION hiCondition = hiIf.getHiCONDITION();
		buffer.append(createHiCondition(hiCondition, cancelable)+"\n");
		HiTHEN hiThen = hiIf.getHiTHEN();
		buffer.append(createHiThen(hiThen, cancelable));
		buffer.append("\n");
		HiELSE hiElse = hiIf.getOptHiELSE();
		if(hiElse != null){
			buffer.append(createHiElse(hiElse, cancelable));
			buffer.append("\n");
		}
		return buffer.toString();
	}

	/**
	 * Recurses through createOneBlock for each nested statement, dropping nulls, and wraps the
	 * result in else{ and }.
	 */
	private String createHiElse(HiELSE hiElse, boolean cancelable){
		StringBuffer buffer = new StringBuffer();
		buffer.append("else{\n");

		List<HiScriptBlock> blocks = hiElse.getHiScriptBlock();
		for(Iterator<HiScriptBlock> it = blocks.iterator(); it.hasNext(); ){
			HiScriptBlock block = it.next();
			String oneBlock = createOneBlock(block, cancelable);
			if(oneBlock != null){
				buffer.append(oneBlock + "\n");
			}
		}

		buffer.append("}");

		return buffer.toString();
	}

	/**
	 * Same as createHiElse but with a bare opening brace, since createHiIf has already written the
	 * condition line.
	 */
	private String createHiThen(HiTHEN hiThen, boolean cancelable){
		StringBuffer buffer = new StringBuffer();
		buffer.append("{\n");

		List<HiScriptBlock> blocks = hiThen.getHiScriptBlock();
		for(Iterator<HiScriptBlock> it = blocks.iterator(); it.hasNext(); ){
			HiScriptBlock block = it.next();
			String oneBlock = createOneBlock(block, cancelable);
			if(oneBlock != null){
				buffer.append(oneBlock + "\n");
			}
		}

		buffer.append("}");

		return buffer.toString();
	}

	private String createHiCondition(HiCONDITION hiCondition, boolean cancelable){
		HiConditionBlock hiConditionBlock = hiCondition.getHiConditionBlock();
		return createConditionBlock(hiConditionBlock, cancelable);
	}

	/**
	 * Wraps one condition in parentheses. It checks AND, OR, call and NOT in that order, uses the
	 * first present, and ignores the rest. A block with none of them yields ().
	 */
	private String createConditionBlock(HiConditionBlock hiConditionBlock, boolean cancelable){
		StringBuffer buffer = new StringBuffer();
		buffer.append("(");

		HiAND hiAnd = hiConditionBlock.getOptHiAND();
		HiOR hiOr = hiConditionBlock.getOptHiOR();
		HiCALL hiCall = hiConditionBlock.getOptHiCALL();
		HiNOT hiNot = hiConditionBlock.getOptHiNOT();
		if(hiAnd != null){
			String andCondition = createHiAnd(hiAnd, cancelable);
			if(andCondition != null){
				buffer.append("\n");
				buffer.append(andCondition);
				buffer.append("\n");
			}
		}else if(hiOr != null){
			String orCondition = createHiOr(hiOr, cancelable);
			if(orCondition != null){
				buffer.append("\n");
				buffer.append(orCondition);
			    buffer.append("\n");
			}
		}else if(hiCall != null){
			String call = createHiCall(hiCall, cancelable);
			if(call != null){
				// A call becomes a comparison against HI_PASS, so condition trees test pass or
				// fail rather than raw return values.
				buffer.append(call + " == HI_PASS");
			}
		}else if (hiNot != null){
			String notCondition = createHiNot(hiNot, cancelable);
			if(notCondition != null){
				buffer.append(notCondition);
			}
		}

		buffer.append(")");

		return buffer.toString();
	}

	/**
	 * Negates a nested condition. When the nested block is a direct call, the negation is wrapped
	 * in a comma expression that appends Not=Begin and Not=End to g_ObjRet.ResultDetails around
	 * the test, assigning the negated result to status and ending with status. For other nested
	 * blocks, only ! plus the parenthesized condition is emitted.
	 */
	private String createHiNot(HiNOT hiNot, boolean cancelable){
		StringBuffer buffer = new StringBuffer();

		HiConditionBlock hiConditionBlock = hiNot.getHiConditionBlock();

		HiCALL hiCall = hiConditionBlock.getOptHiCALL();

		if(hiCall != null){
			buffer.append("g_ObjRet.ResultDetails = g_ObjRet.ResultDetails + \"Not=Begin\\n\" , status=");
		}

		buffer.append("!");
		buffer.append(createConditionBlock(hiConditionBlock, cancelable));

		if(hiCall != null){
			buffer.append(", g_ObjRet.ResultDetails = g_ObjRet.ResultDetails + \"Not=End\\n\" , status");
		}

		return buffer.toString();
	}

	/**
	 * Joins each child condition with ||, with no separator before the first. An empty list yields
	 * an empty string, which the caller still wraps in parentheses.
	 */
	private String createHiOr(HiOR hiOr, boolean cancelable){
		StringBuffer buffer = new StringBuffer();

		List<?> blocks = hiOr.getHiConditionBlock();
		int count = 0;
		for(Iterator<?> it = blocks.iterator(); it.hasNext();){
			HiConditionBlock conditionBlock = (HiConditionBlock)it.next();
			String blockString = createConditionBlock(conditionBlock, cancelable);
			if(blockString != null){
				if(count > 0){
					buffer.append("\n || \n");
				}
				buffer.append(blockString);
				count++;
			}
		}

		return buffer.toString();
	}

	/**
	 * Like createHiOr but joined with &&. For example, calls A and B give (A == HI_PASS) && (B ==
	 * HI_PASS), with newlines around the operator.
	 */
	private String createHiAnd(HiAND hiAnd, boolean cancelable){
		StringBuffer buffer = new StringBuffer();

		List<?> blocks = hiAnd.getHiConditionBlock();
		int count = 0;
		for(Iterator<?> it = blocks.iterator(); it.hasNext();){
			HiConditionBlock conditionBlock = (HiConditionBlock)it.next();
			String blockString = createConditionBlock(conditionBlock, cancelable);
			if(blockString != null){
				if(count > 0){
					buffer.append("\n && \n");
				}
				buffer.append(blockString);
				count++;
			}
		}

		return buffer.toString();
	}

	/**
	 * Looks up the renderer for the call's function name and compiles the call's raw parameter
	 * content with it.
	 */
	private String createHiCall(HiCALL hiCall, boolean cancelable){
		String funcName = hiCall.getFuncName();
		UnknownContent param = hiCall.getUnknownContent();

		HiFunction function = functionMap.get(funcName);
		if(function != null){
			String funcString = function.compile(param);
			if(funcString != null){
				return funcString;
			}
		}
		// An unknown function name, or a renderer that returns null, compiles to HI_PASS, so such
		// a call counts as passed.
		return " " + HI_PASS + " ";
	}


	/**
	 * Renders a return statement. It checks TRUE, FALSE, call and then the plain return value, in
	 * that order. TRUE and FALSE return HI_PASS and HI_FAILURE through the logging call, and a
	 * call returns that call's result.
	 */
	private String createHiReturn(HiRETURN hiReturn, boolean cancelable){
		HiTRUE hiTrue = hiReturn.getOptHiTRUE();
		if(hiTrue != null){
			return "return " + getReturnFunction(HI_PASS);
		}
		HiFALSE hiFalse = hiReturn.getOptHiFALSE();
		if(hiFalse != null){
			return "return " + getReturnFunction(HI_FAILURE);
		}
		HiCALL hiCall = hiReturn.getOptHiCALL();
		if(hiCall != null){
			//Set the av infected callback before enforcing av
			//check if the call is enforce av
            if ( hiCall.getFuncName().equalsIgnoreCase("EnforceAv") )
            {
            	// The EnforceAv parameters are parsed here only to see whether infected checking
            	// is enabled; the call itself is still compiled by createHiCall.
            	UnknownContent param = hiCall.getUnknownContent();
            	try
            	{
	            	HiParm_EnforceAv paramObj = (HiParm_EnforceAv)AbstractSchema.readXML(param.getContent());
	            	EnforceAvInfected infected = paramObj.getOptEnforceAvInfected();
	            	if(infected != null)
	            	{
	            		if(infected.getOptEnable() != null && infected.getOptEnable().booleanValue())
	            		{
	            			// Emits a guarded call to PrepareAVCheckInfected, made only if the
	            			// script defines that function, before returning the enforcement
	            			// result.
	            			return  "if(typeof(PrepareAVCheckInfected)==\"function\") PrepareAVCheckInfected();\n" + 
	            					"return "+ createHiCall(hiCall, cancelable);
	            		}
	            	}
            	}
            	catch(Exception e)
            	{
            		// Parse errors are logged, and the plain return below is used instead.
            		ServerLogger.log(e);
            	}
            }
            return "return "+ createHiCall(hiCall, cancelable);
		}
		String returnValue = hiReturn.getOptReturnValue();
		// The text PASS, matched ignoring case, passes; any other value returns failure.
		if(returnValue.equalsIgnoreCase("PASS")){
			return "return " + getReturnFunction(HI_PASS);
		}else{
			return "return " + getReturnFunction(HI_FAILURE);
		}
	}

	/**
	 * Builds the logging return expression, for example
	 * AddRuleItemLogging(HI_PASS,item_name,mode,g_ObjRet). It refers to item_name, mode and
	 * g_ObjRet by name, so the generated script must supply them.
	 */
	private String getReturnFunction(String returnValue){
		StringBuffer buffer = new StringBuffer();
		buffer.append("AddRuleItemLogging(");
		buffer.append(returnValue);
		buffer.append(",");
		buffer.append("item_name");
		buffer.append(",");
		buffer.append("mode");
		buffer.append(",");
		buffer.append("g_ObjRet");
		buffer.append(")");
		return buffer.toString();
	}

	/**
	 * Renders an empty statement followed by a line comment, for example "; //check AV". A missing
	 * comment yields "; //".
	 */
	private String createHiComment(HiCOMMENT hiComment){
		String comment = hiComment.getOptContent();
		if(comment == null){
			comment = "";
		}
		return "; //" + comment;
	}

	/**
	 * Returns the shared static list itself, so a change made by any caller is seen by every
	 * instance.
	 */
	public List<String> getLibIdList(){
		return _libIdList;
	}
	/**
	 * Fills the "ONE_CHECKING" section with the generated function name. reqNum must equal the one
	 * given to compileRequirement for the same requirement so that the names match.
	 */
	public String getOneCheckLine(HiRequirement require, int reqNum){
		String template = templateMap.get(ONE_CHECK).toString();
		StringBuffer buffer = new StringBuffer(template);
		Spa50CompilerHandler.replace(buffer, FUNC_NAME, REQUIREMENT + reqNum);
		return buffer.toString();
	}

	/**
	 * Returns 0 until getStaticPart has run on this instance with the support flag on.
	 */
	public long getLatestT(){
		return _latestT;
	}
}
