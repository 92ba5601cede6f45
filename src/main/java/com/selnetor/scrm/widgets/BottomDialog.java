/*
 * Shows a dialog fragment anchored to the bottom of the screen, built from a layout resource, and
 * passes clicks on chosen child views to one listener. newInstance stores the layout id and item
 * ids in the fragment arguments and sets the listener in a field. onCreateDialog later inflates
 * that layout, makes this fragment the click handler of each listed id, and sizes the window to
 * full screen width. The listener is held only in the field, not in the arguments.
 */
package com.selnetor.scrm.widgets;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.selnetor.goengine.utils.ui.SizeUtils;

public class BottomDialog extends DialogFragment implements View.OnClickListener {
    private OnItemClickListener onItemClickListener;

    public static BottomDialog newInstance(@NonNull OnItemClickListener onItemClickListener,
                                           @LayoutRes int layoutResId, int... itemIds) {
        Bundle bundle = new Bundle();
        bundle.putInt("layoutId", layoutResId);
        // With no varargs the array is empty, not null, so createContentView wires nothing.
        bundle.putIntArray("itemIds", itemIds);
        BottomDialog dialog = new BottomDialog();
        dialog.setArguments(bundle);
        dialog.setOnItemClickListener(onItemClickListener);
        return dialog;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // The transparent window background lets only the inflated layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
        dialog.setContentView(createContentView(), getLayoutParams());
        return dialog;
    }

    private View createContentView() {
        Bundle bundle = getArguments();
        int layoutId = bundle.getInt("layoutId");
        int[] itemIds = bundle.getIntArray("itemIds");
        View layout = LayoutInflater.from(getActivity()).inflate(layoutId, null);
        if (itemIds != null) {
            for (int itemId : itemIds) {
                // Each listed id must exist in the inflated layout; otherwise findViewById returns
                // null and this call throws.
                layout.findViewById(itemId).setOnClickListener(this);
            }
        }
        return layout;
    }

    private ViewGroup.LayoutParams getLayoutParams() {
        return new ViewGroup.LayoutParams(SizeUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        // One listener serves every wired item, and the clicked view tells them apart.
        onItemClickListener.onItemClick(this, v);
    }

    public interface OnItemClickListener {
        void onItemClick(BottomDialog dialog, View view);
    }
}
