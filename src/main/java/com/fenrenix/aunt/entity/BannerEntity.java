/*
 * Holds one banner's image, text, link and link title, and supplies placeholder banner images.
 */
package com.fenrenix.aunt.entity;

import com.fenrenix.aunt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BannerEntity implements Serializable {
    public  String Img;
    public  String Intro;
    public  String ImgUrl;
    public  String ImgUrlTitle;

    public BannerEntity()
    {

    }
    public BannerEntity(String img,String intro,String imgUrl,String imgUrlTitle)
    {
        this.Img=img;
        this.Intro=intro;
        this.ImgUrl=imgUrl;
        this.ImgUrlTitle =imgUrlTitle;
    }


    @Override
    public String toString() {
        return "BannerEntity{" +
                "Img='" + Img + '\'' +
                ", Intro='" + Intro + '\'' +
                ", ImgUrl='" + ImgUrl + '\'' +
                ", ImgUrlTitle='" + ImgUrlTitle + '\'' +
                '}';
    }

    /**
     * Returns num copies of the same drawable resource id: num 3 gives three identical ids, and
     * num of 0 or less gives an empty list.
     */
    public static List<Integer> getTestData(int num) {

         List<Integer> list =new ArrayList<Integer>();

         for (int i= 0;i < num; i++)
         {
            list.add(R.drawable.test_fra_home_banner) ;
         }
        return  list;
    }
}
