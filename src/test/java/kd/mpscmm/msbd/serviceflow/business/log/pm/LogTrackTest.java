/*
 * Checks the track-log path end to end. Each test saves a log management whose service row is
 * keyed by this class's name with a chosen write level, gets a LogService from LogTrackFactory,
 * logs, and then waits on TestData.awaitTrackLogs before reading t_msbd_tracklog or
 * t_msbd_tracklog_ccm. The tests expect a row carrying the app, class, calling method, code
 * position, user, trace id and text, with long texts cut and nothing written for unlisted levels
 * or classes. The last test expects UnifyLogController to keep its answer after the tables are
 * emptied.
 */
package kd.mpscmm.msbd.serviceflow.business.log.pm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mpscmm.msbd.serviceflow.TestData;
import kd.mpscmm.msbd.serviceflow.business.log.LogService;
import kd.mpscmm.msbd.serviceflow.business.log.impl.CCMLogTrackImpl;
import kd.mpscmm.msbd.serviceflow.business.logfactory.LogTrackFactory;
import kd.mpscmm.msbd.serviceflow.business.service.UnifyLogController;

/**
 * Track logging: this class lies in a ".pm." package, so its logs belong to the app pm.
 */
class LogTrackTest {

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    /**
     * Saves a log management for the app with limits of 100 rows and 30 days and one service row
     * for this class allowing 50 rows, 10 days and the given comma-wrapped levels.
     */
    private void enable(String appNumber, String writeLevel) {
        DynamicObject logManage = TestData.logManage(appNumber, 100, 30);
        TestData.addService(logManage, LogTrackTest.class.getName(), 50, 10, writeLevel);
        SaveServiceHelper.save(new DynamicObject[]{logManage});
    }

    @Test
    void infoAndStartInfoWriteTrackLogRows() throws Exception {
        enable("pm", ",info,error,");
        LogService logService = LogTrackFactory.getLog(LogTrackTest.class);
        logService.startInfo("orderId=42");
        logService.info("order 42 released");
        TestData.awaitTrackLogs();

        // startInfo is expected to write a row of type start and info a row of type mid;
        // descending order on ftype puts start first.
        List<Row> rows = TestData.query("select * from t_msbd_tracklog order by ftype desc");
        assertEquals(2, rows.size());
        Row start = rows.get(0);
        assertEquals("start", start.getString("ftype"));
        assertEquals("orderId=42", start.getString("fmethodparam"));
        // The text is under the 50-character cut, so it is expected whole in both the column and
        // its _tag column.
        assertEquals("orderId=42", start.getString("fmethodparam_tag"));
        Row mid = rows.get(1);
        assertEquals("mid", mid.getString("ftype"));
        assertEquals("info", mid.getString("flevel"));
        assertEquals("pm", mid.getString("fappid"));
        assertEquals(LogTrackTest.class.getName(), mid.getString("fclassname"));
        assertEquals("infoAndStartInfoWriteTrackLogRows", mid.getString("fmethodname"));
        // Only the start is checked, because the text after the bracket depends on where the call
        // stands in the source.
        assertTrue(mid.getString("fcodeposition").startsWith(LogTrackTest.class.getName() + ".infoAndStartInfoWriteTrackLogRows()["));
        assertEquals(1001L, mid.getLong("fuser"));
        // The stub RequestContext is one object for all threads, so this trace id is the one the
        // logger read.
        assertEquals(RequestContext.get().getTraceId(), mid.getString("ftraceid"));
        assertEquals("order 42 released", mid.getString("ftracklog"));
        assertEquals("order 42 released", mid.getString("ftracklog_tag"));
        assertTrue(mid.get("fdatetime") != null);
    }

    @Test
    void aLogWrittenWhereTheClassIsNotOnTheStackKeepsTheClassItWasGotFor() throws Exception {
        enable("pm", ",info,");
        // The stack of this thread holds LogTrackTest$1.run but no frame of LogTrackTest itself,
        // so the expected class name can only come from the Class passed to getLog.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                LogTrackFactory.getLog(LogTrackTest.class).info("from a nested class on another thread");
            }
        });
        worker.start();
        // Joining first makes sure the log call was made before the wait below is queued.
        worker.join();
        TestData.awaitTrackLogs();

        assertEquals(LogTrackTest.class.getName(), TestData.query("select * from t_msbd_tracklog").get(0).getString("fclassname"));
    }

    @Test
    void nothingIsWrittenForALevelOrClassNotListed() throws Exception {
        enable("pm", ",info,error,");
        // warn is not in ",info,error,", so this is expected to write nothing.
        LogTrackFactory.getLog(LogTrackTest.class).warn("not enabled");
        // The saved entry has a row only for LogTrackTest, so this error from TestData is expected
        // to be dropped although error is listed.
        LogTrackFactory.getLog(TestData.class, "pm").error("no service row");
        TestData.awaitTrackLogs();

        assertTrue(TestData.query("select * from t_msbd_tracklog").isEmpty());
    }

    @Test
    void ccmLogsGoToTheirOwnEntity() throws Exception {
        enable("ccm", ",error,");
        // With the app number ccm the factory is expected to return CCMLogTrackImpl, which writes
        // to t_msbd_tracklog_ccm and not to t_msbd_tracklog.
        LogService logService = LogTrackFactory.getLog(LogTrackTest.class, "ccm");
        assertInstanceOf(CCMLogTrackImpl.class, logService);
        logService.error("stock short");
        TestData.awaitTrackLogs();

        assertTrue(TestData.query("select * from t_msbd_tracklog").isEmpty());
        List<Row> rows = TestData.query("select * from t_msbd_tracklog_ccm");
        assertEquals(1, rows.size());
        assertEquals("ccm", rows.get(0).getString("fappid"));
        assertEquals("error", rows.get(0).getString("flevel"));
    }

    @Test
    void longTextsAreCutTo50AndTo1000Characters() throws Exception {
        enable("pm", ",info,");
        // Expected cuts: the short columns keep 50 characters plus "...", so 60 x's become 50 x's
        // and "..."; the _tag columns keep up to 1000, so 1200 y's become 1000 y's and "...",
        // while 60 x's and exactly 1000 z's stay whole, which makes the 1000 limit inclusive.
        String text = "x".repeat(60);
        String longText = "y".repeat(1200);
        LogTrackFactory.getLog(LogTrackTest.class).startInfo(longText);
        LogTrackFactory.getLog(LogTrackTest.class).endInfo(text);
        LogTrackFactory.getLog(LogTrackTest.class).info("z".repeat(1000));
        TestData.awaitTrackLogs();

        Row start = TestData.query("select * from t_msbd_tracklog where ftype = 'start'").get(0);
        assertEquals("y".repeat(50) + "...", start.getString("fmethodparam"));
        assertEquals("y".repeat(1000) + "...", start.getString("fmethodparam_tag"));
        Row end = TestData.query("select * from t_msbd_tracklog where ftype = 'end'").get(0);
        assertEquals("x".repeat(50) + "...", end.getString("ftracklog"));
        assertEquals(text, end.getString("ftracklog_tag"));
        Row mid = TestData.query("select * from t_msbd_tracklog where ftype = 'mid'").get(0);
        assertEquals("z".repeat(1000), mid.getString("ftracklog_tag"));
    }

    @Test
    void checkEnableLoggingFindsTheAppsServiceAndKeepsTheAnswer() {
        enable("pm", ",info,");
        String msKey = LogTrackTest.class.getName();
        // Only the pair of pm and this class's key is expected true; ccm has no saved log
        // management here and vmi is not among the apps that reset inserts.
        assertTrue(UnifyLogController.checkEnableLogging("pm", msKey));
        assertFalse(UnifyLogController.checkEnableLogging("ccm", msKey));
        assertFalse(UnifyLogController.checkEnableLogging("pm", "kd.other.Service"));
        assertFalse(UnifyLogController.checkEnableLogging("vmi", msKey));

        // reset has emptied t_msbd_logmanage, yet the answer is still expected true, so it must
        // come from the earlier result and not a new query.
        TestData.reset();
        assertTrue(UnifyLogController.checkEnableLogging("pm", msKey));
    }
}
