/*
 * Single-method check; a true result from isInvalid marks the text invalid.
 */
package com.selnetor.library.widget.chips.callback;

/**
 * 校验输入的文字，不合格的标签显示为错误样式
 */
public interface ChipDataCheck {

    boolean isInvalid(String text);
}
