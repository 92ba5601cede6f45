/*
 * Starts the phone dialer or SMS app for a contact number, and decides whether a contact's phone
 * should be hidden. A comma-separated number first opens a picker dialog, and the chosen entry is
 * fed back into dial or sendSms, where it now passes the check. Hiding reads JSON access rules and
 * compares them with the logged-in user's member and department ids.
 */
package com.selnetor.scrm.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.selnetor.common.bean.ContactMultiEntity;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.engine.User;

/**
 * <p>通讯录相关联系方式</p>
 *
 */
public class ContactUtil {

    /**
     * ACTION_DIAL only fills in the dialer, so the user still places the call;
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context.
     */
    public static void dial(Context context, String phone) {
        if (phone == null) {
            return;
        }
        if (!checkSingleNumber(context, phone, true)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void sendSms(Context context, String phone) {
        if (phone == null) {
            return;
        }
        if (!checkSingleNumber(context, phone, false)) {
            return;
        }
        Uri uri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * <p>检查单个的电话号码</p>
     */
    private static boolean checkSingleNumber(final Context context, final String phone, final boolean isDial) {
        // "123,456" becomes two list items, each tinted with the content color; returning false
        // stops the caller until the user picks one.
        if (phone.contains(",")) {
            final String[] phoneNumber = phone.split(",");
            CharSequence[] items = new CharSequence[phoneNumber.length];
            for (int i = 0; i < phoneNumber.length; i++) {
                SpannableString spStr = new SpannableString(phoneNumber[i]);
                spStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.content))
                        , 0, phoneNumber[i].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                items[i] = spStr;
            }
            DialogUtils.showListDialog(context, items, context.getString(R.string.select_mobile), (dialog, itemView, itemPosition, text) -> {
                dialOrSendSms(isDial, context, dialog, itemView, itemPosition, text);
            });
            return false;
        }
        return true;
    }

    private static void dialOrSendSms(boolean isDial, Context context, MaterialDialog dialog, View itemView
            , int itemPosition, CharSequence text) {
        // isDial picks which entry point receives the chosen number, so the choice goes through
        // the same null and comma checks again.
        if (isDial) {
            dial(context, text.toString());
        } else {
            sendSms(context, text.toString());
        }
    }

    /**
     * Returns quietly when the JSON parses to null or has no profileViewed or forbid section. The
     * phone is hidden only when the user is listed by member id or department id and the forbidden
     * fields include "mobile"; the flag is never cleared here.
     */
    public static void hidePhoneIfForbidden(ContactMultiEntity item, String accessControl) {
        User.AccessControlBean accessControlBean = new Gson().fromJson(accessControl, User.AccessControlBean.class);
        if (accessControlBean == null) {
            return;
        }
        if (accessControlBean.getProfileViewed() == null) {
            return;
        }
        if (accessControlBean.getProfileViewed().getForbid() == null) {
            return;
        }
        String departmentIds = accessControlBean.getProfileViewed().getForbid().getDepartmentIds();
        String memberIds = accessControlBean.getProfileViewed().getForbid().getMemberIds();
        // A null id list becomes an empty array, so containsAny finds no match.
        String[] ids = memberIds == null ? new String[0] : memberIds.split(",");
        String[] departmentID = departmentIds == null ? new String[0] : departmentIds.split(",");
        User user = GlobalVariables.getInstance().getUser();
        if (containsAny(ids, String.valueOf(user.getMemberId())) || containsAny(departmentID, String.valueOf(user.getDepartmentId())))
            if (accessControlBean.getProfileViewed().getForbidFields().contains("mobile")) {
                item.setHidePhone(true);
            }
    }

    private static boolean containsAny(String[] ids, String id) {
        // Entries are trimmed and compared whole: in "12, 34" the id 34 matches, while 3 does not.
        for (String mid : ids) {
            // Whole-id match on the trimmed entry.
            if (mid.trim().equals(id)) {
                return true;
            }
        }
        return false;
    }
}
