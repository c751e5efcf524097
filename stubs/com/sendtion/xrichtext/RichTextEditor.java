// Stand-in for XRichText's RichTextEditor (the library is served by no registry):
// an editor made of text boxes and images, read back in order by buildEditData().
package com.sendtion.xrichtext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RichTextEditor extends ScrollView {

    private LinearLayout allLayout;
    /** The text box images are inserted into: the last one focused or added. */
    private EditText lastFocusEdit;

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        addView(allLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // 一个空编辑框，新内容从这里开始输入
        addEditTextAtIndex(0, "");
    }

    /** Makes the editor's default box (with this hint and top padding in dp) in place of what it holds. */
    public EditText createEditText(String hint, int paddingTop) {
        clearAllLayout();
        EditText editText = newEditText(paddingTop);
        editText.setHint(hint);
        allLayout.addView(editText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return editText;
    }

    public void clearAllLayout() {
        allLayout.removeAllViews();
    }

    public int getLastIndex() {
        return allLayout.getChildCount();
    }

    public void addEditTextAtIndex(int index, CharSequence text) {
        EditText editText = newEditText(10);
        editText.setText(text);
        allLayout.addView(editText, index, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addImageViewAtIndex(int index, String imagePath) {
        allLayout.addView(RichTextView.createImageView(getContext(), imagePath), index,
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Inserts the image at the cursor of the current box: the text after the cursor moves to a new box below the image. */
    public void insertImage(String imagePath, int width) {
        int index = allLayout.indexOfChild(lastFocusEdit);
        String text = lastFocusEdit.getText().toString();
        int cursor = lastFocusEdit.getSelectionStart();
        lastFocusEdit.setText(text.substring(0, cursor));
        allLayout.addView(RichTextView.createImageView(getContext(), imagePath), index + 1,
                new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
        addEditTextAtIndex(index + 2, text.substring(cursor));
        lastFocusEdit.requestFocus();
    }

    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /** One entry per block, in order: a text box gives inputStr, an image gives imagePath. */
    public List<EditData> buildEditData() {
        List<EditData> dataList = new ArrayList<>();
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            View child = allLayout.getChildAt(i);
            EditData data = new EditData();
            if (child instanceof EditText) {
                data.inputStr = ((EditText) child).getText().toString();
            } else if (child instanceof ImageView) {
                data.imagePath = child.getContentDescription().toString();
            }
            dataList.add(data);
        }
        return dataList;
    }

    private EditText newEditText(int paddingTop) {
        EditText editText = new EditText(getContext());
        editText.setBackground(null);
        int padding = DisplayUtil.getPxByDp(getContext(), 10);
        editText.setPadding(padding, DisplayUtil.getPxByDp(getContext(), paddingTop), padding, 0);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lastFocusEdit = (EditText) v;
                }
            }
        });
        lastFocusEdit = editText;
        return editText;
    }

    public static class EditData {
        public String inputStr;
        public String imagePath;
    }
}
