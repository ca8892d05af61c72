/*
 * Holds the server base addresses and the field names and fixed values that requests are built
 * from, all as public static non-final fields. Any code can reassign them at run time, and every
 * later reader sees the new value.
 */
package com.dalmenix.sunsun.constants;

/**
 * The server's addresses and the request's fixed field names and values.
 * The addresses can be pointed elsewhere with the system properties sunsun.url, sunsun.second.url and
 * sunsun.image.url (the tests set them to a closed port on this machine; Backend.start then points the fields
 * at the stand-in).
 */
public class NetPublicConstant
{
    /**
     * System.getProperty runs once, when the class is first loaded. A property set after that
     * point does not change these fields; only assigning the field does.
     */
    public static String URL = System.getProperty("sunsun.url", "http://app-server.example/index.php");
    public static String secondUrl = System.getProperty("sunsun.second.url", "http://app-server.example/index.php");
    public static String IMAGE_URL = System.getProperty("sunsun.image.url", "http://app-server.example/");

    /**
     * Each *_Key is the name of a request field and the *_Value next to it is the fixed value sent
     * under that name. Time, Notify_Id, Access_Token, API_Ver, Data and Sign have only a key here.
     */
    public static String Grant_Type_Key = "grant_type";
    public static String Grant_Type_Value = "client_credentials";
    public static String Client_Id_Key = "client_id";
    public static String Client_Id_Value = "sunsun_android";
    public static String Client_Secret_Key = "client_secret";
    public static String Client_Secret_Value = "YOUR_CLIENT_SECRET";
    public static String Time_Key = "time";
    public static String Alg_Key = "alg";
    public static String Alg_Value = "AES";
    public static String Notify_Id_Key = "notify_id";
    public static String Access_Token_Key = "access_token";
    public static String API_Ver_Key = "api_ver";
    public static String Data_Key = "data";
    public static String Sign_Key = "sign";
}
