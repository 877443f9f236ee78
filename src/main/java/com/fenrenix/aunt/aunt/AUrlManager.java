/*
 * Lazily created shared subclass of UrlManager that builds endpoint addresses by appending a fixed
 * path to the inherited baseUrl(). Callers get the one instance through getManger() and call one
 * method per endpoint; no state is kept apart from that instance, so each call rebuilds its
 * string.
 */
package com.fenrenix.aunt.aunt;

import com.fenrenix.aunt.UrlManager;

public class AUrlManager extends UrlManager {

    /**
     * Holds the single instance; it stays null until the first getManger() call creates it.
     */
    static  AUrlManager aUrlManager;
    /**
     * Creates the instance on first use and returns that same object on every later call.
     */
    public static  AUrlManager getManger(){

        if (aUrlManager == null){
            aUrlManager  = new AUrlManager();
        }

        return  aUrlManager;
    }

    public  String findJob (){
        return  baseUrl() +  "/pub/job";
    }

    public  String yuezi (){
        return  baseUrl() +  "/app/v5/confinement";
    }

    public  String yangLao (){
        return  baseUrl() +  "/app/v5/oldhome";
    }

    public  String jobDetail (){
        return  baseUrl() +  "/pub/jobDetail";
    }


    /**
     * Ends with "id=", so the caller must append the record's id to get a usable address.
     */
    public  String JobDetailH5 (){
        return  baseUrl() +  "/app/v5/workdetail?id=";
    }

    public  String getCollectState (){
        return  baseUrl() +  "/user/favorite/jobStatus";
    }

    public  String getArticalList (){
        return  baseUrl() +  "/web/topHot";
    }
    /**
     * Like JobDetailH5, the result ends with "id=" and needs an id appended.
     */
    public  String getArticleDetail(){
        return  baseUrl() +  "/app/v5/article?id=";
    }


    public  String getAuntDetail (){
        return  baseUrl() +  "/user/workerInfo";
    }

    public  String getCollect (){
        return  baseUrl() +  "/user/favorite/job";
    }

    public  String getOrder (){
        return  baseUrl() +  "/user/order/job";
    }


    public  String removeOrder (){
        return  baseUrl() +  "/user/order/removeJob";
    }

    public  String saveResume (){
        return  baseUrl() +  "/user/saveInfo";
    }

    public  String editWork (){
        return  baseUrl() +  "/user/resume/edit";
    }

    public  String uploadWorkImg (){
        return  baseUrl() +  "/user/gallary/upload";
    }

    public  String deleteWorkImg (){
        return  baseUrl() +  "/user/gallary/remove";
    }


    public  String weiTuoManager (){
        return  baseUrl() +  "/pub/orderJob";
    }

    public  String deleteWork (){
        return  baseUrl() +  "/user/resume/remove";
    }


    public  String getTimeLine (){
        return  baseUrl() +  "/user/schedule/timeline";
    }

    public  String getWorkDetail (){
        return  baseUrl() +  "/user/schedule/detail";
    }

    public  String deleteWorkDetail (){
        return  baseUrl() +  "/user/schedule/remove";
    }

    public  String UpdateWorkDetail (){
        return  baseUrl() +  "/user/schedule/edit";
    }


    public  String getScheduleCalendar (){
        return  baseUrl() +  "/user/schedule/calendar";
    }


}
