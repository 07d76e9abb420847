/*
 * Builds Template objects from XML, first running an XSL transformation when the isSBE flag is
 * set. It also keeps the static tag dictionary that TemplateImpl reads and writes during
 * substitution. The named getters load fixed classpath resources beside this class and hand them
 * to getTemplateAndCloseStream, which chooses plain parsing or transformation and closes the
 * streams. The dictionary is one Hashtable shared by all templates and threads, so its contents
 * persist between builds until clear() runs.
 */
package com.ralrora.scm.util.template;

import com.ralrora.scm.util.IOUtilities;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.SAXException;

/**
 * TemplateManager <p>
 * 
 * TemplateManager is used to load Template object and replace tags in Template. It can load
 * template xml and template xslt file by
 * 
 * <li>{@link File}</li>
 * <li>{@link InputStream}</li>
 * <p>
 * 
 * It would do xsl transformation if the template is for SBE version. Then return it as Template
 * object
 * 
 */

public class TemplateManager {

    static {

        // Select the transformer factory implementation before the factory below is created
        System.setProperty("javax.xml.transform.TransformerFactory",
                "com.sun.org.apache.xalan.internal.xsltc.trax.TransformerFactoryImpl");
    }

    /**
     * Keys are placeholder strings such as $$NAME$$, bundle keys or $$ID values. Hashtable rejects
     * null keys and values with NullPointerException.
     */
    private static Hashtable<String, String> tagDictionary = new Hashtable<String, String>();

    /**
     * Factory used for the xsl transformation of SBE templates.
     */
    private static TransformerFactory fac = TransformerFactory.newInstance();

    public static Template getTemplate(InputStream xmlIS) throws ParserConfigurationException,
            SAXException, IOException
    {
        return new TemplateImpl(xmlIS);
    }

    /**
     * The stream can be closed in finally because TemplateImpl parses it fully in its constructor.
     */
    public static Template getTemplate(File xmlFile) throws ParserConfigurationException,
            SAXException, IOException
    {
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(xmlFile));
            return new TemplateImpl(is);
        }
        finally {
            IOUtilities.closeInputStream(is);
        }

    }

    /**
     * When isSBE is false, the XSLT stream is ignored and not read. Otherwise the XML is
     * transformed into an in-memory byte buffer, and that output is parsed as the template, so the
     * result reflects the stylesheet's output rather than the input XML.
     */
    public static Template getTemplate(InputStream xmlIS, InputStream xsltIS, boolean isSBE)
            throws Exception
    {

        if (!isSBE) {
            return getTemplate(xmlIS);
        }

        // Reached only when isSBE is true; both streams are required then.
        if (xmlIS == null || xsltIS == null) {
            throw new IllegalArgumentException("XML/XSLT File for transformation is null");
        }

        InputStream resultIS = null;
        ByteArrayOutputStream transResultOS = null;

        try {
            Source eeXMLSource = new StreamSource(xmlIS);
            Source xsltISSource = new StreamSource(xsltIS);

            transResultOS = new ByteArrayOutputStream();
            // A new Transformer is made on each call from the shared factory.
            Transformer trans = fac.newTransformer(xsltISSource);
            trans.transform(eeXMLSource, new StreamResult(transResultOS));

            resultIS = new BufferedInputStream(new ByteArrayInputStream(transResultOS
                    .toByteArray()));

            return getTemplate(resultIS);
        }
        finally {
            IOUtilities.closeInputStream(resultIS);
            IOUtilities.closeOutputStream(transResultOS);
        }

    }

    /**
     * A null xsltIS always means plain parsing, whatever isSBE says. Both streams are closed here
     * whether building succeeds or throws.
     */
    public static Template getTemplateAndCloseStream(InputStream tmplIS, InputStream xsltIS, boolean isSBE) throws Exception {
        try {
            if (xsltIS == null) {
               return getTemplate(tmplIS);
            } else {
               return getTemplate(tmplIS, xsltIS, isSBE);
            }
        } finally {
            IOUtilities.closeInputStream(tmplIS);
            if (xsltIS != null) {
                IOUtilities.closeInputStream(xsltIS);
            }
        }
    }
    
    public static Template getSemLocalSettingsTemplate(boolean isSBE) throws Exception {
        // Resources are resolved relative to this class's package; a missing resource yields a
        // null stream.
        InputStream slsIS = TemplateManager.class.getResourceAsStream("semlocalsettings_template.xml");

        return getTemplateAndCloseStream(slsIS, null, isSBE);
        
    }

    public static Template getSemConfigRootTemplate(boolean isSBE) throws Exception {
        InputStream scrIS = TemplateManager.class.getResourceAsStream("semconfigroot_template.xml");

        return getTemplateAndCloseStream(scrIS, null, isSBE);
    }

    public static Template getSemDomainTemplate(boolean isSBE) throws Exception {
        InputStream sdIS = TemplateManager.class.getResourceAsStream("semdomain_template.xml");
        InputStream sdxsltIS = TemplateManager.class.getResourceAsStream("semdomain_template.xsl");

        return getTemplateAndCloseStream(sdIS, sdxsltIS, isSBE);
    }

    public static Template getSemClientGroupTreeTemplate(boolean isSBE) throws Exception {
        InputStream scgtIS = TemplateManager.class
                .getResourceAsStream("semclientgrouptree_template.xml");
        InputStream scgtxsltIS = TemplateManager.class
                .getResourceAsStream("semclientgrouptree_template.xsl");

        return getTemplateAndCloseStream(scgtIS, scgtxsltIS, isSBE);
    }

    public static Template getSysAdministratorArrayTemplate(boolean isSBE) throws Exception {
        InputStream doIS = TemplateManager.class
                .getResourceAsStream("SysAdministratorArray_template.xml");

        return getTemplateAndCloseStream(doIS, null, isSBE);
    }
    
    public static Template getDomainObjectsTemplate(boolean isSBE) throws Exception {
        InputStream doIS = TemplateManager.class.getResourceAsStream("domain_objects_template.xml");

        return getTemplateAndCloseStream(doIS, null, isSBE);
    }

    public static Template getSemGroupPolicyTemplate(boolean isSBE) throws Exception {
        InputStream sgpIS = TemplateManager.class.getResourceAsStream("policy_template.xml");
        InputStream sgpxsltIS = TemplateManager.class.getResourceAsStream("policy_template.xsl");

        return getTemplateAndCloseStream(sgpIS, sgpxsltIS, isSBE);
    }

    /**
     * With isEnterprise true, the first template is washed and serialized, then fed through
     * policy_template_enterprise.xsl. isEnterprise is passed as the isSBE flag, so that second
     * transformation always runs. Tag values must be in the dictionary before this call, because
     * placeholders are replaced during that first getXML; unmatched ones stay and can still be
     * replaced by the second template.
     */
    public static Template getSemGroupPolicyTemplate(boolean isSBE, boolean isEnterprise) throws Exception {
        InputStream sgpIS = TemplateManager.class.getResourceAsStream("policy_template.xml");
        InputStream sgpxsltIS = TemplateManager.class.getResourceAsStream("policy_template.xsl");

        Template policyTemplate = getTemplateAndCloseStream(sgpIS, sgpxsltIS, isSBE);
        
        if (isEnterprise) {
            // This getXML call also generates GUIDs for $$AUTOID$$ and $$ID placeholders and loads
            // bundle tags into the shared dictionary.
            String policyTemplateXML = policyTemplate.getXML();

            InputStream policyTemplateXmlIs = new ByteArrayInputStream(policyTemplateXML.getBytes(
                    "UTF-8"));

            InputStream sgpEnterpriseXslt = TemplateManager.class
                    .getResourceAsStream("policy_template_enterprise.xsl");
            
            policyTemplate = getTemplateAndCloseStream(policyTemplateXmlIs, sgpEnterpriseXslt, isEnterprise);
        }
        
        return policyTemplate;
    }

    public static Template getFwNetworkServiceGroupsTemplate(boolean isSbe) throws Exception {
        InputStream fnsgIs = TemplateManager.class
                .getResourceAsStream("fwnetworkservicegroups_template.xml");
        return getTemplateAndCloseStream(fnsgIs, null, isSbe);
    }

    public static Template getDefaultSharedPolicyTemplate(boolean isSbe) throws Exception {
        InputStream dspIs = TemplateManager.class
                .getResourceAsStream("default_shared_policies_template.xml");
        InputStream xsltIs = TemplateManager.class
                .getResourceAsStream("default_shared_policies_template.xsl");

        return getTemplateAndCloseStream(dspIs, xsltIs, isSbe);
    }
    
    /**
     * Always parsed without transformation.
     */
    public static Template getCloudConsoleConfigTemplate() throws Exception {
        InputStream dspIS = TemplateManager.class.getResourceAsStream("VisibilityMockup.xml");
        
        return getTemplateAndCloseStream(dspIS, null, false);
    }

    /**
     * Drops all tag values, including stored $$ID GUIDs, so later templates get new IDs for the
     * same $$ID placeholders.
     */
    public static void clear() {
        tagDictionary.clear();
    }

    /**
     * Overwrites any previous value stored under the same name.
     */
    public static void put(String tagName, String value) {
        tagDictionary.put(tagName, value);
    }

    public static String get(String tagName) {
        return tagDictionary.get(tagName);
    }

}
