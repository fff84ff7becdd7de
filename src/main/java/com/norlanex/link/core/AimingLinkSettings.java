package com.norlanex.link.core;

import com.norlanex.link.AimingLink;
import com.norlanex.link.common.AimingLinkLogger;

/**
 * Thin wrapper over AimingLinkLogger's static state, so these settings apply to every instance in
 * the process.
 */
public class AimingLinkSettings {

    /**
     * ログ出力するかの設定を取得します。
     *
     * @return 有効な場合true
     */
    public boolean isDebugEnabled() {
        return AimingLinkLogger.isDebugEnabled();
    }

    /**
     * ログ出力の設定 <br>
     * SDKのログ出力の有効/無効の設定を行います。
     * 
     * @param enabled 有効化
     */
    public void setDebugEnabled(boolean enabled) {
        AimingLinkLogger.setDebugEnabled(enabled);
    }

    /**
     * AimingLinkのVersionを取得します。
     * 
     * @return バージョン
     */
    public String getVersion() {
        // Fixed string returned as the SDK version; it is not read from the package.
        return "12.4.1";
    }

    /**
     * ログリスナーの追加 <br>
     * SDKから発生するログをログリスナーから取得できます。
     *
     * @param logListener ログリスナー
     */
    public void addLogListener(AimingLink.LogListener logListener) {
        AimingLinkLogger.registerLogListener(logListener);
    }

    /**
     * ログリスナーの削除 <br>
     * 追加したログリスナーを削除します。
     *
     * @param logListener ログリスナー
     */
    public void removeLogListener(AimingLink.LogListener logListener) {
        AimingLinkLogger.unregisterLogListener(logListener);
    }
}
