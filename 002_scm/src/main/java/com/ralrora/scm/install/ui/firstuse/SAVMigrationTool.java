package com.ralrora.scm.install.ui.firstuse;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvScanPolicy;
import com.ralrora.scm.common.configobject.schema.CommandScan;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.hi.library.HiObjectManager;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.util.AVUtility;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.XmlParser;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * API for running the Migration tool.
 */
public class SAVMigrationTool {

    /**
     * Display names for the generated client, server and root client groups come from the wizard's
     * resources.
     */
    private final static String ROOT_CLIENT_GROUP = DMWizard.getRes("rootClientGroup");

    private final static String SERVER_CLIENTS = DMWizard.getRes("clients");

    private final static String SERVER_SERVERS = DMWizard.getRes("servers");

    // Tool Path
    private final static String TOOL_PATH = "/bin/extractor.exe";

    // Location for output sub directory.
    private final static String OUTPUT_DIR = ScmProperties.getDataRoot() + "/temp/SAVImport/";

    // Top level XML file. Will be in a sub directory of OUTPUT_DIR
    private final static String CONFIG_XML = "/Config.xml";

    /**
     * Set lazily on first tool run and reused for every later run.
     */
    private static String installHome = null;

    /**
     * Cached after the first template read, so the default template is parsed at most once per
     * process.
     */
    private static ApActions apActionsFromTemplate = null;
    /**
     * Runs the tool for the server list and parses it.
     * 
     * @param input
     * @return a server list object with valid server names to connect. No data
     *         is populated
     * @throws IOException
     * @throws InterruptedException
     */
    public static List<SAVConfigInfo> runMigrationToolForServers(SAVConfigInfo input) throws IOException,
            InterruptedException {
        // Stays empty when the tool reports an error, so callers get an empty list rather than
        // null.
        List<SAVConfigInfo> info = new ArrayList<SAVConfigInfo>();

        // Run the tool for servers and get a top level XML file
        List<String> flags = new ArrayList<String>();
        // Limits the tool to writing the top-level Config.xml under OUTPUT_DIR, which
        // parseServerList then reads.
        flags.add("-x");
        flags.add("policies");

        String err = execTool(input, flags, OUTPUT_DIR);
        if (err == null) {
            info = parseServerList();
        }

        return info;
    }

    /**
     * This method should only be called after the Top level XML has been
     * created.
     * 
     * @return
     */
    private static List<SAVConfigInfo> parseServerList() {
        // Every failure path returns this empty list, so an unreadable or odd Config.xml looks
        // like a server with no peers.
        List<SAVConfigInfo> result = new ArrayList<SAVConfigInfo>();
        XmlParser parser = new XmlParser();

        // Get the output XML and find servers
        if (!parser.readXmlFile(OUTPUT_DIR + CONFIG_XML)) {
            return result;
        }

        ArrayList<String> list = new ArrayList<String>();
        // These values are hard coded assume they wont change
        list.add("Config");
        list.add("Addresses");

        Element groups = parser.getElementByPath(list);
        if (groups == null) {
            return result;
        }

        NodeList children = groups.getChildNodes();
        int len = children.getLength();

        for (int i = 0; i < len; i++) {
            Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                NamedNodeMap attrsMap = node.getAttributes();
                // Each child under Config/Addresses must carry a Name; an Address is also needed
                // for the entry to be kept.
                Node nameNode = attrsMap.getNamedItem("Name");

                String serverName = null;
                if (nameNode != null) {
                    serverName = nameNode.getNodeValue();
                } else {
                    // servers without a name are skipped
                    continue;
                }
                
                nameNode = attrsMap.getNamedItem("Address");
                if (nameNode != null) {
                    String serverAddress = nameNode.getNodeValue();
                    // The address becomes the server used for the later policy run, and the name
                    // is only for display through toString.
                    SAVConfigInfo newServer = new SAVConfigInfo(serverAddress,"",new char[1]);
                    newServer.setServerName(serverName);
                    result.add(newServer);
                    System.out.println("ADDED SERVER: "+serverName+","+serverAddress);
                }
            }
        }

        return result;
    }

    /**
     * API to run and parse data for policies.
     * </p>
     * This api should be passed a fully configured SAVInfo page containing at
     * least the hostname. Call this api only after you have chosen the server
     * you want to import. Data is loaded into the group root of the passed in
     * info.
     * 
     * @param input
     * @return
     * @throws InterruptedException
     * @throws IOException
     */
    public static String runMigrationToolForPolicies(SAVConfigInfo input, boolean serverPol, int clientPol) throws IOException, InterruptedException {
        // An empty flag list makes the tool export policies too, not just the server list.
        List<String> flags = new ArrayList<String>();

        // Each server gets its own output subdirectory, and parseOutput, readPolicies and
        // getGroupLegacyClientIDs all read from that same path.
        String err = execTool(input, flags, OUTPUT_DIR + "/" + input.getServer());

        // A parse failure is only reported when the tool itself succeeded; a tool error string
        // takes precedence.
        if (err == null) {
            boolean status = parseOutput(input, serverPol, clientPol);
            if (!status) {
                return DMWizard.getRes("failedParseXML");
            }
        }
        return err;
    }

    /**
     * Runs the SAV migration tool to load configs into the OUTPUT_DIR
     * directory. If flags is empty, then tool will load policies as well.
     * 
     * @param input
     * @param flags
     * @param outputDir
     * 
     * @return An error string if the tool failed, null otherwise
     * @throws IOException
     * @throws InterruptedException
     */
    private static String execTool(SAVConfigInfo input, List<String> flags, String outputDir) throws IOException, InterruptedException {
        // Resolved relative to the server home once, and cached for later runs.
        if (installHome == null) {
            installHome = ScmProperties.getServerHome() + "/..";
        }
        File tool = new File(installHome + TOOL_PATH);
        if (!tool.exists()) {
            return DMWizard.getRes("noMigrationTool");
        }

        // Setup the command line
        String[] command = new String[flags.size() + 3];
        command[0] = tool.getCanonicalPath();
        command[1] = "-i";
        command[2] = "-g";

        int cmdIndex = 3;
        Iterator<String> iter = flags.iterator();
        while (iter.hasNext()) {
            String flagStr = iter.next();
            command[cmdIndex++] = flagStr;
        }

        // Setup the output directory i.e. create the folder
        File outputFolder = new File(outputDir);
        // mkdirs returns false when the folder already exists, so an existing folder is reused
        // without complaint.
        if(outputFolder.mkdirs())
        {
            System.out.println("created the output folder");
        }

        // Execute the process
        Process p = null;
        OutputStreamWriter bw = null;
        InputStreamReader br = null;

        StringBuffer error = new StringBuffer();
        int exitVal = 0;
        try {
            p = Runtime.getRuntime().exec(command);

            bw = new OutputStreamWriter(p.getOutputStream(),Charset.defaultCharset());
            br = new InputStreamReader(p.getInputStream(), Charset.defaultCharset());

            // Add server addr and output dir
            String nl = System.getProperty("line.separator");
            // The server and output folder go to the tool on standard input as tab-separated
            // option lines rather than as arguments.
            bw.write("-s\t" + input.getServer() + nl);
            bw.write("-o\t" + outputFolder.getCanonicalPath() + nl);
            bw.write(nl); // newline just in case
            // Flushed before any reading, so the tool receives its input before this thread blocks
            // waiting on its output.
            bw.flush();

            // read what ever is available; any output is treated as an error.
            char[] charArray = new char[1024];
            int numRead  = -1;
           
            // Reads until the tool closes its output; any text at all is kept and later treated as
            // a failure.
            while ( ((numRead = br.read(charArray,0, charArray.length))) != -1) {
                String answer = new String(charArray);
                answer = answer.substring(0, numRead-1);
                    System.out.println("OUTPUT: " + answer);
                    error.append(answer).append("\n");
                
            }
            // Will wait for this process to end.
            exitVal = p.waitFor();

        } finally {
            IOUtilities.closeReader(br);
            IOUtilities.closeWriter(bw);
        }

        System.out.println("EXIT VAL "+exitVal);
        
        // Success needs both a zero exit code and no output; either one alone makes the collected
        // text the error result.
        if (exitVal != 0 || error.length() != 0) {
            return error.toString();
        } else {
            return null;
        }
    }

    /**
     * Recurse through tree reading names and setting up groups that are
     * contained in node.
     * 
     * @param node
     * @param parentGroupWrapper
     * @return
     */
    private static boolean handleServers(String server, Node node, SemGroupWrapper parentGroupWrapper, boolean serverPol, int clientPol) {

        NodeList children = node.getChildNodes();
        int len = children.getLength();

        for (int i = 0; i < len; i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                NamedNodeMap attrsMap = child.getAttributes();
                Node nameNode = attrsMap.getNamedItem("Name");
                String groupName;
                if (nameNode != null) {
                    groupName = nameNode.getNodeValue();
                    if (groupName == null || groupName.length() == 0) {
                        return false;
                    }
                } else {
                    return false;
                }

                SemGroupWrapper parentWrapper = addGroupsAndData(server, groupName, parentGroupWrapper, true, null, null);

                if (parentWrapper == null) {
                    return false;
                }

                // Clients
                String clientFilename = null;
                nameNode = attrsMap.getNamedItem("ClientList");
                if (nameNode != null) {
                    clientFilename = nameNode.getNodeValue();
                }

                // an extra level of grouping is added for clients if client
                // policies are configured per server, otherwise clients are
                // added to the first child of the parent group
                SemGroupWrapper clientsWrapper = parentGroupWrapper.getChildren().get(0);
                // clientPol 1 means client policy per server, so a Clients group is made under
                // each server and never inherits.
                if (clientPol==1) {                    
                    String clientPolicy = "ClientPolicy";
                    String policies = null;

                    nameNode = attrsMap.getNamedItem(clientPolicy);
                    if (nameNode != null) {
                        policies = nameNode.getNodeValue();
                    }
                    clientsWrapper = addGroupsAndData(server, SERVER_CLIENTS, parentWrapper, clientPol!=1, policies, null);
                }


                if (clientsWrapper == null) {
                    return false;
                }

                // A ClientList value must be longer than one character to be read.
                if (clientFilename != null && clientFilename.length() > 1) {

                    // read in the clientIds and add them to the list
                    List<LegacyClientInfo> clients = getGroupLegacyClientIDs(server, clientFilename);
                    clientsWrapper.addAllClients(clients);
                }

                // Policies

                String policyFile = null;

                // Without serverPol no policy file is picked, and the Servers group is created as
                // inheriting.
                if (serverPol) {
                    String policies = "ServerPolicy";
                    nameNode = attrsMap.getNamedItem(policies);
                    if (nameNode != null) {
                        policyFile = nameNode.getNodeValue();
                    }
                }

                // Servers replicate self only
                String serverID = null;
                nameNode = attrsMap.getNamedItem("ID");
                if (nameNode != null) {
                    serverID = nameNode.getNodeValue();
                }
                List<LegacyClientInfo> svrlist = null;
                // The server is listed as the only member of its own Servers group, using its
                // group name as both name and server.
                if (serverID != null && serverID.length() > 0) {
                    svrlist = new ArrayList<LegacyClientInfo>();
                    LegacyClientInfo thisServer = new LegacyClientInfo(serverID, groupName, server, groupName);
                    svrlist.add(thisServer);
                }

                SemGroupWrapper serversParentWrapper = addGroupsAndData(server, SERVER_SERVERS, parentWrapper, !serverPol,
                        policyFile,
                        svrlist);

                if (serversParentWrapper == null) {
                    return false;
                }

            }
        }
        return true;
    }

    /**
     * Creates one group per element under ClientGroups. A group inherits exactly when it has no
     * ClientPolicy file; otherwise that file is loaded. A missing or empty Name returns false.
     */
    private static boolean handleClientGroups(String server, Node node, SemGroupWrapper parentGroupWrapper, int clientPol) {

        NodeList children = node.getChildNodes();
        int len = children.getLength();

        for (int i = 0; i < len; i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                NamedNodeMap attrsMap = child.getAttributes();
                Node nameNode = attrsMap.getNamedItem("Name");
                String groupName;
                if (nameNode != null) {
                    groupName = nameNode.getNodeValue();
                    if (groupName == null || groupName.length() == 0) {
                        return false;
                    }
                } else {
                    return false;
                }

                boolean confClientPol = false;

                // Client policy; the group inherits if none is given
                String policyFileName = null;
                nameNode = attrsMap.getNamedItem("ClientPolicy");
                if (nameNode != null) {
                    policyFileName = nameNode.getNodeValue();
                }

                if (policyFileName == null || policyFileName.length() == 0) {
                    confClientPol = true;
                }

                SemGroupWrapper clientWrapper = addGroupsAndData(server, groupName, parentGroupWrapper, confClientPol, policyFileName, null);

                if (clientWrapper == null) {
                    return false;
                }

                String clientFilename = null;
                nameNode = attrsMap.getNamedItem("ClientList");
                if (nameNode != null) {
                    clientFilename = nameNode.getNodeValue();
                }

                if (clientFilename != null && clientFilename.length() > 1) {

                    // read in the clientIds and add them to the list
                    List<LegacyClientInfo> clients = getGroupLegacyClientIDs(server, clientFilename);
                    clientWrapper.addAllClients(clients);
                }

            }
        }
        return true;
    }

    /**
     * Builds the tree for one server group: a group that never inherits and loads its
     * ServerPolicy, plus a root client group under it. Both are made before the children are
     * walked, so handleServers and handleClientGroups always have parents to attach to.
     */
    private static boolean handleOneGroupNode(String server, Node node, SemGroupWrapper rootWrapper, boolean serverPol, int clientPol) {
        NamedNodeMap attrsMap = node.getAttributes();
        Node nameNode = attrsMap.getNamedItem("Name");
        String groupName;
        if (nameNode != null) {
            groupName = nameNode.getNodeValue();
            if (groupName == null || groupName.length() == 0) {
                return false;
            }
        } else {
            return false;
        }

        String groupparent = "ServerPolicy";

        String policyFile = null;
        if (groupparent != null) {
            nameNode = attrsMap.getNamedItem(groupparent);
            if (nameNode != null) {
                policyFile = nameNode.getNodeValue();
            }
        }

        SemGroupWrapper serverParentWrapper = addGroupsAndData(server, groupName, rootWrapper, false, // never
                                                                                                      // inherit
                                                                                                      // from
                                                                                                      // parent
                policyFile, // one policy per group
                null); // No clients yet

        if (serverParentWrapper == null) {
            return false;
        }
        
        // Add a wrapper that will house all the client groups
        String defaultClientPolicyName = "ClientPolicy";
        nameNode = attrsMap.getNamedItem(defaultClientPolicyName);
        String policyFile1 = null;
        if (nameNode != null) {
            policyFile1 = nameNode.getNodeValue();
        }
        SemGroupWrapper clientParentWrapper = addGroupsAndData(server, ROOT_CLIENT_GROUP, serverParentWrapper, false, policyFile1, null);

        if (clientParentWrapper == null) {
            return false;
        }

        System.out.println("READING SERVER GROUP " + groupName);

        NodeList children = node.getChildNodes();
        int len = children.getLength();

        for (int i = 0; i < len; i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                // Child elements other than Servers and ClientGroups are ignored.
                if (child.getNodeName().equals("Servers")) {
                    if (!handleServers(server, child, serverParentWrapper, serverPol, clientPol)) {
                        return false;
                    }
                } else if (child.getNodeName().equals("ClientGroups")) {
                    if (!handleClientGroups(server, child, clientParentWrapper, clientPol)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Reads the client list file from this server's output directory. A missing or unreadable file
     * gives an empty list, and an entry without an ID is skipped. A missing Name, Address or
     * Server becomes an empty string.
     */
    private static List<LegacyClientInfo> getGroupLegacyClientIDs(String server, String clientFileName) {
        List<LegacyClientInfo> result = new ArrayList<LegacyClientInfo>();
        // Get the output XML
        File output = new File(OUTPUT_DIR + "/" + server + "/" + clientFileName);
        if (!output.exists()) {
            return result;
        }

        XmlParser parser = new XmlParser();

        try {
            // Get the output XML
            if (!parser.readXmlFile(output.getCanonicalPath())) {
                return result;
            }
        } catch (IOException e) {
            System.out.println("IO Exception attempting to read legacy client IDs xml");
            return result;
        }

        ArrayList<String> list = new ArrayList<String>();
        // These values are hard coded assume they wont change
        list.add("Clients");

        Element servers = parser.getElementByPath(list);
        NodeList children = servers.getChildNodes();
        int len = children.getLength();

        for (int i = 0; i < len; i++) {
            Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                NamedNodeMap attrsMap = node.getAttributes();
                Node nameNode = attrsMap.getNamedItem("ID");
                if (nameNode != null) {
                    String id = nameNode.getNodeValue();
                    if (id != null && id.length() != 0) {
                        nameNode = attrsMap.getNamedItem("Name");
                        String name = "";
                        if (nameNode != null) {
                            name = nameNode.getNodeValue();
                        }
                        
                        nameNode = attrsMap.getNamedItem("Address");
                        String address = "";
                        if (nameNode != null) {
                            address = nameNode.getNodeValue();
                        }
                        
                        nameNode = attrsMap.getNamedItem("Server");
                        String clientServer = "";
                        if (nameNode != null) {
                            clientServer = nameNode.getNodeValue();
                        }
                        
                        LegacyClientInfo info = new LegacyClientInfo(id,name,address,clientServer);
                        result.add(info);
                        System.out.println("ADDED CLIENT: "+id+","+name+","+address+","+clientServer);
                    }
                }
            }
        }
       
        return result;
    }

    /**
     * Creates a group and attaches it to its parent when one is given. Policies are read only when
     * the group does not inherit and a file name is given. Any read or validation failure returns
     * null, which every caller turns into an overall false.
     */
    private static SemGroupWrapper addGroupsAndData(String server, String groupName, SemGroupWrapper parentWrapper, boolean inherit, String policyFileName,
            List<LegacyClientInfo> list) {

        SemClientGroup oneGroup = new SemClientGroup();
        oneGroup.setName(groupName);
        SemGroupWrapper sgw = new SemGroupWrapper(oneGroup, parentWrapper);
        if (parentWrapper != null) {
            parentWrapper.addChild(sgw); // my parent may be null!
        }
        sgw.setInherit(inherit);
        List<LegacyClientInfo> clients = list;
        if (clients != null) {
            sgw.addAllClients(clients);
        }
        if (!inherit && policyFileName != null && policyFileName.length() > 0) {
            try {
                List<TopLevelObject> pols = readPolicies(server, policyFileName);
                sgw.addAllPolicies(pols);
            } catch (SAXException e) {
                sgw = null;
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                sgw = null;
                e.printStackTrace();
            } catch (IOException e) {
                sgw = null;
                e.printStackTrace();
            } catch (ValidationException e) {
                sgw = null;
                e.printStackTrace();
            }
        }
        return sgw;
    }

    // Replaces the Profile root with a SchemaContainer and unescapes CDATA markers
    private static String removeProfileRoot(String xml) {

        StringBuffer result = new StringBuffer();
        
        String[] lines = xml.split("\\n");
        
        for(int i=0;i<lines.length;i++)
        {
            if(lines[i].indexOf("<Profile") != -1)
            {
                result.append("<SchemaContainer NameSpace=\"\">\n");
            }
            else if(lines[i].indexOf("</Profile>") != -1)
            {
                result.append("</SchemaContainer>\n");
            }
            else if(lines[i].equals("<SchemaContainer NameSpace=\"\" />"))
            {
                //nothing
            }
            else
            {
                // CDATA markers come escaped in the exported XML
                String temp = lines[i].replace("&lt;![CDATA[", "<![CDATA[");
                temp = temp.replace("]]&gt;", "]]>");
                
                result.append(temp).append("\n");
            }
        }
        
        return result.toString();
    }

    /**
     * Read the given file and returned a list of top level policies.
     * 
     * @param fileName
     * @return
     * @throws ValidationException
     * @throws IOException
     * @throws ParserConfigurationException
     * @throws SAXException
     */
    private static List<TopLevelObject> readPolicies(String server, String fileName) throws SAXException, ParserConfigurationException, IOException,
            ValidationException {
        List<TopLevelObject> result = new ArrayList<TopLevelObject>();
        System.out.println("READING FILE " + fileName);
        String xmlString;
        {
            File xmlFile = new File(OUTPUT_DIR + server + "/" + fileName);
            // Clears the template cache so that a file from another server run with the same path
            // is not served stale.
            TemplateManager.clear();
            Template tmpl = TemplateManager.getTemplate(xmlFile);
            xmlString = removeProfileRoot(tmpl.getXML());
        }

        SchemaContainer toplevelPolicy = (SchemaContainer) AbstractSchema.readXML(xmlString);

        Vector<?> v = toplevelPolicy.getChildren();
        
        //the scanId of OnDemand scan sent to clients is the objectId of the associated admin defined scan
        //to tie the onDemand scan to the objectId of its associatcd admin defined scan
        //since this is used in the duplicate policy infomation so we may need to set this value to the admin defined scan object
        //scanId -> AvpolicyId map (avpolicy object id is the ownerId of the applicable admin defined scans )
        HashMap<String, String> scanOwnerMap = new HashMap<String, String>();

        for (int i = 0; i < v.size(); i++) {
            SchemaContainer subContainer = (SchemaContainer) v.get(i);
            Vector<?> v1 = subContainer.getChildren();
            for (int j = 0; j < v1.size(); j++) {
                // Child entries that are not top-level objects are dropped from the result.
                if (v1.get(j) instanceof TopLevelObject) {
                    TopLevelObject configObj = (TopLevelObject) v1.get(j);
                    if (configObj instanceof AvPolicy) {
                        setOwnerIdOfAdminDefinedScans((AvPolicy)configObj, scanOwnerMap);
                        //filter out unsupported events from event filter
                        AVUtility avUtil = AVUtility.getInstance();
                        avUtil.filterUnsupportedEvents((AvPolicy)configObj);
                        
                        /*
                         * Check and fix AV policy quarantine path 
                         */
                        System.out.println("Checking AV policy quarantine path");
                        boolean fixed = avUtil.checkQuarantinePath((AvPolicy)configObj);
                        if(fixed) {
                            System.out.println("Quarantine path fixed.");
                        } else {
                            System.out.println("Quarantine path is okay.");
                        }
                        
                    } else if (configObj instanceof AdminDefinedScan) {
                        AdminDefinedScan adminScan = (AdminDefinedScan)configObj;
                        // Exported admin scans without AP actions get the default actions from the
                        // shared template.
                        if(adminScan.getOptApActions() == null)
                        {
                            adminScan.setOptApActions(getDefaultApActions());
                        }

                    }
                    result.add(configObj);
                }
            }
        }
        
        //set the ownerId of the admin defined scans which af being shared by properties object 
        for(int count=0; count<result.size(); count++)
        {
            TopLevelObject obj = result.get(count);
            if(scanOwnerMap.containsKey(obj.getId()))
            {
                MetadataAttributes mattrs = obj.getMetadataAttributes();
                if(mattrs==null)
                {
                    mattrs = new MetadataAttributes();
                    obj.setMetadataAttributes(mattrs);
                }
                mattrs.setOwner(new GUID(scanOwnerMap.get(obj.getId())));
            }
        }
        
        return result;
    }
    
    private static ApActions getDefaultApActions() throws ParserConfigurationException, SAXException, IOException, ValidationException{
        // If no template container begins with an AdminDefinedScan, this stays null and the
        // template is read again on the next call.
        if(apActionsFromTemplate==null){
            // Registers the "hi" object manager before parsing, so the template's objects of that
            // kind can be read.
            AbstractSchema.registerObjectManager("hi", new HiObjectManager());
            InputStream in = new BufferedInputStream(Template.class.getResourceAsStream("default_shared_policies_template.xml"));
            Template temp = TemplateManager.getTemplate(in);
            // The stream is closed as soon as the template is built; only the parsed XML is used
            // after this.
            IOUtilities.closeInputStream(in);
            
            SchemaContainer container;
            container = (SchemaContainer)AbstractSchema.readXML(temp.getXML());
            List<?>  subContainerList = container.getChildren();
            for (Iterator<?> it = subContainerList.iterator();
            it.hasNext();){
                SchemaContainer con = (SchemaContainer)it.next();
                List<?> childrean = con.getChildren();
                // Only the first child of each container is checked.
                if(childrean.size() > 0){
                    ConfigObject conObj = (ConfigObject)childrean.get(0);
                    if(conObj instanceof AdminDefinedScan){
                        AdminDefinedScan tempAdminDefinedScan = (AdminDefinedScan)conObj;
                        apActionsFromTemplate = tempAdminDefinedScan.getOptApActions();
                        break;
                     }
                }
            }
        }
        return apActionsFromTemplate;
    }

    /**
     * Given an avPolicy object and a map between the objectId and ownerId ( avPolicyId)
     * map the objectId of all the admin defined scans associated with the on-demand scans
     * in the avPolicy object to the avPolicyId
     * 
     * @param avp
     * @param scanOwnerMap
     */
    private static void setOwnerIdOfAdminDefinedScans(AvPolicy avp, HashMap<String,String> scanOwnerMap) {
         // Leaves the map unchanged when the policy, its ID or its scan policy is missing.
         if(avp==null || scanOwnerMap == null)
         {
             return;
         }
        
         String avPolicyId = avp.getId();
         if(avPolicyId==null)
         {
             return;
         }
        
         AvScanPolicy scanPolicy = avp.getOptAvScanPolicy();
         if(scanPolicy==null)
         {
             return;
         }
         ObjReference ref = null;
         CommandScan cscan = scanPolicy.getCommandScan();
         if(cscan != null)
         {
            ref = cscan.getObjReference();
            if(ref != null)
            {
                // The on-demand command scan's target is owned by this AV policy, like the listed
                // admin scan references.
                scanOwnerMap.put(ref.getTargetId(), avPolicyId);
            }             
         }
         
         Vector<ObjReference> adminScanReferences = scanPolicy.getObjReference();
         for(int k=0;k<adminScanReferences.size(); k++ )
         {
             ref = adminScanReferences.get(k);
             if(ref != null)
             {
                 scanOwnerMap.put(ref.getTargetId(), avPolicyId);
             }
         }
        
    }

    /**
     * Parse all the data from tree that we care about
     * 
     * @param info
     * @return
     */
    private static boolean parseOutput(SAVConfigInfo info, boolean serverPol, int clientPol) {
        XmlParser parser = new XmlParser();
        // The doubled slash names the same file as the single-slash path used by execTool and the
        // helpers.
        if (!parser.readXmlFile(OUTPUT_DIR + info.getServer() + "//Config.xml")) {
            return false;
        }
        ArrayList<String> list = new ArrayList<String>();
        // These values are hard coded assume they wont change
        list.add("Config");
        list.add("ServerGroups");

        Element groups = parser.getElementByPath(list);

        if (groups == null) {
            return false;
        }

        // A synthetic "root" group holds every server group, and it is stored on info only when
        // the whole tree parses.
        SemClientGroup root = new SemClientGroup();
        root.setName("root");

        SemGroupWrapper rootWrapper = new SemGroupWrapper(root);

        // Now recurse through groups loading all in our rep
        NodeList children = groups.getChildNodes();
        int len = children.getLength();

        for (int i = 0; i < len; i++) {
            Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                if (!handleOneGroupNode(info.getServer(), node, rootWrapper,  serverPol, clientPol)) {
                    return false;
                }
            }
        }

        info.setGroupRoot(rootWrapper);

        return true;
    }

}
