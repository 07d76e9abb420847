/*
 * Builds the dialog that creates or edits a content update policy on top of BasePolicyDialog.
 * addPolicyEditorPanels adds one scrollable CategoryGroupPanel per group returned for "SECURITY",
 * then one Mac panel whose name string matches its tab button. createNewPolicy wraps either a
 * default or a given schema in a LiveUpdateContentObject and updatePanel pushes it into the
 * overview, every group panel and the Mac panel. isValidate checks each group panel and then the
 * policy name, and commit copies the overview fields and each panel's saved applied content back
 * into that object. The group list, filled once, is walked in the same order by filling,
 * validation, commit and read-only handling.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.LocalizedStrings;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.help.HelpConstants;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.ButtonEntry;
import com.ralrora.scm.console.ui.policy.PolicyTabPanel;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateContentObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuAppliedContentObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.GUIDGenerator;

import java.awt.Container;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class LuContentPolicyDialog extends BasePolicyDialog
{
    private static final long serialVersionUID          = 9048484050853440227L;
    /**
     * One shared resource lookup; every call passes LU as the bundle name.
     */
    private static final MessageResources MSGRES              = MessageResources
                                                                      .getInstance();
    private static final String           LU                  = "com.ralrora.scm.console.ui.policy.lu.lu";
    private List<CategoryGroupPanel>      categoryGroupPanels;
    private LiveUpdateContentObject       luObj;
    /**
     * PolicyHandler receives this map when the default policy is fetched; createNewPolicy hands
     * what it holds to luObj and then clears it.
     */
    private Map<String, TopLevelObject>   newObjList          = new HashMap<String, TopLevelObject>();
    /**
     * Cached, so later calls to createLiveUpdateContentPolicy reuse this instance instead of
     * fetching or building another.
     */
    private LuContentPolicy               luPolicy;
    /**
     * Built lazily by getMacCategoryPanel.
     */
    private MacLuCategoryPanel            macCategoryPanel;

    public LuContentPolicyDialog (String name, GroupPolicyObject gpObj)
    {
        super(148, name, gpObj,
                MSGRES.getString(LU, "LuContentPolicyDialog.title"),
                false, Boolean.FALSE);
    }

    public LuContentPolicyDialog (AbstractUIObject pool)
    {
        this(pool, false);
    }

    public LuContentPolicyDialog (AbstractUIObject pool,
            boolean isCheckPolicyEnforcement)
    {
        // isCheckPolicyEnforcement is passed straight to the base dialog.
        super(148, pool,
                MSGRES.getString(LU, "LuContentPolicyDialog.title"),
                isCheckPolicyEnforcement, false);

    }

    /**
     * create default content.
     */
    public PolicyInt createNewPolicy (AppliablePolicyPool pool)
    {
        // The dialog is marked as creating a policy before the object exists.
        setNewPolicy(true);

        LuContentPolicy policy = createLiveUpdateContentPolicy();
        luObj = new LiveUpdateContentObject(policy);
        if (luObj.getName() != null)
        {
            // adjustName's result is checked against every name already in the pool; a null result
            // keeps the original name.
            String newName = PolicyHandler.adjustName(luObj.getName(), pool
                    .getAllName(), 255);
            if (newName != null)
                luObj.setName(newName);
        }

        // register the new policy and its default objects
        luObj.addNewObj(policy);
        // Whatever PolicyHandler put in the map is registered with the new policy object.
        luObj.addNewObj(newObjList);
        // Clearing leaves the map empty for the next fetch.
        newObjList.clear();

        // Must follow the assignment of luObj, because every panel reads from it.
        updatePanel();
        return luObj;
    }

    public PolicyInt createNewPolicy (TopLevelObject schema)
    {
        // Wraps an existing schema without renaming it, registering new objects or marking the
        // dialog as creating.
        luObj = new LiveUpdateContentObject(schema);
        updatePanel();
        return luObj;
    }

    protected void commit ()
    {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Name and description come from the overview panel before content is gathered.
        luObj.setName(getOverviewPanel().getPolicyName());
        luObj.setDescription(getOverviewPanel().getPolicyDesc());

        List<List<LuAppliedContentObject>> contents = new ArrayList<List<LuAppliedContentObject>>();
        // The Mac panel's list comes first, followed by one list per group panel in creation
        // order.
        contents.add(getMacCategoryPanel().save());

        for (int i = 0; i < getGroupPanelList().size(); i++)
        {
            contents.add(((CategoryGroupPanel) getGroupPanelList().get(i))
                    .save());
        }

        // updLuAppliedContent receives every panel's applied content in a single call.
        luObj.updLuAppliedContent(contents);
        setCursor(Cursor.getDefaultCursor());
    }

    protected boolean isValidate ()
    {
        // Stops at the first group panel that fails, before the name is checked.
        for (int i = 0; i < getGroupPanelList().size(); i++)
        {
            CategoryGroupPanel x = (CategoryGroupPanel) getGroupPanelList()
                    .get(i);
            if (!x.isValidate())
            {
                return false;
            }
        }
        // The three messages cover an empty name, a name already in use and an invalid name.
        return isValidName(luObj.getSchemaObj(), MSGRES.getString(LU,
                "LuContentPolicyDialog.nameIsARequirementFiled"), MSGRES
                .getString(LU, "LuContentPolicyDialog.theNameHasBeenUsed"),
                MSGRES.getString(LU, "LuContentPolicyDialog.invalidName"));
    }

    /**
     * Default, display no help.
     */
    protected String getCurrentHelpContentId ()
    {
        return HelpConstants.NO_TOKEN;
    }

    protected PolicyTabPanel createTabPanel ()
    {
        // The title is wrapped in HTML tags before it is passed to the tab panel.
        return new LuPolicyTabPanel(this, "<html>"
                + MSGRES.getString(LU, "LuContentPolicyDialog.LiveUpdateContentPolicy")
                + "</html>", "Properties_32.png");
    }

    @Override
    protected void addPolicyEditorPanels (JPanel mainPanel)
    {
        // The base panels are added first, so the category groups follow them.
        super.addPolicyEditorPanels(mainPanel);
        // Only groups matching the "SECURITY" argument get a panel here.
        List<LuContentCategoryGroup> luCategoryGroups = LuUtility.getAllLuCategoryGroups(false, "SECURITY");
        for (int i = 0; i < luCategoryGroups.size(); i++)
        {
            LuContentCategoryGroup group = luCategoryGroups.get(i);
            CategoryGroupPanel panel = new CategoryGroupPanel(group);
            // Registering each panel in the list is what makes updatePanel, isValidate, commit and
            // readOnlyContainers reach it.
            getGroupPanelList().add(panel);
            // Each panel sits in its own scroll pane and is added under its localized display
            // name.
            mainPanel.add(
                    UIUtilities.createScrollPaneWithoutBoard(panel),
                    LuUtility.getLocalizedString(
                            group.getLocalizedStrings())
                            .getOptDisplayName());

        }

        // Added last, under the fixed string that the Mac sub button in LuPolicyTabPanel also
        // uses.
        mainPanel.add(
                UIUtilities.createScrollPaneWithoutBoard(getMacCategoryPanel()),
                "Macintosh LU Content Security Definitions");
    }

    protected Container[] readOnlyContainers ()
    {
        // Overview, group panels and Mac panel, in that order, are handed to the base dialog for
        // read-only handling.
        List<Container> result = new ArrayList<Container>();
        result.add(getOverviewPanel());
        result.addAll(getGroupPanelList());
        result.add(getMacCategoryPanel());
        return (Container[]) result.toArray(new Container[0]);
    }

    private MacLuCategoryPanel getMacCategoryPanel ()
    {
        if (macCategoryPanel == null)
            macCategoryPanel = new MacLuCategoryPanel();
        return macCategoryPanel;
    }

    private List<CategoryGroupPanel> getGroupPanelList ()
    {
        // Lazily created, so the list is empty until addPolicyEditorPanels adds to it and
        // updatePanel then fills only the overview and Mac panel.
        if (categoryGroupPanels == null)
        {
            categoryGroupPanels = new ArrayList<CategoryGroupPanel>();
        }
        return categoryGroupPanels;
    }

    /**
     * Fill all data in.
     */
    private void updatePanel ()
    {
        // Overview first, then each group panel, then the Mac panel, all from the same luObj.
        getOverviewPanel().setObject(luObj);
        for (int i = 0; i < getGroupPanelList().size(); i++)
        {
            ((CategoryGroupPanel) getGroupPanelList().get(i))
                    .setObject(luObj);
        }

        getMacCategoryPanel().setObject(luObj);
    }

    private LuContentPolicy createLiveUpdateContentPolicy ()
    {

        // on failure, report the error and return to the login panel
        try
        {
            // PolicyHandler is asked only while nothing is cached.
            if (luPolicy == null)
                luPolicy = PolicyHandler
                        .getDefaultLiveUpdateContentPolicy(newObjList);
            // When PolicyHandler returns no default, a new policy is built with a fresh GUID, the
            // localized default name, empty metadata and the current admin as creator.
            if (luPolicy == null)
            {
                luPolicy = new LuContentPolicy();
                luPolicy.setId(new GUIDGenerator().getGUIDString());
                luPolicy.setName(MSGRES.getString(LU,
                        "LuContentPolicyDialog.luContentName"));
                MetadataAttributes mAttr = new MetadataAttributes();
                luPolicy.setMetadataAttributes(mAttr);

                luPolicy.setOptCreator(AdminObject
                        .retrieveCurrentAdminObject().getName());
            }
        }
        catch (Exception e)
        {
            // After the error is reported and the login panel is shown, the method still returns
            // whatever luPolicy holds at that point.
            e.printStackTrace();
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
                    MSGRES.getString(LU, "LuPolicyDialog.error"),
                    JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }

        return luPolicy;
    }

    /**
     * Supplies the navigation buttons: an overview entry, a Windows entry with one sub button per
     * category group, and a Mac entry with one sub button.
     */
    private static class LuPolicyTabPanel extends PolicyTabPanel
    {
        private static final long serialVersionUID = 1L;

        public LuPolicyTabPanel(BasePolicyDialog policyDialog, String tabTitle,
                String iconFile)
        {
            super(policyDialog, tabTitle, iconFile);
        }

        protected ArrayList<ButtonEntry> getButtonList ()
        {
            ArrayList<ButtonEntry> winSubButtonList = new ArrayList<ButtonEntry>();
            // Filled with a single entry, below.
            ArrayList<ButtonEntry> macSubButtonList = new ArrayList<ButtonEntry>();

            // bar buttons list
            ArrayList<ButtonEntry> buttonList = new ArrayList<ButtonEntry>();

            /* 1: Overview button */
            buttonList.add(new ButtonEntry(MSGRES.getString(LU,
                    "LuPolicyDialog.tab.overview"), null, true));

            // add Windows category sub buttons, skipping product updates.
            List<LuContentCategoryGroup> luCategoryGroups = LuUtility.getAllLuCategoryGroups(false);
            // Every group except PRODUCT_UPDATES gets a sub button whose label and target are both
            // the group's localized display name.
            for (int i = 0; i < luCategoryGroups.size(); i++)
            {
                LuContentCategoryGroup group = luCategoryGroups.get(i);
                if (!group.getName().equals("PRODUCT_UPDATES"))
                {
                    Vector<LocalizedStrings> localizedStrings = group.getLocalizedStrings();
                    winSubButtonList.add(new ButtonEntry(LuUtility
                            .getLocalizedString(localizedStrings)
                            .getOptDisplayName(), null, LuUtility
                            .getLocalizedString(localizedStrings)
                            .getOptDisplayName(), null));
                }
            }

            /* Windows button with its sub buttons */
            buttonList.add(new ButtonEntry(MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.av.av",
                            "AvPolicyTabPanel.Windows"), null,
                    winSubButtonList, false, true));

            /* Mac sub buttons list */
            macSubButtonList.add(new ButtonEntry(MessageResources.getInstance()
                    .getString(LU,
                            "LuContentPolicyDialog.tab.SecuritySettings"), null, 
                            "Macintosh LU Content Security Definitions",
                MessageResources.getInstance().getString(LU,
                    "LuContentPolicyDialog.tab.SecuritySettings.title")));
            
            // The Mac entry holds the single sub button, and the method returns overview, Windows
            // and Mac in that order.
            buttonList.add(new ButtonEntry(MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.av.av",
                            "AvPolicyTabPanel.Mac"), null, macSubButtonList,
                    false, true));

            return buttonList;
        }
    }

}
