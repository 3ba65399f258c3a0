/*
 * Wraps an ImageView as the sticker's content, so it lies beneath StickerView's border and
 * handles; setImageResource changes the drawable it shows.
 */
package com.ai.turban.editor;

import android.content.Context;
import android.widget.ImageView;

/**
 * A sticker that shows a drawable.
 */
public class StickerImageView extends StickerView {

    private final ImageView imageView;

    public StickerImageView(Context context) {
        super(context);
        imageView = new ImageView(context);
        setContent(imageView);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }
}
