/*
 * Multi-type list adapter for adding labels: type 1 is an edit box, and types 2 and 3 are label
 * chips sharing one layout. Only one chip position is selected at a time. A first tap on a chip
 * highlights it, a second tap on the same chip asks the listener to delete it, and tapping another
 * chip moves the highlight. In the edit box, Enter passes non-empty text to addLabel and clears
 * the box. Delete on an empty box acts as a tap on position getItemCount() - 2. The listener is
 * used without a null check, so it must be set before any of these run.
 */
package com.selnetor.scrm.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.CrmLabelAddEntity;

import java.util.List;

/**
 * Description : 标签添加Adapter
 */

public class CrmLabelAddAdapter extends BaseMultiItemQuickAdapter implements BaseQuickAdapter.OnItemClickListener {
    private OnLabelOptionListener listener;
    private EditText editText;
    /**
     * -1 means no chip is selected; any other value is an adapter position.
     */
    private int selectedPosition = -1;

    @Override
    protected void convert(BaseViewHolder viewHolder, Object item) {
        // Items are cast to CrmLabelAddEntity, the element type the constructor accepts.
        bindItem(viewHolder, (CrmLabelAddEntity) item);
    }

    public CrmLabelAddAdapter(@Nullable List<CrmLabelAddEntity> data) {
        super(data);
        addItemType(1, R.layout.item_crm_label_add_edit);
        addItemType(2, R.layout.item_crm_label_add_label);
        addItemType(3, R.layout.item_crm_label_add_label);
        setOnItemClickListener(this);
    }

    protected void bindItem(BaseViewHolder viewHolder, CrmLabelAddEntity entity) {
        switch (viewHolder.getItemViewType()) {
            case 1:
                bindEditText(viewHolder);
                break;
            case 2:
            case 3:
                bindLabel(viewHolder, entity);
                break;
            default:
                break;
        }
    }

    private void bindLabel(BaseViewHolder viewHolder, CrmLabelAddEntity entity) {
        TextView tvLabel = viewHolder.getView(R.id.tv_label_name);
        tvLabel.setText(entity.getLabelName());
        // The highlight is decided by the holder's current adapter position, so whichever row is
        // rebound at selectedPosition shows it.
        if (selectedPosition == viewHolder.getAdapterPosition()) {
            tvLabel.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            tvLabel.setBackgroundResource(R.drawable.crm_label_click_to_delete);
            tvLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    mContext.getResources().getDrawable(R.drawable.btn_t_close_white), null);
        }else{
            tvLabel.setTextColor(ContextCompat.getColor(mContext,R.color.colorAccent));
            tvLabel.setBackgroundResource(R.drawable.tv_tag_checked);
            // Clearing the compound drawables removes a close icon that a recycled holder may keep
            // from an earlier selected bind.
            tvLabel.setCompoundDrawables(null,null,null,null);
        }
    }

    private void bindEditText(BaseViewHolder viewHolder) {
        // The latest bound edit box is kept in a field so handleKey can read and clear it.
        editText = viewHolder.getView(R.id.et_label);
        editText.setOnKeyListener((v, keyCode, event) -> handleKey(v, keyCode, event));
    }

    private boolean handleKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is handled, so each key press acts once rather than again on key up.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
                if (editText.length() == 0) {
                    // With three rows this targets position 1. Going through onItemClick means a
                    // first press highlights that chip and a second press deletes it.
                    onItemClick(this, null, getItemCount() - 2);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
                if (editText.length() > 0) {
                    listener.addLabel(false,editText.getText().toString());
                    editText.setText("");
                }
                // Enter is consumed even when the box is empty, so the edit box does not also act
                // on it.
                return true;
        }
        return false;
    }

    /**
     * 需要进行业务判断，点击a标签时，第一次设置其为选中状态，第二次点击，调用删除标签接口
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // With a single row, getItemCount() - 2 is -1 and the method returns here.
        if (position<0){
            return;
        }
        if (selectedPosition==-1){
            selectedPosition = position;
            notifyItemChanged(selectedPosition);
        }else if (selectedPosition==position){
            // selectedPosition stays set here; removeSelection is what clears it.
            listener.delLabel(selectedPosition);
        }else{
            int oldPosition = selectedPosition;
            selectedPosition = position;
            // Both rows are rebound, so the old chip loses its highlight and the new one gains it.
            notifyItemChanged(oldPosition);
            notifyItemChanged(selectedPosition);
        }
    }

    public void removeSelection(int position){
        if (position==selectedPosition){
            selectedPosition = -1;
        }
        // Every row is rebound, whether or not the selection was cleared.
        notifyDataSetChanged();
    }

    public void setOnLabelOptionListener(OnLabelOptionListener listener) {
        this.listener = listener;
    }

    public interface OnLabelOptionListener {
        /**
         * delLabel receives the selected adapter position passed from onItemClick.
         */
        void addLabel(boolean isType,String content);

        void delLabel(int type);
    }
}
