// Stand-in for the Tencent IM cloud service, which the served imsdk reaches through its native library
// (it can't load here). The app's IM views reach it directly: ConversationLayout (the conversation list,
// pin, delete), ChatLayout (a chat's messages, sending) and MessageInfoUtil (new messages).
// Conversations and their messages are kept in memory: a sent or received message joins its
// conversation, which becomes the newest; pin and delete change the list. Two conversations stand seeded.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class LocalIMCloud {
    private static LocalIMCloud instance = new LocalIMCloud();

    public static LocalIMCloud getInstance() {
        return instance;
    }

    /** A new session of the cloud: back to the seeded conversations. */
    public static void reset() {
        instance = new LocalIMCloud();
    }

    /** Told of every change of the conversations or their messages. */
    public interface Listener {
        void onRefresh();
    }

    public static class Conversation {
        private final TIMConversationType type;
        private final String peer;
        private final String title;
        private boolean top;
        private final List<TIMMessage> messages = new ArrayList<>();

        Conversation(TIMConversationType type, String peer, String title) {
            this.type = type;
            this.peer = peer;
            this.title = title;
        }

        public TIMConversationType getType() {
            return type;
        }

        public String getPeer() {
            return peer;
        }

        public String getTitle() {
            return title;
        }

        public boolean isTop() {
            return top;
        }

        public TIMMessage getLastMsg() {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    /** A message kept in memory (TIMMessage keeps its body in the native library). */
    static class Message extends TIMMessage {
        private final List<TIMElem> elems = new ArrayList<>();
        private final String sender;
        private final boolean self;
        private final String id;
        private long time;
        private LocalIMCloud cloud;
        private Conversation conversation;

        Message(String sender, boolean self, String id) {
            super((com.tencent.imsdk.conversation.Msg) null);
            this.sender = sender;
            this.self = self;
            this.id = id;
        }

        @Override
        public int addElement(TIMElem elem) {
            if (elem == null) {
                return 1;
            }
            elems.add(elem);
            return 0;
        }

        @Override
        public TIMElem getElement(int i) {
            return elems.get(i);
        }

        @Override
        public int getElementCount() {
            return elems.size();
        }

        @Override
        public boolean isSelf() {
            return self;
        }

        @Override
        public String getSender() {
            return sender;
        }

        @Override
        public String getMsgId() {
            return id;
        }

        @Override
        public long timestamp() {
            return time;
        }

        @Override
        public boolean remove() {
            if (conversation == null || !conversation.messages.remove(this)) {
                return false;
            }
            cloud.notifyListeners();
            return true;
        }
    }

    private final List<Conversation> conversations = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private int nextId;

    private LocalIMCloud() {
        receiveMessage(TIMConversationType.C2C, "leader01", "leader01", "leader01", text("收到请回复"));
        receiveMessage(TIMConversationType.Group, "3001", "滨河社区网格群", "leader01", text("请各网格员今天完成巡查"));
    }

    private static TIMTextElem text(String s) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s);
        return elem;
    }

    /** A new message of the logged-in user, to fill and send. */
    public TIMMessage newMessage() {
        return new Message("", true, String.valueOf(++nextId));
    }

    /** The conversations, newest first. */
    public List<Conversation> getConversationList() {
        return new ArrayList<>(conversations);
    }

    public List<TIMMessage> getMessages(TIMConversationType type, String peer) {
        Conversation c = find(type, peer);
        return c == null ? new ArrayList<TIMMessage>() : new ArrayList<>(c.messages);
    }

    public void sendMessage(TIMConversationType type, String peer, String title, TIMMessage msg,
                            TIMValueCallBack<TIMMessage> callBack) {
        add(type, peer, title, (Message) msg);
        if (callBack != null) {
            callBack.onSuccess(msg);
        }
    }

    /** A message that another user sends to this one, as the service delivers it. */
    public TIMMessage receiveMessage(TIMConversationType type, String peer, String title, String sender, TIMElem elem) {
        Message msg = new Message(sender, false, String.valueOf(++nextId));
        msg.addElement(elem);
        add(type, peer, title, msg);
        return msg;
    }

    private void add(TIMConversationType type, String peer, String title, Message msg) {
        Conversation c = find(type, peer);
        if (c == null) {
            c = new Conversation(type, peer, title);
        }
        conversations.remove(c);
        conversations.add(0, c);
        msg.time = System.currentTimeMillis() / 1000;
        msg.cloud = this;
        msg.conversation = c;
        c.messages.add(msg);
        notifyListeners();
    }

    public void setConversationTop(TIMConversationType type, String peer, boolean top) {
        Conversation c = find(type, peer);
        if (c != null) {
            c.top = top;
            notifyListeners();
        }
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        Conversation c = find(type, peer);
        if (c == null) {
            return false;
        }
        conversations.remove(c);
        notifyListeners();
        return true;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private Conversation find(TIMConversationType type, String peer) {
        for (Conversation c : conversations) {
            if (c.type == type && c.peer.equals(peer)) {
                return c;
            }
        }
        return null;
    }

    private void notifyListeners() {
        for (Listener l : new ArrayList<>(listeners)) {
            l.onRefresh();
        }
    }
}
