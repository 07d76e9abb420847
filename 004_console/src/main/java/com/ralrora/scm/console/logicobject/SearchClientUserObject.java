/*
 * Same shape as the computer search row but extending UserObject. It stores the name, domain, OS
 * object and platform, swaps in an empty SemAgent, and serves these values as read-only columns 0
 * to 3.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.table.SemAgent;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.console.ui.util.JLabelData;

public class SearchClientUserObject extends UserObject
{
    private String computerName;
    private String domain;
    private OperatingSystemObject osObj;
    private String platform;
    /**
     * Not referenced by getValueAt, whose cases use literal indexes 0 to 3.
     */
    public final static int USER_NAME = 4;
    public final static int USER_DOMAIN = 5;

    /**
     * Creates a new SearchClientUserObject object.
     */
    public SearchClientUserObject( String computerName, String domain,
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
        // Column 0 pairs the computer name with the row icon, and column 1 calls osObj, so a null
        // OS object fails there; other indexes give an empty string.
        switch( index )
        {
        case 0:
            return new JLabelData( computerName, this.getIcon() );

        case 1:
            return osObj.getDisplayName();

        case 2:
            return domain;

        case 3:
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
