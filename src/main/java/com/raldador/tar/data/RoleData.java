/*
 * Loads character records and their per-level attribute upgrades on first access, then answers
 * lookups by character id. The constructor reads the role file first, then the upgrade file, and
 * attaches each upgrade list to the role whose id the record names. The lookups check the id
 * against the role count. On a bad id they call GameFlags.reset() and return null or an empty
 * string.
 */
package com.raldador.tar.data;

import com.raldador.core.GameFlags;

import java.util.ArrayList;

public final class RoleData
{
    public static RoleData getInstance()
    {
        if (instance == null)
        {
            instance = new RoleData();
        }
        return instance;
    }
    
    /**
     * Returns a copy of the stored upgrade, so callers can change it without touching the table.
     * Returns null when the id or level is out of range or the role has no upgrade list. Unlike
     * the car tables, index 0 here is the first real upgrade, not an empty base entry.
     */
    public final AttributeExt getUpgrade(int roleId, int upgradeLevel)
    {
        AttributeExt attr = null;
        
        if (roleId >= 0 && roleId < getRoleCount() && upgradeLevel >= 0)
        {
            final RoleInfo ri = (RoleInfo) roles.get(roleId);
            
            if (ri.upgrades != null && upgradeLevel < ri.upgrades.size())
            {
                attr = ((AttributeExt) ri.upgrades.get(upgradeLevel)).copy();
            }
        }
        
        if (attr == null)
        {
            GameFlags.reset();
        }
        
        return attr;
    }
    
    public final String getHeadImage(int roleId)
    {
        String headImage = "";
        if (roleId >= 0 && roleId < getRoleCount())
        {
            headImage = ((RoleInfo) roles.get(roleId)).headImage;
        }
        else
        {
            final String message = new StringBuilder(
                    "没找到指定的头像，指定角色的ID错误: ").append(roleId)
                    .toString();
            GameFlags.reset();
        }
        return headImage;
    }
    
    public final int getRoleCount()
    {
        // 0 when the role file could not be opened; every id is then invalid for the lookups.
        return roles == null ? 0 : roles.size();
    }
    
    public final String getBodyImage(int roleId)
    {
        String bodyImage = "";
        
        if (roleId >= 0 && roleId < getRoleCount())
        {
            bodyImage = ((RoleInfo) roles.get(roleId)).figureImage;
        }
        else
        {
            final String message = new StringBuilder(
                    "没找到指定的半身像，指定角色的ID错误: ").append(roleId)
                    .toString();
            GameFlags.reset();
        }
        return bodyImage;
    }
    
    public static RoleData instance = null;
    
    public ArrayList        roles    = null;
    
    // 角色基本属性构造函数
    private RoleData()
    {
        roles = null;
        int count;
        XDReader dis;
        
        dis = XDReader.open("data/people_data.xd");
        if (dis != null)
        {
            // 将角色信息读到ArrayList里。
            count = dis.getCount();
            roles = new ArrayList(count);
            RoleInfo ri = null;
            for (int i = 0; i < count; i++)
            {
                ri = new RoleInfo(dis);
                // Inserts at position roleId. The list index matches roleId only when records
                // arrive as ids 0, 1, 2 and so on in order. An id above the current size throws
                // IndexOutOfBoundsException.
                roles.add(ri.roleId, ri);
                
            }
            
            dis.close();
            
            // 角色属性升级数据导入
            dis = XDReader.open("data/role_upgrade_data.xd");
            // If the upgrade file cannot be opened, the roles stay loaded with null upgrades, so
            // getUpgrade returns null for every role.
            if (dis == null)
            {
                GameFlags.reset();
                return;
            }
            count = dis.getCount();
            
            for (int i = 0; i < count; i++)
            {
                final ArrayList upgrades = new ArrayList();
                
                // Each record holds a role id, two attribute types each with a comma-separated
                // value list, and then a priority list.
                final int roleId = dis.readInt();
                final int pType1 = dis.readInt();
                final String[] p1Values = dis.readString().split(",");
                final int pType2 = dis.readInt();
                final String[] p2Values = dis.readString().split(",");
                final String[] priorities = dis.readString().split(",");
                
                // The upgrade count is the length of the shortest list. For example, lengths 3, 3
                // and 2 give two upgrades.
                final int j = Math.min(
                        Math.min(p1Values.length, p2Values.length),
                        priorities.length);
                
                for (int k = 0; k < j; k++)
                {
                    final AttributeExt attr = new AttributeExt();
                    // Values are divided by 100, so "150" becomes 1.5. Parse errors here are not
                    // caught and propagate out of the constructor.
                    final float p1Value = Float.parseFloat(p1Values[k])
                            / 100.0f;
                    final float p2Value = Float.parseFloat(p2Values[k])
                            / 100.0f;
                    attr.setAttribute(pType1, p1Value);
                    attr.setAttribute(pType2, p2Value);
                    attr.priority = Integer.parseInt(priorities[k]);
                    upgrades.add(attr);
                }
                
                // roleId indexes straight into roles. The two attribute types are stored on the
                // role along with the list.
                final RoleInfo role = (RoleInfo) roles.get(roleId);
                role.upgrades = upgrades;
                role.upgradeTypeA = pType1;
                role.upgradeTypeB = pType2;
            }
            
            dis.close();
            
            final String cc = roles.toString();
            GameFlags.release();
        }
        
    }
}
