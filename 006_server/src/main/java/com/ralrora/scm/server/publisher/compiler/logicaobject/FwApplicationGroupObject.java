package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.agent.ApplicationGroup;
import com.ralrora.scm.common.configobject.agent.ApplicationGroupZone;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.schema.Executable;
import com.ralrora.scm.common.configobject.schema.FwApplicationTrigger;
import com.ralrora.scm.common.configobject.schema.SoApplicationContainer;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * Compile applications for <code>FwApplicationTrigger</code>.
 * Once an object is compiled, it will be returned to the caller.
 *
 * @see GlobalGroups
 */
public class FwApplicationGroupObject  {

  private GlobalGroups _outGlobalGroups;
  private GUID _domainId;
  private FwApplicationTrigger _appTrigger;

  /**
   * Creates a compile instance.
   *
   * @param fwAppTrigger FwApplicationTrigger to work on
   * @param globalGroups object where compiled object and child elements
   *     will be reported to
   * @param domainId GUID current domain ID whose configuration is being compiled
   *
   * @see FwApplicationTrigger, GlobalGroups, GUID
   */
  public FwApplicationGroupObject(
      FwApplicationTrigger fwAppTrigger,
      GlobalGroups globalGroups,
      GUID domainId) {

    _outGlobalGroups = globalGroups;
    _domainId = domainId;
    _appTrigger = fwAppTrigger;
  }


  /**
   * Compile an FwApplicationTrigger into an ApplicationGroup and return
   * the name of the compiled group. The compiled group is added to the
   * zone returned by <code>getApplicationGroupZone</code>.
   *
   * @return java.lang.String the name of the ApplicationGroup.
   */
  public String compile() throws ServerException {

    SoApplicationContainer soContainer =  _appTrigger.getSoApplicationContainer();
    ApplicationGroup outAppGroup = new ApplicationGroup();

    // Name built from the container name and its id, e.g. "Application_Group_Of_Browsers@17".
    outAppGroup.setName(
        "Application_Group_Of_" + soContainer.getOptContainerName() +"@"+soContainer.getI());

    //Add all the executables.
    int count = 0;
    
    Vector SOexecutables = soContainer.getExecutable();
    for (Iterator itr = SOexecutables.iterator();itr.hasNext(); ) {
      Executable executable = (Executable) itr.next();
  
      // Only an explicit FALSE skips an executable; a missing enable flag counts as enabled.
      if (Boolean.FALSE.equals(executable.getOptEnable())) {
        continue;
      }

      try {
        Document doc = executable.getDocument();
        com.ralrora.scm.common.configobject.agent.Executable agentExec = new com.ralrora.scm.common.configobject.agent.Executable();
        // The agent executable is rebuilt from the schema object's XML document.
        agentExec.importFromElement(doc.getDocumentElement());
        // Set after the import so the file description takes precedence over anything the import
        // set.
        agentExec.setOptDescription(executable.getOptFileDescription());
        outAppGroup.addExecutable(agentExec);
        count ++;
        
      } catch (IOException ex) {
        ex.printStackTrace();
        // Any read or validation failure aborts the whole group, so a partly built group is never
        // added to the zone.
        throw new ServerException(ex);
      } catch (ValidationException ex) {
        ex.printStackTrace();
        throw new ServerException(ex);
      }
    }

    //Return null if no application is added to the group.
    if (count <= 0) {
       // With no enabled executables the group is not added to the zone and callers get null, so
       // they must handle a missing application reference.
       return null;
    }
    else {
      getApplicationGroupZone().addApplicationGroup(outAppGroup);
      return outAppGroup.getName();
    }
  }

  private ApplicationGroupZone getApplicationGroupZone() {
    ApplicationGroupZone out = _outGlobalGroups.getApplicationGroupZone();
    if (out == null) {
        out = new ApplicationGroupZone();
        _outGlobalGroups.setApplicationGroupZone(out);
    }
    return out;
  }
}
