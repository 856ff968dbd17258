package com.raldador.tar.pay;

/** 多酷争霸赛对游戏界面的回调 */
public interface BaiduCompetitionCallback {
	/** 首页赛事弹框中选择进入比赛 */
	void showWindowSuccess();

	/** 成绩上传流程结束 */
	void closeUpload();
}
