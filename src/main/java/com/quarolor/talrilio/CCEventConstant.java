/*
 * String keys naming app events, such as sign-in state, coin display and notification changes;
 * each constant's value is the event name used.
 */
package com.quarolor.talrilio;

public interface CCEventConstant {
    String EVENT_USER_AUTO_INVALIDE = "user_author_invalide";
    //签到显示
    String IS_SIGHNED = "cc_is_sighned";
    //点币显示
    String SHOP_COIN_SHOW = "coin_shown";
    //通知显示
    String NOTIFICATION_NOTIFY = "ccnofication";

    String NOTIFICATION_CONTROL = "cc_control_nofication";

    String NOTIFICATION_UPDATE_ = "cc_only_nofication";

    String REFRESH_SIGN_STATE = "refresh_sign_state";


}
