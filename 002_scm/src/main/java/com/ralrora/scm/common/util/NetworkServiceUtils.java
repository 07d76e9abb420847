/*
 * Looks up a firewall network service group by name in the network service groups template,
 * fetched with false. The template's XML is parsed into a schema container, and an XPath match on
 * the Name attribute picks the group.
 */
package com.ralrora.scm.common.util;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.schema.FwNetworkServiceGroup;
import com.ralrora.scm.util.XPathSchemaUtil;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

public class NetworkServiceUtils 
{
    public static FwNetworkServiceGroup getNetworkServiceGroupByName(final String networkServiceGroupName)
    {
        FwNetworkServiceGroup netwrkSrvGrp = null;
        try
        {
            Template fwNetworkServiceGroupsTemplate = TemplateManager.getFwNetworkServiceGroupsTemplate(false);
            if(fwNetworkServiceGroupsTemplate != null)
            {
                final SchemaContainer container = (SchemaContainer)AbstractSchema.readXML(fwNetworkServiceGroupsTemplate.getXML());
                // The caller's name is placed into the XPath inside double quotes, and no escaping
                // is applied.
                netwrkSrvGrp = (FwNetworkServiceGroup)(XPathSchemaUtil.xpath(container,"//FwNetworkServiceGroup[@Name=\"" + networkServiceGroupName + "\"]"));
            }
        }
        catch(Exception ex)
        {
            // Any failure, from reading the template to the lookup, is printed here, and the
            // method then returns null.
            ex.printStackTrace();
        }
        return netwrkSrvGrp;
    }
}
