/*
 * Turns a server-side content policy into the agent-side policy object, deciding for each content
 * category which client monikers and versions an agent is told to apply. compile clones the input,
 * records its timestamp and id, lazily indexes the catalog into three moniker maps, appends fixed
 * categories, and then converts each applied-content entry. Latest and engine-version entries
 * expand a category name into its registered monikers. Named-version entries are kept only when a
 * binary file can be found for them, and a system log record is written when none is found. The
 * maps, latest timestamp and id set live on the instance and persist across compile calls.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.agent.LUAppliedContent;
import com.ralrora.scm.common.configobject.agent.LUAppliedEngineContents;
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
import com.ralrora.scm.util.Utility;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

/**
 * Holds lookup maps built once from the catalog and reused by every later compile call on the same
 * instance, together with the newest timestamp and the ids of every object it has compiled.
 */
public class LuContentPolicyCompiler implements CompilerInt {

    /**
     * Category name to the set of client monikers registered under that category; read only when
     * expanding latest-version entries.
     */
    private final HashMap<String, HashSet<String>> categoryMonikerMap = new HashMap<>();
    /**
     * Client moniker to its full registration; supplies descriptions, legacy monikers and hub
     * monikers, and its emptiness decides whether buildContentMaps still needs to run.
     */
    private final HashMap<String, LuRegistration> monikerRegMap = new HashMap<>();
    /**
     * Server-side moniker to client moniker, so a hub moniker read from a server registration can
     * be turned into the client moniker sent to agents.
     */
    private final HashMap<String, String> serverMonikerToClientMonikerMap = new HashMap<>();
    private LuSesmContentCatalog luCatalog = null;

    /**
     * Stays at -1 until updateCurrentT first runs; afterwards it only ever grows to the largest
     * timestamp seen.
     */
    private long latestTime = -1;
    private final Set<String> myIdList = new HashSet<>();

    public LuContentPolicyCompiler(LuSesmContentCatalog luCatalog) {
        this.luCatalog = luCatalog;
    }

    /**
     * Call order matters here: the content maps must exist before the policy is converted, because
     * every moniker expansion and description lookup reads them. The clone lets the appended fixed
     * categories land on a private copy, so the caller's policy object is not given those extra
     * entries.
     */
    public LUContentPolicy compile(LuContentPolicy serverLuCntPolicy, String domainID, String groupPath, boolean isHIEnabled) throws ServerException {
        serverLuCntPolicy = (LuContentPolicy) serverLuCntPolicy.clone();
        updateCurrentT(serverLuCntPolicy);
        buildContentMaps();
        prepareLuCntPolicy(serverLuCntPolicy, isHIEnabled);
        return getAgentLuContentPolicy(serverLuCntPolicy, domainID, groupPath);
    }

    /**
     * Keeps the maximum of all timestamps seen, so a policy with T=5 followed by a catalog with
     * T=3 leaves latestTime at 5, and adds the object's id to the id set whether or not its
     * timestamp was newer.
     */
    private void updateCurrentT(TopLevelObject configObj) {
        long curT = Util.getLastestT(configObj);

        if (latestTime < curT) {
            latestTime = curT;
        }

        myIdList.add(configObj.getId());
    }

    
    /**
     * Appends latest-version entries after whatever entries the policy already holds, and does not
     * check whether the policy already lists these categories. The HI category is added only when
     * isHIEnabled is true; the other four are added on every call.
     */
    private void prepareLuCntPolicy(LuContentPolicy serverLuCntPolicy, boolean isHIEnabled) {
        if (isHIEnabled) {
            LuAppliedContent hiContent = new LuAppliedContent();
            hiContent.setContentCategory("HI");
            hiContent.setOptVersionSelectionType(LuAppliedContent.LATEST);
            serverLuCntPolicy.addLuAppliedContent(hiContent);
        }

        LuAppliedContent efaVTContent = new LuAppliedContent();
        efaVTContent.setContentCategory("EFAVT");
        efaVTContent.setOptVersionSelectionType(LuAppliedContent.LATEST);
        serverLuCntPolicy.addLuAppliedContent(efaVTContent);

        LuAppliedContent acContent = new LuAppliedContent();
        acContent.setContentCategory("AC");
        acContent.setOptVersionSelectionType(LuAppliedContent.LATEST);
        serverLuCntPolicy.addLuAppliedContent(acContent);

        LuAppliedContent sfContent = new LuAppliedContent();
        sfContent.setContentCategory("SECURITY_FIX");
        sfContent.setOptVersionSelectionType(LuAppliedContent.LATEST);
        serverLuCntPolicy.addLuAppliedContent(sfContent);

        LuAppliedContent pchContent = new LuAppliedContent();
        pchContent.setContentCategory("PCH");
        pchContent.setOptVersionSelectionType(LuAppliedContent.LATEST);
        serverLuCntPolicy.addLuAppliedContent(pchContent);
    }

    
    /**
     * Walks the server entries in order and concatenates the agent entries each produces, dropping
     * null items. Engine-version entries are collected separately in one shared container that
     * every iteration writes into, and that container is attached only if at least one entry was
     * added, so a policy with none omits it.
     */
    private LUContentPolicy getAgentLuContentPolicy(LuContentPolicy serverLuCntPolicy, String domainID, String groupPath) throws ServerException {
        LUContentPolicy agentCntPolicy = new LUContentPolicy();
        agentCntPolicy.setName(serverLuCntPolicy.getName());
        agentCntPolicy.setOptDescription(serverLuCntPolicy.getOptDescription());
        // Falls back to the schema default when the optional enable flag is unset.
        agentCntPolicy.setOptEnable(Utility.getBooleanValue(serverLuCntPolicy.getOptEnable(), serverLuCntPolicy.getDefEnable()));

        LUAppliedEngineContents agentEngineContents = new LUAppliedEngineContents();
        int cntCount = serverLuCntPolicy.getLuAppliedContentCount();

        for (int i = 0; i < cntCount; i++) {
            LuAppliedContent serverCnt = serverLuCntPolicy.getLuAppliedContent(i);
            List<LUAppliedContent> agentCntList = getAgentAppliedContents(serverCnt, agentEngineContents, domainID, groupPath);
            
            Iterator<LUAppliedContent> itr = agentCntList.iterator();

            while (itr.hasNext()) {
                LUAppliedContent agentCnt = itr.next();

                if (agentCnt != null) {
                    agentCntPolicy.addLUAppliedContent(agentCnt);
                }
            }
        }

        if (agentEngineContents.getLUAppliedContentCount() > 0) {
            agentCntPolicy.setOptLUAppliedEngineContents(agentEngineContents);
        }

        return agentCntPolicy;
    }
    /**
     * Converts one server entry into zero or more agent entries; a null entry yields an empty
     * list. The two Mac categories are handled first and bypass version selection entirely.
     * Otherwise the optional selection type wins over the default; if both are null, nothing is
     * produced.
     */
    private List<LUAppliedContent> getAgentAppliedContents(LuAppliedContent serverCnt, LUAppliedEngineContents agentEngineContents,
                                                                      String domainID, String groupPath) throws ServerException {
        ArrayList<LUAppliedContent> agentCntList = new ArrayList<>();
        
        if (serverCnt == null) {
            return agentCntList;
        }
        
        Boolean enabled = Utility.getBooleanValue(serverCnt.getOptEnabled(), serverCnt.getDefEnabled());
        String categoryName = serverCnt.getContentCategory();
        
        if (isMacContentCategory(serverCnt)) {
            getLuAppliedContentForMac(serverCnt, agentCntList, enabled);
            return agentCntList;
        }

        Integer serverVersionSelection = serverCnt.getOptVersionSelectionType() == null ? serverCnt.getDefVersionSelectionType() :
                                                            serverCnt.getOptVersionSelectionType();

        if (serverVersionSelection != null) {
            if (serverVersionSelection.equals(LuAppliedContent.LATEST)) {
                // Latest selection lists every client moniker registered under this category name,
                // each with version type LATEST.
                addAgentAppliedLatestContent(agentCntList, enabled, categoryName);
            } else if (serverVersionSelection.equals(LuAppliedContent.ENGINEVERSION)) {
                // Engine-version selection writes one engine entry per version info into the
                // shared engine container, then also adds the category's latest entries to the
                // normal list, so the same category appears in both places.
                for (int i = 0; i < serverCnt.getContentVersionInfoCount(); i++) {
                    ContentVersionInfo serverVerInfo = serverCnt.getContentVersionInfo(i);
                    String clientMoniker = serverVerInfo.getMoniker();
                    String sequenceNumber = serverVerInfo.getSequenceNum();
                    agentEngineContents.addLUAppliedContent(createVersionedLUAppliedContent(true, clientMoniker, sequenceNumber, enabled));
                }
                addAgentAppliedLatestContent(agentCntList, enabled, categoryName);
            } else {
                // Any other selection type is treated as named versions: each version info is
                // resolved against the downloaded content to find its binary file.
                ConfigManager manager = ConfigManager.getConfigManager();

                LuDownloadedContentArray  luDownloadedContentArray = LuServerUtility.getDownloadedContentArray(manager, null);
                int cntVerCount = serverCnt.getContentVersionInfoCount();

                for (int i = 0; i < cntVerCount; i++) {
                    ContentVersionInfo serverVerInfo = serverCnt.getContentVersionInfo(i);
                    String clientMoniker = serverVerInfo.getMoniker();
                    String sequenceNumber = serverVerInfo.getSequenceNum();

                    ContentMap map = new ContentMap(clientMoniker, luDownloadedContentArray);
                    // The sequence number string must parse as an integer; a non-numeric value
                    // makes Integer.valueOf throw NumberFormatException, which escapes this
                    // method.
                    LuContentFacade content = map.get(Integer.valueOf(sequenceNumber));

                    // A missing downloaded entry only produces a debug warning; no agent entry and
                    // no system record is written for it.
                    if (content == null) {
                        ServerLogger.debugThreadWarning("LuContentPolicyCompiler >> Content unavailable in ContentArray, was policy import done?");
                        
                    } else {
                        String binFileID = content.calcBinaryFileIdForAvailableFileType();
                        
                        ServerLogger.debugThreadWarning("Binary File id " + binFileID + " checking for ClientMoniker " + clientMoniker + " and SequenceNumber " + sequenceNumber + ". ");
                        
                        // The description is computed before the existence check so that the
                        // system log record can name the content by product, version and language.
                        String desc = getAppliedContentDescription(clientMoniker);
                        
                        // The direct binary id check runs first; the slower scan through all
                        // downloaded content is tried only when it fails, because of the
                        // short-circuit or. When both fail, the version is left out of the agent
                        // policy and reported.
                        if (AgentPackage.isBinaryFileExists(binFileID) || confirmBinaryFileExistsForUpdatedLegacyMoniker(manager, luDownloadedContentArray, clientMoniker, sequenceNumber) == true) {
                            addAgentAppliedNamedContentForContentType(agentCntList, enabled, clientMoniker, sequenceNumber);
                        } else {
                            logBinaryFileDoesNotExistToSystemRecord(domainID, groupPath, clientMoniker, sequenceNumber, binFileID, desc);
                        }
                    }                
                }
            }
        }
        return agentCntList;
    }
    
    /**
     * Writes a debug warning and then a domain-scoped system log record whose message is built
     * from a resource-bundle template filled with the content description and the group path. The
     * description may be null when the moniker has no registration, in which case MessageFormat
     * inserts the text "null".
     */
    private void logBinaryFileDoesNotExistToSystemRecord(String domainID, String groupPath, String clientMoniker, String sequenceNumber, String binFileID, String desc) {
        ServerLogger.debugThreadWarning("Binary File id " + binFileID + " doesn't exist for ClientMoniker " + clientMoniker + " and SequenceNumber " + sequenceNumber + ". So, skipped it during LU Content Policy compilation.");
             String message = MessageFormat.format(new MessageResourcesFile("com.ralrora.scm.server.publisher.compiler.compiler")
                                                        .getString("LuContentPolicyCompiler.PolicyContentNoBinaryFile"),
                                                        desc,
                                                        groupPath);
             ServerSystemLogRecord systemRecord =
                                                new ServerSystemLogRecord(domainID,
                                                                          1541,
                                                                          message, -1, -1);
            ServerLogger.log(systemRecord);
    }
    
    /**
     * Checks whether a binary file exists for downloaded content matching the given client moniker and
     * sequence number, following the content's physical file reference to its binary file reference.
     * 
     * @param manager the config manager used to look up physical files
     * @param luDownloadedContentArray the downloaded content to search
     * @param clientMoniker the client moniker to match
     * @param sequenceNumber the sequence number to match
     * 
     * @return true if a matching binary file exists
     * @throws ServerException
     */
    private boolean confirmBinaryFileExistsForUpdatedLegacyMoniker(ConfigManager manager, LuDownloadedContentArray  luDownloadedContentArray, String clientMoniker, String sequenceNumber) throws ServerException {
        ServerLogger.debugThreadWarning("LuContentPolicyCompiler>> confirmBinaryFileExistsForUpdatedLegacyMoniker() " + 
                                             "Verifying whether Binary File Id exists for the given ClientMoniker " +
                                              clientMoniker + " and SequenceNumber " + sequenceNumber + 
                                             " during LU Content Policy compilation.");
        // Any null argument leaves the flag false and skips the scan entirely.
        boolean binaryFileExists = false;
        if(luDownloadedContentArray != null && clientMoniker != null && sequenceNumber != null) {
            int luDownloadedContentCount = luDownloadedContentArray.getLuDownloadedContentCount();
            // Scans every downloaded entry, matching moniker and sequence number without regard to
            // case, so "{ABC}" matches "{abc}". Several entries may match; the loop stops at the
            // first one whose chain reaches an existing binary file.
            for (int i = 0; i < luDownloadedContentCount; i++) {
                LuDownloadedContent luDownloadedContent = luDownloadedContentArray.getLuDownloadedContent(i);
                if(luDownloadedContent != null) {
                    String luDCClientMoniker = luDownloadedContent.getOptClientMoniker();
                    String luDCSequenceNumber = luDownloadedContent.getSequenceNum();
                   if(luDCClientMoniker != null && luDCSequenceNumber != null &&
                       clientMoniker.equalsIgnoreCase(luDCClientMoniker) && 
                       sequenceNumber.equalsIgnoreCase(luDCSequenceNumber)) {
                       
                       LuContentFacade lucf = new LuContentFacade(luDownloadedContent);
                       ObjReference physicalFileObjReference = lucf.getObjReference();
                       
                       //Entries without a physical file reference are skipped.
                       String physicalFileId = null;
                       if (physicalFileObjReference != null && (physicalFileId = physicalFileObjReference.getTargetId()) != null) {
                           // A reference pointing at a physical file that no longer exists is
                           // logged as severe and skipped, and the scan continues with the next
                           // entry rather than failing.
                           PhysicalFile physicalFile = manager.getPhysicalFileObject(new GUID(physicalFileId), null);
                           if(physicalFile == null){
                               ServerLogger.log(Level.SEVERE,
                                       "Error: LuContentPolicyCompiler>> confirmBinaryFileExistsForUpdatedLegacyMoniker() - Broken content link detected! Skipping content: "
                                               + luDCClientMoniker + " Revision: " + luDCSequenceNumber + " Reference Type: "
                                               + physicalFileObjReference.getObjectTypeName() + " ID: " + physicalFileId);
                           }else{
                               ObjReference binaryFileObjReference = physicalFile.getObjReference();
                               //Entries without a binary file reference are skipped.
                               String binaryFileId = null;
                               if (binaryFileObjReference != null && (binaryFileId = binaryFileObjReference.getTargetId()) != null && AgentPackage.isBinaryFileExists(binaryFileId)) {
                                      binaryFileExists = true;
                                      ServerLogger.debugThreadWarning("LuContentPolicyCompiler>> confirmBinaryFileExistsForUpdatedLegacyMoniker() binary file exists.");
                                      break;
                               }
                           }
                       }
                       
                   }
                }
                
            }
        }
        ServerLogger.debugThreadWarning("LuContentPolicyCompiler>> confirmBinaryFileExistsForUpdatedLegacyMoniker() returning binaryFileExists value " + binaryFileExists);
        return binaryFileExists;
    }

    /**
     * Adds the moniker and its hub, then repeats the same for each legacy moniker listed in the
     * moniker's client registration, all with the same sequence number. A moniker with
     * registration A listing legacy monikers L1 and L2, each with a hub, can yield up to six
     * entries.
     */
    private void addAgentAppliedNamedContentForContentType(ArrayList<LUAppliedContent> agentCntList,
                                                           Boolean                     enabled,
                                                           String                      clientMoniker,
                                                           String                      sequenceNumber) {
        addLUAppliedContentForMonikerAndItsHub(agentCntList, enabled, clientMoniker, sequenceNumber);

        // This second lookup repeats the one inside the helper just called; when it misses, the
        // helper has already added nothing, so only the warning is produced.
        LuRegistration reg = monikerRegMap.get(clientMoniker);
        if (reg != null) {
            LuClientRegistration clientReg = reg.getOptLuClientRegistration();
            if (clientReg != null) {
                for (int j = 0; j < clientReg.getLegacyMonikerCount(); j++) {
                    String legacyMoniker = clientReg.getLegacyMoniker(j).getMoniker();
                    addLUAppliedContentForMonikerAndItsHub(agentCntList, enabled, legacyMoniker, sequenceNumber);
                }
            }
        } else {
            ServerLogger.debugThreadWarning("Missing LuRegistration with client moniker: " + clientMoniker + " and sequence number :" + sequenceNumber);
        }
    }

    /**
     * Adds nothing unless the moniker has a registration with a client part; this also filters
     * legacy monikers that are not themselves registered in the catalog.
     */
    private void addLUAppliedContentForMonikerAndItsHub(ArrayList<LUAppliedContent> agentCntList,
                                                        Boolean                     enabled,
                                                        String                      clientMoniker,
								        String                      sequenceNumber) {

        LuRegistration reg = monikerRegMap.get(clientMoniker);
        if (reg != null && reg.getOptLuClientRegistration() != null)  {
            agentCntList.add(createVersionedLUAppliedContent(false, clientMoniker, sequenceNumber, enabled));
	    // The server registration is read without a null check, so every registration reaching
	    // this point must have one; buildContentMaps relies on the same assumption.
	    String hubMoniker = reg.getLuServerRegistration().getOptHubMoniker();
	    if (hubMoniker != null) {
	        // The hub is named by its server moniker, so it must be mapped back to a client
	        // moniker; a hub missing from the catalog is silently left out.
	        String hubClientMoniker = serverMonikerToClientMonikerMap.get(hubMoniker);
                if (hubClientMoniker != null) {
		    agentCntList.add(createVersionedLUAppliedContent(false, hubClientMoniker, sequenceNumber, enabled));
                } 
            }
        } 
    }
  
    /**
     * Builds one agent entry whose version field depends on the mode: engine mode stores the
     * number as the engine number, named mode stores it as the sequence number. A null enabled
     * flag falls back to the agent object's default.
     */
    private LUAppliedContent createVersionedLUAppliedContent(boolean isEngineVersion, String clientMoniker, String sequenceNumber, Boolean enabled) {
        ServerLogger.debugThreadInfo("Adding LUAppliedContent : " + clientMoniker + ":" + sequenceNumber + ":" + (isEngineVersion ? "engine" : "named"));
        String desc = getAppliedContentDescription(clientMoniker);
        LUAppliedContent appliedCnt = new LUAppliedContent();
        appliedCnt.setMoniker(clientMoniker);
        appliedCnt.setOptDescription(desc);
        appliedCnt.setOptVersionSelectionType(isEngineVersion ? LUAppliedContent.ENGINEVERSION : LUAppliedContent.NAMEDVERSION);
        if (isEngineVersion) {
            appliedCnt.setOptEngineNum(sequenceNumber);
        } else {
            appliedCnt.setOptSequenceNum(sequenceNumber);
        }
        appliedCnt.setOptEnabled(enabled == null ? appliedCnt.getDefEnabled() : enabled);
        return appliedCnt;
    }

    /**
     * Produces one LATEST entry per client moniker in the category's set; an unknown category name
     * yields nothing. The set is a HashSet, so the output order is not fixed and may differ
     * between runs.
     */
    private void addAgentAppliedLatestContent(ArrayList<LUAppliedContent> agentCntList, Boolean enabled, String categoryName) {
        Set<String> monikerSet = categoryMonikerMap.get(categoryName);

        if (monikerSet != null) {
            Iterator<String> itr = monikerSet.iterator();

            while (itr.hasNext()) {
                String clientMoniker = itr.next();
                // A client registration with a null moniker ends up as a null element in the set,
                // so it is skipped here.
                if (clientMoniker == null) {
                    continue;
                }

                String desc = getAppliedContentDescription(clientMoniker);
                LUAppliedContent agentCnt = new LUAppliedContent();                
                agentCnt.setMoniker(clientMoniker);
                agentCnt.setOptDescription(desc);
                agentCnt.setOptVersionSelectionType(LUAppliedContent.LATEST);                
                agentCnt.setOptEnabled(enabled == null ? agentCnt.getDefEnabled() : enabled);
                
                agentCntList.add(agentCnt);
            }
        }
    }

    /**
     * Each of the two Mac categories maps to one fixed moniker and description rather than to
     * catalog lookups; any other category adds nothing.
     */
    private void getLuAppliedContentForMac(LuAppliedContent serverCnt, List<LUAppliedContent> agentCntList, Boolean enabled) {
        if ("MAC_AV_DEFS".equals(serverCnt.getContentCategory())) {
            LUAppliedContent agentCnt = new LUAppliedContent();
            agentCnt.setOptEnabled(enabled == null ? agentCnt.getDefEnabled() : enabled);
            agentCnt.setMoniker("{5fadca82-ac1f-2e55-0010-d448c1302cd0}");
            agentCnt.setOptDescription("Symantec Endpoint Protection for Mac Virus Defs - MicroDefsB.CurDefs - SymAllLanguages");
            
            agentCntList.add(agentCnt);
        } else if ("MAC_IPS".equals(serverCnt.getContentCategory())) {
            LUAppliedContent agentCnt = new LUAppliedContent();
            agentCnt.setOptEnabled(enabled == null ? agentCnt.getDefEnabled() : enabled);            
            agentCnt.setMoniker("{E89D7F1A-0AD9-6166-0156-EE8EE5E7C29D}");
            agentCnt.setOptDescription("Symantec Endpoint Protection for Mac IPS Defs - 3.5 - SymAllLanguages");
            
            agentCntList.add(agentCnt);
        }   
    }

    /**
     * True only for a non-null entry whose category is exactly MAC_AV_DEFS or MAC_IPS; the
     * comparison is case-sensitive.
     */
    private boolean isMacContentCategory(LuAppliedContent appliedCnt) {
        boolean isMacContent = false;

        if (appliedCnt != null && ("MAC_AV_DEFS".equals(appliedCnt.getContentCategory()) ||
                                   "MAC_IPS".equals(appliedCnt.getContentCategory()))) {
            isMacContent = true;
        }
        
        return isMacContent;
    }
    
    /**
     * Returns null when the moniker is unregistered or has no client part. Otherwise the result
     * joins product, version and language with " - ", for example "Product - 1.0 - English"; a
     * null field becomes the text "null".
     */
    private String getAppliedContentDescription(String moniker) {
        LuRegistration luReg = monikerRegMap.get(moniker);

        if (luReg == null) {
            return null;
        }

        LuClientRegistration clientReg = luReg.getOptLuClientRegistration();

        if (clientReg == null) {
            return null;
        }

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
     * Runs only while the moniker registration map is empty, so it normally builds once per
     * instance. If the catalog contains no client registrations, the map stays empty and the whole
     * scan, including the timestamp update, repeats on each compile. A null catalog leaves every
     * map empty, so all category-based lookups later find nothing.
     */
    private void buildContentMaps() throws ServerException {
        if (monikerRegMap.isEmpty()) {
            if (luCatalog == null) {
                return;
            }

            LuContentCategoryGroup categoryGroup;
            LuContentCategory category;
            LuRegistration reg;
            LuClientRegistration clientReg;
            int groupNum = luCatalog.getLuContentCategoryGroupCount();

            for (int i = 0; i < groupNum; i++) {
                categoryGroup = luCatalog.getLuContentCategoryGroup(i);

                if (categoryGroup != null) {
                    int catNum = categoryGroup.getLuContentCategoryCount();

                    for (int j = 0; j < catNum; j++) {
                        category = categoryGroup.getLuContentCategory(j);

                        if (category == null) {
                            continue;
                        }

                        int regNum = category.getLuRegistrationCount();
                        // A new set is made per category even when it stays empty, so categories
                        // with no usable registrations still map to an empty set.
                        HashSet<String> monikerSet = new HashSet<>();

                        for (int k = 0; k < regNum; k++) {
                            reg = category.getLuRegistration(k);

                            if (reg == null) {
                                continue;
                            }

                            clientReg = reg.getOptLuClientRegistration();

                            if (clientReg == null) {
                                continue;
                            }

                            String clientMoniker = clientReg.getMoniker();    

                            monikerSet.add(clientMoniker);
                            // If the same client moniker appears in several categories, the
                            // registration read last replaces earlier ones in both moniker maps,
                            // while the moniker stays in every category's set.
                            monikerRegMap.put(clientMoniker, reg);
                            serverMonikerToClientMonikerMap.put(reg.getLuServerRegistration().getMoniker(), clientMoniker);
                        }

                        // Categories are keyed by name, so a later category with the same name
                        // replaces the earlier set instead of merging with it.
                        categoryMonikerMap.put(category.getName(), monikerSet);
                    }
                }
            }
            // The catalog's timestamp and id are recorded only when the maps were actually
            // rebuilt.
            updateCurrentT(luCatalog);
        }
    }

    @Override
    public long getLastestT() {
        return latestTime;
    }

    @Override
    public Set<String> getMyIdList() {
        return myIdList;
    }
}
