package com.selnetor.scrm.ui.marketing;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.other.choose.member.MultiChooseActivity;

import java.util.ArrayList;
import java.util.List;

/** Small helpers shared by the website-marketing tests. */
final class WebTestSupport {
    private WebTestSupport() {
    }

    /** Lays the list out on a phone-sized area and returns the text of one view of each row shown. */
    static List<String> column(RecyclerView list, int textId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View t = list.getChildAt(i).findViewById(textId);
            if (t instanceof TextView) out.add(((TextView) t).getText().toString());
        }
        return out;
    }

    /** In the member chooser the screen opened, ticks the colleague of that name and confirms. */
    static void pick(String name) {
        MultiChooseActivity picker = AppTest.next(MultiChooseActivity.class);
        RecyclerView colleagues = picker.findViewById(R.id.contacts_recyclerview);
        AppTest.waitFor(() -> colleagues.getAdapter() != null && colleagues.getAdapter().getItemCount() > 0);
        column(colleagues, R.id.contacts_recyclerview);
        // other tests add members, so the user may scroll down to the one named
        View[] row = new View[1];
        AppTest.waitFor(() -> {
            for (int i = 0; i < colleagues.getChildCount() && row[0] == null; i++)
                if (textsOf(colleagues.getChildAt(i)).contains(name)) row[0] = colleagues.getChildAt(i);
            if (row[0] == null) colleagues.scrollBy(0, colleagues.getHeight() / 2);
            return row[0] != null;
        });
        row[0].performClick();
        picker.findViewById(R.id.btn_choose_sure).performClick();
        AppTest.idle();
    }

    /** The texts of the text views under a view, joined. */
    static String textsOf(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder out = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) out.append(textsOf(g.getChildAt(i))).append(' ');
        }
        return out.toString();
    }

    /** Adds a row to a table of the replacement server's store. */
    static JsonObject row(String table, String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) o.addProperty(keyValues[i], keyValues[i + 1]);
        return AppTest.server().store().insert(table, o);
    }
}
