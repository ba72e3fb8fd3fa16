/* Stand-in for the customised chat UI kit (com.tencent.qcloud.tim.uikit), served by no registry: see README. */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.tim.uikit.component.phrase.PhraseBean;
import com.tencent.qcloud.tim.uikit.component.phrase.PhraseFragment;
import com.tencent.qcloud.tim.uikit.modules.chat.base.AbsChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The input: the phrases in a row (a tap puts one in the text box), the text box with "+" for the
 * more panel and "发送" to send the text.
 */
public class InputLayout extends LinearLayout {
    private final AbsChatLayout.ChatManager chatManager;
    private final EditText textInput;
    private final LinearLayout phraseBar;
    private final LinearLayout morePanel;
    private final List<InputMoreActionUnit> actions = new ArrayList<>();
    private final List<PhraseBean> phrases = new ArrayList<>();
    private boolean sendFileDisabled;
    private boolean videoRecordDisabled;
    private PhraseFragment.PhraseListener phraseListener;

    public InputLayout(Context context, AbsChatLayout.ChatManager chatManager) {
        super(context);
        this.chatManager = chatManager;
        setOrientation(VERTICAL);
        phraseBar = new LinearLayout(context);
        HorizontalScrollView phraseScroll = new HorizontalScrollView(context);
        phraseScroll.addView(phraseBar);
        addView(phraseScroll);
        LinearLayout inputBar = new LinearLayout(context);
        textInput = new EditText(context);
        inputBar.addView(textInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button more = new Button(context);
        more.setText("+");
        more.setOnClickListener(v -> toggleMorePanel());
        inputBar.addView(more);
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> sendText());
        inputBar.addView(send);
        addView(inputBar);
        morePanel = new LinearLayout(context);
        morePanel.setVisibility(GONE);
        addView(morePanel);
    }

    private void sendText() {
        String text = textInput.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        chatManager.sendMessage(new MessageInfo(message));
        textInput.setText("");
    }

    private void toggleMorePanel() {
        if (morePanel.getVisibility() == VISIBLE) {
            morePanel.setVisibility(GONE);
            return;
        }
        morePanel.removeAllViews();
        // The kit's own file and video actions, which this stand-in shows but does not carry out.
        if (!sendFileDisabled) {
            morePanel.addView(actionView("文件", 0));
        }
        if (!videoRecordDisabled) {
            morePanel.addView(actionView("视频", 0));
        }
        for (InputMoreActionUnit action : actions) {
            TextView view = actionView(getContext().getString(action.getTitleId()), action.getIconResId());
            view.setOnClickListener(action.getOnClickListener());
            morePanel.addView(view);
        }
        morePanel.setVisibility(VISIBLE);
    }

    private TextView actionView(String title, int iconResId) {
        TextView view = new TextView(getContext());
        view.setText(title);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 24, 24, 24);
        view.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        return view;
    }

    public void addAction(InputMoreActionUnit action) {
        actions.add(action);
    }

    public void disableSendFileAction(boolean disable) {
        sendFileDisabled = disable;
    }

    public void disableVideoRecordAction(boolean disable) {
        videoRecordDisabled = disable;
    }

    public void setPhraseListener(PhraseFragment.PhraseListener listener) {
        phraseListener = listener;
    }

    public void updatePhrase(List<PhraseBean> phraseList) {
        phrases.clear();
        phrases.addAll(phraseList);
        showPhrases();
    }

    public void addPhrase(PhraseBean phrase) {
        phrases.add(phrase);
        showPhrases();
    }

    public boolean containPhrase(String phrase) {
        for (PhraseBean bean : phrases) {
            if (bean.getContent().equals(phrase)) {
                return true;
            }
        }
        return false;
    }

    private void showPhrases() {
        phraseBar.removeAllViews();
        for (final PhraseBean bean : phrases) {
            TextView view = new TextView(getContext());
            view.setText(bean.getContent());
            view.setPadding(16, 8, 16, 8);
            view.setOnClickListener(v -> {
                textInput.setText(bean.getContent());
                if (phraseListener != null) {
                    phraseListener.onPhraseClick(bean);
                }
            });
            phraseBar.addView(view);
        }
    }
}
