/*
 * Turns the IDS libraries referenced by an agent policy into one serialized SmcUpdate package
 * holding a single XML file, "sdi.dat", which carries macros and enabled signatures grouped by the
 * executables they apply to. compile is the entry point: it decides from the changed object ids
 * whether work is needed, loads the referenced libraries through getAllIDS, picks one library
 * whose format version and creation time head the package, and builds the signature library
 * through createIds and its helpers. Instance fields hold the dependency sets, latest timestamp,
 * checksum, system version, serial number and group names, and they carry over between these calls
 * and between runs. Nothing here synchronizes access to them. getSerialNumber and hasIds report on
 * the last run, and getEmptyLib serves a cached package whose library is empty.
 */
package com.ralrora.scm.server.publisher.compiler;

import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.agent.Action;
import com.ralrora.scm.common.configobject.agent.ApplicationGroup;
import com.ralrora.scm.common.configobject.agent.ApplicationGroupZone;
import com.ralrora.scm.common.configobject.agent.Data;
import com.ralrora.scm.common.configobject.agent.FileList;
import com.ralrora.scm.common.configobject.agent.IdsGlobal;
import com.ralrora.scm.common.configobject.agent.IdsSignatureGroup;
import com.ralrora.scm.common.configobject.agent.IdsSignatureGroupZone;
import com.ralrora.scm.common.configobject.agent.IdsSignatureLib;
import com.ralrora.scm.common.configobject.agent.IdsTrafficCondition;
import com.ralrora.scm.common.configobject.agent.Macro;
import com.ralrora.scm.common.configobject.agent.MacroZone;
import com.ralrora.scm.common.configobject.agent.SerialNumber;
import com.ralrora.scm.common.configobject.agent.SmcUpdate;
import com.ralrora.scm.common.configobject.schema.Executable;
import com.ralrora.scm.common.configobject.schema.FwIdsLibrary;
import com.ralrora.scm.common.configobject.schema.IDS;
import com.ralrora.scm.common.configobject.schema.IdsMacro;
import com.ralrora.scm.common.configobject.schema.IdsMacroArray;
import com.ralrora.scm.common.configobject.schema.IdsSignature;
import com.ralrora.scm.common.configobject.schema.IdsSignatureBlock;
import com.ralrora.scm.common.configobject.schema.IdsSignatureBlockArray;
import com.ralrora.scm.common.configobject.schema.LogProcess;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PacketProcess;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SoApplicationContainer;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.CRC32;

public class Spa50IDSCompiler
{
    /**
     * Object-attribute value that marks a library as the system library; compile compares each
     * library's getOptObjAttributes against it.
     */
    protected static final long SYSTEM = 1L;

    /**
     * Serialized empty package shared by all instances, built on the first getEmptyLib call and
     * then reused.
     */
    private static byte[] emptySmcUpdate = null;

    private SemAgentPolicy      _mySemAgentPolicy;

    private GUID                _domainId;

    /**
     * Application group names created during the current createIds run, passed to adjustName when
     * naming new groups; cleared at the start of each createIds.
     */
    private Set<String>         appGroupNameSet            = new HashSet<String>();

    /**
     * Built in createIds from the system version, the first four checksum characters and the
     * latest timestamp; when it is empty, no SerialNumber element is written.
     */
    private String              serialNumber               = "";

    /**
     * Latest timestamp seen across the IDS container and the loaded libraries; -1 means none, and
     * it is then left out of the serial number.
     */
    private long                _latestT                   = -1;

    /**
     * Set only when a library carries the SYSTEM attribute.
     */
    private String              _systemVersion             = null;

    /**
     * Computed by Util.getChecksum over the loaded libraries; createIds takes substring(0, 4), so
     * it must be at least four characters long.
     */
    private String              _checksum                  = null;

    /**
     * Ids the last compile depended on: the groups, the policy and each loaded library. The
     * constructor stores the caller's set itself, so compile's clear and refill also change that
     * set.
     */
    private Set<String>         myIdList                   = new HashSet<String>();

    /**
     * Ids gathered during the current run; copied into myIdList on every exit that follows the
     * skip checks.
     */
    private Set<String>         curIdList                  = new HashSet<String>();
    
    /**
     * Set to false when the last compile found no IDS container, or one with no references.
     */
    private boolean hasIds = true;

    /**
     * domainId scopes every library lookup; idsIdList seeds the dependency record so the first
     * compile can already be skipped.
     */
    public Spa50IDSCompiler(GUID domainId, Set<String> idsIdList)
    {
        this._domainId = domainId;
        myIdList = idsIdList;
    }

    /**
     * Returns the serialized package, or null when no recompile is needed, the policy has no IDS
     * references, or no file was added; needCompile true forces a rebuild.
     */
    public byte[] compile(Set<String> groupIdSet,
            SemAgentPolicy agentPolicy, Set<String> changedIdList,  boolean needCompile)
            throws ServerException, IOException, ValidationException
    {
        hasIds = true;
        _mySemAgentPolicy = agentPolicy;
        if (!needCompile)
        {
            // A null changedIdList means the changes are unknown and forces a compile; an empty
            // one means nothing changed, so the result is null.
            if (changedIdList != null &&
                    changedIdList.size() == 0)
                    {            
                        return null;
                    }

            if (changedIdList != null)
            {
                // A copy, so retainAll leaves the caller's collection untouched.
                Set<String> changedSet = new HashSet<String>(changedIdList);
                // With no recorded dependencies it always compiles; otherwise it skips unless a
                // change touches one. Example: myIdList {A,B} with changes {C} returns null, while
                // changes {B,C} keep {B} and compile.
                if (myIdList.size() > 0)
                {
                    changedSet.retainAll(myIdList);
                    if (changedSet.size() == 0)
                    {
                        return null;
                    }
                }
            }
        }
        // The dependency record is rebuilt from scratch, so libraries no longer referenced drop
        // out of it.
        myIdList.clear();
        
        curIdList.clear();
        curIdList.addAll(groupIdSet);
        // The policy's own id is included so that an edit to the policy triggers the next compile.
        curIdList.add(_mySemAgentPolicy.getId());
        // Reset before getAllIDS raises it, so the timestamp reflects only this run.
        this._latestT = -1;

        IDS ids = this._mySemAgentPolicy.getOptIDS();
        if (ids == null)
        {
            // Dependencies are still recorded, so an unchanged policy without IDS is skipped next
            // time.
            hasIds = false;
            myIdList.addAll(curIdList);
            return null;
        }

        if (ids.getObjReference().size() == 0)
		{
        	hasIds = false;
        	myIdList.addAll(curIdList);
            return null;
        }

        List<IdsMacro> macroList = new ArrayList<IdsMacro>();

        List<IdsSignature> idsSigList = new ArrayList<IdsSignature>();

        SmcUpdate outSmcUpdate = null;

        FwIdsLibrary useAsSystemLib = null;
        boolean realSystem = false;

        // getAllIDS also fills curIdList, _latestT and _checksum, so it must run after the resets
        // above.
        List<FwIdsLibrary> idsSet = getAllIDS();
        for (FwIdsLibrary fwIds : idsSet)
        {
            Long attribute = fwIds.getOptObjAttributes();

            // A SYSTEM library always takes over the header, so the last one in the list wins;
            // with no SYSTEM library, the first library heads. A SYSTEM library's creation time is
            // used as is, while any other library's time goes through convertWindowsFileTime.
            if (attribute != null && attribute.longValue() == SYSTEM)
            {
                useAsSystemLib = fwIds;
                this._systemVersion = fwIds.getVersion();
                realSystem = true;
                outSmcUpdate = createSmcUpdate(fwIds, true);
            }
            else
            {
                if (useAsSystemLib == null)
                {
                    outSmcUpdate = createSmcUpdate(fwIds, false);
                    useAsSystemLib = fwIds;
                    realSystem = false;
                }
            }

            // Macros and signatures are merged from every library, whichever one heads the
            // package.
            IdsMacroArray idsMacroArray = fwIds.getOptIdsMacroArray();

            if (idsMacroArray != null)
            {
                macroList.addAll(idsMacroArray.getIdsMacro());
            }
            IdsSignatureBlockArray idsBlockArray = fwIds.getIdsSignatureBlockArray();
            if (idsBlockArray != null)
            {
                for (IdsSignatureBlock idsBlock : idsBlockArray.getIdsSignatureBlock())
                {

                    // Only an explicit FALSE skips an entry, so a null enable flag counts as
                    // enabled; a disabled block drops all of its signatures.
                    if (Boolean.FALSE.equals(idsBlock.getOptEnable()))
                        continue;

                    for (IdsSignature idsSig : idsBlock.getIdsSignature())
                    {
                        if (Boolean.FALSE.equals(idsSig.getOptEnable()))
                            continue;

                        idsSigList.add(idsSig);
                    }
                }
            }
        }

        if (macroList.size() > 0 || idsSigList.size() > 0)
        {
            if (outSmcUpdate == null)
            {
                outSmcUpdate = createSmcUpdate();
            }

            IdsSignatureLib outIdsSigLib = createIds(macroList, idsSigList);

            if (outIdsSigLib != null)
            {
                FileList outFileList = outSmcUpdate.getFileList();

                com.ralrora.scm.common.configobject.agent.File outFile = new com.ralrora.scm.common.configobject.agent.File();

                outFile.setName("sdi.dat");
                outFile.setType(com.ralrora.scm.common.configobject.agent.File.XML);
                // The file timestamp follows the same conversion rule as the header timestamp
                // chosen in createSmcUpdate.
                if (realSystem)
                {
                    outFile.setVersionTimeStamp(useAsSystemLib.getCreationTime());
                }
                else
                {
                    outFile.setVersionTimeStamp(Utility.convertWindowsFileTime(useAsSystemLib.getCreationTime()));
                }
                Data outData = new Data();
                outData.setOptIdsSignatureLib(outIdsSigLib);
                outFile.setData(outData);

                outFileList.addFile(outFile);
            }

        }

        if (outSmcUpdate != null)
        {
            FileList outFileList = outSmcUpdate.getFileList();
            // A package is returned only if sdi.dat was added, which happens only when some macro
            // (enabled or not) or enabled signature was collected.
            if (outFileList.getFileCount() > 0)
            {
            	myIdList.addAll(curIdList);
                return outSmcUpdate.getBytes();
            }
        }
        
        myIdList.addAll(curIdList);
        return null;
    }

    private IdsSignatureLib createIds(List<IdsMacro> macroList,
            List<IdsSignature> idsSigList)
    {
        // Signatures are placed in groups keyed by their executable sets, and the serial number is
        // composed after grouping.
        IdsSignatureLib outIdsSigLib = new IdsSignatureLib();
        IdsGlobal outIdsGlobal = new IdsGlobal();

        IdsSignatureGroupZone outIdsSigGroupZone = new IdsSignatureGroupZone();
        outIdsGlobal.setIdsSignatureGroupZone(outIdsSigGroupZone);

        MacroZone outMacroZone = createMacroZone(macroList);
        outIdsGlobal.setOptMacroZone(outMacroZone);

        // Keys are Long CRC values for executable sets and the string "No_Application" for
        // signatures without executables, so the key type is Object.
        Map<Object, IdsSignatureGroup> appGroupMap = new HashMap<Object, IdsSignatureGroup>();

        this.appGroupNameSet.clear();

        for (IdsSignature idsSignature : idsSigList)
        {
            if (Boolean.FALSE.equals(idsSignature.getOptEnable()))
                continue;

            IdsSignatureGroup outSigGroup = getSignatureGroup(appGroupMap,
                    idsSignature, outIdsGlobal);

            com.ralrora.scm.common.configobject.agent.IdsSignature outSig = createSignature(idsSignature);
            outSigGroup.addIdsSignature(outSig);
        }

        outIdsSigLib.setIdsGlobal(outIdsGlobal);
        // Example: version "5.0", checksum "ab12ef…" and a known latest time give "5.0-ab12-"
        // followed by Util.formatTimeStamp of that time.
        if (this._systemVersion != null)
            this.serialNumber = this._systemVersion + "-";
        if (this._checksum != null)
            this.serialNumber += this._checksum.substring(0, 4);
        if (this._latestT != -1)
            this.serialNumber = this.serialNumber + "-" + Util.formatTimeStamp(this._latestT);
        
        if (this.serialNumber.length() > 0)
        {
            SerialNumber outSerialNum = new SerialNumber();
            outSerialNum.setOptContent(this.serialNumber);
            outIdsSigLib.setOptSerialNumber(outSerialNum);
        }
        return outIdsSigLib;
    }

    private com.ralrora.scm.common.configobject.agent.IdsSignature createSignature(
            IdsSignature idsSignature)
    {
        // Validation failures on host type or packet process are logged and leave that field
        // unset; the signature is still emitted.
        com.ralrora.scm.common.configobject.agent.IdsSignature outSig = new com.ralrora.scm.common.configobject.agent.IdsSignature();
        outSig.setName(idsSignature.getName());
        outSig.setId(idsSignature.getId());
        outSig.setOptDescription(idsSignature.getOptDescription());
        outSig.setSeverity(idsSignature.getSeverity());

        try
        {
            outSig.setOptHostTypeValue(idsSignature.getOptHostTypeValue());
        }
        catch (ValidationException e)
        {

            ServerLogger.log(e);
        }

        IdsTrafficCondition outTrafficCondition = new IdsTrafficCondition();
        com.ralrora.scm.common.configobject.schema.IdsTrafficCondition trafficCondition = idsSignature.getIdsTrafficCondition();
        // The traffic condition and action are read without null checks, so every signature must
        // carry both.
        outTrafficCondition.setOptContent(trafficCondition.getContent());

        outSig.setIdsTrafficCondition(outTrafficCondition);

        Action outAction = new Action();
        com.ralrora.scm.common.configobject.schema.Action action = idsSignature.getAction();
        LogProcess logProcess = action.getOptLogProcess();
        // Log flags are copied only when the log process exists and is not explicitly disabled;
        // the packet process follows the same rule.
        if (logProcess != null && !Boolean.FALSE.equals(logProcess.getOptEnable()))
        {
            outAction.setOptLogRawTraffic(logProcess.getOptLogRawTraffic());
            outAction.setOptLogEvent(logProcess.getOptLogEvent());
        }
        PacketProcess packet = action.getOptPacketProcess();
        if (packet != null && !Boolean.FALSE.equals(packet.getOptEnable()))
        {
            try
            {
                outAction.setOptPacketProcessValue(packet.getPacketProcessValue());
            }
            catch (ValidationException e)
            {
                ServerLogger.log(e);
            }
        }

        outSig.setAction(outAction);
        return outSig;
    }

    private IdsSignatureGroup getSignatureGroup(
            Map<Object, IdsSignatureGroup> appGroupMap,
            IdsSignature idsSignature, IdsGlobal outIdsGlobal)
    {
        // Signatures whose enabled executables give the same sorted file-name set share one group;
        // an empty set goes to the shared no-application group.
        List<SoApplicationContainer> soAppContainer = idsSignature.getSoApplicationContainer();

        Set<String> fileNameList = getFileNameList(soAppContainer);
        if (fileNameList.size() == 0)
        {
            return getAllAppSignatureGroup(appGroupMap, outIdsGlobal);
        }
        // The CRC32 of the sorted names is the map key, so {"b.exe","a.exe"} and {"a.exe","b.exe"}
        // land in the same group.
        long hashNum = getHashNumber(fileNameList);

        IdsSignatureGroup signatureGroup = appGroupMap.get(hashNum);
        if (signatureGroup == null)
        {
            IdsSignatureGroup outSigGroup = createSignatureGroup(fileNameList,
                    outIdsGlobal);
            appGroupMap.put(hashNum, outSigGroup);
            signatureGroup = outSigGroup;
        }
        return signatureGroup;
    }

    private IdsSignatureGroup getAllAppSignatureGroup(
            Map<Object, IdsSignatureGroup> appGroupMap, IdsGlobal outIdsGlobal)
    {

        IdsSignatureGroup signatureGroup = appGroupMap.get("No_Application");
        if (signatureGroup == null)
        {
            IdsSignatureGroup outSigGroup = createSignatureGroup(outIdsGlobal);
            appGroupMap.put("No_Application", outSigGroup);
            signatureGroup = outSigGroup;
        }
        return signatureGroup;
    }

    private Set<String> getFileNameList(List<SoApplicationContainer> appList)
    {
        List<Executable> exeList = new ArrayList<Executable>();
        for (SoApplicationContainer appContainer : appList)
        {
            exeList.addAll(appContainer.getExecutable());
        }

        // The TreeSet sorts and removes duplicates, which keeps the hash independent of container
        // order; a null file name becomes "", so an enabled executable without a name still makes
        // the set non-empty.
        Set<String> retSet = new TreeSet<String>();
        for (Executable exe : exeList)
        {
            if (Boolean.FALSE.equals(exe.getOptEnable()))
                continue;

            String fileName = exe.getOptFileName();
            fileName = (fileName == null) ? "" : fileName;
            retSet.add(fileName);
        }
        return retSet;
    }

    private long getHashNumber(Set<String> appList)
    {
        // Feeds each name's bytes, in the platform default charset and in set order, into one
        // CRC32 and returns its 32-bit value as a long.
        CRC32 crc32 = new CRC32();
        for (String fileName : appList)
        {
            crc32.update(fileName.getBytes(Charset.defaultCharset()));
        }
        return crc32.getValue();
    }

    private IdsSignatureGroup createSignatureGroup(Set<String> appList,
            IdsGlobal outIdsGlobal)
    {
        // The group is named "For_" plus the application group name, has severity 0 and links to
        // that application group by name.
        String appGroupName = createAppGroup(appList, outIdsGlobal);

        IdsSignatureGroup outIdsSigGroup = new IdsSignatureGroup();
        outIdsSigGroup.setName("For_" + appGroupName);
        outIdsSigGroup.setSeverity(0L);
        outIdsSigGroup.setOptApplicationGroupLink(appGroupName);

        IdsSignatureGroupZone outIdsSigGroupZone = outIdsGlobal.getIdsSignatureGroupZone();
        if (outIdsSigGroupZone == null)
        {
            outIdsSigGroupZone = new IdsSignatureGroupZone();
            outIdsGlobal.setIdsSignatureGroupZone(outIdsSigGroupZone);
        }
        outIdsSigGroupZone.addIdsSignatureGroup(outIdsSigGroup);
        return outIdsSigGroup;
    }

    private String createAppGroup(Set<String> appList, IdsGlobal outIdsGlobal)
    {

        ApplicationGroup outIdsAppGroup = new ApplicationGroup();
        // The base name comes from the first, alphabetically smallest file name. Example:
        // {"a.exe","b.exe"} gives "Application_Group_a.exe" before adjustName is applied against
        // the names used so far.
        String groupName = "";
        for (String fName : appList)
        {
            if (groupName.length() == 0)
                groupName = fName;

            com.ralrora.scm.common.configobject.agent.Executable outExe = new com.ralrora.scm.common.configobject.agent.Executable();
            outExe.setOptFileName(fName);
            outIdsAppGroup.addExecutable(outExe);
        }

        groupName = Spa50CompilerHandler.adjustName("Application_Group_"
                + groupName, this.appGroupNameSet);
        outIdsAppGroup.setName(groupName);
        // Recorded so later groups in the same run are adjusted against this name.
        this.appGroupNameSet.add(groupName);

        ApplicationGroupZone outAppGroupZone = createApplicationGroupZone(outIdsGlobal);
        outAppGroupZone.addApplicationGroup(outIdsAppGroup);

        return groupName;
    }

    private ApplicationGroupZone createApplicationGroupZone(
            IdsGlobal outIdsGlobal)
    {
        // The application zone is created lazily, so an IdsGlobal with only no-application
        // signatures has none.
        ApplicationGroupZone outAppGroupZone = outIdsGlobal.getOptApplicationGroupZone();
        if (outAppGroupZone == null)
        {
            outAppGroupZone = new ApplicationGroupZone();
            outIdsGlobal.setOptApplicationGroupZone(outAppGroupZone);
        }
        return outAppGroupZone;
    }

    private IdsSignatureGroup createSignatureGroup(IdsGlobal outIdsGlobal)
    {
        // Fallback group with no application link, created at most once per createIds through
        // getAllAppSignatureGroup.
        IdsSignatureGroup outIdsSigGroup = new IdsSignatureGroup();
        outIdsSigGroup.setName("For_No_Application");
        outIdsSigGroup.setSeverity(0L);

        IdsSignatureGroupZone outIdsSigGroupZone = outIdsGlobal.getIdsSignatureGroupZone();
        if (outIdsSigGroupZone == null)
        {
            outIdsSigGroupZone = new IdsSignatureGroupZone();
            outIdsGlobal.setIdsSignatureGroupZone(outIdsSigGroupZone);
        }
        outIdsSigGroupZone.addIdsSignatureGroup(outIdsSigGroup);
        return outIdsSigGroup;

    }

    private MacroZone createMacroZone(List<IdsMacro> macroList)
    {

        // Returns null when no macros were collected, leaving the optional zone unset. If every
        // macro is disabled, an empty zone is returned instead, and a macro whose type fails
        // validation is logged and still added.
        if (macroList.size() > 0)
        {
            MacroZone outMacroZone = new MacroZone();
            for (IdsMacro macro : macroList)
            {
                if (Boolean.FALSE.equals(macro.getOptEnable()))
                    continue;

                Macro outMacro = new Macro();
                outMacro.setName(macro.getName());
                outMacro.setOptDescription(macro.getOptDescription());
                try
                {
                    outMacro.setOptTypeValue(macro.getOptTypeValue());
                }
                catch (ValidationException e)
                {
                    ServerLogger.log(e);
                }
                outMacro.setOptContent(macro.getOptContent());
                outMacroZone.addMacro(outMacro);
            }
            return outMacroZone;
        }
        else
            return null;
    }

    private List<FwIdsLibrary> getAllIDS() throws ServerException
    {
        // References whose target type is "IdsPolicy" are skipped; the others are loaded by GUID
        // within the domain, and lookups that return null are dropped without error.
        List<FwIdsLibrary> idsObjList = new ArrayList<FwIdsLibrary>();
        IDS ids = this._mySemAgentPolicy.getOptIDS();
        if (ids != null)
        {
            this._latestT = Util.getLastestT(ids, _latestT);
            ConfigManager manager = ConfigManager.getReadonlyConfigManager();
            for (ObjReference ref : ids.getObjReference())
            {
                if (ref.getTargetType().equals("IdsPolicy"))
                    continue;

                FwIdsLibrary fwIds = manager.getFwIdsLibraryObject(
                        new GUID(ref.getTargetId()), this._domainId);
                if (fwIds != null)
                {
                    idsObjList.add(fwIds);
                    // _latestT only ever rises, covering the container and each loaded library;
                    // curIdList gains each library id so a later edit to that library triggers a
                    // recompile.
                    this._latestT = Util.getLastestT(fwIds, this._latestT);
                    this.curIdList.add(fwIds.getId());
                }
            }
            // The checksum covers the loaded libraries in reference order.
            this._checksum = Util.getChecksum(idsObjList);
        }

        return idsObjList;
    }

    private SmcUpdate createSmcUpdate()
    {
        // Header for packages with no library to take values from: a fixed version and a zero Java
        // time run through convertWindowsFileTime.
        SmcUpdate outSmcUpdate = new SmcUpdate();
        outSmcUpdate.setName("Ralrora IDS updating");
        outSmcUpdate.setVersion("1.0.0.1");
        long javaTime = 0;
        outSmcUpdate.setTimeStamp(Utility.convertWindowsFileTime(javaTime));
        outSmcUpdate.setCompatibleBuilds("0-9999");

        FileList outFileList = new FileList();
        outSmcUpdate.setFileList(outFileList);
        return outSmcUpdate;
    }

    private SmcUpdate createSmcUpdate(FwIdsLibrary systemLib, boolean isSystem)
    {
        SmcUpdate outSmcUpdate = new SmcUpdate();
        outSmcUpdate.setName("Ralrora IDS updating");
        outSmcUpdate.setVersion(systemLib.getFormatVersion());
        if (isSystem)
        {
            outSmcUpdate.setTimeStamp(systemLib.getCreationTime());
        }
        else
        {
            outSmcUpdate.setTimeStamp(Utility.convertWindowsFileTime(systemLib.getCreationTime()));
        }
        outSmcUpdate.setCompatibleBuilds("0-9999");

        FileList outFileList = new FileList();
        outSmcUpdate.setFileList(outFileList);
        return outSmcUpdate;
    }
    
    public String getSerialNumber()
    {
        return this.serialNumber;
    }

    public boolean hasIds()
    {
    	return this.hasIds;
    }
    
    /**
     * Built once per class load and stored statically; a clone is returned so callers cannot alter
     * the cached bytes. The library has an empty signature group zone, and the file timestamp is
     * the converted zero time.
     */
    public byte[] getEmptyLib() throws IOException, ValidationException
    {
        if (emptySmcUpdate == null)
        {
            SmcUpdate outSmcUpdate = createSmcUpdate();
            IdsSignatureLib outIdsLib = new IdsSignatureLib();
            IdsGlobal outIdsGlobal = new IdsGlobal();
            outIdsLib.setIdsGlobal(outIdsGlobal);
            IdsSignatureGroupZone outIdsGroupZone = new IdsSignatureGroupZone();
            outIdsGlobal.setIdsSignatureGroupZone(outIdsGroupZone);

            FileList outFileList = outSmcUpdate.getFileList();

            com.ralrora.scm.common.configobject.agent.File outFile = new com.ralrora.scm.common.configobject.agent.File();

            outFile.setName("sdi.dat");
            outFile.setType(com.ralrora.scm.common.configobject.agent.File.XML);
            long javaTime = 0;
            outFile.setVersionTimeStamp(Utility.convertWindowsFileTime(javaTime));

            Data outData = new Data();
            outData.setOptIdsSignatureLib(outIdsLib);
            outFile.setData(outData);
            outFileList.addFile(outFile);
            setEmptySmcUpdate(outSmcUpdate.getBytes());
        }
        return emptySmcUpdate.clone();
    }
    
    private static void setEmptySmcUpdate(byte[] b)
    {
        emptySmcUpdate = b;
    }
}
