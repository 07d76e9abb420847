/*
 * Caches the virus records from the VIRUS table, downloads an index web page to a temp file, reads
 * a named virus's category and discovery value from that page, and writes them back to the table.
 * The field m_strCurrentPageIndex links the download and parse steps: loadHtmlPage must succeed
 * before getVirusFromIndex can find the file, and cleanup deletes that file. updateVirus takes the
 * old record from refresh and the new one from the page.
 */
package com.ralrora.scm.server.util.securitydata;

import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ProxyAuthenticator;
import com.ralrora.scm.server.util.ProxyServerConfigManager;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class VirusData {
	/**
	 * Holds Virus objects, not strings, ordered by name; refresh fills it and skips rows whose
	 * name is null.
	 */
	private List m_viruses = new ArrayList();
	private String m_strURL = "http://securityresponse.lanretro.com/avcenter/venc/auto/index/";
	/**
	 * Name of the page file now in the temp directory; set only after a download completes, null
	 * otherwise.
	 */
	private String m_strCurrentPageIndex = null;
	private String strTempDir = System.getProperty("java.io.tmpdir");
	private String strPrefix="<tr><td><a>";
	private Communicator m_communicator = 
		new Communicator(
			HttpsURLConnection.getDefaultSSLSocketFactory());

	/**
	 * The list is cleared first, so after an SQL error it holds only the rows read before the
	 * failure.
	 */
	public void refresh(Connection con) {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		m_viruses.clear();
		//fetch from the db
		String sql = "select VIRUSNAME_IDX, VIRUSNAME, CATEGORY, MAXCATEGORY from VIRUS where TYPE in( 0,2,3) OR TYPE is null order by VIRUSNAME asc";
		try {
			stmt = con.prepareStatement(sql);
			rs = stmt.executeQuery();
			//put in m_viruses.     
			while (rs.next()) {
				Virus virus = new Virus();
				virus.setM_VirusName_Idx(rs.getString(1));
				virus.setM_VirusName(rs.getString(2));
				virus.setM_Category(rs.getInt(3));
				virus.setM_MaxCategory(rs.getInt(4));
				if (virus.getM_VirusName() != null)
					m_viruses.add(virus);
			}
		} catch (SQLException se) {
			ServerLogger.log(this, se);
		}
		finally{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
	}

	public Iterator getVirusNames() {
		return m_viruses.iterator();
	}

	/**
	 * Downloads only when the index differs from the cached one; a failed download leaves the
	 * field null, so a later call with the same index tries again.
	 */
	public void loadHtmlPage(String strPageIndex) {
		if (!strPageIndex.equals(m_strCurrentPageIndex)) {
			//delete the old one
			if (m_strCurrentPageIndex != null) {
				File file = new File(strTempDir + "\\" + m_strCurrentPageIndex);
				if (file.exists()) {
					file.delete();
				}
				m_strCurrentPageIndex = null;
			}
			download(strPageIndex);
		}
	}

	/**
	 * For a row such as <tr><td><a>Name</a></td><td>Category 2</td>..., splitting on <td> gives
	 * ss[1] = <a>Name</a></td>, and substring from 3 skips <a>; ss[2] holds the category and ss[4]
	 * the discovery cell. Returns null when no name matches or the file cannot be read.
	 */
	public Virus getVirusFromIndex(String strVirus) {
		Virus virus = null;
		BufferedReader br = null;
		String strLine;
		try {
			br = new BufferedReader(new FileReader(strTempDir + "\\" + m_strCurrentPageIndex));
			while ((strLine = br.readLine()) != null) {
				if (strLine.startsWith(strPrefix)) {
					String[] ss = strLine.split("<td>");
					int index = ss[1].indexOf("</a>");
					String strVName = ss[1].substring(3, index);
					if (strVName.equalsIgnoreCase(strVirus)) {
						virus = new Virus();
						virus.setM_VirusName(strVName);
						virus.setM_Category(getCategory(ss[2]));
						virus.setM_Discovery(getDiscovery(ss[4]));
						break;
					}
				}
			}
		} catch (IOException ie) {
			ServerLogger.log(this, ie);
		}
		finally{
			if (br != null)
				try {
					br.close();
				} catch (IOException e) {
				}
		}
		return virus;
	}

	/**
	 * The stored maximum only rises: with an old maximum of 3, a new category of 4 stores 4, while
	 * a new category of 2 keeps 3.
	 */
	public void updateVirus(Connection con, Virus vOld, Virus vNew) {
		vNew.setM_MaxCategory(vOld.getM_MaxCategory());
		if (vNew.getM_Category() > vOld.getM_MaxCategory()) {
			vNew.setM_MaxCategory(vNew.getM_Category());
		}
		PreparedStatement stmt = null;
		String sql = "UPDATE VIRUS set CATEGORY = ?, MAXCATEGORY = ?, DISCOVERED = ?  WHERE VIRUSNAME_IDX = ?";
		try {
			stmt = con.prepareStatement(sql);
			stmt.setInt(1, vNew.getM_Category());
			stmt.setInt(2, vNew.getM_MaxCategory());
			// The new record must carry a discovery value, since its getTime result is converted
			// here.
			stmt.setDate(3, new Date(vNew.getM_Discovery().getTime()));
			// The row is matched by the old record's index key, because page-built records never
			// set one.
			stmt.setString(4, vOld.getM_VirusName_Idx());
			stmt.executeUpdate();
		} catch (SQLException se) {
			ServerLogger.log(this, se);
		}
		finally{
			DatabaseUtilities.closeStatement(stmt);
		}
	}
	
	public void cleanup(){
		if (m_strCurrentPageIndex != null) {
			File file = new File(strTempDir + "\\" + m_strCurrentPageIndex);
			if (file.exists()) {
				file.delete();
				m_strCurrentPageIndex=null;
			}
		}
	}

	/**
	 * The temp file is named after the page index, so later reads and deletes find it from that
	 * index alone.
	 */
	private void download(String strPageIndex) {
		BufferedInputStream bis = null;
		FileWriter fwr = null;
		int code = -1;
		try {
			String strPageLoc = m_strURL + strPageIndex;
			
			Hashtable httpRequestParameters = new Hashtable();
			ProxyServerConfigManager proxyManager = new ProxyServerConfigManager();
			InputStream is = 
				m_communicator.getRequestInputStreamWithAuthProxy( 
					httpRequestParameters,
					strPageLoc, 
					proxyManager.getServerAddress(),
					proxyManager.getServerPort(),
					new ProxyAuthenticator(proxyManager));		

			bis = new BufferedInputStream(is);

			//written with the platform's default encoding
			fwr = new FileWriter(strTempDir + "\\" + strPageIndex);
			// Each byte is written as a single char, which the writer then encodes.
			while ((code = bis.read()) != -1) {
				fwr.write(code);
			}
			fwr.flush();
			this.m_strCurrentPageIndex = strPageIndex;
			ServerLogger.debugThreadFine("Successfully loaded page: " + strTempDir + "\\" + strPageIndex);
		} catch (Exception e) {
			ServerLogger.log(this, e);
		}
		finally{
			if (bis != null)
				try {
					bis.close();
				} catch (IOException e1) {
				}
			if (fwr != null)
				try {
					fwr.close();
				} catch (IOException e2) {
				}
		}
	}

	//content should not be null; returns -1 if no category is found
	private int getCategory(String content){
		int category = -1;
		String strTemp = content.trim();
		if (strTemp.length() > 1) {
			//for category, it looks like Category x</td>
			int end = strTemp.indexOf("</td>");
			if (end > 0){
				 if (strTemp.startsWith("Category")){
					try{
						category = Integer.parseInt(strTemp.substring(9, end));
					}
					catch(Exception e){
						;
					}
				}
			}
		}
		return category;
	}
	
	private String getDiscovery(String content){
		String strDiscovery = null;
		String strTemp = content.trim();
		//the value is either "-" or "yyyy-mm-dd"
		if (strTemp.charAt(0) != '-'){
			//the format is yyyy-mm-dd</td>
			int end=strTemp.indexOf("</td>");
			if (end > 0)
				strDiscovery=strTemp.substring(0, end);
		}
		return strDiscovery;
	}
	
}
