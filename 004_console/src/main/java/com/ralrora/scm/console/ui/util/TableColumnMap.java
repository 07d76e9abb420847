/*
 * Describes one searchable database column for a query-criteria UI: table and column names, a
 * display label, a value type, and optional dropdown choices that a loader can refresh. getValue
 * turns an operator and a value into a SEARCH_CRITERIA parameter on an RpcData. It picks a
 * parameter code for each type and usually converts the value through getQueryValue first.
 * getOptValue and onColumnSelected reload the choices from the IDropdownItemLoader when one is
 * set.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.util.DateTimeManager;
import com.ralrora.scm.console.logicobject.RevisionObject;
import com.ralrora.scm.console.ui.monitoring.dataquery.AgentHackTypeItem;
import com.ralrora.scm.console.ui.monitoring.dataquery.AgentSecuritySeverityItem;
import com.ralrora.scm.console.ui.monitoring.dataquery.TableCriteriaList;
import com.ralrora.scm.console.ui.monitoring.logviewer.LogUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.query.AgentOperatingSystemTypeItem;
import com.ralrora.scm.util.query.DropdownItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TableColumnMap
{
	public final static int TYPE_STRING					= 0x00;
	public final static int TYPE_DROPDOWN				= 0x01;
	public final static int TYPE_TIME					= 0x02;
	public final static int TYPE_IP_FIELD				= 0x03;
	public final static int TYPE_NUMBER					= 0x04;
	public final static int TYPE_EVENT_LOG_ID			= 0x05;
	public final static int TYPE_AGENT_SECURITY_SEVERITY_DROPDOWN = 0x06;
	public final static int TYPE_AGENT_HACK_TYPE_DROPDOWN = 0x07;
	public final static int TYPE_UNITED_NUMBER			= 0x08;
	public final static int TYPE_PATTERN_VERSION_AV		= 0x09;
	public final static int TYPE_PATTERN_VERSION_IPS	= 0x0a;
	public final static int TYPE_PATTERN_VERSION_TC_WL	= 0x0b;
	public final static int TYPE_PATTERN_VERSION_TC_CNT	= 0x0c;
	public final static int TYPE_GROUP_UPDATE_PROVIDER	= 0x0d;
	public final static int TYPE_OS_DROPDOWN			= 0x0e;
	public final static int TYPE_HYPERVISOR			= 0x0f;

	/**
	 * Each _1 type is its base type plus 0x14, so TYPE_TIME_1 is 2 + 20 = 22, and both switches
	 * treat each pair alike. The _1 values run from 20 to 28.
	 */
	public final static int TYPE_STRING_1 = TYPE_STRING+0x14;
	public final static int TYPE_DROPDOWN_1	= TYPE_DROPDOWN+0x14;
	public final static int TYPE_TIME_1 = TYPE_TIME+0x14;
	public final static int TYPE_IP_FIELD_1 = TYPE_IP_FIELD+0x14;
	public final static int TYPE_NUMBER_1=TYPE_NUMBER+0x14;
	public final static int TYPE_EVENT_LOG_ID_1 = TYPE_EVENT_LOG_ID +0x14;
	public final static int TYPE_AGENT_SECURITY_SEVERITY_DROPDOWN_1=TYPE_AGENT_SECURITY_SEVERITY_DROPDOWN+0x14;
	public final static int TYPE_AGENT_HACK_TYPE_DROPDOWN_1 = TYPE_AGENT_HACK_TYPE_DROPDOWN+0x014;
	public final static int TYPE_UNITED_NUMBER_1 = TYPE_UNITED_NUMBER+0x14;

	
	/**
	 * Unlike the other _1 types, this value is set directly. Neither switch has a case for it, so
	 * it follows the default paths.
	 */
	public final static int TYPE_GROUP_UPDATE_PROVIDER_1	= 0x1e;

	public final static int TYPE_IP4_IP6_FIELD			= 0x1f;
	protected String tableName;
	protected String columnName;
	protected String displayName;
	/**
	 * For dropdown types this holds the choice array; it is overwritten with the loader's result
	 * whenever a loader is present.
	 */
	protected Object optValue;
	protected int type;
	private boolean trimColumn = false;
	
	
	protected IDropdownItemLoader dropDownItemLoader = null;
	
	public TableColumnMap(String tableName,String columnName,String displayName)
	{
		this(tableName, columnName, displayName, TYPE_STRING, null);
	}
	
	public TableColumnMap(String tableName,String columnName,String displayName, int type) 
	{
		this(tableName, columnName, displayName, type, null);
	}
	
	public TableColumnMap(String tableName,String columnName,String displayName,DropdownItem[] dropdown) 
	{
		this(tableName, columnName, displayName, TYPE_DROPDOWN, dropdown);
	}
	
	public TableColumnMap(String tableName,String columnName,String displayName,int type,Object optValue)
	{
		this(tableName, columnName, displayName, type, optValue, false);
	}
	public TableColumnMap(String tableName,String columnName,String displayName,int type,
			Object optValue, boolean trimColumn)
	{
		this(tableName, columnName, displayName, type, optValue, trimColumn, null);
	}
	public TableColumnMap (String tableName,String columnName,String displayName,int type,
		Object optValue,boolean trimColumn, IDropdownItemLoader dropDownItemLoader)
	{
		this.tableName	= tableName;
		this.columnName	= columnName;
		this.displayName= displayName;
		this.type		= type;
		this.optValue	=optValue;
		this.dropDownItemLoader = dropDownItemLoader;
		this.trimColumn		=trimColumn;
	}

	/**
	 * Builds the qualified name table.column, so SEM_COMPUTER and IP_ADDR1 give
	 * SEM_COMPUTER.IP_ADDR1.
	 */
	protected String getQueryName()
	{
		return this.tableName + "." + this.columnName;
	}
  
  
	protected void onColumnSelected()
	{
		if(dropDownItemLoader != null)
		{
			this.optValue = dropDownItemLoader.loadValues();
		}
	}
  
  
	private Object getQueryValue(Object value,boolean isLike)
	{
		switch(type)
		{
		case TYPE_DROPDOWN:
		case TYPE_DROPDOWN_1:
			return ((DropdownItem)value).getValue();
		case TYPE_TIME:
		case TYPE_TIME_1:
			// The pattern is the configured date format followed by HH:mm:ss. A parse failure,
			// including a value that is not a String, gives an empty string; otherwise the result
			// is epoch milliseconds as text.
			SimpleDateFormat sdf = new SimpleDateFormat(DateTimeManager.getDateFormat() + " HH:mm:ss");
			Date sDate=null;
			try
			{
				sDate = sdf.parse((String)value);
			}
			catch (Exception ex)
			{
				sDate = null;
			}
			return sDate==null?"" :String.valueOf(sDate.getTime());
		case TYPE_IP_FIELD:
		case TYPE_IP_FIELD_1:
			long ip =-1;
			try
			{
				// An address that throws or converts to -1 yields an empty string; otherwise the
				// result is its numeric form as text.
				ip = Utility.getIpLong((String) value);
			}
			catch(Exception ex)
			{
				ip=-1;
			}
			return ip == -1 ? "" : String.valueOf(ip);
		case TYPE_EVENT_LOG_ID:
		case TYPE_EVENT_LOG_ID_1:
			// getValue handles the event-log-ID types itself and does not call this method for
			// them.
			return null;
		case TYPE_UNITED_NUMBER:
		case TYPE_UNITED_NUMBER_1:
			String tempValue = value.toString().trim();

			if (tempValue != null && tempValue.length() > 0)
			{
				// find the first unit name contained in the value
				int unitPos =-1;
				int index=0;
				// The loop stops at the first unit whose text occurs in the value. Because it
				// increments index once more before testing unitPos, the --index below steps back
				// to the matching unit: a match at index 2 leaves index at 3, and --index gives 2.
				for(;index< TableCriteriaList.getUnitDropdownLength() && unitPos < 0;index++)
				{
					unitPos=tempValue.toString().indexOf(TableCriteriaList.getUnitDropdownByIndex(index).toString());
				}
				long ret=0;
				ret = ((Long)(TableCriteriaList.getUnitDropdownByIndex(--index).getValue())).longValue();
				// The digits before the unit are multiplied by the unit's Long value, so 5
				// followed by a unit whose value is 1024 gives 5120. A negative product is
				// replaced by Long.MAX_VALUE.
				ret= Long.parseLong(tempValue.substring(0,unitPos))*ret;
				ret = ret < 0 ? Long.MAX_VALUE : ret;
				return String.valueOf(ret);
			}
			else
			{
				return "";
			}
			
		case TYPE_GROUP_UPDATE_PROVIDER:
		case TYPE_HYPERVISOR:
			return ((DropdownItem)value).getValue();
			
		case TYPE_IP4_IP6_FIELD:
			return String.valueOf(value);

		}
		// Types without a case, such as TYPE_STRING and TYPE_NUMBER, pass the value through
		// unchanged.
		return value;
	}
  
  
	public int getType()
	{
		return type;
	}
  
  
	public Object getOptValue()
	{
		// Each call reloads from the loader, so the returned choices reflect its current result
		// rather than the ones given at construction.
		if(dropDownItemLoader != null)
		{
			this.optValue = dropDownItemLoader.loadValues();
		}
		return optValue;
	}
  
  
	public IDropdownItemLoader getDropdownItemLoader()
	{
		return dropDownItemLoader;
	}
  
  
	@Override
	public String toString()
	{
		return displayName;
	}
  
  
	public void getValue(RpcData rpc, Object operator, Object value)
	{
		// operator must be a non-null String, since it is compared here and cast on the next line.
		boolean isLike=operator.equals("LIKE");
		String op = (String) operator;

		switch(type)
		{
		case TYPE_IP_FIELD:
		case TYPE_IP_FIELD_1:
			if("SEM_COMPUTER".equals(this.tableName) && "IP_ADDR1".equals(this.columnName))
			{
				// The SEM_COMPUTER.IP_ADDR1 column uses code 33 with no column name. Every other
				// IP column sends code 32 with the qualified name and the numeric address.
				Utility.addSqlParameterToRpcData(rpc,"SEARCH_CRITERIA",33, op,getQueryValue(value,isLike).toString());
			}
			else
			{
				Utility.addSqlParameterToRpcData(rpc,"SEARCH_CRITERIA",32, getQueryName(), op, getQueryValue(value,isLike).toString());
			}
			return;
		case TYPE_NUMBER:
		case TYPE_NUMBER_1:
			// Numbers are sent as the value's own text, with no conversion.
			Utility.addSqlParameterToRpcData(rpc,"SEARCH_CRITERIA",34, this.tableName + "." + this.columnName, op, value.toString());
			return;
		case TYPE_EVENT_LOG_ID:
		case TYPE_EVENT_LOG_ID_1:
			List<String> values=LogUtilities.getIDForValue(this.columnName,op,(String) value);
			if(values.size() > 0)
			{
				StringBuilder buf=new StringBuilder();
				for (int i = 0; i < values.size(); i++) 
				{
					// Each ID is prefixed with a comma and substring(1) drops the first one, so
					// IDs 3 and 7 build ,3,7 and send 3,7 with code 35.
					buf.append("," + values.get(i));
				}
				Utility.addSqlParameterToRpcData(rpc,  "SEARCH_CRITERIA", 35, getQueryName(), op,  buf.substring(1));
			}
			else
			{
				// When no IDs match, code 34 is sent with an equality against the literal x
				// instead of skipping the criterion.
				Utility.addSqlParameterToRpcData(rpc, "SEARCH_CRITERIA",34,  getQueryName(), "=","x");
			}
			return;
		case TYPE_AGENT_SECURITY_SEVERITY_DROPDOWN:
		case TYPE_AGENT_SECURITY_SEVERITY_DROPDOWN_1:
			AgentSecuritySeverityItem secItem = (AgentSecuritySeverityItem)value;
			// Severity sends its range as low,high, so bounds 2 and 5 give 2,5.
			Utility.addSqlParameterToRpcData(rpc,"SEARCH_CRITERIA",  36, getQueryName(), op,
			secItem.getLow()+","+secItem.getHigh());
			return;
		case TYPE_AGENT_HACK_TYPE_DROPDOWN:
		case TYPE_AGENT_HACK_TYPE_DROPDOWN_1:
			AgentHackTypeItem hackItem = (AgentHackTypeItem)value;
			Utility.addSqlParameterToRpcData(rpc, "SEARCH_CRITERIA",37,  getQueryName(), op, hackItem.getEventType().toString());
			return;
		case TYPE_PATTERN_VERSION_AV:
		case TYPE_PATTERN_VERSION_IPS:
		case TYPE_PATTERN_VERSION_TC_WL:
		case TYPE_PATTERN_VERSION_TC_CNT:
			// TYPE_PATTERN_VERSION_TC_CNT keeps the starting code 42; the other three pattern
			// types replace it with 39, 40 or 41.
			int parType=42;
			if(type==TYPE_PATTERN_VERSION_AV) parType=39;
			else if(type==TYPE_PATTERN_VERSION_IPS) parType=40;
			else if(type==TYPE_PATTERN_VERSION_TC_WL) parType=41;
			
			Utility.addSqlParameterToRpcData(rpc, "SEARCH_CRITERIA",parType,  op, ((RevisionObject)value).toDbFormatString());
			return;
		case TYPE_GROUP_UPDATE_PROVIDER:
			Utility.addSqlParameterToRpcData(rpc, "SEARCH_CRITERIA",43,  op, getQueryValue(value,isLike).toString());
			return;
		case TYPE_OS_DROPDOWN:
			AgentOperatingSystemTypeItem osItem=null;
			// Accepts the item itself or a String looked up into one. Any other value, or a lookup
			// that returns null, adds no criterion.
			if(value instanceof AgentOperatingSystemTypeItem)
			{
				osItem=(AgentOperatingSystemTypeItem)value;
			}
			else if(value instanceof String)
			{
				osItem=AgentOperatingSystemTypeItem.getAgentOperatingSystemTypeItem((String)value);
			}
			if(null!=osItem)
			{
				Utility.addSqlParameterToRpcData(rpc, "SEARCH_CRITERIA",44,  osItem.getQueryName(), op, (String)osItem.getValue());
			}
			return;
		case TYPE_HYPERVISOR:
			Utility.addSqlParameterToRpcData(rpc, "SEARCH_CRITERIA",45,  op, getQueryValue(value,isLike).toString());
			return;
		case TYPE_IP4_IP6_FIELD:
			Utility.addSqlParameterToRpcData(rpc, "SEARCH_CRITERIA",46,  op, getQueryValue(value,isLike).toString());
			return;
		default:
			// The default covers string, dropdown, time, united-number and the other unmatched
			// types, sending code 29 with the qualified name and the converted value.
			Utility.addSqlParameterToRpcData(rpc, "SEARCH_CRITERIA",29,getQueryName(), op,getQueryValue(value,isLike).toString());
		}
	}
  
  
	public String getTableName()
	{
		return tableName;
	}


	public String getColumnName()
	{
		return columnName;
	}


	public String getDisplayName()
	{
		return displayName;
	}


	public boolean isTrimColumn()
	{
		return trimColumn;
	}
}
