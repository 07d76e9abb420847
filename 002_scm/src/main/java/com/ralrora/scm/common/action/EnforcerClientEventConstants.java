/*
 * Declares an empty public interface that defines no constants or methods.
 */
package com.ralrora.scm.common.action;

public interface EnforcerClientEventConstants {
}
