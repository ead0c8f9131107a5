/*
 * Collects a name and ID-card number in a modal dialog and submits them as a card certification
 * request. Calling init builds the views through BaseDialog, binds the back and submit buttons,
 * and shows the dialog. A successful reply (status "10000") updates the shared user info and the
 * status label that the caller passed to the constructor. That is how UserCenterDialog sees the
 * new state without reloading.
 */
package com.melnotec.android.sdk.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.http.httpapi.ResultListener;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;
import com.melnotec.android.sdk.http.request.CardCertificationRequest;
import com.melnotec.android.sdk.util.ClickTracker;
import com.melnotec.android.sdk.util.ResourceUtil;

public class AuthDialog extends BaseDialog {
    private ImageView backButton;
    private TextView authButton;
    private TextView idCardInput;
    private TextView nameInput;
    private TextView authStatusText;

    /**
     * The label is owned by the caller and is updated in place on success; a null label is
     * allowed, but then the dialog stays open after a successful submit.
     */
    public AuthDialog(TextView authStatusText) {
        super();
        this.authStatusText = authStatusText;
    }

    @Override
    public String getLayoutName() {
        return "dj_dialog_auth";
    }

    @Override
    public void init(Context context) {
        // BaseDialog only builds the window on the first call, so a reused instance keeps its
        // typed text; view lookup, listener binding and show still run on every call.
        super.init(context);

        ViewGroup.LayoutParams layoutParams = null;

        if(contentView!=null){
            layoutParams = contentView.getLayoutParams();
        }

        backButton = contentView.findViewById(ResourceUtil.getId(this.context, "back"));
        authButton = contentView.findViewById(ResourceUtil.getId(this.context, "btn_auth"));
        idCardInput = contentView.findViewById(ResourceUtil.getId(this.context, "enter_id"));
        nameInput = contentView.findViewById(ResourceUtil.getId(this.context, "enter_name"));
        bindClickListeners();

        dialog.show();

    }

    public final void bindClickListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.track(context);
                dialog.dismiss();
            }
        });

        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is checked before the ID number, so only one toast appears even when
                // both fields are empty; neither value is trimmed, so a blank space passes.
                if(nameInput.getText().toString().isEmpty()){
                    ToastUtil.show(context, "姓名不能为空");
                }else if (idCardInput.getText().toString().isEmpty()){
                    ToastUtil.show(context, "身份证不能为空");
                }else{
                    CardCertificationRequest cardRequest = new CardCertificationRequest(BaseProtocal.class);

                    cardRequest.init(nameInput.getText().toString(), idCardInput.getText().toString());
                    // The base class's loading dialog is handed to the request, which decides when
                    // to show and hide it around the call.
                    cardRequest.setDialog(loadingDialog);
                    cardRequest.request(new ResultListener() {
                        @Override
                        public void success(BaseProtocal baseProtocal) {
                            if (baseProtocal.status.equals("10000")) {
                                // Writing "0" here matters because UserCenterDialog offers
                                // certification only while idCard_status equals "1", so any other
                                // value renders as certified.
                                AndroidSdk.getInstance().getUserInfo().idCard_status = "0";
                                if(authStatusText != null){
                                    authStatusText.setText("已认证");
                                    authStatusText.setBackgroundResource(ResourceUtil.getDrawableId(context, "shape_cjf_gray"));
                                    dialog.dismiss();
                                }
                            }
                            // The server message is shown for every reply, success or not, so a
                            // failed check reports the server's own reason.
                            ToastUtil.show(context, baseProtocal.message);
                        }

                        @Override
                        public void error(String error) {
                            ToastUtil.show(context, "网络异常");
                        }
                    });
                }
            }
        });
    }
}
