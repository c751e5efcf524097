/*
 * Shows the signed-in user's basic profile, lets the user edit it and saves it back to the server.
 * getData fires three independent requests: the profile, which setView copies into the widgets and
 * the id fields, and the dictionary lists that back the pickers. A picker popup stays null until
 * its list arrives, so its tap handler does nothing before then. The title bar button first
 * unlocks the form, then becomes Save. Save checks sex, birthday and identity number in that
 * order, then posts xbInt, mzInt, zgxlInt, coutryint and timesContrl as JSON.
 */
package com.ralvivo.app.activity.curriculum;

import android.app.DatePickerDialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.versiononeinfo.BaseInformationData;
import com.ralvivo.app.entity.versiononeinfo.ResultSlectData;
import com.ralvivo.app.entity.versiononeinfo.SelectInfo;
import com.ralvivo.app.entity.versiononeinfo.UserBaseSaveInfo;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.DataUtils;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.widget.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is injected through the ContentView annotation. The ViewInject fields below are bound
 * to view ids, and the Event methods become click listeners on views by id.
 */
@ContentView(R.layout.base_info_layout)
public class BaseInfoActivity extends BaseActivity {

    /**
     * Name input, sent as "name". It is read-only until Edit is tapped.
     */
    @ViewInject(R.id.nick_name_et)
    private EditText nickNameEditText;

    /**
     * Sex picker anchor. Its click handler is uploadBaseTxt, and its chosen SysNo lands in xbInt.
     */
    @ViewInject(R.id.tv_value)
    private TextView tvValue;

    /**
     * Birthday display. Tapping it opens a date picker whose result is written to timesContrl.
     */
    @ViewInject(R.id.tv_value5)
    private TextView tvValue5;

    /**
     * Native place display. It shows the province name, then "province  city" once a city is
     * picked.
     */
    @ViewInject(R.id.tv_value6)
    private TextView tvValue6;

    /**
     * The field is named tvValue2 but is bound to tv_value7. It anchors the identity type picker,
     * and its choice goes to mzInt.
     */
    @ViewInject(R.id.tv_value7)
    private TextView tvValue2;

    /**
     * The field is named tvValue3 but is bound to tv_value8. It anchors the certificate type
     * picker, and its choice goes to zgxlInt.
     */
    @ViewInject(R.id.tv_value8)
    private TextView tvValue3;

    /**
     * Free text sent as "dietTaboo" on save.
     */
    @ViewInject(R.id.jinji_name_et)
    private EditText jinji_name_et;

    /**
     * Identity number, sent as "identity". Save is refused while it is empty.
     */
    @ViewInject(R.id.id_name_et)
    private EditText id_name_et;

    /**
     * list1 to list3 hold the sex, identity type and certificate type options. Each is replaced by
     * the list from the dictionary response. The empty lists built in initView only last until
     * that response arrives.
     */
    private List<SelectInfo> list1;
    private List<SelectInfo> list2;
    private List<SelectInfo> list3;

    /**
     * list5 holds the provinces from the top-level area request. list6 holds the cities of the
     * most recently picked province.
     */
    private List<SelectInfo> list5;
    private List<SelectInfo> list6;

    DateFormat fmtDateAndTime = DateFormat.getDateTimeInstance();

    /**
     * Each popup is built only after its list request succeeds. Until then it is null, and the
     * matching tap handler returns early.
     */
    private SpinerPopWindow<SelectInfo> mSpinerPopWindow1;
    private SpinerPopWindow<SelectInfo> mSpinerPopWindow2;
    private SpinerPopWindow<SelectInfo> mSpinerPopWindow3;
    private SpinerPopWindow<SelectInfo> mSpinerPopWindow4;

    private SpinerPopWindow<SelectInfo> mSpinerPopWindow5;
    private SpinerPopWindow<SelectInfo> mSpinerPopWindow6;

    /**
     * SysNo values of the chosen sex, identity type and certificate type. They are filled by
     * setView or by the pickers. 0 is the field default, and a 0 in xbInt blocks Save.
     */
    private int xbInt;
    private int mzInt;
    private int zgxlInt;
    private int yfccInt;
    UserBaseSaveInfo mInfos;
    private BaseInformationData baseInformationData;//基本数据信息

    /**
     * Sent as "nativePlace". A province pick sets it to the province SysNo and a later city pick
     * overwrites it with the city SysNo. If the city popup is dismissed without a choice, the
     * province SysNo is what gets saved.
     */
    private int coutryint=0;



    /**
     * Builds the read-only state first. The title bar button is then wired as a two-stage control:
     * Edit unlocks the form, and its handler replaces the button with Save.
     */
    @Override
    public void initView() {
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();
        list3 = new ArrayList<>();
        list5 = new ArrayList<>();
        list6 = new ArrayList<>();

        selctBool(true);

        // Resource id 0 makes getDrawable throw. setTextImage catches that and clears the
        // right-hand icon, so the read-only form shows no dropdown arrows.
        setTextImage(0, tvValue);
        setTextImage(0, tvValue2);
        setTextImage(0, tvValue3);
        setTextImage(0, tvValue5);
        setTextImage(0, tvValue6);

        initTitleBarFirSave(true, getResources().getString(R.string.base_info), "编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlocking also makes the birthday view visible, which setView hides when the
                // stored birthday is unset.
                selctBool(false);

                setTextImage(R.mipmap.icon_selectorarrow, tvValue);
                setTextImage(R.mipmap.icon_selectorarrow, tvValue2);
                setTextImage(R.mipmap.icon_selectorarrow, tvValue3);
                setTextImage(R.mipmap.icon_selectorarrow, tvValue5);
                setTextImage(R.mipmap.icon_selectorarrow, tvValue6);

                nickNameEditText.setHint("不超过20个汉字");


                // Calling initTitleBarFirSave again swaps the button text and listener. Edit
                // therefore runs once, and later taps go to the save handler.
                initTitleBarFirSave(true, getResources().getString(R.string.base_info), getResources().getString(R.string.save_two), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checks run in the order sex, birthday, identity number, and only the
                        // first failing one shows a toast. timesContrl is 0 only if setView never
                        // ran, for example when the profile request failed. In that case the user
                        // must pick a date before saving.
                        if (xbInt != 0) {
                            if (timesContrl != 0) {
                                if (!StringUtil.isEmpty(id_name_et.getText().toString())) {
                                    saveBaseInformation();
                                } else {
                                    MyToast.show(BaseInfoActivity.this, getResources().getString(R.string.zhengjian_name_no_data_hint));
                                }
                            } else {
                                MyToast.show(BaseInfoActivity.this, getResources().getString(R.string.birth_name_no_data_hint));
                            }
                        } else {
                            MyToast.show(BaseInfoActivity.this, getResources().getString(R.string.xinbie_name_no_data_hint));
                        }
                    }
                });
            }
        });

        // Reports a screen view for this page to the Piwik tracker.
        TrackHelper.track().screen("/base_info_layout").title(getResources().getString(R.string.base_info)).with(getTracker());
    }

    @Override
    public void getData() {
        getBaseData();
        getSelcetData();
        getjiguanData();

    }
    /**
     * true locks the form and false unlocks it. setFocusable(false) also clears
     * focusable-in-touch-mode. That is why the unlock branch restores it: without it a tap could
     * not put the cursor in the fields.
     */
    private void selctBool(boolean is){
        if(is){
            nickNameEditText.setClickable(false);
            nickNameEditText.setFocusable(false);

            jinji_name_et.setClickable(false);
            jinji_name_et.setFocusable(false);

            id_name_et.setClickable(false);
            id_name_et.setFocusable(false);

            nickNameEditText.setCursorVisible(false);
            jinji_name_et.setCursorVisible(false);
            id_name_et.setCursorVisible(false);

            tvValue.setClickable(false);
            tvValue2.setClickable(false);
            tvValue3.setClickable(false);
            tvValue5.setClickable(false);
            tvValue6.setClickable(false);

        }else{
            nickNameEditText.setCursorVisible(true);
            jinji_name_et.setCursorVisible(true);
            id_name_et.setCursorVisible(true);

             nickNameEditText.setClickable(true);
            nickNameEditText.setFocusable(true);
            nickNameEditText.setFocusableInTouchMode(true);

            jinji_name_et.setClickable(true);
            jinji_name_et.setFocusable(true);
            jinji_name_et.setFocusableInTouchMode(true);

            id_name_et.setClickable(true);
            id_name_et.setFocusable(true);
            id_name_et.setFocusableInTouchMode(true);

            tvValue.setClickable(true);
            tvValue2.setClickable(true);
            tvValue3.setClickable(true);
            tvValue5.setClickable(true);
            tvValue5.setVisibility(View.VISIBLE);
            tvValue6.setClickable(true);

        }

    }


    /**
     * 获取性别、身份类型、证件类型的选项
     * 接口获取
     */
    private void getSelcetData() {
        // One request fetches three dictionaries at once, named in the path as XB, SFLX and ZJLX.
        // The data object carries one option list per code.
        HttpRequesParams params = new HttpRequesParams("https://gw.app.example/v1/api/dictionary/searchAllDictionaryInfoByCodeList/XB,SFLX,ZJLX");
        HttpUtils.get(this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<ResultSlectData>>() {
                }.getType();
                ResultData<ResultSlectData> resultData = gson.fromJson(result, type);
                // If isSuccess is false, nothing is shown and the popups stay null, so those
                // pickers silently ignore taps.
                if (resultData.isSuccess()) {
                    list1 = resultData.getData().getXB();
                    list2 = resultData.getData().getSFLX();
                    list3 = resultData.getData().getZJLX();
                    mSpinerPopWindow1 = new SpinerPopWindow<SelectInfo>(BaseInfoActivity.this, list1, itemClickListener1);
                    mSpinerPopWindow1.setOnDismissListener(dismissListener1);
                    mSpinerPopWindow2 = new SpinerPopWindow<SelectInfo>(BaseInfoActivity.this, list2, itemClickListener2);
                    mSpinerPopWindow2.setOnDismissListener(dismissListener2);
                    mSpinerPopWindow3 = new SpinerPopWindow<SelectInfo>(BaseInfoActivity.this, list3, itemClickListener3);
                    mSpinerPopWindow3.setOnDismissListener(dismissListener3);
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(BaseInfoActivity.this, failedMsg);
            }
        });
    }

    /**
     * 获取籍贯 1级
     * 公用参数接口
     */
    private void getjiguanData() {
        // ProvinceSysNo 0 together with CitySysNo 0 asks for the top level of the area tree. That
        // list feeds the province popup.
        HttpRequesParams params = new HttpRequesParams("https://gw.app.example/v1/api/dictionary/getArea");
        params.addBodyParameter("ProvinceSysNo","0");
        params.addBodyParameter("CitySysNo","0");
        HttpUtils.get(this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<ArrayList<SelectInfo>>>() {
                }.getType();
                ResultData<ArrayList<SelectInfo>> resultData = gson.fromJson(result, type);
                if (resultData.isSuccess()) {
                    list5.clear();
                    list5 = resultData.getData();
                    //省
                    mSpinerPopWindow5 = new SpinerPopWindow<SelectInfo>(BaseInfoActivity.this, 2, list5, itemClickListener5);
                    mSpinerPopWindow5.setOnDismissListener(dismissListener5);
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(BaseInfoActivity.this, failedMsg);
            }
        });
    }

    /**
     * 获取籍贯 2级  市
     * 公用参数接口
     * @param coutryint
     */
    private void getjiguanData(int coutryint) {
        // Called from the province item handler with that province's SysNo. On success the city
        // popup is rebuilt and opened straight away under tvValue6, so choosing a province leads
        // directly into choosing a city.
        HttpRequesParams params = new HttpRequesParams("https://gw.app.example/v1/api/dictionary/getArea");
        params.addBodyParameter("ProvinceSysNo",coutryint+"");
        params.addBodyParameter("CitySysNo","0");
        HttpUtils.get(this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<ArrayList<SelectInfo>>>() {
                }.getType();
                ResultData<ArrayList<SelectInfo>> resultData = gson.fromJson(result, type);
                if (resultData.isSuccess()) {
                    list6.clear();
                    list6 = resultData.getData();
                    //市
                    mSpinerPopWindow6 = new SpinerPopWindow<SelectInfo>(BaseInfoActivity.this, 3,list6,itemClickListener6);
                    mSpinerPopWindow6.setOnDismissListener(dismissListener6);

                    mSpinerPopWindow6.setWidth(tvValue6.getWidth());
                    mSpinerPopWindow6.showAsDropDown(tvValue6);
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(BaseInfoActivity.this, failedMsg);
            }
        });
    }

    /**
     * 获取这个用户 的基本数据
     */
    private void getBaseData() {
        // Loads the saved profile. setView runs only when the call succeeds and carries data.
        // Otherwise every id field keeps its default of 0.
        HttpRequesParams params = new HttpRequesParams("https://gw.app.example/v1/api/user/info/base");
        HttpUtils.get(this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<BaseInformationData>>() {
                }.getType();
                ResultData<BaseInformationData> resultData = gson.fromJson(result, type);
                if (resultData.isSuccess()) {
                    if (resultData.getData() != null) {
                        baseInformationData = resultData.getData();
                        setView();
                    }
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(BaseInfoActivity.this, failedMsg);
            }
        });
    }

    /**
     * 保存个人基本数据
     */
    public void saveBaseInformation() {
        // Posts the current form as a JSON body. The picker ids go as strings, and the birthday
        // goes as the long in timesContrl. The server message is toasted in every outcome, and the
        // screen closes only on success.
        HttpRequesParams params = new HttpRequesParams("https://gw.app.example/v1/api/user/info/base");
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", nickNameEditText.getText());
            jsonObject.put("identityCardType", zgxlInt + "");
            jsonObject.put("identityType", mzInt + "");
            jsonObject.put("sex", xbInt + "");
            jsonObject.put("birthday", timesContrl);
            jsonObject.put("identity", id_name_et.getText());
            // Example: picking province SysNo 11 and then a city with SysNo 1101 sends "1101".
            // Picking only the province sends "11".
            jsonObject.put("nativePlace", coutryint + "");
            jsonObject.put("dietTaboo", jinji_name_et.getText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(jsonObject.toString());
        HttpUtils.post(this, true, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // The raw ResultData type is enough here, because only the message and the success
                // flag are read from the save response.
                Type type = new TypeToken<ResultData>() {
                }.getType();
                ResultData resultData = gson.fromJson(result, type);

                MyToast.show(BaseInfoActivity.this, resultData.getMessage());
                if (resultData.isSuccess()) {
                    BaseInfoActivity.this.finish();
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(BaseInfoActivity.this, failedMsg);
            }
        });
    }

    /**
     * Each dismiss listener puts the dropdown arrow back on its anchor view after the popup
     * closes.
     */
    private PopupWindow.OnDismissListener dismissListener1 = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setTextImage(R.mipmap.icon_selectorarrow, tvValue);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener1 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//选择性别
            mSpinerPopWindow1.dismiss();
            tvValue.setText(list1.get(position).getValue());
            xbInt = list1.get(position).getSysNo();
        }
    };

    private PopupWindow.OnDismissListener dismissListener2 = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setTextImage(R.mipmap.icon_selectorarrow, tvValue2);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener2 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//选择身份类型
            mSpinerPopWindow2.dismiss();
            tvValue2.setText(list2.get(position).getValue());
            mzInt = list2.get(position).getSysNo();
        }
    };
    private PopupWindow.OnDismissListener dismissListener3 = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setTextImage(R.mipmap.icon_selectorarrow, tvValue3);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener3= new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//选择证件类型
            mSpinerPopWindow3.dismiss();
            tvValue3.setText(list3.get(position).getValue());
            zgxlInt = list3.get(position).getSysNo();
        }
    };




    private PopupWindow.OnDismissListener dismissListener5 = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setTextImage(R.mipmap.icon_selectorarrow, tvValue6);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener5 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//选择籍贯
            mSpinerPopWindow5.dismiss();
                // stry keeps the province name so the city handler can append the city to it.
                stry = list5.get(position).getProvinceName();
                tvValue6.setText(stry);
                coutryint = list5.get(position).getSysNo();
                // This starts the city request. The city popup opens from that callback, not here.
                getjiguanData(coutryint);
        }
    };
    private PopupWindow.OnDismissListener dismissListener6 = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setTextImage(R.mipmap.icon_selectorarrow, tvValue6);
        }
    };
    /**
     * Composite native place text. It is reset on every province pick, so repeated city picks
     * don't stack names.
     */
    private String stry;
    private AdapterView.OnItemClickListener itemClickListener6 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//选择籍贯
            mSpinerPopWindow6.dismiss();
                // Example: province "P" then city "C" gives "P  C", with two spaces between the
                // names.
                stry =stry+"  "+list6.get(position).getCityName();
                tvValue6.setText(stry);
                coutryint = list6.get(position).getSysNo();
        }
    };

    /**
     * Copies the server ids into the same fields the pickers write. Fields the user leaves
     * unchanged are then saved with their loaded values. The text views show the server-provided
     * labels rather than looking them up in the lists.
     */
    private void setView() {
        mzInt = baseInformationData.getIdentityType();
        xbInt = baseInformationData.getSex();
        zgxlInt = baseInformationData.getIdentityCardType();
        yfccInt = baseInformationData.getGarmentSize();
        coutryint = baseInformationData.getNativePlace();

        tvValue.setText(baseInformationData.getSexTxt());
        tvValue2.setText(baseInformationData.getIdentityTypeTxt());
        tvValue3.setText(baseInformationData.getIdentityCardTypeTxt());

        nickNameEditText.setText(baseInformationData.getName());
        // DataUtils.getData2 formats the stored birthday long for display.
        tvValue5.setText(DataUtils.getData2(baseInformationData.getBirthday()));
        id_name_et.setText(baseInformationData.getIdentity());
        jinji_name_et.setText(baseInformationData.getDietTaboo());
        tvValue6.setText(baseInformationData.getNativePlaceTxt());
        timesContrl = baseInformationData.getBirthday();

        // A non-positive birthday counts as unset. The field is hidden until Edit is tapped and
        // filled with today's date, and timesContrl gets today's value, so the birthday check on
        // Save passes.
        if (timesContrl <= 0) {
            tvValue5.setVisibility(View.INVISIBLE);
            tvValue5.setText(DataUtils.getCurrentTime2());
            timesContrl = DataUtils.getLongByDate2(DataUtils.getCurrentTime2());
        } else {
            tvValue5.setVisibility(View.VISIBLE);
        }
    }

    @Event(value = R.id.tv_value, type = View.OnClickListener.class)
    private void uploadBaseTxt(View v) {// 性别
        // Returns early while the dictionary request is pending or has failed.
        if (mSpinerPopWindow1 == null) {
            return;
        }
        // Matches the popup width to the anchor so the list lines up under the field.
        mSpinerPopWindow1.setWidth(tvValue.getWidth());
        mSpinerPopWindow1.showAsDropDown(tvValue);
        setTextImage(R.mipmap.icon_selectorarrow, tvValue);
    }

    @Event(value = R.id.tv_value7, type = View.OnClickListener.class)
    private void uploadBaseTxt2(View v) {//身份类型
        if (mSpinerPopWindow2 == null) {
            return;
        }
        mSpinerPopWindow2.setWidth(tvValue2.getWidth());
        mSpinerPopWindow2.showAsDropDown(tvValue2);
        setTextImage(R.mipmap.icon_selectorarrow, tvValue2);
    }

    @Event(value = R.id.tv_value8, type = View.OnClickListener.class)
    private void uploadBaseTxt3(View v) {//证件类型
        if (mSpinerPopWindow3 == null) {
            return;
        }
        mSpinerPopWindow3.setWidth(tvValue3.getWidth());
        mSpinerPopWindow3.showAsDropDown(tvValue3);
        setTextImage(R.mipmap.icon_selectorarrow, tvValue3);
    }


    /**
     * Created together with the activity and never updated. The picker therefore always opens at
     * the date the screen was created, not at the stored birthday.
     */
    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months are zero-based, hence the +1. Month index 0 becomes "1", giving
            // "year/1/day". The same string is converted by DataUtils.getLongByDate2 into
            // timesContrl.
            String timeStr = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
            tvValue5.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
            setTextImage(R.mipmap.icon_selectorarrow, tvValue5);
            timesContrl = DataUtils.getLongByDate2(timeStr);
        }
    };
    //选择日期
    @Event(value = R.id.tv_value5, type = View.OnClickListener.class)
    private void uploadBaseTxt5(View v) {//日期

        setTextImage(R.mipmap.icon_selectorarrow, tvValue5);
        new DatePickerDialog(BaseInfoActivity.this, dateSetListener, dateAndTime.get(Calendar.YEAR),
                dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
    }
    /**
     * Birthday as a long produced by DataUtils. 0, the field default, makes Save show the birthday
     * hint.
     */
    long timesContrl;

    //选择籍贯
    @Event(value = R.id.tv_value6, type = View.OnClickListener.class)
    private void uploadBaseTxt6(View v) {//籍贯
        if (mSpinerPopWindow5 == null) {
            return;
        }
        // Clears the old text so a fresh province, then city, string is built. coutryint keeps its
        // previous value until a new item is picked.
        tvValue6.setText("");
        mSpinerPopWindow5.setWidth(tvValue6.getWidth());
        mSpinerPopWindow5.showAsDropDown(tvValue6);
        setTextImage(R.mipmap.icon_selectorarrow, tvValue6);
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set to its minimum
     * size first. Without bounds the icon would not be drawn.
     */
    private void setTextImage(int resId, TextView tvValue) {
        Drawable drawable;
        try {
            drawable = getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        } catch (Exception e) {
            // 资源无效时不显示图标
            drawable = null;
        }
        // A null drawable clears only the right-hand slot. The other three slots are always
        // cleared as well.
        tvValue.setCompoundDrawables(null, null, drawable, null);
    }

}
