/*
 * Presents an FwScreenSaverTrigger's optional screen-saver flag as one of three localized choices,
 * with a matching icon. The wrapped trigger holds the only state: null means Any, true means On
 * and false means Off. setValue and getValue map between that flag and the display strings.
 */
package com.ralrora.scm.console.ui.policy.firewall.logicobject;

import com.ralrora.scm.common.configobject.schema.FwScreenSaverTrigger;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;

import javax.swing.ImageIcon;

public class ScreenSaverObject implements LabelObject
{        
	private static final String stateAny = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject", "ScreenSaverObject.state.Any");
	private static final String stateOn = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject", "ScreenSaverObject.state.On");;
	private static final String stateOff = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject", "ScreenSaverObject.state.Off");

        /**
         * Null and the Any string both store null. Any other text that is not the On string,
         * including the Off string, stores false.
         */
        public void setValue (String value)
        {
            if (value == null)
                fwScreenSaverTrigger.setOptScreenSaverOn(null);
            else if (value.equals(stateAny))
                fwScreenSaverTrigger.setOptScreenSaverOn(null);
            else if (value.equals(stateOn))
                fwScreenSaverTrigger.setOptScreenSaverOn(true);
            else
                fwScreenSaverTrigger.setOptScreenSaverOn(false);
        }
        public String getValue()
        {
            // Needs the trigger given to the constructor to be non-null.
            Boolean on = fwScreenSaverTrigger.getOptScreenSaverOn();
            if (on == null)
                return stateAny;
            else if (on)
                return stateOn;
            else
                return stateOff;
        }
        public String toString()
        {
            return getValue();
        }
	private FwScreenSaverTrigger fwScreenSaverTrigger;

	/**
	 * Keeps the given trigger itself, so setValue writes directly into it.
	 */
	public ScreenSaverObject (FwScreenSaverTrigger screenSaverTrigger)
	{
		fwScreenSaverTrigger = screenSaverTrigger;
	}
               
 
        public ImageIcon getIcon()
        {
            String value = this.getValue();
            
            // The icon follows getValue, with Any and anything unrecognized falling to the generic
            // icon.
            if(stateOn.equals(value))
                return ConsoleMain.screenSaverOnIcon;
            else if(stateOff.equals(value))
                return ConsoleMain.screenSaverOffIcon;
            else 
                return ConsoleMain.anyIcon;
        }
        
        public String getText()
        {
            return getValue();
        }
}
