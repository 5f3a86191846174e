package com.belnotec.yegameSdk;

import com.belnotec.yegameSdk.yegame.IListener;

/**
 * 游戏接入方的SDK回调监听
 */
public interface BelnoTecListener extends IListener {
}
