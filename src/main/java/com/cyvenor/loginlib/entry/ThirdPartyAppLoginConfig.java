/*
 * Carries three flags choosing which third-party login options LoginSDK.login lists; a Builder
 * turns each on, and all start off.
 */
package com.cyvenor.loginlib.entry;

public class ThirdPartyAppLoginConfig {
    private boolean showQQ;
    private boolean showWeChat;
    private boolean showSina;

    public boolean isShowQQ() {
        return showQQ;
    }

    public boolean isShowWeChat() {
        return showWeChat;
    }

    public boolean isShowSina() {
        return showSina;
    }

    public static class Builder{

        /**
         * build returns this same instance, so accept calls made after build still change the
         * config already returned.
         */
        private ThirdPartyAppLoginConfig mConfig = new ThirdPartyAppLoginConfig();

        /**
         * With no accept call the built config adds no login model ids.
         */
        public Builder(){
            mConfig.showWeChat = false;
            mConfig.showQQ = false;
            mConfig.showSina = false;
        }

        public Builder acceptQQLogin(){
            mConfig.showQQ = true;
            return this;
        }

        public Builder acceptWeChatLogin(){
            mConfig.showWeChat = true;
            return this;
        }

        public Builder acceptSinaLogin(){
            mConfig.showSina = true;
            return this;
        }

        public ThirdPartyAppLoginConfig build(){
            return mConfig;
        }
    }


}
