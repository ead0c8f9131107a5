/*
 * A standalone Dialog that inflates dj_libao_callback_dialog in onCreate; its back and OK buttons
 * both just dismiss it. The content width depends on orientation: a third of the screen width in
 * landscape, or the full width minus 60dp in portrait, with wrap-content height. setTitleText only
 * has an effect after onCreate has found the title view.
 */
package com.melnotec.android.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnotec.android.sdk.util.ResourceUtil;

public class LibaoCallbackDialog extends Dialog {

  private TextView titleView;
  private View okButton;
  private View backButton;
  private Context context;

  public LibaoCallbackDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
    this.context = context;
  }

  /**
   * Does nothing if called before onCreate, while titleView is still null, or if the title is
   * null.
   */
  public void setTitleText(String title){
    if(titleView != null && title != null){
      titleView.setText(title);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    View contentView = LayoutInflater.from(context).inflate(
      ResourceUtil.getLayoutId(context , "dj_libao_callback_dialog") , null);
    titleView = contentView.findViewById(ResourceUtil.getId(
      context , "title"));
    backButton = contentView.findViewById(ResourceUtil
      .getId(context , "back"));
    okButton = contentView.findViewById(ResourceUtil.getId(context , "btn_ok"));
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    setContentView(contentView);

    // The layout params are read only after setContentView, because a view inflated with a null
    // parent has no layout params until it is attached.
    ViewGroup.LayoutParams params = contentView.getLayoutParams();
    Resources resources = context.getResources();
    int orientation = context.getResources().getConfiguration().orientation;
    if(orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
      // Example: a landscape screen 1920px wide gives a 640px dialog.
      params.width = resources.getDisplayMetrics().widthPixels/3;
    }else if(orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
      // Example: at 1080px wide and density 3, 60dp is 180px, giving 900px. Any other orientation
      // value keeps the width that setContentView assigned.
      params.width = resources.getDisplayMetrics().widthPixels - (int) TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources()
          .getDisplayMetrics());
    }
    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    if(params != null && contentView != null) {
      contentView.setLayoutParams(params);
    }
  }
}
