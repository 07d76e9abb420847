package com.ralrora.scm.util.template;

import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.ValidationException;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Template <p>
 * 
 * Defines template interface and also provides some reserve constant
 * 
 */

public interface Template {
    /**
     * Reserved attribute names that template XML and its users share.
     */
    public static final String ID_ATTR = "Id";

    public static final String _I_ATTR = "_i";

    public static final String TARGET_ID_ATTR = "TargetId";

    public static final String SITE_ID_ATTR = "SiteId";

    public static final String DB_INST_ID_ATTR = "PhysicalDatabaseInstanceId";

    public static final String OWNER_ATTR = "Owner";

    /**
     * Set Real Tag value after instantiation of Template and the called of setTag() should
     * be before calling of getXML()
     * 
     * @param tagname
     * @param value
     */
    public void setTag(String tagname, String value);

    /**
     * Get Template XML data after Template instantiation
     * 
     * @return
     */
    public String getXML();

    /**
     * Get a schema container which represents(cast) current template
     * 
     * @return SchemaContainer
     * @throws SAXException
     * @throws IOException
     * @throws ValidationException
     */
    public SchemaContainer getSchemaContainer() throws SAXException, IOException, ValidationException;
}
