/*
 * Shows interview entries as rows of three text fields (interviewee, appeal, result) plus a delete
 * control. Rows are editable or read-only depending on the isEdit flag fixed at construction. In
 * edit mode each field writes its text back into the matching VisitItem as the user types, so
 * getData returns the entries with the user's edits. addItem, deleteItem and setData change the
 * list the caller passed in and refresh the view, which rebinds every row with current positions.
 */
package com.sydetia.gridproject_android.base.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.item.VisitItem;

import java.util.List;

/**
 * 接访信息 适配器
 */

public class VisitInfoAdapter extends BaseAdapter {

    private List<VisitItem> mOriginalValues;
    private Context context;
    private OnLabelClickListener onLabelClickListener;
    /**
     * Set once in the constructor; it controls both whether the fields accept input and whether
     * delete controls can appear.
     */
    private Boolean isEdit = false;

    public VisitInfoAdapter (Context context, List<VisitItem> mOriginalValues,Boolean isEdit) {
        this.context = context;
        this.mOriginalValues = mOriginalValues;
        this.isEdit = isEdit;
    }

    @Override
    public int getCount() {
        return mOriginalValues.size();
    }

    @Override
    public Object getItem(final int position) {
        return mOriginalValues.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    public List<VisitItem> getData() {
        return mOriginalValues;
    }

    /**
     * Replaces the contents in place instead of swapping the list, so the stored list must be
     * mutable and stays the same object the caller and getData see.
     */
    public void setData(List<VisitItem> list) {
        mOriginalValues.clear();
        mOriginalValues.addAll(list);
        notifyDataSetChanged();
    }

    public void addItem(VisitItem item) {
        mOriginalValues.add(item);
        notifyDataSetChanged();
    }

    /**
     * A position at or beyond the end is ignored, but the view is refreshed either way.
     */
    public void deleteItem(int position) {
        if (mOriginalValues != null && position < mOriginalValues.size()) {
            mOriginalValues.remove(position);
        }
        notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final VisitItem visitItem = mOriginalValues.get(position);

        // A new row is inflated on every call instead of reusing convertView. Each EditText
        // therefore carries only the watchers added below; a reused field would keep watchers that
        // write into the entry at an earlier position.
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflate.inflate(R.layout.item_interviewee, null);

        EditText intervieweeEd = (EditText) convertView.findViewById(R.id.ed_interviewee);
        EditText appealEd = (EditText) convertView.findViewById(R.id.ed_appeal);
        EditText resultEd = (EditText) convertView.findViewById(R.id.ed_result);
        TextView tvDel = (TextView) convertView.findViewById(R.id.tv_del);

        // The stored values are set before the watchers are attached, so filling the fields does
        // not write the same text back.
        intervieweeEd.setText(visitItem.getInterviewee());
        appealEd.setText(visitItem.getAppeal());
        resultEd.setText(visitItem.getResult());

        if (isEdit) {
            intervieweeEd.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Looks up the entry by the position captured at bind time; after a deletion,
                    // notifyDataSetChanged rebinds the rows so the captured positions match the
                    // list again.
                    mOriginalValues.get(position).setInterviewee(s.toString());
                }
            });

            appealEd.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    mOriginalValues.get(position).setAppeal(s.toString());
                }
            });

            resultEd.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    mOriginalValues.get(position).setResult(s.toString());
                }
            });
        } else {
            intervieweeEd.setEnabled(false);
            appealEd.setEnabled(false);
            resultEd.setEnabled(false);
        }


        // The entry at position 0 never offers deletion; for example, with three entries in edit
        // mode, only rows 1 and 2 show the delete control.
        if (isEdit && position != 0) {
            tvDel.setVisibility(View.VISIBLE);
        } else {
            tvDel.setVisibility(View.GONE);
        }

        // The handler is also attached in read-only mode, but there the control is hidden and
        // cannot be clicked.
        tvDel.setOnClickListener(v -> deleteItem(position));


        return convertView;
    }


    public void setOnLabelClickListener(OnLabelClickListener onLabelClickListener) {
        this.onLabelClickListener = onLabelClickListener;
    }


    public interface OnLabelClickListener {
        void onLabelClick(int position);
    }
}
