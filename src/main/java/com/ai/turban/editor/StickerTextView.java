package com.ai.turban.editor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A sticker that shows a line of text, in the colour and font the editor gives it.
 */
public class StickerTextView extends StickerView {

    private final TextView textView;

    public StickerTextView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // The size is 24 scaled pixels, the unit setTextSize uses when none is given.
        textView.setTextSize(24);
        setContent(textView);
    }

    public String getText() {
        // Converts the TextView's CharSequence to a String, so any styling on the text is dropped.
        return textView.getText().toString();
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextTypeFace(Typeface typeface) {
        textView.setTypeface(typeface);
    }
}
