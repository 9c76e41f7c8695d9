/*
 * Message list with a blank header row at position 0 and message i at row i + 1. setData replaces
 * the contents and scrolls to the end. Each row puts own messages at the end side and hides their
 * sender name. Text elements are drawn directly; other messages are passed to the custom draw
 * listener, which adds views through ICustomMessageViewGroup. Long-pressing the content or
 * clicking the sender is reported to OnItemClickListener with the row's adapter position. The host
 * can open showItemPopMenu for copy and delete actions.
 */
package com.sydetia.gridproject_android.base.im.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.im.component.action.PopDialogAdapter;
import com.sydetia.gridproject_android.base.im.component.action.PopMenuAction;
import com.sydetia.gridproject_android.base.im.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.sydetia.gridproject_android.base.im.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.sydetia.gridproject_android.base.im.modules.message.MessageInfo;
import com.sydetia.gridproject_android.base.im.utils.PopWindowUtil;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMTextElem;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表。第0行是列表头，第i条消息在第i+1行，点击回调报告的是行号
 */
public class MessageLayout extends RecyclerView {

    /**
     * The position given is the adapter row, which is the message's index in the list plus 1
     * because of the header.
     */
    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_MESSAGE = 1;

    /**
     * The layout owns this list. setData copies into it instead of keeping the caller's list.
     */
    private final List<MessageInfo> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private IOnCustomMessageDrawListener mOnCustomMessageDrawListener;

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        // The adapter reads mData and both listeners directly from this outer layout.
        setAdapter(new MessageAdapter());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        mOnCustomMessageDrawListener = listener;
    }

    /** 显示消息并滚到最后一条 */
    public void setData(List<MessageInfo> data) {
        mData.clear();
        mData.addAll(data);
        getAdapter().notifyDataSetChanged();
        // The last row index equals mData.size() because of the header. For example, 3 messages
        // give rows 0 to 3, so this scrolls to row 3. An empty list scrolls to the header at row
        // 0.
        scrollToPosition(mData.size());
    }

    /** 长按消息的菜单：文本可复制，消息可删除 */
    public void showItemPopMenu(final int index, final MessageInfo messageInfo, View view) {
        final List<PopMenuAction> actions = new ArrayList<>();
        // The menu is chosen from the first element only. Copy is offered when that element is
        // text, and Delete is always offered.
        final TIMElem elem = messageInfo.getTIMMessage().getElement(0);
        if (elem instanceof TIMTextElem) {
            PopMenuAction copy = new PopMenuAction();
            copy.setActionName("复制");
            // The copy action ignores its arguments and uses the text element captured above.
            copy.setActionClickListener((position, data) -> {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("message", ((TIMTextElem) elem).getText()));
            });
            actions.add(copy);
        }
        PopMenuAction delete = new PopMenuAction();
        delete.setActionName("删除");
        // The delete action acts on the data argument, which is the MessageInfo passed in at the
        // item click below.
        delete.setActionClickListener((position, data) -> ((MessageInfo) data).getTIMMessage().remove());
        actions.add(delete);

        View popView = LayoutInflater.from(getContext()).inflate(R.layout.pop_menu_layout, null);
        ListView list = popView.findViewById(R.id.pop_menu_list);
        PopDialogAdapter adapter = new PopDialogAdapter();
        list.setAdapter(adapter);
        adapter.setDataSource(actions);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // The pop-up is placed at the pressed view's left edge, halfway down it. For example, a
        // view at window y 300 with height 80 gives y 340.
        final PopupWindow window = PopWindowUtil.popupWindow(popView, this, location[0], location[1] + view.getHeight() / 2);
        // The clicked row position indexes actions directly, because the adapter shows them in the
        // same order. Every action gets the index and MessageInfo given to showItemPopMenu, and
        // then the window is dismissed.
        list.setOnItemClickListener((parent, v, pos, id) -> {
            actions.get(pos).getActionClickListener().onActionClick(index, messageInfo);
            window.dismiss();
        });
    }

    private class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // One extra row for the header, so an empty list still has one row.
            return mData.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_MESSAGE;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                View header = new View(parent.getContext());
                // The header is a blank view 1 pixel tall and as wide as the parent.
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                return new RecyclerView.ViewHolder(header) {
                };
            }
            // The message layout's root must be a LinearLayout, because MessageHolder casts it to
            // one.
            return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_message_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MessageHolder) {
                ((MessageHolder) holder).bind(mData.get(position - 1));
            }
        }
    }

    /**
     * Holds one message row and also serves as the content area given to the custom draw listener.
     */
    private class MessageHolder extends RecyclerView.ViewHolder implements ICustomMessageViewGroup {
        private final LinearLayout root;
        private final TextView sender;
        private final FrameLayout content;

        MessageHolder(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView;
            sender = itemView.findViewById(R.id.chat_tv_sender);
            content = itemView.findViewById(R.id.msg_content_fl);
        }

        void bind(final MessageInfo info) {
            boolean self = info.getTIMMessage().isSelf();
            // Own messages are aligned to the end side, and others to the start side.
            root.setGravity(self ? Gravity.END : Gravity.START);
            sender.setVisibility(self ? View.GONE : View.VISIBLE);
            sender.setText(info.getTIMMessage().getSender());
            // Holders are recycled, so old content views must be cleared. Otherwise a reused row
            // would still show the previous message.
            content.removeAllViews();
            TIMElem elem = info.getTIMMessage().getElement(0);
            // Text elements are drawn here. Any other first element is left to the custom draw
            // listener, and without one the content area stays empty.
            if (elem instanceof TIMTextElem) {
                TextView text = new TextView(itemView.getContext());
                text.setText(((TIMTextElem) elem).getText());
                addMessageContentView(text);
            } else if (mOnCustomMessageDrawListener != null) {
                mOnCustomMessageDrawListener.onDraw(this, info);
            }
            // Returning true consumes the long press even when no listener is set.
            content.setOnLongClickListener(v -> {
                if (mOnItemClickListener != null) {
                    // getAdapterPosition gives the row at the time of the press, which is the
                    // message index plus 1.
                    mOnItemClickListener.onMessageLongClick(v, getAdapterPosition(), info);
                }
                return true;
            });
            sender.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onUserIconClick(v, getAdapterPosition(), info);
                }
            });
        }

        @Override
        public void addMessageContentView(View view) {
            content.addView(view);
        }
    }
}
