/*
 * Home-screen data read straight from the "d" object of a response, with Result, ImgInfo and
 * Banner matched by field name.
 */
package com.fenrenix.aunt.entity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class HomeEntity {
    public int Result;
    public List<BannerEntity> ImgInfo = new ArrayList<>();
    /**
     * The field named Banner holds HomeItemEntity items, while ImgInfo holds BannerEntity items.
     */
    public List<HomeItemEntity> Banner = new ArrayList<>();//Banner图

    public HomeEntity() {
    }

    public HomeEntity(int result, List<BannerEntity> imgInfo, List<HomeItemEntity> banner) {
        Result = result;
        ImgInfo = imgInfo;
        Banner = banner;
    }

    public static HomeEntity getHomeEntity(String jsonStr) {
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(jsonStr, JsonObject.class);
        JsonObject d = jsonObject.get("d").getAsJsonObject();
        // Result is not checked here, so callers must check the returned entity's Result
        // themselves.
        HomeEntity homeEntity = gson.fromJson(d, HomeEntity.class);
        return homeEntity;
    }

}
