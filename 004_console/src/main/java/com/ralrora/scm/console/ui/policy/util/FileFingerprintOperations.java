/*
 * Six named operation kinds with no fields or methods of their own.
 */
package com.ralrora.scm.console.ui.policy.util;

public enum FileFingerprintOperations {
	CREATING, COMBINING, APPENDING, APPENDING_OTHER, REPLACING, REMOVING
}
