/*
 * Holds the content of one page of the migration report: a title, an output file name and an
 * ordered list of chapters, each with a sub-title, a description, column titles and rows of table
 * data. Callers build a report with one of the constructors, add chapters and rows, and later read
 * everything back through the getters; the class itself renders nothing. Rows given to
 * Chapter.addRow are kept only when their width matches the chapter's column titles and they do
 * not repeat a stored row, so a table filled that way is rectangular and free of duplicates.
 */
package com.ralrora.scm.migration.Log;

import java.util.ArrayList;
import java.util.List;

public class SubReport
{
    /**
     * These are default file names, one per report area; a SubReport only gets a file name from a
     * constructor argument or from setFileName, so callers pick one of these explicitly.
     */
    public static final String DEFAULT_SERVER_FILENAME = "ServerReport.htm";
    
    public static final String DEFAULT_ENFORCER_FILENAME = "EnforcerReport.htm";
    
    public static final String DEFAULT_FIREWALL_FILENAME = "FirewallReport.htm";
    
    public static final String DEFAULT_AUTOLOCATION_FILENAME = "AutoLocationReport.htm";

    public static final String DEFAULT_QUARANTINE_FILENAME = "QuarantineReport.htm";
    
    public static final String DEFAULT_HOSTINTEGRITY_FILENAME = "HostIntegrityReport.htm";
    
    public static final String DEFAULT_CLIENT_LANSENSOR_FILENAME = "ClientLanSensorReport.htm";
    
    public static final String DEFAULT_ERROR_FILENAME = "ErrorReport.htm";
    
    /**
     * The TITLE, SUB_TITLE and DESC texts come in sets that fit the title, subTitle and desc
     * parameters of the constructors or of a Chapter built directly; nothing in this class chooses
     * among them.
     */
    public static final String DEFAULT_FAILED_GROUP_TITLE = "Problmatic Group Review List";
    
    public static final String DEFAULT_FAILED_GROUP_SUB_TITLE = "The Groups that have problems and cause the migration failed.";
    
    public static final String DEFAULT_FAILED_GROUP_DESC = "The following groups in the 4.x server are not compatible with the 5.x server. Please correct the problems first and then run the migration again.";

    public static final String DEFAULT_CLIENT_LANSENSOR_TITLE = "LAN Sensor Setting Review List";
    
    public static final String DEFAULT_CLIENT_LANSENSOR_SUB_TITLE = "LAN Sensor Settings that are not migrated";
    
    public static final String DEFAULT_CLIENT_LANSENSOR_DESC = "Only the LAN Sensor Settings for the computer-based clients with agent attached are migrated. If the client has no agent attached, its LAN-Sensor is ignored.";
    
    public static final String DEFAULT_SERVER_TITLE = "Server Setting Review List";
    
    public static final String DEFAULT_SERVER_SUB_TITLE = "Server settings are not migrated";
    
    public static final String DEFAULT_SERVER_DESC = "All the server settings are not migrated. The server settings of "
            + " your previous Management Server have been saved following files. Import the following from Symantec Policy Manager Console.";  
    
    public static final String DEFAULT_ENFORCER_TITLE = "Enforcer Setting Review List";
    
    public static final String DEFAULT_ENFORCER_SUB_TITLE = "Enforcer settings belong to sub-site are not migrated";
    
    public static final String DEFAULT_ENFORCER_DESC = "Only the Enforcer Settings belong to main site are migrated. " 
            + " The settings of sub-site on your previous Management Server have been saved following files. "
            + " Import the following from Symantec Policy Manager Console.";
    
    public static final String DEFAULT_ENFORCER_CHANGE_SUB_TITLE = "Some Attributes Were Changed";
    
    public static final String DEFAULT_ENFORCER_CHANGE_DESC = "The following 4.1 Enforcer attributes were changed to make them valid 5.1 Enforcer settings.";
    
    public static final String DEFAULT_FIREWALL_TITLE = "Firewall Rules Review List";
    
    public static final String DEFAULT_FIREWALL_SUB_TITLE = "Some disabled triggers are not migrated";
    
    public static final String DEFAULT_FIREWALL_DESC = "There are some disabled trigger conditions under advanced rule panel are not migrated. " 
            + " Please review them from Management Server console and reconfigure those triggers to Symantec Policy Manager console manually.";
    
    public static final String DEFAULT_AUTOLOCATION_TITLE = "AutoLocation Setting Review List";
    
    public static final String DEFAULT_AUTOLOCATION_UNSELECTED_SUB_TITLE = "Unselected AutoLocation Condition List";
    
    public static final String DEFAULT_AUTOLOCATION_UNSELECTED_DESC = "There are some unselected conditions under following Locations are not migrated:";
    
    public static final String DEFAULT_AUTOLOCATION_RESTRICTED_SUB_TITLE = "Restricted AutoLocation Condition List";
    
    public static final String DEFAULT_AUTOLOCATION_RESTRICTED_DESC = "After migration, some of Local IP Address conditions of the Locations got more restricted. " 
            + "Please review and adjust them if necessary";

    public static final String DEFAULT_HOSTINTEGRITY_TITLE = "Host Integrity Rule Review List";

    public static final String DEFAULT_HOSTINTEGRITY_MAXTIME_SUB_TITLE = "The maximum maintaining time of some host integrity rules have been changed";
    
    public static final String DEFAULT_HOSTINTEGRITY_MAXTIME_DESC = "The maximum time for maintaining the host integrity result has been " +
    		"changed because it exceeds the maximum limitation defined in Symantec Policy Manager. The time will be seen in the advanced settings panel " +
    		"of a Host Integrity panel in Symantec Policy Manager.";

    public static final String DEFAULT_HOSTINTEGRITY_DATA_SUB_TITLE = "Some policy requirement data has been changed";
    
    public static final String DEFAULT_HOSTINTEGRITY_DATA_DESC = "Some attributes in the host integrity requirements have been changed because" +
    		" it exceeds the maximum limitation defined in Symantec Policy Manager.";
    
    public static final String DEFAULT_ERROR_TITLE = "Migration failed"; 
    
    private String _fileName;
    
    private String _title;
    
    /**
     * Chapters keep the order in which they were added, and getChapters hands out this same list,
     * so anything a caller adds to it shows up here.
     */
    private List<Chapter> _chapters = new ArrayList<Chapter>();
    
    /**
     * This report starts with no chapters, so it has no table until addChapter is called.
     */
    public SubReport(String title, String fileName)
    {
        _fileName = fileName;
        _title = title;
    }
    
    /**
     * Creates the report with one first chapter but leaves the file name null until setFileName is
     * called.
     */
    public SubReport(String title, String subTitle, String desc, String[] colTitle)
    {
        _title = title;
        Chapter one = new Chapter(subTitle, desc, colTitle);
        _chapters.add(one);
    }
    
    /**
     * Same as the previous constructor but also sets the file name, so the report needs no
     * setFileName call.
     */
    public SubReport(String title, String subTitle, String desc, String[] colTitle, String fileName)
    {
        _title = title;
        _fileName = fileName;
        Chapter one = new Chapter(subTitle, desc, colTitle);
        _chapters.add(one);
    }
    
    public void setFileName(String fileName)
    {
        _fileName = fileName;
    }
    
    public void addChapter(Chapter one)
    {
        _chapters.add(one);
    }
    
    /**
     * Only delegates to the given chapter, which need not belong to this report; that chapter's
     * duplicate and width checks decide whether the row is kept.
     */
    public void addRow(Chapter one, Object[] oneRow)
    {
        one.addRow(oneRow);
    }
    
    public String getFileName()
    {
        return _fileName;
    }
    
    public String getTitle()
    {
        return _title;
    }
    
    public List<Chapter> getChapters()
    {
        return _chapters;
    }
    
    //inner class
    public static class Chapter
    {
        private String _subTitle;
        
        private String _description;
        
        private String[] _colTitle;
        
        /**
         * Rows are stored as the arrays the caller passed, not copies, so changing such an array
         * afterwards changes the stored row.
         */
        private List<Object[]> _contents = new ArrayList<Object[]>();
        
        public Chapter(String subTitle, String desc, String[] colTitle)
        {
            _subTitle = subTitle;
            _description = desc;
            // The titles are cloned so that later changes to the caller's array cannot alter the
            // width that addRow checks rows against.
            _colTitle = colTitle == null ? null : colTitle.clone();
        }
        
        /**
         * Silently ignores a row that equals one already stored or whose length differs from the
         * number of column titles; with three column titles, {"a", null, 1} is kept once however
         * often it is added, and {"a", 1} is dropped.
         */
        public void addRow(Object[] oneRow)
        {
            if (exist(oneRow))
            {
                return;
            }
            if (oneRow.length != _colTitle.length)
            {
                return;
            }
            _contents.add(oneRow);
        }
        
        /**
         * Each stored row has exactly as many elements as there are column titles, so comparing
         * over the stored row's length covers every column. Values are compared with equals on the
         * stored element, and a null stored element matches only null.
         */
        private boolean exist(Object[] oneRow)
        {
            for (int i = 0; i < _contents.size(); i++)
            {
                Object[] objs = _contents.get(i);
                boolean match = objs.length == oneRow.length;
                for (int j = 0; match && j < objs.length; j++)
                {
                    // A stored {"x", null} matches a new {"x", null} but not {"x", ""}; one
                    // differing element is enough to stop comparing this stored row.
                    if (objs[j] == null ? oneRow[j] != null : !objs[j].equals(oneRow[j]))
                    {
                        match = false;
                        break;
                    }
                }
                if (match)
                    return true;
            }
            return false;
        }
        
        public String getSubTitle()
        {
            return _subTitle;
        }
        
        public String getDescription()
        {
            return _description;
        }
        
        public String[] getColTitle()
        {
            // Returns a copy, so callers cannot change the stored titles and with them the row
            // width that addRow accepts.
            return _colTitle == null ? null : _colTitle.clone();
        }
        
        public List<Object[]> getContents()
        {
            // The live list is returned; rows added to it directly skip the duplicate and width
            // checks of addRow.
            return _contents;
        }
        
        /**
         * Only the description can be replaced after construction; the sub-title and column titles
         * stay as the constructor set them.
         */
        public void setDescription(String newDesc)
        {
            _description = newDesc;
        }
    }
}
