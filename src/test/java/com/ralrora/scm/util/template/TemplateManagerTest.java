package com.ralrora.scm.util.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.server.util.ServerUtil;

import org.junit.jupiter.api.Test;

class TemplateManagerTest {

    /**
     * Containers come back without validate(). Every other schema must pass validate(), and any
     * parse or validation exception fails the calling test.
     */
    private static AbstractSchema read(Template template) throws Exception {
        AbstractSchema schema = AbstractSchema.readXML(template.getXML());
        if (!(schema instanceof SchemaContainer)) {
            schema.validate();
        }
        return schema;
    }

    @Test
    void eachTemplateParsesIntoItsConfigObject() throws Exception {
        for (boolean sbe : new boolean[] { false, true }) {
            // Every template is read under both sbe values. clear() runs before each pass, so the
            // second pass does not begin from what the first left behind.
            TemplateManager.clear();
            assertInstanceOf(SemLocalSettings.class, read(TemplateManager.getSemLocalSettingsTemplate(sbe)));
            assertInstanceOf(SemConfigRoot.class, read(TemplateManager.getSemConfigRootTemplate(sbe)));
            assertInstanceOf(SemDomain.class, read(TemplateManager.getSemDomainTemplate(sbe)));
            assertInstanceOf(SemClientGroupTree.class, read(TemplateManager.getSemClientGroupTreeTemplate(sbe)));
            assertInstanceOf(SysAdministratorArray.class, read(TemplateManager.getSysAdministratorArrayTemplate(sbe)));
            assertInstanceOf(SchemaContainer.class, read(TemplateManager.getDomainObjectsTemplate(sbe)));
            assertInstanceOf(SchemaContainer.class, read(TemplateManager.getSemGroupPolicyTemplate(sbe, true)));
            assertInstanceOf(SchemaContainer.class, read(TemplateManager.getFwNetworkServiceGroupsTemplate(sbe)));
            assertInstanceOf(SchemaContainer.class, read(TemplateManager.getDefaultSharedPolicyTemplate(sbe)));
            // The one-argument form must parse into a container holding exactly one child.
            assertEquals(1, ((SchemaContainer) read(TemplateManager.getSemGroupPolicyTemplate(sbe))).getChildren().size());
        }
    }

    @Test
    void templatesShareTheSiteIdTheInstallerSets() throws Exception {
        TemplateManager.clear();
        // A relative resource name resolves against TemplateManager's own package, so the XML must
        // sit beside that class.
        Template site = TemplateManager.getTemplate(TemplateManager.class.getResourceAsStream("semsite_template.xml"));
        // Only SiteName is set here. The id is never set by the test, yet both templates must end
        // up with the same value.
        site.setTag("SiteName", "Site A");
        SemSite semSite = (SemSite) read(site);
        SemLocalSettings settings = (SemLocalSettings) read(TemplateManager.getSemLocalSettingsTemplate(false));
        assertEquals("Site A", semSite.getName());
        assertEquals(semSite.getId(), settings.getSiteId());
    }

    @Test
    void dbVersionComesFromTheLocalSettingsTemplate() throws Exception {
        // This fixed string has to be changed whenever the version in the local settings template
        // changes.
        assertEquals("14.3.1.1100", ServerUtil.getDbVersionFromTemplates());
    }
}
