/*
 * Extends the TIM ChatLayout with a repeated-phrase tip, an info element on outgoing messages,
 * blacklist and session-expiry bottom states, and extra views in the notice area. init wires an
 * internal MessageListener that adds to each send and then forwards each event to the listener
 * given to setQtsMessageListener. setChatInfo starts two asynchronous checks, a blacklist lookup
 * and a scan of recent messages, whose results set the blackShown, noRecentMessage and timeValid
 * flags. Those flags decide whether the black, out-of-time or normal bottom is shown, and
 * actionCallback is told of each switch.
 */
package com.quanovan.mobile.qtstim.modules.chat;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.quanovan.mobile.qtstim.ChatUtil;
import com.quanovan.mobile.qtstim.R;
import com.quanovan.mobile.qtstim.listener.BlackCheckListener;
import com.quanovan.mobile.qtstim.utils.TimeUtil;
import com.quanovan.mobile.qtstim.modules.message.InfoBaseMessage;
import com.quanovan.mobile.qtstim.modules.phrase.PhraseHistory;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.component.NoticeLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.CustomCommonMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.util.List;

/**
 * 聊天layout
 */

public class QChatLayout extends ChatLayout {

    /**
     * A sent text triggers the shortcut-phrase tip once PhraseHistory counts it this many times,
     * so the second send of the same text is the first that can prompt.
     */
    private final static int MIN_REPEAT_COUNT = 2;

    private static final String TAG = QChatLayout.class.getSimpleName();

    // 顶部操作视图
    private View topActionView;

    // 顶部浮动视图
    private View topFloatView;

    private PhraseHistory phraseHistory;

    private InfoBaseMessage infoMessage;

    /**
     * Set when the blacklist notice is shown, and while true showNormal does nothing; only
     * checkBlack clears it.
     */
    private boolean blackShown;

    private View.OnClickListener blackUpdateListener;

    /**
     * Stored by addTopActionLayout even when no view ends up being added there.
     */
    private ChatActionCallback actionCallback;

    /**
     * Outside listener; the internal listener from init forwards each send event to it after doing
     * its own work.
     */
    private MessageListener messageListener;

    // 时效性状态
    private boolean timeValid = true;
    // 对方最近消息的时效状态
    private boolean noRecentMessage = true;



    /**
     * onBlack comes from showBlackStatus, onOutTime from handleOutTime, and onNormal from
     * showNormal only when it actually restores the bottom.
     */
    public interface ChatActionCallback {
        void onBlack();

        void onOutTime();

        void onNormal();
    }




    public QChatLayout(Context context) {
        super(context);
        rebuildViews();
    }

    public QChatLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        rebuildViews();
    }

    public QChatLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rebuildViews();
    }

    public void rebuildViews() {
    }

    @Override
    protected void init() {
        // phraseHistory is created and loaded here and saved in onDetachedFromWindow, so detaching
        // assumes init has already run.
        super.init();
        phraseHistory = new PhraseHistory();
        phraseHistory.load(getContext());

        setMessageListener(new MessageListener() {
            @Override
            public void onSendMessage(MessageInfo msg) {
                if (messageListener != null) {
                    messageListener.onSendMessage(msg);
                }
            }

            @Override
            public void onBeforeSendMessage(MessageInfo msg) {
                // While an info message is set, every outgoing message gets an extra custom
                // element built from it with code 2001; the field is not cleared here, so this
                // repeats until setupInfoBaseMessage changes it.
                if (infoMessage != null) {
                    // 首次发场景
                    CustomCommonMessage baseMessage = MessageInfoUtil.buildQtsCustomMessage(2001, infoMessage);
                    msg.getTIMMessage().addElement(baseMessage.getElement());
                }

                if (messageListener != null) {
                    messageListener.onBeforeSendMessage(msg);
                }
            }

            @Override
            public void onSendSuccess(MessageInfo msg) {
                // Only messages whose getQtsMessageType() is 1 and whose first element is text are
                // counted, and texts the input layout already holds as phrases are skipped, so an
                // existing shortcut never prompts again.
                if (phraseHistory != null && getInputLayout() != null) {
                    if (msg.getQtsMessageType() == 1) {
                        if (msg.getTIMMessage().getElementCount() > 0 && msg.getTIMMessage().getElement(0).getType() == TIMElemType.Text) {
                            TIMTextElem textElem = (TIMTextElem) msg.getTIMMessage().getElement(0);
                            String phrase = textElem.getText();
                            if (!getInputLayout().containPhrase(phrase)) {
                                // 检查使用快捷短语
                                int repeatCount = phraseHistory.add(phrase);
                                // Example: sending the same ten-character text twice gives add
                                // results 1 then 2; the second reaches MIN_REPEAT_COUNT and,
                                // unless ChatUtil marks the phrase done, a local tip is sent.
                                // Texts under five characters always get 1 and never prompt.
                                if (repeatCount >= MIN_REPEAT_COUNT && !ChatUtil.isPhraseDone(phrase)) {
                                    CustomCommonMessage phraseTips = MessageInfoUtil.buildPhraseTipsMessage(phrase);
                                    // 不持久化
                                    getChatManager().sendOnceLocalMessage(phraseTips);
                                }
                            }
                        }
                    }
                }

                // Forwarded after the phrase check, so the outside listener runs after any tip has
                // been requested.
                if (messageListener != null) {
                    messageListener.onSendSuccess(msg);
                }
            }
        });
    }

    @Override
    public void setChatInfo(ChatInfo chatInfo) {
        super.setChatInfo(chatInfo);

        // Both checks are asynchronous and finish in no fixed order; nothing is checked when the
        // chat has no id.
        if (chatInfo != null && !TextUtils.isEmpty(chatInfo.getId())) {
            checkBlack(chatInfo.getId());
            checkRecentMessages(chatInfo.getId());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Saves the phrase list so repeat counts carry over to the next chat screen.
        phraseHistory.backup(getContext());
    }

    @Override
    public void initDefault() {
        super.initDefault();
        setBackgroundResource(R.color.white);
    }

    /**
     * 在状态栏下方添加view
     * @param actionView
     * @param callback
     */
    public void addTopActionLayout(View actionView, ChatActionCallback callback) {
        this.actionCallback = callback;
        // Works only when the first child is a RelativeLayout, and the notice layout's first child
        // is cast to RelativeLayout as the default notice. The callback above is kept even when
        // nothing is added.
        if (getChildCount() > 0 && getChildAt(0) instanceof RelativeLayout) {
            if (actionView == null) {
                return;
            }

            topActionView = actionView;

            NoticeLayout noticeLayout = getNoticeLayout();
            if (noticeLayout != null && noticeLayout.getChildCount() >= 1) {
                // The notice layout is kept visible with its default content hidden, so the 48dp
                // action view shows in its place.
                noticeLayout.alwaysShow(true);
                // hide default layout
                RelativeLayout defaultNotice = (RelativeLayout) noticeLayout.getChildAt(0);
                if (defaultNotice != null) {
                    defaultNotice.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            ScreenUtil.getPxByDp(48));
                    noticeLayout.addView(topActionView, layoutParams);
                }
            }
        }
    }

    public View getTopActionLayout() {
        return topActionView;
    }

    /**
     * 在状态栏下方添加view
     * @param floatView View
     */
    @SuppressWarnings("unused")
    public void addTopFloatLayout(View floatView) {
        if (getChildCount() > 0 && getChildAt(0) instanceof RelativeLayout) {
            if (floatView == null) {
                return;
            }

            topFloatView = floatView;

            RelativeLayout rootLayout = (RelativeLayout) getChildAt(0);
            NoticeLayout noticeLayout = getNoticeLayout();
            if (rootLayout != null && noticeLayout != null) {
                // Added as the last child of the root RelativeLayout so it draws over earlier
                // children; addView gives it RelativeLayout params, which the BELOW rule then
                // anchors under the notice layout.
                rootLayout.addView(topFloatView, rootLayout.getChildCount());
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topFloatView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, getNoticeLayout().getId());
            }
        }
    }

    public View getTopFloatLayout() {
        return topFloatView;
    }

    public void showBlackStatus(View.OnClickListener listener) {
        blackShown = true;

        // Client type 1 gets one notice text and any other value the other; in both, the given
        // listener handles the 修改 link.
        if (ChatUtil.getClientType() == 1) {
            showBlack("已将候选人拉黑，你不会再收到他的消息", "修改", listener);
        } else {
            showBlack("已将商家拉黑，你不会再收到他的消息", "修改", listener);
        }

        if (actionCallback != null) {
            actionCallback.onBlack();
        }
    }

    private void handleOutTime() {
        // Runs each time checkExpired sees the expired state, even if the out-of-time bottom is
        // already showing.
        showOutTime("会话已过期，如需联系拨打对方电话");
        if (actionCallback != null) {
            actionCallback.onOutTime();
        }
    }

    public void showNormal() {
        // Does nothing while the black notice is up or the session is expired, so neither state is
        // replaced by the normal bottom from here.
        if (!blackShown && !isSessionExpired()) {
            // 已过期不再恢复
            showNormalBottom();
            if (actionCallback != null) {
                actionCallback.onNormal();
            }
        }
    }

    /**
     * 检查是否被拉黑
     * @param userId 对方用户
     */
    public void checkBlack(String userId) {
        // An expired session keeps its out-of-time bottom and no lookup is made. Since
        // noRecentMessage starts true, this cannot return early before the message scan has set it
        // false.
        if (isSessionExpired()) {
            return;
        }

        if (!TextUtils.isEmpty(userId)) {
            // Cleared before the lookup so an earlier black state does not block showNormal. If
            // onComplete arrives after onBlack, showNormal sees blackShown true and the black
            // notice stays.
            blackShown = false;
            ChatUtil.checkBlack(userId, new BlackCheckListener() {
                @Override
                public void onBlack(String blackId) {
                    // Reads blackUpdateListener when the result arrives, so setBlackUpdateClick
                    // may still be called after checkBlack.
                    showBlackStatus(blackUpdateListener);
                }

                @Override
                public void onComplete() {
                    showNormal();
                }
            });
        }
    }

    /**
     * 设置首次发消息信息
     * @param message 业务信息
     */
    public void setupInfoBaseMessage(InfoBaseMessage message) {
        this.infoMessage = message;
    }

    /**
     * 黑名单提示中"修改"的点击事件
     * @param listener
     */
    public void setBlackUpdateClick(View.OnClickListener listener) {
        this.blackUpdateListener = listener;
    }

    public void setQtsMessageListener(MessageListener listener) {
        this.messageListener = listener;
    }

    /**
     * 更新时效性状态
     * @param timeValid true表示期内
     */
    @SuppressWarnings("unused")
    public void updateTimeState(boolean timeValid) {
        // Only moves into the expired state: setting true just records the value, and no normal
        // bottom is restored here.
        this.timeValid = timeValid;
        checkExpired();
    }

    /**
     * 过期处理
     */
    private void checkExpired() {
        if (isSessionExpired()) {
            handleOutTime();
        }
    }

    /**
     * 会话是否已过期
     * @return true，期外
     */
    private boolean isSessionExpired() {
        // Expired only when both flags are false, i.e. timeValid was set false and the message
        // scan found no fresh message from the peer; with the starting values, both true, this is
        // false.
        return !noRecentMessage  && !timeValid;
    }

    /**
     * 获取最近一条消息的时间是否已经到期（一定周期内没发过消息，也就没时间了）
     */
    private void checkRecentMessages(final String userId) {
        // Reads up to 100 messages of the current conversation. The flag is first set false, then
        // taken from the first message in the list sent by userId that has any non-custom element;
        // messages with only custom elements are passed over.
        getChatManager().getCurrentConversation().getMessage(100, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                if (timMessages == null || timMessages.size() == 0) {
                    noRecentMessage = false;
                } else {
                    noRecentMessage = false;
                    for (TIMMessage message : timMessages) {
                        boolean found = false;
                        if (!TextUtils.isEmpty(message.getSender()) && message.getSender().equals(userId)) {
                            // 寻找对方最近发送的一条消息的时间
                            if (message.getElementCount() > 0) {
                                // 非自定义消息的时间
                                for (int i = 0; i < message.getElementCount(); i++) {
                                    if (message.getElement(i).getType() != TIMElemType.Custom) {
                                        // Example: if that message's timestamp is 0,
                                        // isTimestampExpired is true and the flag stays false;
                                        // with timeValid false, checkExpired then shows the
                                        // out-of-time bottom.
                                        noRecentMessage = !isTimestampExpired(message.timestamp());
                                        found = true;
                                        break;
                                    }
                                }
                                if (found) {
                                    break;
                                }
                            }
                        }
                    }
                }

                // Also runs for an empty list, where the flag is false, so an empty conversation
                // with timeValid false counts as expired.
                checkExpired();
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    private boolean isTimestampExpired(long timestamp) {
        // The timestamp is in seconds and is scaled to milliseconds for TimeUtil.compareToday,
        // called with 30; a zero timestamp or a false result counts as expired.
        return (timestamp == 0 || !TimeUtil.compareToday(timestamp * 1000, 30));
    }
}
