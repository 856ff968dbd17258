/*
 * Serializable bean describing one user's standing in a competition: the user's base info, rank,
 * points, coins and bonus, plus the competition item and its award item. It is built empty and
 * filled only through setters, and CompetitionResult can carry one instance of it.
 */
package com.bridetra.platform.singlezbs.item;

import com.bridetra.platform.singlezbs.bean.UserInfo;

import java.io.Serializable;

public class CompetitionInfo implements Serializable {
    private UserInfo baseInfo;
    /**
     * Integer fields default to 0, so an unset rank, points, coins or bonus reads back as 0 rather
     * than as missing.
     */
    private int rank;
    private int points;
    private int coins;
    /**
     * Object fields stay null until their setters run, so callers of the getters must allow for
     * null.
     */
    private DKCompetitionItem item;
    private DKCompetitionAwardItem awardItem;
    private int bonus;
    
    public CompetitionInfo() {
        
    }
    
    public UserInfo getBaseInfo() {
        return this.baseInfo;
    }
    
    public void setAwardItem(DKCompetitionAwardItem item) {
        this.awardItem = item;
    }
    
    public void setItem(DKCompetitionItem item) {
        this.item = item;
    }
    
    public void setBaseInfo(UserInfo info) {
        this.baseInfo = info;
    }
    
    public void setRank(int rank) {
        this.rank = rank;
    }
    
    public int getRank() {
        return this.rank;
    }
    
    public void setPoints(int points) {
        this.points = points;
    }
    
    public int getPoints() {
        return this.points;
    }
    
    public void setCoins(int coins) {
        this.coins = coins;
    }
    
    public DKCompetitionItem getItem() {
        return this.item;
    }
    
    public void setBonus(int bonus) {
        this.bonus = bonus;
    }
    
    public int getCoins() {
        return this.coins;
    }
    
    public DKCompetitionAwardItem getAwardItem() {
        return this.awardItem;
    }
    
    public int getBonus() {
        return this.bonus;
    }
}
