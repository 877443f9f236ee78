/*
 * Stores login data, location and a few flags as key/value pairs in one private SharedPreferences
 * file. getInstance builds one shared instance on its first call, opening the file with that
 * call's context; later calls return the same object and ignore their context. Each setter opens
 * an editor, puts one key and commits synchronously, and its matching getter reads the same key
 * with a default, so each setter/getter pair must keep the same key string. setdata and getdata
 * use the same key space, so they can read or overwrite any value the named methods store.
 */
package com.telnonix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sp的工具类
 */
public class SpUtils
{
    /**
     * 保存在手机里面的文件名
     */
    private static final String SP_NAME = "ylproject";
    /**
     * Static and assigned only in the constructor, so it is set once, by the first getInstance
     * call, and then shared by every method.
     */
    private static SharedPreferences sharedPreferences;

    private static SpUtils mSpUtils = null;

    /**
     * Creates the instance lazily; only the first caller's context is used to open the file.
     */
    public static SpUtils getInstance(Context context) {
        if (mSpUtils == null) {
            mSpUtils = new SpUtils(context);
        }
        return mSpUtils;
    }

    private SpUtils(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app; the fixed SP_NAME means every key
        // below lives in this one file.
        sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    //第一次进软件
    public void setFirstStart_F() {
        // Writes false under "firststart"; getIsFirstStart defaults to true, so it reports a first
        // start until this has run once. commit() writes synchronously and its boolean result is
        // ignored; exceptions are caught here and not rethrown.
        try {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            //保存数据
            edit.putBoolean("firststart", false);
            //提交数据
            edit.commit();
        } catch (Exception e) {
            L.e("保存用户信息失败" + e.toString());
        }
    }

    //记录已请求过该权限
    public void setRequestPermission_T(String permission) {
        // The permission string itself is the key, in the same file as fixed keys such as "token".
        // It is stored as a boolean, which getIsRequestPermission reads back.
        try {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            //保存数据
            edit.putBoolean(permission, true);
            //提交数据
            edit.commit();
        } catch (Exception e) {
            L.e("保存用户信息失败" + e.toString());
        }
    }

    //保存用户信息
    public void setToken(String token) {
        // Under the SharedPreferences contract, putString with a null value removes the key, so
        // setToken(null) makes getToken return "" again.
        try {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            //保存数据
            edit.putString("token", token);

            //提交数据
            edit.commit();
        } catch (Exception e) {
            L.e("保存用户信息失败" + e.toString());
        }
    }

    //保存用户信息
    public void setUserid(String userid) {
        try {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            //保存数据
            edit.putString("userid", userid);
            //提交数据
            edit.commit();
        } catch (Exception e) {
            L.e("保存用户信息失败" + e.toString());
        }
    }

    //保存用户信息
    public void setPhone(String phone) {
        try {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            //保存数据
            edit.putString("phone", phone);
            //提交数据
            edit.commit();
        } catch (Exception e) {
            L.e("保存用户信息失败" + e.toString());
        }
    }

    //保存用户的所有权限
    public void setRole(String role) {
        try {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            //保存数据
            edit.putString("rolejson", role);
            //提交数据
            edit.commit();
        } catch (Exception e) {
            L.e("保存用户信息失败" + e.toString());
        }
    }

    //保存用户的接单类型权限
    public void setOrderTypeRole(String role) {
        try {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // Uses its own key, so it does not overwrite the value saved by setRole.
            edit.putString("ordertyperolejson", role);
            edit.commit();
        } catch (Exception e) {
            L.e("保存用户信息失败" + e.toString());
        }
    }

    //设置地址
    public void setAddress(String address) {
        try {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("address", address);
            edit.commit();
        } catch (Exception e) {
            L.e("address信息失败" + e.toString());
        }
    }
    //设置地址
    public void setAllAddress(String address) {
        try {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("all_address", address);
            edit.commit();
        } catch (Exception e) {
            L.e("address信息失败" + e.toString());
        }
    }

    //保存经纬度
    public void saveLocation(double lat, double lon) {
        // Stored as text in "lat,lon" order, e.g. 39.9 and 116.4 become "39.9,116.4". Unlike the
        // other setters, this has no try/catch.
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Double concatenation uses Double.toString, which can give exponent form such as 1.0E-5;
        // Double.parseDouble in getLocation accepts that, and neither form contains a comma, so
        // the split there sees exactly two parts.
        edit.putString("location", lat + "," + lon);
        edit.commit();
    }

    public double[] getLocation() {
        // With no saved value, the result is {0.0, 0.0}. Index 0 is latitude. A stored string
        // that fails to parse throws to the caller.
        String location = sharedPreferences.getString("location", "0,0");
        String[] split = location.split(",");
        double[] loc = {Double.parseDouble(split[0]), Double.parseDouble(split[1])};
        return loc;
    }

    //保存用户信息
    public void setUserName(String userName) {
        try {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            //保存数据
            edit.putString("username", userName);
            //提交数据
            edit.commit();
        } catch (Exception e) {
            L.e("保存用户信息失败" + e.toString());
        }
    }
    //保存用户头像地址
    public void setUserPic(String pic) {
        try {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("userpic", pic);
            edit.commit();
        } catch (Exception e) {
            L.e("保存用户头像地址失败" + e.toString());
        }
    }

    //获取用户头像地址
    public String getUserPic() {
        String pic = "";
        try {
            // The catch also covers a ClassCastException from getString when this key holds a
            // non-string value; the result is then "".
            pic = sharedPreferences.getString("userpic", "");
            if (pic.equals(""))
            {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pic;
    }
    //按键保存字符串
    public void setdata(String key, String value) {
        try {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // The key is chosen by the caller and shares the file with every fixed key. Storing a
            // string under a key that is read with getBoolean, such as "firststart" or a
            // permission name, makes that later getBoolean throw ClassCastException, and neither
            // getIsFirstStart nor getIsRequestPermission catches it.
            edit.putString(key, value);
            edit.commit();
        } catch (Exception e) {
            L.e("保存用户头像地址失败" + e.toString());
        }
    }

    //按键获取字符串
    public String getdata(String key) {
        String value = "";
        try {
            // A missing key and a key saved as "" both yield "", so callers cannot tell them
            // apart.
            value = sharedPreferences.getString(key, "");
            if (value.equals(""))
            {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    //判断是不是第一次进软件
    public boolean getIsFirstStart() {
        // True until setFirstStart_F stores false.
        return sharedPreferences.getBoolean("firststart", true);
    }

    //判断是否已请求过该权限
    public boolean getIsRequestPermission(String permission) {
        // False unless setRequestPermission_T was called with the same string.
        return sharedPreferences.getBoolean(permission, false);
    }

    //获取用户信息
    public String getToken() {
        String token = "";
        try {
            token = sharedPreferences.getString("token", "");
            if (token.equals(""))
            {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }

    //获取用户信息
    public String getUserid() {
        String userid = "";
        try {
            userid = sharedPreferences.getString("userid", "");
            if (userid.equals(""))
            {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userid;
    }

    //获取用户信息
    public String getPhone() {
        String phone = "";
        try {
            phone = sharedPreferences.getString("phone", "");
            if (phone.equals(""))
            {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phone;
    }

    //获取用户信息
    public String getRole() {
        String rolejson = "";
        try {
            rolejson = sharedPreferences.getString("rolejson", "");
            if (rolejson.equals(""))
            {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rolejson;
    }

    //获取用户信息
    public String getOrderTypeRole() {
        String ordertyperolejson = "";
        try {
            ordertyperolejson = sharedPreferences.getString("ordertyperolejson", "");
            if (ordertyperolejson.equals("")) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ordertyperolejson;
    }

    //获取地址
    public String getAddress() {
        String address = "";
        try {
            // Unlike the other getters, the default is a fixed non-empty place name, so with
            // nothing saved callers get that text instead of ""; a stored "" is still returned as
            // "".
            address = sharedPreferences.getString("address", "北京");
            if (address.equals("")) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    //获取地址
    public String getAllAddress() {
        String address = "";
        try {
            // Independent of getAddress: with nothing saved under "all_address", this returns ""
            // even if "address" is set.
            address = sharedPreferences.getString("all_address", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }


    //保存定位地址
    public void saveLocationAddress(String address) {
        // Writes under "cancelLocation", separate from "address" and "location"; like saveLocation
        // it has no try/catch, so exceptions reach the caller.
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("cancelLocation", address);
        edit.commit();
    }


    //获取保存的定位地址
    public String getSaveLocationAdd() {

        // Returns "" when nothing was saved; a non-string value under this key throws here, since
        // there is no catch.
        String address = sharedPreferences.getString("cancelLocation", "");
        return address;
    }


    //获取用户信息
    public String getUserName() {
        String username = "";
        try {
            username = sharedPreferences.getString("username", "");
            if (username.equals(""))
            {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return username;
    }

}
