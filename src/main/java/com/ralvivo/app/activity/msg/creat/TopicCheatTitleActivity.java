/*
 * First step of creating a topic: takes a title and forwards it, trimmed, as TOPIC_TITLE to
 * TopicCheatDesActivity. A MyTextWatcher is attached with the same 10-character limit the Next
 * handler checks. Registration with EventBus lets a TOPIC_FINISH event for ACTIVITY_TOPIC close
 * the screen after the topic is created, and onDestroy unregisters.
 */
package com.ralvivo.app.activity.msg.creat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.msg.ItemEvent;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.MyTextWatcher;
import com.ralvivo.app.widget.MyToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_create_topic)
public class TopicCheatTitleActivity extends BaseActivity {

    private CharSequence temp;
    private int selectionStart;
    private int selectionEnd;

    @ViewInject(R.id.et_content)
    protected EditText etContent;

    @Override
    public void initView() {
        EventBus.getDefault().register(this);

        initTitleBar(true, getString(R.string.creat_topic), getString(R.string.next), R.color.color_4286fe, -1, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Emptiness is checked on trimmed text. The 10-character limit is checked on
                // untrimmed text, but the trimmed text is passed on. For example, "  ab  " counts 6
                // and is sent as "ab". A whitespace-only title is rejected as empty.
                if (TextUtils.isEmpty(etContent.getText().toString().trim())){
                    MyToast.show(TopicCheatTitleActivity.this,getString(R.string.create_title_null));
                }else if (etContent.getText().toString().length() > 10) {
                    MyToast.show(TopicCheatTitleActivity.this, getString(R.string.create_title_length));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("TOPIC_TITLE",etContent.getText().toString().trim());
                    IntentUtil.redirectToNextActivity(TopicCheatTitleActivity.this, TopicCheatDesActivity.class,bundle);
                }
            }
        });

        // The field shares the activity_create_topic layout with the other steps, so the hint sets
        // it up for titles.
        etContent.setHint(getString(R.string.create_title));

        // The watcher uses the same 10 limit and create_title_length message as the Next check.
        etContent.addTextChangedListener(new MyTextWatcher(this, etContent, 10, getString(R.string.create_title_length)));
    }

    @Override
    public void getData() {

    }

    /**
     * Finishes only on TOPIC_FINISH for ACTIVITY_TOPIC and ignores every other event.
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
