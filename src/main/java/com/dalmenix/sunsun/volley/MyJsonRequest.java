/*
 * Builds signed JSON requests. Builder collects fixed client fields, caller parameters, a type key
 * and an API version. build() then encrypts the caller parameters into one data field, signs that
 * string, and attaches everything to a new MyJsonRequest. The constructors are private, so Builder
 * is the only way to create one. The timestamp is taken once when the Builder is made and serves
 * as the time field, the notify id and both time inputs of the signature.
 */
package com.dalmenix.sunsun.volley;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.utils.ParamDeal;
import com.dalmenix.sunsun.utils.TimesUtils;

import java.util.HashMap;
import java.util.Map;

public class MyJsonRequest<T> extends XJsonRequest<T>
{
    private MyJsonRequest(String url, XRequestListener<T> listener, XErrorListener errlistener)
    {
        super(url, listener, errlistener);
    }

    private MyJsonRequest(int method, String url, XRequestListener<T> listener, XErrorListener errlistener)
    {
        super(method, url, listener, errlistener);
    }

    public static class Builder<T>
    {
        /**
         * Defaults to NetPublicConstant.URL unless url() replaces it.
         */
        private String                   url = NetPublicConstant.URL;
        private XErrorListener           errlistener;
        private String                   typekey;
        /**
         * Integer rather than int so that null can mean not set; build then keeps the base
         * request's default method.
         */
        private Integer                  method;
        /**
         * map holds the fixed fields sent as they are, while userParam holds caller values that
         * are sent only inside the encrypted data field.
         */
        private Map<String, String>      map = new HashMap<String, String>();
        private Map<String, Object>      userParam = new HashMap<String, Object>();
        private XRequestListener<T>      listener;
        private String                   apiVer;
        private String                   time = TimesUtils.getStamp();
        /**
         * Evaluated once per Builder, when its fields are initialised.
         */
        String                                 appv = String.valueOf(getVersionCode());

        public Builder()
        {
            map.put(NetPublicConstant.Grant_Type_Key, NetPublicConstant.Grant_Type_Value);
            map.put(NetPublicConstant.Client_Id_Key, NetPublicConstant.Client_Id_Value);
            map.put(NetPublicConstant.Client_Secret_Key, NetPublicConstant.Client_Secret_Value);
            map.put("app_version", appv);
            map.put("app_type", "android");
            map.put(NetPublicConstant.Time_Key, time);
            map.put(NetPublicConstant.Alg_Key, NetPublicConstant.Alg_Value);
            map.put(NetPublicConstant.Notify_Id_Key, time);
            map.put(NetPublicConstant.Access_Token_Key, NetPublicConstant.Client_Id_Value);
        }

        /**
         * Returns 0 when the package lookup throws.
         */
        public static int getVersionCode() {
            int appVersion = 0;
            try {
                PackageManager pm = App.ctx.getPackageManager();
                PackageInfo info = pm.getPackageInfo(App.ctx.getPackageName(), 0);
                appVersion = info.versionCode;

            }catch (Exception e){

            }
            return appVersion;
        }
        /**
         * Both overloads write into userParam, so a repeated key replaces the earlier value.
         */
        public Builder<T> param(String k, String v)
        {
            userParam.put(k, v);
            return this;
        }

        public Builder<T> param(String k, Object v)
        {
            userParam.put(k, v);
            return this;
        }

        public Builder<T> url(String url)
        {
            this.url = url;
            return this;
        }


        public Builder<T> requestListener(XRequestListener<T> listener)
        {
            this.listener = listener;
            return this;
        }

        public Builder<T> errorListener(XErrorListener errlistener)
        {
            this.errlistener = errlistener;
            return this;
        }


        public Builder<T> typeKey(String typekey)
        {
            this.typekey = typekey;
            return this;
        }

        public Builder<T> apiVer(String ver)
        {
            this.apiVer = ver;
            return this;
        }

        public Builder<T> requestMethod(int method)
        {
            this.method = method;
            return this;
        }

        /**
         * Missing listeners only print a warning to stderr, while a missing typekey or apiVer
         * throws RuntimeException.
         */
        public MyJsonRequest<T> build()
        {
            if (listener == null)
            {
                System.err.println("XRequestListener == null !");
            }
            if (errlistener == null)
            {
                System.err.println("ErrorListener == null !");
            }
            if (typekey == null)
            {
                throw new RuntimeException("typekey can not be null ! you should use typeKey(String typekey) ");
            }
            if (apiVer == null)
            {
                throw new RuntimeException("apiVer can not be null ! you should use apiVer(String ver) ");
            }
            printLogDetail("rawRequest","-->" + typekey + ":\n" + userParam.toString());
            // The sign is computed from the encrypted string, so it matches the exact data value
            // attached below.
            String param = new ParamDeal().dataEncrypt(userParam);
            String sign = signInfo(param);
            MyJsonRequest<T> request = new MyJsonRequest<T>(url, listener, errlistener);
            request.addParams(map).addParam("type", typekey).addParam(NetPublicConstant.API_Ver_Key, apiVer).addParam(NetPublicConstant.Data_Key, param)
                .addParam(NetPublicConstant.Sign_Key, sign);
            // The method is overridden only when requestMethod was called.
            if (method != null)
                request.setMethod(method);
            return request;
        }

        private String signInfo(String data)
        {
            ParamDeal operate = new ParamDeal();
            // The signature takes the Builder's time twice, plus typekey, the encrypted data and
            // the client id.
            String sign = operate.getMD5Sign(time, typekey, data, NetPublicConstant.Client_Id_Value, time);
            return sign;
        }
    }
}
