/*
 * Lists comments in an Android list view, each row showing the commenter's name followed by " : "
 * and then the comment text. getView recycles rows through a ViewHolder stored in the view tag and
 * reads each comment through getItem. setData swaps in a new list and asks the view to redraw, so
 * later counts and rows come from that list.
 */
package com.sydetia.gridproject_android.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.item.CommentItem;

import java.util.List;

/**
 * 评论Adapter
 */

public class WorkCommentAdapter extends BaseAdapter {

    private List<CommentItem> list;
    private Context mContext;

    public WorkCommentAdapter(Context context, List<CommentItem> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    /**
     * Returns CommentItem instead of Object, so getView can use the result without a cast.
     */
    @Override
    public CommentItem getItem(int position) {
        return this.list.get(position);
    }

    public void setData(List<CommentItem> list) {
        // The list is kept by reference, not copied, so later changes the caller makes to it
        // appear after the next refresh.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflate.inflate(R.layout.item_work_comment, null);
            holder.tv_staffName = (TextView) convertView.findViewById(R.id.tv_staffName);
            holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommentItem commentItem = getItem(position);
        holder.tv_staffName.setText(commentItem.getCommentName() + " : ");
        holder.tv_comment.setText(commentItem.getCommentContent());

        return convertView;
    }

    class ViewHolder {
        TextView tv_staffName;
        TextView tv_comment;
    }
}
