package com.selnetor.scrm.ui.bench;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds what the bench screens show. */
public final class BenchViews {
    private BenchViews() {
    }

    /** The shown text view with exactly this text (in any window view of the activity), or null. */
    public static TextView text(Activity a, String text) {
        return text(a.getWindow().getDecorView(), text);
    }

    public static TextView text(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = text(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /** Deletes the store's rows whose field holds the value (a test's own rows, so that other tests' first pages stay theirs). */
    public static void forget(String table, String field, String value) {
        com.selnetor.stubs.server.Store store = com.selnetor.scrm.testing.AppTest.server().store();
        for (com.google.gson.JsonObject row : store.rows(table))
            if (value.equals(com.selnetor.stubs.server.Store.str(row, field)))
                store.delete(table, com.selnetor.stubs.server.Store.str(row, store.keyOf(table)));
    }

    /** The list row showing this text, or null. */
    public static View row(Activity a, String text) {
        View v = text(a, text);
        while (v != null && !(v.getParent() instanceof RecyclerView))
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        return v;
    }
}
