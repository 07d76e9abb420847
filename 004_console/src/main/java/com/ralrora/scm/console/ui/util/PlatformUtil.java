/*
 * Checks a comma-separated platform string against the hierarchy that getTheAllPlatformObj builds,
 * with All over Mac, Linux and Windows and with Win32 and Win64 under Windows. Names are matched
 * exactly, only among objects whose getSubs() is null, and Mac is dropped unless canSelectMac is
 * set. validPlatformForLuConfig splits the string, records unknown entries, then removes repeats
 * among the known names, records them, and appends the matching PlatformObjects. Each lookup
 * rebuilds the whole hierarchy.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.configobject.schema.LuSupportedClientPlatform;
import com.ralrora.scm.console.logicobject.PlatformObject;

import java.util.ArrayList;

public class PlatformUtil
{
	  /**
	   * Appends one freshly looked-up object per remaining name to validPlatforms when that list
	   * is non-null; the returned list is duplicateInfo itself.
	   */
	  private static ArrayList<String> checkDuplicatePlatforms(ArrayList<String> platformContents, ArrayList<PlatformObject> validPlatforms, ArrayList<String> duplicateInfo, boolean canSelectMac){
		  platformContents = checkPlatform(platformContents, duplicateInfo);
		  for(String content : platformContents){
			  if(validPlatforms != null){
				  validPlatforms.add(getPlatformObjectByContent(canSelectMac, content));
			  }
		  }
		  return duplicateInfo;
	  }
	  
	  /**
	   * if there are duplicated platforms in platformContents, they will be removed
	   * @param platformContents
	   * @param duplicateInfo
	   * @return the new platform list
	   */
	  private static ArrayList<String> checkPlatform(ArrayList<String> platformContents, ArrayList<String> duplicateInfo){
		  // Keeps first occurrences in order and adds each later repeat to duplicateInfo once per
		  // repeat: Linux, Win32, Linux, Linux keeps Linux and Win32 and records Linux twice.
		  ArrayList<String> validContents = new ArrayList<String>();
		  
		  for(String platformContent : platformContents){
			  if(validContents.contains(platformContent)){
				  duplicateInfo.add(platformContent);
			  } else {
				  validContents.add(platformContent);
			  }
		  }
		  return validContents;
	  }
	  
	  /**
	   * Returns false if any entry names no known platform; null or empty input returns true and
	   * touches no list. Example: "Win32, Foo,Win32" returns false, adds " Foo" with its space to
	   * invalidPlatforms, Win32 to checkInfo and one Win32 object to validPlatforms.
	   */
	  public static boolean validPlatformForLuConfig(String clientPlatform,
			  ArrayList<PlatformObject> validPlatforms,
			  ArrayList<String> invalidPlatforms, ArrayList<String> checkInfo,
			  boolean canSelectMac) {
		  boolean isValid = true;
		  ArrayList<String> platformContents = new ArrayList<String>();

		  isValid = isPlatformValid(clientPlatform, invalidPlatforms,
				  platformContents, canSelectMac);
		  if (platformContents.size() > 0) {
    		
			  checkDuplicatePlatforms(platformContents, validPlatforms,
					  checkInfo, canSelectMac);
		  }
		  
		  return isValid;
	  }
	  
	  private static boolean isPlatformValid(String clientPlatform,
			  ArrayList<String> invalidPlatforms, ArrayList<String> validPlatforms, boolean canSelectMac) {
		  boolean isValid = true;
		  
		  if (null == clientPlatform || clientPlatform.equals(""))
			  return isValid;
		  
		  String[] platforms =  clientPlatform.split(",");
		  
		  for(String platform : platforms){
			  // Matching is exact after trimming, so "win32" is rejected while " Win32 " is
			  // accepted.
			  if (getPlatformObjectByContent(canSelectMac, platform.trim()) == null) {
				  isValid = false;
				  if (invalidPlatforms != null)
					  invalidPlatforms.add(platform);
			  } else {
				  if (validPlatforms != null)
					  validPlatforms.add(platform.trim());
			  }
    		
		  }
		  
		  return isValid;
	  }

	  /**
	   * Objects with subs are descended but not added themselves, so All and Windows are not
	   * collected.
	   */
	  private static ArrayList<PlatformObject> getAllSubPlatform(PlatformObject platformObj, ArrayList<PlatformObject> platforms){
		  if(platforms==null)
			  platforms = new ArrayList<PlatformObject>();
		  
		  if(platformObj.getSubs()!=null){
			  for(PlatformObject sub : platformObj.getSubs()){
				  getAllSubPlatform(sub,platforms);
			  }
		  } else {
			  platforms.add(platformObj);
		  }
		  
		  return platforms;
	  }

	  private static ArrayList<PlatformObject> getAllPlatforms(boolean canSelectMac){
		  ArrayList<PlatformObject> platforms = getAllSubPlatform(getTheAllPlatformObj(), new ArrayList<PlatformObject>());
		  // Walks backward so removing an entry does not shift indices still to be visited.
		  if(!canSelectMac){
			  for(int i = platforms.size() - 1; i >= 0; i--){
				  if("Mac".equals(platforms.get(i).getContent()))
					  platforms.remove(i);
			  }
		  }
		  return platforms;
	  }

	  
	  /**
	   * Results from separate calls are distinct objects because the hierarchy is rebuilt each
	   * time; null means no collected object has exactly this content.
	   */
	  private static PlatformObject getPlatformObjectByContent(boolean canSelectMac,String content){
		  ArrayList<PlatformObject> platforms = getAllPlatforms(canSelectMac);
		  
		  for(PlatformObject platform : platforms){
			  if(platform.getContent().equals(content)){
				  return platform;
			  }
		  }
		  
		  return null;
	  }
	  
	  public static PlatformObject getTheAllPlatformObj(){
		  LuSupportedClientPlatform allPlatform = new LuSupportedClientPlatform();
		  allPlatform.setContent("All");
		  PlatformObject allPlatformObj = new PlatformObject(allPlatform);
		  
		  LuSupportedClientPlatform macPlatform = new LuSupportedClientPlatform();
		  macPlatform.setContent("Mac");
		  PlatformObject macPlatformObj = new PlatformObject(macPlatform);
		  allPlatformObj.addSub(macPlatformObj);
		  
		  LuSupportedClientPlatform linuxPlatform = new LuSupportedClientPlatform();
		  linuxPlatform.setContent("Linux");
		  PlatformObject linuxPlatformObj = new PlatformObject(linuxPlatform);
		  allPlatformObj.addSub(linuxPlatformObj);
		  
		  LuSupportedClientPlatform windowsPlatform = new LuSupportedClientPlatform();
		  windowsPlatform.setContent("Windows");
		  PlatformObject windowsPlatformObj = new PlatformObject(windowsPlatform);
		  allPlatformObj.addSub(windowsPlatformObj);
		  
		  LuSupportedClientPlatform windows32Platform = new LuSupportedClientPlatform();
		  windows32Platform.setContent("Win32");
		  PlatformObject windows32PlatformObj = new PlatformObject(windows32Platform);
		  windowsPlatformObj.addSub(windows32PlatformObj);
		  
		  LuSupportedClientPlatform windows64Platform = new LuSupportedClientPlatform();
		  windows64Platform.setContent("Win64");
		  PlatformObject windows64PlatformObj = new PlatformObject(windows64Platform);
		  windowsPlatformObj.addSub(windows64PlatformObj);
		  
		  return allPlatformObj;
	  }
	  /* compare two platform object, same or not */
	  public static boolean isSamePlatform(LuSupportedClientPlatform platform1, LuSupportedClientPlatform platform2) {  
		  // Compares only the content strings, case-sensitively.
		  if (platform1.getContent().equals(platform2.getContent())) {
			  return true;
		  } 
		  return false;
	  }
}
