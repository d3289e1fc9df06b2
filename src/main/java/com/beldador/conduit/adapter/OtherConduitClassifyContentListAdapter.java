package com.beldador.conduit.adapter;

import com.beldador.conduit.been.OtherClassifyBeen;

/**
 * The products of a category that shows a fixed product query.
 */
public class OtherConduitClassifyContentListAdapter extends ProductListAdapter<OtherClassifyBeen.ListBean.ProductListBean> {

    public OtherConduitClassifyContentListAdapter(int layoutResId) {
        super(layoutResId);
    }
}
