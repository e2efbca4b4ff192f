/*
 * Holds the single-method listener interfaces that the image screens use to report delete, share,
 * local play and go-back actions by page position.
 */
package com.elvoro.view.contents.image.activity;

import com.elvoro.view.contents.image.entity.UIImageChildInfo;

public interface Callback {
	public interface OnDeleteClickListener {
		public void delete(int position);
	}
	
	public interface OnShareClickListener {
		public void share(int position);
	}
	
	public interface OnPlayLocalClickListener {
		public void localPlay(int position, UIImageChildInfo imageFileEntity);
	}
	
	public interface OnGoBackClickListener {
		public void goBack();
	}
}
