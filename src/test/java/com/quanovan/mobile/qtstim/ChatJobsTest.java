/*
 * Tests each chat behaviour on a layout opened the way the app does: client type first, then
 * QChatLayout, then the customizer, then the activity's content. Incoming messages are injected
 * through the process-wide TIMManager with a peer id and a time in seconds. Sent and received
 * messages, blacklists and timestamps stay in that manager between tests, which is why each test
 * uses peer ids of its own. Callbacks append to events, so each test can assert the exact order in
 * which they fired.
 */
package com.quanovan.mobile.qtstim;

import static com.ralbero.more.Screen.send;
import static com.ralbero.more.Screen.text;
import static com.ralbero.more.Screen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanovan.mobile.qtstim.chat.ChatLayoutCustomizer;
import com.quanovan.mobile.qtstim.modules.chat.QChatLayout;
import com.quanovan.mobile.qtstim.modules.chat.holder.PlaceholderMessageHolder;
import com.quanovan.mobile.qtstim.modules.message.InfoBaseMessage;
import com.quanovan.mobile.qtstim.modules.message.JobInfo;
import com.quanovan.mobile.qtstim.modules.message.PhraseMessage;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.component.NoticeLayout;
import com.tencent.qcloud.tim.uikit.component.phrase.PhraseBean;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The chat jobs on the chat screen as the app builds it: QChatLayout customised by
 * ChatLayoutCustomizer, over the IM stand-in, which also plays the peer. Each test has its own peers.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * One day in seconds, the unit of the timestamps passed to receiveMessage.
     */
    private static final long DAY = 24 * 3600;
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity, customizer and
     * events list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ChatLayoutCustomizer customizer = new ChatLayoutCustomizer();
    private final List<String> events = new ArrayList<>();

    /**
     * Each call replaces the activity's content, so searches from the decor view find only the
     * last layout opened.
     */
    private QChatLayout open(int clientType) {
        ChatUtil.setClientType(clientType);
        QChatLayout layout = new QChatLayout(activity);
        layout.initDefault();
        // The location action only records "location", so tests can see it fire.
        customizer.customizeChatLayout(activity, layout, () -> events.add("location"));
        activity.setContentView(layout);
        return layout;
    }

    private static ChatInfo peer(String id) {
        ChatInfo info = new ChatInfo();
        info.setId(id);
        return info;
    }

    private static TIMMessage message(TIMElem elem) {
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        return message;
    }

    private static TIMMessage textMessage(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        return message(elem);
    }

    private static TIMMessage customMessage(int type, Object payload) {
        // The content is fixed when the message is built, so the same payload object can be
        // changed and sent again as a different message.
        return message(MessageInfoUtil.buildQtsCustomMessage(type, payload).getElement());
    }

    private static void receive(String peer, TIMMessage message) {
        // The time is the current second, so these messages count as recent.
        TIMManager.getInstance().receiveMessage(peer, message, System.currentTimeMillis() / 1000);
    }

    private static List<TIMMessage> stored(String peer) {
        List<TIMMessage> result = new ArrayList<>();
        // Reads up to 100 messages; the list is returned right after the call, so size checks
        // depend on the callback having already run by then.
        TIMManager.getInstance().getConversation(peer).getMessage(100, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onSuccess(List<TIMMessage> messages) {
                result.addAll(messages);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        return result;
    }

    /**
     * Records each top-action outcome as a word in events.
     */
    private QChatLayout.ChatActionCallback recordActions() {
        return new QChatLayout.ChatActionCallback() {
            @Override
            public void onBlack() {
                events.add("black");
            }

            @Override
            public void onOutTime() {
                events.add("outTime");
            }

            @Override
            public void onNormal() {
                events.add("normal");
            }
        };
    }

    @Test
    public void stylesEachClientTypeAndOffersLocation() {
        // Indexed by client type minus one: 1 company, 2 student, 3 and 4 the other two apps.
        int[] bubbles = {R.drawable.company_chat_bubble_right_bg, R.drawable.student_chat_bubble_right_bg,
                R.drawable.jianzhiman_chat_bubble_right_bg, R.drawable.watermelon_chat_bubble_right_bg};
        for (int type = 1; type <= 4; type++) {
            QChatLayout layout = open(type);
            layout.setChatInfo(peer("style-" + type));
            send(layout, "hi");
            receive("style-" + type, textMessage("hello"));
            TextView own = text(layout, "hi");
            // Compares constant states, because each getDrawable call returns a new drawable
            // object.
            assertSame(activity.getResources().getDrawable(bubbles[type - 1]).getConstantState(),
                    ((View) own.getParent()).getBackground().getConstantState());
            // Own text is white, the peer's dark grey, for every type.
            assertEquals(0xFFFFFFFF, own.getCurrentTextColor());
            assertEquals(0xFF3C3C3C, text(layout, "hello").getCurrentTextColor());
        }
        // The decor view shows the type 4 layout, opened last; its more panel has no file or video
        // item.
        text(activity.getWindow().getDecorView(), "+").performClick();
        View screen = activity.getWindow().getDecorView();
        assertNull(text(screen, "文件"));
        assertNull(text(screen, "视频"));
        text(screen, "位置").performClick();
        // Only the location callback fired; sending and receiving added no events.
        assertEquals(Collections.singletonList("location"), events);
    }

    @Test
    public void drawsJobCardsAndPhraseTips() {
        QChatLayout layout = open(2);
        customizer.setJobViewHodlerClick(new com.quanovan.mobile.qtstim.listener.JobHolderListener() {
            @Override
            public void onClick(long jobId) {
                events.add("click " + jobId);
            }

            @Override
            public void onShow(long jobId) {
                events.add("show " + jobId);
            }
        });
        customizer.setOnAddPhraseClick(phrase -> events.add("add " + phrase), layout);
        layout.setChatInfo(peer("jobs"));
        JobInfo job = new JobInfo();
        job.setTitle("超市理货员");
        job.setSalary("20元/时");
        job.setTags(Arrays.asList("日结", "包餐"));
        job.setPartJobId(7);
        receive("jobs", customMessage(102, job));
        job.setTitle("传单派发");
        job.setTags(null);
        // The second card has no tags, so its tag row is hidden.
        job.setPartJobId(8);
        receive("jobs", customMessage(102, job));
        PhraseMessage phrase = new PhraseMessage();
        phrase.setMsg("今天可以面试吗");
        receive("jobs", customMessage(1004, phrase));

        assertNotNull(text(layout, "20元/时"));
        assertNotNull(text(layout, "包餐"));
        View noTags = (View) text(layout, "传单派发").getParent();
        assertEquals(View.GONE, noTags.findViewById(R.id.tag_layout).getVisibility());
        // text returns the first match, the card for job 7.
        text(layout, "查看岗位").performClick();
        Spanned tip = (Spanned) text(layout, "设为常用语").getText();
        tip.getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(layout);
        // The phrase tip passes the phrase message's text to the add-phrase callback.
        assertEquals(Arrays.asList("show 7", "show 8", "click 7", "add 今天可以面试吗"), events);
    }

    @Test
    public void drawsOtherCustomTypes() {
        QChatLayout layout = open(1);
        // Returning null for other types leaves them to the default drawing.
        customizer.setCustomQtsViewDraw((parent, message) -> message.getType() != 3000 ? null
                : new PlaceholderMessageHolder(new TextView(parent.getContext()) {{ setText("自定义 3000"); }}));
        layout.setChatInfo(peer("types"));
        receive("types", customMessage(1005, Collections.singletonMap("tips", "对方已查看你的简历")));
        receive("types", customMessage(2001, new InfoBaseMessage()));
        receive("types", customMessage(9999, new InfoBaseMessage()));
        receive("types", customMessage(3000, new InfoBaseMessage()));
        TIMCustomElem broken = new TIMCustomElem();
        broken.setData("not json".getBytes());
        receive("types", message(broken));
        layout.getChatManager().sendMessage(new MessageInfo(message(broken)));

        assertNotNull(text(layout, "对方已查看你的简历"));
        ViewGroup rows = (ViewGroup) layout.getMessageLayout().getChildAt(0);
        // Rows 1 and 2 are the 2001 and 9999 messages, each a single plain View.
        for (int row : new int[]{1, 2}) {
            ViewGroup item = (ViewGroup) rows.getChildAt(row);
            assertEquals(1, item.getChildCount());
            assertSame(View.class, item.getChildAt(0).getClass());
        }
        assertNotNull(text(layout, "自定义 3000"));
        List<TextView> unknown = texts(layout, "暂不支持");
        // The received broken message comes first, so it is index 0.
        assertEquals(0xFF000000, unknown.get(0).getCurrentTextColor());
        assertEquals(0xFFFFFFFF, unknown.get(1).getCurrentTextColor());
    }

    @Test
    public void forwardsIncomingMessagesUntilDestroyed() {
        QChatLayout layout = open(2);
        customizer.setMessageListener(messages -> events.add(((TIMTextElem) messages.get(0).getElement(0)).getText()));
        layout.setChatInfo(peer("incoming"));
        receive("incoming", textMessage("在吗"));
        customizer.destroy();
        receive("incoming", textMessage("还在吗"));
        assertEquals(Collections.singletonList("在吗"), events);
        assertNotNull(text(layout, "还在吗"));
    }

    @Test
    public void managesInputPhrases() {
        QChatLayout layout = open(2);
        customizer.updatePhrase(Arrays.asList(new PhraseBean("你好"), new PhraseBean("在吗")), layout);
        customizer.addPhrase(new PhraseBean("好的，谢谢"), layout);
        customizer.setPhraseBottomClick(phrase -> events.add(phrase.getContent()), layout);
        text(layout, "好的，谢谢").performClick();
        assertEquals(Collections.singletonList("好的，谢谢"), events);
        customizer.updatePhrase(Collections.singletonList(new PhraseBean("再见")), layout);
        assertFalse(layout.getInputLayout().containPhrase("你好"));
        assertTrue(layout.getInputLayout().containPhrase("再见"));
    }

    @Test
    public void offersPhraseTipForRepeatedText() {
        QChatLayout layout = open(2);
        layout.setChatInfo(peer("repeat"));
        send(layout, "明天几点上班");
        assertNull(text(layout, "你经常发这句话"));
        for (int i = 0; i < 3; i++) {
            send(layout, "明天几点上班");
            send(layout, "好的");
        }
        assertEquals(1, texts(layout, "你经常发这句话").size());
        assertEquals(7, stored("repeat").size());

        send(layout, "下午三点可以吗");
        // Detaches the old layout before a new one opens.
        activity.setContentView(new View(activity));
        QChatLayout next = open(2);
        next.setChatInfo(peer("repeat-2"));
        // This text was sent once in an earlier chat, so sending it again here brings the tip: the
        // memory of sent texts outlives the layout and the peer.
        send(next, "下午三点可以吗");
        assertNotNull(text(next, "你经常发这句话"));
    }

    @Test
    public void addsInfoElementAndTellsSendSteps() {
        QChatLayout layout = open(1);
        layout.setQtsMessageListener(new QChatLayout.MessageListener() {
            @Override
            public void onSendMessage(MessageInfo msg) {
                events.add("send");
            }

            @Override
            public void onBeforeSendMessage(MessageInfo msg) {
                events.add("before");
            }

            @Override
            public void onSendSuccess(MessageInfo msg) {
                events.add("success");
            }
        });
        layout.setupInfoBaseMessage(new InfoBaseMessage());
        layout.setChatInfo(peer("info"));
        send(layout, "你好");
        assertEquals(Arrays.asList("before", "send", "success"), events);
        TIMMessage sent = stored("info").get(0);
        assertEquals(2, sent.getElementCount());
        MessageInfo info = new MessageInfo(message(sent.getElement(1)));
        assertEquals(2001, info.getQtsMessageType());
    }

    @Test
    public void showsBlacklistBar() {
        // The blacklist lives in the process-wide manager, so it also holds for later layouts in
        // this test.
        TIMManager.getInstance().addBlackList("blocked");
        QChatLayout layout = open(1);
        layout.setBlackUpdateClick(v -> events.add("update"));
        // A null view still registers the callback that records black, outTime and normal.
        layout.addTopActionLayout(null, recordActions());
        layout.setChatInfo(peer("blocked"));
        // A blacklisted peer hides the input; client type 1 shows the candidate wording, and type
        // 2 shows the merchant wording.
        assertEquals(View.GONE, layout.getInputLayout().getVisibility());
        assertNotNull(text(layout, "已将候选人拉黑"));
        text(layout, "修改").performClick();

        QChatLayout student = open(2);
        student.setChatInfo(peer("blocked"));
        assertNotNull(text(student, "已将商家拉黑"));

        QChatLayout normal = open(2);
        normal.addTopActionLayout(null, recordActions());
        normal.setChatInfo(peer("friendly"));
        assertEquals(View.VISIBLE, normal.getInputLayout().getVisibility());
        // The student layout has no callback, so the events come only from the first and third
        // layouts, plus the update tap.
        assertEquals(Arrays.asList("black", "update", "normal"), events);
    }

    @Test
    public void expiresChatWithSilentPeer() {
        long now = System.currentTimeMillis() / 1000;
        TIMManager.getInstance().receiveMessage("silent", textMessage("在吗"), now - 40 * DAY);
        TIMManager.getInstance().receiveMessage("recent", textMessage("在吗"), now - DAY);
        for (String id : new String[]{"silent", "recent"}) {
            QChatLayout layout = open(2);
            layout.addTopActionLayout(null, recordActions());
            layout.setChatInfo(peer(id));
            layout.updateTimeState(false);
            assertEquals(id.equals("silent"), text(layout, "会话已过期") != null);
        }
        // outTime occurs once, between the two normal entries, so only the silent peer's chat
        // reports expiry.
        assertEquals(Arrays.asList("normal", "outTime", "normal"), events);
    }

    @Test
    public void placesTopActionAndFloatViews() {
        QChatLayout layout = open(2);
        TextView action = new TextView(activity);
        layout.addTopActionLayout(action, null);
        NoticeLayout notice = layout.getNoticeLayout();
        assertSame(notice, action.getParent());
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals(View.GONE, notice.getChildAt(0).getVisibility());
        View floating = new View(activity);
        layout.addTopFloatLayout(floating);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) floating.getLayoutParams();
        assertEquals(notice.getId(), params.getRules()[RelativeLayout.BELOW]);
    }
}
