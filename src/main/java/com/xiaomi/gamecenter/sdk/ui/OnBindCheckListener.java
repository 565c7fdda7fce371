package com.xiaomi.gamecenter.sdk.ui;

/**
 * The outcome of AccountIsBindCheck; exactly one call per check.
 */
public interface OnBindCheckListener {

    void onBindError(String message);

    void onBound();

    /**
     * The account has no bound platform account, and the player may bind one.
     */
    void onNeedBind();
}
