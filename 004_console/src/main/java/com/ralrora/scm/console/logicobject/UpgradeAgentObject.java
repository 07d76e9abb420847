/*
 * Declares an AbstractUIObject subtype that adds no fields or methods.
 */
package com.ralrora.scm.console.logicobject;

public class UpgradeAgentObject extends AbstractUIObject{
}
