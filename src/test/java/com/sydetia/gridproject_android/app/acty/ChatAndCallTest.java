/*
 * Exercises the chat list, the chat screen and the incoming-call screens under Robolectric against
 * LocalIMCloud, which setUp resets before every test so each test starts from the same seeded
 * conversations. Tests act through clicks on views and on popup menu entries, then run the main
 * looper with idle() so posted work lands before rows, titles and visible texts are read.
 * Conversation rows come from the RecyclerView's view holders, and popup menus from the latest
 * PopupWindow's list of PopMenuAction items. Call tests start ReceiveTalkActivity through its
 * static starter, register ringtone media with ShadowMediaPlayer, and move the main looper's clock
 * forward to check the 30-second timeout.
 */
package com.sydetia.gridproject_android.app.acty;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydetia.gridproject_android.AppTestSupport;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.rtc.TRTCMainActivity;
import com.tencent.imsdk.LocalIMCloud;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatAndCallTest {

    @Before
    public void setUp() {
        // Without this reset, messages, pins and deletions from an earlier test would change the
        // seeded order that every title assertion below relies on.
        LocalIMCloud.reset();
    }

    @Test
    public void sentTextShowsInTheChatAndAsTheConversationsLastMessage() throws Exception {
        // The chat list is reached from the settings screen here, so that entry path is covered as
        // well as the direct launch used in the next test.
        SettingActy setting = Robolectric.buildActivity(SettingActy.class).setup().get();
        setting.findViewById(R.id.rl_chat_enter).performClick();
        ConversationActy list = (ConversationActy) AppTestSupport.launchNext(setting);
        // Seeded order: the group conversation first, leader01 second; row 1 is therefore
        // leader01.
        assertEquals(Arrays.asList("滨河社区网格群", "leader01"), titles(list));
        row(list, 1).performClick();
        Activity chat = AppTestSupport.launchNext(list);
        idle();
        assertTrue(texts(chat).contains("收到请回复"));
        AppTestSupport.type(chat, R.id.chat_message_input, "巡查完毕");
        chat.findViewById(R.id.send_btn).performClick();
        idle();
        assertTrue(texts(chat).contains("巡查完毕"));
        // A successful send empties the input box.
        assertEquals("", AppTestSupport.text(chat, R.id.chat_message_input));
        // leader01 now holds the newest message, so it moves ahead of the group and its row shows
        // the sent text.
        assertEquals(Arrays.asList("leader01", "滨河社区网格群"), titles(list));
        assertTrue(texts(list).contains("巡查完毕"));

        // blank input sends nothing; deleting the sent message brings the earlier one back as the last
        chat.findViewById(R.id.send_btn).performClick();
        RecyclerView messages = chat.findViewById(R.id.chat_message_layout);
        // Three items: two seeded messages at positions 0 and 1 and the sent text at 2, so the
        // blank press added nothing; position 2 is the message long-pressed next.
        assertEquals(3, messages.getAdapter().getItemCount());
        messages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.msg_content_fl).performLongClick();
        // Long-pressing the message content opens a two-entry menu; entry 1 is the one the test
        // uses to delete.
        assertEquals(Arrays.asList("复制", "删除"), popupLabels());
        clickPopup(1);
        idle();
        assertFalse(texts(chat).contains("巡查完毕"));
        // After the delete, the list row falls back to the earlier seeded message as leader01's
        // last one.
        assertTrue(texts(list).contains("收到请回复"));

        // The left title button only finishes the chat screen.
        chat.findViewById(R.id.page_title_left).performClick();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void pinningMovesAConversationFirstAndDeletingRemovesIt() {
        // The list is built directly; row 1 is leader01 in the seeded order.
        ConversationActy list = Robolectric.buildActivity(ConversationActy.class).setup().get();
        row(list, 1).performLongClick();
        assertEquals(Arrays.asList("置顶", "删除聊天"), popupLabels());
        // Entry 0 pins leader01.
        clickPopup(0);
        idle();
        assertEquals(Arrays.asList("leader01", "滨河社区网格群"), titles(list));
        // a newer message elsewhere keeps the pinned conversation first
        LocalIMCloud.getInstance().receiveMessage(TIMConversationType.Group, "3001", "滨河社区网格群", "member01", custom("{}"));
        idle();
        // The pin outranks recency: the group's newer message does not move it ahead.
        assertEquals(Arrays.asList("leader01", "滨河社区网格群"), titles(list));
        row(list, 0).performLongClick();
        // A pinned row's menu shows a different first label, while an unpinned row keeps the
        // original pair.
        assertEquals(Arrays.asList("取消置顶", "删除聊天"), popupLabels());
        row(list, 1).performLongClick();
        assertEquals(Arrays.asList("置顶", "删除聊天"), popupLabels());
        // Entry 1 on the group row deletes that conversation, leaving leader01 alone.
        clickPopup(1);
        idle();
        assertEquals(Arrays.asList("leader01"), titles(list));
        row(list, 0).performLongClick();
        // Entry 0 on the pinned row now unpins it, so its menu shows the pin label again.
        clickPopup(0);
        idle();
        row(list, 0).performLongClick();
        assertEquals(Arrays.asList("置顶", "删除聊天"), popupLabels());
    }

    @Test
    public void incomingCallAcceptedOpensTheCallScreenRefusedCloses() throws Exception {
        // ShadowMediaPlayer needs media info registered for a data source before a player can use
        // it; this gives the default ringtone URI a 1000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ReceiveTalkActivity call = incomingCall();
        // The ringing player is read by reflection from the field mMediaPlayer.
        MediaPlayer ring = ReflectionHelpers.getField(call, "mMediaPlayer");
        assertTrue(ring.isPlaying());
        call.findViewById(R.id.btn_answer_call).performClick();
        // Answering stops the ring and closes the incoming-call screen before the call screen
        // starts.
        assertFalse(ring.isPlaying());
        assertTrue(call.isFinishing());
        Intent answered = shadowOf(call).getNextStartedActivity();
        assertEquals(TRTCMainActivity.class.getName(), answered.getComponent().getClassName());
        // The call screen receives room 1001 as an int extra; the default 0 would show it was
        // missing.
        assertEquals(1001, answered.getIntExtra("roomId", 0));
        // The answered intent is launched by hand, since Robolectric only records started intents.
        Activity trtc = AppTestSupport.launch(answered);
        assertTrue(texts(trtc).contains("正在与 test_user 通话"));
        trtc.findViewById(R.id.trtc_btn_hangup).performClick();
        assertTrue(trtc.isFinishing());

        ReceiveTalkActivity refused = incomingCall();
        refused.findViewById(R.id.btn_cancel_call).performClick();
        assertTrue(refused.isFinishing());
        // Refusing starts no other screen.
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    @Test
    public void ringsOrVibratesByRingerModeAndGivesUpAfter30Seconds() throws Exception {
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        Vibrator vibrator = RuntimeEnvironment.getApplication().getSystemService(Vibrator.class);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // In vibrate mode the vibrator runs and the ringtone player stays silent.
        ReceiveTalkActivity call = incomingCall();
        assertTrue(shadowOf(vibrator).isVibrating());
        assertFalse(((MediaPlayer) ReflectionHelpers.getField(call, "mMediaPlayer")).isPlaying());
        // 29 seconds is still inside the timeout; 2 more seconds bring the total to 31, past 30,
        // so the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(call.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(call.isFinishing());

        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        call = incomingCall();
        // Silent mode also leaves the player not playing.
        assertFalse(((MediaPlayer) ReflectionHelpers.getField(call, "mMediaPlayer")).isPlaying());
        // opened without the incoming-call start: no ring, no timer
        call = Robolectric.buildActivity(ReceiveTalkActivity.class).setup().get();
        // Built without the starter's intent, the activity never creates a player, so the field
        // stays null.
        assertNull(ReflectionHelpers.getField(call, "mMediaPlayer"));
        // 31 seconds would pass the timeout, yet the screen stays open because no timer was set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(call.isFinishing());
    }

    @Test
    public void customMessageIsDrawnWithItsTextAndOpensItsLink() throws Exception {
        // The first payload is JSON with a version, a text and a link; the second is not JSON and
        // should fall back to the unsupported text with its raw data.
        LocalIMCloud.getInstance().receiveMessage(TIMConversationType.C2C, "leader01", "leader01", "leader01",
                custom("{\"version\":1,\"text\":\"查看通知\",\"link\":\"https://example.org/n\"}"));
        LocalIMCloud.getInstance().receiveMessage(TIMConversationType.C2C, "leader01", "leader01", "leader01", custom("oops"));
        // Both messages arrive before the list is built, so it loads them at creation and shows a
        // placeholder for a custom last message.
        ConversationActy list = Robolectric.buildActivity(ConversationActy.class).setup().get();
        assertTrue(texts(list).contains("[自定义消息]"));
        row(list, 0).performClick();
        Activity chat = AppTestSupport.launchNext(list);
        idle();
        List<String> shown = texts(chat);
        assertTrue(shown.contains("查看通知"));
        assertTrue(shown.contains("不支持的自定义消息：oops"));
        RecyclerView messages = chat.findViewById(R.id.chat_message_layout);
        // Positions 2 and 3 are the two custom messages, after the two seeded messages at 0 and 1.
        TextView link = messages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.test_custom_message_tv);
        link.performClick();
        // The link's ACTION_VIEW intent is read from the application's shadow, not the chat
        // activity's.
        Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://example.org/n", browse.getDataString());
        messages.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.test_custom_message_tv).performClick();
        // Tapping the unsupported message repeats its text as a toast.
        assertEquals("不支持的自定义消息：oops", ShadowToast.getTextOfLatestToast());
    }

    private static ReceiveTalkActivity incomingCall() throws Exception {
        // The starter takes a JSON payload naming the caller and starts the screen from the
        // application context, so its intent is read from the application's shadow.
        ReceiveTalkActivity.startReceiveTalkActivity(RuntimeEnvironment.getApplication(), "{\"from\":\"leader01\"}");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return (ReceiveTalkActivity) AppTestSupport.launch(intent);
    }

    private static TIMCustomElem custom(String data) {
        TIMCustomElem elem = new TIMCustomElem();
        // getBytes uses the platform default charset.
        elem.setData(data.getBytes());
        return elem;
    }

    private static void idle() {
        // idle() runs every task due on the main looper at the current clock without moving time
        // forward, unlike idleFor in the timeout test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(Activity activity) {
        // Idling first lets posted list and message updates reach the views before they are read.
        idle();
        return AppTestSupport.texts(activity.getWindow().getDecorView());
    }

    private static View row(ConversationActy list, int position) {
        idle();
        RecyclerView rv = list.findViewById(R.id.conversation_list);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out; the
        // tests only ask for the few rows these lists show.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> titles(ConversationActy list) {
        idle();
        RecyclerView rv = list.findViewById(R.id.conversation_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Each row() call idles again before reading that row's title view.
            titles.add(((TextView) row(list, i).findViewById(R.id.conversation_title)).getText().toString());
        }
        return titles;
    }

    private static ListView popupList() {
        // This is the newest popup shown anywhere in the app, so callers read it right after the
        // long press that opened it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(R.id.pop_menu_list);
    }

    private static List<String> popupLabels() {
        ListView list = popupList();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a PopMenuAction; its action name is the visible label.
            labels.add(((com.sydetia.gridproject_android.base.im.component.action.PopMenuAction) list.getAdapter().getItem(i)).getActionName());
        }
        return labels;
    }

    private static void clickPopup(int position) {
        ListView list = popupList();
        // performItemClick needs a row view, so the adapter builds one for that position; the
        // position also stands in as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
