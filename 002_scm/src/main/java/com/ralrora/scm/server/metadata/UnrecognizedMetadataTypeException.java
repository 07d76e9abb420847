package com.ralrora.scm.server.metadata;

/**
 * Thrown when a metadata operation involves a type which is not 
 * recognized by the metadata subsystem.
 * 
 */
public class UnrecognizedMetadataTypeException extends MetadataException {

	private static final long serialVersionUID = 1L;

	/**
	 * Types passes the unrecognized type string itself as the message.
	 */
	public UnrecognizedMetadataTypeException(String msg) {
		super(msg);
	}
	
}
