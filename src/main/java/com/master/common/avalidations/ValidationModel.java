/*
 * Pairs one EditText with a ValidationExecutor; validate passes the field's current text to the
 * executor and returns its result.
 */
package com.master.common.avalidations;

import android.widget.EditText;

/**
 * 一个输入框与它的校验规则
 */
public class ValidationModel {

    private final EditText mEditText;
    private final ValidationExecutor mValidationExecutor;

    public ValidationModel(EditText editText, ValidationExecutor validationExecutor) {
        this.mEditText = editText;
        this.mValidationExecutor = validationExecutor;
    }

    public boolean validate() {
        return mValidationExecutor.doValidate(mEditText.getText().toString());
    }
}
