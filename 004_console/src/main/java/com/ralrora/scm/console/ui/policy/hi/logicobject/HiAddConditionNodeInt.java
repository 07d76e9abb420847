package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.schema.HiConditionBlock;
import com.ralrora.scm.console.logicobject.HiCALLObject;
import com.ralrora.scm.console.logicobject.HiTreeNodeInt;
import com.ralrora.scm.util.BooleanWrapper;

import java.util.Map;

/**
 * <P>
 * Description: HiAddConditionNodeInt represents a node that has ability to add
 * a condition such as AND and OR condition node.
 * </p>
 */
public interface HiAddConditionNodeInt extends HiTreeNodeInt
{

  /**
   * Keys of the map returned by the add methods below, naming the changed node, whether it
   * replaced the old one, and the node to focus.
   */
  static final String NODE = "NODE";
  static final String IS_REPLACE = "IsReplace";
  static final String FOCUS_NODE = "FocusNode";

  /**
   * Both add methods return a map keyed by NODE, IS_REPLACE and FOCUS_NODE describing what changed
   * in the condition tree.
   */
  public Map<String, Object> addAddConditionUnderIt( HiCALLObject condition, int index );

  public Map<String, Object> addOrConditionUnderIt( HiCALLObject condition, int index );

  public BooleanWrapper getAddConditionType();

  /**
   * Returns a map that specifying the node for the whole condition system have
   * been changed.
   * @param currentObject
   * @param index
   * @param isReplace
   * @return Map
   */
  public Map<String, Object> addCondition( HiConditionBlock currentObject,
                           int index,
                           boolean isReplace );

}
