/*
 * Lists the error results the bridge reports. Each one carries a fixed code string of the form
 * platform/reason, which getCode returns.
 */
package com.norlanex.link.common;

/**
 * AimingLinkのエラーや例外系のレスポンスコード
 */
public enum AimingLinkBridgeResult {
    UNKNOWN("android/unknown"),
    GOOGLE_PLAY_INCORRECT_PURCHASE_CONFIG("google_play/incorrect_purchase_setting"),
    GOOGLE_PLAY_PURCHASE_RESTRICTED("google_play/purchase_restricted"),
    GOOGLE_PLAY_IAB_SETUP_FAILED("google_play/iab_setup_failed"),
    GOOGLE_PLAY_IAB_DISPOSED("google_play/iab_disposed"),
    GOOGLE_PLAY_IAB_IS_NOT_READY("google_play/iab_is_not_ready"),
    GOOGLE_PLAY_PURCHASE_FAILED("google_play/purchase_failed"),
    GOOGLE_PLAY_PURCHASE_USER_CANCELED("google_play/purchase_user_canceled"),
    GOOGLE_PLAY_PURCHASE_FLOW_CONFLICTED("google_play/purchase_flow_conflicted"),
    GOOGLE_PLAY_MULTIPLE_BUY_REQUEST_REFUSED("google_play/multiple_buy_request_refused"),
    GOOGLE_PLAY_RESTORE_FAILED("google_play/restore_failed"),
    GOOGLE_PLAY_CONSUME_FAILED("google_play/consume_failed"),
    GOOGLE_PLAY_FETCH_STORE_PRODUCTS_FAILED("google_play/fetch_store_products_failed"),
    GOOGLE_PLAY_PURCHASE_PENDING("google_play/purchase_pending"); // 保留
    /**
     * Set once by the constructor from the constant's declaration. It is package-private, so code
     * in the same package can also read or reassign it.
     */
    String code;
    AimingLinkBridgeResult(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
