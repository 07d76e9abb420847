package com.ralrora.scm.server.util.platform;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the computer's resultant set of policy from the XML report of the Windows gpresult tool
 * ("gpresult /scope computer /x file /f").
 */
public class GroupPolicyXMLDataRetriever implements GroupPolicyRetriever
{
    /**
     * Compared case-insensitively with the GPO names in the report.
     */
    private static final String LOCAL_POLICY_NAME = "Local Group Policy";

    private static final long GPRESULT_TIMEOUT_MINUTES = 5;

    private final List<String> appliedPolicies = new ArrayList<String>();

    private final Map<String, UserRight> userRights = new HashMap<String, UserRight>();

    private boolean policyListValid = false;

    private boolean partOfDomain = false;

    /**
     * Results add to those of earlier calls; nothing is cleared first.
     */
    @Override
    public void readDomainGroupPolicies() throws Exception
    {
        // The temp file already exists, which is why gpresult gets /f to overwrite it.
        File report = File.createTempFile("gpresult", ".xml");
        try
        {
            Process process = new ProcessBuilder("gpresult", "/scope", "computer", "/x", report.getAbsolutePath(), "/f")
                .redirectErrorStream(true).start();
            try (InputStream in = process.getInputStream())
            {
                // The output is drained first so that gpresult cannot block on a full output pipe.
                while (in.read() != -1)
                {
                    // drain the tool's output
                }
            }
            if (!process.waitFor(GPRESULT_TIMEOUT_MINUTES, TimeUnit.MINUTES))
            {
                process.destroy();
                throw new Exception("gpresult did not finish");
            }
            // An empty report counts as a failure even with exit code 0.
            if (process.exitValue() != 0 || report.length() == 0)
            {
                throw new Exception("gpresult failed with exit code " + process.exitValue());
            }
            read(report);
        }
        finally
        {
            // The report is deleted on success and on every failure.
            report.delete();
        }
    }

    /**
     * Reads a gpresult XML report.
     */
    void read(File report) throws Exception
    {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getLocalName, which all element matching below uses.
        dbf.setNamespaceAware(true);
        // Any report that contains a DOCTYPE fails to parse.
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = dbf.newDocumentBuilder().parse(report);
        // Without ComputerResults, nothing is recorded and every flag stays false.
        Element computer = firstChild(doc.getDocumentElement(), "ComputerResults");
        if (computer == null)
        {
            return;
        }
        String domain = text(firstChild(computer, "Domain"));
        // Any non-empty Domain text counts as domain membership.
        partOfDomain = domain != null && domain.length() > 0;

        Map<String, String> gpoNames = new HashMap<String, String>();
        for (Element gpo : children(computer, "GPO"))
        {
            String name = text(firstChild(gpo, "Name"));
            String id = text(firstChild(firstChild(gpo, "Path"), "Identifier"));
            if (id != null)
            {
                gpoNames.put(id, name);
            }
            // A GPO counts as applied unless it is marked invalid, filtered out or access denied.
            // A missing element counts as allowed. GPOs without a name are never listed.
            if (!"false".equalsIgnoreCase(text(firstChild(gpo, "IsValid")))
                && !"false".equalsIgnoreCase(text(firstChild(gpo, "FilterAllowed")))
                && !"true".equalsIgnoreCase(text(firstChild(gpo, "AccessDenied"))) && name != null)
            {
                appliedPolicies.add(name);
            }
        }
        policyListValid = !appliedPolicies.isEmpty();

        Map<String, Integer> precedences = new HashMap<String, Integer>();
        // Assignments are found at any depth and in any namespace below ComputerResults.
        NodeList assignments = computer.getElementsByTagNameNS("*", "UserRightsAssignment");
        for (int i = 0; i < assignments.getLength(); i++)
        {
            Element assignment = (Element) assignments.item(i);
            String right = text(firstChild(assignment, "Name"));
            if (right == null)
            {
                continue;
            }
            // A missing or non-numeric precedence counts as 1, the winning value.
            int precedence = 1;
            try
            {
                precedence = Integer.parseInt(text(firstChild(assignment, "Precedence")));
            }
            catch (NumberFormatException e)
            {
                // no precedence given: the assignment counts as the winning one
            }
            Integer known = precedences.get(right);
            // A lower precedence number wins; on a tie the first assignment seen stays. For
            // example, precedence 2 followed by precedence 1 is replaced by the second.
            if (known != null && known.intValue() <= precedence)
            {
                continue;
            }
            String gpoId = text(firstChild(firstChild(assignment, "GPO"), "Identifier"));
            String gpoName = gpoId == null ? null : gpoNames.get(gpoId);
            // Falls back to the GPO identifier when no listed GPO has that identifier.
            UserRight userRight = new UserRight(right, gpoName == null ? gpoId : gpoName);
            for (Element member : children(assignment, "Member"))
            {
                // Each member is added by name and by SID. UserRight drops empty values and
                // repeats.
                userRight.addAccount(text(firstChild(member, "Name")));
                userRight.addAccount(text(firstChild(member, "SID")));
            }
            precedences.put(right, Integer.valueOf(precedence));
            userRights.put(right, userRight);
        }
    }

    /**
     * Direct children only. A null parent gives an empty list, so lookups can be chained.
     */
    private static List<Element> children(Element parent, String localName)
    {
        List<Element> list = new ArrayList<Element>();
        if (parent == null)
        {
            return list;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element && localName.equals(n.getLocalName()))
            {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static Element firstChild(Element parent, String localName)
    {
        List<Element> list = children(parent, localName);
        return list.isEmpty() ? null : list.get(0);
    }

    private static String text(Element e)
    {
        // Text is trimmed, so whitespace around values does not affect comparisons.
        return e == null ? null : e.getTextContent().trim();
    }

    @Override
    public List<String> getAppliedPolicies()
    {
        return appliedPolicies;
    }

    @Override
    public boolean isAppliedPolicyListValid()
    {
        return policyListValid;
    }

    @Override
    public boolean isPartOfValidDomain()
    {
        return partOfDomain;
    }

    @Override
    public boolean isLocalPolicyEffective()
    {
        // True only when every applied policy is the local policy and at least one is listed. An
        // empty list gives false.
        for (String policy : appliedPolicies)
        {
            if (!LOCAL_POLICY_NAME.equalsIgnoreCase(policy))
            {
                return false;
            }
        }
        return appliedPolicies.contains(LOCAL_POLICY_NAME);
    }

    @Override
    public Map<String, UserRight> getConfiguredUserRightsMap()
    {
        return userRights;
    }
}
