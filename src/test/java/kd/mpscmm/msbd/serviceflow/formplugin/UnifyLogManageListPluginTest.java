/*
 * Drives the list plug-in's clean operation with one selected row and checks that only the
 * selected log management's logs are cleaned. pm and sm both have 10-day limits and one 20-day-old
 * log each, so the selection is the only thing that tells them apart.
 */
package kd.mpscmm.msbd.serviceflow.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mpscmm.msbd.serviceflow.TestData;

/**
 * "Clean now" on the log management list.
 */
class UnifyLogManageListPluginTest {

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    @Test
    void cleanOperationCleansOnlyTheSelectedLogManagements() {
        DynamicObject pm = TestData.logManage("pm", 100, 10);
        DynamicObject sm = TestData.logManage("sm", 100, 10);
        SaveServiceHelper.save(new DynamicObject[]{pm, sm});
        TestData.trackLog("pm", "kd.pm.OrderService", "info", 20);
        long smLog = TestData.trackLog("sm", "kd.sm.SaleService", "info", 20);
        ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
        // The row is chosen by primary key, which the save above has set.
        selectedRows.add(new ListSelectedRow(pm.getPkValue()));

        // beforeDoOperation is called directly with the operation key clean; it is expected to
        // clean pm only and record "pm logs".
        new UnifyLogManageListPlugin().beforeDoOperation(new BeforeDoOperationEventArgs(new FormOperate("clean"), selectedRows));

        assertEquals(List.of(smLog), TestData.trackLogIds());
        assertEquals("[\"pm logs\"]", TestData.query("select fcleanmsg from t_msbd_logcleanlog").get(0).getString("fcleanmsg"));
    }
}
