package com.ralrora.scm.server.consolemanager.requesthandler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.TestServerHome;
import com.ralrora.scm.util.GUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/** The package export's content request as the console sends it (GUIManager.getLatestContentFile). */
class GetLuContentHandlerTest {

    @BeforeAll
    static void serverHome() throws Exception {
        TestServerHome.lay();
    }

    /** The console's PackageType is read: a SNAC package (151) needs no content and is not refused as a bad type. */
    @Test
    void packageTypeTheConsoleSendsIsRead() throws Exception {
        // The credential is served through an overridden getAdminCredential, so no HTTP session is
        // needed.
        AdminCredential credential = new AdminCredential(new GUID("0123456789ABCDEF0123456789ABCDEF"), new SemAdministrator(), null, null);
        ConsoleSession session = new ConsoleSession() {
            @Override
            public AdminCredential getAdminCredential() {
                return credential;
            }
        };
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        doc.appendChild(doc.createElement("Response"));
        RequestData data = new RequestData();
        // PackageType is sent as text, as the console sends it.
        data.put("PackageType", "151");
        data.put("optionType", "0");
        ClientInstallationFeatures features = new ClientInstallationFeatures();
        features.setId("FEDCBA9876543210FEDCBA9876543210");
        features.setName("Features");
        features.setAppType("Win32");
        features.addEnabledClientFeatures(new EnabledClientFeatures());
        data.put("Content", features.getString().getBytes("UTF-8"));
        GetLuContentHandler handler = new GetLuContentHandler();
        handler.handleRequest(data, session, doc);
        // An empty ResponseCode means no refusal was written.
        assertEquals("", doc.getDocumentElement().getAttribute("ResponseCode"));
        // No stream means no package content was produced for this type.
        assertNull(handler.getInputStream());
    }
}
