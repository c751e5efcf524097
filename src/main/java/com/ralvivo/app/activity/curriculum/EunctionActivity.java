/*
 * Shows and edits the user's education record: university, highest degree, a major typed as text,
 * and a province and city picked in two steps. initView asks for the degree dictionary and getData
 * asks for the top-level area list and the saved record, which setView copies into the views and
 * into the ids zgxlInt, gaoxiaoId and coutryint. The fields start locked, and the title bar's edit
 * action unlocks them and swaps itself for a save action that posts those ids with the major text.
 * Picking a province fetches that province's cities and opens their popup at once. The university
 * comes from a separate list screen, and onResume reads it back from MySharedCache.
 */
package com.ralvivo.app.activity.curriculum;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.authentication.ActiveListAutnenActivity;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.cache.MySharedCache;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.versiononeinfo.EducationInformationData;
import com.ralvivo.app.entity.versiononeinfo.ResultSlectData;
import com.ralvivo.app.entity.versiononeinfo.SelectInfo;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.widget.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 教育信息
 */
@ContentView(R.layout.education_info_layout)
public class EunctionActivity extends BaseActivity {
    @ViewInject(R.id.tv_value2)
    private TextView tvValue2;//高校
    @ViewInject(R.id.tv_value8)
    private TextView tvValue3;//最高学历
    @ViewInject(R.id.nick_name_et)
    private EditText nick_name_et;//专业
    @ViewInject(R.id.tv_value7)
    private TextView tvValue7;//籍贯
    /**
     * Holds the sysNo of the chosen degree. The value 0 means none is chosen yet, and the save
     * action refuses to post while it stays 0.
     */
    private int zgxlInt;//学历sysno
    /**
     * Holds the province sysNo after a province is picked and the city sysNo after a city is
     * picked, so the last pick wins. Save sends it under the "country" key.
     */
    private int coutryint = 0;
    /**
     * Built only when the degree dictionary response arrives, so a tap on the degree field before
     * then does nothing.
     */
    private SpinerPopWindow<SelectInfo> mSpinerPopWindow3;
    private List<SelectInfo> list3;
    private int type = 0;
    /**
     * Puts the normal arrow icon back on the degree field once its popup closes.
     */
    private PopupWindow.OnDismissListener dismissListener3 = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setTextImage(R.mipmap.icon_selectorarrow, tvValue3);
        }
    };
    /**
     * Shows the picked entry's display value in the field and keeps its sysNo in zgxlInt for the
     * save body.
     */
    private AdapterView.OnItemClickListener itemClickListener3 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSpinerPopWindow3.dismiss();
            tvValue3.setText(list3.get(position).getValue());
            zgxlInt = list3.get(position).getSysNo();
        }
    };

    /**
     * Province popup, built from the top-level area list that getjiguanData() loads.
     */
    private SpinerPopWindow<SelectInfo> mSpinerPopWindow7;
    private List<SelectInfo> list5;
    private PopupWindow.OnDismissListener dismissListener5 = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setTextImage(R.mipmap.icon_selectorarrow, tvValue7);
        }
    };
    /**
     * Keeps the province name in stry so the city pick can append to it, then requests that
     * province's cities using its sysNo.
     */
    private AdapterView.OnItemClickListener itemClickListener5 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSpinerPopWindow7.dismiss();
            stry = list5.get(position).getProvinceName();
            tvValue7.setText(stry);
            coutryint = list5.get(position).getSysNo();
            getjiguanData(coutryint);
        }
    };

    private SpinerPopWindow<SelectInfo> mSpinerPopWindow8;
    private List<SelectInfo> list6;
    /**
     * Dismissing the city popup leaves the icon that edit mode shows, not the normal arrow that
     * dismissListener5 sets.
     */
    private PopupWindow.OnDismissListener dismissListener6 = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setTextImage(R.mipmap.icon_selector_rwardrrow, tvValue7);
        }
    };
    /**
     * The field text becomes the province name, two spaces and the city name. For example, picking
     * province "A" and then city "B" shows "A  B".
     */
    private AdapterView.OnItemClickListener itemClickListener6 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSpinerPopWindow8.dismiss();
            stry = stry + "  " + list6.get(position).getCityName();
            tvValue7.setText(stry);
            coutryint = list6.get(position).getSysNo();
        }
    };
    private boolean flags;
    /**
     * Id of the chosen university. setView fills it from the saved record and onResume overwrites
     * it when a new pick is waiting in the cache.
     */
    private int gaoxiaoId = 0;
    private String str;
    private String stry;

    /**
     * The degree dictionary is requested here, apart from the requests in getData, so the degree
     * popup can exist before the saved record arrives.
     */
    @Override
    public void initView() {

        getSelcetData();
        list5 = new ArrayList<>();
        list6 = new ArrayList<>();
        // Starts in read-only mode. Passing 0 to setTextImage makes the resource lookup fail, so
        // the university and degree fields lose their right-hand icons.
        selctBool(true);
        setTextImage(0, tvValue2);
        setTextImage(0, tvValue3);

        // The edit action unlocks the fields and then replaces the title bar with a save action,
        // so one screen serves as both viewer and editor.
        initTitleBarFirSave(true, getResources().getString(R.string.education_bankground_main),
                "编辑", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /**
                         * 可点击
                         */
                        setTextImage(R.mipmap.icon_selector_rwardrrow, tvValue2);
                        setTextImage(R.mipmap.icon_selector_rwardrrow, tvValue3);
                        selctBool(false);
                        nick_name_et.setHint("20个汉字以内");
                        initTitleBarFirSave(true, getResources().getString(R.string.education_bankground_main),
                                getResources().getString(R.string.save_two), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Blocks saving until a degree id is present, either
                                        // loaded by setView or picked from the popup.
                                        if(zgxlInt!=0){
                                            saveContectInformation();
                                        }else{
                                            MyToast.show(EunctionActivity.this,getResources().getString(R.string.xueli_name_no_data_hint));
                                        }

                                    }
                                });
                    }
                });

        /**
         * 添加电教统计
         */
        TrackHelper.track().screen("/education_info_layout").title(getResources().getString(R.string.education_bankground_main)).with(getTracker());
    }

    @Override
    public void getData() {
        // Both requests run independently. The area list feeds only the province popup, and the
        // record feeds only the views and ids.
        getjiguanData();
        getBaseData();
    }

    /**
     * 可点击
     * @param b
     */
    private void selctBool(boolean b) {
        if(b){
            nick_name_et.setClickable(false);
            nick_name_et.setFocusable(false);
            nick_name_et.setFocusableInTouchMode(false);
            nick_name_et.setCursorVisible(false);
            tvValue7.setClickable(false);
            tvValue2.setClickable(false);
            tvValue3.setClickable(false);
        }else{
            nick_name_et.setClickable(true);
            nick_name_et.setFocusable(true);
            nick_name_et.setFocusableInTouchMode(true);
            nick_name_et.setCursorVisible(true);
            tvValue7.setClickable(true);
            tvValue2.setClickable(true);
            tvValue3.setClickable(true);
        }


    }

    /**
     * Null until a successful response with a payload arrives. setView reads it only after it is
     * assigned.
     */
    EducationInformationData educationInformationData;

    /**
     * 教育信息基本数据
     */
    private void getBaseData() {
        // setView runs only for a successful response with a non-null payload. Otherwise the
        // fields keep their empty start state and the ids stay 0.
        HttpRequesParams params = new HttpRequesParams("https://gw.campus.example/v1/api/user/info/education");
        HttpUtils.get(this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type objectType = new TypeToken<ResultData<EducationInformationData>>() {
                }.getType();
                ResultData<EducationInformationData> data = gson.fromJson(result, objectType);
                if (data.isSuccess()) {
                    if (data.getData() != null) {
                        educationInformationData = data.getData();
                        setView();
                    }
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(EunctionActivity.this, failedMsg);
            }
        });
    }

    /**
     * 最高学历
     */
    private void getSelcetData() {
        // The response's ZGXL list becomes the rows of the degree popup, together with the click
        // and dismiss listeners declared above.
        HttpRequesParams params = new HttpRequesParams("https://gw.campus.example/v1/api/dictionary/searchAllDictionaryInfoByCodeList/ZGXL");
        HttpUtils.get(this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type objectType = new TypeToken<ResultData<ResultSlectData>>() {
                }.getType();
                ResultData<ResultSlectData> data = gson.fromJson(result, objectType);
                if (data.isSuccess()) {
                    list3 = data.getData().getZGXL();
                    mSpinerPopWindow3 = new SpinerPopWindow<SelectInfo>(EunctionActivity.this, list3, itemClickListener3);
                    mSpinerPopWindow3.setOnDismissListener(dismissListener3);
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(EunctionActivity.this, failedMsg);
            }
        });
    }

    /**
     * Copying the stored ids means a save that touches no picker still sends the existing
     * university, degree and area.
     */
    private void setView() {
        zgxlInt = educationInformationData.getEducation();
        gaoxiaoId = educationInformationData.getUniversity();
        coutryint = educationInformationData.getCountry();
        tvValue2.setText(educationInformationData.getUniversityName());
        tvValue7.setText(educationInformationData.getCountryTxt());
        nick_name_et.setText(educationInformationData.getMajor());
        tvValue3.setText(educationInformationData.getEducationTxt());
    }

    /**
     * 最高学历
     *
     * @param view
     */
    @Event(value = R.id.tv_value8, type = View.OnClickListener.class)
    private void uploadBaseTxt3(View view) {
        if (mSpinerPopWindow3 == null) {
            return;
        }
        // Matching the popup to the field's width makes the dropdown line up under it.
        mSpinerPopWindow3.setWidth(tvValue3.getWidth());
        mSpinerPopWindow3.showAsDropDown(tvValue3);
        setTextImage(R.mipmap.icon_selector_rwardrrow, tvValue3);

    }

    /**
     * 保存
     */
    public void saveContectInformation() {
        // Posts the major text and the three ids as a JSON body to the same path that getBaseData
        // reads.
        HttpRequesParams params = new HttpRequesParams("https://gw.campus.example/v1/api/user/info/education");
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            // Major, university, education and country go into the body. JSONObject writes the
            // Editable out as its text.
            jsonObject.put("major", nick_name_et.getText());
            jsonObject.put("university", gaoxiaoId);
            jsonObject.put("education", zgxlInt);
            jsonObject.put("country", coutryint);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.setBodyContent(jsonObject.toString());
        HttpUtils.post(this, true, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type objectType = new TypeToken<ResultData>() {
                }.getType();
                ResultData data = gson.fromJson(result, objectType);
                MyToast.show(EunctionActivity.this, data.getMessage());
                // The server message is shown either way, and the screen closes only on success.
                if (data.isSuccess()) {
                    finish();
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(EunctionActivity.this, failedMsg);
            }
        });
    }

    /**
     * 籍贯
     *
     */
    private void getjiguanData() {
        // Passing 0 for both ids requests the top-level list of provinces.
        HttpRequesParams params = new HttpRequesParams("https://gw.campus.example/v1/api/dictionary/getArea");
        params.addBodyParameter("ProvinceSysNo", "0");
        params.addBodyParameter("CitySysNo", "0");
        HttpUtils.get(this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type objectType = new TypeToken<ResultData<ArrayList<SelectInfo>>>() {
                }.getType();
                ResultData<ArrayList<SelectInfo>> data = gson.fromJson(result, objectType);
                if (data.isSuccess()) {
                    list5.clear();
                    list5 = data.getData();
                    mSpinerPopWindow7 = new SpinerPopWindow<SelectInfo>(EunctionActivity.this, 2, list5, itemClickListener5);
                    mSpinerPopWindow7.setOnDismissListener(dismissListener5);
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(EunctionActivity.this, failedMsg);
            }
        });
    }

    /**
     * 籍贯
     *
     */
    private void getjiguanData(int SysNo) {
        // Passing the picked province's sysNo with city 0 requests that province's cities. A new
        // popup is built for each province.
        HttpRequesParams params = new HttpRequesParams("https://gw.campus.example/v1/api/dictionary/getArea");
        params.addBodyParameter("ProvinceSysNo", "" + SysNo);
        params.addBodyParameter("CitySysNo", "0");
        HttpUtils.get(this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type objectType = new TypeToken<ResultData<ArrayList<SelectInfo>>>() {
                }.getType();
                ResultData<ArrayList<SelectInfo>> data = gson.fromJson(result, objectType);
                if (data.isSuccess()) {
                    list6.clear();
                    list6 = data.getData();
                    mSpinerPopWindow8 = new SpinerPopWindow<SelectInfo>(EunctionActivity.this, 3, list6, itemClickListener6);
                    mSpinerPopWindow8.setOnDismissListener(dismissListener6);
                    // The city popup opens as soon as its list arrives, so the city pick follows
                    // the province pick without another tap.
                    mSpinerPopWindow8.setWidth(tvValue7.getWidth());
                    mSpinerPopWindow8.showAsDropDown(tvValue7);
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(EunctionActivity.this, failedMsg);
            }
        });
    }

    /**
     * 籍贯
     *
     * @param view
     */
    @Event(value = R.id.tv_value7, type = View.OnClickListener.class)
    private void uploadBaseTxts(View view) {
        if (mSpinerPopWindow7 == null) {
            return;
        }
        // The field is cleared before choosing, so the old "province  city" text does not stay
        // while a new pair is picked.
        tvValue7.setText("");
        mSpinerPopWindow7.setWidth(tvValue7.getWidth());
        mSpinerPopWindow7.showAsDropDown(tvValue7);
        setTextImage(R.mipmap.icon_selector_rwardrrow, tvValue7);


    }

    /**
     * 选择高校
     *
     * @param view
     */
    @Event(value = R.id.tv_value2, type = View.OnClickListener.class)
    private void uploadSeltTxts(View view) {
        // Opens the university list screen with int_type 3. Its pick comes back through the cache
        // and is read in onResume.
        Bundle bundle = new Bundle();
        bundle.putInt("int_type", 3);
        IntentUtil.redirectToNextActivity(this, ActiveListAutnenActivity.class, bundle);
    }

    /**
     * 设置TextView显示图片位置
     */
    private void setTextImage(int id, TextView textView) {
        // An id of 0 or a missing resource throws inside the try. The catch then leaves a null
        // drawable, which removes the right-hand icon. setBounds is needed because
        // setCompoundDrawables draws using the drawable's own bounds.
        Drawable drawable = null;
        try {
            drawable = getResources().getDrawable(id);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        } catch (Exception e) {
            drawable = null;
        }
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Acts only when a university name is waiting in the cache. It shows the name, takes the
        // matching id, then clears both keys so the same pick is not applied again on a later
        // resume.
        if (!StringUtil.isEmpty(MySharedCache.get("gaoxiao", ""))) {
            if (tvValue2 != null) {
                tvValue2.setText(MySharedCache.get("gaoxiao", ""));
                gaoxiaoId = MySharedCache.get("gaoxiao_id", 0);
            }
            MySharedCache.put("gaoxiao", "");
            MySharedCache.remove("gaoxiao");

            MySharedCache.put("gaoxiao_id", "");
            MySharedCache.remove("gaoxiao_id");
        }
    }
}
