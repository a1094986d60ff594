package com.sollalix.zhuishushenqi.model;

/** The phone and the QQ / WeChat / Weibo accounts bound to the user, each with its shown name. */
public class BindLoginEntry extends TokenCode {
    private Bind bind;

    public Bind getBind() {
        return bind;
    }

    public static class Bind {
        private BindChild mobile;
        private BindChild QQ;
        private BindChild weixin;
        private BindChild sinaWeibo;

        public BindChild getMobile() {
            return mobile;
        }

        public BindChild getQQ() {
            return QQ;
        }

        public BindChild getWeixin() {
            return weixin;
        }

        public BindChild getSinaWeibo() {
            return sinaWeibo;
        }
    }

    public static class BindChild {
        private String name;

        public String getName() {
            return name;
        }
    }
}
