package com.beldador.conduit.been;

import java.util.List;

/**
 * A page of wanted posts.
 */
public class WantToBuyBeen extends BaseBeen<WantToBuyBeen.ListBean> {
    public static class ListBean {
        private List<CircleListBean> circle_list;

        public List<CircleListBean> getCircle_list() {
            return circle_list;
        }

        public static class CircleListBean {
            private String username;
            private String logo;
            private String content;
            private String ctime;
            private List<String> image;
            private List<String> mobile;

            public String getUsername() {
                return username;
            }

            public String getLogo() {
                return logo;
            }

            public String getContent() {
                return content;
            }

            public String getCtime() {
                return ctime;
            }

            public List<String> getImage() {
                return image;
            }

            public List<String> getMobile() {
                return mobile;
            }
        }
    }
}
