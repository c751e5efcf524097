/*
 * First step of asking a question: takes a title and passes it as TOPIC_TITLE to
 * QuestionDesActivity. A MyTextWatcher is attached with the same 100-character limit the Next
 * handler checks. getData prefills the field with the title of a sticky QuestionDetailInfo when
 * one exists. Registration with EventBus lets a TOPIC_FINISH event for ACTIVITY_TOPIC close the
 * screen, and onDestroy unregisters.
 */
package com.ralvivo.app.activity.msg.creat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.msg.ItemEvent;
import com.ralvivo.app.entity.topic.QuestionDetailInfo;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.MyTextWatcher;
import com.ralvivo.app.widget.MyToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 创建提问title
 */
@ContentView(R.layout.activity_create_topic)
public class QuestionTitleActivity extends BaseActivity {

    @ViewInject(R.id.et_content)
    protected EditText etContent;
    /**
     * Holds the sticky info read in getData; only its title is used here.
     */
    private QuestionDetailInfo questionDetailInfo;

    public static final String QUESTION_TAB = "QUESTION_TAB";
    public static final String QUESTION_ID = "QUESTION_ID";

    @Override
    public void initView() {
        EventBus.getDefault().register(this);

        initTitleBar(true, getString(R.string.create_question), getString(R.string.next), R.color.color_4286fe, -1, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The title must be non-empty after trimming and at most 100 characters. It is
                // passed untrimmed.
                if (TextUtils.isEmpty(etContent.getText().toString().trim())){
                    MyToast.show(QuestionTitleActivity.this, getString(R.string.create_title_null));
                } else if (etContent.getText().toString().length() > 100) {
                    MyToast.show(QuestionTitleActivity.this, getString(R.string.question_name));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("TOPIC_TITLE",etContent.getText().toString());
                    IntentUtil.redirectToNextActivity(QuestionTitleActivity.this, QuestionDesActivity.class,bundle);
                }
            }
        });

        // The hint reuses the question_name string that is also shown when the title exceeds 100
        // characters.
        etContent.setHint(getString(R.string.question_name));

        etContent.addTextChangedListener(new MyTextWatcher(this, etContent, 100, getString(R.string.question_name)));

        // Records a screen view with this path and the create_question title on the tracker from
        // BaseActivity.
        TrackHelper.track().screen("/activity_create_topic").title(getResources().getString(R.string.create_question)).with(getTracker());

    }

    @Override
    public void getData() {
        // The sticky event is read but not removed, so it remains for QuestionDesActivity.
        questionDetailInfo = EventBus.getDefault().getStickyEvent(QuestionDetailInfo.class);
        if (questionDetailInfo != null) {
            etContent.setText(questionDetailInfo.getTitle());
        }
    }

    /**
     * Ignores every event except TOPIC_FINISH for ACTIVITY_TOPIC, on which it finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemEvent itemEvent) {
        if (itemEvent != null) {
            if (itemEvent.getActivity() == ItemEvent.ACTIVITY.ACTIVITY_TOPIC) {
                if (itemEvent.getAction() == ItemEvent.ACTION.TOPIC_FINISH) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in initView.
        EventBus.getDefault().unregister(this);
    }
}
