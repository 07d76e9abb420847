/*
 * Serializable wrapper around a SecurityFixContentInfo whose display text is the product build
 * number; getSoftwarePackage and getSecurityFixContentInfo return the same field.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.SecurityFixContentInfo;

import java.io.Serializable;

public class SecurityFixContentInfoObject implements Serializable
{
    private static final long serialVersionUID = 1L;
    SecurityFixContentInfo securityFixContentInfo = null;

    public SecurityFixContentInfoObject( SecurityFixContentInfo securityFixContentInfo )
    {
        this.securityFixContentInfo = securityFixContentInfo;
    }

    public SecurityFixContentInfo getSoftwarePackage()
    {
        return securityFixContentInfo;
    }

    public String toString( )
    {
        // A null wrapped object displays as an empty string.
        if( this.securityFixContentInfo != null )
        {
            return securityFixContentInfo.getProductBuildNum();
        }
        else
        {
            return "";
        }
    }

    public SecurityFixContentInfo getSecurityFixContentInfo()
    {
        return securityFixContentInfo;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals( Object obj )
    {
        if( this == obj )
        {
            return true;
        }

        if( obj instanceof SecurityFixContentInfoObject )
        {
            SecurityFixContentInfoObject cObj = (SecurityFixContentInfoObject)obj;
            // Equality reduces to comparing hash codes, so it follows the client moniker and
            // sequence number key built in hashCode.
            return this.hashCode() == (cObj.hashCode());
        }

        return false;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        // The key is moniker, dash, sequence number: for moniker "A" and sequence 5 it hashes
        // "A-5". A null wrapped object hashes the empty string, giving 0.
        return (securityFixContentInfo == null ? "" : securityFixContentInfo.getClientMoniker() + "-" + securityFixContentInfo.getSequenceNum()).hashCode();
    }
}
