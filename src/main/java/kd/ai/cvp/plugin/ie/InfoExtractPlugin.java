/*
 * Form plugin for the information-extraction page, which hosts the custom control "customtda". On
 * new data it checks license and usage, then pulls extraction results synchronously. Custom events
 * from the page are forwarded to IeUtils. When a base-data picker opened with action id
 * "showF7ActionId" closes, the plugin resolves the chosen record's name and writes it back into
 * the control, using values the page cache holds under page-id-prefixed keys. Before closing, it
 * frees the parent page's cached "contractAtt" big object and asks for the test task recorded for
 * this page to be cancelled asynchronously.
 */
package kd.ai.cvp.plugin.ie;

import com.alibaba.fastjson.JSON;

import java.util.EventObject;

import kd.ai.cvp.common.Enum.VisualTypeEnum;
import kd.ai.cvp.entity.TieShowF7ResultVO;
import kd.ai.cvp.task.TdaCancelTaskService;
import kd.ai.cvp.task.TiePullResultService;
import kd.ai.cvp.utils.IeUtils;
import kd.ai.cvp.utils.LicenseUtils;
import kd.ai.cvp.utils.OcrControlUtils;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.StringUtils;

/**
 * @description:信息提取：表单插件
 **/
public class InfoExtractPlugin extends AbstractFormPlugin {

    private static Log logger = LogFactory.getLog(InfoExtractPlugin.class);

    // 父页面标识参数
    private static final String PAGE_ID = "pageId";

    @Override
    public void customEvent(CustomEventArgs e) {
        IFormView view = this.getView();
        // Event name and arguments pass through unchanged; all handling lives in
        // IeUtils.customOperate.
        IeUtils.customOperate(view, e.getEventName(), e.getEventArgs());
    }

    /**
     * 检查许可及用量，失败时提示
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        IFormView view = this.getView();
        try {
            // A KDBizException from the license check also skips the synchronous result pull,
            // since both share this try block; other exception types are not caught here.
            LicenseUtils.checkLicenseAndDosage(view);
            // 同步拉取提取结果
            TiePullResultService.syncPullTieResult(RequestContext.get());
        } catch (KDBizException be) {
            logger.error("许可检查失败", be);
            view.showErrorNotification(String.format("请求失败，%s", be.getMessage()));
        }
    }

    /**
     * 币种选择回调
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        IFormView view = this.getView();
        String callBackId = closedCallBackEvent.getActionId();
        // Other callback ids are ignored entirely, so the control is neither updated nor cleared
        // for them.
        if (callBackId.equals("showF7ActionId")) {
            if (closedCallBackEvent.getReturnData() != null) {
                Object returnData = closedCallBackEvent.getReturnData();
                Object primaryKeyValue = null;
                if (returnData instanceof ListSelectedRowCollection) {
                    // Only the first selected row is used, even if several are returned.
                    primaryKeyValue = ((ListSelectedRowCollection) returnData).get(0).getPrimaryKeyValue();
                    logger.info("返回的币种选中项主键为：{}", primaryKeyValue);
                }
                // The base data type and the pending picker result come from the page cache under
                // keys built as pageId_name; for page id "p1" these are "p1_billFormId" and
                // "p1_returnEntity".
                if (null != primaryKeyValue) {
                    //获取基础资料标识
                    String billFormId = view.getPageCache().get(view.getPageId().concat("_").concat("billFormId"));
                    logger.info("需要展示的基础资料标识：{}", billFormId);
                    //获取币种编码及名称
                    try {
                        DynamicObject baseObj = BusinessDataServiceHelper.loadSingle(primaryKeyValue, billFormId, "id,number,name");
                        if (baseObj != null) {
                            // Only the name of the loaded record is merged into the cached result
                            // object; its other fields stay as cached.
                            String showF7Result = view.getPageCache().get(view.getPageId().concat("_").concat("returnEntity"));
                            if (!StringUtils.isEmpty(showF7Result)) {
                                //更新值
                                TieShowF7ResultVO tieShowF7ResultVO = JSON.parseObject(showF7Result, TieShowF7ResultVO.class);
                                tieShowF7ResultVO.setValue(baseObj.getString("name"));
                                //回写控件值
                                OcrControlUtils.setCustomcontrolData(view, "customtda", "showF7", JSON.toJSONString(tieShowF7ResultVO));
                                // Returning here keeps the success path from reaching the reset
                                // below.
                                return;
                            }
                        }
                    } catch (Exception e) {
                        logger.error("未获取到币种值。。。基础资料异常", e);
                    }
                }
            }
            // Reached when the return data is null, no key was found, the record or cached result
            // is missing, or loading failed; the control then receives an empty string, which
            // clears the picker value.
            logger.info("未获取到币种值。。。");
            OcrControlUtils.setCustomcontrolData(view, "customtda", "showF7", "");
        }
    }

    /**
     * 离开前清理大对象数据
     */
    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        String bigObjKey = "contractAtt";
        IFormView view = this.getView();
        FormShowParameter formShowParameter = view.getFormShowParameter();
        // The parent page id arrives as the "pageId" custom parameter; without it the parent's
        // cache cannot be reached and the big object is left in place.
        Object parentPageId = formShowParameter.getCustomParam(PAGE_ID);
        IFormView parentView = null;
        if (parentPageId != null) {
            parentView = view.getViewNoPlugin(String.valueOf(parentPageId));
        }
        if (parentView != null) {
            IPageCache pageCache = parentView.getPageCache();
            String contractAttStr = pageCache.getBigObject(bigObjKey);
            if (!StringUtils.isEmpty(contractAttStr)) {
                logger.info("清理bigObj...");
                // Removal is attempted only when the cached string is non-empty.
                pageCache.removeBigObject(bigObjKey);
            }
        }
        // 关闭界面时取消测试任务
        IPageCache pageCache = this.getView().getPageCache();
        // 预测试时的任务标识
        String pageId = pageCache.getPageId();
        // The task id is stored under "tieTestTaskId_" plus this page's id, for example
        // "tieTestTaskId_p1"; cancellation is requested even when no id was cached.
        String testTaskId = pageCache.get("tieTestTaskId_".concat(pageId));
        TdaCancelTaskService.asyncCancelTdaTask(RequestContext.get(), testTaskId, VisualTypeEnum.INFO_EXTRACT);
    }

}
