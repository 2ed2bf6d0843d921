/*
 * Edit form for a log-management record. It lets the user pick a date-time field of the chosen log
 * entity and build a cleanup filter, each through a modal child form whose result comes back in
 * closedCallBack. click requires the log entity to be set first, then opens either the field
 * picker, fed with a property tree of the entity, or the common filter form, fed with the stored
 * condition. The returned condition JSON is kept in cleanfilterstr_tag, while its readable
 * description goes to cleanfilter. On save, the app's number is copied into appnumber.
 */
package kd.mpscmm.msbd.serviceflow.formplugin;

import java.util.EventObject;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.CRCondition;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.treebuilder.FormTreeBuilder;
import kd.bos.metadata.treebuilder.PropTreeBuildOption;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.util.StringUtils;

public class UnifyLogManagePlugin extends AbstractFormPlugin {
    public void registerListener(EventObject e) {
        // Without registering these two controls, click would not be raised for them.
        this.addClickListeners(new String[]{"datepartfield", "cleanfilter"});
    }

    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        FormOperate formOperate = (FormOperate)args.getSource();
        // Copies the app number at save time so the record carries it next to the app reference.
        // If no app is picked, appnumber is left as it was.
        if ("save".equals(formOperate.getOperateKey())) {
            DynamicObject app = (DynamicObject)this.getModel().getValue("app");
            if (app != null) {
                String appNumber = app.getString("number");
                this.getModel().setValue("appnumber", appNumber);
            }
        }
    }

    public void click(EventObject evt) {
        Control source = (Control)evt.getSource();
        String key = source.getKey();
        IDataModel model = this.getModel();
        IFormView view = this.getView();
        DynamicObject entityNumber = (DynamicObject)model.getValue("logentity");
        // Both pickers need the entity's metadata, so neither opens until logentity is set; the
        // user gets a message instead.
        if (Objects.isNull(entityNumber)) {
            view.showMessage(ResManager.loadKDString("请先选择日志实体。", "UnifyLogManagePlugin_0", "mpscmm-msbd-serviceflow", new Object[0]));
        } else {
            String number = entityNumber.getString("number");
            if ("datepartfield".equals(key)) {
                MainEntityType entityType = MetadataServiceHelper.getDataEntityType(number);
                PropTreeBuildOption option = new PropTreeBuildOption();
                // Matching on DateTimeProp limits the tree to date-time properties, and allowing
                // non-physical fields keeps those not backed by a table column.
                option.setMatchedProperty(new DateTimeProp());
                option.setOnlyPhysicsField(false);
                TreeNode treeNode = FormTreeBuilder.buildDynamicPropertyTree(entityType, option);
                FormShowParameter showParameter = new FormShowParameter();
                showParameter.setFormId("msbd_fieldselect");
                String nodesJson = SerializationUtils.toJsonString(treeNode);
                showParameter.getCustomParams().put("treenodes", nodesJson);
                // The action id "date_select_field" routes the picker's return value to the
                // datepartfield branch of closedCallBack.
                showParameter.setCloseCallBack(new CloseCallBack(this, "date_select_field"));
                showParameter.setCaption(ResManager.loadKDString("日志实体字段", "UnifyLogManagePlugin_1", "mpscmm-msbd-serviceflow", new Object[0]));
                showParameter.getOpenStyle().setShowType(ShowType.Modal);
                this.getView().showForm(showParameter);
            } else if ("cleanfilter".equals(key)) {
                // Passes the stored condition JSON so the filter form opens on the last chosen
                // condition; it is null before any condition has been set.
                Object filterExpress = this.getModel().getValue("cleanfilterstr_tag");
                this.showCommonFilterView(filterExpress, number, "clean_filter_symbol");
            }
        }

    }

    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String key = e.getProperty().getName();
        // Only the first entry of the change set is read.
        Object newValue = e.getChangeSet()[0].getNewValue();
        switch(key) {
            case "cleanfilter":
                // clearing the filter text also drops the stored filter condition
                String value = (String)newValue;
                if (value == null || "".equals(value)) {
                    this.getModel().setValue("cleanfilterstr_tag", null);
                }
        }

    }

    /**
     * commonfiltersymbol becomes the close callback's action id, which closedCallBack matches
     * against "clean_filter_symbol" to store the result.
     */
    private void showCommonFilterView(Object filterExpress, String filterEntity, String commonfiltersymbol) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("msbd_commonfilter");
        showParameter.getCustomParams().put("formula", filterExpress);
        showParameter.getCustomParams().put("entitynumber", filterEntity);
        showParameter.setCloseCallBack(new CloseCallBack(this, commonfiltersymbol));
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCaption(ResManager.loadKDString("日志清理条件", "UnifyLogManagePlugin_2", "mpscmm-msbd-serviceflow", new Object[0]));
        this.getView().showForm(showParameter);
    }

    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        IDataModel model = this.getModel();
        String actionId = closedCallBackEvent.getActionId();
        Object retData = closedCallBackEvent.getReturnData();
        // A null return leaves every field as it was, whichever child form closed.
        if (retData == null) {
        } else if ("date_select_field".equals(actionId)) {
            model.setValue("datepartfield", retData);
        } else if ("clean_filter_symbol".equals(actionId)) {
            String conditionJson = (String)retData;
            // An empty string is ignored, so the previous condition stays. The JSON is written
            // before the text, and the text is only the condition's readable description.
            if (StringUtils.isNotEmpty(conditionJson)) {
                CRCondition condition = SerializationUtils.fromJsonString(conditionJson, CRCondition.class);
                String exprTran = condition.getExprDesc();
                this.getModel().setValue("cleanfilterstr_tag", conditionJson);
                this.getModel().setValue("cleanfilter", exprTran);
            }
        }

    }
}
