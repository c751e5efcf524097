/*
 * Stores a list of TopicEntity under a cache key as one Gson JSON string in MySharedCache and
 * reads it back. getDataList turns an empty or missing value into a new empty list, so after
 * clearData stores an empty string, reads return an empty list. cleanDataItem reads the list,
 * drops entries with the given sysNo and writes the result back.
 */
package com.ralvivo.app.utils;

import com.ralvivo.app.cache.MySharedCache;
import com.ralvivo.app.entity.topic.TopicEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SharePreChoice {

    public static final String LIST = "list";


    public static void setData(String cacheKey, List<TopicEntity> datalist) {
        // A null list is ignored and leaves the stored value as it was; an empty list is stored as
        // "[]".
        if (datalist != null) {
            Gson gson = new Gson();
            //转换成json数据，再保存
            String strJson = gson.toJson(datalist);
            MySharedCache.put(cacheKey, strJson);
        }
    }

    public static void clearData(String cacheKey) {
        MySharedCache.put(cacheKey, "");
    }

    public static List<TopicEntity> getDataList(String cacheKey) {
        List<TopicEntity> datalist;
        String strJson = MySharedCache.get(cacheKey, "");
        if (!StringUtil.isEmpty(strJson)) {
            Gson gson = new Gson();
            datalist = gson.fromJson(strJson, new TypeToken<List<TopicEntity>>() {
            }.getType());//一定要这样写，否则解析出来是默认的LinkedTreeMap<String,Object>
        } else {
            datalist = new ArrayList<>();
        }
        return datalist;
    }


    /**
     * 删除指定的值
     *
     * @param cacheKey
     */
    public static void cleanDataItem(String cacheKey, int sysNo) {
        List<TopicEntity> topicEntityList = getDataList(cacheKey);
        if (topicEntityList != null) {
            if (topicEntityList.size() > 0) {
                // Decrementing i after a removal makes the loop check the same index again, which
                // now holds the next element. For example, with sysNo values 5, 5, 7 and sysNo 5,
                // both 5s are removed. The list is written back even if nothing matched, but an
                // empty stored list is left untouched.
                for (int i = 0; i < topicEntityList.size(); i++) {
                    TopicEntity temp = topicEntityList.get(i);
                    if (sysNo == topicEntityList.get(i).getSysNo()) {
                        topicEntityList.remove(i);
                        i--;
                    }
                }
                setData(cacheKey, topicEntityList);
            }
        }
    }
}
