/*
 * Marks a chip key invalid whenever ChipsUtils does not accept it as an email address.
 */
package com.selnetor.scrm.ui.email.ui.edit.helper;

import com.selnetor.library.widget.chips.ChipsUtils;
import com.selnetor.library.widget.chips.callback.ChipDataCheck;

public class ChipsCheck implements ChipDataCheck {
    @Override
    public boolean isInvalid(String key) {
        return !ChipsUtils.isValidEmail(key);
    }
}
