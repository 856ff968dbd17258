/*
 * One name entry, read as two strings: name first, then description. It keeps a link to its
 * loader.
 */
package com.raldador.tar.data;

/**
 * NameInfo 名称类
 */
public final class NameInfo
{
    /** NameInfo 构造函数 */
    public NameInfo(NameData owner, XDReader dis)
    {
        this.owner = owner;
        
        name = dis.readString();
        description = dis.readString();
    }
    
    /** 姓名 */
    public String   name;
    
    /** 描述 */
    public String   description;
    
    final NameData owner;
    
}
