/*
 * Binds community task items to RecyclerView rows showing type, creator, receiver, creation and
 * due dates, description, completion rate, issue status and an overdue marker. The isLeader flag,
 * fixed at construction, decides whether the receiver row and the status label are shown. setData
 * replaces the held list, while addData and clear change it in place, and getmList exposes that
 * same live list. Each of these methods redraws every row. Row taps go to an optional
 * OnLabelClickListener.
 */
package com.sydetia.gridproject_android.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.item.CommunityMainTaskItem;

import java.util.List;

public class CommunityMainTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CommunityMainTaskItem> mList;
    private OnLabelClickListener onLabelClickListener;
    /**
     * True shows the receiver row and the status label on every row; false hides both.
     */
    private boolean isLeader=false;
    public CommunityMainTaskAdapter(List<CommunityMainTaskItem> lists,boolean lead) {
        this.mList = lists;
        isLeader=lead;
    }

    public interface OnLabelClickListener {
        void onLabelClick(CommunityMainTaskItem bean);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_community_task, parent, false);
        return new CommunityMainTaskAdapter.Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CommunityMainTaskAdapter.Holder viewHolder = (CommunityMainTaskAdapter.Holder) holder;
        CommunityMainTaskItem item = mList.get(position);
        viewHolder.typeTV.setText(item.getTypeName());
        viewHolder.createUserTV.setText(item.getCreateUserName());
        viewHolder.receiverUserTV.setText(item.getReceiverUser());
        viewHolder.createDateTV.setText(item.getCreateTime());
        viewHolder.dueDateTV.setText(item.getDueDate());
        viewHolder.describeTV.setText(item.getDesc());
        // The completion rate is printed with a percent sign, so a rate of 75 shows as 75%.
        viewHolder.rateTV.setText(item.getCompletionRate()+"%");
        // Status codes map to labels: 10 is not yet issued, 20 is issued and 30 is completed.
        switch (item.getStatus()) {
            case 10:
                viewHolder.statusTV.setText("未下发");
                break;
            case 20:
                viewHolder.statusTV.setText("已下发");
                break;
            case 30:
                viewHolder.statusTV.setText("已完成");
                break;
        }
        // The timeout marker is hidden for an overtimed value of 0 and shown for 1.
        if(item.getOvertimed()==0){
            viewHolder.timeoutTV.setVisibility(View.GONE);
        }else if(item.getOvertimed()==1){
            viewHolder.timeoutTV.setVisibility(View.VISIBLE);

        }

        // Visibility is set in both branches because a recycled holder may still carry the state
        // of another row.
        if (isLeader){
            viewHolder.ll_receiver.setVisibility(View.VISIBLE);
            viewHolder.statusTV.setVisibility(View.VISIBLE);
        }else {
            viewHolder.ll_receiver.setVisibility(View.GONE);
            viewHolder.statusTV.setVisibility(View.GONE);

        }
        viewHolder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and taps are ignored until one is set. The item is
                // fetched by its bound position at click time.
                if (onLabelClickListener != null) {
                    onLabelClickListener.onLabelClick(mList.get(position));
                }
            }
        });

    }

    public void setOnLabelClickListener(CommunityMainTaskAdapter.OnLabelClickListener onLabelClickListener) {
        this.onLabelClickListener = onLabelClickListener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setData(List<CommunityMainTaskItem> lists) {
        if (lists != null) {
            this.mList = lists;
        }
        notifyDataSetChanged();
    }


    /**
     * Appends to the current list object, which may be the one the caller passed in. It then
     * redraws the whole list, not only the new range.
     */
    public void addData(List<CommunityMainTaskItem> lists) {
        if (lists != null) {
            mList.addAll(lists);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        if (mList != null) {
            mList.clear();
        }
        notifyDataSetChanged();
    }
    /**
     * Returns the live list, so changes made through it appear after the next notify.
     */
    public List<CommunityMainTaskItem> getmList() {
        return mList;
    }


    /**
     * Caches every row view once at inflation. ll is the clickable row container and ll_receiver
     * is the receiver row toggled by isLeader.
     */
    static class Holder extends RecyclerView.ViewHolder {
        private final TextView typeTV;
        private final TextView createUserTV;
        private final TextView receiverUserTV;
        private final TextView createDateTV;
        private final TextView dueDateTV;
        private final TextView describeTV;
        private final TextView rateTV;
        private final TextView statusTV;
        private final TextView timeoutTV;
        private LinearLayout ll;
        private LinearLayout ll_receiver;

        public Holder(View itemView) {
            super(itemView);
            typeTV = itemView.findViewById(R.id.tv_type);
            ll_receiver= itemView.findViewById(R.id.ll_receiver);
            createUserTV = itemView.findViewById(R.id.tv_createUser);
            receiverUserTV = itemView.findViewById(R.id.tv_receiverUser);
            createDateTV = itemView.findViewById(R.id.tv_createDate);
            dueDateTV = itemView.findViewById(R.id.tv_dueDate);
            describeTV = itemView.findViewById(R.id.tv_describe);
            rateTV = itemView.findViewById(R.id.tv_rate);
            statusTV = itemView.findViewById(R.id.ie_tv_status);
            timeoutTV = itemView.findViewById(R.id.ie_tv_timeout);
            ll=itemView.findViewById(R.id.ll);
        }
    }
}
