/*
 * Drives UnifyLogManagePlugin through a FormView on a new, unsaved log management: setting values,
 * clicking fields, and answering the forms it shows through closedCallBack. Shown forms and
 * messages are read back from the view in the order they came. The tests expect the date-part
 * field to open a modal field picker for the log entity's fields, the clean filter to open a
 * filter form whose returned JSON is stored with its description, save to fill the app number, and
 * clicks with no log entity to show only a message.
 */
package kd.mpscmm.msbd.serviceflow.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.msbd.serviceflow.TestData;

/**
 * The log management form, driven as the platform drives its plug-in.
 */
class UnifyLogManagePluginTest {

    /**
     * A condition as the filter form returns it: exprDesc is the text expected in cleanfilter, and
     * the whole JSON is expected in cleanfilterstr_tag.
     */
    private static final String CONDITION = "{\"exprDesc\":\"level = error\",\"filterCondition\":{\"filterRow\":"
            + "[{\"fieldName\":\"level\",\"compareType\":\"=\",\"value\":[\"error\"]}]}}";

    /**
     * JUnit makes a new instance for each test, so each test has its own plug-in; setUp binds it
     * to a new view.
     */
    private final UnifyLogManagePlugin plugin = new UnifyLogManagePlugin();

    private FormView view;

    @BeforeEach
    void setUp() {
        TestData.reset();
        view = new FormView(BusinessDataServiceHelper.newDynamicObject("msbd_logmanage"), plugin);
    }

    /**
     * Answers a shown form as the user closing it, reusing the action id the plug-in set on that
     * form's close callback, so the plug-in can tell which form replied.
     */
    private void close(FormShowParameter shownForm, Object returnData) {
        plugin.closedCallBack(new ClosedCallBackEvent(view, shownForm.getCloseCallBack().getActionId(), returnData));
    }

    @Test
    void fieldSelectFilterAndSaveFillTheLogManagement() {
        view.setValue("app", TestData.appId("pm"));
        view.setValue("logentity", "msbd_tracklog");

        view.click("datepartfield");
        FormShowParameter fieldSelect = view.getShownForms().get(0);
        assertEquals("msbd_fieldselect", fieldSelect.getFormId());
        assertEquals(ShowType.Modal, fieldSelect.getOpenStyle().getShowType());
        assertEquals("日志实体字段", fieldSelect.getCaption());
        // The tree nodes are JSON; datetime is expected and classname not, so the picker does not
        // offer every field of the entity.
        String treeNodes = (String) fieldSelect.getCustomParams().get("treenodes");
        assertTrue(treeNodes.contains("\"id\":\"datetime\""), treeNodes);
        assertFalse(treeNodes.contains("\"id\":\"classname\""), treeNodes);
        close(fieldSelect, "datetime");
        assertEquals("datetime", view.getValue("datepartfield"));

        view.click("cleanfilter");
        FormShowParameter commonFilter = view.getShownForms().get(1);
        assertEquals("msbd_commonfilter", commonFilter.getFormId());
        assertEquals("msbd_tracklog", commonFilter.getCustomParams().get("entitynumber"));
        close(commonFilter, CONDITION);
        assertEquals(CONDITION, view.getValue("cleanfilterstr_tag"));
        assertEquals("level = error", view.getValue("cleanfilter"));

        // Save is driven by calling beforeDoOperation; the app number is expected to come from the
        // chosen app, APP_pm giving pm.
        plugin.beforeDoOperation(new BeforeDoOperationEventArgs(new FormOperate("save"), null));
        assertEquals("pm", view.getValue("appnumber"));
    }

    @Test
    void clicksWithoutALogEntityOnlyShowAMessage() {
        view.click("datepartfield");
        view.click("cleanfilter");

        // Each click adds the same message and opens no form.
        assertEquals(List.of("请先选择日志实体。", "请先选择日志实体。"), view.getMessages());
        assertTrue(view.getShownForms().isEmpty());
    }

    @Test
    void storedFilterIsHandedOnKeptOnEmptyCallbackAndDroppedWhenCleared() {
        view.setValue("logentity", "msbd_tracklog");
        view.setValue("cleanfilterstr_tag", CONDITION);
        view.setValue("cleanfilter", "level = error");

        view.click("cleanfilter");
        FormShowParameter commonFilter = view.getShownForms().get(0);
        // The stored condition is handed to the filter form as formula, so the form can open with
        // it.
        assertEquals(CONDITION, commonFilter.getCustomParams().get("formula"));
        // A null return, as when the form closes without a choice, is expected to leave the stored
        // condition as it was.
        close(commonFilter, null);
        assertEquals(CONDITION, view.getValue("cleanfilterstr_tag"));

        // Clearing the description is expected to clear the stored JSON as well.
        view.setValue("cleanfilter", "");
        assertNull(view.getValue("cleanfilterstr_tag"));
    }
}
