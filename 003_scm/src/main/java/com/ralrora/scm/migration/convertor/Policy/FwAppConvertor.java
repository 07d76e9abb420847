/*
 * Builds firewall application triggers from the enabled applications in trigger application
 * groups. Results are cached per pair of client group and application group. convert checks the
 * cache first; otherwise it starts from a copy of the parent group's cached trigger, adds the
 * group's own executables through getOldNicList and addExe, caches the result and returns a copy.
 * Callers only receive copies made by ConvertorHelper.getNewCopy, so the cached triggers stay
 * unchanged. Inheritance uses only the cache, so a parent group must be converted before its
 * children. hasUnselectTrigger separately counts the group's applications that are disabled or not
 * in a trigger group.
 */
package com.ralrora.scm.migration.convertor.Policy;

import com.ralrora.scm.common.configobject.schema.Executable;
import com.ralrora.scm.common.configobject.schema.FwApplicationTrigger;
import com.ralrora.scm.common.configobject.schema.SoApplicationContainer;
import com.ralrora.scm.migration.Log.MigrationLog;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FwAppConvertor {

    /**
     * Matches applications with Enable=1 whose group has xTrigger=1, for one application group and
     * owner.
     */
    private static final String QUERY = "Select app.* from Application app, AppGroup ag where app.AppGroupID=ag.AppGroupID and ag.xTrigger=1 and app.Enable=1" +
            " and  app.AppGroupID=? and app.Owner=?";

    /**
     * Counts the complement: applications of that group and owner that are disabled or whose group
     * has xTrigger=0.
     */
    private static final String UNSELECT_QUERY = "Select count(*) from Application app, AppGroup ag where app.AppGroupID=ag.AppGroupID and (ag.xTrigger=0 or app.Enable=0)" +
            " and  app.AppGroupID=? and app.Owner=?";

    private static FwAppConvertor myConvertor;

    private Connection _scConnection;

    private PreparedStatement _statement;
    private PreparedStatement _unselectStatement;

    /**
     * Keyed by scGroupId and groupId joined with no separator; each list holds zero or one
     * trigger, and an empty list records that the pair has none.
     */
    private Map<String, List<FwApplicationTrigger>> _groupResultMap = new HashMap<String, List<FwApplicationTrigger>> ();

    /**
     * Formats modified dates as two-digit month, two-digit day and four-digit year, separated by
     * slashes.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

    public FwAppConvertor(Connection scConnection) {
        _scConnection = scConnection;

        try {
            _statement = _scConnection.prepareStatement(QUERY);
            _unselectStatement = _scConnection.prepareStatement(UNSELECT_QUERY);
        } catch (SQLException e) {
            MigrationLog.logAndAbort(e);
        }
    }

    public static FwAppConvertor getInstance(Connection scConnection) {
        if (myConvertor == null)
            myConvertor = new FwAppConvertor(scConnection);
        return myConvertor;
    }

    /* get application trigger for a group, cached per group. */
    public FwApplicationTrigger convert(String groupId, String scGroupId, String scParentGroupId) {

        // A null groupId returns null and caches nothing.
        if (groupId == null) {
            return null;
        }
        // get resultList which be added previously.
        List<FwApplicationTrigger> nicList = _groupResultMap.get(scGroupId+groupId);
        // Cache hit: an empty list means no trigger; otherwise a copy of the stored trigger is
        // returned.
        if (nicList != null) {

            if (nicList.size() == 0) {
                return null;
            }
            FwApplicationTrigger trigger = nicList.get(0);
            // return a copy of trigger, not the original trigger object.
            return (FwApplicationTrigger)ConvertorHelper.getNewCopy(trigger);
        }

        List<FwApplicationTrigger> addedList = new ArrayList<FwApplicationTrigger> ();
        // The list is cached before the lookup; if no trigger results it stays empty, so later
        // calls return null without querying again.
        _groupResultMap.put(scGroupId+groupId, addedList);

        // get trigger from parent group
        List<FwApplicationTrigger> inheritedNic = null;
        // Only the parent's cached entry is consulted; an unconverted parent gives nothing to
        // inherit.
        if (scParentGroupId != null) {
            inheritedNic = _groupResultMap.get(scParentGroupId+groupId);
        }
        FwApplicationTrigger trigger = null;
        if (inheritedNic != null && inheritedNic.size() > 0) {
            // inherit from parent
            trigger = inheritedNic.get(0);
            // Copied so that adding this group's executables cannot change the parent's cached
            // trigger.
            trigger = (FwApplicationTrigger)ConvertorHelper.getNewCopy(trigger);
        }

        // Get old application list from old database.
        trigger = getOldNicList(groupId, scGroupId, trigger);
        // The cached trigger keeps the inherited and own executables together, e.g. parent with
        // exe a plus the group's own exe b gives a and b. The caller gets a copy of it.
        if (trigger != null) {
            addedList.add(trigger);
            return (FwApplicationTrigger)ConvertorHelper.getNewCopy(trigger);
        }

        // Reached only when trigger is null: no parent trigger and no matching rows.
        return trigger;
    }

    /**
     * Closes both prepared statements when the instance is garbage-collected.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        _statement.close();
        _unselectStatement.close();
    }

    /**
     * Each matching row becomes one Executable with only its non-blank text fields, a nonzero size
     * and a non-null date set. Each one is appended to parentTrigger, which is created on the
     * first row if it is null.
     */
    private FwApplicationTrigger getOldNicList(String groupId, String scGroupId, FwApplicationTrigger parentTrigger) {
        if (groupId == null) {
            return parentTrigger;
        }
        try {
            _statement.setString(1, groupId);
            _statement.setString(2, scGroupId);

            ResultSet rs = _statement.executeQuery();
            while (rs.next()) {
                String pathName = rs.getString("PathName");
                String version = rs.getString("Version");
                int appSize = rs.getInt("AppSize");
                Date modifyDate = rs.getDate("ModifiedDate");
                String checksum = rs.getString("Checksum");

                Executable exe = new Executable();

                if (pathName != null && pathName.trim().length() > 0 ) {
                    exe.setOptFileName(pathName);
                }

                if ( version != null && version.trim().length() > 0 ) {
                    exe.setOptVersion(version);
                }

                if ( appSize != 0 ) {
                    // AppSize is read as int and widened to long; a size of 0 is treated as
                    // absent.
                    exe.setOptFileSize((long)appSize);
                }

                if ( modifyDate != null ) {
                    exe.setOptFileLastModifiedDate(sdf.format(modifyDate));
                }

                if ( checksum != null && checksum.trim().length() > 0 ) {
                    exe.setOptFileMd5Checksum(checksum);
                }

                parentTrigger = addExe(parentTrigger, exe);
            }
            rs.close();
        } catch (SQLException e) {
            MigrationLog.logAndAbort(e);
        }

        return parentTrigger;
    }

    private FwApplicationTrigger addExe(FwApplicationTrigger parentTrigger, Executable exe) {
        // The trigger and its empty container are created only when the first executable arrives,
        // so a group with no rows and no parent trigger stays null.
        if (parentTrigger == null) {
            parentTrigger = new FwApplicationTrigger();
            SoApplicationContainer container =  new SoApplicationContainer();
            parentTrigger.setSoApplicationContainer(container);
        }
        SoApplicationContainer container = parentTrigger.getSoApplicationContainer();
        container.addExecutable(exe);

        return parentTrigger;
    }

    /**
     * True when the count is above zero; after a SQLException is passed to logAndAbort, the method
     * returns false.
     */
    public boolean hasUnselectTrigger(String triggerId,String scGroupId){
        try {
            boolean hasCnt = false;
            _unselectStatement.setString(1, triggerId);
            _unselectStatement.setString(2, scGroupId);

            ResultSet rs = _unselectStatement.executeQuery();
            if (rs.next()) {
                int cnt = rs.getInt(1); 
                hasCnt = cnt > 0;
            }
            rs.close();
            return hasCnt;
        }catch (SQLException e){
            MigrationLog.logAndAbort(e);
        }
        return false;
    }
}
