/*
 * Turns one permission list into permission groups and process action groups inside a shared
 * GlobalGroups output. compile walks the registry, file, process and module access entries in that
 * fixed order and skips any that are explicitly disabled. Each entry goes to an overloaded
 * buildPermission, which compiles one pattern match group for the entry's target and then makes
 * one Permission per operation present. Each of those permissions gets its own action group from
 * createAction. Both output zones are created the first time they are needed, so the GlobalGroups
 * passed in may start without them.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.agent.ClassParameter;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.PatternMatchGroupLink;
import com.ralrora.scm.common.configobject.agent.Permission;
import com.ralrora.scm.common.configobject.agent.PermissionGroup;
import com.ralrora.scm.common.configobject.agent.PermissionGroupZone;
import com.ralrora.scm.common.configobject.agent.ProcessAction;
import com.ralrora.scm.common.configobject.agent.ProcessActionGroup;
import com.ralrora.scm.common.configobject.agent.ProcessActionGroupLink;
import com.ralrora.scm.common.configobject.agent.ProcessActionGroupZone;
import com.ralrora.scm.common.configobject.schema.OpAction;
import com.ralrora.scm.common.configobject.schema.OpAppliedOS;
import com.ralrora.scm.common.configobject.schema.OpCreateProcess;
import com.ralrora.scm.common.configobject.schema.OpFileAccess;
import com.ralrora.scm.common.configobject.schema.OpFileRead;
import com.ralrora.scm.common.configobject.schema.OpFileWrite;
import com.ralrora.scm.common.configobject.schema.OpLoadModule;
import com.ralrora.scm.common.configobject.schema.OpModuleAccess;
import com.ralrora.scm.common.configobject.schema.OpNotification;
import com.ralrora.scm.common.configobject.schema.OpPermissionList;
import com.ralrora.scm.common.configobject.schema.OpProcessAccess;
import com.ralrora.scm.common.configobject.schema.OpRegistryAccess;
import com.ralrora.scm.common.configobject.schema.OpRegistryRead;
import com.ralrora.scm.common.configobject.schema.OpRegistryWrite;
import com.ralrora.scm.common.configobject.schema.OpTargetFile;
import com.ralrora.scm.common.configobject.schema.OpTargetModule;
import com.ralrora.scm.common.configobject.schema.OpTargetProcess;
import com.ralrora.scm.common.configobject.schema.OpTargetRegistry;
import com.ralrora.scm.common.configobject.schema.OpTerminateProcess;
import com.ralrora.scm.common.configobject.schema.TargetFileMatch;
import com.ralrora.scm.common.configobject.schema.TargetFileNoMatch;
import com.ralrora.scm.common.configobject.schema.TargetModuleMatch;
import com.ralrora.scm.common.configobject.schema.TargetModuleNoMatch;
import com.ralrora.scm.common.configobject.schema.TargetProcessMatch;
import com.ralrora.scm.common.configobject.schema.TargetProcessNoMatch;
import com.ralrora.scm.common.configobject.schema.TargetRegistryMatch;
import com.ralrora.scm.common.configobject.schema.TargetRegistryNoMatch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class helps to compile a Permission List Object to Configuration
 * Objects.
 */
public class OpPermissionListObject {

    /**
     * Source of the four access vectors that compile reads; nothing else in the class reads it.
     */
    private OpPermissionList _permissionList;

    /**
     * Output container shared by every call: permission groups and action groups are added to its
     * zones, and it is also handed to each PattenMatchGroupObject the builders create.
     */
    private GlobalGroups     _outGlobalGroups;

    /**
     * Copied unchanged onto every ProcessAction built by createAction, whatever the action kind.
     */
    private Integer          _mode;
    /**
     * When true, every ProcessAction gets its log flag forced to FALSE, overriding the per-action
     * setting.
     */
    private boolean          _disableLogs;

    /**
     * Only stores the four arguments; no output is produced until compile is called.
     */
    public OpPermissionListObject(OpPermissionList permissionList,
            GlobalGroups outGlobalGroups, Integer mode, boolean disableLogs) {
        _permissionList = permissionList;
        _outGlobalGroups = outGlobalGroups;
        _mode = mode;
        _disableLogs = disableLogs;
    }

    /**
     * Compile to a configuration object
     * 
     * @return the permission group name
     */
    public String compile(String groupName) {

        // The group is registered in the permission zone first and filled with permissions
        // afterwards, by the loops below.
        PermissionGroup group = new PermissionGroup();
        group.setName(groupName);

        getPermissionGroupZone().addPermissionGroup(group);

        // Running total of permissions built so far. For example, if a registry entry yields read
        // and write permissions, the total becomes 2 before the next entry is built.
        int permissionIndex = 0;

        // The raw Vector is cast to a typed one, so every element must really be an
        // OpRegistryAccess, or the loop throws ClassCastException when it reads one.
        for (OpRegistryAccess access : (Vector<OpRegistryAccess>) (Vector) _permissionList.getOpRegistryAccess()) {

            // A null enable flag counts as enabled; only an explicit FALSE skips the entry.
            if (Boolean.FALSE.equals(access.getOptEnable())) {
                continue;
            }

            // The returned list may be empty when the entry defines no operation; then nothing is
            // added and the running total stays the same.
            List permissions = buildPermission(access, permissionIndex);
            for (Iterator iter = permissions.iterator(); iter.hasNext();) {
                Permission element = (Permission) iter.next();
                group.addPermission(element);
            }
            permissionIndex += permissions.size();
        }

        // File entries follow every registry entry, so they are added to the group after all
        // registry permissions.
        for (OpFileAccess access : (Vector<OpFileAccess>) (Vector) _permissionList.getOpFileAccess()) {

            if (Boolean.FALSE.equals(access.getOptEnable())) {
                continue;
            }

            List permissions = buildPermission(access, permissionIndex);
            for (Iterator iter = permissions.iterator(); iter.hasNext();) {
                Permission element = (Permission) iter.next();
                group.addPermission(element);
            }
            permissionIndex += permissions.size();
        }

        // Process entries come third in the group's permission order.
        for (OpProcessAccess access : (Vector<OpProcessAccess>) (Vector) _permissionList.getOpProcessAccess()) {

            if (Boolean.FALSE.equals(access.getOptEnable())) {
                continue;
            }

            List permissions = buildPermission(access, permissionIndex);
            for (Iterator iter = permissions.iterator(); iter.hasNext();) {
                Permission element = (Permission) iter.next();
                group.addPermission(element);
            }
            permissionIndex += permissions.size();
        }

        // Module entries come last; each yields at most one permission.
        for (OpModuleAccess access : (Vector<OpModuleAccess>) (Vector) _permissionList.getOpModuleAccess()) {

            if (Boolean.FALSE.equals(access.getOptEnable())) {
                continue;
            }

            List permissions = buildPermission(access, permissionIndex);
            for (Iterator iter = permissions.iterator(); iter.hasNext();) {
                Permission element = (Permission) iter.next();
                group.addPermission(element);
            }
            permissionIndex += permissions.size();
        }

        // Returns the name set on the group above, which is the groupName argument.
        return group.getName();

    }

    /*
     * /permissionlist/processaccess/createprocess
     * /pemissionlist/processaccess/terminateprocess 
     */
    private List buildPermission(OpProcessAccess access, int permissionIndex) {

        // Builds zero, one or two permissions, with create before terminate. All of them share one
        // pattern match group for the target process.
        List permissionList = new ArrayList();
        // The target process is dereferenced without a check, so it must be present; only its
        // match and no-match parts are optional.
        OpTargetProcess targetProcess = access.getOpTargetProcess();
        TargetProcessMatch processMatch = targetProcess
                .getOptTargetProcessMatch();

        // A missing match or no-match section becomes a null vector, which is passed on as is to
        // the pattern match compiler.
        Vector matchMatches = processMatch == null ? null : processMatch
                .getOpProcessMatchEntity();

        TargetProcessNoMatch processNoMatch = targetProcess
                .getOptTargetProcessNoMatch();

        Vector noMatchMatches = processNoMatch == null ? null : processNoMatch
                .getOpProcessMatchEntity();

        // The name is the fixed prefix, "@", and the entry's getI() value; if getI() returned 7,
        // the name would be "Match_For_Process_Access@7".
        String pattenMatchGroupName = "Match_For_Process_Access" + "@"
                + access.getI();
        // Compiled once, before checking which operations exist, so it runs even for an entry with
        // neither create nor terminate; both permissions link to the same returned name.
        String matchGroupLink = new PattenMatchGroupObject(pattenMatchGroupName,
                matchMatches, noMatchMatches, _outGlobalGroups).compile();

        // create process
        OpCreateProcess onCreateProcess = access.getOptOpCreateProcess();
        if (onCreateProcess != null) {
            Permission permission = new Permission();
            // With an entry named "Svc", the permission is named "Svc_Create_Process".
            permission.setName(access.getName() + "_Create_Process");
            permission.setOptDescription(access.getOptDescription());
            permission.setClassName("Create Process");
            // Every permission built in this class gets the same priority, 16.
            permission.setPriority(new Long(16L));

            // check for only applicable OS's
            OpAppliedOS opApplied = access.getOptOpAppliedOS();
            if (opApplied != null) {
                // The OS mask is copied only when an applied-OS section exists; otherwise the
                // permission's OS list is left unset.
                permission.setOptApplyToOSList(opApplied.getOptOsMask());
            }

            // The operation's action is used without a null check, so each present operation must
            // carry one; its severity becomes the permission's severity.
            OpAction opAction = onCreateProcess.getOpAction();
            permission.setSeverity(opAction.getSeverity());

            // Each permission gets its own link object, but the content is the shared match group
            // name.
            PatternMatchGroupLink patternMatchGroupLink = new PatternMatchGroupLink();
            patternMatchGroupLink.setContent(matchGroupLink);

            ClassParameter parameter = new ClassParameter();
            parameter.setPatternMatchGroupLink(patternMatchGroupLink);
            permission.setClassParameter(parameter);

            // createAction registers a new action group under this name, built from the fixed
            // prefix, "@" and the create operation's getI() value, and returns that name for the
            // link.
            String actionGroupName = createAction("Action_For_Create_Process"
                    + "@" + onCreateProcess.getI(), opAction);
            ProcessActionGroupLink processActionLink = new ProcessActionGroupLink();
            processActionLink.setContent(actionGroupName);
            permission.setProcessActionGroupLink(processActionLink);
            permissionList.add(permission);
        }

        // terminate process
        OpTerminateProcess onTerminateProcess = access
                .getOptOpTerminateProcess();
        // Handled the same way as create, but with its own name suffix, class name and action
        // group prefix.
        if (onTerminateProcess != null) {
            Permission permission = new Permission();
            permission.setName(access.getName() + "_Terminate_Process");
            permission.setOptDescription(access.getOptDescription());
            permission.setClassName("Terminate Process");
            permission.setPriority(new Long(16L));

            // check for only applicable OS's
            OpAppliedOS opApplied = access.getOptOpAppliedOS();
            if (opApplied != null) {
                permission.setOptApplyToOSList(opApplied.getOptOsMask());
            }

            OpAction opAction = onTerminateProcess.getOpAction();
            permission.setSeverity(opAction.getSeverity());

            PatternMatchGroupLink patternMatchGroupLink = new PatternMatchGroupLink();
            patternMatchGroupLink.setContent(matchGroupLink);

            ClassParameter parameter = new ClassParameter();
            parameter.setPatternMatchGroupLink(patternMatchGroupLink);
            permission.setClassParameter(parameter);

            // The prefix is used exactly as written here; the action group's name is built from
            // it.
            String actionGroupName = createAction(
                    "Action_For_Termiante_Process" + "@"
                            + onTerminateProcess.getI(), opAction);

            ProcessActionGroupLink processActionLink = new ProcessActionGroupLink();
            processActionLink.setContent(actionGroupName);
            permission.setProcessActionGroupLink(processActionLink);
            permissionList.add(permission);
        }
        // The list holds the permissions in creation order, and compile adds them to the group in
        // that order.
        return permissionList;

    }

    /* load dll */
    private List buildPermission(OpModuleAccess access, int permissionIndex) {
        // Module access has only the load operation, so this list ends with zero or one
        // permission.
        List permissionList = new ArrayList();
        // The module target must be present; only its match and no-match parts are optional.
        OpTargetModule targetProcess = access.getOpTargetModule();
        TargetModuleMatch processMatch = targetProcess
                .getOptTargetModuleMatch();

        Vector matchMatches = processMatch == null ? null : processMatch
                .getOpModuleMatchEntity();

        TargetModuleNoMatch processNoMatch = targetProcess
                .getOptTargetModuleNoMatch();

        Vector noMatchMatches = processNoMatch == null ? null : processNoMatch
                .getOpModuleMatchEntity();

        String pattenMatchGroupName = "Match_For_Module_Access" + "@"
                + access.getI();
        // Compiled even when no load operation is present, like the other builders.
        String matchGroupLink = new PattenMatchGroupObject(pattenMatchGroupName,
        							   matchMatches, noMatchMatches, _outGlobalGroups).compile();

        // load module
        OpLoadModule onLoadModule = access.getOptOpLoadModule();
        if (onLoadModule != null) {
            Permission permission = new Permission();
            permission.setName(access.getName() + "_Load_Dll");
            permission.setOptDescription(access.getOptDescription());
            permission.setClassName("Load Dll");
            permission.setPriority(new Long(16L));

            // check for only applicable OS's
            OpAppliedOS opApplied = access.getOptOpAppliedOS();
            if (opApplied != null) {
                permission.setOptApplyToOSList(opApplied.getOptOsMask());
            }

            OpAction opAction = onLoadModule.getOpAction();
            permission.setSeverity(opAction.getSeverity());

            PatternMatchGroupLink patternMatchGroupLink = new PatternMatchGroupLink();
            patternMatchGroupLink.setContent(matchGroupLink);

            ClassParameter parameter = new ClassParameter();
            parameter.setPatternMatchGroupLink(patternMatchGroupLink);
            permission.setClassParameter(parameter);

            // The action group name is this fixed prefix, "@" and the load operation's getI()
            // value.
            String actionGroupName = createAction("Action_For_Dll_Dll" + "@"
                    + onLoadModule.getI(), opAction);
            ProcessActionGroupLink processActionLink = new ProcessActionGroupLink();
            processActionLink.setContent(actionGroupName);
            permission.setProcessActionGroupLink(processActionLink);
            permissionList.add(permission);
        }

        return permissionList;

    }

   /**
    * Builds up to two permissions, read then write, sharing one pattern match group; an entry
    * named "Keys" with both gives "Keys_Registry_Read" and "Keys_Registry_Write".
    */
   private List buildPermission(OpRegistryAccess access, int permissionIndex) {
        List permissionList = new ArrayList();
        // The registry target must be present; only its match and no-match parts are optional.
        OpTargetRegistry targetRegistry = access.getOpTargetRegistry();

        TargetRegistryMatch registryMatch = targetRegistry
                .getOptTargetRegistryMatch();

        Vector matchMatches = registryMatch == null ? null : registryMatch
                .getOpRegistryMatchEntity();

        TargetRegistryNoMatch registryNoMatch = targetRegistry
                .getOptTargetRegistryNoMatch();

        Vector noMatchMatches = registryNoMatch == null ? null : registryNoMatch
                .getOpRegistryMatchEntity();

        String pattenMatchGroupName = "Match_For_Registry_Access" + "@"
                + access.getI();
        // One compile per registry entry; both the read and the write permission link to the
        // returned name.
        String matchGroupLink = new PattenMatchGroupObject(pattenMatchGroupName,
        							   matchMatches, noMatchMatches,_outGlobalGroups).compile();

        // A missing read operation only means no read permission; the write branch below runs on
        // its own.
        OpRegistryRead onRegistryRead = access.getOptOpRegistryRead();
        if (onRegistryRead != null) {
            Permission permission = new Permission();
            permission.setName(access.getName() + "_Registry_Read");
            permission.setOptDescription(access.getOptDescription());
            permission.setClassName("Registry Read");
            permission.setPriority(new Long(16L));

            // check for only applicable OS's
            OpAppliedOS opApplied = access.getOptOpAppliedOS();
            if (opApplied != null) {
                permission.setOptApplyToOSList(opApplied.getOptOsMask());
            }

            OpAction opAction = onRegistryRead.getOpAction();
            permission.setSeverity(opAction.getSeverity());

            PatternMatchGroupLink patternMatchGroupLink = new PatternMatchGroupLink();
            patternMatchGroupLink.setContent(matchGroupLink);

            ClassParameter parameter = new ClassParameter();
            parameter.setPatternMatchGroupLink(patternMatchGroupLink);
            permission.setClassParameter(parameter);

            String actionGroupName = createAction("Action_For_Registry_Read"
                    + "@" + onRegistryRead.getI(), opAction);
            ProcessActionGroupLink processActionLink = new ProcessActionGroupLink();
            processActionLink.setContent(actionGroupName);
            permission.setProcessActionGroupLink(processActionLink);
            permissionList.add(permission);
        }

        // Handled the same way as read, with its own name suffix, class name and action group
        // prefix.
        OpRegistryWrite onRegistryWrite = access.getOptOpRegistryWrite();
        if (onRegistryWrite != null) {
            Permission permission = new Permission();
            permission.setName(access.getName() + "_Registry_Write");
            permission.setOptDescription(access.getOptDescription());
            permission.setClassName("Registry Write");
            permission.setPriority(new Long(16L));

            // check for only applicable OS's
            OpAppliedOS opApplied = access.getOptOpAppliedOS();
            if (opApplied != null) {
                permission.setOptApplyToOSList(opApplied.getOptOsMask());
            }

            OpAction opAction = onRegistryWrite.getOpAction();
            permission.setSeverity(opAction.getSeverity());

            PatternMatchGroupLink patternMatchGroupLink = new PatternMatchGroupLink();
            patternMatchGroupLink.setContent(matchGroupLink);

            ClassParameter parameter = new ClassParameter();
            parameter.setPatternMatchGroupLink(patternMatchGroupLink);
            permission.setClassParameter(parameter);

            String actionGroupName = createAction("Action_For_Registry_Write"
                    + "@" + onRegistryWrite.getI(), opAction);
            ProcessActionGroupLink processActionLink = new ProcessActionGroupLink();
            processActionLink.setContent(actionGroupName);
            permission.setProcessActionGroupLink(processActionLink);
            permissionList.add(permission);
        }

        return permissionList;

    }
 

   /* file read and file write*/
    private List buildPermission(OpFileAccess access, int permissionIndex) {
        // Builds up to two permissions, file read then file write, both linked to one pattern
        // match group built from the file target.
        List permissionList = new ArrayList();
        // The file target must be present; only its match and no-match parts are optional.
        OpTargetFile targetFile = access.getOpTargetFile();

        TargetFileMatch fileMatch = targetFile.getOptTargetFileMatch();

        Vector matchMatches = fileMatch == null ? null : fileMatch
                .getOpFileMatchEntity();

        TargetFileNoMatch fileNoMatch = targetFile.getOptTargetFileNoMatch();

        Vector noMatchMatches = fileNoMatch == null ? null : fileNoMatch
                .getOpFileMatchEntity();

        // If getI() returned 3, the name would be "Match_For_File_Access@3".
        String pattenMatchGroupName = "Match_For_File_Access" + "@" + access.getI();
        String matchGroupLink = new PattenMatchGroupObject(pattenMatchGroupName,
        							   matchMatches, noMatchMatches, _outGlobalGroups).compile();

        // Each operation is optional and builds its own action group, so an entry with read and
        // write adds two action groups.
        OpFileRead onRead = access.getOptOpFileRead();
        if (onRead != null) {
            Permission permission = new Permission();
            permission.setName(access.getName() + "_File_Read");
            permission.setOptDescription(access.getOptDescription());
            permission.setClassName("File Read");
            permission.setPriority(new Long(16L));

            // check for only applicable OS's
            OpAppliedOS opApplied = access.getOptOpAppliedOS();
            if (opApplied != null) {
                permission.setOptApplyToOSList(opApplied.getOptOsMask());
            }

            OpAction opAction = onRead.getOpAction();
            permission.setSeverity(opAction.getSeverity());

            PatternMatchGroupLink patternMatchGroupLink = new PatternMatchGroupLink();
            patternMatchGroupLink.setContent(matchGroupLink);

            ClassParameter parameter = new ClassParameter();
            parameter.setPatternMatchGroupLink(patternMatchGroupLink);
            permission.setClassParameter(parameter);

            String actionGroupName = createAction("Action_For_File_Read" + "@"
                    + onRead.getI(), opAction);
            ProcessActionGroupLink processActionLink = new ProcessActionGroupLink();
            processActionLink.setContent(actionGroupName);
            permission.setProcessActionGroupLink(processActionLink);
            permissionList.add(permission);
        }

        // Handled the same way as read, with its own name suffix, class name and action group
        // prefix.
        OpFileWrite onWrite = access.getOptOpFileWrite();
        if (onWrite != null) {
            Permission permission = new Permission();
            permission.setName(access.getName() + "_File_Write");
            permission.setOptDescription(access.getOptDescription());
            permission.setClassName("File Write");
            permission.setPriority(new Long(16L));

            // check for only applicable OS's
            OpAppliedOS opApplied = access.getOptOpAppliedOS();
            if (opApplied != null) {
                permission.setOptApplyToOSList(opApplied.getOptOsMask());
            }

            OpAction opAction = onWrite.getOpAction();
            permission.setSeverity(opAction.getSeverity());

            PatternMatchGroupLink patternMatchGroupLink = new PatternMatchGroupLink();
            patternMatchGroupLink.setContent(matchGroupLink);

            ClassParameter parameter = new ClassParameter();
            parameter.setPatternMatchGroupLink(patternMatchGroupLink);
            permission.setClassParameter(parameter);

            String actionGroupName = createAction("Action_For_File_Write" + "@"
                    + onWrite.getI(), opAction);
            ProcessActionGroupLink processActionLink = new ProcessActionGroupLink();
            processActionLink.setContent(actionGroupName);
            permission.setProcessActionGroupLink(processActionLink);
            permissionList.add(permission);
        }
        return permissionList;

    }

    

    /**
     * Builds a group holding exactly one ProcessAction, adds it to the action zone, and returns
     * the group's name for the caller's link.
     */
    private String createAction(String actionGroupName, OpAction opAction) {

        ProcessActionGroup actionGroup = new ProcessActionGroup();
        actionGroup.setName(actionGroupName);

        ProcessAction action = new ProcessAction();

        // map the action
        Integer processAction = opAction.getAction();
        
        // Four values map one to one; any other value falls through to TERMINATE. The action value
        // must be non-null, because equals is called on it.
        if (processAction.equals(OpAction.ALLOW)) {
            action.setAction(ProcessAction.ALLOW);
        } else if (processAction.equals(OpAction.ASK)) {
            action.setAction(ProcessAction.ASK);
        } else if (processAction.equals(OpAction.BLOCK)) {
            action.setAction(ProcessAction.BLOCK);
        } else if (processAction.equals(OpAction.DONOTHING)) {
            action.setAction(ProcessAction.DONOTHING);
        } else {
            action.setAction(ProcessAction.TERMINATE);
        }

        // The mode comes from the constructor, not from the OpAction, so every action built by
        // this object shares it.
        action.setOptMode(_mode);

        // Disabling logs takes priority; otherwise the OpAction's optional log flag is copied as
        // is, even when it is null.
        if (_disableLogs) {
            action.setOptLogEvent(Boolean.FALSE);
        } else {
            action.setOptLogEvent(opAction.getOptLogEvent());
        }

        // With no notification section, both notification fields on the action stay unset.
        OpNotification on = opAction.getOptOpNotification();
        if (on != null) {
            action.setOptNotificationEnable(on.getOptEnable());
            action.setOptNotificationAdditionalText(on.getOptAdditionalText());
        }

        actionGroup.addProcessAction(action);

        // Each call adds a new group, even for identical actions, so distinct groups depend on the
        // names passed in.
        getActionGroupZone().addProcessActionGroup(actionGroup);

        return actionGroup.getName();

    }

    /**
     * Creates and attaches the action zone the first time it is needed, then returns the attached
     * one on later calls.
     */
    private ProcessActionGroupZone getActionGroupZone() {
        ProcessActionGroupZone zone = _outGlobalGroups
                .getOptProcessActionGroupZone();

        if (zone == null) {
            zone = new ProcessActionGroupZone();
            _outGlobalGroups.setOptProcessActionGroupZone(zone);
        }

        return zone;
    }

    /**
     * Creates and attaches the permission zone the first time it is needed; compile calls it once
     * for each group.
     */
    private PermissionGroupZone getPermissionGroupZone() {
        PermissionGroupZone zone = _outGlobalGroups
                .getOptPermissionGroupZone();

        if (zone == null) {
            zone = new PermissionGroupZone();
            _outGlobalGroups.setOptPermissionGroupZone(zone);
        }

        return zone;
    }
}
