/*
 * Common contract for single-field input checks: implementations return whether content passes.
 */
package com.master.common.avalidations;

public abstract class ValidationExecutor {

    public abstract boolean doValidate(String content);

}
