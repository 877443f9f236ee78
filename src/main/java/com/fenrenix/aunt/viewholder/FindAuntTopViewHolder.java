/*
 * Builds the fixed header of the find-aunt screen. The ViewGroup constructor inflates
 * find_aunt_topcode, finds the header's views, sizes the top banner to the screen, starts
 * getBannerLink and wires each entry to its screen. getBannerLink fills the type, link, id and
 * title fields from the server, and the meeting image's click reads them later. That click does
 * nothing until a reply has set all three of type, link and id. The bound list is not used:
 * setData and the other overrides only defer to BaseViewHolder.
 */
package com.fenrenix.aunt.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.activity.EmployerMeetingActivity;
import com.fenrenix.aunt.activity.FindAuntActivity;
import com.fenrenix.aunt.activity.FindManagerActivity;
import com.fenrenix.aunt.activity.SuiYuanActivity;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindAuntTopViewHolder extends BaseViewHolder<List<String>> {

    Context context;
    /**
     * Filled by getBannerLink; the empty strings mark a banner that has not been loaded yet.
     */
    String type = "", link = "", id = "",title="";
    private ImageView meeting_img, iv_find_aunt_vh;
    private ImageView top_img;
    private ImageView manager_img;
    private TextView mother_txt, baby_txt, hourly_txt, old_txt,tv_more;

    /**
     * This constructor finds no child views and starts no request, so none of the header's clicks
     * are set up.
     */
    public FindAuntTopViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }

    public FindAuntTopViewHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.find_aunt_topcode);
        this.context = context;
        iv_find_aunt_vh = (ImageView) parent.findViewById(R.id.iv_find_aunt_vh);
        mother_txt = (TextView) parent.findViewById(R.id.mother_txt);
        baby_txt = (TextView) parent.findViewById(R.id.baby_txt);
        hourly_txt = (TextView) parent.findViewById(R.id.hourly_txt);
        old_txt = (TextView) parent.findViewById(R.id.old_txt);
        meeting_img = (ImageView) parent.findViewById(R.id.meeting_img);
        manager_img = (ImageView) parent.findViewById(R.id.manager_img);
        top_img=(ImageView)parent.findViewById(R.id.top_img);
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)top_img.getLayoutParams();
        // Width is the screen width less 20dp, and height keeps a 976:191 ratio. On a 1080px
        // screen at density 3, width is 1080 - 60 = 1020 and height is 1020*191/976 = 199 after
        // integer division.
        layoutParams.width= CommonMethod.getScreenSize()[0]- CommonMethod.dip2px(itemView.getContext(),20);
        layoutParams.height=layoutParams.width*191/976;
        top_img.setLayoutParams(layoutParams);
        // The request starts before the listeners below are set. Its reply only writes fields and
        // the meeting image, which the click reads when it fires.
        getBannerLink();
        iv_find_aunt_vh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuiYuanActivity.toMe(context);
            }
        });
        mother_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindAuntActivity.tome(context,"mother");
            }
        });
        baby_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FindAuntActivity.tome(context,"baby");
            }
        });
        // This entry opens the list with the "house" flag, not "hourly".
        hourly_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FindAuntActivity.tome(context,"house");
            }
        });
        old_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindAuntActivity.tome(context,"old");

            }
        });
        meeting_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields must be non-empty, which holds only after a successful reply.
                if (!type.equals("") && !link.equals("") && !id.equals("")) {
                    // Falls back to a fixed title when the stored title is null.
                    title=title==null?"雇主见面会":title;
                    EmployerMeetingActivity.toMe(context, type, null, title, link, type, false, id);
                }
            }
        });
        manager_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindManagerActivity.toMe(context);
            }
        });
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
    }

    @Override
    public void setData(List<String> imgdata) {
        super.setData(imgdata);
    }

    @Override
    public void onItemViewClick(List<String> imgdata) {
        super.onItemViewClick(imgdata);
    }

    private void getBannerLink() {

        String url = UrlManager.getInstance().getBanner() + "?column=app_find_person";
        OkHttpUtils.getInstance().get(url, new BaseListener() {
            @Override
            public void onResponse(String response) {
                JSONObject object = null;
                try {
                    object = new JSONObject(response);

                    // Only a "success" status with a JSON array under data is used; a missing
                    // status key throws and ends in the catch.
                    if (object.getString("status").equals("success")) {
                        if (object.has("data") && object.opt("data") instanceof JSONArray) {
                            JSONArray jsonArray = object.getJSONArray("data");
                            if (jsonArray.length() > 0) {
                                // Only the first entry is read. Fields are assigned in order, so
                                // if a later key such as title is missing, getString throws after
                                // type, link and id are already set, and the image is not loaded.
                                JSONObject obj = jsonArray.getJSONObject(0);
                                type = obj.getString("type");
                                link = obj.getString("link");
                                id = obj.getString("id");
                                title=obj.getString("title");
                                String img = obj.getString("image");
                                if (!img.equals("")) {
                                    Glide.with(itemView.getContext()).load(img).into(meeting_img);
                                }
                            }
                            else {
                                // An empty array hides the meeting image; a reply that fails the
                                // checks above leaves the image as it is.
                                meeting_img.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            // A failed request changes nothing, so the fields stay empty and the meeting click
            // stays inert.
            @Override
            public void onFailure(String msg) {

            }
        });
    }
}
