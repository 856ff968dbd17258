package app.ui.scroll;

/**
 * 二维向量类 提供基本的向量运算功能
 */
public final class Vector2
{
	/** X坐标 */
	float x;
	
	/** Y坐标 */
	float y;
	
	/**
	 * 构造函数 - 创建空向量
	 */
	public Vector2()
	{
		// Float.MIN_VALUE is the smallest positive float, not a negative one, so this vector is
		// almost zero but not exactly zero.
		x = Float.MIN_VALUE;
		y = Float.MIN_VALUE;
	}
	
	/**
	 * 构造函数 - 创建指定坐标的向量
	 * @param x X坐标
	 * @param y Y坐标
	 */
	public Vector2(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
	
	/** 获取X坐标 */
	public final float getX()
	{ return x; }
	
	/** 设置X坐标 */
	public final void setX(float x)
	{ this.x = x; }
	
	/** 获取Y坐标 */
	public final float getY()
	{ return y; }
	
	/** 设置Y坐标 */
	public final void setY(float y)
	{ this.y = y; }
	
	/** 将向量归一化 */
	public final void normalize()
	{
		// A zero-length vector divides 0 by 0 and gives NaN components.
		float len = (float)Math.sqrt(x * x + y * y);
		x /= len;
		y /= len;
	}
	
	/** 计算向量长度 */
	public final float length()
	{ return (float)Math.sqrt(x * x + y * y); }
	
	/** 计算向量夹角 */
	public final float angle()
	{
		// asin(x/len) only returns values in [-π/2, π/2], so the sign of y is lost. For example,
		// (1,1) and (1,-1) both give π/4.
		float len = length();
		if (len != 0)
			return (float)Math.asin(x / len);
		else 
			return 0;
	}
	
	@Override
	public final String toString()
	{
		return "(" + x + "," + y + ")";
	}
}
