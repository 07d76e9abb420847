/*
 * Stand-in for the Cert-J class of a commercial crypto kit, which cannot be had here.
 */
package com.rsa.certj.cert;

import com.rsa.certj.cert.extensions.SubjectAltName;

import java.util.ArrayList;
import java.util.List;

public class X509V3Extensions
{
    final List<SubjectAltName> extensions = new ArrayList<SubjectAltName>();

    /**
     * @param type unused
     */
    public X509V3Extensions(int type)
    {
    }

    public void addV3Extension(SubjectAltName extension) throws CertificateException
    {
        if (extension == null)
        {
            throw new CertificateException("No extension");
        }
        extensions.add(extension);
    }
}
