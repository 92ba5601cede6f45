package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (TIM API): a text element.
 */
public class TIMTextElem extends TIMElem {
    private String text = "";

    @Override
    public TIMElemType getType() {
        return TIMElemType.Text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
