/*
 * Stand-in for the Cert-J class of a commercial crypto kit, which cannot be had here.
 * An X.509 v3 certificate built with the Bouncy Castle ASN.1 library and signed with the JDK's
 * Signature ("SHA256/RSA/PKCS1Block01Pad" is SHA256withRSA).
 */
package com.rsa.certj.cert;

import com.rsa.certj.cert.extensions.SubjectAltName;
import com.rsa.jsafe.JSAFE_PrivateKey;
import com.rsa.jsafe.JSAFE_PublicKey;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;

public class X509Certificate
{
    private int version = 2;
    private byte[] serialNumber;
    private Date notBefore;
    private Date notAfter;
    private X500Name subject;
    private X500Name issuer;
    private X509V3Extensions extensions;
    private JSAFE_PublicKey publicKey;
    private byte[] encoded;

    /**
     * @param version 2 for an X.509 v3 certificate, the only version built here
     */
    public void setVersion(int version) throws CertificateException
    {
        if (version != 2)
        {
            throw new CertificateException("Only X.509 v3 certificates are built");
        }
        this.version = version;
    }

    public void setSerialNumber(byte[] bytes, int offset, int length) throws CertificateException
    {
        serialNumber = new byte[length];
        System.arraycopy(bytes, offset, serialNumber, 0, length);
    }

    public void setValidity(Date notBefore, Date notAfter) throws CertificateException
    {
        this.notBefore = notBefore;
        this.notAfter = notAfter;
    }

    public void setSubjectName(X500Name name) throws CertificateException
    {
        subject = name;
    }

    public void setIssuerName(X500Name name) throws CertificateException
    {
        issuer = name;
    }

    public void setExtensions(X509V3Extensions extensions) throws CertificateException
    {
        this.extensions = extensions;
    }

    public void setSubjectPublicKey(JSAFE_PublicKey key) throws CertificateException
    {
        publicKey = key;
    }

    public void signCertificate(String transformation, String device, JSAFE_PrivateKey key, SecureRandom random)
        throws CertificateException
    {
        if (serialNumber == null || notBefore == null || notAfter == null || subject == null || issuer == null
            || publicKey == null || publicKey.getPublicKey() == null || key == null || key.getPrivateKey() == null)
        {
            throw new CertificateException("The certificate is not complete");
        }
        if (!transformation.startsWith("SHA256/RSA"))
        {
            throw new CertificateException("Signature not supported: " + transformation);
        }
        try
        {
            AlgorithmIdentifier algorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption,
                                                                    DERNull.INSTANCE);
            V3TBSCertificateGenerator tbsGen = new V3TBSCertificateGenerator();
            // a positive serial number, as RFC 5280 asks
            tbsGen.setSerialNumber(new ASN1Integer(new BigInteger(1, serialNumber)));
            tbsGen.setSignature(algorithm);
            tbsGen.setIssuer(issuer.toX500Name());
            tbsGen.setSubject(subject.toX500Name());
            tbsGen.setStartDate(new Time(notBefore));
            tbsGen.setEndDate(new Time(notAfter));
            tbsGen.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(publicKey.getPublicKey().getEncoded()));
            if (extensions != null && !extensions.extensions.isEmpty())
            {
                Extension[] list = new Extension[extensions.extensions.size()];
                for (int i = 0; i < list.length; i++)
                {
                    SubjectAltName san = extensions.extensions.get(i);
                    list[i] = san.toExtension();
                }
                tbsGen.setExtensions(new Extensions(list));
            }
            TBSCertificate tbs = tbsGen.generateTBSCertificate();
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key.getPrivateKey(), random);
            signature.update(tbs.getEncoded(ASN1Encoding.DER));
            ASN1EncodableVector certificate = new ASN1EncodableVector();
            certificate.add(tbs);
            certificate.add(algorithm);
            certificate.add(new DERBitString(signature.sign()));
            encoded = new DERSequence(certificate).getEncoded(ASN1Encoding.DER);
        }
        catch (Exception e)
        {
            throw new CertificateException(e);
        }
    }

    /**
     * The length of the DER encoding of the signed certificate.
     */
    public int getDERLen(int special) throws CertificateException
    {
        if (encoded == null)
        {
            throw new CertificateException("The certificate is not signed");
        }
        return encoded.length;
    }

    public int getDEREncoding(byte[] buffer, int offset, int special) throws CertificateException
    {
        if (encoded == null)
        {
            throw new CertificateException("The certificate is not signed");
        }
        System.arraycopy(encoded, 0, buffer, offset, encoded.length);
        return encoded.length;
    }
}
