/*
 * Keeps local copies of complaint lists, shop lists, top-shop lists and complaint drafts in one
 * db4o file under the app's private directory. Every method reaches the database through db(),
 * which opens a single static ObjectContainer on demand; all helper instances share it, and db()
 * reopens it after it has been closed. Each list save first deletes the objects its matching read
 * returns, then stores the new items and commits, so a save replaces the old list instead of
 * adding to it. close, deleteDatabase and restore drop the shared container, and the next call to
 * db() opens the file again.
 */
package com.elnetro.tousu.db;

import android.content.Context;
import android.util.Log;

import com.db4o.Db4o;
import com.db4o.ObjectContainer;
import com.db4o.config.Configuration;
import com.db4o.query.Query;
import com.elnetro.tousu.data.ComplaintListDataByType;
import com.elnetro.tousu.data.ComplaintListResponseData;
import com.elnetro.tousu.data.CreateComplaintRequest;
import com.elnetro.tousu.data.MyComplaintListResponseData;
import com.elnetro.tousu.data.ShopListResponseData;
import com.elnetro.tousu.data.TopShopResponseData;
import com.elnetro.tousu.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 功能描述:数据连接<br>
 * 注意事项:<br>
 */
public class DBHelper {
    private Context context;
    /**
     * Static, so every DBHelper works on the same container; it is null until the first db() call
     * and again after close().
     */
    private static ObjectContainer oc = null;

    public DBHelper(Context ctx) {
        context = ctx;
    }

    /**
     * Returns the shared container and opens the database file only when none is open yet or the
     * last one was closed; db4o creates the file if it does not exist.
     */
    private synchronized ObjectContainer db() {
        try {
            if (null == oc || oc.ext().isClosed()) {
                oc = Db4o.openFile(dbConfig(), db4oDBFullPath(context));
            }
        } catch (Exception e) {
            Log.e(DBHelper.class.getName(), e.toString());
            // A failed open is only logged, and the null returned here makes the caller's next
            // call on it throw NullPointerException.
            return null;
        }
        return oc;
    }

    /**
     * A fresh db4o configuration with no settings changed, built again for each open.
     */
    private Configuration dbConfig() {
        Configuration c = Db4o.newConfiguration();
        return c;
    }

    public String db4oDBFullPath(Context ctx) {
        // The file ends up as app_data/complaint.db under the app's own directory.
        return ctx.getDir("data", Context.MODE_PRIVATE) + "/complaint.db";
    }

    /**
     * Closes the container for all instances. A second call, or a call before any open, does
     * nothing because oc is null then.
     */
    public void close() {
        if (null != oc) {
            oc.close();
            oc = null;
        }
    }

    public void commit() {
        db().commit();
    }

    public void rollback() {
        db().rollback();
    }

    /**
     * Closes the container first so the file is no longer held open. The next db() call then
     * starts from a new, empty file.
     */
    public void deleteDatabase() {
        close();
        new File(db4oDBFullPath(context)).delete();
    }

    /**
     * db4o writes a copy of the open database to path, and db() opens the database first if it is
     * not already open.
     */
    public void backup(String path) {
        db().ext().backup(path);
    }

    public void restore(String path) {
        // The current file is removed before the backup is moved into its place. db() reopens the
        // database on its next use. A move across storage volumes fails, so the backup is copied
        // then, and it is removed only once it stands in place.
        deleteDatabase();
        boolean moved = new File(path).renameTo(new File(db4oDBFullPath(context)));
        if (!moved) {
            try {
                // A non-negative result from copyFile counts as success. An IOException leaves
                // moved false, so the backup file stays where it is.
                moved = FileUtils.copyFile(path, db4oDBFullPath(context)) >= 0;
            } catch (IOException e) {
                Log.e(DBHelper.class.getName(), e.toString());
            }
        }
        if (moved) {
            new File(path).delete();
        }
    }

    /**
     * Reads the complaints saved for one weibo id with a SODA query, sorted by the ids that
     * saveMyComplaintList assigned, so the list comes back in the order it was saved.
     */
    public List<MyComplaintListResponseData> getAllMyComplaintList(String weiboId) {
        Query query = db().query();
        query.constrain(MyComplaintListResponseData.class);
        query.descend("weiboid").constrain(weiboId);
        query.descend("id").orderAscending();
        List<MyComplaintListResponseData> results = query.execute();
        return results;
    }

    /**
     * Deletes every complaint stored for this weibo id, then commits once after the loop.
     */
    public void deleteAllMyComplaintList(String weiboId) {
        List<MyComplaintListResponseData> localList = getAllMyComplaintList(weiboId);
        for (MyComplaintListResponseData temp : localList) {
            db().delete(temp);
        }
        db().commit();
    }

    public void saveMyComplaintList(List<MyComplaintListResponseData> list, String weiboId) {
        // A null or empty list changes nothing, so the list saved earlier stays in place.
        if (null != list && list.size() > 0) {
            //删除数据库中已保存的投诉列表
            List<MyComplaintListResponseData> localList = getAllMyComplaintList(weiboId);
            for (MyComplaintListResponseData temp : localList) {
                db().delete(temp);
            }
            for (int i = 0; i < list.size(); i++) {
                MyComplaintListResponseData myComplaintListResponseData = list.get(i);
                //设置myComplaintListResponseData的id，在getAllMyComplaintList方法中按id排序
                myComplaintListResponseData.setId(i);
                // Tags each item with the weibo id that getAllMyComplaintList filters on. With
                // three items the stored ids are 0, 1 and 2, and the read returns them in that
                // order.
                myComplaintListResponseData.setWeiboid(weiboId);
                db().store(myComplaintListResponseData);
            }
            db().commit();
        }
    }

    //通过complaintid删除数据库中的complaintid对应的项目
    public void deleteMyComplaintOne(String complaintId) {
        // db4o's query by example ignores null and zero fields, so only complaintid constrains the
        // match, and every stored complaint with that id is deleted whatever its weibo id.
        MyComplaintListResponseData complaintListResponseData = new MyComplaintListResponseData();
        //生成比较item，其中wiboid为空，因为我使用的是queryByExample方法，它的不足是只能精确查询
        complaintListResponseData.setComplaintid(complaintId);
        List<MyComplaintListResponseData> list = db().queryByExample(complaintListResponseData);
        for (MyComplaintListResponseData md : list) {
            db().delete(md);
        }
        db().commit();
    }

    /**
     * Deletes this exact instance. db4o acts only on an object the open container already holds,
     * such as one returned by an earlier read in the same session.
     */
    public void deleteMyComplaintOne(MyComplaintListResponseData complaint) {
        db().delete(complaint);
        db().commit();
    }

    //通过type获取数据库中投诉列表
    public List<ComplaintListDataByType> getAllComplaintListByType(String type) {
        // As with the other prototype queries, only the type set here, together with the class,
        // narrows the match.
        ComplaintListDataByType complaintListDataByType = new ComplaintListDataByType();
        //生成比较item，因为我使用的是queryByExample方法，它的不足是只能精确查询
        complaintListDataByType.setType(type);
        List<ComplaintListDataByType> results = db().queryByExample(complaintListDataByType);
        return results;
    }

    //将返回的投诉列表按type存入数据库中
    public void saveComplaintListDataByTypeList(List<ComplaintListResponseData> list, String type) {
        // Replaces the stored wrappers for this type only when the new list is non-empty. Each
        // item gets its position as its id and is wrapped with the type, so each type keeps its
        // own copy of the list.
        if (null != list && list.size() > 0) {
            List<ComplaintListDataByType> localList = getAllComplaintListByType(type);
            for (ComplaintListDataByType temp : localList) {
                db().delete(temp);
            }
            for (int i = 0; i < list.size(); i++) {
                ComplaintListResponseData complaintListResponseData = list.get(i);
                complaintListResponseData.setId(i);
                ComplaintListDataByType complaintListDataByType = new ComplaintListDataByType();
                complaintListDataByType.setComplaintListResponseData(complaintListResponseData);
                complaintListDataByType.setType(type);
                db().store(complaintListDataByType);
            }
            db().commit();
        }
    }

    //获取数据库中的TopShop列表
    public List<TopShopResponseData> getAllTopShopResponseDatas() {
        // A prototype left as constructed: its null and zero fields are ignored, so it matches on
        // the class and on any field the constructor sets.
        TopShopResponseData topShopResponseData = new TopShopResponseData();
        List<TopShopResponseData> results = db().queryByExample(topShopResponseData);
        return results;
    }

    //将TopShop列表存入数据库中
    public void saveTopShopList(List<TopShopResponseData> list) {
        // Follows the same replace-on-non-empty rule as the other saves. Items are stored as
        // given, with no id or order field assigned.
        if (null != list && list.size() > 0) {
            List<TopShopResponseData> localList = getAllTopShopResponseDatas();
            for (TopShopResponseData temp : localList) {
                db().delete(temp);
            }
            for (TopShopResponseData topShopResponseData : list) {
                db().store(topShopResponseData);
            }
            db().commit();
        }
    }

    //获取数据库中的投诉商家列表
    public List<ShopListResponseData> getAllShopResponseDatas() {
        // The same prototype query as the top-shop read, used here for the shop list.
        ShopListResponseData shopListResponseData = new ShopListResponseData();
        List<ShopListResponseData> results = db().queryByExample(shopListResponseData);
        return results;
    }

    //将投诉商家列表存入数据库中
    public void saveShopList(List<ShopListResponseData> list) {
        // Replaces the stored shop list the same way saveTopShopList does, and a null or empty
        // list keeps the old one.
        if (null != list && list.size() > 0) {
            List<ShopListResponseData> localList = getAllShopResponseDatas();
            for (ShopListResponseData temp : localList) {
                db().delete(temp);
            }
            for (ShopListResponseData shopListResponseData : list) {
                db().store(shopListResponseData);
            }
            db().commit();
        }
    }

    //将投诉草稿存入数据库
    public void saveComplaintDraft(CreateComplaintRequest createComplaintRequest) {
        // Storing an instance this container already holds updates that draft, and any other
        // instance is stored as a new draft.
        db().store(createComplaintRequest);
        db().commit();
    }

    //从数据库中删除投诉
    public void deleteComplaintDraft(CreateComplaintRequest createComplaintRequest) {
        // Like the other single-object delete, this acts only on an instance that was loaded or
        // stored through the open container.
        db().delete(createComplaintRequest);
        db().commit();
    }

    //从数据库中删除相匹配的投诉
    public void deleteComplaintDraftByRequest(CreateComplaintRequest createComplaintRequest) {
        // Matches drafts on every non-null, non-zero field of the given request, so a copy with
        // the same values also works, and every matching draft is deleted.
        List<CreateComplaintRequest> results = db().queryByExample(createComplaintRequest);
        for (CreateComplaintRequest ccr : results) {
            db().delete(ccr);
        }
        db().commit();
    }

    //获取所有投诉草稿
    public List<CreateComplaintRequest> getAllComplaintDraft() {
        // The prototype matches drafts by class, plus any field that the constructor sets.
        CreateComplaintRequest complaintRequest = new CreateComplaintRequest();
        List<CreateComplaintRequest> results = db().queryByExample(complaintRequest);
        return results;
    }

    //删除所有投诉草稿
    public void DeleteAllComplaintDraft() {
        // Runs the same query as getAllComplaintDraft, deletes each result, then commits once.
        CreateComplaintRequest complaintRequest = new CreateComplaintRequest();
        List<CreateComplaintRequest> results = db().queryByExample(complaintRequest);
        for (CreateComplaintRequest cc : results) {
            db().delete(cc);
        }
        db().commit();
    }

}
