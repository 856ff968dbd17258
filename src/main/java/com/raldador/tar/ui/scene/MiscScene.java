/*
 * Builds an animated main/vice driver screen: two sliding side panels, the chosen driver figures
 * and name images, markers, a connecting arrow/string pair, and confirm, back and two invisible
 * tap zones. Every animated element is registered at the same index in targets, enterMotions and
 * exitMotions, so startEnterMotions and startExitMotions can play them all together. The confirm
 * button's introMotion and outroMotion are the only motions reporting back here: the intro's end
 * sets state 1 and enables touches, while the outro's end sets state 2 and forwards any queued tap
 * to the owner. show() rebuilds the whole scene when it has exited or when the stored driver ids
 * no longer match GameState. On the first visit the tutorial overlay and story view take touches
 * until they are dismissed.
 */
package com.raldador.tar.ui.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import app.anim.AnimationManager;
import app.anim.DelayMotion;
import app.anim.ImageSprite;
import app.anim.LinearTween;
import app.anim.Motion;
import app.anim.MotionListener;
import app.anim.OverlayLayer;
import app.anim.SceneNode;
import app.anim.SequenceMotion;
import app.anim.TimedMotion;
import app.anim.Tween;
import app.anim.ValueTween;
import app.anim.WrappedMotion;
import app.ui.scroll.BitmapCache;
import app.ui.scroll.Button2;
import app.ui.scroll.ButtonManager;
import app.ui.scroll.EventListener;
import app.ui.scroll.GraphicsUtil;
import app.ui.scroll.Notification;
import app.ui.scroll.TouchEvent;
import app.ui.Component;
import com.raldador.core.ScreenManager;
import com.raldador.tar.data.GameState;
import com.raldador.tar.data.RoleData;
import com.raldador.tar.data.RoleInfo;
import com.raldador.tar.scene.StorySceneView;
import java.util.ArrayList;

public final class MiscScene extends SceneNode implements Component, EventListener,
                MotionListener 
{
        /**
         * 按钮
         */
        public ButtonManager buttons;

        /**
         * 状态，0 入场未完成、1 等待点击、2 出场未完成
         */
        public int state;

        /**
         * Driver ids copied from GameState in reset(); show() compares them with the live values
         * to detect a change. -1 means no driver is assigned.
         */
        int mainDriverId, viceDriverId;
        /**
         * Three raw lists kept index-aligned: entry i of enterMotions and exitMotions is the
         * motion for the node at targets entry i.
         */
        ArrayList targets, enterMotions, exitMotions;

        /**
         * 操作
         */
        Notification pendingEvent;
        private EventListener listener;

        /**
         * 入场和出场
         */
        Motion introMotion, outroMotion;
        Button2 prevButton, nextButton, confirmButton, backButton;
        ImageSprite leftBg, rightBg, leftBottom, rightBottom, mainDriverMark, viceDriverMark, leftTouchMark,
                        rightTouchMark, leftString, rightString, mainName, viceName;
        ImageSprite[] mainRoles, viceRoles;

        public MiscScene(EventListener listener)
        {
        
                this.listener = listener;
                reset();
        }

        private void startEnterMotions()
        {
        	// Stops any motions still running on this node so they cannot overlap the new set;
        	// each target gets its own motion instance because the lists never share one.
        	AnimationManager.getInstance().stop(this);
                for (int i = 0; i < targets.size(); i++)
                {
                        ((SceneNode) targets.get(i)).startAnimation((Motion) enterMotions.get(i));
                }
        }

        private void startExitMotions()
        {
        	AnimationManager.getInstance().stop(this);
                for (int i = 0; i < targets.size(); i++)
                {
                        ((SceneNode) targets.get(i)).startAnimation((Motion) exitMotions.get(i));
                }
        }

        OverlayLayer guideOverlay = null;
        StorySceneView guideView;

        @Override
        public final void reset()
        {
                super.reset();
                buttons = new ButtonManager();
                // Copies of the w/h fields, which hold the screen size and are set by their
                // initializers before the constructor body calls reset().
                float w = this.w, h = this.h;
				// state returns to 0 on every rebuild, so touches are ignored until the intro
				// finishes again.
				state = 0;
		/**
		 * 定义动画队列
		 */
		targets = new ArrayList();
		enterMotions = new ArrayList();
		exitMotions = new ArrayList();

		/**
		 * 初始化驾驶员
		 */
		mainDriverId = GameState.getInstance().mainDriverId;
		viceDriverId = GameState.getInstance().viceDriverId;
		

		// Invisible tap zone on the left half; together with nextButton, which starts at w/2 + 55,
		// it leaves a 110 px untouchable strip in the middle.
		prevButton = Button2.create(0, 120+40, (int) w / 2 - 55, (int) h - 190-40);
		prevButton.reset();
		prevButton.setAlpha(0);
		this.addChild(prevButton);
		buttons.add(prevButton);
		prevButton.tag = 3100;
		prevButton.setListener(this);

		nextButton = Button2.create((int) w / 2 + 55, 120+40, (int) w / 2, (int) h - 190-40);
		nextButton.reset();
		nextButton.setAlpha(0.01f);
		this.addChild(nextButton);
		buttons.add(nextButton);
		nextButton.tag = 3101;
		nextButton.setListener(this);
		
		
		/**
		 * 绘制背景左右板
		 */
		{
			leftBg = new ImageSprite("UI/juese_bg.png");
			addChild(leftBg);
			// The panel rests at three quarters of its width from the left edge and starts half a
			// screen further left; for a 400 px panel on an 800 px screen it slides from x -100 to
			// 300 in 0.25 s.
			float x = leftBg.getWidth() / 4 * 3, y = h / 2.0f + 40;
			leftBg.setPosition(x - w / 2.0f, y);
			LinearTween enter = new LinearTween(0.25f, x, y);
			LinearTween exit = new LinearTween(0.30f, x - w / 2.0f, y);
			targets.add(leftBg);
			enterMotions.add(enter);
			exitMotions.add(exit);
		}
		{
			rightBg = new ImageSprite("UI/juese_bg.png");
			// The right panel reuses the same image's width and is mirrored with scaleX -1; it
			// starts half a screen to the right of its rest x and slides in.
			float x = w - leftBg.getWidth() / 4 * 3, y = h / 2.0f + 40;
			rightBg.setScaleX(-1);
			rightBg.setPosition(w/2.0f + x, y);
			addChild(rightBg);
			LinearTween enter = new LinearTween(0.25f, x, y);
			LinearTween exit = new LinearTween(0.30f, x + w / 2.0f, y);
			targets.add(rightBg);
			enterMotions.add(enter);
			exitMotions.add(exit);
		}
		
		/**
		 * 绘制主驾驶
		 */
		mainRoles = new ImageSprite[RoleData.getInstance().getRoleCount() + 1];
		for (int n = 0; n < mainRoles.length; n++)
		{
			float x, y;
			if (n < mainRoles.length - 1)
			{
				
				if (mainDriverId != n)
				{
					mainRoles[n] = new ImageSprite();
				}
				else
				{
					mainRoles[n] = new ImageSprite("UI/"
							+ ((RoleInfo) RoleData.getInstance().roles.get(n)).figureImage);
				}
				
				x = w / 2.0f - 364 + 14 - 73;
				y = prevButton.getHeight() / 5 - 30;
			}
			else
			{
				mainRoles[n] = new ImageSprite("UI/role0.png");
				x = 14 + (w / 2.0f - mainRoles[n].getWidth() / 25 * 26);
				y = prevButton.getHeight() / 5;
			}
			mainRoles[n].setPivot(0, 0);
			addChild(mainRoles[n]);
			mainRoles[n].setPosition(x, y);
			mainRoles[n].setVisible(false);
			mainRoles[n].setAlpha(0);
			// Each figure waits 0.3 s and then fades in over 0.2 s, so it appears after the panels
			// have slid into place.
			TimedMotion[] step = { new DelayMotion(0.3f), new ValueTween(0.2f, 1), };
			SequenceMotion sequence = new SequenceMotion(step);
			TimedMotion exit = new ValueTween(0.12f, 0);

			targets.add(mainRoles[n]);
			enterMotions.add(sequence);
			exitMotions.add(exit);
		}
		// mainDriverId must be -1 or a valid role index below getRoleCount(); otherwise the index
		// is out of range.
		if (mainDriverId == -1)
		{
			mainRoles[RoleData.getInstance().getRoleCount()].setVisible(true);
		}
		else
		{
			mainRoles[mainDriverId].setVisible(true);
		}
		
		/**
		 * 绘制副驾驶
		 */
		viceRoles = new ImageSprite[RoleData.getInstance().getRoleCount() + 1];
		for (int n = 0; n < viceRoles.length; n++)
		{
			float x, y;
			if (n < viceRoles.length - 1)
			{
				
				if (viceDriverId != n)
				{
					viceRoles[n] = new ImageSprite();
				}
				else
				{
					viceRoles[n] = new ImageSprite("UI/"
							+ ((RoleInfo) RoleData.getInstance().roles.get(n)).figureImage);
				}
				
				x = w / 2.0f + 14 - 14 - 36;
				y = prevButton.getHeight() / 5 - 30;
				
			}
			else
			{
				viceRoles[n] = new ImageSprite("UI/role0.png");
				x = w / 2.0f + viceRoles[n].getWidth() / 25 - 14;
				y = prevButton.getHeight() / 5;
			}
			viceRoles[n].setPivot(0, 0);
			viceRoles[n].setPosition(x , y);
			viceRoles[n].setVisible(false);
			viceRoles[n].setAlpha(0);
			TimedMotion[] step = { new DelayMotion(0.3f), new ValueTween(0.2f, 1), };
			SequenceMotion sequence = new SequenceMotion(step);
			TimedMotion exit = new ValueTween(0.12f, 0);
			
			targets.add(viceRoles[n]);
			enterMotions.add(sequence);
			exitMotions.add(exit);
		}
		// Only the shown vice figure is attached as a child, although every slot is still
		// registered in the animation lists.
		if (viceDriverId == -1)
		{
			addChild(viceRoles[RoleData.getInstance().getRoleCount()]);
			viceRoles[RoleData.getInstance().getRoleCount()].setVisible(true);
		}
		else
		{
			addChild(viceRoles[viceDriverId]);
			viceRoles[viceDriverId].setVisible(true);
		}

		/**
         * 绘制主副驾驶姓名
         */
        {
        // With no driver assigned, the name is an empty sprite, so its fade animations have
        // nothing visible to show.
        if (GameState.getInstance().mainDriverId == -1)
                mainName = new ImageSprite();
        else
                mainName = new ImageSprite("UI/"
                                + ((RoleInfo) RoleData.getInstance().roles.get(GameState.getInstance().mainDriverId)).nameImage);
        float x = 100;
        float y = h - 32;
        mainName.setPosition(x, y);
        addChild(mainName);
        mainName.setAlpha(0);
        TimedMotion sequence = new ValueTween(0.3f,1);
        TimedMotion exit = new ValueTween(0.24f, 0);
        targets.add(mainName);
        enterMotions.add(sequence);
        exitMotions.add(exit);

        if (GameState.getInstance().viceDriverId == -1)
                viceName = new ImageSprite();
        else
                viceName = new ImageSprite("UI/"
                                + ((RoleInfo) RoleData.getInstance().roles
                                                .get(GameState.getInstance().viceDriverId)).nameImage);
        x = w - 100;
        viceName.setPosition(x, y);
        addChild(viceName);
        viceName.setAlpha(0);
        sequence = new ValueTween(0.3f,1);
        exit = new ValueTween(0.24f, 0);
        targets.add(viceName);
        enterMotions.add(sequence);
        exitMotions.add(exit);
        }
        /**
         * 绘制下一步按钮
         */
        {
                Bitmap[] bitmaps = new Bitmap[3];
                bitmaps[0] = BitmapCache.getInstance().getBitmap("UI/juese_getnew0_btn.png");
                confirmButton = Button2.create(bitmaps);
                confirmButton.reset();
                // Confirm and back taps go straight to the owner and bypass onEvent, so they do
                // not wait for the exit animation.
                confirmButton.setListener(listener);
                confirmButton.tag = 4106;
                float x = w / 2.0f - confirmButton.getWidth() / 2;
                float y = h - confirmButton.getHeight();
                confirmButton.setPosition(x, y+2);
                addChild(confirmButton);
                buttons.add(confirmButton);
                confirmButton.setAlpha(0);
                // The confirm button's 0.5 s fade-in matches the longest enter motion (0.3 s delay
                // plus a 0.2 s fade), so state switches to 1 when every element has arrived.
                introMotion = new ValueTween(0.5f, 1);
                introMotion.setListener(this);
                outroMotion = new ValueTween(0.30f, 0);
                outroMotion.setListener(this);
                targets.add(confirmButton);
                enterMotions.add(introMotion);
                exitMotions.add(outroMotion);
        }
        
        /**
         * 绘制左右底栏和驾驶标记
         */
        {
        	leftBottom = new ImageSprite("UI/juese_bottom.png");
			addChild(leftBottom);
			// The bottom bar is centred half its width in and then shifted 32 px left, so part of
			// it hangs off the left edge; the right bar mirrors this.
			float x = leftBottom.getWidth() / 2 - 32, y = h - leftBottom.getHeight() / 2 + 1;
			leftBottom.setPosition(x , y);
			leftBottom.setAlpha(0);
			TimedMotion enter = new ValueTween(0.3f, 1);
			TimedMotion exit = new ValueTween(0.24f, 0);
			targets.add(leftBottom);
			enterMotions.add(enter);
			exitMotions.add(exit);
        }
        {
			rightBottom = new ImageSprite("UI/juese_bottom.png");
			rightBottom.setScaleX(-1);
			addChild(rightBottom);
			float x = w - rightBottom.getWidth() / 2 + 32, y = h - rightBottom.getHeight() / 2 + 1;
			rightBottom.setPosition(x, y);
			rightBottom.setAlpha(0);
			TimedMotion enter = new ValueTween(0.3f, 1);
			TimedMotion exit = new ValueTween(0.24f, 0);
			targets.add(rightBottom);
			enterMotions.add(enter);
			exitMotions.add(exit);
		}
        
        {
        	mainDriverMark = new ImageSprite("UI/juese_driver.png");
			addChild(mainDriverMark);
			// The marks are placed using the bottom-bar width, two thirds of it in from each edge
			// and a quarter of its height above the bottom.
			float x = rightBottom.getWidth() / 3 * 2, y = h - rightBottom.getHeight() / 4;
			mainDriverMark.setPosition(x , y);
			mainDriverMark.setAlpha(0);
			TimedMotion enter = new ValueTween(0.3f, 1);
			TimedMotion exit = new ValueTween(0.24f, 0);
			targets.add(mainDriverMark);
			enterMotions.add(enter);
			exitMotions.add(exit);
        }
        
        {
        	viceDriverMark = new ImageSprite("UI/juese_vicedriver.png");
			addChild(viceDriverMark);
			float x = w - rightBottom.getWidth() / 3 * 2, y = h - rightBottom.getHeight() / 4;
			viceDriverMark.setPosition(x , y);
			viceDriverMark.setAlpha(0);
			TimedMotion enter = new ValueTween(0.3f, 1);
			TimedMotion exit = new ValueTween(0.24f, 0);
			targets.add(viceDriverMark);
			enterMotions.add(enter);
			exitMotions.add(exit);
        }
        // 主副驾驶轮换箭头
        {
			leftTouchMark = new ImageSprite("UI/juese_touch_mark.png");
			addChild(leftTouchMark);
			float x = leftTouchMark.getWidth() / 2, y = h / 2.0f;
			// The left arrow starts half its height below the screen (h/2 + h/2 + half height) and
			// slides up to mid-height; the right one starts above the screen and slides down.
			leftTouchMark.setPosition(x, h / 2.0f + y + leftTouchMark.getHeight() / 2);
			LinearTween enter = new LinearTween(0.25f, x, y);
			LinearTween exit = new LinearTween(0.30f, x, y + h / 2.0f + leftTouchMark.getHeight() / 2);
			targets.add(leftTouchMark);
			enterMotions.add(enter);
			exitMotions.add(exit);
		}
		{
			rightTouchMark = new ImageSprite("UI/juese_touch_mark.png");
			rightTouchMark.setScaleX(-1);
			addChild(rightTouchMark);
			float x = w - leftTouchMark.getWidth() / 2, y = h / 2.0f;
			rightTouchMark.setPosition(x, y - h / 2.0f - leftTouchMark.getHeight() / 2);
			LinearTween enter = new LinearTween(0.25f, x, y);
			LinearTween exit = new LinearTween(0.30f, x, y - h / 2.0f - leftTouchMark.getHeight() / 2);
			targets.add(rightTouchMark);
			enterMotions.add(enter);
			exitMotions.add(exit);
		}
        //主副驾驶连接绳
        {
        	leftString = new ImageSprite("UI/juese_string.png");
			addChild(leftString);
			// The strings follow the same entry paths as the arrows and use the left arrow's
			// height, so each pair arrives in step.
			float x = leftTouchMark.getWidth() / 2, y = h / 2.0f;
			leftString.setPosition(x, h / 2.0f + y + leftTouchMark.getHeight() / 2);
			LinearTween enter = new LinearTween(0.25f, x, y);
			LinearTween exit = new LinearTween(0.30f, x, y + h / 2.0f + leftTouchMark.getHeight() / 2);
			targets.add(leftString);
			enterMotions.add(enter);
			exitMotions.add(exit);
		}
        {
        	rightString = new ImageSprite("UI/juese_string.png");
			addChild(rightString);
			float x = w - leftTouchMark.getWidth() / 2, y = h / 2.0f;
			rightString.setPosition(x, y - h / 2.0f - leftTouchMark.getHeight() / 2);
			LinearTween enter = new LinearTween(0.25f, x, y);
			LinearTween exit = new LinearTween(0.30f, x, y - h / 2.0f - leftTouchMark.getHeight() / 2);
			targets.add(rightString);
			enterMotions.add(enter);
			exitMotions.add(exit);
		}
        /**
         * 绘制返回按钮
         */
        {
                Bitmap[] bitmaps = new Bitmap[3];
                bitmaps[0] = BitmapCache.getInstance().getBitmap("UI/back_btn.png");
                backButton = Button2.create(bitmaps);
                backButton.reset();
                addChild(backButton);
                buttons.add(backButton);
                backButton.tag = 1000;
                backButton.setListener(listener);
                // Starts h/8 above the top edge and drops to y 0 over 0.33 s.
                backButton.setPosition(10, 0-h/8);
                LinearTween enter = new LinearTween(0.33f, 10, 0);
                LinearTween exit = new LinearTween(0.33f, 10, 0-h/8);
                targets.add(backButton);
                enterMotions.add(enter);
                exitMotions.add(exit);
        }
        
        /**
         * 新手指导
         */
        if (GameState.getInstance().tarGuide[6] == 2)
        {
                guideOverlay = new OverlayLayer(prevButton);
                guideOverlay.addOverlay(mainRoles[mainDriverId == -1 ? RoleData.getInstance().getRoleCount() : mainDriverId]);

                int key=60;

                guideView = new StorySceneView(key,this);
                addChild(guideView,101);
        }
        else
        {
                guideOverlay = null;
        }
        
        if(guideOverlay != null)
        	addChild(guideOverlay,99);
        // Enter motions start right away on every rebuild, so reset() both builds the scene and
        // replays the intro.
        startEnterMotions();

        }

        @Override
        public final void onEvent(Notification event)
        {
                Object source = event.getSource();
                if (source == prevButton)
                {
                        // The tap is queued rather than forwarded at once; onMotionFinished passes
                        // it to the owner after outroMotion ends.
                        pendingEvent = event;
                        startExitMotions();

                        // Tapping the left zone during the tutorial clears step 6 and saves it, so
                        // the overlay will not appear on the next rebuild.
                        if (GameState.getInstance().tarGuide[6] == 2)
                        {
                                GameState.getInstance().tarGuide[6] = 0;
                                GameState.getInstance().saveTarGuide(true);
                        }
                }

                if (source == nextButton)
                {
                        pendingEvent = event;
                        startExitMotions();
                }
        }

        

        @Override
        public final void onTouch(TouchEvent e)
        {
                // While the tutorial is up, buttons receive nothing: the first touch removes the
                // story view, and later touches remove the overlay once it reports it has been
                // dismissed.
                if(guideOverlay!=null){
					guideOverlay.handleEvent(e);
                    if(guideView!=null){
						removeChild(guideView);
						guideView=null;
                    }else{
                    	if(guideOverlay.isDismissed())
						{
							removeChild(guideOverlay);
							guideOverlay=null;
						}
                    }
                }else{
                	// Buttons react only in state 1, after the intro and before an exit begins.
                	if (state == 1)
					{
						buttons.handleTouch(e);
					}
                }
        }

        @Override
        public final void onMotionFinished(Motion action)
        {
                if (action == introMotion)
                {
                        // Clears any tap that came in during the intro, so a stale event is not
                        // forwarded later.
                        pendingEvent = null;

                        state = 1;

                        /**
                         * 入场后首先触发主次驾驶切换动画
                         */
                        WrappedMotion[] mark = new WrappedMotion[4];
                        // Four separate motion instances, one per node, each fading its target out
                        // over 1.5 s and back in over 1.5 s.
                        for (int n = 0; n < mark.length; n++)
                        {
                                Tween[] step = {

                                new ValueTween(1.5f, 0), new ValueTween(1.5f, 1), };

                                SequenceMotion twice = new SequenceMotion(step);
                                mark[n] = new WrappedMotion(twice);
                        }
                        leftTouchMark.startAnimation(mark[0]);
                        rightTouchMark.startAnimation(mark[1]);
                        leftString.startAnimation(mark[2]);
                        rightString.startAnimation(mark[3]);
                        
                        listener.onEvent(new Notification(4141));
                }
                if (action == outroMotion)
                {
                        state = 2;
                        // state 2 makes the next show() rebuild the scene; the queued tap, if any,
                        // reaches the owner only after the exit has finished.
                        if (pendingEvent != null)
                        {
                                listener.onEvent(pendingEvent);
                                pendingEvent = null;
                        }
                }
        }

        @Override
        public final void draw2(Canvas g, Paint p)
        {
                super.draw2(g, p);
                // Runs after the children are drawn and fills the whole screen with black at 0.4
                // alpha.
                GraphicsUtil.fillRect(g, 0, 0, w, h, 0xff000000, 0.4f);
        }
        float w = ScreenManager.getInstance().getWidth(), h = ScreenManager.getInstance().getHeight();
        @Override
        public final void setVisible(boolean b)
        {
                super.setVisible(b);
                // Hiding without a queued tap still plays the exit; its end sets state 2 with
                // nothing to forward, so the scene is rebuilt on the next show().
                if (!b && pendingEvent == null)
                {
                        startExitMotions();
                }
        }

        @Override
        public final void show()
        {
                /**
                 * 刷新主次驾驶状态
                 */
                if (mainDriverId != GameState.getInstance().mainDriverId
                                || viceDriverId != GameState.getInstance().viceDriverId)
                {
                        hide();
                        reset();
                }
                buttons.updateAll();
                // Once the exit has finished, rebuilding here replays the intro the next time the
                // scene is shown.
                if (state == 2)
                {
                        hide();
                        reset();
                }
                if(guideOverlay != null)
                	guideOverlay.show();
                if (guideView != null){
        			guideView.show();
        		}
                
        }
}
