package com.beldador.conduit.been;

import java.util.List;

/**
 * A page of products of one category.
 */
public class OtherClassifyBeen extends BaseBeen<OtherClassifyBeen.ListBean> {
    public static class ListBean {
        private List<ProductListBean> product_list;

        public List<ProductListBean> getProduct_list() {
            return product_list;
        }

        public static class ProductListBean {
            private int product_id;
            private String title;
            private String price;
            private String img;

            public int getProduct_id() {
                return product_id;
            }

            public String getTitle() {
                return title;
            }

            public String getPrice() {
                return price;
            }

            public String getImg() {
                return img;
            }
        }
    }
}
