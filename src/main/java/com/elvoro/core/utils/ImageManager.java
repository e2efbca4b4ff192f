package com.elvoro.core.utils;

import android.content.Context;

import com.elvoro.core.utils.image.ImageLoader;

public interface ImageManager extends ImageLoader {
   void  init( Context context);
}
