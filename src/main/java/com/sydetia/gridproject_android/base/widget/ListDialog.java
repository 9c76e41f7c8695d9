/*
 * Bottom-anchored dialog that lists strings from dialog_list through an ArrayAdapter backed
 * directly by stringList. The data methods edit that list and then notify the adapter. A row click
 * dismisses the dialog before passing the row's position and text to the registered listener, if
 * there is one.
 */
package com.sydetia.gridproject_android.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sydetia.gridproject_android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的单选列表，选中一项后关闭并回调 (位置, 文字)
 */
public class ListDialog extends Dialog {

    public interface OnItemSelectedListener {
        void onItemSelected(int position, String text);
    }

    /**
     * Shared with the adapter as its backing list, so the adapter reads these entries directly
     * rather than a copy.
     */
    private final List<String> stringList = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private OnItemSelectedListener onItemSelectedListener;

    public ListDialog(Context context) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.dialog_list);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Applied after setContentView, so the window spans the screen width and wraps its content
        // height at the bottom edge.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        adapter = new ArrayAdapter<>(context, R.layout.item_list_dialog, R.id.dlg_list_item_text, stringList);
        ListView listView = findViewById(R.id.dlg_list_lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (onItemSelectedListener != null) {
                    // position matches the stringList index because this list view has no header
                    // rows added.
                    onItemSelectedListener.onItemSelected(position, stringList.get(position));
                }
            }
        });
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setNewData(List<String> list) {
        stringList.clear();
        // Copies the entries, so later changes to the caller's list do not reach the dialog; a
        // null list throws.
        stringList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void addData(List<String> list) {
        stringList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void addSingleData(String text) {
        stringList.add(text);
        adapter.notifyDataSetChanged();
    }

    public void clearData() {
        stringList.clear();
        adapter.notifyDataSetChanged();
    }

    public List<String> getStringList() {
        // Returns the live backing list; edits made through it show only after one of the methods
        // here notifies the adapter.
        return stringList;
    }
}
