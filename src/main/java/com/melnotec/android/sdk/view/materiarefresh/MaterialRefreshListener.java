/*
 * The callbacks MaterialRefreshLayout makes: onRefresh and onLoadMore must be implemented, while
 * onRefreshStart (just before onRefresh) and onFinish (after either finish call) do nothing by
 * default.
 */
package com.melnotec.android.sdk.view.materiarefresh;

/**
 * What a MaterialRefreshLayout reports: a pull down at the top and a pull up at the end.
 */
public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public abstract void onLoadMore(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshStart() {
    }

    public void onFinish() {
    }
}
