/*
 * Stores and reads the database rows for fence entities and message entities. All work goes
 * through one GTSQLiteOpenHelper. Every query and insert is scoped to the user name read through
 * SPSystemSetup.getSetupInfoEntity(), and most are also scoped to a watch id. Fence entities are
 * saved whole, as Java-serialized blobs. Messages are saved as plain text columns and rebuilt
 * field by field. Each row's _id is copied into the entity's dbrecord_index when it is read, and
 * the delete and update methods use that index to find the row again.
 */
package com.ralvivia.www.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralvivia.www.SPSystemSetup;
import com.ralvivia.www.model.DianZiWeiLanEntity;
import com.ralvivia.www.model.XGPushContentPushMsgEntity;
import com.ralvivia.www.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class GTSQLiteTools {
    private static String TAG =  LogUtil.makeLogTag(GTSQLiteTools.class);
    /**
     * One helper per instance. Each method asks it for the database, and the first call creates
     * the file and tables through onCreate.
     */
    private final GTSQLiteOpenHelper mOpenHelper;
    private static final String TABLE_NAME_DIANZIWEILAN = "dianziweilan";
    private static final String TABLE_NAME_MESSAGE = "message";
    private static final String TABLE_NAME_WIFILABEL = "wifilabel";

    public GTSQLiteTools(Context context) {
        mOpenHelper = new GTSQLiteOpenHelper(context);
    }

    /**
     * Writes the object with standard Java serialization, so the object and everything it holds
     * must be Serializable, or an IOException is thrown.
     */
    private static byte[] serializeObject(Object object) throws IOException {
        // serialization of a Java object into a serialized object sequence
        ByteArrayOutputStream saos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(saos);
        oos.writeObject(object);
        oos.flush();
        return saos.toByteArray();
    }

    /**
     * Reading back needs the same class with a matching serialVersionUID; otherwise readObject
     * throws.
     */
    private static Object deserializeObject(byte[] buf) throws IOException, ClassNotFoundException {
        // deserialization of serially serialized objects into Java objects
        ByteArrayInputStream sais = new ByteArrayInputStream(buf);
        ObjectInputStream ois = new ObjectInputStream(sais);
        return ois.readObject();
    }

    public void insertWeiLanEntity(String watch_id,DianZiWeiLanEntity obj){
        // The watch id is set before serializing, so the blob carries the same watch id as the
        // watch_id column.
        obj.setWatchId(watch_id);
        byte[] bytes = null;
        try {
            bytes = serializeObject(obj);
        } catch (IOException e) {
            // On failure, the stack trace is printed and bytes stays null, and the insert still
            // runs with that value.
            e.printStackTrace();
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        String sql = "INSERT INTO dianziweilan" + " ('belongs_id', 'watch_id','obj') values (?,?,?)";

        db.execSQL(sql, new Object[]{SPSystemSetup.getSetupInfoEntity().getUserName(),watch_id,bytes});
    }

    public void deleteWeiLanEntity(DianZiWeiLanEntity obj){
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Deletes by primary key taken from dbrecord_index. An entity that was never read back
        // keeps the default of -1, which matches none of the positive ids this table hands out.
        String sql = "DELETE FROM dianziweilan" + " WHERE _id=" + "'" + obj.getDbrecord_index()+ "'";
        db.execSQL(sql);
    }

    public List<DianZiWeiLanEntity> queryWeiLanEntity(String watch_id){
        List<DianZiWeiLanEntity> list = new ArrayList<DianZiWeiLanEntity>();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        String sql = "select * from dianziweilan " + "WHERE belongs_id=? and "+"watch_id=?";
        // Rows must match both the current user and the given watch. The returned list is empty
        // when nothing matches.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(SPSystemSetup.getSetupInfoEntity().getUserName()), String.valueOf(watch_id)});
        //字段内容从Cursor对象中取出
        while(cursor.moveToNext()){
            byte[] bytes = cursor.getBlob(cursor.getColumnIndex("obj"));
            DianZiWeiLanEntity obj = null;
            try {
                // A null blob makes the ByteArrayInputStream constructor throw a
                // NullPointerException. This catch handles that too, so such rows are skipped
                // rather than failing the whole query.
                obj = (DianZiWeiLanEntity)deserializeObject(bytes);
                // Overwrites whatever index was serialized with the row's real _id, which later
                // delete and modify calls rely on.
                obj.setDbrecord_index((int) cursor.getLong(cursor.getColumnIndex("_id")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (obj != null) {
                list.add(obj);
            }
        }
        cursor.close();
        return list;
    }

    public void modifyWeiLanEntity(DianZiWeiLanEntity obj){
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Only the blob is rewritten; belongs_id and watch_id keep their inserted values.
        String sql = "update dianziweilan set obj=? where _id=?";
        byte[] bytes = null;
        try {
            bytes = serializeObject(obj);
        } catch (IOException e) {
            e.printStackTrace();
        }
        db.execSQL(sql,new Object[]{bytes,obj.getDbrecord_index()});
    }

    public void insertMessageEntity(String watch_id,XGPushContentPushMsgEntity obj){
        obj.setWatchId(watch_id);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Only the text content is stored. The obj column stays empty and the entity itself is not
        // serialized.
        String sql = "INSERT INTO message" + " ('belongs_id', 'watch_id','msg_content') values (?,?,?)";
        db.execSQL(sql, new Object[]{SPSystemSetup.getSetupInfoEntity().getUserName(),watch_id,obj.getContent()});
    }

    // 更新消息
    public void updateMessageEntity(XGPushContentPushMsgEntity obj){
        if(obj != null) {
            // 判断最后一个字符是否为 #号，更新操作。
            if( !obj.getFormatContent().endsWith("#") ) {
                SQLiteDatabase db = mOpenHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("msg_content", obj.getFormatContent() + " #");
                // Every row of the current user with identical content is rewritten, whatever its
                // watch_id.
                db.update(TABLE_NAME_MESSAGE, values, "belongs_id=? and msg_content=?",
                        new String[]{String.valueOf(SPSystemSetup.getSetupInfoEntity().getUserName()), obj.getFormatContent()});
            }
        }
    }
    // 查询消息是否存在
    public boolean findMessageEntity(XGPushContentPushMsgEntity obj){
        boolean bRes=false;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        String sql = "select * from message " + "WHERE belongs_id=? and "+"msg_content=?";
        // Matches getContent exactly. After updateMessageEntity turns a stored "hi" into "hi #", a
        // lookup for content "hi" returns false.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(SPSystemSetup.getSetupInfoEntity().getUserName()), String.valueOf(obj.getContent())});
        //字段内容从Cursor对象中取出
        if(cursor.moveToNext()){
            bRes=true;
        }
        cursor.close();
        return bRes;
    }
    // 删除消息
    public  void deleteMessageEntity(XGPushContentPushMsgEntity obj){
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Same key rule as deleteWeiLanEntity: the row is found by dbrecord_index, and -1 deletes
        // nothing.
        String sql = "DELETE FROM message" + " WHERE _id=" + "'" + obj.getDbrecord_index()+ "'";
        db.execSQL(sql);
    }
    // 查询消息
    public List<XGPushContentPushMsgEntity> queryMessageEntity(){
        List<XGPushContentPushMsgEntity> list = new ArrayList<XGPushContentPushMsgEntity>();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        String sql = "select * from message " + "WHERE belongs_id=?";
        // Returns the user's messages for every watch. Each entity gets only its index, watch id
        // and stored text, which goes into formatContent.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(SPSystemSetup.getSetupInfoEntity().getUserName())});
        //字段内容从Cursor对象中取出
        while(cursor.moveToNext()){
            XGPushContentPushMsgEntity obj = new XGPushContentPushMsgEntity();
            obj.setDbrecord_index((int) cursor.getLong(cursor.getColumnIndex("_id")));
            obj.setWatchId(cursor.getString(cursor.getColumnIndex("watch_id")));
            obj.setFormatContent(cursor.getString(cursor.getColumnIndex("msg_content")));
            list.add(obj);
        }
        cursor.close();
        return list;
    }
}
