package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.metadata.BinaryFileCollection;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DomainExporterHandler implements Handler
{
    String domainID;
    private String m_filePath;
    List<GUID> binaryFiles = new ArrayList<GUID>();

    @Override
    public void handleRequest(RequestData requestData, ConsoleSession session,
            Document doc)
    {
        NodeList list = doc.getElementsByTagName("Response");
        Element root = (Element) list.item(0);

        domainID = (String) requestData.get("DomainId");
        String domainName = (String) requestData.get("DomainName");          
        if (StringUtilities.isEmpty(domainID))
        {
            root.setAttribute("ResponseCode", String.valueOf(268500993));
            return;
        }        
                
        String query =  
                "SELECT CHECKSUM, CONTENT, DELETED, ID, OWNER, " +
                "TIME_STAMP, TYPE, USN, DOMAIN_ID, REF_ID, " +
                "NAME, DESCRIPTION, LAST_MODIFY_TIME, DISABLED FROM " +
                "BASIC_METADATA WHERE DOMAIN_ID = CONVERT(CHAR(32),?) and DELETED = 1 " ;
        
        PreparedStatement pstmt = null;        
        ResultSet rset = null;        
        Connection conn = null;      
        
        ZipOutputStream zos = null;
        File zipFile = null;
        FileOutputStream fos = null;

        try
        {            
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            ServerLogger.debugThreadFine("Retrieve Domain specific data via query: "
                    + query);
            // on the embedded database, pause after every 10 records
            long recNo = 0;        
            
            pstmt = conn.prepareStatement(query);
            pstmt.setString(1, domainID);
            rset = pstmt.executeQuery();
            
            zipFile = new File(getTempDataFolder());
            if (!zipFile.exists() && !zipFile.mkdir())
            {
                ServerLogger.debugThreadFine("Create temp data diectory failed! ");
                throw new IOException("Create temp data diectory failed!");
            }
            zipFile = new File(getTempDataFolder() + System.getProperty("file.separator") + System.currentTimeMillis() + domainName + ".dat");
            if (!isInsideFolder(new File(getTempDataFolder()), zipFile))
            {
                ServerLogger.debugThreadFine("Create temp dat file failed! ");
                throw new IOException("Create temp dat file failed!");
            }
            
            if (!zipFile.createNewFile())
            {
                ServerLogger.debugThreadFine("Create temp dat file failed! ");
                throw new IOException("Create temp dat file failed!");
            }
            fos = new FileOutputStream(zipFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            zos = new ZipOutputStream(bos);            
            
            while (rset.next())
            {
                String checksum = rset.getString("CHECKSUM");
                byte[] content = rset.getBytes("CONTENT");
                int deleted = rset.getInt("DELETED");
                String id = rset.getString("ID");
                String owner = rset.getString("OWNER");
                if (owner == null)
                {
                    owner = "";
                }
                String timestamp = rset.getString("TIME_STAMP");
                String type = rset.getString("TYPE");
                String usn = rset.getString("USN");
                String domain = rset.getString("DOMAIN_ID");
                // bad data filter for domain id, should filter it for all data processing
                if (domain == null || domain.trim().equals("0"))
                {
                    domain = "";
                }
                String ref_id = rset.getString("REF_ID");
                if (ref_id == null)
                {
                    ref_id = "";
                }
                String name = rset.getString("NAME");
                if (name == null)
                {
                    name = "";
                }
                String description = rset.getString("DESCRIPTION");
                if (description == null)
                {
                    description = "";
                }
                long last_modify_time = rset.getLong("LAST_MODIFY_TIME");
                int disabled = rset.getInt("DISABLED");
                
                
                String fileName = id.trim();
                String delimiter = "\u0001";
                
                StringBuffer attributeComment = new StringBuffer("<!-- ");
                attributeComment.append(checksum.trim()).append(delimiter);
                attributeComment.append(deleted).append(delimiter);
                attributeComment.append(id.trim()).append(delimiter);
                attributeComment.append(owner.trim()).append(delimiter);
                attributeComment.append(timestamp.trim()).append(delimiter);
                attributeComment.append(type.trim()).append(delimiter);
                attributeComment.append(usn.trim()).append(delimiter);
                attributeComment.append(domain.trim()).append(delimiter);
                attributeComment.append(ref_id.trim()).append(delimiter);
                attributeComment.append(name.trim()).append(delimiter);
                attributeComment.append(description.trim()).append(delimiter);
                attributeComment.append(last_modify_time).append(delimiter);
                attributeComment.append(disabled).append(" -->");
                
                exportBasicMetadata(content, attributeComment.toString(), fileName, zos, binaryFiles);
                // give some time to other processes
                if (DbHelper.isEmbedded(conn) && (++recNo) % 10 == 0)
                {
                    ServerUtil.sleepWhile(ServerUtil.getSLEEP_TIME_LONG());
                }
            }
            //Export related binary file here
            exportBinaryFile(conn,zos, binaryFiles);
            
            m_filePath = zipFile.getCanonicalPath();
            
            root.setAttribute("ResponseCode", "0");
        }
        catch (RuntimeException rte)
        {
            ServerLogger.log(rte);
            root.setAttribute("ResponseCode", String.valueOf(268500993));
            
        }
        catch (Exception ex)
        {
            ServerLogger.log(ex);
            root.setAttribute("ResponseCode", String.valueOf(268500993));
        }
        finally
        {
            IOUtilities.closeOutputStream(zos);
            IOUtilities.closeOutputStream(fos);
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(pstmt);

            DatabaseUtilities.closeConnection(conn);
            ServerLogger.debugThreadFine("Export domain successfully.");
        }
    }

    
    private void exportBasicMetadata(byte[] content, String attribute,
            String fileName, ZipOutputStream zos, List<GUID> binaryFiles) throws IOException, SAXException, ValidationException
    {
        AbstractSchema schema = AbstractSchema.readXML(content);
        extractBinaryFile(schema, binaryFiles); 
        ZipEntry zipEntry = new ZipEntry(getZipEntryPrefix() + fileName);
        zos.putNextEntry(zipEntry);
        zos.write(attribute.getBytes("UTF-8"));
        zos.write(schema.getBytes());
        zos.flush();
        zos.closeEntry();
    }
    
    private void extractBinaryFile(AbstractSchema schema,List<GUID> binaryFiles)
    {
        if(schema instanceof PhysicalFile)
        {
            Vector<AbstractSchema> fileRefs = schema.getChildren(3);
            for (AbstractSchema ref : fileRefs)
            {
                ObjReference objRef = (ObjReference)ref;
                binaryFiles.add(new GUID(objRef.getTargetId()));
            }
        }
        Vector<AbstractSchema> objs = schema.getChildren();
        for (AbstractSchema obj : objs)
        {
            if(obj instanceof ObjReference)
            {
                ObjReference ref = (ObjReference)obj;
                if("SoftwareDeploymentEntity".equals(ref.getTargetType()))
                    schema.removeChild(obj);
            }
            else
            {
                extractBinaryFile(obj,binaryFiles);
            }
        }
    }
    
    private void exportBinaryFile(Connection conn, ZipOutputStream zos, List<GUID> binaryFiles) throws IOException, SAXException, ValidationException
    {
        StringBuffer idbuffer = new StringBuffer();
        StringBuffer buffer = new StringBuffer();
        if(binaryFiles==null || binaryFiles.size()==0)
            return;
        for(GUID id : binaryFiles)
        {
            idbuffer.append("'"+id.getStringRepresentation()+"'");
            idbuffer.append(",");
        }
        String condition = idbuffer.toString();
        if(!StringUtilities.isEmpty(condition))
            condition = condition.substring(0, condition.length()-1);
        buffer.append(" WHERE ID IN (");
        buffer.append(condition);
        buffer.append(" )");
        condition = buffer.toString();        
        try
        {
            BinaryFileCollection binaryCollection = new BinaryFileCollection();
            binaryCollection.backup(conn,zos, condition);
        }
        catch(SQLException e)
        {
            ServerLogger.log(e);
        }
    }

    private String getZipEntryPrefix()
    {
        return "metadata" + System.getProperty("file.separator") + "BASIC_METADATA" + System.getProperty("file.separator") + domainID + System.getProperty("file.separator");
    }

    private static boolean isInsideFolder(File folder, File file) throws IOException
    {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    private String getTempDataFolder()
    {
        return ScmProperties.get("scm.agent.root") 
                + System.getProperty("file.separator") + "temp";
    }

    
    public String getFilePath()
    {
        return m_filePath;
    }
}
