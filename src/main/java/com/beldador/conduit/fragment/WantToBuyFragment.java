/*
 * Shows a paged list of purchase requests and lets the user dial the phone number of a post's
 * author. initData loads page 1, which replaces the list, and each load-more raises mPage and
 * appends the next page. When a later page fails or returns an unexpected code, mPage is rolled
 * back so the next load-more requests it again. Tapping a child view in an item takes the item's
 * first mobile number and asks for confirmation before opening the dialer.
 */
package com.beldador.conduit.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.beldador.R;
import com.beldador.api.Okhttp;
import com.beldador.base.BaseFragment;
import com.beldador.conduit.adapter.WantToBuyListAdapter;
import com.beldador.conduit.been.WantToBuyBeen;
import com.beldador.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.HashMap;
import java.util.Map;

public class WantToBuyFragment extends BaseFragment {

    private WantToBuyListAdapter mAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Last page requested, starting at 1 and moving in step with load-more requests and failures.
     */
    private int mPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_want_to_buy;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        RecyclerView mRecycleView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecycleView.setLayoutManager(manager);
        mRecycleView.setNestedScrollingEnabled(false);
        mAdapter = new WantToBuyListAdapter(R.layout.want_to_buy_list_item);
        mAdapter.bindToRecyclerView(mRecycleView);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                WantToBuyBeen.ListBean.CircleListBean item = mAdapter.getItem(position);
                // Only the first number is used; an item with an empty number list shows a toast
                // instead.
                if (item.getMobile().size() > 0) {
                    showDialog(item.getMobile().get(0));
                }else{
                    ToastUtils.show(getActivity(),"发布者暂未提供号码");
                }

            }
        });

        mSmartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        mSmartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                mPage++;
                getInformation(mPage);
            }
        });
    }

    /**
     * ACTION_DIAL opens the dialer with the number already filled in and leaves placing the call
     * to the user; the negative button only closes the dialog.
     */
    private void showDialog(String phoneNumber) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("是否联系发布人?");
        builder.setPositiveButton("确定", (dialog, which) -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phoneNumber);
            intent.setData(data);
            startActivity(intent);
        });
        builder.setNegativeButton("取消", (dialog, which) -> {

        });
        builder.show();
    }

    private void getInformation(int page) {
        // Category and token are fixed in the query and the page goes last, so page 3 ends the URL
        // with "&page=3".
        String url = "http://m.catalog.example/apps/circle/indexNew?&token=&cid=2&page=" + page;
        Map<String, String> map = new HashMap<>();
        Okhttp.get(url, map, new Okhttp.Objectcallback() {
            @Override
            public void onsuccess(String data) {
                WantToBuyBeen wantToBuyBeen = new Gson().fromJson(data, WantToBuyBeen.class);
                if (wantToBuyBeen.getCode().equals("40000")) {
                    // Page 1 replaces the adapter data and later pages append to it, and only
                    // load-more pages close the indicator.
                    if (page == 1) {
                        mAdapter.setNewData(wantToBuyBeen.getList().getCircle_list());
                    } else {
                        mAdapter.addData(wantToBuyBeen.getList().getCircle_list());
                        mSmartRefreshLayout.finishLoadmore();
                    }
                } else if (page != 1) {
                    // A later page that fails ends its load-more, and the next one asks for it again.
                    mPage--;
                    mSmartRefreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onFalia(int code, String message) {
                // Page 1 failures leave mPage at 1, so the next load-more asks for page 2.
                if (page != 1) {
                    mPage--;
                    mSmartRefreshLayout.finishLoadmore();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The first request uses mPage, which is still 1 at this point, so the list is replaced
        // rather than appended.
        getInformation(mPage);
    }
}
