/*
 * Table row for a computer found by a client search. The constructor keeps the name, domain, OS
 * object and platform alongside the SemClient passed to ComputerObject, and it replaces the
 * inherited agent with an empty SemAgent. getValueAt maps column indexes to those values, and
 * setValueAt ignores edits, so the row is read-only.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.table.SemAgent;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.console.ui.util.JLabelData;

public class SearchClientComputerObject extends ComputerObject
{
    private String computerName;
    private String domain;
    private OperatingSystemObject osObj;
    private String platform;
    /**
     * Column index constants; getValueAt has cases for only the first four, so the others fall to
     * its default.
     */
    public final static int COMPUTER_NAME = 0;
    public final static int DOMAIN = 1;
    public final static int OS_TYPE = 2;
    public final static int DESC = 3;
    public final static int LOGONUSER = 4;
    public final static int CLIENT_ID = 6;
    public final static int GROUP_ID = 7;
    public final static int PLATFORM = 8;
    public final static int OS_I18N_KEY = 9;

    /**
     * Creates a new SearchClientComputerObject object.
     */
    public SearchClientComputerObject( String computerName, String domain,
                                       OperatingSystemObject osObj, String platform,
                                       SemClient client )
    {
        super( client );
        // use a default agent
        agent = new SemAgent();
        this.computerName = computerName;
        this.domain = domain;
        this.osObj = osObj;
        this.platform = platform;
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.logicobject.TableRow#getValueAt(int)
     */
    public Object getValueAt( int index )
    {
        // Column 0 shows the computer name with the row icon. Any index without a case, including
        // negatives, yields an empty string rather than null.
        switch( index )
        {
        case COMPUTER_NAME:
            return new JLabelData( computerName, this.getIcon() );

        case DOMAIN:
            return osObj.getDisplayName();

        case OS_TYPE:
            return domain;

        case DESC:
            return platform;

        default:
            return "";
        }
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.logicobject.TableRow#setValueAt(java.lang.Object, int)
     */
    public void setValueAt( Object obj, int index )
    {
    }
}
