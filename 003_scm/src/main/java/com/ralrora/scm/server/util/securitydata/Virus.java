/*
 * Holds one virus entry: an index name, a name, a category and a maximum category that stay -1
 * until set, and a discovery date parsed from yyyy-MM-dd text.
 */
package com.ralrora.scm.server.util.securitydata;

import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.StringUtilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Virus{

	private String    m_VirusName_Idx   				= null;
	private String    m_VirusName       				= null;
	private int       m_Category						= -1;
	private int       m_MaxCategory     				= -1;
	private Date      m_dtDiscovery					= new Date(0);

	public int getM_Category() {
		return m_Category;
	}

	public Date getM_Discovery() {

		// Returns a copy, so callers cannot change the stored date.
		return (Date) (m_dtDiscovery == null ? null : m_dtDiscovery.clone());
	}

	public int getM_MaxCategory() {
		return m_MaxCategory;
	}

	public String getM_VirusName() {
		return m_VirusName;
	}

	public void setM_Category(int i) {
		m_Category = i;
	}

	public void setM_MaxCategory(int i) {
		m_MaxCategory = i;
	}

	public void setM_VirusName(String string) {
		m_VirusName = string;
	}

	public String getM_VirusName_Idx() {
		return m_VirusName_Idx;
	}

	public void setM_Discovery(String strDiscovery) {

		if (!StringUtilities.isEmpty(strDiscovery)) {
			// A new formatter is made on each call because SimpleDateFormat is not thread-safe.
			SimpleDateFormat  m_sdf       = new SimpleDateFormat("yyyy-MM-dd");
			try {
		    		    m_dtDiscovery = m_sdf.parse(strDiscovery);
			} catch (ParseException ex) {
				// On a parse error the earlier date is kept, which is epoch zero if none was set
				// before.
				ServerLogger.log(this, ex);
			}
		}
	}

	public void setM_VirusName_Idx(String string) {
		m_VirusName_Idx = string;
	}
}
