/*
 * The welfare centre as the server returns it: a flag for whether the user counts as new, and an
 * ordered list of blocks. Each block is a title with its tasks. A task holds what is needed to
 * draw it and act on it: icon, title, voucher and exp amounts, done and claimed flags, an action,
 * a description, button text, a link and optional share content. That share content reuses
 * UserSignResult.ShareBean, the same name, content and link trio a sign-in result carries.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.LinkedList;

/** The welfare centre's task blocks ("新手任务", "每日任务", "活动任务") and whether the user counts as new. */
public class UserWelfare extends TokenCode {
    private boolean isNew;
    private LinkedList<DataBean> data;

    public boolean isIsNew() {
        return isNew;
    }

    public LinkedList<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String block;
        private LinkedList<TaskBean> task;

        public String getBlock() {
            return block;
        }

        public LinkedList<TaskBean> getTask() {
            return task;
        }

        /** status: the task is done; rewardStatus: its reward has been claimed. */
        public static class TaskBean {
            private String icon;
            private String title;
            private int voucher;
            private int exp;
            /**
             * A task can be done but unclaimed: status true with rewardStatus false. Both true
             * means it is done and claimed.
             */
            private boolean rewardStatus;
            private boolean status;
            private String action;
            private String desc;
            private String buttonText;
            private String link;
            /**
             * The same ShareBean type a UserSignResult holds, so both kinds of share content can
             * be handled by one routine.
             */
            private UserSignResult.ShareBean share;

            public String getIcon() {
                return icon;
            }

            public String getTitle() {
                return title;
            }

            public int getVoucher() {
                return voucher;
            }

            public int getExp() {
                return exp;
            }

            public boolean isRewardStatus() {
                return rewardStatus;
            }

            public boolean isStatus() {
                return status;
            }

            public String getAction() {
                return action;
            }

            public String getDesc() {
                return desc;
            }

            public String getButtonText() {
                return buttonText;
            }

            public String getLink() {
                return link;
            }

            public UserSignResult.ShareBean getShare() {
                return share;
            }
        }
    }
}
