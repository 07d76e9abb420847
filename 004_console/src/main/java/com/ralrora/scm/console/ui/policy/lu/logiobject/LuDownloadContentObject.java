/*
 * Presents one downloaded content entry of a registration as a table row with a display-name
 * column, a revision column and a date column, read from the registration and its
 * downloaded-content schema object. A registration without a client registration makes every value
 * and type read null. The enabled flag lives only in this object and is toggled by editing the
 * display-name column, while editing the revision column writes the sequence number into the
 * content object.
 */
package com.ralrora.scm.console.ui.policy.lu.logiobject;

import com.ralrora.scm.common.configobject.schema.LuClientRegistration;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.RevisionObject;
import com.ralrora.scm.console.logicobject.SEPMDateObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.lu.LuUtility;

public class LuDownloadContentObject extends AbstractUIObject implements TableRow
{
    /**
     * Held only here and never written to reg or content.
     */
    private boolean isEnabled;
    protected LuRegistration reg;
    protected LuDownloadedContent content;
    /**
     * Taken from reg at construction; when null, getValueAt and getValueTypeAt return null for
     * every column.
     */
    private LuClientRegistration clientReg;
    /**
     * Stays null with the two-argument constructor, which sends revisions through
     * RevisionObject.fromSequenceNumber.
     */
    protected LuContentCategory category = null;
    
    public final static int DISPLAY_NAME = 0;
    public final static int REVISION_COLUMN = 1;
    public LuDownloadContentObject(LuRegistration reg, LuDownloadedContent content)
    {
        this.reg = reg;
        this.clientReg = reg.getOptLuClientRegistration(); 
        this.content = content;
    }
    public LuDownloadContentObject(LuRegistration reg, LuDownloadedContent content, LuContentCategory category)
    {
        this.reg = reg;
        this.clientReg = reg.getOptLuClientRegistration(); 
        this.content = content;
        this.category = category;
    }
    public Object getValueAt(int index)
    {
    	if ( clientReg == null )
            return null;
        
        switch (index)
        {
            case DISPLAY_NAME:
                return LuUtility.getLocalizedString(reg.getLocalizedStrings()).getOptDisplayName();
            case REVISION_COLUMN:
            	// Only a category named SECURITY_FIX builds the revision with the extra true flag;
            	// a null category or any other name uses fromSequenceNumber.
            	if (category != null && category.getName().equals("SECURITY_FIX"))
            			return new RevisionObject(content.getSequenceNum(), true);   	
            	else
            		return RevisionObject.fromSequenceNumber(content.getSequenceNum());
            // Any index other than the first two, not only 2, falls through to the date built from
            // content.getT().
            default:
                return new SEPMDateObject(content.getT());
        }
    }

    public Class<?> getValueTypeAt(int index)
    {
    	if ( clientReg == null )
            return null;
        
        switch (index)
        {
            case DISPLAY_NAME:
                return String.class;
            case REVISION_COLUMN:
                return RevisionObject.class;
            // Must stay in step with getValueAt: any other index reports the date type.
            default:
                return SEPMDateObject.class;
        }
    }
    public void setValueAt(Object value, int index)
    {
        switch (index)
        {
            case DISPLAY_NAME:
                // The passed value is ignored and each call flips the flag, so two edits restore
                // the original state.
                isEnabled = !isEnabled;
                break;
            case REVISION_COLUMN:
            	// value must be a String or null, otherwise the cast throws.
            	content.setSequenceNum((String)value);
                break;
            default:
                break;
        }
    }

    public boolean isEnabled()
    {
        return isEnabled;
    }

    public void setEnabled(boolean enable)
    {
        this.isEnabled = enable;
    }
    
    public String getClientMoniker()
    {
    	// Null when the registration had no client registration at construction.
    	if (clientReg != null)
            return this.clientReg.getMoniker();
    	else
    		return null;
    }

    public String getSequenceNum()
    {
        return content.getSequenceNum();
    }
    public void setSequenceNum(String sequenceNum)
    {
        content.setSequenceNum(sequenceNum);
    }
    
    public String getEngineNum()
    {
        return content.getOptEngineNum();
    }

    public LuDownloadedContent getContent()
    {
    	return content;
    }
}
