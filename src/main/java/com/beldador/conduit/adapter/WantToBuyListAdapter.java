/*
 * Binds one want-to-buy post to a row: user name, content, time text and the user's avatar. Up to
 * three attached images fill a fixed row of image slots, and that row is hidden when the post has
 * none. The call button is registered as a child click, so the owning screen handles its taps
 * through the adapter's child-click listener, not through the row click.
 */
package com.beldador.conduit.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.beldador.R;
import com.beldador.conduit.been.WantToBuyBeen;
import com.beldador.utils.Glidelode;

import java.util.List;

public class WantToBuyListAdapter extends BaseQuickAdapter<WantToBuyBeen.ListBean.CircleListBean, BaseViewHolder> {

    public WantToBuyListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, WantToBuyBeen.ListBean.CircleListBean item) {
        helper.setText(R.id.tv_user_name,item.getUsername());
        helper.setText(R.id.tv_content,item.getContent());
        helper.setText(R.id.tv_date,item.getCtime());
        // addOnClickListener routes taps on img_call to the adapter's OnItemChildClickListener,
        // along with this row's position.
        helper.addOnClickListener(R.id.img_call);
        ImageView user_head = helper.getView(R.id.img_user_head);
        // The avatar is set on every bind, so a recycled row gets this post's logo.
        Glidelode.Glideimg(mContext,item.getLogo(),user_head);
        ImageView img_1 = helper.getView(R.id.img_1);
        ImageView img_2 = helper.getView(R.id.img_2);
        ImageView img_3 = helper.getView(R.id.img_3);
        List<String> image = item.getImage();
        if(image.size()>0){
            // the holder may be recycled from an item without images
            helper.getView(R.id.img_layout).setVisibility(View.VISIBLE);
            // A recycled holder's slots are cleared first. A list of one to three images fills that
            // many slots in order, and a longer list fills all three.
            Glide.clear(img_1);
            Glide.clear(img_2);
            Glide.clear(img_3);
            // Math.min caps the count at 3. For example, five images map to case 3 and only the
            // first three are shown. Two images map to case 2, and img_3 stays cleared.
            switch (Math.min(image.size(), 3)){
                case 1:
                    Glidelode.Glideimg(mContext,image.get(0),img_1);
                    break;
                case 2:
                    Glidelode.Glideimg(mContext,image.get(0),img_1);
                    Glidelode.Glideimg(mContext,image.get(1),img_2);
                    break;
                case 3:
                    Glidelode.Glideimg(mContext,image.get(0),img_1);
                    Glidelode.Glideimg(mContext,image.get(1),img_2);
                    Glidelode.Glideimg(mContext,image.get(2),img_3);
                    break;
            }
        }else {
            // GONE hides the whole image row and gives up its space, so a text-only post has no
            // empty gap.
            helper.getView(R.id.img_layout).setVisibility(View.GONE);
        }
    }
}
