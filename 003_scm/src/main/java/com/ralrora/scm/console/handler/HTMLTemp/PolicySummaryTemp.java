/*
 * Builds an HTML page listing a group policy's locations by filling placeholder tokens in
 * templates read from two classpath resources. init parses each resource into a map: entry 0 is
 * the main part, and each "//Template:<id>" section becomes a numbered sub-template. getHTMLText
 * calls init lazily and copies one map into shared static fields according to the mode. It then
 * substitutes the group-level tokens and inserts one block per location where the location-table
 * token was. Because the mode and the chosen templates live in static fields, each call overwrites
 * them, and the row helpers read whatever the latest call set.
 */
package com.ralrora.scm.console.handler.HTMLTemp;

import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.LocationObject;
import com.ralrora.scm.console.util.ConsoleAssertion;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.IOUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class PolicySummaryTemp {
	
	/**
	 * Mode values for getHTMLText; any value other than SUMMARY selects the editor templates, but
	 * the last-line row and the "..." mode suffix are added only when the value equals EDITOR.
	 */
	public static final int SUMMARY = 1;
	public static final int EDITOR = 2;
	
	/**
	 * Parser markers: a trimmed line starting with COMMENT_MARK is never copied into the main
	 * part, one that also contains END_MARK closes the current section, and TEMP_MARK opens a
	 * numbered sub-template.
	 */
	public static final String COMMENT_MARK = "//";
	public static final String TEMP_MARK = "//Template:";
	public static final String END_MARK = "=END=";
	
	//Template ID:
	public static final String FIRST_LINE = "%FIRST_LINE%";
	public static final String SECOND_LINE = "%SECOND_LINE%";
	public static final String OTHER_LINE = "%OTHER_LINE%";
	
	//key word:
	public static final String POLICY_LINE = "%POLICY_LINE%";
	
	public static final String ROW_SPAN = "%ROW_SPAN%";
	public static final String LOC_TITLE = "%LOC_TITLE%";
	public static final String BK_COLOR = "%BK_COLOR%";
	public static final String LOCATION_TABLE = "%LOCATION_TABLE%";
	public static final String GROUP_NAME = "%GROUP_NAME%";
	
	public static final String INHERIT_STATUS = "%INHERIT_STATUS%";
	public static final String COM_STATUS = "%COM_STATUS%";
	public static final String COM = "%COM%";
	
	public static final String LOC_NAME = "%LOC_NAME%";
	public static final String LOC_MODE = "%LOC_MODE%";
	public static final String LOC_DESC = "%LOC_DESC%";
	
	public static final String LOC_ISDEFAULT = "%LOC_ISDEFAULT%";
	public static final String INHERIT = "%INHERIT%";
	public static final String INHERIT_PART = "%INHERIT_PART%";
	
	public static final String LOC_ID = "%LOC_ID%";
	
	public static final String POLICY_TYPE_DESC = "%POLICY_TYPE_DESC%";
	public static final String POLICY_ICON_NAME = "%POLICY_ICON_NAME%";
	public static final String POLICY_NAME = "%POLICY_NAME%";
	public static final String POLICY_TYPE = "%POLICY_TYPE%";
	public static final String POLICY_ID = "%POLICY_ID%";
	public static final String IS_LOCAL = "%IS_LOCAL%";
	public static final String POLICY_TYPE_NAME = "%POLICY_TYPE_NAME%";
	public static final String SERIAL_NUM = "%SERIAL_NUM%";
	
	public static final String COL_ONE = "#FFFFCC";
	public static final String COL_TWO = "#CCFFFF";
	
	static public final String SERVER_CONTROL = "in server control";
	static public final String CLIENT_CONTROL = "in client control";
	static public final String POWER_USER = "in power user";
	/**
	 * Appended to group and location names cut at 30 characters, and in editor mode to the
	 * control-mode text.
	 */
	public static final String EDITINGMODE = "...";
	public static final String LOCATION_IS_DEFAULT = "This is the default location.";
	public static final String YES = "Yes";
	public static final String NO = "No";
	
	/**
	 * Set by setSummaryValue on every getHTMLText call from the selected table; a sub-template id
	 * absent from the file leaves its field null.
	 */
	static String mainPart;
	
	/**
	 * Parsed template files keyed by sub-template id, with key 0 holding the main part; filled by
	 * init.
	 */
	static Map<Integer,String> summaryTable = new HashMap<Integer,String>();
	static Map<Integer,String> editorTable = new HashMap<Integer,String>();
	
	static String temp_blank;
	static String temp_locTitle;
	static String temp_firstLine;
	static String temp_secondLine;
	static String temp_otherLine;
	static String temp_lastLine;
	static String temp_policyCol;
	static String temp_blankCol;
	static String temp_noPolicy;
	static String temp_inheritSubGroup;
	static String temp_inheritTopGroup;
	static String temp_disabledLoc;
	static boolean initialized = false;
	
	static int fileMode;
	
	/**
	 * If either resource fails, initialized stays false, so the next getHTMLText call parses both
	 * files again.
	 */
	public static void init() throws ConsoleException{
		readTemplateFile("policy_sum_temp.htm",summaryTable);
		readTemplateFile("group_policy_temp.htm",editorTable);
		initialized = true;
	}
	
	public static String getHTMLText(GroupPolicyObject apObj, int fileType) throws ConsoleException {
		if(!initialized)
			init();
		fileMode = fileType;
		if(fileMode == SUMMARY) {
			setSummaryValue(summaryTable);
		} else {
			setSummaryValue(editorTable);
		}
		
		StringBuffer buffer = new StringBuffer(mainPart);

		String groupName = apObj.getGroupName();
		// A 35-character name becomes its first 30 characters followed by "...".
		if(groupName!= null && groupName.length()>30) {
    		groupName = groupName.substring(0, 30) + EDITINGMODE;
		}
		replaceString(buffer,GROUP_NAME,groupName);

		boolean isInherit = apObj.isInherit();
		String param = isInherit ? YES : NO;
		String status = isInherit ? "" : "not";		
		// Without both inherit sub-templates, only the status word is put into the main part.
		// Otherwise the chosen inherit block replaces INHERIT_PART, and a top group gets its
		// template unfilled.
		if(temp_inheritSubGroup == null || temp_inheritTopGroup == null) {
			replaceString(buffer,INHERIT_STATUS,status);
		}else {
			StringBuffer inheritStr;
			if(!apObj.isTopGroup()) {						
				inheritStr = new StringBuffer(temp_inheritSubGroup);
				replaceString(inheritStr,INHERIT,param);
				replaceString(inheritStr,INHERIT_STATUS,status);
			}else {
				inheritStr = new StringBuffer(temp_inheritTopGroup);						
			}
			replaceString(buffer,INHERIT_PART,inheritStr.toString());
		}
		
		// Removing the token yields the index where it stood, which becomes the insertion point
		// for location blocks; the assertion receives whether the token was absent.
		int cur_pos_in_buffer = replaceString(buffer,LOCATION_TABLE,"");
		ConsoleAssertion.runAssert(cur_pos_in_buffer == -1,"Wrong template in policy_summary_temp.html");
		
		List locList = apObj.getLocations();
		
		// Only enabled locations are counted, so the row colours alternate among coloured rows
		// regardless of disabled ones.
		int locNumber = 0;
		for(int i = 0;i < locList.size(); i++) {
			LocationObject loc = (LocationObject)locList.get(i);
			
			boolean isGlobal = loc.isComGlobal();
			String comstatus = isGlobal? "Global":"Local";
			
			StringBuffer locBuffer = new StringBuffer();
						
			// The summary omits disabled locations; the editor shows them with the
			// disabled-location title and no colour or scope substitution.
			if(!loc.isEnabled()){ // for disabled location, format different.
				if(fileMode == SUMMARY) {
					continue;
				} else {
					locBuffer.append(getDisableLocLine(loc));
					replaceString(locBuffer, LOC_ID, loc.getId(),true);
				}
			}else{
				loc.getAppliedPolicyObject();
				String aLine = getFirstLine(loc);	
				locBuffer.insert(0, aLine);
				if(fileType==EDITOR) {
					locBuffer.append(temp_lastLine+"\n");
				}
				// An even count gives COL_ONE, so the first, third and fifth enabled locations
				// share one colour.
				if(locNumber % 2 == 0) // alternate the row colors
					replaceString(locBuffer, BK_COLOR, COL_ONE,true);
				else
					replaceString(locBuffer, BK_COLOR, COL_TWO,true);
				replaceString(locBuffer, LOC_ID, loc.getId(),true);
				replaceString(locBuffer, COM_STATUS, comstatus,true);			
				locNumber++;
			}			
			// Each block goes in at the running position, which then advances by its length, so
			// blocks appear in list order; a skipped location inserts nothing.
			buffer.insert(cur_pos_in_buffer, locBuffer);
			cur_pos_in_buffer += locBuffer.length();
		}
		return buffer.toString();
	}
	
	/**
	 * The resource is looked up relative to ConsoleMain. A missing resource yields a null URL, and
	 * the resulting exception, like any read error, is wrapped in ConsoleException. The stream is
	 * closed in every case. The main part keeps each non-comment line plus a newline, up to the
	 * first comment line containing END_MARK.
	 */
	private static void readTemplateFile(String fileName,Map<Integer,String> resultTable) throws ConsoleException {
		InputStream in = null;
		try {
			URL fileUrl = ConsoleMain.class.getResource(fileName);
			in = fileUrl.openStream();
			InputStreamReader reader = new InputStreamReader(in);
			BufferedReader bReader = new BufferedReader(reader);
			String line;		
			
			StringBuffer buffer = new StringBuffer();
			
			/*
			 * Get the main part.
			 */
			while((line = bReader.readLine()) != null) {
				String tLine = line.trim();
				if(tLine.startsWith(COMMENT_MARK)) {
					if(tLine.indexOf(END_MARK) != -1) {
						break;					
					}
				} else {
					buffer.append(line+"\n");
				}
			}
			
			
			String main = buffer.toString();
			resultTable.put(0,main);
			getSubTemp(bReader,resultTable);
		} catch (Exception ex) {
			ConsoleException ce = new ConsoleException(ex);
			throw ce;
		} finally {
			IOUtilities.closeInputStream(in);
		}
	} 
	
	/**
	 * Reads the rest of the file, skipping blank lines and any line not starting with TEMP_MARK.
	 * The id is the text before the first comma: "//Template: 3, first row" gives 3, but
	 * "//Template:3 ,x" leaves "3 ", which fails to parse. A bad id or a failed body read throws
	 * ConsoleException. A repeated id replaces the earlier body.
	 */
	private static void getSubTemp(BufferedReader reader,Map<Integer,String> resultTable) throws Exception {
		String line;
		while((line = reader.readLine()) != null){
			String tLine = line.trim();
			if(tLine.length() == 0) continue;
			if(tLine.startsWith(COMMENT_MARK) && tLine.startsWith(TEMP_MARK)) {
				String subLine = tLine.substring(TEMP_MARK.length());
				subLine = subLine.trim(); 
				String sID = null;
				StringTokenizer sToken = new StringTokenizer(subLine, ",");
				if(sToken.hasMoreTokens()){
					sID=sToken.nextToken();				
				}
				if(sID == null){
					throw new ConsoleException(
							new Exception("Wrong format at policy_summary_temp.htm. Cannot find id at Line:"+tLine));
				}
				try{
					Integer i = Integer.parseInt(sID);
					String tempBody = getTempBody(reader);
					resultTable.put(i,tempBody);
				}catch(Exception ex) {
					throw new ConsoleException(
							new Exception("Wrong format at policy_summary_temp.htm. Cannot find id at Line:"+tLine));
				}
			}
		}
	}
	
	/**
	 * Joins lines up to the next comment line containing END_MARK, or to end of input, without
	 * newlines, unlike the main part.
	 */
	private static String getTempBody(BufferedReader reader) throws ConsoleException {
		String line;
		StringBuffer buffer = new StringBuffer();
		try {
			while((line = reader.readLine()) != null){
				String tLine = line.trim();
				if(tLine.startsWith(COMMENT_MARK) && tLine.indexOf(END_MARK) > -1) {
					break;
				}else{
					buffer.append(line);
				}
			}
		}catch (IOException ioex){
			throw new ConsoleException(ioex);
		}
		return buffer.toString();
	}
	
	/**
	 * This numbering fixes what each //Template id in the files means: for example id 3 is the row
	 * head that receives the location title, and id 12 is the disabled-location title.
	 */
	private static void setSummaryValue(Map<Integer,String> table){
		mainPart = table.get(0);
		temp_blank = table.get(1);
		temp_locTitle = table.get(2);
		temp_firstLine = table.get(3);
		temp_secondLine = table.get(4);
		temp_policyCol = table.get(5);
		temp_noPolicy = table.get(6);
		temp_blankCol = table.get(7);
		temp_otherLine = table.get(8);
		temp_lastLine = table.get(9);
		temp_inheritSubGroup = table.get(10);
		temp_inheritTopGroup = table.get(11);	
		temp_disabledLoc = table.get(12);
	}
	
	/**
	 * Fills the location name, cut at 30 characters, and the mode text into the title template,
	 * then puts the title into the first-line template. Mode 0 gives client, 2 gives power user
	 * and any other value gives server control. In editor mode this becomes, for example, "in
	 * server control...". Only the first occurrence of each token is replaced.
	 */
	private static String getFirstLine(LocationObject loc) {
    	StringBuffer buffer = new StringBuffer(temp_firstLine);
    	StringBuffer title = new StringBuffer(temp_locTitle);
    	
    	String locName = loc.getName();
		if(locName!= null && locName.length()>30) {
    		locName = locName.substring(0, 30) + EDITINGMODE;
		}
    	replaceString(title, LOC_NAME, locName);
    	
    	String strMode = null;
        int mode = loc.getControlMode();
        switch(mode) {
        case 0: // client controlled
        	strMode = CLIENT_CONTROL;
        	break;
        case 2: // power user
        	strMode = POWER_USER;
        	break;
        default:
        	strMode = SERVER_CONTROL;
        }
        if(fileMode==EDITOR) strMode = strMode+EDITINGMODE;
    	replaceString(title, LOC_MODE,strMode);
    	
    	replaceString(buffer, LOC_TITLE, title.toString());
    	return buffer.toString()+ "\n";
	} 
	
	/**
	 * Same flow as getFirstLine, but with the disabled-location title and no control-mode text.
	 */
	private static String getDisableLocLine(LocationObject loc) {
    	StringBuffer buffer = new StringBuffer(temp_firstLine);
    	StringBuffer title = new StringBuffer(temp_disabledLoc);
    	
    	String locName = loc.getName();
		if(locName!= null && locName.length()>30) {
    		locName = locName.substring(0, 30) + EDITINGMODE;
		}
    	replaceString(title, LOC_NAME, locName);
    	    	
    	replaceString(buffer, LOC_TITLE, title.toString());
    	return buffer.toString()+ "\n";
	}

	/**
	 * Replaces only the first occurrence, treating a null replacement as empty, and returns the
	 * token's start index or -1 if it was not found.
	 */
	private static int replaceString(StringBuffer buffer, String oldStr, String newStr){
		int pos = buffer.indexOf(oldStr);
		if(pos > -1) {
			buffer.replace(pos, pos+oldStr.length(), newStr==null?"":newStr);
		}
		return pos;
	}
	
	/**
	 * Each search resumes after the inserted text, so a replacement containing the token is not
	 * rescanned. For "a%X%b%X%" with "12", the replacements happen at 1 and then 4, giving
	 * "a12b12" and returning 4; it returns -1 if there was no occurrence.
	 */
	private static int replaceString(StringBuffer buffer, String oldStr, String newStr,boolean replaceAll){
		if(!replaceAll)
			return replaceString(buffer, oldStr, newStr);
		
		int pos = buffer.indexOf(oldStr);
		int lastPos = pos;
		String replaceOne;
		while(pos > -1) {
			replaceOne = newStr==null?"":newStr;
			buffer.replace(pos, pos+oldStr.length(), replaceOne);
			lastPos = pos;
			pos = buffer.indexOf(oldStr,pos + replaceOne.length());
		}
		return lastPos;
	}
	
}
