package com.ralrora.scm.server.util.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GroupPolicyXMLDataRetrieverTest
{
    /**
     * Elements are in the default namespace, and user rights are under the q1 prefix. The GPO
     * identifier and member names inside them are unprefixed.
     */
    private static final String REPORT =
        "<?xml version=\"1.0\"?>"
        + "<Rsop xmlns=\"http://www.example.com/rsop\" xmlns:q1=\"http://www.example.com/security\">"
        + "<ComputerResults><Name>CORP\\HOST$</Name><Domain>corp.example</Domain>"
        + "<GPO><Name>Default Domain Policy</Name><Path><Identifier>{A}</Identifier></Path>"
        + "<IsValid>true</IsValid><FilterAllowed>true</FilterAllowed><AccessDenied>false</AccessDenied></GPO>"
        + "<GPO><Name>Blocked Policy</Name><Path><Identifier>{B}</Identifier></Path>"
        + "<IsValid>true</IsValid><FilterAllowed>false</FilterAllowed><AccessDenied>false</AccessDenied></GPO>"
        + "<GPO><Name>Local Group Policy</Name><Path><Identifier>LocalGPO</Identifier></Path>"
        + "<IsValid>true</IsValid><FilterAllowed>true</FilterAllowed><AccessDenied>false</AccessDenied></GPO>"
        + "<ExtensionData><Extension>"
        + "<q1:UserRightsAssignment><q1:GPO><Identifier>LocalGPO</Identifier></q1:GPO><q1:Precedence>2</q1:Precedence>"
        + "<q1:Name>SeServiceLogonRight</q1:Name><q1:Member><Name>NT SERVICE\\semsrv</Name></q1:Member>"
        + "</q1:UserRightsAssignment>"
        + "<q1:UserRightsAssignment><q1:GPO><Identifier>{A}</Identifier></q1:GPO><q1:Precedence>1</q1:Precedence>"
        + "<q1:Name>SeServiceLogonRight</q1:Name><q1:Member><SID>S-1-5-80-1</SID><Name>NT SERVICE\\ALL SERVICES</Name></q1:Member>"
        + "</q1:UserRightsAssignment>"
        + "</Extension></ExtensionData></ComputerResults></Rsop>";

    @Test
    void readsAppliedPoliciesAndTheWinningUserRights(@TempDir Path dir) throws Exception
    {
        File report = dir.resolve("gp.xml").toFile();
        Files.write(report.toPath(), REPORT.getBytes(StandardCharsets.UTF_8));
        GroupPolicyXMLDataRetriever retriever = new GroupPolicyXMLDataRetriever();
        retriever.read(report);

        assertTrue(retriever.isAppliedPolicyListValid());
        assertTrue(retriever.isPartOfValidDomain());
        // Default Domain Policy and Local Group Policy count; the blocked one does not.
        assertEquals(2, retriever.getAppliedPolicies().size());
        assertFalse(retriever.getAppliedPolicies().contains("Blocked Policy"));
        // a domain policy is applied, so the local one is not the effective one
        assertFalse(retriever.isLocalPolicyEffective());

        UserRight right = retriever.getConfiguredUserRightsMap().get("SeServiceLogonRight");
        // The winning GPO is reported by name, resolved from its identifier.
        assertEquals("Default Domain Policy", right.getGPO());
        assertTrue(right.getAccounts().contains("NT SERVICE\\ALL SERVICES"));
        assertTrue(right.getAccounts().contains("S-1-5-80-1"));
        // Accounts from the losing assignment are not merged in.
        assertFalse(right.getAccounts().contains("NT SERVICE\\semsrv"));
    }

    @Test
    void aComputerOutsideADomainWithOnlyTheLocalPolicy(@TempDir Path dir) throws Exception
    {
        // An empty Domain element counts as no domain. The local GPO has no Path, FilterAllowed or
        // AccessDenied.
        String xml = "<Rsop><ComputerResults><Domain></Domain>"
            + "<GPO><Name>Local Group Policy</Name><IsValid>true</IsValid></GPO>"
            + "</ComputerResults></Rsop>";
        File report = dir.resolve("local.xml").toFile();
        Files.write(report.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        GroupPolicyXMLDataRetriever retriever = new GroupPolicyXMLDataRetriever();
        retriever.read(report);
        assertFalse(retriever.isPartOfValidDomain());
        // With only the local policy applied, it is the effective one.
        assertTrue(retriever.isLocalPolicyEffective());
        // Without extension data the map is empty, not null.
        assertTrue(retriever.getConfiguredUserRightsMap().isEmpty());
    }
}
