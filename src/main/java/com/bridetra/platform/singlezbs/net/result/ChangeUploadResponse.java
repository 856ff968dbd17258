package com.bridetra.platform.singlezbs.net.result;

/** 设置昵称并上传成绩的应答: ranking 当前排名 */
public class ChangeUploadResponse extends RankResponse2 {
}
