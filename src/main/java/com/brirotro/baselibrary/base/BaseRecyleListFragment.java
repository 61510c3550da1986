/*
 * Base fragment for a paged list with swipe-to-refresh. initViews binds the refresh layout, the
 * list and the empty view and builds the adapter; initListeners registers the swipe listener;
 * initData creates two result callbacks and starts the first load. Subclasses supply
 * loadInitialData and loadData. Each successful result goes through dispatchResult, which converts
 * items with createItem on the calling thread and posts the adapter update to the main thread. A
 * refresh always requests page 1 and load-more requests page+1; a failed load-more marks
 * pagination ON_ERROR, so clicking a PageState item retries the same page.
 */
package com.brirotro.baselibrary.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brirotro.baselibrary.view.EmptyView;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import lib.base.core.AppResources;
import app.error.ApiError;
import lib.base.core.mvp.ResultCallback;
import lib.base.core.paging.PageState;
import lib.base.core.thread.MainThreadPoster;

import vvc.vva.vvb.vvc_2;
import vvc.vva.vvb.vvg.vva_2;

/**
 * As a {@link RecyclerView} container fragment, it provides various functions, including:
 * <p>
 *     1. Load initial data and refresh the view.
 * </p>
 * @param <M> the data type of item contained in the list.
 *
 */

public abstract class BaseRecyleListFragment<M> extends BaseFragment implements
        vvc_2.e,
        vvc_2.vvs,
        vvc_2.vvz,
        vvc_2.a,
        SwipeRefreshLayout.OnRefreshListener {

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public EmptyView emptyView;
    public vvc_2<vvc.vva.vvb.vvh.vvc_2> adapter;
    public vva_2 scrollHelper;

    /**
     * Shared paging state: its status becomes ON_ERROR after a failed load-more, and it is handed
     * to the adapter after a full refresh page.
     */
    public PageState pagination = new PageState();
    /**
     * The page last requested, kept so that a retry after a failed load-more asks for that page
     * again.
     */
    private int pageNumber = 1;

    private ResultCallback<M> refreshCallback;
    private ResultCallback<M> loadMoreCallback;

    @CallSuper
    @Override
    public void initData() {
        refreshCallback = new ResultCallback<M>() {

            @Override
            public void onError(ApiError error) {
                // Posting through the list view runs the toast and the spinner reset on the UI
                // thread, whatever thread the loader calls back on.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(error.getMessage());
                        refreshLayout.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onSuccess(@NonNull List<M> items) {
                dispatchResult(LoadType.Refresh, items);
            }
        };
        loadMoreCallback = new ResultCallback<M>() {
            @Override
            public void onError(ApiError error) {
                MainThreadPoster.getInstance().post(() -> {
                    showToast(error.getMessage());
                    onLoadFailed(BaseRecyleListFragment.this);
                });
            }

            @Override
            public void onSuccess(@NonNull List<M> items) {
                dispatchResult(LoadType.LoadMore, items);
            }
        };
        // The first load goes through loadInitialData with its own callback; on success or failure
        // alike, an automatic refresh through loadData follows 500 ms later.
        loadInitialData(LoadType.Refresh, 1, new ResultCallback<M>() {

            @Override
            public void onError(ApiError error) {
                scheduleAutoRefresh();
            }

            @Override
            public void onSuccess(@NonNull List<M> items) {
                dispatchResult(LoadType.Refresh, items);
                scheduleAutoRefresh();
            }
        });
    }

    @CallSuper
    @Override
    public void onRefresh() {
        // Resets paging, so later load-more requests and retries count up from page 1 again.
        pageNumber = 1;
        loadData(LoadType.Refresh, 1, refreshCallback);
    }

    @CallSuper
    @Override
    public void initListeners() {
        refreshLayout.setOnRefreshListener(this);
    }

    @CallSuper
    @Override
    public void initViews(View viewBoundary) {
        refreshLayout = viewBoundary.findViewById(AppResources.ViewIds.swipe_refresh_layout);
        recyclerView = viewBoundary.findViewById(AppResources.ViewIds.recycler_view);
        emptyView = viewBoundary.findViewById(AppResources.ViewIds.empty_view);
        onViewsBound();
        // Runs after onViewsBound, so a subclass can read the bound views in that hook, but the
        // refresh colours and the enabled flag are set here afterwards.
        refreshLayout.setColorSchemeResources(getSwipeColors());
        refreshLayout.setEnabled(true);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with an empty list; items arrive only through dispatchLoadedData.
        adapter = new vvc_2<>(new ArrayList<>(), this);

        adapter.F3(this, null);
        adapter.D3(getPageSize());
        onAdapterReady();
        recyclerView.setAdapter(adapter);

        scrollHelper = new vva_2(adapter, 0);
        scrollHelper.vvm(0);
        adapter.g(0);
    }

    /**
     * Called right after the views are bound in {@link #initViews(View)}.
     */
    public void onViewsBound() {

    }

    /**
     * Called after the adapter is created and before it is set on the list.
     */
    public void onAdapterReady() {

    }

    @Override
    public int getLayoutId() {
        return AppResources.LayoutIds.fragment_recycler_list;
    }

    @Override
    public void j(int position) {

    }

    @Override
    public void vve(int position) {

    }

    @Override
    public void vvn(int size) {
        // A size of 0 shows the empty view; a size of 3 hides it.
        if(size > 0){
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean vvo(View view, int position) {
        vvc.vva.vvb.vvh.vvc_2 item = adapter.H1(position);
        if (item == null) {
            return false;
        }
        // A PageState item triggers loadNextPage instead of the click hooks; this method returns
        // false in every case.
        if (item instanceof PageState) {
            loadNextPage();
            return false;
        }
        // A view with no id (-1) counts as a click on the item content; any other id goes to
        // onItemChildClick.
        if (view.getId() == -1) {
            onItemContentClick(item, position);
        } else {
            onItemChildClick(item, view, position);
        }
        return false;

    }

    public void onItemContentClick(vvc.vva.vvb.vvh.vvc_2 item, int position) {

    }

    public void onItemChildClick(vvc.vva.vvb.vvh.vvc_2 item, View view, int position) {

    }

    @CallSuper
    @Override
    public void vvq(int itemsBeforeMore, int page) {
        // For page 2 the request is for page 3, and that number is kept for a retry.
        pageNumber = page +1;
        loadData(LoadType.LoadMore, pageNumber, loadMoreCallback);
    }

    public int[] getSwipeColors(){
        return new int[] {
                android.R.color.holo_purple,
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light
        };
    }

    public abstract void loadInitialData(LoadType loadType, @Size(min = 1L) int pageNumber, ResultCallback<M> callback);

    public abstract void loadData(LoadType loadType, @Size(min = 1L) int pageNumber, ResultCallback<M> callback);

    public abstract vvc.vva.vvb.vvh.vvc_2 createItem(M item);

    /**
     * Preprocess the given items.
     * @param items the loaded items.
     */
    public void preprocessItems(List<M> items) {

    }

    public void dispatchResult(LoadType loadType, @NonNull List<M> items) {

        List<vvc.vva.vvb.vvh.vvc_2> flexibleItems = new ArrayList<>();
        // Runs before conversion and on the loader's thread, so it can reorder or trim the list in
        // place; items for which createItem returns null are dropped.
        preprocessItems(items);
        for(M item : items){
            vvc.vva.vvb.vvh.vvc_2 flexibleItem = createItem(item);
            if(flexibleItem == null){
                continue;
            }
            flexibleItems.add(flexibleItem);
        }

        // Only the adapter update is posted to the main thread; the conversion above stays on the
        // caller's thread.
        MainThreadPoster.getInstance().post(() -> {
            dispatchLoadedData(loadType, flexibleItems);
        });
    }

    private void dispatchLoadedData(LoadType loadType, List<vvc.vva.vvb.vvh.vvc_2> data) {
        if(loadType == LoadType.Refresh){
            adapter.j4(data);
            // With the default page size of 10, a refresh returning 10 or more items passes the
            // pagination object to the adapter, while 7 items pass null.
            if(data.size() >= getPageSize()){
                adapter.E3(pagination);
            } else {
                adapter.E3(null);
            }
            // The spinner stops 500 ms after a refresh result is applied; load-more results never
            // touch it.
            MainThreadPoster.getInstance().postDelayed(() -> {
                stopRefreshing();
            }, 500L);
        } else if(loadType == LoadType.LoadMore){
            adapter.T2(data, -1L);
        }
    }

    private void stopRefreshing(){
        this.refreshLayout.setRefreshing(false);
    }

    private void setLoadErrorState() {
        pagination.setStatus(PageState.PageStatus.ON_ERROR);
    }

    public void loadNextPage() {
        // Retries only after a failure; for any other status, clicking the paging item does
        // nothing.
        if(pagination.getStatus() == PageState.PageStatus.ON_ERROR){
            loadData(LoadType.LoadMore, pageNumber, loadMoreCallback);
        }
    }

    /**
     * Called from loadMoreCallback's error path with the outer fragment instance.
     */
    public static void onLoadFailed(BaseRecyleListFragment listFragment) {
        listFragment.setLoadErrorState();
    }

    /**
     * @return the pageSize.
     */
    public int getPageSize(){
        return 10;
    }

    @UiThread
    public void autoRefresh() {
        // Shows the spinner before starting the page-1 load, because a refresh started in code,
        // unlike a swipe, does not set it.
        this.refreshLayout.setRefreshing(true);
        onRefresh();
    }

    public void scheduleAutoRefresh() {
        MainThreadPoster.getInstance().postDelayed(this::autoRefresh, 500L);
    }

    public enum LoadType {
        Refresh,
        LoadMore
    }
}
