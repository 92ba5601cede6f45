/*
 * Builds the form item view for a field from a widget name and an input-type qualifier, using the
 * Context given to the constructor. getContactItem lower-cases and trims both strings, then
 * switches on the name. "input", "select" and "datetime" go to private helpers that use the input
 * type to pick the class or its mode, and the other names construct their item directly. Most
 * items get the required and readOnly flags and the shared FormItemListener. An empty or
 * unrecognised name yields null.
 */
package com.selnetor.scrm.widgets.form.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.selnetor.scrm.widgets.form.BooleanFlowItem;
import com.selnetor.scrm.widgets.form.CountryFlowItem;
import com.selnetor.scrm.widgets.form.DateTimeFlowItem;
import com.selnetor.scrm.widgets.form.LabelFlowItem;
import com.selnetor.scrm.widgets.form.MdChoiceFlowItem;
import com.selnetor.scrm.widgets.form.MemberFlowItem;
import com.selnetor.scrm.widgets.form.MultiInputItem;
import com.selnetor.scrm.widgets.form.ReadOnlyFlowItem;
import com.selnetor.scrm.widgets.form.ScrmCustomerFlowItem;
import com.selnetor.scrm.widgets.form.SingleInputFlowItem;
import com.selnetor.scrm.widgets.form.StarFlowItem;

/**
 * 描述：所有item的工厂类
 */
public class WorkFlowItemFactory
{

    private Context context;

    public WorkFlowItemFactory(Context context)
    {
        this.context = context;
    }


    /**
     * Returns null for an empty or unmatched name. inputType must not be null, because it is
     * lower-cased before the switch. T is inferred at the call site and the casts are unchecked,
     * so asking for the wrong type fails at the caller with a ClassCastException.
     */
    public <T extends View & WorkFlowItem> T getContactItem(String name, String inputType, boolean required, boolean readOnly, boolean multiple, FormItemListener formItemListener)
    {
        if (TextUtils.isEmpty(name))
        {
            return null;
        }

        // Normalising makes " DateTime" and "datetime" match the same case, and makes the helpers'
        // comparisons case-insensitive.
        name = name.toLowerCase().trim();
        inputType = inputType.toLowerCase().trim();

        switch (name)
        {
            case "input":
                return getSingleText(inputType, required, readOnly, formItemListener);
            case "moreinput":
                // Only this item receives the multiple flag, and it is not given required.
                return (T) new MultiInputItem(context, readOnly, multiple, formItemListener);
            case "select":
                return getSelect(inputType, required, readOnly, formItemListener);
            case "readonly":
                // Gets only the readOnly flag and no listener, so it reports no input changes.
                return (T) new ReadOnlyFlowItem(context, readOnly);
            case "datetime":
                return getDateItem(inputType, required, readOnly, formItemListener);
            case "areastate":
                return (T) new CountryFlowItem(context,required, readOnly, formItemListener);
            case "textarea":
                // A textarea is built from the same class as "input".
                return (T) new SingleInputFlowItem(context, required, readOnly,formItemListener);
            case "chooseperson":
                // Single selection is chosen only when the normalised inputType is exactly
                // "single". Any other value, including an empty string, passes false.
                return (T) new MemberFlowItem(context,required,"single".equals(inputType), readOnly,formItemListener);
            case "boolean":
                return (T) new BooleanFlowItem(context, required, formItemListener);
            case "choosescrmcustomer":
                return (T) new ScrmCustomerFlowItem(context, required, readOnly, formItemListener);
            default:
                return null;
        }
    }

    @NonNull
    private <T extends View & WorkFlowItem> T getSelect(String name, boolean required, boolean readOnly, FormItemListener formItemListener)
    {
        switch (name)
        {
            case "star":
                return (T) new StarFlowItem(context, required,false, formItemListener);
            case "label":
                return (T) new LabelFlowItem(context, required, readOnly, formItemListener);
            default:
                // Any other input type, including an empty one, falls back to the Material choice
                // item.
                return (T) new MdChoiceFlowItem(context, required, readOnly, formItemListener);
        }
    }

    @NonNull
    private <T extends View & WorkFlowItem> T getDateItem(String name, boolean required, boolean readOnly, FormItemListener formItemListener)
    {
        // The integer passed to DateTimeFlowItem selects its mode. An unknown pattern gets the
        // same mode as "y-m-d". For example, "Y-M-D H:I" is lower-cased to "y-m-d h:i" and selects
        // 4.
        switch (name)
        {
            case "y":
                return (T) new DateTimeFlowItem(context, 3, required, readOnly, formItemListener);
            case "y-m":
                return (T) new DateTimeFlowItem(context, 2, required, readOnly, formItemListener);
            case "y-m-d":
                return (T) new DateTimeFlowItem(context, 1, required, readOnly, formItemListener);
            case "y-m-d h:i":
                return (T) new DateTimeFlowItem(context, 4, required, readOnly, formItemListener);
            case "h:i":
                return (T) new DateTimeFlowItem(context, 5, required, readOnly, formItemListener);
            default:
                return (T) new DateTimeFlowItem(context, 1, required, readOnly, formItemListener);
        }
    }

    @NonNull
    private <T extends View & WorkFlowItem> T getSingleText(String name, boolean required, boolean readOnly, FormItemListener formItemListener)
    {
        // The input type is not consulted, so every "input" field becomes a SingleInputFlowItem.
        return (T) new SingleInputFlowItem(context, required, readOnly,formItemListener);
    }

    /**
     * Items that are given this listener report a new value through it, together with a seeAll
     * flag.
     */
    public interface FormItemListener
    {
        void isInputChange(String value, boolean seeAll);
    }

}
