package com.ralvivo.app.entity.zijinguinfo;

import com.ralvivo.app.entity.ResultData;

import java.util.ArrayList;

/**
 * 资讯分类的返回 {"success","message","data":[分类...]}
 */
public class ResultAraysTypeData extends ResultData<ArrayList<ZiJinCatgorysInfo>> {
}
