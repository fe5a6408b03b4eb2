/*
 * Collects the relative request paths and version strings for the gateway's member, policy,
 * verify, report, push, storage and payment endpoints as compile-time constants. Member, policy
 * and verify paths are built by appending to a shared prefix constant, so changing a prefix moves
 * every path derived from it. The remaining paths are literal strings. The version constants sit
 * beside their prefixes but are folded into no path here.
 */
package com.syvitia.sdk.service.helper

/**
 * Holding only const vals, this object has every value inlined at compile time into each place
 * that uses it, so a changed path only takes effect in code that is recompiled.
 */
internal object APIGateway_API {

    /**
     * Appears in no path built here, so whatever sends it with a member request must attach it on
     * its own.
     */
    const val UMS_MEMBER_VERSION = "2.3"
    /**
     * Prefix for every member path below; for example UMS_MEMBER_INDEX resolves to
     * /ums/member/get.
     */
    const val UMS_MEMBER = "/ums/member"

    //member_index
    const val UMS_MEMBER_INDEX = UMS_MEMBER +"/get"
    //SSO Token
    const val UMS_MEMBER_WEB_SSO_TOKEN = UMS_MEMBER +"/sso_token"
    //获取用户账号接口
    const val UMS_MEMBER_PLATFORM = UMS_MEMBER+"/platform"
    //注册游客账号接口
    const val UMS_MEMBER_GUEST = UMS_MEMBER +"/guest"
    // 游客账号 binding/guest
    const val UMS_MEMBER_BINDING_GUEST = "${UMS_MEMBER}/binding/guest"
    // 平台绑定与游客绑定 binding
    const val UMS_MEMBER_BINDING = "${UMS_MEMBER}/binding"
    /**
     * Both share the /ums/member/binding prefix with UMS_MEMBER_BINDING and differ only in the
     * last segment, e.g. /ums/member/binding/with_platform.
     */
    const val UMS_MEMBER_BINDING_PLATFORM = "${UMS_MEMBER}/binding/platform"
    const val UMS_MEMBER_BINDING_WITH_PLATFORM = "${UMS_MEMBER}/binding/with_platform"
    // access_token/guest
    const val UMS_MEMBER_ACCESS_TOKEN_GUEST = "${UMS_MEMBER}/access_token/guest"
    // access_token/platform
    const val UMS_MEMBER_ACCESS_TOKEN_PLATFORM = "${UMS_MEMBER}/access_token/platform"
    // access_token/get
    const val UMS_MEMBER_ACCESS_TOKEN_GET = "${UMS_MEMBER}/access_token/get"

    //Complain 接口
    const val REPORT_CENTER_REPORT_INFO_COMPLAIN_DO = "/report_center/report_info/complain/do"
    //Score 接口
    const val REPORT_CENTER_REPORT_INFO_SCORE_DO = "/report_center/report_info/score/do"
    //Collect 接口
    const val REPORT_CENTER_APP_BUG_COLLECT_COLLECT = "/report_center/app_bug_collect/collect"


    //IGG ID 账号推送：信息绑定
    const val COMMOM_PUSH_SET_USER = "/common/push/set_user"
    /**
     * The push paths are plain literals under /common/push rather than built from a prefix
     * constant, so renaming that segment means editing each one.
     */
    const val COMMOM_PUSH_UNREGISTER_DEVICE = "/common/push/unregister_device"
    const val COMMOM_PUSH_REGISTER_DEVICE = "/common/push/register_device"
    const val COMMOM_PUSH_GET_MSG_TYPE = "/common/push/get_msg_type"
    const val COMMOM_PUSH_GET_USER = "/common/push/get_user"
    const val COMMOM_PUSH_USER_DEVICE = "/common/push/user_device"
    const val COMMOM_PUSH_SET_DEVICE = "/common/push/set_device"
    const val COMMOM_PUSH_GET_DEVICE = "/common/push/get_device"
    const val COMMOM_PUSH_SET_MSG_OPENED = "/common/push/set_msg_opened"
    /**
     * Sits under /common but outside the push group.
     */
    const val COMMOM_TRANSLATION_GET = "/common/translation/get"

    //ums policy
    const val UMS_POLICY_VERSION = "1.1"
    /**
     * Prefix for the policy paths below, e.g. UMS_POLICY_AGREE resolves to /ums/policy/agree.
     */
    const val UMS_POLICY = "/ums/policy"
    //政策协议接口（获取政策所有的链接合集）
    const val UMS_POLICY_POLICIES = UMS_POLICY +"/policies"
    //用户同意协议
    const val UMS_POLICY_AGREE = UMS_POLICY +"/agree"
    //用户不同意协议
    const val UMS_POLICY_DISAGREE = UMS_POLICY +"/disagree"
    // 已同意协议信息
    const val UMS_POLICY_HAS_AGREED = "${UMS_POLICY}/has_agreed"

    /**
     * 存储
     */
    const val STORAGE_GAME_STORAGE_PULL = "/storage/game_storage/pull"
    const val STORAGE_GAME_STORAGE_PUSH = "/storage/game_storage/push"

    /**
     * 支付中心
     */
    const val PAY_HUB_GET_CARD_LIST = "/pay/hub/get_card_list"
    const val PAY_HUB_GET_USER_LIMIT = "/pay/hub/get_user_limit"
    /**
     * Gateway paths follow /pay/gateway/<channel>/<kind>/<action>, while the two hub paths above
     * sit under /pay/hub.
     */
    const val PAY_GATEWAY_ALIPAY_APP_CREATE = "/pay/gateway/alipay/app/create"
    const val PAY_GATEWAY_WECHAT_APP_CREATE = "/pay/gateway/wechat/app/create"
    const val PAY_GATEWAY_ANDROID_APP_NOTIFY = "/pay/gateway/android/app/notify"
    const val PAY_GATEWAY_AMAZON_APP_NOTIFY = "/pay/gateway/amazon/app/notify"
    const val PAY_GATEWAY_ANDROID_SUB_NOTIFY = "/pay/gateway/android/sub/notify"
    const val PAY_GATEWAY_TRADE_APP_IS_SUBSCRIPTION_AVAILABLE = "/pay/gateway/trade/app/is_subscription_available"
    const val PAY_GATEWAY_APPROVAL_APP_NOTIFY = "/pay/gateway/approval/app/notify"
    // Samsung Galaxy Store iap api
    const val PAY_GATEWAY_SAMSUNG_APP_CREATE = "/pay/gateway/samsung/app/create"
    const val PAY_GATEWAY_SAMSUNG_APP_NOTIFY = "/pay/gateway/samsung/app/notify"

    /**
     * ums verify
     */
    const val UMS_VERIFY_VERSION = "1.0"
    const val UMS_VERIFY = "/ums/verify"
    /**
     * Resolves through the string template to /ums/verify/get_verify_state.
     */
    const val UMS_VERIFY_GET_VERIFY_STATE = "$UMS_VERIFY/get_verify_state"

    /**
     * ums policy
     */
    //设置页面弹窗
    const val UMS_POLICY_POPUP_IN_SETTING_PAGE =
        "/ums/policy/popup_in_setting_page"

}
