/*
 * Turns a form field's type and display strings into the matching editable view, each a View that
 * also implements WorkFlowItem. Both strings are lower-cased and trimmed before matching, and show
 * picks a variant within a type. An empty or unrecognized type yields null.
 */
package com.selnetor.scrm.widgets.form;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.selnetor.scrm.interfaces.WorkFlowItem;

public class WorkFlowItemFactory {
    private Context context;

    public WorkFlowItemFactory(Context context) {
        this.context = context;
    }

    /**
     * The casts to T are unchecked. If the result is assigned to a type the created class lacks,
     * the ClassCastException surfaces at the call site.
     */
    public <T extends View & WorkFlowItem> T getContactItem(String type, String show, boolean isEdit) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        type = type.toLowerCase().trim();
        // show is normalized only once type is non-empty, and must then be non-null.
        show = show.toLowerCase().trim();
        switch (type) {
            case "input":
                return getSingleText(show, isEdit);
            case "moreinput":
                return (T) new MoreInputItem(context, isEdit);
            case "select":
                return getSelect(show, isEdit);
            case "readonly":
                return (T) new ReadOnlyFlowItem(context);
            case "datetime":
                return getDateItem(show, isEdit);
            case "areastate":
                return (T) new CountryFlowItem(context, isEdit);
            case "textarea":
                return (T) new MdTextAreaFlowItem(context, isEdit);
            case "chooseperson":
                // Passes true only when the normalized show is exactly "single".
                return (T) new MemberFlowItem(context, isEdit, "single".equals(show));
            case "boolean":
                return (T) new BooleanFlowItem(context, isEdit);
            case "choosescrmcustomer":
                return (T) new ScrmCustomerFlowItem(context, isEdit);
            default:
                return null;
        }
    }

    @NonNull
    private <T extends View & WorkFlowItem> T getSelect(String show, boolean isEdit) {
        // Any show other than label or star, including an empty one, falls back to the choice
        // item.
        switch (show) {
            case "label":
                return (T) new LabelFlowItem(context, isEdit);
            case "star":
                return (T) new StarFlowItem(context, isEdit, false, null);
            default:
                return (T) new MdChoiceFlowItem(context, isEdit);
        }
    }

    @NonNull
    private <T extends View & WorkFlowItem> T getDateItem(String show, boolean isEdit) {
        // Each pattern selects a DateTimeFlowItem mode. For example, " Y-M-D " normalizes to
        // "y-m-d" and gets mode 1, the same mode any unknown pattern falls back to.
        switch (show) {
            case "y-m":
                return (T) new DateTimeFlowItem(context, 2, isEdit);
            case "y-m-d":
                return (T) new DateTimeFlowItem(context, 1, isEdit);
            case "y-m-d h:i":
                return (T) new DateTimeFlowItem(context, 4, isEdit);
            case "y":
                return (T) new DateTimeFlowItem(context, 3, isEdit);
            case "h:i":
                return (T) new DateTimeFlowItem(context, 5, isEdit);
            default:
                return (T) new DateTimeFlowItem(context, 1, isEdit);
        }
    }

    @NonNull
    private <T extends View & WorkFlowItem> T getSingleText(String show, boolean isEdit) {
        // Every input type gets the same item; show does not affect it.
        return (T) new MdInputFlowItem(context, isEdit);
    }
}
