package com.ralrora.scm.util;

import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.rpc.SqlParameter;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.CommonUtilities;
import com.ralrora.scm.util.ini.IniProperty;
import com.ralrora.scm.util.ini.IniSection;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class Utility {
    private static Logger logger = Logger.getLogger(Utility.class.getName());
    
    /**
    * Get the property value according to its name.
    *
    * @param  name  Property name
    * @param  section  Section holding the property
    *
    * @return String - the property value.
    *                  Return null if the section has no property with that name.
    */
    public static String getProperty(String name, IniSection section) {
        String value = null;
        IniProperty prop = section.getPropertyByName(name);
        if(prop != null) {
            value = prop.getValue();
        }

        return value;
    }
        /**
         * Uses a minimum length of 6.
         */
        public static boolean isValidPassword(JFrame parent, char[] pwd, char[] cfmpwd) {
        return isValidPassword(parent, pwd, cfmpwd, 6);
    }

    /**
     * Checks run in this order: empty, shorter than minPwdLength, longer than 256 chars,
     * confirmation mismatch. The first failure shows one error dialog, only when parent is
     * non-null, and returns false. pwd must be non-null; a null cfmpwd counts as a mismatch.
     */
    public static boolean isValidPassword(JFrame parent, char[] pwd, char[] cfmpwd, int minPwdLength) {
        // Both messages that use this argument are formatted before their check, so each shows
        // minPwdLength.
        Object obj[] = {Integer.toString(minPwdLength)};
        String str = MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.pwdCannotBeBlank_Msg");
        String fm = MessageFormat.format(str, obj);
        if (pwd.length == 0) {
            if (parent != null)
                JOptionPane.showMessageDialog(parent,
                                              fm,
                                              MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.error"),
                                              JOptionPane.ERROR_MESSAGE);
            return false;
        }

        str = MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.pwdMustLongerThan_Msg");
        fm = MessageFormat.format(str, obj);
        if (pwd.length < minPwdLength) {
            if (parent != null)
                JOptionPane.showMessageDialog(parent,
                                              fm,
                                              MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.error"),
                                              JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // 257 is only the number shown in the message; the check below still accepts up to 256
        // characters.
        Object obj1[] = {Integer.toString(257)};
        str = MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.pwdMustLessThan_Msg");
        fm = MessageFormat.format(str, obj1);
        if (pwd.length > 256) {
            if (parent != null)
                JOptionPane.showMessageDialog(parent,
                                              fm,
                                              MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.error"),
                                              JOptionPane.ERROR_MESSAGE);
            return false;
       }

        if (!Arrays.equals(pwd, cfmpwd)) {
            if (parent != null)
                JOptionPane.showMessageDialog(parent,
                                              MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.pwdNotMatchMsg"),
                                              MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.error"),
                                              JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * A null or empty allowed set makes every password, even an empty one, count as invalid.
     * Otherwise this returns true at the first character outside the set, and false for an empty
     * password.
     */
    public static boolean passwordHasInvalidChars(char[] password, String allowedChars) {
        if(allowedChars == null || allowedChars.length() == 0)
            return true;
        for (char item : password) {
            if (allowedChars.indexOf(item) == -1)
                return true;
        }
        return false;
    }

    public static boolean isPasswordCharAllowedForEmbeddedDBA_Popup(JFrame parent, char[] pwd, String username) {
        if(pwd == null) return false;
        // The character check runs only when both parent and username are given. Without them, any
        // non-null password is accepted.
        if (parent != null && username != null) {
            if (passwordHasInvalidChars(pwd,
                    "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~~`#$%-_+=\\" +
                    ":./'^|&<>[]{}(),?*!@")) {
                String msg = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.pwdCharNotAllowedForEmbeddedDBA"), username);
                CommonUtilities.showErrorMessage(parent, MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.error"), msg);
                return false;
            }
        }

        return true;
    }

    // It verify whether the password contains any characters in disallowed
    // return true - if the password contains any character in disallowed
    //        false - otherwise.
    public static boolean isPasswordCharDisallowed(JFrame parent, char[] pwd, String disallowed, String username) {
        String message = MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.pwdCharNotAllowed");
        String msg = MessageFormat.format(message, username, disallowed);
        return isCharDisallowed(parent, pwd, disallowed, username, msg);
    }

    /**
     * Returns true at the first character found in disallowed. The dialog appears only when
     * parent, name and message are all non-null. An empty disallowed set or null content returns
     * false.
     */
    public static boolean isCharDisallowed(JFrame parent, char[] content, String disallowed, String name, String message) {
        if (StringUtilities.isEmpty(disallowed))
            return false;

        if (content == null)
            return false;

        for (char element : content) {
            if (disallowed.indexOf(element) != -1) {
                if (parent != null && name != null && message != null)
                    JOptionPane.showMessageDialog(parent,
                                                  message,
                                                  MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.error"),
                                                  JOptionPane.ERROR_MESSAGE);
                return true;
            }
        }

        return false;
    }

    /**
     * a strong password must contain characters of at least three of these
     * kinds: lower-case letter, upper-case letter, number, special character;
     * minimum length is 8
     *
     * @param pwd a String object indicates password
     * @param specialStr a String object indicates special characters
     * @return true if password matches the listed requirement,
     * otherwise, false
     */
    public static boolean isStrongPassword(String pwd, String specialStr) {
        if (pwd == null || pwd.length() == 0) {
            return false;
        }

        if (pwd.length() < 8) {
            return false;
        }

        int matchTimes = 0;

        String regExp = null;
        Pattern pattern = null;
        Matcher matcher = null;
        // Counts how many of the four kinds occur at least once. For example, "abcDEF12" hits
        // lower, upper and digit: three kinds, so it passes.
        for (int i = 0; i < 4; i++) {
            switch(i) {
                case 0:
                regExp = "([a-z]+)"; // pattern 1, find lower alphabet
                break;

                case 1:
                regExp = "([A-Z]+)"; // pattern 2, find upper alphabet
                break;

                case 2:
                regExp = "([0-9]+)"; // pattern 3, find number
                break;

                default:
                // Each regex metacharacter in specialStr gets a backslash so it is taken literally
                // inside the character class. For "$-" this builds ([\$\-]+). Every call reaches
                // this case, so specialStr must not be null.
                regExp = "([" + specialStr.replaceAll(
                        "[\\<\\(\\[\\{\\\\\\^\\-\\=\\$\\!\\|\\]\\}\\)\\?\\*\\+\\" // pattern 4, find special characters
                        + ".\\>]", "\\\\$0") + "]+)";
                break;
            }

            pattern = Pattern.compile(regExp);
            matcher = pattern.matcher(pwd);
            if (matcher.find()) {
                matchTimes++;            
            }
        }

        if (matchTimes < 3) {
            return false;
        }

        return true;
    }
 
    public static SchemaContainer readXML(InputStream is) throws IOException, SAXException, ValidationException {
        Document doc = XMLHelper.parse(is);
        Element e = doc.getDocumentElement();
        if(e != null) {
            SchemaContainer sc = new SchemaContainer();
            sc.importFromElement(e);
            return sc;
        } else {
            throw new ValidationException("No Valid Element!");
        }
    }

    /**
     * parseBoolean gives true only for "true" in any letter case. Any other value, including null,
     * means not trial.
     */
    public static boolean isTrialVersion() {
        return Boolean.parseBoolean(MessageResources.getInstance().getString(
            "com.ralrora.scm.util.util", "is.trialware"));
    }
    
    /**
     * Adds ids depth-first, each group before its subgroups. Ids are appended to groupList without
     * clearing it, and recursion depth follows the depth of the group tree.
     */
    public static void getAllGroupIds(SemClientGroup aGroup,List<String> groupList){
        groupList.add(aGroup.getId());
        for(int i=0;i<aGroup.getSemClientGroupCount();i++){
            getAllGroupIds(aGroup.getSemClientGroup(i),groupList);
        }
    }
    
    /**
     * The first pair with a matching name wins. name must be non-null because equals is called on
     * it.
     */
    public static String getValueFromRpcData(RpcData rpcData, String name) {
        if (null == rpcData)
            return null;
        for (int i = 0; i < rpcData.getNameValuePairCount(); i++) {
            NameValuePair pair = rpcData.getNameValuePair(i);
            if (name.equals(pair.getName()))
                return pair.getOptValue();
        }
        return null;
    }
    
    public static void addPairToRpcData(RpcData rpcData, String name, String value) {
        NameValuePair pair = new NameValuePair();
        pair.setName(name);
        pair.setOptValue(value);
        rpcData.addNameValuePair(pair);
    }

    /**
     * The parameter name alone picks the type code: the listed INTEGER names get 13, the LONG
     * names get 14, and every other name gets 24.
     */
    public static void addSqlParameterToRpcData(RpcData rpcData, String name, String value) {
        if (name.equals("INTEGER") || name.equals("INTEGER_1") || name.equals("INTEGER_2") ||
            name.equals("INTEGER_LIST") || name.equals("PIN_INTEGER")) {
            addSqlParameterToRpcData(rpcData, name, Integer.valueOf(13), null, null, value);
        } else if (name.equals("LONG") || name.equals("LONG_1")) {
            addSqlParameterToRpcData(rpcData, name, Integer.valueOf(14), null, null, value);
        } else {
            addSqlParameterToRpcData(rpcData, name, Integer.valueOf(24), null, null, value);
        }
    }
    
    /**
     * This overload passes no criteria; its last two strings are operator and value.
     */
    public static void addSqlParameterToRpcData(RpcData rpcData, String name, Integer type, String operator, String value) {
        addSqlParameterToRpcData(rpcData, name, type, null, operator, value);
    }

    public static void addSqlParameterToRpcData(RpcData rpcData, String name, Integer type, String criteria, String operator, String value) {
        SqlParameter para = createSqlParameter(name, type, criteria, operator, value);
        rpcData.addSqlParameter(para);
    }

    public static SqlParameter createSqlParameter( String name, Integer type, String operator, String value) {
        return createSqlParameter( name, type, null, operator, value);
    }

    /**
     * A null criteria, operator or value leaves that field unset instead of setting it to null.
     */
    public static SqlParameter createSqlParameter( String name, Integer type, String criteria, String operator, String value) {
        SqlParameter para = new SqlParameter();
        para.setName(name);
        para.setType(type);
        
        if (criteria != null) {
            para.setOptTableColumnName(criteria);
        }
        if (operator != null) {
            para.setOptOpeartor(operator);
        }
        if (value != null) {
            para.setOptValue(value);
        }

        return para;
    }

    /**
     * The offset is in minutes, and a positive value means west of GMT, so the sign is inverted.
     * For example, 300 gives "GMT-05:00", -330 gives "GMT+05:30", and 0 gives plain "GMT".
     */
    public static String getTimeZoneByOffset(int itimeZoneOffset) {
        String strTimeZone = "GMT";
        if(itimeZoneOffset == 0) return strTimeZone;
        int itimeZoneHour = Math.abs(itimeZoneOffset) / 60;
        String strTimeZoneHour = (itimeZoneOffset > 0) ?"-":"+";
        strTimeZoneHour += (itimeZoneHour < 10?"0":"") +
                                      Integer.toString(itimeZoneHour);
        int itimeZoneMin = Math.abs(itimeZoneOffset) - itimeZoneHour * 60;
        // Minutes are zero-padded to two digits; for 0 minutes, the pad plus the appended "0" give
        // "00".
        strTimeZoneHour += ":" + (itimeZoneMin < 10?"0":"");
        strTimeZoneHour += (itimeZoneMin==0)?"0":Integer.toString(itimeZoneMin);
        strTimeZone += strTimeZoneHour;

        return strTimeZone;
    }


    /**
     * A source that is not a directory is ignored. Files are moved one at a time by rename, and
     * subdirectories recursively.
     */
    public static void moveDirectory(String srcDir, String tgtDir) {
        File srcFolder = new File(srcDir);
        if (!srcFolder.isDirectory()) {
            return ;
        }
        File tgtFolder = new File(tgtDir);
        createDir(tgtDir);
        String[] files = srcFolder.list();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                String filename = files[i];
                File srcFile = new File(srcFolder +File.separator +filename);
                File tgtFile = new File(tgtFolder +File.separator +filename);
                if (srcFile.isDirectory()) {
                    moveDirectory(srcFile.getAbsolutePath(), tgtFile.getAbsolutePath());
                } else {
                    moveFile(srcDir, tgtDir, filename);
                }
            }
            // Listed again so that the source directory is deleted only when it is empty. Anything
            // that failed to move keeps the directory in place.
            files = srcFolder.list();
            if (files == null || files.length == 0) {
                deleteDir(srcDir);
            } 
        }
    }

    public static boolean moveFile(String srcDir, String tgtDir, String filename) {
        File srcFile = new File(srcDir +File.separator +filename);
        if (!srcFile.exists()) {
            return false;
        }
        createDir(tgtDir);
        File tgtFile = new File(tgtDir +File.separator +filename);
        // An existing target, file or directory, is deleted first, since File.renameTo may fail
        // when the target exists.
        if (tgtFile.exists()) {
            if (tgtFile.isDirectory()) {
                deleteDir(tgtFile.getAbsolutePath());
            } else {
                deleteFile(tgtFile);
            }
        }
        return srcFile.renameTo(tgtFile);
    }
    
    public static boolean renameFile(String srcFile, String dstFile){
        boolean result = false;
        if (srcFile==null || srcFile.length()==0 || dstFile==null || dstFile.length()==0)
            return false;

        File srcF = new File(srcFile);
        if (!srcF.exists()){ // source file is not present
            return result;
        }
        
        File dstF = new File(dstFile);
        if (dstF.exists()){
            // A failed delete is only logged. The rename is still tried, and its result is what
            // gets returned.
            boolean deleteResult = dstF.delete();
            if (!deleteResult){
                logger.log(Level.WARNING, "Rename file: while renaming file "+srcFile+", failed to delete the existing target file "+dstFile);
            }
        }
        result = srcF.renameTo(dstF);
        
        return result;
    }

    /**
     * A missing file returns false and nothing is written.
     */
    public static boolean replaceOrAddALineInsideABlock(File file, String startBlock, String endBlock, String lineToBeReplaced, String replacementOrAddString,boolean replaceOnlyIfFound) throws FileNotFoundException, IOException, Exception {
        boolean lineReplacedOrAdded = false;
        if (file.exists()) { 
            // The result of setWritable is not checked. If the file stays read-only, opening the
            // writer below throws FileNotFoundException.
            if(!file.canWrite()) {
                file.setWritable(true);
            }
            BufferedReader fileReader = null;
            BufferedWriter fileWriter = null;
            try {
                fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(file.getCanonicalPath()), "UTF-8"));
                String currentLineTextFromFile = "";
                boolean blockStarted=false,blockEndReached=false;
                StringBuilder buffer=new StringBuilder();
                // read all the lines from the file, add it to buffer
                // add the line at the bottom inside the specified block 
                // or replace a line inside the specified block
                while ((currentLineTextFromFile = fileReader.readLine()) != null) {
                    String linetext = currentLineTextFromFile.trim();
                    // check if the current line is START OF BLOCK in the file
                    if (!blockStarted||!blockEndReached){ //continue if the block being looked at is not completed                        
                        // Markers are matched by substring on the trimmed line. Unless it also
                        // contains endBlock, the start-marker line itself is checked for
                        // lineToBeReplaced below.
                        blockStarted = blockStarted?blockStarted:linetext.contains(startBlock);                    
                        // check if the currentLineTextFromFile matches END OF BLOCK of the file
                        blockEndReached = blockEndReached?blockEndReached:(blockStarted&&linetext.contains(endBlock)); // blockEndReached will be true ONLY if a started block is encountered
                        if (blockStarted&&!blockEndReached&&!StringUtilities.isEmpty(lineToBeReplaced)){ // check if the current line is inside the specified block (between start block and end block)
                            if (!linetext.equals("")&&!linetext.startsWith("#")){ // it is neither blank nor commented out
                                // Every non-blank, uncommented line in the block that contains
                                // lineToBeReplaced is swapped for the replacement, not only the
                                // first.
                                if (currentLineTextFromFile.contains(lineToBeReplaced)){ 
                                    // this is reached ONLY when there is a [lineToBeReplaced] to be replaced
                                    // assigning a line for the loop to add into the buffer at the end of this iteration
                                    currentLineTextFromFile = replacementOrAddString;
                                    lineReplacedOrAdded=true;
                                }
                            }
                        }
                        // This runs on the end-marker line itself. When no line in the block was
                        // replaced and replaceOnlyIfFound is false, the new text is inserted just
                        // above that line. If start and end share one line, the text goes above
                        // that line.
                        if (blockStarted&&blockEndReached&&!lineReplacedOrAdded&&!replaceOnlyIfFound){
                            // add the new line just before the end of block line
                            currentLineTextFromFile = StringUtilities.isEmpty(replacementOrAddString)?
                            currentLineTextFromFile:(replacementOrAddString+
                            System.getProperty("line.separator")+
                            currentLineTextFromFile);
                            lineReplacedOrAdded=true;
                        }
                    }
                    buffer.append(currentLineTextFromFile);
                    // Every line is written back ending in CRLF, whatever its original ending, and
                    // the file is rewritten even when nothing changed. An inserted line is joined
                    // to the end marker with the platform separator instead.
                    buffer.append("\r\n");
                }
                // The whole file has already been read into the buffer at this point. Opening
                // FileOutputStream truncates the file, so this must stay after the read loop or
                // the content is lost.
                fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
                fileWriter.write(buffer.toString());
                fileWriter.flush();
            } finally {
                IOUtilities.closeReader(fileReader);
                IOUtilities.closeWriter(fileWriter);
            }
        }
        return lineReplacedOrAdded;
    }
    
    /**
    * Method to read a file and return all lines that contain lineToCheck.
    * returns a list with all the matching lines if successful, empty list otherwise
    */
    public static List<String> readLines(File file, String lineToCheck) throws FileNotFoundException, IOException, Exception {
        // Lines match by case-sensitive substring. A missing file or an empty lineToCheck gives an
        // empty list.
        List<String> lineList = new ArrayList<String>();
        if (file.exists() && !StringUtilities.isEmpty(lineToCheck)) {
            try (BufferedReader fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(file.getCanonicalPath()), "UTF-8"))) {
                String currentLineTextFromFile = null;
                while ((currentLineTextFromFile = fileReader.readLine()) != null) {
                    if (currentLineTextFromFile.contains(lineToCheck)) {
                        lineList.add(currentLineTextFromFile);
                    }
                }
            }
        } 
        return lineList;
    }
    
    public static void removeLines(File file, String lineToCheck) throws FileNotFoundException, IOException, Exception {
        if (file.exists() && !StringUtilities.isEmpty(lineToCheck)) { 
            if(!file.canWrite()) {
                file.setWritable(true);
            }
            boolean lineRemoved = false;
            BufferedReader fileReader = null;
            BufferedWriter fileWriter = null;
            try {
                fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                String currentLineTextFromFile = null;
                StringBuilder buffer=new StringBuilder();
                while ((currentLineTextFromFile = fileReader.readLine()) != null) {
                    // Matching lines are blanked, not dropped, so the line count stays the same.
                    if (currentLineTextFromFile.contains(lineToCheck)) {
                        currentLineTextFromFile = "";
                        lineRemoved = true;
                    } 
                    buffer.append(currentLineTextFromFile);
                    buffer.append("\r\n");
                }
                // The file is rewritten, with CRLF endings, only when at least one line matched.
                if (lineRemoved) {
                    fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF-8"));
                    fileWriter.write(buffer.toString());
                    fileWriter.flush();
                }
            } finally {
                IOUtilities.closeReader(fileReader);
                IOUtilities.closeWriter(fileWriter);
            }
        } else {
            System.err.println("The target file does not exist or lineToCheck is empty");
        }
    }
    
     public static void addLines(File file, List<String> srcLines) throws FileNotFoundException, IOException, Exception {
        // A missing file or a null or empty list leaves the file untouched.
        if (file.exists() && srcLines != null && !srcLines.isEmpty()) { 
            if(!file.canWrite()) {
                file.setWritable(true);
            }
            BufferedWriter fileWriter = null;
            try {
                // Opens in append mode. Each line is preceded by CRLF, so a file that already ends
                // in a line break gains a blank line before the first new one.
                fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true),"UTF-8"));
                for(String line : srcLines) {
                    fileWriter.write("\r\n"+line);
                }
                fileWriter.flush();
            } finally {
                IOUtilities.closeWriter(fileWriter);
            }
        } 
    }
    
    public static void removeCommentedLines(String filePath, String directiveToBeChecked, HashMap<String, Boolean> mapValues){
        try{
            File file = new File(filePath);
            if (!file.exists()) {
                return;
            }
            if(!file.canWrite()) {
                file.setWritable(true);
            }
            try(BufferedReader fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.defaultCharset()))){
                StringBuffer fileContentBuffer = new StringBuffer();
                char[] buffer = new char[1024];
                int len = 0;
                while ((len=fileReader.read(buffer)) > 0) {
                    fileContentBuffer.append(buffer, 0, len);
                }
                String fileContent = fileContentBuffer.toString();
                Iterator<Map.Entry<String, Boolean>> it = mapValues.entrySet().iterator();
                while(it.hasNext()) {
                    Map.Entry<String, Boolean> pair = it.next();
                    // Matches, per line and case-insensitively, a line starting with '#', optional
                    // spaces, the directive, spaces, any text, then the key directly followed by a
                    // double quote. For directive "Include" and key "conf/a.conf", the text of the
                    // line #Include "conf/a.conf" is removed. Directive and key go in as regex
                    // text, so a '.' in them matches any character. Only the map keys are used;
                    // the Boolean values are ignored.
                    String regex = "(?im)^#\\s*" + directiveToBeChecked+ "\\s+.*" + (String) pair.getKey() + "\"\\s*$";
                    fileContent = fileContent.replaceAll(regex,"");
                }
                // The file is rewritten even when no line matched.
                try ( BufferedWriter fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF-8"))) {
                    fileWriter.write(fileContent);
                    fileWriter.flush();
                }
            }

        } catch(IOException ex) {
            // I/O failures are printed and swallowed, so callers cannot tell whether the file
            // changed.
            System.out.println("Utility> removeCommentedLines>> Exception: " + ex.getMessage());   
        }
    
    }
  
    
    /* this method reads an entire block, searching for the [lineToCheck];
       blank lines and lines starting with '#' are skipped
    */
    public static String readUncommentedLine(File bakfile, String startBlock, String endBlock, String lineToCheck) throws FileNotFoundException, IOException, Exception {
        BufferedReader fileReader = null;
        // Stays null when the file is missing, lineToCheck is empty, or no uncommented line in the
        // block contains it.
        String returnLine=null;
        if (bakfile.exists()) { 
            try {
                fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(bakfile.getCanonicalPath()), "UTF-8"));
                String currentLineTextFromFile = "";
                boolean blockStarted=false,blockEndReached=false;
                // read the lines from the file until the line is found inside the specified block
                while ((currentLineTextFromFile = fileReader.readLine()) != null) {
                    String linetext = currentLineTextFromFile.trim();
                    // check if the current line is START OF BLOCK in the file
                    if (!blockStarted||!blockEndReached){ //continue if the block being looked at is not completed                        
                        // Only the first block is searched. The start-marker line itself is also
                        // checked unless it contains endBlock.
                        blockStarted = blockStarted?blockStarted:linetext.contains(startBlock);                    
                        // check if the currentLineTextFromFile matches END OF BLOCK of the file
                        blockEndReached = blockEndReached?blockEndReached:(blockStarted&&linetext.contains(endBlock)); // blockEndReached will be true ONLY if a started block is encountered
                        if (blockStarted&&!blockEndReached&&!StringUtilities.isEmpty(lineToCheck)){ // check if the current line is inside the specified block (between start block and end block)
                        // if current line FOUND, return it
                            if (!linetext.equals("")&&!linetext.startsWith("#")){ // it is neither blank nor commented out
                                if (currentLineTextFromFile.contains(lineToCheck)){
                                    returnLine = currentLineTextFromFile;
                                    break;
                                }
                            }
                        }
                    }
                }
            } finally {
                IOUtilities.closeReader(fileReader);
            }
        }
        return returnLine;
    }
   }
