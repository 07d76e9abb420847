/*
 * Shows and edits the Mac firewall's advanced protections: port scan detection, denial-of-service
 * protection, anti-MAC-spoofing, and automatic blocking with a block period. setValues copies the
 * inherited securitySetting into the four inherited checkboxes and the block-time field.
 * updateSecuritySettings writes the controls back, creating any missing protection element first.
 * Both methods read securitySetting, so it must be non-null before either runs. setValues can
 * itself change the setting, because it adds a default active-response element when none is
 * present.
 */
package com.ralrora.scm.console.ui.policy.firewall;

import com.ralrora.scm.common.configobject.schema.FwActiveResponse;
import com.ralrora.scm.common.configobject.schema.FwAntiMacSpoofing;
import com.ralrora.scm.common.configobject.schema.FwDosProtection;
import com.ralrora.scm.common.configobject.schema.FwPortScan;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import javax.swing.BorderFactory;

/**
 * Builds only the traffic-setting section of the inherited layout; every control field used here
 * comes from AdvancedSettingPanel.
 */
public class MacAdvancedSettingPanel extends AdvancedSettingPanel
{

    private static final long serialVersionUID = 1L;

    public MacAdvancedSettingPanel()
    {
        super();
    }


    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.firewall.AdvancedSettingPanel#initialize()
     */
    protected void initialize()
    {
        UIFontUtilities.setBoldFont(jcbxPortScan);
        UIFontUtilities.setBoldFont(jcbxDenOfServ);
        UIFontUtilities.setBoldFont(jcbxAntiMac);
        UIFontUtilities.setBoldFont(jcbxAutoBlock);

        // Zero gaps stack the traffic panel directly, and the empty border indents it 25 pixels
        // from the left with 5 above and below.
        this.setLayout(new VerticalFlowLayout(0,0));
        this.setBorder(BorderFactory.createEmptyBorder(5, 25, 5, 0));
        this.add(this.getTrafficSettingPanel());
    }


    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.firewall.AdvancedSettingPanel#setValues()
     */
    protected void setValues()
    {
        // Port scan and DoS follow the same rule: no element shows as unchecked, an element whose
        // enable flag is null or TRUE shows as checked, and only an explicit FALSE unchecks.
        FwPortScan fwPortScan = securitySetting.getOptFwPortScan();
        boolean portScan = false;

        if(fwPortScan != null)
        {
            portScan = !Boolean.FALSE.equals(fwPortScan.getOptEnable());
        }

        jcbxPortScan.setSelected(portScan);

        FwDosProtection fwDosProtection= securitySetting.getOptFwDosProtection();
        boolean denialOfServices = false;
        if(fwDosProtection != null)
        {
            denialOfServices = !Boolean.FALSE.equals(fwDosProtection.getOptEnable());
        }

        jcbxDenOfServ.setSelected(denialOfServices);

        FwAntiMacSpoofing fwAntiMacSpoofing = securitySetting.getOptFwAntiMacSpoofing();
        boolean allowAntiMac = false;

        // Same rule as the two checks above: a null enable flag on an existing element shows as enabled.
        if(fwAntiMacSpoofing != null)
            allowAntiMac = !Boolean.FALSE.equals(fwAntiMacSpoofing.getOptEnable());

        jcbxAntiMac.setSelected(allowAntiMac);


        FwActiveResponse fwActiveResponse  = securitySetting.getOptFwActiveResponse();

        // A missing active-response element is created with its defaults and stored back into
        // securitySetting, so loading alone changes the setting, and the lines below can read the
        // element without null checks.
        if(fwActiveResponse == null)
        {
            fwActiveResponse = new FwActiveResponse();
            fwActiveResponse.setOptEnable(fwActiveResponse.getDefEnable());
            fwActiveResponse.setOptDefaultAbusePeriod(fwActiveResponse.getDefDefaultAbusePeriod());
            securitySetting.setOptFwActiveResponse(fwActiveResponse);
        }

        boolean allowAutoBlock = Utility.getBooleanValue(fwActiveResponse.getOptEnable(), fwActiveResponse.getDefEnable());
        jcbxAutoBlock.setSelected(allowAutoBlock);

        // A null period falls back to the element's default.
        Long blockTime = fwActiveResponse.getOptDefaultAbusePeriod() == null ?
                            fwActiveResponse.getDefDefaultAbusePeriod() : fwActiveResponse.getOptDefaultAbusePeriod();
        // The sign is dropped, then the value is kept within 1 to 0xFFFFFFFF (4294967295): for
        // example -30 becomes 30, 0 becomes 1, and 5000000000 becomes 4294967295, with the old and
        // new values printed to standard output labelled as seconds.
        blockTime = Math.abs((blockTime));
        if(blockTime == 0l || blockTime > 0xFFFFFFFFL)
        {
            System.out.print("\nFirewall has block time period set as:" + blockTime.toString()
                                + " seconds, ");
            blockTime = (blockTime == 0L) ? 0x00000001L : 0xFFFFFFFFL;
            System.out.println(" floored to: " + blockTime.toString() + " seconds.");
        }
        jTFBlockTime.setText(blockTime.toString());
        // Runs only after both the checkbox and the field hold the loaded values, so it sees the
        // current state.
        autoBlockChanged();
    }


    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.firewall.AdvancedSettingPanel#updateSecuritySettings()
     */
    public void updateSecuritySettings()
    {
        // Each step creates its element if absent, so after this call all four elements exist on
        // securitySetting.
        updatePortScanSetting();
        updateDenOfSerSetting();
        updateAntiMacSpoofingSetting();
        updateActiveResponseSetting();
    }

    private void updatePortScanSetting()
    {
        FwPortScan fwPortScan = securitySetting.getOptFwPortScan();
        if ( fwPortScan == null)
        {
            fwPortScan = new FwPortScan();
            securitySetting.setOptFwPortScan(fwPortScan);
        }
        fwPortScan.setOptEnable(jcbxPortScan.isSelected());
    }


    private void updateDenOfSerSetting()
    {
        FwDosProtection fwDosProtection= securitySetting.getOptFwDosProtection();
        if(fwDosProtection == null)
        {
            fwDosProtection = new FwDosProtection();
            securitySetting.setOptFwDosProtection(fwDosProtection);
        }
        fwDosProtection.setOptEnable(jcbxDenOfServ.isSelected());
    }

    private void updateAntiMacSpoofingSetting()
    {
        FwAntiMacSpoofing macSpoofing = securitySetting.getOptFwAntiMacSpoofing();
        if (macSpoofing == null)
        {
            macSpoofing = new FwAntiMacSpoofing();
            securitySetting.setOptFwAntiMacSpoofing(macSpoofing);
        }
        macSpoofing.setOptEnable(jcbxAntiMac.isSelected());
    }

     private void updateActiveResponseSetting()
     {
         FwActiveResponse fwActiveResponse  = securitySetting.getOptFwActiveResponse();
         if (fwActiveResponse  == null)
         {
             fwActiveResponse  = new FwActiveResponse();
             securitySetting.setOptFwActiveResponse(fwActiveResponse);
         }
         if(jcbxAutoBlock.isSelected())
         {
            fwActiveResponse .setOptEnable(Boolean.TRUE);
         }
         else
         {
             fwActiveResponse .setOptEnable(Boolean.FALSE);
         }

        // The text is stored as typed, without the clamping applied in setValues; non-numeric text
        // makes Long.valueOf throw NumberFormatException, and text that StringUtilities.isEmpty
        // accepts stores the default period instead.
        String seconds = jTFBlockTime.getText();

        if (!StringUtilities.isEmpty(seconds) )
        {
            fwActiveResponse .setOptDefaultAbusePeriod(Long.valueOf(seconds));
        }
        else
            fwActiveResponse.setOptDefaultAbusePeriod(fwActiveResponse.getDefDefaultAbusePeriod());
     }

    /**
     * Disables all five controls; nothing in this class enables them again.
     */
    public void setReadOnly()
    {
        jcbxDenOfServ.setEnabled(false);
        jcbxPortScan.setEnabled(false);
        jcbxAntiMac.setEnabled(false);
        jcbxAutoBlock.setEnabled(false);
        jTFBlockTime.setEnabled(false);
    }


}
