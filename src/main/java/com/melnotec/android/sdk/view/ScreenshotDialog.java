/*
 * Shows the account name and password in a dialog and saves a PNG image of that dialog to external
 * storage shortly after it appears. Tapping either button then logs in with those credentials.
 * init fills the two text views, wires the buttons, shows the dialog and posts saveScreenshot to
 * run 100 ms later. screenshotUri is set only after a successful save, so saveScreenshot writes at
 * most one image per dialog. The button handlers call it again, which only retries if the earlier
 * attempt failed.
 */
package com.melnotec.android.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.util.ClickTracker;
import com.melnotec.android.sdk.util.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenshotDialog extends BaseDialog {
    private String password;
    private String account;
    private View cancelButton;
    private TextView userNameView;
    private TextView passwordView;
    private Uri screenshotUri;

    public ScreenshotDialog(String account, String password) {
        this.account = account;
        this.password = password;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        this.cancelButton = this.contentView.findViewById(ResourceUtil.getId(this.context, "iv_cancel"));
        this.userNameView = (TextView) this.contentView.findViewById(ResourceUtil.getId(this.context, "user_name"));
        this.passwordView = (TextView) this.contentView.findViewById(ResourceUtil.getId(this.context, "user_psw"));
        this.passwordView.setText("密码：" + this.password);
        this.userNameView.setText("账号：" + this.account);
        this.bindListeners();
        this.dialog.show();
        // Capture the dialog once it has been laid out
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                ScreenshotDialog.this.saveScreenshot();
            }
        }, 100L);
    }

    /**
     * Draws contentView into an ARGB_8888 bitmap of its current size and writes it to
     * screenshot.png in the external storage root. It then adds the file to MediaStore and
     * broadcasts a media scan for it.
     */
    private void saveScreenshot() {
        if (this.screenshotUri == null) {
            // createBitmap throws if the view has zero width or height, and this line sits outside
            // the try block, so the call depends on the view already being laid out.
            Bitmap screenshot = Bitmap.createBitmap(this.contentView.getWidth(), this.contentView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screenshot);
            this.contentView.draw(canvas);
            if (screenshot != null) {
                try {
                    // The same file name is used every time, so a later save overwrites the
                    // earlier image.
                    String savePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "screenshot.png";
                    File file = new File(savePath);
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        screenshot.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                    } finally {
                        // The stream is closed even when compress or flush throws; the exception
                        // still reaches the catch below.
                        fos.close();
                    }
                    // The full path string is passed as the image name.
                    MediaStore.Images.Media.insertImage(this.context.getContentResolver(), file.getAbsolutePath(), savePath, null);
                    // Set only after the file is written and inserted, so an exception above
                    // leaves it null and the next button tap tries again.
                    this.screenshotUri = Uri.fromFile(file);
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", this.screenshotUri);
                    this.context.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public String getLayoutName() {
        return "dj_dialog_screenshortsave";
    }

    public final void bindListeners() {
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ClickTracker.track(ScreenshotDialog.this.context);
                ScreenshotDialog.this.saveScreenshot();
                // context is cast to Activity, so this dialog must be initialised with an Activity
                // or the tap throws ClassCastException. Login uses the account and password given
                // to the constructor.
                AndroidSdk.doLogin((Activity) ScreenshotDialog.this.context, ScreenshotDialog.this.account, ScreenshotDialog.this.password);
                ScreenshotDialog.this.dialog.dismiss();
            }
        });
        this.contentView.findViewById(ResourceUtil.getId(this.context, "btn_start")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ClickTracker.track(ScreenshotDialog.this.context);
                ScreenshotDialog.this.saveScreenshot();
                AndroidSdk.doLogin((Activity) ScreenshotDialog.this.context, ScreenshotDialog.this.account, ScreenshotDialog.this.password);
                ScreenshotDialog.this.dialog.dismiss();
            }
        });
    }
}
