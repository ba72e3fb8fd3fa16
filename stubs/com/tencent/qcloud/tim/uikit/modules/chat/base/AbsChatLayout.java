/* Stand-in for the customised chat UI kit (com.tencent.qcloud.tim.uikit), served by no registry: see README. */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.component.NoticeLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.CustomCommonMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

/**
 * The chat screen. Its first child is a RelativeLayout holding the notice layout on top, the
 * message list, and at the bottom the input or, in its place, a bar for a blacklisted or expired
 * chat. While attached it shows the open conversation's incoming messages.
 */
public class AbsChatLayout extends FrameLayout {
    private static final int HISTORY_COUNT = 20;
    private final ChatManager chatManager = new ChatManager();
    private final TIMMessageListener incomingListener = this::showIncoming;
    private NoticeLayout noticeLayout;
    private MessageLayout messageLayout;
    private InputLayout inputLayout;
    private LinearLayout bottomBar;
    private TextView bottomText;
    private TextView bottomAction;
    private ChatInfo chatInfo;
    private TIMConversation conversation;
    private MessageListener messageListener;

    public AbsChatLayout(Context context) {
        this(context, null);
    }

    public AbsChatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds the views; subclasses go on from here.
     */
    protected void init() {
        Context context = getContext();
        RelativeLayout root = new RelativeLayout(context);
        addView(root);
        noticeLayout = new NoticeLayout(context);
        noticeLayout.setId(View.generateViewId());
        root.addView(noticeLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setId(View.generateViewId());
        inputLayout = new InputLayout(context, chatManager);
        bottom.addView(inputLayout);
        bottomBar = new LinearLayout(context);
        bottomText = new TextView(context);
        bottomAction = new TextView(context);
        bottomAction.setTextColor(0xFF3377FF);
        bottomBar.addView(bottomText);
        bottomBar.addView(bottomAction);
        bottomBar.setPadding(24, 24, 24, 24);
        bottomBar.setVisibility(GONE);
        bottom.addView(bottomBar);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(bottom, bottomParams);
        messageLayout = new MessageLayout(context);
        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        messageParams.addRule(RelativeLayout.BELOW, noticeLayout.getId());
        messageParams.addRule(RelativeLayout.ABOVE, bottom.getId());
        root.addView(messageLayout, messageParams);
    }

    /**
     * The default state: notice hidden, input shown.
     */
    public void initDefault() {
        noticeLayout.alwaysShow(false);
        showNormalBottom();
    }

    /**
     * Opens the peer's conversation and shows its latest messages.
     */
    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
        if (chatInfo == null || TextUtils.isEmpty(chatInfo.getId())) {
            conversation = null;
            return;
        }
        conversation = TIMManager.getInstance().getConversation(chatInfo.getId());
        conversation.getMessage(HISTORY_COUNT, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onSuccess(List<TIMMessage> messages) {
                for (int i = messages.size() - 1; i >= 0; i--) {
                    messageLayout.addMessage(new MessageInfo(messages.get(i)));
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    private boolean showIncoming(List<TIMMessage> messages) {
        for (TIMMessage message : messages) {
            if (chatInfo != null && !message.isSelf() && TextUtils.equals(chatInfo.getId(), message.getSender())) {
                messageLayout.addMessage(new MessageInfo(message));
            }
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TIMManager.getInstance().addMessageListener(incomingListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TIMManager.getInstance().removeMessageListener(incomingListener);
    }

    public NoticeLayout getNoticeLayout() {
        return noticeLayout;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }

    public ChatManager getChatManager() {
        return chatManager;
    }

    public void setMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    /**
     * Phrase tips are drawn through the custom draw listener, which holds the action itself.
     */
    public void setAddPhraseAction(AddPhraseAction action) {
    }

    public void showBlack(String text, String action, View.OnClickListener listener) {
        showBottomBar(text);
        bottomAction.setText(action);
        bottomAction.setOnClickListener(listener);
        bottomAction.setVisibility(VISIBLE);
    }

    public void showOutTime(String text) {
        showBottomBar(text);
        bottomAction.setVisibility(GONE);
    }

    private void showBottomBar(String text) {
        inputLayout.setVisibility(GONE);
        bottomText.setText(text);
        bottomBar.setVisibility(VISIBLE);
    }

    public void showNormalBottom() {
        bottomBar.setVisibility(GONE);
        inputLayout.setVisibility(VISIBLE);
    }

    /**
     * Sends through the open conversation and shows what the server took.
     */
    public class ChatManager {
        public TIMConversation getCurrentConversation() {
            return conversation;
        }

        /**
         * This stub shows a sent message in the list only after the server has taken it, and its
         * empty onError drops a failed send without showing it. The public TUIKit chat manager
         * instead adds the message to the list first with a sending status and marks it as failed
         * when the send fails.
         */
        public void sendMessage(final MessageInfo message) {
            if (conversation == null) {
                return;
            }
            if (messageListener != null) {
                messageListener.onBeforeSendMessage(message);
                messageListener.onSendMessage(message);
            }
            conversation.sendMessage(message.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onSuccess(TIMMessage timMessage) {
                    messageLayout.addMessage(message);
                    if (messageListener != null) {
                        messageListener.onSendSuccess(message);
                    }
                }

                @Override
                public void onError(int code, String desc) {
                }
            });
        }

        /**
         * Shows the message in the list only; it is not stored in the conversation.
         */
        public void sendOnceLocalMessage(CustomCommonMessage message) {
            TIMMessage timMessage = new TIMMessage();
            timMessage.addElement(message.getElement());
            messageLayout.addMessage(new MessageInfo(timMessage));
        }
    }

    public interface MessageListener {
        void onSendMessage(MessageInfo msg);

        void onBeforeSendMessage(MessageInfo msg);

        void onSendSuccess(MessageInfo msg);
    }

    public interface AddPhraseAction {
        void onAddPhraseClick(String phraseContent);
    }
}
