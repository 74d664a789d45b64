/*
 * Stores arbitrary business objects as Gson JSON in one shared SimpleDbBean table. Each row is
 * tagged with the object's canonical class name (entityType) and, when one is set, the login user
 * id given to the constructor. Writes pass through toDbBean and then the inherited insert, update
 * or delete. Reads first build a condition map from loginUserId and entityType, which
 * getConditions turns into greenDAO where clauses, and then toBusinessBean(s) parse the JSON back
 * into the requested class. setPrimaryKey copies the row id through a dbPrimaryKey field by
 * reflection, in both directions.
 */
package com.talreren.common.db.dao;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talreren.common.application.BaseApplication;
import com.talreren.common.db.CommonDatabaseManager;
import com.talreren.common.db.bean.SimpleDbBean;
import com.talreren.common.db.gen.SimpleDbBeanDao;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 存放简单类型数据的表的dao
 */

public class SimpleDao extends BaseWrapperDao {
    //业务对象的主键在业务类中的属性名字
    private static final String BEAN_PRIMARY_ID = "dbPrimaryKey";
    /**
     * Scopes rows to one user. When it is null or empty, toDbBean leaves loginUserId unset and the
     * query, count and delete maps carry no user key, so they match rows of every user for the
     * type.
     */
    private String loginUserId;

    public SimpleDao(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    /**
     * Returns the canonical name: a nested class Outer.Inner in package a.b gives a.b.Outer.Inner.
     * Writes store this string as entityType and reads match on it, so renaming or moving a class
     * leaves its old rows unmatched. Anonymous and local classes have no canonical name, so they
     * give null.
     */
    private static String getType(Class c) {
        return c.getCanonicalName();
    }

    @Override
    public AbstractDao getProxy() {
        // Looks up the DAO through the singleton manager's session on every call; it is not cached
        // here.
        return CommonDatabaseManager.getInstance(BaseApplication.getContext()).getDaoSession().getSimpleDbBeanDao();
    }

    @Override
    public Class getEntityClass() {
        return SimpleDbBean.class;
    }

    /**
     * Only the keys loginUserId and entityType become equality conditions, and any other key is
     * ignored. A null or empty map yields null, not an empty list. Example: {loginUserId=u1,
     * entityType=a.b.Foo} yields two conditions, LoginUserId = u1 and EntityType = a.b.Foo.
     */
    @Override
    public List<WhereCondition> getConditions(Map map) {
        if (map == null || map.isEmpty())
            return null;
        List<WhereCondition> conditions = new ArrayList<>();
        Set<Map.Entry<String, Object>> entrySet = map.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {
            if ("loginUserId".equals(entry.getKey())) {
                conditions.add(SimpleDbBeanDao.Properties.LoginUserId.eq(entry.getValue()));
            } else if ("entityType".equals(entry.getKey())) {
                conditions.add(SimpleDbBeanDao.Properties.EntityType.eq(entry.getValue()));
            }
        }
        return conditions;
    }


    /**
     * 把业务bean对象转为数据库bean对象
     *
     * @param obj
     * @param <T>
     * @return
     */
    public <T> SimpleDbBean toDbBean(T obj) {
        // Builds a new row on every call. The row id comes only from the object's dbPrimaryKey
        // field, and it is left as a new SimpleDbBean has it when the field is absent.
        if (obj == null) {
            return null;
        }
        SimpleDbBean bean = new SimpleDbBean();
        if (!TextUtils.isEmpty(loginUserId))
            bean.loginUserId = loginUserId;
        bean.entityType = getType(obj.getClass());
        bean.json = new Gson().toJson(obj);
        setPrimaryKey(obj, bean, true);
        return bean;
    }

    /**
     * 把业务bean对象集合转为数据库bean对象集合
     *
     * @param objs
     * @param <T>
     * @return
     */
    public <T> List<SimpleDbBean> toDbBean(List<T> objs) {
        if (objs == null || objs.isEmpty())
            return null;
        // One Gson instance is shared across the loop. Elements must be non-null, because
        // getClass() is called on each. Each element's own runtime class sets its entityType, so a
        // mixed list stores each object under its own type.
        List<SimpleDbBean> dbBeans = new ArrayList<>();
        Gson gson = new Gson();
        for (T obj : objs) {
            SimpleDbBean bean = new SimpleDbBean();
            if (!TextUtils.isEmpty(loginUserId))
                bean.loginUserId = loginUserId;
            bean.entityType = getType(obj.getClass());
            bean.json = gson.toJson(obj);
            setPrimaryKey(obj, bean, true);
            dbBeans.add(bean);
        }
        return dbBeans;
    }

    /**
     * 把数据库bean对象的集合转为业务bean对象的集合
     *
     * @param beans
     * @param classOfT
     * @param <T>
     * @return
     */
    private <T> List<T> toBusinessBeans(List<SimpleDbBean> beans, Class<T> classOfT) {
        if (beans == null || beans.isEmpty())
            return null;
        List<T> bBeans = new ArrayList<>();
        Gson gson = new Gson();
        for (SimpleDbBean bean : beans) {
            // Rows with empty JSON are skipped, so the result can be shorter than the input: three
            // rows where one has empty json give a list of two.
            if (TextUtils.isEmpty(bean.json))
                continue;

            T t = gson.fromJson(bean.json, classOfT);
            setPrimaryKey(t, bean, false);
            bBeans.add(t);
        }
        return bBeans;
    }

    /**
     * 把数据库bean对象转为业务bean对象
     *
     * @param bean
     * @param classOfT
     * @param <T>
     * @return
     */
    private <T> T toBusinessBean(SimpleDbBean bean, Class<T> classOfT) {
        // Returns null both for a null row and for a row with empty JSON. Otherwise the parsed
        // object gets the row id written into its dbPrimaryKey field.
        if (bean == null)
            return null;
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(bean.json)) {
            T t = gson.fromJson(bean.json, classOfT);
            setPrimaryKey(t, bean, false);
            return t;
        }
        return null;
    }

    /**
     * 插入一条业务bean数据
     *
     * @param bean
     * @param <T>
     */
    public <T> void insertBusinessBean(T bean) {
        // A null object converts to null, so nothing is inserted.
        SimpleDbBean dbBean = toDbBean(bean);
        if (dbBean == null)
            return;
        insert(dbBean);
    }

    /**
     * 插入一条或多条业务bean数据
     *
     * @param beans
     * @param <T>
     */
    public <T> void insertBusinessBeans(List<T> beans) {
        List<SimpleDbBean> dbBeans = toDbBean(beans);
        if (dbBeans == null || dbBeans.isEmpty())
            return;
        insert(dbBeans);
    }

    /**
     * 删除一个业务bean对象
     *
     * @param obj
     * @param <T>
     */
    public <T> void deleteBusinessBean(T obj) {
        if (obj == null)
            return;
        String type = getType(obj.getClass());
        SimpleDbBean dbBean = toDbBean(obj);
        if (dbBean == null)
            return;
        // Requires a login user id; without one the call returns before delete is reached.
        if (TextUtils.isEmpty(loginUserId))
            return;
        dbBean.loginUserId = loginUserId;
        dbBean.entityType = type;
        dbBean.json = new Gson().toJson(obj);
        delete(dbBean);
    }

    /**
     * 删除当前表中多个此业务bean对象
     *
     * @param classOfT
     * @param <T>
     */
    public <T> void deleteBusinessBean(Class<T> classOfT) {
        // Deletes by condition rather than by id. It covers every row of this class's entityType,
        // limited to the login user when one is set.
        String type = getType(classOfT);
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(loginUserId))
            map.put("loginUserId", loginUserId);
        map.put("entityType", type);
        delete(map);
    }

    /**
     * 删除表中所有业务bean数据
     */
    public void deleteAllBusinessBeans() {
        // Only the user key is added, so the delete spans every entityType. With no login user id
        // the map stays empty, which getConditions turns into null.
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(loginUserId))
            map.put("loginUserId", loginUserId);
        delete(map);
    }

    /**
     * 更新一条业务bean数据
     *
     * @param bean
     * @param <T>
     */
    public <T> void updateBusinessBean(T bean) {
        // Requires a login user id, whereas updateBusinessBeans converts and updates whether or
        // not one is set.
        if (TextUtils.isEmpty(loginUserId))
            return;
        SimpleDbBean dbBean = toDbBean(bean);
        if (dbBean == null)
            return;
        update(dbBean);
    }

    /**
     * 更新一条或多条业务bean数据
     *
     * @param beans
     * @param <T>
     */
    public <T> void updateBusinessBeans(List<T> beans) {
        List<SimpleDbBean> dbBeans = toDbBean(beans);
        if (dbBeans == null || dbBeans.isEmpty())
            return;
        update(dbBeans);
    }

    /**
     * 从当前表中分页查询出一组对应的业务bean对象
     *
     * @param classOfT
     * @param start
     * @param limit
     * @param <T>
     * @return
     */
    public <T> List<T> queryBusinessBeansInPage(Class<T> classOfT, int start, int limit) {
        // start and limit are passed unchanged to queryInPage along with the user and type
        // conditions. A null result and an empty page both come back as null, because
        // toBusinessBeans maps an empty list to null.
        String type = getType(classOfT);
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(loginUserId))
            map.put("loginUserId", loginUserId);
        map.put("entityType", type);
        List<SimpleDbBean> dbBeans = queryInPage(map, start, limit);
        return dbBeans == null ? null : toBusinessBeans(dbBeans, classOfT);
    }

    /**
     * 从当前表中查询出一组对应的业务bean对象
     *
     * @param classOfT
     * @param <T>
     * @return
     */
    public <T> List<T> queryBusinessBean(Class<T> classOfT) {
        // Uses the same filter without paging; when no rows match, it returns null rather than an
        // empty list.
        String type = getType(classOfT);
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(loginUserId))
            map.put("loginUserId", loginUserId);
        map.put("entityType", type);
        List<SimpleDbBean> dbBeans = queryAll(map);
        return dbBeans == null ? null : toBusinessBeans(dbBeans, classOfT);
    }

    /**
     * 获取表中此业务bean数据的总数
     *
     * @param classOfT
     * @return
     */
    public long countBusinessBeans(Class classOfT) {
        // Uses the same user and type filter as the queries, so without a login user id it counts
        // rows of this type across all users.
        String type = getType(classOfT);
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(loginUserId))
            map.put("loginUserId", loginUserId);
        map.put("entityType", type);
        return count(map);
    }

    /**
     * 通过反射在业务bean与数据库bean之间传递主键
     *
     * @param businessBean
     * @param dbBean
     * @param bNeeded      true为业务对象把主键赋值给数据库对象，false为业务对象从数据库对象中获取主键
     * @param <T>
     */
    private <T> void setPrimaryKey(T businessBean, SimpleDbBean dbBean, boolean bNeeded) {
        // Only a field named dbPrimaryKey declared directly on the runtime class is found;
        // inherited fields are not. With bNeeded true that field must hold a Long. Any exception,
        // including a missing or differently typed field, is swallowed and the id is
        // left as it was.
        Class c = businessBean.getClass();
        try {
            Field f = c.getDeclaredField(BEAN_PRIMARY_ID);
            f.setAccessible(true);
            // The true direction runs on writes (toDbBean). The false direction runs on reads
            // after Gson parsing (toBusinessBean(s)).
            if (bNeeded)
                dbBean.setId((Long) f.get(businessBean));
            else
                f.set(businessBean, dbBean.getId());
        } catch (Exception e) {
        }
    }
}
