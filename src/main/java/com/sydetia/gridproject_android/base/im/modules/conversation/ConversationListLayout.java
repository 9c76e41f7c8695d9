/*
 * Conversation list. Each row shows the title, a one-line summary of the last message and its time
 * as HH:mm, and pinned rows get a light grey background. ConversationLayout fills it through
 * setData. Row clicks and long presses are reported with the row's adapter position and the
 * ConversationInfo bound to that row.
 */
package com.sydetia.gridproject_android.base.im.modules.conversation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.im.modules.conversation.base.ConversationInfo;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 会话列表：标题、最后一条消息及其时间，置顶的行底色不同
 */
public class ConversationListLayout extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo conversationInfo);
    }

    public interface OnItemLongClickListener {
        /**
         * The method name starts with a capital letter, and implementations must use the same
         * spelling.
         */
        void OnItemLongClick(View view, int position, ConversationInfo conversationInfo);
    }

    /**
     * The view owns this list. setData copies into it instead of keeping the caller's list.
     */
    private final List<ConversationInfo> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public ConversationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new ConversationAdapter());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    /**
     * This is package-private, so only classes in this package, such as ConversationLayout, can
     * fill the list.
     */
    void setData(List<ConversationInfo> data) {
        mData.clear();
        mData.addAll(data);
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Returns an empty string when there is no message or it has no elements. It returns the text
     * when the first element is text, and the fixed placeholder label otherwise. Only the first
     * element is looked at.
     */
    private static String summary(TIMMessage msg) {
        if (msg == null || msg.getElementCount() == 0) {
            return "";
        }
        TIMElem elem = msg.getElement(0);
        return elem instanceof TIMTextElem ? ((TIMTextElem) elem).getText() : "[自定义消息]";
    }

    private class ConversationAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            final ConversationInfo info = mData.get(position);
            View item = holder.itemView;
            // The time below treats timestamp() as seconds and multiplies by 1000 for Date's
            // milliseconds. It shows only the hour and minute, and stays empty when there is no
            // last message.
            item.setBackgroundColor(info.isTop() ? Color.parseColor("#F2F2F2") : Color.WHITE);
            ((TextView) item.findViewById(R.id.conversation_title)).setText(info.getTitle());
            ((TextView) item.findViewById(R.id.conversation_last_msg)).setText(summary(info.getLastMessage()));
            ((TextView) item.findViewById(R.id.conversation_time)).setText(info.getLastMessage() == null ? ""
                    : new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(info.getLastMessage().timestamp() * 1000)));
            item.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    // The position is read at click time, while info is the object captured when
                    // the row was bound.
                    mOnItemClickListener.onItemClick(v, holder.getAdapterPosition(), info);
                }
            });
            item.setOnLongClickListener(v -> {
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.OnItemLongClick(v, holder.getAdapterPosition(), info);
                }
                // Returning true consumes the long press, so a click is not also fired.
                return true;
            });
        }
    }
}
