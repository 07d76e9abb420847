/*
 * Repairs one restored object reference, given its metadata and the current replication
 * transaction id.
 */
package com.ralrora.scm.server.replication.remediation;

import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;

public interface IObjectRefRemediationHandler
{
	void remedy( Metadata object, GUID transactionId ) throws ServerException;
}
