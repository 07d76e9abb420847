/*
 * Applet that reports the running JVM's version and VM name to its host page and decides whether
 * that Java meets a minimum given by the "minimumVersion" applet parameter. isValidVersion splits
 * both version strings at the first underscore into a dotted main part and an update part. It
 * compares the main parts through compareVersion and compares the update parts only when the main
 * parts tie.
 */
package com.ralrora.scm.server.servlet;

import java.applet.Applet;
import java.util.StringTokenizer;

public class JavaVersionCheck extends Applet
{
	private static final long serialVersionUID = 1L;
	public String getJavaVersion()
	{
		return System.getProperty("java.version");
	}
	
	public String getJavaArch() 
	{
		// The empty-string default keeps toLowerCase from running on null when the property is
		// absent.
		return System.getProperty("java.vm.name", "").toLowerCase();
	}
	
	public boolean isValidVersion()
	{
		String min = getParameter("minimumVersion");
		String current = getJavaVersion();
		// A missing or blank minimum counts as not valid, and so does a blank running version.
		if(min == null || min.trim().length() == 0)
			return false;
		if(current == null || current.trim().length() == 0)
			return false;
		
		// For example, "1.7.0_75" gives main "1.7.0" and update "75". With no underscore the whole
		// string is the main part and the update part stays null.
		int updIdx = min.indexOf('_');
		int mainEndIdx = updIdx > -1 ? min.indexOf('_') : min.length();
		String mainVersion = min.substring(0,mainEndIdx);
		String updVersion = null;
		if(updIdx > -1)
			updVersion = min.substring(updIdx + 1, min.length());
		
		String main2Version = null;
		String upd2Version = null;
		int upd2Idx = current.indexOf('_');
		int main2EndIdx = upd2Idx > -1 ? current.indexOf('_') : current.length();
		main2Version = current.substring(0,main2EndIdx);
		if(upd2Idx > -1)
			upd2Version = current.substring(upd2Idx + 1, current.length());
		
		
		// A result of 1 means the minimum is above the running version. For example, minimum
		// "1.6.0_20" against running "1.7.0_05" compares 1 with 1, then 6 with 7, which gives -1
		// and so true.
		int ret = compareVersion(mainVersion, main2Version);
		if(ret == 1)
			return false;
		else if(ret == 0)
		{
			// A null update sorts below any present one. So minimum "1.7.0" passes against running
			// "1.7.0_75", while minimum "1.7.0_75" fails against running "1.7.0".
			if(compareVersion(updVersion, upd2Version) == 1)
				return false;
			else
				return true;
		}
		else
			return true;	
	}
	/*
	 * return: 0 equal, 1 joined is bigger than current, -1 current is bigger than joined
	 */
	private int compareVersion(String joined, String current)
	{
		// Null is treated as the smallest version, and two nulls are equal.
		if(joined == null && current == null)
			return 0;
		if(joined == null && current != null)
			return -1;
		if(joined != null && current == null)
			return 1;
		
		StringTokenizer st = new StringTokenizer(joined, ".");
        StringTokenizer st2 = new StringTokenizer(current, ".");

        while(st.hasMoreTokens() && st2.hasMoreTokens())
        {
         int v =0;
         int v2 = 0;
        
         try
         {
          // A token that is not an integer, such as "0-ea", is logged and then compared as 0.
          v = Integer.parseInt(st.nextToken());
         }catch(Exception ex)
         {
        	 ex.printStackTrace();
         }
         try
         {
          v2 = Integer.parseInt(st2.nextToken());
         }catch(Exception ex)
         {
        	 ex.printStackTrace();
         }
         int ret = (v > v2) ? 1 : ((v < v2) ? -1 : 0);
         if(ret != 0)
          return ret;
        }

        if(st.hasMoreTokens())                     
            return 1;
        if(st2.hasMoreTokens())
            return -1;

        return 0;
	}
	
}
