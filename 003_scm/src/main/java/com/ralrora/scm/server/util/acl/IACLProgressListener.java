package com.ralrora.scm.server.util.acl;

import com.ralrora.scm.server.util.acl.generated.PermissionsDefinitions;

/**
 * Told when the ACLs of the permissions definitions begin to be applied, after each object is
 * done (with that object's progress weight) and when all are done.
 */
public interface IACLProgressListener
{
	void beginToShowACLProgress(PermissionsDefinitions permissionsDefinitions);

	/**
	 * The weight of one object. Summed over all calls, it reaches the family weights of the
	 * top-level objects.
	 */
	void updateACLProgress(int progressWeight);

	void endToShowACLProgress();
}
