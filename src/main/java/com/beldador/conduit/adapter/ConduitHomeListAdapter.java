package com.beldador.conduit.adapter;

import com.beldador.conduit.been.ConduitHomeListBeen;

/**
 * The home screen's section items.
 */
public class ConduitHomeListAdapter extends ProductListAdapter<ConduitHomeListBeen.ListBean.SectionBean.SectionDatasBean> {

    public ConduitHomeListAdapter(int layoutResId) {
        super(layoutResId);
    }
}
