/*
 * Builds tree data for a picker dialog: a root whose twoStageList holds DialogPrickStageInfoEntity
 * nodes, each with its own child list. getStage returns a flat list of hours. getTimeInfo returns
 * a year-to-day tree for the current and the next year, using getMoth to turn a day of the year
 * into a month and day. getNewInfo and getOldInfo turn a ProvinceEntity list into a province, city
 * and district tree. All methods are static and build new objects on each call, with no shared
 * state.
 */
package com.fenrenix.aunt.entity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DialogPrickInfoEntity {//PrickInfo

    public String titleName;
    public List<DialogPrickStageInfoEntity> twoStageList = new ArrayList<>();//第一层中的内容

    public static List<DialogPrickStageInfoEntity> getStage() {
        //时
        List<DialogPrickStageInfoEntity> twoStage = new ArrayList<>();
        // Gives eleven entries, labelled 8点 through 18点, each with an empty id.
        for (int i = 8; i < 19; i++) {
            twoStage.add(new DialogPrickStageInfoEntity("", i + "点"));
        }
        return twoStage;
    }

    public static DialogPrickInfoEntity getTimeInfo() {
        // The year comes from the default Calendar, so the two years shown follow the device
        // clock.
        Calendar cd = Calendar.getInstance();
        int year = cd.get(Calendar.YEAR);
        int year_days = 365;
        boolean isLeapYear = false;
        if ((year % 4 == 0 || year % 400 == 0) && year % 100 != 0) {//判断是否为闰年，赋值
            year_days = 366;
            isLeapYear = true;
        }

        DialogPrickInfoEntity dialogPrickInfoEntity = new DialogPrickInfoEntity();
        // Builds entries for the current year and the next. Each day list uses its own year's
        // year_days and isLeapYear.
        for (int i = year; i < year + 2; i++) {
            // A new day list for each year, so the two year nodes never share children.
            List<DialogPrickStageInfoEntity> dialogPrickTwoStageInfos = new ArrayList<>();
            isLeapYear = (i % 4 == 0 || i % 400 == 0) && i % 100 != 0;
            year_days = isLeapYear ? 366 : 365;

            // j runs from 1 to year_days inclusive, one entry for each day of that year.
            for (int j = 1; j < year_days + 1; j++) {
                int[] moth = getMoth(j, isLeapYear);

                // A month below 10 gets a leading zero and 10 to 12 stay as they are, while the
                // day is never padded. For example, j=45 in a non-leap year gives getMoth {2,14},
                // which becomes "02月14日".
                dialogPrickTwoStageInfos.add(new DialogPrickStageInfoEntity("", (moth[0] / 10 == 1 ? moth[0] : ("0" + moth[0])) + "月" + moth[1] + "日"));
            }

            // The year node's label is the year number followed by 年, and its children are that
            // year's day entries.
            dialogPrickInfoEntity.twoStageList.add(new DialogPrickStageInfoEntity("", i + "年", dialogPrickTwoStageInfos));
        }
        dialogPrickInfoEntity.titleName = "选择时间";

        return dialogPrickInfoEntity;
    }


    /**
     * Walks the months, adding each month's length to moth_all, while day keeps what is left after
     * the earlier months. The first month whose running total reaches days gives {month, day}. For
     * days=60, a leap year gives 31+29=60 and so {2,29}; a non-leap year reaches 90 at March with
     * day=1, giving {3,1}. A days value above the year's total leaves the array at {0,0}, but
     * getTimeInfo only passes 1 to year_days.
     */
    private static int[] getMoth(int days, boolean isLeapYear) {
        int moth_all = 0, moth_day = 0;
        int[] moth = new int[2];
        int day = days;

        for (int i = 1; i < 13; i++) {
            if (i == 1 || i == 3 || i == 5 || i == 7 || i == 8 || i == 10 || i == 12) {
                moth_day = 31;
            } else if (i == 2) {
                if (isLeapYear) moth_day = 29;
                else moth_day = 28;
            } else {
                moth_day = 30;
            }
            moth_all += moth_day;
            if (days - moth_all <= 0) {
                moth = new int[]{i, day};
                break;
            } else {
                day = days - moth_all;
            }
        }
        return moth;
    }


    /**
     * Builds the same three-level tree as getOldInfo, but cuts any province, city or district name
     * longer than six chars to its first six plus "...". Ids stay null because only the name
     * constructors are used. A null dict or array list would throw.
     */
    public static DialogPrickInfoEntity getNewInfo(List<ProvinceEntity> provinceLiastIncode) {
        DialogPrickInfoEntity dialogPrickInfoEntity = new DialogPrickInfoEntity();


        for (int i = 0; i < provinceLiastIncode.size(); i++) {
            List<DialogPrickStageInfoEntity> dialogPrickTwoStageInfos = new ArrayList<>();
            String provice = provinceLiastIncode.get(i).key;
            List<SortCityEntity> arrays = provinceLiastIncode.get(i).dict;


            //第二级
            for (int j = 0; j < arrays.size(); j++) {
                String city = arrays.get(j).key;
                // A seven-char city name becomes its first six chars plus "...", while a six-char
                // name is kept whole. The length is counted in Java chars.
                if (city.length() > 6) {
                    dialogPrickTwoStageInfos.add(new DialogPrickStageInfoEntity(arrays.get(j).key.subSequence(0, 6) + "..."));
                } else {
                    dialogPrickTwoStageInfos.add(new DialogPrickStageInfoEntity(arrays.get(j).key));
                }

                //第三级
                List<String> arrayString = arrays.get(j).array.string;
                for (int m = 0; m < arrayString.size(); m++) {

                    String string = arrayString.get(m).toString();
                    if (string.length() > 6) {
                        // get(j) is the city node added just above, since exactly one city node is
                        // appended for each j.
                        dialogPrickTwoStageInfos.get(j).dialogPrickTwoStageInfos.add(new DialogPrickStageInfoEntity(arrayString.get(m).toString().subSequence(0, 6) + "..."));
                    } else {
                        dialogPrickTwoStageInfos.get(j).dialogPrickTwoStageInfos.add(new DialogPrickStageInfoEntity(arrayString.get(m).toString()));
                    }
                }
            }

            // The province node is created only after all its cities are built, and it takes the
            // finished list as its children.
            if (provice.length() > 6) {
                dialogPrickInfoEntity.twoStageList.add(new DialogPrickStageInfoEntity(provinceLiastIncode.get(i).key.subSequence(0, 6) + "...", dialogPrickTwoStageInfos));
            } else {
                dialogPrickInfoEntity.twoStageList.add(new DialogPrickStageInfoEntity(provinceLiastIncode.get(i).key, dialogPrickTwoStageInfos));
            }
        }
        return dialogPrickInfoEntity;
    }

    /**
     * Builds the province, city and district tree with full, uncut names. Each city's districts go
     * into the child list of the node at index j.
     */
    public static DialogPrickInfoEntity getOldInfo(List<ProvinceEntity> provinceLiastIncode) {
        DialogPrickInfoEntity dialogPrickInfoEntity = new DialogPrickInfoEntity();

        for (int i = 0; i < provinceLiastIncode.size(); i++) {
            List<DialogPrickStageInfoEntity> dialogPrickTwoStageInfos = new ArrayList<>();
            List<SortCityEntity> arrays = provinceLiastIncode.get(i).dict;


            //第二级
            for (int j = 0; j < arrays.size(); j++) {
                dialogPrickTwoStageInfos.add(new DialogPrickStageInfoEntity(arrays.get(j).key));
                //第三级
                List<String> arrayString = arrays.get(j).array.string;
                for (int m = 0; m < arrayString.size(); m++) {
                    dialogPrickTwoStageInfos.get(j).dialogPrickTwoStageInfos.add(new DialogPrickStageInfoEntity(arrayString.get(m).toString()));
                }
            }

            dialogPrickInfoEntity.twoStageList.add(new DialogPrickStageInfoEntity(provinceLiastIncode.get(i).key, dialogPrickTwoStageInfos));
        }
        return dialogPrickInfoEntity;
    }

}
