/*
 * Turns server-side match entities (process arguments, file size, checksum, file name, registry)
 * into agent ParameterMatch lists, and wraps those lists into Match or Reject objects for
 * pattern-match groups. The compile methods return parameters in fixed positions, and the
 * file-name and registry ones return one inner list per alternative. generateMatches,
 * generateRejects or addMatches then turn each inner list into a Match or Reject, and
 * addPatternMatchGroup files a finished group under the GlobalGroups zone. Each regex parameter
 * built here goes through generateParameterMatchForRegex, so
 * RegexUtilForRegistry.replaceRegistryKey rewrites it. Each entity setting takes its Opt value and
 * falls back to its Def value when Opt is null.
 */
package com.ralrora.scm.server.publisher.compiler.Handler;

import com.ralrora.scm.common.configobject.agent.Checksum;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.Match;
import com.ralrora.scm.common.configobject.agent.ParameterMatch;
import com.ralrora.scm.common.configobject.agent.PatternMatchGroup;
import com.ralrora.scm.common.configobject.agent.PatternMatchGroupZone;
import com.ralrora.scm.common.configobject.agent.RegularExpression;
import com.ralrora.scm.common.configobject.agent.Reject;
import com.ralrora.scm.common.configobject.schema.OpFileChecksumMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpFileNameMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpFileSizeMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpProcessArgumentMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpRegistryMatchEntity;
import com.ralrora.scm.util.IntegerSet;

import java.util.ArrayList;

/**
 * Stateless helper with static methods only; its one field is a public static capacity value that
 * callers could reassign.
 */
public class PatternMatchHandler
{
    /**
     * Capacity for each file-name parameter list, whose four positions are file-name regex, drive
     * types, device class types and device instance types.
     */
    public static int MAX_PARAMETERS_IN_FILE_NAME_MATCH_ENTITY = 4;
    
    /**
     * Returns null in two cases: the list is null or empty, or every element is null, because
     * addPatternMatch still reports success when it skips all the elements.
     */
    public static Reject createReject(ArrayList<ParameterMatch> listParameterMatches)
    {
    		Reject outReject = new Reject();
    		
    		// A false result here means the input list itself was null or empty.
    		if(!addPatternMatch(outReject,listParameterMatches))
    			return null;
    		
        // Catches a list that held only null entries, so a Reject without parameters is never
        // returned.
        if ( outReject.getParameterMatchCount() > 0 )
	    	  return outReject;
	    	else
	    	  return null;	
    }
    
    
    /**
     * Copies the non-null entries into the Reject in list order, since parameter position is
     * meaningful to the agent. Returns false only for a null or empty list; null entries are
     * skipped silently and still give true.
     */
    public static boolean addPatternMatch(Reject outReject,ArrayList<ParameterMatch> listParameterMatches)
    {
    		if(listParameterMatches==null || listParameterMatches.size()<1)
    			return false;
    	
    		ParameterMatch outParameterMatch;
    		for(int i=0;i<listParameterMatches.size();i++)
    		{
    			 outParameterMatch =listParameterMatches.get(i);
    			 if(outParameterMatch !=null)
    			   outReject.addParameterMatch(outParameterMatch);
    		}
    		
    		return true;
    }
    
    
    /**
     * Builds a Reject or a Match for each inner list, depending on the flag, and adds it to the
     * group. Returns false only when the outer list is null or empty; inner lists that yield null
     * are skipped, so true does not mean anything was added.
     */
    public static boolean  addMatches(PatternMatchGroup outPattenGroup,ArrayList<ArrayList<ParameterMatch>> listMatches,boolean reject)
    {
    	  Reject outReject;
    	  Match  outMatch;
    	  
    	  if(listMatches==null || listMatches.size()<1)
    	  	return false;
    	
    	  ArrayList<ParameterMatch> listPatternMatches;
    	  
    	  for(int i=0;i<listMatches.size();i++)
    	  {
    	  	 listPatternMatches = listMatches.get(i);
    	  	 if(reject)
    	  	 {
    	  	   outReject   = createReject(listPatternMatches);
    	  	   if(outReject!=null)
    	  		  outPattenGroup.addReject(outReject);
    	  	 }else
    	  	 {
    	  	   outMatch    = createMatch(listPatternMatches);
    	  	   if(outMatch!=null)
    	  		   outPattenGroup.addMatch(outMatch);
    	  	 }
    	   }	
    	
    	 return true ;
    }       
    
    
    

  /**
   * Unlike addMatches, this keeps every createMatch result, null ones included, so the returned
   * list always has one entry per inner list. Callers must expect null elements.
   */
  public static ArrayList<Match> generateMatches(ArrayList<ArrayList<ParameterMatch>> listMatches)
  {
  	 ArrayList<Match> list = new ArrayList<Match>();
  	 
  	 if(listMatches==null || listMatches.size()<1)
     return list;
  	 
  	 ArrayList<ParameterMatch> listPatternMatches;
  	 Match outMatch = null;
 
  	 for(int i=0;i<listMatches.size();i++)
  	 {
  	 	 listPatternMatches = listMatches.get(i);
  	 	 outMatch    = createMatch(listPatternMatches);
  	 	 // A null or empty inner list, or one with only null entries, adds a null here.
  	 	 list.add(outMatch);	 
  	 }	
  	 
  	 return list;
  }
  
  
  
  /**
   * Mirror of generateMatches for Reject objects; one entry per inner list, and an entry can be
   * null.
   */
  public static ArrayList<Reject> generateRejects(ArrayList<ArrayList<ParameterMatch>> listMatches)
  { 
  	 ArrayList<Reject> list = new ArrayList<Reject>();
  	
  	 if(listMatches==null || listMatches.size()<1)
     return list;
  	
  	 Reject outReject = null;
  	 ArrayList<ParameterMatch> listPatternMatches;
 
  	 for(int i=0;i<listMatches.size();i++)
  	 {
  	 	 listPatternMatches = listMatches.get(i);
  	 	 outReject    = createReject(listPatternMatches);
  	 	 list.add(outReject);	 
  	 }	
  	 
  	 return list;
  } 
  
  
   /**
    * A Match with a single ".*" regex parameter, so it matches any value in the first position.
    */
   public static Match createMatchAll()
   {
      Match outMatch = new Match();
      outMatch.addParameterMatch(generateParameterMatchForRegex(".*"));
      return outMatch;
   }
    
    
   /**
    * Same null rules as createReject: null for a null or empty list, or one where every element is
    * null.
    */
   public static Match createMatch(ArrayList<ParameterMatch> listParameterMatches)
   {
   	  Match outMatch = new Match();
   	
   	  if(!addPatternMatch(outMatch,listParameterMatches))
   		return null;
    	
      if ( outMatch.getParameterMatchCount() > 0 )
	      return outMatch;
	    else
	      return null;	
    }
    
    
   /**
    * Overload of the Reject version above, with identical rules: null entries are skipped, order
    * is kept, and false comes only from a null or empty list.
    */
   public static boolean addPatternMatch(Match outMatch,ArrayList<ParameterMatch> listParameterMatches)
    {
    	if(listParameterMatches==null || listParameterMatches.size()<1)
       return false;
    	
    	ParameterMatch   outParameterMatch;
    	for(int i=0;i<listParameterMatches.size();i++)
    	{
    		 outParameterMatch =listParameterMatches.get(i);
    		 if(outParameterMatch !=null)
    		   outMatch.addParameterMatch(outParameterMatch);
    	}	
    	
    	return true;
    }
    
    
   /**
    * Encodes the size as an exact decimal regex, so 1024 becomes "1024". A null size becomes ".*",
    * which disables size filtering for that position.
    */
   public static ParameterMatch generateParameterMatchForFileSize(Long value)
   {
   	      
   	      ParameterMatch outParameterMatch = null;
   	      if(value!=null)
   	         outParameterMatch = generateParameterMatchForRegex(Long.toString(value.longValue()));
   	      else
   	      	 outParameterMatch = generateParameterMatchForRegex(".*"); //match all
   	     
   	      return outParameterMatch;
   }
   
   /**
    * The checksum string is stored as checksum content, not as a regex, so it skips
    * replaceRegistryKey. A null value is passed on unchanged.
    */
   public static ParameterMatch generateParameterMatchForChecksum(String value)
   {
   	      ParameterMatch outParameterMatch = new ParameterMatch();
   	      Checksum outChecksum             = new Checksum();
   	      
   	      outChecksum.setOptContent(value);
   	      outParameterMatch.setOptChecksum(outChecksum);
   	      
   	      return outParameterMatch;
   }
   
   public static ParameterMatch generateParameterMatchForRegex(String value)
   {
   	      ParameterMatch outParameterMatch = new ParameterMatch();
   	      RegularExpression outRegEx       = new RegularExpression();
   	      
   	      // Every regex built in this class, file names and sizes included, is rewritten by the
   	      // registry-key replacement before it is stored.
   	      outRegEx.setOptContent(RegexUtilForRegistry.replaceRegistryKey(value));
   	      outParameterMatch.setOptRegularExpression(outRegEx);
   	      
   	      return outParameterMatch;
   }
   
    
    /**
     * Appends the group to the zone in GlobalGroups and creates the zone on first use. A null
     * group is ignored; outGlobalGroups must not be null.
     */
    public static void addPatternMatchGroup(GlobalGroups outGlobalGroups,PatternMatchGroup outPatternMatchGroup)
    {
 	      if(outPatternMatchGroup==null)
 		    return;
 	      
 	      PatternMatchGroupZone outPatternMatchGroupZone =  outGlobalGroups.getOptPatternMatchGroupZone();
 	   
 	      if(outPatternMatchGroupZone==null)
 	      {
 	    	   outPatternMatchGroupZone = new PatternMatchGroupZone();
 		     outGlobalGroups.setOptPatternMatchGroupZone(outPatternMatchGroupZone);
 	      }
 	      
 	      outPatternMatchGroupZone.addPatternMatchGroup(outPatternMatchGroup);
  }
 
    
 /**
  * Produces a single-parameter list. A null entity gives an empty list, while a disabled entity
  * gives a match-all list; the two cases differ on purpose in what a caller receives.
  */
 public static ArrayList<ParameterMatch> compileOpProcessArgumentMatchEntity(OpProcessArgumentMatchEntity opProcessArgumentMatchEntity)
 {  	
  	    ArrayList<ParameterMatch> list = new ArrayList<ParameterMatch>();
  	    
      if(opProcessArgumentMatchEntity==null)
        return list;
    	  
    	Integer  method             = null;
    	boolean normalMethod        = true;
      String commandLine          = null;
      
      if(!isEnableOpProcessArgumentMatchEntity(opProcessArgumentMatchEntity))
      {
          // disabled: always contain a match-all value
          list.add(generateParameterMatchForRegex(".*"));
          return list;
      }
      
      // The optional method overrides the default. If both are null, NORMAL.equals(null) is false
      // and the command line is used as a raw regex.
      method = opProcessArgumentMatchEntity.getOptMethod()==null ? opProcessArgumentMatchEntity.getDefMethod() : opProcessArgumentMatchEntity.getOptMethod(); 
    	normalMethod= OpProcessArgumentMatchEntity.NORMAL.equals(method);
     
    	commandLine = opProcessArgumentMatchEntity.getKeyString();
    	// An empty or missing command line becomes the empty regex "" rather than ".*".
    	if ( commandLine == null || commandLine.length() < 1 )
    		commandLine = "";     
    	else if ( normalMethod )
    	  commandLine = RegexUtilForFileName.convertToRegex(commandLine,false);
    	           
    	list.add(generateParameterMatchForRegex(commandLine));
			   
      return list;
  }
   
  /**
   * Always returns exactly one parameter. A null entity or a null size both turn into the ".*"
   * match-all, and the entity's enable flag is not consulted here.
   */
  public static ArrayList<ParameterMatch> compileOpFileSizeMatchEntity(OpFileSizeMatchEntity opFileSizeMatchEntity)
  {
      Long value = null;
      if ( opFileSizeMatchEntity != null && opFileSizeMatchEntity.getFileSize()!=null)
        value=opFileSizeMatchEntity.getFileSize();
        
      ArrayList<ParameterMatch> list = new ArrayList<ParameterMatch>();
      list.add(generateParameterMatchForFileSize(value));
        
      return list;
  }
   
  /**
   * The entity must not be null, because its getter is called directly; the checksum string goes
   * into a checksum parameter as it is.
   */
  public static ArrayList<ParameterMatch> compileOpFileChecksumMatchEntity(OpFileChecksumMatchEntity opFileChecksumMatchEntity)
  {
  	   ArrayList<ParameterMatch> list = new ArrayList<ParameterMatch>();
  	   String value = opFileChecksumMatchEntity.getFileChecksum();
  	   list.add(generateParameterMatchForChecksum(value));
  	   return list;
  }
   
   
  /**
   * Returns one inner list per file-name alternative, each holding positional parameters [file
   * name, drive types, device class types, device instance types]. Trailing positions are left out
   * when unused, and ".*" placeholders fill earlier positions when a later one is present. A null
   * entity gives an empty outer list.
   */
  public static ArrayList<ArrayList<ParameterMatch>> compileOpFileNameMatchEntity(OpFileNameMatchEntity opFileNameMatchEntity)
  {
    		
    	  ArrayList<ArrayList<ParameterMatch>> listMatches = new  ArrayList<ArrayList<ParameterMatch>>();
    	  
       if(opFileNameMatchEntity==null)
          return listMatches;
    	    
    	  Integer  method             = null;
    	  boolean  normalMethod       = true;
        
        String driveTypes           = null;
        String deviceClassTypes     = null;
        String deviceInstanceTypes  = null;
        
        boolean haveAddDriverPara = false;
        boolean haveAddClassPara = false;
        
        ParameterMatch   parameterMatch = null;
        
        method = opFileNameMatchEntity.getOptMethod()==null ? opFileNameMatchEntity.getDefMethod() : opFileNameMatchEntity.getOptMethod(); 
    	  // If the resolved method is null or not NORMAL, the non-normal branch below treats the
    	  // key string as a ready-made regex.
    	  normalMethod=OpFileNameMatchEntity.NORMAL.equals(method);
        
        // A null result from any of these three helpers means the setting is disabled or empty,
        // and its parameter is omitted unless a later position needs a placeholder.
        driveTypes         = convertDriveTypes(opFileNameMatchEntity);
        deviceClassTypes   = convertDeviceClassTypes(opFileNameMatchEntity);
        deviceInstanceTypes= convertDeviceInstanceTypes(opFileNameMatchEntity);

        String fileName = opFileNameMatchEntity.getKeyString();
        
        if(normalMethod)
        {
    	     // With the NORMAL method, one file-name pattern can expand into several regexes, and
    	     // each one gets its own full parameter list and so its own Match or Reject.
    	     ArrayList<String> listRegex = RegexUtilForFileName.converToRegexAll(fileName,true);
    	     
    	     String regexFileName=null;
    	     
    	     ArrayList<ParameterMatch> listParams = null;
    	     
    	     for(int i=0;i<listRegex.size();i++)
    	     {
    	     	   regexFileName = listRegex.get(i);
    	     	
    	     	   // The flags are reset for each alternative, so placeholder decisions never
    	     	   // carry over between lists.
    	     	   haveAddDriverPara = false;
               haveAddClassPara = false;
    	         
    	     	   listParams = new  ArrayList<ParameterMatch> (MAX_PARAMETERS_IN_FILE_NAME_MATCH_ENTITY);
    	     	 
    	     	   parameterMatch = generateParameterMatchForRegex(regexFileName);	
    	     	   listParams.add(parameterMatch);
    	     	       	     	
    	     	   if(driveTypes!=null && driveTypes.length()>0)
    	     	   {
    	     	      parameterMatch = generateParameterMatchForRegex(driveTypes);
    	     		    listParams.add(parameterMatch);
    	     		    haveAddDriverPara = true;
    	     	   }
             
                if(deviceClassTypes!=null && deviceClassTypes.length()>0)
                {
             	     // Device class sits in the third position, so a ".*" is placed in the drive
             	     // slot when no drive types were added.
             	     if(!haveAddDriverPara)
             	     {
             		     parameterMatch = generateParameterMatchForRegex(".*");
             		     listParams.add(parameterMatch);
             		     haveAddDriverPara = true;
             	     
             		   
             	   }
             	   
             	   parameterMatch = generateParameterMatchForRegex(deviceClassTypes);
             	   listParams.add(parameterMatch);
             	
                   haveAddClassPara = true;
                
                }
              

                // Example: drive "[36]", no class, instance "X" gives [fileRegex, "[36]", ".*",
                // convertToRegex("X")]. With no drive and no class it gives [fileRegex, ".*",
                // ".*", instanceRegex].
                if(deviceInstanceTypes!=null && deviceInstanceTypes.length()>0)
                {
            	     if(!haveAddDriverPara)
            	     {
            		     parameterMatch = generateParameterMatchForRegex(".*");
            		     listParams.add(parameterMatch);
            		     haveAddDriverPara = true;
            		   
            	   }
            	  
            	   
            	   
            	   if(!haveAddClassPara)
            	   {
            		     parameterMatch = generateParameterMatchForRegex(".*");
            		     listParams.add(parameterMatch);
            		     haveAddClassPara = true;
            	   }
            	  	   
            	   // Instance types always go through wildcard-to-regex conversion, while class
            	   // types are used exactly as configured.
            	   parameterMatch = generateParameterMatchForRegex(RegexUtilForFileName.convertToRegex(deviceInstanceTypes,false));	
            	   listParams.add(parameterMatch);
            	
                }
        
                listMatches.add(listParams);
                
    	      }
        }else
        {
    	     	
    	     	// Non-normal method: the file name is used as one raw regex, so only one inner
    	     	// list is produced. The placeholder rules for positions two to four are the same
    	     	// as in the NORMAL branch.
    	     	ArrayList<ParameterMatch> listParams = new  ArrayList<ParameterMatch> (5);
    	     	parameterMatch = generateParameterMatchForRegex(fileName);	
    	     	listParams.add(parameterMatch);
    	     	
            
          	if(driveTypes!=null && driveTypes.length()>0)
          	{
          		  parameterMatch = generateParameterMatchForRegex(driveTypes);
          		  listParams.add(parameterMatch);
          		  haveAddDriverPara = true;
          		
          	}
              
           if(deviceClassTypes!=null && deviceClassTypes.length()>0)
           {
          	   if(!haveAddDriverPara)
          	   {
          		     parameterMatch = generateParameterMatchForRegex(".*");
          		     listParams.add(parameterMatch);
          		     haveAddDriverPara = true;
          		
          	   }
              	  	   
          	   parameterMatch = generateParameterMatchForRegex(deviceClassTypes);
          	   listParams.add(parameterMatch);
          	
          	   haveAddClassPara = true;
          	
           }
              
           if(deviceInstanceTypes!=null && deviceInstanceTypes.length()>0)
           {
          	   if(!haveAddDriverPara)
          	   {
          		     parameterMatch = generateParameterMatchForRegex(".*");
          		     listParams.add(parameterMatch);
          		     haveAddDriverPara = true;
          		
          	   }
          	  
          	
          	  if(!haveAddClassPara)
          	  {
              		parameterMatch = generateParameterMatchForRegex(".*");
              		listParams.add(parameterMatch);
             	     haveAddClassPara= true;
          	  }
          	 
          	  // Instance types are converted even in this raw-regex branch, exactly as in the
          	  // NORMAL branch.
          	  parameterMatch = generateParameterMatchForRegex(RegexUtilForFileName.convertToRegex(deviceInstanceTypes,false));	
          	  listParams.add(parameterMatch);
         		
         	 }
         
        	 listMatches.add(listParams);
        				
        }
       
        return listMatches;
	}
   
   
    /**
     * Returns inner lists with positions [key, value name, value data]. The value-name slot is
     * added whenever a name or data is present, so that data always sits in the third position.
     * The entity must not be null, because its getters are called directly.
     */
    public static ArrayList<ArrayList<ParameterMatch>> compileOpRegistryMatchEntity(OpRegistryMatchEntity opRegistryMatchEntity)
    { 
    	  ArrayList<ArrayList<ParameterMatch>> listMatches = new  ArrayList<ArrayList<ParameterMatch>>();
    	
        Integer  method        = null;
    	  boolean  normalMethod  = true;
        boolean  hasValueName  = false;
        boolean  hasValueData  = false;
        
        String   valueName     = null;
        String   valueData     = null;
        String   key           = null;
           
        method = opRegistryMatchEntity.getOptMethod()==null ? opRegistryMatchEntity.getDefMethod() : opRegistryMatchEntity.getOptMethod(); 
    	  normalMethod=OpRegistryMatchEntity.NORMAL.equals(method);
        
    	  valueName = opRegistryMatchEntity.getOptRegValueName();
    	  // Under the NORMAL method the name and data are converted before their emptiness is
    	  // tested, so the has flags reflect the converted text.
    	  if(normalMethod)
    		  valueName = RegexUtilForRegistry.convertToRegex(valueName,false);
    	  
    	  hasValueName = valueName != null && valueName.length()>0;
    	    
    	  valueData=opRegistryMatchEntity.getOptRegValueData();
    	                
    	  if(normalMethod)
    	    valueData = RegexUtilForRegistry.convertToRegex(valueData,false);
    	  
    	  hasValueData = valueData != null && valueData.length()>0;
    	  
    	  key = opRegistryMatchEntity.getRegKey();
    	    
        ArrayList<ParameterMatch> listParams = null; 
        ParameterMatch parameterMatch  = null;
           
        if(normalMethod)
        {    	   
        	   // A null result from the expansion leaves the outer list empty, so no Match or
        	   // Reject is produced for this entity.
        	   ArrayList<String> listRegexKey = RegexUtilForRegistry.converToRegexAll(key,true);
        	   
        	   if(listRegexKey!=null)
        	   {	 
        	       String regexKey = null;
        	       int count = 3;
        	       for(int i=0;i<listRegexKey.size();i++)
        	       {
        	       	 regexKey = listRegexKey.get(i);
        	       	
        	       	  listParams = new  ArrayList<ParameterMatch> (count);
        	       
        	          listParams.add(generateParameterMatchForRegex(regexKey));
            		    
            		    // When only data is present, this slot still gets a parameter built from
            		    // whatever valueName holds, keeping the data parameter in the third
            		    // position.
            		    if (hasValueName || hasValueData) // need to add another required parameter 
            		    { 
            	     	  parameterMatch = generateParameterMatchForRegex(valueName);			
            	     	  listParams.add(parameterMatch);
            		    }
            		        	    	
            	      if (hasValueData) // need to add another required parameter 
            	      { 
            		       parameterMatch = generateParameterMatchForRegex(valueData);	
            		       listParams.add(parameterMatch);
            	      }
            	    
            	      listMatches.add(listParams);
            	  }
        	   }  
        }else
        {
            	// Non-normal method: the registry key is used as one raw regex, giving exactly one
            	// inner list with the same positional rules.
            	listParams = new  ArrayList<ParameterMatch> (3);
            	
            	listParams.add(generateParameterMatchForRegex(key));
    		    
    		      if (hasValueName || hasValueData) // need to add another required parameter 
    		      { 
    	     	     parameterMatch = generateParameterMatchForRegex(valueName);			
    	     	     listParams.add(parameterMatch);
    		       }
    		         
    	        if (hasValueData) // need to add another required parameter 
    	        { 
    		         parameterMatch = generateParameterMatchForRegex(valueData);	
    		         listParams.add(parameterMatch);
    	        }
    	        listMatches.add(listParams);
        }
        
        return listMatches;
    }
      

  /**
   * Returns null when drive types are disabled, empty, or fail to parse. Otherwise it returns the
   * concatenated agent codes, wrapped in brackets when more than one type was given.
   */
  private static String convertDriveTypes(OpFileNameMatchEntity opFileNameMatchEntity){
      
     boolean enableDriveTypes=(opFileNameMatchEntity.getOptEnableDriveTypes()==null) ? opFileNameMatchEntity.getDefEnableDriveTypes() :  opFileNameMatchEntity.getOptEnableDriveTypes();	
     String driveTypes = enableDriveTypes ? opFileNameMatchEntity.getOptDriveTypes() : null;  
    		  	    
			if(driveTypes != null && driveTypes.length() > 0){

			     try { 				        
						   	  // Any exception from parsing or converting the set is caught below
						   	  // and turns into null, which drops the drive parameter.
						   	  IntegerSet set = new IntegerSet(driveTypes);
			              driveTypes="";
			              int[] types = set.toArray();
			              if(types != null && types.length > 0){
			            	    StringBuilder driveBuf = new StringBuilder();
				            for(int i=0;i<types.length;i++){
				            	// Types that map to nothing add an empty string, so they vanish
				            	// from the result. If every type is unknown the result is "", and
				            	// the caller's length check then skips it.
				            	driveBuf.append(mapAgentDriveType(types[i]));						
				            }						
				             
				             driveTypes+=driveBuf.toString();
			              }
			              
				           // Wrapping depends on how many types were given, not how many were
				           // mapped. Example: types {1,3} give "36" and then "[36]", a bracket
				           // class matching either code; types {1,9} give "[3]".
				           if(types != null && types.length > 1)	
				                driveTypes = "["+driveTypes+"]";
					
				      }catch (Exception ex) {
				       	 driveTypes=null;			       	
	               }
             		
    	    }	  
       return driveTypes;   
  
  }
  
  
  /**
   * Returns the configured class types only when enabled (Opt over Def), and without conversion,
   * so the value reaches the agent as a raw regex.
   */
  private static String convertDeviceClassTypes(OpFileNameMatchEntity opFileNameMatchEntity){
      
     boolean enableDeviceClassTypes=(opFileNameMatchEntity.getOptEnableDeviceClassTypes()==null) ?  opFileNameMatchEntity.getDefEnableDeviceClassTypes() :  opFileNameMatchEntity.getOptEnableDeviceClassTypes();
     String deviceClassTypes = enableDeviceClassTypes ? opFileNameMatchEntity.getOptDeviceClassTypes() : null;  
    		  	    
		return deviceClassTypes;   
  
  }
  
  
  
  /**
   * Same enable rule as device class types; conversion to a regex happens later in
   * compileOpFileNameMatchEntity.
   */
  private static String convertDeviceInstanceTypes(OpFileNameMatchEntity opFileNameMatchEntity){
      
     boolean enableDeviceInstanceTypes=(opFileNameMatchEntity.getOptEnableDeviceInstanceTypes()==null)  ?  opFileNameMatchEntity.getDefEnableDeviceInstanceTypes()  :  opFileNameMatchEntity.getOptEnableDeviceInstanceTypes();	
     String deviceInstanceTypes = enableDeviceInstanceTypes  ? opFileNameMatchEntity.getOptDeviceInstanceTypes() : null;  
    		  	    
		return deviceInstanceTypes;   
  
  }
  
  
  
  
  // maps a server-side drive type to the agent's drive type code
  private static String mapAgentDriveType(int typeInServer)
  { 
    					// Only inputs 1 to 5 have a code; any other value gives the empty string
    					// below.
    					switch(typeInServer){
    						
    						 case 1:
    							  return "3";
    						
    						  case 2:
    								return "5";
    							 
    							 	case 3:
    									return "6";
    									
    							 case 4:
    									return "4";
    							
    							 case 5:
    									return "2";
    							 
    					}
    						
    							  
    		   return "";
  }
  
  
  
  /**
   * Returns false for a null entity; otherwise the optional enable flag overrides the default. The
   * same pattern is repeated for the three entity types below.
   */
  public static boolean isEnableOpFileNameMatchEntity(OpFileNameMatchEntity opFileNameMatchEntity)
  { 
  	    if(opFileNameMatchEntity==null)
  	    	return false;
  	    
  	    return opFileNameMatchEntity.getOptEnable()==null ? opFileNameMatchEntity.getDefEnable() : opFileNameMatchEntity.getOptEnable();
  }
  
  
  
  public static boolean isEnableOpFileChecksumMatchEntity(OpFileChecksumMatchEntity opFileChecksumMatchEntity)
  { 
  	    if(opFileChecksumMatchEntity==null)
  	    	return false;
  	    
  	   return opFileChecksumMatchEntity.getOptEnable()==null ? opFileChecksumMatchEntity.getDefEnable() : opFileChecksumMatchEntity.getOptEnable();
  	
  }
  
  public static boolean isEnableOpFileSizeMatchEntity(OpFileSizeMatchEntity opFileSizeMatchEntity)
  { 
  	    if(opFileSizeMatchEntity==null)
  	    	return false;
  	    
  	   return opFileSizeMatchEntity.getOptEnable()==null ? opFileSizeMatchEntity.getDefEnable() : opFileSizeMatchEntity.getOptEnable();
  	
  }
  
  /**
   * compileOpProcessArgumentMatchEntity calls this only after its own null check, so there a false
   * result always means the entity is disabled.
   */
  public static boolean isEnableOpProcessArgumentMatchEntity(OpProcessArgumentMatchEntity opProcessArgumentMatchEntity)
  { 
  	    if(opProcessArgumentMatchEntity==null)
  	    	return false;
  	    
  	   return opProcessArgumentMatchEntity.getOptEnable()==null ? opProcessArgumentMatchEntity.getDefEnable() : opProcessArgumentMatchEntity.getOptEnable();
  	
  }
  
  
}
