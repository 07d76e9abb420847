/*
 * Turns the IDS libraries a SEM agent policy references into the serialized SmcUpdate package an
 * agent receives, and tracks which object ids that package depends on so later calls can skip
 * rebuilding. compile resolves the libraries through getAllIDS and takes the package header from a
 * system library if one is present. It gathers enabled macros and signatures from every library
 * and passes them to createIds, which builds an IdsGlobal with a macro zone, signature groups and
 * application groups. Signatures that name the same sorted set of executables share one signature
 * group, found through a CRC32 of those names. The instance keeps state between calls (dependency
 * sets, version, checksum, group names), so hasIds reflects the latest compile, and getEmptyLib
 * builds, once per class, a package whose IDS file has no signatures.
 */
package com.ralrora.scm.server.publisher.compiler;

import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.agent.Action;
import com.ralrora.scm.common.configobject.agent.ApplicationGroup;
import com.ralrora.scm.common.configobject.agent.ApplicationGroupZone;
import com.ralrora.scm.common.configobject.agent.Data;
import com.ralrora.scm.common.configobject.agent.File;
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
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SoApplicationContainer;
import com.ralrora.scm.common.configobject.schema.TrojanLibraryBody;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.DatabaseInputStream;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.zip.CRC32;

public class Spa50IDSCompiler {
    /**
     * Value of a library's optional object attributes that marks it as a system library; only an
     * exact 1 counts, and a null attribute means non-system.
     */
    private static final long SYSTEM = 1; // system library flag
    /**
     * Application group names issued during one createIds run; cleared at its start and consulted
     * by createAppGroup so that adjustName sees the names already taken.
     */
    private Set appGroupNameSet = new HashSet();
    /**
     * Timestamp part of the serial number; compile resets it to -1, and createIds appends a
     * timestamp only when it differs from -1.
     */
    private long _latestT = -1;
    /**
     * Version of the system library, set only when compile finds one; it becomes the leading part
     * of the serial number.
     */
    private String _systemVersion = null;
    /**
     * Checksum of the resolved library list, set by getAllIDS; its first four characters go into
     * the serial number.
     */
    private String _checksum = null;
    /**
     * Ids the last built package depended on; compile checks incoming changed ids against it to
     * decide whether a rebuild is needed, and refills it from curIdList after each build.
     */
    private Set myIdList = new HashSet();
    /**
     * Ids gathered during the current compile: the caller's dependencies, the policy, each
     * resolved library and any physical file read for a trojan body.
     */
    private Set curIdList = new HashSet();
    /**
     * False only after a compile in which the policy had no IDS section or no references in it.
     */
    private boolean hasIds = true;

    /**
     * Domain passed with every ConfigManager lookup.
     */
    private GUID _domainId;
    /**
     * Policy of the current compile; getAllIDS reads its IDS references, so it must be set before
     * that call.
     */
    private SemAgentPolicy _mySemAgentPolicy;
     
    /**
     * Keeps the caller's set object itself, so the clear and addAll that compile performs on a
     * build change that set as well.
     */
    public Spa50IDSCompiler( GUID domainId, Set idList ) {
        _domainId = domainId;   //for contacting back end
        myIdList = idList;
    }

    /**
     * Returns the serialized package, or null when the rebuild is skipped, when the policy has no
     * IDS references, or when no file ended up in the package; hasIds tells the no-IDS case apart
     * from the others.
     */
    public byte[] compile(Set dependentIdList, SemAgentPolicy semAgentPolicy, Set idList, 
                          boolean isMandatory)
        throws ServerException, IOException, ValidationException {
        hasIds = true;
        //reset global variables
        _mySemAgentPolicy = semAgentPolicy;

        // to see if we can skip compiling
        if ( !isMandatory ) {
            //check to see if it is required to be recompiled.
            if ( ( idList != null ) && ( idList.size() == 0 ) ) {
                // An empty change set means nothing changed, so nothing is rebuilt; a null set
                // instead always falls through to a full build.
                return null; // no recompiling required.
            } else if ( idList != null ) {
                // Copied so that retainAll does not alter the caller's set.
                Set tempIdList = new HashSet( idList ); // make a copy of the idList

                // With no recorded dependencies yet, any non-empty change set forces a build.
                // Example: myIdList {A, B} with idList {C} leaves an empty intersection and
                // returns null, while idList {B, C} keeps {B} and rebuilds.
                if (  myIdList.size() > 0 ) {
                    tempIdList.retainAll( myIdList );

                    if ( tempIdList.size() == 0 ) {
                        return null;
                    }
                }
            }
        }

        // Dependencies are collected from scratch on each build.
        myIdList.clear();
        curIdList.clear();

        /* collect the ids this definition depends on */
        curIdList.addAll( dependentIdList );

        /* the policy itself is also a dependency */
        curIdList.add( _mySemAgentPolicy.getId() );

        _latestT = -1;

        IDS optIDS = _mySemAgentPolicy.getOptIDS();

        // Even on these early returns the dependencies are recorded, so a later change to the
        // policy or to a dependent id triggers a rebuild.
        if ( optIDS == null ) {
            hasIds = false;
            myIdList.addAll( curIdList );
            return null;
        }
         
        if ( optIDS.getObjReference().size() == 0 ) {
            hasIds = false;
            myIdList.addAll( curIdList );
            return null;
        }

        // get all ids definition
        List allIdsLib = getAllIDS(); 
        // getAllIDS adds each resolved library id to curIdList and sets _checksum, so it has to
        // run after curIdList was cleared and refilled above.
        Iterator libIter = allIdsLib.iterator();
        List idsMacros = new ArrayList();
        List sigBlocks = new ArrayList();
        SmcUpdate smcUpdate = null;
        FwIdsLibrary firstLib = null;
        // 1 when the header came from a system library; decides whether the IDS file timestamp is
        // converted.
        int isSystem = 0;

        while ( libIter.hasNext() ) {
            FwIdsLibrary idsLib = (FwIdsLibrary)libIter.next();

            //get system lib
            Long l = idsLib.getOptObjAttributes();

            // create smc update header
            if ( ( l != null ) && ( l.longValue() == SYSTEM ) ) {
                // A system library always takes over the header, even if a non-system library came
                // earlier in the list; with several system libraries the last one wins.
                firstLib = idsLib;  //run into system lib first
                isSystem = 1; //true
                _systemVersion = idsLib.getVersion();
                smcUpdate = createSmcUpdate( idsLib, true );

                //get TrojanLibraryBody
                TrojanLibraryBody trojanLibBody = idsLib.getOptTrojanLibraryBody();
                trojanLibBody = null; //trojan library is not included

                if ( trojanLibBody != null ) {
                    File trojanFile = createTrojanFile( trojanLibBody );

                    if ( trojanFile != null ) {
                        smcUpdate.getFileList().addFile( trojanFile );
                    }
                }
            } else if ( firstLib == null ) {
                // Without a system library so far, the first library in list order supplies the
                // header, and later non-system libraries do not replace it.
                smcUpdate = createSmcUpdate( idsLib, false );
                firstLib = idsLib;
                isSystem = 0; //false
            }

            //get macro from the lib
            IdsMacroArray idsMacroArray = idsLib.getOptIdsMacroArray();

            // Macros and signatures are collected from every library, not only from the one
            // supplying the header.
            if ( idsMacroArray != null ) {
                idsMacros.addAll( idsMacroArray.getIdsMacro() );
            }

            //get signature block from lib
            IdsSignatureBlockArray idsSigBlockArray = idsLib.getIdsSignatureBlockArray();

            if ( ( idsSigBlockArray != null ) ) {
                Vector signatureBlocks = idsSigBlockArray.getIdsSignatureBlock();
                Iterator blockIter = signatureBlocks.iterator();

                while ( blockIter.hasNext() ) {
                    IdsSignatureBlock signatureBlock = (IdsSignatureBlock)blockIter.next();
                
                    // A null enable flag counts as enabled; only an explicit FALSE on the block,
                    // or on the signature below, drops it.
                    if ( !Boolean.FALSE.equals( signatureBlock.getOptEnable() ) ) {
                        Vector signatures = signatureBlock.getIdsSignature();
                        Iterator sigIter = signatures.iterator();

                        while ( sigIter.hasNext() ) {
                            IdsSignature signature = (IdsSignature)sigIter.next();

                            if ( !Boolean.FALSE.equals( signature.getOptEnable() ) ) {
                                sigBlocks.add( signature );
                            }
                        }
                    }
                }
            }
        }

        // Falls back to the fixed generic header when no library supplied one.
        if ( ( idsMacros.size() > 0 ) || ( sigBlocks.size() > 0 ) ) {
            if ( smcUpdate == null ) {
                smcUpdate = createSmcUpdate();
            }

            // createIds always returns an object, so the IDS file is added whenever any macro or
            // signature was collected, even if every macro later turns out disabled.
            IdsSignatureLib idsLib = createIds( idsMacros, sigBlocks );

            if ( idsLib != null ) {
                FileList fileList = smcUpdate.getFileList();
                File idsFile = new File();
                idsFile.setName( "sdi.dat" );
                idsFile.setType( File.XML );

                // A system library's creation time is used as is; another library's time goes
                // through Utility.convertWindowsFileTime, the same way createSmcUpdate treats the
                // header timestamp for that library.
                if ( isSystem != 0 ) {
                    idsFile.setVersionTimeStamp( firstLib.getCreationTime() );
                } else {
                    idsFile.setVersionTimeStamp( new Long( Utility.convertWindowsFileTime( firstLib.getCreationTime().longValue() ) ) );
                }

                Data data = new Data();
                data.setOptIdsSignatureLib( idsLib );
                idsFile.setData( data );
                fileList.addFile( idsFile );
            }
        }

        // A package with an empty file list is reported as null, yet the dependencies are recorded
        // in both branches.
        if ( ( smcUpdate != null ) && ( smcUpdate.getFileList().getFileCount() > 0 ) ) {
            myIdList.addAll( curIdList );
            return smcUpdate.getBytes();
        } else {
            //no siganture data
            myIdList.addAll( curIdList );
            return null;
        }
    }

    /**
     * Builds the agent-side signature library: always a signature group zone, a macro zone only
     * when macros were given, and one signature group per distinct executable set, with
     * application groups created alongside. The serial number uses _systemVersion, _checksum and
     * _latestT as set by compile and getAllIDS.
     */
    private IdsSignatureLib createIds( List macros, List signatures ) {
        IdsSignatureLib idsLib = new IdsSignatureLib();

        //set idsGlobal, we will always have a signature zone
        IdsGlobal idsGlobal = new IdsGlobal();

        //create the signature zone regardless, there might be no application
        idsGlobal.setIdsSignatureGroupZone( new IdsSignatureGroupZone() );

        // Null when the macro list is empty; a list holding only disabled macros gives an empty
        // zone instead.
        MacroZone macroZone = createMacroZone( macros );
        idsGlobal.setOptMacroZone( macroZone );

        //create signature groups for each signature and create an entry for 
        //application group, also details depend on whether we will include 
        //application group
        Map appNameSigNamesMap = new HashMap();

        // Application group names only need to differ within one library, so the record of used
        // names restarts here.
        appGroupNameSet.clear();

        //create Signature group for signatures
        Iterator iter = signatures.iterator();

        while ( iter.hasNext() ) {
            IdsSignature sig = (IdsSignature)iter.next();
            
            if ( Boolean.FALSE.equals( sig.getOptEnable() ) ) {
               //ignore disabled signature
                continue;
            }
            
            // Signatures naming the same executables land in the same group; the map is local to
            // this call, so groups are never shared across builds.
            IdsSignatureGroup idsSigGrp = getSignatureGroup( appNameSigNamesMap, 
                                                             sig, idsGlobal );
            //the idsSigGrp is never null

            //create idsSignatures for this signature
            idsSigGrp.addIdsSignature( createSignature( sig ) );
        }

        idsLib.setIdsGlobal( idsGlobal );

        //build the serial number from version, checksum and timestamp
        String serialNum = "";

        // Serial number example: version "5.0" and checksum "1a2b3c4d" with _latestT at -1 give
        // "5.0-1a2b"; with no system version it is just "1a2b".
        if ( _systemVersion != null ) {
            serialNum = _systemVersion + "-";
        }

        if ( _checksum != null ) {
            serialNum += _checksum.substring( 0, 4 );
        }

        if ( _latestT != -1 ) {
            serialNum += "-" + Util.formatTimeStamp( _latestT );
        }

        // If none of the three parts is available, the serial number element is left out.
        if ( serialNum.length() > 0 ) {
            SerialNumber this_serialNum = new SerialNumber();
            this_serialNum.setOptContent( serialNum );
            idsLib.setOptSerialNumber( this_serialNum );
        }

        return idsLib;
    }

    /**
     * Copies one schema signature into the agent form; a field whose setter rejects the value is
     * printed and left unset instead of failing the whole build.
     */
    private com.ralrora.scm.common.configobject.agent.IdsSignature createSignature( IdsSignature sig ) {
        com.ralrora.scm.common.configobject.agent.IdsSignature idsSig = new com.ralrora.scm.common.configobject.agent.IdsSignature();

        idsSig.setName( sig.getName() );
        idsSig.setId( sig.getId() );
        idsSig.setOptDescription( sig.getOptDescription() );
        idsSig.setSeverity( sig.getSeverity() );

        try {
            idsSig.setOptHostTypeValue( sig.getOptHostTypeValue() );
        } catch( ValidationException ve ) {
            ve.printStackTrace();
        }
        
        //idsTrafficCondition
        IdsTrafficCondition idsTrafficCondition = new IdsTrafficCondition();
        // Both the traffic condition and the action are read directly, so each signature must
        // carry them.
        idsTrafficCondition.setOptContent( sig.getIdsTrafficCondition().getContent() );
        idsSig.setIdsTrafficCondition( idsTrafficCondition );

        //create action
        Action action = new Action();
        com.ralrora.scm.common.configobject.schema.Action sigAction = sig.getAction();
        LogProcess logProcess = sigAction.getOptLogProcess();

        // Logging options are copied only when a log process exists and is not explicitly
        // disabled; otherwise the action carries no logging settings.
        if ( ( logProcess != null ) &&
             !Boolean.FALSE.equals( logProcess.getOptEnable() ) ) {
            action.setOptLogRawTraffic( logProcess.getOptLogRawTraffic() );
            action.setOptLogEvent( logProcess.getOptLogEvent() );
        }

        PacketProcess packetProcess = sigAction.getOptPacketProcess();

        // Packet processing follows the same rule, and a rejected value is printed and left unset.
        if ( ( packetProcess != null ) &&
             !Boolean.FALSE.equals( packetProcess.getOptEnable() ) ) {
            try {
                action.setOptPacketProcessValue( packetProcess.getPacketProcessValue() );
            } catch ( ValidationException ve ) {
                ve.printStackTrace();
            }
        }

        idsSig.setAction( action );
        return idsSig;
    }

    /**
     * Chooses the group for one signature: a missing application container, or containers whose
     * executables are all disabled, map to the shared no-application group; otherwise the hash of
     * the sorted file-name set is the key.
     */
    private IdsSignatureGroup getSignatureGroup( Map appNameSigNamesMap, IdsSignature sig, 
                                                 IdsGlobal idsGlobal ) {

        //get the list of applications and their files and sort
        Object signatureGroup;
        Vector AppContainerVec = sig.getSoApplicationContainer();

        if ( AppContainerVec == null ) {
            return getAllAppSignatureGroup( appNameSigNamesMap, idsGlobal );
        }

        //get the sorted names from AppContainerVec
        TreeSet fileNames = getFileNameList( AppContainerVec );

        // Only an empty set goes here; an enabled executable without a file name still contributes
        // "" and so leads to an application group of its own.
        if ( fileNames.size() == 0 ) {
            return getAllAppSignatureGroup( appNameSigNamesMap, idsGlobal );
        }

        // get file names hash number
        long hash = getHashNumber( fileNames );
        
        // The key is a Long, unlike the String key "No_Application", so the two kinds of entry
        // never collide. Example: a signature listing b.exe then a.exe and another listing a.exe
        // then b.exe both yield the sorted set [a.exe, b.exe], the same CRC, and one shared group.
        signatureGroup = appNameSigNamesMap.get( new Long( hash ) );

        if ( signatureGroup == null ) {
            signatureGroup = createSignatureGroup( fileNames, idsGlobal );
            appNameSigNamesMap.put( new Long( hash ), signatureGroup );
        }

        return (IdsSignatureGroup)signatureGroup;
    }

    /**
     * Lazily creates the single group for signatures without applications, keyed by the string
     * "No_Application".
     */
    private IdsSignatureGroup getAllAppSignatureGroup( Map appNameSigNamesMap, 
                                                       IdsGlobal idsGlobal ) {
        Object signatureGroup = appNameSigNamesMap.get( "No_Application" );

        if ( signatureGroup == null ) {
            signatureGroup = createSignatureGroup( idsGlobal );
            appNameSigNamesMap.put( "No_Application", signatureGroup );
        }
        
        return (IdsSignatureGroup)signatureGroup;
    }

    /**
     * Merges the executables of all containers into a sorted, duplicate-free set of file names,
     * skipping disabled executables and turning a missing file name into "".
     */
    private TreeSet getFileNameList( List AppContainerVec ) {
        //get the sorted names from AppContainerVec
        List executables = new ArrayList();
        Iterator appIter = AppContainerVec.iterator();

        while ( appIter.hasNext() ) {
            SoApplicationContainer appContainer = 
                (SoApplicationContainer)appIter.next();
            executables.addAll( appContainer.getExecutable() );
        }

        TreeSet fileNames = new TreeSet();
        Iterator exeIter = executables.iterator();

        while ( exeIter.hasNext() ) {
            Executable exe = (Executable)exeIter.next();

            if ( Boolean.FALSE.equals( exe.getOptEnable() ) ) {
                //ignore disabled exe
                continue;
            }

            String fileName = exe.getOptFileName();
            fileNames.add( ( fileName == null ) ? "" : fileName );
        }

        return fileNames;
    }

    // get file names hash number
    private long getHashNumber( TreeSet fileNames ) {
        // Names are fed in TreeSet order, so the same names listed in any order give the same
        // value; String.getBytes() encodes with the platform default charset.
        CRC32 crc = new CRC32();
        Iterator fileNamesIter = fileNames.iterator();

        while ( fileNamesIter.hasNext() ) {
            String fileName = (String)fileNamesIter.next();
            crc.update( fileName.getBytes() );
        }
        
        return crc.getValue();
    }

    /**
     * The application group is created first because the signature group is named after, and
     * linked to, the name it returns. Example: names [a.exe, b.exe] give application group
     * "Application_Group_a.exe" (unless adjustName alters it) and signature group
     * "For_Application_Group_a.exe".
     */
    private IdsSignatureGroup createSignatureGroup( TreeSet fileNames,
                                               IdsGlobal idsGlobal ) {
        //first create a new application group
        String firstFileName = createAppGroup( fileNames, idsGlobal );

        IdsSignatureGroup idsSigGrp = new IdsSignatureGroup();
        idsSigGrp.setName( "For_" + firstFileName );
        idsSigGrp.setSeverity( new Long( 0 ) );
        idsSigGrp.setOptApplicationGroupLink( firstFileName );

        IdsSignatureGroupZone zone = idsGlobal.getIdsSignatureGroupZone();

        if ( zone == null ) {
            zone = new IdsSignatureGroupZone();
            idsGlobal.setIdsSignatureGroupZone( zone );
        }
        
        zone.addIdsSignatureGroup( idsSigGrp );
        return idsSigGrp;
    }

    /**
     * Builds one application group listing every name in the set, registers it in the application
     * group zone and returns its final name.
     */
    private String createAppGroup( TreeSet fileNames, IdsGlobal idsGlobal ) {
        ApplicationGroup appGrp = new ApplicationGroup();

        //fileNames is a sorted treeSet
        String firstFile = "";
        Iterator appIter = fileNames.iterator();

        while ( appIter.hasNext() ) {
            String fileName = (String)appIter.next();

            // Keeps the first non-empty name: "" sorts first, so ["", x.exe] gives a group named
            // after x.exe, and if every name is empty the base name is just "Application_Group_".
            if ( firstFile.length() == 0 ) {
                firstFile = fileName;
            }

            //add a new executable
            com.ralrora.scm.common.configobject.agent.Executable exe = new com.ralrora.scm.common.configobject.agent.Executable();
            exe.setOptFileName( fileName );
            //ignore other fields even version info if exists
            appGrp.addExecutable( exe );
        }
        
        // The names already issued in this createIds run go to adjustName, and the chosen name is
        // recorded there for the next group.
        String appGrpName = Spa50CompilerHandler.adjustName( "Application_Group_" + firstFile, 
                                                     appGroupNameSet );
        appGrp.setName( appGrpName );
        appGroupNameSet.add( appGrpName );
        createApplicationGroupZone( idsGlobal ).addApplicationGroup( appGrp );

        return appGrpName;
    }

    /** 
     * create application group zone if not existing
     */ 
    private ApplicationGroupZone createApplicationGroupZone( IdsGlobal idsGlobal ) {
        // The zone is created only with the first application group, so a library whose signatures
        // all lack applications has none.
        ApplicationGroupZone zone = idsGlobal.getOptApplicationGroupZone();
        
        if ( zone == null ) {
            zone = new ApplicationGroupZone();
            idsGlobal.setOptApplicationGroupZone( zone );
        }
        
        return zone;
    }
    
    /**
     * Group for signatures without applications; unlike the other overload it sets no application
     * group link.
     */
    private IdsSignatureGroup createSignatureGroup( IdsGlobal idsGlobal ) {
        //signatures has no applications
        IdsSignatureGroup idsSigGrp = new IdsSignatureGroup();
        idsSigGrp.setName( "For_No_Application" );
        idsSigGrp.setSeverity( new Long( 0 ) );

        IdsSignatureGroupZone zone = idsGlobal.getIdsSignatureGroupZone();

        if ( zone == null ) {
            zone = new IdsSignatureGroupZone();
            idsGlobal.setIdsSignatureGroupZone( zone );
        }

        zone.addIdsSignatureGroup( idsSigGrp );
        return idsSigGrp;
    }

    /**
     * Copies enabled macros into a new zone; a macro type value rejected by the setter is printed
     * and left unset.
     */
    private MacroZone createMacroZone( List macros ) {
        //first, create macroZone if we have macros
        if ( macros.size() > 0 ) {
            MacroZone zone = new MacroZone();

            Iterator iter = macros.iterator();

            while ( iter.hasNext() ) {
                IdsMacro idsMacro = (IdsMacro)iter.next();

                if ( Boolean.FALSE.equals( idsMacro.getOptEnable() ) ) {
                    //ignore disabled macro
                    continue;
                }

                Macro macro = new Macro();
                macro.setName( idsMacro.getName() );
                macro.setOptDescription( idsMacro.getOptDescription() );

                try {
                    macro.setOptTypeValue( idsMacro.getOptTypeValue() );
                } catch ( ValidationException ve ) {
                    ve.printStackTrace();
                }

                macro.setOptContent( idsMacro.getOptContent() );
                zone.addMacro( macro );
            }

            return zone;
        } else {
            return null;
        }
    }

    /**
     * Resolves each library reference of the policy, skipping references of type "IdsPolicy" and
     * those for which ConfigManager returns null, and records each resolved library id as a
     * dependency.
     */
    private List getAllIDS() throws ServerException {
        List libSet = new ArrayList();

        IDS optIDS = _mySemAgentPolicy.getOptIDS();

        if ( optIDS != null ) {
            ConfigManager configManager = ConfigManager.getConfigManager();

            Vector objReferences = optIDS.getObjReference();
            Iterator iter = objReferences.iterator();

            while ( iter.hasNext() ) {
                ObjReference objRef = (ObjReference)iter.next();

                if ( objRef.getTargetType().equals( "IdsPolicy" ) ) {
                    continue;  // skip ids agent policy references
                }

                FwIdsLibrary fwIdsLibrary =configManager.getFwIdsLibraryObject( new GUID( objRef.getTargetId() ), _domainId );

                if ( fwIdsLibrary != null ) {
                    libSet.add( fwIdsLibrary );
                    curIdList.add( fwIdsLibrary.getId() );
                }
            }

            // The checksum is computed over the resolved list even when that list is empty.
            _checksum = Util.getChecksum( libSet );            
        }

        return libSet;
    }

    /**
     * Generic header used when no library supplies one, and by getEmptyLib; every field is a fixed
     * value.
     */
    private SmcUpdate createSmcUpdate() {
        SmcUpdate smcUpdate = new SmcUpdate();

        smcUpdate.setName( "Ralrora IDS updating" );
        smcUpdate.setVersion( "1.0.0.1" );
        smcUpdate.setTimeStamp( new Long( Utility.convertWindowsFileTime( 0 ) ) );
        smcUpdate.setCompatibleBuilds( "0-9999" );
        smcUpdate.setFileList( new FileList() );

        return smcUpdate;
    }

    /**
     * Header taken from a library: its format version becomes the version and its creation time
     * the timestamp, passed through Utility.convertWindowsFileTime unless notWinFormat is true.
     */
    private SmcUpdate createSmcUpdate( FwIdsLibrary libBody, boolean notWinFormat ) {
        SmcUpdate smcUpdate = new SmcUpdate();

        smcUpdate.setName( "Ralrora IDS updating" );
        smcUpdate.setVersion( libBody.getFormatVersion() );   
        
        if ( notWinFormat ) {
            smcUpdate.setTimeStamp( libBody.getCreationTime() );
        } else {
            smcUpdate.setTimeStamp( new Long( Utility.convertWindowsFileTime( libBody.getCreationTime().longValue() ) ) );
        }

        smcUpdate.setCompatibleBuilds( "0-9999" );
        smcUpdate.setFileList( new FileList() );

        return smcUpdate;
    }

    /**
     * Reads the trojan library binary by following two references, body to physical file to stored
     * file, and returns a BINARY file entry; a ServerException or IOException is printed and
     * yields null, so the caller adds nothing.
     */
    private File createTrojanFile( TrojanLibraryBody trojanLibraryBody ) {
        File file = new File();
        file.setName( "trojan.dat" );
        file.setVersionTimeStamp( trojanLibraryBody.getCreationTime() );
        file.setType( File.BINARY );
        
        DatabaseInputStream input = null;

        try {
            String fileContent = null;
            ObjReference objRef = trojanLibraryBody.getObjReference();

            //get physical file
            ConfigManager configManager = ConfigManager.getConfigManager();
            PhysicalFile physicalFile = 
                configManager.getPhysicalFileObject( new GUID( objRef.getTargetId() ),
                                                     _domainId );
            // The physical file becomes a dependency, so changing it forces a rebuild.
            curIdList.add( physicalFile.getId() );
            //get binary file
            ObjReference binaryFileRef = physicalFile.getObjReference();
            input = configManager.getFile( new GUID( binaryFileRef.getTargetId() ) );
            fileContent = Spa50CompilerHandler.getDataFromFile( input );
            //create data object
            Data data = new Data(); 
            data.setOptContent( fileContent );
            file.setData( data );
        } catch ( ServerException ioe ) {
            ioe.printStackTrace();
            return null;
        } catch ( IOException ioe ) {
            ioe.printStackTrace();
            return null;
        } finally {
            // Runs on success and on both failure paths; input is still null if a lookup failed
            // before the stream was opened.
            IOUtilities.closeInputStream( input );
        }
        
        return file;
    }

    /**
     * Reflects only the most recent compile call.
     */
    public boolean hasIds() {
        return hasIds;
    }

    /**
     * Shared by all instances and built at most once; its content does not depend on any
     * instance's policy.
     */
    private static byte[] emptySmcUpdate = null;

    /**
     * Returns a package holding one sdi.dat file whose library has an empty signature group zone,
     * no macros, no application groups and no serial number.
     */
    public byte[] getEmptyLib() throws IOException, ValidationException {
        if ( emptySmcUpdate == null ) {
            SmcUpdate smcUpdate = this.createSmcUpdate();

            IdsSignatureLib idsLib = new IdsSignatureLib();

            //set idsGlobal, we will always have a signature zone
            IdsGlobal idsGlobal = new IdsGlobal();
            idsLib.setIdsGlobal( idsGlobal );

            //create the signature zone regardless, there might be no application
            idsGlobal.setIdsSignatureGroupZone( new IdsSignatureGroupZone() );

            FileList fileList = smcUpdate.getFileList();
            File idsFile = new File();
            idsFile.setName( "sdi.dat" );
            idsFile.setType( File.XML );
            idsFile.setVersionTimeStamp( new Long( Utility.convertWindowsFileTime( 0 ) ) );

            Data data = new Data();
            data.setOptIdsSignatureLib( idsLib );
            idsFile.setData( data );
            fileList.addFile( idsFile );
            emptySmcUpdate = smcUpdate.getBytes();
        }

        return emptySmcUpdate;
    }
}
