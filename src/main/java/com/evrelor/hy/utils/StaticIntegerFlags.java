package com.evrelor.hy.utils;

/**
 * 整型标志：主页切换、悬浮按钮、请求码、Handler消息、裁剪尺寸和分页大小。
 * Message.what values lie above 1000, clear of the literal codes the handlers also compare.
 */
public enum StaticIntegerFlags {
	// 主页四个页面及圈子页面
	PlazaFragment(0),
	SquareFragment(1),
	SearchFragment(2),
	PersonalFragment(3),

	// 悬浮按钮显示与否
	FLOATBtnNoShow_flag(0),
	FLOATBtnShow_flag(1),

	// 拍照、相册、裁剪的请求码
	TAKE_PIC(1),
	CLIPPING_FLAG(10),
	CHOOSE_PIC(11),

	// 裁剪输出的宽高
	Crop_outputX(640),
	Crop_outputY(640),

	// 每页条数
	PAGE_SIZE_10(10),
	PAGE_SIZE_20(20),

	// 官方圈子的id
	CIRCLE_ID(10000),

	// 发布页添加标签
	ISSUE_TAG(1),

	// Handler消息
	AddCircleMemeber(1001),
	Check_cirlceName(1002),
	GetSwitchpagerInfo(1003),
	SearchTag_flag(1004),
	SearchTag_Delflag(1005),
	SCA_UploadImg(1006),
	ISSUE_AddMark(1007),
	ISSUE_removeMark(1008),
	LIGHTERShow_flag(1009),
	// 修改圈子：Handler消息，也是请求码
	Modif_circle(1010),
	Modif_circleavatar(1011),
	// 圈子操作页的返回码
	Circle_quit(1012),
	Circle_modif(1013);

	private StaticIntegerFlags(int flag) {
		this.flag = flag;
	}

	public int flag;
}
