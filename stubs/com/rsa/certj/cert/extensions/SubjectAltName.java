/*
 * Stand-in for the Cert-J class of a commercial crypto kit, which cannot be had here.
 * The subject alternative name extension.
 */
package com.rsa.certj.cert.extensions;

import org.bouncycastle.asn1.x509.Extension;

public class SubjectAltName
{
    private final GeneralNames names = new GeneralNames();

    public void addGeneralName(GeneralName name)
    {
        names.addGeneralName(name);
    }

    public GeneralNames getGeneralNames()
    {
        return names;
    }

    public Extension toExtension() throws java.io.IOException
    {
        org.bouncycastle.asn1.x509.GeneralName[] list = new org.bouncycastle.asn1.x509.GeneralName[names.getGeneralNames().size()];
        for (int i = 0; i < list.length; i++)
        {
            list[i] = names.getGeneralNames().get(i).toGeneralName();
        }
        return new Extension(Extension.subjectAlternativeName, false,
                             new org.bouncycastle.asn1.x509.GeneralNames(list).getEncoded());
    }
}
