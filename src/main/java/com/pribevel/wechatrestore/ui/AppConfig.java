/*
 * Fixed app constants: a free voice play count and an expiry value.
 */
package com.pribevel.wechatrestore.ui;

public class AppConfig {
    public static final int VOICE_FREE_PALY_COUNT = 3;

	public static final long FREE_EXPIRE_TIME = 1559631911L;
}
