/*
 * Shows the result of a scan. When the "bool_get" extra is true, it shows the confirm icon with
 * the shao_one text in color_4287ff; when the extra is false or absent, it shows the warning icon
 * with the shao_two text in color_ff5c5c.
 */
package com.ralvivo.app.activity.curriculum;

import android.widget.ImageView;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.shao_info_layout)
public class ShaoActivity extends BaseActivity {
    @ViewInject(R.id.shao_image)
    private ImageView shao_image;
    @ViewInject(R.id.txt_shao)
    private TextView txt_shao;
    private boolean flag;

    @Override
    public void initView() {
        initTitleBar(true, "");
        // Read before setview, which uses it; a missing extra falls back to the warning state.
        flag = getIntent().getBooleanExtra("bool_get", false);
        setview();
    }

    @Override
    public void getData() {

    }

    private void setview() {
        if (flag) {
            shao_image.setBackgroundResource(R.mipmap.icon_scan_confirm);
            txt_shao.setText(getResources().getString(R.string.shao_one));
            txt_shao.setTextColor(getResources().getColor(R.color.color_4287ff));
        } else {
            shao_image.setBackgroundResource(R.mipmap.icon_scan_warning);
            txt_shao.setText(getResources().getString(R.string.shao_two));
            txt_shao.setTextColor(getResources().getColor(R.color.color_ff5c5c));
        }
    }
}
