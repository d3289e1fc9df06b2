/*
 * Lists companies page by page with load-more. initData loads page 1, and each load-more gesture
 * raises mPage and fetches the next page. getData's callback replaces the rows for page 1 and
 * appends them for any later page. mPage is the state shared between the load-more listener and
 * the callback, which moves it back when a later page fails. Tapping a row opens
 * CompanyDetailActivity with that company's id.
 */
package com.beldador.conduit.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.beldador.R;
import com.beldador.api.Okhttp;
import com.beldador.base.BaseActivity;
import com.beldador.conduit.adapter.MoreCompanyListAdapter;
import com.beldador.conduit.been.CompanyListBeen;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 更多商家
 */
public class MoreCompanyListActivity extends BaseActivity {

    private SmartRefreshLayout mSmartRefreshLayout;
    private MoreCompanyListAdapter mAdapter;
    /**
     * The page number last asked for. It starts at 1 and only moves through the load-more listener
     * and the failure rollback.
     */
    private int mPage=1;


    @Override
    protected int setContentView() {
        return R.layout.activity_more_company_list;
    }

    @Override
    protected void initView() {
        // The back arrow finishes the activity, returning to the previous screen.
        findViewById(R.id.img_back).setOnClickListener(view -> finish());
        ((TextView)findViewById(R.id.tv_title)).setText("更多商家");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter = new MoreCompanyListAdapter(R.layout.more_company_list_item);
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CompanyListBeen.ListBean.CompanyListBean item = mAdapter.getItem(position);
                Intent intent = new Intent(MoreCompanyListActivity.this,CompanyDetailActivity.class);
                // The id is made a String with "" because CompanyDetailActivity.initData reads it
                // with getStringExtra under the same "id" key.
                intent.putExtra("id",""+item.getCompany_id());
                startActivity(intent);
            }
        });
        mSmartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        mSmartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page advances before the request is sent. If the request fails, the callback
                // steps it back, so the next load-more asks for the same page.
                mPage++;
                getData(mPage);
            }
        });
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

            }
        });
    }

    @Override
    protected void initData() {
        // The first load asks for page 1. It takes the replace branch and never touches the
        // load-more footer.
        getData(mPage);
    }

    /**
     * The callback reads the page parameter it captured, not mPage. It branches on the page it
     * asked for, even if mPage has moved since the request was sent.
     */
    private void getData(int page) {
        String url="http://mall.example/apps/company/index?&title=&cid=&page="+page;
        // All query values are built into the URL, so the parameter map goes out empty.
        Map<String,String> map=new HashMap<>();
        Okhttp.get(url, map, new Okhttp.Objectcallback() {
            @Override
            public void onsuccess(String data) {
                CompanyListBeen been = new Gson().fromJson(data, CompanyListBeen.class);
                if(been.getCode().equals("40000")){
                    // Page 1 replaces the data. Other pages append and then end the load-more
                    // footer.
                    if(page==1){
                        // Page 1 is the initial load, which opened no load-more footer. For this
                        // reason a page-1 failure needs neither a rollback nor finishLoadmore.
                        mAdapter.setNewData(been.getList().getCompany_list());
                    }else {
                        mAdapter.addData(been.getList().getCompany_list());
                        // finishLoadmore ends the loading state that the load-more gesture started
                        // on the SmartRefreshLayout footer.
                        mSmartRefreshLayout.finishLoadmore();
                    }
                }else if(page!=1){
                    // A later page that fails ends its load-more, and the next one asks for it again.
                    mPage--;
                    mSmartRefreshLayout.finishLoadmore();
                }
            }
            @Override
            public void onFalia(int code, String message) {
                if(page!=1){
                    // For example, a load-more from page 2 sends page 3. If the network call
                    // fails, mPage drops back to 2, so the next gesture asks for page 3 again.
                    mPage--;
                    mSmartRefreshLayout.finishLoadmore();
                }
            }
        });
    }
}
