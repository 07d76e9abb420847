/*
 * Compiles the SoApplicationContainer of an application trigger into an agent ApplicationGroup.
 * Each enabled executable is copied through its DOM document, its path is normalized, and it is
 * added to the group. The group goes into the ApplicationGroupZone of the shared GlobalGroups only
 * if at least one executable was added. In that case its name is returned, otherwise null. The
 * compilingFullRule flag selects the Ext name and keeps SHA-256 checksums. Without the flag,
 * SHA-256-only executables are dropped and SHA-256 values are cleared for pre-Ferrari clients.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.agent.ApplicationGroup;
import com.ralrora.scm.common.configobject.agent.ApplicationGroupZone;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.schema.Executable;
import com.ralrora.scm.common.configobject.schema.FwApplicationTrigger;
import com.ralrora.scm.common.configobject.schema.SoApplicationContainer;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

/**
 * The compiler utility for <tt>SoApplicationContainer</tt>
 * 
 */
public class FwApplicationGroupObject
{
   private GlobalGroups _outGlobalGroups;
   private FwApplicationTrigger _appTrigger;

   public FwApplicationGroupObject(FwApplicationTrigger appTrigger, GlobalGroups outGlobalGroups,
         GUID domainId)
   {
      _outGlobalGroups = outGlobalGroups;
      _appTrigger = appTrigger;
   }

   public String compile(boolean compilingFullRule) throws ServerException
   {
       SoApplicationContainer soAppContainer = _appTrigger.getSoApplicationContainer();
       ApplicationGroup outAppGroup = new ApplicationGroup();
       // For container "Browsers" with I "7", the name is "Application_Group_Of_Browsers@7", and a
       // full-rule compile gives "Application_Group_Ext_Of_Browsers@7".
       outAppGroup.setName("Application_Group_Of_" + soAppContainer.getOptContainerName() + "@"
               + soAppContainer.getI());
       if (compilingFullRule) {
           outAppGroup.setName("Application_Group_Ext_Of_" + soAppContainer.getOptContainerName()
                   + "@" + soAppContainer.getI());
       }

       int count = 0;
       List<?> allApp = soAppContainer.getExecutable();
       for (Iterator<?> it = allApp.iterator(); it.hasNext();) {
           Executable exe = (Executable) it.next();
           // Only an explicit FALSE skips an executable, so a null enable flag is included.
           if (Boolean.FALSE.equals(exe.getOptEnable())) {
               continue;
           }
           // An executable that has a SHA-256 checksum but no MD5 is left out of the non-full
           // compile.
           if (!compilingFullRule
                   && !FwApplicationCompatibilityCheckor.isPreFerrariSupportedExecutable(exe)) {
               continue;
           }
           try {
               // Importing the schema document copies every field first, and the lines below then
               // override only what must change.
               Document doc = exe.getDocument();
               com.ralrora.scm.common.configobject.agent.Executable outExe = new com.ralrora.scm.common.configobject.agent.Executable();
               outExe.importFromElement(doc.getDocumentElement());
               String fileName = outExe.getOptFileName();
               if (fileName != null) {
                   // Forward slashes become backslashes, so "C:/app/x.exe" becomes "C:\app\x.exe".
                   fileName = fileName.replace("/", "\\");
               }
               outExe.setOptFileName(fileName);
               outExe.setOptDescription(exe.getOptFileDescription());
               
               if (!compilingFullRule) {
                   // Executables that reach this point have an MD5 or no SHA-256, so clearing
                   // SHA-256 leaves at most the MD5 for matching.
                   outExe.setOptFileSHA256Checksum(null);
               }

               outAppGroup.addExecutable(outExe);

               count++;
           } catch (IOException e) {
               ServerLogger.log(e);
               throw new ServerException(e);
           } catch (ValidationException e) {
               ServerLogger.log(e);
               throw new ServerException(e);
           }
       }

      // An empty group is never added to the zone, and the caller receives null instead of a name.
      if (count > 0) {
          ApplicationGroupZone outAppGroupZone = getApplicationGroupZone();
          outAppGroupZone.addApplicationGroup(outAppGroup);      
          return outAppGroup.getName();
      }

      return null;
   }

   /**
    * The zone is created on first use and stored back, so later compiles share it.
    */
   private ApplicationGroupZone getApplicationGroupZone()
   {
      ApplicationGroupZone outAppGrpZone = _outGlobalGroups.getApplicationGroupZone();
      if (outAppGrpZone == null)
      {
         outAppGrpZone = new ApplicationGroupZone();
         _outGlobalGroups.setApplicationGroupZone(outAppGrpZone);
      }

      return outAppGrpZone;
   }
}
