/*
 * Runs saveOperate with UnifyLogManageSaveOp and reads the returned list of error messages, which
 * is empty when the save goes through. The tests expect a valid log management to be stored with
 * its service rows, each breach of the app's limits to be reported in row order with nothing
 * saved, and the row capacity of a log entity to be shared by all log managements that use it.
 */
package kd.mpscmm.msbd.serviceflow.opplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mpscmm.msbd.serviceflow.TestData;

/**
 * The save check of log managements, run as the platform runs the save operation.
 */
class UnifyLogManageSaveOpTest {

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    private List<String> save(DynamicObject logManage) {
        return SaveServiceHelper.saveOperate(new DynamicObject[]{logManage}, new UnifyLogManageSaveOp());
    }

    @Test
    void validLogManagementIsSavedWithItsServices() {
        DynamicObject logManage = TestData.logManage("pm", 1000, 30);
        TestData.addService(logManage, "kd.pm.OrderService", 400, 10, ",info,");
        TestData.addService(logManage, "kd.pm.PlanService", 600, 30, ",error,");

        // The service limits 400 + 600 equal the app's 1000, so a sum equal to the app limit is
        // expected to pass.
        assertEquals(List.of(), save(logManage));

        DynamicObject saved = BusinessDataServiceHelper.loadSingleFromCache("msbd_logmanage", "id",
                new QFilter("id", "=", logManage.getPkValue()).toArray());
        assertEquals("pm", saved.getDynamicObject("app").getString("number"));
        assertEquals(1000L, saved.getLong("appmaxrecordnum"));
        DynamicObjectCollection entry = saved.getDynamicObjectCollection("entry");
        assertEquals(2, entry.size());
        assertEquals("kd.pm.PlanService", entry.get(1).getString("mskey"));
        assertEquals(600L, entry.get(1).getLong("msmaxrecordnum"));
    }

    @Test
    void servicesOutsideTheAppsLimitsAreReportedAndNotSaved() {
        DynamicObject logManage = TestData.logManage("pm", 100, 30);
        TestData.addService(logManage, "a", 80, 10, ",info,");
        TestData.addService(logManage, "a", 50, 40, ",info,");
        TestData.addService(logManage, "b", 120, 5, ",info,");

        // Row 2 repeats key a; that row's 40 days exceed the app's 30; b's 120 rows exceed 100;
        // and 80 + 50 + 120 = 250 exceeds 100. The duplicate row is still checked for its days.
        assertEquals(List.of("【服务清单】中第2行与1行重复，请删除重复项。",
                "【服务清单】中服务：a 中最长保留时间（天）大于应用最长保留时间（天），请调整。",
                "【服务清单】中服务：b 中最大保留数量大于应用保留最大数量，请调整。",
                "【服务清单】中服务各个服务保留量合计值大于应用保留最大数量，请调整。"), save(logManage));
        assertTrue(TestData.query("select * from t_msbd_logmanage").isEmpty());
    }

    @Test
    void logEntityCapacityIsSharedByTheOtherLogManagements() {
        DynamicObject first = TestData.logManage("pm", 9_999_950, 30);
        assertEquals(List.of(), save(first));
        // 9,999,950 rows leave 50 of the ten-million capacity; saving the same object again gives
        // no error, so its own amount is not counted twice.
        assertEquals(List.of(), save(first));

        // A second log management asking for 100 is refused with 50 left; exactly 50 is accepted,
        // after which the entity is full and even 1 is refused with another message.
        assertEquals(List.of("【应用保留最大数量】字段余量：50，当前【应用保留最大数量】数量：100，请调整【应用保留最大数量】的值。"),
                save(TestData.logManage("pm", 100, 30)));
        assertEquals(List.of(), save(TestData.logManage("pm", 50, 30)));
        assertEquals(List.of("【日志实体】对应数据库表：【 msbd_tracklog 】已经定义的记录数量超过1000万，不允许再增加日志管理。"),
                save(TestData.logManage("pm", 1, 30)));
    }
}
