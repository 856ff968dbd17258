/*
 * One character's record: an id, four image names and a pull chance, read in that order. RoleData
 * fills in the upgrade data later.
 */
package com.raldador.tar.data;

import java.util.ArrayList;

/**
 * RoleInfo 角色信息类
 */
public final class RoleInfo
{
    /**
     * Set by RoleData after loading; stays null when no upgrade record names this role.
     */
    public ArrayList upgrades       = null;
    
    /**
     * Both type fields stay -1 until upgrade data assigns them.
     */
    public int       upgradeTypeA   = -1;
    
    public int       upgradeTypeB   = -1;
    
    public int       roleId;
    
    public String    nameImage;
    
    public String    figureImage;
    
    public String    headImage;
    
    public String    smallHeadImage;
    
    public int       pullChance;
    
    /** RoleInfo 构造函数 */
    public RoleInfo(XDReader dis)
    {
        roleId = dis.readInt();
        nameImage = dis.readString();
        figureImage = dis.readString();
        headImage = dis.readString();
        smallHeadImage = dis.readString();
        pullChance = dis.readInt();
        
    }
    
    @Override
    public final String toString()
    {
        return "RoleInfo [角色ID=" + roleId + ", 名称图=" + nameImage + ", 形象图="
                + figureImage + ", 大头像=" + headImage + ", 小头像="
                + smallHeadImage + ", 抽取概率=" + pullChance + ", 属性列表="
                + upgrades + "]";
    }
}
