package com.ralrora.scm.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * This Class parses tab separated download update entries and finds the entry with the
 * max version, taking IntegerRange into consideration.
 *
 */
public class DownLoadUpdateInfo 
{
    /**
     * Filled in place by generateUpdateInfoList, which appends to this same list and returns it.
     */
    ArrayList<DownLoadUpdateEntry> updateinfoList = new ArrayList<DownLoadUpdateEntry>();

    public DownLoadUpdateInfo(InputStream inStream)
    {
        try
        {
            // If parsing throws, the field keeps whatever entries were appended before the
            // failure.
            updateinfoList = generateUpdateInfoList(inStream);
        }
        catch(Exception E)
        {
            System.err.println("ERROR:DownLoadUpdateInfo:generateUpdateInfoList");
        }
    }
    /** Tries to find the Max versioned DownLoadUpdateEntry matching buildNum
     * @param buildNum Int for the build to compare against the list of entries, -1 matches every entry.
     * @return The item in the table matching buildNum with the max version or null if none was found.
     */
    public DownLoadUpdateEntry findMaxVersion(int buildNum)
    {
        Iterator dlUI = updateinfoList.iterator();
        DownLoadUpdateEntry updateEntry;
        // Holds only entries that were the maximum when they were put; the final get returns the
        // current maximum, or null when no entry qualified.
        HashMap<String, DownLoadUpdateEntry> result = new HashMap<String, DownLoadUpdateEntry>();
        String version = "";
        while(dlUI.hasNext())
        { 
            updateEntry = (DownLoadUpdateEntry)dlUI.next();
            // A buildNum of -1 skips the range check, so every entry competes.
            if(buildNum == -1 || updateEntry.getCompatibleBuildRange().contains(buildNum))
            {
                // Strictly greater, so on equal versions the earlier entry stays; an entry with a
                // null version never wins.
                if(compareVersion(updateEntry.getVersion(), version) > 0)
                {
                    version = updateEntry.getVersion();
                    result.put(version, updateEntry);
                }
            } 
        }
        Object entry = (Object)result.get(version);
        return entry != null ? (DownLoadUpdateEntry)entry : null;
    }
    /**
     * Compare two versions framed as numbers separated by '.', level by level from the left,
     * e.g. 1.0.5 > 1.0.1 and 1.0 > 0.2.5. A level that is not a number counts as 0. It also
     * handles cases where one version contains more levels.
     * @param versionA String framed in the format described above.
     * @param versionB String compared against A.
     * @return 1 if A > B, 0 if equals, -1 if less.
     */
    public static int compareVersion(String versionA, String versionB)
    {
        int result = 0;
        // a null version is less than any other version, two nulls are the same
        if(versionA == null && versionB == null)
            return 0;
        if(versionA == null && versionB != null)
            return -1;
        if(versionA != null && versionB == null)
            return 1;
        
        // StringTokenizer skips empty tokens, so "1..2" compares as "1.2" and leading or trailing
        // dots are ignored.
        StringTokenizer stringA = new StringTokenizer(versionA, ".");
        StringTokenizer stringB = new StringTokenizer(versionB, ".");
        int intA = 0;
        int intB = 0;
        for(
                ; stringA.hasMoreTokens() && stringB.hasMoreTokens() ; 
        )
        {
            try
            {
                // A non-numeric level, or one too large for an int, parses to 0, so "1.x" equals
                // "1.0".
                intA = Integer.parseInt(stringA.nextToken());
            } 
            catch(Exception e)
            {
                intA = 0;
            }

            try
            {
                intB = Integer.parseInt(stringB.nextToken());
            } 
            catch(Exception e)
            {
                intB = 0;
            }
            result = intA > intB ? 1 :
                intA < intB ? -1 :0;
            if(result != 0)
                return result;
        }
        // catch the case where the first string only has 1 level and the other contains more levels
        // e.g. 0.1 is less than 0.1.5 
        if(stringA.hasMoreTokens())
            return 1;
        if(stringB.hasMoreTokens())
            return -1;
        // Only reached when all compared levels were equal, so this is 0.
        return result;
    }

    private ArrayList<DownLoadUpdateEntry> generateUpdateInfoList(InputStream inStream)
    {

        // Decoded with the platform default charset, so the file's encoding must match the host's.
        BufferedReader in = new BufferedReader(new InputStreamReader(inStream, Charset.defaultCharset() ));
        String anEntry = null;
        //Skip empty lines and lines starting with "'" (single quotation character) as comments
        DownLoadUpdateEntry updateEntry;
        try
        {
            // An IOException ends reading, and the entries read so far are kept.
            while((anEntry = in.readLine()) != null)
            {
                anEntry = anEntry.trim();
                if(!anEntry.equals("") && !anEntry.startsWith("'"))
                {
                    updateEntry = parseAnEntry(anEntry);            
                    if(updateEntry != null)
                    {
                        updateinfoList.add(updateEntry);
                    }
                }
            }
        }
        catch(IOException e)
        {
            System.err.println("IOERROR:DownLoadUpdateInfo:getUpdateInfoList");
        }
        return updateinfoList;
    }

    private DownLoadUpdateEntry parseAnEntry(String anEntry) 
    {
        // StringTokenizer drops empty fields, so two adjacent tabs count as one separator and the
        // later columns shift left.
        StringTokenizer tokenLine = new StringTokenizer(anEntry, "\t");
        String[] tokens = new String[tokenLine.countTokens()];
        for(int i = 0;tokenLine.hasMoreTokens();i++ )
        {
            // Each field is trimmed, so spaces next to tabs are lost, inside the description too.
            tokens[i] = tokenLine.nextToken().trim();
        }
        //Adjusting for description still broken up by TABs since it may contain description with tabs
        StringBuilder sDescBuf = new StringBuilder();
        // Columns from index 6 on form the description, rejoined with tabs; with 9 fields it is
        // fields 6, 7 and 8 joined by tabs.
        int cLength = 7;
        if(tokens.length >= cLength)
        {
            sDescBuf.append(tokens[6]);
            for(int i = 7; i < tokens.length; i++)
            {
                sDescBuf.append("\t");
                sDescBuf.append(tokens[i]);
            }
        }
        String sDescription = sDescBuf.toString();
        DownLoadUpdateEntry downLoadEntry = null; 
        // Lines with fewer than 6 fields give null and are dropped by the caller; exactly 6 fields
        // give an empty description.
        if(tokens.length >= 6)
        {
            IntegerRange intRange = new IntegerRange();
            // Column 1 is the compatible build range that findMaxVersion checks.
            intRange.parse(tokens[1]);   
            downLoadEntry = new DownLoadUpdateEntry(tokens[0], intRange, tokens[2],
                    tokens[3], tokens[4], tokens[5], sDescription);     
        }

        return downLoadEntry;
    }

}
