package com.beldador.conduit.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.beldador.R;
import com.beldador.conduit.been.CoduitClassifyListBeen;

/**
 * Binds a category's name. The item layout must contain tv_name.
 */
public class ConduitClassifyListAdapter extends BaseQuickAdapter<CoduitClassifyListBeen.ListBean.CategoryBean, BaseViewHolder> {

    public ConduitClassifyListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CoduitClassifyListBeen.ListBean.CategoryBean item) {
        helper.setText(R.id.tv_name, item.getName());
    }
}
