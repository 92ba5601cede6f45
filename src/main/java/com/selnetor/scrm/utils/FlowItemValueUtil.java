/*
 * Turns stored approval field values into display text: comma-separated member or country ids
 * become comma-joined names looked up through ContactTb and CountryTb, and a timestamp in seconds
 * becomes a zero-padded date string in one of several layouts. The two name methods also fill a
 * caller-supplied list with selection entries wrapping each found record, so a picker can be
 * preselected alongside the text. Ids with no matching record are skipped and add no separator.
 * The class is reached through one lazily created shared instance and holds no other state.
 */
package com.selnetor.scrm.utils;

import android.text.TextUtils;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.scrm.db.ContactTb;
import com.selnetor.scrm.db.CountryTb;
import com.selnetor.scrm.engine.db.Contact;
import com.selnetor.scrm.engine.db.Country;
import com.selnetor.scrm.entity.MultiChoicesCountry;
import com.selnetor.scrm.entity.MultiContactEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 变更审批内容显示工具类
 */

public class FlowItemValueUtil {

    private static FlowItemValueUtil instance;


    public static FlowItemValueUtil getInstance() {
        // Locking on the class object for every call means two threads can't both see null and
        // build separate instances.
        synchronized (FlowItemValueUtil.class) {
            if (instance == null) {
                instance = new FlowItemValueUtil();
            }
        }
        return instance;
    }

    /**
     * 返回名字
     *
     * @param ids                     成员Ids
     * @param selectedMultiChoicesEs  已选择成员列表
     * @return 名字
     */
    public String getMemberNames(String ids, List<MultiChoices> selectedMultiChoicesEs) {
        StringBuilder names = new StringBuilder();
        try {
            // A non-numeric part, including the single empty part from an empty ids string, throws
            // inside the try; the catch then returns the names joined before it, so "3,x,5" yields
            // only member 3's name.
            String[] idParts = ids.split(",");
            for (int i = 0; i < idParts.length; i++) {
                long memberId = Long.valueOf(idParts[i]);
                Contact contact = ContactTb.getInstance().findByMemberId(Long.valueOf(memberId));
                if (contact != null) {
                    // The comma is added only when a name is already present, so unmatched ids
                    // never leave a leading or doubled comma.
                    if (names.length() > 0) {
                        names.append(",");
                    }
                    names.append(contact.getMemberName());
                    // Entries are appended to whatever the list already holds, and a null list
                    // just skips collection.
                    if (selectedMultiChoicesEs != null) {
                        selectedMultiChoicesEs.add(new MultiContactEntity(contact));
                    }
                }
            }
        } catch (Exception e) {
            return names.toString();
        }
        return names.toString();
    }

    /**
     * 获取国家名称
     * @param ids                        国家ids
     * @param selectedMultiChoicesEs     已选国家
     * @return                           国家名字
     */
    public String getCountryNames(String ids, List<MultiChoices> selectedMultiChoicesEs) {
        StringBuilder names = new StringBuilder();
        // A non-null list is emptied first, so it ends up holding only this call's countries; when
        // it is null, a local list is made that the caller never sees, and only the names come
        // back.
        if (selectedMultiChoicesEs == null) {
            selectedMultiChoicesEs = new ArrayList<>();
        } else {
            selectedMultiChoicesEs.clear();
        }
        try {
            // Unlike getMemberNames, a bad id here discards the names already joined and returns
            // an empty string, while the list keeps the countries added before the failure.
            String[] idParts = ids.split(",");
            for (int i = 0; i < idParts.length; i++) {
                long id = Long.valueOf(idParts[i]);
                Country country = CountryTb.getInstance().findByStateId(id);
                if (country != null) {
                    if (names.length() > 0) {
                        names.append(",");
                    }
                    names.append(country.getName());
                    selectedMultiChoicesEs.add(new MultiChoicesCountry(country));
                }
            }
        } catch (Exception e) {
            return "";
        }
        return names.toString();
    }

    /**
     * 将秒级时间戳按指定格式转换为日期字符串
     * @param timestamp              时间戳
     * @param format                 格式
     * @return 转换后的日期
     */
    public String formatDate(String timestamp, int format) {

        // Calendar.getInstance uses the device's default time zone, so the same timestamp can
        // render as different fields on devices set to other zones.
        Calendar calendar = Calendar.getInstance();
        StringBuilder timeBuilder = new StringBuilder();
        // The input is in seconds, so it is multiplied by 1000 for the millisecond setter.
        calendar.setTimeInMillis(Long.parseLong(TextUtils.isEmpty(timestamp) ? "" : timestamp) * 1000);

        String month = "";
        String day = "";
        String hour = "";
        String minute = "";
        String second = "";

        // Calendar.MONTH is zero-based, hence the + 1; each field under 10 gets a leading zero, so
        // month index 2 becomes "03" and a day of 12 stays "12".
        if ((calendar.get(Calendar.MONTH) + 1) < 10) {
            month = String.valueOf("0" + (calendar.get(Calendar.MONTH) + 1));
        } else {
            month = String.valueOf((calendar.get(Calendar.MONTH) + 1));
        }
        if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
            day = String.valueOf("0" + calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        }
        // HOUR_OF_DAY is the 0-23 clock, so every layout with hours uses 24-hour time.
        if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
            hour = String.valueOf("0" + calendar.get(Calendar.HOUR_OF_DAY));
        } else {
            hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        }
        if (calendar.get(Calendar.MINUTE) < 10) {
            minute = String.valueOf("0" + calendar.get(Calendar.MINUTE));
        } else {
            minute = String.valueOf(calendar.get(Calendar.MINUTE));
        }
        if (calendar.get(Calendar.SECOND) < 10) {
            second = String.valueOf("0" + calendar.get(Calendar.SECOND));
        } else {
            second = String.valueOf(calendar.get(Calendar.SECOND));
        }


        // The year is appended unpadded; codes 1 to 6, 8 and 9 are handled, and any other code, 7
        // included, returns an empty string.
        switch (format) {
            case 1:// y-m-d
                timeBuilder.append(calendar.get(Calendar.YEAR)).append("-").append(month).append("-").append(day);
                return timeBuilder.toString();
            case 2://y-m
                timeBuilder.append(calendar.get(Calendar.YEAR)).append("-").append(month);
                return timeBuilder.toString();
            case 3://Y
                timeBuilder.append(calendar.get(Calendar.YEAR));
                return timeBuilder.toString();
            case 4://y-m-d h:m
                timeBuilder.append(calendar.get(Calendar.YEAR)).
                        append("-").append(month).append("-").append(day)
                        .append(" ").append(hour).append(":").append(minute);
                return timeBuilder.toString();
            case 5://h:m
                timeBuilder.append(hour).append(":").append(minute);
                return timeBuilder.toString();
            case 6://h:m:s
                timeBuilder.append(hour).append(":").append(minute).append(":").append(second);
                return timeBuilder.toString();
            case 8://M
                timeBuilder.append(month);
                return timeBuilder.toString();
            case 9://M-D
                timeBuilder.append(month).append("-").append(day);
                return timeBuilder.toString();
            default:
                return "";
        }
    }
}
