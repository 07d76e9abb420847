/*
 * Checks every parameter of a request against script, html and XXE filter word lists, each
 * switched on by its own ScmProperties setting, and stops at the first value that holds a filter
 * word. Each value is first brought to a string: a String as it is, an AbstractSchema through
 * getString, a byte array parsed as schema XML, or, when that fails, handled per action type. For
 * SendStatPing the bytes are deserialized with readBasePingsObject, which accepts only a BasePings
 * subtype as the outer object and only the names in PING_CONTENT_CLASSES below it. String arrays
 * are checked element by element.
 */
package com.ralrora.scm.server.consolemanager;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.statping.BasePings;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ConstantValue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

public class RequestValidator {
	
	/**
	 * The classes a ping object holds below its own class: the map of ping types to ping data, each
	 * ping data's map of sub-module ids to lists of key/value maps with Integer counters, and the
	 * classes these collections write when serialized.
	 */
	private static final Set<String> PING_CONTENT_CLASSES = new HashSet<String>(Arrays.asList(
			"com.ralrora.scm.common.statping.AbstractPings",
			"com.ralrora.scm.common.statping.PingType",
			"com.ralrora.scm.common.statping.PingData",
			"com.ralrora.scm.common.statping.CountablePingData",
			"com.ralrora.scm.common.valueobject.ValueObject",
			"java.lang.Enum",
			"java.lang.Number",
			"java.lang.Integer",
			"java.util.concurrent.ConcurrentHashMap",
			"java.util.concurrent.ConcurrentHashMap$Segment",
			"[Ljava.util.concurrent.ConcurrentHashMap$Segment;",
			"java.util.concurrent.locks.ReentrantLock",
			"java.util.concurrent.locks.ReentrantLock$Sync",
			"java.util.concurrent.locks.ReentrantLock$NonfairSync",
			"java.util.concurrent.locks.AbstractQueuedSynchronizer",
			"java.util.concurrent.locks.AbstractOwnableSynchronizer",
			"java.util.concurrent.CopyOnWriteArrayList",
			"java.util.concurrent.ConcurrentSkipListMap"));


	/**
	 * Returns true at once when all three settings are 0; otherwise returns false as soon as one
	 * parameter fails a check, or when its value cannot be read.
	 */
	public static boolean validateParameters(RequestData requestData) {
		if (!isValidationEnabled()) {
			return true;
		}

		String actionType = (String) requestData.get("ActionType");
		// A setting of 1 turns a check on; html is also left out for ReportSave and
		// EmailInstallClient, and script for ReportSave, while the XXE check applies to every
		// action type.
		boolean needValidateHtmlForThisRequest = ScmProperties.getValidateHtmlContents() == 1 && needValidateHtmlForThisRequest(actionType);
		boolean needValidateScriptForThisRequest = ScmProperties.getValidateScriptContents() == 1 && needValidateScriptForThisRequest(actionType);
		boolean needValidateXXEForThisRequest = ScmProperties.getValidateXXEContents() == 1;
		  
		Enumeration<String> paramElements = requestData.keys();
		while (paramElements.hasMoreElements()) {
			String param = paramElements.nextElement();
			Object val = requestData.get(param);
			// stays null for value types no branch below handles; validateNoScriptParams,
			// validateNoHtmlParams and validateNoXXEParams each return true for null.
			String stringVal = null;
			if (val instanceof String)
				stringVal = (String) val;
			else if (val instanceof AbstractSchema) {
				try {
					AbstractSchema schema = (AbstractSchema) val;
					stringVal = schema.getString();
				} catch (Exception e) {
					ServerLogger.debugThread(e);
					// Any exception from getString rejects the whole request rather than skipping
					// the parameter.
					ServerLogger.debugThreadWarning("Request validation failed. Exception while retrieving schema. Exception message is " + e.getMessage() + " Parameter (name , value) = (" + param + " , " + val + ")" );
					return false;
				}
			} else if (val instanceof byte[]) {
				// first - skip validation for certain actions
				if (skipParameterValidation(actionType, (byte[])val))
					continue;
				
				try {
					// Bytes are first tried as schema XML; any failure falls through to the
					// per-action handling in the catch block.
					AbstractSchema obj = AbstractSchema.readXML((byte[])val);
					stringVal = obj.getString();
				} catch (Exception e) {
						// The result codes are 1 = check the string form, 2 = skip this parameter,
						// 3 = reject the request.
						int nonAbstractSchemaValidationResult = validateForNonAbstractSchemaParameterForKnownActions(actionType, (byte[])val);
						switch(nonAbstractSchemaValidationResult)
						{
							case 2:
								// skip this parameter for validation
								continue;
							case 3:
								// validation failed
								return false;
							default:
								// we received a non AbstractSchema object, will validate the String representation of that object
							    stringVal = new String((byte[])val);
							    ServerLogger.debugThreadWarning("Received non-schema object. While retrieving schema from byte array, got an Exception: " + e.getMessage() + " Parameter (name , value) = (" + param + " , " + val + "). String representation of unknown object is = " + stringVal);
						}
				}
			} else if (val instanceof String[]) {
				String[] vals = (String[]) val;
				for (int i=0; i<vals.length; i++) {
					// This script check runs on each element without consulting
					// needValidateScriptForThisRequest.
					if (! validateNoScriptParams(vals[i])) {
						ServerLogger.debugThreadWarning("Parameter string[] has script: " + vals[i]);
						return false;
					}
					// A null element holds no html or XXE key word.
					if (vals[i] != null && !validateNoHtmlOrXXEParams(vals[i], "string[]", requestData, actionType,
							needValidateHtmlForThisRequest, needValidateXXEForThisRequest)) {
						return false;
					}
				}
				// Skips the string checks below, since every element was already checked.
				continue;
			}

			if (needValidateScriptForThisRequest && !validateNoScriptParams(stringVal)) {
				ServerLogger.debugThreadWarning("Parameter string has script: " + stringVal);
				return false;
			}

			if (!validateNoHtmlOrXXEParams(stringVal, "string", requestData, actionType,
					needValidateHtmlForThisRequest, needValidateXXEForThisRequest)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The html check (when asked, leaving out the tags this request may carry) and then the XXE
	 * check (when asked) of one parameter value; kind names the value in the log line.
	 */
	private static boolean validateNoHtmlOrXXEParams(String val, String kind, RequestData requestData,
			String actionType, boolean validateHtml, boolean validateXXE) {
		// Html is checked before XXE, so a value holding both is logged as html.
		if (validateHtml) {
			String objectType = (String) requestData.get("ObjectType");
			boolean validation = false;
			// For UpdateObject on SemSite, the configured skip tags are cut out first, so only
			// content outside those tags is checked for html.
			if (skipTagParameterValidation(actionType, objectType)) {
				validation = validateNoHtmlParams( skipParamTags(val) );
			} else {
				validation = validateNoHtmlParams( val );
			}
			if (!validation) {
				ServerLogger.debugThreadWarning("Parameter " + kind + " has html: " + val);
				return false;
			}
		}

		if (validateXXE && !validateNoXXEParams(val)) {
			ServerLogger.debugThreadWarning("Parameter " + kind + " has XXE key word: " + val);
			return false;
		}
		return true;
	}
	
	/**
	 * Compares the decoded bytes case-insensitively; any other action type never skips.
	 */
	private static boolean skipParameterValidation(String actionType, byte[] parameterValueAsBytes)
	{
		boolean skipValidation = false;
		
		if ("ReportAction".equalsIgnoreCase(actionType))
		{
			// skip validation for these report action values
			String ratValue = new String(parameterValueAsBytes);
			skipValidation = "get_proxy".equalsIgnoreCase(ratValue) || "check_content".equalsIgnoreCase(ratValue); 
		}
		
		return skipValidation;
	}
	
	private static boolean skipTagParameterValidation(String actionType, String objType) {
		boolean skipValidation = false;
		
		if ("UpdateObject".equalsIgnoreCase(actionType)) {
			skipValidation = "SemSite".equalsIgnoreCase(objType);
		}
		
		return skipValidation;
	}
	
	/**
	 * Example: SendStatPing bytes that deserialize to a BasePings give 2, and any non-BasePings
	 * result gives 3; for every other action type the result stays 1.
	 */
	private static int validateForNonAbstractSchemaParameterForKnownActions(String actionType, byte[] parameterValueAsBytes)
	{
		// returns 1 = validate the string form, 2 = skip this parameter, 3 = fail validation
		int validationResult = 1;
		
		if ("SendStatPing".equalsIgnoreCase(actionType))
		{
			// this parameter is a serialized java object
			try
			{
				Object javaClass = readBasePingsObject(parameterValueAsBytes);
				if (javaClass instanceof BasePings)
					validationResult = 2; // object is instance of BasePings, do not validate this parameter
				else
					validationResult = 3; // object is not BasePings
			}
			catch(Exception ex)
			{
				ServerLogger.debugThreadWarning("While deserializing the parameter object (For an action type 'SendStatPing' expected java class type 'BasePings'), got an Exception: " + ex.getMessage());
				// A rejected class from readBasePingsObject arrives here as an
				// InvalidClassException and also gives 3.
				validationResult = 3; // exception during deserialization
			}
		}
		return validationResult;
	}
	
	/**
	 * Deserializes one object, limiting which classes the stream may name; callers get
	 * InvalidClassException when a name is refused.
	 */
	public static Object readBasePingsObject(byte[] bytes) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
			// Per-stream flag: false until the outermost object's class has been accepted.
			private boolean rootResolved = false;

			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				if (!rootResolved) {
					// Loads without running static initializers, so the named class is checked
					// before any of its code runs.
					Class<?> cls = Class.forName(desc.getName(), false, BasePings.class.getClassLoader());
					if (!BasePings.class.isAssignableFrom(cls)) {
						throw new InvalidClassException(desc.getName(), "Expected a BasePings object");
					}
					rootResolved = true;
				} else if (!PING_CONTENT_CLASSES.contains(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "Not a class of a BasePings object");
				}
				// Only after the name check is the class resolved the normal way for actual
				// deserialization.
				return super.resolveClass(desc);
			}

			@Override
			protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
				// A proxy class cannot be the outer object; once the root is accepted, proxies
				// pass to the default resolution.
				if (!rootResolved) {
					throw new InvalidClassException("Expected a BasePings object");
				}
				return super.resolveProxyClass(interfaces);
			}
		};
		try {
			return in.readObject();
		} finally {
			// Closes the stream whether readObject returns or throws.
			in.close();
		}
	}
	
	/**
	 * Lowercases the value and looks for each filter entry as a plain substring.
	 */
	private static boolean validateNoScriptParams(String val) {
		if (val != null) {
			val = val.toLowerCase();
			for (int i=0; i<ConstantValue.INPUT_VALIDATION_SCRIPT_FILTER_PARAMS.length; i++) {
				if (val.indexOf(ConstantValue.INPUT_VALIDATION_SCRIPT_FILTER_PARAMS[i]) > -1) { 
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * For each skip tag, while its text still occurs, removes the span from the first "<tag"
	 * through the first "tag>"; the returned string is lowercased.
	 */
	private static String skipParamTags(String val) {
		String ret = val.toLowerCase();
		String[] skipTags = ConstantValue.getInputValidationSkipTags();
		if (skipTags != null) {
			for (int i = 0; i < skipTags.length; i++) {
				while (ret.indexOf( skipTags[i] ) > -1) {
					String beginTag = "<" + skipTags[i];
					String endTag = skipTags[i] + ">";
					int begin = ret.indexOf( beginTag );
					int end = ret.indexOf( endTag ) + endTag.length();
					ret = ret.substring(0, begin) + ret.substring(end);
				}
			}
		}
		return ret;
	}

	/**
	 * Same substring matching as the script check, using the html filter list.
	 */
	private static boolean validateNoHtmlParams(String val) {
		if (val != null) {
			val = val.toLowerCase();
			for (int i=0; i<ConstantValue.INPUT_VALIDATION_HTML_FILTER_PARAMS.length; i++) {
				if (val.indexOf(ConstantValue.INPUT_VALIDATION_HTML_FILTER_PARAMS[i]) > -1) { 
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Filter words are matched case-insensitively.  Because this method converts
	 * to lower case first, filter words must be lower case.
	 */
	private static boolean validateNoXXEParams(String val) {
		if (val != null) {
			val = val.toLowerCase();
			// The XXE list is fetched through a getter on each call, unlike the script and html
			// lists.
			String[] inputValidationXXEFilterParams = ConstantValue.getInputValidationXXEFilterParams();
			for (int i=0; i<inputValidationXXEFilterParams.length; i++) {
				if (val.indexOf(inputValidationXXEFilterParams[i]) > -1) { 
					return false;
				}
			}
		}
		return true;
	}
	
	public static boolean isValidationEnabled() {
		// Returns false only when all three settings are 0; any other value of any setting turns
		// validation on.
		if (ScmProperties.getValidateScriptContents() == 0 && ScmProperties.getValidateHtmlContents() == 0 && ScmProperties.getValidateXXEContents() == 0) {
			return false;
		} else {
			return true;
		}
	}
	
	private static boolean needValidateHtmlForThisRequest(String actionType) {
		// whitelist currently includes ReportSave and EmailInstallClient
		if ((actionType != null) && (actionType.equals("ReportSave"))) {
			return false;
		} else if ((actionType != null) && (actionType.equals("EmailInstallClient"))) {
			return false;
		}
		return true;
	}

	private static boolean needValidateScriptForThisRequest(String actionType) {
		// whitelist currently includes reportSave
		if ((actionType != null) && (actionType.equals("ReportSave"))) {
			return false;
		}
		return true;
	}
}
