/*
 * Plain holder of a game's credentials and environment type, which defaults to
 * Constant.ENV_PRODUCTION.
 */
package com.eltabex.net;

/**
 * 注册需要的游戏信息
 */
public class YwSyGameInfo {
	public String clientSecret;
	public String gameId;
	public int environmentType = Constant.ENV_PRODUCTION;
}
