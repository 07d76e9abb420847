/*
 * Renders a TopLevelObject as an HTML email body. It writes a fixed HTML head with inline styles,
 * then runs the object's XML string through a daily or weekly summary XSL stylesheet straight into
 * the same stream, and closes with the html end tag. The stylesheet receives the site id, either a
 * domain name or a system-admin user type, an email flag and the daily report time.
 */
package com.ralrora.scm.server.report;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.server.util.IdentityHelper;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.StylesheetCache;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.SAXException;

/**
 * Build report in HTML format, to be Email centric. 
 */
public class HtmlBuilder
{

    public HtmlBuilder()
    {
    }
    
    public void buildHtml(OutputStream os, TopLevelObject tlo, String dailyReportTime, boolean daily, String domainName)
    throws ServerException, IOException, ValidationException, SAXException, TransformerConfigurationException, TransformerException
    {
        // A null object writes nothing, not even the header.
        if (tlo == null)
            return;

        String header = "<html><head><title><%=reportTitle%></title><style>\r\nh2{background:#3399ff;padding:1px 9px 2px;height:1.2em}\r\n.l,.r{border:0px solid #d2e4fc}\r\n.r h2{background:#3399ff}\r\n.r{border-color:#9B72CF}\r\n.r{background-color:#ffffff}\r\n.l{background-color:#fff}\r\na:visited{color:#800080}\r\na:hover{color:#0353a5}\r\n</style></head>";
        
        os.write(header.getBytes());
        
        StreamSource ss = new StreamSource(new StringReader(tlo.getString()));
        // The result wraps the caller's stream, so the transformed body lands between the header
        // written above and the closing tag written below.
        StreamResult sr = new StreamResult(os);
        
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer;

        // Resolves to serverHome/webapps/scm/jsp/xsl/ plus the chosen stylesheet file name.
        String xslName = ScmProperties.getServerHome()+File.separator+"webapps"+File.separator+"scm"+
        File.separator+"jsp"+File.separator+"xsl"+File.separator;
        if (daily)
            xslName += "DailySummaryReport.xsl";
        else
            xslName += "WeeklySummaryReport.xsl";
        
        transformer = StylesheetCache.newTransformer(xslName);
        
        transformer.setParameter ("localsiteid", IdentityHelper.getValueForId(ScmProperties.getSiteId()));
        // Exactly one of these two parameters is set; a null domain name marks a system-wide
        // report.
        if(domainName == null)
			transformer.setParameter ("usertype", "systemadmin");
		else
			transformer.setParameter ("domain_name", domainName);
        transformer.setParameter ("email", "yes");
        transformer.setParameter ("dailyReportTime", dailyReportTime);
        transformer.transform(ss, sr);
        
        os.write("</html>".getBytes()); //ending tag
        // The stream is flushed but not closed, so the caller still owns it.
        os.flush();
    }
}
