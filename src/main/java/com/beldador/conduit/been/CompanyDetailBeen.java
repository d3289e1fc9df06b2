package com.beldador.conduit.been;

import java.util.List;

/**
 * A company with its products.
 */
public class CompanyDetailBeen extends BaseBeen<CompanyDetailBeen.ListBean> {
    public static class ListBean {
        private CompanyInfoBean company_info;
        private List<ProductListBean> product_list;

        public CompanyInfoBean getCompany_info() {
            return company_info;
        }

        public List<ProductListBean> getProduct_list() {
            return product_list;
        }

        public static class CompanyInfoBean {
            private String name;
            private String business;
            private String bgimg;

            public String getName() {
                return name;
            }

            public String getBusiness() {
                return business;
            }

            public String getBgimg() {
                return bgimg;
            }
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
