/*
 * Stand-in for the Cert-J class of a commercial crypto kit, which cannot be had here.
 * A relative distinguished name, possibly of several attributes.
 */
package com.rsa.certj.cert;

import java.util.ArrayList;
import java.util.List;

public class RDN
{
    final List<AttributeValueAssertion> avas = new ArrayList<AttributeValueAssertion>();

    public void addNameAVA(AttributeValueAssertion ava) throws NameException
    {
        if (ava == null)
        {
            throw new NameException("No attribute");
        }
        avas.add(ava);
    }
}
