/*
 * Stand-in for the Cert-J class of a commercial crypto kit, which cannot be had here.
 * One attribute of a distinguished name: type 0 common name, 1 country, 2 locality,
 * 3 state or province, 4 organization, 5 organizational unit.
 */
package com.rsa.certj.cert;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.style.BCStyle;

public class AttributeValueAssertion
{
    private static final ASN1ObjectIdentifier[] TYPES = { BCStyle.CN, BCStyle.C, BCStyle.L, BCStyle.ST, BCStyle.O,
                                                          BCStyle.OU };

    private final ASN1ObjectIdentifier type;

    private final String value;

    /**
     * @param attributeType one of the types above
     * @param oid unused
     * @param valueTag unused: values are written as the name style chooses
     * @param value the attribute value
     */
    public AttributeValueAssertion(int attributeType, byte[] oid, int valueTag, String value) throws NameException
    {
        if (attributeType < 0 || attributeType >= TYPES.length)
        {
            throw new NameException("Attribute type not supported: " + attributeType);
        }
        if (value == null)
        {
            throw new NameException("No attribute value");
        }
        this.type = TYPES[attributeType];
        this.value = value;
    }

    ASN1ObjectIdentifier getType()
    {
        return type;
    }

    String getValue()
    {
        return value;
    }
}
