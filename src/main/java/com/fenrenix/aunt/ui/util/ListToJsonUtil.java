/*
 * Converts between Java lists and JSON text with Gson, through a lazily created singleton.
 * listToJson serializes each element on its own and joins the pieces into one JSON array.
 * getOrderDetail parses such an array back into ServeItemForJsonEntity objects. SAMPLE_JSON holds
 * an example of that array shape as a constant.
 */
package com.fenrenix.aunt.ui.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.aunt.entity.ServeItemForJsonEntity;

import java.lang.reflect.Type;
import java.util.List;

public class ListToJsonUtil {
    private static ListToJsonUtil instance;
    /**
     * Example order detail: an array of service groups, each with a name, a hasMutipleItems flag
     * and an items array whose entries carry account, name, price and total; e.g. the 空调清洗 group
     * has three items and the flag true, while single-item groups have it false.
     */
    private static final String SAMPLE_JSON = "[\n" +
            "  {\n" +
            "    \"hasMutipleItems\" : false,\n" +
            "    \"name\" : \"地板保养\",\n" +
            "    \"items\" : [\n" +
            "      {\n" +
            "        \"account\" : \"21\\/平\",\n" +
            "        \"name\" : \"地板面积\",\n" +
            "        \"price\" : \"10元\\/平\",\n" +
            "        \"total\" : 210\n" +
            "      }\n" +
            "    ]\n" +
            "  },\n" +
            "  {\n" +
            "    \"hasMutipleItems\" : true,\n" +
            "    \"name\" : \"空调清洗\",\n" +
            "    \"items\" : [\n" +
            "      {\n" +
            "        \"account\" : \"1\\/台\",\n" +
            "        \"name\" : \"壁挂式空调\",\n" +
            "        \"price\" : \"100-160元\\/台\",\n" +
            "        \"total\" : 380\n" +
            "      },\n" +
            "      {\n" +
            "        \"account\" : \"1\\/台\",\n" +
            "        \"name\" : \"立柜式空调\",\n" +
            "        \"price\" : \"100-160元\\/台\",\n" +
            "        \"total\" : 380\n" +
            "      },\n" +
            "      {\n" +
            "        \"account\" : \"1\\/台\",\n" +
            "        \"name\" : \"中央空调\",\n" +
            "        \"price\" : \"100-160元\\/台\",\n" +
            "        \"total\" : 380\n" +
            "      }\n" +
            "    ]\n" +
            "  },\n" +
            "  {\n" +
            "    \"hasMutipleItems\" : true,\n" +
            "    \"name\" : \"冰箱除臭\",\n" +
            "    \"items\" : [\n" +
            "      {\n" +
            "        \"account\" : \"1\\/台\",\n" +
            "        \"name\" : \"双门冰箱\",\n" +
            "        \"price\" : \"120-200元\\/台\",\n" +
            "        \"total\" : 330\n" +
            "      },\n" +
            "      {\n" +
            "        \"account\" : \"1\\/台\",\n" +
            "        \"name\" : \"三门冰箱\",\n" +
            "        \"price\" : \"120-200元\\/台\",\n" +
            "        \"total\" : 330\n" +
            "      }\n" +
            "    ]\n" +
            "  },\n" +
            "  {\n" +
            "    \"hasMutipleItems\" : false,\n" +
            "    \"name\" : \"家庭保洁\",\n" +
            "    \"items\" : [\n" +
            "      {\n" +
            "        \"account\" : \"2\\/小时\",\n" +
            "        \"name\" : \"家庭保洁\",\n" +
            "        \"price\" : \"30元\\/小时\",\n" +
            "        \"total\" : 60\n" +
            "      }\n" +
            "    ]\n" +
            "  },\n" +
            "  {\n" +
            "    \"hasMutipleItems\" : false,\n" +
            "    \"name\" : \"擦洗玻璃\",\n" +
            "    \"items\" : [\n" +
            "      {\n" +
            "        \"account\" : \"1\\/平\",\n" +
            "        \"name\" : \"玻璃面积\",\n" +
            "        \"price\" : \"10元\\/平\",\n" +
            "        \"total\" : 10\n" +
            "      }\n" +
            "    ]\n" +
            "  }\n" +
            "]\n";

    private ListToJsonUtil() {
    }

    /**
     * Synchronized lazy creation, so every caller shares one instance.
     */
    public static synchronized ListToJsonUtil getInstance() {
        if (instance == null) {
            instance = new ListToJsonUtil();
        }
        return instance;
    }

    /**
     * Builds the array by hand: Gson serializes each element separately using its runtime class,
     * and a comma follows each one.
     */
    public String listToJson(List<?> list) {
        Gson gson = new Gson();
        StringBuilder json = new StringBuilder();
        json.append("[");
        if (list != null && list.size() > 0) {
            for (Object obj : list) {
                json.append(gson.toJson(obj));
                json.append(",");
            }
            // Overwrites the trailing comma with the closing bracket, so for elements A and B the
            // builder goes from "[A,B," to "[A,B]".
            json.setCharAt(json.length() - 1, ']');
        } else {
            // Null and empty lists both yield "[]".
            json.append("]");
        }
        return json.toString();
    }

    public List<?> getOrderDetail(String json) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson creates
        // ServeItemForJsonEntity objects instead of generic maps.
        Type type = new TypeToken<List<ServeItemForJsonEntity>>() {
        }.getType();
        // Malformed input makes Gson throw JsonSyntaxException. The return type is widened to
        // List<?>, so callers must cast to use the elements.
        List<ServeItemForJsonEntity> list = gson.fromJson(json, type);
        return list;
    }

    /**
     * Left and right button callbacks with the same shape as DialogUtil.DialogUtilListener.
     */
    public interface ListToJsonUtilListener {
        //左按钮
        public void leftBtn();

        //右按钮
        public void rightBtn();
    }
}
