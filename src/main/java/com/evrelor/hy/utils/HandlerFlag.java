/*
 * Message codes for the praise pop-up and share results, plus the praise types carried in arg1.
 */
package com.evrelor.hy.utils;

/**
 * Handler消息标志：点赞弹框（arg1为所选的表情，取值即服务端的点赞类型）和分享结果。
 */
public enum HandlerFlag {
	/**
	 * The message's what; the chosen reaction travels in arg1.
	 */
	PraisePopFlag(1100),
	/**
	 * Values 2 to 6 are arg1 values sent to the server, not message codes.
	 */
	PraiseLike(2),
	PraiseCool(3),
	PraiseHappy(4),
	PraiseSad(5),
	PraiseCheer(6),

	/**
	 * Share-result codes sent by SharePlatUtils.
	 */
	flagWeiXin(1101),
	flagSina(1102),
	flagQQ(1103);

	private HandlerFlag(int flag) {
		this.flag = flag;
	}

	public int flag;
}
