/*
 * Shows a dialog with two tabbed lists for the current user: gift packs that can be claimed, and a
 * record of packs already received with their codes. init looks up the views by resource name,
 * attaches one adapter to each ListView, wires the click handlers, and loads the pack list before
 * showing the dialog and its loading spinner. Each load method shows its own ListView, hides the
 * other, and refills its backing list in the success callback; the adapters read that list
 * directly. A claim button sends a receive request; on success it opens a code dialog and reloads
 * the packs, otherwise it shows the server message. The two tabs share noDataView, noMoreData,
 * pageIndex and loadingDialog.
 */
package com.melnotec.android.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.callback.SdkCallBack;
import com.melnotec.android.sdk.http.httpapi.ResultListener;
import com.melnotec.android.sdk.http.protocal.BaseProtocal;
import com.melnotec.android.sdk.http.protocal.LibaoProtocal;
import com.melnotec.android.sdk.http.request.PacksListRequest;
import com.melnotec.android.sdk.http.request.PacksReceiveRequest;
import com.melnotec.android.sdk.http.request.ReceiveListRequest;
import com.melnotec.android.sdk.util.ClickTracker;
import com.melnotec.android.sdk.util.ResourceUtil;
import com.melnotec.android.sdk.view.materiarefresh.MaterialRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * context, contentView, dialog and loadingDialog are not declared here and come from BaseDialog;
 * init must run before any load method, because the ListView fields stay null until then.
 */
public class LibaoDialog extends BaseDialog{

    private MaterialRefreshLayout refreshLayout;
    private ListView libaoListView;
    private ListView recordListView;
    private TextView listTab;
    private TextView recordTab;
    /**
     * Both success callbacks compare this with 1; at 1 a response clears the list and resets
     * noMoreData before new rows are added.
     */
    private int pageIndex = 1;
    /**
     * Shared by both tabs: set true when the total is nonzero but the returned page is empty, and
     * false in every other success case.
     */
    private boolean noMoreData = false;
    /**
     * These lists are the only data the adapters see, so each change must be followed by
     * notifyDataSetChanged on the matching adapter.
     */
    private List<LibaoProtocal.Records> libaoItems = new ArrayList<>();
    private List<LibaoProtocal.Records> recordItems = new ArrayList<>();
    private LibaoAdapter libaoAdapter;
    private RecordAdapter recordAdapter;
    private View noDataView;
    /**
     * A new code dialog is built for each successful claim, while the tip dialog is created on
     * first failure and reused.
     */
    private LibaoCodeDialog giftCodeDialog;
    private LibaoCallbackDialog tipDialog;

    public LibaoDialog(Context context) {
        this.context = context;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Every name must match an id in the inflated layout; findViewById returns null otherwise,
        // and the casts and listener calls below would fail.
        refreshLayout = (MaterialRefreshLayout) contentView.findViewById(ResourceUtil.getId(context, "refresh"));
        listTab = (TextView) contentView.findViewById(ResourceUtil.getId(context, "tv_list"));
        recordTab = (TextView) contentView.findViewById(ResourceUtil.getId(context, "tv_record"));
        noDataView = contentView.findViewById(ResourceUtil.getId(context, "no_data"));
        libaoAdapter = new LibaoAdapter(context);
        recordAdapter = new RecordAdapter();
        libaoListView = (ListView) contentView.findViewById(ResourceUtil.getId(context, "recycler_view"));
        recordListView = (ListView) contentView.findViewById(ResourceUtil.getId(context, "record_list"));
        // Adapters are attached before the first request, so the notifyDataSetChanged calls in the
        // callbacks reach live list views.
        libaoListView.setAdapter(libaoAdapter);
        recordListView.setAdapter(recordAdapter);
        bindClickListeners();
        // The uid is read from AndroidSdk at call time; the loading dialog shown next is dismissed
        // by either request callback.
        loadLibaoList(AndroidSdk.getInstance().getUserInfo().uid);
        dialog.show();
        loadingDialog.show();

    }

    @Override
    public String getLayoutName() {
        return "dj_dialog_libao";
    }

    /**
     * The request is given LibaoProtocal.class so the response can be cast to LibaoProtocal in
     * success.
     */
    public void loadLibaoList(final String uid){
        recordListView.setVisibility(View.GONE);
        libaoListView.setVisibility(View.VISIBLE);
        PacksListRequest packsListRequest = new PacksListRequest(LibaoProtocal.class);
        packsListRequest.prepare(uid);
        packsListRequest.request(new ResultListener() {

            @Override
            public void success(BaseProtocal protocal) {
                // Clearing and notifying first removes stale rows even when the server reports no
                // data.
                loadingDialog.dismiss();
                libaoItems.clear();
                libaoAdapter.notifyDataSetChanged();
                LibaoProtocal libaoProtocal = (LibaoProtocal) protocal;
                // totalCount is a string: "0" shows noDataView and leaves the list empty, while
                // for example "5" with five records hides it and shows the five rows.
                if (libaoProtocal.totalCount.equals("0")){
                    noDataView.setVisibility(View.VISIBLE);
                    noMoreData = false;
                }else{
                    noDataView.setVisibility(View.GONE);
                    if(pageIndex == 1){
                        libaoItems.clear();
                        noMoreData = false;
                    }
                    // A nonzero total with an empty page marks noMoreData and leaves the list
                    // empty.
                    if(libaoProtocal.list.size() > 0){
                        libaoItems.addAll(libaoProtocal.list);
                        libaoAdapter.notifyDataSetChanged();
                    }else{
                        noMoreData = true;
                    }
                }
            }

            @Override
            public void error(String error) {
                loadingDialog.dismiss();
                // The host app's SDK callback receives NET_CON_FAIL with the message, and the list
                // keeps whatever it held before, since clearing happens only in success.
                AndroidSdk.getInstance().getSdkCallBack().onError(SdkCallBack.NET_CON_FAIL,error);
                ToastUtil.show(context,error);
            }


        });
    }

    /**
     * Mirrors loadLibaoList for the received-pack record, using ReceiveListRequest; the response
     * is also parsed as LibaoProtocal, with codes in pack_code.
     */
    public void loadRecordList(final String uid){
        recordListView.setVisibility(View.VISIBLE);
        libaoListView.setVisibility(View.GONE);
        ReceiveListRequest receiveListRequest = new  ReceiveListRequest(LibaoProtocal.class);
        receiveListRequest.prepare(uid);
        receiveListRequest.request(new ResultListener() {

            @Override
            public void success(BaseProtocal protocal) {
                recordItems.clear();
                recordAdapter.notifyDataSetChanged();
                loadingDialog.dismiss();
                LibaoProtocal libaoProtocal = (LibaoProtocal) protocal;
                // The same totalCount rules apply; because noDataView is shared, the last response
                // to arrive decides its visibility.
                if (libaoProtocal.totalCount.equals("0")){
                    noDataView.setVisibility(View.VISIBLE);
                    noMoreData = false;
                }else{
                    noDataView.setVisibility(View.GONE);
                    if(pageIndex == 1){
                        recordItems.clear();
                        noMoreData = false;
                    }
                    if(libaoProtocal.list.size() > 0){
                        recordItems.addAll(libaoProtocal.list);
                        recordAdapter.notifyDataSetChanged();
                    }else{
                        noMoreData = true;
                    }
                }
            }

            @Override
            public void error(String error) {
                loadingDialog.dismiss();
                AndroidSdk.getInstance().getSdkCallBack().onError(SdkCallBack.NET_CON_FAIL,error);
                ToastUtil.show(context,error);
            }


        });
    }

    private void bindClickListeners() {
        contentView.findViewById(ResourceUtil.getId(context, "back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is reported through ClickTracker before the whole dialog is dismissed.
                ClickTracker.track(context);
                dialog.dismiss();
            }
        });
        listTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner is shown before the request and closed by its callback, and the
                // active tab takes the highlight color while the other turns black.
                loadingDialog.show();
                listTab.setTextColor(Color.parseColor("#ff9c00"));
                recordTab.setTextColor(Color.parseColor("#000000"));
                loadLibaoList(AndroidSdk.getInstance().getUserInfo().uid);
            }
        });
        recordTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.show();
                listTab.setTextColor(Color.parseColor("#000000"));
                recordTab.setTextColor(Color.parseColor("#ff9c00"));
                loadRecordList(AndroidSdk.getInstance().getUserInfo().uid);
            }
        });
    }

    /**
     * Rows bind to the outer libaoItems by position, so getCount always matches the current list
     * size.
     */
    public final class LibaoAdapter extends BaseAdapter {
        private Context context;

        public LibaoAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return libaoItems.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            LayoutInflater inflater = LayoutInflater.from(context);
            final LibaoViewHolder holder;
            // A new row is inflated only when no recycled view is offered; its TextViews are
            // cached in the tag so reused rows skip the lookups.
            if (convertView == null) {
                holder = new LibaoViewHolder();
                convertView = inflater.inflate(ResourceUtil.getLayoutId(context, "dj_libao_list_item"), null);
                holder.titleView = (TextView) convertView.findViewById(ResourceUtil.getId(context, "item_title"));
                holder.contentView = (TextView) convertView.findViewById(ResourceUtil.getId(context, "item_content"));
                holder.numView = (TextView) convertView.findViewById(ResourceUtil.getId(context, "item_num"));
                holder.getButton = (TextView) convertView.findViewById(ResourceUtil.getId(context, "btn_get"));
                convertView.setTag(holder);
            } else {
                holder = (LibaoViewHolder) convertView.getTag();
            }
            // The dialog's context is captured for use inside the request callbacks; the adapter's
            // own context field is used only for inflating and id lookups.
            final Context dialogContext = LibaoDialog.this.context;
            holder.titleView.setText(libaoItems.get(position).pack_type);
            holder.contentView.setText(libaoItems.get(position).pack_content);
            // The dj_libao_last string is formatted with the pack's percentage and passed through
            // Html.fromHtml so markup in the resource is rendered.
            holder.numView.setText(Html.fromHtml(dialogContext.getString(ResourceUtil.getStringId(dialogContext,"dj_libao_last"),libaoItems.get(position).percentage)));
            // A receive_status of "1" gets the gray shape, and any other value gets the
            // shape_ff9c00 drawable.
            holder.getButton.setBackgroundResource(libaoItems.get(position).receive_status.equals("1") ? ResourceUtil.getDrawableId(dialogContext, "shape_cjf_gray") : ResourceUtil.getDrawableId(dialogContext, "shape_ff9c00"));
            // The listener is replaced on every bind because recycled rows would otherwise keep
            // the listener of an earlier position.
            holder.getButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // only packs not yet received ("0") can be claimed
                    if (libaoItems.get(position).receive_status.equals("0")){
                        // The response is parsed as a single Records object carrying the pack type
                        // and code; the request is built from the user id and the pack id.
                        PacksReceiveRequest packsReceiveRequest = new PacksReceiveRequest(LibaoProtocal.Records.class);
                        packsReceiveRequest.init(AndroidSdk.getInstance().getUserInfo().uid, libaoItems.get(position).id);
                        packsReceiveRequest.request(new ResultListener() {
                            @Override
                            public void success(BaseProtocal protocal) {
                                loadingDialog.dismiss();
                                LibaoProtocal.Records result = (LibaoProtocal.Records) protocal;
                                // A status of "10000" is the success case: it shows the code
                                // dialog and reloads the pack list so the claimed pack's status is
                                // refreshed.
                                if (protocal.status.equals("10000")) {
                                    giftCodeDialog = new LibaoCodeDialog(result.pack_type, "", result.pack_code);
                                    giftCodeDialog.init(dialogContext);
                                    loadLibaoList(AndroidSdk.getInstance().getUserInfo().uid);
                                } else {
                                    // The tip dialog is shown before its title is set to the
                                    // server message.
                                    if (tipDialog == null) {
                                        tipDialog = new LibaoCallbackDialog(dialogContext, ResourceUtil.getStyleId(dialogContext, "dialog2"));
                                    }
                                    tipDialog.show();
                                    tipDialog.setTitleText(protocal.message);
                                }
                            }

                            @Override
                            public void error(String error) {
                                loadingDialog.dismiss();
                                ToastUtil.show(dialogContext, error);
                            }
                        });
                        // The spinner is shown after the request is issued, and both callbacks
                        // dismiss it.
                        loadingDialog.show();

                    }
                }
            });

            return convertView;
        }
        public final class LibaoViewHolder {
            TextView titleView;
            TextView contentView;
            TextView numView;
            TextView getButton;
        }
    }


    /**
     * RecordAdapter uses the outer dialog's context for inflation and resource lookups, and shows
     * each record's pack type and received code.
     */
    public class RecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return recordItems.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            LayoutInflater inflater = LayoutInflater.from(context);
            final RecordViewHolder holder;
            if (convertView == null) {
                holder = new RecordViewHolder();
                convertView = inflater.inflate(ResourceUtil.getLayoutId(context, "dj_libao_record_list_item"), null);
                holder.titleView = (TextView) convertView.findViewById(ResourceUtil.getId(context, "item_title"));
                holder.contentView = (TextView) convertView.findViewById(ResourceUtil.getId(context, "item_content"));
                convertView.setTag(holder);
            } else {
                holder = (RecordViewHolder) convertView.getTag();
            }
            holder.titleView.setText(recordItems.get(position).pack_type);
            holder.contentView.setText(recordItems.get(position).pack_code);
            return convertView;
        }
        public final class RecordViewHolder {
            TextView titleView;
            TextView contentView;
        }
    }
}
