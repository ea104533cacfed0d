/*
 * Stores alarm entries as JSON arrays in files through MyCodeUlity and keeps a numeric ID counter
 * in its own file. Each save loads the whole array, turns it into DateTimeItem objects, puts the
 * new item at its ordered position, and rewrites the file. The counter lives in the static
 * DateTimeItem.MAX_ID. getMAXID loads it from the file, so it should run before setMAXID, which
 * increments and saves it; otherwise counting restarts from the value held in memory.
 */
package com.dream.messagetimer;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;

public class MyJsonDatabase {
    /**
     * Base file names; MyCodeUlity adds ".txt" when reading and writing.
     */
    final String FILE_ALARM_TIME="alarmtime";
    final String FILE_DATABASE_ALARM="databasealarm";
    final String FILE_MAX_ID="maxidtime";
    public void saveNotSendYetJSON(DateTimeItem dti, Context context) {
        MyCodeUlity mcu=new MyCodeUlity();
        try {
            JSONArray jsonArray;
            String old_file=mcu.LoadCache(context,FILE_ALARM_TIME);
            if(old_file!=null&&!old_file.equals("")&&!old_file.isEmpty()){
                try {
                    jsonArray=new JSONArray(old_file);
                }catch (Exception e){
                    jsonArray=new JSONArray();
                    e.printStackTrace( );
                }
            }
            else jsonArray=new JSONArray();
            ArrayList<DateTimeItem> listDateTime= new ArrayList<DateTimeItem>();
            if(jsonArray.length()>0){
                int pos=0;
                for(int i=0;i<jsonArray.length();i++){
                    // getJSONObject throws on a non-object entry, which jumps to the outer catch
                    // and skips the save entirely.
                    DateTimeItem item=new DateTimeItem(jsonArray.getJSONObject(i));
                    listDateTime.add(item);
                    // The list runs latest first: pos ends just after the last stored item that
                    // compares at or after dti, or at index 0 when none qualify.
                    if(item.compare(dti)>=0)pos=i+1;
                }
                listDateTime.add(pos, dti);
            }
            else listDateTime.add(dti);
            // The array is rebuilt from the list because the new item has to go in the middle,
            // which JSONArray.put cannot do.
            jsonArray=new JSONArray();
            for(int i=0;i<listDateTime.size();i++){
                jsonArray.put(listDateTime.get(i).toJSONObject());
            }

            mcu.SaveCache(context,FILE_ALARM_TIME,jsonArray.toString());
        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    /**
     * Same insertion as saveNotSendYetJSON on "databasealarm"; a missing file starts a fresh list,
     * but unparsable content makes the JSONArray constructor throw and nothing is saved.
     */
    public void saveTimeDatabaseJSON(DateTimeItem dti, Context context) {
        MyCodeUlity mcu=new MyCodeUlity();
        try {
            JSONArray jsonArray;
            String old_file=mcu.LoadCache(context,FILE_DATABASE_ALARM);
            jsonArray=old_file.equals("")?new JSONArray():new JSONArray(old_file);
            ArrayList<DateTimeItem> listDateTime= new ArrayList<DateTimeItem>();
            if(jsonArray.length()>0){
                int pos=0;
                for(int i=0;i<jsonArray.length();i++){
                    DateTimeItem item=new DateTimeItem(jsonArray.getJSONObject(i));
                    listDateTime.add(item);
                    if(item.compare(dti)>=0)pos=i+1;
                }
                listDateTime.add(pos, dti);
            }
            else listDateTime.add(dti);
            jsonArray=new JSONArray();
            // Each item is written back with toJSONObject, in list order, replacing the previous
            // file content.
            for(int i=0;i<listDateTime.size();i++)jsonArray.put(listDateTime.get(i).toJSONObject());
            mcu.SaveCache(context,FILE_DATABASE_ALARM,jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace( );
        }

    }
    /**
     * Returns an empty array when the file is missing, empty or unparsable. The value stays null
     * only if an exception escapes the inner handling.
     */
    public JSONArray arrayNotSendYet(Context context){
        JSONArray array=null;
        try{
            MyCodeUlity mcu=new MyCodeUlity();
            String old_file=mcu.LoadCache(context,FILE_ALARM_TIME);
            if(old_file!=null&&!old_file.equals("")&&!old_file.isEmpty()){
                try {
                    array=new JSONArray(old_file);
                }catch (Exception e){
                    array=new JSONArray();
                    e.printStackTrace();
                }
            }
            else array=new JSONArray();
        }catch (Exception e){
            e.printStackTrace();
        }
        return array;
    }

    public int getMAXID(Context context) {
        MyCodeUlity mcu = new MyCodeUlity( );
        // The static counter is reset first, so a missing, empty or non-numeric file leaves MAX_ID
        // at 0 as well as returning 0.
        DateTimeItem.MAX_ID = 0;
        try {
            String dat = mcu.LoadCache(context, FILE_MAX_ID);
            if (dat.equals(""))return 0;
            else {
                int max_id= Integer.parseInt(dat);
                DateTimeItem.MAX_ID = max_id;
                return max_id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setMAXID(Context context) {
        MyCodeUlity mcu = new MyCodeUlity( );
        try {
            // Increments the value held in memory, not the one in the file. If the stored count is
            // 5 and getMAXID has run, this writes 6.
            DateTimeItem.MAX_ID++;
            mcu.SaveCache(context, FILE_MAX_ID, String.valueOf(DateTimeItem.MAX_ID));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
