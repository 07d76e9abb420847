/*
 * Rewrites a BCP format file in place so that it describes only the given columns, in the given
 * order. The header line is copied, and the column count is replaced with columns.length. Each row
 * whose server column is requested gets its host order renumbered and its terminator replaced, and
 * all other rows are dropped. Reading stops at the first empty line, and the file is overwritten
 * only after the reader is closed.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class BCPFormatFileReader {
    /**
     * The doubled backslashes make these forms usable as a regex or replacement that matches or
     * produces the single-backslash text of the "1" constants.
     */
    public static final String LAST_LINE_TERMINATOR = "\"\\\\r\\\\n\"";
    public static final String LAST_LINE_TERMINATOR1 = "\"\\r\\n\"";
    public static final String LAST_LINE_TERMINATOR_UTF16 = "\"\\\\r\\\\0\\\\n\\\\0\"";
    public static final String LAST_LINE_TERMINATOR1_UTF16 = "\"\\r\\0\\n\\0\"";

    public static void modifyBCPFormatFile(String fileName, String[] columns, String fieldDelimiter, String dbRestoreRegex) throws Exception{
        BufferedReader bReader = null;
        StringBuilder sBuilder = new StringBuilder();
        try{
            bReader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
            String header = bReader.readLine();
            sBuilder.append(header  + "\r\n");
            sBuilder.append(String.valueOf(columns.length)  + "\r\n");
            // The original column count line is skipped because the count was already written from
            // columns.length.
            bReader.readLine();
            String content = bReader.readLine();
            BCPFormatFileDataRecord record = new BCPFormatFileDataRecord();
            int length = columns.length;
            int existColumn = 0;
            boolean exist;
            while(!StringUtilities.isEmpty(content)){
                record.initialize(content);
                exist = false;
                for(int i=0; i <length; i++){
                    if(!columns[i].equals(record.getServerColumnName())){
                        continue;
                    }
                    // The host order is renumbered to the column's 1-based position. For example,
                    // NAME at index 1 of {"ID","NAME"} becomes 2.
                    content = content.replaceFirst(record.getHostOrder(), String.valueOf(i+1));
                    // The last requested column receives the UTF-16 row terminator, and every
                    // other column receives fieldDelimiter.
                    if(length-1 == i){
                        content = content.replaceFirst(dbRestoreRegex, BCPFormatFileReader.LAST_LINE_TERMINATOR_UTF16);
                    }else{
                        // A terminator that already equals the UTF-16 row terminator text is
                        // replaced directly, because dbRestoreRegex may not match it.
                        if(BCPFormatFileReader.LAST_LINE_TERMINATOR1_UTF16.equals(record.getTerminator())){
                            content = content.replaceFirst(BCPFormatFileReader.LAST_LINE_TERMINATOR_UTF16, fieldDelimiter);
                        }
                        else{
                            content = content.replaceFirst(dbRestoreRegex, fieldDelimiter);
                        }
                    }
                    ++existColumn;
                    exist = true;
                    break;
                }
                if(exist){
                    sBuilder.append(content  + "\r\n");
                }
                content = bReader.readLine();
            }
            // The matched row count must equal columns.length; otherwise the file is left
            // unchanged and an exception is thrown.
            if(existColumn != length){
                throw new Exception("Data file format is invalid.");
            }
        }finally{
            if (bReader != null)
            {
                bReader.close();
            }
        }
        Utility.writeContentToFile(new File(fileName),sBuilder.toString());
    }
}
