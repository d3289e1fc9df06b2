package com.beldador.conduit.adapter;

import com.beldador.conduit.been.CompanyDetailBeen;

/**
 * The products on a company's page.
 */
public class CompanyProductListAdapter extends ProductListAdapter<CompanyDetailBeen.ListBean.ProductListBean> {

    public CompanyProductListAdapter(int layoutResId) {
        super(layoutResId);
    }
}
