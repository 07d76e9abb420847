/*
 * Builds firewall time triggers from Schedule rows and caches one result per schedule group and
 * owner group. convert checks the cache and takes a copy of the parent group's cached trigger as
 * the base. getOldNicList then turns each enabled row into an SoTime, which addExe appends to one
 * SoTimeContainer. Inheritance only reads the cache, so a parent must be converted before its
 * children; hasUnselectTrigger separately counts disabled rows.
 */
package com.ralrora.scm.migration.convertor.Policy;

import com.ralrora.scm.common.configobject.schema.FwTimeTrigger;
import com.ralrora.scm.common.configobject.schema.SoTime;
import com.ralrora.scm.common.configobject.schema.SoTimeContainer;
import com.ralrora.scm.migration.Log.MigrationLog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//将RemoteHost/LocalHost对象的ScheduleTrigger字段  通过查询结果填充成SOTime结构
public class FwScheduleConvertor {
	/**
	 * Selects enabled rows of schedule groups whose trigger flag is set; the first parameter is
	 * the TimeGroupID and the second is the Owner.
	 */
	private static final String QUERY =
            "Select s.* from Schedule s, ScheduleGroup sg " +
            "where s.TimeGroupID=sg.TimeGroupID and " +
            	      "sg.xTrigger=1 and s.Enable=1 and " +
            	      " s.TimeGroupID=? and s.Owner=?";

	private static final String UNSELECT_QUERY =
            "Select count(*) from Schedule s, ScheduleGroup sg " +
            "where s.TimeGroupID=sg.TimeGroupID and " +
            	  "(sg.xTrigger=0 or s.Enable=0) and " +
            	  " s.TimeGroupID=? and s.Owner=?";

    /**
     * Bit flags of the Wildcard column; of the first group only TIME_EVERY_MONTH is read here.
     * TIME_EVERY_WEEKDAY combines Monday to Friday, and TIME_EVERY_WEEKEND combines Saturday and
     * Sunday.
     */
    static final int      TIME_EVERY_MONTH = 1;
    static final int      TIME_EVERY_DAY = 0x02;
    static final int      TIME_EVERY_YEAR = 0x04;
    static final int      TIME_EVERY_HOUR = 0x08;
    static final int      TIME_EVERY_MINUTE = 0x10;
    static final int      TIME_EVERY_SECOND = 0x20;

    static final int      TIME_EVERY_SUNDAY = 0x40;
    static final int      TIME_EVERY_MONDAY = 0x80;
    static final int      TIME_EVERY_TUESDAY = 0x100;
    static final int      TIME_EVERY_WEDNESDAY = 0x200;
    static final int      TIME_EVERY_THURSDAY = 0x400;
    static final int      TIME_EVERY_FRIDAY = 0x800;
    static final int      TIME_EVERY_SATURDAY = 0x1000;

    static final int      TIME_EVERY_WEEKDAY = 0x0f80;
    static final int      TIME_EVERY_WEEKEND = 0x1040;
    static final int      TIME_WEEK_MASK = 0xFFD0;

    private Connection _scConnection;
    private PreparedStatement _statement;
    private PreparedStatement _unselectStatement;

    private static FwScheduleConvertor myConvertor;
    private Map<String, List<FwTimeTrigger>> _groupResultMap = new HashMap<String, List<FwTimeTrigger>>();
    /**
     * Shared across rows and calls to split StartDatetime into fields in the default time zone.
     */
    private Calendar calendar = Calendar.getInstance();
    
    public FwScheduleConvertor(Connection scConnection) {
        _scConnection = scConnection;
        try {
            _statement = _scConnection.prepareStatement(QUERY);
            _unselectStatement = _scConnection.prepareStatement(UNSELECT_QUERY);
        } catch (SQLException e) {
            MigrationLog.logAndAbort(e);
        }
	}

    /**
     * Later calls return the first instance whatever connection they pass.
     */
    public static FwScheduleConvertor getInstance(Connection scConnection) {
    	if (myConvertor == null) {
    		myConvertor = new FwScheduleConvertor(scConnection);
    	}

    	return myConvertor;
    }

    public FwTimeTrigger convert(String groupId, 
            String scGroupId, String scParentGroupId)
    {
    	if (groupId == null)
    		return null;
    	
//    	 先查本地Map<scGroupId+groupId>中是否有记录
        List<FwTimeTrigger> nicList = _groupResultMap.get(scGroupId + groupId);
        // An empty cached list means an earlier call found nothing, so null is returned again
        // without querying.
        if (nicList != null)
        {
        	if (nicList.size() == 0)
        		return null;
        	FwTimeTrigger trigger = nicList.get(0);
            return (FwTimeTrigger)ConvertorHelper.getNewCopy(trigger);
        }
        
        
        List<FwTimeTrigger> addedList = new ArrayList<FwTimeTrigger>();
        // The empty list is cached before the query, so a group without rows is remembered as
        // empty.
        _groupResultMap.put(scGroupId + groupId, addedList);
        
        //再从父亲group继承且自建记录
        List<FwTimeTrigger> inheritedNic = null;
        if (scParentGroupId != null) {
            // 看父亲map是否有记录
            inheritedNic = _groupResultMap.get(scParentGroupId + groupId);
        }

        FwTimeTrigger trigger = null;
        // A copy of the parent's trigger becomes the base, so this group's times are added after
        // the inherited ones.
        if (inheritedNic != null && inheritedNic.size() > 0) {
        	trigger = inheritedNic.get(0);
        	trigger = (FwTimeTrigger)ConvertorHelper.getNewCopy(trigger);
        }

//        继承父亲Group
        trigger = getOldNicList(groupId, scGroupId, trigger);
        if (trigger != null) {
        	addedList.add(trigger);
        	return (FwTimeTrigger)ConvertorHelper.getNewCopy(trigger);
        }

        return trigger;
       
    }

    /**
     * Closes both statements when the instance is collected.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        _statement.close();
        _unselectStatement.close();
    }

    /**
     * Appends one SoTime for each enabled row of groupId, with scGroupId as the owner, to
     * parentTrigger; addExe creates the trigger on the first row.
     */
    private FwTimeTrigger getOldNicList(String groupId, String scGroupId, FwTimeTrigger parentTrigger)
    {
    	if (groupId == null)
    		return parentTrigger;
        ResultSet rs;
        try
        {
        	_statement.setString(1, groupId);
        	_statement.setString(2, scGroupId);
        	rs = _statement.executeQuery();
        	while(rs.next()){
        		byte include = rs.getByte("Include");
        		Timestamp startDate = rs.getTimestamp("StartDatetime");
        		int wildcard = rs.getInt("Wildcard");
        		int  timeLast = rs.getInt("TimeLast");

        		SoTime time = new SoTime();
        		// Any Include value other than 1 is stored as false.
        		time.setInclude(include == 1? Boolean.TRUE:Boolean.FALSE);

        		calendar.setTime(startDate);
        		int month = calendar.get(Calendar.MONTH) + 1;
        		String strStartDate = "";
        		if ((wildcard & TIME_EVERY_MONTH) == TIME_EVERY_MONTH) {
        			strStartDate = "*";
        		} else {
        			if (month < 10) {
        				strStartDate = "0";
        			}
        			strStartDate += month;
        		}
        		strStartDate += "/*/*";
        		time.setStartDate(strStartDate);

        		// When both full sets are flagged, the day of week is left unset. Otherwise the
        		// masked value must equal exactly the weekday or the weekend set to produce
        		// "1,2,3,4,5" or "0,6".
        		if ((wildcard & TIME_EVERY_WEEKDAY) == TIME_EVERY_WEEKDAY &&
        				(wildcard & TIME_EVERY_WEEKEND) == TIME_EVERY_WEEKEND){
        			time.setOptStartDayOfWeek(null);
        		} else if ((wildcard & TIME_WEEK_MASK) == TIME_EVERY_WEEKDAY){
        			time.setOptStartDayOfWeek("1,2,3,4,5");
        		} else if ((wildcard & TIME_WEEK_MASK) == TIME_EVERY_WEEKEND) {
        			time.setOptStartDayOfWeek("0,6");
        		} else {
        			// Lists the flagged days in order, with Sunday as 0 and Saturday as 6; Sunday
        			// and Monday flags give "0,1", and no day flags leave null.
        			String day = null;
        			if ((wildcard & TIME_EVERY_SUNDAY) == TIME_EVERY_SUNDAY) {
        				day = "0";
        			}
            		if ((wildcard & TIME_EVERY_MONDAY) == TIME_EVERY_MONDAY) {
            			if (day != null)
            				day += ",";
            			else
            				day = "";
            			day += "1";
            		}
            		if ((wildcard & TIME_EVERY_TUESDAY) == TIME_EVERY_TUESDAY) {
            			if (day != null)
            				day += ",";
            			else
            				day = "";
            			day += "2";
            		}
            		if ((wildcard & TIME_EVERY_WEDNESDAY) == TIME_EVERY_WEDNESDAY) {
            			if (day != null)
            				day += ",";
            			else
            				day = "";
            			day += "3";
            		}
            		if ((wildcard & TIME_EVERY_THURSDAY) == TIME_EVERY_THURSDAY) {
            			if (day != null)
            				day += ",";
            			else
            				day = "";
            			day += "4";
            		}
            		if ((wildcard & TIME_EVERY_FRIDAY) == TIME_EVERY_FRIDAY) {
            			if (day != null)
            				day += ",";
            			else
            				day = "";
            			day += "5";
            		}
            		if ((wildcard & TIME_EVERY_SATURDAY) == TIME_EVERY_SATURDAY) {
            			if (day != null)
            				day += ",";
            			else
            				day = "";
            			day += "6";
            		}
        			time.setOptStartDayOfWeek(day);
        		}

        		int hour = calendar.get(Calendar.HOUR_OF_DAY);
        		int min = calendar.get(Calendar.MINUTE);
        		int second = calendar.get(Calendar.SECOND);
        		// Fields are not zero-padded, so a 09:05:00 start becomes "9:5:0".
        		String startTime = hour + ":" + min + ":" + second;
        		time.setStartTime(startTime);
        		time.setTimeLast(timeLast);

        		parentTrigger = addExe(parentTrigger, time);
        	}
        	rs.close();
        }
        catch (SQLException e)
        {
            MigrationLog.logAndAbort(e);
        }
        return parentTrigger;
    }

    /**
     * Creates the trigger with an empty container on first use; every time added for the trigger
     * goes into that one container.
     */
    private FwTimeTrigger addExe(FwTimeTrigger parentTrigger, SoTime exe) {
    	if (parentTrigger == null) {
    		parentTrigger = new FwTimeTrigger();
    		SoTimeContainer container = new SoTimeContainer();
    		parentTrigger.setSoTimeContainer(container);
    	}
    	
    	SoTimeContainer container = parentTrigger.getSoTimeContainer();
    	container.addSoTime(exe);
    	
    	return parentTrigger;
    }

	/**
	 * Checks whether triggerId has any disabled row, or any row in a group whose trigger flag is
	 * off, with scGroupId as the owner; on an SQL failure it returns false after calling
	 * MigrationLog.logAndAbort.
	 */
	public boolean hasUnselectTrigger(String triggerId, String scGroupId) {
		try {
			boolean hasCnt = false;
    		_unselectStatement.setString(1, triggerId);
    		_unselectStatement.setString(2, scGroupId);
            ResultSet rs = _unselectStatement.executeQuery();

            if (rs.next()) {
            	int cnt = rs.getInt(1);
        		hasCnt = (cnt > 0);
            }
            rs.close();

            return hasCnt;
    	} catch (SQLException e) {
            MigrationLog.logAndAbort(e);
            return false;
        }

	}
}
