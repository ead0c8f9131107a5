/*
 * Abstract list screen with pull-to-refresh and load-more paging. onCreate inflates the subclass
 * layout, then finds the refresh layout, the empty-state text and the list view by resource name.
 * The refresh listener keeps page and noMoreData and calls the subclass's loadData for the current
 * page. Subclasses must set noMoreData once the last page arrives, because this class only ever
 * clears it.
 */
package com.melnotec.android.sdk.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnotec.android.sdk.util.ClickTracker;
import com.melnotec.android.sdk.util.ResourceUtil;
import com.melnotec.android.sdk.view.LoadingDialog;
import com.melnotec.android.sdk.view.materiarefresh.MaterialRefreshLayout;
import com.melnotec.android.sdk.view.materiarefresh.MaterialRefreshListener;

public abstract class BaseRefreshActivity extends BaseActivity {

    /**
     * Page numbers start at 1; onRefresh resets the page to 1, and onLoadMore increments it before
     * calling loadData.
     */
    public int page = 1;
    public boolean noMoreData;

    public TextView noDataView;
    public ListView listView;
    public LoadingDialog loadingDialog;
    public MaterialRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());

        loadingDialog = new LoadingDialog(this);

        // The layout must use the names "refresh", "nodata" and "recycler_view". The last two are
        // searched inside the refresh layout, so a missing refresh view fails at the next line.
        refreshLayout = (MaterialRefreshLayout) findViewById(ResourceUtil.getId(getApplicationContext(), "refresh"));
        noDataView = (TextView) refreshLayout.findViewById(ResourceUtil.getId(getApplicationContext(), "nodata"));
        if (noDataView != null) {
            noDataView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the empty-state text is handed to ClickTracker with the SDK's
                    // context.
                    ClickTracker.track(AndroidSdk.getInstance().context);
                }
            });
        }
        listView = (ListView) refreshLayout.findViewById(ResourceUtil.getId(getApplicationContext(), "recycler_view"));
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {


            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A refresh restarts paging from the first page and clears the end flag before
                // reloading without a dialog.
                page = 1;
                noMoreData = false;
                loadData(false);

            }

            @Override
            public void onRefreshStart() {

            }

            @Override
            public void onLoadMore(MaterialRefreshLayout refreshLayout) {
                if (!noMoreData) {
                    page++;
                    loadData(false);
                } else {
                    // At the end of the data the page is not advanced: finishLoadMore gets 2 on
                    // the first page and the page number otherwise, and a short toast says this is
                    // the last page.
                    if (page == 1) {
                        refreshLayout.finishLoadMore(2);
                    } else {
                        refreshLayout.finishLoadMore(page);
                    }
                    Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public abstract int getLayoutId();

    public abstract void loadData(boolean showDialog);

}
