/*
 * Stand-in for the Cert-J class of a commercial crypto kit, which cannot be had here.
 * Built into a name of the Bouncy Castle ASN.1 library.
 */
package com.rsa.certj.cert;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;

public class X500Name
{
    private final List<RDN> rdns = new ArrayList<RDN>();

    public void addRDN(RDN rdn) throws NameException
    {
        if (rdn == null || rdn.avas.isEmpty())
        {
            throw new NameException("Empty RDN");
        }
        rdns.add(rdn);
    }

    org.bouncycastle.asn1.x500.X500Name toX500Name()
    {
        X500NameBuilder builder = new X500NameBuilder(BCStyle.INSTANCE);
        for (RDN rdn : rdns)
        {
            ASN1ObjectIdentifier[] types = new ASN1ObjectIdentifier[rdn.avas.size()];
            String[] values = new String[rdn.avas.size()];
            for (int i = 0; i < types.length; i++)
            {
                types[i] = rdn.avas.get(i).getType();
                values[i] = rdn.avas.get(i).getValue();
            }
            builder.addMultiValuedRDN(types, values);
        }
        return builder.build();
    }
}
