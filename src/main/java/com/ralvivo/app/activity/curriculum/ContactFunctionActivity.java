/*
 * Shows the signed-in user's contact details and lets them edit and save them. getData issues two
 * GET requests. One fills the form through setView. The other builds the dial-prefix drop-down
 * from a dictionary list. The form starts read-only. Tapping the title-bar action unlocks the
 * fields and swaps the action to a save handler, which validates the fields and then POSTs them as
 * JSON. phoneInt is shared state: the loaded record, a drop-down pick, and the save step (which
 * defaults it to 86) all write it.
 */
package com.ralvivo.app.activity.curriculum;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.versiononeinfo.ContactInformationData;
import com.ralvivo.app.entity.versiononeinfo.ResultSlectData;
import com.ralvivo.app.entity.versiononeinfo.SelectInfo;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.widget.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is bound through the xUtils ContentView annotation, and each ViewInject field is
 * filled from it by xUtils injection. initView and selctBool dereference these fields, so they
 * must already be injected when those methods run.
 */
@ContentView(R.layout.contact_info_layout)
public class ContactFunctionActivity extends BaseActivity {
    /**
     * Holds the last successfully loaded record, and setView reads its values into the fields. It
     * stays null if the load fails or returns no data.
     */
    ContactInformationData contactInformationData;
    @ViewInject(R.id.address_name_et)
    private EditText address_name_et;
    @ViewInject(R.id.jincontect_name_et)
    private EditText jincontect_name_et;
    @ViewInject(R.id.jinphoone_name_et)
    private EditText jinphoone_name_et;
    /**
     * Shows the company value from the loaded record. selctBool never toggles it, and its text is
     * not included in the save request.
     */
    @ViewInject(R.id.school_name_et)
    private EditText school_name_et;
    @ViewInject(R.id.phone_name_et)
    private EditText phone_name_et;
    @ViewInject(R.id.emali_name_et)
    private EditText emali_name_et;
    /**
     * Holds the WeChat id, which is sent as weixinId.
     */
    @ViewInject(R.id.emali_name_et2)
    private EditText emali_name_et2;

    DateFormat fmtDateAndTime = DateFormat.getDateTimeInstance();

    @ViewInject(R.id.tv_value)
    private TextView tvValue;

    /**
     * Built only after the prefix dictionary loads, so it is null until then; uploadBaseTxt checks
     * for that.
     */
    private SpinerPopWindow<SelectInfo> mSpinerPopWindow1;
    /**
     * Backs the popup, so the positions passed to itemClickListener1 index into this list.
     */
    private List<SelectInfo> list1;
    /**
     * Numeric dial prefix. 0 means nothing is known yet, and both setView and
     * saveContectInformation replace 0 with 86.
     */
    private int phoneInt;

    @Override
    public void initView() {
        // Locks every field first so loaded data is shown read-only until the user chooses to
        // edit.
        selctBool(true);
        // The first title action unlocks the form, then calls initTitleBarFirSave again with a
        // save handler, so the same title slot switches from edit to save.
        initTitleBarFirSave(true, getResources().getString(R.string.contact_names), "编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selctBool(false);
                address_name_et.setHint("50个汉字以内");
                initTitleBarFirSave(true, getResources().getString(R.string.contact_names),
                        getResources().getString(R.string.save_two), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checks run in this order: phone, WeChat id, address, email. Each
                        // value is trimmed, so input of only spaces counts as empty. The first
                        // empty field shows a toast and stops the save. The emergency contact
                        // fields are not checked, so they may be blank.
                        if (StringUtil.isEmpty(phone_name_et.getText().toString().trim())) {
                            MyToast.show(ContactFunctionActivity.this, getResources().getString(R.string.phone_no_xin));
                        } else if (StringUtil.isEmpty(emali_name_et2.getText().toString().trim())) {
                            MyToast.show(ContactFunctionActivity.this, "微信号不能为空");
                        } else if (StringUtil.isEmpty(address_name_et.getText().toString().trim())) {
                            MyToast.show(ContactFunctionActivity.this, "地址不能为空");
                        } else if (StringUtil.isEmpty(emali_name_et.getText().toString().trim())) {
                            MyToast.show(ContactFunctionActivity.this, "邮箱不能为空");
                        } else {
                            saveContectInformation(); //联系人信息保存

                        }

                    }
                });
            }
        });

        // Records a Piwik screen view for this page.
        TrackHelper.track().screen("/contact_info_layout").title(getResources().getString
                (R.string.contact_names)).with(getTracker());

    }

    /**
     * true makes the fields read-only and hides their cursors, and false makes them editable.
     * Unlocking also calls setFocusableInTouchMode(true), because setFocusable(false) clears
     * touch-mode focusability and setFocusable(true) alone does not restore it, so taps would not
     * give focus.
     */
    private void selctBool(boolean bool) {
        if (bool == true) {
            jincontect_name_et.setClickable(false);
            jincontect_name_et.setFocusable(false);

            jinphoone_name_et.setClickable(false);
            jinphoone_name_et.setFocusable(false);

            address_name_et.setClickable(false);
            address_name_et.setFocusable(false);

            phone_name_et.setClickable(false);
            phone_name_et.setFocusable(false);

            emali_name_et.setClickable(false);
            emali_name_et.setFocusable(false);

            emali_name_et2.setClickable(false);
            emali_name_et2.setFocusable(false);

            jincontect_name_et.setCursorVisible(false);
            jinphoone_name_et.setCursorVisible(false);
            address_name_et.setCursorVisible(false);
            phone_name_et.setCursorVisible(false);
            emali_name_et.setCursorVisible(false);
            emali_name_et2.setCursorVisible(false);
            // While tvValue is not clickable, taps on it do not reach uploadBaseTxt, so the prefix
            // list can only open in edit mode.
            tvValue.setClickable(false);
        } else {

            jincontect_name_et.setCursorVisible(true);
            jinphoone_name_et.setCursorVisible(true);
            address_name_et.setCursorVisible(true);
            phone_name_et.setCursorVisible(true);
            emali_name_et.setCursorVisible(true);
            emali_name_et2.setCursorVisible(true);


            jincontect_name_et.setClickable(true);
            jincontect_name_et.setFocusable(true);
            jincontect_name_et.setFocusableInTouchMode(true);

            jinphoone_name_et.setClickable(true);
            jinphoone_name_et.setFocusable(true);
            jinphoone_name_et.setFocusableInTouchMode(true);

            address_name_et.setClickable(true);
            address_name_et.setFocusable(true);
            address_name_et.setFocusableInTouchMode(true);

            phone_name_et.setClickable(true);
            phone_name_et.setFocusable(true);
            phone_name_et.setFocusableInTouchMode(true);

            emali_name_et.setClickable(true);
            emali_name_et.setFocusable(true);
            emali_name_et.setFocusableInTouchMode(true);

            emali_name_et2.setClickable(true);
            emali_name_et2.setFocusable(true);
            emali_name_et2.setFocusableInTouchMode(true);
            tvValue.setClickable(true);
        }
    }

    @Override
    public void getData() {
        // Both requests start without waiting on each other, so the form and the prefix list may
        // be ready in either order.
        getBaseData();
        getSelcetData();
    }

    private void getBaseData() {
        HttpRequesParams params = new HttpRequesParams("http://gw.service.example/v1/api/user/info/contact");
        HttpUtils.get(this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new com.google.gson.reflect.TypeToken<ResultData<ContactInformationData>>() {
                }.getType();
                ResultData<ContactInformationData> resultData = gson.fromJson(result, type);
                // When the call fails or the data is null, the fields stay empty and phoneInt
                // stays 0.
                if (resultData.isSuccess() && resultData.getData() != null) {
                    contactInformationData = resultData.getData();
                    setView();
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(ContactFunctionActivity.this, failedMsg);
            }
        });
    }

    private void getSelcetData() {
        HttpRequesParams params = new HttpRequesParams("http://gw.service.example/v1/api/dictionary/searchAllDictionaryInfoByCodeList/SJHMQZ");
        HttpUtils.get(this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new com.google.gson.reflect.TypeToken<ResultData<ResultSlectData>>() {
                }.getType();
                ResultData<ResultSlectData> resultData = gson.fromJson(result, type);
                if (resultData.isSuccess()) {
                    // The popup is created with this list and with the shared click and dismiss
                    // listeners. Until this point, taps on the prefix label do nothing.
                    list1 = resultData.getData().getSJHMQZ();
                    mSpinerPopWindow1 = new SpinerPopWindow<>(ContactFunctionActivity.this,
                            list1, itemClickListener1);
                    mSpinerPopWindow1.setOnDismissListener(dismissListener1);
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(ContactFunctionActivity.this, failedMsg);
            }
        });
    }


    /*
        联系人信息保存
    */
    public void saveContectInformation() {
        HttpRequesParams params = new HttpRequesParams("http://gw.service.example/v1/api/user/info/contact");
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        // Falls back to 86 when neither the loaded record nor a drop-down pick supplied a prefix.
        if (phoneInt == 0) {
            phoneInt = 86;
        }
        try {
            jsonObject.put("phonePrefix", phoneInt);
            // getText returns the Editable itself, and JSONObject.toString writes it as its
            // string. The saved text is untrimmed, unlike the text checked by validation.
            jsonObject.put("phone", phone_name_et.getText());
            jsonObject.put("email", emali_name_et.getText());
            jsonObject.put("contactAddress", address_name_et.getText());
            jsonObject.put("weixinId", emali_name_et2.getText());
            jsonObject.put("emergencyContact", jincontect_name_et.getText());
            jsonObject.put("emergencyPhone", jinphoone_name_et.getText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(jsonObject.toString());
        HttpUtils.post(this, true, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // The raw ResultData type is enough here, because only the success flag and the
                // message are read.
                Type type = new com.google.gson.reflect.TypeToken<ResultData>() {
                }.getType();
                ResultData resultData = gson.fromJson(result, type);
                // The server message is shown whether or not the save succeeded, and the screen
                // closes only on success.
                MyToast.show(ContactFunctionActivity.this, resultData.getMessage());
                if (resultData.isSuccess()) {
                    finish();
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(ContactFunctionActivity.this, failedMsg);
            }
        });
    }

    private void setView() {
        // Example: a stored prefix of 0 becomes 86, so the label reads "+86". A stored 852 would
        // read "+852".
        phoneInt = contactInformationData.getPhonePrefix();
        if (phoneInt == 0) {
            phoneInt = 86;
        }
        // The label always shows "+" plus the number, but after a drop-down pick it shows the
        // item's value text instead.
        tvValue.setText("+" + phoneInt);
        phone_name_et.setText(contactInformationData.getPhone());
        emali_name_et.setText(contactInformationData.getEmail());
        school_name_et.setText(contactInformationData.getCompany());
        jincontect_name_et.setText(contactInformationData.getEmergencyContact());
        jinphoone_name_et.setText(contactInformationData.getEmergencyPhone());
        address_name_et.setText(contactInformationData.getContactAddress());
        emali_name_et2.setText(contactInformationData.getWeixinId());

    }

    //*********************region 电话区号*******************
    @Event(value = R.id.tv_value, type = View.OnClickListener.class)
    private void uploadBaseTxt(View view) {
        // 区号列表尚未加载
        if (mSpinerPopWindow1 == null) {
            return;
        }
        // The popup is sized from the label, and the (int) cast truncates the result. For example,
        // a 100×40 px label gives a 140×172 px popup, about four rows tall.
        mSpinerPopWindow1.setWidth((int) (tvValue.getWidth() * 1.4));
        mSpinerPopWindow1.setHeight((int) (tvValue.getHeight() * 4.3));
        mSpinerPopWindow1.showAsDropDown(tvValue);
        // Sets the arrow icon while the list is open, and dismissListener1 sets it back when the
        // list closes.
        setTextImage(R.mipmap.icon_selectorarrow, tvValue);
    }

    private void setTextImage(int drawableId, TextView tv) {
        // getDrawable(int) without a theme is the older Resources call, and it resolves the
        // drawable from the app resources.
        Drawable topDrawable = getResources().getDrawable(drawableId);
        // 必须设置图片大小，否则不显示
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        // Places the drawable to the right of the text and clears the other three sides.
        tv.setCompoundDrawables(null, null, topDrawable, null);
    }

    //popwindow消失后，重设箭头图标
    private PopupWindow.OnDismissListener dismissListener1 = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Runs on every dismissal, including the dismiss called from itemClickListener1.
            setTextImage(R.mipmap.icon_selectorarrow, tvValue);
        }
    };

    //电话号码
    private AdapterView.OnItemClickListener itemClickListener1 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Closes the list first, then shows the item's display value and stores its code as
            // the numeric prefix. For example, an item whose code is "852" sets phoneInt to 852.
            // Integer.parseInt throws if the code is not a plain integer.
            mSpinerPopWindow1.dismiss();
            // The display text comes from getValue while the saved number comes from getCode, so
            // the two can differ.
            tvValue.setText(list1.get(position).getValue());
            phoneInt = Integer.parseInt(list1.get(position).getCode());
        }
    };
//*********************endregion*******************

}
