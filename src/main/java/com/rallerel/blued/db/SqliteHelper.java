/*
 * Copies data from the older on-device database blued2014.db into the current stores. Accounts go
 * to UserAccountsVDao, chat sessions go to ChatDBImpl together with SessionSettingDao, and
 * messages go to ChatDBImpl. Each copy method opens the file read-only, walks every row of one
 * table and maps the old columns onto new models. It prints any exception instead of throwing, and
 * closes the cursor and database in finally. checkDataBase reports whether the 2014 file exists
 * and opens. deleteDBFile removes both the 2014 and 2013 databases and their journals.
 */
package com.rallerel.blued.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.bramevo.android.chat.ChatDBImpl;
import com.bramevo.android.chat.model.ChattingModel;
import com.bramevo.android.chat.model.SessionModel;
import com.bramevo.android.similarity.http.BluedHttpTools;
import com.bramevo.android.utils.AppInfo;
import com.rallerel.blued.db.model.SessionSettingModel;
import com.rallerel.blued.db.model.UserAccountsModel;
import com.rallerel.blued.ui.msg.controller.tools.IMV4Method;
import com.rallerel.blued.ui.msg.old.MsgTypeOld;
import com.rallerel.blued.utils.StringDealwith;

import java.io.File;

public class SqliteHelper {
    private static SqliteHelper instance;

    /**
     * Created on the first call; every later call returns the same object.
     */
    public static SqliteHelper getInstance() {
        if(instance==null) {
            instance=new SqliteHelper();
        }
        return instance;
    }

    /**
     * These paths are built when the class loads, so AppInfo must already have an application
     * context by the first use of SqliteHelper.
     */
    public static final String DATABASE_PATH2014= "/data/data/" + AppInfo.getAppContext().getPackageName() + "/databases"+ "/blued2014.db";
    public static final String DATABASE_PATH2014_JOURNAL= "/data/data/" + AppInfo.getAppContext().getPackageName() + "/databases"+ "/blued2014.db-journal";
    public static final String DATABASE_PATH2013= "/data/data/" + AppInfo.getAppContext().getPackageName() + "/databases"+ "/blued.db";
    public static final String DATABASE_PATH2013_JOURNAL= "/data/data/" + AppInfo.getAppContext().getPackageName() + "/databases"+ "/blued.db-journal";


    /**
     * A new model is filled and saved for every row, so with no rows nothing is saved.
     */
    public void copyUserAccountsNew() {
        SQLiteDatabase sqliteDatabase = null;
        Cursor cursor = null;
        try {
            sqliteDatabase = SQLiteDatabase.openDatabase(DATABASE_PATH2014, null, SQLiteDatabase.OPEN_READONLY);
            String sql="SELECT * FROM UserAccountsNew";
            cursor = sqliteDatabase.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                UserAccountsModel aum=new UserAccountsModel();
                aum.setUid(getCursorValueString(cursor, "uid"));
                aum.setUsername(getCursorValueString(cursor, "username"));
                // An empty password stays empty; any other value is stored only as its SHA hash
                // from BluedHttpTools.getSHA.
                if(StringDealwith.isEmpty(getCursorValueString(cursor, "password"))){
                    aum.setPasswordSha("");
                }
                else{
                    aum.setPasswordSha(BluedHttpTools.getSHA(getCursorValueString(cursor, "password")));
                }
                aum.setExtra(getCursorValueString(cursor, "extra"));

                aum.setLastHandleTime(System.currentTimeMillis());//最后的修改时间
                aum.setLoginresult(getCursorValueString(cursor, "loginresult"));

                //标识位
                aum.setSycOk(false);
                UserAccountsVDao.getInstance().saveUserAccountsNew(aum);

            }

        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
            if(sqliteDatabase!=null){
                sqliteDatabase.close();
            }
        }
    }
    public void copyChatFriendsNew() {
        SQLiteDatabase sqliteDatabase = null;
        Cursor cursor = null;
        try {
            sqliteDatabase = SQLiteDatabase.openDatabase(DATABASE_PATH2014, null, SQLiteDatabase.OPEN_READONLY);

            String sql="SELECT * FROM ChatFriendsNew";
            cursor = sqliteDatabase.rawQuery(sql, null);
            // One SessionModel and one SessionSettingModel are reused for every row. Each field
            // must therefore be set on every pass, or a value from the previous row carries over.
            SessionModel sm=new SessionModel();
            SessionSettingModel ssm=new SessionSettingModel();
            while (cursor.moveToNext()) {

                String username=getCursorValueString(cursor, "userName");

                //转换得到sessionId和sessionType
                String[] ssit=getSessionIdAndType(cursor,username);
                // A non-numeric id makes Long.valueOf throw, and the outer catch then ends the
                // whole copy.
                long sessionId=Long.valueOf(ssit[0]);
                short sessionType=Short.valueOf(ssit[1]);
                sm.sessionId=sessionId;
                sm.sessionType=sessionType;
                //sessionSettingModel
                long loadName=Long.valueOf(IMV4Method.getTrueID(getCursorValueString(cursor, "loadName")));

                String nickName=getCursorValueString(cursor, "nickName");
                String sessinoNote="";
                // The old nickname may hold "note||name": "Boss||Tom" gives note "Boss" and name
                // "Tom". Anything after a second "||" is dropped. A null nickName throws here and
                // ends the copy.
                if(nickName.contains("||")){
                    String[] aa=nickName.split("\\|\\|", -1);
                    sessinoNote=aa[0];
                    nickName=aa[1];
                }


                //赋值session
                sm.nickName=nickName;
                sm.avatar=getCursorValueString(cursor, "headUrl");
                sm.noReadMsgCount=getCursorValueInt(cursor, "noReadMsgCount");
                sm.maxHasReadMsgID=0;
                sm.lastMsgId=0;
                sm.lastMsgLocalId=0;
                sm.lastMsgType=getMsgType(cursor);
                sm.lastMsgContent=getCursorValueString(cursor, "lastMsg");
                sm.lastMsgTime=getCursorValueLong(cursor, "updateDate");

                // Fixed values for fields the old table lacks. State 3 is also what
                // getMsgStateCode yields by default.
                sm.lastMsgStateCode=3;
                sm.lastMsgFromNickname="";
                sm.lastMsgFromAvatar="";
                sm.lastMsgFromDistance="";
                sm.lastMsgFromId=0;

                sm.lastMsgExtra="";


                ChatDBImpl chatDBImpl=new ChatDBImpl();
                chatDBImpl.saveSession(sm);

                //赋值sessionSetting
                ssm.setSessionId(sessionId);
                ssm.setSessionType(sessionType);

                ssm.setSessinoNote(sessinoNote);
                ssm.setLoadName(loadName);
                ssm.setUiStatus(0);

                // Group settings are read as text and parsed, with 0 as the fallback value.
                ssm.setRemindAudio(getCursorValueIntFromString(cursor,"group_remind_audio"));

                ssm.setGroupCreateId(getCursorValueLong(cursor,"group_create_id"));
                ssm.setGroupNumberNum(getCursorValueIntFromString(cursor,"group_number_num"));
                ssm.setGroupAdiminIDs(getCursorValueString(cursor,"adiminIDs"));
                ssm.setLietop(getCursorValueIntFromString(cursor,"group_lietop"));
                SessionSettingDao.getInstance().createSessionSettingModel(ssm);


            }

        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
            if(sqliteDatabase!=null){
                sqliteDatabase.close();
            }
        }
    }

    /**
     * Maps the special username to session 2, type 1. Any other name gets its id from
     * IMV4Method.getTrueID: type 2 when groupID is empty or "0", otherwise type 3. For example,
     * groupID "57" gives type 3. Both values are returned as strings, and callers parse them back.
     */
    private String[] getSessionIdAndType(Cursor cursor,String username){
        long sessionId=2;
        short sessionType=1;
        if(username.equals("im_sys_notify_group_apply_")){
            sessionId=2;
            sessionType=1;
        }
        else{
            sessionId=Long.valueOf(IMV4Method.getTrueID(username));
            String groupID=getCursorValueString(cursor, "groupID");
            if(StringDealwith.isEmpty(groupID)||groupID.equals("0")){
                sessionType=2;
            }
            else{
                sessionType=3;
            }
        }
        return new String[]{String.valueOf(sessionId),String.valueOf(sessionType)};
    }

    /**
     * Translates the old msgType text into a numeric code. An empty value, an unmatched value and
     * MT_MSG_NOTIFY_NOTICE all give 0.
     */
    private short getMsgType(Cursor cursor){
        short lastMsgType=0;

        String msgType=getCursorValueString(cursor, "msgType");
        if(StringDealwith.isEmpty(msgType)){
            //nothing
        }
        else if( msgType.equals(MsgTypeOld.MT_TEXT)){
            lastMsgType=1;
        }else if( msgType.equals(MsgTypeOld.MT_IMG)){
            lastMsgType=2;
        }else if( msgType.equals(MsgTypeOld.MT_AUDIO)){
            lastMsgType=3;
        }else if( msgType.equals(MsgTypeOld.MT_MAP)){
            lastMsgType=4;
        }else if( msgType.equals(MsgTypeOld.MT_GROUP_INVITE)){
            lastMsgType=9;
        }else if( msgType.equals(MsgTypeOld.MT_GROUP_SHARE)){
            lastMsgType=10;
        }else if( msgType.equals(MsgTypeOld.MT_MSG_NOTIFY_NOTICE)){
            lastMsgType=0;
        }
        return lastMsgType;
    }

    public void copyChatMsgNew() {
        SQLiteDatabase sqliteDatabase = null;
        Cursor cursor = null;
        try {
            sqliteDatabase = SQLiteDatabase.openDatabase(DATABASE_PATH2014, null, SQLiteDatabase.OPEN_READONLY);

            String sql="SELECT * FROM ChatMsgNew";
            cursor = sqliteDatabase.rawQuery(sql, null);
            // Like the session copy, one ChattingModel is reused for every row.
            ChattingModel cm=new ChattingModel();

            while (cursor.moveToNext()) {
                // Rows whose type maps to 0 are skipped, so notice, empty and unknown types are
                // never copied.
                if(getMsgType(cursor)==0){
                    continue;
                }

                //转换得到sessionId和sessionType
                String username=getCursorValueString(cursor, "userName");
                String[] ssit=getSessionIdAndType(cursor,username);
                long sessionId=Long.valueOf(ssit[0]);
                short sessionType=Short.valueOf(ssit[1]);



                //赋值
                cm.sessionId=sessionId;
                cm.sessionType=sessionType;

                // Sender and receiver ids come from the old name columns through getTrueID; a
                // non-numeric result throws and ends the copy.
                cm.fromId=Long.valueOf(IMV4Method.getTrueID(getCursorValueString(cursor, "fromName")));
                cm.toId=Long.valueOf(IMV4Method.getTrueID(getCursorValueString(cursor, "toName")));
                cm.fromNickName=getCursorValueString(cursor, "nickName");
                cm.fromAvatar=getCursorValueString(cursor, "headImageUrl");

                String distance=getCursorValueString(cursor, "location");
                String newDistance="";
                if(!StringDealwith.isEmpty(distance)){
                    // Keeps the text before the first "k", so "1.25km" becomes "1.25". A value
                    // with no "k" is left empty, as an empty one is.
                    int kIndex=distance.indexOf("k");
                    newDistance=kIndex>=0?distance.substring(0,kIndex):"";
                    cm.fromDistance=newDistance;
                }
                else{
                    cm.fromDistance="";
                }



                cm.setMsgExtra(getCursorValueString(cursor, "extra"));
                cm.msgPreviousId=0;
                cm.msgIsDelete=false;
                cm.msgContent=getCursorValueString(cursor, "msg");
                cm.msgTimestamp=getCursorValueLong(cursor, "timestamp");
                cm.msgLocalId=0;




                //旧库中没有服务器的消息id
                cm.msgId = 0;

                // Recomputes the same code as the skip check above for this row.
                cm.msgType=getMsgType(cursor);

                cm.msgStateCode=getMsgStateCode(cursor);

                ChatDBImpl chatDBImpl=new ChatDBImpl();
                chatDBImpl.saveMessage(cm);

            }

        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
            if(sqliteDatabase!=null){
                sqliteDatabase.close();
            }
        }
    }
    /**
     * Maps the old state text to a numeric code; empty or unmatched text keeps the default 3, the
     * same code as state_has_read.
     */
    private short getMsgStateCode(Cursor cursor){
        short msgStateCode=3;

        String msgStateStr=getCursorValueString(cursor, "msgStateStr");
        if(StringDealwith.isEmpty(msgStateStr)){
            //nothing
        }
        else if( msgStateStr.equals(MsgTypeOld.state_get)){
            msgStateCode=4;
        }
        else if( msgStateStr.equals(MsgTypeOld.state_has_read)){
            msgStateCode=3;
        }
        else if( msgStateStr.equals(MsgTypeOld.state_has_send)){
            msgStateCode=2;
        }
        else if( msgStateStr.equals(MsgTypeOld.state_sending)){
            msgStateCode=1;
        }
        else if( msgStateStr.equals(MsgTypeOld.op_fail)){
            msgStateCode=6;
        }
        return msgStateCode;
    }


    /**
     * Reads the column as text and parses it, passing 0 as StringToInteger's fallback.
     */
    private int getCursorValueIntFromString(Cursor cursor, String rowName) {
        return StringDealwith.StringToInteger(cursor.getString(cursor.getColumnIndex(rowName)),0);
    }
    private int getCursorValueInt(Cursor cursor, String  rowName){
        return cursor.getInt(cursor.getColumnIndex(rowName));
    }
    private String getCursorValueString(Cursor cursor, String rowName) {
        return cursor.getString(cursor.getColumnIndex(rowName));
    }
    /**
     * Also read as text and parsed with a fallback of 0, not through cursor.getLong.
     */
    private long getCursorValueLong(Cursor cursor, String rowName){
        return StringDealwith.StringToLong(cursor.getString(cursor.getColumnIndex(rowName)),0);
    }

    /**
     * Each of the four files is checked and deleted on its own, so a missing file does not stop
     * the others. Return values from delete are ignored.
     */
    public void deleteDBFile(){
        File file2014=new File(DATABASE_PATH2014);
        // The single & evaluates both checks, and deletion happens only for an existing regular
        // file.
        if(file2014.isFile()&file2014.exists()){
            file2014.delete();
        }
        File file2014_journal=new File(DATABASE_PATH2014_JOURNAL);
        if(file2014_journal.isFile()&file2014_journal.exists()){
            file2014_journal.delete();
        }

        File file2013=new File(DATABASE_PATH2013);
        if(file2013.isFile()&file2013.exists()){
            file2013.delete();
        }
        File file2013_journal=new File(DATABASE_PATH2013_JOURNAL);
        if(file2013_journal.isFile()&file2013_journal.exists()){
            file2013_journal.delete();
        }
    }
    /**
     * Returns false when the file is missing or opening throws SQLiteException, and true when it
     * opens. The handle is closed at once, and any other exception type propagates to the caller.
     */
    public boolean checkDataBase() {
        boolean flag=true;
        SQLiteDatabase checkDB = null;
        File file=new File(DATABASE_PATH2014);
        if(file.isFile()&&file.exists()){
        }
        else{
            return false;
        }
        try {
            checkDB = SQLiteDatabase.openDatabase(SqliteHelper.DATABASE_PATH2014, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if (checkDB != null){
            checkDB.close();
        }

        if(checkDB==null){
            return false;
        }
        else{
            return true;
        }
    }
}
