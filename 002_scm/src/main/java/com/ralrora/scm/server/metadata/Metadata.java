package com.ralrora.scm.server.metadata;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.util.Utility;

/**
 * The Metadata class represents a single meta data object stored in the Metadata Collection
 * The class extends MetadataAttributes
 */
public class Metadata extends MetadataAttributes {
	

    /**
     * The data content of the metadata object
     */
    private byte[] content;
    
    /**
     * Default constructor for Metadata
     */
    public Metadata() 
    {
        super();
    }

    
    
    /**
     * Get the content of the metadata
     * @return byte[] The data content of the metadata
     */
    public byte[] getContent() 
    {
        // Returns a copy, so callers cannot change the stored bytes through the returned array.
        // Null stays null.
        byte[] tempContent = null;
        if(content != null)
        {
            tempContent = content.clone();
        }
        return tempContent;
    }
    
    /**
     * Set the content of this metadata
     * @param content The new content value
     */
    public void setContent(byte[] content) 
    {
        // Stores a copy of the argument, so later changes to the caller's array do not reach this
        // object. Null clears the content.
        this.content = null;
        if( content!=null )
        {
            this.content = content.clone();
        }
    }
    
    /**
     * Method for refreshing the MD5 hash of the metadata content
     * and saving it to the checksum property
     * 
     * @return String The new checksum
     */
    public String refreshMD5Hash()
    {
    	// Hashes the current content and stores it as the checksum, the same way updateMetadata
    	// does before writing.
    	String checksum = Utility.calculateHash(getContent());
    	setChecksum(checksum);
    	
    	return checksum;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
    	// Equality and hash code come only from the inherited attributes. The content bytes are
    	// never compared.
    	return super.equals(obj);
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
    	return super.hashCode();
    }
}
