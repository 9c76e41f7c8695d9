/*
 * Binds PersonAttrItem entries to RecyclerView rows, each showing a label and a check box whose
 * state comes from the item's selected flag. The adapter keeps the list it is given by reference,
 * so setData, clear and getmList all work on that same list. A row click does not toggle the check
 * box here. Instead the row's CheckBox and its item are passed to the listener set through
 * setOnLabelClickListener, which decides what happens.
 */
package com.sydetia.gridproject_android.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.item.PersonAttrItem;

import java.util.List;

public class PersonAttrListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PersonAttrItem> mList;

    public PersonAttrListAdapter(List<PersonAttrItem> list) {
        this.mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_person_attr, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final Holder itemHolder = (Holder) holder;

        itemHolder.personAttrTV.setText(mList.get(position).getLabelName());
        itemHolder.checkBox.setChecked(mList.get(position).isSelected());
        // The listener is called without a null check, so setOnLabelClickListener must run before
        // any row can be clicked; the item is looked up by the position captured at bind time.
        itemHolder.relRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLabelClickListener.onLabelClick(itemHolder.checkBox, mList.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {

        private final TextView personAttrTV;
        private final CheckBox checkBox;
        private final RelativeLayout relRoot;

        public Holder(View itemView) {
            super(itemView);
            relRoot = (RelativeLayout) itemView.findViewById(R.id.rel_root);
            personAttrTV = (TextView) itemView.findViewById(R.id.tv_person_attr);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        }
    }

    /**
     * A null list keeps the current data, but the view is still told to refresh.
     */
    public void setData(List<PersonAttrItem> list) {
        if (list != null) {
            mList = list;
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the stored list in place, which also empties the list the caller passed in, since no
     * copy was made.
     */
    public void clear() {
        if (mList != null) {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    public interface OnLabelClickListener {
        void onLabelClick(CheckBox checkBox, PersonAttrItem item);
    }

    private PersonAttrListAdapter.OnLabelClickListener onLabelClickListener;

    public void setOnLabelClickListener(PersonAttrListAdapter.OnLabelClickListener onLabelClickListener) {
        this.onLabelClickListener = onLabelClickListener;
    }

    public List<PersonAttrItem> getmList() {
        return mList;
    }
}
