/*
 * Turns registry path search patterns into lists of regular expressions. converToRegexAll is the
 * entry point: splitSubsearchString cuts the pattern at each \*\ gap, and the pieces are then
 * folded into a list of alternatives. convertToRegex escapes each literal piece and appends it to
 * every alternative, while appendForSubSearch doubles the list at every gap. So a pattern with n
 * gaps gives 2^n regexes before any trailing \* handling. replaceRegistryKey is separate and swaps
 * a leading hive name or its abbreviation for an escaped \REGISTRY prefix.
 */
package com.ralrora.scm.server.publisher.compiler.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Class contains functions convert a normal search string to a regex string
 * which can match the all branches of this applications.
 *
 */
public class RegexUtilForRegistry
{
	/**
	 * Keys are matched case-sensitively against the whole first path component. Values are already
	 * regex-escaped, with each backslash doubled.
	 */
	private static Map REGISTRY_MAP = new HashMap();
    static {
    	REGISTRY_MAP.put("HKEY_LOCAL_MACHINE", "\\\\REGISTRY\\\\MACHINE");
    	REGISTRY_MAP.put("HKLM", "\\\\REGISTRY\\\\MACHINE");
    	REGISTRY_MAP.put("HKEY_CLASSES_ROOT", "\\\\REGISTRY\\\\MACHINE\\\\SOFTWARE\\\\Classes");
    	REGISTRY_MAP.put("HKCR", "\\\\REGISTRY\\\\MACHINE\\\\SOFTWARE\\\\Classes");
    	REGISTRY_MAP.put("HKEY_USERS", "\\\\REGISTRY\\\\USER");
    	REGISTRY_MAP.put("HKU", "\\\\REGISTRY\\\\USER");
    	REGISTRY_MAP.put("HKEY_CURRENT_CONFIG", "\\\\REGISTRY\\\\CURRENTCONFIG");
    	REGISTRY_MAP.put("HKCC", "\\\\REGISTRY\\\\CURRENTCONFIG");
    	REGISTRY_MAP.put("HKEY_CURRENT_USER", "\\\\REGISTRY\\\\CURRENTUSER");
    	REGISTRY_MAP.put("HKCU", "\\\\REGISTRY\\\\CURRENTUSER");
    }

    /**
     * Only the text before the first backslash is looked up, so 'HKLM\Software\X' becomes
     * '\\REGISTRY\\MACHINE\Software\X' and the rest stays unescaped. An unknown or differently
     * cased hive is returned unchanged.
     */
    public static String replaceRegistryKey(String desObj){
    	int index = desObj.indexOf("\\");

    	String fstStr = desObj;
    	if(index > -1){
    		fstStr = desObj.substring(0, index);
    	} else{
    		// With no separator the whole string is the hive, so the replace below covers all of
    		// it.
    		index = desObj.length();
    	}

    	String replaceStr = (String)REGISTRY_MAP.get(fstStr);

    	if(replaceStr != null){
    		StringBuffer sBuf = new StringBuffer(desObj);
    		sBuf.replace(0, index, replaceStr);
    		return sBuf.toString();
    	}

     	return desObj;
    }

    /**
     * Returns null for null or empty input. Otherwise it returns the literal pieces in order, with
     * an empty string for each \*\ gap and a leading '*\' kept as its own piece. Example: 'a\*\b'
     * gives ['a\', '', 'b'] and '*\a' gives ['*\', 'a'].
     */
    private static ArrayList splitSubsearchString(String subsearch)
    {
        if (subsearch == null || subsearch.length() < 1)
        {
            return null;
        }

        String remainingSearch = subsearch;
        ArrayList al = new ArrayList();
        if (remainingSearch.startsWith("*\\"))
        {
            al.add("*\\");
            // Drops only the star and keeps the backslash in front, which is why later pieces are
            // cut from index 1.
            remainingSearch = remainingSearch.substring(1);
        }

        for (int i = remainingSearch.indexOf("\\*\\"); 
                                                    i > -1; 
                    i = remainingSearch.indexOf("\\*\\"))
        {
            // A gap at the very start of the remaining text has no literal piece before it.
            if (i != 0)
            {
                // Starting at 1 skips the separator left over from the previous gap. The first
                // piece starts at 0 and keeps its trailing backslash, as 'a\' above.
                al.add(remainingSearch.substring
                          ( al.size() == 0 ? 0 : 1, i + 1));
            }
            al.add("");
            
            // A pattern that ends exactly on a gap leaves nothing behind.
            if (remainingSearch.equals("\\*\\"))
            {
                remainingSearch = null;
                break;
            }
            
            // Keeps the backslash after the star, so the next piece or the trailing text starts
            // with it.
            remainingSearch = remainingSearch.substring(i+2);
            // A lone trailing backslash would add no piece, so 'a\*\' ends as ['a\', ''].
            if (remainingSearch.equals("\\"))
            {
                break;
            }
        }
        
        if (remainingSearch != null)
        {
            // Strips the separator left by the last gap; a bare backslash adds nothing.
            if (remainingSearch.startsWith("\\"))
            {
                if (remainingSearch.length() > 1)
                {
                    al.add(remainingSearch.substring(1));
                }
            }
            else
            {                
                al.add(remainingSearch);
            }
        }
        return al;
    }

    /**
     * Empty input, or exactly '\*', gives an empty list. For a trailing '\*', the pattern is built
     * without the star and each result then gets two forms: the parent itself and anything below
     * it. Example: 'a\*' gives 'a' and 'a\\.*'.
     */
    public static ArrayList converToRegexAll(String search,
                                             boolean isNotifyFilter)
    {
        if (search == null || search.length() < 1)
        {
            return new ArrayList();
        }
        else if(search.endsWith("\\*"))
		{
			if (search.equals("\\*"))
			{
				return new ArrayList();
			}
			else
			{
		        ArrayList withoutEndStarArray = 
		        				converToRegexAllForNormal(search.substring(0, search.length()-1), isNotifyFilter);
		        ArrayList endWithStarArray = new ArrayList();
		        
		        if(withoutEndStarArray != null)
		        {
		        	for(int i=0; i<withoutEndStarArray.size(); i++)
					{
		        		String withoutEndStar = (String)withoutEndStarArray.get(i);
		        		// Each entry here ends with the escaped backslash of the trimmed search,
		        		// so removing two characters leaves the bare parent path.
		        		String withoutStarAndSlash = withoutEndStar.substring(0, withoutEndStar.length()-2);
		        		//add the one without star end.
		        		endWithStarArray.add(withoutStarAndSlash);
		        		//the new one with star end
		        		endWithStarArray.add(withoutEndStar + ".*");
					}		        	
		        }
		        
		        return endWithStarArray;
			}
		}
		else{
			return converToRegexAllForNormal(search, isNotifyFilter);
		}
    }

    /**
     * Example for 'a\*\b' without the flag: the list grows from ['a\\'] to ['a\\', 'a\\.*\\'] to
     * ['a\\b', 'a\\.*\\b']. The result matches zero or more levels between a and b.
     */
    private static ArrayList converToRegexAllForNormal(String search,
                                             boolean isNotifyFilter)
    {
        ArrayList newRegexAllArray = new ArrayList();

        ArrayList subSearchArray = splitSubsearchString(search);

        if (subSearchArray != null)
        {
            for (int i = 0; i < subSearchArray.size(); i++)
            {
                String subSearch = (String)subSearchArray.get(i);
                
                if(subSearch.length() == 0){
                	
                	newRegexAllArray = appendForSubSearch(newRegexAllArray);
                }else{              
                	newRegexAllArray = appendForNormal(newRegexAllArray, subSearch, isNotifyFilter);
                }
            }
        }
        
        return newRegexAllArray;
    }
    
    /**
     * Each regex is kept for the zero-level case and also copied with '.*\\' appended for one or
     * more levels. With an empty list the gap is at the start, so the list is seeded with an
     * escaped backslash and its any-depth form.
     */
    private static ArrayList appendForSubSearch(ArrayList oldRegexAll)
    {
        ArrayList newRegexAllArray = new ArrayList();
        
        if (oldRegexAll != null && oldRegexAll.size() >= 1)
        {
            for (int i = 0; i < oldRegexAll.size(); i++)
            {
                String oldRegexString = (String)oldRegexAll.get(i);
                newRegexAllArray.add(oldRegexString);
                newRegexAllArray.add(oldRegexString + ".*\\\\");
            }
        }
        else
        {
            newRegexAllArray.add("\\\\");
            newRegexAllArray.add("\\\\" + ".*\\\\");
        }
        
        return newRegexAllArray;
    }    
        
    /**
     * Appends the converted piece to every alternative, or seeds the list with it when the list is
     * empty. The size of the list never changes here.
     */
    private static ArrayList appendForNormal(ArrayList oldRegexAll, 
                                    String subSearch, 
                                    boolean isNotifyFilter)
    {
        ArrayList newRegexAllArray = new ArrayList();
        
        if (oldRegexAll != null && oldRegexAll.size() >= 1)
        {
            for (int i = 0; i < oldRegexAll.size(); i++)
            {
                String oldRegexString = (String)oldRegexAll.get(i);
                newRegexAllArray.add(oldRegexString + convertToRegex(subSearch, isNotifyFilter));
            }
        }
        else
        {
            newRegexAllArray.add(convertToRegex(subSearch, isNotifyFilter));
        }
        
        return newRegexAllArray;
    }

    /**
     * Returns null for null or empty input. With isSingleFilter, wildcards cannot cross a
     * backslash: 'a*.txt' becomes 'a[^\\]*\.txt' instead of 'a.*\.txt'. A lone '*' and a leading
     * '*\' become '.*' whatever the flag.
     */
    public static String convertToRegex(String search, boolean isSingleFilter)
    {
        if (search == null || search.length() < 1){
           return null;
        }

        if (search.equals("*")){
        	return ".*"; 
        }
        
		StringBuffer sBuf = null;
		int searchedIndex = 0;
		
		if(search.startsWith("*\\")){
			if(search.length() <= 2){
				return ".*\\\\";
			}else{
				// The search's own '*\' is not escaped; it is replaced by the four characters
				// '.*\\'.
				sBuf = new StringBuffer(".*\\\\");
				sBuf.append(search.substring(2));
				// skip the already escaped any-depth prefix
				searchedIndex = 4;
			}
		}else{
			sBuf = new StringBuffer(search);
		}

		while (searchedIndex < sBuf.length())
		{
			switch (sBuf.charAt(searchedIndex))
			{
				case '*':				
				{
					if(isSingleFilter)
					{
						// The five-character class goes in front of the star, so the index moves
						// past both (5 + 1 = 6).
						sBuf.insert(searchedIndex, "[^\\\\]");
						searchedIndex += 6;
					}
					else
					{
						// A '.' in front of the star makes '.*'; skip both characters.
						sBuf.insert(searchedIndex, ".");
						searchedIndex += 2;
					}
				}
				break;
				case '?':
				{
					// Unlike '*', the '?' itself is removed and replaced by a single-character
					// match.
					sBuf.deleteCharAt(searchedIndex);
					
					if(isSingleFilter)
					{
						sBuf.insert(searchedIndex, "[^\\\\]");
						searchedIndex += 5;
					}
					else
					{
						sBuf.insert(searchedIndex, ".");
						searchedIndex += 1;
					}
				}
				break;
				case '.':
				case '^':
				case '$':
				case '\\':
				case '[':
				case ']':
				case '{':
				case '}':
				case '(':
				case ')':
				case '|':
				case '+': 
				{
					// The escape shifts the character right by one, so step two to land after it;
					// a backslash in the search becomes '\\'.
					sBuf.insert(searchedIndex, "\\");
					searchedIndex += 2;
				}
				break;
				default:
				{
					searchedIndex++;
				}
			}
		}

		return sBuf.toString();
    }
}
