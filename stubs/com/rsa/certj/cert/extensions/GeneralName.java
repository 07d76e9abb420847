/*
 * Stand-in for the Cert-J class of a commercial crypto kit, which cannot be had here.
 * A general name of type 3 (DNS name) or 8 (IP address).
 */
package com.rsa.certj.cert.extensions;

import com.rsa.certj.cert.NameException;

import java.net.InetAddress;

import org.bouncycastle.asn1.DEROctetString;

public class GeneralName
{
    public static final int DNS_NAME_TYPE = 3;

    public static final int IP_ADDRESS_TYPE = 8;

    private org.bouncycastle.asn1.x509.GeneralName name;

    public void setGeneralName(Object value, int type) throws NameException
    {
        if (type == DNS_NAME_TYPE && value instanceof String && ((String) value).length() > 0)
        {
            name = new org.bouncycastle.asn1.x509.GeneralName(org.bouncycastle.asn1.x509.GeneralName.dNSName,
                                                              (String) value);
        }
        else if (type == IP_ADDRESS_TYPE && value instanceof InetAddress)
        {
            name = new org.bouncycastle.asn1.x509.GeneralName(org.bouncycastle.asn1.x509.GeneralName.iPAddress,
                                                              new DEROctetString(((InetAddress) value).getAddress()));
        }
        else
        {
            throw new NameException("General name not supported: type " + type + ", " + value);
        }
    }

    public org.bouncycastle.asn1.x509.GeneralName toGeneralName()
    {
        return name;
    }
}
