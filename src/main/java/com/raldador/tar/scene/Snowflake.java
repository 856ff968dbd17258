/*
 * A snowflake sprite that moves itself each time it is drawn, using the real time elapsed since
 * the previous draw. It respawns at a random spot above the screen once it passes y 530 or x 900.
 * Attaching it to a parent triggers the first respawn, which also sets lastTime.
 */
package com.raldador.tar.scene;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.anim.ImageSprite;
import app.anim.SceneNode;

import com.raldador.tar.ai2.GameUtils;

public final class Snowflake extends ImageSprite{
	long lastTime=-1;
	float fallSpeed=0f,driftSpeed=0f,spinSpeed=0f;
	public Snowflake()
	{
		super("UI/xuehua.png");
	}
	
	// places the flake above the screen with a new random size and speeds
	private void respawn()
	{
		lastTime=System.currentTimeMillis();
		this.setPosition(GameUtils.randomInt(-30,800), -GameUtils.randomInt(40, 1000));
		this.setScale(GameUtils.randomFloat(0.3f,0.8f));
		fallSpeed=GameUtils.randomFloat(90f, 120.5f);
		driftSpeed=GameUtils.randomFloat(2f, 20f);
		// Dividing by the scale makes smaller flakes spin faster: at scale 0.5 the rate doubles.
		spinSpeed=GameUtils.randomFloat((float)Math.PI*6f, (float)Math.PI*12f)*(1.0f/this.getScaleX());
	}
	
	@Override
	public void draw2(Canvas canvas, Paint paint)
	{
		// Milliseconds become seconds, so a 50 ms frame gives dt 0.05 and a fall of 4.5 to about 6
		// pixels.
		float dt=(System.currentTimeMillis()-lastTime)*0.001f;
		this.setY(this.getY()+fallSpeed*dt);
		this.setX(this.getX()+driftSpeed*dt);
		float rot=this.getRotation();
		this.setRotation(rot+spinSpeed*dt);
		if (this.getY()>530f||this.getX()>900f)
		{
			respawn();
		}
		lastTime=System.currentTimeMillis();
		super.draw2(canvas, paint);
	}
	
	@Override
	public void setParent(SceneNode parent)
	{
		super.setParent(parent);
		respawn();
	}
}
