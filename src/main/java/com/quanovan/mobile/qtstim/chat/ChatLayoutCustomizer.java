/*
 * Configures a Tencent IM ChatLayout and renders its custom messages. customizeChatLayout sets the
 * background, avatar, bubble and text styling, picks a BaseViewDraw from ChatUtil.getClientType(),
 * installs CustomDrawListener and adds a location action to the input bar. Custom messages are
 * rendered by the chosen viewDraw, then by an optional ChatViewCreator, then by a fallback
 * unknown-message view. The constructor registers the instance as a TIMManager message listener
 * and destroy removes it; new messages are forwarded only to the listener given to
 * setMessageListener.
 */
package com.quanovan.mobile.qtstim.chat;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanovan.mobile.analytics.track.click.ClickTracker;
import com.quanovan.mobile.qtstim.ChatUtil;
import com.quanovan.mobile.qtstim.R;
import com.quanovan.mobile.qtstim.listener.JobHolderListener;
import com.quanovan.mobile.qtstim.listener.LocationActionCallback;
import com.quanovan.mobile.qtstim.modules.chat.BaseViewDraw;
import com.quanovan.mobile.qtstim.modules.chat.QtsCompanyViewDraw;
import com.quanovan.mobile.qtstim.modules.chat.QtsStudentViewDraw;
import com.quanovan.mobile.qtstim.modules.chat.holder.BaseMessageHolder;
import com.quanovan.mobile.qtstim.modules.chat.holder.SpacerMessageHolder;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.qcloud.tim.uikit.component.phrase.PhraseBean;
import com.tencent.qcloud.tim.uikit.component.phrase.PhraseFragment;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.AbsChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.CustomBaseMessage;
import com.tencent.qcloud.tim.uikit.modules.message.CustomCommonMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

public class ChatLayoutCustomizer implements TIMMessageListener {

    private static final String TAG = ChatLayoutCustomizer.class.getSimpleName();
    /**
     * Receives forwarded onNewMessages batches; when it is null, onNewMessages returns false.
     */
    private TIMMessageListener messageListener;
    /**
     * Second choice for rendering custom messages, used when viewDraw is null or returns no
     * holder.
     */
    private ChatViewCreator viewCreator;
    private Context context;
    /**
     * Chosen by client type: 2, 3 and 4 get the student renderer and 1 gets the company one. Any
     * other type leaves it null, so rendering falls to viewCreator or the fallback.
     */
    private BaseViewDraw viewDraw;
    private AbsChatLayout.AddPhraseAction addPhraseAction;
    private JobHolderListener jobListener;

    public void customizeChatLayout(Context context, ChatLayout layout, final LocationActionCallback locationCallback) {
        this.context = context;
        // Without a context, none of the configuration below is applied.
        if (this.context == null) return;
        //消息气泡层
        MessageLayout messageLayout = layout.getMessageLayout();
        //聊天背景
        messageLayout.setBackground(new ColorDrawable(0xFFF6F7FB));
        //头像
        messageLayout.setAvatar(R.drawable.default_head);
        messageLayout.setAvatarRadius(40);
        messageLayout.setAvatarSize(new int[]{40, 40});
        // Plain color fallbacks, kept only when the context has no resources.
        Drawable leftBubble = new ColorDrawable(0xFFFFFFFF);
        Drawable rightBubble = new ColorDrawable(0xFF00CC88);
        if (ChatUtil.getClientType() == 1) {
            rightBubble = new ColorDrawable(0xFF00CC88);
        }
        // The left bubble is the same for all types. The right bubble depends on client type: 2, 4
        // and 3 each get their own drawable, and every other type, including 1, gets the company
        // drawable.
        if (context != null && context.getResources() != null) {
            leftBubble = context.getResources().getDrawable(R.drawable.shape_chat_bubble_left_bg);
            if (ChatUtil.getClientType() == 2) {
                rightBubble = context.getResources().getDrawable(R.drawable.student_chat_bubble_right_bg);
            } else if (ChatUtil.getClientType() == 4) {
                rightBubble = context.getResources().getDrawable(R.drawable.watermelon_chat_bubble_right_bg);
            } else if (ChatUtil.getClientType() == 3) {
                rightBubble = context.getResources().getDrawable(R.drawable.jianzhiman_chat_bubble_right_bg);
            } else {
                rightBubble = context.getResources().getDrawable(R.drawable.company_chat_bubble_right_bg);
            }
        }
        messageLayout.setLeftBubble(leftBubble); // 设置左边气泡背景
        messageLayout.setRightBubble(rightBubble); // 设置右边气泡背景

        messageLayout.setChatContextFontSize(14); // 设置聊天内容文字大小
        messageLayout.setRightChatContentFontColor(0xFFFFFFFF); // 设置右边聊天文字颜色
        messageLayout.setLeftChatContentFontColor(0xFF3C3C3C); // 设置左边聊天文字颜色

        if (ChatUtil.getClientType() == 2 || ChatUtil.getClientType() == 4 || ChatUtil.getClientType() == 3) {
            viewDraw = new QtsStudentViewDraw(context);
        } else if (ChatUtil.getClientType() == 1) {
            viewDraw = new QtsCompanyViewDraw(context);
        }
        if (viewDraw != null) {
            // These wrappers read addPhraseAction and jobListener when a callback fires, so
            // setOnAddPhraseClick and setJobViewHodlerClick still take effect if called after this
            // method.
            viewDraw.setAddPhraseAction(new AbsChatLayout.AddPhraseAction() {
                @Override
                public void onAddPhraseClick(String phraseContent) {
                    if (addPhraseAction != null) {
                        addPhraseAction.onAddPhraseClick(phraseContent);
                    }
                }
            });
            viewDraw.setJobViewHolderListener(new JobHolderListener() {
                @Override
                public void onClick(long jobId) {
                    if (jobListener != null) {
                        jobListener.onClick(jobId);
                    }
                }

                @Override
                public void onShow(long jobId) {
                    if (jobListener != null) {
                        jobListener.onShow(jobId);
                    }
                }
            });
        }

        //自定义消息渲染时的回调
        messageLayout.setOnCustomMessageDrawListener(new CustomDrawListener());

        //自定义输入栏更多操作
        InputLayout inputLayout = layout.getInputLayout();
        // File sending and video recording are turned off, and one location action is added whose
        // click only calls locationCallback.onSuccess when a callback was given.
        inputLayout.disableSendFileAction(true);
        inputLayout.disableVideoRecordAction(true);
        InputMoreActionUnit action = new InputMoreActionUnit();
        action.setIconResId(R.drawable.ic_more_location);
        action.setTitleId(R.string.location_title);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (locationCallback != null) {
                    locationCallback.onSuccess();
                }

            }
        });
        inputLayout.addAction(action);
    }

    public ChatLayoutCustomizer() {
        // The instance stays registered with the TIM singleton until destroy is called.
        TIMManager.getInstance().addMessageListener(this);
    }

    public void destroy() {
        TIMManager.getInstance().removeMessageListener(this);
    }

    public void setOnAddPhraseClick(@NonNull AbsChatLayout.AddPhraseAction addPhraseAction, ChatLayout chatLayout) {
        // The action is stored both on the chat layout and here, so phrase adds from custom
        // message views reach the same action.
        chatLayout.setAddPhraseAction(addPhraseAction);
        this.addPhraseAction = addPhraseAction;
    }

    public void setPhraseBottomClick(@NonNull PhraseFragment.PhraseListener phraseListener, ChatLayout chatLayout) {
        chatLayout.getInputLayout().setPhraseListener(phraseListener);
    }

    public void setJobViewHodlerClick(JobHolderListener jobListener) {
        this.jobListener = jobListener;
    }

    public void updatePhrase(List<PhraseBean> phraseBeanList, ChatLayout chatLayout) {
        chatLayout.getInputLayout().updatePhrase(phraseBeanList);
    }

    public void addPhrase(PhraseBean phraseBean, ChatLayout chatLayout) {
        // Returns without effect when the layout or its input bar is missing; updatePhrase does
        // not check this.
        if (chatLayout == null || chatLayout.getInputLayout() == null) {
            return;
        }
        chatLayout.getInputLayout().addPhrase(phraseBean);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // Returns whatever the forwarded listener returns, or false when none is set.
        return messageListener != null ? messageListener.onNewMessages(msgs) : false;
    }

    public void setMessageListener(TIMMessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public void setCustomQtsViewDraw(ChatViewCreator creator) {
        viewCreator = creator;
    }

    private class CustomDrawListener implements IOnCustomMessageDrawListener {

        @Override
        public void onDraw(MessageCustomHolder holder, MessageInfo rootMessageInfo) {
            // Only TIMCustomElem payloads are handled; other element types leave the holder
            // untouched.
            final TIMElem elem = rootMessageInfo.getElement();
            if (elem instanceof TIMCustomElem) {
                TIMCustomElem timCustomElem = (TIMCustomElem) elem;
                // Payload bytes are decoded with the platform default charset and parsed as JSON
                // into CustomBaseMessage to read the message type.
                String data = new String(timCustomElem.getData());
                CustomBaseMessage message;
                try {
                    // Malformed JSON throws and is handled like a null result; both lead to the
                    // unknown-message view.
                    message = new Gson().fromJson(data, CustomBaseMessage.class);
                } catch (Exception e) {
                    message = null;
                }

                ViewGroup parent = null;
                // Used as the inflation parent; when itemView is not a ViewGroup, views are
                // inflated without a parent.
                if (holder.itemView instanceof ViewGroup) {
                    parent = (ViewGroup) holder.itemView;
                }

                if (message == null) {
                    // For an unparseable payload, a spacer holder is rendered with null. Its text
                    // is white for the user's own messages and black for others, and it is placed
                    // with the default translateBg of a new CustomCommonMessage.
                    final BaseMessageHolder bubbleHolder = new SpacerMessageHolder(LayoutInflater.from(holder.itemView.getContext())
                            .inflate(R.layout.qts_unknown_itme, parent, false));
                    bubbleHolder.render(null);
                    if (bubbleHolder.itemView instanceof TextView)
                        ((TextView) bubbleHolder.itemView)
                                .setTextColor(ContextCompat.getColor(holder.itemView.getContext()
                                        , rootMessageInfo.isSelf() ? R.color.white : R.color.black));
                    // 无法解析的消息使用默认背景设置
                    holder.addMessageContentView(bubbleHolder.itemView, new CustomCommonMessage().translateBg);
                    return;
                }
                // Wraps the raw JSON, its parsed type and the original MessageInfo so the
                // renderers can read all three.
                final CustomCommonMessage commonMessage = new CustomCommonMessage();
                commonMessage.setOriginData(data);
                commonMessage.setType(message.getType());
                commonMessage.rootMessageInfo = rootMessageInfo;
                BaseMessageHolder bubbleHolder = null;
                // Renderers are tried in order: viewDraw first, then viewCreator if viewDraw gave
                // nothing, then the spacer fallback.
                if (viewDraw != null) {
                    bubbleHolder = viewDraw.createdView(parent, commonMessage);
                }
                if (bubbleHolder == null && viewCreator != null) {
                    bubbleHolder = viewCreator.createdView(parent, commonMessage);
                }
                if (bubbleHolder == null) {
                    bubbleHolder = new SpacerMessageHolder(LayoutInflater.from(holder.itemView.getContext())
                            .inflate(R.layout.qts_unknown_itme, parent, false));
                    bubbleHolder.render(commonMessage);
                    if (bubbleHolder.itemView instanceof TextView)
                        ((TextView) bubbleHolder.itemView)
                                .setTextColor(ContextCompat.getColor(holder.itemView.getContext()
                                        , rootMessageInfo.isSelf() ? R.color.white : R.color.black));
                    holder.addMessageContentView(bubbleHolder.itemView, commonMessage.translateBg);
                } else {
                    bubbleHolder.render(commonMessage);
                    // Messages with a head go into the bubble content area with their background
                    // choice; the others are added with addMessageItemView instead.
                    if (commonMessage.isWithHead()) {
                        holder.addMessageContentView(bubbleHolder.itemView, commonMessage.translateBg);
                    } else {
                        holder.addMessageItemView(bubbleHolder.itemView);
                    }
                }
            }
        }
    }

    /**
     * Lets callers supply holders for custom messages that the view draw returns no holder for;
     * returning null sends the message to the fallback view.
     */
    public interface ChatViewCreator {
        BaseMessageHolder createdView(ViewGroup parent, CustomCommonMessage customMsg);
    }

}
