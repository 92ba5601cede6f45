/*
 * Shows a dropdown of file actions and passes a tap on any of them to one OnActionListener, after
 * closing itself. The page code given at construction fixes which items exist. Code 901 shows
 * delete and hides add-to-my-disk, and every other code does the reverse. Code 904 also removes
 * both collect items. setCollected then switches between collect and its undo for the current
 * item, so an owner calls it before each show.
 */
package cn.selnetor.library.mediaplayer.action;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.selnetor.library.mediaplayer.R;

/**
 * The viewers' "more" menu. Which actions it offers follows the page the item comes from
 * (startFrom: 901 my disk, 902 search, 903 shared disk, 904 company disk, 905 collection, 900 a
 * local file): only the owner's disk deletes, the others copy to my disk; collect and its undo
 * follow the item's state, except on the company disk.
 */
public class MoreActionPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * One callback per menu item. The owner turns each callback into a handler start, as
     * AudioActivity does through ActionHandler.
     */
    public interface OnActionListener {
        void onDownload();

        void onShare();

        void onCollect();

        void onCancelCollect();

        void onDelete();

        void onAddToMyDisk();
    }

    private final int startFrom;
    private final View collectView;
    private final View cancelCollectView;
    private OnActionListener listener;

    public MoreActionPopupWindow(Context context, int startFrom) {
        // Passing true for focusable lets the popup take touches and the back key. Inflating with
        // a null parent leaves its size to the WRAP_CONTENT values.
        super(LayoutInflater.from(context).inflate(R.layout.popup_more_action, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.startFrom = startFrom;
        // A background is set so that outside touches dismiss the popup; older Android versions
        // ignore setOutsideTouchable without one.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        View content = getContentView();
        collectView = content.findViewById(R.id.tv_action_collect);
        cancelCollectView = content.findViewById(R.id.tv_action_cancel_collect);
        // Every item gets this listener whether it is shown or hidden, so a later visibility
        // change needs no new wiring.
        int[] ids = {R.id.tv_action_download, R.id.tv_action_share, R.id.tv_action_collect,
                R.id.tv_action_cancel_collect, R.id.tv_action_delete, R.id.tv_action_add_to_my_disk};
        for (int id : ids) {
            content.findViewById(id).setOnClickListener(this);
        }
        content.findViewById(R.id.tv_action_delete).setVisibility(startFrom == 901 ? View.VISIBLE : View.GONE);
        content.findViewById(R.id.tv_action_add_to_my_disk).setVisibility(startFrom == 901 ? View.GONE : View.VISIBLE);
        setCollected(false);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public void setCollected(boolean collected) {
        // With startFrom 905 and collected true, only the undo item shows. With 904, neither item
        // shows, whatever the flag says.
        boolean collectable = startFrom != 904;
        collectView.setVisibility(collectable && !collected ? View.VISIBLE : View.GONE);
        cancelCollectView.setVisibility(collectable && collected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, so the menu closes even when no listener is set.
        dismiss();
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_action_download) {
            listener.onDownload();
        } else if (id == R.id.tv_action_share) {
            listener.onShare();
        } else if (id == R.id.tv_action_collect) {
            listener.onCollect();
        } else if (id == R.id.tv_action_cancel_collect) {
            listener.onCancelCollect();
        } else if (id == R.id.tv_action_delete) {
            listener.onDelete();
        } else if (id == R.id.tv_action_add_to_my_disk) {
            listener.onAddToMyDisk();
        }
    }
}
