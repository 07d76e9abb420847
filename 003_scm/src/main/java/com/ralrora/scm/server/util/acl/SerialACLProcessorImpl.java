package com.ralrora.scm.server.util.acl;

import com.ralrora.scm.server.util.acl.generated.OSObject;
import com.ralrora.scm.server.util.acl.generated.PermissionsDefinitions;

/**
 * Applies the objects one after another, each object before its children. The first failure
 * stops the run.
 */
public class SerialACLProcessorImpl implements IACLProcessor
{
	public void process(PermissionsDefinitions definitions, IACLProgressListener progressListener) throws ACLException
	{
		// Objects run in document order, each family whole before the next. A failure leaves the
		// earlier families applied.
		for (OSObject object : definitions.getOSObjects().getOSObject())
		{
			object.applyACLsForMyFamily(progressListener);
		}
	}
}
