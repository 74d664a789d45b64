/*
 * Wraps a greenDAO AbstractDao with Long keys for insert, update, delete, count and query calls. A
 * subclass supplies the dao, the entity class and a translation of a key-value map into
 * WhereConditions; the map-based methods pass the first condition to where as the lead and the
 * rest as extra ANDed conditions on a fresh QueryBuilder. Cursor reads go through parseEntities,
 * which builds one entity per row with Util.parse and closes the cursor. A separate long-lived
 * builder, mQueryBuilder, gathers conditions, ordering, offset and limit across calls until query,
 * queryData, QueryCount or QueryDelete runs it, and keeps them until reSetQuery replaces it.
 */
package com.talreren.common.db.dao;

import android.database.Cursor;

import com.talreren.common.db.util.Util;
import com.talreren.log.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Dao 的封装, 针对增删改查进行了一些封装
 *
 */
public abstract class BaseWrapperDao<T> {
    
    /**
     * Set once in the constructor from getProxy() and used without a null check everywhere else.
     */
    private AbstractDao<T, Long> proxy;

    /**
     * Shared builder state: each addQuery, order, offset and limit call adds to it, and running a
     * query does not clear it, so settings carry into the next query until reSetQuery.
     */
    private QueryBuilder mQueryBuilder;

    public abstract AbstractDao<T, Long> getProxy();

    public abstract Class<T> getEntityClass();

    public abstract List<WhereCondition> getConditions(Map<String, Object> map);

    public BaseWrapperDao() {
        // getProxy runs while the subclass is still being constructed, so it must not rely on the
        // subclass's own instance fields, which are not yet initialised at this point.
        proxy = getProxy();
        if (proxy != null) {
            mQueryBuilder = proxy.queryBuilder();
        }
    }

    /**
     * insertOrReplace entity *
     */
    public void insert(T t) {
        try {
            // The entity passes through Util.putCollectionJsonValue before the write; any
            // exception from it or the insert is printed and swallowed, so the caller cannot tell
            // whether the row was stored.
            Util.putCollectionJsonValue(t);
            proxy.insertOrReplace(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * insertOrReplace list entity *
     */
    public void insert(List<T> t) {
        try {
            Util.putCollectionJsonValue(t);
            proxy.insertOrReplaceInTx(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update entity *
     */
    public final void update(T t) {
        // Unlike insert, exceptions here reach the caller.
        Util.putCollectionJsonValue(t);
        proxy.update(t);
    }

    /**
     * update list entity *
     */
    public final void update(List<T> t) {
        Util.putCollectionJsonValue(t);
        proxy.updateInTx(t);
    }

    /**
     * delete entity by entity *
     */
    public final void delete(T t) {
        proxy.delete(t);
    }

    /**
     * delete entity by map 备注：map的key为属性名称，value为属性值
     */
    public void delete(Map<String, Object> map) {
        // Nothing is deleted for an empty map or when getConditions yields no condition.
        if (map == null || map.isEmpty()) return;
        List<WhereCondition> conditions = getConditions(map);
        if (conditions == null || conditions.isEmpty()) return;
        if (map.size() == 1) {
            // The delete runs in the database and leaves entities already cached by the session in
            // place.
            proxy.queryBuilder().where(conditions.get(0)).buildDelete().executeDeleteWithoutDetachingEntities();
        } else {
            // The first condition is removed from the list returned by getConditions so the rest
            // fit the varargs of where; for example [a, b, c] becomes where(a, [b, c]), all ANDed.
            WhereCondition firstCondition = conditions.get(0);
            conditions.remove(0);
            proxy.queryBuilder().where(firstCondition, toArray(conditions)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * delete all data in this table *
     */
    public final void deleteAll() {
        proxy.deleteAll();
    }

    /**
     * query data for count *
     */
    public final long count() {
        return proxy.count();
    }

    /**
     * query data for count by condition *
     */
    public final long count(Map<String, Object> map) {
        // Returns 0 without querying when the map is empty or yields no condition.
        if (map == null || map.isEmpty()) return 0;
        List<WhereCondition> conditions = getConditions(map);
        if (conditions == null || conditions.isEmpty()) return 0;
        if (map.size() == 1) {
            return proxy.queryBuilder().where(conditions.get(0)).count();
        } else {
            WhereCondition firstCondition = conditions.get(0);
            conditions.remove(0);
            return proxy.queryBuilder().where(firstCondition, toArray(conditions)).count();
        }
    }

    /**
     * query data for list by page. *
     */
    public final List<T> queryInPage(int offset, int limit) {
        // No ordering is set, so which rows fall in a page follows the database's own row order.
        Cursor cursor = proxy.queryBuilder()
                .offset(offset)
                .limit(limit)
                .buildCursor().query();
        return parseEntities(cursor);
    }

    /**
     * query data by conditions for list by page. *
     */
    public final List<T> queryInPage(Map<String, Object> map, int offset, int limit) {
        // Returns null, not an empty list, when the map is empty or yields no condition; a query
        // that matches nothing still gets an empty list from parseEntities.
        if (map == null || map.isEmpty()) return null;
        List<WhereCondition> conditions = getConditions(map);
        if (conditions == null || conditions.isEmpty()) return null;
        if (map.size() == 1) {
            Cursor cursor = proxy.queryBuilder()
                    .offset(offset)
                    .limit(limit)
                    .where(conditions.get(0))
                    .buildCursor().query();
            return parseEntities(cursor);
        } else {
            WhereCondition firstCondition = conditions.get(0);
            conditions.remove(0);
            Cursor cursor = proxy.queryBuilder()
                    .where(firstCondition, toArray(conditions))
                    .offset(offset)
                    .limit(limit)
                    .buildCursor().query();
            return parseEntities(cursor);
        }
    }

    /**
     * query data by conditions for list by page. *
     */
    public final List<T> queryInPage(Map<String, Object> map, int offset, int limit, boolean isDESC, Property property) {
        if (map == null || map.isEmpty()) return null;
        List<WhereCondition> conditions = getConditions(map);
        if (conditions == null || conditions.isEmpty()) return null;
        Cursor cursor = null;
        if (map.size() == 1) {
            if (isDESC) {
                // The builder only records settings, so calling offset before where here builds
                // the same query as the other branch.
                cursor = proxy.queryBuilder()
                        .offset(offset)
                        .orderDesc(property)
                        .limit(limit)
                        .where(conditions.get(0))
                        .buildCursor().query();
            } else {
                cursor = proxy.queryBuilder()
                        .offset(offset)
                        .orderAsc(property)
                        .limit(limit)
                        .where(conditions.get(0))
                        .buildCursor().query();
            }
        } else {
            WhereCondition firstCondition = conditions.get(0);
            conditions.remove(0);
            if (isDESC) {
                cursor = proxy.queryBuilder()
                        .where(firstCondition, toArray(conditions))
                        .orderDesc(property)
                        .offset(offset)
                        .limit(limit)
                        .buildCursor().query();
            } else {
                cursor = proxy.queryBuilder()
                        .where(firstCondition, toArray(conditions))
                        .orderAsc(property)
                        .offset(offset)
                        .limit(limit)
                        .buildCursor().query();
            }
        }
        return parseEntities(cursor);
    }

    /**
     * 添加条件查询条件
     */
    public final void addQueryAnd(WhereCondition condition) {
        // ANDed with whatever the shared builder already holds; nothing runs until query,
        // queryData, QueryCount or QueryDelete.
        mQueryBuilder.where(condition);
    }

    /**
     * 添加 or 查询(最小满足两个)
     */
    public final void addQueryOr(WhereCondition condition1, WhereCondition condition2) {
        // The two conditions are ORed together and the group is ANDed with the builder's other
        // conditions.
        mQueryBuilder.whereOr(condition1, condition2);
    }

    /**
     * 添加 or 查询(两个及以上条件)
     */
    public final void addQueryOr(WhereCondition condition1, WhereCondition condition2, WhereCondition... conditions) {
        mQueryBuilder.whereOr(condition1, condition2, conditions);
    }

    /**
     * 在查询的时候添加按照某一个字段递增排序
     */
    public final void orderAsc(Property property) {
        mQueryBuilder.orderAsc(property);
    }

    /**
     * 在查询的时候添加按照 多个字段递增排序 排序的字段按照添加顺序 依次递增
     */
    public final void orderAsc(Property... properties) {
        // Columns apply in the order given, the second only breaking ties in the first.
        mQueryBuilder.orderAsc(properties);
    }

    /**
     * 在查询的时候添加按照某一个字段递减排序
     */
    public final void orderDesc(Property property) {
        mQueryBuilder.orderDesc(property);
    }

    /**
     * 在查询的时候添加按照 多个字段递减排序 排序的字段按照添加顺序 依次递减
     */
    public final void orderDesc(Property... properties) {
        mQueryBuilder.orderDesc(properties);
    }

    /**
     * 在查询结果中 忽略前几条数据
     */
    public final void offset(int number) {
        mQueryBuilder.offset(number);
    }

    /**
     * 在查询结果中 提取 多少条数据
     */
    public final void limit(int number) {
        mQueryBuilder.limit(number);
    }

    /**
     * 将查询条件恢复为初始值
     */
    public void reSetQuery() {
        // Discards every condition, ordering, offset and limit gathered on the shared builder.
        mQueryBuilder = proxy.queryBuilder();
    }

    /**
     * 按照查询条件查询出数据, 并且返回查询结果
     */
    public final List<T> query() {
        try {
            // Any exception is logged and printed and null is returned, so callers must handle
            // null as well as an empty list.
            return mQueryBuilder.list();
        } catch (Exception e) {
            LogUtils.e("rew","1111111111111111111");
            e.printStackTrace();
            return null;
        }
    }
    public final T queryData() {
        // unique gives null when no row matches the gathered conditions.
        Query<T> build = mQueryBuilder.build();
        return  build.unique();

    }

    public final long QueryCount( ) {
        return mQueryBuilder.count();
    }

    public final void QueryDelete() {
        // Deletes every row matching the gathered conditions; with none added, that is every row
        // in the table.
        mQueryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 查询表中的所有数据
     */
    public final List<T> queryAll() {
        Cursor cursor = proxy.queryBuilder().buildCursor().query();
        return parseEntities(cursor);
    }

    /**
     * query data by conditions for list. *
     */
    public final List<T> queryAll(Map<String, Object> map) {
        if (map == null || map.isEmpty()) return null;
        List<WhereCondition> conditions = getConditions(map);
        if (conditions == null || conditions.isEmpty()) return null;
        if (map.size() == 1) {
            Cursor cursor = proxy.queryBuilder()
                    .where(conditions.get(0))
                    .buildCursor().query();
            return parseEntities(cursor);
        } else {
            WhereCondition firstCondition = conditions.get(0);
            conditions.remove(0);
            Cursor cursor = proxy.queryBuilder()
                    .where(firstCondition, toArray(conditions))
                    .buildCursor().query();
            return parseEntities(cursor);
        }
    }

    private WhereCondition[]
            toArray(List<WhereCondition> conditions) {
        // Copies the list in order into an array of the same size for the varargs parameter of
        // where.
        WhereCondition[] others = new WhereCondition[conditions.size()];
        for (int i = 0; i < conditions.size(); i++) {
            others[i] = conditions.get(i);
        }
        return others;
    }

    /**
     * whether has this record or not by map, an empty map or no conditions counts as contained *
     */
    public final boolean contain(Map<String, Object> map) {
        if (map == null || map.isEmpty()) return true;
        List<WhereCondition> conditions = getConditions(map);
        if (conditions == null || conditions.isEmpty()) return true;
        if (map.size() == 1) {
            List<T> list = proxy.queryBuilder().where(conditions.get(0)).list();
            // True when at least one row matches; all matching rows are loaded to decide this.
            return list != null && list.size() > 0;
        } else {
            WhereCondition firstCondition = conditions.get(0);
            conditions.remove(0);
            List<T> list = proxy.queryBuilder().where(firstCondition, toArray(conditions)).list();
            return list != null && list.size() > 0;
        }
    }

    /**
     * Always returns a list, empty when the cursor is null or has no rows; the finally block
     * closes the cursor even if parsing a row throws.
     */
    private List<T> parseEntities(Cursor cursor) {
        List<T> list = new ArrayList<>();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Each row becomes an entity of getEntityClass() through Util.parse, given the
                    // dao's primary-key property.
                    T t = Util.parse(cursor, getEntityClass(), proxy.getPkProperty());
                    list.add(t);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
