// Stand-in for XRichText's RichTextView (the library is served by no registry):
// a read-only column of text blocks and images (http URLs through Glide, local paths through BitmapFactory).
package com.sendtion.xrichtext;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class RichTextView extends ScrollView {

    private LinearLayout allLayout;

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        addView(allLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void clearAllLayout() {
        allLayout.removeAllViews();
    }

    public int getLastIndex() {
        return allLayout.getChildCount();
    }

    public void addTextViewAtIndex(int index, CharSequence text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        allLayout.addView(textView, index, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addImageViewAtIndex(int index, String imagePath) {
        allLayout.addView(createImageView(getContext(), imagePath), index,
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** An image block: http(s) URLs load through Glide, anything else is read as a local file. The path is kept as the content description (Glide keeps its request in the tag). */
    static ImageView createImageView(Context context, String imagePath) {
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setContentDescription(imagePath);
        if (imagePath.startsWith("http")) {
            Glide.with(context).load(imagePath).into(imageView);
        } else {
            imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }
        return imageView;
    }
}
