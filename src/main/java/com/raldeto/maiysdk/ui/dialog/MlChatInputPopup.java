/*
 * A popup input box for a group chat window. It opens prefilled with a caller-supplied draft and
 * reports every text change back to the caller so the draft can be kept. On send it posts the
 * trimmed text to the sendTeamMsg request for the group id given at construction. A successful
 * send clears the box, dismisses the popup and hands the sent text to the send callback; a failed
 * send only toasts the server message and keeps the text.
 */
package com.raldeto.maiysdk.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.xpopup.core.BasePopupView;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天小窗的输入框：发送到群，草稿随输入交给调用方保存
 */
public class MlChatInputPopup extends BasePopupView {
    private final String tid;
    /**
     * Text shown when the popup is created; the live text reaches the caller through textCallBack
     * instead.
     */
    private final String draft;
    private final ObjectCallBack sendCallBack;
    private final ObjectCallBack textCallBack;
    private EditText et_content;

    public MlChatInputPopup(Context context, String tid, String draft, ObjectCallBack sendCallBack, ObjectCallBack textCallBack) {
        super(context);
        this.tid = tid;
        this.draft = draft;
        this.sendCallBack = sendCallBack;
        this.textCallBack = textCallBack;
    }

    @Override
    protected int getImplLayoutId() {
        return ResourceUtil.getLayoutId(getContext(), "ml_popup_chat_input");
    }

    @Override
    protected void onCreate() {
        et_content = findViewById(ResourceUtil.getId(getContext(), "et_content"));
        et_content.setText(draft);
        // Puts the cursor after the draft so typing continues at its end.
        et_content.setSelection(et_content.length());
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on each edit, including the clear done after a successful send, so the
                // caller's saved draft then becomes empty.
                textCallBack.getCallBack(s.toString());
            }
        });
        findViewById(ResourceUtil.getId(getContext(), "tv_send")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        final String body = et_content.getText().toString().trim();
        // Whitespace-only input trims to empty and is rejected here before any request is made.
        if (body.isEmpty()) {
            Toast.makeText(getContext(), "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid);
        params.put("body", body);
        DataRequestUtil.getInstance(getContext()).request("sendTeamMsg", params, Object.class, false, new DataRequestUtil.RequestCallBack<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                // Cleared before dismissing, so the emptied draft reaches textCallBack before
                // sendCallBack gets the body.
                et_content.setText("");
                dismiss();
                sendCallBack.getCallBack(body);
            }

            @Override
            public void onError(int code, String msg) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
