/*
 * Second step of creating a topic. It takes an optional description and forwards it to
 * TopicCheatImgActivity together with the TOPIC_TITLE it received. The screen registers with
 * EventBus in initView and unregisters in onDestroy, so a TOPIC_FINISH event for ACTIVITY_TOPIC
 * closes it once the topic is created.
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
public class TopicCheatDesActivity extends BaseActivity {

    @ViewInject(R.id.et_content)
    protected EditText etContent;
    /**
     * Stays null when the intent carries no extras and is then forwarded as null.
     */
    private String titleNext;

    @Override
    public void initView() {
        EventBus.getDefault().register(this);

        if (getIntent() != null && getIntent().getExtras() != null){
            titleNext = getIntent().getExtras().getString("TOPIC_TITLE");
        }

        initTitleBar(true, getString(R.string.topic_miaosu), getString(R.string.next), R.color.color_4286fe, -1, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty description passes; only text longer than 100 characters is rejected.
                // "" goes through, and 101 characters show the length message. The text is
                // forwarded untrimmed.
                if (!TextUtils.isEmpty(etContent.getText().toString()) && etContent.getText().toString().length() > 100) {
                    MyToast.show(TopicCheatDesActivity.this, getString(R.string.create_des_length));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("TOPIC_TITLE",titleNext);
                    bundle.putString("TOPIC_DES",etContent.getText().toString());
                    IntentUtil.redirectToNextActivity(TopicCheatDesActivity.this, TopicCheatImgActivity.class,bundle);
                }
            }
        });

        etContent.setHint(getString(R.string.create_des));

        // The watcher uses the same 100 limit and message as the Next check.
        etContent.addTextChangedListener(new MyTextWatcher(this, etContent, 100, getString(R.string.create_des_length)));
    }

    @Override
    public void getData() {

    }

    /**
     * Finishes only on TOPIC_FINISH for ACTIVITY_TOPIC.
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
        EventBus.getDefault().unregister(this);
    }
}
