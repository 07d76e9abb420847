package com.ralrora.scm.server.util.acl;

import com.ralrora.scm.server.util.acl.generated.PermissionsDefinitions;

/**
 * Applies the ACLs of initialised permissions definitions.
 */
public interface IACLProcessor
{
	/**
	 * Definitions must already be initialised. Throws the ACLException of a failed object.
	 */
	void process(PermissionsDefinitions definitions, IACLProgressListener progressListener) throws ACLException;
}
