package com.ralrora.scm.server.publisher.compiler;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.agent.AlHostIntegrity;
import com.ralrora.scm.common.configobject.agent.AlSignature;
import com.ralrora.scm.common.configobject.agent.AncestorProcess;
import com.ralrora.scm.common.configobject.agent.CompatibilityCode;
import com.ralrora.scm.common.configobject.agent.CompatibilityGroup;
import com.ralrora.scm.common.configobject.agent.CompatibilityGroupLink;
import com.ralrora.scm.common.configobject.agent.CompatibilityGroupZone;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.Link;
import com.ralrora.scm.common.configobject.agent.LogViewerInterface;
import com.ralrora.scm.common.configobject.agent.NXProcess;
import com.ralrora.scm.common.configobject.agent.NXPrograms;
import com.ralrora.scm.common.configobject.agent.NXProtectionGroup;
import com.ralrora.scm.common.configobject.agent.NXProtectionGroupZone;
import com.ralrora.scm.common.configobject.agent.PatternMatchGroup;
import com.ralrora.scm.common.configobject.agent.PermissionGroup;
import com.ralrora.scm.common.configobject.agent.ProcessAction;
import com.ralrora.scm.common.configobject.agent.ProcessActionGroup;
import com.ralrora.scm.common.configobject.agent.ProcessPermissionsGroup;
import com.ralrora.scm.common.configobject.agent.ProtectedNX;
import com.ralrora.scm.common.configobject.agent.Reject;
import com.ralrora.scm.common.configobject.agent.UnprotectedNX;
import com.ralrora.scm.common.configobject.schema.AppAuthenticationProtection;
import com.ralrora.scm.common.configobject.schema.AppliedBufferOverrunAppComPackArray;
import com.ralrora.scm.common.configobject.schema.BufferOverrunAppComCode;
import com.ralrora.scm.common.configobject.schema.BufferOverrunAppComPack;
import com.ralrora.scm.common.configobject.schema.BufferOverrunAppComPackContent;
import com.ralrora.scm.common.configobject.schema.BufferOverrunProtection;
import com.ralrora.scm.common.configobject.schema.ComputerLockdownProtection;
import com.ralrora.scm.common.configobject.schema.EnforcerNotification;
import com.ralrora.scm.common.configobject.schema.ExcludedAppArray;
import com.ralrora.scm.common.configobject.schema.Executable;
import com.ralrora.scm.common.configobject.schema.LockdownSet;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpAction;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.publisher.compiler.Handler.LockdownHandler;
import com.ralrora.scm.server.publisher.compiler.Handler.PatternMatchHandler;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.FwFirewallPolicyObject;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Compiles agent policy parts into output groups and locations, tracking the latest T and the ids
 * of the config objects read.
 */
public class Spa50ProfileCompiler
{
    private SemAgentPolicy mySemAgentPolicy= null;
    /**
     * -1 means no object recorded yet.
     */
    private long _latestT = -1L;
    private Set<String> curIdList = new HashSet<String>();


    /**
     * Returns the name of the process permissions group, or null when lockdown is disabled, or in
     * normal mode when there is no set or nothing to reject. Every group name ends in "@" plus
     * lockDown.getI(), keeping names apart per lockdown object.
     */
    private String buildLockDown(GUID domainId, ComputerLockdownProtection lockDown, GlobalGroups outGlobalGroups)
            throws ServerException, IOException
    {
        if (!LockdownHandler.isLockdownEnabled(lockDown))
            return null;

        boolean isBlacklistMode = LockdownHandler.isBlacklistMode(lockDown);
        boolean isActiveMode = LockdownHandler.isLockdownInNormalMode(lockDown);

        //Get the lockdown set
        LockdownSet lockDownSet = lockDown.getOptLockdownSet();
        // Only normal mode needs a lockdown set. Test mode carries on with a null set and possibly
        // empty reject lists.
        if (isActiveMode && lockDownSet == null)
            return null;

        ArrayList<Reject> listReject = new ArrayList<Reject>();
        ArrayList<Reject> listRejectNotTestForRemove = new ArrayList<Reject>();
        ArrayList<Reject> listRejectTestForRemove = new ArrayList<Reject>();

        boolean hasTestForRemove = LockdownHandler.processLockDownSet(this, domainId, lockDownSet, listReject,
                listRejectNotTestForRemove, listRejectTestForRemove);

        // Entries only in the test-before-removal list do not keep normal mode going. With none in
        // the other two lists, nothing is built and null is returned.
        if (isActiveMode &&
            (listReject==null || listReject.size()<1) && 
            (listRejectNotTestForRemove==null || listRejectNotTestForRemove.size()<1))
            return null;
       
        //Create Pattern Match Group for all process
        PatternMatchGroup outPatternMatchGroupAll =
            LockdownHandler.createPatternMatchGroupMatchAll("ProcessImageNamePatternMatchGroup@"+lockDown.getI());
        PatternMatchHandler.addPatternMatchGroup(outGlobalGroups, outPatternMatchGroupAll);

        // Pattern match groups for normal, test and "Test before Removal" modes
        PatternMatchGroup outPatternMatchGroupNormal = null;
        PatternMatchGroup outPatternMatchGroupTest = null;
        PatternMatchGroup outPatternMatchGroupTestForRemove = null;

        // Normal mode builds the normal group, plus the test-before-removal group when one
        // applies. Otherwise only the test group is built. A null group from the handler is not
        // added.
        if (isActiveMode)
        {
            // Create pattern match group for normal mode
            outPatternMatchGroupNormal =
                LockdownHandler.createRejectPatternMatchGroup("PatternMatchGroupLockdownNormal@" + lockDown.getI(),
                listReject, listRejectNotTestForRemove, listRejectTestForRemove, true,
                isBlacklistMode, hasTestForRemove, LockdownHandler.NORMAL);
            if (outPatternMatchGroupNormal != null)
                PatternMatchHandler.addPatternMatchGroup(outGlobalGroups, outPatternMatchGroupNormal);

            if (hasTestForRemove)
            {
                outPatternMatchGroupTestForRemove =
                    LockdownHandler.createRejectPatternMatchGroup("PatternMatchGroupLockdownTestForRemove@"
                    + lockDown.getI(), listReject, listRejectNotTestForRemove, listRejectTestForRemove, true,
                    isBlacklistMode, hasTestForRemove, LockdownHandler.TEST_BEFORE_REMOVAL);
                if (outPatternMatchGroupTestForRemove != null)
                    PatternMatchHandler.addPatternMatchGroup(outGlobalGroups, outPatternMatchGroupTestForRemove);
            }
        }
        else
        {
            outPatternMatchGroupTest =
                LockdownHandler.createRejectPatternMatchGroup("PatternMatchGroupLockdownTest@"+lockDown.getI(),
                listReject, listRejectNotTestForRemove, listRejectTestForRemove, true,
                isBlacklistMode, hasTestForRemove, LockdownHandler.TEST);
            if (outPatternMatchGroupTest!=null)
                 PatternMatchHandler.addPatternMatchGroup(outGlobalGroups, outPatternMatchGroupTest);
        }

        // Add Process Action
        ProcessActionGroup outProcessActionGroupNormal = null;
        ProcessActionGroup outProcessActionGroupTest = null;
        ProcessActionGroup outProcessActionGroupTestForRemove = null;

        if (isActiveMode) // Create process action group for normal mode
        {
            // Normal mode differs from test and test-before-removal only in the first flag.
            ProcessAction outProcessActionNormal = LockdownHandler.createProcessAction(true, false, true, lockDown);
            outProcessActionGroupNormal = LockdownHandler.createProcessActionGroup("ProcessActionGroupNormal@"+lockDown.getI(),
                outProcessActionNormal);
            LockdownHandler.addProcessActionGroup(outGlobalGroups, outProcessActionGroupNormal);

            if (hasTestForRemove) // Create Process Action Group for "Test before Removal" mode
            {
                ProcessAction outProcessActionTestForRemove = LockdownHandler.createProcessAction(false, false, true, lockDown);
                outProcessActionGroupTestForRemove =
                    LockdownHandler.createProcessActionGroup("ProcessActionGroupTestForRemove@"+lockDown.getI(), outProcessActionTestForRemove);
                LockdownHandler.addProcessActionGroup(outGlobalGroups, outProcessActionGroupTestForRemove);
            }
        }
        else // Create process action group for Test mode
        {
            ProcessAction outProcessActionTest = LockdownHandler.createProcessAction(false, false, true, lockDown);
            outProcessActionGroupTest = LockdownHandler.createProcessActionGroup("ProcessActionGroupTest@"+lockDown.getI(), outProcessActionTest);
            LockdownHandler.addProcessActionGroup(outGlobalGroups, outProcessActionGroupTest);
        }

        // Add Permission Group
        PermissionGroup outPermissionGroup = LockdownHandler.addPermissionGroup(outGlobalGroups,
            "PermissionGroupLockDown@"+lockDown.getI());

        String description = MessageResources.getInstance().getString(
            "com.ralrora.scm.server.publisher.compiler.compiler",
            "Spa50ProfileCompiler.SystemLockdown");

        // All three pairs are passed in every run. In any mode at least one pattern group and its
        // action group are null, and a pattern group can be null while its action group is not.
        LockdownHandler.addPermission(outPermissionGroup, outPatternMatchGroupNormal, outProcessActionGroupNormal,
            LockdownHandler.RULE_NAME,description);
        LockdownHandler.addPermission(outPermissionGroup, outPatternMatchGroupTest, outProcessActionGroupTest,
            LockdownHandler.RULE_NAME,description);
        LockdownHandler.addPermission(outPermissionGroup, outPatternMatchGroupTestForRemove, outProcessActionGroupTestForRemove,
            LockdownHandler.RULE_NAME,description);

        // Add Process Permissions
        ProcessPermissionsGroup outProcessPermissionsGroup = LockdownHandler.addProcessPermissionsGroup(
            outGlobalGroups, outPermissionGroup, lockDown, outPatternMatchGroupAll.getName());

        return outProcessPermissionsGroup.getName();

    }

   
    /**
     * Builds the buffer overrun protection group and returns its name,
     * or null when the protection is missing or disabled.
     */
    private String buildBufferOverrun(GUID domainId, BufferOverrunProtection bufferOverrun, GlobalGroups outGlobalGroups)
    {
        if (bufferOverrun == null)
            return null;

        // Only an explicit FALSE disables protection; a null enable flag counts as enabled.
        if (Boolean.FALSE.equals(bufferOverrun.getOptEnable()))
            return null;

        NXProtectionGroup outNxProtectionGroup = new NXProtectionGroup();
        outNxProtectionGroup.setName("Overrun_Protection");

        // Falls back to the schema default when no type is set.
        Integer protectType = bufferOverrun.getOptProcessToBeProtected();
        if (protectType == null)
            protectType = bufferOverrun.getDefProcessToBeProtected();

        ProtectedNX outProtected = new ProtectedNX();
        String ancestorProcess = "";
        String[] fileNames = { "*" };

        NXPrograms outProgram;

        // Protect Only Service Process
        if (BufferOverrunProtection.ONLY_SERVICE.equals(protectType))
        {
            ancestorProcess = "services.exe";
            NXPrograms outProgram1 = createOutProgram(bufferOverrun, protectType, ancestorProcess, fileNames);
            outProtected.addNXPrograms(outProgram1);

            ancestorProcess = "winlogon.exe";
            String fileNames2[] = { "services.exe", "lsass.exe" };
            outProgram1 = createOutProgram(bufferOverrun, protectType, ancestorProcess, fileNames2);
            outProtected.addNXPrograms(outProgram1);

            ancestorProcess = "smss.exe";
            String fileNames3[] = { "winlogon.exe" };
            outProgram1 = createOutProgram(bufferOverrun, protectType, ancestorProcess, fileNames3);
            outProtected.addNXPrograms(outProgram1);
        }
        else
        {
            // For any other type, every image under every ancestor is protected.
            ancestorProcess = "*";
            outProgram = createOutProgram(bufferOverrun, protectType, ancestorProcess, fileNames);
            outProtected.addNXPrograms(outProgram);
        }

        outNxProtectionGroup.setProtectedNX(outProtected);

        // Excluded apps are left unprotected
        ExcludedAppArray excluded = bufferOverrun.getOptExcludedAppArray();
        if (excluded != null)
        {
            UnprotectedNX outUnProtected = new UnprotectedNX();
            outProgram = new NXPrograms();
            AncestorProcess outAncestor = new AncestorProcess();
            // Exclusions use services.exe in service-only mode, so they never apply under the
            // winlogon.exe or smss.exe entries.
            if (BufferOverrunProtection.ONLY_SERVICE.equals(protectType))
                outAncestor.setContent("services.exe");
            else
                outAncestor.setContent("*");
            outProgram.addAncestorProcess(outAncestor);

            for (Executable exe : excluded.getExecutable())
            {
                // Only explicitly disabled entries are skipped; a null enable flag keeps the
                // entry.
                if (Boolean.FALSE.equals(exe.getOptEnable()))
                    continue;

                NXProcess outProcess = new NXProcess();
                outProcess.setFileName(exe.getOptFileName());
                outProgram.addNXProcess(outProcess);
            }

            ProcessAction outAction = new ProcessAction();
            outAction.setAction(ProcessAction.ALLOW);
            outProgram.setProcessAction(outAction);

            // With no enabled exclusions, the ALLOW program is dropped and no unprotected section
            // is written.
            if (outProgram.getNXProcessCount() > 0)
            {
                outUnProtected.addNXPrograms(outProgram);
                outNxProtectionGroup.setOptUnprotectedNX(outUnProtected);
            }
        }

        // Applied Buffer Overrun Compatible App Pack

        AppliedBufferOverrunAppComPackArray appliedComPack = bufferOverrun.getOptAppliedBufferOverrunAppComPackArray();
        if (appliedComPack != null)
        {
            CompatibilityGroupZone outGroupZone = new CompatibilityGroupZone();
            // The zone is set before any pack loads, so it is present even when every reference
            // fails or the array is empty.
            outGlobalGroups.setOptCompatibilityGroupZone(outGroupZone);
            for (ObjReference ref : appliedComPack.getObjReference())
            {
                // A pack that fails to load is logged and skipped; the remaining packs are still
                // added.
                try
                {
                    BufferOverrunAppComPack comPack = ConfigManager.getReadonlyConfigManager().
                            getBufferOverrunAppComPackObject(new GUID(ref.getTargetId()), domainId);
                    // Records the pack's T and id even if building its group fails further down.
                    updateCurrentT(comPack);
                    CompatibilityGroup outCompatible = new CompatibilityGroup();
                    // The "name@id" string is both the group name and the link content below, so
                    // the link points to this group.
                    outCompatible.setName(comPack.getName() + "@" + comPack.getId());
                    outCompatible.setACPName(comPack.getName());
                    outCompatible.setVersion(comPack.getVersion());
                    outCompatible.setLastModifiedTime(comPack.getLastModifiedTime());
                    BufferOverrunAppComPackContent content = comPack.getBufferOverrunAppComPackContent();
                    for (BufferOverrunAppComCode code : content.getBufferOverrunAppComCode())
                    {
                        CompatibilityCode outCode = new CompatibilityCode();
                        outCode.setName(code.getName());
                        outCode.setRevision(code.getVersion());
                        outCode.setLastModifiedTime(code.getLastModifiedTime());
                        outCode.setOptContent(code.getContent());
                        outCompatible.addCompatibilityCode(outCode);
                    }
                    outGroupZone.addCompatibilityGroup(outCompatible);

                    CompatibilityGroupLink outGrpLink = new CompatibilityGroupLink();
                    outGrpLink.setContent(outCompatible.getName());
                    outNxProtectionGroup.addCompatibilityGroupLink(outGrpLink);
                }
                catch (ServerException e)
                {
                    ServerLogger.log(e);
                }
            }
        }

        // The zone holds this single protection group.
        NXProtectionGroupZone outProtectZone = new NXProtectionGroupZone();
        outProtectZone.addNXProtectionGroup(outNxProtectionGroup);
        outGlobalGroups.setOptNXProtectionGroupZone(outProtectZone);

        return outNxProtectionGroup.getName();
    }

    /**
     * Builds one program with one ancestor and one process per file name. TERMINATE maps to
     * TERMINATE; every other action becomes ALLOW. Logging and notification are always on.
     */
    NXPrograms createOutProgram(BufferOverrunProtection bufferOverrun, Integer protectType, String ancestorProcess,
            String[] fileNames)
    {
        NXPrograms outProgram = new NXPrograms();
        AncestorProcess outAncestor = new AncestorProcess();
        outAncestor.setContent(ancestorProcess);

        outProgram.addAncestorProcess(outAncestor);

        for (int i = 0; i < fileNames.length; i++)
        {
            NXProcess outProcess = new NXProcess();
            outProcess.setFileName(fileNames[i]);
            outProgram.addNXProcess(outProcess);
        }

        OpAction opaction = bufferOverrun.getOpAction();
        Integer action = opaction.getAction();
        ProcessAction outAction = new ProcessAction();
        if (action.equals(OpAction.TERMINATE))
            outAction.setAction(ProcessAction.TERMINATE);
        else
            outAction.setAction(ProcessAction.ALLOW);
        outAction.setOptLogEvent(Boolean.TRUE);
        outAction.setOptNotificationEnable(Boolean.TRUE);
        outProgram.setProcessAction(outAction);
        return outProgram;
    }

    // Tracks the latest T seen and the ids of the config objects used
    public void updateCurrentT(TopLevelObject configObj)
    {
        // Keeps the largest T seen. The id is recorded even when the object's T is not newer; the
        // set collapses duplicate ids.
        long curT = Util.getLastestT(configObj);
        if (_latestT < curT)
            _latestT = curT;
        curIdList.add(configObj.getId());
    }

    /**
     * Determines whether the location has a quarantine policy and, if so,
     * builds the quarantine location for the corresponding output location.
     * Returns null when there is no quarantine policy or building fails.
     */
    private com.ralrora.scm.common.configobject.agent.Location buildQuarantineLocation(ConfigManager manager,
        GUID domainId, SemLocationConfig locationConfig,
        AppAuthenticationProtection appAuthentication, EnforcerNotification enforcerNotification, SemClientGroup clientGroup,
        String locName, boolean writingAlSignature, String lockDownLinkName, GlobalGroups outGlobalGroups,
        com.ralrora.scm.common.configobject.agent.Location outLocation, Map<String, Link> appAuthenticationLinks,
        LogViewerInterface outLogViewer, boolean lockDownFlag)
    {
        try
        {
            // First Check if there's any quarantine policy
            //if there's any quarantine policy defined, we should write out the corresponding quarantine location entry.
            boolean hasQuaratine = Spa50CompilerHandler.hasQuarantinePolicy(manager, locationConfig, domainId);
            // Without a quarantine policy, outLocation is left untouched and gets no
            // host-integrity signature.
            if (!hasQuaratine)
                return null;

            // copy an equivalent Location from the "Normal" Location
            com.ralrora.scm.common.configobject.agent.Location outQuarantineLoc =
                    (com.ralrora.scm.common.configobject.agent.Location) Spa50CompilerHandler.copyAgentSchema(outLocation);

            String pattern = MessageResources.getInstance().getString(
                "com.ralrora.scm.server.publisher.compiler.compiler",
                "Spa50ProfileCompiler.Quarantine");
            // The quarantine name is formatted from the normal location's name.
            Object[] param = {outLocation.getName()};

            outQuarantineLoc.setName(MessageFormat.format(pattern, param));

            //add alHostIntegrity
            if (writingAlSignature)
                addAlHostIntegrity(outLocation, false);
            // The quarantine copy was taken before this method added any signature to outLocation,
            // so it carries only the HI_FAILURE signature and never the pass-state one. The normal
            // location gets its signature only when a quarantine policy exists and
            // writingAlSignature is true.
            addAlHostIntegrity(outQuarantineLoc, true);

            //Add control mode
            buildControlMode(manager, domainId, locationConfig, clientGroup, locName,
                             outGlobalGroups, outQuarantineLoc, outLogViewer, true);

            // Each build step gets true as its quarantine flag. The firewall result is handed on
            // to the IDS step.
            FwFirewallPolicyObject fwPolicyObj = buildFirewallPolicy(manager, domainId, locationConfig, appAuthentication,
                enforcerNotification, clientGroup, locName, outGlobalGroups, outQuarantineLoc, true, getIsNACEnabled());

            //Add OS Protection Policy
            buildOSProtectionPolicy(manager, domainId, locationConfig, lockDownLinkName, outGlobalGroups, outQuarantineLoc,
                true, lockDownFlag);

            //Add AV Policy
            buildAVPolicy(domainId, locationConfig, outQuarantineLoc, outGlobalGroups, true);

            //Add HPP Policy
            buildHPPPolicy(domainId, locationConfig, outQuarantineLoc, outGlobalGroups, true);

            //Add Policy Override
            buildPolicyOverride(domainId, locationConfig, outQuarantineLoc, outGlobalGroups, true);
            
            // mySemAgentPolicy starts null and must be assigned before a quarantine location is
            // built.
            buildTamperProtectionPolicy(domainId, mySemAgentPolicy.getOptTamperProtectionPolicy(), locationConfig, outQuarantineLoc, outGlobalGroups);
            
            buildLuPolicy(domainId, locationConfig, outQuarantineLoc, outGlobalGroups, true, appAuthenticationLinks);
            buildDeuceIdsPolicy(domainId, locName, locationConfig, outQuarantineLoc, outGlobalGroups, fwPolicyObj, null, true);
            
            return outQuarantineLoc;
        }
        catch (ServerException e)
        {
            // A ServerException from any step is logged and null is returned. The partly built
            // copy is dropped, but outLocation may already hold its AlSignature.
            ServerLogger.log(e);
        }
        return null;
    }

    /**
     * Each call appends a new signature, so calling it twice on one location adds two. The normal
     * status is one comma-separated string of three states.
     */
    private void addAlHostIntegrity(com.ralrora.scm.common.configobject.agent.Location outLocation, boolean isQuarantine)
    {
        AlSignature outAlSignature = new AlSignature();
        AlHostIntegrity outAlHI = new AlHostIntegrity();
        if (isQuarantine)
            outAlHI.setOptHostIntegrityStatus("HI_FAILURE");
        else //normal
            outAlHI.setOptHostIntegrityStatus("HI_PASS, HI_DISABLED, HI_PENDING");
        outAlSignature.addAlHostIntegrity(outAlHI);
        outLocation.addAlSignature(outAlSignature);
    }


}
