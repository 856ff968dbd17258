/*
 * Reveals a line one character per show() call into a child text sprite, appending any <...>
 * markup in a single step. state is 1 while typing, 2 once the end is reached and 3 after
 * clearing, and isFinished turns true on the show() after state 2 is reached. updateWorldY
 * completes a line at once; updateWorldX wipes it.
 */
package com.raldador.tar.scene;

import app.anim.ImageSprite;
import app.anim.TextSprite;

public final class TypewriterText extends ImageSprite {
	String shown,text;
	TextSprite label;
	StringBuffer builder;
	int state,index;
	public TypewriterText() {
	reset();
	}

	private boolean finished;

	@Override
	public final void reset(){
		super.reset();
		finished = false;
		state = 0;
		label = new TextSprite("", 23,230+450);
		addChild(label);
		index = 0;
		builder = new StringBuffer();
	}

	//st-ui inner
	public final void startTyping(String paramString) {
		finished = false;
		index = 0;
		text = paramString;
		builder.setLength(0);
		// The first character is shown at once, so the string must be non-empty.
		builder.append(paramString.charAt(index));
		shown = builder.toString();
		state = 1;
	}

	//st-ui main
	@Override
	public final void show() {
		super.show();
		switch(state) {
		case 1:
			index++;
			if (index>=text.length()) {
				state = 2;
				index = text.length()-1;
				label.setText(shown);
			} else {
				char c = text.charAt(index);
				// 尖括号内的标记整段追加
				if (c=='<') {
					// Markup up to and including the next '>' is appended in one step and index
					// lands on the '>'; for example, "a<b>c" shows a, then a<b>, then a<b>c.
					int endBracket = text.indexOf('>', index);
					builder.append(text,index,endBracket+1);
					index = endBracket;
				} else {
					builder.append(c);
				}
				shown = builder.toString();
				label.setText(shown);
			}
			break;
		case 2:
			finished = true;
		break;	
		default:
		break;	
		}
	}

	//st-ui perform
	public final void updateWorldX(){
		index = 0;
		builder.setLength(0);
		shown = builder.toString();
		label.setText(shown);
		state = 3;
	}

	//st-ui perform
	public final void updateWorldY() {
		// Acts only while typing; in any other state the call does nothing.
		if (state==1) {
		index = text.length()-1;
		shown = text.toString();
		label.setText(shown);
		state = 2;	
		}
	}

	public final boolean isFinished() {
		return finished;
	}

}
