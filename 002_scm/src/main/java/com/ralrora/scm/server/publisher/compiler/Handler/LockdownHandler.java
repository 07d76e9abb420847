/*
 * Builds the agent-side lockdown policy objects from a computer's lockdown protection settings and
 * its lockdown set. processLockDownSet walks the applied images and the additional allowed files.
 * It turns each one into Reject entries and sorts them into three caller-owned lists: every
 * reject, the test-for-remove rejects and the rest. It then reports whether any entry is in
 * test-for-remove mode. createRejectPatternMatchGroup uses that flag, the blacklist setting and a
 * test mode to pick one list and turn it into a PatternMatchGroup. The group helpers register
 * action, permission and process permissions groups in GlobalGroups, creating each zone on first
 * use, and link the groups to one another only by name.
 */
package com.ralrora.scm.server.publisher.compiler.Handler;

import com.ralrora.scm.common.configobject.agent.ClassParameter;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.List;
import com.ralrora.scm.common.configobject.agent.Match;
import com.ralrora.scm.common.configobject.agent.ParameterMatch;
import com.ralrora.scm.common.configobject.agent.PatternMatchGroup;
import com.ralrora.scm.common.configobject.agent.PatternMatchGroupLink;
import com.ralrora.scm.common.configobject.agent.Permission;
import com.ralrora.scm.common.configobject.agent.PermissionGroup;
import com.ralrora.scm.common.configobject.agent.PermissionGroupLink;
import com.ralrora.scm.common.configobject.agent.PermissionGroupZone;
import com.ralrora.scm.common.configobject.agent.ProcessAction;
import com.ralrora.scm.common.configobject.agent.ProcessActionGroup;
import com.ralrora.scm.common.configobject.agent.ProcessActionGroupLink;
import com.ralrora.scm.common.configobject.agent.ProcessActionGroupZone;
import com.ralrora.scm.common.configobject.agent.ProcessImageName;
import com.ralrora.scm.common.configobject.agent.ProcessPermissions;
import com.ralrora.scm.common.configobject.agent.ProcessPermissionsGroup;
import com.ralrora.scm.common.configobject.agent.ProcessPermissionsGroupZone;
import com.ralrora.scm.common.configobject.agent.Reject;
import com.ralrora.scm.common.configobject.schema.AdditionalAllowedFile;
import com.ralrora.scm.common.configobject.schema.AdditionalAllowedFileArray;
import com.ralrora.scm.common.configobject.schema.AppliedImage;
import com.ralrora.scm.common.configobject.schema.AppliedImageArray;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.configobject.schema.ComputerLockdownNotification;
import com.ralrora.scm.common.configobject.schema.ComputerLockdownProtection;
import com.ralrora.scm.common.configobject.schema.DeltaImageFile;
import com.ralrora.scm.common.configobject.schema.LockdownSet;
import com.ralrora.scm.common.configobject.schema.MasterImageFile;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpFileNameMatchEntity;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.publisher.compiler.Spa50ProfileCompiler;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;
import java.util.Vector;

public class LockdownHandler
{
    /**
     * Localized rule name, read once from the compiler message bundle when the class is loaded.
     */
    public static final String RULE_NAME = MessageResources.getInstance().getString("com.ralrora.scm.server.publisher.compiler.compiler", "LockdownHandler.LockDown");
    /**
     * Values for the testModeType argument of createRejectPatternMatchGroup. The argument is an
     * int compared with Integer.equals, so it is autoboxed: 1, 2 and 3 select these modes, and any
     * other value falls through to the default branch that uses every reject.
     */
    public static final Integer NORMAL=1;
    public static final Integer TEST=2;
    public static final Integer TEST_BEFORE_REMOVAL=3;


    /**
     * A null group is ignored. The action group zone is created only when the first group is
     * added, so GlobalGroups carries no empty zone.
     */
    public static void addProcessActionGroup(GlobalGroups  outGlobalGroups, ProcessActionGroup outProcessActionGroup)
    {
        if(outProcessActionGroup == null)
            return;
        ProcessActionGroupZone outProcessActionGroupZone = outGlobalGroups.getOptProcessActionGroupZone();
        if(outProcessActionGroupZone == null)
        {
            outProcessActionGroupZone = new ProcessActionGroupZone();
            outGlobalGroups.setOptProcessActionGroupZone(outProcessActionGroupZone);
        }
        outProcessActionGroupZone.addProcessActionGroup(outProcessActionGroup);
    }


    /**
     * Creates a group with the given name and registers it, creating the permission group zone if
     * it is absent. Names are not checked for duplicates, so two calls with one name add two
     * separate groups.
     */
    public static PermissionGroup addPermissionGroup(GlobalGroups outGlobalGroups, String name)
    {
        PermissionGroupZone  outPermissionGroupZone = outGlobalGroups.getOptPermissionGroupZone();
        if(outPermissionGroupZone == null)
        {
            outPermissionGroupZone = new PermissionGroupZone();
            outGlobalGroups.setOptPermissionGroupZone(outPermissionGroupZone);
        }
        PermissionGroup outPermissionGroup = new PermissionGroup();
        outPermissionGroup.setName(name);
        outPermissionGroupZone.addPermissionGroup(outPermissionGroup);
        return outPermissionGroup;
    }


    /**
     * Adds two permissions, one for the "Create Process" class and one for "Load Dll", to the
     * permission group. Both point at the same pattern match group and the same action group.
     * Nothing is added if any of the three groups is null. The links carry only names, so the
     * pattern and action groups must be registered in GlobalGroups under exactly those names.
     */
    public static void addPermission(PermissionGroup outPermissionGroup,
                                     PatternMatchGroup outPatternMatchGroup,
                                     ProcessActionGroup outProcessActionGroup,
                                     String permissionRuleName, String description )
    {
        if( (outPermissionGroup == null) || (outPatternMatchGroup == null) || (outProcessActionGroup == null) )
            return;
        // ProcessActionGroupLink
        ProcessActionGroupLink outProcessActionGroupLink = new ProcessActionGroupLink();
        // The link holds just the action group's name, not the group object.
        outProcessActionGroupLink.setContent( outProcessActionGroup.getName() );
        // --------
        ClassParameter outClassParameter = createClassParameter(outPatternMatchGroup); // creating ClassParameter for both rules with same data
        // ------------
        outPermissionGroup.addPermission( createPermission(permissionRuleName, "Create Process", outClassParameter, outProcessActionGroupLink, description) );
        // The second permission reuses the same ClassParameter and link instances as the first, so
        // a later change to either object affects both rules.
        outPermissionGroup.addPermission( createPermission(permissionRuleName, "Load Dll",  outClassParameter , outProcessActionGroupLink, description) );
    }

    /**
     * Wraps one action in a new named group. The group is not registered here; it must also be
     * passed to addProcessActionGroup before the permissions that link to it by name can resolve.
     */
    public static ProcessActionGroup createProcessActionGroup(String name, ProcessAction outProcessAction)
    {
        ProcessActionGroup outProcessActionGroup = new ProcessActionGroup();
        outProcessActionGroup.setName( name );
        outProcessActionGroup.addProcessAction( outProcessAction );
        return outProcessActionGroup;
    }

    /**
     * Ties the process image pattern group (by name) to the permission group (by name) through a
     * ProcessPermissions entry. It wraps that entry in a single-member group and registers the
     * group, creating the zone if needed. The returned group is already registered.
     */
    public static ProcessPermissionsGroup addProcessPermissionsGroup(GlobalGroups outGlobalGroups,
                                                              PermissionGroup outPermissionGroup,
                                                              ComputerLockdownProtection lockDown,
                                                              String namePatternMatchGroupForImage)
    {
         // create ProcessPermissionSGroup
         PermissionGroupLink outPermissionGroupLink = new PermissionGroupLink();
         outPermissionGroupLink.setContent( outPermissionGroup.getName() );
         // ------------------------------
         ProcessPermissions outPermissions = new ProcessPermissions();
         // Both names end with the lockdown's getI() value, so two calls for the same lockdown
         // produce two groups with identical names.
         outPermissions.setName("ProcessPermissions@"+lockDown.getI());
         outPermissions.setProcessImageName( createProcessImageName( namePatternMatchGroupForImage ) );
         outPermissions.setPermissionGroupLink( outPermissionGroupLink );
         // -----------
         ProcessPermissionsGroup outProcessPermissionGroup = new ProcessPermissionsGroup();
         outProcessPermissionGroup.setName("ProcessPermissionsGroup@"+lockDown.getI());
         outProcessPermissionGroup.addProcessPermissions(outPermissions);
         // -----------------------------
         ProcessPermissionsGroupZone outProcessPermissionsGroupZone = outGlobalGroups.getOptProcessPermissionsGroupZone();
         if(outProcessPermissionsGroupZone == null)
         {
             outProcessPermissionsGroupZone = new ProcessPermissionsGroupZone();
             outGlobalGroups.setOptProcessPermissionsGroupZone(outProcessPermissionsGroupZone);
         }
         outProcessPermissionsGroupZone.addProcessPermissionsGroup(outProcessPermissionGroup);
         return outProcessPermissionGroup;
    }

    /**
     * Maps the flags to ProcessAction constants. normal false selects TEST mode, and allow false
     * selects BLOCK. It then delegates to the private overload, which also copies the lockdown's
     * notification settings.
     */
    public static ProcessAction createProcessAction(boolean normal, boolean allow, boolean enableLogEvent, ComputerLockdownProtection lockdown)
    {
        return createProcessAction(normal? ProcessAction.NORMAL: ProcessAction.TEST,
                                   allow? ProcessAction.ALLOW:ProcessAction.BLOCK,
                                   enableLogEvent, lockdown);
    }


    /**
      * @return hasTestForRemove Mode
      */

    public static boolean processLockDownSet(Spa50ProfileCompiler compiler, GUID domainId, LockdownSet lockDownSet, ArrayList<Reject> listReject, ArrayList<Reject> listRejectNotTestForRemove,  ArrayList<Reject> listRejectTestForRemove)
        throws ServerException
    {
        // A null or empty lockdown set returns false and leaves all three caller lists untouched.
        if(lockDownSet == null)
            return false;

        AppliedImageArray appliedImageArray = lockDownSet.getOptAppliedImageArray();
        AdditionalAllowedFileArray additionalAllowedFileArray =  lockDownSet.getOptAdditionalAllowedFileArray();

        // A missing array and an array with a count below one are treated alike as empty.
        boolean isEmptyAppliedImageArray =(appliedImageArray == null || appliedImageArray.getAppliedImageCount() < 1);
        boolean isEmptyAdditionalAllowedFileArray =( additionalAllowedFileArray == null || additionalAllowedFileArray.getAdditionalAllowedFileCount() < 1);

        if(isEmptyAppliedImageArray && isEmptyAdditionalAllowedFileArray)
            return false;

        // The not-test-for-remove rejects from each source go into local lists first. This lets
        // them reach the caller only when some entry turns out to be in test-for-remove mode.
        boolean hasTestForRemove = false;
        ArrayList<Reject> listRejectNotTestForRemoveForAppliedImageArray=new ArrayList<Reject>();
        ArrayList<Reject> listRejectNotTestForRemoveForAdditionalAllowedFileArray=new ArrayList<Reject>();

        if(!isEmptyAppliedImageArray) // AppliedImageArray
          hasTestForRemove = processAppliedImageArray(compiler, domainId, appliedImageArray, listReject,listRejectNotTestForRemoveForAppliedImageArray,listRejectTestForRemove);

        if(!isEmptyAdditionalAllowedFileArray)  // AdditionalAllowedFileArray
            if(processAdditionalAllowedFileArray(additionalAllowedFileArray, listReject,listRejectNotTestForRemoveForAdditionalAllowedFileArray,listRejectTestForRemove))
                hasTestForRemove = true;

        // listReject and listRejectTestForRemove were filled directly by the two passes, but the
        // not-test-for-remove rejects are copied out only here. Without any test-for-remove entry,
        // the caller's listRejectNotTestForRemove stays unchanged. The additional-file rejects are
        // appended before the applied-image rejects.
        if(hasTestForRemove)
        {
            listRejectNotTestForRemove.addAll(listRejectNotTestForRemoveForAdditionalAllowedFileArray);
            listRejectNotTestForRemove.addAll(listRejectNotTestForRemoveForAppliedImageArray);
        }
        return hasTestForRemove;
   }

   /**
    * Picks the reject list from the mode table below. Any combination the chain does not name,
    * such as TEST mode or a blacklist under TEST_BEFORE_REMOVAL without test-for-remove entries,
    * uses every reject. Example: in blacklist mode with testModeType 3 and hasTestForRemove true,
    * only listRejectTestForRemove is used.
    */
   public static PatternMatchGroup createRejectPatternMatchGroup(String name, ArrayList<Reject> listRejects, ArrayList<Reject> listRejectNotTestForRemove, ArrayList<Reject> listRejectTestForRemove, boolean needMatchAll, boolean isBlacklistMode, boolean hasTestForRemove, int testModeType )
   {
       /* testModeType values:
       - NORMAL - 1
                    if(isBlacklistMode)
                        if(hasTestForRemove)
                            add listRejectNotTestForRemove  only
                        else
                            add listRejects only
                     else
                  	    rules behavior precedes
   		 - TEST   - 2
                 	rules behavior precedes
   		 - TEST_BEFORE_REMOVAL - 3

                 if(isBlacklistMode)
                    if(hasTestForRemove)
                        add listRejectTestForRemove only
                 else
                    if(hasTestForRemove)
                        add listRejectNotTestForRemove only
                    else
                        rules behavior precedes
       */

       ArrayList <Reject> listRejectTemp = new ArrayList<Reject>();
       if( isBlacklistMode && NORMAL.equals(testModeType) && hasTestForRemove )
       {
           listRejectTemp.addAll(listRejectNotTestForRemove);
       }
       else
           if( isBlacklistMode && NORMAL.equals(testModeType) && !hasTestForRemove )
           {
               listRejectTemp.addAll(listRejects);
           }
           else
              if( isBlacklistMode && TEST_BEFORE_REMOVAL.equals(testModeType) && hasTestForRemove )
              {
                  listRejectTemp.addAll(listRejectTestForRemove);
              }
              else
                  if(!isBlacklistMode && TEST_BEFORE_REMOVAL.equals(testModeType) && hasTestForRemove )
                  {
                      listRejectTemp.addAll(listRejectNotTestForRemove);
                  }
                  else
                      listRejectTemp.addAll(listRejects);

       // The returned group is not registered in GlobalGroups; the caller owns placing it.
       PatternMatchGroup outPatternMatchGroup = new PatternMatchGroup( );
       outPatternMatchGroup.setName(name);
       // Only in whitelist mode with needMatchAll is a match-all entry placed first, so everything
       // matches except the rejects added after it. In blacklist mode the listed files themselves
       // become the matches.
       if( needMatchAll && !isBlacklistMode)
           outPatternMatchGroup.addMatch( PatternMatchHandler.createMatchAll() );
       if(listRejectTemp != null)
       for(int i=0;i<listRejectTemp.size(); i++)
       {
           Reject outReject = listRejectTemp.get(i);
           // In blacklist mode each reject's parameter matches are moved into a new Match, so the
           // listed files are what the group matches. The ParameterMatch objects are reused, not
           // copied, and so may be shared between groups.
           if(isBlacklistMode)
           {   // create Match instead Reject
               Match outMatch = new Match();
               Vector<ParameterMatch> vecParameterMatch = outReject.getParameterMatch();
               for(int iMatch=0; iMatch<vecParameterMatch.size(); iMatch++)
               {
                   ParameterMatch parameterMatch = vecParameterMatch.get(iMatch);
                   outMatch.addParameterMatch(parameterMatch);
               }
               outPatternMatchGroup.addMatch(outMatch);
           }
           else
           {
               // In whitelist mode the Reject object itself is added. The same Reject instance can
               // therefore sit in this group and in the caller's other lists.
               outPatternMatchGroup.addReject(outReject);
           }
       }
       return outPatternMatchGroup;
   }

   /**
    * Builds a group whose only entry is a match-all Match, so it matches every process image or
    * file.
    */
   public static PatternMatchGroup createPatternMatchGroupMatchAll(String name)
   {
       PatternMatchGroup outPatternMatchGroup = new PatternMatchGroup( );
       outPatternMatchGroup.setName(name);
       outPatternMatchGroup.addMatch( PatternMatchHandler.createMatchAll() );
       return outPatternMatchGroup;
   }



// private methods  =================================================================================================================================================





    private static ProcessImageName createProcessImageName(String namePatternMatchGroup)
    {
        // The image name refers to its pattern match group only by name.
        ProcessImageName outProcessImageName = new ProcessImageName();
        outProcessImageName.setPatternMatchGroupLink( createPatternMatchGroupLink(namePatternMatchGroup)  );
        return outProcessImageName;
    }

    private static PatternMatchGroupLink createPatternMatchGroupLink(String namePatternMatchGroup)
    {
        // Holds only the group name; resolving it depends on a group with that name being
        // registered elsewhere.
        PatternMatchGroupLink outProcessImageNamePatternMatchGroupLink = new PatternMatchGroupLink();
        outProcessImageNamePatternMatchGroupLink.setContent( namePatternMatchGroup );
        return outProcessImageNamePatternMatchGroupLink;
    }


    /**
     * Points the permission's class parameter at the pattern match group by that group's name.
     */
    private static ClassParameter createClassParameter(PatternMatchGroup outPatternMatchGroup)
    {
        PatternMatchGroupLink outPatternMatchGroupLink = new PatternMatchGroupLink();
        outPatternMatchGroupLink.setContent( outPatternMatchGroup.getName() );
        ClassParameter outClassParameter = new ClassParameter();
        outClassParameter.setPatternMatchGroupLink( outPatternMatchGroupLink );
        return  outClassParameter;
    }


    /**
     * Notification enable and additional text are copied only when the lockdown has a notification
     * object; otherwise they stay unset on the action.
     */
    private static ProcessAction createProcessAction(Integer mode, Integer action, boolean enableLogEvent, ComputerLockdownProtection lockdown)
    {
        ProcessAction outProcessAction = new ProcessAction();
        outProcessAction.setOptMode(mode);
        outProcessAction.setAction(action);
        outProcessAction.setOptLogEvent(enableLogEvent);

        ComputerLockdownNotification notification =   lockdown.getOptComputerLockdownNotification();
        if(notification != null)
        {
            outProcessAction.setOptNotificationEnable(notification.getOptEnable());
            outProcessAction.setOptNotificationAdditionalText(notification.getOptAdditionalText());
        }
        return outProcessAction;
    }

    /**
     * Every permission gets priority 0 and severity 1. A description is stored only when it is
     * non-empty.
     */
    private static Permission createPermission(String name, String className, ClassParameter classParameter, ProcessActionGroupLink processActionGroupLink, String description)
    {
        Permission outPermission =  new Permission();
        outPermission.setName( name );
        outPermission.setClassName( className );
        outPermission.setPriority(0L);
        outPermission.setSeverity(1L);
        outPermission.setClassParameter( classParameter );
        outPermission.setProcessActionGroupLink(processActionGroupLink);
        if(description != null && description.length() > 0)
            outPermission.setOptDescription(description);
        // A validation failure is only logged, and the permission is still returned and added by
        // the caller.
        try
        {
            outPermission.validate();
        }
        catch(Exception ex)
        {
            ServerLogger.debugThreadWarning("Spa50CompilerHandler>> createPermission: Exception...");
            ServerLogger.log(ex);
        }
        return (outPermission);
    }

    /**
     * A null image counts as not test-for-remove. When the optional mode is unset, the default
     * mode decides.
     */
    private static boolean isAppliedImageInTestForRemoveMode(AppliedImage appliedImage)
    {
        if(appliedImage == null)
            return false;
        Integer imageMode = appliedImage.getOptMode();
        if(imageMode == null)
            imageMode = appliedImage.getDefMode();
        return AppliedImage.TEST_FOR_REMOVE.equals(imageMode);
    }

    /**
     * Same rule as for applied images: null gives false, and the default mode is used when the
     * optional mode is unset.
     */
    private static boolean isAdditionalAllowedFileInTestForRemoveMode(AdditionalAllowedFile additionalAllowedFile)
    {
        if(additionalAllowedFile == null)
            return false;
        Integer fileMode =  additionalAllowedFile.getOptMode();
        if(fileMode == null)
            fileMode = additionalAllowedFile.getDefMode();
        return AdditionalAllowedFile.TEST_FOR_REMOVE.equals(fileMode);
    }

    /**
     * Resolves the physical file by id within the domain and returns null if none is found. When
     * updateCurrentT is true, the file is handed to the compiler before its checksum is read.
     */
    private static String getChecksumFromPhysicalFile(Spa50ProfileCompiler compiler, GUID domainId, String id, boolean updateCurrentT ) throws ServerException
    {
            ConfigManager manager = compiler.getConfigManager();
            PhysicalFile physicalFile = manager.getPhysicalFileObject(new GUID(id), domainId);
            if(physicalFile == null)
                return null;
            if(updateCurrentT)
                compiler.updateCurrentT(physicalFile);
            return physicalFile.getFileChecksum();
    }

    /**
     * Builds a Reject holding one ParameterMatch whose list content is "protection", then the
     * checksum, then ".dat". For example, checksum "ab12" gives "protectionab12.dat". It returns
     * null when the file is missing or the checksum is empty, and callers then skip the reject.
     */
    private static Reject createRejectForImageFile(Spa50ProfileCompiler compiler, GUID domainId, String imageId, boolean master, boolean updateCurrentT ) throws ServerException
    {
        String checksum = getChecksumFromPhysicalFile(compiler, domainId, imageId, updateCurrentT);
        if(checksum == null || checksum.length() < 1 )
            return null;
        List list = new List();
        list.setOptContent("protection" + checksum+".dat");
        ParameterMatch parameterMatch = new ParameterMatch();
        parameterMatch.setOptList(list);
        Reject outReject = new Reject();
        outReject.addParameterMatch(parameterMatch);
        return outReject;
    }

   private static boolean processAppliedImageArray(Spa50ProfileCompiler compiler, GUID domainId, AppliedImageArray appliedImageArray, ArrayList<Reject> listReject, ArrayList<Reject> listRejectNotTestForRemove,  ArrayList<Reject> listRejectTestForRemove)          throws ServerException
    {
        // Fills the two caller lists directly. Non-test-for-remove rejects go to a local list and
        // are appended only at the end.
        if(appliedImageArray == null)
            return false;

        ConfigManager manager = compiler.getConfigManager();
        boolean hasTestForRemove = false;
        ArrayList <Reject> listRejectNotTestForRemoveTemp = new ArrayList <Reject>();

        // For each applied image, resolves its ComputerImage and builds a reject for the master
        // image file. It then does the same for the delta image file when one exists.
        for(int i=0; i < appliedImageArray.getAppliedImageCount(); i++)
        {
            AppliedImage appliedImage = appliedImageArray.getAppliedImage(i);
            ObjReference ref = appliedImage.getObjReference();
            ComputerImage computerImage = manager.getComputerImageObject(new GUID(ref.getTargetId()), domainId );
            // The computer image is passed to the compiler before its files are read, just as each
            // physical file is through createRejectForImageFile.
            compiler.updateCurrentT(computerImage);
            MasterImageFile masterImageFile = computerImage.getMasterImageFile();
            ref = masterImageFile.getObjReference();
            Reject outReject = createRejectForImageFile( compiler, domainId, ref.getTargetId(), true, true);
            // Every reject that could be built goes into listReject when that list is given,
            // whatever the image's mode.
            if(outReject != null && listReject != null)
                listReject.add(outReject);

            // The applied image's mode decides which sub-list receives the reject. The flag is set
            // even when the reject is null because the file or its checksum was missing.
            if( isAppliedImageInTestForRemoveMode(appliedImage) ) // depending on appliedImage.getMode() add reject
            {
                if(outReject != null)
                    listRejectTestForRemove.add(outReject);
                hasTestForRemove = true;
            }
            else
            {
                if(outReject != null)
                    listRejectNotTestForRemoveTemp.add(outReject);
            }

            // The delta file follows its applied image's mode, so an image in test-for-remove mode
            // sends both its master and delta rejects to the test list.
            DeltaImageFile deltaImageFile = computerImage.getOptDeltaImageFile();
            if(deltaImageFile != null)
            {
                ref = deltaImageFile.getObjReference();
                outReject = createRejectForImageFile( compiler, domainId, ref.getTargetId(), false, true );
                if(outReject != null && listReject != null)
                    listReject.add(outReject);

	            if( isAppliedImageInTestForRemoveMode(appliedImage) )
	            {
                    if(outReject != null)
                        listRejectTestForRemove.add(outReject);
                    hasTestForRemove = true;
	            }
	            else
	            {
                    if(outReject != null)
                        listRejectNotTestForRemoveTemp.add(outReject);
	            }
            }
        }
        // The collected rejects are copied only when the caller gave a list and something was
        // collected.
        if( (listRejectNotTestForRemove != null) && (listRejectNotTestForRemoveTemp.size()>0) )
            listRejectNotTestForRemove.addAll(listRejectNotTestForRemoveTemp);
        return hasTestForRemove;
    }




    /**
     * Handles only files whose name-match entity is enabled. Each compiled parameter list becomes
     * rejects for listReject and for exactly one of the two mode lists. generateRejects is called
     * separately for each target list. The return value is true when at least one enabled file is
     * in test-for-remove mode.
     */
    private static boolean processAdditionalAllowedFileArray(AdditionalAllowedFileArray additionalAllowedFileArray, ArrayList<Reject> listReject, ArrayList<Reject> listRejectNotTestForRemoveForAdditionalAllowedFileArray,  ArrayList<Reject> listRejectTestForRemove)
        throws ServerException
    {
        if(additionalAllowedFileArray == null)
           return false;

        boolean hasTestForRemove = false;
        for(int i =0; i < additionalAllowedFileArray.getAdditionalAllowedFileCount(); i++)
        {
            AdditionalAllowedFile additionalAllowedFile = additionalAllowedFileArray.getAdditionalAllowedFile(i);
            OpFileNameMatchEntity opFileNameMatchEntity = additionalAllowedFile.getOpFileNameMatchEntity();
            boolean enableFileNameMatch =PatternMatchHandler.isEnableOpFileNameMatchEntity(opFileNameMatchEntity);
            if(enableFileNameMatch)
            {
              ArrayList<ArrayList<ParameterMatch>> listParameterMatches = PatternMatchHandler.compileOpFileNameMatchEntity(opFileNameMatchEntity);

              if(listParameterMatches != null)
              {
                  for(int ii=0; ii<listParameterMatches.size(); ii++)
                  {
                      ArrayList<ParameterMatch> listParams = listParameterMatches.get(ii);
                      // Lists with two or more parameter matches get a ".*" regex match inserted
                      // at index 1, so [a, b] becomes [a, .*, b]; shorter lists are left as they
                      // are. The lists returned by compileOpFileNameMatchEntity are changed in
                      // place before any rejects are generated.
                      if(listParams.size() >= 2)
                      {
                          ArrayList<ParameterMatch> listArgument = new ArrayList<ParameterMatch>(1);
                          listArgument.add(PatternMatchHandler.generateParameterMatchForRegex(".*"));
                          listParams.addAll(1, listArgument);
                      }
                  }
              }
              // These rejects are added whatever the file's mode; the mode only chooses which
              // second list also receives them.
              listReject.addAll( PatternMatchHandler.generateRejects( listParameterMatches) );
              if(isAdditionalAllowedFileInTestForRemoveMode(additionalAllowedFile))
              {
                  hasTestForRemove = true;
                  listRejectTestForRemove.addAll( PatternMatchHandler.generateRejects( listParameterMatches) );
              }
              else
              {
                 listRejectNotTestForRemoveForAdditionalAllowedFileArray.addAll( PatternMatchHandler.generateRejects( listParameterMatches) );
              }
            }
        }


     return hasTestForRemove;

    }

    /**
     * A null lockdown counts as disabled. The optional enable value wins over the default when it
     * is set.
     */
    public static boolean isLockdownEnabled(ComputerLockdownProtection lockDown)
    {
        if(lockDown == null)
            return false;
        return (lockDown.getOptEnable() == null ?  lockDown.getDefEnable() : lockDown.getOptEnable());
    }

    /**
     * A null lockdown is not in blacklist mode. The optional flag overrides the default when it is
     * present.
     */
    public static boolean isBlacklistMode(ComputerLockdownProtection lockDown)
    {if(lockDown == null)
            return false;
        return (lockDown.getOptBlacklistEnabled() == null ?  lockDown.getDefBlacklistEnabled() : lockDown.getOptBlacklistEnabled());
    }

    /**
     * A null lockdown is not in normal mode. The effective mode is the optional mode or the
     * default, and it is compared with ComputerLockdownProtection.NORMAL.
     */
    public static boolean isLockdownInNormalMode(ComputerLockdownProtection lockDown)
    {
        if(lockDown == null)
           return false;
         int mode = (lockDown.getOptMode() == null ?  lockDown.getDefMode() : lockDown.getOptMode());
         return ( mode == ComputerLockdownProtection.NORMAL.intValue() );
    }

}
