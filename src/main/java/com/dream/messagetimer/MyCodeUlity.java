/*
 * Keeps small helpers for the message timer. SaveCache and LoadCache write and read one string to
 * an app-private file named with ".txt" added. The JSON helpers build a new array without one
 * element. compare_date orders two fixed-layout timestamp strings field by field. sendSMS sends
 * text through the default SmsManager, split into pieces of up to 150 characters.
 */
package com.dream.messagetimer;

import android.content.Context;
import android.telephony.SmsManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCodeUlity {
    static final String TAG="JSON ACTION- My Code Ulity";
    public void SaveCache(Context c,String file_name, String noi_dung){
        try{

            // MODE_PRIVATE replaces any existing content, so each save overwrites the whole file
            // rather than appending.
            FileOutputStream outPut =c. openFileOutput(file_name+".txt", c.MODE_PRIVATE);
            // getBytes() uses the platform default charset, and LoadCache reads back with the same
            // default.
            byte[] epmang = noi_dung.getBytes();
            outPut.write(epmang);
            outPut.close();
            Log.e("GHI FILE THANH CONG", "GHI FILE "+file_name+"THANH CONG");
        }catch(Exception ex){
            Log.e("ghi file xit", "loi:"+ex.toString());
        }




    }

    /**
     * Lines are joined with no separator, so "[{" and "}]" load back as "[{}]". A missing file
     * returns an empty string, as does a read error before the first line.
     */
    public String LoadCache(Context c, String file_name){
        String cache = "";
        try{
            FileInputStream fIn = c.openFileInput(file_name +".txt");
            BufferedReader input= new BufferedReader(new InputStreamReader(fIn));
            String c1;
            try {
                while ((c1 = input.readLine()) != null) {
                    cache = cache+c1;
                }
                input.close();
            } catch (IOException e) {
                Log.e("loi", "loi:"+e.toString());
            }

        }catch(FileNotFoundException e){
            Log.e("loi", "loi:"+e.toString());
        }
        return cache;
    }
    /**
     * The index counts only JSON objects, because asList drops other entries. For [objA, 5, objB]
     * with idx 1, objB is removed and the result is [objA]. An idx outside the filtered list makes
     * List.remove throw.
     */
    public JSONArray remove(final int idx, final JSONArray from) {
        final List<JSONObject> objs = asList(from);
        objs.remove(idx);

        final JSONArray ja = new JSONArray();
        for (final JSONObject obj : objs) {
            ja.put(obj);
        }

        return ja;
    }
    public List<JSONObject> asList(final JSONArray ja) {
        final int len = ja.length();
        final ArrayList<JSONObject> result = new ArrayList<JSONObject>(len);
        for (int i = 0; i < len; i++) {
            // optJSONObject returns null for non-object values, and those are skipped, so the list
            // can be shorter than the array.
            final JSONObject obj = ja.optJSONObject(i);
            if (obj != null) {
                result.add(obj);
            }
        }
        return result;
    }

    // remove element the position  of the json array
    public JSONArray deleteAtPostJSONArray(JSONArray arrEntry, int pos) {
        // A pos at or past the end returns the same array unchanged. Otherwise a new array holds
        // every element before and after pos.
        if (pos < arrEntry.length()) {
            JSONArray arrTemp = new JSONArray();
            for (int i = 0; i < pos; i++) {
                try {
                    // getJSONObject throws for non-object entries, and these are dropped from the
                    // copy after the stack trace is printed.
                    arrTemp.put(arrEntry.getJSONObject(i));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            for (int i = pos + 1; i < arrEntry.length(); i++) {
                try {
                    arrTemp.put(arrEntry.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            arrEntry = arrTemp;
        }
        return arrEntry;
    }
    // remove element the position  of the json array
    public JSONArray deleteAtPostJSONArray_notjsonObject(JSONArray arrEntry, int pos) {
        if (pos < arrEntry.length()) {
            JSONArray arrTemp = new JSONArray();
            for (int i = 0; i < pos; i++) {
                try {
                    // get accepts any value type, so strings, numbers and nested arrays are all
                    // kept, unlike deleteAtPostJSONArray.
                    arrTemp.put(arrEntry.get(i));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            for (int i = pos + 1; i < arrEntry.length(); i++) {
                try {
                    arrTemp.put(arrEntry.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            arrEntry = arrTemp;
        }
        return arrEntry;
    }
    /**
     * Returns 1 if t1 is later, -1 if earlier and 0 if equal. The fields are read at fixed
     * positions: year 0-4, month 5-7, day 8-10, hour 11-13, minute 14-16, second 17-19.
     */
    public static int compare_date(String t1, String t2)
    {
        Log.e(TAG, "LEFT="+t1+" RIGHT="+t2);
        int result=0;
        // Strings shorter than 15 count as having no time and sort before any real one. Two such
        // strings compare equal.
        if(t1.length()<15&&t2.length()<15) result = 0;
        else if(t1.length()<15) result=-1;
        else if(t2.length()<15){
            result=1;
            Log.e(TAG, "right =null");
        }
        else{
            int t1year = Integer.valueOf(t1.substring(0, 4));
            int t2year = Integer.valueOf(t2.substring(0, 4));
            int t1month = Integer.valueOf(t1.substring(5, 7));
            int t2month = Integer.valueOf(t2.substring(5, 7));
            int t1day = Integer.valueOf(t1.substring(8, 10));
            int t2day = Integer.valueOf(t2.substring(8, 10));
            int t1hour = Integer.valueOf(t1.substring(11, 13));
            int t2hour = Integer.valueOf(t2.substring(11, 13));
            int t1min = Integer.valueOf(t1.substring(14, 16));
            int t2min = Integer.valueOf(t2.substring(14, 16));
            int t1second = Integer.valueOf(t1.substring(17, 19));
            int t2second = Integer.valueOf(t2.substring(17, 19));
            // The nested checks stop at the first field that differs. With equal year, month, day
            // and hour, minutes 30 against 29 give 1 and the seconds are never compared.
            if(t1year>t2year)result=1;
            else{
                if(t1year==t2year){
                    if(t1month>t2month)result=1;
                    else{
                        if(t1month==t2month){
                            if(t1day>t2day)result=1;
                            else{
                                if(t1day==t2day){
                                    if(t1hour>t2hour)result=1;
                                    else{
                                        if(t1hour==t2hour){
                                            if (t1min>t2min)result=1;
                                            else{
                                                if(t1min==t2min){
                                                    if(t1second>t2second) result=1;
                                                    else{
                                                        if(t1second==t2second) result=0;
                                                        else result=-1;
                                                    }
                                                }
                                                else result=-1;
                                            }
                                        }
                                        else result=-1;
                                    }
                                }
                                else result=-1;
                            }
                        }
                        else result=-1;
                    }
                }
                else result=-1;
            }
        }

        return result;
    }

    public String date_change(int y, int d , int m, int days){
        return "";
    }
    public String month_change(int y, int m, int month){
        // Delegates to the four-argument form, passing 0 as its first argument.
        return month_change(0, y, m, month);
    }
    public String month_change(int y, int d , int m, int months){

        return "";
    }
    public String hour_change(int y, int d , int m, int h,int f, int hour){

        return "";
    }
    public String minute_change(int y, int d , int m, int h,int f, int minute){
        return "";
    }

    public static void sendSMS(String phoneNumber, String message)
    {
        SmsManager smsManager = SmsManager.getDefault();
        // A 149-character message goes out as one send. A message of exactly 150 characters takes
        // the loop, which also sends it whole.
        if(message.length()<150) {
            smsManager.sendTextMessage(phoneNumber, null, message, null, null);
        }else {
            // send the message in parts of at most 150 characters
            String tempage=message;
            // Each pass sends the first 150 characters and drops them. A 320-character message
            // becomes sends of 150, 150 and 20. Every piece is a separate sendTextMessage call
            // with no delivery or sent callbacks.
            while (tempage.length()>0){
                smsManager.sendTextMessage(phoneNumber, null, tempage.substring(0,Math.min(150, tempage.length())), null, null);
                if(tempage.length()>150) tempage= tempage.substring(150);
                else tempage="";
            }
        }

    }

}
