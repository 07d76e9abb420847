package com.ralrora.scm.server.consolemanager.requesthandler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.LicenseChain;
import com.ralrora.scm.common.configobject.schema.TrialwareLicense;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerLogger;


import com.ralrora.scm.server.util.TestServerHome;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The console's ImportLicense on a server without the native licence library: nothing is imported. */
class ImportLicenseHandlerTest {

    @BeforeAll
    static void serverHome() throws Exception {
        TestServerHome.lay();
        ServerLogger.setStoping(true); // no database to log the refusal into
    }

    @AfterAll
    static void logAgain() {
        // Logging is turned back on for the test classes that run after this one in the same JVM.
        ServerLogger.setStoping(false);
    }

    /**
     * The same id is used for the GUID parameter and for the object sent as Content.
     */
    private static final String ID = "0123456789ABCDEF0123456789ABCDEF";

    private static Element answer(String objectType, ConfigObject chain) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        doc.appendChild(doc.createElement("Response"));
        RequestData data = new RequestData();
        data.put("ObjectType", objectType);
        data.put("GUID", ID);
        data.put("Content", chain.getString().getBytes("UTF-8"));
        new ImportLicenseHandler().handleRequest(data, null, doc);
        // No Content element is written, even on refusal.
        assertEquals(0, doc.getElementsByTagName("Content").getLength());
        return doc.getDocumentElement();
    }

    @Test
    void importIsRefused() throws Exception {
        LicenseChain chain = new LicenseChain();
        chain.setId(ID);
        assertEquals("268500993", answer("LicenseChain", chain).getAttribute("ResponseCode"));
        // ElsLicense gets the code GetObject gives for an unknown ObjectType.
        assertEquals("302645280", answer("ElsLicense", chain).getAttribute("ResponseCode"));
    }

    /** The console's trialware activation is taken as an import (not refused as an unknown type); nothing is imported here. */
    @Test
    void trialwareActivationIsTakenAsAnImport() throws Exception {
        TrialwareLicense trial = new TrialwareLicense();
        trial.setId(ID);
        trial.setContent("trial");
        // The trial gets the LicenseChain refusal code, not the unknown-type code.
        assertEquals("268500993", answer("TrialwareLicense", trial).getAttribute("ResponseCode"));
    }
}
