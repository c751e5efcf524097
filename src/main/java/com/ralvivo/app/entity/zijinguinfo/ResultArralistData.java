package com.ralvivo.app.entity.zijinguinfo;

import com.ralvivo.app.entity.ResultData;

import java.util.ArrayList;

/**
 * 资讯列表的返回 {"success","message","data":[资讯...]}
 */
public class ResultArralistData extends ResultData<ArrayList<ZiJinGuNewsInfo>> {
}
