/*
 * Shows the signed-in user's recharge records as a paged list with pull-to-refresh and load-more.
 * showDialog builds the dialog, the width rules and the list adapter on its first call only. On
 * every call it fills in the user name and loads the current page. loadRecords fetches one page
 * and, on success, clears the shared records list for page 1 or adds to it, and RecordAdapter
 * reads that list directly. The page and hasNoMore fields are shared by the refresh listener and
 * the request callbacks: refresh resets them, load-more moves page forward until hasNoMore is set,
 * and a failed request moves page back.
 */
package com.melnotec.android.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.callback.SdkCallBack;
import com.melnotec.android.sdk.http.httpapi.ResultListener;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;
import com.melnotec.android.sdk.http.protocal.RechargeRecordProtocal;
import com.melnotec.android.sdk.http.request.RechargeRecordRequest;
import com.melnotec.android.sdk.util.ClickTracker;
import com.melnotec.android.sdk.util.ResourceUtil;
import com.melnotec.android.sdk.view.materiarefresh.MaterialRefreshLayout;
import com.melnotec.android.sdk.view.materiarefresh.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录
 */
public class RechargeRecordDialog {
    private Context context;
    private Dialog dialog;
    private View rootView;
    private TextView titleView;
    /**
     * 用户名
     */
    private TextView usernameView;
    /**
     * 游戏名
     */
    private TextView gameNameView;

    private View headView;
    private View contentLayout;
    private ListView recordList;
    private MaterialRefreshLayout refreshLayout;
    private View noDataView;

    /**
     * The rows behind the adapter. It is cleared only when page 1 succeeds and grows only with a
     * non-empty page.
     */
    private List<RechargeRecordProtocal.Records> records = new ArrayList<>();

    private RecordAdapter recordAdapter;

    /**
     * The 1-based number of the last page requested. Load-more raises it, refresh sets it to 1 and
     * a failed request lowers it by one.
     */
    private int page = 1;

    /**
     * Set when a page comes back with an empty recharge_list. It is cleared on refresh, on a
     * successful page 1 and when the total is zero.
     */
    private boolean hasNoMore = false;


    public RechargeRecordDialog(Context context) {
        this.context = context;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * page is not reset here, so each call requests the page that was loaded last.
     */
    public final void showDialog() {
        // The null check makes all this setup run once per instance. Later calls reuse the same
        // window, listeners and adapter.
        if (dialog == null) {
            dialog = new Dialog(context, ResourceUtil.getStyleId(context, "dialog4"));
            //获取根view
            rootView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "dj_dialog_recharge_record"), null);
            dialog.setContentView(rootView);

            // The window wraps its content, so the width given to rootView below sets the dialog's
            // size.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            ViewGroup.LayoutParams params = null;
            // This is read after setContentView, which attaches rootView to the window's content
            // parent and gives it layout params. The MarginLayoutParams cast below relies on those
            // params.
            if (rootView != null) {
                params = rootView.getLayoutParams();
            }

            titleView = (TextView) rootView.findViewById(ResourceUtil.getId(context, "TitleName"));
            refreshLayout = (MaterialRefreshLayout) rootView.findViewById(ResourceUtil.getId(context, "refresh"));
            contentLayout = rootView.findViewById(ResourceUtil.getId(context, "content_layout"));
            headView = rootView.findViewById(ResourceUtil.getId(context, "layout_head"));
            refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
                @Override
                public void onFinish() {

                }

                @Override
                public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                    // A refresh starts over at page 1, and a successful page 1 replaces the list.
                    page = 1;
                    hasNoMore = false;
                    loadRecords(AndroidSdk.getInstance().getUserInfo().uid, page);
                }

                @Override
                public void onLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                    if (!hasNoMore) {
                        // page advances before the request and is rolled back if the request
                        // fails.
                        page++;
                        loadRecords(AndroidSdk.getInstance().getUserInfo().uid, page);
                    } else {
                        // When no more pages are left, finishRefresh gets the current page, or 2
                        // when that page is 1. The user is told this is the last page.
                        if (page == 1) {
                            materialRefreshLayout.finishRefresh(2);
                        } else {
                            materialRefreshLayout.finishRefresh(page);
                        }
                        Toast.makeText(context, "已经是最后一页了", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            noDataView = rootView.findViewById(ResourceUtil.getId(context, "no_data"));
            titleView.setText("充值记录");

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) params;
            Resources resources = context.getResources();
            //根据横竖屏设置对应比例的宽度
            int rotation = context.getResources().getConfiguration().orientation;
            if (rotation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = resources.getDisplayMetrics().widthPixels * 2 / 5;
            } else if (rotation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.width = resources.getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
            }
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            if (null != rootView) {
                rootView.setLayoutParams(layoutParams);
            }

            //设置点击外部可关闭
            dialog.setCanceledOnTouchOutside(true);
            //居中
            dialog.getWindow().setGravity(Gravity.CENTER);
            //设置dialog四周是否可关闭
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);

            //动态列表添加适配器
            recordAdapter = new RecordAdapter(context);
            //记录列表
            recordList = (ListView) rootView.findViewById(ResourceUtil.getId(context, "recycler_view"));
            recordList.setAdapter(recordAdapter);
            // The back button is bound only once, together with the rest of the one-time setup.
            bindBackButton();
        }
        //初始化界面
        usernameView = (TextView) rootView.findViewById(ResourceUtil.getId(context, "tv_username"));
        gameNameView = (TextView) rootView.findViewById(ResourceUtil.getId(context, "tv_userid"));

            // When the username is empty, the phone number is shown in its place.
            if (AndroidSdk.getInstance().getUserInfo().username.isEmpty()) {
                usernameView.setText(AndroidSdk.getInstance().getUserInfo().phone);
            } else {
                usernameView.setText(AndroidSdk.getInstance().getUserInfo().username);
            }


        loadRecords(AndroidSdk.getInstance().getUserInfo().uid, page);
    }

    /**
     * pageNum is final so both callbacks can read it. Each callback passes it to finishRefresh
     * before doing anything else.
     */
    public void loadRecords(String uid, final int pageNum) {
        RechargeRecordRequest request = new RechargeRecordRequest(RechargeRecordProtocal.class);
        request.prepare(uid, pageNum);
        request.request(new ResultListener() {
            @Override
            public void success(BaseProtocal result) {
                refreshLayout.finishRefresh(pageNum);
                RechargeRecordProtocal recordProtocal = (RechargeRecordProtocal) result;
                gameNameView.setText(recordProtocal.gameName);
                // The total is compared as the text "0". A zero total shows the no-data view and
                // leaves the list as it is, with hasNoMore false.
                if (recordProtocal.total_count.equals("0")) {//如果返回的条数为0，说明此时没有记录
                    noDataView.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    hasNoMore = false;
                } else {
                    headView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);

                    // Example: page 1 with 10 rows gives 10, page 2 with 10 more gives 20, and an
                    // empty page 3 sets hasNoMore and leaves the 20.
                    if (pageNum == 1) {
                        records.clear();
                        hasNoMore = false;
                    }

                    if (recordProtocal.recharge_list.size() > 0) {
                        records.addAll(recordProtocal.recharge_list);
                        recordAdapter.notifyDataSetChanged();
                    } else {
                        hasNoMore = true;
                    }
                }
            }

            @Override
            public void error(String message) {
                refreshLayout.finishRefresh(pageNum);
                // This undoes the increment made by load-more. If page 3 fails, page becomes 2, so
                // the next load-more asks for 3 again. If a page-1 refresh fails, page becomes 0.
                page = pageNum - 1;
                // The host app gets NET_CON_FAIL through the SDK callback, and the user also sees
                // the message.
                AndroidSdk.getInstance().getSdkCallBack().onError(SdkCallBack.NET_CON_FAIL, message);
                ToastUtil.show(context, message);
            }
        });
    }

    /**
     * 记录的适配器
     */
    public final class RecordAdapter extends BaseAdapter {
        private Context context;

        public RecordAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return records.size();
        }

        /**
         * Rows expose no item objects or ids, and getView reads records by position.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final int i = position;
            LayoutInflater mInflater = LayoutInflater.from(context);
            // A recycled row reuses the ViewHolder stored in its tag. A new row is inflated
            // without a parent and gets a new holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(ResourceUtil.getLayoutId(context, "dj_item_record"), null);
                holder.dateView = (TextView) convertView.findViewById(ResourceUtil.getId(context, "recharge_date"));
                holder.moneyView = (TextView) convertView.findViewById(ResourceUtil.getId(context, "recharge_money"));
                holder.noView = (TextView) convertView.findViewById(ResourceUtil.getId(context, "recharge_no"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A new listener is set on each bind. It only records the click.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override public final void onClick(View view) {
                    ClickTracker.track(context);
                }
            });
            holder.dateView.setText(records.get(i).sysdate);
            holder.noView.setText(records.get(i).pay_order);
            // The string resource recharge_momey is used as the format pattern, and the record's
            // money value fills it in.
            holder.moneyView.setText(String.format(context.getString(ResourceUtil.getStringId(context, "recharge_momey")), records.get(i).money));

            return convertView;
        }

        public final class ViewHolder {

            TextView dateView;
            TextView noView;
            TextView moneyView;
        }
    }

    /**
     * Back closes this dialog and opens the user center.
     */
    private void bindBackButton() {
        rootView.findViewById(ResourceUtil.getId(context, "back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.track(context);
                dialog.dismiss();
                AndroidSdk.getInstance().showUserCenterDialog();
            }
        });
    }
}
