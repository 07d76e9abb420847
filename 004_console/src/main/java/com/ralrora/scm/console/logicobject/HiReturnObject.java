package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.HiRETURN;
import com.ralrora.scm.common.configobject.schema.HiScriptBlock;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.ui.policy.hi.customized.ReturnPanel;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiStatementNodeInt;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

public class HiReturnObject extends AbstractUIObject implements HiStatementNodeInt {
    // Constant for the PASS value returned
    public static final String RESULT_PASS = "PASS";

    // Constant for the FAIL value returned
    public static final String RESULT_FAIL = "FAIL";

    // Localized text for the PASS value returned
    public static final String I18N_RESULT_PASS = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "ReturnPanel.radio.Pass"
    );

    // Localized text for the FAIL value returned
    public static final String I18N_RESULT_FAIL = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "ReturnPanel.radio.Fail"
    );

    // The HiRETURN Object
    private HiRETURN _return;

    //Panel
    private ReturnPanel _panel;

    /**
     * Construct a new HiReturnObject. Create a new HiRETURN instance
     * and set all mandatory elements and attributes.
     */
    public HiReturnObject() {
        _return = createReturn();
    }

    /**
     * Create a new HiRETURN returning PASS.
     */
    private HiRETURN createReturn() {
        HiRETURN returnV = new HiRETURN();
        returnV.setOptReturnValue(RESULT_PASS);

        return returnV;
    }


    /**
     * Construct the HiReturnObject to wrap the HiRETURN instance. Used
     * by HiScriptBlockListObject when reading the existing HiRETURN element.
     *
     * @param retVal the HiRETURN instance to wrap
     */
    public HiReturnObject(HiRETURN retVal) {
        _return = retVal;
    }

    /**
     * For UI.
     */
    @Override
    public DefaultMutableTreeNode[] getTreeNode() {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(this);

        return new DefaultMutableTreeNode[]{node};
    }

    /**
     * UI Property.
     */
    @Override
    public String toString() {
        // Any value other than PASS, including null, is shown as the FAIL label.
        if (RESULT_PASS.equals(_return.getOptReturnValue())) {
            return I18N_RESULT_PASS;
        }

        return I18N_RESULT_FAIL;
    }

    /**
     * UI Component.
     */
    @Override
    public JPanel getShowPanel() {
        // One panel is created lazily and reused; it is re-bound to this object on every call.
        if (_panel == null) {
            _panel = new ReturnPanel();
        }

        _panel.setObject(this);
        return _panel;
    }

    /**
     * Return the HiScript result.
     *
     * @return RESULT_PASS or RESULT_FAIL
     */
    public String getResult() {
        return _return.getOptReturnValue();
    }

    /**
     * Set the HiScript result value.
     *
     * @param string The value to set
     */
    public boolean setResult(String string) {
        String oldValue = getResult();
        // Returns false when nothing changes, so callers can skip marking the policy as modified.
        if (PolicyHandler.compareTwoObject(oldValue, string) == 0) {
            // the same
            return false;
        }
        _return.setOptReturnValue(string);
        return true;
    }

    /**
     * UI Properties
     */
    @Override
    public boolean canAddCondition() {
        return false;
    }

    @Override
    public boolean canAddCommand() {
        return false;
    }

    /**
     * Return the low-level schema object that this object wraps.
     *
     * @return the low-level schema object
     */
    public HiRETURN getHiReturn() {
        return _return;
    }

    /**
     * UI
     */
    @Override
    public boolean isValid() {


        return true;
    }

    /**
     * @see com.ralrora.scm.console.logicobject.AbstractUIObject#delete()
     */
    @Override
    public boolean delete() {
        // Removes the whole enclosing block, not just the RETURN; this assumes the parent is a
        // HiScriptBlock, and any other parent type throws a ClassCastException.
        HiScriptBlock sBlock = (HiScriptBlock) _return.getParent();
        sBlock.getParent().removeChild(sBlock);

        // Always returns false, even after the block is removed.
        return false;
    }

    /**
     * @see com.ralrora.scm.console.ui.policy.common.CopitableObject#getPastedObject()
     */
    @Override
    public CopitableObject getPastedObject()
            throws ConsoleException
    {
        WashIDHandler washer = new WashIDHandler();
        // Map is the class of Key-Value pair, we need Key to be the ID,
        // and the Value to be the new TopLevelObject
        Map<String, TopLevelObject> createdObjSet = new HashMap<>();
        HiRETURN newCall = null;

        try {
            //get new objects regarding to 'return'
            newCall = (HiRETURN) washer.duplicateObject(_return, createdObjSet);

            return new HiReturnObject(newCall);
        }
        catch (Exception e) {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        }
    }

    /**
     * @see com.ralrora.scm.console.ui.policy.hi.logicobject.HiStatementNodeInt#isStatement()
     */
    @Override
    public boolean isStatement() {
        return true;
    }

    /**
     * @see com.ralrora.scm.console.ui.policy.hi.logicobject.HiStatementNodeInt#isCondition()
     */
    @Override
    public boolean isCondition() {
        return false;
    }

    @Override
    public HiScriptBlock wrapWithABlock() {
        HiScriptBlock sBlock = new HiScriptBlock();
        // The wrapped HiRETURN itself goes into the new block without a copy, so both share one
        // element.
        sBlock.setOptHiRETURN(_return);

        return sBlock;
    }
}
