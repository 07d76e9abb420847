/*
 * Builds an HTML page describing a group's locations and their applied policies by filling
 * placeholder templates loaded from two resource files, one for the summary view and one for the
 * editor view. init parses each file into a map holding a main body under key 0 and numbered sub
 * templates. getHTMLText then copies the chosen map's entries into static fields and inserts
 * per-location rows into the main body. The row helpers read those static fields and fileMode, so
 * they only work after getHTMLText has set them, and calls in different modes overwrite that
 * shared state.
 */
package com.ralrora.scm.console.handler.HTMLTemp;

import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.logicobject.AppProtectionPolicyObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.LocationObject;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.util.ConsoleAssertion;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.IOUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;

public class PolicySummaryTemp {

    /**
     * Values for the mode argument of getHTMLText: SUMMARY picks the summary map and skips
     * disabled locations, while any other value uses the editor map.
     */
    public static final int SUMMARY = 1;
    public static final int EDITOR = 2;
    /**
     * Template file syntax: trimmed lines starting with COMMENT_MARK are not copied, TEMP_MARK
     * opens a numbered sub template, and a comment line containing END_MARK closes a section.
     */
    public static final String COMMENT_MARK = "//";
    public static final String TEMP_MARK = "//Template:";
    public static final String END_MARK = "=END=";
    /**
     * Percent-delimited tokens that the row builders replace in the templates.
     */
    public static final String FIRST_LINE = "%FIRST_LINE%";
    public static final String SECOND_LINE = "%SECOND_LINE%";
    public static final String OTHER_LINE = "%OTHER_LINE%";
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

    /**
     * Alternating background colours for enabled location rows.
     */
    public static final String COL_ONE = "#FFFFCC";
    public static final String COL_TWO = "#CCFFFF";

    public static final String SERVER_CONTROL = "in server control";
    public static final String CLIENT_CONTROL = "in client control";
    public static final String POWER_USER = "in power user";

    /**
     * Suffix appended to names cut to 30 characters.
     */
    public static final String EDITINGMODE = "...";
    public static final String LOCATION_IS_DEFAULT = "This is the default location.";

    public static final String YES = "Yes";
    public static final String NO = "No";

    /**
     * Templates of the currently selected mode, refreshed from summaryTable or editorTable on each
     * getHTMLText call. A sub template missing from the file leaves its field null.
     */
    static String mainPart;
    /**
     * Parsed template files keyed by Integer id, with 0 being the main body.
     */
    static Map summaryTable = new HashMap();
    static Map editorTable = new HashMap();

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
    static String temp_com;

    /**
     * Set only after both files parse. If reading throws, it stays false and the next getHTMLText
     * call retries init.
     */
    static boolean initialized = false;

    public static void init() throws ConsoleException {
        readTemplateFile("policy_sum_temp.htm", summaryTable);
        readTemplateFile("group_policy_temp.htm", editorTable);
        initialized = true;
    }

    /**
     * Copies non-comment lines, each followed by a newline, into the main body until a comment
     * line containing END_MARK or end of file. Other comment lines are dropped. The same reader
     * then continues into the sub templates. Any failure, including a resource that cannot be
     * found, is wrapped in ConsoleException.
     */
    private static void readTemplateFile(String filename, Map map) throws ConsoleException {
        InputStream is = null;
        try {
            is = ConsoleMain.class.getResource(filename).openStream();
            InputStreamReader ir = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(ir);
            StringBuffer buffer = new StringBuffer();
            String line;
            String trimLine;
            while (true) {
                if ((line = reader.readLine()) == null)
                    break;
                trimLine = line.trim();
                if (!trimLine.startsWith(COMMENT_MARK)) {
                    buffer.append(line + "\n");
                    continue;
                }
                if (trimLine.indexOf(END_MARK) != -1)
                    break;
            }

            String tempBody = buffer.toString();
            // Stored under key 0, which setSummaryValue reads back as mainPart.
            map.put(new Integer(0), tempBody);

            getSubTemp(reader, map);
        } catch (Exception e) {
            throw new ConsoleException(e);
        } finally {
            IOUtilities.closeInputStream(is);
        }
    }

    // Sub templates start with a "//Template:id,..." header line and end at an "=END=" comment line.
    private static void getSubTemp(BufferedReader reader, Map map) throws Exception {
        String line = null;
        while ((line = reader.readLine()) != null) {
            String trimLine = line.trim();
            if (trimLine.length() == 0)
                continue;
            // Only TEMP_MARK header lines start a sub template; any other text between sections is
            // ignored.
            if (!trimLine.startsWith(COMMENT_MARK) || !trimLine.startsWith(TEMP_MARK))
                continue;
            String header = trimLine.substring(TEMP_MARK.length()).trim();
            String id = null;

            // The header is comma separated: the first token is the id, and up to two further
            // tokens are read and discarded. For example, a header of "//Template:5,policy column"
            // stores the following body under key 5.
            StringTokenizer token = new StringTokenizer(header, ",");
            if (token.hasMoreTokens())
                id = token.nextToken();
            if (token.hasMoreTokens())
                token.nextToken();
            if (token.hasMoreTokens())
                token.nextToken();
            if (id == null) {
                throw new ConsoleException(new Exception("Wrong format at policy_summary_temp.htm. Cannot find id at Line:" + trimLine));
            }
            try {
                // A non-numeric id throws here and is reported with the same message as a missing
                // id.
                map.put(new Integer(Integer.parseInt(id)), getTempBody(reader));
            } catch (Exception e) {
                throw new ConsoleException(new Exception("Wrong format at policy_summary_temp.htm. Cannot find id at Line:" + trimLine));
            }
        }
    }

    /**
     * Unlike the main body, lines are joined without newlines. Reading stops at a comment line
     * holding END_MARK or at end of file.
     */
    private static String getTempBody(BufferedReader reader) throws ConsoleException {
        StringBuffer buffer = new StringBuffer();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                String trimLine = line.trim();
                if (trimLine.startsWith(COMMENT_MARK) && trimLine.indexOf(END_MARK) > -1)
                    break;
                buffer.append(line);
            }
        } catch (IOException ioe) {
            throw new ConsoleException(ioe);
        }
        return buffer.toString();
    }
    /**
     * Mode of the current getHTMLText call, read by getFirstLine and the location loop.
     */
    static int fileMode;

    /**
     * Fixed id-to-template mapping: ids 1 to 12 must match the sub template numbers used in both
     * files.
     */
    private static void setSummaryValue(Map map) {
        mainPart = (String) map.get(new Integer(0));

        temp_blank = (String) map.get(new Integer(1));
        temp_locTitle = (String) map.get(new Integer(2));
        temp_firstLine = (String) map.get(new Integer(3));
        temp_secondLine = (String) map.get(new Integer(4));
        temp_policyCol = (String) map.get(new Integer(5));
        temp_noPolicy = (String) map.get(new Integer(6));
        temp_blankCol = (String) map.get(new Integer(7));
        temp_otherLine = (String) map.get(new Integer(8));
        temp_lastLine = (String) map.get(new Integer(9));
        temp_inheritSubGroup = (String) map.get(new Integer(10));
        temp_inheritTopGroup = (String) map.get(new Integer(11));
        temp_disabledLoc = (String) map.get(new Integer(12));
    }

    public static String getHTMLText(GroupPolicyObject object, int mode) throws ConsoleException {
        if (!initialized)
            init();
        fileMode = mode;
        if (fileMode == SUMMARY)
            setSummaryValue(summaryTable);
        else
            setSummaryValue(editorTable);
        // Works on a copy so the cached main body stays reusable for later calls.
        StringBuffer sourcetext = new StringBuffer(mainPart);

        // Names over 30 characters are cut: a 35-character name becomes its first 30 characters
        // plus "...".
        String groupName = object.getGroupName();
        if (groupName != null && groupName.length() > 30)
            groupName = groupName.substring(0, 30) + EDITINGMODE;
        replaceString(sourcetext, GROUP_NAME, groupName);
      
        boolean inherit = object.isInherit();
        String tem_inherit = inherit ? YES : NO;
        String status = inherit ? "" : "not";

        // When the file defines both inherit sub templates, a sub group gets Yes/No and an empty
        // or "not" status filled in, and a top group gets its template unchanged. Either result
        // fills INHERIT_PART. Otherwise the status goes straight into the main body.
        if (temp_inheritSubGroup != null && temp_inheritTopGroup != null) {
            StringBuffer inheritText;
            // temp subgroup
            if (!object.isTopGroup()) {
                inheritText = new StringBuffer(temp_inheritSubGroup);
                replaceString(inheritText, INHERIT, tem_inherit);
                replaceString(inheritText, INHERIT_STATUS, status);
            } else {
                inheritText = new StringBuffer(temp_inheritTopGroup);
            }
            replaceString(sourcetext, INHERIT_PART, inheritText.toString());
        } else {
            replaceString(sourcetext, INHERIT_STATUS, status);
        }

        // Removing the LOCATION_TABLE marker leaves its index as the insertion point for the
        // location rows.
        int locTable = replaceString(sourcetext, LOCATION_TABLE, "");
        ConsoleAssertion.runAssert(locTable == -1, "Wrong template in policy_summary_temp.html");

        List locations = object.getLocations();
        int otherLineReturn[] = new int[1];
        int locationSequence = 0;
        // Each location's text is inserted at locTable, which then advances by the inserted length
        // so rows keep list order. With the marker at 100 and a 40-character first block, the
        // second block goes in at 140.
        for (int i = 0; i < locations.size(); i++) {
            LocationObject loc = (LocationObject) locations.get(i);
            boolean isCom = loc.isComGlobal();
            String comValue = isCom ? YES : NO;
            String comString = isCom ? "Global" : "Local";

            StringBuffer text = new StringBuffer();
            if (!loc.isEnabled() ) {
                // if is disabled location and in summary mode, skip it
            	if(fileMode == SUMMARY) continue;
                // In editor mode a disabled location gets only its title row, with no policies and
                // no colour.
                text.append(getDisableLocLine(loc));
                replaceString(text, LOC_ID, loc.getId(), true);
            } else {
                // The extra policy rows are built first because their count sets the row span of
                // the second line. The first and second lines are then inserted in front, giving
                // the order first, second, other lines.
                List policyGroup = loc.getAppliedPolicyObject().getAllAppliedPolicy();
                text.append(getOtherLine(policyGroup, otherLineReturn, loc));
                text.insert(0, getSecondLine(loc, policyGroup, otherLineReturn[0]));
                text.insert(0, getFirstLine(loc));
                if (fileMode == EDITOR)
                    text.append(temp_lastLine + "\n");
                // locationSequence counts only enabled locations, so colours keep alternating
                // COL_ONE, COL_TWO even when a disabled location sits between two enabled ones.
                if (locationSequence % 2 == 0)
                    replaceString(text, BK_COLOR, COL_ONE, true);
                else
                    replaceString(text, BK_COLOR, COL_TWO, true);
                // LOC_ID and COM_STATUS are replaced across all assembled lines of this location
                // at once.
                replaceString(text, LOC_ID, loc.getId(), true);
                replaceString(text, COM_STATUS, comString, true);
                locationSequence++;

            }
            sourcetext.insert(locTable, text);
            locTable += text.length();
        }
        // Only the first serial number string is used, and it fills only the first SERIAL_NUM.
        String[] strings = object.prepareSerialNumber(false);
        replaceString(sourcetext, SERIAL_NUM, strings[0], false);
        return sourcetext.toString();
    }

    /**
     * Builds one other line per policy after index 0, since that one belongs to the second line,
     * and reports the row count through otherLineReturn[0]. Three policies give two rows and a
     * count of 2. Zero or one policy gives a single blank row, without a trailing newline, and a
     * count of 1.
     */
    private static String getOtherLine(List policyGroup, int otherLineReturn[], LocationObject location) throws ConsoleException {

        int value = 0;
        StringBuffer buffer = new StringBuffer();
        for (int j = 1, size = policyGroup.size(); j < size; j++) {
            PolicyInt policy = (PolicyInt) policyGroup.get(j);
            String policyLine = getPolicyCol(policy, location);
            // quoteReplacement stops a dollar sign or backslash in the policy text from being read
            // as a group reference by replaceFirst.
            String first = temp_otherLine.replaceFirst(POLICY_LINE, Matcher.quoteReplacement(policyLine));
            buffer.append(first + "\n");
            value++;
        }
        if (value == 0) {
            String first = temp_otherLine.replaceFirst(POLICY_LINE, temp_blankCol);
            buffer.append(first);
            value++;
        }
        otherLineReturn[0] = value;
        return buffer.toString();
    }

    private static String getPolicyCol(PolicyInt policy, LocationObject location) {
        // When the location's user interface mode is 0, only AppProtectionPolicyObject policies
        // get a filled column; all others show the blank column.
        if (location.getUserInterfaceObject().getMode() == 0 && !(policy instanceof AppProtectionPolicyObject))
            return temp_blankCol;
        StringBuffer buffer = new StringBuffer(temp_policyCol);
        replaceString(buffer, POLICY_TYPE_DESC, policy.getTypeDesc(), true);
        replaceString(buffer, POLICY_ICON_NAME, policy.getIconFileName(), true);
        String policyName = policy.getName();
        if (policyName != null && policyName.length() > 30)
            policyName = policyName.substring(0, 30) + EDITINGMODE;
        replaceString(buffer, POLICY_NAME, policyName, true);
        replaceString(buffer, POLICY_TYPE, policy.getTargetType(), true);
        replaceString(buffer, POLICY_TYPE_NAME, policy.getTargetName(), true);
        replaceString(buffer, POLICY_ID, policy.getId(), true);
        replaceString(buffer, IS_LOCAL, policy.isLocalPolicy() ? "1" : "0", true);
        return buffer.toString();
    }

    private static String getSecondLine(LocationObject location, List policyGroup, int otherLineRetrun) throws ConsoleException {
        StringBuffer buffer = new StringBuffer(temp_secondLine);
        // ROW_SPAN is the other-line count plus one for this line itself, so a count of 2 gives a
        // span of 3.
        replaceString(buffer, ROW_SPAN, String.valueOf(otherLineRetrun + 1));
        replaceString(buffer, LOC_DESC, location.getDescription());
        replaceString(buffer, LOC_ISDEFAULT, location.isDefault() ? LOCATION_IS_DEFAULT : "");
        String policyLine = null;
        // The first policy fills this line's POLICY_LINE; an empty list shows the no-policy
        // template instead.
        if (policyGroup.size() > 0) {
            PolicyInt policy = (PolicyInt) policyGroup.get(0);
            policyLine = getPolicyCol(policy, location);
            policyLine = policyLine.replaceFirst(LOC_ID, location.getId());
        } else
            policyLine = temp_noPolicy;
        replaceString(buffer, POLICY_LINE, policyLine);
        return buffer.toString() + "\n";
    }

    private static String getFirstLine(LocationObject location) {
        StringBuffer buffer = new StringBuffer(temp_firstLine);
        StringBuffer locBuffer = new StringBuffer(temp_locTitle);
        String locName = location.getName();
        if (locName != null && locName.length() > 30)
            locName = locName.substring(0, 30) + EDITINGMODE;
        replaceString(locBuffer, LOC_NAME, locName);
        // Control mode 0 reads as client control, 2 as power user, and any other value as server
        // control.
        int mode = location.getControlMode();
        String locMode = null;
        switch (mode) {
        case 0:
            locMode = CLIENT_CONTROL;
            break;
        case 2:
            locMode = POWER_USER;
            break;
        default:
            locMode = SERVER_CONTROL;
        }
        if (fileMode == EDITOR)
            locMode += "...";
        replaceString(locBuffer, LOC_MODE, locMode);
        replaceString(buffer, LOC_TITLE, locBuffer.toString());
        return buffer.toString() + "\n";
    }

    /**
     * Same wrapping as getFirstLine but with the disabled-location title, which is filled with
     * only the name.
     */
    private static String getDisableLocLine(LocationObject location) {
        StringBuffer buffer = new StringBuffer(temp_firstLine);
        StringBuffer locBuffer = new StringBuffer(temp_disabledLoc);
        String locName = location.getName();
        if (locName != null && locName.length() > 30)
            locName = locName.substring(0, 30) + EDITINGMODE;
        replaceString(locBuffer, LOC_NAME, locName );
        replaceString(buffer, LOC_TITLE, locBuffer.toString());
        return buffer.toString() + "\n";
    }

    /**
     * Replaces the first match only, and a null replacement inserts nothing. Returns the match
     * index, or -1.
     */
    private static int replaceString(StringBuffer sourcetext, String replacestring, String replacewith) {
        int message = sourcetext.indexOf(replacestring);
        if (message > -1) {
            if (replacewith == null)
                replacewith = "";
            sourcetext.replace(message, message + replacestring.length(), replacewith);
        }
        return message;
    }

    /**
     * Replaces every match, resuming after the inserted text so a replacement containing the
     * placeholder does not loop. Returns the last index replaced, or -1.
     */
    private static int replaceString(StringBuffer sourcetext, String replacestring, String replacewith, boolean replaceall) {
        if (!replaceall)
            return replaceString(sourcetext, replacestring, replacewith);
        int message = sourcetext.indexOf(replacestring);
        int k = message;
        for (; message > -1; message = sourcetext.indexOf(replacestring, message + replacewith.length())) {
            if (replacewith == null)
                replacewith = "";
            sourcetext.replace(message, message + replacestring.length(), replacewith);
            k = message;
        }
        return k;
    }
}
