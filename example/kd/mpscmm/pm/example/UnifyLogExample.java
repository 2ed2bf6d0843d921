/*
 * Runs a scripted pass through log management for the app pm. It fills a log management form that
 * carries UnifyLogManagePlugin and answers the forms that two field clicks open. It then saves the
 * entity with UnifyLogManageSaveOp, writes track logs for this class, runs a clean through the
 * list plugin, and prints the tables. The form's data entity is shared by every step, and the
 * clean selects it by the primary key it holds after the save, so the save has to run first.
 */
package kd.mpscmm.pm.example;

import java.util.List;

import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.mpscmm.msbd.serviceflow.business.log.LogService;
import kd.mpscmm.msbd.serviceflow.business.logfactory.LogTrackFactory;
import kd.mpscmm.msbd.serviceflow.formplugin.UnifyLogManageListPlugin;
import kd.mpscmm.msbd.serviceflow.formplugin.UnifyLogManagePlugin;
import kd.mpscmm.msbd.serviceflow.opplugin.UnifyLogManageSaveOp;

/**
 * The start: plays the platform's part for an app pm (this class lies in a ".pm." package): sets up a log
 * management on its form, saves it, writes track logs, cleans now from the list, and prints what is stored.
 */
public class UnifyLogExample {

    private static final DBRoute ROUTE = DBRoute.of("example");

    public static void main(String[] args) throws Exception {
        // 1. the request's user and the app pm
        RequestContext.get().setUserId("1001");
        // The merge keyed on fid inserts the app row or overwrites it, so running the example
        // again does not add a second APP_PM row.
        DB.execute(ROUTE, "merge into t_bos_devportal_bizapp key(fid) values(?, ?, ?)", new Object[]{"APP_PM", "pm", "项目管理"});

        // 2. the log management form with its plug-in
        UnifyLogManagePlugin plugin = new UnifyLogManagePlugin();
        FormView view = new FormView(BusinessDataServiceHelper.newDynamicObject("msbd_logmanage"), plugin);
        view.setValue("name", "pm track logs");
        view.setValue("app", "APP_PM");
        view.setValue("logentity", "msbd_tracklog");
        // Each click is followed by answer, which replies to the form the click opened; here the
        // reply is the text datetime.
        view.click("datepartfield");
        answer(plugin, view, "datetime");
        view.click("cleanfilter");
        answer(plugin, view, "{\"exprDesc\":\"level = error\",\"filterCondition\":{\"filterRow\":"
                + "[{\"fieldName\":\"level\",\"compareType\":\"=\",\"value\":[\"error\"]}]}}");
        view.setValue("appmaxrecordnum", 3L);
        view.setValue("maxtime", 30);
        // Levels are written as one comma-delimited text with leading and trailing commas, in the
        // same form as logwritelevel in the entry below.
        view.setValue("logcleanlevel", ",info,warn,");
        DynamicObject service = view.getDataEntity().getDynamicObjectCollection("entry").addNew();
        // The entry's key is this class's name, the same class whose logger LogTrackFactory hands
        // out in step 4.
        service.set("mskey", UnifyLogExample.class.getName());
        service.set("msmaxrecordnum", 2L);
        service.set("msmaxtime", 7);
        service.set("logwritelevel", ",info,warn,error,");

        // 3. the save operation
        plugin.beforeDoOperation(new BeforeDoOperationEventArgs(new FormOperate("save"), null));
        List<String> messages = SaveServiceHelper.saveOperate(new DynamicObject[]{view.getDataEntity()}, new UnifyLogManageSaveOp());
        // isEmpty prints true when the save returned no messages.
        System.out.println("Log management saved: " + messages.isEmpty() + " " + messages + ", id " + view.getDataEntity().getPkValue()
                + ", appnumber " + view.getValue("appnumber") + ", datepartfield " + view.getValue("datepartfield")
                + ", cleanfilter " + view.getValue("cleanfilter"));

        // 4. track logs of this class
        LogService log = LogTrackFactory.getLog(UnifyLogExample.class);
        log.startInfo("orderId=42");
        log.info("plan 1 of order 42 released");
        log.info("plan 2 of order 42 released");
        log.warn("plan 3 of order 42 late");
        log.error("plan 4 of order 42 failed");
        log.endInfo("order 42 done");
        // Submits an empty task to the example pool and blocks on get() until it has run, and only
        // then reads the track-log table.
        ThreadPools.executeOnce("example", () -> {
        }).get();
        print("Track logs written:", "select ftype, flevel, fcodeposition, ftracklog, fmethodparam from t_msbd_tracklog order by fid");

        // 5. clean now from the list
        ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
        // The list selection is built from the saved entity's primary key, so the clean works on
        // the log management saved in step 3.
        selectedRows.add(new ListSelectedRow(view.getDataEntity().getPkValue()));
        new UnifyLogManageListPlugin().beforeDoOperation(new BeforeDoOperationEventArgs(new FormOperate("clean"), selectedRows));

        // 6. what is left and what the clean recorded
        print("Track logs left:", "select ftype, flevel, fcodeposition, ftracklog, fmethodparam from t_msbd_tracklog order by fid");
        print("Clean log:", "select fid, fexeuserid, fcleantime, fcost, fcleanmsg from t_msbd_logcleanlog order by fcleantime");
        print("Clean log entries:", "select fid, fmskey, fcleanbeforenum, fcleannum, fcleandetail from t_msbd_logcleanlog_e order by fid, fseq");
    }

    /**
     * Replies to the most recent form the view opened and passes returnData to the plugin's
     * closedCallBack under that form's action id. At least one form must have been shown, or
     * get(-1) throws IndexOutOfBoundsException.
     */
    private static void answer(UnifyLogManagePlugin plugin, FormView view, Object returnData) {
        List<FormShowParameter> shownForms = view.getShownForms();
        FormShowParameter shownForm = shownForms.get(shownForms.size() - 1);
        System.out.println("Form " + shownForm.getFormId() + " opened with " + shownForm.getCustomParams());
        plugin.closedCallBack(new ClosedCallBackEvent(view, shownForm.getCloseCallBack().getActionId(), returnData));
    }

    /**
     * Reads the column labels from the SQL itself, so the query must have the shape "select a, b
     * from ...". substring(7) skips "select ", and the list is split on ", " up to " from ". Each
     * label drops its first character, so for "select fid, fcost from t" a row prints as "id=…
     * cost=…".
     */
    private static void print(String title, String sql) {
        System.out.println(title);
        for (Row row : DB.queryDataSet("example", ROUTE, sql, null)) {
            StringBuilder line = new StringBuilder("  ");
            for (String column : sql.substring(7, sql.indexOf(" from ")).split(", ")) {
                line.append(column.substring(1)).append('=').append(row.get(column)).append("  ");
            }
            System.out.println(line);
        }
    }
}
