package kd.mpscmm.msbd.serviceflow.business.log.pm;

import static org.junit.jupiter.api.Assertions.assertEquals;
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

/**
 * Track logging (J1): this class lies in a ".pm." package, so its logs belong to the app pm.
 */
class LogTrackTest {

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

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

        List<Row> rows = TestData.query("select * from t_msbd_tracklog order by ftype desc");
        assertEquals(2, rows.size());
        Row start = rows.get(0);
        assertEquals("start", start.getString("ftype"));
        assertEquals("orderId=42", start.getString("fmethodparam"));
        assertEquals("orderId=42", start.getString("fmethodparam_tag"));
        Row mid = rows.get(1);
        assertEquals("mid", mid.getString("ftype"));
        assertEquals("info", mid.getString("flevel"));
        assertEquals("pm", mid.getString("fappid"));
        assertEquals(LogTrackTest.class.getName(), mid.getString("fclassname"));
        assertEquals("infoAndStartInfoWriteTrackLogRows", mid.getString("fmethodname"));
        assertTrue(mid.getString("fcodeposition").startsWith(LogTrackTest.class.getName() + ".infoAndStartInfoWriteTrackLogRows()["));
        assertEquals(1001L, mid.getLong("fuser"));
        assertEquals(RequestContext.get().getTraceId(), mid.getString("ftraceid"));
        assertEquals("order 42 released", mid.getString("ftracklog"));
        assertEquals("order 42 released", mid.getString("ftracklog_tag"));
        assertTrue(mid.get("fdatetime") != null);
    }
}
