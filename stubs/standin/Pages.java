// Stands in for the backend's paging: {"pageInfo":{...},"resultList":[...]} for a 0-based page.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public final class Pages {
    public static JsonObject page(List<? extends JsonElement> all, int pageIndex, int pageSize) {
        int total = all.size();
        JsonObject info = new JsonObject();
        info.addProperty("pageIndex", pageIndex);
        info.addProperty("pageCount", pageSize <= 0 ? 0 : (total + pageSize - 1) / pageSize);
        info.addProperty("totalCount", total);
        JsonArray list = new JsonArray();
        if (pageSize > 0) {
            for (int i = pageIndex * pageSize; i >= 0 && i < total && i < (pageIndex + 1) * pageSize; i++) {
                list.add(all.get(i));
            }
        }
        JsonObject page = new JsonObject();
        page.add("pageInfo", info);
        page.add("resultList", list);
        return page;
    }
}
