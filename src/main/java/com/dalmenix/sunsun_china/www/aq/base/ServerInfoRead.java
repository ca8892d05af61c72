/*
 * Fetches a device's comment from a server by HTTP POST without blocking the caller. read builds
 * an hourly auth code and posts the device ID and code on a new thread. It then hands the reply to
 * the application's main-thread handler, where the reply is parsed and passed to the callback.
 */
package com.dalmenix.sunsun_china.www.aq.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 读取服务器信息
 */

public class ServerInfoRead {

    public MyApplication mApp;
    /**
     * Can be replaced at startup with the aq.read.url system property; the other URLs are fixed.
     */
    public static String RUL_READ = System.getProperty("aq.read.url", "http://203.0.113.10/post/read.php");
    public static final String RUL_READ_LIST = "http://203.0.113.10/post/readlist.php";
    public static final String RUL_WRITE = "http://203.0.113.10/post/write.php";
    public static final String RUL_UPDATE = "http://203.0.113.10/post/update.php";
    public static final String RUL_DELETE = "http://203.0.113.10/post/delete.php";

    public ServerInfoRead (MyApplication app){
        mApp = app;
    }
    /**
     * Returns null for a missing or empty body, or one that is not a JSON array, so read treats
     * all of these as no result.
     */
    private List<String> toList(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return JSON.parseArray(json, String.class);
        } catch (JSONException e) { // not a JSON list, e.g. an error page
            return null;
        }
    }

    public String mAC;
    public void read(final String did, final ServerInfoCallback callback) {

        // The code is computed on the calling thread before the request thread starts.
        mAC = this.getAC();
        //新建线程
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final String par = "did=" + did + "&ac="+mAC;
                final String rtString = HttpUtils.sendPostUrl(RUL_READ, par, "UTF-8", "application/x-www-form-urlencoded");
                //回到主线程回调
                mApp.mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        List<String> list = toList(rtString);
                        if (list != null && list.size() > 0) {
                            // Only the first array element is read, as a string-to-string map. The
                            // callback gets its COMMENT value, which is null if that key is
                            // absent, and gets null whenever the body yields no list or map.
                            Map<String, String> map = JSON.parseObject(list.get(0),
                                    new TypeReference<Map<String, String>>() {
                                    });

                            if (map != null) {
                                String comment = map.get("COMMENT");
                                callback.callback(comment);
                                return ;
                            }
                        }
                        callback.callback(null);
                    }
                });
            }
        });
        t.start();
    }

    //生成认证代码
    private String getAC() {
        //生成日期+小时的 md5串

        Calendar c=Calendar.getInstance();
        int day = c.get(Calendar.DATE); //当前日期
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // Day of month and 24-hour hour, two digits each: the 5th at 09:00 gives "0509", so the
        // code changes every hour and depends on the device's local time.
        String acString = String.format("%1$02d%2$02d", day, hour);
        return MD5.get32Lowercase(acString.getBytes());
    }


}
