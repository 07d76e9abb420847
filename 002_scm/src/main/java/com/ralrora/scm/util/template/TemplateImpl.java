/*
 * Holds one parsed XML template and, on first output, replaces placeholder values in attributes
 * and text with values from TemplateManager's shared tag dictionary. setTag writes into that
 * dictionary. getXML loads bundle entries into it, walks the whole DOM once, then serializes. The
 * dictionary is static, so tags set for one template are visible to every other template until
 * TemplateManager.clear() runs.
 */
package com.ralrora.scm.util.template;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.XmlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * TemplateImpl <p>
 * 
 * It implements Template interface
 * 
 */

public class TemplateImpl implements Template {

    private static String xmlFileName = "com.ralrora.scm.util.template.template";

    private Document document;

    private boolean hasWashed = false;

    /**
     * The whole stream is parsed here, so callers can close it as soon as the constructor returns.
     */
    public TemplateImpl(final InputStream xmlIS) throws ParserConfigurationException, SAXException,
            IOException
    {
        // to prevent XXE attacks
        DocumentBuilderFactory dbf = XmlUtils.getSecureDocumentBuilderFactory();
        DocumentBuilder builder = dbf.newDocumentBuilder();
        document = builder.parse(xmlIS);
        return;
    }

    /**
     * Wraps the name in $$, so setTag("NAME", v) matches a node whose whole value is $$NAME$$. The
     * dictionary is a Hashtable, so a null value throws NullPointerException.
     */
    public void setTag(String tagName, String value) {
        TemplateManager.put("$$" + tagName + "$$", value);
    }

    public String getXML() {
        wash();
        return XMLHelper.getXmlDataFromDocument(document);
    }

    private void wash() {

        // Runs only once per instance, so tags set after the first getXML call no longer reach
        // this document.
        if (!hasWashed) {
            loadI18nTags();

            Element root = document.getDocumentElement();
            washAllGUID(root);

            hasWashed = true;
        }

        return;
    }

    /**
     * Examines only attribute values and text or CDATA content, and matches only whole values, not
     * substrings. Elements are recursed into; other node types are skipped.
     */
    private void washAllGUID(Node e) {

        if (e.getNodeType() == Node.ELEMENT_NODE) {
            NamedNodeMap nodeMap = e.getAttributes();

            for (int i = 0; i < nodeMap.getLength(); i++) {

                Node attr = nodeMap.item(i);
                String attrValue = attr.getNodeValue();
                String newValue = replace(attrValue);

                if (newValue != null) {
                    attr.setNodeValue(newValue);
                }
            }

            NodeList nl = e.getChildNodes();

            for (int i = 0; i < nl.getLength(); i++) {
                Node node = nl.item(i);
                washAllGUID(node);
            }
        }
        else if (e.getNodeType() == Node.TEXT_NODE || e.getNodeType() == Node.CDATA_SECTION_NODE) {
            // Text is trimmed before lookup, so whitespace around a placeholder still matches.
            // When nothing matches, the node keeps its untrimmed text.
            String attrValue = e.getNodeValue().trim();

            String newValue = replace(attrValue);
            if (newValue != null) {
                e.setNodeValue(newValue);
            }
        }

    }

    /**
     * Returns null when no rule or dictionary entry applies, which leaves the node untouched.
     * $$AUTOID$$ and $$AUTOTIME$$ (case-insensitive) get a fresh value at every occurrence. A
     * value starting with $$ID gets one GUID stored in the dictionary, so every occurrence of,
     * say, $$ID1$$ across templates shares it.
     */
    private String replace(String value) {
        String newValue = null;

        if ("$$AUTOID$$".equalsIgnoreCase(value)) {
            newValue = new com.ralrora.scm.util.GUIDGenerator().getGUIDString();
        }
        else if ("$$AUTOTIME$$".equalsIgnoreCase(value)) {
            newValue = "" + TimeUtil.getServerTime();
        }
        else if (value.startsWith("$$ID")) {
            newValue = TemplateManager.get(value);
            if (newValue == null) {
                newValue = new com.ralrora.scm.util.GUIDGenerator().getGUIDString();
                TemplateManager.put(value, newValue);
            }
        }
        else {
            newValue = TemplateManager.get(value);
        }

        return newValue;

    }

    /**
     * Bundle keys go in unchanged, without $$ wrapping, so a node matches only if its value equals
     * a key exactly. A missing bundle is skipped.
     */
    private void loadI18nTags() {

        ResourceBundle bundle = MessageResources.getResourceBundle(xmlFileName);

        if (bundle == null) {
            return;
        }

        Enumeration<String> keys = bundle.getKeys();

        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            TemplateManager.put(key, bundle.getString(key));
        }

    }
    
    public SchemaContainer getSchemaContainer() throws SAXException, IOException, ValidationException {
        return (SchemaContainer) AbstractSchema.readXML(getXML());
    }
}
