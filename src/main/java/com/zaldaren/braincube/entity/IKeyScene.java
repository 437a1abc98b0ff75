/*
 * Declares a scene that takes key presses and manages focus: keys arrive through onKeyDown, an
 * OnKeyDownScene listener can be attached, a child key scene can be stacked with modal draw,
 * update and parent-disable flags, and registered IFocusedEntity items form the list the current
 * focus moves among.
 */
package com.zaldaren.braincube.entity;

import android.view.KeyEvent;

import com.zaldaren.braincube.KeyControls;

import java.util.List;

import org.anddev.andengine.entity.scene.Scene;

public interface IKeyScene extends KeyControls{
	interface OnKeyDownScene{
		boolean onKeyDown(IKeyScene keyScene,int keyCode,KeyEvent event);
	}
	boolean onKeyDown(int keyCode, KeyEvent event);
	void setOnKeyListener(OnKeyDownScene onKeyListener);
	void setKeyChildScene(IKeyScene keyChildScene);
	void setKeyChildScene(IKeyScene keyChildScene, boolean modalDraw,boolean modalUpdate, boolean disableParentScene);
	IKeyScene getKeyChildScene();
	List<IFocusedEntity> getListFocusedEntity();
	void setCurrentFocusedEntity(IFocusedEntity currentEntity);
	IFocusedEntity getCurrentFocusedEntity();
	OnKeyDownScene getOnKeyListener();
	void registerFocusedEntity(IFocusedEntity pIFocusedEntity);
	Scene getChildScene();
}
