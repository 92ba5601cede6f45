/*
 * Shows a fixed-size popup holding a list of strings and reports taps to one listener with the
 * tapped index and text. The constructor inflates the content view and finds the list, so
 * setItemData can fill it at any later point. Clicks reach the listener only after setItemData has
 * made this popup the list's click handler and a listener has been added.
 */
package com.selnetor.component.netdisk.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selnetor.component.netdisk.R;

/**
 * 列表选择PopupWindow
 */
public class ListSelectPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private       Context              mContext;
    private       ListView             dataList;
    private       ArrayAdapter<String> mAdapter;//数据
    /**
     * Kept alongside the adapter so onItemClick can turn a position back into its string.
     */
    private       String[]             itemDatas;
    private       OnItemClickListener  mItemClickListener;

    public ListSelectPopupWindow(Context context, int width, int height) {
        super(width, height);
        this.mContext = context;
        init();
    }

    /**
     * 设置adapter
     */
    public void setItemData(String[] strings) {
        this.itemDatas = strings;

        // Every call builds a new adapter over the new array, so the list shows the same items
        // that clicks index.
        this.mAdapter = new ArrayAdapter<>(mContext, R.layout.netdisk_item_list_select_popup, itemDatas);

        dataList.setAdapter(mAdapter);
        dataList.setOnItemClickListener(this);
    }

    /**
     * 初始化
     */
    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.netdisk_popupwindow_list_select, null);
        this.setContentView(view);
        this.dataList = view.findViewById(R.id.lv_item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (mItemClickListener != null) {
            // The position indexes itemDatas directly, which matches because the adapter wraps
            // that same array.
            mItemClickListener.itemClicked(position, itemDatas[position]);
        }
    }

    /**
     * popup的item单击监听
     */
    public interface OnItemClickListener {
        void itemClicked(int position, String data);
    }

    /**
     * 添加单击item的监听
     */
    public void addOnItemClickListener(OnItemClickListener listener) {
        // Replaces any earlier listener, since only one is held; passing null turns reporting off.
        this.mItemClickListener = listener;
    }

}
