package com.selnetor.scrm.ui.marketing.socialmedia;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.scrm.net.ApiStore;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.stubs.server.Store;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Rows the social-media tests put in the store: bound accounts and what happens on a post. */
final class SocialMedia {
    private SocialMedia() {
    }

    static Store store() {
        return AppTest.server().store();
    }

    static ApiStore api() {
        return GoHttp.newRetrofitRequest().create(ApiStore.class);
    }

    /** A Facebook page the member with that id bound (as UserApi's bindFbAccount keeps it). */
    static JsonObject account(String accountId, String name, String memberId, boolean defaultPost) {
        JsonObject a = new JsonObject();
        a.addProperty("account_id", accountId);
        a.addProperty("type", 1);
        a.addProperty("account_type", 1);
        a.addProperty("name", name);
        a.addProperty("u_name", name);
        a.addProperty("member_id", memberId);
        a.addProperty("company_id", "1");
        a.addProperty("is_default_post", defaultPost ? 1 : 0);
        a.addProperty("_owner", memberId);
        return store().insert("social_account", a);
    }

    /** Something someone on the platform did on a post: 1 like, 2 comment, 3 repost. */
    static JsonObject activity(String topicId, String kind, String who, String content) {
        JsonObject a = new JsonObject();
        a.addProperty("tid", topicId);
        a.addProperty("media_id", topicId);
        a.addProperty("is_type", kind);
        a.addProperty("uid", "fan" + who);
        a.addProperty("u_id", "fan" + who);
        a.addProperty("u_name", who);
        a.addProperty("u_logo", "");
        a.addProperty("to_uid", "");
        a.addProperty("to_uname", "");
        a.addProperty("content", content);
        a.addProperty("comment_pic", "");
        a.addProperty("user_likes", 0);
        a.addProperty("like_count", 0);
        a.addProperty("filed", "0");
        a.addProperty("ctime", System.currentTimeMillis() / 1000);
        a.addProperty("company_id", "1");
        return store().insert("social_activity", a);
    }

    /** The posts whose content is that text. */
    static List<JsonObject> topics(String content) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : store().rows("social_topic")) if (content.equals(Store.str(t, "content"))) out.add(t);
        return out;
    }

    /** Lays the list out so its rows are views. */
    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first row of a list, once it has one. */
    static View firstRow(RecyclerView rv) {
        return !(rv.getAdapter() instanceof BaseQuickAdapter) || ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().isEmpty()
                ? null : row(rv, 0);
    }

    /** The row (of any list under root) that shows that text; hidden views don't count (a reused row keeps the texts of the layouts it hides). */
    static View rowWith(View root, String text) {
        if (root instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) root;
            for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder h = null;
                row(rv, 0);
                h = rv.findViewHolderForAdapterPosition(i);
                if (h != null && shows(h.itemView, text)) return h.itemView;
            }
            return null;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = rowWith(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Presses the confirm button of the dialog on screen. */
    static void confirmDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog) ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        else ((MaterialDialog) d).getActionButton(DialogAction.POSITIVE).performClick();
        AppTest.idle();
    }
}
