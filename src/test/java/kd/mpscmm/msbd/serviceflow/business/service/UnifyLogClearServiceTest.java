/*
 * Runs UnifyLogClearService.execute as the scheduler runs its task, with the current request
 * context and a parameter map, after saving log managements and inserting backdated track logs.
 * Each test then checks which track-log ids remain and, where cleaning happened, the row in
 * t_msbd_logcleanlog and its per-service rows in t_msbd_logcleanlog_e. The cases cover the count
 * and day limits of service rows, the app's own limits when it has no service rows, the filter
 * condition, and a parameter that selects no log management.
 */
package kd.mpscmm.msbd.serviceflow.business.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mpscmm.msbd.serviceflow.TestData;

/**
 * The clean job, run as the scheduler runs its task.
 */
class UnifyLogClearServiceTest {

    private static final String SERVICE_A = "kd.pm.OrderService";

    private static final String SERVICE_B = "kd.pm.PlanService";

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    private static DynamicObject save(DynamicObject logManage) {
        SaveServiceHelper.save(new DynamicObject[]{logManage});
        return logManage;
    }

    /**
     * The tests pass an empty map or null to clean every saved log management, and
     * primaryKeyValueStr to choose some.
     */
    private static void clean(Map<String, Object> params) {
        new UnifyLogClearService().execute(RequestContext.get(), params);
    }

    @Test
    void countAndTimeRulesCleanTheServicesLogsAndRecordIt() {
        DynamicObject logManage = TestData.logManage("pm", 4, 10);
        TestData.addService(logManage, SERVICE_A, 3, 5, ",info,");
        save(logManage);
        long a1 = TestData.trackLog("pm", SERVICE_A, "info", 1);
        TestData.trackLog("pm", SERVICE_A, "info", 7);
        TestData.trackLog("pm", SERVICE_A, "info", 15);
        TestData.trackLog("pm", SERVICE_A, "info", 25);
        long b1 = TestData.trackLog("pm", SERVICE_B, "info", 1);
        long b30 = TestData.trackLog("pm", SERVICE_B, "info", 30);

        clean(Map.of());

        // Service A allows 3 rows and 5 days and has four logs; the count rule and the time rule
        // together are expected to remove the three older than 5 days, leaving a1. Service B has
        // no row, so its 30-day log stays although the app allows only 10 days.
        assertEquals(List.of(a1, b1, b30), TestData.trackLogIds());
        Row cleanLog = TestData.query("select * from t_msbd_logcleanlog").get(0);
        assertEquals(1001L, cleanLog.getLong("fexeuserid"));
        assertEquals(RequestContext.get().getTraceId(), cleanLog.getString("ftraceid"));
        // A JSON array of the names of the cleaned log managements, here the "pm logs" that
        // TestData.logManage sets.
        assertEquals("[\"pm logs\"]", cleanLog.getString("fcleanmsg"));
        assertTrue(cleanLog.get("fcleantime") != null && cleanLog.get("fcost") != null);
        // B gets a row too though it has no service row: 2 logs before and 0 cleaned.
        List<Row> entries = TestData.query("select * from t_msbd_logcleanlog_e where fid = ? order by fmskey", cleanLog.get("fid"));
        assertEquals(2, entries.size());
        Row a = entries.get(0);
        assertEquals(logManage.getPkValue(), a.getLong("fcleanstrategyid"));
        assertEquals(SERVICE_A, a.getString("fmskey"));
        assertEquals(4L, a.getLong("fcleanbeforenum"));
        assertEquals(3, a.getInteger("fcleannum"));
        // Each rule is listed with its own count, the count rule first: 1 + 2 gives the 3 in
        // fcleannum.
        assertEquals("[\"数量清理规则,本次清理数据（1 条）\",\"时间清理规则,本次清理数据（2 条）\"]", a.getString("fcleandetail"));
        Row b = entries.get(1);
        assertEquals(SERVICE_B, b.getString("fmskey"));
        assertEquals(2L, b.getLong("fcleanbeforenum"));
        assertEquals(0, b.getInteger("fcleannum"));
    }

    @Test
    void countRuleRecordsOnlyTheLogsOfTheCleanLevelsThatItDeletes() {
        DynamicObject logManage = TestData.logManage("pm", 2, 30);
        TestData.addService(logManage, SERVICE_A, 1, 30, ",info,error,");
        save(logManage);
        TestData.trackLog("pm", SERVICE_A, "info", 1);
        TestData.trackLog("pm", SERVICE_A, "info", 2);
        long error3 = TestData.trackLog("pm", SERVICE_A, "error", 3);
        long error4 = TestData.trackLog("pm", SERVICE_A, "error", 4);
        long b = TestData.trackLog("pm", SERVICE_B, "info", 1);

        clean(null);

        // A has four logs against a limit of one, but only the clean levels info and warn may go,
        // so both info logs are expected deleted, the errors kept and the count reported as 2.
        assertEquals(List.of(error3, error4, b), TestData.trackLogIds());
        Row a = TestData.query("select * from t_msbd_logcleanlog_e where fmskey = ?", SERVICE_A).get(0);
        assertEquals(2, a.getInteger("fcleannum"));
        assertEquals("[\"数量清理规则,本次清理数据（2 条）\"]", a.getString("fcleandetail"));
    }

    @Test
    void withoutServiceRowsTheAppsCountAndDaysApplyToTheCleanLevels() {
        save(TestData.logManage("pm", 2, 30));
        long info1 = TestData.trackLog("pm", SERVICE_A, "info", 1);
        long info2 = TestData.trackLog("pm", SERVICE_B, "info", 2);
        TestData.trackLog("pm", SERVICE_A, "warn", 3);
        long error4 = TestData.trackLog("pm", SERVICE_A, "error", 4);
        clean(null);
        // Three of the four logs have a clean level; with the app limit of 2 one goes, and the
        // survivors show it is the oldest of them, the 3-day warn, while the error counts for
        // nothing.
        assertEquals(List.of(info1, info2, error4), TestData.trackLogIds());

        TestData.reset();
        save(TestData.logManage("pm", 100, 30));
        long recent = TestData.trackLog("pm", SERVICE_A, "info", 29);
        TestData.trackLog("pm", SERVICE_A, "warn", 31);
        long oldError = TestData.trackLog("pm", SERVICE_A, "error", 31);
        long otherApp = TestData.trackLog("sm", SERVICE_A, "info", 31);
        clean(null);
        // With the app's 30 days, the 31-day warn goes; the 31-day error has no clean level and
        // the sm log belongs to another app, so both stay.
        assertEquals(List.of(recent, oldError, otherApp), TestData.trackLogIds());
    }

    /**
     * A log management of pm, 100 rows and 30 days, whose stored filter matches the levels error
     * and warn.
     */
    private static DynamicObject filteredLogManage() {
        DynamicObject logManage = TestData.logManage("pm", 100, 30);
        logManage.set("cleanfilterstr_tag", "{\"exprDesc\":\"level in error, warn\",\"filterCondition\":{\"filterRow\":"
                + "[{\"fieldName\":\"level\",\"compareType\":\"in\",\"value\":[\"error\",\"warn\"]}]}}");
        return logManage;
    }

    @Test
    void filterRuleCleansTheAppsLogsThatMatchTheCondition() {
        DynamicObject logManage = filteredLogManage();
        TestData.addService(logManage, SERVICE_A, 50, 30, ",error,");
        save(logManage);
        TestData.trackLog("pm", SERVICE_A, "error", 1);
        long info = TestData.trackLog("pm", SERVICE_A, "info", 1);
        long notAService = TestData.trackLog("pm", SERVICE_B, "error", 1);
        long otherApp = TestData.trackLog("sm", SERVICE_A, "error", 1);

        clean(null);

        // Only the error of service A goes: B matches the filter but has no service row, and the
        // sm log is of another app.
        assertEquals(List.of(info, notAService, otherApp), TestData.trackLogIds());
        List<Row> entries = TestData.query("select * from t_msbd_logcleanlog_e order by fmskey");
        assertEquals("[\"条件清理规则,本次清理数据（1 条）\"]", entries.get(0).getString("fcleandetail"));
        assertEquals(0, entries.get(1).getInteger("fcleannum"));

        TestData.reset();
        save(filteredLogManage());
        TestData.trackLog("pm", SERVICE_A, "warn", 1);
        long kept = TestData.trackLog("pm", SERVICE_B, "info", 1);
        otherApp = TestData.trackLog("sm", SERVICE_A, "error", 1);
        clean(null);
        // Without service rows the filter is expected to apply to every service of pm, so A's warn
        // goes and B's info stays.
        assertEquals(List.of(kept, otherApp), TestData.trackLogIds());
    }

    @Test
    void noMatchingLogManagementCleansNothingAndRecordsNothing() {
        save(TestData.logManage("pm", 1, 1));
        TestData.trackLog("pm", SERVICE_A, "info", 5);
        TestData.trackLog("pm", SERVICE_A, "info", 6);

        // The id list [1] is taken to name no saved log management, so the logs past its 1-row,
        // 1-day limits stay and no clean record is written.
        clean(Map.of("primaryKeyValueStr", "[1]"));

        assertEquals(2, TestData.trackLogIds().size());
        assertTrue(TestData.query("select * from t_msbd_logcleanlog").isEmpty());
    }
}
