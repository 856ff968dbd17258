package com.bridetra.platform.singlezbs.item;

import java.io.Serializable;

/** 非棋牌类竞赛的一条排名 */
public class NonchessMyRankItem implements Serializable {
}
