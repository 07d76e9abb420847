/*
 * An empty interface; implementing it adds no constants or methods.
 */
package com.ralrora.scm.common.action;

public interface EnforcerClientEventConstants {
}
