/*
 * Stores report records as StatisticsDbBean rows, each holding the current user id, a type string
 * and the record's toString() text, and reads them back by type. Single and batch adds go first
 * into the in-memory cacheList and reach the table only once it holds at least INSERT_SIZE rows or
 * cache2DataDao flushes it; insertBusinessBeansForce writes straight through. Reads and deletes
 * build a map of loginUserId and entityType, which getConditions turns into equality conditions
 * for the base class's map-based methods. getBeans also drains matching rows from the buffer, so
 * those rows leave memory without being written.
 */
package com.talreren.common.db.dao;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talreren.common.application.BaseApplication;
import com.talreren.common.db.CommonDatabaseManager;
import com.talreren.common.db.bean.StatisticsDbBean;
import com.talreren.common.db.gen.StatisticsDbBeanDao;
import com.talreren.common.iprovider.account.IAccountProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataStatisticsDao extends BaseWrapperDao<StatisticsDbBean> {
    /**
     * Buffered rows needed before an add triggers a write; with 9 buffered, adding one more writes
     * all 10.
     */
    private static final int INSERT_SIZE = 10;

    /**
     * Synchronized list, but the check, copy and clear in insertCached and the iteration in
     * getBeans also lock it explicitly because they span several calls.
     */
    private final List<StatisticsDbBean> cacheList = Collections.synchronizedList(new ArrayList<StatisticsDbBean>());

    @Override
    public AbstractDao<StatisticsDbBean, Long> getProxy() {
        // Called from the base constructor before this class's fields are set; it reads only the
        // database manager, not those fields.
        return CommonDatabaseManager.getInstance(BaseApplication.getContext()).getDaoSession().getStatisticsDbBeanDao();
    }

    @Override
    public Class<StatisticsDbBean> getEntityClass() {
        return StatisticsDbBean.class;
    }

    @Override
    public List<WhereCondition> getConditions(Map map) {
        if (map == null || map.isEmpty()) return null;
        List<WhereCondition> conditions = new ArrayList<>();
        Set<Map.Entry> entrySet = map.entrySet();
        for (Map.Entry entry : entrySet) {
            // Only the keys loginUserId and entityType become conditions; any other key is
            // ignored.
            if ("loginUserId".equals(entry.getKey())) {
                conditions.add(StatisticsDbBeanDao.Properties.LoginUserId.eq(entry.getValue()));
            } else if ("entityType".equals(entry.getKey())) {
                conditions.add(StatisticsDbBeanDao.Properties.EntityType.eq(entry.getValue()));
            }
        }
        return conditions;
    }

    /**
     * 批量插入
     * bean 需要实现 toString 方法
     *
     * @param list 待上报数据 bean
     */
    public <T> void insertBusinessBeans(List<T> list) {
        List<StatisticsDbBean> beans = toDbBean(list);
        if (beans == null || beans.isEmpty()) {
            return;
        }
        cacheList.addAll(beans);
        // The whole batch is buffered first, then everything is written at once if the buffer
        // reaches INSERT_SIZE; 3 beans added to 8 buffered writes 11.
        insertCached(INSERT_SIZE);
    }
    public <T> void insertBusinessBean(T bean){
        this.insertBusinessBean(bean,null);
    }

    public void cache2DataDao(){
        // Threshold 1 writes whatever is buffered and does nothing when the buffer is empty.
        insertCached(1);
    }

    /**
     * Writes the buffered rows once there are at least {@code atLeast}. They are copied and the
     * buffer cleared under its lock, so the insert works on a snapshot and no row added meanwhile is lost.
     */
    private void insertCached(int atLeast) {
        ArrayList<StatisticsDbBean> beans;
        synchronized (cacheList) {
            if (cacheList.size() < atLeast) return;
            beans = new ArrayList<>(cacheList);
            cacheList.clear();
        }
        insert(beans);
    }

    public <T> void insertBusinessBean(T bean, String type) {
        StatisticsDbBean dbBean = toDbBean(bean, type);
        if (dbBean == null) return;
        cacheList.add(dbBean);
        insertCached(INSERT_SIZE);
    }

    public <T> void insertBusinessBeansForce(List<T> list) {
        List<StatisticsDbBean> beans = toDbBean(list);
        if (beans == null || beans.isEmpty()) {
            return;
        }
        insert(beans);
    }
    /**
     * 将 后台点位 bean 转化为数据库bean
     *
     * @param list 后台点位bean
     * @return 数据库bean
     */
    public <T> List<StatisticsDbBean> toDbBean(List<T> list) {
        List<StatisticsDbBean> result = null;
        if (list != null && !list.isEmpty()) {
            result = new ArrayList<>();
            for (T t : list) {
                StatisticsDbBean bean = new StatisticsDbBean();
                // The user id is looked up through ARouter for each bean; an id of 0 leaves
                // loginUserId unset.
                if (getUserId() != 0) {
                    bean.setLoginUserId(getUserId());
                }
                // The type here is always the bean's canonical class name, whereas toDbBean(t,
                // type) prefers a non-empty type.
                bean.setEntityType(getType(t.getClass()));
                bean.setJson(t.toString());
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * 获取 需要上报的json 数据
     *
     * @param clazz 点位业务类 bean.class
     * @return json
     */
    public String getJsonData(Class clazz) {
        return getJsonData(clazz, null);
    }
    /**
     * 直接返回 dbbean
     */
    public List<StatisticsDbBean> getBeanList(Class clazz, String type) {
        String entityType = type;
        // A null or empty type falls back to the canonical name of clazz.
        if (TextUtils.isEmpty(entityType)) {
            //对应 只按照类名取数据的场景

            entityType = getType(clazz);
        }
        Map<String, Object> params = new HashMap<>();
        // With no user id (0) the loginUserId condition is left out, so rows of this type from
        // every user match.
        if (getUserId() != 0) {
            params.put("loginUserId", getUserId());
        }
        params.put("entityType", entityType);

        List<StatisticsDbBean> result = queryAll(params);
        return result;
    }

    public String getJsonData(Class clazz, String type) {
        String entityType = type;
        if (TextUtils.isEmpty(entityType)) {
            //对应 只按照类名取数据的场景

            entityType = getType(clazz);
        }
        Map<String, Object> params = new HashMap<>();
        if (getUserId() != 0) {
            params.put("loginUserId", getUserId());
        }
        params.put("entityType", entityType);

        List<StatisticsDbBean> result = queryAll(params);
        return getJson(result);
    }
    public List<StatisticsDbBean> getBeans(Class clazz, String type) {
        String entityType = type;
        if (TextUtils.isEmpty(entityType)) {
            //对应 只按照类名取数据的场景

            entityType = getType(clazz);
        }
        Map<String, Object> params = new HashMap<>();
        if (getUserId() != 0) {
            params.put("loginUserId", getUserId());
        }
        params.put("entityType", entityType);
        // Buffered rows of this type and user are taken and removed from the buffer.
        List<StatisticsDbBean> result = new ArrayList<>();
        long userId = getUserId();
        synchronized (cacheList) {
            Iterator<StatisticsDbBean> it = cacheList.iterator();
            while (it.hasNext()) {
                StatisticsDbBean b = it.next();
                if (TextUtils.equals(entityType, b.getEntityType())
                        && (userId == 0 || Long.valueOf(userId).equals(b.getLoginUserId()))) {
                    result.add(b);
                    it.remove();
                }
            }
        }
        int max_select=50;
        // At most 50 stored rows, from offset 0 in no set order, are appended after the buffered
        // ones; they stay in the table.
        List<StatisticsDbBean> statisticsDbBeans = queryInPage(params, 0, max_select);
        result.addAll(statisticsDbBeans);
        return result;
    }
    private String getJson(List<StatisticsDbBean> list) {
        String result = null;
        // Null comes back for a null or empty list and also when no row's text parses as a JSON
        // object; empty and unparsable texts are skipped, so a bean's toString() must produce JSON
        // object text to be included.
        if (list != null && list.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject;
            for (StatisticsDbBean dataBean : list) {
                if (!TextUtils.isEmpty(dataBean.getJson())) {
                    try {
                        jsonObject = new JSONObject(dataBean.getJson());
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (jsonArray.length() > 0) {
                result = jsonArray.toString();
            }
        }

        return result;
    }

    public <T> void deleteBusinessBean(Class<T> clazz) {
        deleteBusinessBean(clazz, null);
    }

    /**
     * @param clazz 点位业务类 bean.class
     */
    public <T> void deleteBusinessBean(Class<T> clazz, String type) {
        String entityType = type;
        if (TextUtils.isEmpty(entityType)) {
            entityType = getType(clazz);
        }
        Map<String, Object> params = new HashMap<>();
        if (getUserId() != 0) {
            params.put("loginUserId", getUserId());
        }
        params.put("entityType", entityType);
        // Deletes stored rows only; matching beans still in cacheList are kept and written on a
        // later flush.
        delete(params);
    }

    private static String getType(Class clazz) {
        // getCanonicalName returns null for anonymous and local classes, so beans of such classes
        // get a null type.
        return clazz.getCanonicalName();
    }

    public <T> StatisticsDbBean toDbBean(T t) {
        return toDbBean(t, null);
    }

    public <T> StatisticsDbBean toDbBean(T t, String type) {

        StatisticsDbBean result = null;
        if (t == null) return null;
        StatisticsDbBean bean = new StatisticsDbBean();
        if (getUserId() != 0) {
            bean.setLoginUserId(getUserId());
        }
        if (!TextUtils.isEmpty(type)) {
            bean.setEntityType(type);
        }else {
            bean.setEntityType(getType(t.getClass()));
        }

        bean.setJson(t.toString());
        result = bean;
        return result;

    }

    public long getUserId() {
        // The provider is looked up by route path on every call; when none is found the id is 0,
        // which callers treat as no logged-in user.
        IAccountProvider provider = (IAccountProvider) ARouter.getInstance().build("/business/provider/AccountProvider").navigation();
        return provider == null ? 0 : provider.getUserId();
    }
    public long getCount(){
        return count();
    }
}
