/*
 * Holds the logged-in user's profile as parsed from JSON, along with helpers that derive login
 * state, VIP status, growth level and a single avatar address. createCopy() makes a deep copy of
 * the nested VIP data and, as a side effect, stores the copy's VIP flag in preferences. Every new
 * instance reads that flag back as its initial isVip. isChanged() compares the fields one by one
 * and delegates to the nested beans, so callers can detect profile updates. clear() and logout()
 * blank the fields in place, and logout() keeps the nickname.
 */
package com.cyvenor.loginlib.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cyvenor.loginlib.interfaces.JsonInterface;
import com.cyvenor.loginlib.utils.JsonUtil;
import com.cyvenor.loginlib.utils.NumericUtil;
import com.cyvenor.loginlib.utils.PreferencesUtil;
import com.cyvenor.loginlib.utils.StringUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class UserInfo implements JsonInterface, Serializable {
    /**
     * An empty or null ticket means logged out; isLogined() and isVIP() both depend on it.
     */
    public String ticket; // string 登录状态
    public String loginaccount; // string 用来记录最后一次登录的登录账号
    public int isValidated;
    public int firsttime; // 判断是否新用户

    public String uuid; // string unique id
    /**
     * createCopy(), isChanged() and clear() do not touch this field, so a copy keeps the default
     * 0.
     */
    public int accounttype; // 帐号类型
    public String rtype; // string 第三方类别
    public String mobile; // string 绑定的手机号码
    public String wechat_type; // string unionid的来源
    public int isband; // 0表示未绑定第三方
    public int logintype; // 登录的类型，0表示第三方登录，1表示一般登录请求，2 表示手机短信登录
    public int sex; // 性别 0：未知，1：男，2：女
    public String introduction; // string 介绍
    public String birthday; // string 生日
    public long banned; // 0不被禁言，1当前被禁言
    public long bantime; // 禁言时长秒数
    public String avatar; // 多种尺寸的头像地址
    public String nickname; // string 用户名公开昵称
    public String email; // string 邮箱账号
    public String relate_mobile; // 关联手机号码
    /**
     * createCopy(), isChanged() and clear() do not touch this field either, so it exists only on
     * the instance that was parsed.
     */
    public String rtoken; // 623/624 时用于验证的令牌

    /**
     * Holds the level string, detail list and growth data that the VIP and level helpers read.
     */
    public VipInfoBean vipinfo; // jsonobject

    public int iscert; // int 是否实名认证 0：否 1：是

    public int uid; // integer
    /**
     * Initialised from preferences on every construction, so a fresh object starts with the value
     * that createCopy() last saved; createCopy() recomputes this field rather than copying it.
     */
    @Deprecated
    public int isVip = PreferencesUtil.getInt("isVip"); // int 0：非vip 1：vip
    @Deprecated
    public int isMobile; //int 是否为手机号登录 0,否, 1，是
    @Deprecated
    public int isThird; //是否为第三方注册，0,否,1,是

    @Deprecated
    public String vipExpiretime; //vip的到期时间,字段为空表示非vip

    @Deprecated
    public String vipTips; //vip提示文本

    @Deprecated
    public int isRenew; //vip的续费状态，0表示正常，1表示过期

    @Deprecated
    public String vipExpireDate; //vip较为友好的到期时间文本

    @Deprecated
    public int vipLevel; //用户VIP等级 0：非vip 1：高级会员 2：普通会员

    /**
     * A null vipinfo gives 0; otherwise the result is NumericUtil's parse of the type string.
     */
    public int getVipLevel() {
        if (vipinfo == null) {
            return 0;
        }

        return NumericUtil.parseInt(vipinfo.type);
    }

    /**
     * Returns the live growth object, not a copy, so changes made through it alter this instance.
     */
    public VipInfoBean.GrowthBean getGrowth() {
        if (vipinfo == null) {
            return null;
        }

        return vipinfo.growth;
    }

    /**
     * True for any non-empty ticket; clear() sets the ticket to an empty string, so a cleared
     * object reads as logged out.
     */
    public boolean isLogined() {
        return !TextUtils.isEmpty(ticket);
    }

    /**
     * All three conditions must hold: a ticket, a vipinfo, and a type that parses above 0. A
     * logged-out user is never VIP, even with vipinfo present.
     */
    public boolean isVIP() {
        return isLogined()
                && vipinfo != null
                && NumericUtil.parseInt(vipinfo.type, 0) > 0;
    }

    /**
     * Returns 0 when either vipinfo or its growth is missing, and otherwise the stored growth
     * level.
     */
    public int getUserLevel() {
        return (this.vipinfo == null) ? 0 : (this.vipinfo.growth == null ? 0 : vipinfo.growth.level);
    }

    /**
     * 判断当前是否是第三方登录用户
     *
     * @return true：第三方账号登录
     */
    public boolean isThirdParty() {
        // A logintype of 0 alone is not enough: a cleared object also has logintype 0, but its
        // empty rtype keeps this false.
        return logintype == 0 && !TextUtils.isEmpty(rtype);
    }

    /**
     * 判断当前是否是手机号登录用户
     */
    public boolean isMobile() {
        // Only logintype 2 counts; the deprecated isMobile flag plays no part here.
        return logintype == 2;
    }

    /**
     * @return 兼容返回字符串型头像
     */
    public String getAvatar() {
        // The avatar field holds a JSON object of image sizes as a string; it is parsed again on
        // every call, not cached.
        if (avatar == null) {
            return null;
        }

        final AvatarDataBean bean;
        try {
            // Malformed JSON returns null instead of throwing.
            bean = new Gson().fromJson(avatar, AvatarDataBean.class);
        } catch (JsonSyntaxException e) {
            return null;
        }

        if (bean == null) {
            return null;
        }

        // Checks the largest size first: for {"m":"a","s":"b"} the xl and l checks fail and "a" is
        // returned.
        if (!TextUtils.isEmpty(bean.xl)) {
            return bean.xl;
        }

        if (!TextUtils.isEmpty(bean.l)) {
            return bean.l;
        }

        if (!TextUtils.isEmpty(bean.m)) {
            return bean.m;
        }

        if (!TextUtils.isEmpty(bean.s)) {
            return bean.s;
        }

        return null;
    }

    /**
     * Blanks every field, including the nickname.
     */
    public void clear() {
        clear(false);
    }

    /**
     * Performs the same reset as clear() except for the nickname.
     */
    public void logout() {
        clear(true);
    }

    /**
     * 复制当前用户信息，并同步保存vip状态
     */
    public UserInfo createCopy() {
        // Builds a new instance field by field; the nested VIP beans are copied through their own
        // createCopy(), so the copy shares no VIP objects with this one.
        UserInfo info = new UserInfo();
        info.ticket = StringUtils.getStringCopy(this.ticket);
        info.loginaccount = StringUtils.getStringCopy(this.loginaccount);
        info.isValidated = this.isValidated;
        info.firsttime = this.firsttime;

        info.uuid = StringUtils.getStringCopy(this.uuid);
        info.rtype = StringUtils.getStringCopy(this.rtype);
        info.mobile = StringUtils.getStringCopy(this.mobile);
        info.wechat_type = StringUtils.getStringCopy(this.wechat_type);
        info.isband = this.isband;
        info.logintype = this.logintype;

        info.sex = this.sex;
        info.introduction = StringUtils.getStringCopy(this.introduction);
        info.birthday = StringUtils.getStringCopy(this.birthday);
        info.banned = this.banned;
        info.bantime = this.bantime;

        // A null avatar stays null on the copy rather than being passed to the string copier.
        if (avatar != null) {
            info.avatar = StringUtils.getStringCopy(this.avatar);
        }

        info.nickname = StringUtils.getStringCopy(this.nickname);
        info.email = StringUtils.getStringCopy(this.email);
        info.relate_mobile = StringUtils.getStringCopy(this.relate_mobile);

        if (this.vipinfo != null) {
            info.vipinfo = this.vipinfo.createCopy();
        }

        info.iscert = this.iscert;

        info.uid = this.uid;
        // Must run after ticket and vipinfo have been copied, because isVIP() reads them on the
        // copy; a logged-in copy with a positive type gets 1.
        info.isVip = info.isVIP() ? 1 : 0;
        // Every copy writes this value to preferences, and later constructions read it as their
        // starting isVip.
        PreferencesUtil.putInt("isVip", info.isVip);
        info.isMobile = this.isMobile;
        info.isThird = this.isThird;

        info.vipExpiretime = StringUtils.getStringCopy(this.vipExpiretime);
        info.vipTips = StringUtils.getStringCopy(this.vipTips);
        info.isRenew = this.isRenew;

        info.vipExpireDate = StringUtils.getStringCopy(this.vipExpireDate);
        info.vipLevel = this.vipLevel;

        return info;
    }

    /**
     * 对象是否改变校验
     */
    public boolean isChanged(UserInfo userInfo) {
        // A null argument counts as changed, and accounttype and rtoken are not compared. Strings
        // are compared with TextUtils.equals, so "" and null differ: a cleared object compared
        // with a newly constructed one reports a change.
        return null == userInfo
                || !TextUtils.equals(ticket, userInfo.ticket)
                || !TextUtils.equals(loginaccount, userInfo.loginaccount)
                || isValidated != userInfo.isValidated
                || firsttime != userInfo.firsttime

                || !TextUtils.equals(uuid, userInfo.uuid)
                || !TextUtils.equals(rtype, userInfo.rtype)
                || !TextUtils.equals(mobile, userInfo.mobile)
                || !TextUtils.equals(wechat_type, userInfo.wechat_type)
                || isband != userInfo.isband
                || logintype != userInfo.logintype

                || sex != userInfo.sex
                || !TextUtils.equals(introduction, userInfo.introduction)
                || !TextUtils.equals(birthday, userInfo.birthday)
                || banned != userInfo.banned
                || bantime != userInfo.bantime

                || (null == avatar ? userInfo.avatar != null : !TextUtils.equals(avatar, userInfo.avatar))
                || !TextUtils.equals(nickname, userInfo.nickname)
                || !TextUtils.equals(email, userInfo.email)
                || !TextUtils.equals(relate_mobile, userInfo.relate_mobile)
                || (null == vipinfo ? userInfo.vipinfo != null : vipinfo.isChanged(userInfo.vipinfo))

                || iscert != userInfo.iscert

                || uid != userInfo.uid
                || isVip != userInfo.isVip
                || isMobile != userInfo.isMobile
                || isThird != userInfo.isThird

                || !TextUtils.equals(vipExpiretime, userInfo.vipExpiretime)
                || !TextUtils.equals(vipTips, userInfo.vipTips)
                || isRenew != userInfo.isRenew
                || !TextUtils.equals(vipExpireDate, userInfo.vipExpireDate)
                || vipLevel != userInfo.vipLevel;
    }

    /**
     * 清空用户信息
     *
     * @param supressChecking true时保留昵称
     */
    private void clear(boolean supressChecking) {
        // Strings are set to empty strings, not null, while avatar and vipinfo become null.
        this.ticket = "";
        this.loginaccount = "";
        this.isValidated = 0;
        this.firsttime = 0;

        this.uuid = "";
        this.rtype = "";
        this.mobile = "";
        this.wechat_type = "";
        this.isband = 0;
        this.logintype = 0;

        this.sex = 0;
        this.introduction = "";
        this.birthday = "";
        this.banned = 0;
        this.bantime = 0;

        this.avatar = null;

        if (!supressChecking) {
            this.nickname = "";
        }

        this.email = "";
        this.relate_mobile = "";
        this.vipinfo = null;

        this.iscert = 0;

        this.isVip = 0;
        this.uid = 0;
        this.isMobile = 0;
        this.isThird = 0;

        this.vipExpiretime = "";
        this.vipTips = "";
        this.isRenew = 0;

        this.vipExpireDate = "";
        this.vipLevel = 0;
    }

    /**
     * Maps raw integers to the three byte constants; the class cannot be instantiated.
     */
    public static final class Gender implements JsonInterface {
        public static final byte UNKNOWN = 0;
        public static final byte MALE = 1;
        public static final byte FEMALE = 2;

        private Gender() {
        }

        /**
         * 标准转换
         */
        public static byte get(int gender) {
            // Any value other than 1 or 2, for example 5 or -1, maps to UNKNOWN.
            if (MALE == gender) {
                return MALE;
            }

            if (FEMALE == gender) {
                return FEMALE;
            }

            return UNKNOWN;
        }
    }

    /**
     * 会员信息
     */
    public static class VipInfoBean implements JsonInterface {
        public String platform; // string 平台
        public List<VipDetailBean> vipdetail; // 会员详情列表
        public int isvip; // int 1表示是会员,0表示非会员,默认为0
        public String vip_end_time; // string 会员到期时间
        public String type; // 用户VIP等级 0：非vip 1：高级会员 2：普通会员

        public String vipIcon; //string vip icon
        public String notVipIcon; //string 非vip icon
        public int showVipIcon; //int 是否显示icon
        public int showVipDesc; //int 是否显示会员说明入口
        public String VipDescUrl; //string 会员说明入口跳转地址
        public String VipDescImg; //string 会员说明入口图片

        public GrowthBean growth; //成长等级信息

        /**
         * Deep copy: each detail entry and the growth bean are copied, and a null list or null
         * growth stays null.
         */
        public VipInfoBean createCopy() {
            VipInfoBean bean = new VipInfoBean();
            bean.platform = StringUtils.getStringCopy(platform);

            if (vipdetail != null) {
                List<VipDetailBean> vipDetailBeans = new ArrayList<>();

                for (VipDetailBean v : vipdetail) {
                    vipDetailBeans.add(v.createCopy());
                }

                bean.vipdetail = vipDetailBeans;
            }

            bean.isvip = this.isvip;
            bean.vip_end_time = StringUtils.getStringCopy(vip_end_time);
            bean.type = StringUtils.getStringCopy(type);

            bean.vipIcon = StringUtils.getStringCopy(vipIcon);
            bean.notVipIcon = StringUtils.getStringCopy(notVipIcon);
            bean.showVipIcon = this.showVipIcon;
            bean.showVipDesc = this.showVipDesc;
            bean.VipDescUrl = StringUtils.getStringCopy(VipDescUrl);
            bean.VipDescImg = StringUtils.getStringCopy(VipDescImg);

            if (growth != null) {
                bean.growth = growth.createCopy();
            }

            return bean;
        }

        /**
         * Returns true at the first difference found; a null argument or a different platform ends
         * the check at once.
         */
        public boolean isChanged(VipInfoBean vipInfoBean) {
            if (null == vipInfoBean
                    || !TextUtils.equals(platform, vipInfoBean.platform)) {
                return true;
            }

            // Details are compared by position, so the same entries in a different order count as
            // changed; a null list and an empty list are treated as equal.
            if (vipdetail != null && !vipdetail.isEmpty()) {
                if (vipdetail != null && !vipdetail.isEmpty()) {
                    if (vipInfoBean.vipdetail == null || vipdetail.size() != vipInfoBean.vipdetail.size()) {
                        return true;
                    } else {
                        for (int i = 0; i < vipdetail.size(); i++) {
                            if (vipdetail.get(i).isChanged(vipInfoBean.vipdetail.get(i))) {
                                return true;
                            }
                        }
                    }
                }
            } else if (vipInfoBean.vipdetail != null && !vipInfoBean.vipdetail.isEmpty()) {
                // This side has no details but the other side has some.
                return true;
            }

            // The scalar fields are compared last; the growth check treats two nulls as equal and
            // otherwise delegates to GrowthBean.
            return isvip != vipInfoBean.isvip
                    || !TextUtils.equals(vip_end_time, vipInfoBean.vip_end_time)
                    || !TextUtils.equals(type, vipInfoBean.type)
                    || !TextUtils.equals(vipIcon, vipInfoBean.vipIcon)
                    || !TextUtils.equals(notVipIcon, vipInfoBean.notVipIcon)
                    || showVipIcon != vipInfoBean.showVipIcon

                    || showVipDesc != vipInfoBean.showVipDesc

                    || !TextUtils.equals(VipDescUrl, vipInfoBean.VipDescUrl)
                    || !TextUtils.equals(VipDescImg, vipInfoBean.VipDescImg)

                    || (null == growth ? vipInfoBean.growth != null : growth.isChanged(vipInfoBean.growth));
        }

        /**
         * Serialises through JsonUtil, so printing the bean shows its JSON form.
         */
        @Override
        public String toString() {
            return JsonUtil.objectToJsonString(this, VipInfoBean.class);
        }

        /**
         * A score and level pair, copied and compared by value.
         */
        public static final class GrowthBean {
            public int score;//score 积分值
            public int level;//level 等级

            public final GrowthBean createCopy() {
                GrowthBean bean = new GrowthBean();

                bean.score = this.score;
                bean.level = this.level;

                return bean;
            }

            /**
             * A null argument counts as changed.
             */
            public final boolean isChanged(GrowthBean growthBean) {
                return null == growthBean
                        || this.score != growthBean.score
                        || this.level != growthBean.level;
            }
        }

        /**
         * One membership entry; every field takes part in the comparison.
         */
        public static final class VipDetailBean {
            //vipdetail 会员详情
            public String vip_id;
            public String vip_end_time;
            public boolean bind_can_use;
            public boolean isbind;
            public boolean iscurrent;
            public String type; // 会员类型

            public final VipDetailBean createCopy() {
                VipDetailBean bean = new VipDetailBean();

                bean.vip_id = StringUtils.getStringCopy(vip_id);
                bean.vip_end_time = StringUtils.getStringCopy(vip_end_time);
                bean.bind_can_use = this.bind_can_use;
                bean.isbind = this.isbind;
                bean.iscurrent = this.iscurrent;
                bean.type = StringUtils.getStringCopy(type);

                return bean;
            }

            public final boolean isChanged(VipDetailBean vipDetailBean) {
                return null == vipDetailBean
                        || !TextUtils.equals(vip_id, vipDetailBean.vip_id)
                        || !TextUtils.equals(vip_end_time, vipDetailBean.vip_end_time)
                        || bind_can_use != vipDetailBean.bind_can_use
                        || isbind != vipDetailBean.isbind
                        || iscurrent != vipDetailBean.iscurrent
                        || !TextUtils.equals(type, vipDetailBean.type);
            }
        }
    }

    /**
     * 多尺寸头像地址
     */
    public static final class AvatarDataBean implements JsonInterface {
        /**
         * Filled by getAvatar() from the avatar JSON string, which prefers xl over l, m and s.
         */
        public String s;
        public String m;
        public String l;
        public String xl;

        public final AvatarDataBean createCopy() {
            AvatarDataBean bean = new AvatarDataBean();

            bean.s = StringUtils.getStringCopy(this.s);
            bean.m = StringUtils.getStringCopy(this.m);
            bean.l = StringUtils.getStringCopy(this.l);
            bean.xl = StringUtils.getStringCopy(this.xl);

            return bean;
        }

        /**
         * A null argument counts as changed; each size is compared with TextUtils.equals.
         */
        public final boolean isChanged(AvatarDataBean avatarDataBean) {
            return null == avatarDataBean
                    || !TextUtils.equals(s, avatarDataBean.s)
                    || !TextUtils.equals(m, avatarDataBean.m)
                    || !TextUtils.equals(l, avatarDataBean.l)
                    || !TextUtils.equals(xl, avatarDataBean.xl);
        }

        @Override
        public final String toString() {
            return JsonUtil.objectToJsonString(this, AvatarDataBean.class);
        }
    }

    /**
     * 会员等级
     */
    public static final class VipLevel implements JsonInterface {
        /**
         * Source-only annotation with no members; the compiler discards it.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Scope {
        }

        /**
         * 非会员
         */
        public static final int NONE = 0;

        /**
         * 高级会员
         */
        public static final int HIGH = 1;

        /**
         * 普通会员
         */
        public static final int LOW = 2;

        private VipLevel() {
        }

        /**
         * True only for 1 or 2; for example, 0 or 3 gives false.
         */
        public static boolean isVip(int vipLevel) {
            return HIGH == vipLevel || LOW == vipLevel;
        }
    }
}
