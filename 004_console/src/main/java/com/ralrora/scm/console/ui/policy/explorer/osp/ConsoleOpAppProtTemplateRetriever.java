/*
 * Looks up an operation application protection template by GUID, first through DataobjectManager
 * and then, only if that finds nothing, in a caller-supplied map of top-level objects keyed by the
 * GUID's string form.
 */
package com.ralrora.scm.console.ui.policy.explorer.osp;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.OpAppProtTemplate;
import com.ralrora.scm.common.osprotect.IOpAppProtTemplateRetriever;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.GUID;

import java.util.Map;

public class ConsoleOpAppProtTemplateRetriever implements IOpAppProtTemplateRetriever
{
	private Map<String, TopLevelObject> objReferencePool=null;
	
	public ConsoleOpAppProtTemplateRetriever(Map<String, TopLevelObject> objReferencePool)
	{
		this.objReferencePool = objReferencePool;
	}

  public OpAppProtTemplate retrieve(GUID guid, GUID domainGUID) throws ConsoleException
  {
  	OpAppProtTemplate ospTemplate = DataobjectManager.getInstance().getOpAppProtTemplate(guid.getStringRepresentation());
  	// The pool is a fallback only: it is consulted when the manager returns null, and the pool
  	// itself may be null, in which case only the manager lookup counts. A pool entry under the
  	// same string id is cast to OpAppProtTemplate.
  	if (ospTemplate==null && this.objReferencePool!=null && this.objReferencePool.get(guid.getStringRepresentation())!=null){
  		ospTemplate = (OpAppProtTemplate)this.objReferencePool.get(guid.getStringRepresentation());
  	}
  	
  	return ospTemplate;
  }
}
