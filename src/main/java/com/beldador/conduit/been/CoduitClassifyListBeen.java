package com.beldador.conduit.been;

import java.util.List;

/**
 * The product categories, each with its children.
 */
public class CoduitClassifyListBeen extends BaseBeen<CoduitClassifyListBeen.ListBean> {
    public static class ListBean {
        private List<CategoryBean> category;

        public List<CategoryBean> getCategory() {
            return category;
        }

        public static class CategoryBean {
            private String cid;
            private String name;
            private List<ChildBean> child;

            public String getCid() {
                return cid;
            }

            public String getName() {
                return name;
            }

            public List<ChildBean> getChild() {
                return child;
            }

            public static class ChildBean {
                private String cid;
                private String name;
                private String img;

                public String getCid() {
                    return cid;
                }

                public String getName() {
                    return name;
                }

                public String getImg() {
                    return img;
                }
            }
        }
    }
}
