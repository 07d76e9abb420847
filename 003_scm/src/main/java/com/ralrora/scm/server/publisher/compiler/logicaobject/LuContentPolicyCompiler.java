/*
 * Converts a server-side LU content policy into the agent-side LUContentPolicy. compile works on a
 * clone of the input and records its timestamp and id. On the first call it builds lookup maps
 * from the content catalog, then appends the HI and EFAVT entries and expands each applied content
 * entry into agent entries. A named-version entry is kept only when a binary file is found for it,
 * either directly or through the physical-file link; missing ones go to the system log. A latest
 * entry expands to every client moniker in its category, and the two Mac categories map to fixed
 * monikers. The newest timestamp and the set of ids pile up across calls for getLastestT and
 * getMyIdList.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.agent.LUAppliedContent;
import com.ralrora.scm.common.configobject.agent.LUContentPolicy;
import com.ralrora.scm.common.configobject.schema.ContentVersionInfo;
import com.ralrora.scm.common.configobject.schema.LuAppliedContent;
import com.ralrora.scm.common.configobject.schema.LuClientRegistration;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.liveupdate.ContentMap;
import com.ralrora.scm.server.liveupdate.LuContentFacade;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.GUID;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

/**
 * Compile a LU Content Policy from the Server format to Agent format.
 */
public class LuContentPolicyCompiler implements CompilerInt
{
    /*
     * key: category name, value: set of client monikers
     */
    private final HashMap<String, HashSet<String>> categoryMonikerMap = new HashMap<String, HashSet<String>>();
    /**
     * Maps a client moniker to its catalog registration. buildContentMaps fills it once, and an
     * empty map is what tells it to build again; it feeds description text, hub lookup and legacy
     * moniker expansion.
     */
    private final HashMap<String, LuRegistration> monikerRegMap = new HashMap<String, LuRegistration>();
    /**
     * Maps a server registration moniker to the matching client moniker, so a registration's hub
     * moniker (a server moniker) can be turned into a client moniker for the agent.
     */
    private final HashMap<String, String> serverMonikerToClientMonikerMap = new HashMap<String, String>();
    /**
     * When null, buildContentMaps leaves every map empty, so latest and named entries expand to
     * nothing.
     */
    private LuSesmContentCatalog luCatalog = null;
    /**
     * Stays -1 until updateCurrentT sees an object, then holds the largest timestamp seen across
     * the compiled policies and the catalog.
     */
    private long latestTime = -1;
    /**
     * Ids of every object passed to updateCurrentT (each compiled policy and, once the maps are
     * built, the catalog); the set collapses repeat ids.
     */
    private final Set<String> myIdList = new HashSet<String>();

    /**
     * Only stores the catalog; the lookup maps are not read from it until the first compile call.
     */
    public LuContentPolicyCompiler(LuSesmContentCatalog luCatalog)
    {
        this.luCatalog = luCatalog;

    }

    /**
     * The order matters: the maps must exist before getAgentLuContentPolicy expands entries, and
     * the HI and EFAVT entries must be appended before expansion so they reach the agent policy.
     */
    public LUContentPolicy compile(LuContentPolicy serverLuCntPolicy,
            String domainID, String groupPath, boolean isHIEnabled)
            throws ServerException
    {
        // Later steps append entries to this clone, not directly to the argument object.
        serverLuCntPolicy = (LuContentPolicy) serverLuCntPolicy.clone();

        //update timestamp/id information
        updateCurrentT(serverLuCntPolicy);

        // Fills the maps only while monikerRegMap is empty, so a compiler instance reads its
        // catalog once and reuses the maps on later calls.
        buildContentMaps();
        prepareLuCntPolicy(
                serverLuCntPolicy, isHIEnabled);
        return getAgentLuContentPolicy(serverLuCntPolicy, domainID, groupPath);
    }

    /**
     * Keeps the running maximum. For example, if latestTime is 500 and the object reports 300, it
     * stays 500; a report of 700 raises it to 700.
     */
    private void updateCurrentT(TopLevelObject configObj)
    {
        long curT = Util.getLastestT(configObj);
        if (latestTime < curT)
            latestTime = curT;
        myIdList.add(configObj.getId());
    }

    /**
     * Both added entries use LATEST selection, so they expand through categoryMonikerMap; if the
     * catalog has no "HI" or "EFAVT" category they add nothing to the agent policy.
     */
    private void prepareLuCntPolicy(
            LuContentPolicy serverLuCntPolicy, boolean isHIEnabled)
    {
        if (isHIEnabled) {
            //enable HI based on setting in the agent group.
            LuAppliedContent hiContent = new LuAppliedContent();
            hiContent.setContentCategory("HI");
            hiContent
                    .setOptVersionSelectionType(LuAppliedContent.LATEST);
            serverLuCntPolicy.addLuAppliedContent(hiContent);
        }

        //EFAVT content is always added.

        LuAppliedContent efaVTContent = new LuAppliedContent();
        efaVTContent.setContentCategory("EFAVT");
        efaVTContent
                .setOptVersionSelectionType(LuAppliedContent.LATEST);
        serverLuCntPolicy.addLuAppliedContent(efaVTContent);
    }

    /**
     * Builds the agent policy header, then concatenates the agent entries for each server entry in
     * server order, dropping null results.
     */
    private LUContentPolicy getAgentLuContentPolicy(
            LuContentPolicy serverLuCntPolicy, String domainID,
            String groupPath) throws ServerException
    {
        LUContentPolicy agentCntPolicy = new LUContentPolicy();
        agentCntPolicy.setName(serverLuCntPolicy.getName());
        agentCntPolicy.setOptDescription(serverLuCntPolicy
                .getOptDescription());
        // Enable state falls back in three steps: explicit value, then the server default, then
        // the agent object's own default. For example, opt null and def TRUE gives TRUE.
        Boolean enabled = (serverLuCntPolicy.getOptEnable() != null) ? serverLuCntPolicy
                .getOptEnable()
                : serverLuCntPolicy.getDefEnable();
        if (enabled != null)
            agentCntPolicy.setOptEnable(enabled);
        else
            agentCntPolicy.setOptEnable(agentCntPolicy.getDefEnable());
        // A single server entry may yield zero, one or many agent entries, so the agent count need
        // not match cntCount.
        int cntCount = serverLuCntPolicy.getLuAppliedContentCount();
        for (int i = 0; i < cntCount; i++)
        {
            LuAppliedContent serverCnt = serverLuCntPolicy
                    .getLuAppliedContent(i);
            List<LUAppliedContent> agentCntList = getAgentAppliedContents(
                    serverCnt, domainID, groupPath);
            for (Iterator<LUAppliedContent> itr = agentCntList.iterator(); itr
                    .hasNext();)
            {
                LUAppliedContent agentCnt = itr.next();
                if (agentCnt != null)
                    agentCntPolicy.addLUAppliedContent(agentCnt);
            }

        }
        return agentCntPolicy;
    }

    /**
     * Returns a new list on every path; it is empty for a null entry, for a null version selection
     * type, and when no moniker resolves.
     */
    private List<LUAppliedContent> getAgentAppliedContents(
            LuAppliedContent serverCnt, String domainID, String groupPath)
            throws ServerException
    {
        ArrayList<LUAppliedContent> agentCntList = new ArrayList<LUAppliedContent>();
        if (serverCnt == null)
            return agentCntList;
        // Same fallback as the policy flag, but a null here is passed on and later replaced by
        // each agent entry's default.
        Boolean enabled = (serverCnt.getOptEnabled() == null) ? serverCnt
                .getDefEnabled()
                : serverCnt.getOptEnabled();
        String categoryName = serverCnt.getContentCategory();
        // The Mac check comes before version selection, so Mac categories ignore the selection
        // type and sequence numbers completely.
        if (isMacContentCategory(serverCnt))
        {
            getLuAppliedContentForMac(serverCnt, agentCntList, enabled);

            return agentCntList;
        }

        Integer serverVersionSelection = (serverCnt
                .getOptVersionSelectionType() == null) ? serverCnt
                .getDefVersionSelectionType() : serverCnt
                .getOptVersionSelectionType();
        // When both the opt and def selection types are null, neither branch runs and the entry
        // yields nothing.
        if (serverVersionSelection != null)
        {
            // Only NAMEDVERSION takes the version list path; every other non-null selection value
            // is treated as latest.
            if (serverVersionSelection
                    .equals(LuAppliedContent.NAMEDVERSION))
            {
                int cntVerCount = serverCnt.getContentVersionInfoCount();
                ConfigManager manager = ConfigManager.getConfigManager();
                // Fetched once per named entry and shared by every version lookup and the legacy
                // fallback check below.
                LuDownloadedContentArray luDownloadedContentArray = LuServerUtility
                        .getDownloadedContentArray(manager, null);
                for (int i = 0; i < cntVerCount; i++)
                {
                    ContentVersionInfo serverVerInfo = serverCnt
                            .getContentVersionInfo(i);
                    String clientMoniker = serverVerInfo.getMoniker();
                    String sequenceNumber = serverVerInfo.getSequenceNum();
                    //Verify Binary File exists for the moniker in question.
                    ContentMap map = new ContentMap(clientMoniker,
                            luDownloadedContentArray);
                    // The sequence number must parse as a decimal int, since Integer.valueOf
                    // throws NumberFormatException otherwise; the lookup is keyed by that int
                    // within the moniker's content.
                    LuContentFacade content = map.get(Integer
                            .valueOf(sequenceNumber));
                    // A version missing from the downloaded array is dropped with only a debug
                    // warning, with no system log record.
                    if (content == null)
                    {
                        //skip content that is not available in the downloaded content array
                        ServerLogger
                                .debugThreadWarning("LuContentPolicyCompiler >> Content unavailable in ContentArray, was policy import done?");
                    }
                    else
                    {
                        String binFileID = content
                                .calcBinaryFileIdForAvailableFileType();
                        ServerLogger
                                .debugThreadWarning("Binary File id " + binFileID
                                        + " checking for ClientMoniker "
                                        + clientMoniker + " and SequenceNumber "
                                        + sequenceNumber + ". ");
                        // Computed here for the failure log; it is null when the moniker has no
                        // client registration in monikerRegMap.
                        String desc = getAppliedContentDescription(clientMoniker);
                        // A direct hit on the calculated binary file id comes first; the slower
                        // scan below runs only when it fails.
                        if (AgentPackage.isBinaryFileExists(binFileID))
                        {
                            addAgentAppliedNamedContentForContentType(
                                    agentCntList, enabled, clientMoniker,
                                    sequenceNumber);
                        }
                        else
                        {
                            // Falls back to walking the downloaded content's physical-file
                            // reference, which can find a binary file when the moniker was updated
                            // from a legacy one.
                            if (confirmBinaryFileExistsForUpdatedLegacyMoniker(
                                    manager, luDownloadedContentArray,
                                    clientMoniker, sequenceNumber))
                            {
                                addAgentAppliedNamedContentForContentType(
                                        agentCntList, enabled, clientMoniker,
                                        sequenceNumber);
                            }
                            else
                            {
                                // Reached only when both checks fail; the version is left out of
                                // the agent policy and an operator-visible record is raised.
                                logBinaryFileDoesNotExistToSystemRecord(
                                        domainID, groupPath, clientMoniker,
                                        sequenceNumber, binFileID, desc);
                            }
                        }
                    }
                }
            }
            else
            {
                addAgentAppliedLatestContent(agentCntList, enabled,
                        categoryName);
            }
        }

        return agentCntList;
    }

    /**
     * Writes a debug warning and a system log record. The record's message comes from the compiler
     * message bundle, with desc as argument 0 and groupPath as argument 1.
     */
    private void logBinaryFileDoesNotExistToSystemRecord(String domainID,
            String groupPath, String clientMoniker, String sequenceNumber,
            String binFileID, String desc)
    {
        ServerLogger.debugThreadWarning("Binary File id " + binFileID
                + " doesn't exist for ClientMoniker " + clientMoniker
                + " and SequenceNumber " + sequenceNumber
                + ". So, skipped it during LU Content Policy compilation.");
        //raising SystemLogRecord for notification
        MessageResourcesFile messages = new MessageResourcesFile(
                "com.ralrora.scm.server.publisher.compiler.compiler");
        String message = MessageFormat
                .format(
                        messages
                                .getString("LuContentPolicyCompiler.PolicyContentNoBinaryFile"),
                        desc, groupPath);
        // Scoped to domainID, so the notification belongs to the domain being published.
        ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(
                domainID,
                1541,
                message, -1,
                -1);
        ServerLogger.log(systemRecord);
    }

    /**
     * confirmBinaryFileExistsForUpdatedLegacyMoniker() - Verify Binary File
     * Exists for the provided moniker, which may be a legacy moniker that has
     * been updated.
     */
    private boolean confirmBinaryFileExistsForUpdatedLegacyMoniker(
            ConfigManager manager,
            LuDownloadedContentArray luDownloadedContentArray,
            String clientMoniker, String sequenceNumber)
            throws ServerException
    {
        ServerLogger
                .debugThreadWarning("LuContentPolicyCompiler>> confirmBinaryFileExistsForUpdatedLegacyMoniker() "
                        + "Verifying whether Binary File Id exists for the given ClientMoniker "
                        + clientMoniker
                        + " and SequenceNumber "
                        + sequenceNumber
                        + " during LU Content Policy compilation.");

        // Stays false unless a matching entry's full chain resolves to an existing binary file; a
        // missing argument skips the scan and returns false.
        boolean binaryFileExists = false;

        //Only check when all required parameters are present
        if (luDownloadedContentArray != null && clientMoniker != null
                && sequenceNumber != null)
        {
            //Cannot avoid O(n) because no reference to physical file available in raw agent cache data.
            implementCheckUsingReferenceToPhysicalFile: for (int i = 0, luDownloadedContentCount =
                    luDownloadedContentArray
                            .getLuDownloadedContentCount(); i < luDownloadedContentCount; i++)
            {
                // Every downloaded entry is scanned because the agent cache data holds no direct
                // index from moniker to physical file.
                LuDownloadedContent luDownloadedContent = luDownloadedContentArray
                        .getLuDownloadedContent(i);
                if (luDownloadedContent != null)
                {
                    String luDCClientMoniker = luDownloadedContent
                            .getOptClientMoniker();
                    String luDCSequenceNumber = luDownloadedContent
                            .getSequenceNum();

                    // Both moniker and sequence number match case-insensitively; entries lacking
                    // either value are skipped. For example, "abc" with "12" matches an entry with
                    // "ABC" and "12".
                    if ((luDCClientMoniker != null)
                            && (luDCSequenceNumber != null)
                            && clientMoniker.equalsIgnoreCase(luDCClientMoniker)
                            && sequenceNumber.equalsIgnoreCase(luDCSequenceNumber))
                    {
                        //Get reference to the Physical File Source object
                        //LuContentFacade contains the necessary methods to make this call
                        ObjReference physicalFileObjReference = (new LuContentFacade(
                                luDownloadedContent)).getObjReference();
                        // Assigned inside the condition, so a reference with no target id is
                        // treated the same as no reference.
                        String physicalFileId = null;
                        if ((physicalFileObjReference != null)
                                && ((physicalFileId = physicalFileObjReference
                                        .getTargetId()) != null))
                        {
                            //Get Physical File Source object from the database
                            PhysicalFile physicalFile = manager
                                    .getPhysicalFileObject(new GUID(physicalFileId),
                                            null);

                            // A broken link is logged at SEVERE and the scan goes on, so another
                            // entry with the same moniker and sequence can still succeed.
                            if (physicalFile == null)
                            {
                                ServerLogger
                                        .log(
                                                Level.SEVERE,
                                                "Error: LuContentPolicyCompiler>> confirmBinaryFileExistsForUpdatedLegacyMoniker() - "
                                                        + "Broken content link detected! "
                                                        + "Skipping content: "
                                                        + luDCClientMoniker
                                                        + " Revision: "
                                                        + luDCSequenceNumber
                                                        + " Reference Type: "
                                                        + physicalFileObjReference
                                                                .getObjectTypeName()
                                                        + " ID: " + physicalFileId);
                                // don't attempt to continue processing this physical file that can't be found
                            }
                            else
                            {
                                //Get reference to the Binary File object contained within
                                //the Physical File Source object
                                ObjReference binaryFileObjReference = physicalFile
                                        .getObjReference();
                                // The chain ends in a binary file id read from the physical file's
                                // own reference, which is then checked the same way as the direct
                                // id.
                                String binaryFileId = null;
                                if ((binaryFileObjReference != null)
                                        && ((binaryFileId = binaryFileObjReference
                                                .getTargetId()) != null)
                                        && AgentPackage
                                                .isBinaryFileExists(binaryFileId))
                                {
                                    binaryFileExists = true;
                                    ServerLogger
                                            .debugThreadWarning("LuContentPolicyCompiler>> "
                                                    + "confirmBinaryFileExistsForUpdatedLegacyMoniker() "
                                                    + "binary file exists.");
                                    // Stops at the first confirmed binary file, so later
                                    // duplicates are never examined.
                                    break implementCheckUsingReferenceToPhysicalFile;
                                }
                            }
                        }
                    }
                }
            }
        }

        ServerLogger
                .debugThreadWarning("LuContentPolicyCompiler>> confirmBinaryFileExistsForUpdatedLegacyMoniker() "
                        + "returning binaryFileExists value " + binaryFileExists);
        return binaryFileExists;
    }

    /**
     * Output order is the moniker, its hub, then each legacy moniker followed by its hub. For
     * example, moniker A with hub H and legacy L gives A, the client moniker for H, L, and L's
     * hub, each added only if it resolves.
     */
    private void addAgentAppliedNamedContentForContentType(
            ArrayList<LUAppliedContent> agentCntList, Boolean enabled,
            String clientMoniker, String sequenceNumber)
    {
        // Include LUAppliedContent  
        // 1) for the clientMoniker provided 
        // 2) for the hubMoniker of the clientMoniker, provided it's HUB Reg Moniker is found in monikerRegMap (client reg moniker) 
        // 3) for each of the legacy monikers that exist  
        addNamedVersionLUAppliedContentForMonikerAndItsHub(agentCntList,
                enabled, clientMoniker, sequenceNumber);
        // A second lookup of the same registration, here only to read the legacy monikers; if the
        // moniker is unregistered, no legacy entries are added.
        LuRegistration reg = monikerRegMap.get(clientMoniker);
        LuClientRegistration clientReg = (reg == null) ? null : reg
                .getOptLuClientRegistration();
        if (clientReg != null)
        {
            //The same sequence number is used for each legacy moniker.
            for (int j = 0; j < clientReg.getLegacyMonikerCount(); j++)
            {
                // A legacy moniker gets entries only if it also has its own client registration in
                // monikerRegMap, because the helper checks that first.
                String legacyMoniker = clientReg.getLegacyMoniker(j)
                        .getMoniker();
                addNamedVersionLUAppliedContentForMonikerAndItsHub(
                        agentCntList, enabled, legacyMoniker, sequenceNumber);
            }
        }
    }

    /**
     * Adds nothing unless the moniker has a client registration. The hub entry is added only when
     * the server registration names a hub that maps to a known client moniker. The list is not
     * de-duplicated, so monikers that share a hub add that hub more than once.
     */
    private void addNamedVersionLUAppliedContentForMonikerAndItsHub(
            ArrayList<LUAppliedContent> agentCntList, Boolean enabled,
            String clientMoniker, String sequenceNumber)
    {
        LuRegistration reg = monikerRegMap.get(clientMoniker);
        if (reg != null && reg.getOptLuClientRegistration() != null)
        {
            agentCntList.add(createNamedVersionLUAppliedContent(clientMoniker,
                    sequenceNumber, enabled));
            String hubMoniker = reg.getLuServerRegistration()
                    .getOptHubMoniker();
            if (hubMoniker != null)
            {
                String hubClientMoniker = serverMonikerToClientMonikerMap
                        .get(hubMoniker);
                if (hubClientMoniker != null)
                {
                    agentCntList.add(createNamedVersionLUAppliedContent(
                            hubClientMoniker, sequenceNumber, enabled));
                }
            }
        }
    }

    /**
     * Every named entry carries the same sequence number it was asked for, including hub and
     * legacy entries, and uses the agent default when enabled is null.
     */
    private LUAppliedContent createNamedVersionLUAppliedContent(
            String clientMoniker, String sequenceNumber, Boolean enabled)
    {
        ServerLogger.debugThreadInfo("Adding agentCntList : " + clientMoniker
                + ":" + sequenceNumber);
        String desc = getAppliedContentDescription(clientMoniker);
        LUAppliedContent appliedCnt = new LUAppliedContent();
        appliedCnt.setMoniker(clientMoniker);
        appliedCnt.setOptDescription(desc);
        appliedCnt.setOptSequenceNum(sequenceNumber);
        appliedCnt
                .setOptVersionSelectionType(LUAppliedContent.NAMEDVERSION);
        appliedCnt.setOptEnabled((enabled == null) ? appliedCnt
                .getDefEnabled() : enabled);
        return appliedCnt;
    }

    /**
     * One LATEST entry per client moniker in the category, with no sequence number; a category
     * absent from the map yields nothing.
     */
    private void addAgentAppliedLatestContent(
            ArrayList<LUAppliedContent> agentCntList, Boolean enabled,
            String categoryName)
    {
        Set<?> monikerSet = categoryMonikerMap.get(categoryName);
        if (monikerSet != null)
        {
            // The moniker set is a HashSet, so the order of these entries in the agent policy is
            // not fixed.
            for (Iterator<?> itr = monikerSet.iterator(); itr.hasNext();)
            {
                String clientMoniker = (String) itr.next();
                // The set can hold null when a registration has no client moniker; that entry is
                // skipped rather than sent to the agent.
                if (clientMoniker == null)
                    continue;
                String desc = getAppliedContentDescription(clientMoniker);
                LUAppliedContent agentCnt = new LUAppliedContent();
                agentCnt.setMoniker(clientMoniker);
                agentCnt.setOptDescription(desc);
                agentCnt
                        .setOptVersionSelectionType(LUAppliedContent.LATEST);

                agentCnt.setOptEnabled((enabled == null) ? agentCnt
                        .getDefEnabled() : enabled);
                agentCntList.add(agentCnt);
            }
        }
    }

    /**
     * Each of the two Mac categories maps to one fixed moniker and description, with no version
     * selection type or sequence number set; any other category adds nothing.
     */
    private void getLuAppliedContentForMac(LuAppliedContent serverCnt,
            List<LUAppliedContent> agentCntList, Boolean enabled)
    {
        if ("MAC_AV_DEFS".equals(serverCnt
                .getContentCategory()))
        {
            LUAppliedContent agentCnt = new LUAppliedContent();
            agentCnt.setOptEnabled((enabled == null) ? agentCnt
                    .getDefEnabled() : enabled);
            agentCnt.setMoniker("{5fadca82-ac1f-2e55-0010-d448c1302cd0}");
            agentCnt
                    .setOptDescription("Symantec Endpoint Protection for Mac Virus Defs - MicroDefsB.CurDefs - SymAllLanguages");
            agentCntList.add(agentCnt);
        }
        else if ("MAC_IPS".equals(serverCnt
                .getContentCategory()))
        {
            LUAppliedContent agentCnt = new LUAppliedContent();
            agentCnt.setOptEnabled((enabled == null) ? agentCnt
                    .getDefEnabled() : enabled);
            agentCnt.setMoniker("{E89D7F1A-0AD9-6166-0156-EE8EE5E7C29D}");
            agentCnt
                    .setOptDescription("Symantec Endpoint Protection for Mac IPS Defs - 3.5 - SymAllLanguages");
            agentCntList.add(agentCnt);
        }
    }

    /**
     * Null input counts as not Mac. The names must match this check exactly, or the entry goes
     * through version selection instead.
     */
    private boolean isMacContentCategory(LuAppliedContent appliedCnt)
    {
        boolean isMacContent = false;
        if (appliedCnt != null)
        {
            if ("MAC_AV_DEFS".equals(appliedCnt
                    .getContentCategory())
                    || "MAC_IPS"
                            .equals(appliedCnt.getContentCategory()))
            {
                isMacContent = true;
            }
        }
        return isMacContent;

    }

    /**
     * Returns "product - version - language" from the client registration, or null when the
     * moniker or its client registration is unknown. For example, product P, version 1.0 and
     * language EN give "P - 1.0 - EN"; a null part appears as "null".
     */
    private String getAppliedContentDescription(String moniker)
    {
        LuRegistration luReg = monikerRegMap.get(moniker);
        if (luReg == null)
            return null;
        LuClientRegistration clientReg = luReg
                .getOptLuClientRegistration();
        if (clientReg == null)
            return null;
        StringBuffer descBuf = new StringBuffer();
        String clientProduct = clientReg.getProduct();
        String clientVersion = clientReg.getVersion();
        String clientLang = clientReg.getLanguage();
        descBuf.append(clientProduct);
        descBuf.append(" - ");
        descBuf.append(clientVersion);
        descBuf.append(" - ");
        descBuf.append(clientLang);
        return descBuf.toString();
    }

    /**
     * Flattens catalog groups and categories into the three maps. The build runs only while
     * monikerRegMap is empty, so a catalog with no client registrations is scanned again, and its
     * timestamp recorded again, on every compile.
     */
    private void buildContentMaps() throws ServerException
    {
        if (monikerRegMap.isEmpty())
        {
            if (luCatalog == null)
                return;
            int groupNum = luCatalog.getLuContentCategoryGroupCount();
            for (int i = 0; i < groupNum; i++)
            {
                LuContentCategoryGroup categoryGroup = luCatalog
                        .getLuContentCategoryGroup(i);
                if (categoryGroup != null)
                {
                    int catNum = categoryGroup.getLuContentCategoryCount();
                    for (int j = 0; j < catNum; j++)
                    {
                        LuContentCategory category = categoryGroup
                                .getLuContentCategory(j);
                        if (category != null)
                        {
                            int regNum = category.getLuRegistrationCount();
                            // Create new set for each category.
                            HashSet<String> monikerSet = new HashSet<String>();
                            for (int k = 0; k < regNum; k++)
                            {
                                LuRegistration reg = category
                                        .getLuRegistration(k);
                                if (reg != null)
                                {
                                    LuClientRegistration clientReg = reg
                                            .getOptLuClientRegistration();
                                    if (clientReg != null)
                                    {
                                        String clientMoniker = clientReg
                                                .getMoniker();

                                        // When a moniker appears in several categories,
                                        // monikerRegMap keeps the registration seen last.
                                        monikerSet.add(clientMoniker);
                                        monikerRegMap.put(clientMoniker, reg);
                                        serverMonikerToClientMonikerMap
                                                .put(
                                                        reg
                                                                .getLuServerRegistration()
                                                                .getMoniker(),
                                                        clientMoniker);
                                    }
                                }
                            } /* for(k) */
                            // Keyed by category name, so a name repeated in another group replaces
                            // the earlier set. A category with no client registrations still gets
                            // an empty set.
                            categoryMonikerMap.put(category.getName(),
                                    monikerSet);
                        }

                    }
                }
            } /* for(i) */
            // The catalog's timestamp and id are recorded only when the maps are actually built.
            updateCurrentT(luCatalog);

        }
    }

    @Override
    public long getLastestT()
    {
        // Returns -1 if nothing has been recorded yet.
        return latestTime;
    }

    @Override
    public Set<String> getMyIdList()
    {
        // Returns the live set, so the caller sees ids added by later compile calls.
        return myIdList;
    }

}
