package com.cyvenor.loginlib.login;

import java.util.List;

/**
 * The grid of alternative login modes on the mobile login page. Mode ids: 1 more, 2 mail,
 * 3 WeChat, 4 QQ, 5 Weibo, 6 Facebook, 7 Twitter, 8 Google.
 */
public final class LoginModeContract {

    private LoginModeContract() {
    }

    public interface ModeView {
        void setOnModeClickedListener(OnModeClickedListener listener);

        void release();

        void setColumnNum(int num);

        void setModeList(List<Integer> modes);
    }

    public interface OnModeClickedListener {
        void onModeClicked(int mode);
    }

    public static final class LoginMode {

        private LoginMode() {
        }

        /**
         * The login type of a mode id, or 0 for an id the page does not support.
         */
        public static int toLoginType(int mode) {
            return mode >= 1 && mode <= 8 ? mode : 0;
        }
    }
}
