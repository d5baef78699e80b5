/*
 * Single-method callback that PopStory calls after closing itself, on confirm or cancel.
 */
package com.garnelio.qsmem.object.popup.story;

public interface OnSelectStoryListener {
	//返回選擇的劇情id，取消時為空字串
	public void onStory(String story_id);
}
