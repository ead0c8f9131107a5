/*
 * Shows the account login dialog. init binds the layout's views, fills the username and password
 * fields from the saved account map, and sends the entered credentials through a LoginRequest when
 * the login button is pressed. The response status decides what follows: on success the account is
 * saved and follow-up dialogs are shown; one status hands off to logoutHttp; the others reopen
 * this dialog with an error message. After more than two "10002" responses a captcha row appears,
 * and its code must match before login proceeds. Saved accounts live in the shared
 * AndroidSdk.userList map, which the inner adapter lists and edits and which is written back to
 * preferences as JSON after every change. init must run first, since it creates the views, adapter
 * and handler that every other method uses.
 */
package com.melnotec.android.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnotec.android.sdk.WebViewActivity;
import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.callback.SdkCallBack;
import com.melnotec.android.sdk.http.httpapi.ResultListener;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;
import com.melnotec.android.sdk.http.protocal.UserProtocal;
import com.melnotec.android.sdk.http.request.LoginRequest;
import com.melnotec.android.sdk.util.Base64Encoder;
import com.melnotec.android.sdk.util.CaptchaGenerator;
import com.melnotec.android.sdk.util.ClickTracker;
import com.melnotec.android.sdk.util.CodeCountDownTimer;
import com.melnotec.android.sdk.util.ResourceUtil;
import com.melnotec.android.sdk.util.SdkConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * context, contentView, dialog and loadingDialog come from BaseDialog, and every view lookup here
 * happens only after super.init has run.
 */
public final class LoginDialog extends BaseDialog{

    private EditText usernameEdit;
    private EditText passwordEdit;
    private ImageView switchPswIcon;
    private EditText codeEdit;
    public LoginProgressDialog loginProgressDialog;
    private PhoneRegisterDialog phoneRegisterDialog;
    private UsernameRegisterDialog usernameRegisterDialog;

    private CodeCountDownTimer countDownTimer;

    /**
     * Whitespace-stripped name from the last login click, or the first saved account after a list
     * refresh; it is the request's user, the userList key and the name in the welcome toast.
     */
    private String username;
    /**
     * Text of the password field at the last login click, kept as typed; on success it is stored
     * in userList and, Base64-encoded, in preferences.
     */
    private String password;
    private String currentKey;
    /**
     * Counts "10002" responses over this object's lifetime and is never reset here, so once it
     * passes 2 the captcha row stays required.
     */
    private int failCount;
    private TextView statusText;

    private View guanwangIcon;
    private View guanwangText;
    private ImageView codeImage;
    private TextView visitorText;
    private View loginButton;

    @Override
    public void init(Context context) {
        // Must come first, because contentView and dialog are used by every following lookup.
        super.init(context);

        currentKey = "";
        // 1000: report phone or device info after login; 5000: clear the login-in-progress flag
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1000:
                        if (SdkConfig.userProtocol.phone != null) {
                            AndroidSdk.uploadPhoneInfo(SdkConfig.userProtocol.phone);
                        }else {
                            AndroidSdk.uploadDeviceInfo();
                        }
                        break;
                    case 5000:
                        loginInProgress= false;
                        break;
                }
            }
        };
        // Closes register dialogs left over from an earlier init of this same object before
        // usernameRegisterDialog is replaced with a fresh one.
        if (phoneRegisterDialog != null) {
            phoneRegisterDialog.closeDialog();
        }
        if (usernameRegisterDialog != null) {
            usernameRegisterDialog.dismissDialog();
        }
        usernameRegisterDialog = new UsernameRegisterDialog(getContext());
        showListButton = (ImageView) contentView.findViewById(ResourceUtil.getId(context, "btn_show_list"));
        statusText = (TextView) contentView.findViewById(ResourceUtil.getId(context, "tv_status"));
        guanwangText = contentView.findViewById(ResourceUtil.getId(context, "tv_guanwang"));
        guanwangIcon = contentView.findViewById(ResourceUtil.getId(context, "guanwang_icon"));
        forgetPwText = (TextView) contentView.findViewById(ResourceUtil.getId(context, "forgetPw"));
        switchPswIcon = (ImageView) contentView.findViewById(ResourceUtil.getId(context, "switch_psw_icon"));
        // Sixty seconds in one-second ticks, bound to the forgot-password text view.
        countDownTimer = new CodeCountDownTimer(1000 * 60, 1000, forgetPwText);
        usernameEdit = (EditText) contentView.findViewById(ResourceUtil.getId(context, "userN_et"));
        passwordEdit = (EditText) contentView.findViewById(ResourceUtil.getId(context, "pw_et"));

        loginButton = contentView.findViewById(ResourceUtil.getId(context, "login"));
        codeImage = (ImageView) contentView.findViewById(ResourceUtil.getId(context, "code_img"));
        visitorText = (TextView) contentView.findViewById(ResourceUtil.getId(context, "tv_visiter"));
        // Both fields get their own watcher, so the login button's state is recomputed whichever
        // field changes.
        usernameEdit.addTextChangedListener(new LoginTextWatcher());
        usernameEdit.setSelection(usernameEdit.getText().length());
        passwordEdit.addTextChangedListener(new LoginTextWatcher());//监听编辑栏改变
        // Needs every view above, because the listeners reference them directly.
        bindListeners();

        // The adapter reads usernames, so refreshUserList below is what gives it rows.
        adapter = new UserListAdapter(context);
        userListView = (ListView) contentView.findViewById(ResourceUtil.getId(context, "recycler_view"));
        userListView.setAdapter(adapter);

        forgetPwText.setText("忘记密码");
        //游客登录不显示游客登录按钮
        if (AndroidSdk.getInstance().getUserInfo().register_type == 1 && AndroidSdk.getInstance().getUserInfo().uid != null) {
            visitorText.setVisibility(View.GONE);
        } else {
            // The visitor button is hidden only when the first open-status entry's
            // android_visitor_status is not "1"; a missing protocol or an empty list shows it.
            // This runs after bindListeners and so decides the final visibility.
            if (SdkConfig.openStatusProtocol != null && SdkConfig.openStatusProtocol.list.size() != 0 && !SdkConfig.openStatusProtocol.list.get(0).android_visitor_status.equals("1")) {
                visitorText.setVisibility(View.GONE);
            } else {
                visitorText.setVisibility(View.VISIBLE);
            }
        }
        statusText.setVisibility(View.GONE);


        // Fills the fields before the first show; the show listener repeats this on every later
        // show, including the re-show after a failed login, which puts the first saved account
        // back into the fields.
        refreshUserList();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                refreshUserList();
            }
        });
        dialog.show();
    }

    private UserListAdapter adapter;
    private ListView userListView;
    private TextView forgetPwText;
    private List<String> usernames = new ArrayList<>();
    private boolean passwordVisible;
    private ImageView showListButton;

    /**
     * Rebuilds usernames from the map's keys in reverse insertion order, so the account saved most
     * recently comes first, and copies that account into both fields. For example, the map {a, b,
     * c} gives [c, b, a] and the field shows "c". When the map is null or empty it is only loaded
     * from the preferences JSON, and usernames stays empty until the next call.
     */
    private void refreshUserList() {
        // 将userList 的键加入到 usernames 列表中
        usernames.clear();
        if (AndroidSdk.userList != null && AndroidSdk.userList.size() > 0) {
            usernames.addAll(AndroidSdk.userList.keySet());
            Collections.reverse(usernames);
        } else {
            AndroidSdk.userList = new Gson().fromJson(AndroidSdk.getInstance().getPreferenceManager().getUserList(), new TypeToken<LinkedHashMap<String, String>>() {
            }.getType());
        }
        // 通知 ListView 更新数据
        adapter.notifyDataSetChanged();
        if (usernames.size() > 0) {
            usernameEdit.setText(usernames.get(0));
            usernameEdit.setSelection(usernameEdit.length());
            username = usernames.get(0);
            passwordEdit.setText(AndroidSdk.userList.get(usernames.get(0)));
        }
    }

    public final void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Attaches every click handler once, from init. The visitor button's visibility set here is
     * decided again by init afterwards.
     */
    public final void bindListeners() {

        switchPswIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ClickTracker.track(context);
                // false means the password is masked, so this click reveals it and swaps the icon.
                // The cursor is then put back at the end of any existing text.
                if (!passwordVisible) {
                    switchPswIcon.setImageResource(ResourceUtil.getDrawableId(context, "rg_canc"));
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    if (passwordEdit.getText().length() > 0) {
                        passwordEdit.setSelection(passwordEdit.getText().length());
                    }
                } else {
                    switchPswIcon.setImageResource(ResourceUtil.getDrawableId(context, "rg_cantc"));
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    if (passwordEdit.getText().length() > 0) {
                        passwordEdit.setSelection(passwordEdit.getText().length());
                    }
                }
                passwordVisible = !passwordVisible;
            }
        });

        // The icon and the text next to it both open WebViewActivity.
        guanwangIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.track(context);
                // 启动新的Activity
                Intent intent = new Intent(context, WebViewActivity.class);
                context.startActivity(intent);
            }
        });

        guanwangText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.track(context);
                // 启动新的Activity
                Intent intent = new Intent(context, WebViewActivity.class);
                context.startActivity(intent);
            }
        });

        showListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.track(context);
                // isShown also returns false when an ancestor is hidden, so the list is then made
                // visible.
                if (userListView.isShown())
                    userListView.setVisibility(View.GONE);
                else
                    userListView.setVisibility(View.VISIBLE);

            }
        });
        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ClickTracker.track(context);
                // Each tap draws a new captcha; the generator singleton keeps the code that the
                // login click compares against.
                Bitmap bitmap = CaptchaGenerator.getInstance().generateImage();
                codeImage.setImageBitmap(bitmap);
            }
        });

        // Same rule as in init. The click handler is attached only when visitor login is allowed.
        if (SdkConfig.openStatusProtocol != null && SdkConfig.openStatusProtocol.list.size() != 0 && !SdkConfig.openStatusProtocol.list.get(0).android_visitor_status.equals("1")) {
            visitorText.setVisibility(View.GONE);
        } else {
            visitorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ClickTracker.track(context);
                    // Requires the dialog's context to be an Activity, or the cast throws.
                    AndroidSdk.doVisitorLogin((Activity)context);
                }
            });
            visitorText.setVisibility(View.VISIBLE);
        }



        TextView registerLayout = (TextView) contentView.findViewById(ResourceUtil.getId(context, "regist"));
        // The register view is optional in the layout, hence the null check.
        if (registerLayout != null) {
            registerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ClickTracker.track(context);
                    // This dialog is dismissed first, and the phone register dialog is given the
                    // username register dialog created in init.
                    dismiss();
                    phoneRegisterDialog = new PhoneRegisterDialog(usernameRegisterDialog);
                    phoneRegisterDialog.init(context);
                }
            });
        }

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ClickTracker.track(context);
                // Spaces are removed from the username only; the password keeps spaces.
                username = usernameEdit.getText().toString().replace(" ", "");
                password = passwordEdit.getText().toString();
                LinearLayout captchaLayout = (LinearLayout) contentView.findViewById(ResourceUtil.getId(context, "linearlayout3"));
                // The captcha is checked only once showCodeIfNeeded has made its row visible, and
                // it must equal the generator's current code exactly.
                if (captchaLayout.getVisibility() == View.VISIBLE) {
                    codeEdit = (EditText) contentView.findViewById(ResourceUtil.getId(context, "code_et"));
                    if ("".equals(codeEdit.getText().toString())) {
                        ToastUtil.show(getContext(), "请输入验证码");
                        return;
                    }
                    if (!CaptchaGenerator.getInstance().getCode().equals(codeEdit.getText().toString())) {
                        ToastUtil.show(getContext(), "验证码不正确");
                        return;
                    }
                }
                // Length is checked after spaces are removed, so "ab c" becomes "abc" (3
                // characters) and is rejected. Both checks show the same message, so it does not
                // say which field failed.
                if (username.length() < 4 || username.length() > 20) {
                    ToastUtil.show(getContext(), "用户名或密码不正确");
                    return;
                }
                if ( password.length() < 6 || password.length() > 20) {
                    ToastUtil.show(getContext(), "用户名或密码不正确");
                    return;
                }
                login();

            }
        });
        forgetPwText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ClickTracker.track(context);
                // This dialog is closed before the forgot-password dialog opens.
                dialog.dismiss();
                ForgetPasswordDialog forgetPasswordDialog = new ForgetPasswordDialog();
                forgetPasswordDialog.init(context);
            }
        });
    }

    /**
     * Names the layout resource that supplies every view id looked up in init.
     */
    @Override
    public String getLayoutName() {
        return "dj_dialog_login_layout";
    }


    /**
     * Keeps the login button enabled only while both fields hold text, and collapses the
     * saved-account list on any edit.
     */
    public final class LoginTextWatcher implements TextWatcher {
        public LoginTextWatcher() {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!"".equals(passwordEdit.getText().toString()) && !"".equals(usernameEdit.getText().toString())) {
                loginButton.setBackgroundResource(ResourceUtil.getDrawableId(context, "shape_ff9c00"));
                loginButton.setEnabled(true);
            } else {
                loginButton.setBackgroundResource(ResourceUtil.getDrawableId(context, "rg_chosebt"));
                loginButton.setEnabled(false);
            }
        }

        public void afterTextChanged(Editable s) {
            // Runs after programmatic setText too, so filling the fields from the list or from
            // refreshUserList also hides the list.
            userListView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the progress dialog with the raw typed name, hides this dialog and sends the stripped
     * username with the current password text. Every outcome is handled in the listener below.
     */
    public final void login() {
        if (loginProgressDialog == null) {
            loginProgressDialog = new LoginProgressDialog(context);
        }
        loginProgressDialog.show(usernameEdit.getText().toString());
        dialog.dismiss();

        LoginRequest loginRequest = new LoginRequest(UserProtocal.class);
        loginRequest.init(username, passwordEdit.getText().toString());
        // The request gets loadingDialog, which the success path dismisses first.
        loginRequest.setDialog(loadingDialog);
        loginRequest.request(new ResultListener() {
            @Override
            public void success(final BaseProtocal protocal) {
                loadingDialog.dismiss();
                UserProtocal userProtocol = (UserProtocal) protocal;
                // SdkConfig.userProtocol is replaced only when the response carries a uid. Without
                // one, the reads of it below see the previously stored protocol.
                if (userProtocol.uid != null) {
                    SdkConfig.userProtocol = userProtocol;
                }
                // "10000" is the only branch that saves credentials, reports LOGIN_SUC and updates
                // the saved account map.
                if ("10000".equals(protocal.status)) {
                    AndroidSdk.getInstance().initFloatBall(true);
                    AndroidSdk.getInstance().getPreferenceManager().setUsername(username);
                    AndroidSdk.getInstance().getPreferenceManager().setPassword(Base64Encoder.encode(password));
                    AndroidSdk.getInstance().getPreferenceManager().setUserId(SdkConfig.userProtocol.uid);
                    AndroidSdk.getInstance().getPreferenceManager().setUserToken(SdkConfig.userProtocol.usertoken);
                    AndroidSdk.getInstance().switchFloatBall(true);
                    AndroidSdk.getInstance().getSdkCallBack().onSuccess(SdkCallBack.LOGIN_SUC, "登录成功" + SdkConfig.userProtocol.usertoken);
                    ClickTracker.saveUid(userProtocol.uid);
                    // asked before the account is added: a visitor's first login on this device
                    boolean firstLogin = AndroidSdk.userList == null || AndroidSdk.userList.isEmpty() || AndroidSdk.userList.get(username) == null;
                    if (AndroidSdk.userList == null) {
                        AndroidSdk.userList = new LinkedHashMap<>();
                    }
                    // Removing and then putting moves an existing key to the end of the
                    // LinkedHashMap, because put on an existing key keeps its old position. For
                    // example, {a, b, c} after logging in as a becomes {b, c, a}, and
                    // refreshUserList then lists a first.
                    if (AndroidSdk.userList.get(username) == null) {
                        AndroidSdk.userList.put(username, password);
                    } else {
                        AndroidSdk.userList.remove(username);
                        AndroidSdk.userList.put(username, password);
                    }
                    // Written in the same JSON form that refreshUserList reads back.
                    String userListJson = new Gson().toJson(AndroidSdk.userList);
                    AndroidSdk.getInstance().getPreferenceManager().setUserList(userListJson);
                    dialog.dismiss();
                    loginProgressDialog.dismiss();
                    // When flag is false and register_type is 1, no welcome toast is shown, and
                    // the bind-phone tips appear only for the first login computed above. Every
                    // other success shows the welcome toast.
                    if (!userProtocol.flag && SdkConfig.userProtocol.register_type == 1) {
                        if (firstLogin) {
                            BindPhoneTipsDialog dialog = new BindPhoneTipsDialog();
                            dialog.init(context);
                            ToastUtil.show(context, SdkConfig.userProtocol.message);
                        }
                    }else {
                        showWelcomeToast();
                    }
                    // The notice dialog opens only when the read status is "1" and a notice name
                    // is present.
                    if (userProtocol.notice_data != null && userProtocol.notice_data.notice_read_status != null) {
                        if (userProtocol.notice_data.notice_read_status.equals("1") && userProtocol.notice_data.notice_name != null) {
                            PublicDialog publicDialog = new PublicDialog(userProtocol.notice_data.notice_content, userProtocol.notice_data.notice_name);
                            publicDialog.init(context);
                        }
                    }
                    AndroidSdk.getInstance().getFloatBallManager().show();
                    // Message 1000 makes the handler upload phone or device info.
                    messageHandler.sendEmptyMessage(1000);
                } else if ("10001".equals(protocal.status)) {
                    loginProgressDialog.dismiss();
                    AndroidSdk.getInstance().getPreferenceManager().setUserId(SdkConfig.userProtocol.uid);
                    AndroidSdk.logoutHttp((Activity) context, username, password, SdkConfig.userProtocol.uid);
                } else if ("10002".equals(protocal.status)) {
                    loginProgressDialog.dismiss();
                    dialog.show();
                    statusText.setText(protocal.message);
                    statusText.setVisibility(View.VISIBLE);
                    AndroidSdk.getInstance().getSdkCallBack().onError(SdkCallBack.LOGIN_FAIL, protocal.message);

                    showCodeIfNeeded();

                } else if ("10005".equals(protocal.status)) {
                    loginProgressDialog.dismiss();
                    dialog.show();
                    statusText.setText(protocal.message);
                    statusText.setVisibility(View.VISIBLE);
                    AndroidSdk.getInstance().getSdkCallBack().onError(SdkCallBack.LOGIN_FAIL, protocal.message);
                } else {
                    loginProgressDialog.dismiss();
                    dialog.show();
                    statusText.setText(protocal.message);
                    statusText.setVisibility(View.VISIBLE);
                    AndroidSdk.getInstance().getSdkCallBack().onError(SdkCallBack.LOGIN_FAIL, protocal.message);
                }
            }

            @Override
            public void error(String message) {
                loginProgressDialog.dismiss();
                AndroidSdk.getInstance().getSdkCallBack().onError(SdkCallBack.NET_CON_FAIL, "登录失败：" + message);
                ToastUtil.show(getContext(), message);
            }
        });
    }

    /**
     * Inflates the welcome layout with the Activity's inflater, so the context must be an
     * Activity, then shows it as a top-aligned toast on the application context.
     */
    private void showWelcomeToast() {
        View view = ((Activity) context).getLayoutInflater().inflate(
                ResourceUtil.getLayoutId(context, "dj_toast_login_welcome"), null);
        TextView loadingName = (TextView) view.findViewById(ResourceUtil.getId(context, "loading_name"));
        loadingName.setText("您好，" + username + "，欢迎回来!");
        ToastUtil.showCustomToast(context.getApplicationContext(), view, "", Gravity.TOP, 0, 0);
    }


    /**
     * A Handler made with the no-argument constructor binds to the Looper of the thread that calls
     * init.
     */
    private Handler messageHandler;

    private boolean loginInProgress;

    /**
     * Only the third and later calls show the captcha row; for example, failCount goes 1, 2, 3 and
     * the row appears on the third. Each of those calls also draws a fresh image.
     */
    private final void showCodeIfNeeded() {
        failCount++;
        if (failCount > 2) {
            LinearLayout captchaLayout = contentView != null ? (LinearLayout) contentView.findViewById(ResourceUtil.getId(context, "linearlayout3")) : null;
            captchaLayout.setVisibility(View.VISIBLE);
            Bitmap bitmap = CaptchaGenerator.getInstance().generateImage();
            codeImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Used as the toast context throughout.
     */
    public final Context getContext() {
        return context;
    }


    /**
     * Shows the usernames list, with one row per saved account, and lets a row be picked or
     * deleted. Both actions work on usernames and AndroidSdk.userList together, so the two must
     * stay in step.
     */
    public final class UserListAdapter extends BaseAdapter {
        private Context context;

        public UserListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return usernames.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Inflates a row only when no recycled view is given; otherwise it reuses the holder
            // stored in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(
                        ResourceUtil.getLayoutId(context, "dj_item_select_user"), null);
                viewHolder.nameText = (TextView) convertView.findViewById(ResourceUtil.getId(context, "user_name"));
                viewHolder.deleteButton = (ImageView) convertView.findViewById(ResourceUtil.getId(context, "btn_delete"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // 设置点击事件
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ClickTracker.track(LoginDialog.this.context);
                    // Looks the password up by name in the shared map. The setText calls trigger
                    // the watcher, which also hides the list.
                    passwordEdit.setText(AndroidSdk.userList.get(usernames.get(position)));
                    usernameEdit.setText(usernames.get(position));
                    userListView.setVisibility(View.GONE);
                }
            });
            viewHolder.nameText.setText(usernames.get(position));
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.track(LoginDialog.this.context);
                    // Removes the account from the map, rewrites the preferences JSON, and then
                    // drops the same entry from usernames. notifyDataSetChanged rebinds the rows
                    // so the captured positions match the shortened list.
                    AndroidSdk.userList.remove(usernames.get(position));
                    AndroidSdk.getInstance().getPreferenceManager().setUserList(new Gson().toJson(AndroidSdk.userList));
                    usernames.remove(position);
                    UserListAdapter.this.notifyDataSetChanged();

                }
            });
            return convertView;
        }

        public final class ViewHolder {
            TextView nameText;
            ImageView deleteButton;
        }

    }
}
