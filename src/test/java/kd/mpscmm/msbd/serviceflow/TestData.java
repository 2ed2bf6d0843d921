/*
 * Seeds and reads the shared in-memory test database through the route named test. reset clears
 * the log, clean-log and app tables, inserts the apps pm, sm and ccm, and sets the current user to
 * 1001. logManage and addService build an unsaved log management with service rows. trackLog
 * inserts backdated track-log rows directly, and query and trackLogIds read rows back the same
 * way. Tests call reset first because these tables are shared between tests.
 */
package kd.mpscmm.msbd.serviceflow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.threads.ThreadPools;

/**
 * Data that the tests start from, on the in-memory database.
 */
public final class TestData {

    /**
     * Every statement here uses this route; query also passes "test" as the algo key of the data
     * set.
     */
    private static final DBRoute ROUTE = DBRoute.of("test");

    private TestData() {
    }

    /**
     * empty tables, the user 1001, and the apps pm, sm and ccm
     */
    public static void reset() {
        // Rows are deleted and the tables kept; t_bos_devportal_bizapp is emptied too, so the
        // inserts below do not add the same app twice.
        for (String table : new String[]{"t_msbd_logmanage", "t_msbd_logmanage_e", "t_msbd_tracklog", "t_msbd_tracklog_ccm",
                "t_msbd_logcleanlog", "t_msbd_logcleanlog_e", "t_bos_devportal_bizapp"}) {
            DB.execute(ROUTE, "delete from " + table, null);
        }
        for (String app : new String[]{"pm", "sm", "ccm"}) {
            // No column list is given, so the values follow the table's column order: the id, then
            // the number twice, e.g. APP_pm, pm, pm.
            DB.execute(ROUTE, "insert into t_bos_devportal_bizapp values(?, ?, ?)", new Object[]{appId(app), app, app});
        }
        // The tests expect this id back in fuser and fexeuserid.
        RequestContext.get().setUserId("1001");
    }

    /**
     * Gives the id that reset stores for an app number, e.g. pm gives APP_pm, so a reference to an
     * app can be built without a query.
     */
    public static String appId(String appNumber) {
        return "APP_" + appNumber;
    }

    /**
     * a new log management of the app on msbd_tracklog, cleaning the levels info and warn, dated by datetime
     */
    public static DynamicObject logManage(String appNumber, long appMaxRecordNum, int maxTime) {
        DynamicObject logManage = BusinessDataServiceHelper.newDynamicObject("msbd_logmanage");
        logManage.set("name", appNumber + " logs");
        MainEntityType type = logManage.getDataEntityType();
        // toFieldValue turns the app id into the value the app property holds; logentity below is
        // set the same way from an entity number.
        logManage.set("app", BusinessDataServiceHelper.toFieldValue(type, "app", appId(appNumber)));
        logManage.set("appnumber", appNumber);
        logManage.set("logentity", BusinessDataServiceHelper.toFieldValue(type, "logentity", "msbd_tracklog"));
        logManage.set("appmaxrecordnum", appMaxRecordNum);
        logManage.set("maxtime", maxTime);
        // Levels are wrapped in commas, the same form addService takes for a write level.
        logManage.set("logcleanlevel", ",info,warn,");
        logManage.set("datepartfield", "datetime");
        return logManage;
    }

    /**
     * Adds one row to the entry of an unsaved log management; nothing is stored until the caller
     * saves it.
     */
    public static void addService(DynamicObject logManage, String msKey, long msMaxRecordNum, int msMaxTime, String logWriteLevel) {
        DynamicObject row = logManage.getDynamicObjectCollection("entry").addNew();
        row.set("mskey", msKey);
        row.set("msmaxrecordnum", msMaxRecordNum);
        row.set("msmaxtime", msMaxTime);
        row.set("logwritelevel", logWriteLevel);
    }

    /**
     * a track log of the app written the given number of days ago
     */
    public static long trackLog(String appNumber, String className, String level, int daysAgo) {
        long id = DBServiceHelper.genLongIds("t_msbd_tracklog", 1)[0];
        DB.execute(ROUTE, "insert into t_msbd_tracklog(fid, fappid, fclassname, flevel, fdatetime) values(?, ?, ?, ?, ?)",
                new Object[]{id, appNumber, className, level, new Date(System.currentTimeMillis() - daysAgo * 86400000L - 60000L)});
        return id;
    }

    /**
     * waits until the track logs written so far are stored
     */
    public static void awaitTrackLogs() throws Exception {
        // get() blocks until this empty task has run on the test pool; the tests rely on earlier
        // log writes having been queued there first.
        ThreadPools.executeOnce("test", () -> {
        }).get();
    }

    public static List<Long> trackLogIds() {
        List<Long> ids = new ArrayList<>();
        // Sorted by fid, so tests can compare the result with ids listed in the order trackLog
        // made them.
        query("select fid from t_msbd_tracklog order by fid").forEach(row -> ids.add(row.getLong("fid")));
        return ids;
    }

    public static List<Row> query(String sql, Object... params) {
        List<Row> rows = new ArrayList<>();
        // Copies the rows into a list so a test can index them and read them more than once.
        DB.queryDataSet("test", ROUTE, sql, params).forEach(rows::add);
        return rows;
    }
}
