/*
 * Lets the user type feedback and send it to the server. initView builds a title bar whose
 * right-side send action validates the text. getData opens the keyboard on the input field and
 * reads the user ID from the launching Intent. sendQuestionFeedBack posts the trimmed text and
 * that ID as JSON; on a successful reply it shows the server's message and closes the screen.
 */
package com.ralvivo.app.activity.myinformation;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.EmojiUtils;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.widget.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;
import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 意见反馈界面
 */
@ContentView(R.layout.activity_question_feed_back)
public class QuestionFeedBackActivity extends BaseActivity {
    /**
     * 当前登录用户的ID
     */
    public static final String USER_ID_KEY = "USER_ID_KEY";
    @ViewInject(R.id.content_et)
    private EditText contentEditText;
    private String userId;


    @Override
    public void initView() {
        initTitleBar(true, getResources().getString(R.string.question_feed_back), getResources().getString(R.string.question_feed_back_send), R.color.color_4287ff, -1, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emoji are checked before emptiness, so text containing an emoji is refused even
                // if the rest is blank. Only non-empty, emoji-free input after trimming is sent;
                // for example, "   " trims to empty and shows the hint instead.
                if (EmojiUtils.containsEmoji(contentEditText.getText().toString())) {
                    MyToast.show(QuestionFeedBackActivity.this, getString(R.string.no_input_emoji));
                } else {
                    if (!StringUtil.isEmpty(contentEditText.getText().toString().trim())) {
                        sendQuestionFeedBack();
                    } else {
                        MyToast.show(QuestionFeedBackActivity.this, getResources().getString(R.string.feed_back_hint));
                    }
                }
            }
        });
        TrackHelper.track().screen("/activity_question_feed_back").title(getResources().getString(R.string.question_feed_back)).with(getTracker());
    }

    @Override
    public void getData() {
        // Focusing the field and showing the keyboard are posted 100 ms later rather than done at
        // once, so they run after the current setup has returned.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) QuestionFeedBackActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    QuestionFeedBackActivity.this.contentEditText.requestFocus();
                    imm.showSoftInput(QuestionFeedBackActivity.this.contentEditText, 0);
                }
            }
        }, 100);
        getIntentData();
    }

    public void getIntentData() {
        // Null when the launching Intent has no USER_ID_KEY extra.
        userId = getIntent().getStringExtra(USER_ID_KEY);
    }

    public void sendQuestionFeedBack() {
        HttpRequesParams params = new HttpRequesParams("http://gw.example/v1/api/feedback/m/savesuggestion");
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", contentEditText.getText().toString().trim());
            // Android's JSONObject drops a key whose value is null, so without an ID the body
            // carries only the content.
            jsonObject.put("customerSysNo", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(jsonObject.toString());

        HttpUtils.post(this, true, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData>() {
                }.getType();
                ResultData resultData = gson.fromJson(result, type);
                // When isSuccess is false, nothing is shown and the screen stays open with the
                // typed text still in the field.
                if (resultData.isSuccess()) {
                    MyToast.show(QuestionFeedBackActivity.this, resultData.getMessage());
                    QuestionFeedBackActivity.this.finish();
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(QuestionFeedBackActivity.this, failedMsg);
            }
        });
    }
}
