/*
 * Runs the database upgrade from the version passed as existingVersion to 11.0.3.0. Besides the
 * usual root overwrite, schema version and history entry, it loads a set of network interface
 * groups from an XML template next to the Upgrade class. It adds each template group to the
 * interface pool of each domain that has one, unless the pool already references a group of that
 * name. Each added group gets ids for that domain from the id washer, is stored through the
 * manager and is linked from the pool by a new ObjReference. A domain is written back only when at
 * least one group was added to it.
 */
package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfacePool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

class SchemaMR4MPsToMR5 extends SchemaUpgrade
{
  private SemLocalSettings dbLocalSettings;
  /**
   * This is the version being upgraded from; it is used only in the log message and the history
   * description.
   */
  private String existingVersion;
  /**
   * One washer serves the whole run. It resets the ids of the same template group objects again
   * for each domain they are added to.
   */
  private DeterministicIdWasher idWasher = new DeterministicIdWasher();

  SchemaMR4MPsToMR5(SemLocalSettings dbLocalSettings, SemConfigRoot root, String existingVersion) 
  {
    super("11.0.3.0", root);
    this.dbLocalSettings = dbLocalSettings;
    this.existingVersion = existingVersion;
  }
  
  public void upgrade() throws ServerException, InterruptedException, ParserConfigurationException, SAXException, IOException, ValidationException 
  {
    UpgradeStep.UPGRADE_FROM_MR4_MP3.begin();
    ServerLogger.log(Level.INFO, "Upgrading from " + existingVersion + " to " + "11.0.3.0");

    manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
    dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);

    // This runs after the version is set in memory but before the history entry, so a failure here
    // throws out of upgrade() before the settings are written.
    addNortelVPNToNetworkInterfaceTypePool();

    // add upgrade to database upgrade history
    DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
    dbHistory.setUpdateTime(TimeUtil.getServerTime());
    dbHistory.setOptDescription("Database schema version is upgraded from "
                                  + existingVersion + " to " + newVersion );
    dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
    manager.updateTopLevelObject(dbLocalSettings, null, transactionId,
                                 "Overwrite");
  }

  private void addNortelVPNToNetworkInterfaceTypePool()
    throws ParserConfigurationException, SAXException, IOException, ValidationException, ServerException
  {
    ServerLogger.log(Level.INFO, "Adding Nortel VPN adapter... ");

    // load the network interface groups from the template
    InputStream fnsgIS = Upgrade.class.getResourceAsStream("fwnetworkinterfacegroups_template11MR4toMR5.xml");
    Template fnsgsTmpl = TemplateManager.getTemplate(fnsgIS);
    SchemaContainer interfaceContainer = (SchemaContainer) AbstractSchema
        .readXML(fnsgsTmpl.getXML());

    Vector<AbstractSchema> fwNetworkInterfaceGroups = interfaceContainer.getChildren();

    Iterator<AbstractSchema> fwGroupIter = fwNetworkInterfaceGroups.iterator();
    // The map links each template group's name to its group object. If two template groups shared
    // a name, only the later one would be kept.
    Map<String, AbstractSchema> serviceMap = new HashMap<String, AbstractSchema>();
    while (fwGroupIter.hasNext())
    {
      FwNetworkInterfaceGroup fwNetworkInterfaceGroup = (FwNetworkInterfaceGroup) fwGroupIter.next();
      serviceMap.put(fwNetworkInterfaceGroup.getName(), fwNetworkInterfaceGroup);
    }

    SemDomainArray domainArray = root.getSemDomainArray();
    int domainsCount = domainArray.getObjReferenceCount();
    for (int i = 0; i < domainsCount; i++)
    {
      boolean changed = false;
      ObjReference reference = domainArray.getObjReference(i);
      // The domain id from the array reference is used both to load the domain here and to
      // overwrite it at the end of this iteration.
      SemDomain domain = manager.getSemDomainObject(new GUID(reference.getTargetId()), transactionId);
      ObjectPool objectPool = domain.getObjectPool();
      FwNetworkInterfacePool networkInterfacePool = objectPool.getOptFwNetworkInterfacePool();

      // Domains whose object pool has no network interface pool are left as they are and are never
      // written back.
      if(networkInterfacePool != null){
        for (int j = 0; j < fwNetworkInterfaceGroups.size(); j++)
        {
          FwNetworkInterfaceGroup schema = (FwNetworkInterfaceGroup) fwNetworkInterfaceGroups.get(j);
  
          if (schema != null)
          {
            Vector<ObjReference> objReferences = networkInterfacePool.getObjReference();
            boolean found = false;
            for (int k = 0; k < objReferences.size(); k++)
            {
              ObjReference groupReference = objReferences.get(k);
              String id = groupReference.getTargetId();
              // Each existing reference is loaded as a group object within this domain so that its
              // name can be looked up in serviceMap. The result is compared by identity, so the
              // name must map to this exact template object.
              FwNetworkInterfaceGroup oldFwNetworkInterfaceGroup = manager.getFwNetworkInterfaceGroupObject(new GUID(id),
                  new GUID(domain.getId()), transactionId);
              // This tests against the current template group's name only. If the pool already
              // holds a group with that name, the current template group is skipped.
              if (serviceMap.get(oldFwNetworkInterfaceGroup.getName()) == schema)
              {
                // do not add duplicate adapter
                found = true;
                break;
              }
            }
  
            if (!found)
            {
              // The ids are reset before the group is stored and before newRef reads
              // schema.getId(). That way the pool's reference carries the id the group is saved
              // under in this domain.
              idWasher.resetTopLevelObjectIDs(schema, domain);
  
              manager.addFwNetworkInterfaceGroupObject(schema, new GUID(domain.getId()), transactionId);
  
              // Create the ObjReference entry for the newly created network interface group
              ObjReference newRef = new ObjReference();
              newRef.setName("NetworkInterfaces");
              newRef.setTargetType("FwNetworkInterfaceGroup");
              newRef.setTargetId(schema.getId());
              newRef.setI(Utility.calculateHash(schema.getId() + "_i" + "NetworkInterfaces_ObjReference"));
              ServerLogger.log(Level.INFO, "Adding Nortel VPN adapter... Added " + newRef.getTargetId());
              networkInterfacePool.addObjReference(newRef);
              changed = true;
            }
          }
        }
      }
      // changed is true only when a group was added, so domains that already held every template
      // group are not rewritten.
      if (changed) {
        manager.updateSemDomainObject(domain, new GUID(reference.getTargetId()), transactionId, "Overwrite");
      }
    }
    ServerLogger.log(Level.INFO, "Adding Nortel VPN adapter... Finished.");
  }
}
