/*
 * Chains ValidationModel checks through a fluent add and runs them on demand with validate.
 */
package com.master.common.avalidations;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框组合校验：按添加顺序校验，遇到第一个不通过的即停（规则自己提示）
 */
public class EditTextValidator {

    private final List<ValidationModel> mModels = new ArrayList<>();

    /**
     * @param button 提交按钮；它的可点状态由界面自己维护
     */
    public EditTextValidator(View button) {
    }

    public EditTextValidator add(ValidationModel model) {
        mModels.add(model);
        return this;
    }

    public boolean validate() {
        for (ValidationModel model : mModels) {
            if (!model.validate()) {
                return false;
            }
        }
        // With no models added, validate returns true.
        return true;
    }
}
